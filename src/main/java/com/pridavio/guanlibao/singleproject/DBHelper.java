/*
 * Manages two kinds of storage. The SQLiteOpenHelper side creates raw notification, Bt_Location
 * and alarms tables, while a static xUtils DbUtils handle stores AllMembersBean, StaffList and
 * MyLocation objects. The helper is a lazily created singleton, but every getInstance call also
 * makes a new DbUtils for the context it is given. getInstance is the only place xUtilsDB is
 * assigned, so it must run before any xUtils-backed method. Errors in those methods are printed
 * and swallowed, and callers get null or the method's starting value instead of an exception.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.bean.MyLocation;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.jdsoft.global.LogGlobal;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;

	private static DBHelper dbHelper;
	/**
	 * Shared by all callers and replaced on each getInstance call.
	 */
	private static DbUtils xUtilsDB;

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on databases created with a lower number.
	 */
	public static final int DB_VERSION = 9;
	public static final String DB_NAME = "glb_1.2.2.db";

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Only the first context given is kept by the helper; later contexts only affect the xUtils
	 * handle.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		xUtilsDB = DbUtils.create(context);
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes each statement a no-op when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS notification (id integer primary key autoincrement,"
				+ "msg_id varchar(64),"
				+ "title varchar(128),"
				+ "activity varchar(256),"
				+ "notificationActionType varchar(512),"
				+ "content text,"
				+ "update_time varchar(16))");
		db.execSQL("CREATE TABLE IF NOT EXISTS Bt_Location ("
				+ "id varchar(32),"
				+ "lat varchar(50),"
				+ "lnt varchar(50),"
				+ "datatime varchar(50),"
				+ "address varchar(128),"
				+ "accuracy varchar(32) ,"
				+ "upload varchar(1), deleted varchar(1))");

		// 闹钟表的创建
		db.execSQL("create table IF NOT EXISTS alarms("
				+ "_id INTEGER PRIMARY KEY, "
				+ "hour INTEGER,"
				+ "minutes INTEGER,"
				+ "repeat varchar(20)," + "bell varchar(50)," + "vibrate INTEGER,"
				+ "label varchar(50)," + "enabled INTEGER,"
				+ "nextMillis INTEGER)");
	}

	/**
	 * Drops only Bt_Location, whatever the old and new versions are; the notification and alarms
	 * tables and their rows are left as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String SQL_DROP_INTEGRITY_TABLE = "DROP TABLE IF EXISTS  Bt_Location";
		LogGlobal.log("------------"+ SQL_DROP_INTEGRITY_TABLE +"-----------------");
		db.execSQL(SQL_DROP_INTEGRITY_TABLE);
	}

	/**
	 * 保存推送通知：a shown notification becomes a row of the notification table.
	 */
	public void saveNotification(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("content", notification.getContent());
		values.put("update_time", notification.getUpdate_time());
		// getWritableDatabase opens or creates the file on first use, which is when onCreate or
		// onUpgrade runs.
		getWritableDatabase().insert("notification", null, values);
	}

	/**
	 * 保存成员信息
	 * 
	 * @param allMembersBeans
	 */
	public void setLocalMemeberData(List<AllMembersBean> allMembersBeans) {
		try {
			// Ensures the first save works on a database that has never held members.
			xUtilsDB.createTableIfNotExist(AllMembersBean.class);

			for (AllMembersBean bean : allMembersBeans) {
				// Acts as an upsert keyed by hx_uuid. For example, two beans with the same uuid in
				// one list give one row: the first is saved and the second updates it.
				AllMembersBean tmpBean = xUtilsDB.findById(
						AllMembersBean.class, bean.getHx_uuid());
				if (tmpBean == null) {
					xUtilsDB.save(bean);
				} else {
					WhereBuilder builder = WhereBuilder.b("hxuuid", "=", bean.getHx_uuid());
					xUtilsDB.update(bean, builder);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通过条件查询已存在的聊天人员信息
	 * 
	 * @param selector
	 * @return
	 */
	public AllMembersBean findLocalMember(Selector selector) {
		// Returns null when no row matches or the query fails.
		AllMembersBean bean = null;
		try {
			bean = xUtilsDB.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 查找所有聊天人员信息
	 * 
	 * @return
	 */
	public List<AllMembersBean> findAllLocalMember() {
		List<AllMembersBean> bean = null;
		try {
			bean = xUtilsDB.findAll(AllMembersBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 删除所有下属员工信息
	 */
	public void delAllSuboridinate() {
		try {
			xUtilsDB.deleteAll(StaffList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存所有下属员工信息
	 */
	public void saveOrUpdateEmployee(List<StaffList> staffs) {
		try {
			xUtilsDB.createTableIfNotExist(StaffList.class);

			// Same upsert pattern as for members, keyed by employeeid and matched against the "id"
			// column.
			for (StaffList staff : staffs) {
				StaffList tmpStaff = xUtilsDB.findById(
						StaffList.class, staff.getEmployeeid());
				if (tmpStaff == null) {
					xUtilsDB.save(staff);
				} else {
					WhereBuilder builder = WhereBuilder.b("id", "=", staff.getEmployeeid());
					xUtilsDB.update(staff, builder);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找最新的连续定位信息
	 * @return
	 */
	public MyLocation findLaseestLocation(){
		MyLocation location = null;
		try {
			Selector selector = Selector.from(MyLocation.class);
			// true sorts descending, so findFirst gives the row with the greatest datatime value,
			// or null when the table is empty or the query fails.
			selector.orderBy("datatime", true);
			location = xUtilsDB.findFirst(selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * 查询所有下属员工
	 * @return
	 */
	public List<StaffList> findAllSubordinateStaff() {
		// This empty list is returned only if findAll throws; otherwise whatever findAll returns
		// is passed back as it is.
		List<StaffList> staffs = new ArrayList<StaffList>();
		try {
			staffs = xUtilsDB.findAll(StaffList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return staffs;
	}


	/**
	 * Closes only the xUtils handle; the helper's own SQLiteDatabase is not closed by this method.
	 */
	@Override
	public void close() {
		xUtilsDB.close();
	}
}
