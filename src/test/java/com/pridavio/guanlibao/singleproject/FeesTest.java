package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pridavio.guanlibao.singleproject.feiyong.SingleAddIncomeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleFeeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeDetailActivity;
import com.pridavio.guanlibao.singleproject.feiyong.SingleIncomeEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the fees tab, income and costs. */
public class FeesTest extends JobTest {

	/**
	 * The fee tab of the main screen: its menu selects the tab "fee", whose content is
	 * SingleFeeActivity with no extras (Robolectric's tab host starts no embedded activity).
	 */
	private static SingleFeeActivity feeTab(MainActivity main) {
		click(main, R.id.menu_3);
		assertEquals("fee", main.getTabHost().getCurrentTabTag());
		return open(SingleFeeActivity.class);
	}

	/** Hands the finished screen's result back to the screen that started it for one. */
	private static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps a row of a list. */
	private static void tapRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void incomeIsAddedListedEditedAndDeleted() {
		SingleFeeActivity fee = feeTab(loginWithProject("一号楼"));
		waitUntil("the totals", () -> "0".equals(text(fee, R.id.tv_single_project_income)));
		click(fee, R.id.ll_single_project_income);
		SingleIncomeActivity incomes = next(SingleIncomeActivity.class);
		incomes.findViewById(R.id.rl_title).findViewById(R.id.iv_right).performClick();
		SingleAddIncomeActivity add = next(SingleAddIncomeActivity.class);
		click(add, R.id.tv_type);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popu_listview);
		types.performItemClick(null, 0, 0);
		click(add, R.id.tv_add);
		assertEquals("金额不能为空", lastToast());
		type(add, R.id.et_amount, "50000");
		type(add, R.id.et_memo, "一期回款");
		click(add, R.id.tv_add);
		waitUntil("the add", () -> add.isFinishing());
		back(add, incomes);
		View page = incomes.getSupportFragmentManager().getFragments().get(0).getView();
		ListView lv = (ListView) page.findViewById(R.id.lv_single_fee);
		waitUntil("the listed income", () -> lv.getAdapter().getCount() == 1);
		tapRow(lv, 0);
		SingleIncomeDetailActivity detail = next(SingleIncomeDetailActivity.class);
		assertEquals("50000", text(detail, R.id.tv_single_project_income_amount));
		assertEquals("工程回款", text(detail, R.id.tv_single_project_income_paytype));
		detail.findViewById(R.id.rl_title).findViewById(R.id.iv_right).performClick();
		SingleIncomeEditActivity edit = next(SingleIncomeEditActivity.class);
		assertEquals("50000", text(edit, R.id.et_single_project_income_amount));
		type(edit, R.id.et_single_project_income_amount, "60000");
		click(edit, R.id.tv_submmit);
		waitUntil("the edit", () -> edit.isFinishing());
		back(edit, detail);
		waitUntil("the edited income", () -> "60000".equals(text(detail, R.id.tv_single_project_income_amount)));
		incomes.findViewById(R.id.rl_title).findViewById(R.id.iv_middle).performClick();
		tapRow(lv, 0);
		page.findViewById(R.id.tv_del).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the emptied list", () -> page.findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
	}
}
