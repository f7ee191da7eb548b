/*
 * Edits a subcontract's title, subcontractor, work period and work lines, then posts them all with
 * EditContract. onCreate copies the passed values into fields and into hetongDetaillist, which the
 * inner adapter shows directly. Taps open child screens for a result: EditFenxiang adds or changes
 * a line, FenBaoContractorMagager picks a subcontractor and WheelViewActivity picks each date.
 * onActivityResult writes what they return back into the fields and the list. Every change to the
 * list goes through refreshLines, which redraws the rows and recomputes the total. sendparams
 * checks the inputs in order, and editContract turns the lines into exact decimals before sending.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.HeTongDetailBean;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑分包合同：标题、分包商、工期和分项明细（未结算的工程量行）。extras 来自 FenBaoHTDetailActivity：
 * title、contractid、subcontractorid、subcontractor、list（HeTongDetailBean）、startime、endtime。
 * 以 EditContract 提交，成功后以结果码 2014 返回，带回 contractid。
 */
public class EditFenBaoDetailActivity extends BaseActivity {
	/**
	 * The add reply is matched in onActivityResult by its result code 2, not by this request code.
	 */
	private static final int REQUEST_ADD_LINE = 10023;// EditFenxiang 新增一行，结果码 2
	/**
	 * It has the same value as the add result code without clashing, because onActivityResult
	 * tests the request code only for the dates and the result code for the lines.
	 */
	private static final int REQUEST_EDIT_LINE = 2;// EditFenxiang 修改一行，结果码 3
	/**
	 * The subcontractor reply is matched on result code 1028, the same number as this request
	 * code.
	 */
	private static final int REQUEST_CONTRACTOR = 1028;
	private static final int REQUEST_START = 10002;
	private static final int REQUEST_END = 10003;

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	@ViewInject(R.id.tv_name)
	private EditText tv_name;

	@ViewInject(flag = true, value = R.id.title)
	private TextView title;

	@ViewInject(flag = true, value = R.id.contractor)
	private TextView contractors;

	@ViewInject(R.id.rel_contractor)
	private RelativeLayout rel_contractor;

	@ViewInject(R.id.tv_contract)
	private TextView tv_contract;

	@ViewInject(R.id.tv_starttime_ht)
	private TextView tv_starttime_ht;

	@ViewInject(R.id.tv_endtime_ht)
	private TextView tv_endtime_ht;

	@ViewInject(R.id.lin_fenxiang)
	private LinearLayout lin_fenxiang;

	@ViewInject(R.id.new_listview)
	private ListView new_listview;

	@ViewInject(R.id.vi)
	private View vi;

	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;

	@ViewInject(R.id.add_Ok)
	private Button add_Ok;

	private Context context = this;
	String contractid = "";
	/**
	 * subcontractorid and contractor are replaced together, and only when a subcontractor is
	 * picked.
	 */
	String subcontractorid = "";
	String contractor = "";
	/**
	 * Dates as the picker returns them; sendparams compares them through Tools.getStringtoTime and
	 * editContract sends them unchanged.
	 */
	String starttime = "";
	String endtime = "";
	/**
	 * Read once, when this activity object is created, from the shared single-project setting.
	 */
	String projectid = SharedDataUtil.getSingleProjectId();

