/*
 * Drives the labour-subcontract screens under Robolectric: subcontractors, their contracts, fines,
 * visas and real-workload sheets. Each test logs in with a project, sometimes seeds data directly
 * through op against the server named by the app.server property, then walks the screens with the
 * helpers below. A child screen's result only reaches its parent through deliver, called after the
 * child has finished. Lists and details fill from server calls, so the tests poll them with
 * waitUntil instead of reading them right away. The helpers fix layout assumptions, such as row
 * positions and dialog child indexes, that every test relies on.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.DetailphotoBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractDatileBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.AddFaKuanActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.AddFenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.AddNewqianzheng;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.Addwork;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditFaKuanDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditFenBaoDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditFenxiang;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditQianZhenDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.Editwork;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FaKuanDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoHTDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.QianzhenDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.VersionWorkDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.AddContractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.ContractorDetailFragment;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.EditSubcontractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Subcontractors, their contracts, fines, visas and real workload. */
public class SubcontractTest extends JobTest {

	/**
	 * Robolectric's own TabHost shadow adds no tab views to the TabWidget, which the subcontractor
	 * detail styles one by one: these shadows let the real TabHost run (the main screen's tabs then
	 * print a caught error, as the test theme has no tab layout).
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Hands the child's result to the screen that started it. */
	private static void deliver(Activity parent, Activity child) {
		// Asserting first means a child that refused its input and stayed open fails here, rather
		// than handing the parent a stale or empty result.
		assertTrue(child.isFinishing());
		// Robolectric looks up the request code by the intent that started the child, then calls
		// the parent's onActivityResult with the child's result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Adds a work item of the given name, unit price and count to the contract form. */
	private static void addLine(AddFenBaoContractsActivity form, String name, String fee, String count) {
		// The new line reaches the form's list and total only once deliver returns EditFenxiang's
		// result. For example, 100 and 10 give the 1000.00 the contract test checks.
		click(form, R.id.lin_fenxiang);
		EditFenxiang line = next(EditFenxiang.class);
		type(line, R.id.tv_name, name);
		type(line, R.id.edt_fee, fee);
		type(line, R.id.edt_count, count);
		click(line, R.id.add);
		deliver(form, line);
	}

	/** Picks the project's only subcontractor for the contract form. */
	private static void pickTheSubcontractor(AddFenBaoContractsActivity form) {
		click(form, R.id.rel_contractor);
		FenBaoContractorMagager pick = next(FenBaoContractorMagager.class);
		// Waiting for exactly one row also fails the helper if a test seeded more than one
		// subcontractor, so row 0 is never ambiguous.
		waitUntil("the subcontractor", () -> rows(pick, R.id.contractormanager_listview) == 1);
		clickRow(pick, R.id.contractormanager_listview, 0);
		deliver(form, pick);
	}

	private static void clickRow(Activity a, int list, int position) {
		AbsListView lv = (AbsListView) a.findViewById(list);
		// The view argument is null and the id equals the position. This reaches the item listener
		// without a laid-out row, but a listener that reads the clicked view would get null.
		lv.performItemClick(null, position, position);
	}

	private static int rows(Activity a, int list) {
		// Counts what the adapter holds rather than what is drawn, so it works before layout and
		// for rows scrolled out of view.
		return ((AbsListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** Sends one op to the stand-in server as a fixture; answers its "result". */
	private static String op(String... params) throws Exception {
		// companycode is always sent first, and the rest are name-value pairs. For example,
		// op("op","AddContract","projectid",pid) posts
		// companycode=100001&op=AddContract&projectid=<pid>. An odd number of params throws on
		// params[i + 1], and only values are URL-encoded.
		StringBuilder body = new StringBuilder("companycode=100001");
		for (int i = 0; i < params.length; i += 2)
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		// The base URL comes from the app.server system property. If it is unset, the string
		// starts with "null" and URL construction fails.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx").openConnection();
		// With doOutput set, the request goes out as a POST carrying the form body.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Any status other than "0" fails the test, using the whole reply as the message, so a
			// rejected fixture stops the test before any screen opens.
			assertEquals(reply.toString(), "0", reply.getString("status"));
			// The result is returned as a string. Callers use it as an id (AddSubContractor,
			// AddContract) or parse it as JSON (GetContractDetail).
			return reply.getString("result");
		}
	}

	/** A subcontractor and its contract (one work item, 100 x 10) in the current project. */
	private static String contractFixture() throws Exception {
		// One item priced 100 with workload 10 gives a contract total of 1000, which the workload
		// test expects as 1000.00 before any change.
		return contractFixture("[{\"name\":\"砌砖\",\"price\":100,\"workload\":10}]");
	}

	/** A subcontractor and its contract with these work items in the current project. */
	private static String contractFixture(String details) throws Exception {
		// The new subcontractor's id links the contract to it. The contract goes into the project
		// stored at login, so this must run after loginWithProject.
		String sub = op("op", "AddSubContractor", "name", "宏达劳务", "linkman", "王五", "telphone", "13911112222");
		return op("op", "AddContract", "projectid", SharedDataUtil.getSingleProjectId(), "subcontractorid", sub,
				"title", "主体劳务", "startdate", "2026-01-01", "enddate", "2026-12-31", "contractdetails", details);
	}

	/** The text of a view that may not be there yet (a tab's fragment), else "". */
	private static String shown(Activity a, int id) {
		// Lets waitUntil poll while a tab's fragment has not yet inflated its view, instead of
		// text looking up a view that is absent.
		return a.findViewById(id) == null ? "" : text(a, id);
	}

	/** A text of one row of a list, as its adapter shows it. */
	private static String rowText(Activity a, int list, int position, int field) {
		AbsListView lv = (AbsListView) a.findViewById(list);
		// Builds a fresh row from the adapter with no convertView, so the value is what the
		// adapter renders for that position, whether or not the row is on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(field)).getText()
				.toString();
	}

	/** Sets the quantity of one row of a workload screen through Editwork. */
	private static void setCount(Addwork work, int position, String was, String count) {
		// Opening the row hands Editwork the row's current quantity, which the check on was
		// confirms. deliver then brings the new count back so Addwork recomputes, e.g. 8 at price
		// 100 gives 800.00.
		clickRow(work, R.id.contractdetail_listview, position);
		Editwork line = next(Editwork.class);
		assertEquals(was, text(line, R.id.edt_count));
		type(line, R.id.edt_count, count);
		click(line, R.id.add);
		deliver(work, line);
	}

	/** Picks one line of the detail's add menu (0 workload, 1 visa, 2 fine). */
	private static void addMenu(FenBaoHTDetailActivity detail, int item) {
		click(detail, R.id.add_fujian);
		// The menu is taken as the latest dialog. Indexes follow the menu's order, so a reordered
		// menu would open a different screen without failing here.
		AbsListView menu = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.popu_listview);
		menu.performItemClick(null, item, item);
	}

	/** Draws on the signature pad of the screen, confirms it and waits for its upload. */
	private static void sign(BaseActivity a) {
		// Waits for the screen's upload token before signing, because the last step expects the
		// signed image to appear in uploadHashs.
		waitUntil("the upload token", () -> a.upLoadToken != null && !a.upLoadToken.isEmpty());
		click(a, R.id.iv_sign);
		Dialog pad = ShadowDialog.getLatestDialog();
		waitUntil("the pad", pad::isShowing);
		// The pad is found by position: the content's first child is its root, child 1 of that
		// root is the drawing view, and child 2 is a group whose third child is the confirm
		// button. Any change to the pad's layout moves these indexes.
		ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		View paint = root.getChildAt(1);
		// Touches go in only after the drawing view has a width, so the points land inside a
		// laid-out view.
		waitUntil("the pad's layout", () -> paint.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// One stroke from (10,10) to (60,40): down, a move 10 ms later and up at 20 ms. All three
		// share the same down time t, so they form one gesture.
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
		((ViewGroup) root.getChildAt(2)).getChildAt(2).performClick();
		// A non-empty uploadHashs marks the upload as done. Later screens show it as the pic or
		// esignature extra the tests check.
		waitUntil("the signature upload", () -> !a.uploadHashs.isEmpty());
	}

	/** Opens the contract list from the labour tab, then the first contract's detail. */
	private static FenBaoHTDetailActivity openContract() {
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_contract);
		FenBaoContractsActivity list = next(FenBaoContractsActivity.class);
		// Exactly one contract is expected, so each caller seeds a single contract in the project.
		// A non-empty tv_name marks the detail's data as loaded.
		waitUntil("the contract", () -> rows(list, R.id.lv_contracts) == 1);
		clickRow(list, R.id.lv_contracts, 0);
		FenBaoHTDetailActivity detail = next(FenBaoHTDetailActivity.class);
		waitUntil("the detail", () -> !text(detail, R.id.tv_name).isEmpty());
		return detail;
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class })
	public void subcontractorAddEditDetailDelete() {
		// Goes through the add form's phone check, then the detail, an edit, the refreshed list
		// and a delete.
		loginWithProject("一号楼");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_namelist);
		FenBaoContractorMagager list = next(FenBaoContractorMagager.class);
		click(list, R.id.add_fenbaoContractor);
		AddContractorActivity add = next(AddContractorActivity.class);
		type(add, R.id.tv_name, "宏达劳务");
		type(add, R.id.tv_linkname, "王五");
		// A ten-digit phone is refused with a toast and the form stays open. The eleven-digit
		// number typed next is accepted.
		type(add, R.id.tv_phone, "1391111222");
		type(add, R.id.tv_bank, "工商银行");
		click(add, R.id.add_Ok);
		assertEquals("手机号必须为11位", lastToast());
		type(add, R.id.tv_phone, "13911112222");
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		deliver(list, add);
		// The list is reloaded explicitly and then polled, since its rows come from a server call.
		list.GetSubContractorList();
		waitUntil("the listed one", () -> rows(list, R.id.contractormanager_listview) == 1);

		clickRow(list, R.id.contractormanager_listview, 0);
		ContractorDetailFragment detail = next(ContractorDetailFragment.class);
		// The detail puts the loaded subcontractor's name into SharedDataUtil, and the test waits
		// on that before reading the screen.
		waitUntil("the detail", () -> "宏达劳务".equals(SharedDataUtil.getSubName()));
		assertEquals("宏达劳务", text(detail, R.id.companyname));
		click(detail, R.id.update);
		EditSubcontractorActivity edit = next(EditSubcontractorActivity.class);
		assertEquals("工商银行", text(edit, R.id.tv_bank));
		type(edit, R.id.tv_name, "宏达建筑劳务");
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		deliver(detail, edit);
		// After taking the edit's result the detail finishes, so the new name is checked in the
		// reloaded list instead.
		assertTrue(detail.isFinishing());

		list.GetSubContractorList();
		waitUntil("the new name", () -> "宏达建筑劳务".equals(((ContractorManagerBean) ((ListView) list
				.findViewById(R.id.contractormanager_listview)).getAdapter().getItem(0)).getName()));

		// Deleting works in a mode: leave_del switches the list into it, the row click selects a
		// row, btnDelete asks for confirmation, and tv_yes in the dialog sends the delete.
		click(list, R.id.leave_del);
		clickRow(list, R.id.contractormanager_listview, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the empty list", () -> rows(list, R.id.contractormanager_listview) == 0);
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class })
	public void subcontractorDetailTabsAndDeleteRefused() throws Exception {
		loginWithProject("一号楼");
		String pid = SharedDataUtil.getSingleProjectId();
		// The seed creates one subcontractor with bank and address and two contracts for it. The
		// first contract's item gets a real workload of 8 and a 300 visa, and a 500 payment is
		// added, giving every tab content and the delete a reason to be refused.
		String sub = op("op", "AddSubContractor", "name", "宏达劳务", "linkman", "王五", "telphone", "13911112222",
				"bankname", "工商银行", "address", "北京");
		String first = op("op", "AddContract", "projectid", pid, "subcontractorid", sub, "title", "主体劳务",
				"startdate", "2026-01-01", "enddate", "2026-12-31",
				"contractdetails", "[{\"name\":\"砌砖\",\"price\":100,\"workload\":10}]");
		op("op", "AddContract", "projectid", pid, "subcontractorid", sub, "title", "装修劳务",
				"startdate", "2026-01-01", "enddate", "2026-12-31",
				"contractdetails", "[{\"name\":\"抹灰\",\"price\":50,\"workload\":20}]");
		// AddRealWorkload addresses contract items, so the first item's detailid is read back from
		// the contract detail.
		String item = new JSONObject(op("op", "GetContractDetail", "id", first)).getJSONArray("details")
				.getJSONObject(0).getString("detailid");
		op("op", "AddRealWorkload", "contractdetails", "[{\"detailid\":\"" + item + "\",\"realworkload\":8}]");
		op("op", "AddCertificate", "id", first, "projecttype", "1", "name", "增加隔墙", "price", "300");
		op("op", "AddExpenseBill", "projectid", pid, "feetypeid", "3", "supplierid", sub, "contractid", first,
				"fee", "500", "paydate", "2026-03-01");

		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_namelist);
		FenBaoContractorMagager list = next(FenBaoContractorMagager.class);
		waitUntil("the subcontractor", () -> rows(list, R.id.contractormanager_listview) == 1);
		clickRow(list, R.id.contractormanager_listview, 0);
		ContractorDetailFragment detail = next(ContractorDetailFragment.class);
		TabHost tabs = (TabHost) detail.findViewById(android.R.id.tabhost);
		// Tab 0 lists both contracts. Each later tab is awaited by a value that only its fragment
		// shows.
		waitUntil("the contracts", () -> rows(detail, R.id.lv_contracts) == 2);

