/*
 * Edits an existing leave request, or resubmits it as a new one, with the form filled from the
 * launching Intent's extras. onCreate asks the server for the company's leave types, takes the
 * approver from the extras and sets up a validation chain on the submit button, and initView then
 * fills the remaining fields and wires the pickers. Server replies come back through onRecvData,
 * which passes them by method name to dealGetCmpLeaveType or dealSubmit. Picker results come back
 * through onActivityResult, chosen by resultCode. The fields typeid, checkperson, userid,
 * leaveTypeBeans and item are shared between these paths.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.MMAlert;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.LeaveTypeBean;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditLeave extends BaseActivity {

    private Context context = this;
    MyApplication application;
    String userid = "";
    LinearLayout lin_select_type;
    String typeid = "";
    TextView tv_name;
    /**
     * Runs parallel to leaveTypeBeans: item[i] is the name of leaveTypeBeans.get(i). Both stay
     * null until the first leave-type reply is parsed.
     */
    String[] item;
    LinearLayout lin_starttime;
    LinearLayout lin_endtime;
    LinearLayout lin_approver;
    LinearLayout lin_select;
    TextView tv_typename;
    TextView tv_starttime;
    TextView tv_endtime;
    EditText edt_days;
    EditText edt_memo;
    TextView tv_approver;
    /**
     * Starts as the id from the extras and is replaced when the contact picker returns resultCode
     * 3. An empty value blocks submission.
     */
    String checkperson = "";   //审批人
    List<LeaveTypeBean> leaveTypeBeans;
    /**
     * A single static pattern used to normalise every displayed time and to format "now", so
     * compare_date always receives strings in the same shape.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Read from the extras and sent only with EditEmpLeave.
     */
    private String leaveid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.addleave);

        application = (MyApplication) getApplication();
        //1.先拿到数据
        GetCmpLeaveType();
        tv_approver = (TextView) findViewById(R.id.tv_approver);
        // The launching Intent must carry extras, because getExtras() returns null otherwise and
        // these calls would throw.
        checkperson = getIntent().getExtras().getString("strcheckid");  //审批人id
        tv_approver.setText(getIntent().getExtras().getString("strcheckname"));  //审批人
        findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.work_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks run in this order and only the first failure shows a toast, so at most
                // one message appears per tap.
                if (userid.equals("")) {
                    Tools.showToast("请选择员工", context);
                } else if (typeid.equals("")) {
                    Tools.showToast("请选择请假类型", context);
                } else if (tv_starttime.getText().toString().equals("")) {
                    Tools.showToast("请选择出发时间", context);
                } else if (tv_endtime.getText().toString().equals("")) {
                    Tools.showToast("请选择返回时间", context);
                } else if (edt_days.getText().toString().equals("")) {
                    Tools.showToast("请输入请假天数", context);
                } else if (edt_memo.getText().toString().equals("")) {
                    Tools.showToast("请输入请假理由", context);
                } else if (Tools.compare_date(tv_starttime.getText().toString(), tv_endtime.getText().toString()) == 1) {
                    Tools.showToast("结束时间不能比起始时间早", context);
                } else if (Tools.compare_date(tv_starttime.getText().toString(), getStringtoDate()) == -1) {
                    Tools.showToast("申请时间不能为历史时间", context);
                } else if (checkperson.equals("")) {
                    Tools.showToast("请选择审批人", context);
                } else {
                    SunmitBun();
                }
            }
        });
        // Can run after the submit listener is attached because that listener reads the views only
        // when clicked.
        initView();
    }

    /**
     * Formats the current time with sdf to the minute, which matches the text in the time fields.
     */
    public static String getStringtoDate() {
        Date date = new Date();
        String da = sdf.format(date);
        return da;
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(application.getEmployeename());
        // The employee is always the logged-in user, so the empty-userid check at submit only
        // fails if the application has no user id.
        userid = application.getUserid();
        leaveid = getIntent().getExtras().getString("leaveid");

        tv_typename = (TextView) findViewById(R.id.tv_typename);
        tv_typename.setText(getIntent().getExtras().getString("leavetypename"));
        // Keeps the original type id, so the request can be submitted without reopening the type
        // dialog.
        typeid = getIntent().getExtras().getString("leavetypeid");

        lin_select_type = (LinearLayout) findViewById(R.id.lin_select_type);
        lin_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (leaveTypeBeans != null && leaveTypeBeans.size() > 0) {
                    MMAlert.showAlertIOS(context, null,
                            item,
                            null,
                            new MMAlert.OnAlertSelectId() {
                                @Override
                                public void onClick(int whichButton) {
                                    // An index equal to item.length is ignored. With 3 types,
                                    // indexes 0 to 2 select the matching bean and 3 changes
                                    // nothing.
                                    if (whichButton != item.length) {
                                        tv_typename.setText(leaveTypeBeans.get(whichButton).getTypename());
                                        typeid = leaveTypeBeans.get(whichButton).getTypeid();
                                    }
                                }
                            });
                } else {
                    // No types are loaded yet, so it asks the server again; the user must tap a
                    // second time after the reply arrives.
                    GetCmpLeaveType();
                }
            }
        });

        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        try {
            // Parsing and reformatting with sdf normalises the stored time. parse ignores trailing
            // text such as seconds, so only minutes remain. If parsing fails, for example on null
            // or another pattern, the raw extra is shown instead.
            tv_starttime.setText(sdf.format(sdf.parse(getIntent().getExtras().getString("starttime"))));
        } catch (Exception e) {
            tv_starttime.setText(getIntent().getExtras().getString("starttime"));
        }

        lin_starttime = (LinearLayout) findViewById(R.id.lin_starttime);
        lin_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EditLeave.this, WheelViewActivity.class);
                intent.putExtra("f", "start");
                // The start branch in onActivityResult is selected by resultCode 10005, not by
                // this request code.
                startActivityForResult(intent, 10005);
            }
        });

        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        try {
            tv_endtime.setText(sdf.format(sdf.parse(getIntent().getExtras().getString("endtime"))));
        } catch (Exception e) {
            tv_endtime.setText(getIntent().getExtras().getString("endtime"));
        }

        lin_endtime = (LinearLayout) findViewById(R.id.lin_endtime);
        lin_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EditLeave.this, WheelViewActivity.class);
                intent.putExtra("f", "end");
                // The end branch in onActivityResult is selected by resultCode 10006.
                startActivityForResult(intent, 10006);
            }
        });

        edt_days = (EditText) findViewById(R.id.edt_days);
        // Days are only checked for being non-empty; no numeric check is made before sending.
        edt_days.setText(getIntent().getExtras().getString("leavedays"));
        edt_memo = (EditText) findViewById(R.id.edt_memo);
        edt_memo.setText(getIntent().getExtras().getString("reason"));
        lin_approver = (LinearLayout) findViewById(R.id.lin_approver);
        lin_approver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        StaffContactsActivity.class);
                Bundle b = new Bundle();
                // Tells the contact list it is choosing an approver; the choice comes back with
                // resultCode 3.
                b.putString("from", "approver");
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 获取公司假期类型
     */
    void GetCmpLeaveType() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetCmpLeaveType");
        params.put("companycode", application.getCompanycode());

        // Sent as a GET; the reply is routed back under the same method name.
        sendData(params, "GetCmpLeaveType", "get");
    }

    private void dealGetCmpLeaveType(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // Cleared before the status check, so a non-zero status leaves an empty list and the
            // next tap on the type row fetches again.
            leaveTypeBeans = new ArrayList<LeaveTypeBean>();
            if (status.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Sized to the reply, so the dialog lists exactly the returned types.
                item = new String[jsonArray.length()];
                leaveTypeBeans = new ArrayList<LeaveTypeBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                    String typeid = jsonObject2.getString("typeid");
                    String typename = jsonObject2.getString("typename");
                    item[i] = typename;
                    leaveTypeBeans.add(new LeaveTypeBean(typeid, typename));
                }
            } else {
                Tools.showToast("获取请假类别失败", context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交
     */
    void SunmitBun() {

        try {
            // A checkstatus of "2" creates a new record through AddEmpLeave without a leaveid; any
            // other value updates this leaveid through EditEmpLeave. If the extra is absent the
            // comparison throws, the catch logs it, and nothing is sent.
            if (getIntent().getExtras().getString("checkstatus").equals("2")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("op", "AddEmpLeave");
                params.put("companycode", application.getCompanycode());
                params.put("leavetypeid", typeid);
                params.put("days", edt_days.getText().toString());
                params.put("userid", userid);
                // Dates go out exactly as displayed, in yyyy-MM-dd HH:mm form whenever they were
                // normalised.
                params.put("startdate", tv_starttime.getText().toString());
                params.put("enddate", tv_endtime.getText().toString());
                params.put("reason", edt_memo.getText().toString());
                params.put("checkperson", checkperson);
                sendData(params, "AddEmpLeave", "post");

            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("op", "EditEmpLeave");
                params.put("leaveid", leaveid);
                params.put("companycode", application.getCompanycode());
                params.put("leavetypeid", typeid);
                params.put("days", edt_days.getText().toString());
                params.put("userid", userid);
                params.put("startdate", tv_starttime.getText().toString());
                params.put("enddate", tv_endtime.getText().toString());
                params.put("reason", edt_memo.getText().toString());
                params.put("checkperson", checkperson);
                sendData(params, "EditEmpLeave", "post");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealSubmit(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (status.equals("0")) {
                Tools.showToast("申请成功", context);
                Intent intent = new Intent();

                // Result code 2 with an empty Intent signals success to the caller. A non-zero
                // status instead shows the server's "result" text and leaves the screen open.
                setResult(2, intent);
                finish();
            } else {
                Tools.showToast(jsonObject.getString("result"), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined; requestCode is ignored, so each picker must return its own
        // code: 3 for the approver, 10005 for start, 10006 for end.
        if (resultCode == 3) {

            try {
                tv_approver.setText(data.getExtras().getString("employeename"));
                checkperson = data.getExtras().getString("employeeid");   //审批人id
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 10005) {

            try {
                String dateTime = data.getStringExtra("dateTime");

                // An empty result is not parsed, so the field is cleared and the next submit fails
                // its empty-time check.
                if (!TextUtils.isEmpty(dateTime)) {
                    dateTime = sdf.format(sdf.parse(dateTime));
                }
                tv_starttime.setText(dateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 10006) {

            try {
                String dateTime = data.getStringExtra("dateTime");

                if (!TextUtils.isEmpty(dateTime)) {
                    // Re-parsing trims the picker's value to the minute pattern before it is
                    // displayed.
                    dateTime = sdf.format(sdf.parse(dateTime));
                }
                tv_endtime.setText(dateTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass is called after the fields are updated, for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {

        // Method names are compared ignoring case. Add and edit replies share dealSubmit, and true
        // is returned for every method, including unknown ones.
        if ("GetCmpLeaveType".equalsIgnoreCase(method)) {
            dealGetCmpLeaveType(jsonStr);
        }

        if ("AddEmpLeave".equalsIgnoreCase(method)) {
            dealSubmit(jsonStr);
        }
        if ("EditEmpLeave".equalsIgnoreCase(method)) {
            dealSubmit(jsonStr);
        }
        return true;
    }

}
