/*
 * Lets the user pick one employee of the company and hands the choice back to the caller. onCreate
 * reads "from", sets up the list, side bar and search box, and asks the server with GetFriend.
 * dealGetFriend turns the reply into staffLists through readStaffs, sorts it with
 * StaffPinyinComparator and calls filter. filter hands the adapter the part of the list that
 * matches the search text. A tap on a row finishes with RESULT_STAFF and that row's employee.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.CharacterParser;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.StaffContactsListAdapter;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择员工：the company's staff by pinyin letter, with search. A tap answers result code
 * RESULT_STAFF with the employee's "employeeid" and "employeename". The "from" extra tells the
 * caller: "approver" (an approver or a project manager), "1" (the employee of a search), "into"
 * (the new admin: the signed-in user is left out).
 */
public class StaffContactsActivity extends BaseActivity {
	/** The result code the callers wait for. */
	public static final int RESULT_STAFF = 3;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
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
	/** every staff member shown; the adapter may hold a searched part of it */
	private List<StaffList> staffLists = new ArrayList<StaffList>();
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_contacts);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		Bundle b = getIntent().getExtras();
		// With no extras, or no "from" key, from stays "". Then the screen is neither titled as a
		// transfer nor skips anyone.
		if (b != null && b.getString("from") != null) {
			from = b.getString("from");
		}
		// Only "into" changes the title, and every other caller sees 选择员工.
		tv_title.setText("into".equals(from) ? "转让管理员" : "选择员工");

		adapter = new StaffContactsListAdapter(context, staffLists);
		// 不显示选择框
		adapter.setBoolean(true);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from the adapter, which holds the filtered list, so positions
				// stay correct while a search is active.
				StaffList bean = (StaffList) adapter.getItem(position);
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putString("employeeid", bean.getEmployeeid());
				b.putString("employeename", bean.getEmployeename());
				// phone is sent back as well as employeeid and employeename.
				b.putString("phone", bean.getPhone());
				data.putExtras(b);
				setResult(RESULT_STAFF, data);
				finish();
			}
		});
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter is looked up in the adapter. -1 means no row sits under that
				// letter, and the list then stays where it is.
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
				// Every edit filters again from the full staffLists, so deleting text brings rows
				// back.
				filter();
			}
		});
		GetFriend();
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	private void filter() {
		String keyword = search.getText().toString().trim();
		List<StaffList> shown = matching(staffLists, keyword);
		adapter.setKeyword(keyword);
		adapter.updateListView(shown);
		// The message also shows when the reply held no staff, since the shown list is then empty.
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
			if (!"0".equals(Utils.getValue(jo, "status"))) {
				Tools.showToast(Utils.getValue(jo, "result"), context);
				return;
			}
			// Cleared first so that a repeated reply replaces the list instead of doubling it.
			staffLists.clear();
			for (StaffList s : readStaffs(Utils.getArrayValue(jo, "result"))) {
				// 转让管理员时不能选自己
				if ("into".equals(from) && s.getEmployeeid().equals(application.getUserid())) {
					continue;
				}
				staffLists.add(s);
			}
			// Sorting happens before filter, and matching keeps the order, so the shown rows stay
			// grouped by letter for the side bar.
			Collections.sort(staffLists, new StaffPinyinComparator());
			filter();
		} catch (Exception e) {
			Logs.p(e);
		}
	}

	/** The staff whose name holds the search text or whose phone starts with it. */
	public static List<StaffList> matching(List<StaffList> staffs, String keyword) {
		List<StaffList> shown = new ArrayList<StaffList>();
		for (StaffList s : staffs) {
			// An empty keyword shows everyone. Otherwise "138", for example, keeps anyone whose
			// phone starts with 138, and a name matches on any substring with exact case.
			if (TextUtils.isEmpty(keyword) || s.getEmployeename().contains(keyword)
					|| s.getPhone().startsWith(keyword)) {
				shown.add(s);
			}
		}
		return shown;
	}

	/**
	 * The company members of a GetFriend reply as StaffList rows, each with its pinyin index
	 * letter ("#" when the name does not start with a letter).
	 */
	public static List<StaffList> readStaffs(JSONArray ja) {
		CharacterParser characterParser = CharacterParser.getInstance();
		List<StaffList> staffs = new ArrayList<StaffList>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject ob = ja.optJSONObject(i);
			// Entries that are not objects are skipped, so the result can be shorter than the
			// array.
			if (ob == null) {
				continue;
			}
			String employeename = Utils.getValue(ob, "employeename");
			String pinyin = characterParser.getSelling(employeename);
			String sortString = "";
			if (!TextUtils.isEmpty(pinyin)) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// Only a single capital letter from A to Z is kept. An empty pinyin, or one starting
			// with a digit or symbol, becomes "#", which the comparator puts last.
			String sortLetters = sortString.matches("[A-Z]") ? sortString : "#";
			String role = Utils.getValue(ob, "role");
			String rolename = Utils.getValue(ob, "rolename");
			StaffList bean = new StaffList(Utils.getValue(ob, "employeeid"), employeename, "",
					sortLetters, "", "", Utils.getValue(ob, "phone"), "", "", rolename,
					Utils.getValue(ob, "logo"), Utils.getValue(ob, "email"),
					Utils.getValue(ob, "qq"), role, "", "", rolename, role, "", "");
			bean.setIsAdmin(Utils.getValue(ob, "isadmin"));
			staffs.add(bean);
		}
		return staffs;
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetFriend".equalsIgnoreCase(method)) {
			dealGetFriend(jsonStr);
		}
		return true;
	}
}
