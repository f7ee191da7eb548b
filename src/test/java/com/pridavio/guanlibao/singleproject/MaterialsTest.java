/*
 * Robolectric tests of the materials screens. Each test seeds the server with op, which posts form
 * fields to the interface URL under the app.server system property and asserts a zero status, then
 * drives activities by clicks and typing. A tap that starts a screen is followed by follow, which
 * polls the application's started-intent queue until an intent for the wanted class appears and
 * builds that activity from it. Rows are drawn with rowView and checked with assertRow. Tests that
 * read SharedDataUtil.getSingleProjectId log in with a project first, and lists are paused and
 * resumed so they load again after a child screen finishes.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.SharedDataUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.wuzi.WzActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.AddCgActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.CgDialogActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.CgrecordActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.EditorSupplierActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.EditorialmaterialActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.FenbaoGongrenActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.GetmaterialsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.InventoryStatisticsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.LeadwithdetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.LeaseRecordActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.LeasestoragedetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewcollarActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewleaseActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewproductActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewpurchaseActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewreturnActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewsupplierActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewtuileaseActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.OPIActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.PhoneDialogActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.PurchasedetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.RefunddetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.ReturndetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.SupplierdetailsActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.SupplierlistActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.ThrowaleaseActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.WorkerGetmetrialsActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The materials tab (specs, suppliers, purchases, leases, issues, returns, stock). */
public class MaterialsTest extends JobTest {

	/**
	 * Adds a unit type by op first so the unit picker has a row 0. The first submit is empty to
	 * check the product-name prompt, and the edit then changes the spec from 48mm to 60mm.
	 */
	@Test
	public void specsAreAddedListedEditedAndDeleted() throws Exception {
		login("13800000001");
		op("op", "AddSysCode", "codetype", "1", "name", "根");
		// The controller is kept rather than its activity so the list can be paused and resumed
		// later, making it load again.
		ActivityController<OPIActivity> list = item(open(WzActivity.class), R.id.gridWz2, 1, OPIActivity.class);
		click(list.get(), R.id.add_opixx);
		NewproductActivity add = next(NewproductActivity.class);
		click(add, R.id.sub_newchanin);
		assertEquals("请输入产品名", lastToast());
		type(add, R.id.chanpin_name44, "钢管");
		type(add, R.id.chanpin_guige, "48mm");
		type(add, R.id.zhidaojia, "12.5");
		click(add, R.id.textView16);
		// With null, the tap starts nothing that is followed; the picked unit must then show on
		// the add form.
		item(next(UnitTypeActivity.class), R.id.utypelist, 0, null);
		assertEquals("根", text(add, R.id.textdanwei));
		click(add, R.id.sub_newchanin);
		// waitUntil polls until the add screen is finishing, which marks its save as done before
		// the list is reloaded.
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		// 钢管/48mm must be the whole text of one view in row 0, not just part of one.
		assertRow("钢管/48mm", list.get(), R.id.opilist, 0);
		EditorialmaterialActivity edit = item(list.get(), R.id.opilist, 0, EditorialmaterialActivity.class).get();
		assertEquals("根", text(edit, R.id.textdanwei));
		click(edit, R.id.btn_more);
		type(edit, R.id.guige, "60mm");
		click(edit, R.id.subTJ);
		// yes clicks tv_yes on the latest dialog, the confirm asked before the edit is saved. The
		// edit is judged done only by its toast.
		yes();
		waitUntil("the edit", () -> "修改成功".equals(lastToast()));

		list.pause().resume();
		assertRow("钢管/60mm", list.get(), R.id.opilist, 0);
		// Only one spec was added, so deleting row 0 must leave the list empty.
		deleteFirst(list.get(), R.id.opilist, "删除材料成功");
	}

