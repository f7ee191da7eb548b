/*
 * Shows one material spec, received through the launching intent's extras, in read-only form, and
 * lets the user edit and save it. onCreate copies the extras into fields and widgets. The title
 * bar's right button switches to edit mode: xiugaitype becomes "1", the name, spec and guide-price
 * fields are enabled, the submit bar is shown and the labels get red stars. A unit can be picked
 * through UnitTypeActivity, and the choice comes back through the "UNIT_TYPE_SELECTED" event.
 * Submit checks the fields, asks for confirmation, then sends EditMaterialSpec and returns to
 * read-only mode. Server replies come back through onRecvData, which picks a handler by the method
 * tag given to sendData.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.MaterialSpecDTO;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 
 * @ClassName: EditorialmaterialActivity 
 * @Description: 编辑物资
 *
 */
public class EditorialmaterialActivity extends BaseActivity {
	/**
	 * Held so Tools.showToast can be given the activity from inside listeners.
	 */
	private Context context = this;
	@ViewInject(R.id.bjwz_title)
	private RelativeLayout bjwz_title;
	@ViewInject(R.id.textView28)
	private TextView textView28;
	@ViewInject(R.id.textView29)
	private TextView textView29;
	@ViewInject(R.id.textView30)
	private TextView textView30;
	@ViewInject(R.id.lin_sub)
	private LinearLayout lin_sub;
	@ViewInject(R.id.subTJ)
	private TextView subTJ;
	
	@ViewInject(R.id.textdanwei)
	private TextView textdanwei;
	@ViewInject(R.id.name_id)
	private EditText name_id;
	@ViewInject(R.id.guige)
	private EditText guige;
	@ViewInject(R.id.zhidaojia)
	private EditText zhidaojia;
	
