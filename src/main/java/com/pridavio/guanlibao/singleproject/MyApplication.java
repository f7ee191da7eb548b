/*
 * Keeps the logged-in user, the company and the attendance-reminder settings as fields of the
 * Application object, reachable through getInstance once onCreate has run. onCreate opens the
 * SharedDataUtil store, opens its own preferences file and loads every saved value into the
 * fields, so values set before a restart come back. Each string setter turns null into an empty
 * field but passes the raw value to save, which removes the key for null. logout resets the fields
 * and removes the saved keys in one edit, and the two member lists live only in memory.
 */
package com.pridavio.guanlibao.singleproject;

import android.app.Application;
import android.content.SharedPreferences;

import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.bean.Flowbean;

import java.util.List;

/**
 * The application: holds the logged-in user, the company and the punch settings. Each value is
 * kept in a field and saved in SharedPreferences, so a restart keeps the login.
 */
public class MyApplication extends Application {
	/**
	 * The preferences file for the fields of this class, kept apart from the SharedDataUtil store.
	 */
	private static final String PREFS_NAME = "guanlibao_user";
	/** file of the SharedDataUtil store */
	private static final String SHARED_DATA_NAME = "guanlibao";

	/**
	 * Preference keys, each matching one field; load, the setters and logout must use the same key
	 * for a value to come back after a restart.
	 */
	private static final String K_USERID = "userid";
	private static final String K_EMPLOYEENAME = "employeename";
	private static final String K_USERNAME = "username";
	private static final String K_ROLEID = "roleid";
	private static final String K_COMPANYCODE = "companycode";
	private static final String K_COMPANYNAME = "companyname";
	private static final String K_COMPANYGROUPID = "companygroupid";
	private static final String K_PASS = "pass";
	private static final String K_PHONE = "phone";
	private static final String K_LOGINFROM = "loginfrom";
	private static final String K_ISLOGINTRUE = "islogintrue";
	private static final String K_ISMANAGER = "ismanager";
	private static final String K_DEFAULTBOSS = "defaultboss";
	private static final String K_DEFAULTBOSSNAME = "defaultbossname";
	private static final String K_DAYS = "days";
	private static final String K_SHAKE = "shake";
	private static final String K_SOUNDS = "sounds";
	private static final String K_CHECKIN = "checkin";
	private static final String K_CHECKOUT = "checkout";
	private static final String K_CHECKINTIME = "checkintime";
	private static final String K_CHECKOUTTIME = "checkouttime";

	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;

	/**
	 * Null until onCreate; while it is null, save and logout skip their writes and only the fields
	 * change.
	 */
	private SharedPreferences prefs;

	private String userid;
	private String employeename;
	private String userName;// 环信用户名
	private String roleid;
	private String companycode;
	private String companyName;
	private String companyGroupId;
	private String pass;
	private String phone;
	private String loginfrom;// 登录方式，"0" 普通登录
	private String islogintrue;// "1" 已登录
	/**
	 * Saved as a boolean, unlike the other values, which are all strings.
	 */
	private boolean isManager;
	private String defaultboss;// 默认审批人
	private String defaultbossname;
	// 考勤提醒设置
	private String days;
	private String shake;
	private String sounds;
	private String checkin;
	private String checkout;
	private String checkintime;
	private String checkouttime;