		tabs.setCurrentTab(1);
		// The settled tab is awaited by its 2000.00 total. Its expandable list has two groups
		// matching the two contracts, with two children under the first and one under the second,
		// and the first child carries the workload of 8.
		waitUntil("the settled quantities", () -> "2000.00".equals(shown(detail, R.id.iv_fee)));
		ExpandableListAdapter settled = ((ExpandableListView) detail.findViewById(R.id.jieshuan_listview))
				.getExpandableListAdapter();
		assertEquals(2, settled.getGroupCount());
		assertEquals(2, settled.getChildrenCount(0));
		assertEquals(1, settled.getChildrenCount(1));
		assertEquals("8", ((DetailphotoBean) settled.getChild(0, 0)).getRealworkload());

		tabs.setCurrentTab(2);
		// The single 500 payment shows both as the 500.00 total and as one row.
		waitUntil("the payments", () -> "500.00".equals(shown(detail, R.id.iv_fee)));
		assertEquals(1, rows(detail, R.id.fee_listview));

		tabs.setCurrentTab(3);
		waitUntil("the documents", () -> "工商银行".equals(shown(detail, R.id.bank)));
		assertEquals("北京", text(detail, R.id.address));

		// With contracts and a payment attached, the delete is refused. The test waits for that
		// exact toast rather than an empty list.
		click(list, R.id.leave_del);
		clickRow(list, R.id.contractormanager_listview, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the refusal", () -> "分包商“宏达劳务”已有合同或付款，不能删除".equals(lastToast()));
	}