	/**
	 * The first submit lacks a phone number to check its prompt; the phone icon in the row later
	 * must produce a call intent for the typed number.
	 */
	@Test
	public void suppliersAreAddedCalledShownEditedAndDeleted() {
		login("13800000001");
		ActivityController<SupplierlistActivity> list = item(open(WzActivity.class), R.id.gridWz2, 0,
				SupplierlistActivity.class);
		click(list.get(), R.id.add_gys);
		NewsupplierActivity add = next(NewsupplierActivity.class);
		type(add, R.id.gys_name, "宏达建材");
		type(add, R.id.lxr_name, "王五");
		click(add, R.id.sub_newgys);
		assertEquals("请输入电话", lastToast());
		type(add, R.id.phone_newgys, "13912345678");
		type(add, R.id.kaihu_bank, "工商银行");
		click(add, R.id.sub_newgys);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("宏达建材", list.get(), R.id.gyslist, 0);
		// The phone icon is clicked on a row the adapter draws afresh, not the one on screen, so
		// this relies on the adapter setting the listener in getView.
		rowView(list.get().findViewById(R.id.gyslist), 0).findViewById(R.id.phone).performClick();
		click(next(PhoneDialogActivity.class), R.id.tv_add);
		// Robolectric does not place the call; the started intent is read from the queue and
		// checked for ACTION_CALL and a tel: URI of the typed number.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());

		ActivityController<SupplierdetailsActivity> detail = item(list.get(), R.id.gyslist, 0,
				SupplierdetailsActivity.class);
		// The bank field is polled because it may not be filled yet when the detail's setup
		// returns.
		waitUntil("the supplier", () -> "工商银行".equals(text(detail.get(), R.id.kaihubanck)));
		click(detail.get(), R.id.btn_more);
		EditorSupplierActivity edit = next(EditorSupplierActivity.class);
		waitUntil("the form", () -> "王五".equals(text(edit, R.id.lxr_name)));
		type(edit, R.id.lxr_name, "赵六");
		click(edit, R.id.sub_newgys);
		yes();
		waitUntil("the edit", edit::isFinishing);
		// The detail is resumed so it loads again after the edit screen closes, then polled for
		// the new contact.
		detail.pause().resume();
		waitUntil("the changed supplier", () -> "赵六".equals(text(detail.get(), R.id.gysxq_lxname)));

		deleteFirst(list.get(), R.id.gyslist, "删除供应商成功");
	}

	/**
	 * Adds two items, 4 and 10 at price 15, and deletes the first. With freight 50 the payable is
	 * 10×15+50 = 200.0 on the form, shown as 200 in the list and detail.
	 */
	@Test
	public void purchaseIsAddedListedShownAndDeleted() throws Exception {
		loginWithProject("一号楼");
		fixtures();
		ActivityController<CgrecordActivity> list = item(open(WzActivity.class), R.id.gridWz, 0, CgrecordActivity.class);
		click(list.get(), R.id.add_cg);
		// follow gives the controller, which next does not, so the form can be stopped and
		// restarted below.
		ActivityController<NewpurchaseActivity> form = follow(NewpurchaseActivity.class);
		NewpurchaseActivity add = form.get();
		// With no supplier chosen, submitting must stop at the supplier prompt.
		click(add, R.id.subcp);
		assertEquals("请选择供应商", lastToast());
		click(add, R.id.gys_rel);
		item(next(SupplierlistActivity.class), R.id.gyslist, 0, null);
		click(add, R.id.lin_fenxiang);
		addItem("4", "15");
		click(add, R.id.lin_fenxiang);
		addItem("10", "15");
		// A full stop and restart cycle must keep both items on the form.
		form.pause().stop().restart().start().resume();
		// the first item is deleted from a row view the list recycled from the second
		ListView items = (ListView) add.findViewById(R.id.new_listview);
		// Row 1 is drawn with no convert view, then passed as the convert view for row 0, as a
		// ListView does when it reuses rows. Its delete must remove row 0, the item of count 4.
		View recycled = items.getAdapter().getView(1, null, items);
		items.getAdapter().getView(0, recycled, items).findViewById(R.id.del).performClick();
		// Only the item of count 10 remains, now at row 0.
		assertRow("10", add, R.id.new_listview, 0);
		type(add, R.id.edityunfei, "50");
		// 10×15 = 150 plus freight 50 gives 200.0.
		assertEquals("200.0", text(add, R.id.edityingfu));
		click(add, R.id.subcp);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("宏达建材,200", list.get(), R.id.cgList, 0);
		PurchasedetailsActivity detail = item(list.get(), R.id.cgList, 0, PurchasedetailsActivity.class).get();
		waitUntil("the purchase", () -> "200".equals(text(detail, R.id.yingfu)));
		assertEquals("宏达建材", text(detail, R.id.tx12));
		// The item row must show spec, count 10, price 15 and their product 150.0.
		assertRow("钢管/48mm,10,15,150.0", detail, R.id.listCg, 0);

		deleteFirst(list.get(), R.id.cgList, "删除采购记录成功");
	}

