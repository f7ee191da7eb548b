/*
 * Records a material return, or edits an existing one when the intent extra "xiugaire" is "1". The
 * returner (a subcontractor or a worker) and the material spec reach the form only through tagged
 * EventBus subscribers. In edit mode, a sticky "RETURN_DEAL" event fills the form in advance. Each
 * button checks its inputs, builds a parameter map and calls sendData with op "AddReturn" or
 * "EditPurchase". onRecvData routes the reply by method name to a parser that treats status "0" as
 * success, and the shifou flag then decides whether a successful add closes the screen or clears
 * it for another entry.
 */
package com.pridavio.guanlibao.singleproject.wuzi.wuzimanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialSpecEntity;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class NewreturnActivity extends BaseActivity {
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.xzgh_title)
    private RelativeLayout xzgh_title;
    @ViewInject(R.id.sub_eidre)
    private TextView sub_eidre;
    @ViewInject(R.id.subjixu_lin)
    private LinearLayout subjixu_lin;
    @ViewInject(R.id.sub_lin)
    private LinearLayout sub_lin;
    @ViewInject(R.id.jixutianjia)
    private TextView jixutianjia;
    @ViewInject(R.id.danwei)
    private EditText danwei;
    @ViewInject(R.id.editshuliang)
    private EditText editshuliang;
    @ViewInject(R.id.momo_gh)
    private EditText momo_gh;
    @ViewInject(R.id.gh_xhtex)
    private TextView gh_xhtex;
    @ViewInject(R.id.gh_xh)
    private RelativeLayout gh_xh;
    @ViewInject(R.id.ghr)
    private TextView ghr;
    @ViewInject(value = R.id.textView16, flag = true)
    private TextView textView16;
    @ViewInject(value = R.id.textView9, flag = true)
    private TextView textView9;
    @ViewInject(value = R.id.textView7, flag = true)
    private TextView textView7;
    String ghbz, ghsl;
    String xiugaire, alterationid;
    String shifou;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newreturn);
        ViewUtils.inject(this);
        // The registration is sticky so that events posted before this activity existed, such as
        // RETURN_DEAL, are still delivered to it.
        stickyEventBus = EventBus.getDefault();
        stickyEventBus.registerSticky(this);
        // setEvent must run before the mode check below, because it assigns tv_title, which the
        // edit branch writes to.
        setEvent();
        // Any exception, for example an intent with no extras bundle, falls back to "0", which is
        // add mode.
        try {
            xiugaire = getIntent().getExtras().getString("xiugaire");
        } catch (Exception e) {
            xiugaire = "0";
        }
        if (xiugaire.equals("1")) {
            sub_lin.setVisibility(View.VISIBLE);
            subjixu_lin.setVisibility(View.GONE);
            tv_title.setText("修改归还");
        }

    }

    private void setEvent() {
        tv_title = (TextView) xzgh_title.findViewById(R.id.tv_title);
        tv_title.setText("新增归还");
        ImageView tv_lift = (ImageView) xzgh_title.findViewById(R.id.iv_left);
        tv_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Acts only in edit mode. It fills the visible fields and keeps alterationid for
     * EditPurchase's "id". It does not set specid, subcontractorid or workerid, so those stay ""
     * unless the user picks again.
     */
    @Subscriber(tag = "RETURN_DEAL", mode = ThreadMode.MAIN)
    public void updateUI3(PjMaterialAlterationEntity alteration) {
        if (xiugaire.equals("1")) {
            ghr.setText(alteration.getSuppliername());
            gh_xhtex.setText(alteration.getMaterialdto().getMaterialname() + "/" + alteration.getMaterialdto().getSpecname());
            editshuliang.setText(alteration.getCount());
            danwei.setText(alteration.getMaterialdto().getUnittypename());
            momo_gh.setText(alteration.getMemo());
            alterationid = alteration.getAlterationid();

        }
    }

    /**
     * Needs one of subcontractorid or workerid, then a specid, then a count, and the first gap
     * shows a toast. On success, shifou "1" tells the reply handling to close the screen once the
     * add succeeds.
     */
    @OnClick(R.id.sub_eidre)
    public void onSubcpOnclick(View v) {
        ghsl = editshuliang.getText().toString();
        ghbz = momo_gh.getText().toString();
        if (TextUtils.isEmpty(subcontractorid) && TextUtils.isEmpty(workerid)) {
            Tools.showToast("请选择归还人", context);
        } else if (TextUtils.isEmpty(specid)) {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(ghsl)) {
            Tools.showToast("请输入数量", context);
        } else {
            AddReturn();
            shifou = "1";
        }
    }

    /**
     * Checks the product's display text instead of specid, because the edit pre-fill sets only the
     * text. The returner is not required here.
     */
    @OnClick(R.id.submit)
    public void onSubcpOnclick2(View v) {
        ghsl = editshuliang.getText().toString();
        ghbz = momo_gh.getText().toString();
        if (TextUtils.isEmpty(gh_xhtex.getText().toString())) {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(ghsl)) {
            Tools.showToast("请输入数量", context);
        } else {
            EditPurchase();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickyEventBus.unregister(this);
    }

    /**
     * Same checks as sub_eidre. shifou "0" keeps the screen open after a successful add, so the
     * cleared form can take the next return.
     */
    @OnClick(R.id.jixutianjia)
    public void onGocpOnclick(View v) {
        ghsl = editshuliang.getText().toString();
        ghbz = momo_gh.getText().toString();
        if (TextUtils.isEmpty(subcontractorid) && TextUtils.isEmpty(workerid)) {
            Tools.showToast("请选择归还人", context);
        } else if (TextUtils.isEmpty(specid)) {
            Tools.showToast("请选择产品", context);
        } else if (TextUtils.isEmpty(ghsl)) {
            Tools.showToast("请输入数量", context);
        } else {
            AddReturn();
            shifou = "0";
        }
    }

    /**
     * Resets the ids to "" so the isEmpty checks treat them as not picked again. The unit field
     * danwei is left as it is.
     */
    private void qingkong() {
        editshuliang.setText("");
        momo_gh.setText("");
        gh_xhtex.setText("");
        ghr.setText("");
        subcontractorid = "";
        workerid = "";
        specid = "";

    }

    /**
     * The returner goes as subcontractorid or workerid, whichever was picked.
     */
    private void AddReturn() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("companycode", application.getCompanycode());
        params.put("projectid", SharedDataUtil.getSingleProjectId());
        params.put("specid", specid);
        params.put("count", ghsl);
        params.put("userid", application.getUserid().toString());
        params.put("memo", ghbz);
        params.put("subcontractorid", subcontractorid);
        params.put("workerid", workerid);
        // The op value and the method name given to sendData match, and onRecvData dispatches on
        // that method name.
        params.put("op", "AddReturn");
        sendData(params, "AddReturn", "post");
    }

    /**
     * Sends only the spec and returner ids that are non-empty. An edit where the user picked
     * nothing new therefore sends just id, userid, count and memo, and id is the alterationid from
     * RETURN_DEAL.
     */
    private void EditPurchase() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", alterationid);
        if (!specid.equals("")) {
            params.put("specid", specid);
        }
        if (subcontractorid != null && !subcontractorid.equals("")) {
            params.put("subcontractorid", subcontractorid);
        }
        if (!workerid.equals("") && workerid != null) {
            params.put("workerid", workerid);
        }
        params.put("userid", application.getUserid().toString());
        params.put("count", ghsl);
        params.put("memo", ghbz);
        params.put("op", "EditPurchase");
        sendData(params, "EditPurchase", "post");
    }

    private String status;
    private Context context = this;

    /**
     * These ids start as "" rather than null, so the isEmpty and equals("") checks hold before
     * anything is picked.
     */
    private String specid = "";
    private String subcontractorid = "";
    private String workerid = "";//这个id是从寻找归还人那里返回来的

    private EventBus stickyEventBus;

    /**
     * Neither picker is started for a result. The specid and returner ids are assigned only by the
     * subscribers below.
     */
    @OnClick(R.id.gh_xh)
    public void gysOnclick(View v) {
        Intent intent = new Intent(NewreturnActivity.this, OPIActivity.class);
        intent.putExtra("type2", "1");
        startActivity(intent);
    }

    @OnClick(R.id.gh_xhtex)
    public void xhOnclick(View v) {
        Intent intent = new Intent(NewreturnActivity.this, FenbaoGongrenActivity.class);
        intent.putExtra("flag", "0");
        startActivity(intent);
    }


    /**
     * Sets both specid and the display text, and that text is what the edit-mode submit checks.
     */
    @Subscriber(tag = "NEWPUR_CHASE_GET_SPEC", mode = ThreadMode.MAIN)
    private void updateUI2(PjMaterialSpecEntity spec) {
        specid = spec.getSpecid();
        danwei.setText(spec.getMaterialdto().getUnittypename());
        gh_xhtex.setText(spec.getMaterialdto().getMaterialname() + "/" + spec.getMaterialdto().getSpecname());
    }

    /**
     * Does not clear workerid, so if both a worker and a subcontractor were picked, AddReturn
     * sends both ids.
     */
    @Subscriber(tag = "FEN_BAO", mode = ThreadMode.MAIN)
    private void updateUI(ContractorManagerBean contractor) {
        subcontractorid = contractor.getSubcontractorid();
        ghr.setText(contractor.getName());
    }

    /**
     * A null id is turned into "" to keep the isEmpty and equals("") checks working.
     */
    @Subscriber(tag = "GOMG_REN", mode = ThreadMode.MAIN)
    private void updateUI2(WorkerManagerBean worker) {
        workerid = worker.getWorkerid();
        if (workerid == null) {
            workerid = "";
        }
        ghr.setText(worker.getName());
    }

    /**
     * status is reset to null first, so a reply that fails to parse leaves it null and onRecvData
     * will not close the screen. For example, {"status":"0"} with shifou "1" shows the success
     * toast, clears the form and finishes. Any other status shows the server's "result" text
     * instead.
     */
    private void dealAddReturn(String jsonStr) {
        status = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);

            status = jsonObject.getString("status");

            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("新增归还成功", NewreturnActivity.this);
                qingkong();
                if ("1".equals(shifou)) {
                    finish();
                }
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }

    }

    /**
     * Unlike the add path, a successful edit always finishes after clearing.
     */
    private void dealEditPurchase(String jsonStr) {
        try {

            JSONObject jsonObject = new JSONObject(jsonStr);

            status = jsonObject.getString("status");

            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("修改归还成功", NewreturnActivity.this);
                qingkong();
                finish();
            }
        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }

    }


    /**
     * Method names are matched case-insensitively. After dealAddReturn, the status it stored is
     * checked again together with shifou, and true is returned for every reply.
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("AddReturn".equalsIgnoreCase(method)) {
            dealAddReturn(jsonStr);
            if (shifou.equals("1") && "0".equals(status)) {
                NewreturnActivity.this.finish();
            }
        }
        if ("EditPurchase".equalsIgnoreCase(method)) {
            dealEditPurchase(jsonStr);
        }
        return true;
    }
}
