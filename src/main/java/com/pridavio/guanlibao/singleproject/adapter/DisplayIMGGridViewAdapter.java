/*
 * Shows a read-only grid of image thumbnails and opens a full-screen pager when one is tapped. Two
 * caller-set lists work together: mThumbList sets how many cells there are and what each cell
 * loads. mlist supplies the images handed to ImagePagerActivity, with the tapped position as the
 * start index, so both lists need the same order and length.
 */
package com.pridavio.guanlibao.singleproject.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.ImageBean;
import com.pridavio.guanlibao.singleproject.view.imagepager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * gridview显示图片的Adapter
 */
public class DisplayIMGGridViewAdapter extends BaseAdapter {

	private Context ct;
	private List<String> mlist = new ArrayList<String>();
	private List<String> mThumbList = new ArrayList<String>();

	public DisplayIMGGridViewAdapter(Context ct) {
		this.ct = ct;
	}

	public List<String> getMlist() {
		return mlist;
	}

	public void setMList(List<String> mlist) {
		this.mlist = mlist;
	}

	public List<String> getThumblist() {
		return mThumbList;
	}

	public void setThumblist(List<String> mThumbList) {
		this.mThumbList = mThumbList;
	}

	@Override
	public int getCount() {
		return mThumbList.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on every call and ignores convertView, so no recycled cell carries
		// an old image or listener.
		View picView = LayoutInflater.from(ct).inflate(R.layout.gv_img_display_item,null);
		// The cell itself is made inert so that taps reach only the image's own listener.
		picView.setClickable(false);
		picView.setPressed(false);
		picView.setEnabled(false);
		
		ImageView picIBtn = (ImageView) picView.findViewById(R.id.pic);
		Utils.loadImage(ct, picIBtn, mThumbList.get(position), R.drawable.icon_photo_galery_btn);
		
		// 设置图片点击事件
		picIBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct,ImagePagerActivity.class);
				// The pager list is built at tap time from mlist, so a list set through setMList
				// after binding is picked up. ct must be an Activity, or the cast below throws
				// ClassCastException.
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
		return picView;
	}
}
