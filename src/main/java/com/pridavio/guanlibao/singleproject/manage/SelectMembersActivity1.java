/*
 * Lets the user pick company members from a searchable list grouped by pinyin letter, then returns
 * the choice to the caller. The starting choice and the left-out members come from the intent
 * extras. GetFriend asks the server for the company's members, dealGetFriend builds and sorts
 * members from the reply, and filter hands the matching subset to MembersAdapter. selectedIds is
 * the one record of what is ticked; the row clicks, the everyone row, the adapter's check marks
 * and answer all share it, while isAll tracks the everyone row on its own. answer turns the
 * selection into the result and closes the screen.
 */
package com.pridavio.guanlibao.singleproject.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.util.CharacterParser;
import com.common.util.Logs;
import com.common.util.MemberPinyinComparator;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：选择多个成员。Extras: "memberIds"/"memberNames" (the current choice, comma-joined),
 * "isall" ("1" = everyone), "isNeedAllChose" (false hides the everyone row), "crewids" (members
 * left out, e.g. those already in the project). The answer is the result code: RESULT_MEMBERS
 * with "memberIds" and "memberNames", RESULT_ALL with "isall" "1" as well, RESULT_NONE when
 * nobody is chosen.
 */
public class SelectMembersActivity1 extends BaseActivity {
	public static final int RESULT_MEMBERS = 10001;
	public static final int RESULT_ALL = 10008;
	public static final int RESULT_NONE = 10010;

	/** 上下文对象 */
	private Context context = this;
	ListView listview;
	SideBar sideBar;
	TextView dialog;
	LinearLayout lin_message;
	RelativeLayout rl_all;
	ImageView selecte_all;
	ClearEditText search;
	Button btn_ok;
	MyApplication application;
	/** 设置比较器 */
	MemberPinyinComparator pinyinComparator;
	/** 汉字转拼音类 */
	private CharacterParser characterParser;

