/*
 * Screen for adding or editing a material rent-return record: a new return needs a supplier, a
 * spec, a quantity and a return date, and an edit changes an existing record. Supplier, spec and
 * the record being edited arrive as EventBus events, while the date comes back from a wheel picker
 * through onActivityResult. The submit handlers copy the inputs into fields, post them through
 * sendData, and onRecvData sends each reply to the matching deal method. That method stores the
 * reply's status, which onRecvData then checks together with shifou to decide whether to close the
 * screen.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.LinearLayoutContain;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 新增退租
 */
public class NewtuileaseActivity extends BaseActivity {
private Context context=this;

@ViewInject(R.id.ll_project_starttime)
private LinearLayout ll_project_starttime;
@ViewInject(flag = true, value = R.id.textView9)
private TextView textView9;
@ViewInject(R.id.xh_tz)
private TextView xh_tz;
@ViewInject(R.id.jixu2)
private TextView jixu2;
@ViewInject(R.id.tuilin)
private LinearLayout tuilin;
@ViewInject(R.id.sub_lin)
private LinearLayout sub_lin;
@ViewInject(R.id.submit)
private TextView submit;
@ViewInject(R.id.sub_eidre)
private TextView sub_eidre;
@ViewInject(R.id.edt_memo)
private EditText edt_memo;
@ViewInject(R.id.editshuliang)
private EditText editshuliang;
private String alterationid;
@ViewInject(R.id.danwei)
private EditText danwei;
@ViewInject(R.id.gys_tz)
private TextView gys_tz;
@ViewInject(R.id.rel_xh)
private RelativeLayout rel_xh;
@ViewInject(R.id.rel_gys)
private RelativeLayout rel_gys;

/**
 * Holds "1" for edit mode; any other value, including the "0" used when the extras are missing,
 * keeps the add layout.
 */
String tuitype;//判断选择是0新增还是1修改
TextView datestar,tv_title;
@ViewInject(R.id.xztz_title)
private RelativeLayout xztz_title;
@ViewInject(flag = true, value = R.id.textView7)
private TextView textView7;
@ViewInject(flag = true, value = R.id.textView16)
private TextView textView16;

/** EventBus  */
private EventBus stickyEventBus;
/**
 * Parses the yyyy-MM-dd text shown in the date row when the picker is opened.
 */
private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
/**供应商id*/
private String supplierid;
/**规格id*/
private String specid;
/**调整数量*/
String tzsl;
/**调整备注*/
String tz_bz;
/**
 * Set by the two add buttons: "1" means close after a successful add, "0" means stay open to enter
 * the next one.
 */
String shifou;
/**
 * Written by both deal methods and read by onRecvData right after dealAddSurrender returns.
 */
private String status;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_newtuilease);
    ViewUtils.inject(this);

    stickyEventBus = EventBus.getDefault();
    stickyEventBus.registerSticky(this);
    // Must run before the edit-mode check below, because that check writes to tv_title, which is
    // only looked up inside setEvent.
    setEvent();
    // Fills datestar with today's date, which AddSurrender later sends as stockdate.
    setData();
    
    
    // If there are no extras, the exception falls back to add mode.
    try {
		tuitype= getIntent().getExtras().getString("tuitype");
	} catch (Exception e) {
		tuitype="0";
	}
    // Edit mode swaps the add buttons (tuilin) for the edit button row (sub_lin).
    if (tuitype.equals("1")) {
    	sub_lin.setVisibility(View.VISIBLE);
    	tuilin.setVisibility(View.GONE);
    	tv_title.setText("修改退租");
	}
    
    initLayOutContent(ll_project_starttime, "退租日期");
}

/** 设置左侧标签文字*/
private void initLayOutContent(LinearLayout ll, String tv_txt) {
    TextView tv = (TextView) ll.findViewById(R.id.tv_1);
    tv.setText(tv_txt);
}
/** 设置左侧标签文字*/
private void initLayOutContent(LinearLayout ll, SpannableString tv_txt) {
    TextView tv = (TextView) ll.findViewById(R.id.tv_1);
    tv.setText(tv_txt);
}

private void setData() {
    // 默认时间
    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String mrdate = sDateFormat.format(new java.util.Date());
    // Keeps a reference to the value text of the date row; onActivityResult later replaces that
    // text with the picked date.
    datestar = (TextView) ll_project_starttime.findViewById(R.id.tv_2);
    datestar.setText(mrdate);

}

private void setEvent() {
	tv_title = (TextView) xztz_title.findViewById(R.id.tv_title);
	tv_title.setText("新增退租");
	ImageView tv_lift = (ImageView)xztz_title.findViewById(R.id.iv_left);
	tv_lift.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NewtuileaseActivity.this.finish();
		}
	});
 }
