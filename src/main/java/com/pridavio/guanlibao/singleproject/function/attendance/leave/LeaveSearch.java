/*
 * Collects leave-search filters (an employee, a start and end date, and a leave type) and opens
 * LeaveSearchResult with them in a Bundle. onCreate requests the company's leave types through
 * sendData. The reply comes back through onRecvData, which fills leaveTypeBeans and the parallel
 * item array used by the type picker. The employee and date pickers are separate screens started
 * for a result, and onActivityResult writes their picks into the text views and searchuserid. The
 * search button refuses to open results when the start date is later than the end date.
 */
package com.pridavio.guanlibao.singleproject.function.attendance.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveSearch extends BaseActivity {
    MyApplication application;
    private Context context = this;
    TextView tv_starttime, tv_endtime, tv_name, tv_typename;
    /**
     * Sent as "userid" to the result screen; it is set only in initView when the role id is "3",
     * and otherwise stays empty.
     */
    String userid = "";
    /**
     * Employee whose leave is searched; it starts as the logged-in user's id and is replaced by
     * the employee chosen in StaffContactsActivity.
     */
    String searchuserid = "";
    LinearLayout lin_starttime, lin_endtime, lin_select_type, linear_select;
    /**
     * Leave types from the last GetCmpLeaveType reply, index-aligned with item so that a picker
     * position maps straight to a bean; null until the first reply arrives.
     */
    List<LeaveTypeBean> leaveTypeBeans;
    /**
     * Id of the chosen leave type; while none is chosen it is sent as an empty leavetypeid.
     */
    String typeid = "";
    /**
     * Type names shown by the picker, where item[i] is leaveTypeBeans.get(i).getTypename().
     */
    String[] item;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavesearch);
        this.application = (MyApplication) getApplication();
        searchuserid = application.getUserid();
        // Fetches the leave types up front so the type picker has entries; the reply is matched in
        // onRecvData by the "GetCmpLeaveType" tag.
        GetCmpLeaveType();
        findViewById(R.id.work_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_starttime.getText().toString();
                String e = tv_endtime.getText().toString();
                // The order check runs only when both dates are filled in; if either is blank, the
                // search opens with that date empty. A start date later than the end date shows
                // the toast, and nothing opens.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(e)
                        && Tools.getStringtoDate(s) > Tools.getStringtoDate(e)) {
                    Tools.showToast("结束时间不能比起始时间早", context);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LeaveSearchResult.class);
                    Bundle b = new Bundle();
                    b.putString("userid", userid);
                    b.putString("startdate", s);
                    b.putString("enddate", e);
                    b.putString("leavetypeid", typeid);
                    b.putString("searchuserid", searchuserid);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Role id "3" fixes the searched name to the current employee and gives the employee row
        // no click listener; other roles can pick any staff member, who comes back with resultCode
        // 3.
        if (this.application.getRoleid().equals("3")) {
            tv_name.setText(this.application.getEmployeename());
            userid = this.application.getUserid();
        } else {
            linear_select = (LinearLayout) findViewById(R.id.linear_select);
            linear_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, StaffContactsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("from", "1");
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                }
            });
        }
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        lin_starttime = (LinearLayout) findViewById(R.id.lin_starttime);
        lin_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "flag" extra tells WheelViewActivity which date is being picked; the chosen
                // date returns under resultCode 10003, or 10004 for the end date.
                Intent i1 = new Intent(LeaveSearch.this, WheelViewActivity.class);
                i1.putExtra("flag", "start");
                startActivityForResult(i1, 10003);
            }
        });
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        lin_endtime = (LinearLayout) findViewById(R.id.lin_endtime);
        lin_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(LeaveSearch.this, WheelViewActivity.class);
                i1.putExtra("flag", "end");
                startActivityForResult(i1, 10004);
            }
        });
        tv_typename = (TextView) findViewById(R.id.tv_typename);
        lin_select_type = (LinearLayout) findViewById(R.id.lin_select_type);
        lin_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the types have not arrived yet, or the last reply failed, a tap retries the
                // fetch instead of opening an empty picker.
                if (leaveTypeBeans != null && leaveTypeBeans.size() > 0) {
                    MMAlert.showAlertIOS(context, null, item, null, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            // Positions 0 to item.length-1 map to a type; the value item.length,
                            // one past the last name, is ignored, so the previous choice stays.
                            if (whichButton != item.length) {
                                tv_typename.setText(leaveTypeBeans.get(whichButton).getTypename());
                                typeid = leaveTypeBeans.get(whichButton).getTypeid();
                            }
                        }
                    });
                } else {
                    GetCmpLeaveType();
                }

            }
        });
    }

    void GetCmpLeaveType() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetCmpLeaveType");
        params.put("companycode", this.application.getCompanycode());
        this.sendData(params, "GetCmpLeaveType", "get");
    }

    private void dealGetCmpLeaveType(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            // The list is reset before the status check, so after a failed reply leaveTypeBeans is
            // empty and the next tap on the type row refetches.
            leaveTypeBeans = new ArrayList<LeaveTypeBean>();
            if (status.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // item and leaveTypeBeans are rebuilt together, so index i refers to the same type
                // in both.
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
                Tools.showToast("获取请假类别失败", this.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so the picker screens must finish with 3, 10003
        // or 10004; a cancelled pick returns RESULT_CANCELED (0) and changes nothing.
        if (resultCode == 3) {
            searchuserid = data.getExtras().getString("employeeid");
            tv_name.setText(data.getExtras().getString("employeename"));
        } else if (resultCode == 10003) {
            String date = data.getStringExtra("dateTime");
            tv_starttime.setText(date);
        } else if (resultCode == 10004) {
            String date = data.getStringExtra("dateTime");
            tv_endtime.setText(date);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // Only the leave-type reply is handled here, and the tag is compared ignoring case.
        if ("GetCmpLeaveType".equalsIgnoreCase(method)) {
            dealGetCmpLeaveType(jsonStr);
        }
        return true;
    }


}