	/** A purchase's item changed on the edit screen reads back changed. */
	@Test
	public void purchaseEditChangesItsItem() throws Exception {
		loginWithProject("一号楼");
		String[] ids = fixtures();
		// The purchase is made by op with carriage 50 and one item of 10 at 15, so its payable is
		// 200. The record string uses unquoted keys with ids[0] as spec and ids[1] as supplier.
		op("op", "BatchAddPurchase", "records", "{projectid:" + SharedDataUtil.getSingleProjectId() + ",supplierid:"
				+ ids[1] + ",carriage:'50',alterationDTO:[{specid:" + ids[0] + ",count:'10',price:'15'}]}");
		ActivityController<CgrecordActivity> list = item(open(WzActivity.class), R.id.gridWz, 0, CgrecordActivity.class);
		ActivityController<PurchasedetailsActivity> detail = item(list.get(), R.id.cgList, 0,
				PurchasedetailsActivity.class);
		waitUntil("the purchase", () -> "200".equals(text(detail.get(), R.id.yingfu)));
		click(detail.get(), R.id.btn_more);
		NewpurchaseActivity edit = next(NewpurchaseActivity.class);
		assertEquals("宏达建材", text(edit, R.id.gys_cg));
		// Row 0 of the edit form opens its item screen. Count 12 at price 15 gives 180, plus
		// carriage 50 gives 230.0.
		AddCgActivity row = item(edit, R.id.new_listview, 0, AddCgActivity.class).get();
		type(row, R.id.editshuliang, "12");
		click(row, R.id.btn_more);
		assertEquals("230.0", text(edit, R.id.edityingfu));
		// R.id.ed saves the edit. The detail is then resumed and polled until the payable reads
		// 230.
		click(edit, R.id.ed);
		waitUntil("the edit", edit::isFinishing);
		detail.pause().resume();
		waitUntil("the changed purchase", () -> "230".equals(text(detail.get(), R.id.yingfu)));
		assertRow("钢管/48mm,12,15,180.0", detail.get(), R.id.listCg, 0);
	}

	/** A price over the guide price is asked about twice (item, then save and go on) and then kept. */
	@Test
	public void purchaseOverGuidePriceIsAddedAfterAsking() throws Exception {
		loginWithProject("一号楼");
		fixtures();
		// The form is built directly rather than from the list. Price 25 is above the guide price
		// 20 that fixtures sets, which is what makes the form ask.
		ActivityController<NewpurchaseActivity> add = Robolectric.buildActivity(NewpurchaseActivity.class).setup();
		click(add.get(), R.id.gys_rel);
		item(next(SupplierlistActivity.class), R.id.gyslist, 0, null);
		click(add.get(), R.id.lin_fenxiang);
		addItem("10", "25");
		// Confirms the ask that comes when the over-priced item is confirmed.
		yes();
		click(add.get(), R.id.gocp);
		// tv_add on CgDialogActivity answers the second ask after gocp. The form is then paused
		// and resumed as if coming back from that screen.
		click(next(CgDialogActivity.class), R.id.tv_add);
		add.pause().resume();
		waitUntil("the add", () -> "新增采购成功".equals(lastToast()));
		add.pause().resume(); // back from another screen: no second add
		// The latest dialog no longer showing is taken to mean no request is still running, so the
		// server read below sees only the finished add.
		waitUntil("no request open", () -> !ShadowDialog.getLatestDialog().isShowing());
		com.google.gson.JsonArray added = op("op", "GetPurchaseList", "projectid",
				SharedDataUtil.getSingleProjectId()).getAsJsonArray("result");
		// Exactly one purchase must exist, with total 10×25 = 250, since no carriage was typed.
		assertEquals(1, added.size());
		assertEquals("250", added.get(0).getAsJsonObject().get("total").getAsString());
	}