	/**
	 * The work lines of the contract. A line read from the contract keeps its detailid; a line
	 * added here has none.
	 */
	List<HeTongDetailBean> hetongDetaillist = new ArrayList<HeTongDetailBean>();
	ContractdetailAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_fenbao_detail);
		ViewUtils.inject(this);
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Bundle b = getIntent().getExtras();
		contractid = b.getString("contractid");
		subcontractorid = b.getString("subcontractorid");
		contractor = b.getString("subcontractor");
		starttime = b.getString("startime");
		endtime = b.getString("endtime");
		tv_name.setText(b.getString("title"));
		tv_contract.setText(contractor);
		tv_starttime_ht.setText("起始" + starttime);
		tv_endtime_ht.setText("结束" + endtime);
		// If the list extra is missing, hetongDetaillist stays empty and submitting stops at the
		// check for detail lines.
		List<HeTongDetailBean> lines = (List<HeTongDetailBean>) b.getSerializable("list");
		if (lines != null) {
			hetongDetaillist.addAll(lines);
		}

		// The adapter holds this same list, so adds, edits and deletes on hetongDetaillist show
		// after notifyDataSetChanged without a new list being handed over.
		adapter = new ContractdetailAdapter(this, hetongDetaillist);
		new_listview.setAdapter(adapter);
		// Run once here so the divider and total reflect the lines passed in before any edit.
		refreshLines();

		new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this list view, so position indexes hetongDetaillist
				// directly.
				HeTongDetailBean h = hetongDetaillist.get(position);
				Intent intent = new Intent(EditFenBaoDetailActivity.this, EditFenxiang.class);
				intent.putExtra("name", h.getTv_name());
				intent.putExtra("fee", h.getFee());
				intent.putExtra("count", h.getCount());
				intent.putExtra("fee_count", h.getFee_count());
				// The position goes out as a string and comes back the same way, where
				// onActivityResult parses it to replace that line; detailid travels too so the
				// edited line keeps it.
				intent.putExtra("position", position + "");
				intent.putExtra("detailid", h.getDetailid());
				// Flag "1" marks an edit; the add path sends "0".
				intent.putExtra("flag", "1");
				startActivityForResult(intent, REQUEST_EDIT_LINE);
			}
		});
		lin_fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(EditFenBaoDetailActivity.this, EditFenxiang.class);
				in.putExtra("flag", "0");
				startActivityForResult(in, REQUEST_ADD_LINE);
			}
		});
		rel_contractor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(EditFenBaoDetailActivity.this, FenBaoContractorMagager.class);
				in.putExtra("flag", "2");
				startActivityForResult(in, REQUEST_CONTRACTOR);
			}
		});
		tv_starttime_ht.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditFenBaoDetailActivity.this, WheelViewActivity.class);
				i.putExtra("flag", "start");
				startActivityForResult(i, REQUEST_START);
			}
		});
		tv_endtime_ht.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditFenBaoDetailActivity.this, WheelViewActivity.class);
				i.putExtra("flag", "start");
				startActivityForResult(i, REQUEST_END);
			}
		});
		add_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendparams();
			}
		});
	}

	/**
	 * The same checks as when the contract was added, in the same order.
	 */
	void sendparams() {
		// Checks stop at the first failure, so each tap shows at most one toast.
		if (TextUtils.isEmpty(tv_name.getText().toString())) {
			Tools.showToast("请输入标题", context);
		} else if (hetongDetaillist.size() < 1) {
			Tools.showToast("请添加分项明细", context);
		} else if (TextUtils.isEmpty(contractor)) {
			Tools.showToast("请选择分包商", context);
		} else if (TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)) {
			Tools.showToast("请选择工期", context);
		} else if (Tools.getStringtoTime(starttime) > Tools.getStringtoTime(endtime)) {
			Tools.showToast("开工时间应小于完工日期", context);
		} else {
			editContract();
		}
	}

	/**
	 * contractdetails: [{"detailid":"12","name":"A","price":10,"workload":2}, ...]; detailid is ""
	 * for a line added here. Work lines of the contract left out of the list are deleted.
	 */
	void editContract() {
		JSONArray details = new JSONArray();
		try {
			for (HeTongDetailBean h : hetongDetaillist) {
				JSONObject o = new JSONObject();
				// A null detailid is sent as "", the same as a line added here.
				o.put("detailid", h.getDetailid() == null ? "" : h.getDetailid());
				o.put("name", h.getTv_name());
				// BigDecimal keeps the typed digits, so "10.50" goes out as 10.50 rather than a
				// rounded double. A value it cannot parse throws NumberFormatException, and no
				// request is sent.
				o.put("price", new BigDecimal(h.getFee()));
				o.put("workload", new BigDecimal(h.getCount()));
				details.put(o);
			}
		} catch (NumberFormatException e) {
			Tools.showToast("请输入正确的单价和数量", context);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "EditContract");
		params.put("id", contractid);
		params.put("projectid", projectid);
		params.put("companycode", application.getCompanycode());
		params.put("subcontractorid", subcontractorid);
		params.put("subcontractor", contractor);
		params.put("title", tv_name.getText().toString());
		params.put("startdate", starttime);
		params.put("enddate", endtime);
		params.put("contractdetails", details.toString());
		sendData(params, "EditContract", "post");
	}

	private void dealEditContract(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if ("0".equals(jsonObject.getString("status"))) {
				Tools.showToast("修改成功", context);
				// The detail screen reloads the contract whose id comes back here.
				String id = Utils.getValue(jsonObject, "contractid");
				Intent intent = new Intent();
				// If the reply carries no contractid, the id this screen was opened with is
				// returned instead.
				intent.putExtra("contractid", TextUtils.isEmpty(id) ? contractid : id);
				setResult(2014, intent);
				finish();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Shows the lines and their total, e.g. lines of 60 and 25.5 give "85.50". */
	private void refreshLines() {
		vi.setVisibility(hetongDetaillist.size() > 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		// The total is summed as doubles from each line's fee_count string, not recomputed from
		// price times quantity.
		double total_fee = 0.0;
		for (HeTongDetailBean h : hetongDetaillist) {
			try {
				total_fee += Double.valueOf(h.getFee_count());
			} catch (Exception e) {
				// a line without a total adds nothing
			}
		}
		// Formatting with Locale.US keeps the decimal point a dot, so BigDecimal can parse it
		// whatever the device locale; the text always shows two decimals.
		tv_fee.setText("" + new BigDecimal(String.format(Locale.US, "%.2f", total_fee)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The date branches test the request code and need data; without data the date is left
		// unchanged.
		if (requestCode == REQUEST_START && data != null) {
			starttime = data.getStringExtra("dateTime");
			tv_starttime_ht.setText("起始" + starttime);
		} else if (requestCode == REQUEST_END && data != null) {
			endtime = data.getStringExtra("dateTime");
			tv_endtime_ht.setText("结束" + endtime);
		} else if (resultCode == 2 && data != null) {
			// A new line gets an empty detailid, so editContract sends it as a line added here.
			hetongDetaillist.add(new HeTongDetailBean("", data.getStringExtra("tv_name"),
					data.getStringExtra("fee"), data.getStringExtra("count"),
					data.getStringExtra("fee_count")));
			refreshLines();
		} else if (resultCode == 3 && data != null) {
			// Integer.valueOf throws on a missing or non-numeric position; the value is the string
			// sent out with the edit request.
			int position = Integer.valueOf(data.getStringExtra("position"));
			// set replaces the line in place and keeps the list order; the returned detailid keeps
			// it tied to the stored line.
			hetongDetaillist.set(position, new HeTongDetailBean(data.getStringExtra("detailid"),
					data.getStringExtra("tv_name"), data.getStringExtra("fee"),
					data.getStringExtra("count"), data.getStringExtra("fee_count")));
			refreshLines();
		} else if (resultCode == 1028 && data != null) {
			subcontractorid = data.getStringExtra("id");
			contractor = data.getStringExtra("contractorname");
			tv_contract.setText(contractor);
		}
		// super runs after handling, for every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("EditContract".equalsIgnoreCase(method)) {
			dealEditContract(jsonStr);
		}
		return true;
	}

	/**
	 * 分项明细：名称、单价、数量、合计，可删除。
	 */
	class ContractdetailAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		List<HeTongDetailBean> listItems;

		public ContractdetailAdapter(Context cnt, List<HeTongDetailBean> listItems) {
			this.listContainer = LayoutInflater.from(cnt);
			this.listItems = listItems;
		}

		public int getCount() {
			// Counts the shared list, so removals are reflected at once.
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.message_hetongdetail_item, null);
				listItemView = new ListItemView();
				listItemView.name = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.count = (TextView) convertView.findViewById(R.id.count);
				listItemView.fee = (TextView) convertView.findViewById(R.id.fee);
				listItemView.fee_count = (TextView) convertView.findViewById(R.id.fee_count);
				listItemView.del = (ImageView) convertView.findViewById(R.id.del);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			HeTongDetailBean h = listItems.get(position);
			listItemView.name.setText(h.getTv_name());
			listItemView.fee.setText(h.getFee());
			listItemView.count.setText(h.getCount());
			listItemView.fee_count.setText(h.getFee_count());
			// A new listener is set each time the row is bound, so a recycled row deletes the line
			// at its current position, not the one it was first made for.
			listItemView.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing shifts later lines up by one; refreshLines then redraws so each row
					// binds its new position.
					hetongDetaillist.remove(position);
					refreshLines();
				}
			});
			return convertView;
		}

		/**
		 * Kept in the row's tag so findViewById runs only when a row view is first inflated.
		 */
		class ListItemView {
			TextView name;
			TextView count;
			TextView fee;
			TextView fee_count;
			ImageView del;
		}
	}
}
