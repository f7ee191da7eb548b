/*
 * Android screen for entering a new lease record or editing an existing one. The supplier, product
 * spec and payment type are each picked on another screen and come back through tagged EventBus
 * subscribers, and the start date comes back through an activity result. The picked ids are held
 * in fields. The submit handlers read the text inputs into the cg_* fields, check the required
 * values, then send an AddLease or EditPurchase request. onRecvData sends each server reply to its
 * parser by method name. After a successful add, the form is either cleared for another entry or
 * closed, depending on which button started the request.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.LinearLayoutContain;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.bean.Supplier;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 新增租赁
 */
public class NewleaseActivity extends BaseActivity {
    /**
     * Kept as the Context passed to Tools.showToast from the click handlers.
     */
    private Context context = this;
    /**
     * Filled with one XmSysCodeEntity per row of the GetSysCodeList reply; each row's codeid is
     * stored as the pay type.
     */
    private List<XmSysCodeEntity> listData = new ArrayList<>();
    @ViewInject(R.id.ll_project_starttime)
    private LinearLayout ll_project_starttime;
    /**
     * Parses the start-date text in onProjectStartTimeClick; it must use the same pattern that
     * setData uses to write that text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    MyApplication application;
    @ViewInject(R.id.xzzl_title)
    private RelativeLayout xzzl_title;
    TextView tv_title;
    @ViewInject(flag = true, value = R.id.textView7)
    private TextView textView7;
    @ViewInject(flag = true, value = R.id.textView9)
    private TextView textView9;
    @ViewInject(flag = true, value = R.id.textView14)
    private TextView textView14;
    @ViewInject(flag = true, value = R.id.textView16)
    private TextView textView16;

    @ViewInject(R.id.sub_lin)
    private LinearLayout sub_lin;
    @ViewInject(R.id.linsubquxiao)
    private LinearLayout linsubquxiao;
    @ViewInject(R.id.sub_eidre)
    private TextView sub_eidre;
    @ViewInject(R.id.sub_go)
    private TextView sub_go;
    @ViewInject(R.id.sub_xzzl)
    private TextView sub_xzzl;//提交租赁

    @ViewInject(R.id.gys_zl)
    private TextView gys_zl;//供应商
    @ViewInject(R.id.xh_zl)
    private TextView xh_zl;//型号
    @ViewInject(R.id.shuliang)
    private EditText shuliang;//数量
    @ViewInject(R.id.danwei)
    private EditText danwei;//单位
    @ViewInject(R.id.danjia)
    private EditText danjia;//单价
    @ViewInject(R.id.yunfeiqita)
    private EditText yunfeiqita;//运费
    @ViewInject(R.id.yajin)
    private EditText yajin;//押金
    @ViewInject(R.id.paytext)
    private TextView paytext;//付款方式
    @ViewInject(R.id.edt_memo)
    private EditText edt_memo;//备注

    //取值
    String cg_sl, cg_dw, cg_dj, cg_yf, cg_yj, cg_fkfs, cg_bz;
    /**
     * Second text view inside ll_project_starttime; its text is sent as stockdate by both submit
     * requests.
     */
    TextView datestar;
    private String supplierid;//供应商ID
    private String specid;//产品ID
    private String alterationid;//租赁ID
    String paytypeid;//付款方式ID
    /**
     * Set to "1" by the sub_go button and "0" by the sub_xzzl button; onRecvData reads it to
     * decide whether a successful add closes the screen.
     */
    private String shifou;
    private EventBus stickyEventBus;
    /**
     * Status of the last add or edit reply, stored so onRecvData can check success after
     * dealAddLease returns.
     */
    private String status;
    @ViewInject(R.id.rel_date)
    private RelativeLayout rel_date;
    @ViewInject(R.id.rel_gys)
    private RelativeLayout rel_gys;
    @ViewInject(R.id.rel_xh)
    private RelativeLayout rel_xh;
    private EasyDialog newWorkdialog;
    private ListView popu_listview;


