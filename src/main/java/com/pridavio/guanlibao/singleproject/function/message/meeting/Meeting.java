/*
 * Lists the meetings the server returns for this company and user, fetched a page at a time with
 * GetMeetingList and shown through MeetingAdapter over the shared list. Each request carries the
 * current page, and onRecvData routes the reply to dealGetMeetingList. That method clears the list
 * for page 1 and appends otherwise, then switches between the list and the empty placeholder. A
 * header pull reloads page 1, and a footer pull fetches the next page while the server reports
 * more. Returning from AddMetting also reloads page 1, and tapping a row shows its details in a
 * dialog.
 */
package com.pridavio.guanlibao.singleproject.function.message.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.AddMeetingDatilBean;
import com.pridavio.guanlibao.singleproject.bean.AddMeetingFileBean;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议列表：本人发起或参加的会议，新的在前。右上角进入新建会议，点一条看会议内容。
 */
public class Meeting extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private static final int ADD_MEETING = 1001;// 新建会议的请求码

	private ImageView add_meeting;// 新建会议按钮
	private ListView listview;
	LinearLayout lin_message;// 暂无数据布局
	PullToRefreshView mPullToRefreshView;
	MyApplication application;
	MeetingAdapter adapter;
	private ArrayList<AddMeetingDatilBean> list = new ArrayList<AddMeetingDatilBean>();

	/**
	 * page is reset to 1 on header refresh and after returning from AddMetting, and grows on
	 * footer refresh while hasNext is "1". A first-page reply replaces the list, a later page is
	 * appended to it.
	 */
	private int page = 1;
	/**
	 * Holds the server's "hasNext" from the latest reply; only "1" lets a footer pull ask for
	 * another page.
	 */
	private String hasNext = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting);
		application = (MyApplication) getApplication();

		LinearLayout returnbutton = (LinearLayout) findViewById(R.id.returnbutton);
		returnbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Meeting.this.finish();
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		lin_message = (LinearLayout) findViewById(R.id.lin_message);
		listview = (ListView) findViewById(R.id.meeting_listview);
		adapter = new MeetingAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's bean comes from the adapter, which reads the same list that
				// dealGetMeetingList fills.
				AddMeetingDatilBean bean = (AddMeetingDatilBean) parent.getItemAtPosition(position);
				StringBuilder sb = new StringBuilder();
				sb.append("会议时间：").append(bean.getMeetingdate()).append("\n");
				sb.append("发起人：").append(bean.getEmployeename()).append("\n");
				// Only isall "1" adds the attendee line; for any other value the dialog names no
				// attendees at all.
				if ("1".equals(bean.getIsall())) {
					sb.append("与会人：全体").append("\n");
				}
				sb.append("会议内容：").append(bean.getMemo());
				showDlgAction.showAlertDialogIKown(bean.getTitle(), sb.toString());
			}
		});

		add_meeting = (ImageView) findViewById(R.id.add_meeting);
		add_meeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Meeting.this, AddMetting.class);
				startActivityForResult(i, ADD_MEETING);
			}
		});

		// The first page is requested once the views are ready; until the reply arrives the list
		// is empty.
		GetMeetingList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddMetting closes without a result code, so the list is reloaded whenever it returns.
		if (requestCode == ADD_MEETING) {
			page = 1;
			GetMeetingList();
		}
	}

	/*
	 * 获取会议列表
	 */
	void GetMeetingList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetMeetingList");
		params.put("companycode", application.getCompanycode());
		params.put("userid", application.getUserid());
		params.put("page", page + "");
		// The name "GetMeetingList" given here is the one onRecvData matches to route the reply to
		// dealGetMeetingList.
		sendData(params, "GetMeetingList", "get");
	}

	private void dealGetMeetingList(String jsonStr) {
		Log.i("GetMeetingList", jsonStr);
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				hasNext = Utils.getValue(jsonObject, "hasNext");
				// Example: page 1 brings 10 meetings and hasNext "1", so the list holds 10. A
				// footer pull sets page 2 and its reply is appended, giving 20. A header pull sets
				// page 1 again, and that reply replaces all 20.
				if (page == 1) {
					list.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					// Each meeting's filebean array is turned into AddMeetingFileBean objects kept
					// with the bean, though neither the rows nor the detail dialog show them.
					List<AddMeetingFileBean> files = Utils.getObjesByGson(
							Utils.getArrayValue(o, "filebean").toString(), new AddMeetingFileBean());
					list.add(new AddMeetingDatilBean(Utils.getValue(o, "title"),
							Utils.getValue(o, "employeename"), Utils.getValue(o, "meetingdate"),
							Utils.getValue(o, "meetingid"), Utils.getValue(o, "employeeid"),
							Utils.getValue(o, "companycode"), Utils.getValue(o, "memo"),
							Utils.getValue(o, "isall"), files));
				}
				// An empty list shows the lin_message placeholder instead of the list.
				if (list.size() == 0) {
					lin_message.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					lin_message.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A non-zero status shows the server's result text and leaves page as it was.
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any JSON error lands here, including a missing status or result key, for which
			// getString and getJSONArray throw.
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 会议列表的适配器：主题、会议时间、发起人
	 */
	class MeetingAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		/**
		 * listItems is the activity's own list object, so filling that list and calling
		 * notifyDataSetChanged is enough to refresh the rows.
		 */
		private List<AddMeetingDatilBean> listItems;

		class ListItemView {
			public TextView title;
			public TextView time;
			public TextView person;
		}

		public MeetingAdapter(Context cnt, List<AddMeetingDatilBean> listItems) {
			this.listContainer = LayoutInflater.from(cnt);
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// Rows are recycled: a view is inflated and its three text views cached in a
			// ListItemView tag only when no old view is offered.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.notice_item, null);
				listItemView = new ListItemView();
				listItemView.title = (TextView) convertView.findViewById(R.id.meeting_title);
				listItemView.time = (TextView) convertView.findViewById(R.id.meeting_time);
				listItemView.person = (TextView) convertView.findViewById(R.id.meeting_person);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			AddMeetingDatilBean bean = listItems.get(position);
			listItemView.title.setText(bean.getTitle());
			listItemView.time.setText("会议时间：" + bean.getMeetingdate());
			listItemView.person.setText("发起人：" + bean.getEmployeename());
			return convertView;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay lets the pull animation show; the footer is then closed at once,
		// before any reply to the new request arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Without a further page the request is skipped and page stays unchanged, so
				// repeated pulls at the end do nothing.
				if ("1".equals(hasNext)) {
					page++;
					GetMeetingList();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page to 1 makes the reply replace the whole list instead of being
				// appended.
				page = 1;
				GetMeetingList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Replies under any other method name are ignored, and true is returned for each one.
		if ("GetMeetingList".equalsIgnoreCase(method)) {
			dealGetMeetingList(jsonStr);
		}
		return true;
	}
}