	/** every member that can be chosen, in pinyin order */
	private List<AllMembersBean> members = new ArrayList<AllMembersBean>();
	/**
	 * Members are ticked by employee id, so a tick survives while the row is hidden by the search;
	 * leftOutIds are ids dropped from the server reply.
	 */
	private HashSet<String> selectedIds = new HashSet<String>();
	private HashSet<String> leftOutIds = new HashSet<String>();
	private boolean isAll = false;
	private boolean isNeedAllChose = true;
	private MembersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_members_1);
		application = (MyApplication) getApplication();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new MemberPinyinComparator();

		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		isNeedAllChose = b.getBoolean("isNeedAllChose", true);
		// The everyone flag is honoured only when the everyone row is shown; with isNeedAllChose
		// false, an isall of "1" is ignored.
		isAll = isNeedAllChose && "1".equals(b.getString("isall"));
		// These ids arrive before any member is loaded; an id that no loaded member has stays in
		// the set but never reaches the answer, since answer walks members.
		selectedIds.addAll(splitIds(b.getString("memberIds")));
		leftOutIds.addAll(splitIds(b.getString("crewids")));

		LinearLayout rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lin_message = (LinearLayout) findViewById(R.id.lin_message);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		selecte_all = (ImageView) findViewById(R.id.selecte_all);
		rl_all.setVisibility(isNeedAllChose ? View.VISIBLE : View.GONE);
		rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling everyone replaces the whole selection. Switched on, it ticks every
				// loaded member, including those hidden by the search; switched off, it leaves
				// nobody ticked.
				isAll = !isAll;
				selectedIds.clear();
				if (isAll) {
					for (AllMembersBean m : members) {
						selectedIds.add(m.getEmployeeid());
					}
				}
				showAll();
				adapter.notifyDataSetChanged();
			}
		});
		showAll();

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MembersAdapter(new ArrayList<AllMembersBean>());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllMembersBean m = (AllMembersBean) adapter.getItem(position);
				if (selectedIds.contains(m.getEmployeeid())) {
					// Unticking any member also clears the everyone flag; ticking members one by
					// one never sets it, even when all of them end up ticked.
					selectedIds.remove(m.getEmployeeid());
					isAll = false;
					showAll();
				} else {
					selectedIds.add(m.getEmployeeid());
				}
				adapter.notifyDataSetChanged();
			}
		});
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar's letter is matched against the rows now shown; a letter with no
				// row gives -1 and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		search = (ClearEditText) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				// The shown rows are rebuilt after every edit of the search text.
				filter();
			}
		});
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
		GetFriend();
	}

	/**
	 * Splits a comma-joined id string, trimming each part and dropping blank ones, so " 3, ,5"
	 * gives "3" and "5"; null or empty gives an empty list.
	 */
	private static List<String> splitIds(String ids) {
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(ids)) {
			for (String id : Arrays.asList(ids.split(","))) {
				if (!TextUtils.isEmpty(id.trim())) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	private void showAll() {
		selecte_all.setImageResource(isAll ? R.drawable.icon_colleague_select
				: R.drawable.icon_colleague_no_select);
	}

	/** Answers the choice, the members in list order. */
	private void answer() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Walking members keeps the answer in list order and pairs ids with names by position:
		// ticked members 7 (A) and 9 (B) give "7,9" and "A,B".
		for (AllMembersBean m : members) {
			if (selectedIds.contains(m.getEmployeeid())) {
				if (ids.length() > 0) {
					ids.append(",");
					names.append(",");
				}
				ids.append(m.getEmployeeid());
				names.append(m.getEmployeename());
			}
		}
		Intent data = new Intent();
		data.putExtra("memberIds", ids.toString());
		data.putExtra("memberNames", names.toString());
		// RESULT_ALL is returned whenever isAll is set, even if the ids string is empty because no
		// member was loaded.
		if (isAll) {
			data.putExtra("isall", "1");
			setResult(RESULT_ALL, data);
		} else if (ids.length() > 0) {
			data.putExtra("isall", "0");
			setResult(RESULT_MEMBERS, data);
		} else {
			data.putExtra("isall", "0");
			setResult(RESULT_NONE, data);
		}
		finish();
	}

	/** Shows the members whose name holds the search text or whose phone starts with it. */
	private void filter() {
		// A blank keyword shows every member. Otherwise a member matches when its name contains
		// the keyword or its phone begins with it, and the match is case-sensitive.
		String keyword = search.getText().toString().trim();
		List<AllMembersBean> shown = new ArrayList<AllMembersBean>();
		for (AllMembersBean m : members) {
			if (TextUtils.isEmpty(keyword) || m.getEmployeename().contains(keyword)
					|| m.getPhone().startsWith(keyword)) {
				shown.add(m);
			}
		}
		adapter.setList(shown);
		// lin_message stands in for the list when no member matches.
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
			// On a non-zero status the server's result text is shown and the previous members
			// remain.
			if (!"0".equals(Utils.getValue(jo, "status"))) {
				Tools.showToast(Utils.getValue(jo, "result"), context);
				return;
			}
			members.clear();
			JSONArray ja = Utils.getArrayValue(jo, "result");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject ob = ja.optJSONObject(i);
				// Entries that are not JSON objects are skipped, and so are members whose id is in
				// leftOutIds.
				if (ob == null) {
					continue;
				}
				String employeeid = Utils.getValue(ob, "employeeid");
				if (leftOutIds.contains(employeeid)) {
					continue;
				}
				String employeename = Utils.getValue(ob, "employeename");
				String pinyin = characterParser.getSelling(employeename);
				// The section letter is the upper-cased first letter of the name's pinyin, so a
				// pinyin starting with z gives "Z". An empty pinyin, or one starting with anything
				// outside A to Z, gives "#".
				String sortString = "";
				if (!TextUtils.isEmpty(pinyin)) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				String sortLetters = sortString.matches("[A-Z]") ? sortString : "#";
				members.add(new AllMembersBean(Utils.getValue(ob, "hx_username"),
						Utils.getValue(ob, "hx_uuid"), Utils.getValue(ob, "hx_app"),
						Utils.getValue(ob, "isadmin"), Utils.getValue(ob, "companycode"), employeeid,
						employeename, Utils.getValue(ob, "phone"), Utils.getValue(ob, "role"),
						Utils.getValue(ob, "rolename"), Utils.getValue(ob, "qq"),
						Utils.getValue(ob, "email"), Utils.getValue(ob, "logo"), sortLetters));
			}
			Collections.sort(members, pinyinComparator);
			// When everyone was asked for, the freshly loaded members are ticked here, because the
			// set could not be filled before they arrived.
			if (isAll) {
				for (AllMembersBean m : members) {
					selectedIds.add(m.getEmployeeid());
				}
			}
			// filter applies any search text already typed and refreshes the adapter.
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

	/**
	 * The rows of select_members_item: the letter header on the first row of its letter, the
	 * name, the phone and the check mark.
	 */
	class MembersAdapter extends BaseAdapter implements SectionIndexer {
		private List<AllMembersBean> list;

		MembersAdapter(List<AllMembersBean> list) {
			this.list = list;
		}

		/**
		 * The adapter shows whatever list filter builds, so positions and letter headers refer to
		 * the shown rows, not to members.
		 */
		void setList(List<AllMembersBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_members_item, null);
				holder = new ListItemView();
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.number = (TextView) convertView.findViewById(R.id.item_detail);
				holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
				holder.selected = (ImageView) convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (ListItemView) convertView.getTag();
			}
			AllMembersBean m = list.get(position);
			holder.name.setText(m.getEmployeename());
			holder.number.setText(m.getPhone());
			holder.selected.setImageResource(selectedIds.contains(m.getEmployeeid())
					? R.drawable.icon_colleague_select : R.drawable.icon_colleague_no_select);
			// The letter header appears only on the first shown row that carries that letter,
			// found by scanning from the top.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(m.getSortLetters());
			} else {
				holder.tvLetter.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// A section is the first character of sortLetters as an int; the scan returns the
			// first row whose upper-cased letter equals it, or -1 when none does.
			for (int i = 0; i < getCount(); i++) {
				if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return list.get(position).getSortLetters().charAt(0);
		}

		class ListItemView {
			TextView name;
			TextView number;
			TextView tvLetter;
			ImageView selected;
		}
	}
}
