package com.pridavio.guanlibao.singleproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page per fragment in list order. The list is kept by
 * reference and must not change after the pager is set up.
 */
public class MyFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private List<T> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, List<T> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
