package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.basesetting.SingleBaseSettingActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.AddCodeActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.EditProjectActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.Initialinventory;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.NewInitialinventory;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.ProjectdetailsActivity;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.PjMaterialAlterationEntity;
import com.pridavio.guanlibao.singleproject.bean.PjStockDetailEntity;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.pridavio.guanlibao.singleproject.bean.XmSysCodeEntity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleFeeActivity;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.wuzi.WzActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.InventoryStatisticsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.OPIActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Main screen, project list, new project, project details, code types, initial stock. */
public class BaseSettingsTest extends JobTest {

	/** Job 1: with a project, the main screen shows it and its three tabs; the title menu opens. */
	@Test
	public void mainScreenShowsCurrentProjectTabsAndTitleMenu() throws Exception {
		// The project is added before login, so the main screen has one to show. addProject
		// returns the id the server gave it.
		String id = addProject("一号楼");
		MainActivity main = login("13800000001");
		waitUntil("the project in the title", () -> "一号楼".equals(text(main, R.id.tv_title)));
		assertEquals(id, SharedDataUtil.getSingleProjectId());
		// Every dialog shown so far is checked, not just the latest.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull("no ask for a project", d.findViewById(R.id.alert_msg));
		}
		// Each tab is matched to the activity its content intent starts, found by the tab's tag.
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		assertEquals(WzActivity.class.getName(), tabIntent(tabs, "supply"));
		assertEquals(RgActivity.class.getName(), tabIntent(tabs, "manual"));
		assertEquals(SingleFeeActivity.class.getName(), tabIntent(tabs, "fee"));
		// menu_3 selects the tab tagged "fee".
		click(main, R.id.menu_3);
		assertEquals("fee", main.getTabHost().getCurrentTabTag());
		titleMenu(main, 0);
		ProjectListActivity list = next(ProjectListActivity.class);
		// The list opened from the title menu carries type "1" in its intent.
		assertEquals("1", list.getIntent().getStringExtra("type"));
		titleMenu(main, 1);
		next(NewProjectActivity.class);
	}

	/** Jobs 2 and 3: a project added from the title menu is current and listed; the list switches. */
	@Test
	public void newProjectFromTitleMenuIsCurrentAndListSwitchesBack() {
		MainActivity main = loginWithProject("一号楼");
		titleMenu(main, 1);
		NewProjectActivity np = next(NewProjectActivity.class);
		fillProject(np, "二号楼");
		click(np, R.id.tv_submit);
		// The new project becomes current once the server answers, so the title change is awaited.
		waitUntil("the new project in the title", () -> "二号楼".equals(text(main, R.id.tv_title)));
		titleMenu(main, 0);
		ProjectListActivity list = next(ProjectListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_single_projects);
		waitUntil("both projects listed", () -> lv.getCount() == 2);
		// Rows run newest first, so the project just added is row 0.
		assertEquals("二号楼", project(lv, 0).getName());
		// Choosing the older project makes it current, and the list screen finishes.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		waitUntil("the switch in the title", () -> "一号楼".equals(text(main, R.id.tv_title)));
		assertEquals(project(lv, 1).getProjectid(), SharedDataUtil.getSingleProjectId());
		assertTrue(list.isFinishing());
	}

	/** Job 2: deleting by swipe (with its confirm) and several at once in delete mode. */
	@Test
	public void projectListDeletesBySwipeAndInDeleteMode() throws Exception {
		loginWithProject("一号楼");
		addProject("二号楼");
		addProject("三号楼");
		ProjectListActivity list = open(ProjectListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_single_projects);
		waitUntil("three projects", () -> lv.getCount() == 3);
		// Rows run newest first, so row 0 is the last project added.
		swipeMenu(lv, 0); // 三号楼
		// Confirms the delete dialog the swipe menu opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the swiped one gone", () -> lv.getCount() == 2);
		assertEquals("二号楼", project(lv, 0).getName());
		// iv_middle turns on delete mode. The next two clicks mark rows 0 and 1, and tv_del
		// deletes both at once.
		click(list, R.id.iv_middle);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		click(list, R.id.tv_del);
		waitUntil("the deleted", () -> "删除成功".equals(lastToast()));
		// Both remaining projects are gone, so the list ends empty.
		waitUntil("the list emptied", () -> lv.getCount() == 0);
	}

	/** Job 2: the footer loads the next page below the first (ten a page at the server). */
	@Test
	public void projectListLoadsTheNextPageAtTheFooter() throws Exception {
		loginWithProject("一号楼");
		// Ten more projects make eleven, one more than the server's page of ten.
		for (int i = 2; i <= 11; i++) {
			addProject(i + "号楼");
		}
		ProjectListActivity list = open(ProjectListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_single_projects);
		waitUntil("the first page", () -> lv.getCount() == 10);
		// The footer handler is called directly rather than by dragging the footer.
		list.onFooterRefresh(null);
		waitUntil("both pages", () -> lv.getCount() == 11);
		// The second page is appended below the first, still newest first: the last added is row 0
		// and the first project is row 10.
		assertEquals("11号楼", project(lv, 0).getName());
		assertEquals("一号楼", project(lv, 10).getName());
	}

	/** Job 2: a project with income can't be deleted, and the list says so. */
	@Test
	public void projectWithBillsCannotBeDeleted() throws Exception {
		loginWithProject("一号楼");
		// Income booked on the project is what blocks its deletion.
		op("AddIncomeBill", "projectid", SharedDataUtil.getSingleProjectId(), "userid", "1", "fee", "100",
				"paydate", "2026-02-01", "feetypeid", "1");
		ProjectListActivity list = open(ProjectListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_single_projects);
		waitUntil("the project", () -> lv.getCount() == 1);
		swipeMenu(lv, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		// Instead of a confirm, the swipe shows a message dialog that refuses the delete.
		assertTrue(((TextView) d.findViewById(R.id.alert_msg)).getText().toString().contains("此项目不能删除"));
	}

	/** Job 3: the new project form refuses a missing or wrong required field with its message. */
	@Test
	public void newProjectRefusesMissingFields() throws Exception {
		login("13800000001");
		NewProjectActivity np = open(NewProjectActivity.class);
		fillProject(np, "二号楼");
		// Each refusal is checked in turn, changing one row of an otherwise valid form from
		// fillProject.
		fillRow(np, R.id.ll_project_area, R.id.et_1, "");
		click(np, R.id.tv_submit);
		assertEquals("面积不能为空", lastToast());
		fillRow(np, R.id.ll_project_area, R.id.et_1, "800");
		// An end date before the start date that fillProject set.
		fillRow(np, R.id.ll_project_endtime, R.id.tv_2, "2025-12-31");
		click(np, R.id.tv_submit);
		assertEquals("竣工时间不能早于开始时间", lastToast());
		fillRow(np, R.id.ll_project_endtime, R.id.tv_2, "2026-12-31");
		// Five digits is not an acceptable mobile number for the manager.
		fillRow(np, R.id.ll_project_manager, R.id.et_2, "12345");
		click(np, R.id.tv_submit);
		assertEquals("项目经理手机格式不正确", lastToast());
		// None of the refused submits reached the server: the company still has no projects.
		assertEquals(0, op("GetProjectList", "companycode", "100001").getJSONArray("result").length());
	}

	/** Job 4: base settings open the details (GetProject); the edit (EditProject) reads back. */
	@Test
	public void projectDetailsEditReadsBack() {
		loginWithProject("一号楼");
		SingleBaseSettingActivity settings = open(SingleBaseSettingActivity.class);
		click(settings, R.id.rl_project_detail);
		ProjectdetailsActivity details = next(ProjectdetailsActivity.class);
		// The GetProject answer arrives asynchronously, so the area text (shown with its unit) is
		// awaited.
		waitUntil("the details", () -> "1200平方米".equals(text(details, R.id.projectmianji)));
		assertEquals("一号楼", text(details, R.id.projectname));
		click(details, R.id.edti_xiangmu);
		EditProjectActivity edit = next(EditProjectActivity.class);
		// The edit form comes prefilled from the project's stored start date.
		assertEquals("2026-01-01", ((TextView) edit.findViewById(R.id.ll_project_starttime)
				.findViewById(R.id.tv_2)).getText().toString());
		fillRow(edit, R.id.ll_project_area, R.id.et_1, "1500");
		fillRow(edit, R.id.ll_create_unit, R.id.et_1, "城建集团");
		click(edit, R.id.tv_submit);
		// The edit screen finishes once the server accepts the change.
		waitUntil("the edit", () -> edit.isFinishing());
		// The details are opened again, so the values are read back from the server rather than
		// from the edit form.
		click(settings, R.id.rl_project_detail);
		ProjectdetailsActivity again = next(ProjectdetailsActivity.class);
		waitUntil("the changed area", () -> "1500平方米".equals(text(again, R.id.projectmianji)));
		assertEquals("城建集团", text(again, R.id.jianshedanwei));
		// The same start date, shown in the details screen's own date format.
		assertEquals("2026年01月01日", text(again, R.id.startdate));
	}

	/** Job 5: a code type added in AddCodeActivity is listed after; a duplicate is refused. */
	@Test
	public void codeTypeAddedIsListedAndDuplicateRefused() {
		login("13800000001");
		SingleBaseSettingActivity settings = open(SingleBaseSettingActivity.class);
		click(settings, R.id.rl_measure_unit);
		// nextResumable is used here because this screen must be resumed after AddCodeActivity
		// closes.
		ActivityController<UnitTypeActivity> c = nextResumable(UnitTypeActivity.class);
		UnitTypeActivity units = c.get();
		assertEquals("计量单位", text(units, R.id.connect_title));
		ListView lv = (ListView) units.findViewById(R.id.utypelist);
		click(units, R.id.addcode_btn);
		AddCodeActivity add = next(AddCodeActivity.class);
		type(add, R.id.tv_amount, "吨");
		click(add, R.id.tv_add);
		waitUntil("the code added", () -> add.isFinishing());
		// The list picks up the new code only after the screen is resumed.
		c.pause().resume(); // back from AddCodeActivity
		waitUntil("the code listed", () -> lv.getCount() == 1 && "吨".equals(((XmSysCodeEntity) lv
				.getAdapter().getItem(0)).getName()));
		// A second AddCodeActivity is opened with the same intent, so it adds to the same code
		// type.
		AddCodeActivity again = open(AddCodeActivity.class, add.getIntent());
		type(again, R.id.tv_amount, "吨");
		click(again, R.id.tv_add);
		// The duplicate is refused by name, and the refusal toast quotes it.
		waitUntil("the refusal", () -> "“吨”已存在".equals(lastToast()));
	}

	/** Job 6: initial stock added (InitialStock) is listed and in the stock statistics; rows delete. */
	@Test
	public void initialStockAddedListedCountedAndDeleted() throws Exception {
		loginWithProject("一号楼");
		// The new unit's id from AddSysCode is what the material spec refers to.
		String unit = op("AddSysCode", "companycode", "100001", "codetype", "1", "name", "吨").getString("result");
		op("AddMaterialSpec", "companycode", "100001", "materialname", "钢筋", "name", "Φ12", "unittypeid", unit,
				"guideprice", "4000", "userid", "1");
		SingleBaseSettingActivity settings = open(SingleBaseSettingActivity.class);
		click(settings, R.id.rl_begin_inventory);
		ActivityController<Initialinventory> c = nextResumable(Initialinventory.class);
		Initialinventory list = c.get();
		ListView rows = (ListView) list.findViewById(R.id.qichulist);
		click(list, R.id.add_qichu);
		NewInitialinventory add = next(NewInitialinventory.class);
		click(add, R.id.rel_xh);
		OPIActivity specs = next(OPIActivity.class);
		ListView specList = (ListView) specs.findViewById(R.id.opilist);
		waitUntil("the spec", () -> specList.getCount() == 1);
		// Picking the spec fills the form with "material/spec" and closes the picker.
		specList.performItemClick(specList.getChildAt(0), 0, 0);
		assertEquals("钢筋/Φ12", text(add, R.id.xh_qc));
		type(add, R.id.qichucount, "10");
		type(add, R.id.chengbenprice, "2.5");
		// The stock value is worked out on the form as count times cost: 10 × 2.5 = 25.0.
		assertEquals("25.0", text(add, R.id.kucunprice));
		click(add, R.id.sub_qc);
		waitUntil("the stock added", () -> add.isFinishing());
		c.pause().resume(); // back from NewInitialinventory
		waitUntil("the row listed", () -> rows.getCount() == 1);
		assertEquals("10", ((PjMaterialAlterationEntity) rows.getAdapter().getItem(0)).getCount());
		// The stock statistics count the initial stock as well.
		assertEquals("10", stockCount());
		// leave_del turns on delete mode. The row is marked, tv_addok asks to delete, and tv_yes
		// confirms.
		click(list, R.id.leave_del);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		click(list, R.id.tv_addok);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the row deleted", () -> rows.getCount() == 0
				&& list.findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
		assertEquals("删除期初库存记录成功", lastToast());
		// Null means the stock statistics list is empty again.
		assertNull(stockCount());
	}

	/** Province and city: SelectProvince lists res/xml/province.xml, SelectCity the province's cities. */
	@Test
	public void provinceThenCityPickReturnsBoth() {
		// The province screen is built directly, with no intent and no earlier screen.
		ActivityController<SelectProvince> c = Robolectric.buildActivity(SelectProvince.class).setup();
		ListView provinces = (ListView) c.get().findViewById(R.id.local_listview);
		// Rows are found through the string value of their adapter items.
		int zj = position(provinces, "浙江省");
		provinces.performItemClick(provinces.getChildAt(zj), zj, zj);
		SelectCity city = next(SelectCity.class);
		ListView cities = (ListView) city.findViewById(R.id.listview);
		assertTrue(position(cities, "杭州市") >= 0);
		// The city list holds only the chosen province's cities, so a city from another province
		// is absent.
		assertEquals(-1, position(cities, "南京市"));
		int hz = position(cities, "杭州市");
		cities.performItemClick(cities.getChildAt(hz), hz, hz);
		assertTrue(city.isFinishing());
		// Robolectric does not deliver activity results by itself, so the city screen's result is
		// handed to the province screen by hand.
		shadowOf(c.get()).receiveResult(city.getIntent(), shadowOf(city).getResultCode(),
				shadowOf(city).getResultIntent());
		Intent picked = shadowOf(c.get()).getResultIntent();
		// The province screen passes both names on in its own result.
		assertEquals(2, shadowOf(c.get()).getResultCode());
		assertEquals("浙江省", picked.getStringExtra("provincename"));
		assertEquals("杭州市", picked.getStringExtra("cityname"));
	}

	// ------------------------------------------------------------------ helpers

	private static void fillProject(Activity np, String name) {
		// These values pass every check of the new-project form, so tests can change one row at a
		// time afterwards.
		fillRow(np, R.id.ll_project_name, R.id.et_1, name);
		fillRow(np, R.id.ll_project_area, R.id.et_1, "800");
		fillRow(np, R.id.ll_project_price, R.id.et_1, "2000000");
		fillRow(np, R.id.ll_project_starttime, R.id.tv_2, "2026-03-01");
		fillRow(np, R.id.ll_project_endtime, R.id.tv_2, "2026-10-31");
		fillRow(np, R.id.ll_project_manager, R.id.et_2, "13900000008");
	}

	/** As next(), but gives the controller, to pause and resume the screen as when going back to it. */
	private static <T extends Activity> ActivityController<T> nextResumable(Class<T> expected) {
		// A one-element array holds the intent, because the lambda cannot assign a local variable.
		// Started intents for other classes are taken off the queue and dropped while waiting.
		final Intent[] started = new Intent[1];
		waitUntil("start of " + expected.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null
					&& i.getComponent().getClassName().equals(expected.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		// setup takes the screen through create, start and resume, so the caller can pause and
		// resume it later.
		return Robolectric.buildActivity(expected, started[0]).setup();
	}

	/** The position of the list row showing this text, -1 when none does. */
	private static int position(ListView lv, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			// Items are compared by String.valueOf, so a null item reads as "null" and matches no
			// ordinary text.
			if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** The stock count of the first row of the stock statistics, null when it lists nothing. */
	private static String stockCount() {
		// A fresh statistics screen is opened on each call, so it always reflects the server's
		// current stock.
		InventoryStatisticsActivity stock = open(InventoryStatisticsActivity.class);
		ListView lv = (ListView) stock.findViewById(R.id.kctjList);
		// An empty list is a valid answer here, so there is no count to wait for; the list is read
		// once the requests are done.
		requestsDone();
		return lv.getCount() == 0 ? null : ((PjStockDetailEntity) lv.getAdapter().getItem(0)).getCount();
	}

	/** Clicks the main title and picks a row of its menu (0 switch project, 1 new project). */
	private static void titleMenu(MainActivity main, int row) {
		click(main, R.id.tv_title);
		// The title menu shows in a dialog, and row picks its entry by position.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popu_listview);
		menu.performItemClick(menu.getChildAt(row), row, row);
	}

	private static String tabIntent(ShadowTabHost tabs, String tag) {
		// Tags with no tab spec make this call fail instead of returning a name.
		return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	private static SingleProject project(ListView lv, int position) {
		return (SingleProject) lv.getAdapter().getItem(position);
	}

	/** Swipes the row to the left and clicks the delete item of its menu. */
	private static void swipeMenu(ListView lv, int position) {
		View row = lv.getChildAt(position);
		// The gesture starts at 80% of the row's width and mid-height, then moves 200 px left over
		// 100 ms.
		float x = row.getLeft() + row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		// The row's second child is its swipe menu, and the menu's first child is the delete item.
		ViewGroup menu = (ViewGroup) ((ViewGroup) lv.getChildAt(position)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(0).performClick();
	}

	/** Adds a project of company 100001 by the server's op (a fixture). */
	private static String addProject(String name) throws Exception {
		// All fields except the name are fixed, and they pass the server's checks. The result is
		// the new project's id.
		return op("AddProject", "companycode", "100001", "name", name, "area", "500", "total", "1000000",
				"startdate", "2026-01-01", "enddate", "2026-12-31", "pmtelephone", "13900000001", "creator", "1")
				.getString("result");
	}

	/** Sends one op to the stand-in server, as a fixture; fails unless it answers status 0. */
	static JSONObject op(String op, String... keyValues) throws Exception {
		StringBuilder q = new StringBuilder("op=" + op);
		// keyValues must come in key, value pairs: with an odd count, the last key reads past the
		// end of the array.
		for (int i = 0; i < keyValues.length; i += 2) {
			q.append('&').append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		URL url = new URL(System.getProperty("app.server") + "/app/API/interface.aspx?" + q);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try (InputStream in = c.getInputStream()) {
			JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The assertion message is the whole answer, so a failure shows what the server said.
			assertEquals(o.toString(), "0", o.getString("status"));
			return o;
		}
	}
}
