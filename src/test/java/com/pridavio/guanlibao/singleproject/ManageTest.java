/*
 * Walks the manage, staff, project staff and settings screens and the push receiver, each test
 * starting from a login against a new server. Screens are reached through the app's own navigation
 * and opened with next(). Pickers hand their results back through answer(), since each screen is
 * built on its own. listOnceFilled polls a list until it has the expected rows. The push test
 * sends receiver broadcasts and then checks the notification table through DBHelper and the
 * rebroadcast intents.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.SharedDataUtil;

import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.manage.ManageActivity;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.manage.attendance.AttendanceManageActivity;
import com.pridavio.guanlibao.singleproject.manage.info.ManageInfoSetActivity;
import com.pridavio.guanlibao.singleproject.manage.staff.Addstaffbook;
import com.pridavio.guanlibao.singleproject.manage.staff.StaffDetail;
import com.pridavio.guanlibao.singleproject.manage.staff.StaffManageActivity;
import com.pridavio.guanlibao.singleproject.set.AboutUsActivity;
import com.pridavio.guanlibao.singleproject.set.ChangeMobileActivity;
import com.pridavio.guanlibao.singleproject.set.EmployeeInforActivity;
import com.pridavio.guanlibao.singleproject.set.FeedBackActivity;
import com.pridavio.guanlibao.singleproject.set.InstructionsActivity;
import com.pridavio.guanlibao.singleproject.set.ProjectBaseInfoActivity;
import com.pridavio.guanlibao.singleproject.set.ProjectStaffManageActivity;
import com.pridavio.guanlibao.singleproject.set.RecommendActivity;
import com.pridavio.guanlibao.singleproject.set.SetActivity;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Manage screen, staff, project staff, settings, push messages. (The members list kept
 * through DBHelper at the start is in AccountTest.)
 */
public class ManageTest extends JobTest {

	/** The phone's contacts, as Addstaffbook reads them (display name, number). */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, selection and order, and returns three rows as name then number.
			// The second number is not 11 digits, so the staff screen can refuse it. The first has
			// a country prefix and separators, to check how it is stored.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "赵六", "+86 139-0000-0066" });
			c.addRow(new Object[] { "王五", "0571-8888" });
			c.addRow(new Object[] { "Alice", "13700000077" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the result a picker finished with back to the screen that started it. */
	static void answer(Activity caller, Activity picker) {
		// Same as handing back a result, without checking that the picker finished.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	static ProjectBaseInfoActivity openOwnInfo(MainActivity main) {
		// Looks iv_left up inside rl_title only, then waits for the project info screen it starts.
		main.findViewById(R.id.rl_title).findViewById(R.id.iv_left).performClick();
		return next(ProjectBaseInfoActivity.class);
	}

	static ListView listOnceFilled(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// The adapter may still be null before the first data arrives, so both are checked on each
		// poll.
		waitUntil("the list of " + count, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static void clickRow(ListView list, int position) {
		// A fresh row view is built for the click, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void manageScreenEditsCompanyOpensSettingsAndTransfersAdmin() {
		ProjectBaseInfoActivity info = openOwnInfo(login("13800000001"));
		click(info, R.id.ll_profile);
		EmployeeInforActivity own = next(EmployeeInforActivity.class);
		waitUntil("the own info", () -> text(own, R.id.tv_role).equals("老板"));
		assertEquals("张建国", text(own, R.id.tv_name));

		click(info, R.id.set_manager);
		ManageActivity manage = next(ManageActivity.class);
		ListView rows = (ListView) manage.findViewById(R.id.listview);
		// Row 0 opens the company info and row 1 the attendance settings.
		clickRow(rows, 0);
		ManageInfoSetActivity company = next(ManageInfoSetActivity.class);
		type(company, R.id.edt_companyname, "新名建设有限公司");
		click(company, R.id.btn_save);
		waitUntil("the saved name", () -> company.isFinishing());
		// Saving updates the company name held by the application.
		assertEquals("新名建设有限公司", MyApplication.getInstance().getCompanyName());
		clickRow(rows, 1);
		next(AttendanceManageActivity.class);
		click(manage, R.id.rl_into_phone);
		next(ChangeMobileActivity.class);

		click(manage, R.id.rl_into_data);
		StaffContactsActivity picker = next(StaffContactsActivity.class);
		// the admin is not offered to himself
		ListView staff = listOnceFilled(picker, R.id.listview, 1);
		clickRow(staff, 0);
		// The pick opens a confirmation whose et_1 text names the chosen member. Confirming it
		// hands over the admin role and returns to project info.
		answer(manage, picker);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.et_1)).getText().toString().contains("李明"));
		ask.findViewById(R.id.tv_yes).performClick();
		next(ProjectBaseInfoActivity.class);
		assertFalse(MyApplication.getInstance().isManager());
		assertEquals("权限已转移给李明", lastToast());
	}

	@Test
	public void manageScreenSwitchesTheVersionType() {
		ProjectBaseInfoActivity info = openOwnInfo(login("13800000001"));
		click(info, R.id.set_manager);
		ManageActivity manage = next(ManageActivity.class);
		click(manage, R.id.rl_update_version);
		// Picking r1 switches the version type, which sends the user back to the login screen and
		// finishes the manage screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.r1).performClick();
		next(LoginAvtivity.class);
		assertTrue(manage.isFinishing());
	}

	@Test
	public void adminOfCompanyWithoutVersionTypeChoosesOne() throws Exception {
		// fixture: the company has no version type yet
		URL op = new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx?op=UpdateVersionType&companycode=100001&versiontype=0");
		try (InputStream in = op.openStream()) {
			in.readAllBytes();
		}
		LoginAvtivity login = open(LoginAvtivity.class);
		type(login, R.id.edt_phone, "13800000001");
		type(login, R.id.edt_pass, "123456");
		click(login, R.id.btn_login);
		waitUntil("the version choice", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.r1) != null);
		// The choice is stored as app category "1" before the main screen opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.r1).performClick();
		next(MainActivity.class);
		assertEquals("1", SharedDataUtil.getAppCategory());
		// the next login finds the version type stored
		login = open(LoginAvtivity.class);
		// Only the password is typed, as the phone field keeps the last login. If the version type
		// were not stored, the choice dialog would show again and next() would time out.
		type(login, R.id.edt_pass, "123456");
		click(login, R.id.btn_login);
		next(MainActivity.class);
	}

