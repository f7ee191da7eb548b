/*
 * Shows the signed-in employee's profile card and the project settings menu, and handles logout
 * and version checks. onCreate binds the views and back handling, and onResume calls getProfile
 * each time the screen comes forward. getProfile and EmpLoginOut send requests through the
 * inherited sendData, and onRecvData routes each reply to a handler by the same method name. The
 * profile reply fills the name, phone, avatar and role label, and keeps the avatar address in logo
 * for the profile screen. Logout has two steps: the confirm dialog clears local preferences and
 * sends the request, and only a success reply resets the application's session fields and opens
 * LoginAvtivity.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.AsyncImageLoader;
import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.UpdateManager;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.LoginAvtivity;
import com.pridavio.guanlibao.singleproject.MainActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.ProjectdetailsActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.manage.ManageActivity;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The menu rows use this activity as their click listener, while the back bar and profile card get
 * their own anonymous listeners.
 */
public class ProjectBaseInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_lastestversion,tv_name,tv_phone,tv_staffManager,work_title	;
	private RoundCornerImageView rc_iv_logo;
	RelativeLayout btn_exit,rl_project_detail,rl_pay_way,rl_cost_categary,rl_measure_unit,rl_set;
	LinearLayout rel_fanhui;
	MyApplication application;
	/**
	 * Avatar address from the last parsed profile reply. It is null until the first reply arrives,
	 * and it is passed on as the "logo" extra when the profile card is tapped.
	 */
	private String logo;
	private LinearLayout ll_profile;
	private ImageView iv_label;
	private Context context = this;
	/**
	 * Read from the "chat" extra. When true, leaving this screen relaunches MainActivity in a
	 * fresh task instead of just returning to the previous screen.
	 */
	private boolean isChat = false;
	/**
	 * This is a snapshot taken at creation. onResume and jsonDecode ask the application again each
	 * time rather than reading this field.
	 */
	private boolean isManager = false;
	/**
	 * Bound by ViewUtils.inject, so it stays null until onCreate has called inject.
	 */
	@ViewInject(R.id.push_image2)private ImageView push_image2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_base_info);
		// Must follow setContentView so that the annotated fields and the @OnClick handler can
		// find their views in the inflated layout.
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		isChat = getIntent().getBooleanExtra("chat", false);
		isManager = application.isManager();
		getIntent();
		initView();
		rel_fanhui = (LinearLayout) findViewById(R.id.rel_fanhui);
		rel_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isChat) {
					Intent intent1 = new Intent();
					intent1.setClass(ProjectBaseInfoActivity.this, MainActivity.class);
			        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so
			        // MainActivity becomes the only one left.
			        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent1);
				}
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		work_title = (TextView) findViewById(R.id.work_title);
		work_title.setText(application.getCompanyName());
		ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
		iv_label = (ImageView) ll_profile.findViewById(R.id.iv_label);
		rc_iv_logo = (RoundCornerImageView) findViewById(R.id.rc_iv_logo);
		tv_name = (TextView) ll_profile.findViewById(R.id.tv_name);
		tv_phone = (TextView) ll_profile.findViewById(R.id.tv_phone);
		tv_staffManager = (TextView) findViewById(R.id.tv_staffManager);
		ll_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.UMengHotDot(context, "setting_personneldata");
				Intent intent = new Intent(ProjectBaseInfoActivity.this, EmployeeInforActivity.class);
				// If the profile reply has not been parsed yet, this extra is null.
				intent.putExtra("logo", logo);
                intent.putExtra("userid", application.getUserid());
				startActivity(intent);
			}
		});
		
	}
	
	
	@OnClick(R.id.btn_set_version_upgrade)public void onVersionUpgrade(View view){
		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate(onDismissListener);
	}
	/**
	 * Passed to UpdateManager.checkUpdate. It only closes the dialog it is attached to.
	 */
	private DialogInterface.OnClickListener onDismissListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back bar. Returning true consumes the key, so the default back handling does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isChat) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The reply arrives later through onRecvData, so the profile views keep their old contents
		// until it is parsed.
		getProfile();
		work_title.setText(application.getCompanyName());
		if (application.isManager()){
			// For managers, "0" shows the dot and "1" hides it. Any other value, and any
			// non-manager, leaves the visibility as it was.
			String isBeenThere = SharedDataUtil.getBeenContact();
			if ("0".equalsIgnoreCase(isBeenThere)){
				push_image2.setVisibility(View.VISIBLE);
			}else if ("1".equalsIgnoreCase(isBeenThere)){
				push_image2.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		rl_project_detail = (RelativeLayout) findViewById(R.id.rl_project_detail);
		rl_project_detail.setOnClickListener(this);
		rl_pay_way = (RelativeLayout) findViewById(R.id.rl_pay_way);
		rl_pay_way.setOnClickListener(this);
		rl_cost_categary = (RelativeLayout) findViewById(R.id.rl_cost_categary);
		rl_cost_categary.setOnClickListener(this);
		rl_measure_unit = (RelativeLayout) findViewById(R.id.rl_measure_unit);
		rl_measure_unit.setOnClickListener(this);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		rl_set.setOnClickListener(this);
		btn_exit = (RelativeLayout) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
	}
	/**
	 * Only sends the request. The session is cleared in dealEmpLoginOut, and only if the reply's
	 * status is "0".
	 */
	private void EmpLoginOut() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "EmpLoginOut");
        params.put("userid", application.getUserid());
        sendData(params, "EmpLoginOut", "get");
    }

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_manager:
			Utils.UMengHotDot(context, "login_register");
			Intent intent1 = new Intent(context,
					ManageActivity.class);
            startActivity(intent1);
			break;
    	case R.id.set_staff_manager:
    		Intent intent = new Intent(context, ProjectStaffManageActivity.class);
    		startActivity(intent);
    		break;
		case R.id.rl_project_detail:
			Intent intent2 = new Intent(this, ProjectdetailsActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_pay_way:
			Intent p_intent = new Intent(this, UnitTypeActivity.class);
			// UnitTypeActivity serves three rows, and settype tells it which one: rl_pay_way sends
			// "0", rl_measure_unit "1", rl_cost_categary "2".
			p_intent.putExtra("settype", "0");
			startActivity(p_intent);
			break;
		case R.id.rl_cost_categary:
			Intent c_intent = new Intent(this, UnitTypeActivity.class);
			c_intent.putExtra("settype", "2");
			startActivity(c_intent);
			break;
		case R.id.rl_measure_unit:
			Intent m_intent = new Intent(this, UnitTypeActivity.class);
			m_intent.putExtra("settype", "1");
			startActivity(m_intent);
			break;
		case R.id.rl_set:
			Intent intent4 = new Intent(this, SetActivity.class);
			startActivity(intent4);
			break;
		case R.id.btn_exit:
			AlertDialog.Builder builder=new AlertDialog.Builder(ProjectBaseInfoActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确定要退出登录吗？"); 
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
								SharedPreferences sharedPreferences=getSharedPreferences("guanlibao", Context.MODE_PRIVATE); 
								SharedPreferences.Editor editor=sharedPreferences.edit();
								// The whole "guanlibao" preferences file is wiped and committed
								// synchronously before the request goes out, so it is empty
								// whatever the server replies.
								editor.clear();
								editor.commit(); 
								EmpLoginOut();
							}
						});
			// The dialog closes on its own, and nothing else happens.
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
								
							}
						});
			builder.show();
			break;			
		default:
			break;
		}
		
	}

	
	private void getProfile() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "GetEmpInfo");
        params.put("userid", application.getUserid());
        sendData(params, "GetEmpInfo", "get");
    }
	/**
	 * Called by dealGetEmpInfo after that method has checked the status. Any exception here is
	 * printed and swallowed, so a bad result leaves the views as they were.
	 */
	private void jsonDecode(String jsonContent) {
        try {
            JSONObject jo_root = new JSONObject(jsonContent);
            if (jo_root.getString("status").equals("0")) {
                JSONObject jo = Utils.getObjectValue(jo_root, "result");
                String name;
                // An empty employee name falls back to a fixed placeholder, which is also what
                // gets drawn onto the default avatar.
                if (TextUtils.isEmpty(Utils.getValue(jo, "employeename"))) {
                    name = "无名";
                } else {
                    name = Utils.getValue(jo, "employeename");
                }
                String phoneNum = Utils.getValue(jo, "phone");
                logo = Utils.getValue(jo, "logo");
                String role = Utils.getValue(jo, "role");
                // Default avatars get the employee's name drawn onto them
                if (!TextUtils.isEmpty(logo) && logo.contains("noface_")) {
                    // A final copy of the name, so the anonymous callback can capture it.
                    final String s = name;
                    // Avatars whose address contains "noface_" get the name drawn onto the loaded
                    // bitmap. A non-null returned drawable is drawn at once, and the callback
                    // draws whatever image it receives.
                    Drawable cacheImage = Utils.asynLoadImage(context, logo, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable drawable, String url) {
                            rc_iv_logo.setImageBitmap(Utils.DrawTxtToBitmapCenter(Utils.drawableToBitmap(drawable), s));
                        }
                    });
                    if (cacheImage != null) {
                        rc_iv_logo.setImageBitmap(Utils.DrawTxtToBitmapCenter(Utils.drawableToBitmap(cacheImage), name));
                    }
                } else {
                    // Any other avatar, including an empty address, goes straight to the
                    // ImageLoader singleton with no overlay.
                    ImageLoader.getInstance().displayImage(logo,
                            rc_iv_logo);
                }
 
                if (application.isManager()) {
                	String tmpName = name + "（管理员）";
                	SpannableString ss = new SpannableString(tmpName);
                	// Only the suffix is colored. For a 3-character name, tmpName has 8
                	// characters, so the span covers indices 3 to 8 and the name keeps its default
                	// color.
                	ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cOrangeBtn)), name.length(), tmpName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    			tv_name.setText(ss);
	    		} else {
	    			tv_name.setText(name);
	    		}
                tv_phone.setText(phoneNum);
                // Role "1", "2" and "3" each pick one label drawable. Any other value keeps
                // whatever label was there before.
                if ("1".equals(role)) {
                    iv_label.setImageDrawable(getResources().getDrawable(R.drawable.icon_boss));
                } else if ("2".equals(role)) {
                    iv_label.setImageDrawable(getResources().getDrawable(R.drawable.icon_cashier));
                } else if ("3".equals(role)) {
                    iv_label.setImageDrawable(getResources().getDrawable(R.drawable.icon_employee));
                }
            } else {
                Tools.showToast("获取个人信息出错", context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * A non-"0" status shows the server's "result" text. A parse failure or a missing field shows
	 * the generic busy toast instead.
	 */
	private void dealGetEmpInfo(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if (!"0".equals(status)) {
                Log.d("", "获取数据失败！status = " + status);
                Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();

            } else {
                jsonDecode(jsonObject.toString());
            }
        } catch (Exception e) {
            Logs.p(e);
            Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
	private void dealEmpLoginOut(String data){
		try{
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if(!"0".equals(status)){
				//返回错误信息
				Log.d("","获取数据失败！status = "+status);
				Toast.makeText(getApplicationContext(),jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
			}else{
				// Every session field on MyApplication is reset before logout() is called and the
				// stored session id is emptied.
				application.setUserid(null);
				application.setEmployeename(null);
				application.setRoleid(null);
				application.setCompanycode(null);
				application.setPass(null);
				application.setLoginfrom("0");
				application.setIslogintrue("0");
				application.setIsManager(false);
				application.logout();
				SharedDataUtil.setAppSessionId("");
				Intent intent = new Intent(context, LoginAvtivity.class);
				startActivity(intent);
				// Finishing here removes this screen, so back from the login screen cannot return
				// to it.
				finish();
			}
		}catch(Exception ex){
			Logs.p(ex);
			Toast.makeText(getApplicationContext(),"系统繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * An empty status, as read through Utils.getValue, is reported as no network. Anything else is
	 * passed on for the version decision.
	 */
	private void dealCheckVersionForAndroid(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = Utils.getValue(jsonObject, "status");
            if (TextUtils.isEmpty(status)) {
                Utils.showToast(this, "没有网络连接");
            } else {
                jsonDecodeForAndroid(jsonObject.toString());
            }
        } catch (Exception e) {
            Logs.p(e);
        }
    }
	
	private void jsonDecodeForAndroid(String jsonContent) {
        try {
            JSONObject jo_root = new JSONObject(jsonContent);
            String status = jo_root.getString("status");
            // A status of "2" starts the update check. "0" or "-1" shows the up-to-date toast. A
            // non-numeric value throws in Integer.valueOf and ends up in the catch, which shows
            // nothing.
            if(!status.equals("0") && Integer.valueOf(status) > 0){
                UpdateManager manager = new UpdateManager(this);
                manager.checkUpdate(onDismissListener);
            } else{
            	Tools.showToast("已经是最新版本", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	 
	 /**
	  * Method names match case-insensitively, and any other method is ignored. The method returns
	  * true in every case.
	  */
	 @Override
	    public boolean onRecvData(String jsonStr, String method) {
	        if ("GetEmpInfo".equalsIgnoreCase(method)) {
	            dealGetEmpInfo(jsonStr);
	        } else if ("EmpLoginOut".equalsIgnoreCase(method)) {    
	        	dealEmpLoginOut(jsonStr);
	        } else if ("CheckVersionForAndroid".equalsIgnoreCase(method)) {
	        	dealCheckVersionForAndroid(jsonStr);
	        }
	        return true;
	 }
}
