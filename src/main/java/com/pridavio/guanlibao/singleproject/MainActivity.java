/*
 * Runs the main tabbed screen: it requests the company's project list, stores the first project as
 * the current one, and shows that project's name in the title bar, asking a manager to create a
 * project when the list is empty. The request sent in onCreate comes back through onRecvData into
 * dealGetProjectList, which posts an IS_NEED_CREATE_SINGLE_PROJECT event that this same activity
 * receives in isNeedCreatProject. Project-created and project-switched events from other screens
 * also arrive here and refresh the title through updateUI. Every onResume rebuilds the bottom-menu
 * helper and rebinds the views, restoring the tab recorded in the static currentTabTag. A back
 * press only leaves to the home screen when a second press follows within two seconds.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CharacterParser;
import com.common.util.Logs;
import com.common.util.MemberPinyinComparator;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.pridavio.guanlibao.singleproject.events.BaseEvent;
import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.set.ProjectBaseInfoActivity;
import com.pridavio.guanlibao.singleproject.view.EasyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainActivity extends TabBaseActivity implements OnClickListener{


 /** 返回键点击时间   */
 long mExitTime;
 /** 上下文   */
 private Context context = this;
 /** tab选项   */
 public ImageView mBut1,mBut2,
           mBut3,mBut4,mBut5;
 public ImageView yindao;
 public TextView mCateText1,mCateText2,mCateText3,
          mCateText4,mCateText5;
 FrameLayout fl_menu_1,fl_menu_2,fl_menu_3,fl_menu_4,fl_menu_5;
 LinearLayout ll_menu_1,ll_menu_2,ll_menu_3,ll_menu_4,ll_menu_5;
 /**
  * Id of the bottom-menu frame now selected; onClick compares against it to ignore repeated taps
  * on the same tab.
  */
 public int mCurTabId = R.id.menu_1;
 /**TabHost */
 public static TabHost mTabHost;
 /** 当前选中的标签栏index   */
 private static int currentTabTag = 1;
 /** 当前实例  */
 public static MainActivity inActivity;
 /**
  * 汉字转换成拼音的类
  */
 private CharacterParser characterParser;

 /**
  * 根据拼音来排列ListView里面的数据类
  */
 MemberPinyinComparator pinyinComparator;
 
 MyApplication application;
 @ViewInject(R.id.rl_title)
 private RelativeLayout rl_title;
 private TextView tv_title;
 boolean isFirstInmain = true;
 private MainMenuUtils mainMenuUtils;
 private String versiontype;
 private String appCategory = "";
 /**
  * Set only when a result for DIALOG_REQUEST_OPEN_MAPBAR comes back in onActivityResult.
  */
 private boolean isOpened = false;
 public static final int DIALOG_REQUEST_OPEN_MAPBAR = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format is set before super.onCreate and setContentView, so it is in place
        // before any content is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject fields such as rl_title and binds @OnClick handlers. prepareView
        // relies on rl_title, so this must run first.
        ViewUtils.inject(this);
        inActivity = this;
        // Registration lets the @Subscriber methods below receive events; onDestroy removes it
        // again.
        EventBus.getDefault().register(this);
        application = (MyApplication) getApplication();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new MemberPinyinComparator();
        appCategory = SharedDataUtil.getAppCategory();
        mTabHost = getTabHost();
        versiontype = SharedDataUtil.getAppCategory();
        versiontype = "4";
        //判断是否存在项目
        GetProjectList();
    }
    
    /**
     * Builds the GetProjectList request for the current company code; the reply is routed by the
     * method name "GetProjectList" to onRecvData.
     */
    private void GetProjectList(){
		HashMap<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("op", "GetProjectList");
		dataParams.put("name", "");
		dataParams.put("projectstatus", "");
		dataParams.put("companycode", application.getCompanycode());
		sendData(dataParams, "GetProjectList", "get");
    }
    
    
	/**
	 * Binds the five bottom-menu frames, their inner layouts, icons and labels, and hands them to
	 * mainMenuUtils. It then wires the title bar: the left icon opens project settings and the
	 * right icon opens the function screen. mainMenuUtils must already be built, so this runs only
	 * from onResume after the helper is created.
	 */
	private void prepareView() {
     mBut1 =   (ImageView)   findViewById( R.id.menu_1_img);
     mBut2 =   (ImageView)   findViewById( R.id.menu_2_img);
     mBut3 =   (ImageView)   findViewById( R.id.menu_3_img);
     mBut4 =   (ImageView)   findViewById( R.id.menu_4_img);
     mBut5 =   (ImageView)   findViewById( R.id.menu_5_img);
     mCateText1 =  (TextView)   findViewById( R.id.menu_1_text);
     mCateText2 =  (TextView)   findViewById( R.id.menu_2_text);
     mCateText3 =  (TextView)   findViewById( R.id.menu_3_text);
     mCateText4 =  (TextView)   findViewById( R.id.menu_4_text);
     mCateText5 =  (TextView)   findViewById( R.id.menu_5_text);
     fl_menu_1 =(FrameLayout)  this.findViewById(R.id.menu_1);
     fl_menu_2 =(FrameLayout)  this.findViewById(R.id.menu_2);
     fl_menu_3 =(FrameLayout)  this.findViewById(R.id.menu_3);
     fl_menu_4 =(FrameLayout)  this.findViewById(R.id.menu_4);
     fl_menu_5=(FrameLayout)  this.findViewById(R.id.menu_5);
     ll_menu_1=(LinearLayout)this.findViewById(R.id.ll_menu_1);
     ll_menu_2= (LinearLayout)this.findViewById(R.id.ll_menu_2);
     ll_menu_3=(LinearLayout)this.findViewById(R.id.ll_menu_3);
     ll_menu_4=(LinearLayout)this.findViewById(R.id.ll_menu_4);
     ll_menu_5=(LinearLayout)this.findViewById(R.id.ll_menu_5);
     
     mainMenuUtils.setLinearLayouts(ll_menu_1, ll_menu_2, ll_menu_3,ll_menu_4, ll_menu_5);
     mainMenuUtils.setFrameLayouts(fl_menu_1, fl_menu_2, fl_menu_3,fl_menu_4, fl_menu_5);
     mainMenuUtils.setTextViewMenu(mCateText1, mCateText2, mCateText3,mCateText4,
           mCateText5);
     mainMenuUtils.setImageMenu(mBut1, mBut2, mBut3,mBut4,
           mBut5);
     // All five frames share this activity's onClick, which tells them apart by view id.
     fl_menu_1.setOnClickListener(this);
     fl_menu_2.setOnClickListener(this);
     fl_menu_3.setOnClickListener(this);
     fl_menu_4.setOnClickListener(this);
     fl_menu_5.setOnClickListener(this);
     // tv_title is first assigned here, so updateUI depends on onResume having run at least once.
     tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
     ImageView imagetitle = (ImageView) rl_title.findViewById(R.id.iv_left);
     imagetitle.setImageResource(R.drawable.icon_set);
     imagetitle.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent set = new Intent(MainActivity.this,ProjectBaseInfoActivity.class);
			startActivity(set);
		}
	});
     ImageView iv_right = (ImageView) rl_title.findViewById(R.id.iv_right);
     iv_right.setVisibility(View.VISIBLE);
     // New layout params replace the right icon's existing ones, giving it a 20 px right margin.
     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     layoutParams.setMargins(0, 0, 20, 0);
     iv_right.setLayoutParams(layoutParams);
     iv_right.setImageResource(R.drawable.ic_func_selected);
     iv_right.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent set = new Intent(MainActivity.this,FunctionActivity.class);
			startActivity(set);
		}
	});
	}
	
	/**
	 * Tapping the title opens a popup anchored under it with two entries. Position 0 opens the
	 * project list with type "1" to switch projects; any other position opens the new-project
	 * screen.
	 */
	@OnClick(R.id.tv_title) private void onLPayWayClick(View view){
        String [] types = { "切换项目","新增项目"};
        //动态通过LayoutInflater获取布局文件对象
        View layout_work_left = LayoutInflater.from(this).inflate(R.layout.layout_work_left,null);
        // The dialog is built and shown before the list adapter is attached, so the list is filled
        // while the dialog is already visible.
        final EasyDialog newWorkdialog = new EasyDialog(this)
                .setLayout(layout_work_left)
                .setGravity(1)
                .setBackgroundColor(getResources().getColor(R.color.background_color_black))
                .setLocationByAttachedView(tv_title)
                .setAnimationTranslationShow(0, 350, 400, 0)
                .setAnimationTranslationDismiss(0, 350, 0, 400)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.cTransWhite));
        newWorkdialog.show();
        ListView popu_listview = (ListView) layout_work_left.findViewById(R.id.popu_listview);
        ArrayAdapter adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.arrayadapter_item, R.id.type_item, types);
        popu_listview.setAdapter(adapter3);
        popu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent i = new Intent();
                if(position == 0){
                	i.setClass(MainActivity.this, ProjectListActivity.class);
                	i.putExtra("type", "1");
                	startActivity(i);
                }else{
                	i.setClass(MainActivity.this, NewProjectActivity.class);
                	startActivity(i);
                }
                // The popup closes after either choice, so reopening it always builds a fresh
                // dialog.
                newWorkdialog.dismiss();
            }

        });
        popu_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    
    /**
     * Receives a newly created project's id and name in the event's data map, makes that project
     * current, and refreshes the title.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "CREATE_SINGLE_PROJECT_SUCCESS")
    public void creatProjectSuccess(BaseEvent be){
    	HashMap<String, String> data = be.getData();
    	SharedDataUtil.setSingleProjectId(data.get("projectid"));
    	SharedDataUtil.setSingleProjectName(data.get("projectname"));
    	updateUI();
    }
    
    /**
     * Makes the chosen project current when the user switches projects elsewhere, then refreshes
     * the title.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "SINGLE_PROJECT_SWITCH_PRO")
    public void onSwithcProject(SingleProject bean){
    	SharedDataUtil.setSingleProjectId(bean.getProjectid());
    	SharedDataUtil.setSingleProjectName(bean.getName());
    	updateUI();
    }
    
    /*
     * 是否需要创建项目 没有任何项目且为管理员的时候提示用户创建项目
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "IS_NEED_CREATE_SINGLE_PROJECT")
    public void isNeedCreatProject(BaseEvent be){
    	String flag = be.getFlag();
    	// Flag "0" means the list came back empty. Only a manager gets the non-cancelable prompt;
    	// a non-manager, or any non-empty result, falls through to updateUI, which shows "暂无项目"
    	// while no project name is stored.
    	if("0".equals(flag) && MyApplication.getInstance().isManager()){ //没有任何项目
    			showDlgAction.setCancelable(false);
    			showDlgAction.showAlertConfirm("请先创建项目", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MainActivity.this, NewProjectActivity.class);
						startActivity(i);
						showDlgAction.dismiss();
					}
				});
    	}else{ //直接显示
			updateUI();
    	}
    }
    
    private void updateUI() {
    	// The title comes from shared storage, not from the event, so every caller must store the
    	// project before calling this.
    	if(TextUtils.isEmpty(SharedDataUtil.getSingleProjectName())){
			tv_title.setText("暂无项目");
		}else{
			tv_title.setText(SharedDataUtil.getSingleProjectName());
		}
	}

	/**
     * 切换底部菜单
     */
	@Override
	public void onClick(View v) {
		
		// A repeated tap on the selected tab does nothing, which avoids resetting and re-clicking
		// the same menu.
		if(mCurTabId == v.getId()){
        		return;
		}
		// All tabs are reset first, then the switch marks the tapped one through
		// mainMenuUtils.click with its key and index.
		mainMenuUtils.resetMenu(0);
		int checkedId = v.getId();
		/*判断切换的 是左边 还是右边  左划 还是右划*/
		if(mCurTabId<checkedId){
		}
		
      // Each case records the 1-based tab index in currentTabTag, so onResume can restore the same
      // tab, for example tapping menu_3 stores 3.
      switch (v.getId()) {
          case R.id.menu_1:
        	  currentTabTag = 1;
        	  mainMenuUtils.click("chat",1);
          	checkedId = v.getId();
          break;
          case R.id.menu_2:
        	  currentTabTag = 2;
        	  mainMenuUtils.click("work",2);
              checkedId = v.getId();
          break;
          case R.id.menu_3:
        	  currentTabTag = 3;
        	  mainMenuUtils.click("crm",3);
          	checkedId = v.getId();
          break;
          case R.id.menu_4:
        	  currentTabTag = 4;
        	  mainMenuUtils.click("kaoqin_guiji",4);
          	checkedId = v.getId();
          break;
          case R.id.menu_5:
        	  currentTabTag = 5;
        	  mainMenuUtils.click("cost",5);
          	checkedId = v.getId();
          break;
      }
	 // For an id outside menu_1 to menu_5, checkedId is still that view's id, so mCurTabId follows
	 // whatever view was clicked.
	 mCurTabId = checkedId;
	}
	
	/**
	  * 物理键监听事件
	  */
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  // For the back key this stays true and super is skipped, so the back event goes no further
	  // than this method. Every other key goes to the normal dispatch.
	  boolean m = true;
	  // 判断物理按键
	  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	   // Only the first ACTION_DOWN counts; holding the key (repeat count above 0) and the
	   // ACTION_UP are ignored.
	   if (event.getAction() == KeyEvent.ACTION_DOWN
	     && event.getRepeatCount() == 0) {
		   this.openQiutDialog();
	   }
	  } else {
	   m = super.dispatchKeyEvent(event);
	  }
	  return m;
	 }
	 
	
	 /**
	  * 打开home主屏的Dialog
	  */
	 private void openQiutDialog()
	 { 
		 PackageManager pm = this.getPackageManager();  
	    ResolveInfo homeInfo = pm.resolveActivity(new Intent(  
	            Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);  
	  // Example: a press at 10,000 ms shows the toast and stores 10,000. Another press at 11,500
	  // ms gives 1,500, which is not above 2,000, so the home activity is launched; a press at
	  // 12,500 ms would show the toast again instead.
	  if((System.currentTimeMillis()-mExitTime) > 2000){  
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();                                  
	            mExitTime = System.currentTimeMillis();    
	  } else {  
	        // The home activity resolved above is launched by its explicit package and class name.
	        ActivityInfo ai = homeInfo.activityInfo;  
	        Intent startIntent = new Intent(Intent.ACTION_MAIN);  
	        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        startIntent.setComponent(new ComponentName(ai.packageName,  
	                ai.name));  
	        startActivitySafely(startIntent);  
	  }
	 } 
	 
	 private void startActivitySafely(Intent intent) {    
	        // NEW_TASK starts the home activity in its own task. Launch failures only show a
	        // toast, so this activity stays open.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
	        try {    
	            startActivity(intent);    
	        } catch (ActivityNotFoundException e) {    
	            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();    
	        } catch (SecurityException e) {    
	        	  Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();   
	        }    
	   } 
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancel, as long as the request code matches.
		if(requestCode ==DIALOG_REQUEST_OPEN_MAPBAR) {
			isOpened = true;
		}
	}
	 
	 
	@Override
	protected void onResume() {
		super.onResume();
		// The helper is recreated on every resume with the current TabHost and versiontype, so
		// prepareView must follow to hand it the freshly looked-up views.
		mainMenuUtils = new MainMenuUtils(this,mTabHost,versiontype);
		prepareView();
		mainMenuUtils.setMenuByVersionType(currentTabTag);
		// After a recorded app exception, the flag is cleared and the first tab is forced.
		// Otherwise the stored tab is restored and mCurTabId is kept in step so onClick's same-tab
		// check stays correct.
		if(SharedDataUtil.getAppEverException()) {
			SharedDataUtil.setAppEverException(false);
			mainMenuUtils.resetMenu(1);
			mCurTabId = R.id.menu_1;
		}else {
			mainMenuUtils.resetMenu(currentTabTag);
			mCurTabId = tabIdFor(currentTabTag);
		}
	}

	/**
	 * Maps a 1-based tab index to its menu frame id. Example: 3 gives R.id.menu_3, and any value
	 * outside 2 to 5, such as 0 or 7, falls back to R.id.menu_1.
	 */
	private int tabIdFor(int tag) {
		switch (tag) {
			case 2: return R.id.menu_2;
			case 3: return R.id.menu_3;
			case 4: return R.id.menu_4;
			case 5: return R.id.menu_5;
			default: return R.id.menu_1;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from being delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
	 /**
	  * 点击退出键
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  boolean result=true;  
	  switch (keyCode) {  
	   case KeyEvent.KEYCODE_BACK:  
	    // The back key sends the task to the background instead of finishing the activity, and
	    // true marks the key as handled.
	    moveTaskToBack(false);    
	    break;     
	  default:    
	   result= super.onKeyDown(keyCode, event);  
	   break;  
	  }    
	  
	  return result;  
	 } 
	 
	 /**
	  * Parses the project-list reply. Status "0" counts as success; the first element of "result"
	  * becomes the current project, and the flag becomes "1" when at least one project exists. Any
	  * other or missing status shows a no-network toast, and a parse error shows a busy toast. No
	  * event is posted in either failure case.
	  */
	 private void dealGetProjectList(String jsonStr){
			try{
				JSONObject jsonObject = new JSONObject(jsonStr);
	            String status = Utils.getValue(jsonObject, "status");
	            if(!TextUtils.isEmpty(status)&&"0".equals(status)){
	            	String flag = "0";
	            	JSONArray jsonArray = Utils.getArrayValue(jsonObject,"result");
	            	// Only element 0 is stored; further projects are left for the project list
	            	// screen.
	            	if(jsonArray.length()>0){
	            		JSONObject projectJson = (JSONObject)jsonArray.get(0);
	            		SharedDataUtil.setSingleProjectId(Utils.getValue(projectJson, "projectid"));
	            		SharedDataUtil.setSingleProjectName(Utils.getValue(projectJson, "name"));
	            		flag = "1";
	            	}
	            	BaseEvent be = new BaseEvent();
					be.setFlag(flag);
					// The event is posted rather than handled directly, so the manager check and
					// title update live in isNeedCreatProject and run on the main thread.
					EventBus.getDefault().post(be,"IS_NEED_CREATE_SINGLE_PROJECT");
	            }else{
	            	Log.d("", "获取数据失败！status = "+status);
	            	Utils.showToast(this, "没有网络连接");
	            }
			}catch(Exception e){
				Logs.p(e);
				Tools.showToast("系统繁忙，请稍后再试", getApplicationContext());
			}
	 }

	 @Override
		public boolean onRecvData(String jsonStr, String method) {
			// The method name is compared ignoring case, and true is returned for every reply,
			// even one that is not handled here.
			if("GetProjectList".equalsIgnoreCase(method)){
				dealGetProjectList(jsonStr);
			}
			return true;
	 }
	
}
