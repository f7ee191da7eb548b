/*
 * Robolectric tests drive the main screen's fee tab and the income and cost screens it opens,
 * checking totals, lists, detail and edit screens against records made directly on the server over
 * HTTP. Records are made through op, which sends one GET request built from key/value pairs and
 * asserts status "0"; code, supplierAndSpec and the supplier and subcontractor helpers build on it
 * and pass along the ids the server returns. Each test logs in first, and the helpers read the
 * company code and current project id from application state. A test taps a screen, fills in the
 * started screen, submits, then hands its result back with back so the starting list or detail
 * reloads; checks poll with waitUntil because lists and dialogs fill only after requests.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.bean.SingleCostBean;
import com.pridavio.guanlibao.singleproject.feiyong.SingleAddIncomeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleCostActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleFeeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeEditActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleOtherActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleOtherDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleOtherEditActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SinglePurchaseActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SinglePurchaseDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SinglePurchaseEditActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleRentActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleRentDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleRentEditActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleStatisticsActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleWorkerActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleWorkerDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleWorkerEditActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.SupplierlistActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The fees tab, income and costs. */
public class FeesTest extends JobTest {

	/**
	 * The fee tab of the main screen: its menu selects the tab "fee", whose content is
	 * SingleFeeActivity with no extras (Robolectric's tab host starts no embedded activity).
	 */
	private static ActivityController<SingleFeeActivity> feeTabScreen(MainActivity main) {
		// Switches the main screen to the fee tab first, so the assertion proves the menu item
		// maps to the tab tagged "fee".
		click(main, R.id.menu_3);
		assertEquals("fee", main.getTabHost().getCurrentTabTag());
		// The controller is returned, not just the activity, so a test can pause and resume the
		// screen to make it load its totals again.
		return Robolectric.buildActivity(SingleFeeActivity.class).setup();
	}

	/**
	 * For tests that never need to pause or resume the fee screen.
	 */
	private static SingleFeeActivity feeTab(MainActivity main) {
		return feeTabScreen(main).get();
	}