    /**
     * Builds the screen. setEvent must run before the edit-mode check, because it assigns
     * tv_title, which that check then retitles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlease);
        ViewUtils.inject(this);
        application = MyApplication.getInstance();
        stickyEventBus = EventBus.getDefault();
        // Registered as sticky so that sticky events posted before this screen starts can still
        // reach its subscribers.
        stickyEventBus.registerSticky(this);
        GetSysCodeList();
        setEvent();
        setData();
        // getExtras() returns null when the intent has no extras, and the exception is caught so
        // the screen falls back to add mode "0"; a missing key yields null, which also counts as
        // add mode.
        try {
            String lei = getIntent().getExtras().getString("leasexiugai");
            leasexiugai = lei;
        } catch (Exception e) {
            leasexiugai = "0";
        }

        // Edit mode ("1") shows the sub_lin button row and hides linsubquxiao.
        if ("1".equals(leasexiugai)) {
            sub_lin.setVisibility(View.VISIBLE);
            linsubquxiao.setVisibility(View.GONE);
            tv_title.setText("修改租赁");
        }
        // Sets the label of the start-date row; the value side of that row is filled by setData.
        initLayOutContent(ll_project_starttime, "起租日期");
    }

    private void initLayOutContent(LinearLayout ll, String tv_txt) {
        TextView tv = (TextView) ll.findViewById(R.id.tv_1);
        tv.setText(tv_txt);
    }

    private void initLayOutContent(LinearLayout ll, SpannableString tv_txt) {
        TextView tv = (TextView) ll.findViewById(R.id.tv_1);
        tv.setText(tv_txt);
    }

    private void setEvent() {
        tv_title = (TextView) xzzl_title.findViewById(R.id.tv_title);
        tv_title.setText("新增租赁");
        ImageView tv_lift = (ImageView) xzzl_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Pre-fills the start date with today's date in yyyy-MM-dd form, so a date is sent even if the
     * user never opens the picker.
     */
    private void setData() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String mrdate = sDateFormat.format(new java.util.Date());
        datestar = (TextView) ll_project_starttime.findViewById(R.id.tv_2);
        datestar.setText(mrdate);
    }

    /**
     * Opens the wheel date picker, seeded with the current start date when it holds a real date.
     */
    @OnClick(R.id.ll_project_starttime)
    public void onProjectStartTimeClick(View v) {
        Intent wheelIntent = new Intent(this, WheelViewActivity.class);
        String starttime = LinearLayoutContain.getFirstEdit(getView(), R.id.ll_project_starttime);
        // A placeholder text containing "请选择" or an empty text is not parsed, so the picker opens
        // with its own defaults.
        if (!TextUtils.isEmpty(starttime) && !starttime.contains("请选择")) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(starttime));
                wheelIntent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
                // Calendar.MONTH is zero-based: a March date gives 2, so "3" is sent as MM.
                wheelIntent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
                wheelIntent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        wheelIntent.putExtra("flag", "start");
        // Request code 10003 is matched in onActivityResult to write the picked date back into the
        // start-date row.
        startActivityForResult(wheelIntent, 10003);
    }

    String leasexiugai;


    //付款方式
    public void GetSysCodeList() {
        // Requests the payment-type code list; the reply arrives in onRecvData under the method
        // name "GetSysCodeList".
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "GetSysCodeList");
        params.put("companycode", application.getCompanycode());
        params.put("codetype", "0");
        sendData(params, "GetSysCodeList", "get");
    }

    /**
     * Status "0" means success, and every element of "result" must carry name and codeid,
     * otherwise the whole parse falls to the catch. On failure, "result" holds the message shown
     * to the user.
     */
    private void dealGetSysCodeList(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    String name = item.getString("name");
                    String codeid = item.getString("codeid");
                    XmSysCodeEntity xm = new XmSysCodeEntity();
                    xm.setName(name);
                    xm.setPaytype(codeid);
                    listData.add(xm);
                }
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 付款方式
     */
    @OnClick(R.id.paytext)
    public void onPayOnclick(View v) {
        // Opens the type chooser for setting type "0"; the choice comes back through the
        // UNIT_TYPE_SELECTED subscriber below, not as an activity result.
        Intent intent = new Intent(this, UnitTypeActivity.class);
        intent.putExtra("settype", "0");
        intent.putExtra("isneedvalue", "1");
        startActivity(intent);
    }

    /**
     * Receives the chosen payment type and stores its code id for submission; it is an overload of
     * updateUI that is told apart by parameter type and tag.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "UNIT_TYPE_SELECTED")
    private void updateUI(XmSysCodeEntity xm) {
        paytypeid = xm.getCodeid();
        paytext.setText(xm.getName());
    }

    /**
     * Starts the supplier list with request code 12, but onActivityResult does not handle 12; the
     * supplier is delivered by the NEWPUR_CHASE_GET_SUP subscriber.
     */
    @OnClick(R.id.gys_zl)
    public void gysOnclick(View v) {
        Intent intent = new Intent(this, SupplierlistActivity.class);
        intent.putExtra("type", "1");
        startActivityForResult(intent, 12);
    }

    /**
     * Opens the product chooser; the chosen spec arrives through the NEWPUR_CHASE_GET_SPEC
     * subscriber.
     */
    @OnClick(R.id.xh_zl)
    public void xhOnclick(View v) {
        Intent intent = new Intent(this, OPIActivity.class);
        intent.putExtra("type2", "1");
        startActivity(intent);
    }

    /**
     * 供应商
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SUP")
    private void updateUI(Supplier su) {
        // Receives the chosen supplier, shows its name and keeps its id for the submit checks.
        gys_zl.setText(su.getName());
        supplierid = su.getSupplierid();
    }

    /**
     * 型号
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "NEWPUR_CHASE_GET_SPEC")
    private void updateUI2(PjMaterialSpecEntity pj) {
        // Keeps the spec id and fills the unit field from the spec's material. The product label
        // is shown as material name "/" spec name.
        specid = pj.getSpecid();
        danwei.setText(pj.getMaterialdto().getUnittypename());
        xh_zl.setText(pj.getMaterialdto().getMaterialname() + "/" + pj.getMaterialdto().getSpecname());
    }

    /**
     * 编辑租赁
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "LEASESTORAGE_DEAL")
    public void updateUI3(PjMaterialAlterationEntity pl) {
        // Fills the form from an existing lease record and keeps its alterationid, which
        // EditPurchase sends as "id". It does not set supplierid, specid or paytypeid, so they
        // stay null unless the user picks again.
        gys_zl.setText(pl.getSuppliername());
        datestar.setText(pl.getStockdate());
        xh_zl.setText(pl.getMaterialdto().getMaterialname() + "/" + pl.getMaterialdto().getSpecname());
        shuliang.setText(pl.getCount());
        danwei.setText(pl.getMaterialdto().getUnittypename());
        danjia.setText(pl.getPrice());
        yunfeiqita.setText(pl.getCarriage());
        yajin.setText(pl.getDeposit());
        paytext.setText(pl.getPaytypename());
        edt_memo.setText(pl.getMemo());
        alterationid = pl.getAlterationid();

    }

    //修改提交
    @OnClick(R.id.sub_eidre)
    public void onSubEdit(View V) {//修改提交按钮
        // Edit submit checks only the quantity and unit fields; supplier, spec and pay type may be
        // left as loaded.
        cg_sl = shuliang.getText().toString();
        cg_dw = danwei.getText().toString();
        cg_dj = danjia.getText().toString();
        cg_yf = yunfeiqita.getText().toString();
        cg_yj = yajin.getText().toString();
        cg_fkfs = paytext.getText().toString();
        cg_bz = edt_memo.getText().toString();
        // Checks run in order and stop at the first empty value, showing one message at a time.
        if (TextUtils.isEmpty(cg_sl)) {
            Tools.showToast("请输入数量", context);
        } else if (TextUtils.isEmpty(cg_dw)) {
            Tools.showToast("请输入单价", context);
        } else {
            EditPurchase();
        }
    }

    /**
     * Add-and-close button: requires supplier, spec, quantity, unit and payment type before
     * sending AddLease.
     */
    @OnClick(R.id.sub_go)
    public void onSubcpOnclick(View v) {
        cg_sl = shuliang.getText().toString();
        cg_dw = danwei.getText().toString();
        cg_dj = danjia.getText().toString();
        cg_yf = yunfeiqita.getText().toString();
        cg_yj = yajin.getText().toString();
        cg_fkfs = paytext.getText().toString();
        cg_bz = edt_memo.getText().toString();
        if (TextUtils.isEmpty(supplierid)) {
            Tools.showToast("请选择供应商", context);
        } else if (TextUtils.isEmpty(specid)) {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(cg_sl)) {
            Tools.showToast("请输入数量", context);
        } else if (TextUtils.isEmpty(cg_dw)) {
            Tools.showToast("请输入单价", context);
        } else if (TextUtils.isEmpty(paytypeid)) {
            Tools.showToast("请选择付款方式", context);
        } else {
            go();
            // shifou is set after go() returns, and onRecvData reads it when the reply arrives.
            shifou = "1";
        }
    }

    /**
     * Add-and-continue button: same checks as sub_go, but marks the request so the screen stays
     * open after success.
     */
    @OnClick(R.id.sub_xzzl)
    public void Ongo(View V) {
        cg_sl = shuliang.getText().toString();
        cg_dw = danwei.getText().toString();
        cg_dj = danjia.getText().toString();
        cg_yf = yunfeiqita.getText().toString();
        cg_yj = yajin.getText().toString();
        cg_fkfs = paytext.getText().toString();
        cg_bz = edt_memo.getText().toString();
        if (TextUtils.isEmpty(supplierid)) {
            Tools.showToast("请选择供应商", context);
        } else if (TextUtils.isEmpty(specid)) {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(cg_sl)) {
            Tools.showToast("请输入数量", context);
        } else if (TextUtils.isEmpty(cg_dw)) {
            Tools.showToast("请输入单价", context);
        } else if (TextUtils.isEmpty(paytypeid)) {
            Tools.showToast("请选择付款方式", context);
        } else {
            go();
            shifou = "0";
        }
    }

    /**
     * Resets the inputs after a successful submit so another record can be entered.
     */
    private void qingKong() {
        shuliang.setText("");
        danwei.setText("");
        danjia.setText("");
        yunfeiqita.setText("");
        yajin.setText("");
        paytext.setText("");
        edt_memo.setText("");
        gys_zl.setText("");
        xh_zl.setText("");
        // Clearing the ids to empty strings makes the add checks require a new supplier and
        // product; paytypeid and the date are left as they are.
        specid = "";
        supplierid = "";
    }

    /**
     * Builds the AddLease request. Price, carriage, deposit and memo may be empty strings, since
     * only quantity and unit are checked among the text inputs.
     */
    private void go() {
        HashMap<String, String> params = new HashMap<>();
        params.put("companycode", application.getCompanycode());
        // The project id comes from shared storage, so the lease is attached to the currently
        // selected project.
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        params.put("supplierid", supplierid);
        params.put("stockdate", datestar.getText().toString());
        params.put("specid", specid);
        params.put("count", cg_sl);
        params.put("price", cg_dj);
        params.put("carriage", cg_yf);
        params.put("deposit", cg_yj);
        params.put("paytypeid", paytypeid);
        params.put("userid", application.getUserid().toString());
        params.put("memo", cg_bz);
        params.put("op", "AddLease");
        sendData(params, "AddLease", "post");
    }

    /**
     * 修改租赁
     */

    private void EditPurchase() {
        // Builds the edit request for the record loaded by updateUI3.
        HashMap<String, String> params = new HashMap<>();
        params.put("companycode", application.getCompanycode());
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        params.put("id", alterationid);
        // Supplier, spec and pay type are sent only when a value was picked in this session; a
        // null id leaves the key out of the request.
        if (supplierid != null) {
            params.put("supplierid", supplierid);
        }
        if (specid != null) {
            params.put("specid", specid);
        }
        params.put("stockdate", datestar.getText().toString());
        params.put("count", cg_sl);
        params.put("price", cg_dj);
        params.put("carriage", cg_yf);
        params.put("deposit", cg_yj);
        if (paytypeid != null) {
            params.put("paytypeid", paytypeid);
        }
        params.put("userid", application.getUserid().toString());
        params.put("memo", cg_bz);
        params.put("op", "EditPurchase");
        sendData(params, "EditPurchase", "post");
    }

    /**
     * 解析新增租赁
     */
    private void dealAddLease(String jsonStr) {
        // On status "0" the form is cleared; closing the screen is left to onRecvData, which also
        // checks shifou.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            if ("0".equals(status)) {
                Tools.showToast("新增租赁成功", this);
                qingKong();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    /**
     * 解析修改租赁
     */
    private void dealEditPurchase(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            status = jsonObject.getString("status");
            // A successful edit clears the form and always closes the screen.
            if ("0".equals(status)) {
                Tools.showToast("修改租赁成功", this);
                qingKong();
                finish();
            } else {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }

    /**
     * Writes a date returned by the wheel picker into the start row (10003) or the end row
     * (10004).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, such as a picker closed without data, leaves the date unchanged;
        // resultCode is not checked.
        if (intent != null) {
            if (requestCode == 10003) {
                String date = intent.getStringExtra("dateTime");
                LinearLayoutContain.setSecondText(getView(), R.id.ll_project_starttime, date);
            } else if (requestCode == 10004) {
                String date = intent.getStringExtra("dateTime");
                LinearLayoutContain.setSecondText(getView(), R.id.ll_project_endtime, date);
            }
        }
    }

    /**
     * Sends each server reply to its parser by the method name given to sendData. AddLease and
     * GetSysCodeList are matched ignoring case, and EditPurchase is matched exactly.
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("AddLease".equalsIgnoreCase(method)) {
            dealAddLease(jsonStr);
            // Closes only when the add succeeded and the sub_go button started it; the status here
            // is the one dealAddLease just stored.
            if (shifou.equals("1") && "0".equals(status)) {
                finish();
            }
        } else if ("GetSysCodeList".equalsIgnoreCase(method)) {
            dealGetSysCodeList(jsonStr);
        } else if ("EditPurchase".equals(method)) {
            dealEditPurchase(jsonStr);
        }
        // Returns true for every method name, including names no branch matches.
        return true;

    }
}