	@Test
	public void staffListAddsFromContactsAndShowsOne() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = login("13800000001");
		main.findViewById(R.id.rl_title).findViewById(R.id.iv_right).performClick();
		FunctionActivity functions = next(FunctionActivity.class);
		AdapterView<?> grid = (AdapterView<?>) functions.findViewById(R.id.dynamic_grid);
		// The seventh function on the grid opens the staff list.
		grid.performItemClick(null, 6, 6);
		StaffManageActivity staff = next(StaffManageActivity.class);
		listOnceFilled(staff, R.id.listview, 2);
		// The title counts the two staff on the list.
		assertEquals("通讯录(2人)", text(staff, R.id.tv_title));

		click(staff, R.id.iv_add);
		Addstaffbook book = next(Addstaffbook.class);
		ListView contacts = listOnceFilled(book, R.id.listview, 3);
		// A to Z by pinyin: Alice, 王五 (W), 赵六 (Z)
		assertEquals("王五", ((com.pridavio.guanlibao.singleproject.bean.AllMembersBean) contacts.getAdapter()
				.getItem(1)).getEmployeename());
		clickRow(contacts, 1);
		// The second contact's number is not 11 digits, so it is refused with this toast and not
		// picked.
		assertEquals("所选手机号必须为11位", lastToast());
		clickRow(contacts, 2);
		click(book, R.id.btn_ok);
		waitUntil("the added staff", () -> book.isFinishing());
		// Only the third contact was picked, so one employee is added.
		assertEquals("成功添加1名员工", lastToast());