	@Test
	public void contractAddDetailEditDelete() throws Exception {
		loginWithProject("一号楼");
		// Only the subcontractor is seeded, so the contract itself goes through the form's line
		// entry, total and subcontractor pick.
		op("op", "AddSubContractor", "name", "宏达劳务", "linkman", "王五", "telphone", "13911112222");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_contract);
		FenBaoContractsActivity list = next(FenBaoContractsActivity.class);
		click(list, R.id.add_Contract);
		AddFenBaoContractsActivity add = next(AddFenBaoContractsActivity.class);
		type(add, R.id.tv_name, "主体劳务");
		addLine(add, "砌砖", "100", "10");
		// One line of 100 x 10 shows as 1000.00: the form's total is formatted to two decimals.
		assertEquals("1000.00", text(add, R.id.tv_fee));
		pickTheSubcontractor(add);
		assertEquals("宏达劳务", text(add, R.id.tv_contract));
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		deliver(list, add);

		// Reloaded explicitly, as with the subcontractor list.
		list.Getcontracts();
		waitUntil("the listed contract", () -> rows(list, R.id.lv_contracts) == 1);
		clickRow(list, R.id.lv_contracts, 0);
		FenBaoHTDetailActivity detail = next(FenBaoHTDetailActivity.class);
		waitUntil("the detail", () -> "主体劳务".equals(text(detail, R.id.tv_name)));
		assertEquals("宏达劳务", text(detail, R.id.tv_contractor));
		assertEquals("1000.00", text(detail, R.id.tv_fee));

