/*
 * Shows a splash image or the first-run guide, registers for push and stores its token, then
 * checks the server for a new version before routing the user on. The flow is a chain of delayed
 * handler messages and server replies: init posts GO_HOME, goHome sends CheckVersionForAndroid,
 * onRecvData hands the reply to dealCheckVersionForAndroid and jsonDecode, and initViewAndData
 * then picks login or a GetFriend request. A successful or failed GetFriend reply still ends in
 * MainActivity after 500 ms. Every pending message is removed in onDestroy so no navigation fires
 * after the screen is gone.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.util.CharacterParser;
import com.common.util.Logs;
import com.common.util.MemberPinyinComparator;
import com.common.util.Preferences;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.UpdateManager;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.manage.ManageActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏Activity
 */
public class SplashActivity extends BaseActivity {
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final long SPLASH_DELAY_MILLIS = 1000;
    private Context context = this;
    private boolean progressShow;
    //是否第一次登陆
    boolean isFirstIn = false;
    //主界面
    private static final int GO_HOME = 1000;
    //引导页
    private static final int GO_GUIDE = 1001;
    //加载页
    ImageView imageView;
    Message m = null;
    private List<AllMembersBean> allMembersBeans;
    MyApplication application;
    private UpdateManager manager = null;

    private CharacterParser characterParser;

    /**
     * Holds the push notification the user tapped to open the app, set in onResume and read when
     * MainActivity is started, so push extras are only added if such a click exists.
     */
    private XGPushClickedResult result;

    MemberPinyinComparator pinyinComparator;
    private HandlerExtension xgInitHandler = new HandlerExtension(this);

    /**
     * Keeps only a weak reference to the activity so a queued message does not hold the screen in
     * memory; on any message it copies the push token the SDK currently holds into Preferences.
     */
    private static class HandlerExtension extends Handler {

        WeakReference<SplashActivity> mActivity;

        HandlerExtension(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new SplashActivity();
            }
            if (msg != null) {
                // 注册是异步的，deviceToken会在稍后才能获得
                Log.w("TPush", "XGPushConfig.getToken(theActivity) received");
                Preferences.getInstance(theActivity).setToken(XGPushConfig.getToken(theActivity));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onStart();
        // Stored here rather than in onCreate so that a click delivered through onNewIntent, which
        // replaces the intent, is seen again when the screen resumes.
        result = XGPushManager.onActivityStarted(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        //检查更新服务
        manager = new UpdateManager(this);
        // Broadcasts the exit action that TabBaseActivity screens listen for, so older screens
        // finish before the splash flow starts a new one.
        Intent intent = new Intent();
        intent.setAction("com.guanlibao.exit");
        sendBroadcast(intent);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new MemberPinyinComparator();
        application = (MyApplication) getApplication();


        init();

        XGPushConfig.enableDebug(this, true);
        XGPushManager.registerPush(getApplicationContext());
        // Sent right after registration starts, so the token read by HandlerExtension is whatever
        // the SDK has at that moment.
        xgInitHandler.sendEmptyMessage(0);
    }

    /**
     * The first-run flag is set to false on both branches, so the guide is shown only once; a
     * returning user sees the splash bitmap for SPLASH_DELAY_MILLIS (1000 ms) before GO_HOME,
     * while a first run goes to GO_GUIDE with no delay.
     */
    private void init() {
        isFirstIn = SharedDataUtil.getIsFirstIn();
        if (!isFirstIn) {
            imageView = (ImageView) findViewById(R.id.imageview);
            bitmap = Tools.readBitMap(context, R.drawable.spalsh);
            imageView.setImageBitmap(bitmap);
            mhandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
            SharedDataUtil.setIsFirstIn(false);
        } else {
            mhandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
            SharedDataUtil.setIsFirstIn(false);
        }
    }

    /**
     * Routes the two delayed splash messages; any exception from the navigation is only printed,
     * so the user stays on the splash screen in that case.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case GO_HOME:
                        goHome();
                        break;
                    case GO_GUIDE:
                        goGuide();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this,
                GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void goHome() {
        getNewVersion();
    }

    /**
     * The reply comes back through onRecvData with the method name CheckVersionForAndroid, which
     * is how it is matched to dealCheckVersionForAndroid.
     */
    private void getNewVersion() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("op", "CheckVersionForAndroid");
        param.put("appcode", "GuanLiBao");
        param.put("appversion", Utils.getVersion(this));
        param.put("ispublish", "1");
        sendData(param, "CheckVersionForAndroid", "get");
    }

