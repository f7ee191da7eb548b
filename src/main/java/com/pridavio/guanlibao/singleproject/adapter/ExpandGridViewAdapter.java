/*
 * Shows a grid of image file paths followed by one trailing "add" cell, so the cell count is
 * always the path count plus one. Tapping the add cell compares the current path count with
 * imgCount. Below that limit it opens a dialog that either starts NewPicActivity for a result or
 * launches the camera; at or above it, it shows a toast. Tapping an image opens ImagePagerActivity
 * over every path, starting at that image. Its delete button asks for confirmation, notifies
 * OnDeletePicListener, removes the path and refreshes the grid. The context is cast to Activity,
 * so it must be one.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.util.CameraUtils;
import com.common.util.CreateBmpFactory;
import com.common.util.MyAlertDialog;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.ImageBean;
import com.pridavio.guanlibao.singleproject.function.message.NewPicActivity;
import com.pridavio.guanlibao.singleproject.listeners.OnDeletePicListener;
import com.pridavio.guanlibao.singleproject.view.imagepager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片gridview适配器
 */
public class ExpandGridViewAdapter extends BaseAdapter {

	private Context ct;
	/**
	 * Starts empty, but setMlist stores the caller's list itself, so deletions made here also
	 * remove entries from that list.
	 */
	private List<String> mlist = new ArrayList<String>();
	private OnDeletePicListener onDeletePicListener;

	/**
	 * Request code passed to startActivityForResult, so the host Activity's onActivityResult can
	 * tell the picker's result apart.
	 */
	public static final int PHOTOH = 5;
	public static final int PHOTOH_CAPTURE = 6;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Upper limit for the add cell; it must be set through setImgCount before use. At 0, every tap
	 * on the add cell shows the limit toast, because size >= 0 always holds.
	 */
	private int imgCount;// 总图片个数

	public ExpandGridViewAdapter(Context ct,
			OnDeletePicListener onDeletePicListener) {
		this.ct = ct;
		// Throws ClassCastException at construction if the context is not an Activity.
		this.mCreateBmpFactory = new CreateBmpFactory((Activity) ct);
		this.onDeletePicListener = onDeletePicListener;
	}

	/**
	 * 设置数据
	 * */
	public void setMlist(List<String> mlist) {
		this.mlist = mlist;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	@Override
	public int getCount() {
		// Example: three paths give four cells; positions 0 to 2 are images and position 3 is the
		// add cell.
		return mlist == null ? 1 : mlist.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(ct);
		View picView;
		// Only the last position is the add cell. convertView is ignored, so every call inflates a
		// fresh view and no stale listeners carry over.
		if (position == getCount() - 1) {
			picView = inflater.inflate(R.layout.gv_item_add, null);
			picView.findViewById(R.id.add).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Example: with imgCount 9 and nine paths, the toast reads
							// "最多只能上传9张图片" and no dialog opens.
							if (mlist.size() >= imgCount) {// 已有图片大于上限
								Toast.makeText(ct,
										"最多只能上传" + imgCount + "张图片",
										Toast.LENGTH_SHORT).show();
							} else {
								final MyAlertDialog builder = new MyAlertDialog(ct,
										R.style.MyDialogStyle);
								final View textEntryView = LayoutInflater.from(
										ct).inflate(R.layout.change_photo, null);
								builder.setContentView(textEntryView);
								builder.show();
								// Tapping outside the dialog dismisses it, just like the cancel
								// button.
								builder.setCanceledOnTouchOutside(true);
								Button btn_cancle = (Button) textEntryView
										.findViewById(R.id.btn_cancle);
								btn_cancle
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												builder.cancel();
											}
										});
								Button sendPic = (Button) textEntryView
										.findViewById(R.id.btn_select_photo);
								sendPic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(ct,
												NewPicActivity.class);
										// Hands both the limit and the number already present to
										// NewPicActivity. Example: 9 and 4 leaves room for 5.
										intent.putExtra("imgCount", imgCount);
										intent.putExtra("alreadyHave",
												mlist.size());
										((Activity) ct).startActivityForResult(
												intent, ExpandGridViewAdapter.PHOTOH);
										builder.cancel();
									}
								});

								Button btn_take_photo = (Button) textEntryView
										.findViewById(R.id.btn_take_photo);
								btn_take_photo
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												// 临时图片
												BaseActivity.localTempImageFileName = CameraUtils
														.getPicFileName();
												CameraUtils.takePicture(ct,
														BaseActivity.localTempImageFileName);
												builder.cancel();
											}
										});

							}
						}
					});
		} else {
			picView = inflater.inflate(R.layout.gv_item_pic, null);
			ImageView picIBtn = (ImageView) picView.findViewById(R.id.pic);
			// The bitmap is decoded from the path on every bind; this adapter keeps no cache.
			picIBtn.setImageBitmap(mCreateBmpFactory.getBitmapByOpt(mlist
					.get(position)));
			picIBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct, ImagePagerActivity.class);
					ArrayList<ImageBean> uris = new ArrayList<ImageBean>();
					// Wraps every path, not just this one, so the pager can swipe through all
					// images; "position" picks the one it opens first.
					for (int i = 0; i < mlist.size(); i++) {
						ImageBean bean = new ImageBean();
						String imagePath = mlist.get(i);
						bean.setImagePath(imagePath);
						uris.add(bean);
					}

					intent.putExtra("uris", uris);
					intent.putExtra("position", position);
					((Activity) ct).startActivity(intent);
				}
			});
			picView.findViewById(R.id.delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ct);
							builder.setTitle("提示");
							builder.setMessage("是否删除该图片？");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// position is the one captured when this cell was
											// bound. The listener is called before removal, so it
											// still sees the path in the list.
											// notifyDataSetChanged then rebinds the cells, and
											// later images shift down one index.
											String imgPath = mlist.get(position);
											if (onDeletePicListener != null) {
												onDeletePicListener.onDeletePic(
														imgPath, position);
											}
											mlist.remove(position);
											ExpandGridViewAdapter.this
													.notifyDataSetChanged();
										}
									});
							builder.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									});
							builder.create().show();
						}
					});
		}
		return picView;
	}
}
