package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.AddLeave;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.AskLeaveActivity;
import com.pridavio.guanlibao.singleproject.function.attendance.leave.LeaveDetail;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 14: function board, leave, business trips, attendance. */
public class OfficeTest extends JobTest {
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/** The function board counts the leave waiting for the admin and opens each module. */
	@Test
	public void functionBoardShowsWaitingLeaveAndOpensModules() throws Exception {
		// 李明 asks the admin for leave (a fixture: his own screens are tested below)
		op("op", "AddEmpLeave", "companycode", "100001", "userid", "2", "leavetypeid", "2", "days", "1",
				"startdate", NEXT_YEAR + "-03-02 09:00", "enddate", NEXT_YEAR + "-03-02 18:00", "reason", "看病",
				"checkperson", "1");
		MainActivity main = login("13800000001");
		main.findViewById(R.id.rl_title).findViewById(R.id.iv_right).performClick();
		FunctionActivity board = next(FunctionActivity.class);
		GridView grid = (GridView) board.findViewById(R.id.dynamic_grid);
		waitUntil("the waiting count", () -> badge(grid, 1).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(grid, 1).getText().toString());

		List<String> opened = new ArrayList<String>();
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

	/** Leave is asked for with a type, times and an approver; an end before the start is refused. */
	@Test
	public void leaveIsAskedForAndAnEndBeforeTheStartIsRefused() throws Exception {
		login("13800000001");
		AskLeaveActivity list = open(AskLeaveActivity.class);
		click(list, R.id.iv_add);
		AddLeave add = (AddLeave) forResult(list, AddLeave.class);
		click(add, R.id.lin_select_type);
		waitUntil("the leave types", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing();
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("年假", text(add, R.id.tv_typename));
		pickTime(add, R.id.lin_starttime, NEXT_YEAR);
		pickTime(add, R.id.lin_endtime, NEXT_YEAR - 1);
		type(add, R.id.edt_days, "2");
		type(add, R.id.edt_memo, "回老家");
		pickStaff(add, R.id.lin_approver, "李明");
		click(add, R.id.work_search_button);
		assertEquals("结束时间不能比起始时间早", lastToast());

		pickTime(add, R.id.lin_endtime, NEXT_YEAR);
		click(add, R.id.work_search_button);
		waitUntil("the leave sent", () -> add.isFinishing());
		assertEquals("申请成功", lastToast());
		answer(list, add);
		ListView lv = (ListView) list.findViewById(R.id.askleave_listview);
		waitUntil("the new leave listed", () -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张建国", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("未审批", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	private static TextView badge(GridView grid, int position) {
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_waitcount);
	}

	/** Opens the activity the caller started for a result, as the app started it. */
	private static Activity forResult(Activity caller, Class<? extends Activity> expected) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, started.intent).setup().get();
		requests.put(a, started.intent);
		return a;
	}

	/** The intent each activity opened by forResult was started with. */
	private static final Map<Activity, Intent> requests = new IdentityHashMap<Activity, Intent>();

	/** Hands the finished activity's result back to the caller. */
	private static void answer(Activity caller, Activity finished) {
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
			if (name.equals(((com.pridavio.guanlibao.singleproject.bean.StaffList) lv.getItemAtPosition(i)).getEmployeename())) {
				lv.performItemClick(null, i, i);
			}
		}
		assertTrue(staff.isFinishing());
		answer(caller, staff);
	}

	/** Sends one op to the stand-in server (for fixtures another user makes); returns its reply. */
	private static String op(String... kv) throws Exception {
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
			assertTrue(reply, reply.contains("\"status\":\"0\""));
			return reply;
		}
	}
}