	/**
	 * A payment type is added by op because the lease needs one. The first submit without it gives
	 * the payment prompt.
	 */
	@Test
	public void leaseIsAddedListedShownEditedAndDeleted() throws Exception {
		loginWithProject("一号楼");
		fixtures();
		op("op", "AddSysCode", "codetype", "0", "name", "现金");
		ActivityController<LeaseRecordActivity> list = item(open(WzActivity.class), R.id.gridWz3, 0,
				LeaseRecordActivity.class);
		click(list.get(), R.id.add_zl);
		NewleaseActivity add = next(NewleaseActivity.class);
		click(add, R.id.gys_zl);
		item(next(SupplierlistActivity.class), R.id.gyslist, 0, null);
		click(add, R.id.xh_zl);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(add, R.id.shuliang, "100");
		type(add, R.id.danjia, "2");
		fillRow(add, R.id.ll_project_starttime, R.id.tv_2, "2026-12-05");
		click(add, R.id.sub_go);
		assertEquals("请选择付款方式", lastToast());
		click(add, R.id.paytext);
		// The payment picker is UnitTypeActivity again; its row 0 is the payment type added above,
		// which the detail later shows.
		item(next(UnitTypeActivity.class), R.id.utypelist, 0, null);
		click(add, R.id.sub_go);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		// 100根 is one whole text, the count joined with the unit name.
		assertRow("钢管,48mm,100根,宏达建材", list.get(), R.id.zlList, 0);
		ActivityController<LeasestoragedetailsActivity> detail = item(list.get(), R.id.zlList, 0,
				LeasestoragedetailsActivity.class);
		waitUntil("the lease", () -> "100".equals(text(detail.get(), R.id.shuliang)));
		assertEquals("现金", text(detail.get(), R.id.fukuanfangshi));
		click(detail.get(), R.id.btn_more);
		NewleaseActivity edit = next(NewleaseActivity.class);
		assertEquals("100", text(edit, R.id.shuliang));
		type(edit, R.id.shuliang, "120");
		// sub_eidre saves the edit. The detail is then resumed and polled for 120, and the start
		// date typed on add must still be shown.
		click(edit, R.id.sub_eidre);
		waitUntil("the edit", edit::isFinishing);
		detail.pause().resume();
		waitUntil("the changed lease", () -> "120".equals(text(detail.get(), R.id.shuliang)));
		assertEquals("2026-12-05", text(detail.get(), R.id.zlxqdate1));

		deleteFirst(list.get(), R.id.zlList, "删除租赁记录成功");
	}