	// 仅在内存中
	private List<AllMembersBean> allMembersBeans;
	private List<Flowbean> qjflowbeans;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Opened here, before any activity starts, because LoginAvtivity reads and writes
		// SharedDataUtil as soon as it is created.
		SharedDataUtil.open(this, SHARED_DATA_NAME);
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// load must come after getSharedPreferences, since it reads through prefs.
		load();
		Utils.initImageLoader(this);
	}

	private void load() {
		// Missing keys load as empty strings, islogintrue as "0" and isManager as false, which are
		// the same values logout leaves behind.
		userid = prefs.getString(K_USERID, "");
		employeename = prefs.getString(K_EMPLOYEENAME, "");
		userName = prefs.getString(K_USERNAME, "");
		roleid = prefs.getString(K_ROLEID, "");
		// null until a company is chosen at login (SplashActivity checks for null)
		companycode = prefs.getString(K_COMPANYCODE, null);
		companyName = prefs.getString(K_COMPANYNAME, "");
		companyGroupId = prefs.getString(K_COMPANYGROUPID, "");
		pass = prefs.getString(K_PASS, "");
		phone = prefs.getString(K_PHONE, "");
		loginfrom = prefs.getString(K_LOGINFROM, "");
		islogintrue = prefs.getString(K_ISLOGINTRUE, "0");
		isManager = prefs.getBoolean(K_ISMANAGER, false);
		defaultboss = prefs.getString(K_DEFAULTBOSS, "");
		defaultbossname = prefs.getString(K_DEFAULTBOSSNAME, "");
		days = prefs.getString(K_DAYS, "");
		shake = prefs.getString(K_SHAKE, "");
		sounds = prefs.getString(K_SOUNDS, "");
		checkin = prefs.getString(K_CHECKIN, "");
		checkout = prefs.getString(K_CHECKOUT, "");
		checkintime = prefs.getString(K_CHECKINTIME, "");
		checkouttime = prefs.getString(K_CHECKOUTTIME, "");
	}

	/** Saves one text value; null removes it. */
	private void save(String key, String value) {
		// Without prefs, as before onCreate, only the field changes.
		if (prefs == null) {
			return;
		}
		if (value == null) {
			// apply writes in the background, but the field is already updated, so the getters see
			// the new value at once.
			prefs.edit().remove(key).apply();
		} else {
			prefs.edit().putString(key, value).apply();
		}
	}

	private static String text(String s) {
		// Turns null into an empty string, so the getters for these fields never return null;
		// setCompanycode does not use it, so null can keep meaning no company.
		return s == null ? "" : s;
	}

	/**
	 * 退出登录：clears the logged-in user, the company and the settings that came with the login.
	 * The login way (loginfrom) stays as set.
	 */
	public void logout() {
		// The fields are reset first, and then the same keys are removed from the file.
		// islogintrue and isManager are written as "0" and false rather than removed, and load
		// would read a missing key the same way.
		userid = "";
		employeename = "";
		userName = "";
		roleid = "";
		companycode = null;
		companyName = "";
		companyGroupId = "";
		pass = "";
		phone = "";
		islogintrue = "0";
		isManager = false;
		defaultboss = "";
		defaultbossname = "";
		days = "";
		shake = "";
		sounds = "";
		checkin = "";
		checkout = "";
		checkintime = "";
		checkouttime = "";
		// The in-memory lists are dropped as well; they are not in the preferences file.
		allMembersBeans = null;
		qjflowbeans = null;
		if (prefs != null) {
			SharedPreferences.Editor e = prefs.edit();
			e.remove(K_USERID).remove(K_EMPLOYEENAME).remove(K_USERNAME).remove(K_ROLEID)
					.remove(K_COMPANYCODE).remove(K_COMPANYNAME).remove(K_COMPANYGROUPID)
					.remove(K_PASS).remove(K_PHONE).remove(K_DEFAULTBOSS)
					.remove(K_DEFAULTBOSSNAME).remove(K_DAYS).remove(K_SHAKE).remove(K_SOUNDS)
					.remove(K_CHECKIN).remove(K_CHECKOUT).remove(K_CHECKINTIME)
					.remove(K_CHECKOUTTIME);
			e.putString(K_ISLOGINTRUE, "0");
			e.putBoolean(K_ISMANAGER, false);
			// A single apply commits all the removals together.
			e.apply();
		}
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		// Example: setUserid(null) leaves userid as "" and removes the userid key, so after a
		// restart load also gives "".
		this.userid = text(userid);
		save(K_USERID, userid);
	}

	public String getEmployeename() {
		return employeename;
	}

	public void setEmployeename(String employeename) {
		this.employeename = text(employeename);
		save(K_EMPLOYEENAME, employeename);
	}

	public void setUserName(String userName) {
		this.userName = text(userName);
		save(K_USERNAME, userName);
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = text(roleid);
		save(K_ROLEID, roleid);
	}

	/** null when no company is chosen */
	public String getCompanycode() {
		return companycode;
	}

	public void setCompanycode(String companycode) {
		// Stored as given, so null keeps meaning no company; save then removes the key, and load
		// returns null again.
		this.companycode = companycode;
		save(K_COMPANYCODE, companycode);
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = text(companyName);
		save(K_COMPANYNAME, companyName);
	}

	public void setCompanyGroupId(String companyGroupId) {
		this.companyGroupId = text(companyGroupId);
		save(K_COMPANYGROUPID, companyGroupId);
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = text(pass);
		save(K_PASS, pass);
	}

	public void setPhone(String phone) {
		this.phone = text(phone);
		save(K_PHONE, phone);
	}

	public String getLoginfrom() {
		return loginfrom;
	}

	public void setLoginfrom(String loginfrom) {
		this.loginfrom = text(loginfrom);
		save(K_LOGINFROM, loginfrom);
	}

	public void setIslogintrue(String islogintrue) {
		this.islogintrue = text(islogintrue);
		save(K_ISLOGINTRUE, islogintrue);
	}

	public boolean isManager() {
		return isManager;
	}

	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
		// Written directly because save only takes strings.
		if (prefs != null) {
			prefs.edit().putBoolean(K_ISMANAGER, isManager).apply();
		}
	}

	public String getDefaultboss() {
		return defaultboss;
	}

	public void setDefaultboss(String defaultboss) {
		this.defaultboss = text(defaultboss);
		save(K_DEFAULTBOSS, defaultboss);
	}

	public String getDefaultbossname() {
		return defaultbossname;
	}

	public void setDefaultbossname(String defaultbossname) {
		this.defaultbossname = text(defaultbossname);
		save(K_DEFAULTBOSSNAME, defaultbossname);
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		// The comma list of weekdays in which AttendanceRemindService.remind searches for today's
		// number, with Monday as 1 and Sunday as 7.
		this.days = text(days);
		save(K_DAYS, days);
	}

	public String getShake() {
		return shake;
	}

	public void setShake(String shake) {
		this.shake = text(shake);
		save(K_SHAKE, shake);
	}

	public String getSounds() {
		return sounds;
	}

	public void setSounds(String sounds) {
		this.sounds = text(sounds);
		save(K_SOUNDS, sounds);
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = text(checkin);
		save(K_CHECKIN, checkin);
	}

	public String getCheckout() {
		return checkout;
	}

	public void setCheckout(String checkout) {
		this.checkout = text(checkout);
		save(K_CHECKOUT, checkout);
	}

	public String getCheckintime() {
		return checkintime;
	}

	/**
	 * Minutes before the start of work, read by AttendanceRemindService for the reminder text; "0"
	 * or an empty value gives the on-time text.
	 */
	public void setCheckintime(String checkintime) {
		this.checkintime = text(checkintime);
		save(K_CHECKINTIME, checkintime);
	}

	public String getCheckouttime() {
		return checkouttime;
	}

	/**
	 * A leading "-" here makes CheckoutService report minutes after work ended; for example, "-5"
	 * reads as five minutes past.
	 */
	public void setCheckouttime(String checkouttime) {
		this.checkouttime = text(checkouttime);
		save(K_CHECKOUTTIME, checkouttime);
	}

	public void setAllMembersBeans(List<AllMembersBean> allMembersBeans) {
		// Held only in memory: not saved, and gone after a restart or a logout.
		this.allMembersBeans = allMembersBeans;
	}

	public List<Flowbean> getQjflowbeans() {
		return qjflowbeans;
	}

	public void setQjflowbeans(List<Flowbean> qjflowbeans) {
		this.qjflowbeans = qjflowbeans;
	}
}
