package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.util.SharedDataUtil;

import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.bean.FenBaoContractManageBean;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.AddFenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditFenBaoDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.EditFenxiang;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoContractsActivity;
import com.pridavio.guanlibao.singleproject.rengong.FenBaoHeTong.FenBaoHTDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.AddContractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.ContractorDetailFragment;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.EditSubcontractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;

import android.widget.TabHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Issue 12: subcontractors, their contracts, fines, visas and real workload. */
@Config(shadows = { SubcontractTest.RealTabHost.class, SubcontractTest.RealTabSpec.class })
public class SubcontractTest extends JobTest {

	/**
	 * Robolectric's own TabHost shadow adds no tab views to the TabWidget, which the subcontractor
	 * detail styles one by one: this shadow lets the real TabHost run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Hands the child's result to the screen that started it. */
	private static void deliver(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void clickRow(Activity a, int list, int position) {
		AbsListView lv = (AbsListView) a.findViewById(list);
		lv.performItemClick(null, position, position);
	}

	private static int rows(Activity a, int list) {
		return ((AbsListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** Sends one op to the stand-in server as a fixture; answers its "result". */
	private static String op(String... params) throws Exception {
		StringBuilder body = new StringBuilder("companycode=100001");
		for (int i = 0; i < params.length; i += 2)
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(reply.toString(), "0", reply.getString("status"));
			return reply.getString("result");
		}
	}

	/** A subcontractor and its contract (one work item, 100 x 10) in the current project. */
	private static String contractFixture() throws Exception {
		String sub = op("op", "AddSubContractor", "name", "宏达劳务", "linkman", "王五", "telphone", "13911112222");
		return op("op", "AddContract", "projectid", SharedDataUtil.getSingleProjectId(), "subcontractorid", sub,
				"title", "主体劳务", "startdate", "2026-01-01", "enddate", "2026-12-31",
				"contractdetails", "[{\"name\":\"砌砖\",\"price\":100,\"workload\":10}]");
	}

	/** Opens the contract list from the labour tab, then the first contract's detail. */
	private static FenBaoHTDetailActivity openContract() {
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_contract);
		FenBaoContractsActivity list = next(FenBaoContractsActivity.class);
		waitUntil("the contract", () -> rows(list, R.id.lv_contracts) == 1);
		clickRow(list, R.id.lv_contracts, 0);
		FenBaoHTDetailActivity detail = next(FenBaoHTDetailActivity.class);
		waitUntil("the detail", () -> !text(detail, R.id.tv_name).isEmpty());
		return detail;
	}

	/** Adds a subcontractor through the add screen started from the list. */
	private static void addSub(FenBaoContractorMagager list, String name, String phone) {
		click(list, R.id.add_fenbaoContractor);
		AddContractorActivity add = next(AddContractorActivity.class);
		type(add, R.id.tv_name, name);
		type(add, R.id.tv_linkname, "王五");
		type(add, R.id.tv_phone, phone);
		type(add, R.id.tv_bank, "工商银行");
		type(add, R.id.tv_address, "北京");
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		deliver(list, add);
	}

	@Test
	public void subcontractorAddEditDetailDelete() {
		loginWithProject("一号楼");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_namelist);
		FenBaoContractorMagager list = next(FenBaoContractorMagager.class);
		addSub(list, "宏达劳务", "13911112222");
		list.GetSubContractorList();
		waitUntil("the listed one", () -> rows(list, R.id.contractormanager_listview) == 1);

		clickRow(list, R.id.contractormanager_listview, 0);
		ContractorDetailFragment detail = next(ContractorDetailFragment.class);
		waitUntil("the detail", () -> "宏达劳务".equals(
				com.common.util.SharedDataUtil.getSubName()));
		assertEquals("宏达劳务", text(detail, R.id.companyname));
		click(detail, R.id.update);
		EditSubcontractorActivity edit = next(EditSubcontractorActivity.class);
		assertEquals("工商银行", text(edit, R.id.tv_bank));
		type(edit, R.id.tv_name, "宏达建筑劳务");
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		deliver(detail, edit);
		assertTrue(detail.isFinishing());

		list.GetSubContractorList();
		waitUntil("the new name", () -> "宏达建筑劳务".equals(((ContractorManagerBean) ((ListView) list
				.findViewById(R.id.contractormanager_listview)).getAdapter().getItem(0)).getName()));

		click(list, R.id.leave_del);
		clickRow(list, R.id.contractormanager_listview, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the empty list", () -> rows(list, R.id.contractormanager_listview) == 0);
	}

	@Test
	public void contractAddDetailEditDelete() throws Exception {
		loginWithProject("一号楼");
		op("op", "AddSubContractor", "name", "宏达劳务", "linkman", "王五", "telphone", "13911112222");
		RgActivity rg = open(RgActivity.class);
		click(rg, R.id.rl_fenbao_contract);
		FenBaoContractsActivity list = next(FenBaoContractsActivity.class);
		click(list, R.id.add_Contract);
		AddFenBaoContractsActivity add = next(AddFenBaoContractsActivity.class);
		type(add, R.id.tv_name, "主体劳务");
		click(add, R.id.lin_fenxiang);
		EditFenxiang line = next(EditFenxiang.class);
		type(line, R.id.tv_name, "砌砖");
		type(line, R.id.edt_fee, "100");
		type(line, R.id.edt_count, "10");
		click(line, R.id.add);
		deliver(add, line);
		assertEquals("1000.00", text(add, R.id.tv_fee));
		click(add, R.id.rel_contractor);
		FenBaoContractorMagager pick = next(FenBaoContractorMagager.class);
		waitUntil("the subcontractor", () -> rows(pick, R.id.contractormanager_listview) == 1);
		clickRow(pick, R.id.contractormanager_listview, 0);
		deliver(add, pick);
		assertEquals("宏达劳务", text(add, R.id.tv_contract));
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		deliver(list, add);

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
		clickRow(edit, R.id.new_listview, 0);
		EditFenxiang changed = next(EditFenxiang.class);
		assertEquals("10", text(changed, R.id.edt_count));
		type(changed, R.id.edt_count, "12");
		click(changed, R.id.add);
		deliver(edit, changed);
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		deliver(detail, edit);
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
	}
}
