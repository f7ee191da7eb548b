/*
 * Lets the user pick phone-book contacts and add them as workers to the current project in one
 * request. On resume the contacts are read once into addstaffbean, cleaned up and sorted by
 * pinyin. AddstaffAdapter shows them with letter headers, and the SideBar jumps to those headers.
 * Search swaps in a filtered list. A tap checks the number and toggles the contact's index in num
 * and its name and number in the paired lists. Confirm turns the chosen indices back into contacts
 * and posts them as BatchAddWorker; a reply with status "0" closes the screen.
 */
package com.pridavio.guanlibao.singleproject.rengong.gongrenmanage;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.CharacterParser;
import com.common.util.MemberPinyinComparator;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.bean.NewStaffBean;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;
import com.pridavio.guanlibao.singleproject.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGongRenFromBookActivity extends BaseActivity {
	private Context context = this;
	ClearEditText search;
	SideBar sideBar;
	ListView listview;
	private CharacterParser characterParser;
	RelativeLayout rl_all;
	private boolean flag = true;
	ProgressDialog progressDialog;
	TextView dialog;
	String searchname = "";
	String emparr;
	String str = "";

	/**
	 * Full contact list in sorted order. Indices stored in num always point into this list, never
	 * into a search result.
	 */
	private List<AllMembersBean> addstaffbean;
	/**
	 * 电话本姓名
	 */
	private ArrayList<String> name;
	/**
	 * 电话本电话
	 */
	private ArrayList<String> number;
	/**
	 * Kept in step with num: every select or deselect updates all three lists together. The
	 * adapter decides the selected mark by name from this list.
	 */
	private ArrayList<String> selectedNames;
    private ArrayList<String> selectNumbers;
	private AddstaffAdapter adapter;
	MemberPinyinComparator pinyinComparator;
    List<AllMembersBean> serarchlist;
	private Button add_reg; // 清空
	private ImageView selecte_all;
	MyApplication application;

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	private static final int PHONES_NUMBER_INDEX = 1;
	private List<NewStaffBean> staffbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_gong_ren_from_book);
		application = (MyApplication) getApplicationContext();
		num = new ArrayList<String>();
		list = new AllMembersBean();
		addstaff = new ArrayList<AllMembersBean>();
		add_reg = (Button) findViewById(R.id.add_reg);
        selectedNames = new ArrayList<>();
        selectNumbers = new ArrayList<>();
        addstaffbean = new ArrayList<AllMembersBean>();
		staffbean = new ArrayList<NewStaffBean>();
		findViewById(R.id.rel_fanhui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new MemberPinyinComparator();

			try {
				flag = false;

			} catch (Exception e) {
				flag = true;
			}

			dialog = (TextView) findViewById(R.id.dialog);
			sideBar = (SideBar) findViewById(R.id.sidrbar);
			sideBar.setTextView(dialog);

			listview = (ListView) findViewById(R.id.listview);

			initViews();

		
		add_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing all three lists together keeps them paired; the refresh then redraws
				// every row as unselected.
				selectedNames.clear();
                selectNumbers.clear();
				num.clear();
				adapter.notifyDataSetChanged();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// 列表可能是搜索结果，按所点条目取回完整通讯录中的位置
				AllMembersBean item = (AllMembersBean) adapter.getItem(position);
				// The index is kept as a string, so num.contains and num.remove(Object) compare by
				// value rather than by position.
				String n = addstaffbean.indexOf(item) + "";

				if (!item.getPhone().equals("")) {
					// A number must be non-empty, exactly 11 characters and pass isMobileNO before
					// it can be toggled. Otherwise only a toast is shown.
					if (item.getPhone().length() != 11) {
						Tools.showToast("所选手机号必须为11位",context);
					} else {
						if (!isMobileNO(item.getPhone())) {

							Tools.showToast("所选手机号不是有效手机号，请重新选择", context);
						} else {
							if (num.contains(n)) {
								num.remove(n);
							} else {
								num.add(n);
							}
							// The entry counts as deselected if its index was just taken out of
							// num. Deselecting removes both, so the two lists stay paired with
							// num.
							if (!num.contains(n)) {
								selectedNames.remove(item.getEmployeename());
                                selectNumbers.remove(item.getPhone());
							} else {
								selectedNames.add(item.getEmployeename());
                                selectNumbers.add(item.getPhone());
							}

							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Tools.showToast("所选手机号必须为11位",context);
				}
			}
		});

		search = (ClearEditText) findViewById(R.id.search);

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Entries whose name or phone contains the cleaned keyword are copied into a new
				// list. If the cleaned keyword is empty, contains matches every entry, so the
				// whole list comes back.
				searchname = search.getText().toString();
				searchname = Tools.replaceString(searchname);
				serarchlist = new ArrayList<AllMembersBean>();

				for (AllMembersBean s : addstaffbean) {
					if (s.getEmployeename().contains(searchname)
							|| s.getPhone().contains(searchname)) {

						serarchlist.add(s);
					}
				}
				adapter.setKeyword(searchname);
				// The adapter now shows serarchlist. Tap positions therefore index the filtered
				// list, which is why the click handler maps them back with indexOf.
				adapter.setList(serarchlist);
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String memberNames = "";
						Intent i = new Intent();
						// With nothing selected the screen closes without a request.
						if (num.size() != 0) {
							mu = new String[num.size()];
							addstaff.clear();
							for (int j = 0; j < num.size(); j++) {
								String op = num.get(j);

								// Each stored index is parsed back and looked up in addstaffbean,
								// so the order of addstaff follows the order of selection.
								list = addstaffbean.get(Integer.parseInt(op));
								addstaff.add(list);
								int size = addstaff.size();

							}

							for (AllMembersBean b : addstaff) {
								// Contacts are concatenated as {name|phone} with no separator. Two
								// picks give a string such as {A|13800000000}{B|13900000000}.
								memberNames = memberNames + "{"
										+ b.getEmployeename() + "|"
										+ b.getPhone() + "}";

							}
							BatchAddWorker(memberNames);
					
							

						} else {
							
							finish();
						}
					}
				});

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Contacts are read on a resume that finds addstaffbean empty, so stored indices stay valid.
		if (addstaffbean.isEmpty()) {
			getContactData();
		}
		
	}


	private void getContactData() {
		ContentResolver resolver = (context).getContentResolver();

		// The projection order fixes the column indices below: 0 is the display name and 1 is the
		// number.
		String[] PHONES_PROJECTION = new String[] {

		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,

		ContactsContract.CommonDataKinds.Phone.NUMBER

		};

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		System.out.println("通讯录  :" + phoneCursor);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String regEx = "[+-]";
				Pattern p = Pattern.compile(regEx);
				String nm = phoneCursor.getString(1);
				// Plus signs, hyphens and spaces are removed. For example +86 138-0000-0000
				// becomes 8613800000000, and the leading 86 check then leaves 13800000000.
				String  phoneNumber =p.matcher(nm).replaceAll(" ").trim().replaceAll(" ", "").trim();
				// Any number that starts with 86 loses those two digits, whether or not they were
				// a country code.
				if (phoneNumber.startsWith("86"))
				{
				    phoneNumber = phoneNumber.substring(2,
						    phoneNumber.length());
					    }// 去掉开头的86
				// Numbers that end up empty are skipped, so every stored entry has a non-empty
				// phone.
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(0);

				// The section letter is the upper-cased first letter of the name's pinyin.
				// Anything outside A–Z falls into the "#" section.
				String sortString = characterParser.getSelling(contactName);
				String sortLetters = sortString.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortLetters.matches("[A-Z]")) {
					sortLetters = sortLetters.toUpperCase();
				} else {
					sortLetters = "#";
				}
				AllMembersBean bean = new AllMembersBean();
				bean.setPhone(phoneNumber);
				bean.setEmployeename(contactName);
				bean.setSortLetters(sortLetters);
				addstaffbean.add(bean);

			}
			phoneCursor.close();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Sorting happens once, after every row has been added, so the adapter's
					// headers and the side bar's positions follow pinyin order.
					Collections.sort(addstaffbean, pinyinComparator);
					adapter.notifyDataSetChanged();
				}
			});
		}

	}

	private void initViews() {

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		adapter = new AddstaffAdapter(context, addstaffbean);
		listview.setAdapter(adapter);

	}

	private String[] mu;
	private AllMembersBean list;
	private List<AllMembersBean> addstaff;

	private List<String> num;

	/**
	 * 判断手机格式是否正确
	 */
	public boolean isMobileNO(String mobiles) {
		// The number must be 11 digits: 13 or 18 followed by any digit, or 15 followed by any
		// digit except 4, then eight more digits. For example 13800000000 passes and 15412345678
		// fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}


	class AddstaffAdapter extends BaseAdapter {
		Context context;
		ListItemView listItemView;
		private LayoutInflater mInflater;
		private List<AllMembersBean> listItems;

		/**
		 * The adapter starts on the same list object as addstaffbean, so the sort and the later
		 * notifyDataSetChanged in getContactData show up without calling setList.
		 */
		public AddstaffAdapter(Context context, List<AllMembersBean> list) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.listItems = list;
		}

		private String keyword;

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public void setList(List<AllMembersBean> serarchlist) {
			listItems = serarchlist;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			this.listItemView = null;

            // A new row is inflated only when there is nothing to recycle. Its holder is stored in
            // the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.select_members_item, null);
                listItemView = new ListItemView();
                listItemView.name = (TextView) convertView
                        .findViewById(R.id.item_name);
                listItemView.number = (TextView) convertView
                        .findViewById(R.id.item_detail);
                listItemView.tvLetter = (TextView) convertView
                        .findViewById(R.id.catalog);

                listItemView.selected = (ImageView) convertView
                        .findViewById(R.id.selected);

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            listItemView.name.setText(listItems.get(position).getEmployeename());

            listItemView.number.setText(listItems.get(position).getPhone());
            // The mark is chosen by name, so every row whose name is in selectedNames shows as
            // selected.
            if (selectedNames.contains(listItems.get(position).getEmployeename())) {
                // 设置显示图片
                listItemView.selected.setImageResource(R.drawable.icon_colleague_select);
            } else {
                listItemView.selected.setImageResource(R.drawable.icon_colleague_no_select);
            }
            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
            if (position == getPositionForSection(section)) {
                listItemView.tvLetter.setVisibility(View.VISIBLE);
                listItemView.tvLetter.setText(listItems.get(position).getSortLetters());
            } else {
                listItemView.tvLetter.setVisibility(View.GONE);
            }

            return convertView;
        }

		private void addListener(final int position) {
            listItemView.selected.setOnClickListener(new MyOnClickListener(position));
        }

		public int getSectionForPosition(int position) {
			// Returns the character code of the row's sort letter, for example 66 for "B";
			// getPositionForSection compares against this code.
			return listItems.get(position).getSortLetters().charAt(0);
		}

		public int getPositionForSection(int section) {
			// A linear scan that returns the first row whose upper-cased sort letter equals the
			// section code, or -1 when no row matches.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = listItems.get(i).getSortLetters();
				char firstChar =  sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		/**
		 * View holder for one row. Only tvLetter, name, number and selected are filled in getView.
		 */
		class ListItemView {
			TextView tv_title;
			RoundCornerImageView iv_logo;
			TextView tvLetter;
			TextView name;
			TextView number;
			TextView item_detail;
			ImageView selected;
		}

		class MyOnClickListener implements  View.OnClickListener{
			private int position;
			public MyOnClickListener(int position) {
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				}

			}

		}
	}

	private void BatchAddWorker(String workerarr) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "BatchAddWorker");
		// The project id comes from SharedDataUtil and the company code from the application
		// object; workerarr is the {name|phone} string built on confirm.
		params.put("projectid", SharedDataUtil.getSingleProjectId());
		params.put("companycode", application.getCompanycode());
		params.put("workerarr", workerarr);
		sendData(params, "BatchAddWorker", "post");
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("BatchAddWorker".equalsIgnoreCase(method)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// The server's result text is shown either way. Only status "0" closes the screen,
				// so on failure the user keeps the selection and can try again.
				Tools.showToast(jsonObject.getString("result"), context);
				if ("0".equals(jsonObject.getString("status"))) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
