package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pridavio.guanlibao.singleproject.bean.ContractorManagerBean;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.AddContractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.ContractorDetailFragment;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.EditSubcontractorActivity;
import com.pridavio.guanlibao.singleproject.rengong.subcontractor.FenBaoContractorMagager;

import android.widget.TabHost;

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
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(null, position, position);
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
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
}
