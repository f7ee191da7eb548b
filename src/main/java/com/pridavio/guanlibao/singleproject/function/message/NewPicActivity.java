/*
 * onCreate works out how many more pictures may be picked, wires the buttons, shows the album
 * list, loads the pictures, and requests read permission if it is missing, reloading once the
 * permission is granted. loadImages groups the media-store rows into NewImageBucket entries.
 * Tapping an album points `images` at that album's list and swaps the grids. Tapping a picture
 * flips its isSelected flag and adds or removes its path in `selected`, within the limit
 * canSelect. textcallback keeps the finish button's count current. Because `selected` holds paths,
 * it survives reloads, and loadImages uses it to restore the ticks.
 */
package com.pridavio.guanlibao.singleproject.function.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册选图。先按相册（NewImageBucket）列出设备上的图片，点开一个相册再勾选其中的图片（NewImageItem），
 * 可跨相册选。extras：imgCount（最多几张）、alreadyHave（已有几张），最多再选 imgCount - alreadyHave 张。
 * 点"完成"把所选图片的完整路径放在 "imagelists"（ArrayList&lt;String&gt;）里返回；返回键不带数据退出。
 */
public class NewPicActivity extends BaseActivity {
	/**
	 * Matched in onRequestPermissionsResult to pick out this request's answer.
	 */
	private static final int REQUEST_READ_IMAGES = 1;

	private LinearLayout returnbutton;
	private TextView tv_title;
	private TextView tv_finish;
	private GridView bucket_gridview;// 相册列表
	private GridView image_gridview;// 一个相册中的图片

	private int canSelect;// 还能选几张
	private List<NewImageBucket> buckets = new ArrayList<NewImageBucket>();
	/**
	 * Set by reference in showBucket, so the flags changed through the grid are the same items
	 * held in that album's list. Reopening an album keeps its ticks.
	 */
	private List<NewImageItem> images = new ArrayList<NewImageItem>();// 当前打开的相册
	private ArrayList<String> selected = new ArrayList<String>();// 所选图片路径，按勾选先后

	private BucketAdapter bucketAdapter;
	private ImageAdapter imageAdapter;