    /**
     * A positive status means an update exists: with isforce "1" the forced download dialog is
     * shown and the flow stops here, otherwise checkUpdate shows a dialog whose button continues
     * to initViewAndData. Status "0" or negative continues at once. A non-numeric status throws in
     * Integer.valueOf and is only printed, so no next screen follows.
     */
    private void jsonDecode(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String status = jsonObj.getString("status");
            String forceby;
            // A missing or empty isforce is treated as "0", meaning an optional update.
            if (TextUtils.isEmpty(Utils.getValue(jsonObj, "isforce"))) {
                forceby = "0";
            } else {
                forceby = Utils.getValue(jsonObj, "isforce");
            }
            if (!status.equals("0") && Integer.valueOf(status) > 0) {

                SharedDataUtil.setHasNewVersion(true);
                if ("1".equals(forceby)) {
                    manager.showDownloadDialog(true);
                    SharedDataUtil.setHasNewVersion(false);
                } else {
                    manager.checkUpdate(onDismissListener);
                }

            } else {
                SharedDataUtil.setHasNewVersion(false);
                initViewAndData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DialogInterface.OnClickListener onDismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            initViewAndData();
        }
    };

    /**
     * Goes to login after 2 s when there is no company code or the app category is empty or "0";
     * only when loginfrom is "0" is the member list fetched, with a fresh list that dealGetFriends
     * fills.
     */
    private void initViewAndData() {
        String vt = SharedDataUtil.getAppCategory();
        if (application.getCompanycode() == null || TextUtils.isEmpty(vt) || "0".equalsIgnoreCase(vt)) {
            startSplashActivity();
        } else if ("0".equals(application.getLoginfrom())) {
            allMembersBeans = new ArrayList<AllMembersBean>();
            getGetFriend();
        } else {
            startSplashActivity();
        }
    }

    private void getGetFriend() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("op", "GetFriend");
        param.put("companycode", application.getCompanycode());
        sendData(param, "GetFriend", "get");
    }

    /**
     * Every GetFriend outcome ends here, so MainActivity opens 500 ms later whether the list
     * loaded, the server refused or parsing failed.
     */
    private void postDelayLoadMain() {
        postDelayLoadMainHandler.sendEmptyMessageDelayed(0, 500);
    }