	/**
	 * Leases 100 by op first, then adds a lease return of 30 and edits it to 40 through jixu2.
	 */
	@Test
	public void leaseReturnIsAddedListedShownEditedAndDeleted() throws Exception {
		loginWithProject("一号楼");
		lease(fixtures(), "100");
		ActivityController<ThrowaleaseActivity> list = item(open(WzActivity.class), R.id.gridWz3, 1,
				ThrowaleaseActivity.class);
		click(list.get(), R.id.add_tz);
		NewtuileaseActivity add = next(NewtuileaseActivity.class);
		click(add, R.id.rel_gys);
		item(next(SupplierlistActivity.class), R.id.gyslist, 0, null);
		click(add, R.id.rel_xh);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(add, R.id.editshuliang, "30");
		click(add, R.id.submit);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("钢管,48mm,30根,宏达建材", list.get(), R.id.tzlist, 0);
		RefunddetailsActivity detail = item(list.get(), R.id.tzlist, 0, RefunddetailsActivity.class).get();
		waitUntil("the return", () -> "30".equals(text(detail, R.id.shuliang)));
		click(detail, R.id.btn_more);
		NewtuileaseActivity edit = next(NewtuileaseActivity.class);
		assertEquals("30", text(edit, R.id.editshuliang));
		type(edit, R.id.editshuliang, "40");
		click(edit, R.id.jixu2);
		waitUntil("the edit", edit::isFinishing);
		// A new detail screen is opened from the list to read the changed count.
		RefunddetailsActivity again = item(list.get(), R.id.tzlist, 0, RefunddetailsActivity.class).get();
		waitUntil("the changed return", () -> "40".equals(text(again, R.id.shuliang)));

		deleteFirst(list.get(), R.id.tzlist, "删除退租记录成功");
	}

	/** An issue to a subcontractor, signed and to be given back (NewcollarActivity's buttons by number). */
	@Test
	public void issueIsAddedSignedShownEditedAndDeleted() throws Exception {
		loginWithProject("一号楼");
		lease(fixtures(), "100");
		// The subcontractor gives FenbaoGongrenActivity a row 0 to pick without switching tabs,
		// unlike pickTheWorker.
		op("op", "AddSubContractor", "name", "李四班组", "telphone", "13700000000");
		ActivityController<GetmaterialsActivity> list = item(open(WzActivity.class), R.id.gridWz, 1,
				GetmaterialsActivity.class);
		click(list.get(), R.id.add_lil);
		NewcollarActivity add = next(NewcollarActivity.class);
		click(add, R.id.submit);
		assertEquals("请选择领用人", lastToast());
		click(add, R.id.ll_lyr);
		item(next(FenbaoGongrenActivity.class), R.id.cgList, 0, null);
		click(add, R.id.ll_xh);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(add, R.id.et_amount, "30");
		click(add, R.id.iv_sign);
		sign();
		// Submit is held until uploadHashs, a field of the form, has an entry from the signature
		// upload.
		waitUntil("the signature's upload", () -> !add.uploadHashs.isEmpty());
		click(add, R.id.tv_giveback);
		// tv_giveback opens a dialog holding a list; tapping its row 0 sets the give-back text to
		// 是.
		item(ShadowDialog.getLatestDialog().findViewById(R.id.popu_listview), 0);
		assertEquals("是", text(add, R.id.tv_giveback));
		click(add, R.id.submit);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("钢管,48mm,30根,李四班组", list.get(), R.id.lylist, 0);
		ActivityController<LeadwithdetailsActivity> detail = item(list.get(), R.id.lylist, 0,
				LeadwithdetailsActivity.class);
		waitUntil("the issue", () -> "是".equals(text(detail.get(), R.id.isneed_is)));
		assertEquals("李四班组", text(detail.get(), R.id.tv_person));
		// Tapping the signature on the detail opens a dialog. It is dismissed so it does not stay
		// the latest dialog that later helpers act on.
		click(detail.get(), R.id.iv_sign);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		click(detail.get(), R.id.btn_more);
		NewcollarActivity edit = next(NewcollarActivity.class);
		assertEquals("30", text(edit, R.id.et_amount));
		type(edit, R.id.et_amount, "35");
		click(edit, R.id.sub_eidre);
		waitUntil("the edit", edit::isFinishing);
		detail.pause().resume();
		waitUntil("the changed issue", () -> "35".equals(text(detail.get(), R.id.tv_amount)));

		deleteFirst(list.get(), R.id.lylist, "删除领用记录成功");
	}

