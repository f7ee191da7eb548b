/*
 * Shows a fixed help text in a single TextView, and nothing is read from the server.
 */
package com.pridavio.guanlibao.singleproject.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 使用说明：a plain text page on how the app is used.
 */
public class InstructionsActivity extends BaseActivity {
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	/**
	 * The text has eight numbered sections, each a heading line followed by its paragraph, with
	 * blank lines ("\n\n") between sections. It is set once in onCreate, so changes to the help
	 * text go here.
	 */
	private static final String INSTRUCTIONS = "一、登录\n"
			+ "使用公司为您开通的手机号和密码登录。手机号属于多个公司时，请在公司列表中选择要进入的公司。忘记密码时，在登录页输入手机号后点击“忘记密码”，凭验证码重新设置密码。\n\n"
			+ "二、项目\n"
			+ "首页显示当前项目，点击项目名称可切换项目；在项目列表中可新建、删除项目。项目详情中可查看和修改项目的基本信息。\n\n"
			+ "三、基础设置\n"
			+ "在“我的”中设置付款方式、支出类别和计量单位，并可录入项目的期初库存。\n\n"
			+ "四、物资\n"
			+ "管理材料规格和供应商，登记采购、租赁、退租、领用和退还，并查看库存统计。\n\n"
			+ "五、人工\n"
			+ "管理工人及工种、点工和签证、分包商及分包合同（罚款、签证、实际工作量）。\n\n"
			+ "六、费用\n"
			+ "登记项目的收入和采购、租赁、人工及其他支出，查看费用统计。\n\n"
			+ "七、办公\n"
			+ "在工作台中使用请假、出差、考勤打卡、公告、会议和文件柜。\n\n"
			+ "八、管理\n"
			+ "管理员可在“管理员设置”中维护企业信息、考勤设置、员工和项目成员，并可转让管理员。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_instructions);
		ViewUtils.inject(this);
		// This must come after ViewUtils.inject, which is what fills tv_content.
		tv_content.setText(INSTRUCTIONS);
	}

	@OnClick(R.id.rel_fanhui)
	public void onBack(View view) {
		finish();
	}

	/**
	 * Nothing is sent from this screen.
	 */
	@Override
	public boolean onRecvData(String jsonStr, String method) {
		return true;
	}
}