	/** Hands the finished screen's result back to the screen that started it for one. */
	private static void back(Activity from, Activity to) {
		// Robolectric does not deliver results between screens by itself. from's own start intent
		// is passed so the shadow can match it to the request that to made, then to's result
		// handler runs with from's result code and data.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps a row of a list. */
	private static void tapRow(ListView lv, int position) {
		// The row view is built straight from the adapter with no recycled view, since the list is
		// never laid out and may have no child views. The position is passed as both the position
		// and the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Sends one op to the stand-in server (a fixture another screen would make). */
	private static JSONObject op(String... keysAndValues) throws Exception {
		// Builds "k1=v1&k2=v2" from alternating arguments, e.g. ("op", "X", "fee", "50000") gives
		// "op=X&fee=50000". Only values are URL-encoded, and an odd argument count runs past the
		// array end.
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			q.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		// The base address comes from the system property app.server, so the tests need it set
		// when they run.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx?" + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The whole response is the failure message, so a refused op shows the server's reply.
			assertEquals(o.toString(), "0", o.getString("status"));
			return o;
		}
	}

	private static String company() {
		return MyApplication.getInstance().getCompanycode();
	}

	/** A code of the company (codetype "0" pay way, "1" unit, "2" expense kind). */
	private static String code(String codetype, String name) throws Exception {
		// The result field of the response is the new code's id, which later ops pass as
		// unittypeid, paytypeid or expensetypeid.
		return op("op", "AddSysCode", "companycode", company(), "codetype", codetype, "name", name).getString("result");
	}

	/** A supplier and a spec of the company: {supplierid, specid}. */
	private static String[] supplierAndSpec(String name) throws Exception {
		// The spec gets its own new unit code, so each call adds a unit, a spec and then a
		// supplier, and returns the supplier id first and the spec id second.
		String spec = op("op", "AddMaterialSpec", "companycode", company(), "materialname", "钢管", "name", "Φ48",
				"unittypeid", code("1", "根"), "guideprice", "10").getJSONObject("result").getString("specid");
		String sup = op("op", "AddSupplier", "companycode", company(), "name", name).getJSONObject("result")
				.getString("supplierid");
		return new String[] { sup, spec };
	}

	/** A supplier who delivered 10 × 1000 to the current project (purchase total 10000). */
	private static void supplierWithPurchase(String name) throws Exception {
		String[] ss = supplierAndSpec(name);
		// One purchase record of 10 at 1000, with carriage and discount at 0; the purchase test
		// later expects the supplier's total to show 10000. The record is sent as a JSON string in
		// the records parameter.
		JSONObject rec = new JSONObject().put("companycode", company())
				.put("projectid", SharedDataUtil.getSingleProjectId()).put("supplierid", ss[0])
				.put("stockdate", "2026-02-01").put("carriage", "0").put("discount", "0")
				.put("alterationDTO", new JSONArray().put(new JSONObject().put("specid", ss[1]).put("count", "10").put("price", "1000")));
		op("op", "BatchAddPurchase", "records", rec.toString());
	}

	/** A supplier who leased 200 × 5 + 500 carriage to the current project (lease total 1500). */
	private static void supplierWithLease(String name, String payway) throws Exception {
		// The lease ties the new supplier and spec to the current project with the given pay way
		// id; 200 × 5 plus 500 carriage is the 1500 that the rent test waits for.
		String[] ss = supplierAndSpec(name);
		op("op", "AddLease", "companycode", company(), "projectid", SharedDataUtil.getSingleProjectId(),
				"supplierid", ss[0], "specid", ss[1], "count", "200", "price", "5", "carriage", "500",
				"deposit", "0", "paytypeid", payway, "stockdate", "2026-02-01");
	}

	/** A subcontractor with a contract of one work item, 200 × 100 (contract amount 20000). */
	private static void subcontractorWithContract(String name, String title) throws Exception {
		// The subcontractor id from the response links the contract made next.
		String sub = op("op", "AddSubContractor", "companycode", company(), "name", name).getString("result");
		// The contract details go as a JSON array string with one item, 200 × 100, which the
		// labour test later reads as a contract amount of 20000.00.
		op("op", "AddContract", "companycode", company(), "projectid", SharedDataUtil.getSingleProjectId(),
				"subcontractorid", sub, "title", title, "signingdate", "2026-01-05", "startdate", "2026-01-10",
				"enddate", "2026-06-30", "contractdetails", new JSONArray().put(new JSONObject().put("name", "砌墙")
						.put("price", "100").put("workload", "200")).toString());
	}

	/** Taps the item of the action sheet (AlertView) showing this text. */
	/**
	 * Taps the row until its dialog shows the item (its list comes after a request), then picks
	 * the item.
	 */
	private static void pick(Activity a, int row, String item) {
		// One-element array so the lambda can hand the matched view out, as lambdas cannot assign
		// local variables.
		View[] found = new View[1];
		waitUntil("the item " + item, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Searches only the latest dialog, and only while it is showing, so a dismissed
			// earlier dialog is not matched.
			if (d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), item)) != null) {
				return true;
			}
			// Tapping the row again on each failed poll reopens the dialog when its list was still
			// empty or the dialog had closed.
			click(a, row);
			return false;
		});
		// Runs only after waitUntil has returned, when found holds the matched view.
		found[0].performClick();
	}

	/** Picks an item of the dialog that shows it (the list may come after a request). */
	private static void pick(String item) {
		// Unlike the overload above, nothing is tapped again and the dialog is not required to be
		// showing; it only waits for the latest dialog to contain the text.
		View[] found = new View[1];
		waitUntil("the item " + item, () -> ShadowDialog.getLatestDialog() != null
				&& (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item)) != null);
		found[0].performClick();
	}

	/**
	 * Depth-first search that returns the first view, in child order, whose whole text equals the
	 * given text, or null when none matches. Only TextViews and their subclasses are compared.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Signs on the signature pad (a stroke across it) and confirms. */
	private static void sign() {
		// Relies on the signature dialog's layout: the content's first child is the pad, and the
		// pad's second child is the view drawn on.
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		ViewGroup pad = (ViewGroup) root.getChildAt(0);
		View paint = pad.getChildAt(1);
		// Dialog views are not laid out in these tests, so a 400 × 300 size is set by hand; the
		// stroke points (20,20), (200,150) and (380,280) all fall inside it.
		paint.layout(0, 0, 400, 300);
		// Down, move and up share one down time and advance 10 ms each, so the view receives them
		// as one continuous gesture.
		long t = SystemClock.uptimeMillis();
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 380, 280, 0));
		// The confirm button is looked up inside the pad by its text.
		find(pad, "确定").performClick();
	}

	/** The cost list, opened from the fee tab. */
	private static SingleCostActivity costs(SingleFeeActivity fee) {
		// The cost list is opened by tapping the fee tab's payment row.
		click(fee, R.id.ll_single_project_payment);
		return next(SingleCostActivity.class);
	}

	/** The page of a tabbed list (income / cost) that shows. */
	private static View page(FragmentActivity a) {
		// Returns the view of the first fragment whose user-visible hint is set, so after
		// switching pages the caller must call this again to get the new page.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getUserVisibleHint())
				return f.getView();
		throw new AssertionError("no page shows");
	}

	/** Taps a row of the list of the picker screen the app opened, once it lists count rows. */
	private static void pickRow(Class<? extends Activity> screen, int list, int count, int position) {
		// Waits until the list holds exactly count rows, so an unexpected extra row keeps the wait
		// from passing.
		ListView lv = (ListView) next(screen).findViewById(list);
		waitUntil("the rows of " + screen.getSimpleName(), () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		tapRow(lv, position);
	}

	/** Clicks a button of the screen's title bar. */
	private static void title(Activity a, int id) {
		// Looks only inside the title bar, so an id used elsewhere on the screen does not match.
		a.findViewById(R.id.rl_title).findViewById(id).performClick();
	}

	@Test
	public void feeOverviewFollowsTheBillsAndOpensIncomeCostsAndStatistics() throws Exception {
		MainActivity main = loginWithProject("一号楼");
		// Adds a pay way before the fee tab opens, so the tab's load of pay ways can include it.
		code("0", "转账");
		ActivityController<SingleFeeActivity> tab = feeTabScreen(main);
		SingleFeeActivity fee = tab.get();
		// Waits for the zero totals first, so the changes after the bills below can only come from
		// those bills.
		waitUntil("the totals", () -> "0".equals(text(fee, R.id.tv_single_project_payment)));
		assertEquals("3000000", text(fee, R.id.tv_project_price));
		// The pay ways are kept Base64-encoded in shared data, so they are decoded before the
		// check.
		waitUntil("the pay ways kept", () -> Utils.decryptBASE64(SharedDataUtil.getSingleProjectPayType()).contains("转账"));
		String pid = SharedDataUtil.getSingleProjectId();
		// Two income bills of 50000 and 2000 with fee types 1 and 2, and one expense of 3000, are
		// added behind the screen's back.
		op("op", "AddIncomeBill", "projectid", pid, "feetypeid", "1", "fee", "50000", "paydate", "2026-02-01");
		op("op", "AddIncomeBill", "projectid", pid, "feetypeid", "2", "fee", "2000", "paydate", "2026-02-02");
		op("op", "AddExpenseBill", "projectid", pid, "feetypeid", "4", "expensetypeid", code("2", "办公费"),
				"fee", "3000", "paydate", "2026-02-03");
		// Pausing and resuming makes the screen reload its totals, which the wait below depends
		// on.
		tab.pause().resume();
		waitUntil("the new totals", () -> "3000".equals(text(fee, R.id.tv_single_project_payment)));
		// 50000 + 2000 = 52000 counts both incomes, while the paid figure below counts only the
		// 50000 bill of fee type 1.
		assertEquals("52000", text(fee, R.id.tv_single_project_income));
		assertEquals("50000", text(fee, R.id.tv_project_payed));
		click(fee, R.id.ll_single_project_income);
		next(SingleIncomeActivity.class);
		click(fee, R.id.ll_single_project_payment);
		next(SingleCostActivity.class);
		click(fee, R.id.ll_single_project_statistics);
		SingleStatisticsActivity stats = next(SingleStatisticsActivity.class);
		assertEquals("财务统计", text(stats, R.id.tv_title));
		assertEquals("file:///android_asset/h5/html/test.html",
				shadowOf((WebView) stats.findViewById(R.id.webview)).getLastLoadedUrl());
		// Opening the asset throws if the page the web view loaded is not packaged.
		stats.getAssets().open("h5/html/test.html").close();
	}

	@Test
	public void incomeIsAddedListedEditedAndDeleted() {
		SingleFeeActivity fee = feeTab(loginWithProject("一号楼"));
		waitUntil("the totals", () -> "0".equals(text(fee, R.id.tv_single_project_income)));
		click(fee, R.id.ll_single_project_income);
		SingleIncomeActivity incomes = next(SingleIncomeActivity.class);
		title(incomes, R.id.iv_right);
		SingleAddIncomeActivity add = next(SingleAddIncomeActivity.class);
		click(add, R.id.tv_type);
		// The type picker is a dialog list, and clicking item 0 with no view picks the first type;
		// the detail later shows that type.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popu_listview);
		types.performItemClick(null, 0, 0);
		// Submitting without an amount must only raise the expected toast and leave the screen
		// open.
		click(add, R.id.tv_add);
		assertEquals("金额不能为空", lastToast());
		type(add, R.id.et_amount, "50000");
		type(add, R.id.et_memo, "一期回款");
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		// Hands back the result so the income list reloads and shows the new row.
		back(add, incomes);
		View page = page(incomes);
		ListView lv = (ListView) page.findViewById(R.id.lv_single_fee);
		waitUntil("the listed income", () -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		SingleIncomeDetailActivity detail = next(SingleIncomeDetailActivity.class);
		assertEquals("50000", text(detail, R.id.tv_single_project_income_amount));
		assertEquals("工程回款", text(detail, R.id.tv_single_project_income_paytype));
		title(detail, R.id.iv_right);
		SingleIncomeEditActivity edit = next(SingleIncomeEditActivity.class);
		assertEquals("50000", text(edit, R.id.et_single_project_income_amount));
		type(edit, R.id.et_single_project_income_amount, "60000");
		click(edit, R.id.tv_submmit);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited income", () -> "60000".equals(text(detail, R.id.tv_single_project_income_amount)));
		// The title's middle button readies the list for the row tap and the delete button on the
		// page that follow.
		title(incomes, R.id.iv_middle);
		tapRow(lv, 0);
		page.findViewById(R.id.tv_del).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		// Once the only row is gone, the page shows its no-result view.
		waitUntil("the emptied list", () -> page.findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void purchaseCostIsAddedWithSignatureShownAndEdited() throws Exception {
		MainActivity main = loginWithProject("一号楼");
		code("0", "转账");
		supplierWithPurchase("华东钢材");
		SingleFeeActivity fee = feeTab(main);
		SingleCostActivity costs = costs(fee);
		title(costs, R.id.iv_right);
		pick("采购");
		SinglePurchaseActivity add = next(SinglePurchaseActivity.class);
		click(add, R.id.ll_gys);
		pickRow(SupplierlistActivity.class, R.id.gyslist, 1, 0);
		waitUntil("the supplier's purchases", () -> "10000".equals(text(add, R.id.tv_total)));
		assertEquals("华东钢材", text(add, R.id.tv_gys));
		assertEquals("0", text(add, R.id.tv_already_payed));
		click(add, R.id.iv_sign);
		sign();
		// The signature is uploaded after confirming, and the record keeps the resulting hash.
		waitUntil("the signature upload", () -> !add.uploadHashs.isEmpty());
		pick(add, R.id.ll_pay_way, "转账");
		type(add, R.id.tv_date, "2026-03-01");
		type(add, R.id.et_amount_this_bill, "3000");
		type(add, R.id.et_remission, "100");
		// 10000 total minus 0 already paid, 3000 this bill and 100 remission gives the 6900.0
		// shown.
		assertEquals("6900.0", text(add, R.id.tv_amount_should_pay));
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		back(add, costs);
		ListView lv = (ListView) page(costs).findViewById(R.id.lv_single_fee);
		waitUntil("the listed cost", () -> lv.getAdapter().getCount() == 1);
		// The listed cost carries the same hash the screen got from the signature upload.
		assertEquals(add.uploadHashs.values().iterator().next(), ((SingleCostBean) lv.getAdapter().getItem(0)).getEsignature());
		tapRow(lv, 0);
		SinglePurchaseDetailActivity detail = next(SinglePurchaseDetailActivity.class);
		waitUntil("the detail", () -> "3000".equals(text(detail, R.id.tv_amount_this_bill)));
		assertEquals("华东钢材", text(detail, R.id.tv_gys));
		assertEquals("10000", text(detail, R.id.tv_total));
		assertEquals("转账", text(detail, R.id.tv_pay_way));
		title(detail, R.id.iv_right);
		SinglePurchaseEditActivity edit = next(SinglePurchaseEditActivity.class);
		assertEquals("3000", text(edit, R.id.et_amount_this_bill));
		// The date typed on the add screen comes back unchanged on the edit screen.
		assertEquals("2026-03-01", text(edit, R.id.tv_date));
		type(edit, R.id.et_amount_this_bill, "4000");
		click(edit, R.id.tv_submmit);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited cost", () -> "4000".equals(text(detail, R.id.tv_amount_this_bill)));
	}

	@Test
	public void rentCostIsAddedAsSettlementShownAndEditedToAdvance() throws Exception {
		MainActivity main = loginWithProject("一号楼");
		supplierWithLease("鑫达租赁", code("0", "现金"));
		SingleCostActivity costs = costs(feeTab(main));
		title(costs, R.id.iv_right);
		pick("租赁");
		SingleRentActivity add = next(SingleRentActivity.class);
		click(add, R.id.ll_gys);
		pickRow(SupplierlistActivity.class, R.id.gyslist, 1, 0);
		// The lease is 200 × 5 + 500 carriage = 1500.
		waitUntil("the supplier's leases", () -> "1500".equals(text(add, R.id.tv_amount_should_pay)));
		// Choosing settlement changes the amount field's label, which is checked on the next line.
		click(add, R.id.rb_clearing_amount);
		assertEquals("结算金额(元)", text(add, R.id.tv_thisbill_finalbill));
		pick(add, R.id.ll_pay_way, "现金");
		// 1400 paid plus 100 remitted covers the 1500 due.
		type(add, R.id.et_amount_this_bill, "1400");
		type(add, R.id.et_remission, "100");
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		back(add, costs);
		// Switches to the rent page first, because page returns only the fragment that shows.
		click(costs, R.id.tv_rent);
		ListView lv = (ListView) page(costs).findViewById(R.id.lv_single_fee);
		waitUntil("the listed rent", () -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		SingleRentDetailActivity detail = next(SingleRentDetailActivity.class);
		waitUntil("the detail", () -> "1400".equals(text(detail, R.id.tv_amount_this_bill)));
		assertEquals("鑫达租赁", text(detail, R.id.tv_gys));
		assertEquals("结算款", text(detail, R.id.tv_payment_category));
		assertEquals("100", text(detail, R.id.tv_remission));
		title(detail, R.id.iv_right);
		SingleRentEditActivity edit = next(SingleRentEditActivity.class);
		assertEquals("1400", text(edit, R.id.et_amount_this_bill));
		// Switching to advance deposit and clearing the remission must show the new category on
		// the detail.
		click(edit, R.id.rb_advanced_deposit);
		type(edit, R.id.et_amount_this_bill, "800");
		type(edit, R.id.et_remission, "");
		click(edit, R.id.btn_editExpenseBill);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited rent", () -> "800".equals(text(detail, R.id.tv_amount_this_bill)));
		assertEquals("预付押金", text(detail, R.id.tv_payment_category));
	}

	@Test
	public void labourCostOverNinetyFivePercentIsRefusedThenAddedShownAndEdited() throws Exception {
		MainActivity main = loginWithProject("一号楼");
		code("0", "转账");
		subcontractorWithContract("宏建劳务", "主体砌筑合同");
		SingleCostActivity costs = costs(feeTab(main));
		title(costs, R.id.iv_right);
		pick("人工");
		SingleWorkerActivity add = next(SingleWorkerActivity.class);
		click(add, R.id.ll_gys);
		pickRow(FenBaoContractorMagager.class, R.id.contractormanager_listview, 1, 0);
		assertEquals("宏建劳务", text(add, R.id.tv_fbs));
		click(add, R.id.ll_relate_contract);
		pickRow(FenBaoContractsActivity.class, R.id.lv_contracts, 1, 0);
		assertEquals("主体砌筑合同", text(add, R.id.tv_relate_contract));
		assertEquals("20000.00", text(add, R.id.tv_contract_amount));
		pick(add, R.id.ll_pay_way, "转账");
		// 19500 is above 95% of the 20000 contract, which is 19000.
		type(add, R.id.et_payed_this_time, "19500");
		click(add, R.id.tv_add);
		// The refusal dialog is checked right after the tap with no wait, and the screen must stay
		// open.
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本期支付超过合同总额的95%预警提示，无法提交") != null);
		assertTrue(!add.isFinishing());
		type(add, R.id.et_payed_this_time, "5000");
		// At 5000 paid, the screen is expected to show 14000.0 as the amount to pay.
		assertEquals("14000.0", text(add, R.id.tv_amount_should_pay));
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		back(add, costs);
		// Switches to the labour page before reading its list.
		click(costs, R.id.tv_worker);
		ListView lv = (ListView) page(costs).findViewById(R.id.lv_single_fee);
		waitUntil("the listed labour cost", () -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		SingleWorkerDetailActivity detail = next(SingleWorkerDetailActivity.class);
		waitUntil("the detail", () -> "5000".equals(text(detail, R.id.tv_payed_this_time)));
		assertEquals("宏建劳务", text(detail, R.id.tv_fbs));
		assertEquals("主体砌筑合同", text(detail, R.id.tv_relate_contract));
		assertEquals("20000.00", text(detail, R.id.tv_contract_amount));
		title(detail, R.id.iv_right);
		SingleWorkerEditActivity edit = next(SingleWorkerEditActivity.class);
		assertEquals("5000", text(edit, R.id.et_payed_this_time));
		type(edit, R.id.et_payed_this_time, "6000");
		click(edit, R.id.tv_release_this_expense_bill);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited labour cost", () -> "6000".equals(text(detail, R.id.tv_payed_this_time)));
	}

	@Test
	public void otherCostNeedsAPayWayThenIsAddedShownEditedAndDeleted() throws Exception {
		MainActivity main = loginWithProject("一号楼");
		code("0", "现金");
		code("2", "办公费");
		code("2", "招待费");
		SingleCostActivity costs = costs(feeTab(main));
		title(costs, R.id.iv_right);
		pick("其他");
		SingleOtherActivity add = next(SingleOtherActivity.class);
		click(add, R.id.ll_pay_category);
		// Two expense kinds exist, so the picker must list exactly two rows; row 0 is the first
		// kind added.
		pickRow(UnitTypeActivity.class, R.id.utypelist, 2, 0);
		assertEquals("办公费", text(add, R.id.tv_pay_category));
		type(add, R.id.et_amount, "800");
		click(add, R.id.tv_add);
		// An amount and kind alone are refused until a pay way is picked.
		assertEquals("付款方式不能为空", lastToast());
		pick(add, R.id.tv_pay_way, "现金");
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		back(add, costs);
		click(costs, R.id.tv_other);
		ListView lv = (ListView) page(costs).findViewById(R.id.lv_single_fee);
		waitUntil("the listed cost", () -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		SingleOtherDetailActivity detail = next(SingleOtherDetailActivity.class);
		waitUntil("the detail", () -> "800".equals(text(detail, R.id.tv_amount)));
		assertEquals("办公费", text(detail, R.id.tv_pay_category));
		assertEquals("现金", text(detail, R.id.tv_pay_way));
		title(detail, R.id.iv_right);
		SingleOtherEditActivity edit = next(SingleOtherEditActivity.class);
		click(edit, R.id.ll_pay_category);
		// Row 1 picks the second expense kind, which the detail shows after the edit.
		pickRow(UnitTypeActivity.class, R.id.utypelist, 2, 1);
		type(edit, R.id.et_amount, "900");
		click(edit, R.id.tv_add);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited cost", () -> "900".equals(text(detail, R.id.tv_amount)));
		assertEquals("招待费", text(detail, R.id.tv_pay_category));
		// Deleting is done from the cost list, which is still open beneath the detail.
		title(costs, R.id.iv_middle);
		tapRow(lv, 0);
		page(costs).findViewById(R.id.tv_del).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		// The page is looked up again on each poll, since the list may redraw after the delete.
		waitUntil("the emptied list", () -> page(costs).findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
	}
}
