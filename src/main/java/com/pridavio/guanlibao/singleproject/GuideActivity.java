/*
 * Builds a three-page slide show. Each layout in PAGES is inflated, its iv_guide image is set from
 * IMAGES at the same index, and the views are kept in one list that the inner adapter hands to the
 * ViewPager. Only the last page's start button does anything: it opens the login screen and closes
 * this one.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页：shown on the first start instead of the splash. The pages slide in a ViewPager; the
 * button on the last one opens the login screen.
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewpager;
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * PAGES and IMAGES are read by the same index, so both arrays must keep the same length and
	 * order; a PAGES longer than IMAGES would throw on IMAGES[i].
	 */
	private static final int[] PAGES = { R.layout.what_new_one, R.layout.what_new_two,
			R.layout.what_new_three };
	private static final int[] IMAGES = { R.drawable.splash1, R.drawable.splash2,
			R.drawable.splash3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated with no parent because the adapter adds each page to the pager itself in
			// instantiateItem.
			View page = inflater.inflate(PAGES[i], null);
			ImageView iv_guide = (ImageView) page.findViewById(R.id.iv_guide);
			iv_guide.setImageResource(IMAGES[i]);
			views.add(page);
		}
		// 最后一页（what_new_three）：立即体验
		View lastPage = views.get(views.size() - 1);
		Button btn_start = (Button) lastPage.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
		// The adapter is set only after all three pages are in the list, because getCount reads
		// the list size.
		viewpager.setAdapter(new GuidePagerAdapter());
	}

	private void goLogin() {
		Intent intent = new Intent(GuideActivity.this, LoginAvtivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back from the login screen does not
		// return here; the fade pair replaces the default switch animation.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys: instantiateItem returns the very view it added, so a view
			// matches an object only when both are the same instance.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Nothing is sent from this screen.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}
}
