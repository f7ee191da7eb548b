/*
 * Keeps the app's small persisted settings and flags (task counts, login identities, location,
 * registration details, first-run markers, company billing fields) behind static getter and setter
 * pairs. Each pair reads and writes one fixed string key on a single shared SaveData instance, and
 * each getter supplies its own default value. A handful of methods take the key from the caller
 * instead, so images, gestures, replies and notices are stored in the same key space as the fixed
 * entries. The methods open, clear and clearRegeistTmpData act on that same instance, and the two
 * clear methods reset groups of entries by calling the ordinary setters with empty strings.
 */
package com.common.util;

import android.content.Context;

import com.jdsoft.os.data.SaveData;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class SharedDataUtil {
	/**
	 * Created once when the class loads and used by every method below, so a value set through one
	 * method is what every later getter for that key sees.
	 */
	private static SaveData Obj = new SaveData();

	/**
	 * Each constant is the stored key for one getter and setter pair. The quoted string, not the
	 * constant's name, is what must stay the same for values saved earlier to be found again.
	 */
	private static final String IS_FIRST_INmain = "isfirstinmain";

	private static final String IS_FIRST_IN = "isfirstin";//是否第一次进入日程
	private static final String WAIT_TASK = "waittask";//待办待阅任务数量
	private static final String SUBCONTRACTORID = "subcontractorid";//开通记录id
	private static final String USER_LOGIN_TIME = "logintime";//第一次登录时间
	private static final String CURRENT_SERVER_TIME = "servertime";//服务器时间
	private static final String CITY_CODE = "citycode";// 城市编号
	private static final String S_K = "sk";
	private static final String APP_VERSION = "appversion";// App版本
	private static final String APP_CATEGORY = "appcategory";// App类别  0--企业APP    1--职能APP
	private static final String APP_EVER_EXCEPTION = "appeverexception";// App是否遇到异常
	private static final String APP_SESSION_ID = "sessionid";// 会话id
	private static final String IS_WORK_NEW = "isworknew";// 新建任务
	private static final String IS_EDIT_TASK = "isedittask";// 编辑任务时为true
	private static final String INVITED_USER_HX_IDS = "inviteduserhxid";//  邀请人员的环信id列表，以逗号分隔
	/**
	 * The key string is the digit 0, so a caller of the name-taking methods further down that
	 * passes "0" reads and writes this same entry.
	 */
	private static final String IS_FIRST_LOGIN = "0";// 是否是第一次登入
	private static final String HAS_EMPLOYEE = "hasEmployee";// 是否添加员工
	private static final String HAS_SETCHECKPOINT = "hasSetCheckPoint";// 是否设置考勤点
	private static final String CALL_PHONE = "callphone";//  客服电话号码
	private static final String HAS_NEW_VERSION = "hasnewversion";// 是否有最新版本

	private static final String IS_EVER_BEEN_CONTACT = "beencontact";// 是否曾经点击过系统通信录


	/**
	 * This key string and the next one start with a space, and the getters and setters use them
	 * exactly as written. Trimming the space would point them at a different entry than values
	 * already stored.
	 */
	private static final String PROVINCE_ID = " provinceid";//  范围签到省份id
	private static final String PROVINCE_CODE = " provincecode"; // 范围签到省份编号

	//  范围签到城市id
	private static final String CITY_ID = "cityid";

	private static final String DAILY_LOCATION = "daily_location";// 每日定位坐标

	private static final String IS_EVER_CLICK_AUTO_START = "autostart";// 手机防护信息是否曾经补全（点击）

	private static final String SINGLE_PROJECT_NAME = "singleprojectname";// 单项目用项目名称
	private static final String SINGLE_PROJECT_ID = "singleprojectid";// 单项目用项目id

	private static final String SINGLE_PROJECT_PAY_TYPE = "singleprojectpaytype";// 单项目付款方式

	private static final String ADDRESS = "address";// 当前位置-地址
	private static final String LATITUDE = "latitude";// 当前位置-纬度
	private static final String LONGTITUDE = "longtitude";// 当前位置-经度
	/**
	 * The stored key is just "type", so a name-taking method called with "type" shares this entry.
	 */
	private static final String LOCATIONTYPE = "type";// 当前位置-地图类型

	private static final String APP_BEEN_USED_LOGIN = "app_been_used_login";// app是否是使用登陆功能，true为登陆
	private static final String NORMAL_COMPANY_ID = "normal_company_id";// 普通登陆的companyid
	private static final String NORMAL_USER_ACCOUNT = "normal_user_account";// 普通登录的账号
	private static final String ENTERPRISE_COMPANY_ID = "enterprise_company_id";// 企业登陆的companyid
	private static final String ENTERPRISE_USER_ACCOUNT = "enterprise_user_account";// 企业登录的账号

	private static final String SUB_BANK = "subbank";// 开户行
	private static final String SUB_COUNTNAME = "subcountname";// 账户名称
	private static final String SUB_BANKCOUNT = "subbankcount"; // 银行账号
	private static final String SUB_ADDRESS = "subaddress"; // 公司地址
	private static final String SUB_FAX = "subfax"; // 传真
	private static final String SUB_TEL = "subtel"; // 电话
	private static final String SUB_LINKNAME = "sublinkname"; // 联系人
	private static final String SUB_NAME = "subname"; // 名称


	private static final String CLIENT_LEVEL = "clientlevel"; // 客户端等级



	private static final String MANAGER_EVER_SET_ATTENDANCE_POINT = "attendancepoint";



	private static final String LAST_MONTH = "lastmonth";// 财务统计点击月

	private static final String WAIT_CHECK_EXPENSE = "waitcheckexpense";// 待批阅报销
	private static final String NOTICE_COUNT= "notice";// 通知数量
	private static final String WAIT_CHECK_TRAVEL = "waitchecktravel";// 待批阅出差
	private static final String WAIT_CHECK_LEAVE = "waitcheckleave";// 待批阅请假
	private static final String WAIT_EXPENSE_PAY = "waitexpensepay";// 待报销
	private static final String WX_CODE = "wx_code";
	private static final String PUNCH_START_TIME = "punch_start_time";
	private static final String PUNCH_END_TIME = "punch_end_time";
	/**
	 * Not final and named the same as its key string. Reassigning it at runtime would move
	 * getQuitGroup and setQuitGroup to another entry.
	 */
	private static String quitGroup="quitGroup";

	private static final String REGEIST_COM_NAME = "regeist_com_name";
	private static final String REGEIST_COM_ID = "regeist_com_id";
	private static final String REGEIST_MANAGER_NAME = "regeist_manager_name";
	private static final String REGEIST_MANAGER_CITY = "regeist_manager_city";
	private static final String REGEIST_MANAGER_MOBILE = "regeist_manager_mobile";
	private static final String REGEIST_MANAGER_CITYID = "regeist_manager_cityid";
	private static final String REGEIST_MANAGER_PROVINCEID = "regeist_manager_provinceid";

	/**
	 * Also not final. Its value is the key for the int read by getIsFirstTime and written by
	 * setIsFirstTime.
	 */
	private static String isFirstTime="isFirstTime";

	// 单项目付款方式
	public static String getSingleProjectPayType() {
		// Most text getters here pass an empty string as the default argument. Callers should
		// check the result for emptiness rather than null.
		return Obj.getString(SINGLE_PROJECT_PAY_TYPE, "");
	}

	public static void setSingleProjectPayType(String payType) {
		Obj.setString(SINGLE_PROJECT_PAY_TYPE, payType);
	}

	// 是否曾经点击过手机防护信息补全
	public static String getIsEverClickAutoStart() {
		// The flag is kept as a String, not a boolean, so the caller decides what text counts as
		// set.
		return Obj.getString(IS_EVER_CLICK_AUTO_START, "");
	}

	public static void setIsEverClickAutoStart(String flag) {
		Obj.setString(IS_EVER_CLICK_AUTO_START, flag);
	}

	// 单项目用项目名称
	public static String getSingleProjectName(){
		return Obj.getString(SINGLE_PROJECT_NAME,"");
	}
	public static void setSingleProjectName(String name){
		Obj.setString(SINGLE_PROJECT_NAME, name);
	}

	// 单项目用项目id
	public static String getSingleProjectId(){
		return Obj.getString(SINGLE_PROJECT_ID,"");
	}
	public static void setSingleProjectId(String id){
		Obj.setString(SINGLE_PROJECT_ID, id);
	}

	// 第一次登录时间
	public static String getLoginTime() {
		return Obj.getString(USER_LOGIN_TIME, "");
	}

	public static void setLoginTime(String time) {
		Obj.setString(USER_LOGIN_TIME, time);
	}

	// 服务器时间
	public static String getServerTime() {
		return Obj.getString(CURRENT_SERVER_TIME, "");
	}

	public static void setServerTime(String time) {
		Obj.setString(CURRENT_SERVER_TIME, time);
	}

	// 待任务数量
	public static String getWaitTask() {
		// The counts are kept as strings with "0" passed as the default, so a caller that needs a
		// number must parse the result. For example, setWaitTask("5") followed by
		// Integer.parseInt(getWaitTask()) gives 5.
		return Obj.getString(WAIT_TASK, "0");
	}

	public static void setWaitTask(String time) {
		Obj.setString(WAIT_TASK, time);
	}
	// 待报销数量
	public static String getWaitExpensePay() {
		return Obj.getString(WAIT_EXPENSE_PAY, "0");
	}

	public static void setWaitExpensePay(String time) {
		Obj.setString(WAIT_EXPENSE_PAY, time);
	}

	// 待批阅报销数量
	public static String getWaitCheckExpense() {
		return Obj.getString(WAIT_CHECK_EXPENSE, "0");
	}

	public static void setWaitCheckExpense(String time) {
		Obj.setString(WAIT_CHECK_EXPENSE, time);
	}

	/**
	 * Follows the same string-count pattern as the waiting-item counts, with "0" as the default.
	 */
	public static String getNoticeCount() {
		return Obj.getString(NOTICE_COUNT, "0");
	}

	public static void setNoticeCount(String time) {
		Obj.setString(NOTICE_COUNT, time);
	}
	// 待批阅出差数量
	public static String getWaitCheckTravel() {
		return Obj.getString(WAIT_CHECK_TRAVEL, "0");
	}

	public static void setWaitCheckTravel(String time) {
		Obj.setString(WAIT_CHECK_TRAVEL, time);
	}
	// 待批阅请假数量
	public static String getWaitCheckLeave() {
		return Obj.getString(WAIT_CHECK_LEAVE, "0");
	}

	public static void setWaitCheckLeave(String time) {
		Obj.setString(WAIT_CHECK_LEAVE, time);
	}

	// 财务统计点击月
	public static String getLastMonth() {
		return Obj.getString(LAST_MONTH, "");
	}

	public static void setLastMonth(String time) {
		Obj.setString(LAST_MONTH, time);
	}


	// App类别0--企业APP    1--职能APP
	public static String getAppCategory() {
		// Passes "-1" as the default, which lies outside the 0 and 1 values listed for this key,
		// so a result of "-1" is distinguishable from both categories.
		return Obj.getString(APP_CATEGORY, "-1");
	}

	public static void setAppCategory(String appCategory) {
		Obj.setString(APP_CATEGORY, appCategory);
	}

	/**
	 * Boolean flag with false as the default, written by the setter below.
	 */
	public static boolean getAttendancePoint() {
		return Obj.getBoolean(MANAGER_EVER_SET_ATTENDANCE_POINT, false);
	}

	public static void setAttendancePoint(boolean attendancePoint) {
		Obj.setBoolean(MANAGER_EVER_SET_ATTENDANCE_POINT, attendancePoint);
	}


	// 客户端等级
	public static void setClientLevel(String id) {
		Obj.setString(CLIENT_LEVEL, id);
	}

	public static String getClientLevel() {
		// The default passed here is "0", while the setter stores whatever string the caller
		// gives.
		return Obj.getString(CLIENT_LEVEL, "0");
	}


	// App是否遇到异常
	public static boolean getAppEverException() {
		return Obj.getBoolean(APP_EVER_EXCEPTION, false);
	}

	public static void setAppEverException(boolean isAppException) {
		Obj.setBoolean(APP_EVER_EXCEPTION, isAppException);
	}

	// App版本
	public static String getAppVersion() {
		return Obj.getString(APP_VERSION, "");
	}

	public static void setAppVersion(String versionName) {
		Obj.setString(APP_VERSION, versionName);
	}

	// 会话id
	public static String getAppSessionId() {
		return Obj.getString(APP_SESSION_ID, "");
	}

	public static void setAppSessionId(String sessionId) {
		Obj.setString(APP_SESSION_ID, sessionId);
	}

	// 标志新建的任务
	public static void setIsWorkNew(boolean isWorkNew) {
		Obj.setBoolean(IS_WORK_NEW, isWorkNew);
	}

	public static boolean getIsWorkNew() {
		return Obj.getBoolean(IS_WORK_NEW, false);
	}

	// 标志编辑中的任务
	public static void setIsEditTask(boolean isEditTask) {
		Obj.setBoolean(IS_EDIT_TASK, isEditTask);
	}

	public static boolean getIsEditTask() {
		return Obj.getBoolean(IS_EDIT_TASK, false);
	}

	// 是否有最新版本
	public static void setHasNewVersion(boolean hasNewVersion) {
		Obj.setBoolean(HAS_NEW_VERSION, hasNewVersion);
	}

	public static boolean getHasNewVersion() {
		return Obj.getBoolean(HAS_NEW_VERSION, false);
	}

	// 邀请人员的环信id列表，以逗号分隔
	public static String getInvitedUserHxId() {
		return Obj.getString(INVITED_USER_HX_IDS, "");
	}

	public static void setInvitedUserHxId(String codes) {
		Obj.setString(INVITED_USER_HX_IDS, codes);
	}


	// 客服电话号码
	public static void setCallPhone(String id) {
		Obj.setString(CALL_PHONE, id);
	}

	/**
	 * Reads the entry whose key is "0" and passes "0" as the default as well.
	 */
	public static String getIsFirstLogin() {
		return Obj.getString(IS_FIRST_LOGIN, "0");
	}

	public static String getCallPhone() {
		// The default passed for the phone number is "0" rather than an empty string.
		return Obj.getString(CALL_PHONE, "0");
	}

	//是否添加员工
	public static void setHasEmployee(String id) {
		Obj.setString(HAS_EMPLOYEE, id);
	}
	public static String getHasEmployee() {
		// Uses the "0" string default, like the checkpoint flag below, so callers compare text
		// rather than booleans.
		return Obj.getString(HAS_EMPLOYEE, "0");
	}
	//是否设置考勤点
	public static void setHasSetcheckpoint(String id) {
		Obj.setString(HAS_SETCHECKPOINT, id);
	}
	public static String getHasSetcheckpoint() {
		return Obj.getString(HAS_SETCHECKPOINT, "0");
	}

	public static String getSK() {
		return Obj.getString(S_K, "");
	}

	public static void setSK(String sk) {
		Obj.setString(S_K, sk);

	}

	// 是否是第一次打开首页
	public static boolean getIsFirstInmain() {
		// Passes true as the default, like getIsFirstIn, while every other boolean getter here
		// passes false. Callers usually store false after the first visit so that later reads
		// return false.
		return Obj.getBoolean(IS_FIRST_INmain, true);
	}

	public static void setIsFirstInmain(boolean isFirstInmain) {
		Obj.setBoolean(IS_FIRST_INmain, isFirstInmain);

	}

	// 是否曾经点击系统通信录
	public static String getBeenContact() {
		return Obj.getString(IS_EVER_BEEN_CONTACT, "0");
	}

	public static void setBeenContact(String sk) {
		Obj.setString(IS_EVER_BEEN_CONTACT, sk);
	}
	public static int getProvinceId() {
		// Stored as an int with 0 passed as the default. The city code further down is a String
		// with "0" as the default, so the two location forms are read differently.
		return Obj.getInt(PROVINCE_ID,0);
	}

	public static void setProvinceId(int provinceId) {
		Obj.setInt(PROVINCE_ID, provinceId);
	}
	public static int getProvinceCode() {
		return Obj.getInt(PROVINCE_CODE,0);
	}

	public static void setProvinceCode(int provinceCode) {
		Obj.setInt(PROVINCE_CODE, provinceCode);
	}

	public static int getCityId() {
		// Int entry with 0 as the default, kept separately from the string city code below.
		return Obj.getInt(CITY_ID,0);
	}

	public static void setCityId(int cityId) {
		Obj.setInt(CITY_ID, cityId);
	}

	public static String getCityCode() {
		return Obj.getString(CITY_CODE, "0");
	}

	public static void setCityCode(String cityCode) {
		Obj.setString(CITY_CODE, cityCode);
	}

	// 是否是第一次进入日程
	public static boolean getIsFirstIn() {
		// The setter's parameter is stored under the "isfirstin" key. It shares no entry with
		// getIsFirstInmain.
		return Obj.getBoolean(IS_FIRST_IN, true);
	}

	public static void setIsFirstIn(boolean isFirstInDaily) {
		Obj.setBoolean(IS_FIRST_IN, isFirstInDaily);

	}

	// 每日定位坐标
	public static String getDailyLocation() {
		return Obj.getString(DAILY_LOCATION, "");
	}

	public static void setDailyLocation(String location) {
		Obj.setString(DAILY_LOCATION, location);
	}

	// 清空上传图片表
	public static void clearImage(String name) {
		// Writes an empty string under the name the caller passes in, so the same name must be
		// used here as in setImgPath and getImgPath. Any name equal to one of the constant keys
		// above would overwrite that entry.
		Obj.setString(name,
				"");
	}
	public static String getImgPath(String name) {
		return Obj.getString(name,
				"");
	}
	public static void setImgPath(String name,String path) {
		Obj.setString(name,
				path);
	}


	public static String getSubBank() {
			// Each billing and contact getter in this group passes "0" as its default, even the
			// ones for names and addresses. A caller that displays these fields should be ready to
			// show or filter out "0".
			return Obj.getString(SUB_BANK,
					"0");
	}

	public static void setSubBank(String subBank) {
		Obj.setString(SUB_BANK, subBank);

	}
	public static String getSubCountname() {
		return Obj.getString(SUB_COUNTNAME,
				"0");
	}

	public static void setSubCountname(String subCountname) {
		Obj.setString(SUB_COUNTNAME, subCountname);

	}
	public static String getSubBankcount() {
		return Obj.getString(SUB_BANKCOUNT,
				"0");
	}

	public static void setSubBankcount(String subBankcount) {
		Obj.setString(SUB_BANKCOUNT, subBankcount);

	}
	public static String getSubAddress() {
		return Obj.getString(SUB_ADDRESS,
				"0");
	}

	public static void setSubAddress(String subAddress) {
		Obj.setString(SUB_ADDRESS, subAddress);

	}
	public static String getSubFax() {
		return Obj.getString(SUB_FAX,
				"0");
	}

	public static void setSubFax(String subFax) {
		Obj.setString(SUB_FAX, subFax);

	}
	public static String getSubTel() {
		return Obj.getString(SUB_TEL,
				"0");
	}

	public static void setSubTel(String subTel) {
		Obj.setString(SUB_TEL, subTel);

	}
	public static String getSubLinkname() {
		return Obj.getString(SUB_LINKNAME,
				"0");
	}

	public static void setSubLinkname(String sublinkname) {
		Obj.setString(SUB_LINKNAME, sublinkname);

	}
	public static String getSubName() {
		return Obj.getString(SUB_NAME,
				"0");
	}

	public static void setSubName(String subName) {
		Obj.setString(SUB_NAME, subName);

	}
	public static String getSUBCONTRACTORID() {
		// Same "0" default as the billing fields above, although this entry holds a record id.
		return Obj.getString(SUBCONTRACTORID,
				"0");
	}

	public static void setSUBCONTRACTORID(String subcontratorid) {
		Obj.setString(SUBCONTRACTORID, subcontratorid);

	}

	//引导页
	public static int getIsFirstTime() {
		// Int with 0 as the default, and the caller decides what each stored number means. For
		// example, after setIsFirstTime(1) this returns 1.
		return Obj.getInt(isFirstTime,0);
	}

	public static void setIsFirstTime(int isfirst) {
		Obj.setInt(isFirstTime, isfirst);

	}
	/**
	 * The key is the caller-given name, so gesture entries share one key space with the image,
	 * reply and notice entries. Reusing a name across these methods reads or overwrites the same
	 * value.
	 */
	public static String getGesturePassword(String name) {
		return Obj.getString(name,
				"");
	}

	public static void setGesturePassword(String name, String path) {
		Obj.setString(name,
				path);

	}

	// 微信登录code
	public static String getWX_CODE() {
		// String entry with an empty-string default. It is written only when the caller passes a
		// value to the setter below.
		return Obj.getString(WX_CODE, "");
	}
	public static void setWX_CODE(String value) {
		Obj.setString(WX_CODE, value);
	}
	// 打卡开始时间
	public static String getPunchStartTime() {
		// The start and end times are independent strings, and nothing here checks that they are
		// ordered or formatted.
		return Obj.getString(PUNCH_START_TIME, "");
	}
	public static void setPunchStartTime(String value) {
		Obj.setString(PUNCH_START_TIME, value);
	}
	// 打卡结束时间
	public static String getPunchEndTime() {
		return Obj.getString(PUNCH_END_TIME, "");
	}
	public static void setPunchEndTime(String value) {
		Obj.setString(PUNCH_END_TIME, value);
	}

	public static boolean getQuitGroup() {
		// Boolean with false as the default, keyed by the non-final quitGroup field.
		return Obj.getBoolean(quitGroup,false);
	}

	public static void setQuitGroup(boolean value) {
		Obj.setBoolean(quitGroup, value);
	}



	public static String getRegeistManagerCityId() {
		// The city id and province id are stored as strings here, unlike the int province and city
		// ids above.
		return Obj.getString(REGEIST_MANAGER_CITYID, "");
	}

	public static void setRegeistManagerCityId(String value) {
		Obj.setString(REGEIST_MANAGER_CITYID, value);
	}

	public static String getRegeistManagerProvinceId() {
		return Obj.getString(REGEIST_MANAGER_PROVINCEID, "");
	}

	public static void setRegeistManagerProvinceId(String value) {
		Obj.setString(REGEIST_MANAGER_PROVINCEID, value);
	}

	public static String getRegeistComName() {
		return Obj.getString(REGEIST_COM_NAME, "");
	}

	public static void setRegeistComName(String value) {
		Obj.setString(REGEIST_COM_NAME, value);
	}

	public static String getRegeistComId() {
		return Obj.getString(REGEIST_COM_ID, "");
	}

	public static void setRegeistComId(String value) {
		Obj.setString(REGEIST_COM_ID, value);
	}

	public static String getRegeistManagerName() {
		return Obj.getString(REGEIST_MANAGER_NAME, "");
	}

	public static void setRegeistManagerName(String value) {
		Obj.setString(REGEIST_MANAGER_NAME, value);
	}

	public static String getRegeistManagerCity() {
		return Obj.getString(REGEIST_MANAGER_CITY, "");
	}

	public static void setRegeistManagerCity(String value) {
		Obj.setString(REGEIST_MANAGER_CITY, value);
	}

	public static String getRegeistManagerMobile() {
		return Obj.getString(REGEIST_MANAGER_MOBILE, "");
	}

	public static void setRegeistManagerMobile(String value) {
		Obj.setString(REGEIST_MANAGER_MOBILE, value);
	}

	/**
	 * Resets five of the seven registration entries to empty strings by calling their setters. The
	 * manager city id and province id are left as they are, so they persist into the next
	 * registration unless they are set again.
	 */
	public static void clearRegeistTmpData() {
		setRegeistComName("");
		setRegeistComId("");
		setRegeistManagerName("");
		setRegeistManagerCity("");
		setRegeistManagerMobile("");
	}

	/**
	 * Forwards the context and file name to the shared instance. Every accessor in the class goes
	 * through that same instance, so whatever open sets up applies to all of them.
	 */
	public static void open(Context ct, String fileName) {
		Obj.open(ct, fileName);
	}

	public static boolean getAppBeenUsedLogin(){
		// False is passed as the default. The clear method below does not reset this flag.
		return Obj.getBoolean(APP_BEEN_USED_LOGIN, false);
	}

	public static void setAppBeenUsedLogin(boolean value){
	    Obj.setBoolean(APP_BEEN_USED_LOGIN, value);
	}

	/**
	 * The normal-login and enterprise-login ids and accounts are kept under separate keys, so both
	 * identities can be stored at once.
	 */
	public static String getNormalCompanyId(){
	    return Obj.getString(NORMAL_COMPANY_ID, "");
	}

	public static String getNormalUserAccount(){
	    return Obj.getString(NORMAL_USER_ACCOUNT, "");
	}

	public static String getEnterpriseCompanyId(){
	    return Obj.getString(ENTERPRISE_COMPANY_ID, "");
	}

	public static String getEnterpriseUserAccount(){
	    return Obj.getString(ENTERPRISE_USER_ACCOUNT, "");
	}

	public static void setNormalCompanyId(String s){
	    Obj.setString(NORMAL_COMPANY_ID, s);
	}

	public static void setNormalUserAccount(String s){
	    Obj.setString(NORMAL_USER_ACCOUNT, s);
	}

	public static void setEnterpriseCompanyId(String s){
	    Obj.setString(ENTERPRISE_COMPANY_ID, s);
	}

	public static void setEnterpriseUserAccount(String s){
	    Obj.setString(ENTERPRISE_USER_ACCOUNT, s);
	}

	/**
	 * The key comes from the caller. clearReply writes an empty string under the same name, and
	 * getReply reads it back with an empty-string default.
	 */
	public static void setReply(String name, String path) {
		Obj.setString(name,path);

	}
	public static void clearReply(String name) {
		Obj.setString(name,"");

	}
	public static String getReply(String name) {
		return Obj.getString(name, "");
	}

	/**
	 * Writes under a caller-given name. Because getReply reads any name from the same store,
	 * calling getReply with the same name returns this value.
	 */
	public static void setNotice(String name, String path) {
		Obj.setString(name,path);

	}
	//坐标经纬度
	public static void setLatitude(String latitude){
		// Coordinates are stored as text, for example "39.9", so callers must parse them before
		// doing arithmetic.
		Obj.setString(LATITUDE,latitude);
	}
	public static void setLongtitude(String longtitude){
		Obj.setString(LONGTITUDE,longtitude);
	}


	public static void setAddress(String address){
		Obj.setString(ADDRESS,address);
	}


	/**
	 * Stored under the key "type", and the caller decides what each type string means.
	 */
	public static void setLocationtype(String type){
		Obj.setString(LOCATIONTYPE,type);
	}

	public static String getLatitude(){
		return Obj.getString(LATITUDE, "");
	}


	public static String getLongtitude(){
		return Obj.getString(LONGTITUDE, "");
	}

	public static String getAddress(){
		return Obj.getString(ADDRESS, "");
	}

	public static String getLocationtype(){
		return Obj.getString(LOCATIONTYPE, "");
	}
    //清空本地保存的登录与位置数据
	public static void clear(){
		setAddress("");
		setEnterpriseCompanyId("");
		setEnterpriseUserAccount("");
		setLatitude("");
		setLocationtype("");
		setLongtitude("");
		setNormalCompanyId("");
		setNormalUserAccount("");
	}
}