		click(detail, R.id.update);
		EditFenBaoDetailActivity edit = next(EditFenBaoDetailActivity.class);
		type(edit, R.id.tv_name, "主体劳务二期");
		// Row 0 is the contract's only item. Changing its count from 10 to 12 at price 100 makes
		// the saved contract 1200.00.
		clickRow(edit, R.id.new_listview, 0);
		EditFenxiang changed = next(EditFenxiang.class);
		assertEquals("10", text(changed, R.id.edt_count));
		type(changed, R.id.edt_count, "12");
		click(changed, R.id.add);
		deliver(edit, changed);
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		deliver(detail, edit);
		// Unlike the subcontractor detail, the contract detail stays open after the edit and shows
		// the new name and total itself.
		waitUntil("the edited contract", () -> "主体劳务二期".equals(text(detail, R.id.tv_name)));
		assertEquals("1200.00", text(detail, R.id.tv_fee));

		list.Getcontracts();
		waitUntil("the edited row", () -> "主体劳务二期".equals(((FenBaoContractManageBean) ((ListView) list
				.findViewById(R.id.lv_contracts)).getAdapter().getItem(0)).getTitle()));
		click(list, R.id.leave_del);
		clickRow(list, R.id.lv_contracts, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the empty list", () -> rows(list, R.id.lv_contracts) == 0);

		// save and go on (with a decimal price): the next contract has no subcontractor until one is picked
		click(list, R.id.add_Contract);
		AddFenBaoContractsActivity more = next(AddFenBaoContractsActivity.class);
		type(more, R.id.tv_name, "装饰劳务");
		addLine(more, "抹灰", "12.5", "4");
		// 12.5 x 4 = 50, shown as 50.00, which shows that a decimal price carries into the total.
		assertEquals("50.00", text(more, R.id.tv_fee));
		pickTheSubcontractor(more);
		click(more, R.id.btn_go);
		// An emptied name after btn_go marks the first contract as saved and the form as reset.
		waitUntil("the go-on add", () -> "".equals(text(more, R.id.tv_name)));
		type(more, R.id.tv_name, "水电劳务");
		addLine(more, "布线", "10", "2");
		click(more, R.id.add_Ok);
		// lastToast is read without waiting, so this refusal is expected right on the click,
		// before any server call.
		assertEquals("请选择分包商", lastToast());
	}

