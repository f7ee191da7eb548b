/*
 * Implements a screen for entering a material purchase: supplier, date, item lines, freight,
 * discount, memo and a payable total, which it posts to the server as a new purchase or as an
 * update. Supplier, spec and item lines arrive as EventBus events from other screens and fill
 * list2 and upload. Each item change and each freight or discount edit reruns Jiance to recompute
 * the payable field. Submit handlers serialize the form into MaterialAlterationDTO JSON held in
 * records, go() or BatchUpdatePurchase() send it, and onRecvData routes replies by method name.
 * The shifou flag and the reply's status together decide whether the screen closes.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.LinearLayoutContain;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.adapter.CgListAdpter;
import com.pridavio.guanlibao.singleproject.bean.AlterationDTO;
import com.pridavio.guanlibao.singleproject.bean.Dtos;
import com.pridavio.guanlibao.singleproject.bean.MaterialAlterationDTO;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class NewpurchaseActivity extends BaseActivity {
	private Context context = NewpurchaseActivity.this;

	@ViewInject(R.id.xzcg_title)
	private RelativeLayout xzcg_title;
	@ViewInject(R.id.gys_cg)
	private TextView gys_cg;
	@ViewInject(R.id.new_listview)
	private ListView new_listview;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.wancheng)
	private LinearLayout wancheng;
	@ViewInject(R.id.editshuliang)
	private EditText editshuliang;
	@ViewInject(R.id.zongjine)
	private EditText zongjine;
	TextView tv_title;
	@ViewInject(R.id.popu_listview)
	private ListView popu_listview;
	@ViewInject(R.id.danwei)
	private EditText danwei;
	@ViewInject(R.id.xh_cg)
	private TextView xh_cg;
	/**
	 * The fields ending in 2 hold the values of the most recent item event; cgdj2 is the price the
	 * guide-price check in onGocpOnclick compares against.
	 */
	String cgbz, cgsl, cgdw, cgdj, cgze, cgyf, cgjm, cgzje;
	String cgbz2, cgsl2, cgdw2, cgdj2, cgze2, cgyf2, cgjm2, cgxh2, cgzje2;
	String gys = "";
	private Double shuliang = 0.00;
	private Double danjia = 0.00;
	private Double zongjia = 0.00;
	private Double jianmian = 0.00;
	private Double yunfei = 0.00;
	private Double yingfu = 0.00;
	@ViewInject(R.id.xh_rel)
	private RelativeLayout xh_rel;
	@ViewInject(R.id.gys_rel)
	private RelativeLayout gys_rel;
	/**
	 * list2 backs the visible list and is the item set that new-purchase submits serialize; upload
	 * holds the same Dtos objects in its own list and is what the edit submit sends.
	 */
	private List<Dtos> list2 = new ArrayList<Dtos>();
	private List<Dtos> upload = new ArrayList<Dtos>();
	private CgListAdpter adapter;
	@ViewInject(R.id.lin_fenxiang)
	private LinearLayout lin_fenxiang;
	private String supplierid;
	private String specid;

	private String status;
	MaterialAlterationDTO mto;

	private EventBus stickyEventBus;
	String purchtype;
	@ViewInject(R.id.sub_lin)
	private LinearLayout sub_lin;
	@ViewInject(R.id.sub_eidre)
	private TextView sub_eidre;
	@ViewInject(R.id.editdanjia)
	private EditText editdanjia;
	@ViewInject(R.id.editjianmian)
	private EditText editjianmian;
	@ViewInject(R.id.edityunfei)
	private EditText edityunfei;
	@ViewInject(R.id.edityingfu)
	private EditText edityingfu;
	@ViewInject(R.id.edt_memo)
	private EditText edt_memo;
	AlterationDTO ato;
	@ViewInject(R.id.subjx)
	private TextView subjx;
	/**
	 * JSON of the last DTO built by a submit handler; go() and BatchUpdatePurchase() send whatever
	 * it holds at call time.
	 */
	private String records;
	private String alterationno;
	/**
	 * "1" makes onRecvData close the screen after a successful add, "0" keeps it open for another
	 * entry.
	 */
	String shifou;
	/**
	 * Guide price of the last selected spec, stays empty until a spec event arrives.
	 */
	String guideprice = "";
	/**
	 * Set by CG_TYPE events and consumed in onResume.
	 */
	String typeCg = "";
	@ViewInject(flag = true, value = R.id.textView7)
	private TextView textView7;
	private EasyDialog newWorkdialog;

	// 添加开始时间布局
	@ViewInject(R.id.ll_project_starttime)
	private LinearLayout ll_project_starttime;
	TextView datestar;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpurchase);
		ViewUtils.inject(this);
		stickyEventBus = EventBus.getDefault();
		// Sticky registration also delivers events posted before this screen registered, such as a
		// purchase record to edit.
		stickyEventBus.registerSticky(this);
		// setEvent must run before the edit-mode check below, because it assigns tv_title, which
		// that branch retitles.
		setEvent();
		setData();

		try {
			// Missing extras throw here, so the fallback "0" means a new purchase.
			purchtype = getIntent().getExtras().getString("purchtype");
		} catch (Exception e) {
			purchtype = "0";
		}
		// "1" is edit mode: it shows the edit button row and hides the add controls.
		if (purchtype.equals("1")) {
			sub_lin.setVisibility(View.VISIBLE);
			wancheng.setVisibility(View.GONE);
			tv_title.setText("修改采购");
		}
		initLayOutContent(ll_project_starttime, "采购日期");

	}

	// 初始化日期的值
	private void setData() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String mrdate = sDateFormat.format(new Date());
		datestar = (TextView) ll_project_starttime.findViewById(R.id.tv_2);
		datestar.setText(mrdate);
	}

	private void initLayOutContent(LinearLayout ll, String tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	private void initLayOutContent(LinearLayout ll, SpannableString tv_txt) {
		TextView tv = (TextView) ll.findViewById(R.id.tv_1);
		tv.setText(tv_txt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerSticky in onCreate so no events reach a destroyed screen.
		stickyEventBus.unregister(this);
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "CGFEN_XIANG_XIU")
	private void updateUI4(PjMaterialAlterationEntity pj) {
		// Records without a supplier id are ignored and the form stays as it was.
		if (pj.getSupplierid() != null && !pj.getSupplierid().equals("")) {
			gys_cg.setText(pj.getSuppliername());
			datestar.setText(pj.getStockdate());
			// Setting freight and discount fires their watchers and Jiance on the previous list;
			// the server total set below then replaces that computed value.
			edityunfei.setText(pj.getCarriage());
			editjianmian.setText(pj.getDiscount());

			edt_memo.setText(pj.getMemo());
			edityingfu.setText(pj.getTotal());
			list2 = pj.getDtos();
			alterationno = pj.getAlterationno();
			// Collections.copy needs a destination at least as long as the source, so upload is
			// first filled with list2.size() nulls; both lists then share the same Dtos objects
			// but can be changed separately.
			upload = new ArrayList<Dtos>(Arrays.asList(new Dtos[list2.size()]));
			Collections.copy(upload, list2);
			adapter = new CgListAdpter(list2, upload, context);
			new_listview.setAdapter(adapter);
			supplierid = pj.getSupplierid();

		}
	}

	@Override
	protected void onRestart() {
		for (int i = 0; i < list2.size(); i++) {
		}
		// Item events add to the lists without notifying the adapter, so a fresh adapter is set on
		// return from another screen to show those items.
		adapter = new CgListAdpter(list2, upload, NewpurchaseActivity.this);
		new_listview.setAdapter(adapter);
		super.onRestart();
	}

	/**
	 * 选择采购日期
	 */
	@OnClick(R.id.ll_project_starttime)
	public void onProjectStartTimeClick(View v) {
		Intent pickerIntent = new Intent(NewpurchaseActivity.this,
				WheelViewActivity.class);
		String starttime = LinearLayoutContain.getFirstEdit(
				getView(),
				R.id.ll_project_starttime);
		// An empty date or a placeholder containing "请选择" skips the preset, and the picker opens
		// on its own default.
		if (!TextUtils.isEmpty(starttime) && !starttime.contains("请选择")) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(sdf.parse(starttime));
				pickerIntent.putExtra("yyyy",
						String.valueOf(calendar.get(Calendar.YEAR)));
				// Calendar months count from 0, so month index 2 is sent as "3".
				pickerIntent.putExtra("MM",
						String.valueOf(calendar.get(Calendar.MONTH) + 1));
				pickerIntent.putExtra("dd",
						String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
			} catch (ParseException e) {
				// On a parse failure the picker still opens, with only the fields set before the
				// failure.
				e.printStackTrace();
			}
		}
		pickerIntent.putExtra("flag", "start");
		startActivityForResult(pickerIntent, 10003);
	}

	/**
	 * Recomputes the payable total as the sum of count × price over list2, plus freight, minus
	 * discount. For example, items 2 × 10.5 and 3 × 4 sum to 33.0, and with freight 5 and discount
	 * 3 the result is 35.0. An empty freight or discount field is left out of the sum. Non-numeric
	 * item text throws NumberFormatException; non-numeric freight or discount leaves the field as is.
	 */
	private void Jiance() {
		cgjm2 = editjianmian.getText().toString();
		cgyf2 = edityunfei.getText().toString();

		zongjia = 0.00;
		Dtos dtos = new Dtos();
		for (int i = 0; i < list2.size(); i++) {
			dtos = list2.get(i);
			double zj = (Double.parseDouble(dtos.getCount()) * Double
					.parseDouble(dtos.getPrice()));
			zongjia = zongjia + zj;
		}

		// A zero sum, as with an empty list, clears the payable field instead of showing 0.0.
		if (zongjia.equals("") || zongjia == 0) {
			edityingfu.setText("");
		} else {
			try {
			// The four branches cover both fields filled, only discount, only freight, and
			// neither.
			if (!zongjia.equals("") && !TextUtils.isEmpty(cgyf2)
					&& !TextUtils.isEmpty(cgjm2)) {
				yunfei = Double.parseDouble(cgyf2);
				jianmian = Double.parseDouble(cgjm2);

				yingfu = zongjia + yunfei - jianmian;
				edityingfu.setText(yingfu.toString());

			} else if (!zongjia.equals("") && TextUtils.isEmpty(cgyf2)
					&& !TextUtils.isEmpty(cgjm2)) {

				jianmian = Double.parseDouble(cgjm2);
				yingfu = zongjia - jianmian;
				edityingfu.setText(yingfu.toString());
			} else if (!zongjia.equals("") && !TextUtils.isEmpty(cgyf2)
					&& TextUtils.isEmpty(cgjm2)) {
				yunfei = Double.parseDouble(cgyf2);
				yingfu = zongjia + yunfei;
				edityingfu.setText(yingfu.toString());

			} else if (!zongjia.equals("") && TextUtils.isEmpty(cgyf2)
					&& TextUtils.isEmpty(cgjm2)) {
				yingfu = zongjia;
				edityingfu.setText(yingfu.toString());

			}
			} catch (NumberFormatException e) {
				return;
			}
		}
	}

	private void setEvent() {
		tv_title = (TextView) xzcg_title.findViewById(R.id.tv_title);
		tv_title.setText("新增采购");

		ImageView tv_lift = (ImageView) xzcg_title.findViewById(R.id.iv_left);
		tv_lift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lin_fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cap counts list2 only; below five lines the add screen opens, otherwise a
				// toast shows.
				if (list2.size() < 5) {
					Intent intent = new Intent(NewpurchaseActivity.this,
							AddCgActivity.class);
					startActivity(intent);
				} else {
					Tools.showToast("最多只能采购5个", context);

				}
			}
		});

		new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Dtos item = (Dtos) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, AddCgActivity.class);
				intent.putExtra("materialname", item.getMaterialname());
				intent.putExtra("specname", item.getSpecname());
				intent.putExtra("shuliang", item.getCount());
				intent.putExtra("danwei", item.getUnittypename());
				intent.putExtra("zongjine", item.getZongjia());
				intent.putExtra("typeadd", "1");
				intent.putExtra("danjia", item.getPrice());
				// The row position goes out as "op" so the CGFEN_XIANG_TWO handler can put the
				// edited item back in this slot.
				intent.putExtra("op", position);
				intent.putExtra("alterationid", item.getAlterationid());
				intent.putExtra("specid", item.getSpecid());
				startActivity(intent);

			}
		});

		// The watchers fire on every change, including programmatic setText calls such as those in
		// qingkong and updateUI4.
		edityunfei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Jiance();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editjianmian.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Jiance();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		// typeCg is set by CG_TYPE events. "1" submits and marks the screen to close on success,
		// "3" submits and keeps it open, and "2" clears the unit price field; each event acts once.
		if (typeCg.equals("1")) {
			go();
			shifou = "1";
		} else if (typeCg.equals("2")) {
			editdanjia.setText("");
		} else if (typeCg.equals("3")) {
			go();
			shifou = "0";
		}
		typeCg = "";
		super.onResume();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
	private void updateUI(Supplier su) {
		gys = su.getName();
		gys_cg.setText(gys);
		// supplierid is what the submit handlers check and send.
		supplierid = su.getSupplierid();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "CGFEN_XIANG")
	private void updateUI3(Dtos cgfx) {
		// Items without a price are ignored.
		if (cgfx.getPrice() != null && !cgfx.getPrice().equals("")) {
			cgdj2 = cgfx.getPrice();
			cgdw2 = cgfx.getUnittypename();
			cgsl2 = cgfx.getCount();
			cgzje2 = cgfx.getZongjia();
			cgxh2 = cgfx.getMaterialname() + "/" + cgfx.getSpecname();
			// The item goes into both lists; the adapter is not notified here, and the row appears
			// once onRestart rebuilds the adapter.
			list2.add(cgfx);
			upload.add(cgfx);
			Jiance();
		}

	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "CGFEN_XIANG_TWO")
	private void updateUI5(Dtos cgfx) {
		if (cgfx.getPrice() != null && !cgfx.getPrice().equals("")) {
			cgdj2 = cgfx.getPrice();
			cgdw2 = cgfx.getUnittypename();
			cgsl2 = cgfx.getCount();
			cgzje2 = cgfx.getZongjia();
			cgxh2 = cgfx.getXinghao();
			String op1 = cgfx.getOp();
			if (op1 != null && !op1.equals("")) {
				// list2.set returns the item it replaced, and indexOf finds that same item in
				// upload so its slot is replaced too; for op "1" the old row 1 is swapped in both
				// lists. The old item must be present in upload, since indexOf returns -1
				// otherwise.
				int op = Integer.parseInt(op1);
				upload.set(upload.indexOf(list2.set(op, cgfx)), cgfx);
			}
			Jiance();
		}

	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
	private void updateUI2(PjMaterialSpecEntity pj) {
		// specid and guideprice come from the chosen spec; guideprice feeds the price check in
		// onGocpOnclick.
		specid = pj.getSpecid();
		danwei.setText(pj.getMaterialdto().getUnittypename());
		guideprice = pj.getGuideprice();
		xh_cg.setText(pj.getMaterialdto().getMaterialname() + "/"
				+ pj.getName());
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "CG_TYPE")
	private void updateUI3(String typecg) {
		// The value is only stored here; onResume acts on it when the screen returns to the
		// foreground.
		typeCg = typecg;
	}

	@OnClick(R.id.gys_rel)
	public void gysOnclick(View v) {
		Intent intent = new Intent(this, SupplierlistActivity.class);
		intent.putExtra("type", "1");
		// onActivityResult has no case for request code 12; the chosen supplier is taken from the
		// NEWPUR_CHASE_GET_SUP event.
		startActivityForResult(intent, 12);
	}

	@OnClick(R.id.xh_rel)
	public void xhOnclick(View v) {

		Intent intent = new Intent(this, OPIActivity.class);
		intent.putExtra("type2", "1");
		this.startActivity(intent);
	}

	@OnClick(R.id.subcp)
	public void onSubcpOnclick(View v) {
		// records is rebuilt before validation, so even a rejected attempt replaces the previous
		// payload.
		mto = new MaterialAlterationDTO();
		cgyf = edityunfei.getText().toString();
		cgjm = editjianmian.getText().toString();
		cgze = edityingfu.getText().toString();
		cgbz = edt_memo.getText().toString();
		mto.setCompanycode(application.getCompanycode());
		mto.setCarriage(cgyf);
		mto.setMemo(cgbz);
		mto.setDiscount(cgjm);
		String list = Utils.getJsonArrayFromObj(list2).toString();
		mto.setAlterationDTO(list);
		mto.setProjectid(SharedDataUtil.getSingleProjectId());
		mto.setSupplierid(supplierid);
		mto.setStockdate(datestar.getText().toString());
		mto.setUserid(application.getUserid().toString());

		records = Utils.getJsonObjFromObj(mto).toString();

		if (TextUtils.isEmpty(supplierid)) {

			Tools.showToast("请选择供应商", context);
		} else if (list2.size() == 0) {

			Tools.showToast("请选择产品", context);
		} else {
			go();
			// shifou "1" lets onRecvData close the screen once the add succeeds.
			shifou = "1";
		}
	}

	@OnClick(R.id.gocp)
	public void onGocpOnclick(View v) {
		mto = new MaterialAlterationDTO();
		cgyf = edityunfei.getText().toString();
		cgjm = editjianmian.getText().toString();
		cgze = edityingfu.getText().toString();
		cgbz = edt_memo.getText().toString();
		mto.setCompanycode(application.getCompanycode());
		mto.setCarriage(cgyf);
		mto.setMemo(cgbz);
		mto.setDiscount(cgjm);
		String list = Utils.getJsonArrayFromObj(list2).toString();
		mto.setAlterationDTO(list);
		mto.setProjectid(SharedDataUtil.getSingleProjectId());
		mto.setSupplierid(supplierid);
		mto.setStockdate(datestar.getText().toString());
		mto.setUserid(application.getUserid().toString());

		records = Utils.getJsonObjFromObj(mto).toString();

		if (TextUtils.isEmpty(supplierid)) {

			Tools.showToast("请选择供应商", context);
		} else {

			// Only the price of the most recent item event is compared, not each line; a guide
			// price below it opens the dialog without submitting. records already holds the
			// payload, so a later go() from onResume sends it.
			if (!TextUtils.isEmpty(guideprice)
					&& Double.parseDouble(guideprice) < Double
							.parseDouble(cgdj2)) {
				Intent intent2 = new Intent(context, CgDialogActivity.class);
				intent2.putExtra("shi", "jixu");
				startActivity(intent2);
			} else {
				// Submits, then clears the list and the form; shifou "0" keeps the screen open for
				// the next purchase.
				go();
				list2.clear();
				adapter.clear();
				adapter.notifyDataSetChanged();
				shifou = "0";
				qingkong();
			}

		}
	}

	@OnClick(R.id.ed)
	public void onEd(View v) {
		mto = new MaterialAlterationDTO();
		cgyf = edityunfei.getText().toString();
		cgjm = editjianmian.getText().toString();
		cgze = edityingfu.getText().toString();
		cgbz = edt_memo.getText().toString();
		mto.setCompanycode(application.getCompanycode());
		mto.setCarriage(cgyf);
		mto.setMemo(cgbz);
		mto.setDiscount(cgjm);
		mto.setAlterationno(alterationno);
		// The edit sends upload instead of list2 and carries alterationno from the loaded record;
		// no supplier or item check runs here.
		String list = Utils.getJsonArrayFromObj(upload).toString();
		mto.setAlterationDTO(list);
		mto.setProjectid(SharedDataUtil.getSingleProjectId());
		mto.setSupplierid(supplierid);
		mto.setUserid(application.getUserid().toString());
		mto.setStockdate(datestar.getText().toString());
		records = Utils.getJsonObjFromObj(mto).toString();
		BatchUpdatePurchase();
	}

	private void qingkong() {
		gys_cg.setText("");
		edityunfei.setText("");
		editjianmian.setText("");
		edityingfu.setText("");
		edt_memo.setText("");
		list2.clear();
		adapter.clear();
		// Emptying supplierid forces a new supplier choice before the next submit.
		supplierid = "";
	}

	private void go() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("records", records);
		// "BatchAddPurchase" is also the method tag that onRecvData matches to route the reply.
		params.put("op", "BatchAddPurchase");
		sendData(params, "BatchAddPurchase", "post");
	}

	/**
	 * 修改采购
	 */
	private void BatchUpdatePurchase() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("records", records);
		params.put("op", "BatchUpdatePurchase");
		params.put("userid", application.getUserid().toString());
		sendData(params, "BatchUpdatePurchase", "post");
	}

	/**
	 * 处理修改采购的返回结果
	 */
	private void dealBatchUpdatePurchase(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			status = object.getString("status");
			// Status "0" means success; any other status shows the server's result text.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(object.getString("result"), getApplicationContext());
			} else {
				Tools.showToast("修改采购成功", this);
				// A successful edit closes the screen.
				finish();
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			switch (requestCode) {
			// 计划开始时间
			case 10003:
				String date = intent.getStringExtra("dateTime");
				// The picker's date string is shown in the label as returned.
				LinearLayoutContain.setSecondText(getView(),
						R.id.ll_project_starttime, date);
				break;
			// 计划结束时间
			case 10004:
				String enddate = intent.getStringExtra("dateTime");
				LinearLayoutContain.setSecondText(getView(),
						R.id.ll_project_endtime, enddate);
				break;
			}
		}
	}

	/**
	 * 处理新增采购的返回结果
	 */
	private void dealBatchAddPurchase(String jsonStr) {
		// Resetting status means a reply that fails to parse cannot leave an earlier "0" behind
		// for onRecvData to read as success.
		status = null;

		try {
			JSONObject object = new JSONObject(jsonStr);
			status = object.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(object.getString("result"), getApplicationContext());
			} else {
				Tools.showToast("新增采购成功", this);
			}
		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {

		if ("BatchAddPurchase".equalsIgnoreCase(method)) {
			dealBatchAddPurchase(jsonStr);
			// Reads the status just set by dealBatchAddPurchase; only submits marked shifou "1"
			// close the screen.
			if (shifou.equals("1") && "0".equals(status)) {
				finish();
			}
		}
		// 修改采购
		if ("BatchUpdatePurchase".equalsIgnoreCase(method)) {
			dealBatchUpdatePurchase(jsonStr);
		}
		// Returns true for every method name, handled or not.
		return true;
	}
}
