/*
 * Shows a paged list of projects with pull-to-refresh, lets the user pick one, and deletes
 * projects either one at a time from a swipe menu or several at once in a check mode. Requests go
 * out through sendData with a method tag, and onRecvData routes each reply by that tag to
 * dealGetProjectList or dealBatchDeleteProject. The page counter, the projects list the adapter
 * shows, the hasNext flag from the last reply and the check flag are shared by the refresh
 * listeners, the click handlers and the reply handlers. onResume resets to page 1, so coming back
 * from another screen reloads the first page.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.common.util.Logs;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.adapter.SingleProjectListAdpter;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshViewForSwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ProjectListActivity extends BaseActivity implements
		PullToRefreshViewForSwipeListView.OnHeaderRefreshListener,
		PullToRefreshViewForSwipeListView.OnFooterRefreshListener {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_middle)
	private ImageView iv_middle;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.pull_refresh_view)
	private PullToRefreshViewForSwipeListView mPullToRefreshView;
	@ViewInject(R.id.lv_single_projects)
	private SwipeMenuListView lv_single_projects;
	@ViewInject(R.id.ll_del_cancle)
	private LinearLayout ll_del_cancle;
	@ViewInject(R.id.tv_del)
	private TextView tv_del;
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
	/**
	 * Page number sent with GetProjectList: it is reset to 1 on resume, on header refresh and
	 * after a delete, and raised by one on footer refresh only when hasNext is "1".
	 */
	private int page = 1;
	private SingleProjectListAdpter adapter;
	/**
	 * Rows the item and swipe-menu handlers index by list position.
	 */
	private ArrayList<SingleProject> projects = new ArrayList<SingleProject>();
	@ViewInject(R.id.lin_no_result)
	private LinearLayout lin_no_result;
	/**
	 * Holds the ids ticked in delete mode. The tap handler removes an id that is already present,
	 * so each id appears at most once. The list is cleared on resume, on cancel and after a
	 * successful delete.
	 */
	private ArrayList<String> selectedId = new ArrayList<String>();
	private String type = "";
	/**
	 * Raw "hasNext" string from the last project-list reply; footer refresh loads another page
	 * only when it equals "1".
	 */
	private String hasNext;
	/**
	 * True while delete mode is on; the adapter is told through setCheck each time it changes.
	 */
	private boolean check = false;
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_project_list);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		application = MyApplication.getInstance();
		// getStringExtra returns null when the "type" extra is absent, replacing the empty
		// default.
		type = getIntent().getStringExtra("type");
		((TextView) rl_title.findViewById(R.id.tv_title)).setText("项目列表");
		iv_middle.setImageDrawable(getResources().getDrawable(
				R.drawable.delete_3));
		ImageView iv_right = (ImageView) rl_title.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.add));
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProjectListActivity.this,
						NewProjectActivity.class);
				startActivity(i);
			}
		});
		// The adapter starts with the same list object as projects, so positions in the two match
		// from the start.
		adapter = new SingleProjectListAdpter(this, projects);
		lv_single_projects.setAdapter(adapter);
		initListView();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		lv_single_projects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SingleProject bean = projects.get(position);
				String projectId = bean.getProjectid();
				// In delete mode a tap toggles the id in selectedId and the row's checked flag
				// together; otherwise the project is posted under the "SINGLE_PROJECT_SWITCH_PRO"
				// tag and the screen closes.
				if (check) {
					if (selectedId.contains(projectId)) {
						selectedId.remove(projectId);
						bean.setChecked(false);
					}else {
						selectedId.add(projectId);
						bean.setChecked(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					mEventBus.post(bean, "SINGLE_PROJECT_SWITCH_PRO");
					finish();
				}
			}
		});
		registerForContextMenu(lv_single_projects);
		lv_single_projects.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// swipes as usual.
				return false;
			}
		});
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(Utils.dp2px(70, ProjectListActivity.this));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_single_projects.setMenuCreator(creator);
		// step 2. listener item click event
		lv_single_projects
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						SingleProject bean = projects.get(position);
						final String projectId = bean.getProjectid();
						String candelete = bean.getCandelete();
						// candelete "0" asks for confirmation and deletes that single id through
						// BatchDeleteProject; "1" only shows a notice; any other value does
						// nothing.
						if ("0".equalsIgnoreCase(candelete)) {
							showDlgAction.showInfoDialogConfirm("提示",
									"是否删除此项目？", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											BatchDeleteProject(projectId);
											showDlgAction.dismiss();
										}
									});
						} else if ("1".equalsIgnoreCase(candelete)) {
							showDlgAction.showAlertDialogIKown("提示",
									"-------此项目不能删除~------");
						}
					}
				});
		// set SwipeListener
		lv_single_projects
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// swipe start
					}

					@Override
					public void onSwipeEnd(int position) {
						// swipe end
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		selectedId.clear();
		page = 1;
		GetProjectList();
	}

	@OnClick(R.id.tv_del)
	private void delProjet(View v) {
		// Joins the selected ids with commas, e.g. ["12","30"] becomes "12,30,".
		StringBuilder sb_proids = new StringBuilder();
		for (String proid : selectedId) {
			sb_proids.append(proid);
			sb_proids.append(",");
		}
		String projectids = sb_proids.toString();
		// Drops the trailing comma so "12,30," becomes "12,30"; the empty check avoids
		// substring(0, -1) when nothing is selected, and the empty string is then sent as is.
		if(!TextUtils.isEmpty(projectids))projectids = projectids.substring(0, projectids.length() - 1);
		BatchDeleteProject(projectids);
	}

	/**
	 * Sends one request for one or more comma-separated ids; the reply comes back through
	 * onRecvData under the "BatchDeleteProject" tag.
	 */
	private void BatchDeleteProject(String projectids) {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "BatchDeleteProject");
		dataParams.put("ids", projectids);
		dataParams.put("userid", application.getUserid());
		sendData(dataParams, "BatchDeleteProject", "post");
	}

	@OnClick(R.id.tv_cancle)
	private void onCancleClick(View v) {
		if (check) {
			check = false;
		} else {
			check = true;
		}
		// Cancel flips delete mode and then hides the bar, clears selectedId and unchecks every
		// row, whatever the mode was.
		adapter.setCheck(check);
		adapter.notifyDataSetChanged();
		selectedId.clear();
		for (SingleProject p : projects) {
			p.setChecked(false);
		}
		ll_del_cancle.setVisibility(View.GONE);

	}

	@OnClick(R.id.iv_middle)
	private void onMiddleIMClick(View v) {
		if (check) {
			check = false;
		} else {
			check = true;
		}
		// Toggles delete mode and shows or hides the delete/cancel bar based on the bar's current
		// visibility.
		adapter.setCheck(check);
		adapter.notifyDataSetChanged();
		if (ll_del_cancle.getVisibility() == View.VISIBLE) {
			ll_del_cancle.setVisibility(View.GONE);
		} else {
			ll_del_cancle.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 退出当前页面
	 * 
	 * @param view
	 */
	@OnClick(R.id.iv_left)
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Fetches one page of the company's projects with empty name and status filters;
	 * dealGetProjectList handles the reply.
	 */
	private void GetProjectList() {
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "GetProjectList");
		dataParams.put("name", "");
		dataParams.put("projectstatus", "");
		dataParams.put("companycode", application.getCompanycode());
		dataParams.put("page", String.valueOf(page));
		sendData(dataParams, "GetProjectList", "get");
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewForSwipeListView view) {
		// The one-second delay keeps the footer spinner on screen; the spinner is closed before
		// hasNext is checked, so with no next page the refresh simply ends.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if ("1".equals(hasNext)) {
					page = page + 1;
					GetProjectList();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewForSwipeListView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the rows before asking for page 1, so the list stays empty until the
				// reply arrives.
				adapter.clear();
				mPullToRefreshView.onHeaderRefreshComplete();
				page = 1;
				GetProjectList();
			}
		}, 1000);
	}

	private void dealGetProjectList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = Utils.getValue(jsonObject, "status");
			// getString throws when "hasNext" is missing, which sends the reply to the catch below
			// and shows the busy toast.
			hasNext = jsonObject.getString("hasNext");
			if (!TextUtils.isEmpty(status) && "0".equals(status)) {
				JSONArray projectsJson = Utils.getArrayValue(jsonObject,
						"result");
				// A non-empty first page replaces projects with a new list (a later page is added
				// to it) and passes that same list to the adapter, so the click handlers index the
				// rows actually shown. An empty first page empties the list and shows
				// lin_no_result; an empty later page keeps the rows loaded.
				if (projectsJson.length() > 0) {
					ArrayList<SingleProject> rows = Utils.getObjesByGson(projectsJson.toString(),
							new SingleProject());
					// Example: with 20 rows loaded and page 2 returning 20 more, the old 20 go in
					// front, giving 40 rows in load order.
					if (page > 1) rows.addAll(0, projects);
					projects = rows;
					lin_no_result.setVisibility(View.GONE);
					adapter.setListData(projects);
					adapter.notifyDataSetChanged();
				} else if (page == 1) {
					adapter.clear();
					adapter.notifyDataSetChanged();
					lin_no_result.setVisibility(View.VISIBLE);
				}
			} else {
				Log.d("", "获取数据失败！status = " + status);
				Utils.showToast(this, "没有网络连接");
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	private void dealBatchDeleteProject(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = Utils.getValue(jsonObject, "status");
			if (status.equals("0")) {
				Tools.showToast("删除成功", this);
				// On success the screen leaves delete mode, hides the bar, empties the selection
				// and reloads page 1, so the deleted rows disappear.
				check = false;
				adapter.setCheck(check);
				adapter.notifyDataSetChanged();
				ll_del_cancle.setVisibility(View.GONE);
				selectedId.clear();
				page = 1;
				GetProjectList();
			} else {
				// On failure the server's "result" text is shown as the message.
				Tools.showToast(jsonObject.getString("result"), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		// Routes each reply by the tag given to sendData, ignoring case; any other tag is ignored,
		// and true is returned for every reply.
		if ("GetProjectList".equalsIgnoreCase(method)) {
			dealGetProjectList(jsonStr);
		} else if ("BatchDeleteProject".equalsIgnoreCase(method)) {
			dealBatchDeleteProject(jsonStr);
		}
		return true;
	}
}
