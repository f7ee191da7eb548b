/*
 * Sets up a member-selection screen. It inflates the select_members layout, keeps the application
 * object and wires the back control to close the activity. Server replies reach onRecvData, which
 * accepts them without reading them.
 */
package com.pridavio.guanlibao.singleproject.manage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.CharacterParser;
import com.common.util.MemberPinyinComparator;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.view.SideBar;

import java.util.ArrayList;

/**
 * 类描述：选择人类
 */
public class SelectMembersActivity extends BaseActivity {
	/** 上下文对象 */
	private Context			context					= this;

	/** 以下为拼音排序 */
	ListView						listview;
	private ArrayList<String>		selectStarId;
	private ArrayList<String>		listnames;

	SideBar							sideBar;
	TextView						dialog;
	/** 设置比较器 */
	MemberPinyinComparator			pinyinComparator;
	/** 汉字转拼音类 */
	private CharacterParser			characterParser;

	LinearLayout					lin_message;
	RelativeLayout					rel_qun;
	private ArrayList<String>		selectStarHx_Id;
	private ImageView				iv_title;
	String							from					= "";
	Button							btn_ok;
	String							userid					= "";
	String							hx_userid				= "";
	MyApplication					application;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_members);
		// The allHide extra is read with false as its default when absent.
		getIntent().getBooleanExtra("allHide", false);

		application = (MyApplication) getApplication();

		// The back control is looked up by id and given its listener in one step, without being
		// stored in a field.
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * Returns true for every reply and every method name without parsing jsonStr, so no response
	 * changes this screen.
	 */
	@Override public boolean onRecvData(String jsonStr, String method) {

		return true;
	}

}