	@ViewInject(R.id.zuidijia)
	private EditText zuidijia;
	private EasyDialog newWorkdialog;
	private ListView popu_listview;
	String pop_id22;
	/**
	 * Filled from the extras in onCreate; specid is later sent as "id" in the save request, and
	 * budget is read but never displayed.
	 */
	String specid;
	String MaterialName;
	String specname;
	String unittypename;
	String guideprice;
	String minprice;
	String budget;
	TextView tv_title;
	/**
	 * Mode flag: "0" is the read-only detail view and "1" is edit mode; it gates the unit picker
	 * and the modify button.
	 */
	String xiugaitype="0";
	/**
	 * Set only by updateUI when a unit is picked; EditMaterialSpec sends it as it stands, so it is
	 * null if no unit was chosen while this activity was alive.
	 */
	private String unittypeid;
	/**
	 * Requests the company's system code list with codetype "1"; the reply returns to onRecvData
	 * under the tag "GetSysCodeList".
	 */
	public void Getcontracts() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetSysCodeList");
		params.put("codetype", "1");
		params.put("companycode", application.getCompanycode());
		sendData(params, "GetSysCodeList", "get");
	}

	/**
	 * Appended to by dealGetSysCodeList on every reply and never cleared here.
	 */
	private List<XmSysCodeEntity> listData = new ArrayList<XmSysCodeEntity>();

	/**
	 * A status of "0" means "result" is an array of objects with codeid and name, each turned into
	 * an XmSysCodeEntity; any other status means "result" holds a message, which is toasted. Any
	 * parse error shows the generic busy toast.
	 */
	private void dealGetSysCodeList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					String id = jsonObject2.getString("codeid");
					String contractName = jsonObject2.getString("name");

					XmSysCodeEntity xm = new XmSysCodeEntity();
					xm.setName(contractName);
					xm.setCodeid(id);
					listData.add(xm);
				}
			}
		} catch (Exception e) {
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The unit picker opens only in edit mode; the picked unit is delivered back to updateUI
	 * through the event bus, not as an activity result.
	 */
	@OnClick(R.id.textdanwei)
	public void onDanweiOnclick(View v) {
		if (xiugaitype.equals("1")) {
			Intent ii = new Intent(EditorialmaterialActivity.this, UnitTypeActivity.class);
			ii.putExtra("settype", "1");
			ii.putExtra("isneedvalue", "1");
			startActivity(ii);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorialmaterial);
		// Injection must run before setEvent and the setText calls, because the annotated view
		// fields are null until then.
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		specid = bundle.getString("specid1");
		MaterialName = bundle.getString("MaterialName1");
		specname = bundle.getString("name1");
		unittypename = bundle.getString("unittypename1");
		guideprice = bundle.getString("guideprice1");
		minprice = bundle.getString("minprice1");
		budget = bundle.getString("budget1");
		setEvent();
		name_id.setText(MaterialName);
		guige.setText(specname);
		textdanwei.setText(unittypename);
		zhidaojia.setText(guideprice);
		zuidijia.setText(minprice);
	}

	private void setEvent() {
		tv_title = (TextView) bjwz_title.findViewById(R.id.tv_contract_name);
		tv_title.setText("物资详情");
		ImageView tv_lift = (ImageView) bjwz_title.findViewById(R.id.iv_left);
		tv_lift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_right = (TextView) bjwz_title.findViewById(R.id.btn_more);
		tv_right.setText("修改");
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returning early keeps addStar from running twice; a second tap would otherwise
				// turn "名称" into "名称**".
				if (xiugaitype.equals("1")) {
					return;
				}
				lin_sub.setVisibility(View.VISIBLE);
				name_id.setEnabled(true);
				guige.setEnabled(true);
				zhidaojia.setEnabled(true);
				tv_title.setText("修改物资");
				xiugaitype="1";
				addStar(textView28);
				addStar(textView29);
				addStar(textView30);
				
			}
		});
	}
	/**
	 * Appends "*" and colours only that last character red; for "名称" the text becomes "名称*" with
	 * the span covering index 2 to 3.
	 */
	private void addStar( TextView tx){
	     String tstr=tx.getText().toString()+"*";
	     SpannableString ss1 = new SpannableString(tstr);
	     //设置颜色为红色
	     ForegroundColorSpan fcs=new ForegroundColorSpan(Color.RED);
	     ss1.setSpan(fcs, tstr.length()-1, tstr.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	     tx.setText(ss1);
	}
	@Override
	protected void onResume() {
		// Runs on each resume, including the return from UnitTypeActivity, so the code list is
		// requested again every time.
		Getcontracts();
		super.onResume();
	}

	/**
	 * Delivered on the main thread; stores the unit id for the save request and shows the unit
	 * name.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "UNIT_TYPE_SELECTED")
	private void updateUI(XmSysCodeEntity xm) {
		unittypeid = xm.getCodeid();
		textdanwei.setText(xm.getName());
	}
	/**
	 * Only the name and spec are required; the guide price is not checked before the confirmation
	 * dialog opens.
	 */
	@OnClick(R.id.subTJ)
	public void onSubedOnclick(View v) {
		if (TextUtils.isEmpty(name_id.getText().toString())) {
			Tools.showToast("名称不能为空", context);
			return;
		}
		if (TextUtils.isEmpty(guige.getText().toString())) {
			Tools.showToast("规格不能为空", context);
			return;
		}
		
		showDlgAction.showDealHTDialog(new MyOnClickListpeoples(), "是否修改此产品信息");
	}
	
	/**
	 * Builds a MaterialSpecDTO from the current field text, converts it to request parameters with
	 * Utils.objectToMap, adds the spec id and op, and posts it; the reply goes to
	 * dealEditMaterialSpec.
	 */
	private void EditMaterialSpec() {
		MaterialSpecDTO our = new MaterialSpecDTO();

		our.setMaterialName(name_id.getText().toString());
		our.setName(guige.getText().toString());
		our.setUnittypeid(unittypeid);
		our.setGuideprice(zhidaojia.getText().toString());
        
		HashMap<String, String> params = Utils.objectToMap(our);
		params.put("id", specid);
		params.put("op", "EditMaterialSpec");

		 sendData(params, "EditMaterialSpec", "post");
	}

	private void dealEditMaterialSpec(String jsonStr) {
		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			Utils.getObjectValue(jsonObject, "result");

			// Status "0" shows a success toast; otherwise the server's "result" text is shown.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), getApplicationContext());

			} else {
				Tools.showToast("修改成功", this);
			}
			

		} catch (Exception e) {
			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());

		}
	}

	@Override
	public boolean onRecvData(String jsonStr, String method) {
		if ("GetSysCodeList".equalsIgnoreCase(method)) {
			dealGetSysCodeList(jsonStr);
		}
		 else if ("EditMaterialSpec".equalsIgnoreCase(method)) {

				dealEditMaterialSpec(jsonStr);
			}
		return true;
	}
	// 确认修改：提交并恢复为只读详情
	class MyOnClickListpeoples implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The request is sent and the view resets at once, without waiting for the reply
			// handled in dealEditMaterialSpec.
			EditMaterialSpec();
			showDlgAction.dismiss();
			lin_sub.setVisibility(View.GONE);
			name_id.setEnabled(false);
			guige.setEnabled(false);
			zhidaojia.setEnabled(false);
			tv_title.setText("物资详情");
			xiugaitype="0";
			// Setting plain text drops the stars that addStar added.
			textView28.setText("名称");
			textView29.setText("规格");
			textView30.setText("单位");
		}
	}
}