	@Test
	public void finesAndVisasAddShowEditDelete() throws Exception {
		// Fines and visas share the detail's gridView, and the fine added first is expected at
		// position 0.
		loginWithProject("一号楼");
		contractFixture();
		FenBaoHTDetailActivity detail = openContract();
		// Menu item 2 opens the fine form, which is signed before saving.
		addMenu(detail, 2);
		AddFaKuanActivity fine = next(AddFaKuanActivity.class);
		type(fine, R.id.ed_name, "未戴安全帽");
		type(fine, R.id.ed_memo, "三人");
		type(fine, R.id.ed_fee, "200");
		sign(fine);
		click(fine, R.id.add_Ok);
		waitUntil("the fine", fine::isFinishing);
		deliver(detail, fine);
		waitUntil("the fine listed", () -> rows(detail, R.id.gridView) == 1);

		addMenu(detail, 1);
		AddNewqianzheng visa = next(AddNewqianzheng.class);
		type(visa, R.id.memo, "增加隔墙");
		type(visa, R.id.count, "500");
		click(visa, R.id.add_Ok);
		waitUntil("the visa", visa::isFinishing);
		deliver(detail, visa);
		waitUntil("the visa listed", () -> rows(detail, R.id.gridView) == 2);

		clickRow(detail, R.id.gridView, 0);
		FaKuanDetailActivity fineShown = next(FaKuanDetailActivity.class);
		assertEquals("未戴安全帽", text(fineShown, R.id.tv_name));
		assertEquals("200", text(fineShown, R.id.tv_fee));
		// A non-empty pic extra shows that the signature uploaded in sign reached the fine's
		// detail.
		assertTrue(fineShown.getIntent().getStringExtra("pic").length() > 0);
		click(fineShown, R.id.update);
		EditFaKuanDetailActivity fineEdit = next(EditFaKuanDetailActivity.class);
		type(fineEdit, R.id.ed_fee, "300");
		click(fineEdit, R.id.add_Ok);
		waitUntil("the fine edit", fineEdit::isFinishing);
		deliver(fineShown, fineEdit);
		deliver(detail, fineShown);
		// Delivering the fine edit through the fine's detail leaves the contract detail finished,
		// so the contract is opened again to see the new fee.
		assertTrue(detail.isFinishing());

		FenBaoHTDetailActivity again = openContract();
		waitUntil("the details", () -> rows(again, R.id.gridView) == 2);
		clickRow(again, R.id.gridView, 0);
		fineShown = next(FaKuanDetailActivity.class);
		assertEquals("300", text(fineShown, R.id.tv_fee));
		// del works without a confirm dialog: the fine's detail finishes and the contract detail
		// loses a row.
		click(fineShown, R.id.del);
		waitUntil("the fine delete", fineShown::isFinishing);
		deliver(again, fineShown);
		waitUntil("the fine gone", () -> rows(again, R.id.gridView) == 1);

		clickRow(again, R.id.gridView, 0);
		QianzhenDetailActivity visaShown = next(QianzhenDetailActivity.class);
		assertEquals("增加隔墙", text(visaShown, R.id.memo));
		assertEquals("500", text(visaShown, R.id.count));
		click(visaShown, R.id.update);
		EditQianZhenDetailActivity visaEdit = next(EditQianZhenDetailActivity.class);
		type(visaEdit, R.id.memo, "增加两道隔墙");
		click(visaEdit, R.id.add_Ok);
		waitUntil("the visa edit", visaEdit::isFinishing);
		deliver(visaShown, visaEdit);
		deliver(again, visaShown);
		// After a visa edit the contract detail stays open. The wait checks both the single
		// remaining row and its new name from the adapter's bean.
		waitUntil("the edited visa", () -> rows(again, R.id.gridView) == 1 && "增加两道隔墙".equals(
				((DetailphotoBean) ((AbsListView) again.findViewById(R.id.gridView)).getAdapter().getItem(0)).getName()));
		clickRow(again, R.id.gridView, 0);
		visaShown = next(QianzhenDetailActivity.class);
		click(visaShown, R.id.del);
		waitUntil("the visa delete", visaShown::isFinishing);
		deliver(again, visaShown);
		waitUntil("the visa gone", () -> rows(again, R.id.gridView) == 0);
	}

