/*
 * An activity that lays out fileboxfragment_activity and fills its FragmentTabHost with one tab
 * per entry of mTextviewArray and fragmentArray, matched by index, so the two arrays must keep the
 * same length and order. Each tab gets an inflated tab_item_view label and the shared background
 * selector, and the tab host creates the fragment for the selected tab. It makes no server calls
 * of its own.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;

/**
 * 文件柜：四个分类各一个标签页（企业介绍、规章制度、销售资料、保密柜）。每个分类页自带标题栏：
 * 返回（关闭本页）、新增文件（AddFileBox）和搜索；保密柜先要手势密码。
 */
public class FileBoxFragment extends BaseActivity {
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;

	/**
	 * Parallel to fragmentArray: index i gives the tab label of fragment i. The fragments ask the
	 * server for filetype "1", "0", "2" and "3" in this order.
	 */
	private String[] mTextviewArray = { "企业介绍", "规章制度", "销售资料", "保密柜" };
	private Class[] fragmentArray = { QiYeFragment.class, GuiZhangFragment.class,
			XiaoShouFragment.class, BaoMiGuiFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileboxfragment_activity);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; it ties the tab host to this activity's fragment
		// manager and to the container that receives the selected fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background);
		}
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// The server calls are made by the tab fragments themselves.
		return true;
	}
}
