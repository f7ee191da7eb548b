/*
 * Shows a pull-to-refresh, paged list of purchase records for the current project, with a
 * supplier-name search and a multi-select batch delete. Getcontracts and BatchDeleteAlterationNo
 * send requests through sendData, and onRecvData routes each reply by method name to
 * dealGetPurchaseList or dealBatchDeleteAlterationNo. The fields page, key and hasNext drive
 * paging, while ischeck, strflag and listid, together with the bar li, hold the selection mode.
 * onResume resets all of this and loads page 1, so the first load and every return from another
 * screen rebuild the list.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.CgrecordAdpter;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.view.ClearEditText;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采购记录
 */
public class CgrecordActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Sole list view: rows come from listData via adpter, and it is hidden whenever page 1 comes
	 * back empty.
	 */
	@ViewInject(R.id.cgList)
	private ListView cgList;
	@ViewInject(R.id.li)
	private LinearLayout li;
	/**
	 * Backing rows for the list; it is passed to the adapter at construction, and each successful
	 * page reply is appended to it before notifyDataSetChanged.
	 */
	private List<PjMaterialAlterationEntity> listData = new ArrayList<PjMaterialAlterationEntity>();
	private CgrecordAdpter adpter;
	/**
	 * Search text sent as the key parameter; set from the search box on send or Enter, and reset
	 * to empty by a pull-down refresh, which therefore drops the filter.
	 */
	String key = "";
	@ViewInject(R.id.add_cg)
	private ImageView add_cg;
	@ViewInject(R.id.cg_search)
	private LinearLayout cg_search;
	ClearEditText search;
	// 删除
	@ViewInject(R.id.leave_del)
	private ImageView leave_del;
	// 返回上一页
	@ViewInject(R.id.cg_lift)
	private ImageView cg_lift;
	private String status;
	/**
	 * Paging flag from the last list reply; only the value "1" lets a pull-up load the next page.
	 */
	private String hasNext;
	/**
	 * Page to request next; every reload path resets it to 1, and only a pull-up with hasNext "1"
	 * increments it.
	 */
	private int page = 1;
	// 是否可以点击删除
	boolean ischeck = true;
	boolean check = false;
	// 是否可以点击批量删除
	String strflag = "0";
	// 下拉刷新支持类
	@ViewInject(R.id.pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.lin_no_result)
	private LinearLayout lin_no_result;
	// 批量删除支持的id
	String ids = "";
	// 选中的采购记录编号
	List<String> listid = new ArrayList<String>();
	// 删除确定和取消
	@ViewInject(R.id.tv_addok)
	private TextView tv_addok;
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cgrecord);
		ViewUtils.inject(this);
		setEvent();
		search = (ClearEditText) cg_search.findViewById(R.id.search);
		ImageView searchBtn = (ImageView) cg_search
				.findViewById(R.id.iv_search_btn);
		search.setHint("请输入供应商名");
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Reacts to the keyboard's send action or to the key-down of Enter; the key-up of
				// Enter and other actions return false and are left unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					key = search.getText().toString();
					page = 1;
					adpter.clear();
					Getcontracts();
					return true;
				}
				return false;
			}
		});
	}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 1000 ms, ends the footer animation, then requests the next page only when the last
		// reply set hasNext to "1"; otherwise the pull ends with no request.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if ("1".equals(hasNext)) {
					page++;
					Getcontracts();
				}
			}

		}, 1000);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				adpter.clear();
				mPullToRefreshView.onHeaderRefreshComplete();
				page = 1;
				key = "";
				Getcontracts();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves selection mode and empties both the rows and the selected ids before reloading
		// page 1, so no rows or ticks from before the pause remain.
		listData.clear();
		li.setVisibility(View.GONE);
		ischeck = true;
		strflag = "0";
		listid.clear();
		adpter.setBoolean(ischeck);
		adpter.setCheck(false);
		adpter.notifyDataSetChanged();
		page = 1;
		Getcontracts();
	}

	// 点击删除
	@OnClick(R.id.leave_del)
	public void delOnclick(View v) {
		// Enters selection mode only when not already in it, so repeated taps do nothing; the
		// confirm label shows the current count, e.g. 删除(0) right after entering.
		if (ischeck) {
			ischeck = false;
			strflag = "1";
			tv_addok.setText("删除(" + listid.size() + ")");
			adpter.setBoolean(ischeck);
			li.setVisibility(View.VISIBLE);
			adpter.notifyDataSetChanged();
		}
	}

	// 批量删除采购记录
	@OnClick(R.id.tv_addok)
	public void addOK(View v) {
		if (listid.size() > 0) {
			String strid = "";
			// Joins the selected ids with commas and trims the trailing one, e.g. ids A and B give
			// "A,B," then "A,B", which BatchDeleteAlterationNo sends once the dialog is confirmed.
			for (int i = 0; i < listid.size(); i++) {
				strid = strid + listid.get(i) + ",";
			}
			if (strid.length() > 0) {
				strid = strid.substring(0, strid.length() - 1);
				ids = strid;
				showDlgAction.showDealHTDialog(
						new MyOnClickListpeoples(), "是否删除采购记录");
			}

		} else {
			Tools.showToast("没有选择采购记录", CgrecordActivity.this);
		}

	}

	// 点击取消
	@OnClick(R.id.tv_cancle)
	public void canCle(View v) {
		li.setVisibility(View.GONE);
		ischeck = true;
		strflag = "0";
		listid.clear();
		adpter.setBoolean(ischeck);
		adpter.setCheck(false);
		adpter.notifyDataSetChanged();
	}

	private void setEvent() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adpter = new CgrecordAdpter(listData, CgrecordActivity.this, listid,
				ischeck, check);
		cgList.setAdapter(adpter);
		cgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				PjMaterialAlterationEntity pj = (PjMaterialAlterationEntity) adapterView
						.getItemAtPosition(i);
				String alteration_id = pj.getAlterationno();

				// Outside selection mode a tap opens the record's detail screen with its number;
				// in selection mode it toggles that number in listid and updates the count on the
				// confirm button.
				if (!"1".equals(strflag)) {
					Intent intt = new Intent(CgrecordActivity.this,
							PurchasedetailsActivity.class);
					intt.putExtra("alteration_id", alteration_id);
					CgrecordActivity.this.startActivity(intt);
				} else if ("1".equals(strflag)) {
					if (listid.contains(pj.getAlterationno())) {
						listid.remove(pj.getAlterationno());
					} else {
						listid.add(pj.getAlterationno());
					}
					String s = "删除(" + listid.size() + ")";
					tv_addok.setText(s);
					adpter.notifyDataSetChanged();
				}
			}
		});
		cg_lift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	/**
	 * 獲取采购记录列表
	 */
	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetPurchaseList");
		params.put("type", "0");
		params.put("key", key);
		// A new random value per call makes each request's query differ even for the same page and
		// key.
		params.put("random", String.valueOf(Math.random()));
		params.put("page", String.valueOf(page));
		params.put("projectid", SharedDataUtil
				.getSingleProjectId());
		sendData(params, "GetPurchaseList", "get");
	}

	/**
	 * 删除采购记录
	 */
	public void BatchDeleteAlterationNo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "BatchDeleteAlterationNo");
		params.put("alterationnos", ids);
		params.put("userid", application.getUserid());
		sendData(params, "BatchDeleteAlterationNo", "get");
	}

	private void dealBatchDeleteAlterationNo(String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// A status of "0" means success; any other value shows the server's result text, and a
			// parse failure shows a generic busy message.
			status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(
						jsonObject.getString("result"),
						getApplicationContext());
			} else {
				// On success it resets the selection state the same way canCle does, then clears
				// the adapter and reloads page 1 to show what remains.
				Tools.showToast("删除采购记录成功", CgrecordActivity.this);
				li.setVisibility(View.GONE);
				ischeck = true;
				strflag = "0";
				listid.clear();
				adpter.setBoolean(ischeck);
				adpter.setCheck(false);
				adpter.notifyDataSetChanged();
				adpter.clear();
				page = 1;
				Getcontracts();
			}

		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试",	getApplicationContext());
		}
	}

	private void dealGetPurchaseList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			// hasNext is read before status is checked, so a reply lacking it goes to the catch
			// block even when it carries an error status.
			hasNext = jsonObject.getString("hasNext");
			JSONArray resultsJson = Utils.getArrayValue(jsonObject, "result");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Non-empty results are appended, so page 2 extends page 1; an empty page beyond
				// the first leaves the list unchanged, while an empty first page shows the
				// no-result view instead.
				if (resultsJson.length() > 0) {
					lin_no_result.setVisibility(View.GONE);
					cgList.setVisibility(View.VISIBLE);
					listData.addAll(Utils.getObjesByGson(
							resultsJson.toString(),
							new PjMaterialAlterationEntity()));
					adpter.notifyDataSetChanged();
				} else if (page == 1) {
					lin_no_result.setVisibility(View.VISIBLE);
					cgList.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",	Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加采购记录
	 * 
	 * @param v
	 */
	@OnClick(R.id.add_cg)
	public void onAddClick(View v) {
		Intent i = new Intent();
		i.setClass(this, NewpurchaseActivity.class);
		startActivity(i);

	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if("GetPurchaseList".equalsIgnoreCase(method)){
			dealGetPurchaseList(jsonStr);
		}
		if ("BatchDeleteAlterationNo".equals(method)) {
			dealBatchDeleteAlterationNo(jsonStr);
		}
		return true;
	}

	// 删除确定
	class MyOnClickListpeoples implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the delete for the joined ids and closes the confirm dialog; the list is
			// refreshed only when the reply arrives.
			BatchDeleteAlterationNo();
			showDlgAction.dismiss();
		}
	}
}
