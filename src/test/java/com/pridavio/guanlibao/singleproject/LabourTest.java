/*
 * Drives the labour screens end to end against the server the base class starts for each test.
 * Each test logs in (mostly with a new project), opens RgActivity and follows each screen the app
 * starts through next(), typing and clicking as a user would. Records that other screens would
 * create are posted straight to the server's interface endpoint through op(). Outcomes are checked
 * on screen and by reading records back with op() or get(). A child screen that returns a result
 * is finished and handed to its parent with deliver(), because next() builds each screen on its
 * own.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.bean.GongRenDetailBean;
import com.pridavio.guanlibao.singleproject.bean.GongRenTypeBean;
import com.pridavio.guanlibao.singleproject.bean.WorkerManagerBean;
import com.pridavio.guanlibao.singleproject.rengong.AddSingActivity;
import com.pridavio.guanlibao.singleproject.rengong.EditSingDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.QianZhengDetail;
import com.pridavio.guanlibao.singleproject.rengong.QianZhengManager;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddGongRenActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddGongRenFromBookActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddTimes;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.GongRenDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.GongRenManage;
import com.pridavio.guanlibao.singleproject.rengong.gongrentype.WorkTypeManager;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelView;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Part-time jobs and visas, workers and their working time, work types. */
public class LabourTest extends JobTest {

	/** Sends one op to the stand-in server (a fixture, as another screen would make it). */
	private static JSONObject op(String... keysAndValues) throws Exception {
		// Builds the query from key/value pairs: op("op", "GetParttimeJob", "id", "7") gives
		// "op=GetParttimeJob&id=7". Only values are URL-encoded, as UTF-8, so the Chinese names
		// arrive intact. An odd number of arguments throws ArrayIndexOutOfBoundsException when it
		// reads keysAndValues[i + 1].
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			q.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		// The reply is decoded as UTF-8 and must be one JSON object. Callers read its "result"
		// member.
		return new JSONObject(new String(get("/app/API/interface.aspx?" + q), StandardCharsets.UTF_8));
	}

	private static byte[] get(String path) throws Exception {
		// The base is the app.server property that the base class's @Before sets, so this only
		// works inside a running test. An error status makes getInputStream throw, which fails the
		// test.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path)
				.openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A worker of the current project, added by the server's op (a fixture). */
	private static String addWorker(String name, String phone, String entrydate) throws Exception {
		// Reads the company code and current project from the logged-in app, so this must run
		// after loginWithProject.
		String company = ((MyApplication) RuntimeEnvironment.getApplication()).getCompanycode();
		return op("op", "AddWorker", "projectid", SharedDataUtil.getSingleProjectId(), "companycode", company,
				"name", name, "telephone", phone, "entrydate", entrydate).getString("result");
	}

	/** Hands the child's result to the screen that started it. */
	private static void deliver(Activity parent, Activity child) {
		// The child must have called finish; otherwise its result code and intent would not be
		// final.
		assertTrue(child.isFinishing());
		// The child was built from the intent the parent started, so passing that intent back lets
		// the shadow match the request the parent made, and the parent's onActivityResult runs.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void clickRow(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		// A fresh row view is built for the click, and the position doubles as the id. The adapter
		// must already hold the row, so callers wait with rows() first.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static int rows(Activity a, int list) {
		// Throws if the list has no adapter yet, which is why it is polled inside waitUntil.
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** Signs on the signature pad (a stroke across it) and confirms. */
	private static void sign() {
		// Depends on the pad dialog's layout. Its content holds the pad, the pad's second child is
		// the drawing view, and the third button of its third child confirms. A change to that
		// layout breaks this helper.
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		ViewGroup pad = (ViewGroup) root.getChildAt(0);
		View paint = pad.getChildAt(1);
		// Gives the drawing view a 400×300 size, because nothing has laid it out. The stroke from
		// (20,20) through (200,150) to (380,280) then falls inside it.
		paint.layout(0, 0, 400, 300);
		long t = SystemClock.uptimeMillis();
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 380, 280, 0));
		ViewGroup buttons = (ViewGroup) pad.getChildAt(2);
		buttons.getChildAt(2).performClick();
	}

	@Test
	public void parttimeJobAddWithSignatureDetailEditDelete() throws Exception {
		loginWithProject("一号楼");
		addWorker("张三", "13911110001", "2026-01-05");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fragmentary_sign);
		QianZhengManager list = next(QianZhengManager.class);
		click(list, R.id.add_qianzhen);
		AddSingActivity add = next(AddSingActivity.class);
		// The signature upload needs this token. The check waits for the one the test server
		// issues, known by its prefix.
		waitUntil("the upload token", () -> add.upLoadToken != null && add.upLoadToken.startsWith("standin:"));