/**
 * 	选择退租日期
 */
@OnClick(R.id.ll_project_starttime)
public void onProjectStartTimeClick(View view) {
	Intent intent = new Intent(this, WheelViewActivity.class);
	// Reads the date row's current text so the picker can open on that date instead of its own
	// default.
	String starttime = LinearLayoutContain.getFirstEdit(getView(), R.id.ll_project_starttime);
	// Skips prefilling when the text is empty or still shows a "please select" prompt; a parse
	// failure likewise sends no prefill values.
	if (!TextUtils.isEmpty(starttime) && !starttime.contains("请选择")) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(starttime));
			intent.putExtra("yyyy", String.valueOf(calendar.get(calendar.YEAR)));
			// Calendar.MONTH counts from zero, so the ninth month reads 8 and is sent as "9".
			intent.putExtra("MM", String.valueOf((calendar.get(calendar.MONTH) + 1)));
			intent.putExtra("dd", String.valueOf(calendar.get(calendar.DATE)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	intent.putExtra("flag", "start");
	startActivityForResult(intent, 10003);

}
/**
 * 供应商接收传值
 */
@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
private void updateUI(Supplier su) {
    gys_tz.setText(su.getName());
    supplierid=su.getSupplierid();
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
   super.onActivityResult(requestCode, resultCode, intent);
    if (intent != null) {
        // The picker returns the chosen date as a dateTime extra; 10003 matches the request sent
        // by onProjectStartTimeClick.
        if (requestCode == 10003) {
            String date = intent.getStringExtra("dateTime");
            // 第一个参数 是传入大布局里面的VIEW对象调用，后面接所有容器的里id
            LinearLayoutContain.setSecondText(getView(), R.id.ll_project_starttime, date);
        } else if (requestCode == 10004) {
            String date = intent.getStringExtra("dateTime");
            LinearLayoutContain.setSecondText(getView(), R.id.ll_project_endtime, date);
        }
    }
}
/**
 * 待修改的退租记录接收传值
 */
@Subscriber(mode = ThreadMode.MAIN, tag = "REFUN_DEAL")
private void updateUI3(PjMaterialAlterationEntity pl) {
    editshuliang.setText(pl.getCount());
    edt_memo.setText(pl.getMemo());
    danwei.setText(pl.getMaterialdto().getUnittypename());
    gys_tz.setText(pl.getSuppliername());
    xh_tz.setText(pl.getMaterialdto().getMaterialname()+"/"+pl.getMaterialdto().getSpecname());
    alterationid=pl.getAlterationid();
}
/**
 * 规格代码接收传值
 */
@Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
private void updateUI2(PjMaterialSpecEntity pj) {
    // The spec id is sent to the server, while danwei and xh_tz only show the unit and the
    // "material/spec" label to the user.
    specid = pj.getSpecid();
    danwei.setText(pj.getMaterialdto().getUnittypename());
    xh_tz.setText(pj.getMaterialdto().getMaterialname()+"/"+pj.getMaterialdto().getSpecname());
    }

/**
 * 	供应商选择
 */
@OnClick(R.id.rel_gys)
public void gysOnclick(View v) {
    Intent intent = new Intent(NewtuileaseActivity.this, SupplierlistActivity.class);
    intent.putExtra("type", "1");
    startActivityForResult(intent, 12);
}
/**
 * 规格
 */
@OnClick(R.id.rel_xh)
public void xhOnclick(View v) {
    Intent intent = new Intent(NewtuileaseActivity.this, OPIActivity.class);
    intent.putExtra("type2", "1");
    startActivity(intent);
}
/**
 * 提交并完成
 */
@OnClick(R.id.submit)
public void onSubcpOnclick(View v) {
     // Text is copied into fields because AddSurrender reads tzsl and tz_bz instead of taking
     // parameters.
     tzsl = editshuliang.getText().toString();
     tz_bz = edt_memo.getText().toString();
     // Checks run in the order supplier, spec, quantity, and the first missing one stops the
     // submit. The quantity is only checked for being non-empty.
     if (TextUtils.isEmpty(supplierid)) {
 		Tools.showToast("请选择供应商", context);
 		return;
 	}
     if (TextUtils.isEmpty(specid)) {
 		Tools.showToast("请选择产品", context);
 		return;
 	}
 	if (TextUtils.isEmpty(tzsl)) {
 		Tools.showToast("请输入数量", context);
 		return;
 	}
     // The close-after-success decision is read from shifou when the reply is handled in
     // onRecvData.
     AddSurrender();
    shifou = "1";
}
/**
 * 提交修改退租
 */
@OnClick(R.id.jixu2)
public void onSubEdit(View v) {
    tzsl = editshuliang.getText().toString();
    tz_bz = edt_memo.getText().toString();
    // Edit only requires a quantity, because supplier and spec may stay unchanged.
    if (TextUtils.isEmpty(tzsl)) {
		Tools.showToast("请输入数量", context);
		return;
	}
    EditPurchase();
}
private void EditPurchase() {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("companycode", application.getCompanycode());
    params.put("projectid", SharedDataUtil.getSingleProjectId());
    // alterationid comes from updateUI3; specid and supplierid are only added when the user picked
    // them on this screen.
    params.put("id", alterationid);
    if (specid!=null) {
    	 params.put("specid", specid);
	}
    if (supplierid!=null) {
        params.put("supplierid", supplierid);
	}
    params.put("count", tzsl);
    params.put("userid", application.getUserid().toString());
    params.put("memo", tz_bz);
    params.put("op", "EditPurchase");
    sendData(params, "EditPurchase", "post");
}


/**
 * 新增退租并继续
 */
@OnClick(R.id.gopom)
public void onGopOnclick(View v) {
    tzsl = editshuliang.getText().toString();
    tz_bz = edt_memo.getText().toString();
    if (TextUtils.isEmpty(supplierid)) {
  		Tools.showToast("请选择供应商", context);
  		return;
  	}
    if (TextUtils.isEmpty(specid)) {
  		Tools.showToast("请选择产品", context);
  		return;
  	}
  	if (TextUtils.isEmpty(tzsl)) {
  		Tools.showToast("请输入数量", context);
  		return;
  	}
     AddSurrender();
     shifou = "0";
   
}
/**
 * 清空所有值
 */
private void qingkong() {
	// The two ids are reset to "" rather than null, so TextUtils.isEmpty makes the user pick a
	// supplier and spec again before the next add. The unit field and the date are kept.
	editshuliang.setText("");
	edt_memo.setText("");
	gys_tz.setText("");
	xh_tz.setText("");
	supplierid="";
	specid="";
}
private void AddSurrender() {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("companycode", application.getCompanycode());
    params.put("projectid", SharedDataUtil.getSingleProjectId());
    params.put("supplierid", supplierid);
    params.put("specid", specid);
    params.put("count", tzsl);
    // The date is read from the row's text, so it is whatever setData or the picker last wrote
    // there.
    params.put("stockdate", datestar.getText().toString());
    params.put("userid", application.getUserid().toString());
    params.put("memo", tz_bz);
    params.put("op", "AddSurrender");
    sendData(params, "AddSurrender", "post");
}
 
/**
 * 修改退租结果处理
 * 
 * @param jsonStr
 */
private void dealEditPurchase(String jsonStr) {
	try {
		JSONObject jsonObject = new JSONObject(jsonStr);

		status = jsonObject.getString("status");
		// Any status other than "0" counts as a failure, and the toast shows the server's result
		// message. A reply that is not valid JSON, or has no status or result key, goes to the
		// catch block and shows the generic busy message.
		if (!"0".equals(status)) {
			Log.d("", "获取数据失败！status = " + status);
			Tools.showToast(jsonObject.getString("result"), getApplicationContext());
		} else {
			Tools.showToast("修改退租成功", this);
			// The form is cleared and the screen closes after a successful edit.
			qingkong();
			finish();
		}

	} catch (Exception e) {

		Logs.p(e);
		Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
	}
		
	
}
/**
 * 新增退租结果处理
 * 
 * @param jsonStr
 */
private void dealAddSurrender(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Tools.showToast(jsonObject.getString("result"), getApplicationContext());
			} else {
				Tools.showToast("新增退租成功", this);
				// After a successful add, the form is cleared but the screen stays open;
				// onRecvData decides whether to close it.
				qingkong();
				
			}

		} catch (Exception e) {

			Logs.p(e);
			Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
		}
}

@Override
public boolean onRecvData(String jsonStr, String method) {
    // AddSurrender is matched ignoring case, but EditPurchase must match exactly. Both names are
    // the tags passed to sendData.
    if ("AddSurrender".equalsIgnoreCase(method)) {
        dealAddSurrender(jsonStr);
        // status has just been set by dealAddSurrender, so the screen closes only after a
        // successful add started by the submit button (shifou "1").
        if (shifou.equals("1")&&"0".equals(status)) {
			finish();
		}
    }else if ("EditPurchase".equals(method)) {
    	dealEditPurchase(jsonStr);
    }
    return true;
}

}
