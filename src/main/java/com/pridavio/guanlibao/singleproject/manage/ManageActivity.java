/*
 * Runs the admin settings screen. It shows a two-row list that opens the company info and
 * attendance screens, plus rows for handing admin rights to a staff member, changing the phone
 * number and switching the version type. Each server request goes through sendData with an
 * operation name, and onRecvData routes the reply by that same name to one deal* handler. Handing
 * over rights takes two steps: the contact picker returns an employee through onActivityResult,
 * and a confirmation dialog then calls powerTransfer. On every resume the open-module list is
 * fetched again and parsed into mList.
 */
package com.pridavio.guanlibao.singleproject.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.LoginAvtivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SystemManagerBean;
import com.pridavio.guanlibao.singleproject.manage.attendance.AttendanceManageActivity;
import com.pridavio.guanlibao.singleproject.manage.info.ManageInfoSetActivity;
import com.pridavio.guanlibao.singleproject.set.ChangeMobileActivity;
import com.pridavio.guanlibao.singleproject.set.ProjectBaseInfoActivity;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageActivity extends BaseActivity {

	private Context	context			= this;

	MyApplication	application;
	RelativeLayout		rl_init_data;
	RelativeLayout		rl_into_data;
	RelativeLayout		rl_into_phone;
	private LinearLayout rel_fanhui;
	RelativeLayout		rl_update_version;
	/**
	 * Request code passed to startActivityForResult for the contact picker; onActivityResult
	 * matches on it to begin the rights transfer.
	 */
	public static final int	POWER_TRANFOR	= 0x02;
	ManageListAdapter	adapter;
	ListView			listview;
	/**
	 * image and name are parallel arrays, so index i gives both the icon and the label of list row
	 * i. The adapter's count is image.length, so both arrays must keep the same length (here 2).
	 */
	int[]				image			= {R.drawable.icon_info_set, R.drawable.icon_attend};
	String[]			name			= {"企业信息", "考勤管理"};
	/**
	 * Filled by jsonDecode with one bean per module in a successful GetOpenModule reply.
	 */
	private ArrayList<SystemManagerBean> mList = new ArrayList<SystemManagerBean>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_main);
		application = (MyApplication) getApplication();

		rl_init_data = (RelativeLayout) this.findViewById(R.id.rl_init_data);
		// This row is hidden and gets no click handler.
		rl_init_data.setVisibility(View.GONE);

		rl_into_data = (RelativeLayout) this.findViewById(R.id.rl_into_data);
		rl_into_data.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				Utils.UMengHotDot(context,"setting_adminsetting_admintranfer");//点击集合click事件
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), StaffContactsActivity.class);
				Bundle b = new Bundle();
				// The picker is sent from=into; the Intent it returns must carry employeename and
				// employeeid extras, which onActivityResult reads.
				b.putString("from", "into");
				intent.putExtras(b);

				startActivityForResult(intent, POWER_TRANFOR);
			}
		});

		rl_into_phone = (RelativeLayout) this.findViewById(R.id.rl_into_phone);
		rl_into_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.UMengHotDot(context,"setting_adminsetting_adminphonechange");
				Intent intent = new Intent(context, ChangeMobileActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_infrombottom, R.anim.anim_old);
			}
		});
		rl_update_version = (RelativeLayout) this.findViewById(R.id.rl_update_version);
		rl_update_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// MyOnClickListCall receives the dialog's clicks, and only a view with id r1 leads
				// to a request.
				showDlgAction.showLoginDialog(new MyOnClickListCall());
			}
		});
		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		adapter = new ManageListAdapter(context, image, name);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions follow the order of image and name: 0 opens company info and 1 opens
				// attendance management.
				switch (position) {
				case 0:
					Utils.UMengHotDot(context,"setting_adminsetting_qiyexinxi");//企业信息(设置)用户点击事件
					Intent intent = new Intent(context, ManageInfoSetActivity.class);
					startActivity(intent);
					break;
				case 1:
					Utils.UMengHotDot(context,"setting_adminsetting_kaoqinmanage");//考勤管理(设置)用户点击事件
					Intent intent1 = new Intent(context, AttendanceManageActivity.class);
					startActivity(intent1);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override protected void onResume() {
		super.onResume();
		// Because the fetch sits in onResume, it repeats each time the screen comes back into
		// view, such as after returning from a child screen.
		GetOpenModule();
	}

	private void GetOpenModule() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetOpenModule");
		params.put("companycode", application.getCompanycode());
		// The reply comes back through onRecvData with method "GetOpenModule" and goes to
		// dealGetOpenModule.
		sendData(params, "GetOpenModule", "get");
	}


	/**
	 * 使用系统JSON解析
	 */
	private void jsonDecode(String jsonContent) {
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			// Status "0" means success. Each element of result must then hold moduleid,
			// modulecode, modulename and isopen, or getString throws and the catch ends the loop,
			// keeping any beans already added.
			if (jsonObject.getString("status").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					SystemManagerBean systemManagerBean = new SystemManagerBean(jsonObject2.getString("moduleid"),
							jsonObject2.getString("modulecode"), jsonObject2.getString("modulename"));

					systemManagerBean.setIsOpen(jsonObject2.getString("isopen"));
					mList.add(systemManagerBean);
					
				}
				
			}else{
				// On a non-zero status, result is a message string and is shown as a toast
				// instead.
				String result = jsonObject.getString("result");
				Tools.showToast(result, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends transferPower with the chosen employee's id; dealTransferPower handles the reply.
	 */
	private void powerTransfer(String toId) {// 权限转移
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "transferPower");
		params.put("companycode", application.getCompanycode());
		params.put("employeeid", toId);

		sendData(params, "transferPower", "post");

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Nothing here runs when the picker returns no Intent.
		if (data != null) {

			if (requestCode == POWER_TRANFOR) {
				String rl_into_name = data.getExtras().getString("employeename");
				String rl_into_persionid = data.getExtras().getString("employeeid");

				// The dialog shows the employee's name, while the id is held by
				// MyOnClickListpeople so that confirming calls powerTransfer with it. The id may
				// be null if the extra is missing.
				showDlgAction.showInfoDialog(new MyOnClickListpeople(rl_into_persionid), rl_into_name);

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A null reply is treated as a network error, and any parse exception is logged and shown as a
	 * busy message. The status is checked here and again inside jsonDecode.
	 */
	private void dealGetOpenModule(String data) {
		try {
			if (data != null) {
				JSONObject jsonObject = new JSONObject(data);
				String resStatus = jsonObject.getString("status");
				if ("0".equals(resStatus)) {

					// The object is turned back into text because jsonDecode takes a string and
					// parses it itself.
					String jsonString = jsonObject.toString();
					jsonDecode(jsonString);
				} else {
					String res = jsonObject.getString("result");
					Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络出错了，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	private void dealTransferPower(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String resStatus = jsonObject.getString("status");
			// On success the app-level manager flag is cleared, ProjectBaseInfoActivity is opened
			// and this screen finishes. The result message is shown as a toast whether or not the
			// status was "0".
			if ("0".equals(resStatus)) {
				application.setIsManager(false);
				Intent i = new Intent(this, ProjectBaseInfoActivity.class);
				startActivity(i);
				finish();

			}
			String res = jsonObject.getString("result");
			Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every reply shows its result message; only the success case also leaves for the login
	 * screen.
	 */
	private void dealUpdateVersionType(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String resStatus = jsonObject.getString("status");
			// strr1 becomes "1" only when row r1 is clicked in MyOnClickListCall, the same click
			// that sends this request; when the update succeeds the user is sent back to login.
			if ("0".equals(resStatus) && "1".equals(strr1)) {

				Tools.showToast(jsonObject.getString("result"), context);
				Intent intent = new Intent(this, LoginAvtivity.class);
				startActivity(intent);
				showDlgAction.dismiss();
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override public boolean onRecvData(String jsonStr, String method) {
		// Method names are compared without regard to case, and unknown names fall through; true
		// is returned in every case.
		if ("GetOpenModule".equalsIgnoreCase(method)) {
			dealGetOpenModule(jsonStr);
		} else if ("transferPower".equalsIgnoreCase(method)) {
			dealTransferPower(jsonStr);
		} else if ("UpdateVersionType".equalsIgnoreCase(method)) {
			dealUpdateVersionType(jsonStr);
		}
		return true;
	}

	/**
	 * Builds its rows from the parallel icon and label arrays. getItem and getItemId both return
	 * the position itself rather than a bean.
	 */
	public class ManageListAdapter extends BaseAdapter {

		private LayoutInflater	listContainer;
		private Context		context;		

		int[]				image;
		String[]			name;

		public ManageListAdapter(Context context, int[] image, String[] name) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.image = image;
			this.name = name;
		}

		public int getCount() {
			return image.length;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {

			ListItemView listItemView;
			// A new row inflates its layout and caches its two views in the tag; a recycled row
			// takes them back from the tag, so only the icon and text are reset for each position.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = View.inflate(context, R.layout.manage_main_item, null);

				listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// The icon bitmap is decoded from its resource id on every getView call, for new and
			// recycled rows alike.
			Bitmap bitmap = Tools.readBitMap(context, image[position]);
			listItemView.iv_logo.setImageBitmap(bitmap);
			listItemView.tv_name.setText(name[position]);
			return convertView;
		}

		class ListItemView {
			public TextView	tv_name;
			public TextView	tv_apply_time;
			ImageView			iv_logo;
		}
	}

	class MyOnClickListpeople implements View.OnClickListener {

		/**
		 * The constructor always overwrites this default.
		 */
		private String	id	= "";

		public MyOnClickListpeople(String id) {
			this.id = id;
		}

		@Override public void onClick(View v) {
			powerTransfer(id);
		}
	}
	/**
	 * strr1 starts at "0" and is set to "1" on an r1 click, and nothing here sets it back, so it
	 * stays "1" for the life of the activity.
	 */
	private String strr1 = "0", strr2 = "0";
	class MyOnClickListCall implements android.view.View.OnClickListener {

		@Override public void onClick(View v) {
			HashMap<String, String> params = null;
			switch (v.getId()) {
			case R.id.r1:
				strr1 = "1";
				// img1 is looked up inside the clicked r1 view, not across the whole screen.
				ImageView img1 = (ImageView) v.findViewById(R.id.img1);
				img1.setImageResource(R.drawable.icon_colleague_select);
				 params = new HashMap<String, String>();
						params.put("op", "UpdateVersionType");
						params.put("companycode", application.getCompanycode());
						// The version type sent is always "1".
						params.put("versiontype", "1");
				sendData(params, "UpdateVersionType", "post");
				break;
			default:
				break;
			}

		}
	}
}