		click(add, R.id.iv_sign);
		sign();
		// uploadHashs fills once the signature upload finishes. Its first value is later compared
		// with the job's stored esignature.
		waitUntil("the signature upload", () -> !add.uploadHashs.isEmpty());
		String hash = add.uploadHashs.values().iterator().next();

		type(add, R.id.edt_count, "1500");
		type(add, R.id.edt_memo, "搬运砖块");
		pickTheWorker(add);
		assertEquals("张三", text(add, R.id.edt_rengong));
		click(add, R.id.add_Ok);
		// The screen finishes only after the server accepted the add.
		waitUntil("the add", add::isFinishing);
		assertEquals("添加成功", lastToast());

		// The list screen was built apart and is not resumed when the add finishes, so it is
		// reloaded by hand.
		list.onHeaderRefresh(null);
		waitUntil("the listed job", () -> rows(list, R.id.list) == 1);
		clickRow(list, R.id.list, 0);
		QianZhengDetail detail = next(QianZhengDetail.class);
		waitUntil("the detail", () -> "1500".equals(text(detail, R.id.tv_count)));
		assertEquals("张三", text(detail, R.id.tv_worker));
		assertEquals("搬运砖块", text(detail, R.id.tv_memo));
		String id = detail.getIntent().getStringExtra("id");
		// The stored job must carry the uploaded signature's hash. The image served under that
		// hash must also be more than 100 bytes.
		assertEquals(hash, op("op", "GetParttimeJob", "id", id).getJSONObject("result").getString("esignature"));
		assertTrue(get("/qiniu/" + hash).length > 100);

		click(detail, R.id.update);
		EditSingDetailActivity edit = next(EditSingDetailActivity.class);
		assertEquals("1500", text(edit, R.id.tv_count));
		type(edit, R.id.tv_count, "1800");
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		// The edit result goes back to the detail screen, which then reloads the job.
		deliver(detail, edit);
		waitUntil("the edited cost", () -> "1800".equals(text(detail, R.id.tv_count)));
		assertEquals("张三", text(detail, R.id.tv_worker));

		// Once leave_del is clicked, a row click marks the row for btnDelete instead of opening
		// it.
		click(list, R.id.leave_del);
		clickRow(list, R.id.list, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the empty list", () -> rows(list, R.id.list) == 0);
	}

	/** The phone's contacts, as the contacts provider answers the query for phone numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "李四", "+86 138-0000-1111" });
			c.addRow(new Object[] { "王五", "15900002222" });
			return c;
		}

		/**
		 * Only query is answered; the other operations do nothing.
		 */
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

