/*
 * Form for recording one income entry against the current single project. The date starts as today
 * and can be changed with a wheel picker, the income type comes from a popup list, and the amount
 * and memo are typed in. Pressing add checks the fields, builds a request with op AddIncomeBill
 * and posts it. The reply comes back through onRecvData, which on success shows a toast and closes
 * the form. currentTypeId is the state shared between the type popup and the add check.
 */
package com.pridavio.guanlibao.singleproject.feiyong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleIncomeBean;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class SingleAddIncomeActivity extends BaseActivity {

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.iv_type)
    private ImageView iv_type;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    @ViewInject(R.id.et_amount)
    private EditText et_amount;

    @ViewInject(R.id.et_memo)
    private EditText et_memo;

    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;

    @ViewInject(R.id.tv_add)
    private TextView tv_add;

    private MyApplication application;
    /**
     * Parses only the date part, so any time of day read from a parsed value is always midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The array order fixes the type ids: the popup handler maps positions 0 to 3 to ids 1 to 4.
     */
    private String[] types = new String[] { "工程回款", "垫资", "应收款", "其他" };
    /**
     * Zero means no type has been chosen yet; add refuses to submit while it stays zero.
     */
    private int currentTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, because Android requires window features to be
        // requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_project_detail_dialog);
        // Fills the @ViewInject fields from the layout just set; those fields are null until this
        // call, so it must follow setContentView.
        ViewUtils.inject(this);
        application = MyApplication.getInstance();
        tv_date.setText(Utils.getNowTime_yyyy_mm_dd());
    }

    @OnClick(value = { R.id.tv_cancle })
    public void cancle(View v) {
        finish();
    }

    @OnClick(value = { R.id.tv_type })
    public void showPopMenu(View v) {
        View layout_work_left = LayoutInflater.from(this).inflate(R.layout.layout_work_left, null);
        // Kept final so that the list's item click can dismiss this same dialog once a type is
        // picked.
        final EasyDialog newWorkdialog = new EasyDialog(this)
                .setLayout(layout_work_left).setGravity(1)
                .setBackgroundColor(getResources().getColor(R.color.background_color_black))
                .setLocationByAttachedView(tv_type)
                .setAnimationTranslationShow(0, 350, 400, 0)
                .setAnimationTranslationDismiss(0, 350, 0, 400)
                .setTouchOutsideDismiss(true).setMatchParent(false).setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.cTransWhite)).show();

        ListView popu_listview = (ListView) layout_work_left.findViewById(R.id.popu_listview);

        ArrayAdapter adapter3 = new ArrayAdapter(getApplicationContext(), R.layout.arrayadapter_item, R.id.type_item, types);
        popu_listview.setAdapter(adapter3);
        popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Shifted by one so that zero stays free for "nothing chosen". For example,
                // tapping 垫资 at position 1 stores 2, which is later sent as feetypeid "2".
                currentTypeId = position + 1;
                String type = types[position];
                tv_type.setText(type);
                newWorkdialog.dismiss();
            }
        });
        // A transparent selector hides the press highlight on the list rows.
        popu_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick(value = { R.id.tv_date })
    public void setDate(View v) {
        Intent intent = new Intent(SingleAddIncomeActivity.this, WheelViewActivity.class);
        String finishTime = tv_date.getText().toString();
        // Only a real date is parsed; an empty field or placeholder text containing 请选择 opens the
        // picker with no preset values.
        if (!TextUtils.isEmpty(finishTime) && !finishTime.contains("请选择")) {
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing fails, the stack trace is printed and the picker still opens, just
                // without the preset fields.
                calendar.setTime(sdf.parse(finishTime));
                intent.putExtra("yyyy", calendar.get(Calendar.YEAR) + "");
                intent.putExtra("MM", (calendar.get(Calendar.MONTH) + 1) + "");
                intent.putExtra("dd", calendar.get(Calendar.DAY_OF_MONTH) + "");
                // HH and mm are always 0 here, because sdf reads no time of day.
                intent.putExtra("HH", calendar.get(Calendar.HOUR_OF_DAY) + "");
                intent.putExtra("mm", calendar.get(Calendar.MINUTE) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("flag", "start");
        // The picker's reply is handled in onActivityResult.
        startActivityForResult(intent, 10003);
    }

    @OnClick(value = { R.id.tv_add })
    public void add(View v) {
        String date = tv_date.getText().toString();
        String amount = et_amount.getText().toString();
        String memo = et_memo.getText().toString();

        // The checks run in the order date, amount, type, and only the first failure is shown. The
        // amount is not checked for being numeric, and the memo may be empty.
        if (TextUtils.isEmpty(date)) {
            Tools.showToast("日期不能为空", SingleAddIncomeActivity.this);
        } else if (TextUtils.isEmpty(amount)) {
            Tools.showToast("金额不能为空", SingleAddIncomeActivity.this);
        } else if (currentTypeId == 0) {
            Tools.showToast("类型不能为空", SingleAddIncomeActivity.this);
        } else {
            SingleIncomeBean bean = new SingleIncomeBean();
            bean.setProjectid(SharedDataUtil.getSingleProjectId());
            bean.setCreator(application.getUserid());
            bean.setFee(amount);
            bean.setMemo(memo);
            bean.setPaydate(date);
            // Sent as a string; for example, 应收款 is sent as 3.
            bean.setFeetypeid(currentTypeId + "");

            HashMap<String, String> params = Utils.objectToMap(bean);
            // op names the server action. The same name is passed as the method, so the reply is
            // routed to dealAddIncomeBill.
            params.put("op", "AddIncomeBill");
            sendData(params, "AddIncomeBill", "post");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 10003 updates the date. The request code is not compared, and a
        // null Intent leaves the current date as it is.
        if (resultCode == 10003) {
            if (data != null) {
                String dateTime = data.getStringExtra("dateTime");
                tv_date.setText(dateTime);
            }
        }
    }

    @Override
    public boolean onRecvData(String jsonStr, String method) {
        // The method name is matched ignoring case, and every reply, handled or not, returns true.
        if ("AddIncomeBill".equalsIgnoreCase(method)) {
            dealAddIncomeBill(jsonStr);
        }
        return true;
    }

    private void dealAddIncomeBill(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws when status or result is missing, so a malformed reply lands in the
            // catch and shows the generic busy message.
            String status = jsonObject.getString("status");

            // Status "0" means success. Any other value shows the server's result text and keeps
            // the form open, so the user can try again.
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Tools.showToast(jsonObject.getString("result"), getApplicationContext());
            } else {
                Tools.showToast("新增成功", getApplicationContext());
                // The form closes only after the server has confirmed the insert.
                finish();
            }

        } catch (Exception e) {
            Logs.p(e);
            Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
        }
    }
}
