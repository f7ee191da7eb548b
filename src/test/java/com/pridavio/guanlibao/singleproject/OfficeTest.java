/*
 * Drives the function board, leave, business-trip, punch and reminder screens under Robolectric,
 * with fixtures that another user would make posted straight to the server by op. A screen started
 * for a result is built by forResult, which records its starting intent in requests; answer
 * removes that intent and hands the finished screen's result back, so each forResult needs a
 * matching answer. pickType, pickTime and pickStaff wrap the type dialog, the wheel date picker
 * and the staff picker on top of that pair. Dates are built from NEXT_YEAR, so entered times fall
 * after the current date.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.bean.StaffList;
import com.pridavio.guanlibao.singleproject.bean.TravelRequestBean;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.AddLeave;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.AskLeaveActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.EditLeave;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.LeaveDetail;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.LeaveSearch;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.LeaveSearchResult;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.AttendancePunchRemindActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.AttendancePunchSearchActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.AttendancePunchSearchResult;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.NewAttendancePunchActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.punch.SelectDaysActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.travel.AddTrip;
import com.pridavio.guanlibao.singleproject.function.attendance.travel.EditTravel;
import com.pridavio.guanlibao.singleproject.function.attendance.travel.TravelRequestActivity;
import com.pridavio.guanlibao.singleproject.set.StaffContactsActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelView;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Function board, leave, business trips, attendance. */
public class OfficeTest extends JobTest {
	/**
	 * Computed once when the class loads; NEXT_YEAR - 1 is the current year, which the search
	 * tests use as the lower bound.
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/** The function board counts the leave waiting for the admin and opens each module. */
	@Test
	public void functionBoardShowsWaitingLeaveAndOpensModules() throws Exception {
		// 李明 asks the admin for leave (a fixture: his own screens are tested below)
		op("op", "AddEmpLeave", "companycode", "100001", "userid", "2", "leavetypeid", "2", "days", "1",
				"startdate", NEXT_YEAR + "-03-02 09:00", "enddate", NEXT_YEAR + "-03-02 18:00", "reason", "看病",
				"checkperson", "1");
		// The right icon in the main screen's title bar opens the function board.
		MainActivity main = login("13800000001");
		main.findViewById(R.id.rl_title).findViewById(R.id.iv_right).performClick();
		FunctionActivity board = next(FunctionActivity.class);
		GridView grid = (GridView) board.findViewById(R.id.dynamic_grid);
		// Tile 1 is the leave module; its badge appears only after the waiting count arrives from
		// the server.
		waitUntil("the waiting count", () -> badge(grid, 1).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(grid, 1).getText().toString());

		List<String> opened = new ArrayList<String>();
		// Each tile click starts one activity. Reading it with getNextStartedActivity removes it
		// from the queue, so the next iteration reads the next tile's activity.
		for (int i = 0; i < grid.getCount(); i++) {
			grid.performItemClick(null, i, i);
			opened.add(shadowOf(board).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList(".function.attendance.punch.NewAttendancePunchActivity",
				".function.attendance.leave.AskLeaveActivity", ".function.attendance.travel.TravelRequestActivity",
				".function.message.meeting.Meeting", ".function.message.notice.Notice",
				".function.message.filebox.FileBoxFragment", ".manage.staff.StaffManageActivity"), opened);

		// the leave module shows the count and 李明's request, which the admin can only read
		grid.performItemClick(null, 1, 1);
		AskLeaveActivity leave = next(AskLeaveActivity.class);
		assertEquals("您有1条请假申请待审批", text(leave, R.id.tv_waitcount));
		ListView list = (ListView) leave.findViewById(R.id.askleave_listview);
		waitUntil("the leave list", () -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		LeaveDetail detail = next(LeaveDetail.class);
		assertEquals("李明", text(detail, R.id.tv_name));
		assertEquals("看病", text(detail, R.id.tv_reason));
		assertEquals("未审批", text(detail, R.id.tv_status));
	}

	/**
	 * Leave is asked for with a type, times and an approver (AddEmpLeave); an end before the start
	 * and the user as his own approver are refused.
	 */
	@Test
	public void leaveIsAskedForAndAnEndBeforeTheStartIsRefused() throws Exception {
		login("13800000001");
		AskLeaveActivity list = open(AskLeaveActivity.class);
		click(list, R.id.iv_add);
		// The add screen is started for a result, so it is built through forResult and later
		// closed with answer.
		AddLeave add = (AddLeave) forResult(list, AddLeave.class);
		// Item 2 of the type list is 年假, as the next check shows.
		pickType(add, 2);
		assertEquals("年假", text(add, R.id.tv_typename));
		pickTime(add, R.id.lin_starttime, NEXT_YEAR);
		// An end one year before the start is refused on the screen, before any request is sent.
		pickTime(add, R.id.lin_endtime, NEXT_YEAR - 1);
		type(add, R.id.edt_days, "2");
		type(add, R.id.edt_memo, "回老家");
		click(add, R.id.work_search_button);
		assertEquals("结束时间不能比起始时间早", lastToast());
		pickTime(add, R.id.lin_endtime, NEXT_YEAR);
		// the admin is his own default approver, which the server refuses
		click(add, R.id.work_search_button);
		// This refusal comes back from the server, so the toast is polled.
		waitUntil("the refusal", () -> "审批人不能是自己".equals(lastToast()));

		pickStaff(add, R.id.lin_approver, "李明");
		click(add, R.id.work_search_button);
		waitUntil("the leave sent", () -> add.isFinishing());
		assertEquals("申请成功", lastToast());
		// Handing back the result makes the list screen reload, which the poll below waits for.
		answer(list, add);
		ListView lv = (ListView) list.findViewById(R.id.askleave_listview);
		waitUntil("the new leave listed", () -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张建国", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("未审批", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
	}

	/** The user's waiting leave is changed (EditEmpLeave), then found by search and read. */
	@Test
	public void leaveIsChangedThenFoundBySearch() throws Exception {
		// The fixture is the user's own waiting leave (type 1, 事假) with user 2, 李明, as approver,
		// so clicking it opens the edit screen.
		op("op", "AddEmpLeave", "companycode", "100001", "userid", "1", "leavetypeid", "1", "days", "1",
				"startdate", NEXT_YEAR + "-03-02 09:00", "enddate", NEXT_YEAR + "-03-02 18:00", "reason", "办事",
				"checkperson", "2");
		login("13800000001");
		AskLeaveActivity list = open(AskLeaveActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.askleave_listview);
		waitUntil("the leave list", () -> lv.getCount() == 1);
		lv.performItemClick(null, 0, 0);
		// A waiting leave of the user's own opens EditLeave for a result, not the read-only
		// detail.
		EditLeave edit = (EditLeave) forResult(list, EditLeave.class);
		assertEquals("事假", text(edit, R.id.tv_typename));
		assertEquals("李明", text(edit, R.id.tv_approver));
		assertEquals(NEXT_YEAR + "-03-02 09:00", text(edit, R.id.tv_starttime));
		pickType(edit, 2);
		type(edit, R.id.edt_days, "1.5");
		type(edit, R.id.edt_memo, "休年假");
		click(edit, R.id.work_search_button);
		waitUntil("the leave changed", () -> edit.isFinishing());
		answer(list, edit);

		click(list, R.id.iv_search);
		LeaveSearch search = next(LeaveSearch.class);
		pickType(search, 2);
		// The search runs from this year to next year, a range that holds the fixture's date.
		pickTime(search, R.id.lin_starttime, NEXT_YEAR - 1);
		pickTime(search, R.id.lin_endtime, NEXT_YEAR);
		click(search, R.id.work_search_button);
		LeaveSearchResult result = next(LeaveSearchResult.class);
		ListView rv = (ListView) result.findViewById(R.id.askleave_listview);
		waitUntil("the leave found", () -> rv.getCount() == 1);
		rv.performItemClick(null, 0, 0);
		LeaveDetail detail = next(LeaveDetail.class);
		assertEquals("年假", text(detail, R.id.tv_typename));
		assertEquals("1.5", text(detail, R.id.tv_days));
		assertEquals("休年假", text(detail, R.id.tv_reason));
	}

	/** A business trip is asked for (AddEmpTravel), listed, and changed (EditEmpTravel). */
	@Test
	public void tripIsAskedForAndChanged() {
		login("13800000001");
		TravelRequestActivity list = open(TravelRequestActivity.class);
		click(list, R.id.iv_add);
		AddTrip add = (AddTrip) forResult(list, AddTrip.class);
		type(add, R.id.tv_place, "上海");
		type(add, R.id.tv_reason, "看材料");
		pickTime(add, R.id.lin_startdate, NEXT_YEAR);
		pickTime(add, R.id.lin_enddate, NEXT_YEAR);
		pickStaff(add, R.id.lin_approver, "李明");
		click(add, R.id.work_search_button);
		waitUntil("the trip sent", () -> add.isFinishing());
		assertEquals("添加成功", lastToast());
		answer(list, add);
		ListView lv = (ListView) list.findViewById(R.id.travel_listview);
		waitUntil("the trip listed", () -> lv.getCount() == 1);

		lv.performItemClick(null, 0, 0);
		EditTravel edit = (EditTravel) forResult(list, EditTravel.class);
		assertEquals("上海", text(edit, R.id.tv_place));
		assertEquals("李明", text(edit, R.id.tv_approver));
		type(edit, R.id.tv_place, "苏州");
		click(edit, R.id.work_search_button);
		waitUntil("the trip changed", () -> edit.isFinishing());
		answer(list, edit);
		waitUntil("the changed trip listed",
				() -> lv.getCount() == 1 && "苏州".equals(((TravelRequestBean) lv.getItemAtPosition(0)).getPlace()));
	}

	/** Punching in and out shows today's punches; a second start punch and a field punch without address are refused. */
	@Test
	public void punchInAndOut() {
		login("13800000001");
		NewAttendancePunchActivity punch = open(NewAttendancePunchActivity.class);
		// The work hours come from the company settings and are in place when the screen opens.
		assertEquals("上班时间 09:00    下班时间 18:00", text(punch, R.id.tv_worktime));
		waitUntil("today's punches", () -> "未打卡".equals(text(punch, R.id.tv_checkin_time)));
		((CheckBox) punch.findViewById(R.id.cb_out)).setChecked(true);
		// A field punch (cb_out) with an empty address is refused before anything is sent.
		type(punch, R.id.edt_address, "");
		click(punch, R.id.tv_checkin);
		assertEquals("请填写外勤地址", lastToast());
		((CheckBox) punch.findViewById(R.id.cb_out)).setChecked(false);

		click(punch, R.id.tv_checkin);
		waitUntil("the start punch", () -> !"未打卡".equals(text(punch, R.id.tv_checkin_time)));
		assertTrue(lastToast(), lastToast().startsWith("上班打卡成功 "));
		click(punch, R.id.tv_checkin);
		// A second start punch on the same day is refused by the server, so the toast is polled.
		waitUntil("the refusal", () -> "今天已打过上班卡".equals(lastToast()));
		click(punch, R.id.tv_checkout);
		waitUntil("the end punch", () -> !"未打卡".equals(text(punch, R.id.tv_checkout_time)));
		assertTrue(lastToast(), lastToast().startsWith("下班打卡成功 "));
	}

	/**
	 * The reminder settings are saved (SetCheckConfig) with the days picked; the check-in alarm
	 * then shows its reminder, and the check-out alarm, switched off, cancels itself.
	 */
	@Test
	public void remindersAreSetAndCarriedOutByTheAlarms() {
		login("13800000001");
		NewAttendancePunchActivity punch = open(NewAttendancePunchActivity.class);
		click(punch, R.id.tv_remind);
		AttendancePunchRemindActivity remind = next(AttendancePunchRemindActivity.class);
		// The reminder days start as Monday to Friday.
		assertEquals("周一,周二,周三,周四,周五", text(remind, R.id.tv_day));
		click(remind, R.id.rel_select);
		SelectDaysActivity days = (SelectDaysActivity) forResult(remind, SelectDaysActivity.class);
		ListView dl = (ListView) days.findViewById(R.id.listview);
		// Items 5 and 6 add Saturday and Sunday; tv_save returns the picked days to the reminder
		// screen.
		dl.performItemClick(null, 5, 5);
		dl.performItemClick(null, 6, 6);
		click(days, R.id.tv_save);
		answer(remind, days);
		assertEquals("周一,周二,周三,周四,周五,周六,周日", text(remind, R.id.tv_day));
		click(remind, R.id.rel_1);
		// Item 2 of the lead-time dialog is 15 minutes, which the notification text then repeats.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("提前15分钟提醒", text(remind, R.id.tv_time1));
		// togglebutto2 switches off the second reminder, the check-out one, whose service then
		// cancels its own alarm.
		click(remind, R.id.togglebutto2);
		click(remind, R.id.tv_save);
		waitUntil("the settings saved", () -> remind.isFinishing());
		assertEquals("设置成功", lastToast());
		// The days are stored as 1 to 7, Monday to Sunday, in the order they are shown.
		assertEquals("1,2,3,4,5,6,7", MyApplication.getInstance().getDays());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) remind.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		// The list is copied because running the services changes the scheduled alarms while the
		// loop goes over them.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
			assertEquals(AttendancePunchRemindActivity.DAY, alarm.getIntervalMs());
			Intent i = shadowOf(alarm.operation).getSavedIntent();
			// Each alarm's saved intent names its service, and that service is run as the alarm
			// would start it.
			if (AttendanceRemindService.class.getName().equals(i.getComponent().getClassName())) {
				Robolectric.buildService(AttendanceRemindService.class, i).create().startCommand(0, 1);
			} else {
				Robolectric.buildService(CheckoutService.class, i).create().startCommand(0, 1);
			}
		}
		NotificationManager nm = (NotificationManager) remind.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("还有15分钟上班，记得打卡", shadowOf(shown.get(0)).getContentText().toString());
		// One notification comes from the check-in alarm; the switched-off check-out alarm has
		// cancelled itself, leaving one of two.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	/** The punches of a chosen employee between two dates are found (GetEmpCheck). */
	@Test
	public void punchesAreFoundByPersonAndDates() throws Exception {
		// 李明 punches in at a field site (isout 1), which the result row shows as 外勤 with the
		// address.
		op("op", "EmpCheck", "companycode", "100001", "userid", "2", "checktype", "1", "isout", "1",
				"address", "工地");
		login("13800000001");
		NewAttendancePunchActivity punch = open(NewAttendancePunchActivity.class);
		click(punch, R.id.tv_search);
		AttendancePunchSearchActivity search = next(AttendancePunchSearchActivity.class);
		pickStaff(search, R.id.rel_staff, "李明");
		// Both dates are in the current year, the day the fixture punch was made.
		pickTime(search, R.id.rel_time, NEXT_YEAR - 1);
		pickTime(search, R.id.rel_endtime, NEXT_YEAR - 1);
		click(search, R.id.tv_submit);
		AttendancePunchSearchResult result = next(AttendancePunchSearchResult.class);
		ListView lv = (ListView) result.findViewById(R.id.listview);
		waitUntil("the punches", () -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("外勤", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("工地", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		assertTrue(text(result, R.id.tv_period), text(result, R.id.tv_period).startsWith("李明  "));
	}

	// ------------------------------------------------------------------ helpers

	private static TextView badge(GridView grid, int position) {
		// Builds the tile's view afresh, so the badge shows the adapter's current count rather
		// than what the grid last drew.
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_waitcount);
	}

	/** Picks a leave type from the type row's list, once the types have arrived. */
	private static void pickType(Activity a, int index) {
		// The types arrive from the server after the screen opens, so the row is clicked again on
		// each poll until a dialog is showing with its list.
		waitUntil("the leave types", () -> {
			click(a, R.id.lin_select_type);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && d.getListView() != null;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** Opens the activity the caller started for a result, as the app started it. */
	private static Activity forResult(Activity caller, Class<? extends Activity> expected) {
		// Fails unless the caller's next result request targets the expected class, then builds
		// that activity from the same intent.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, started.intent).setup().get();
		// An identity map keys each activity by reference, so an activity can always be found
		// again by the object itself.
		requests.put(a, started.intent);
		return a;
	}

	/** The intent each activity opened by forResult was started with. */
	private static final Map<Activity, Intent> requests = new IdentityHashMap<Activity, Intent>();

	/** Hands the finished activity's result back to the caller. */
	private static void answer(Activity caller, Activity finished) {
		// Removing the entry keeps the map from holding finished activities. An activity not
		// opened by forResult has no entry, and the caller receives a null request intent.
		shadowOf(caller).receiveResult(requests.remove(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Opens the date picker from the row and picks now, in the given year. */
	private static void pickTime(Activity caller, int row, int year) {
		click(caller, row);
		WheelViewActivity wheel = (WheelViewActivity) forResult(caller, WheelViewActivity.class);
		((WheelView) wheel.findViewById(R.id.year)).setCurrentItem(year - 1900);
		click(wheel, R.id.commitTime);
		answer(caller, wheel);
	}

	/** Opens the staff picker from the row and picks the employee of that name. */
	private static void pickStaff(Activity caller, int row, String name) {
		click(caller, row);
		StaffContactsActivity staff = (StaffContactsActivity) forResult(caller, StaffContactsActivity.class);
		ListView lv = (ListView) staff.findViewById(R.id.listview);
		waitUntil("the staff", () -> lv.getCount() > 0);
		for (int i = 0; i < lv.getCount(); i++) {
			// Clicking a matching row picks that employee and finishes the picker, which the
			// assertion below requires.
			if (name.equals(((StaffList) lv.getItemAtPosition(i)).getEmployeename())) {
				lv.performItemClick(null, i, i);
			}
		}
		assertTrue(staff.isFinishing());
		answer(caller, staff);
	}

	/** Sends one op to the stand-in server (for fixtures another user makes); returns its reply. */
	private static String op(String... kv) throws Exception {
		// Keys and values alternate and are joined into a form body with "&". Values are
		// URL-encoded in UTF-8; keys are sent as given.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + "/app/API/interface.aspx")
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// A reply without status "0" fails the test at once, so a broken fixture is reported
			// here and not as a later screen failure.
			assertTrue(reply, reply.contains("\"status\":\"0\""));
			return reply;
		}
	}
}
