/*
 * Lists the company's files of one type and opens a tapped file. onCreate asks the server for the
 * list, taking the type from the launching intent's flag extra. onRecvData passes the GetCmpFile
 * reply to dealGetCmpFile, which builds an FBean per entry and binds a new FileAdapter over them.
 * A row tap hands the matching FBean to OpenOrDownLoadApp. The list field stays null until a
 * successful reply, and rows exist only once an adapter has been built from it.
 */
package com.pridavio.guanlibao.singleproject.function.message.filebox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.FBean;
import com.pridavio.guanlibao.singleproject.function.message.OpenOrDownLoadApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileList extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	/**
	 * Replaced on each successful reply; the adapter and onItemClick both read it by position.
	 */
	private ArrayList<FBean> list;
	FileAdapter adapter;
	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		findViewById(R.id.returnbutton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FileList.this.finish();
					}
				});
		listview = (ListView) findViewById(R.id.file_listview);
		listview.setOnItemClickListener(this);
		application = (MyApplication) getApplication();
		GetCmpFile();
	}

	/**
	 * Requires the intent to carry a flag extra; its value goes out as filetype alongside the
	 * company code.
	 */
	void GetCmpFile() {
		HashMap params = new HashMap();
		params.put("op", "GetCmpFile");
		params.put("companycode", application.getCompanycode());
		params.put("filetype", getIntent().getExtras().getString("flag"));
		sendData(params, "GetCmpFile", "get");
	}

	private void dealGetCmpFile(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				list = new ArrayList<FBean>();
				// Each result element must carry fileid, employeeid, employeename, fileurl,
				// createtime, filename and filetype. getString throws on a missing key, so one
				// incomplete entry sends the whole reply into the catch before a new adapter is
				// set.
				JSONArray jsonArray = jsonObject.getJSONArray("result");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					FBean bean = new FBean(jsonObject2.getString("fileid"),
							jsonObject2.getString("employeeid"),
							jsonObject2.getString("employeename"),
							jsonObject2.getString("fileurl"),
							jsonObject2.getString("createtime"));
					bean.setFilename(jsonObject2.getString("filename"));
					bean.setFiletype(jsonObject2.getString("filetype"));
					list.add(bean);
				}
				// A fresh adapter is built for each reply rather than refreshing the previous one.
				adapter = new FileAdapter(getApplicationContext(), list,
						listview);
				listview.setAdapter(adapter);

			} else {
				// Any status other than "0" is logged, and the server's result text is toasted.
				Log.d("", "\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Parse failures are logged through Logs.p before the toast is shown.
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Binds each FBean to a file_item row showing its filename and creation time; rows are
	 * recycled through a holder kept in the view's tag.
	 */
	class FileAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private ArrayList<FBean> listItems;
		private ListView listview;

		public FileAdapter(Context cnt, ArrayList<FBean> listItems,
				ListView listview) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
			this.listview = listview;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListItemView listItemView;

			// A new row is inflated only when the list has none to recycle; its two TextViews are
			// looked up once and stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.file_item, null);
				listItemView = new ListItemView();
				listItemView.name = (TextView) convertView
						.findViewById(R.id.file_title);
				listItemView.repay = (TextView) convertView
						.findViewById(R.id.file_time);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			FBean bean = listItems.get(position);
			listItemView.name.setText(bean.getFilename());
			// The creation time is shown after a fixed label, exactly as the server sent it, with
			// no formatting.
			listItemView.repay.setText("创建时间：" + bean.getCreatetime());
			return convertView;
		}

		class ListItemView {
			public TextView name;
			public TextView repay;
		}
	}

	/**
	 * Returns true when at least one installed activity can handle the intent.
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List list = packageManager.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Only the GetCmpFile reply is handled; replies under other names are ignored.
		if ("GetCmpFile".equalsIgnoreCase(method)) {
			dealGetCmpFile(jsonStr);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match list indexes because the adapter was built over this same list.
		String fileurl = list.get(position).getFileurl();
		OpenOrDownLoadApp openOrDownLoadApp = new OpenOrDownLoadApp(this,
				list.get(position));
		openOrDownLoadApp.begin();
	}

}
