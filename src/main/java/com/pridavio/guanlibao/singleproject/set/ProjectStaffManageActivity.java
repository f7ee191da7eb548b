/*
 * Shows the members of the current single project as a list sorted by the first pinyin letter of
 * each name, and lets managers add or remove members. Each server call goes out through sendData
 * with an operation name, and onRecvData routes the reply back by that name: a list reply is
 * decoded into StaffList beans, and a successful add or delete reloads page 1. The ischeck flag
 * switches the screen between normal mode (tap opens details, bottom button adds) and delete mode
 * (tap toggles a selection in listid, bottom button deletes). staffLists, listid, crewIds and page
 * are shared by the adapter, the click handlers and the reply handlers.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.CharacterParser;
import com.common.util.SharedDataUtil;
import com.common.util.Tools;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.manage.staff.StaffDetail;
import com.pridavio.guanlibao.singleproject.view.PullToRefreshView;
import com.pridavio.guanlibao.singleproject.view.RoundCornerImageView;
import com.pridavio.guanlibao.singleproject.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectStaffManageActivity extends BaseActivity implements
		 PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	/**
	 * Request code used when opening StaffDetail; onActivityResult does not test request codes,
	 * only the result code.
	 */
	public static final int STAFF_DETAIL=3;
	private TextView tv_title;
	private TextView dialog;
	private SideBar sideBar;
	private ListView listview;
	private StaffContactsListAdapter adapter;
	private List<StaffList> staffLists;
	private CharacterParser characterParser;
	private StaffPinyinComparator pinyinComparator;
	/**
	 * Comma-separated employee ids of every loaded member, each followed by a comma (for example
	 * "12,34,"). It is rebuilt on page 1, extended by later pages, and handed to the member picker
	 * as "crewids".
	 */
	private StringBuilder crewIds;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	
	private PullToRefreshView mPullToRefreshView;
	private Context context=this;
	private MyApplication application;
	/**
	 * Raw "hasNext" string from the last list reply; only the value "1" lets a footer pull fetch
	 * another page.
	 */
	private String hasNext;
	/**
	 * Page number sent with GetProjectPeopleList; reply handling treats page 1 as a fresh list and
	 * later pages as appends.
	 */
	private int page=1;
	private ImageView iv_middle;
	private LinearLayout lin_message;
	/**
	 * People ids (not employee ids) of rows selected in delete mode, in tap order; the adapter
	 * reads it to draw each row's check icon.
	 */
	private List<String> listid = new ArrayList<String>();
	private String emplyoeecount = "";
	
	/**
	 * true is normal mode and false is delete mode, matching the adapter's isCheck.
	 */
	boolean ischeck = true;
	private String memberIds="";//员工ids，当添加时赋值
	private String memberNames="";//员工names
	@ViewInject(R.id.tv_oper_pro_staff)
	private TextView tv_oper_pro_staff;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_staff_manage);
		ViewUtils.inject(this);
		
		application=(MyApplication) getApplication();
		staffLists=new ArrayList<StaffList>();
		// Placeholder adapter so the delete toggle has a target before the first reply; initViews
		// later replaces it with one bound to the sorted list.
		adapter=new StaffContactsListAdapter(context,staffLists);
		characterParser=CharacterParser.getInstance();
		pinyinComparator=new StaffPinyinComparator();
		mPullToRefreshView=(PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this);
		
		
		tv_title = (TextView)rl_title.findViewById(R.id.tv_title);
		
		tv_title.setText("项目成员");
		ImageView iv_left = (ImageView)rl_title.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
		//删除按钮设定
		 iv_middle = (ImageView)rl_title.findViewById(R.id.iv_middle);
		iv_middle.setImageResource(R.drawable.delete_3);
		iv_middle.setVisibility(View.VISIBLE);
		// Toggles between normal and delete mode and relabels the bottom button. The adapter is
		// redrawn so the per-row selection icons appear or hide.
		iv_middle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(ischeck)
				{
					ischeck = false;
					tv_oper_pro_staff.setText("删除成员");
				}
				else
				{
					ischeck = true;
					tv_oper_pro_staff.setText("添加成员");
				}
				
				adapter.setBoolean(ischeck);
				adapter.notifyDataSetChanged();
			}});
		lin_message=(LinearLayout)findViewById(R.id.lin_message);
		listview=(ListView) findViewById(R.id.connect_listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In delete mode a tap toggles this row's peopleid in listid. Adding is refused
				// when the row's employeeid equals the logged-in user id, so users cannot select
				// themselves. Removing a row that is already selected is always allowed.
				StaffList bean = (StaffList)parent.getItemAtPosition(position);
				if(!ischeck)
				{
					if(listid.contains(bean.getPeopleid()))
					{
						listid.remove(bean.getPeopleid());
					}else
					{
						if(bean.getEmployeeid().equals(application.getUserid()))
						{
							Tools.showToast("不能删除自己！", ProjectStaffManageActivity.this);
						}
						else{
							listid.add(bean.getPeopleid());
						}
					}
					String strDelCount = "删除("+listid.size()+")";
					adapter.notifyDataSetChanged();
				}
				else
				{
					// In normal mode the tapped member's fields are passed to StaffDetail as
					// extras, and the "isNeedNetWork" flag is set to false.
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putBoolean("isNeedNetWork", false);
					b.putString("phone", bean.getPhone());
					b.putString("employeename", bean.getEmployeename());
					b.putString("deptname", bean.getRolename());
					b.putString("logo", bean.getLogo());
					b.putString("biglogo", bean.getBigLogo());
					b.putString("qq",bean.getQq());
					b.putString("email", bean.getEmail());
					b.putString("role", bean.getRole());
					
					b.putString("pass", bean.getLoginpwd());
					b.putString("defaultboss", bean.getDefaultboss());//默认上级编号
					b.putString("defaultbossname", bean.getDefaultbossname());//默认上级姓名
					b.putString("deptid", bean.getDeptid());//职位编号
					b.putString("employeeid", bean.getEmployeeid());//成员id
					b.putInt("position", position);
					b.putString("biglogo", bean.getBigLogo());
					intent.putExtras(b);
					intent.setClass(context, StaffDetail.class);
					startActivityForResult(intent, STAFF_DETAIL);
				}
			}
		});
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar=(SideBar) findViewById(R.id.sidrbar);
		// Non-managers get the delete icon hidden below, so for them ischeck stays true and the
		// screen stays in normal mode.
		sideBar.setTextView(dialog);
		
		
		//根据管理员登录设定显示
		if(!application.isManager())
		{
			//员工身份没有删除按钮
			iv_middle.setVisibility(View.GONE);
		}

		// First load is page 1; the reply arrives later through onRecvData.
		GetProjectPeopleList();
	}
	@OnClick(R.id.btn_before)
	private void operProjectCrew(View v)
	{
		// The bottom button follows the mode: in delete mode it sends the selected ids; in normal
		// mode it opens the member picker. The picker gets the ids already in the project, or an
		// empty string before any list has loaded.
		if(!ischeck)
		{
			delCrew();
		}
		else
		{
			Intent intent = new Intent(this,SelectMembersActivity1.class);
			Bundle b = new Bundle();
			b.putBoolean("flag", false);
			b.putBoolean("isNeedAllChose", false);
			b.putString("crewids", crewIds == null ? "" : crewIds.toString());
			intent.putExtras(b);
			startActivityForResult(intent, 10001);
		}
	}
	//删除成员
	private void delCrew()
	{
		// Joins the selected people ids with commas and then drops the trailing comma, e.g.
		// ["12","34"] gives "12,34," and then "12,34". With nothing selected the string stays
		// empty and is sent as it is.
		StringBuilder delcrewid = new StringBuilder();
		for(String peopleid:listid)
		{
			delcrewid.append(peopleid);
			delcrewid.append(",");
		}
		String delcrewids = delcrewid.toString();
		if(!TextUtils.isEmpty(delcrewids))
		{
			delcrewids = delcrewids.substring(0, delcrewids.length()-1);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "BatchDeleteProjectPeople");
		params.put("ids", delcrewids);
		params.put("userid", application.getUserid());
		sendData(params, "BatchDeleteProjectPeople", "post");
	}
	//获取项目人员列表
	private void GetProjectPeopleList()
	{
		// No request is made when no single project id is stored; a toast is shown instead.
		String projectid = SharedDataUtil.getSingleProjectId();
		if(TextUtils.isEmpty(projectid))
		{
			Tools.showToast("暂无项目", this);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetProjectPeopleList");
		params.put("projectid", projectid);
		params.put("key", "");
		params.put("companycode", application.getCompanycode());
		// Only the page number changes between requests; the search key is always sent empty.
		params.put("page", page+"");
		sendData(params, "GetProjectPeopleList", "get");
	}
	/**
	 * Binds the side bar and rebuilds the adapter from the current staffLists. It runs after every
	 * decoded reply, so the list is re-sorted and the mode flag re-applied each time.
	 */
	private void initViews() {
		//设置右侧触摸监听
	    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//対応するポジションを取得する
				int position=adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns the index of the first row whose sort letter
				// matches the touched letter, or -1 if no row does, in which case the list does
				// not scroll.
				if(position!=-1){
					listview.setSelection(position);
				}
			}
		});
	    // Sorting must happen before the adapter is attached, because section headers are shown
	    // only on the first row of each letter in list order.
	    Collections.sort(staffLists, pinyinComparator);
	    adapter=new StaffContactsListAdapter(context,staffLists);
	    adapter.notifyDataSetChanged();
	    adapter.setBoolean(ischeck);
	    listview.setAdapter(adapter);
	}
	// 添加员工
	private void AddProjectPeople(){
		// Sends the ids chosen in the picker, taken from memberIds, as one post; the reply is
		// handled in dealAddProjectPeople.
		String projectid = SharedDataUtil.getSingleProjectId();
		if(TextUtils.isEmpty(projectid))
		{
			Tools.showToast("暂无项目", this);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "AddProjectPeople");
		params.put("projectid", projectid);
		params.put("ids", memberIds);
		params.put("userid", application.getUserid());
		sendData(params, "AddProjectPeople", "post");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity is handled here when it reports RESULT_MEMBERS with data,
		// whatever the request code. The chosen ids are stored, and the add request starts
		// immediately.
		if(resultCode == SelectMembersActivity1.RESULT_MEMBERS && data != null){
			// 取出选择成员返回字段
			memberIds=data.getStringExtra("memberIds");//员工ids
			memberNames=data.getStringExtra("memberNames");//员工names
			AddProjectPeople();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parses a list reply into StaffList beans and refreshes the screen. Any JSON error, such as a
	 * missing "hasNext", is caught and printed, and the list is left unchanged.
	 */
	private void jsonDecode(String jsonContent){
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			String status =jsonObject.getString("status");
			hasNext =jsonObject.getString("hasNext");
			// On page 1 a new list replaces the old one; the adapter is rebound to it by
			// initViews.
			if(page==1){
				staffLists = new ArrayList<StaffList>();
			}
			if(status.equals("0")){
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// The title shows the size of this reply's result array only, e.g. a 20-item page
				// gives "项目成员(20人)".
				emplyoeecount = jsonArray.length()+"";
				String strcount = "项目成员("+emplyoeecount+"人)";
				tv_title.setText(strcount);
				// crewIds starts over on page 1, or when it has never been built; otherwise this
				// page's ids are appended.
				if(page==1 || crewIds == null){
					crewIds = new StringBuilder();
				}
				// An empty result stores "0" as the has-employee flag, shows the empty message and
				// rebinds, returning before the pull view's visibility is touched.
				if(jsonArray.length()!=0)
				{
					SharedDataUtil.setHasEmployee("1");
					lin_message.setVisibility(View.GONE);
				}
				else
				{
					lin_message.setVisibility(View.VISIBLE);
					SharedDataUtil.setHasEmployee("0");
					initViews();
					return;
				}
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject2 = (JSONObject)jsonArray.opt(i);
						String peopleid = Utils.getValue(jsonObject2, "peopleid");
						String employeeid = Utils.getValue(jsonObject2, "employeeid");// 成员id,
						String employeename = Utils.getValue(jsonObject2, "employeename");//员工姓名
						String createtime = Utils.getValue(jsonObject2, "createtime");// 创建时间,
						String loginname = Utils.getValue(jsonObject2, "loginname");//登录名,
						String loginpwd = Utils.getValue(jsonObject2, "loginpwd");//登录密码,
						String phone = Utils.getValue(jsonObject2, "phone");//电话,
						String nickname = Utils.getValue(jsonObject2, "nickname");//昵称
						String deptid = Utils.getValue(jsonObject2, "deptid");// 职位编号,
						String deptname = Utils.getValue(jsonObject2, "deptname");// 职位名称,
						String logo = Utils.getValue(jsonObject2, "logo");//头像
						String email = Utils.getValue(jsonObject2, "email");
						String qq = Utils.getValue(jsonObject2, "qq");
						String role = Utils.getValue(jsonObject2, "role");// 角色
						String isopen = Utils.getValue(jsonObject2, "isopen");//是否开通
						String lastdate = Utils.getValue(jsonObject2, "lastdate");// 开通日期, 
						String rolename = Utils.getValue(jsonObject2, "rolename");// 角色名称,
						String roleid = Utils.getValue(jsonObject2, "role");// 角色编号,
		                String defaultboss = Utils.getValue(jsonObject2, "defaultboss");//默认上级编号
		                String defaultbossname = Utils.getValue(jsonObject2, "defaultbossname");//默认上级姓名
		                String biglogo = Utils.getValue(jsonObject2, "biglogo");// 大头像
		                
						String isAdmin = Utils.getValue(jsonObject2, "isadmin");
						crewIds.append(employeeid);
						crewIds.append(",");

						// Sort letter is the upper-cased first pinyin letter of the name. For
						// example pinyin "zhangsan" gives "Z". An empty pinyin or a first
						// character outside A–Z gives "#".
						String pinyin= characterParser.getSelling(Utils.getValue(jsonObject2, "employeename"));
						String sortString="";
						if(!TextUtils.isEmpty(pinyin))
							{sortString=pinyin.substring(0, 1).toUpperCase();}
						String sortLetters="";
						if(sortString.matches("[A-Z]")){
							sortLetters=sortString.toUpperCase();
						}else{
							sortLetters="#";
						}
						if(application.isManager())
						{
							String tmpName = employeename+"（管理员）";
							SpannableString ss = new SpannableString(tmpName);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cOrangeBtn)), employeename.length(), tmpName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						
						// peopleid, biglogo and isadmin are not constructor arguments, so they are
						// set on the bean afterwards; the peopleid is what delete mode selects.
						StaffList bean = new StaffList(employeeid,
								employeename, createtime, sortLetters, loginname, loginpwd,
								phone, nickname, deptid, deptname, logo,
								email, qq, role, isopen, lastdate, rolename, roleid,
								defaultboss, defaultbossname);
						bean.setBigLogo(biglogo);
						bean.setIsAdmin(isAdmin);
						bean.setPeopleid(peopleid);
						staffLists.add(bean);
						
						
					}
					
					// Only page 1 changes the pull view's visibility and hides its footer; later
					// pages keep the current footer state.
					if(page==1){
						if(jsonArray.length()==0){
							mPullToRefreshView.setVisibility(View.GONE);
						}else{
							mPullToRefreshView.setVisibility(View.VISIBLE);
						}
						mPullToRefreshView.setfooterhidden();
				    }
					initViews();
			}else {
				Tools.showToast("获取数据失败", context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a one-second delay the footer spinner is closed. The next page is requested only when
	 * the last reply's hasNext was "1"; otherwise page stays unchanged.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if("1".equals(hasNext)){
					page++;
					GetProjectPeopleList();
				}
			}
		}, 1000);
		
	}

	/**
	 * Pulling the header resets paging to page 1 after a one-second delay and refetches; the
	 * spinner closes right away, not when the reply arrives.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page=1;
				GetProjectPeopleList();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
		
	}

	@Override
	public boolean onRecvData(String jsonStr,String method) {
		// Routes replies by the operation name given to sendData; the first two names are matched
		// without case, the delete name exactly. Always returns true.
		if("GetProjectPeopleList".equalsIgnoreCase(method))
		{
			dealGetProjectPeopleList(jsonStr);
		}else if("AddProjectPeople".equalsIgnoreCase(method))
		{
			dealAddProjectPeople(jsonStr);
		}else if("BatchDeleteProjectPeople".equals(method))
		{
			dealBatchDeleteProjectPeople(jsonStr);
		}
		return true;
	}

	private void dealGetProjectPeopleList(String data) 
	{
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			// A non-zero status shows the server's "result" text. A zero status clears the list on
			// page 1 and hands the same string to jsonDecode, which parses it again.
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				if (page == 1) {// 如果是第1页，先清空信息集合
					staffLists.clear();
				}
				jsonDecode(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealAddProjectPeople(String data) 
	{
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = Utils.getValue(jsonObject, "status");
			String res = Utils.getValue(jsonObject, "result");
			// A successful add reloads from page 1 so new members appear in sorted position; on
			// failure the server's result text is appended to the toast.
			if (status.equals("0")) {
				Tools.showToast("添加成功", context);
				page=1;
				GetProjectPeopleList();
			} else {
				Tools.showToast("添加失败:"+res, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealBatchDeleteProjectPeople(String data) 
	{
		try {
			JSONObject jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if (status.equals("0")) {
				Tools.showToast("删除成功", context);
				// A successful delete returns to normal mode and clears the selection before
				// reloading page 1. Otherwise the old peopleids would stay selected against the
				// new list.
				ischeck = true;
				adapter.setBoolean(ischeck);
				listid.clear();
				tv_oper_pro_staff.setText("添加成员");
				page=1;
				GetProjectPeopleList();
			} else {
				Tools.showToast(jsonObject.getString("result"), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adapter over the sorted StaffList rows. It also implements SectionIndexer, where a section
	 * number is the char code of a row's sort letter.
	 */
	class StaffContactsListAdapter extends BaseAdapter implements SectionIndexer{
		private Context mContext;
		private List<StaffList> list = null;
		private boolean flag;
		/**
		 * Read in getView to show or hide the per-row selection icon.
		 */
		private boolean isCheck;//true代表普通模式，false代表删除模式
		private String keyword;
		int selectedPosition = -1;
		

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
		

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public void setList(List<StaffList> list) {
			this.list = list;
		}

		public StaffContactsListAdapter(Context mContext, List<StaffList> list) {
			this.mContext = mContext;
			this.list = list;
		}
		
		public void setBoolean(boolean isCheck){
			this.isCheck = isCheck;
		}

		public void updateListView(List<StaffList> list) {
			this.list = list;
			notifyDataSetChanged();

		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Row ids are just positions.
		 */
		public long getItemId(int position) {
			return position;
		}

		private ViewHolder viewHolder = null;
		
		/**
		 * Binds one row: a letter header on the first row of each sort letter, role and name, an
		 * optional keyword highlight, the selection icon, call and SMS buttons, an avatar, and an
		 * admin tag.
		 */
		public View getView(final int position, View view, final ViewGroup parent) {

			final StaffList mContent = list.get(position);
			// New rows inflate the layout and cache their views in a ViewHolder. Recycled rows
			// reuse the holder and are cleared first so text and images from the previous item do
			// not remain.
			if (view == null) {

				view = LayoutInflater.from(mContext).inflate(R.layout.staff_contacts_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.deptname = (TextView)view.findViewById(R.id.deptname);
				viewHolder.tvLetter = (TextView)view.findViewById(R.id.catalog);
				viewHolder.staffname = (TextView)view.findViewById(R.id.staffname);
				
				viewHolder.phone = (TextView)view.findViewById(R.id.phone);
				viewHolder.circle1 = (RoundCornerImageView)view.findViewById(R.id.circle1);
				viewHolder.tv_logo_name = (TextView)view.findViewById(R.id.tv_logo_name);
				viewHolder.iv_phone = (ImageView)view.findViewById(R.id.iv_phone);
				viewHolder.iv_sms = (ImageView)view.findViewById(R.id.iv_sms);
				viewHolder.selected = (ImageView)view.findViewById(R.id.selected);
				viewHolder.tv_manager_flag = (TextView)view.findViewById(R.id.tv_manager_flag);
				view.setTag(viewHolder);
			} else {
				
				viewHolder = (ViewHolder) view.getTag();
				resetViewHolder(viewHolder);
			}
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			// section is the char code of this row's sort letter. The header shows only when this
			// row is the first with that letter, e.g. rows sorted A, A, B: row 1 has section 65,
			// whose first position is 0, so its header is hidden.
			selectedPosition = section;
			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if(position == getPositionForSection(section)){
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			}else{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			
			viewHolder.deptname.setText(list.get(position).getRolename());
			viewHolder.staffname.setText(list.get(position).getEmployeename());
			
			if(TextUtils.isEmpty(keyword) || "null".equalsIgnoreCase(keyword))
			{
				// Without a keyword (empty or the text "null") the phone line is hidden. With a
				// keyword, a phone that starts with it gets its first keyword.length() characters
				// coloured, e.g. keyword "138" colours characters 0 to 3.
				viewHolder.phone.setVisibility(View.GONE);
			}
			else{
				String strphone = list.get(position).getPhone();
				if(!TextUtils.isEmpty(strphone))
				{
					if(list.get(position).getPhone().startsWith(keyword))
					{
						viewHolder.phone.setVisibility(View.VISIBLE);
						//添加一个SPAN为了能够让部分文字变色
			            SpannableString style = new SpannableString(strphone);
			            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.cOrangeBtn)), 0, keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.phone.setText(style);
					}
				}
			}
			// In normal mode the selection icon is hidden; in delete mode it shows, and listid
			// decides whether it is checked.
			if(isCheck)
			{
				viewHolder.selected.setVisibility(View.GONE);
			}
			else{
				viewHolder.selected.setVisibility(View.VISIBLE);
			}
			if(listid.contains(list.get(position).getPeopleid()))
			{
				viewHolder.selected.setImageResource(R.drawable.icon_colleague_select);
			}
			else
			{
				viewHolder.selected.setImageResource(R.drawable.icon_colleague_no_select);
			}
			
			// Listeners are replaced on every bind so a recycled view dials or texts the phone of
			// the row now shown at this position.
			viewHolder.iv_phone.setOnClickListener(new View.OnClickListener(){
				 @Override 
				 public void onClick (View v) 
				 {
					Tools.call(list.get(position).getPhone(),mContext);
				 }
				});
			viewHolder.iv_sms.setOnClickListener(new View.OnClickListener(){
				 @Override 
				 public void onClick (View v) {
					 Tools.doSendSMSTo(mContext, list.get(position).getPhone(),"");
				 }
				});
			String staffname = list.get(position).getEmployeename();
			// When the name contains the keyword, the phone is shown and the name is coloured from
			// the keyword's first index, e.g. "李小明" with "小明" colours characters 1 to 3. A name
			// without the keyword is shown plain.
			if(!TextUtils.isEmpty(keyword) && !"null".equalsIgnoreCase(keyword))
			{
				if(!TextUtils.isEmpty(staffname))
				{
					if(list.get(position).getEmployeename().contains(keyword))
					{
						viewHolder.phone.setVisibility(View.VISIBLE);
						viewHolder.phone.setText(list.get(position).getPhone());
						SpannableString style = new SpannableString(staffname);
			            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.cOrangeBtn)),staffname.indexOf(keyword),staffname.indexOf(keyword)+keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.staffname.setText(style);
					}
					else
					{
						viewHolder.staffname.setText(staffname);
					}
				}
			}
			
			try
			{
				// For a logo containing "noface_", the last character of the name is drawn over
				// the avatar, e.g. "王小明" shows "明". An empty name is replaced by "无名" and shows
				// "名". Exceptions here are caught so one bad row does not stop binding.
				String logo = list.get(position).getLogo();
				if(!TextUtils.isEmpty(logo) && logo.contains("noface_"))
				{
					if(TextUtils.isEmpty(staffname))
					{
						staffname = "无名";
					}
					String lastWord = staffname.substring(staffname.length()-1, staffname.length());
					viewHolder.tv_logo_name.setText(lastWord);
				}else
				{
					viewHolder.tv_logo_name.setText("");
				}
				
				Utils.loadImage(mContext, viewHolder.circle1, logo);
				
				// The admin tag shows only when the row's isadmin value equals "1", compared
				// without case.
				if("1".equalsIgnoreCase(list.get(position).getIsAdmin()))
				{
					viewHolder.tv_manager_flag.setVisibility(View.VISIBLE);
				}else
				{
					viewHolder.tv_manager_flag.setVisibility(View.GONE);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			
			return view;

		}
		/**
		 * Caches the row's child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder{
			TextView deptname;
			TextView tvLetter;
			TextView staffname;
			TextView phone;
			RoundCornerImageView circle1;
			TextView tv_logo_name;
			ImageView iv_phone;
			ImageView iv_sms;
			ImageView selected;
			TextView tv_manager_flag;
		}
		
		/**
		 * Clears texts and the avatar image of a recycled row; visibility is set again later in
		 * getView.
		 */
		public void resetViewHolder(ViewHolder viewHolder)
		{
			viewHolder.deptname.setText("");
			viewHolder.tvLetter.setText("");
			viewHolder.staffname.setText("");
			viewHolder.phone.setText("");
			viewHolder.circle1.setImageDrawable(null);
			viewHolder.circle1.setImageBitmap(null);
			viewHolder.tv_logo_name.setText("");
		}
		
		/**
		 * Returns the char code of the row's first sort letter, e.g. 'B' gives 66. Sort letters
		 * must be non-empty.
		 */
		public int getSectionForPosition(int position) {
			return list.get(position).getSortLetters().charAt(0);
		}

		/**
		 * Linear scan for the first row whose upper-cased sort letter equals the section code; -1
		 * when none matches. It runs for each bound row and on each side-bar touch.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Upper-cases the first character of the trimmed text and returns it when it is A to Z,
		 * otherwise "#". Empty text after trimming throws.
		 */
		private String getAlpha(String str) {
			String  sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		/**
		 * Returns null, so no section labels come from the adapter; letters come from the side
		 * bar.
		 */
		@Override
		public Object[] getSections() {
			return null;
		}
	}
	
	
}