	/** A return from a worker (picked on the worker tab). */
	@Test
	public void returnIsAddedListedShownEditedAndDeleted() throws Exception {
		loginWithProject("一号楼");
		fixtures();
		// A worker is added by op; the returner is picked on the worker tab through pickTheWorker.
		op("op", "AddWorker", "projectid", SharedDataUtil.getSingleProjectId(), "name", "张三", "telephone",
				"13600000000");
		ActivityController<WorkerGetmetrialsActivity> list = item(open(WzActivity.class), R.id.gridWz, 2,
				WorkerGetmetrialsActivity.class);
		click(list.get(), R.id.add_gh);
		NewreturnActivity add = next(NewreturnActivity.class);
		pickTheWorker(add);
		click(add, R.id.gh_xh);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(add, R.id.editshuliang, "5");
		click(add, R.id.sub_eidre);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("钢管,48mm,5根,张三", list.get(), R.id.lllist, 0);
		ActivityController<ReturndetailsActivity> detail = item(list.get(), R.id.lllist, 0,
				ReturndetailsActivity.class);
		waitUntil("the return", () -> "5".equals(text(detail.get(), R.id.shuliang)));
		assertEquals("张三", text(detail.get(), R.id.guhuanren));
		click(detail.get(), R.id.btn_more);
		NewreturnActivity edit = next(NewreturnActivity.class);
		assertEquals("5", text(edit, R.id.editshuliang));
		// The worker is picked again on the edit form before the count goes from 5 to 8.
		pickTheWorker(edit);
		type(edit, R.id.editshuliang, "8");
		click(edit, R.id.submit);
		waitUntil("the edit", edit::isFinishing);
		detail.pause().resume();
		waitUntil("the changed return", () -> "8".equals(text(detail.get(), R.id.shuliang)));

		deleteFirst(list.get(), R.id.lllist, "删除归还记录成功");

		// continue adding: the screen stays, and the next return has no returner until one is picked
		click(list.get(), R.id.add_gh);
		NewreturnActivity more = next(NewreturnActivity.class);
		pickTheWorker(more);
		click(more, R.id.gh_xh);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(more, R.id.editshuliang, "5");
		click(more, R.id.jixutianjia);
		waitUntil("the continued add", () -> "新增归还成功".equals(lastToast()));
		assertFalse(more.isFinishing());
		// After a continued add the count field is cleared to an empty text.
		assertEquals("", text(more, R.id.editshuliang));
		click(more, R.id.jixutianjia);
		assertEquals("请选择归还人", lastToast());
	}

	/** Picks the first worker (on the worker tab) as the returner. */
	static void pickTheWorker(NewreturnActivity form) {
		click(form, R.id.gh_xhtex);
		FenbaoGongrenActivity people = next(FenbaoGongrenActivity.class);
		// tv_task switches the picker to the worker tab before row 0 is tapped. The tap starts
		// nothing that is followed.
		click(people, R.id.tv_task);
		item(people, R.id.cgList, 0, null);
	}

	/** Stock = initial + purchased + leased in + returned - issued - leased back. */
	@Test
	public void stockFollowsTheMovements() throws Exception {
		loginWithProject("一号楼");
		String[] ids = fixtures();
		String project = SharedDataUtil.getSingleProjectId();
		// Initial 100, purchased 20, leased in 10, returned 5, issued 30 and leased back 4 give
		// 100+20+10+5-30-4 = 101, the count asserted at the end.
		op("op", "InitialStock", "projectid", project, "specid", ids[0], "count", "100", "price", "14");
		op("op", "BatchAddPurchase", "records", "{projectid:" + project + ",supplierid:" + ids[1]
				+ ",alterationDTO:[{specid:" + ids[0] + ",count:'20',price:'15'}]}");
		lease(ids, "10");
		// The subcontractor and worker ids come back as the plain result string, not inside an
		// object.
		String sub = op("op", "AddSubContractor", "name", "李四班组").get("result").getAsString();
		String worker = op("op", "AddWorker", "projectid", project, "name", "张三").get("result").getAsString();
		op("op", "AddConsume", "projectid", project, "specid", ids[0], "count", "30", "subcontractorid", sub);
		op("op", "AddReturn", "projectid", project, "specid", ids[0], "count", "5", "workerid", worker);
		op("op", "AddSurrender", "projectid", project, "specid", ids[0], "count", "4", "supplierid", ids[1]);
		// Row 4 of gridWz opens the stock screen; its row 0 must show spec, unit and 101.
		InventoryStatisticsActivity stock = item(open(WzActivity.class), R.id.gridWz, 4,
				InventoryStatisticsActivity.class).get();
		assertRow("钢管/48mm,根,101", stock, R.id.kctjList, 0);
	}