	/** Shows the selected count on the finish button whenever it changes. */
	private TextCallback textcallback = new TextCallback() {
		@Override
		public void onListen(int count) {
			tv_finish.setText("完成(" + count + "/" + canSelect + ")");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_image_bucket);
		Utils.initImageLoader(this);
		int imgCount = getIntent().getIntExtra("imgCount", 0);
		int alreadyHave = getIntent().getIntExtra("alreadyHave", 0);
		// Clamped at zero. For example, imgCount 9 and alreadyHave 3 give 6, while 3 and 5 give 0,
		// so every tap then hits the limit toast.
		canSelect = Math.max(imgCount - alreadyHave, 0);

		returnbutton = (LinearLayout) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing with nothing picked is refused.
				if (selected.size() == 0) {
					Tools.showToast("请选择图片", NewPicActivity.this);
					return;
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("imagelists", new ArrayList<String>(selected));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Shows "完成(0/n)" before anything is picked.
		textcallback.onListen(0);

		bucket_gridview = (GridView) findViewById(R.id.bucket_gridview);
		bucketAdapter = new BucketAdapter(this);
		bucket_gridview.setAdapter(bucketAdapter);
		bucket_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBucket((NewImageBucket) parent.getItemAtPosition(position));
			}
		});

		image_gridview = (GridView) findViewById(R.id.image_gridview);
		imageAdapter = new ImageAdapter(this);
		image_gridview.setAdapter(imageAdapter);
		image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewImageItem item = (NewImageItem) parent.getItemAtPosition(position);
				// Unticking is always allowed, even at the limit.
				if (item.isSelected) {
					item.isSelected = false;
					selected.remove(item.imagePath);
				} else if (selected.size() >= canSelect) {
					Tools.showToast("最多只能选择" + canSelect + "张图片", NewPicActivity.this);
					return;
				} else {
					item.isSelected = true;
					selected.add(item.imagePath);
				}
				textcallback.onListen(selected.size());
				imageAdapter.notifyDataSetChanged();
			}
		});

		// The album list is made visible first because loadImages checks its visibility before
		// showing the empty-album toast.
		showBuckets();
		loadImages();
		// Without the read permission the query sees only this app's own pictures, so the
		// permission is asked for and the pictures are read again once it is granted.
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Runtime permissions exist from API 23. API 33 and later use READ_MEDIA_IMAGES instead of
		// READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 23
				&& ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_READ_IMAGES);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so only the first result is checked.
		if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		}
	}

	/**
	 * Reads the device's pictures from the media store and groups them by album, newest first in
	 * each album; albums are ordered by their newest picture.
	 */
	private void loadImages() {
		// Keyed by album id. The insertion order is replaced by the sort below.
		Map<String, NewImageBucket> map = new LinkedHashMap<String, NewImageBucket>();
		// The column order here fixes the indexes 0 to 4 used by the getString and getLong calls.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows with no path, or whose file is no longer on disk, are skipped.
				if (TextUtils.isEmpty(path) || !new File(path).exists()) {
					continue;
				}
				String bucketId = cursor.getString(2);
				String bucketName = cursor.getString(3);
				NewImageItem item = new NewImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				// The full file is also used as the thumbnail. There is no separate thumbnail
				// path.
				item.thumbnailPath = path;
				// DATE_MODIFIED is the media store's modification time in seconds.
				item.setLastModified(cursor.getLong(4));
				// Restores ticks from `selected`, so a reload after the permission is granted
				// keeps choices already made.
				item.isSelected = selected.contains(path);
				// Rows with no album id share the "" key. An album with no name is shown as 其他.
				String key = bucketId == null ? "" : bucketId;
				NewImageBucket bucket = map.get(key);
				if (bucket == null) {
					bucket = new NewImageBucket();
					bucket.bucketName = TextUtils.isEmpty(bucketName) ? "其他" : bucketName;
					bucket.setmName(bucket.bucketName);
					bucket.imageList = new ArrayList<NewImageItem>();
					// Starts from the first picture's time, then rises to the newest picture's
					// time as more rows arrive.
					bucket.lastModified = item.lastModified;
					map.put(key, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
				if (item.lastModified > bucket.lastModified) {
					bucket.lastModified = item.lastModified;
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("无法读取相册", this);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Each album is sorted with FileComparator, so imageList.get(0) is the picture
		// BucketAdapter uses as the cover.
		FileComparator comparator = new FileComparator();
		for (NewImageBucket bucket : map.values()) {
			Collections.sort(bucket.imageList, comparator);
		}
		buckets.clear();
		buckets.addAll(map.values());
		Collections.sort(buckets, new Comparator<NewImageBucket>() {
			@Override
			public int compare(NewImageBucket b1, NewImageBucket b2) {
				// Descending by each album's newest picture. Long.compare avoids the overflow a
				// subtraction of two longs cast to int could give.
				return Long.compare(b2.lastModified, b1.lastModified);
			}
		});
		// Only warns while the album list is showing. A reload while an album is open stays
		// silent.
		if (buckets.size() == 0 && bucket_gridview.getVisibility() == View.VISIBLE) {
			Tools.showToast("相册中没有图片", this);
		}
		bucketAdapter.notifyDataSetChanged();
	}

	private void showBuckets() {
		tv_title.setText("相册");
		bucket_gridview.setVisibility(View.VISIBLE);
		image_gridview.setVisibility(View.GONE);
	}

	private void showBucket(NewImageBucket bucket) {
		tv_title.setText(bucket.bucketName);
		// Shares the album's own list rather than a copy, so flag changes persist in the album.
		images = bucket.imageList;
		imageAdapter.notifyDataSetChanged();
		bucket_gridview.setVisibility(View.GONE);
		image_gridview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back from an album goes to the album list; back from the list leaves without a result.
		if (image_gridview.getVisibility() == View.VISIBLE) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	private static void showImage(ImageView iv, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, iv);
	}

	/** 相册列表：封面（最新一张）、相册名、图片张数 */
	class BucketAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		BucketAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return buckets.size();
		}

		public Object getItem(int position) {
			return buckets.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_image_bucket, null);
				holder = new Holder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
				holder.name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
				holder.count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewImageBucket bucket = buckets.get(position);
			holder.name.setText(bucket.bucketName);
			holder.count.setText(bucket.count + "张");
			// An album is created only when its first picture is added, so this check guards only
			// against an empty list.
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				showImage(holder.cover, bucket.imageList.get(0).thumbnailPath);
			}
			return convertView;
		}

		class Holder {
			ImageView cover;
			TextView name;
			TextView count;
		}
	}

	/** 一个相册中的图片，已选的带勾 */
	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_item_image_grid, null);
				holder = new Holder();
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewImageItem item = images.get(position);
			showImage(holder.image, item.thumbnailPath);
			// The tick follows each item's own flag, so a recycled view shows the right state.
			holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class Holder {
			ImageView image;
			ImageView selected;
		}
	}

	@Override
	public boolean onRecvData(String strRecv, String method) {
		// No requests are sent from here, so there is nothing to handle.
		return true;
	}
}
