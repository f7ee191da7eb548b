/*
 * Collects a notice's title, recipients and body, checks them, and posts them to the server as an
 * AddCmpNotice request. Recipients are picked in SelectMembersActivity1. Its result sets isall,
 * memberIds, memberNames and selecid, and the receiver label. selecid is what goes out as readarr.
 * The server's reply comes back through onRecvData into dealAddCmpNotice. That method closes the
 * screen on success, which returns control to the list that started it.
 */
package com.pridavio.guanlibao.singleproject.function.message.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.Tools;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;

import java.util.HashMap;

import org.json.JSONObject;

public class AddNotice extends BaseActivity {

    private EditText title;// 公告主题
    private TextView resiver;// 接收人
    private LinearLayout lin_resiver;// 接收人
    private EditText content;// 公告内容
    private Button addBtn;// 发送公告按钮
    private Context context = this;// 上下文

    // 用来判断是否全体
    private String isall = "0";

    // 用来保存选择人的memberIds字符串
    private String memberIds = "";
    // 用来保存选择人的名字字符串
    private String memberNames = "";

    /**
     * Ids sent as readarr. Empty after an "all" or "none" pick, and set from memberIds after a
     * member pick.
     */
    private String selecid = "";
    MyApplication application;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_notice);
        this.findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNotice.this.finish();
            }
        });
        application = (MyApplication) getApplication();
        this.title = (EditText) this.findViewById(R.id.title);
        this.resiver = (TextView) this.findViewById(R.id.resiver);
        this.lin_resiver = (LinearLayout) this.findViewById(R.id.lin_resiver);

        this.lin_resiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到选择人名字的页面去
                Intent intent = new Intent(AddNotice.this.context,
                        SelectMembersActivity1.class);
                Bundle b = new Bundle();
                // The current selection is passed in so the picker can open with it already
                // applied.
                b.putBoolean("flag", false);
                b.putString("memberIds", memberIds);
                b.putString("memberNames", memberNames);
                b.putString("isall", isall);
                intent.putExtras(b);
                // onActivityResult below tests only resultCode, so this request code is never read
                // back.
                startActivityForResult(intent, 10001);
            }
        });

        this.content = (EditText) this.findViewById(R.id.content);
        this.addBtn = (Button) this.findViewById(R.id.add_button);
        this.addBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Checks run in order and stop at the first failure. The receiver check also fails
                // when no ids are held and isall is not "1": after a "none" pick the label reads
                // "无" but selecid is "" and isall "0", so the receiver toast shows.
                if (title.getText().toString().equals("")) {
                    // 公告主题内容验证
                    Tools.showToast("请输入公告主题", context);
                } else if (resiver.getText().toString().equals("")
                        || ("".equals(selecid) && !"1".equals(isall))) {
                    // 接收人验证
                    Tools.showToast("请选择接收人",context);
                } else if (content.getText().toString().equals("")) {
                    // 内容验证
                    Tools.showToast("请输入内容", context);
                } else {
                    // 提交信息
                    AddCmpNotice();
                }
            }
        });
    }

    /**
     * 添加公告的网络交互
     */
    void AddCmpNotice() {
        // Any failure while building the request is only printed; no toast is shown and the screen
        // stays open.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("op", "AddCmpNotice");
            params.put("companycode", application.getCompanycode());
            params.put("title", title.getText().toString().trim());
            params.put("content", content.getText().toString());
            params.put("userid", application.getUserid());
            // Empty when the whole company was chosen (isall "1"), since the RESULT_ALL branch
            // clears selecid.
            params.put("readarr", selecid);
            // The "AddCmpNotice" name is matched again in onRecvData to route the reply here.
            sendData(params, "AddCmpNotice", "post");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "0" shows success and finishes. Any other status shows the server's "result" text.
     * Unparsable JSON or a missing key falls into the catch and shows the generic busy toast.
     */
    private void dealAddCmpNotice(String jsonstr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonstr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                this.finish();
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
     * 返回事件响应
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断是哪个请求传的值
        if (resultCode == SelectMembersActivity1.RESULT_MEMBERS) {
            Intent intent = data;
            // Clearing isall means only a non-empty selecid lets the receiver check pass after
            // picking members.
            this.isall = "";
            // 获得接收的memberIds字符串
            memberIds = intent.getStringExtra("memberIds");
            // 获得接收的memberNames字符串
            memberNames = intent.getStringExtra("memberNames");
            // 设置所选的人的名字
            resiver.setText(memberNames);
            // The picked ids become the readarr value sent by AddCmpNotice.
            selecid = memberIds;
            System.out.println("所选人的ID " + memberIds);
        }

        // 用来判断选人的返回结果
        if (resultCode == SelectMembersActivity1.RESULT_ALL) {
            // Takes isall from the picker. The label changes only when it is "1"; any other value
            // leaves the previous label in place.
            Intent intent = data;
            // 获得接收的memberIds字符串
            memberIds = intent.getStringExtra("memberIds");
            // 获得接收的memberNames字符串
            memberNames = intent.getStringExtra("memberNames");
            // 获得返回的isall标识符
            isall = intent.getStringExtra("isall");
            // 成功返回时根据isall标识符的不同来动态设置Text
            if ("1".equals(isall)) {
                resiver.setText("全体");
            }
            selecid = "";
        }

        // Resets every selection field, so the next picker launch starts from nothing and sending
        // is blocked until recipients are chosen again.
        if (resultCode == SelectMembersActivity1.RESULT_NONE) {
            isall = "0";
            memberIds = "";
            memberNames = "";
            selecid = "";
            resiver.setText("无");
        }
        // The base class is called after the local handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onRecvData(String jsonstr, String mothod) {
        // The name is compared case-insensitively. The method returns true for every name,
        // including ones it ignores.
        if ("AddCmpNotice".equalsIgnoreCase(mothod)) {
            dealAddCmpNotice(jsonstr);
        }
        return true;
    }
}
