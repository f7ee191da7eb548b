/*
 * Builds a new subcontract from a title, signing date, subcontractor, work period, memo and a list
 * of line items, then posts it as an AddContract request. The pickers and the line-item editor are
 * separate screens started for a result. onActivityResult copies their replies into fields and
 * into hetongDetaillist, and recomputes the total in tv_fee whenever the items change. The adapter
 * shows that same list object, so adding, editing and deleting only need a data-set refresh. After
 * a successful reply, dealAddContract closes the screen or resets the form according to flag,
 * which each submit button sets first.
 */
package com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.HeTongDetailBean;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFenBaoContractsActivity extends BaseActivity {

	/**
	 * Created when the first line item is added and recreated on each later add; the edit and
	 * reset paths rely on it already existing.
	 */
	ContractdetailAdapter adapter;

	@ViewInject(R.id.add_Ok)
	private Button add_Ok;

	@ViewInject(R.id.btn_go)
	private Button btn_go;

	@ViewInject(R.id.contractor)
	private TextView contractors;

	String detailid;

	@ViewInject(R.id.lin_fenxiang)
	private LinearLayout lin_fenxiang;

	@ViewInject(R.id.ll_rtn_contract)
	private LinearLayout ll_rtn_contract;

	@ViewInject(R.id.new_listview)
	private ListView new_listview;

	@ViewInject(R.id.rel_contractor)
	private RelativeLayout rel_contractor;

	@ViewInject(R.id.rel_date)
	private RelativeLayout rel_date;

	@ViewInject(R.id.rel_endtime)
	private RelativeLayout rel_endtime;

	@ViewInject(R.id.rel_starttime)
	private RelativeLayout rel_starttime;

	@ViewInject(R.id.ri)
	private TextView ri;

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.tv_contract)
	private TextView tv_contract;

	@ViewInject(R.id.tv_date)
	private TextView tv_date;

	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;

    @ViewInject(R.id.tv_endtime_ht)
    private TextView tv_endtime_ht;

	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;

	@ViewInject(R.id.memo)
	private EditText tv_memo;

	@ViewInject(R.id.tv_name)
	private EditText tv_name;

	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;

    @ViewInject(R.id.tv_starttime_ht)
    private TextView tv_starttime_ht;

	@ViewInject(R.id.vi)
	private View vi;


	private Context context = this;

	String name = "";
	String date = "";
	String contractor = "";
	String starttime = "";
	String endtime = "";
	String memo = "";
	String flag = "0";
	String iv_fees = "";
	String projectid = SharedDataUtil.getSingleProjectId();
	String subcontractorid = "";
	/**
	 * Keep the default start and end labels built in onCreate, so a continue-adding reset can
	 * restore them.
	 */
	String str_starttime_ht="";
	String str_endtime_ht="";

	/**
	 * Line items in display order; the adapter holds this same list, and the row positions sent to
	 * the editor index into it.
	 */
	List<HeTongDetailBean> hetongDetaillist = new ArrayList<HeTongDetailBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fen_bao_contracts);
		ViewUtils.inject(this);
		ll_rtn_contract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		lin_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(AddFenBaoContractsActivity.this,
						EditFenxiang.class);
				in.putExtra("flag", "0");
				// onActivityResult adds an item when the reply carries result code 2, so this
				// request code is not what it matches on.
				startActivityForResult(in, 10023);
			}
		});
		add_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = "0";
				sendparams();
			}
		});
		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = "1";
				sendparams();

			}
		});
		rel_contractor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(AddFenBaoContractsActivity.this,
						FenBaoContractorMagager.class);
				in.putExtra("flag", "2");
				// The reply is recognised by result code 1028, so the picker has to answer with
				// that code.
				startActivityForResult(in, 1028);

			}
		});

        // Sets the default period from today to the same calendar date one year later, both as
        // yyyy-MM-dd; each label gets a start or end prefix that the reset later strips off.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        starttime = formatter.format(curDate);
        str_starttime_ht = "起始" + starttime;
        tv_starttime_ht.setText(str_starttime_ht);
        Calendar curr = Calendar.getInstance();
        curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) + 1);
        Date date = curr.getTime();
        endtime = formatter.format(date);
        str_endtime_ht="结束"+endtime;
        tv_endtime_ht.setText(str_endtime_ht);
		rel_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AddFenBaoContractsActivity.this,
						WheelViewActivity.class);
				i.putExtra("flag", "start");
				// Request codes 10001, 10002 and 10003 tell onActivityResult whether the wheel
				// picker's dateTime fills the signing date, the start or the end.
				startActivityForResult(i, 10001);
			}
		});
        tv_starttime_ht.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(AddFenBaoContractsActivity.this,
                        WheelViewActivity.class);
                i.putExtra("flag", "start");
                startActivityForResult(i, 10002);
            }
        });

        tv_endtime_ht.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(AddFenBaoContractsActivity.this,
                        WheelViewActivity.class);
                i.putExtra("flag", "start");
                startActivityForResult(i, 10003);
            }
        });

		new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent(AddFenBaoContractsActivity.this,
						EditFenxiang.class);
				intent.putExtra("name",
						hetongDetaillist.get(position).getTv_name());
				intent.putExtra("fee", hetongDetaillist.get(position).getFee());
				intent.putExtra("count", hetongDetaillist.get(position)
						.getCount());
				intent.putExtra("fee_count", hetongDetaillist.get(position)
						.getFee_count());
				// The position travels as a string and comes back in the edit reply, so that the
				// same row is replaced.
				intent.putExtra("position", position + "");
				intent.putExtra("flag", "1");
				startActivityForResult(intent, 2);
			}
		});

		addStar(title);
		addStar(contractors);
		addStar(ri);
	}

	/**
	 * Appends a star and colours only that last character red, e.g. a label "Title" becomes
	 * "Title*" with just the "*" in red; each call adds another star.
	 */
	private void addStar(TextView view) {
		String str = view.getText().toString() + "*";
		SpannableString ss1 = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		ss1.setSpan(span, str.length() - 1, str.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		view.setText(ss1);
	}

	public void sendparams() {
		name = tv_name.getText().toString();
		memo = tv_memo.getText().toString();
		date = tv_date.getText().toString();
		iv_fees = tv_fee.getText().toString();
		// Checks run in order and only the first failure is shown: title, at least one line item,
		// a chosen subcontractor, both dates, then a start not after the end; signing date and
		// memo are optional.
		if (TextUtils.isEmpty(name)) {
			Tools.showToast("请输入标题", context);
		} else if (hetongDetaillist == null || hetongDetaillist.size() < 1) {
			Tools.showToast("请添加分项明细", context);
		} else if (TextUtils.isEmpty(contractor)) {
			Tools.showToast("请选择分包商", context);
		} else if (TextUtils.isEmpty(starttime)
				|| TextUtils.isEmpty(endtime)) {
			Tools.showToast("请选择工期", context);
		} else if (Tools.getStringtoTime(starttime) > Tools.getStringtoTime(endtime)) {
			Tools.showToast("开工时间应小于完工日期", context);
		} else {
			addfenbaocontract();
		}
	}

	/**
	 * Builds the details JSON array by hand. Names go through JSONObject.quote, so quotes and
	 * backslashes are escaped, while price and workload are pasted in unquoted and must already be
	 * numeric text. Items A at 10 with workload 3 and B at 5 with workload 2 give
	 * [{"name":"A","price":10,"workload":3},{"name":"B","price":5,"workload":2}].
	 */
	void addfenbaocontract() {
		String contractdetails = "";
		String detailarr="";
		for(int i=0;i<hetongDetaillist.size();i++){
			if(i==0){
				detailarr="{\"name\":"+JSONObject.quote(hetongDetaillist.get(0).getTv_name())+",\"price\":"+hetongDetaillist.get(0).getFee()+",\"workload\":"+hetongDetaillist.get(i).getCount()+"}";
			}else{
				detailarr=detailarr+","+"{"+"\"name\""+":"+JSONObject.quote(hetongDetaillist.get(i).getTv_name())+","+"\"price\""+":"+
						hetongDetaillist.get(i).getFee()+","+"\"workload\""+":"+hetongDetaillist.get(i).getCount()+"}";
			}
		}
		// Only an empty list gives an empty string; this method is reached only through
		// sendparams, which requires at least one item, so the bracketed form is what gets sent.
		if(TextUtils.isEmpty(detailarr)){
			detailarr="";
			contractdetails=detailarr;
		}else{
			contractdetails="["+detailarr+"]";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddContract");
		params.put("projectid", projectid);
		params.put("subcontractorid", subcontractorid);
		params.put("companycode", application.getCompanycode());
		params.put("title", name);
		params.put("signingdate", date);
		params.put("startdate", starttime);
		params.put("enddate", endtime);
		params.put("memo", memo);
		params.put("subcontractor", contractor);
		params.put("contractdetails", contractdetails);
		sendData(params, "AddContract", "post");
	}

	/**
	 * Status "0" means success; otherwise the server's result text is shown, and a malformed reply
	 * is only logged.
	 */
	private void dealAddContract(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getString("status").equals("0")) {
				if ("0".equals(flag)) {
					Tools.showToast("添加成功", context);
					finish();
				} else if ("1".equals(flag)) {
					tv_name.setText("");
					tv_date.setText("");
					tv_contract.setText("");
					contractor = "";
					subcontractorid = "";
					tv_starttime_ht.setText(str_starttime_ht);
                    tv_endtime_ht.setText(str_endtime_ht);
					// Strips the prefix from each stored default label to get back the default
					// date, so the fields match the restored labels.
					starttime = str_starttime_ht.substring("起始".length());
					endtime = str_endtime_ht.substring("结束".length());
					tv_memo.setText("");
					tv_fee.setText("");
					hetongDetaillist.clear();
					// adapter is non-null here: a successful submission needed at least one added
					// item, and adding an item creates the adapter.
					adapter.notifyDataSetChanged();
					Tools.showToast("添加成功", context);
				}
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Date replies are matched by request code and skipped when no data came back; the
		// line-item and subcontractor branches below are matched by result code instead.
		if(requestCode==10001&&data!=null){
			date=data.getStringExtra("dateTime");
			tv_date.setText(date);
		}else if(requestCode==10002&&data!=null){
			starttime=data.getStringExtra("dateTime");
            String s="起始"+starttime;
            tv_starttime_ht.setText(s);
		}else if(requestCode==10003&&data!=null){
			endtime=data.getStringExtra("dateTime");
            String s="结束"+endtime;
            tv_endtime_ht.setText(s);
		}
		else if (resultCode == 2) {
			vi.setVisibility(View.VISIBLE);
			String tv_name = data.getExtras().getString("tv_name");
			String fee = data.getExtras().getString("fee");
			String count = data.getExtras().getString("count");
			String fee_count = data.getExtras().getString("fee_count");
			hetongDetaillist.add(new HeTongDetailBean(detailid, tv_name, fee,
					count, fee_count));

			// The adapter is rebuilt over the same list that the new row was just appended to.
			adapter = new ContractdetailAdapter(this, hetongDetaillist);
			new_listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The total is summed as doubles and formatted to two decimals with Locale.US, so the
			// decimal point is a dot that BigDecimal can parse; e.g. 100 and 50.5 show as 150.50.
			// Each fee_count must parse as a number, or Double.valueOf throws.
			if (hetongDetaillist != null && hetongDetaillist.size() > 0) {
				double total_fee = 0.0;
				for (int i = 0; i < hetongDetaillist.size(); i++) {
					total_fee += Double.valueOf(hetongDetaillist.get(i)
							.getFee_count());
				}
				BigDecimal big = new BigDecimal(String.format(Locale.US, "%.2f", total_fee));
				tv_fee.setText("" + big);
			}
		} else if (resultCode == 3) {
			vi.setVisibility(View.VISIBLE);
			String tv_name = data.getExtras().getString("tv_name");
			String fee = data.getExtras().getString("fee");
			String count = data.getExtras().getString("count");
			String fee_count = data.getExtras().getString("fee_count");
			// Replaces the row at the position sent with the edit request; a missing or
			// non-numeric position throws here.
			int position = Integer.valueOf(data.getExtras().getString(
					"position"));
			HeTongDetailBean h = new HeTongDetailBean(detailid, tv_name, fee,
					count, fee_count);
			hetongDetaillist.set(position, h);
			adapter.notifyDataSetChanged();
			if (hetongDetaillist != null && hetongDetaillist.size() > 0) {
				double total_fee = 0.0;
				for (int i = 0; i < hetongDetaillist.size(); i++) {
					total_fee += Double.valueOf(hetongDetaillist.get(i)
							.getFee_count());
				}
				BigDecimal big = new BigDecimal(String.format(Locale.US, "%.2f", total_fee));
				tv_fee.setText("" + big);
			}
		} else if (resultCode == 1028) {
			subcontractorid = data.getExtras().getString("id");
			contractor = data.getExtras().getString("contractorname");
			tv_contract.setText(contractor);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("AddContract".equalsIgnoreCase(method)) {
			dealAddContract(jsonStr);
		}
		return true;
	}

	/**
	 * Shows the list it is given by reference, so changes to hetongDetaillist appear after
	 * notifyDataSetChanged.
	 */
	class ContractdetailAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		List<HeTongDetailBean> listItems;
		private Context context;

		public ContractdetailAdapter(Context cnt,
				List<HeTongDetailBean> listItems) {
			this.context = cnt;
			this.listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size(); // 返回列表的长度
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the holder kept in its tag, and inflates and caches the
		 * child views only for new rows.
		 */
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.message_hetongdetail_item, null);
				listItemView = new ListItemView();
				listItemView.name = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.count = (TextView) convertView.findViewById(R.id.count);
				listItemView.fee = (TextView) convertView.findViewById(R.id.fee);
				listItemView.fee_count = (TextView) convertView.findViewById(R.id.fee_count);
				listItemView.del = (ImageView)convertView.findViewById(R.id.del);
				convertView.setTag(listItemView);
			}
			else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.name.setText(listItems.get(position).getTv_name());
			listItemView.fee.setText(listItems.get(position).getFee());
			listItemView.count.setText(listItems.get(position).getCount());
			listItemView.fee_count.setText(listItems.get(position).getFee_count());
			// A new listener is bound on every bind, so it captures this row's current position.
			listItemView.del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Removing a row shifts the later rows up, and the refresh rebinds
							// them with their new positions; the total is then recomputed, and an
							// empty list shows a blank instead of 0.00.
							hetongDetaillist.remove(position);
							adapter.notifyDataSetChanged();
							double total_fee = 0.0;
							for (int i = 0; i < hetongDetaillist.size(); i++) {
								total_fee += Double.valueOf(hetongDetaillist.get(i)
										.getFee_count());
							}
							tv_fee.setText(hetongDetaillist.isEmpty() ? "" : "" + new BigDecimal(String.format(Locale.US, "%.2f", total_fee)));
						}

					});
			return convertView;
		}

		class ListItemView { // 利用类 来优化listview

			public TextView name;
			TextView count;
			TextView fee;
			TextView fee_count;
			ImageView del;

		}
	}
}
