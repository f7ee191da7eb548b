/*
 * Lets the user pick phone contacts and add them as company employees in one request. On every
 * resume, getContactData reads each contact's name and number, cleans up the number and gives each
 * contact a sort letter. It then sorts the list and selects again the contacts that were picked
 * before. The adapter shows that list, or a search-filtered one, with letter headers that the
 * SideBar can jump to. Taps toggle a contact in num, which getView, the search and the OK button
 * all read; OK packs the picks into one string and AddCmpEmployeeBatch posts it, and onRecvData
 * sends the reply to dealAddCmpEmployee2.
 */
package com.pridavio.guanlibao.singleproject.manage.staff;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CharacterParser;
import com.common.util.MemberPinyinComparator;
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

public class Addstaffbook extends BaseActivity{
	
	private Context context = Addstaffbook.this;
	private List<AllMembersBean> addstaffbean;
	private List<NewStaffBean> staffbean;
	/**
	 * Names and phones of the picked contacts, kept in step with num by the item click handler and
	 * by getContactData.
	 */
	private ArrayList<String> selectedNames;
	private ArrayList<String> selectNumbers;
	private ArrayList<String> name;
	private ArrayList<String> number;
	/**
	 * Picked contacts, stored as their positions in addstaffbean written as strings, for example
	 * "0" and "7"; these are only valid for the current sort order of addstaffbean.
	 */
	private List<String> num;
	ListView listview;
	MyApplication application;
	private AllMembersBean list;
	private List<AllMembersBean> addstaff;
	ProgressDialog progressDialog;
	String searchname = "";
	String emparr;
	List<AllMembersBean> serarchlist;
	private AddstaffAdapter adapter;
	private boolean flag=true;
	/**
	 * Column positions in the cursor, matching the order of PHONES_PROJECTION in getContactData.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	ClearEditText search;
	private CharacterParser characterParser;
	MemberPinyinComparator pinyinComparator;
	TextView dialog;
	SideBar sideBar; 
	RelativeLayout rl_all;
	private ImageView selecte_all;
	private String[] mu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstaffbook);

		application = (MyApplication) getApplicationContext();
		num = new ArrayList<String>();		
		list = new AllMembersBean();
		addstaff = new ArrayList<AllMembersBean>();
		selectedNames = new ArrayList<String>();
		selectNumbers = new ArrayList<String>();
		addstaffbean = new ArrayList<AllMembersBean>();
		staffbean = new ArrayList<NewStaffBean>();		
		findViewById(R.id.rel_fanhui).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new MemberPinyinComparator();	
		try {
			flag=false;
		} catch (Exception e) {
			flag=true;
		}
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar)findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		listview = (ListView) findViewById(R.id.listview);	
		
		initViews();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the shown list may be filtered, so resolve the tapped contact and its index in the full list
				AllMembersBean item = (AllMembersBean) adapter.getItem(position);
				String n = addstaffbean.indexOf(item) + "";
				// The checks run in order, and each failure shows its own toast and leaves the
				// selection unchanged: "1390000000" fails the length check, while "15400000000"
				// has 11 digits but fails isMobileNO.
				if (item.getPhone().length() != 11) {
					Tools.showToast("所选手机号必须为11位", context);
				} else if (!isMobileNO(item.getPhone())) {
					Tools.showToast("所选手机号不是有效手机号，请重新选择", context);
				} else {
					// A second tap on a picked contact removes its index, so each tap flips the
					// contact between picked and not picked.
					if (num.contains(n)) {
						num.remove(n);
					} else {
						num.add(n);
					}

					// Names and phones are toggled as parallel lists alongside num; getView marks
					// a row as selected by its index in num.
					if (num.contains(n)) {
						selectedNames.add(item.getEmployeename());
						selectNumbers.add(item.getPhone());
					} else {
						selectedNames.remove(item.getEmployeename());
						selectNumbers.remove(item.getPhone());
					}					
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		search = (ClearEditText) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable editable) {
				searchname = search.getText().toString();
				searchname = Tools.replaceString(searchname);
				serarchlist = new ArrayList<AllMembersBean>();
				// This is a plain substring match on either the name or the phone. An empty query
				// matches every contact, so clearing the box shows the full list again, but as a
				// new list rather than addstaffbean itself.
				for (AllMembersBean s : addstaffbean) {
					if (s.getEmployeename().contains(searchname) || s.getPhone().contains(searchname)) {
						serarchlist.add(s);
					}
				}
				adapter.setKeyword(searchname);
				// setList points the adapter at the filtered list; positions in the list view then
				// follow serarchlist, which is why the click handler and getView map rows back to
				// addstaffbean.
				adapter.setList(serarchlist);
				adapter.notifyDataSetChanged();
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String memberNames = "";
				Intent intent = new Intent();
				// With nothing picked, the screen closes without sending any request.
				if (num.size() != 0) {
					mu = new String[num.size()];
					addstaff.clear();
					// The index strings are turned back into beans in the order they were picked,
					// not in list order.
					for (int j = 0; j < num.size(); j++) {
						String _Int = num.get(j);
						int defaultvalue = Integer.parseInt(_Int);
						list = addstaffbean.get(defaultvalue);
						addstaff.add(list);
						String num = addstaff.size() + "";
					}
					for (AllMembersBean b : addstaff) {
						// Two picks give a string such as "{Li|15000000000}{Wang|13900000000}",
						// which is sent as emparr.
						memberNames += "{" + b.getEmployeename() + "|" + b.getPhone() + "}";
					}
				} else {
					finish();
					return;
				}
				AddCmpEmployeeBatch(memberNames);
			}
		});
	}
	
	private void AddCmpEmployeeBatch(String memberNames) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The op value must match the method name that onRecvData checks, or the reply is not
			// handled.
			params.put("op", "AddCmpEmployee2");
			params.put("companycode", application.getCompanycode());
			params.put("emparr", memberNames);
			sendData(params, "AddCmpEmployee2", "post");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The contacts are read again on each resume, so changes made in the contacts app while
		// this screen was in the background show up on return.
		getContactData();
	}

	private void getContactData() {
		ContentResolver resolver = context.getContentResolver();
		String[] PHONES_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		System.out.println("通讯录  :" + phoneCursor);
		if (phoneCursor != null) {
			// reloaded on every resume, so drop the previous load first, keeping the picked
			// contacts by name and number to pick them again at their new places
			final List<String> picked = new ArrayList<String>();
			for (String i : num) {
				AllMembersBean b = addstaffbean.get(Integer.parseInt(i));
				picked.add(b.getEmployeename() + "|" + b.getPhone());
			}
			addstaffbean.clear();
			num.clear();
			selectedNames.clear();
			selectNumbers.clear();
			while (phoneCursor.moveToNext()) {
				// Plus and minus signs become spaces, all spaces are then removed, and a leading
				// "86" is cut off; for example "+86 150-0000-0000" becomes "15000000000".
				String regEx = "[+-]";
				Pattern p = Pattern.compile(regEx);
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				Matcher m = p.matcher(phoneNumber);
				phoneNumber = m.replaceAll(" ").trim();
				phoneNumber = phoneNumber.replaceAll(" ", "").trim();
				if(phoneNumber.startsWith("86")){
					phoneNumber = phoneNumber.substring(2, phoneNumber.length());
				}
				// Numbers that end up empty after cleaning are skipped, so such a contact never
				// shows in the list.
				if (TextUtils.isEmpty(phoneNumber))continue;
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				// The sort letter is the first character of the parser's output for the name, in
				// upper case; anything other than A to Z becomes "#".
				String sortString = characterParser.getSelling(contactName).substring(0, 1).toUpperCase();
				String sortLetters ;
				if (sortString.matches("[A-Z]")) {
					sortLetters = sortString.toUpperCase();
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
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					// The list is sorted before the old picks are matched again, because the
					// indices stored in num must be positions in the sorted list.
					Collections.sort(addstaffbean, pinyinComparator);
					for (int i = 0; i < addstaffbean.size(); i++) {
						AllMembersBean b = addstaffbean.get(i);
						// remove returns true only once for each stored key. So if two rows share
						// a name and number but only one was picked, only the first of them is
						// picked again.
						if (picked.remove(b.getEmployeename() + "|" + b.getPhone())) {
							num.add(i + "");
							selectedNames.add(b.getEmployeename());
							selectNumbers.add(b.getPhone());
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void initViews() {
		sideBar.setOnTouchingLetterChangedListener(
		new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The sidebar letter is passed as a char code; -1 means no row has that letter,
				// and in that case the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});	
		// The adapter starts with the same list object as addstaffbean, so clearing and refilling
		// it in getContactData shows up after notifyDataSetChanged.
		adapter = new AddstaffAdapter(context, addstaffbean);
		listview.setAdapter(adapter);
	}
		
	private void dealAddCmpEmployee2(String data){	
		try {
			JSONObject jsonobject = new JSONObject(data);
			String status = jsonobject.getString("status");
			// Only status "0" shows the server's result text and closes the screen. Other statuses
			// do nothing, and JSON that cannot be parsed only prints a stack trace.
			if("0".equals(status)){
				Toast.makeText(getApplicationContext(), jsonobject.getString("result"), Toast.LENGTH_SHORT).show();
				finish();	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	class AddstaffAdapter extends BaseAdapter {
		ListItemView listItemView;
		Context context;
		private LayoutInflater mInflater;
		private String keyword;
		private List<AllMembersBean> listItems;

		public AddstaffAdapter(Context c, List<AllMembersBean> list) {
			context = c;
			mInflater = LayoutInflater.from(context);
			listItems = list;
		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			listItemView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_members_item, null);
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
			listItemView.name.setText(listItems.get(position)
					.getEmployeename());
			listItemView.number.setText(listItems.get(position).getPhone());
			// The row is looked up by its position in the full list, so a picked contact still
			// shows as picked while the list is filtered.
			if (num.contains(addstaffbean.indexOf(listItems.get(position)) + "")) {
				listItemView.selected
						.setImageResource(R.drawable.icon_colleague_select);
			} else {
				listItemView.selected
						.setImageResource(R.drawable.icon_colleague_no_select);
			}		
			int section = getSectionForPosition(position);		
			// A header is shown only on the first row of each letter group: with sort letters A,
			// A, B, rows 0 and 2 show "A" and "B", and row 1 hides its header.
			if (position == getPositionForSection(section)) {
				listItemView.tvLetter.setVisibility(View.VISIBLE);
				listItemView.tvLetter.setText(listItems.get(position).getSortLetters());
			} else {
				listItemView.tvLetter.setVisibility(View.GONE);
			}
			return convertView;
		}

		private void addListener(final int position) {
			listItemView.selected
					.setOnClickListener(new MyOnClickListener(position));

		}

		class MyOnClickListener implements View.OnClickListener {
			private int position;

			public MyOnClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				default:
					break;
				}
			}
		}

		class ListItemView { // 自定义控件集合
			RoundCornerImageView iv_logo;
			TextView name;
			TextView number;
			TextView tvLetter;
			TextView tv_logo_name;
			TextView item_detail;
			TextView tv_title;
			ImageView selected;
		}	
		
		/**
		 * Returns the char code of the row's sort letter, for example 65 for "A", so it can be
		 * compared with the value that getPositionForSection takes.
		 */
		public int  getSectionForPosition(int position){
	        return listItems.get(position).getSortLetters().charAt(0);
	    }
		
		/**
		 * This is a linear scan over the rows currently shown, so in a filtered list it finds
		 * positions within that list.
		 */
		public int getPositionForSection(int section) {
		    for (int i = 0; i < getCount(); i++) {
		        String sortStr = listItems.get(i).getSortLetters();
		        char firstChar = sortStr.toUpperCase().charAt(0);
		        if (firstChar == section) {
		            return i;
		        }
		    }
		    return -1;
		}

		/**
		 * Takes the first character of the trimmed string in upper case; A to Z is returned as is,
		 * anything else as "#".
		 */
		private String getAlpha(String str) {
		        String  sortStr = str.trim().substring(0, 1).toUpperCase();
		        if (sortStr.matches("[A-Z]")) {
		            return sortStr;
		        } else {
		            return "#";
		        }
		}
	}
	
	public boolean isMobileNO(String mobiles) {  
        // Accepts exactly 11 digits that start with 13x, 18x, or 15 followed by any digit except
        // 4.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
    }

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// The method name is compared without regard to case; every reply is reported as handled
		// by returning true.
		if("AddCmpEmployee2".equalsIgnoreCase(method)){
			dealAddCmpEmployee2(jsonStr);
		}
		return true;
	}
 }
