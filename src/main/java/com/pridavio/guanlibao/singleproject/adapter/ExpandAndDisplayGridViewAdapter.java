/*
 * Runs an editable photo grid: one cell per thumbnail, followed by a final add cell. The add cell
 * checks mlist against imgCount, then offers either picking through NewPicActivity with request
 * code PHOTOH or taking a photo through CameraUtils; results return to the hosting activity, not
 * to this adapter. A picture cell opens ImagePagerActivity on mlist, or deletes its entry after
 * confirmation. mlist and mThumbList must stay parallel, because each cell's position indexes
 * both.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * gridview显示图片的Adapter
 */
public class ExpandAndDisplayGridViewAdapter extends BaseAdapter {

	private Context ct;
	private List<String> mlist = new ArrayList<String>();
	private List<String> mThumbList = new ArrayList<String>();
	private CreateBmpFactory mCreateBmpFactory;
	private OnDeletePicListener onDeletePicListener;
	/**
	 * Request code sent with the picker intent so the activity's result handling can tell this
	 * request apart.
	 */
	public static final int PHOTOH = 5;
	public static final int PHOTOH_CAPTURE = 6;
	
	/**
	 * The maximum number of images. It starts at 0, so until setImgCount gives a positive value
	 * the add cell only shows the limit toast.
	 */
	private int imgCount;

	public ExpandAndDisplayGridViewAdapter(Context ct,OnDeletePicListener onDeletePicListener) {
		this.ct = ct;
		// ct must be an Activity, since it is cast here and again whenever an activity is started.
		mCreateBmpFactory = new CreateBmpFactory((Activity) ct);
		this.onDeletePicListener=onDeletePicListener;
	}
	
	public void setMlist(List<String> mlist) {
		this.mlist = mlist;
	}
	
	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public List<String> getmThumbList() {
		return mThumbList;
	}

	public void setmThumbList(List<String> mThumbList) {
		this.mThumbList = mThumbList;
	}

	@Override
	public int getCount() {
		// One extra cell holds the add button: 3 thumbnails give 4 cells, with positions 0–2 as
		// pictures and 3 as the add cell. A null mThumbList gives the add cell alone.
		return mThumbList == null ? 1 : mThumbList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for picture positions; the add cell's position equals mThumbList.size() and
		// is out of range here.
		return mThumbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(ct);
		View picView;
		// The last position is the add cell; every cell is inflated fresh because the two layouts
		// differ and convertView is ignored.
		if(position == getCount() -1){
			picView = inflater.inflate(R.layout.gv_item_add, null);
			picView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chooser opens while mlist.size() is below imgCount. The picker
					// receives both the limit and alreadyHave, the current size.
					if(mlist.size()>=imgCount){
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(ct, "最多只能上传"+imgCount+"张图片", 0).show();
					}else{
						

						final MyAlertDialog builder = new MyAlertDialog(ct,R.style.MyDialogStyle);
						View textEntryView = LayoutInflater.from(ct).inflate(R.layout.change_photo, null);
						builder.setContentView(textEntryView);
						builder.show();
						builder.setCanceledOnTouchOutside(true);
						Button btn_cancle = ((Button) textEntryView.findViewById(R.id.btn_cancle));

						// 按取消后使alertdialog消失
						btn_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								builder.cancel();
							}
						});

						// 选着照片
						Button sendPic = (Button) textEntryView.findViewById(R.id.btn_select_photo);
						sendPic.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(ct, NewPicActivity.class);
								intent.putExtra("imgCount", imgCount);
								intent.putExtra("alreadyHave", mlist.size());
								((Activity) ct).startActivityForResult(intent, PHOTOH);
								builder.cancel();
							}
						});
						// 拍照
						Button btn_take_photo = (Button) textEntryView.findViewById(R.id.btn_take_photo);
						btn_take_photo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 拍照调用
								BaseActivity.localTempImageFileName = CameraUtils.getPicFileName();
								CameraUtils.takePicture(ct, BaseActivity.localTempImageFileName);
								builder.cancel();
							}
						});
						
					}
				}
			});
		} else {
			picView = inflater.inflate(R.layout.gv_item_pic, null);

			ImageView picIBtn = (ImageView) picView.findViewById(R.id.pic);
			// Paths containing '?' go to the shared ImageLoader. Other paths are decoded from file
			// here at full size, and a failed decode yields a null bitmap, which leaves the image
			// empty.
			if(mThumbList.get(position).contains("?")){
				ImageLoader.getInstance().displayImage(mThumbList.get(position), picIBtn);
			}else{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;// RGB_565代表每个像素占两个字节.ALPHA_8代表占一个字节
				options.inDither = true;// 允许为图片抖动
				picIBtn.setImageBitmap(BitmapFactory.decodeFile(mThumbList.get(position), options));
			}
			
			// 设置图片点击事件
			picIBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct,ImagePagerActivity.class);
					ArrayList<ImageBean> uris=new ArrayList<>();
					for(int i=0;i<mlist.size();i++){
						ImageBean bean=new ImageBean();
						String imagePath=mlist.get(i);
						bean.setImagePath(imagePath);
						uris.add(bean);
					}
					intent.putExtra("uris", uris);
					intent.putExtra("position", position);
					((Activity) ct).startActivity(intent);
				}
			});
			//删除图片
			picView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					AlertDialog.Builder builder = new AlertDialog.Builder(ct);
					builder.setTitle("提示");
					builder.setMessage("是否删除该图片？");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							// The listener receives the thumbnail path and index before removal,
							// so it can still match them against its own data.
							String imgPath = mThumbList.get(position);
							if(onDeletePicListener!=null){
								onDeletePicListener.onDeletePic(imgPath,position);
							}
							// Removing the same index from both lists keeps them aligned.
							// notifyDataSetChanged then rebuilds every cell with listeners bound
							// to the shifted positions; for example, after deleting 1, the old
							// picture 2 is rebound as 1.
							mlist.remove(position);
							mThumbList.remove(position);
							ExpandAndDisplayGridViewAdapter.this.notifyDataSetChanged();
						}
					});
					// Cancel runs no code; pressing the button closes the dialog by itself.
					builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.create().show();
				}
			});
		}
		return picView;
	}
}