	private static int rowOf(Activity a, int list, String name) {
		// Finds a worker by name, because the tests do not rely on the server's order. It fails
		// with AssertionError when the name is absent.
		ListView lv = (ListView) a.findViewById(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(((WorkerManagerBean) lv.getAdapter().getItem(i)).getName()))
				return i;
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void workersAddFromContactsWorkingTimeDetailDelete() throws Exception {
		loginWithProject("一号楼");
		// Adds one work type with codetype 3 for the company, so the work type picker below shows
		// exactly one row.
		op("op", "AddSysCode", "codetype", "3", "name", "钢筋工", "companycode",
				((MyApplication) RuntimeEnvironment.getApplication()).getCompanycode());
		// Registers the provider under the contacts authority, so the add-from-book screen reads
		// these two rows.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_worker_names);
		GongRenManage list = next(GongRenManage.class);

		click(list, R.id.add_gongren);
		AddGongRenActivity add = next(AddGongRenActivity.class);
		type(add, R.id.ed_name, "张三");
		type(add, R.id.ed_tel, "13911110001");
		click(add, R.id.rel_worktype);
		WorkTypeManager types = next(WorkTypeManager.class);
		waitUntil("the work types", () -> rows(types, R.id.list) == 1);
		clickRow(types, R.id.list, 0);
		// Hands the picked work type back to the add screen before it is saved.
		deliver(add, types);
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		assertEquals("添加成功", lastToast());

		click(list, R.id.add_gongren);
		// The second add screen is only used to reach the book screen, so it is not kept.
		click(next(AddGongRenActivity.class), R.id.btn_book);
		AddGongRenFromBookActivity book = next(AddGongRenFromBookActivity.class);
		waitUntil("the contacts", () -> rows(book, R.id.listview) == 2);
		clickRow(book, R.id.listview, 0);
		clickRow(book, R.id.listview, 1);
		click(book, R.id.btn_ok);
		waitUntil("the add from contacts", book::isFinishing);
		assertEquals("成功添加2名工人", lastToast());

		list.onHeaderRefresh(null);
		// Three workers: the one typed in plus the two from contacts.
		waitUntil("three workers", () -> rows(list, R.id.listview) == 3);
		int zhang = rowOf(list, R.id.listview, "张三");
		assertEquals("钢筋工", ((WorkerManagerBean) ((ListView) list.findViewById(R.id.listview)).getAdapter()
				.getItem(zhang)).getWorktypename());
		// The contact number with prefix and separators is stored as its eleven digits.
		assertEquals("13800001111", ((WorkerManagerBean) ((ListView) list.findViewById(R.id.listview))
				.getAdapter().getItem(rowOf(list, R.id.listview, "李四"))).getTelephone());

		click(list, R.id.add_Ok);
		WheelViewActivity day = next(WheelViewActivity.class);
		// The date is confirmed as offered. The checks below expect that to be today.
		click(day, R.id.commitTime);
		AddTimes times = next(AddTimes.class);
		waitUntil("the workers to pick", () -> rows(times, R.id.listview) == 3);
		clickRow(times, R.id.listview, rowOf(times, R.id.listview, "张三"));
		click(times, R.id.btn_ok);
		// Confirms the dialog that asks before the working time is saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the working time", times::isFinishing);
		assertEquals("添加成功", lastToast());

		clickRow(list, R.id.listview, zhang);
		GongRenDetailActivity detail = next(GongRenDetailActivity.class);
		waitUntil("the detail", () -> "张三".equals(text(detail, R.id.linkname)));
		assertEquals("13911110001", text(detail, R.id.tel));
		ListView months = (ListView) detail.findViewById(R.id.listView);
		waitUntil("the month worked", () -> months.getAdapter().getCount() == 1);
		// With one working day recorded today, the month row's workdays holds today's day number;
		// on the 9th it is "9".
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		assertEquals(today, ((GongRenDetailBean) months.getAdapter().getItem(0)).getWorkdays());
		GridView calendar = (GridView) detail.findViewById(R.id.gridview);
		// Each calendar cell with white text counts 1 if its tag is today and 100 otherwise. A
		// total of 1 means only today is marked; today plus one other day would give 101.
		int marked = 0;
		for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
			View cell = calendar.getAdapter().getView(i, null, calendar);
			if (((TextView) cell.findViewById(R.id.tvtext)).getCurrentTextColor() == detail.getResources()
					.getColor(R.color.white))
				marked += today.equals(cell.getTag()) ? 1 : 100;
		}
		assertEquals("only today marked worked", 1, marked);

		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Calls the long-click listener directly, with no row view and the position as id. The
		// alert's positive button then deletes that worker.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, zhang, zhang);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("two workers", () -> rows(list, R.id.listview) == 2);
		click(list, R.id.leave_del);
		clickRow(list, R.id.listview, 0);
		clickRow(list, R.id.listview, 1);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("no workers", () -> rows(list, R.id.listview) == 0);
	}

	/** Picks the one worker of the project for the part-time job. */
	private static void pickTheWorker(AddSingActivity add) {
		// Expects exactly one worker, so it fits only a project with a single worker.
		click(add, R.id.ll_rengong);
		AddTimes pick = next(AddTimes.class);
		waitUntil("the workers", () -> rows(pick, R.id.listview) == 1);
		clickRow(pick, R.id.listview, 0);
		click(pick, R.id.btn_ok);
		// Delivering the pick fills the worker field on the add screen.
		deliver(add, pick);
	}

	/** 保存并继续 clears the signature with the form: the next job goes unsigned. */
	@Test
	public void saveAndGoOnCarriesNoSignatureToTheNextJob() throws Exception {
		loginWithProject("一号楼");
		addWorker("张三", "13911110001", "2026-01-05");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fragmentary_sign);
		click(next(QianZhengManager.class), R.id.add_qianzhen);
		AddSingActivity add = next(AddSingActivity.class);
		waitUntil("the upload token", () -> add.upLoadToken != null && add.upLoadToken.startsWith("standin:"));
		click(add, R.id.iv_sign);
		sign();
		waitUntil("the signature upload", () -> !add.uploadHashs.isEmpty());
		type(add, R.id.edt_count, "1500");
		pickTheWorker(add);
		// The form is cleared after this save, which shows as an empty cost field.
		click(add, R.id.btn_go);
		waitUntil("the first job", () -> text(add, R.id.edt_count).isEmpty());
		type(add, R.id.edt_count, "800");
		pickTheWorker(add);
		click(add, R.id.add_Ok);
		waitUntil("the second job", add::isFinishing);