	/** 保存并继续 clears the signature with the form: the next fine and the next visa go unsigned. */
	@Test
	public void saveAndGoOnCarriesNoSignatureToTheNextFineOrVisa() throws Exception {
		loginWithProject("一号楼");
		// The contract id is kept so its details can be read straight from the server at the end.
		String contract = contractFixture();
		FenBaoHTDetailActivity detail = openContract();
		addMenu(detail, 2);
		AddFaKuanActivity fine = next(AddFaKuanActivity.class);
		type(fine, R.id.ed_name, "未戴安全帽");
		type(fine, R.id.ed_fee, "200");
		sign(fine);
		// btn_go saves the signed first fine and clears the form, and the second fine is saved
		// without signing.
		click(fine, R.id.btn_go);
		waitUntil("the first fine", () -> text(fine, R.id.ed_name).isEmpty());
		type(fine, R.id.ed_name, "高空抛物");
		type(fine, R.id.ed_fee, "500");
		click(fine, R.id.add_Ok);
		waitUntil("the second fine", fine::isFinishing);
		// The fine form finished without deliver, so the detail is not refreshed; the test only
		// needs its menu.
		addMenu(detail, 1);
		AddNewqianzheng visa = next(AddNewqianzheng.class);
		type(visa, R.id.memo, "增加隔墙");
		sign(visa);
		click(visa, R.id.btn_go);
		waitUntil("the first visa", () -> text(visa, R.id.memo).isEmpty());
		type(visa, R.id.memo, "拆除围挡");
		click(visa, R.id.add_Ok);
		waitUntil("the second visa", visa::isFinishing);

		JSONArray details = new JSONObject(op("op", "GetContractDetail", "id", contract)).getJSONArray("details");
		// The fixture's one work item plus two fines and two visas make five details.
		assertEquals(5, details.length());
		for (int i = 0; i < details.length(); i++) {
			JSONObject d = details.getJSONObject(i);
			// Only the first fine and the first visa, signed before btn_go, may carry an
			// esignature. Every other detail must have an empty one.
			boolean first = d.getString("name").equals("未戴安全帽") || d.getString("name").equals("增加隔墙");
			assertEquals(d.toString(), first, !d.getString("esignature").isEmpty());
		}
	}

