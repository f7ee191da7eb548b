/*
 * Lists the company's staff for browsing and searching, and opens a detail screen for a tapped
 * row. onResume sends a GetFriend request. dealGetFriend replaces staffLists with the parsed
 * result, sorts it by pinyin and calls filter, which also runs after each search edit. staffLists
 * keeps the full sorted list while the adapter shows the subset chosen by
 * StaffContactsActivity.matching, so clearing the search brings every entry back. The side bar
 * jumps to the first row of a letter section. The add button shows only when the isManager extra,
 * or by default the application's manager flag, is true.
 */
package com.pridavio.guanlibao.singleproject.manage.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.StaffContactsListAdapter;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.set.StaffPinyinComparator;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录：the company's staff by pinyin letter, with search. A row opens StaffDetail; the admin
 * ("isManager" extra) adds staff from the phone's contacts (Addstaffbook). The list is read again
 * on every resume, so the staff just added show at once.
 */
public class StaffManageActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_add)
	private ImageView iv_add;
	@ViewInject(R.id.search)
	private ClearEditText search;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.lin_message)
	private LinearLayout lin_message;

	private Context context = this;
	private MyApplication application;
	private StaffContactsListAdapter adapter;
	/**
	 * Handed to the adapter at construction; filtered lists later reach the adapter through
	 * updateListView, so this list stays the unfiltered source.
	 */
	private List<StaffList> staffLists = new ArrayList<StaffList>();
	private boolean isManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_manage);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		// The application's flag is used only when the intent has no isManager extra.
		isManager = getIntent().getBooleanExtra("isManager", application.isManager());
		// 只有管理员可以添加员工
		iv_add.setVisibility(isManager ? View.VISIBLE : View.GONE);

		adapter = new StaffContactsListAdapter(context, staffLists);
		adapter.setBoolean(true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, not staffLists, because after filtering the
				// position refers to the shown subset.
				StaffList bean = (StaffList) adapter.getItem(position);
				Intent intent = new Intent(context, StaffDetail.class);
				Bundle b = new Bundle();
				b.putBoolean("isNeedNetWork", false);
				b.putString("phone", bean.getPhone());
				b.putString("employeename", bean.getEmployeename());
				// The detail screen's department line shows the member's role name, since deptname
				// is filled from getRolename.
				b.putString("deptname", bean.getRolename());
				b.putString("logo", bean.getLogo());
				b.putString("qq", bean.getQq());
				b.putString("email", bean.getEmail());
				b.putString("role", bean.getRole());
				b.putString("employeeid", bean.getEmployeeid());
				b.putInt("position", position);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is looked up; -1 means no row
				// starts with it, and the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				// Runs after every edit, so each keystroke filters the full list again.
				filter();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload also runs on return from StaffDetail, not only from Addstaffbook.
		GetFriend();
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	/** 从手机通讯录添加员工 */
	@OnClick(R.id.iv_add)
	public void onAdd(View view) {
		startActivity(new Intent(context, Addstaffbook.class));
	}

	private void filter() {
		String keyword = search.getText().toString().trim();
		List<StaffList> shown = StaffContactsActivity.matching(staffLists, keyword);
		adapter.setKeyword(keyword);
		adapter.updateListView(shown);
		// The empty message also shows when the company has no staff at all, since the shown list
		// is then empty for any keyword.
		lin_message.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void GetFriend() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetFriend");
		params.put("companycode", application.getCompanycode());
		sendData(params, "GetFriend", "get");
	}

	private void dealGetFriend(String jsonStr) {
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// On a non-zero status the previous list is kept, not cleared.
			if (!"0".equals(Utils.getValue(jo, "status"))) {
				Tools.showToast(Utils.getValue(jo, "result"), context);
				return;
			}
			// Clearing and refilling the same list object keeps the adapter's reference to it
			// valid.
			staffLists.clear();
			staffLists.addAll(StaffContactsActivity.readStaffs(Utils.getArrayValue(jo, "result")));
			Collections.sort(staffLists, new StaffPinyinComparator());
			// The title counts every staff member, not only those matching the search.
			tv_title.setText("通讯录(" + staffLists.size() + "人)");
			// Filtering here keeps any search text typed before the reply arrived in effect.
			filter();
		} catch (Exception e) {
			Logs.p(e);
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetFriend".equalsIgnoreCase(method)) {
			dealGetFriend(jsonStr);
		}
		return true;
	}
}
