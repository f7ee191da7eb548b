/*
 * Shows one notice from the intent extras that Notice passes in (id, title, content, time and
 * creator). It reports the notice as read to the server each time the screen resumes, and lets the
 * notice's creator delete it. The delete button is visible only when the logged-in user id is
 * non-empty and equal to creatorid. Read and delete replies both come back through onRecvData,
 * routed by request name. A successful delete finishes the screen, and Notice then reloads its
 * list in onActivityResult.
 */
package com.pridavio.guanlibao.singleproject.function.message.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;

import java.util.HashMap;

import org.json.JSONObject;

public class NoticeDetail extends BaseActivity {

    private TextView delete;// 删除按钮
    private String noticeId;
    private String creatorid;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.noticedetail);
        Intent i = this.getIntent();
        // Assumes the intent carries extras, as the list screen always supplies a bundle.
        noticeId = i.getExtras().getString("noticeid");
        creatorid = i.getExtras().getString("creatorid");
        this.findViewById(R.id.returnbutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeDetail.this.finish();
            }
        });

        // Replaced by the listener set on the same view further down, which does the same thing.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelCmpNotice();
            }
        });
        application = (MyApplication) this.getApplication();
        // 删除按钮控件获取
        delete = (TextView) this.findViewById(R.id.delete);

        // An empty user id never matches, so the button stays hidden even if creatorid is also
        // empty.
        if (!TextUtils.isEmpty(application.getUserid()) && application.getUserid().equals(creatorid)) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // 获得标题
        TextView title = (TextView) this.findViewById(R.id.title);
        // 获得主题信息
        title.setText(i.getExtras().getString("title"));

        // 获得发布时间
        TextView time = (TextView) this.findViewById(R.id.createtime);
        // createtime is shown as received, after the date label.
        time.setText("发布日期："+i.getExtras().getString("createtime"));

        // 获得内容
        TextView content = (TextView) this.findViewById(R.id.content);
        content.setText(i.getExtras().getString("content"));


        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DelCmpNotice();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen sends the read request again.
        markNoticeReaded(noticeId);
    }

    /**
     * Tells the server this user has read the notice. That is what clears the unread marker once
     * the list reloads.
     */
    private void markNoticeReaded(String noticeid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "ReadCmpNotice");
        params.put("noticeid", noticeid);
        params.put("userid", application.getUserid());
        sendData(params, "ReadCmpNotice", "post");
    }


    /**
     * A success reply is handled silently; only a non-"0" status or a parse error shows a toast.
     */
    private void dealReadCmpNotice(String jsonstr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            String status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }


    /*
	 * 删除公告
	 */
    void DelCmpNotice() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "DelCmpNotice");
        // Reads the id from the intent again; it holds the same value as the noticeId field.
        params.put("noticeid", this.getIntent().getExtras()
                .getString("noticeid"));
        sendData(params, "DelCmpNotice", "post");
    }

    /**
     * Status "0" shows success and finishes, which returns control to Notice. Other statuses show
     * the server's "result" text, and parse errors show the generic busy toast.
     */
    private void dealDelCmpNotice(String jsonstr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonstr);
            String status = jsonObject.getString("status");
            if ("0".equals(status)) {
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean onRecvData(String jsonstr, String mothod) {
        // Each reply name is matched separately and case-insensitively. The method returns true
        // for any name.
        if ("DelCmpNotice".equalsIgnoreCase(mothod)) {
            dealDelCmpNotice(jsonstr);
        }
        if ("ReadCmpNotice".equalsIgnoreCase(mothod)) {
            dealReadCmpNotice(jsonstr);
        }
        return true;
    }
}