	// ------------------------------------------------------------------ helpers

	/** Signs on the open signature pad and confirms. */
	static void sign() {
		// The pad is taken as the latest dialog, so sign must run right after the tap that opens
		// it.
		android.app.Dialog pad = ShadowDialog.getLatestDialog();
		// Waits until the dialog content has been laid out with a height before any touch is sent
		// to it.
		waitUntil("the pad", () -> pad.findViewById(android.R.id.content).getHeight() > 0);
		// The pad is found by position: child 0 of the content, whose child 1 takes the strokes
		// and whose child 2 holds the buttons, the third of which confirms.
		ViewGroup root = (ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		View paint = root.getChildAt(1);
		// One stroke: down at (10,10), a move to (60,40), up at (90,50), with event times 0, 5 and
		// 9 after a down time of 0.
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
		paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 9, android.view.MotionEvent.ACTION_UP, 90, 50, 0));
		((ViewGroup) root.getChildAt(2)).getChildAt(2).performClick();
	}

	/** A lease in of the fixtures' spec from their supplier, paid in cash. */
	static void lease(String[] ids, String count) throws Exception {
		// Each call adds a new payment type and passes its id as paytypeid; the unit price is
		// fixed at 2.
		String cash = op("op", "AddSysCode", "codetype", "0", "name", "现金").get("result").getAsString();
		op("op", "AddLease", "projectid", SharedDataUtil.getSingleProjectId(), "supplierid", ids[1], "specid",
				ids[0], "count", count, "price", "2", "paytypeid", cash);
	}

	/** Deletes the first row of a record list in its delete mode; the list is then empty. */
	static void deleteFirst(Activity list, int listId, String done) {
		// leave_del switches the list to delete mode, where tapping row 0 selects it. tv_addok
		// then asks for confirmation, and yes confirms.
		click(list, R.id.leave_del);
		item(list, listId, 0, null);
		click(list, R.id.tv_addok);
		yes();
		waitUntil("the delete", () -> done.equals(lastToast()));
		// lin_no_result showing means the list is empty, so this holds only when the deleted row
		// was the only row.
		waitUntil("the empty list", () -> list.findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
	}

	/** A unit, a spec 钢管/48mm in it with guide price 20 and a supplier 宏达建材: their ids. */
	static String[] fixtures() throws Exception {
		// The unit id is used only for the spec and is not returned; index 0 of the result is the
		// spec id and index 1 is the supplier id.
		String unit = op("op", "AddSysCode", "codetype", "1", "name", "根").get("result").getAsString();
		// Guide price 20 is what the over-price purchase test goes above.
		String spec = op("op", "AddMaterialSpec", "materialname", "钢管", "name", "48mm", "unittypeid", unit,
				"guideprice", "20").getAsJsonObject("result").get("specid").getAsString();
		String supplier = op("op", "AddSupplier", "name", "宏达建材", "linkman", "王五", "telphone", "13912345678")
				.getAsJsonObject("result").get("supplierid").getAsString();
		return new String[] { spec, supplier };
	}

	/** On the purchase screen's item screen: picks the first spec, types count and price, confirms. */
	static void addItem(String count, String price) {
		// next gives the item screen opened by the tap made before this call.
		AddCgActivity row = next(AddCgActivity.class);
		click(row, R.id.xh_rel);
		item(next(OPIActivity.class), R.id.opilist, 0, null);
		type(row, R.id.editshuliang, count);
		type(row, R.id.editdanjia, price);
		click(row, R.id.btn_more);
	}

	/** Sends one op to the stand-in server, as a fixture made by another screen; the answer. */
	static JsonObject op(String... kv) throws Exception {
		// Every request starts with fixed companycode and userid fields; the rest come from kv as
		// name, value pairs, with values URL-encoded in UTF-8.
		StringBuilder body = new StringBuilder("companycode=100001&userid=1");
		// kv must have an even length: an odd one reads past its end at kv[i + 1] and throws.
		for (int i = 0; i < kv.length; i += 2)
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// The base URL comes from the app.server system property, so it must be set for these
		// tests to run.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx").openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the body written below.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next return the whole body at once; an empty body throws
			// NoSuchElementException.
			JsonObject o = JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
			// Any status other than "0" fails the test, with the whole answer as the message.
			assertEquals(o.toString(), "0", o.get("status").getAsString());
			return o;
		}
	}

	/**
	 * Taps row pos of a list or grid once it has that many rows; when the tap starts a screen of
	 * class next, opens it and gives its controller.
	 */
	static <T extends Activity> ActivityController<T> item(Activity a, int list, int pos, Class<T> next) {
		// The tap comes first and the follow after, so the started intent is already queued when
		// follow polls.
		item(a.findViewById(list), pos);
		// With a null class nothing is followed, and null is returned in place of a controller.
		return next == null ? null : follow(next);
	}

	/** Taps row pos of the list or grid view once it has that many rows. */
	static void item(View list, int pos) {
		((AdapterView<?>) list).performItemClick(rowView(list, pos), pos, pos);
	}

	/** Opens the next screen of that class the app starts, and gives its controller. */
	static <T extends Activity> ActivityController<T> follow(Class<T> next) {
		// A one-slot array holds the match, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		waitUntil("start of " + next.getSimpleName(), () -> {
			// getNextStartedActivity removes each intent it returns, so intents for other classes
			// are dropped while waiting, and a matching intent is used only once.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(next.getName()))
				started[0] = i;
			return started[0] != null;
		});
		// setup runs the built activity through create, start and resume with the intent that was
		// started.
		return Robolectric.buildActivity(next, started[0]).setup();
	}

	/** Row pos of a list as its adapter draws it, once the list has that many rows. */
	static View rowView(View list, int pos) {
		AdapterView<?> v = (AdapterView<?>) list;
		// Waits for an adapter with more than pos rows; pos 0, for example, needs a count of at
		// least 1.
		waitUntil("row " + pos, () -> v.getAdapter() != null && v.getAdapter().getCount() > pos);
		// A null convert view makes the adapter build a new row, not the one on screen, so clicks
		// on it reach the screen only through listeners the adapter sets.
		return v.getAdapter().getView(pos, null, (ViewGroup) v);
	}

	/** Asserts that row pos of a list shows each of the comma-separated texts. */
	static void assertRow(String texts, Activity a, int list, int pos) {
		// Each comma-separated text must be the whole text of one view: "10" matches |10| but not
		// |100|. A text that itself holds a comma cannot be checked.
		String shown = texts(rowView(a.findViewById(list), pos));
		for (String t : texts.split(","))
			assertTrue(shown + " lacks " + t, shown.contains("|" + t + "|"));
	}

	/** The texts a view shows, each between bars. */
	static String texts(View v) {
		// Views are walked depth first, parent before children; a Button is a TextView, so its
		// label counts too.
		String s = v instanceof TextView ? "|" + ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Confirms the open confirmation dialog. */
	static void yes() {
		// Acts on the latest dialog only, so any dialog opened later and left open takes the click
		// instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
	}
}