		grid.performItemClick(null, 6, 6);
		staff = next(StaffManageActivity.class);
		ListView list = listOnceFilled(staff, R.id.listview, 3);
		int zhao = -1;
		// The server's order is not relied on, so the added employee is found by name.
		for (int i = 0; i < 3; i++)
			if ("赵六".equals(((com.pridavio.guanlibao.singleproject.bean.StaffList) list.getAdapter().getItem(i))
					.getEmployeename()))
				zhao = i;
		clickRow(list, zhao);
		StaffDetail detail = next(StaffDetail.class);
		// The number is stored without the country prefix and separators, with the default
		// department.
		assertEquals("13900000066", text(detail, R.id.tv_phone));
		assertEquals("员工", text(detail, R.id.tv_deptname));
	}

	@Test
	public void projectStaffAddsAndDeletesMembers() {
		ProjectBaseInfoActivity info = openOwnInfo(loginWithProject("一号楼"));
		click(info, R.id.set_staff_manager);
		ProjectStaffManageActivity people = next(ProjectStaffManageActivity.class);
		// the creator of the project is on it
		waitUntil("the project staff", () -> text(people, R.id.tv_title).equals("项目成员(1人)"));

		click(people, R.id.btn_before);
		SelectMembersActivity1 picker = next(SelectMembersActivity1.class);
		// those on the project already are not offered
		ListView members = listOnceFilled(picker, R.id.listview, 1);
		clickRow(members, 0);
		click(picker, R.id.btn_ok);
		answer(people, picker);
		waitUntil("the added member", () -> text(people, R.id.tv_title).equals("项目成员(2人)"));

		// delete mode: oneself cannot be picked, the other member is deleted
		click(people, R.id.iv_middle);
		ListView list = (ListView) people.findViewById(R.id.connect_listview);
		// One of the two rows is the current user, whose click gives the refusal toast. The other
		// row is marked, and btn_before deletes it.
		clickRow(list, 0);
		clickRow(list, 1);
		assertEquals("不能删除自己！", lastToast());
		click(people, R.id.btn_before);
		waitUntil("the list after delete", () -> text(people, R.id.tv_title).equals("项目成员(1人)"));
		assertEquals("删除成功", lastToast());
	}

	@Test
	public void settingsOpenTheirPagesAndCheckForUpdate() throws Exception {
		ProjectBaseInfoActivity info = openOwnInfo(login("13800000001"));
		click(info, R.id.rl_set);
		SetActivity set = next(SetActivity.class);
		click(set, R.id.rl_about_us);
		AboutUsActivity about = next(AboutUsActivity.class);
		click(about, R.id.rl_recommend);
		next(RecommendActivity.class);
		click(about, R.id.rl_agreement);
		ServiceActivity agreement = next(ServiceActivity.class);
		// Reads the URL the agreement WebView loaded, then fetches it to check the server serves
		// the page.
		String page = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(System.getProperty("app.server") + "/wap/UserAgreement.aspx", page);
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>用户协议</h1>"));
		}
		click(set, R.id.rl_handmenu);
		next(InstructionsActivity.class);
		click(set, R.id.rl_suggest);
		next(FeedBackActivity.class);
		click(set, R.id.rl_fenxiang);
		// Sharing starts a chooser rather than a screen of the app, so its intent is read directly
		// instead of through next().
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());

		// the app is the newest version: no update offered
		click(set, R.id.btn_set_version_upgrade);
		waitUntil("the version answer", () -> "已经是最新版本".equals(lastToast()));
	}

	@Test
	public void pushMessageIsStoredAndAClickedOneOpensTheApp() {
		// A shown message with id 7 and custom content. The receiver should store it and
		// rebroadcast it with its message type.
		Intent showed = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SHOWED)
				.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7L)
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新公告")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"FromType\":\"notice\",\"recid\":\"5\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(showed);
		waitUntil("the stored message", () -> notifications() == 1);
		boolean rebroadcast = false;
		// Any broadcast so far that has the update action and the notice type counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			rebroadcast |= "com.qq.xgdemo.activity.UPDATE_LISTVIEW".equals(i.getAction())
					&& "notice".equals(i.getStringExtra("msgType"));
		assertTrue(rebroadcast);

		// A click with action type 0 is expected to open SplashActivity.
		Intent clicked = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"FromType\":\"notice\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(clicked);
		next(SplashActivity.class);
	}

	private static int notifications() {
		// Counts the rows for message id 7, but only if the first row carries the expected title;
		// otherwise gives 0. The cursor is closed by the try block.
		SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery("select title from notification where msg_id = ?", new String[] { "7" })) {
			return c.moveToFirst() && "新公告".equals(c.getString(0)) ? c.getCount() : 0;
		}
	}
}