	@Test
	public void aSettledRowBeforeAnUnsettledOneKeepsTheContractSettled() throws Exception {
		loginWithProject("一号楼");
		// Two items: 砌砖 at 100 x 10 and 抹灰 at 20 x 5. Only the second, later row is set to 0, so a
		// settled row comes before an unsettled one.
		contractFixture("[{\"name\":\"砌砖\",\"price\":100,\"workload\":10},{\"name\":\"抹灰\",\"price\":20,\"workload\":5}]");
		FenBaoHTDetailActivity detail = openContract();
		addMenu(detail, 0);
		Addwork work = next(Addwork.class);
		setCount(work, 1, "5", "0");
		sign(work);
		click(work, R.id.add_Ok);
		waitUntil("the workload", work::isFinishing);
		deliver(detail, work);
		waitUntil("the settlement sheet", () -> rows(detail, R.id.gridView) == 1);
		click(detail, R.id.update);
		// Even with the last row at zero, the contract counts as settled: editing it and opening a
		// second workload sheet are both refused with toasts.
		assertEquals("该合同已被结算", lastToast());
		addMenu(detail, 0);
		assertEquals("该工程量结算单已创建", lastToast());
	}

	@Test
	public void realWorkloadAddShowEditDelete() throws Exception {
		loginWithProject("一号楼");
		contractFixture();
		FenBaoHTDetailActivity detail = openContract();
		addMenu(detail, 0);
		Addwork work = next(Addwork.class);
		// Before any change the screen totals the contract quantities, 100 x 10 = 1000.00. After
		// setting 8 it shows 800.00, while the row's fee_count shows 800 with no decimals.
		assertEquals("1000.00", text(work, R.id.iv_fee));
		setCount(work, 0, "10", "8");
		assertEquals("800.00", text(work, R.id.iv_fee));
		assertEquals("800", rowText(work, R.id.contractdetail_listview, 0, R.id.fee_count));
		sign(work);
		click(work, R.id.add_Ok);
		waitUntil("the workload", work::isFinishing);
		deliver(detail, work);
		waitUntil("the settlement sheet", () -> rows(detail, R.id.gridView) == 1);
		// Back on the contract detail, the item row shows the settled count and its fee.
		assertEquals("8", rowText(detail, R.id.contractdetail_listview, 0, R.id.count));
		assertEquals("800", rowText(detail, R.id.contractdetail_listview, 0, R.id.fee_count));
		click(detail, R.id.update);
		assertEquals("该合同已被结算", lastToast());
		addMenu(detail, 0);
		assertEquals("该工程量结算单已创建", lastToast());

		clickRow(detail, R.id.gridView, 0);
		VersionWorkDetailActivity sheet = next(VersionWorkDetailActivity.class);
		// The sheet's esignature extra shows the signature made before saving travelled with it.
		assertTrue(sheet.getIntent().getStringExtra("esignature").length() > 0);
		assertEquals("8", rowText(sheet, R.id.contractdetail_listview, 0, R.id.count));
		click(sheet, R.id.update);
		Addwork change = next(Addwork.class);
		// The sheet's edit reuses Addwork, starting from the settled 8.
		setCount(change, 0, "8", "9");
		click(change, R.id.add_Ok);
		waitUntil("the changed workload", change::isFinishing);
		deliver(sheet, change);
		deliver(detail, sheet);
		// The changed sheet reaches the contract detail through the sheet screen. The wait reads
		// relworkload from the row's bean rather than from rendered text.
		waitUntil("the changed sheet", () -> rows(detail, R.id.contractdetail_listview) == 1
				&& "9".equals(((FenBaoContractDatileBean) ((AbsListView) detail.findViewById(R.id.contractdetail_listview))
						.getAdapter().getItem(0)).getRelworkload()));

		clickRow(detail, R.id.gridView, 0);
		sheet = next(VersionWorkDetailActivity.class);
		assertTrue(sheet.getIntent().getStringExtra("esignature").length() > 0);
		click(sheet, R.id.del);
		waitUntil("the delete", sheet::isFinishing);
		deliver(detail, sheet);
		waitUntil("no sheet", () -> rows(detail, R.id.gridView) == 0);
		// With the sheet deleted, the row shows the contract's own quantity of 10 again.
		assertEquals("10", rowText(detail, R.id.contractdetail_listview, 0, R.id.count));
	}
}