    class PostDelayLoadMainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            /*通过标记FLAG_ACTIVITY_CLEAR_TASK的设置，
            启动前会清空目标task中已有的Activity*/
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (result != null) {
                try {
                    // The tapped notification's custom content carries fromtype and recid; a parse
                    // failure is printed and MainActivity still starts, just without those extras.
                    JSONObject json = new JSONObject(result.getCustomContent());
                    intent.putExtra("push", true);
                    intent.putExtra("msgType", getValue(json, "fromtype"));
                    intent.putExtra("recid", getValue(json, "recid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private PostDelayLoadMainHandler postDelayLoadMainHandler = new PostDelayLoadMainHandler();

    /**
     * Returns an empty string instead of throwing when the key is absent or unreadable, so missing
     * push fields become empty extras.
     */
    private String getValue(JSONObject json, String name) {
        String r = "";
        try {
            r = json.getString(name);
        } catch (Exception e) {

        }
        return r;
    }

    private Handler startLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent intent = new Intent(SplashActivity.this,
                        LoginAvtivity.class);
                startActivity(intent);
                finish();

            }
        }

    };

    private void startSplashActivity() {
        startLoginHandler.sendEmptyMessageDelayed(0, 2000);

    }

    Intent intent;

    private Handler startManageAvtivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                intent = new Intent(SplashActivity.this, ManageActivity.class);
                startActivity(intent);
                finish();

            }
        }

    };

    private void startManageAvtivity() {
        startManageAvtivityHandler.sendEmptyMessageDelayed(0, 2000);

    }

    /**
     * Removing all queued messages stops a delayed GO_HOME, login, manage or main launch from
     * firing after the activity is destroyed; the splash bitmap is recycled once and the field
     * cleared so it is not recycled twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mhandler.removeCallbacksAndMessages(null);
        startLoginHandler.removeCallbacksAndMessages(null);
        startManageAvtivityHandler.removeCallbacksAndMessages(null);
        postDelayLoadMainHandler.removeCallbacksAndMessages(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    Bitmap bitmap;


    /**
     * An empty status is read as no network: a toast is shown and the flow continues without a
     * version check, as it also does on a parse error.
     */
    private void dealCheckVersionForAndroid(String jsonStr) {

        try {
            JSONObject jo = new JSONObject(jsonStr);
            String status = Utils.getValue(jo, "status");
            if (TextUtils.isEmpty(status)) {
                Utils.showToast(this, "没有网络连接");
                initViewAndData();

            } else {
                jsonDecode(jo.toString());

            }


        } catch (Exception e) {
            Logs.p(e);
            initViewAndData();
        }


    }

    /**
     * Returning true tells the base class to dismiss its progress dialog for both replies.
     */
    @Override
    public boolean onRecvData(String jsonStr, String method) {
        if ("CheckVersionForAndroid".equalsIgnoreCase(method)) {
            dealCheckVersionForAndroid(jsonStr);

        } else if ("GetFriend".equalsIgnoreCase(method)) {
            dealGetFriends(jsonStr);
        }
        return true;
    }

    /**
     * Status "0" means success and the result array is turned into members; any other status shows
     * the server's result text as a toast.
     */
    private void dealGetFriends(String jsonStr) {

        try {
            JSONObject jo = new JSONObject(jsonStr);
            String status = Utils.getValue(jo, "status");
            if (TextUtils.isEmpty(status)) {
                Utils.showToast(this, "没有网络连接");
                postDelayLoadMain();

            } else {
                if ("0".equals(status)) {
                    JSONArray ja = jo.getJSONArray("result");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject ob = ja.getJSONObject(i);
                        String hx_username = ob.getString("hx_username");
                        String hx_uuid = ob.getString("hx_uuid");
                        String hx_app = ob.getString("hx_app");
                        String isadmin = ob.getString("isadmin");
                        String companycode = ob.getString("companycode");
                        String employeeid = ob.getString("employeeid");
                        String phone = ob.getString("phone");
                        String employeename = ob.getString("employeename");
                        String role = ob.getString("role");
                        String qq = ob.getString("qq");
                        String rolename = ob.getString("rolename");
                        String email = ob.getString("email");
                        String logo = ob.getString("logo");


                        // Sort letter example: an employee name whose pinyin is "zhangsan" gives
                        // "Z", while pinyin starting with a digit or symbol, or empty pinyin,
                        // fails the [A-Z] test and keeps "#".
                        String pinyin = characterParser.getSelling(ob.getString("employeename"));
                        String sortString = "";
                        if (!TextUtils.isEmpty(pinyin)) {
                            sortString = pinyin.substring(0, 1).toUpperCase();
                        }
                        String sortLetters = "#";
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            sortLetters = sortString.toUpperCase();
                        }
                        AllMembersBean allMembersBean =
                                new AllMembersBean(hx_username, hx_uuid, hx_app, isadmin, companycode, employeeid, employeename, phone, role, rolename, qq, email, logo, sortLetters);
                        allMembersBeans.add(allMembersBean);
                    }
                    // The list is kept both in the application object and in the local database
                    // before MainActivity is started.
                    application.setAllMembersBeans(allMembersBeans);
                    DBHelper.getInstance(this).setLocalMemeberData(allMembersBeans);
                    postDelayLoadMain();
                } else {
                    Utils.showToast(this, Utils.getValue(jo, "result"));
                    postDelayLoadMain();
                }


            }


        } catch (Exception e) {
            Logs.p(e);
            postDelayLoadMain();
        }

    }
}
