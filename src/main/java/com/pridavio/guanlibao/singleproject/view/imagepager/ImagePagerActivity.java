/*
 * Builds a full-screen picture pager in code, with no layout file. onCreate turns the "uris" extra
 * into a list of loadable addresses, clamps the start page, sets up the shared image loader if
 * needed, then lays a page counter over the bottom of the pager. The pager's adapter and the
 * counter both read the same paths list, which is filled once in onCreate and not changed
 * afterwards. Each page is an ImageView made on demand and filled by the image loader from its
 * address. A page change updates the counter.
 */
package com.pridavio.guanlibao.singleproject.view.imagepager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pridavio.guanlibao.singleproject.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, swiping between them. Extras: "uris", an
 * ArrayList of ImageBean whose image paths are web addresses or local file paths, and
 * "position", the page to open on. A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends Activity {
	/**
	 * Picture addresses in page order, filled only in onCreate. Its size is the page count that
	 * the adapter and the counter use.
	 */
	private final List<String> paths = new ArrayList<String>();
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A missing extra, or one that is not a List, leaves paths empty, which gives a pager with
		// no pages and a blank counter.
		Object extra = getIntent().getSerializableExtra("uris");
		if (extra instanceof List) {
			// Entries that are not ImageBean, or that have no image path, are skipped, so page
			// numbers count only the kept pictures.
			for (Object o : (List<?>) extra) {
				if (o instanceof ImageBean && ((ImageBean) o).getImagePath() != null) {
					paths.add(toUri(((ImageBean) o).getImagePath()));
				}
			}
		}
		int position = getIntent().getIntExtra("position", 0);
		// An out-of-range start falls back to the first page, and so does any start when paths is
		// empty. For example, position 5 with 3 pictures opens page 0.
		if (position < 0 || position >= paths.size()) {
			position = 0;
		}

		ImageLoader loader = ImageLoader.getInstance();
		// init runs only when no earlier screen has set the loader up, so an existing
		// configuration is kept.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new ImagePagerAdapter());
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		// 16 dp converted to pixels: at density 2.0 this is 32 px of padding on each side.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		indicator.setPadding(pad, pad, pad, pad);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				showIndicator(pos);
			}
		});
		setContentView(root);
		pager.setCurrentItem(position);
		// The counter is also set directly, because no page change needs to happen for the start
		// page, for example page 0.
		showIndicator(position);
	}

	/** A local path becomes a file:// address; web and content addresses stay as they are. */
	private static String toUri(String path) {
		if (path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}

	private void showIndicator(int pos) {
		// Shows a 1-based page number over the total, so page index 0 of 3 reads "1/3".
		indicator.setText(paths.isEmpty() ? "" : (pos + 1) + "/" + paths.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page's ImageView is itself the key object returned by instantiateItem, so
			// identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImagePagerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The picture is fetched by address through the shared loader into the view just
			// added.
			ImageLoader.getInstance().displayImage(paths.get(position), iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages the pager drops are removed from the container, so only the pages it keeps
			// stay in memory.
			container.removeView((View) object);
		}
	}
}