		JSONArray jobs = op("op", "GetParttimeJobList", "id", SharedDataUtil.getSingleProjectId(), "page", "1")
				.getJSONArray("result");
		// Both jobs must be stored. Then, for each job, a signature must be present exactly when
		// its workload is 1500, the first job.
		assertEquals(2, jobs.length());
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject job = jobs.getJSONObject(i);
			assertEquals(job.toString(), job.getString("workload").equals("1500"), !job.getString("esignature").isEmpty());
		}
	}

	/** The rules the adds rest on: a missing cost or worker, a day before the worker came. */
	@Test
	public void missingFieldsAndEarlyWorkingDayRefused() throws Exception {
		loginWithProject("一号楼");
		// The worker's entry date is tomorrow, written as year-month-day by %tF. Calendar.add
		// rolls into the next month or year when needed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		addWorker("赵六", "13911110002", String.format("%tF", c));
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fragmentary_sign);
		click(next(QianZhengManager.class), R.id.add_qianzhen);
		AddSingActivity add = next(AddSingActivity.class);
		// These checks show the cost is checked before the worker. The toast comes at once, with
		// no request, so nothing is waited for.
		click(add, R.id.add_Ok);
		assertEquals("请输入造价", lastToast());
		type(add, R.id.edt_count, "300");
		click(add, R.id.add_Ok);
		assertEquals("请选择工人", lastToast());
		assertFalse(add.isFinishing());

		// RgActivity was never finished, so it can start the worker list again.
		click(rg, R.id.rl_worker_names);
		GongRenManage list = next(GongRenManage.class);
		waitUntil("the worker", () -> rows(list, R.id.listview) == 1);
		click(list, R.id.add_Ok);
		click(next(WheelViewActivity.class), R.id.commitTime);
		AddTimes times = next(AddTimes.class);
		waitUntil("the workers to pick", () -> rows(times, R.id.listview) == 1);
		clickRow(times, R.id.listview, 0);
		// Today is before the worker's entry date, so the pick is refused with this toast.
		assertEquals("非法操作，改日期工人还未入职哦~", lastToast());
	}

	/**
	 * Must follow a click on add_worktype: it fills the dialog that click opened and confirms it.
	 */
	private static void addWorkType(String name) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_1)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
	}

	/** The day wheel follows the picked month of the picked year: February 2000 has 29 days. */
	@Test
	public void datePickerGivesALeapFebruaryItsTwentyNinthDay() {
		WheelViewActivity picker = open(WheelViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WheelViewActivity.class).putExtra("yyyy", "2000")
						.putExtra("MM", "1").putExtra("dd", "1").putExtra("flag", "start"));
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(2);
		// Index 28 is the 29th entry of the day wheel, counting from zero.
		assertEquals("29", ((WheelView) picker.findViewById(R.id.day)).getTextItem(28));
	}

	@Test
	public void workTypesAddListDelete() {
		loginWithProject("一号楼");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fragmentary_type);
		WorkTypeManager types = next(WorkTypeManager.class);
		click(types, R.id.add_worktype);
		addWorkType("木工");
		waitUntil("the first type", () -> rows(types, R.id.list) == 1);
		click(types, R.id.add_worktype);
		addWorkType("瓦工");
		waitUntil("the second type", () -> rows(types, R.id.list) == 2);
		click(types, R.id.add_worktype);
		addWorkType("木工");
		// The duplicate name is refused with a toast, and the list keeps two rows.
		waitUntil("the refusal", () -> "“木工”已存在".equals(lastToast()));

		click(types, R.id.leave_del);
		// The server's order is not relied on, so the row of the first type is looked up.
		int wood = "木工".equals(((GongRenTypeBean) ((ListView) types.findViewById(R.id.list)).getAdapter()
				.getItem(0)).getName()) ? 0 : 1;
		clickRow(types, R.id.list, wood);
		click(types, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> rows(types, R.id.list) == 1);
		assertEquals("瓦工", ((GongRenTypeBean) ((ListView) types.findViewById(R.id.list)).getAdapter()
				.getItem(0)).getName());
	}
}
