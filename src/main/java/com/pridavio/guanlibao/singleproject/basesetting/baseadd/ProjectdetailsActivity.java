/*
 * Shows the details of the current project, fetched again by GetProject each time the screen
 * resumes. The reply, routed through onRecvData, is parsed into sp and copied field by field into
 * the text views. The edit button posts sp as a sticky event under "PROJEC_DEAL" and then opens
 * EditProjectActivity. sp holds the last successfully parsed project and is null before one
 * arrives.
 */
package com.pridavio.guanlibao.singleproject.basesetting.baseadd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Logs;
import com.common.util.SharedDataUtil;
import com.common.util.Utils;
import com.pridavio.guanlibao.singleproject.BaseActivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.bean.SingleProject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONObject;

public class ProjectdetailsActivity extends BaseActivity
{
	@ViewInject(R.id.biaoti)
	private TextView biaoti;// 标题
	@ViewInject(R.id.projectname)
	private TextView projectname;// 工程名称
	@ViewInject(R.id.projectmianji)
	private TextView projectmianji;// 建筑面积
	@ViewInject(R.id.projectzaojia)
	private TextView projectzaojia;// 造价
	@ViewInject(R.id.startdate)
	private TextView startdate;// 起始时间
	@ViewInject(R.id.enddate)
	private TextView enddate;// 结束时间
	@ViewInject(R.id.jingliname)
	private TextView jingliname;// 项目经理
	@ViewInject(R.id.jingliphone)
	private TextView jingliphone;// 经理电话
	@ViewInject(R.id.jianshedanwei)
	private TextView jianshedanwei;// 建设单位
	@ViewInject(R.id.jslxr)
	private TextView jslxr;// 建设联系人
	@ViewInject(R.id.jsphone)
	private TextView jsphone;// 建设联系方式
	@ViewInject(R.id.shejipone)
	private TextView shejipone;// 设计联系电话
	@ViewInject(R.id.shejidanwei)
	private TextView shejidanwei;// 设计单位
	@ViewInject(R.id.sjlxr)
	private TextView sjlxr;// 设计联系人
	@ViewInject(R.id.jianlidanwei)
	private TextView jianlidanwei;// 监理单位
	@ViewInject(R.id.jilxr)
	private TextView jilxr;// 监理联系人
	@ViewInject(R.id.jianliphone)
	private TextView jianliphone;// 监理联系电话
	@ViewInject(R.id.beizhu)
	private TextView beizhu;// 备注
	@ViewInject(R.id.edti_xiangmu)
	private TextView edti_xiangmu;// 编辑项目
	@ViewInject(R.id.returnbutton)
	private TextView returnbutton;// 返回按钮
	/**
	 * Set only in dealGetProject when status is "0"; Onedit reuses it.
	 */
	SingleProject sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectdetails_activity);
		ViewUtils.inject(this);

	}

	/**
	 * 返回按钮的点击事件
	 */
	@OnClick(R.id.returnbutton)
	public void Onreturn(View v)
	{
		finish();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloading on every resume lets changes made in EditProjectActivity show on return.
		GetProject();
	}

	/**
	 * 编辑项目的点击事件
	 */
	@OnClick(R.id.edti_xiangmu)
	public void Onedit(View v)
	{
		// Posted as sticky before the editor starts, so a subscriber that registers later still
		// receives it.
		mEventBus.postSticky(sp, "PROJEC_DEAL");
		Intent ii = new Intent(this, EditProjectActivity.class);
		startActivity(ii);

	}

	// 获取项目信息
	public void GetProject()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", "GetProject");
		SharedDataUtil.getSingleProjectId();
		// Asks for the project whose id SharedDataUtil currently holds; the reply comes back under
		// "GetProject".
		params.put("id", SharedDataUtil.getSingleProjectId());
		sendData(params, "GetProject", "get");
	}

	private void dealGetProject(String jsonStr)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);

			String status = jsonObject.getString("status");
			JSONObject resultJson = Utils.getObjectValue(jsonObject, "result");
			// A non-"0" status shows the server's "result" text; an exception, such as a missing
			// "status", shows the busy toast instead.
			if (!"0".equals(status))// 获取失败
			{
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else
			{
				sp = (SingleProject) Utils.getObjByGson(resultJson.toString(),
						SingleProject.class);
				projectname.setText(sp.getName());
				biaoti.setText(sp.getName());
				// Units are appended to the raw values, e.g. an area of 1200 shows "1200平方米" and a
				// total of 50000 shows "50000元".
				projectmianji.setText(sp.getArea() + "平方米");
				projectzaojia.setText(sp.getTotal() + "元");
				startdate.setText(sp.getStartdate());// 开始时间
				enddate.setText(sp.getEnddate());// 结束时间
				jingliname.setText(sp.getPm());// 项目经理
				jingliphone.setText(sp.getPmtelephone());// 项目经理电话
				jianshedanwei.setText(sp.getConstructionunit());// 建设单位
				jslxr.setText(sp.getConlinkman());// 建设联系人
				jsphone.setText(sp.getContelephone());// 建设联系电话
				shejipone.setText(sp.getDestelephone());// 设计联系电话
				shejidanwei.setText(sp.getDesigner());// 设计单位
				sjlxr.setText(sp.getDeslinkman());// 设计联系人
				jianlidanwei.setText(sp.getSupervisor());// 监理单位
				jilxr.setText(sp.getSuplinkman());// 监理联系人
				jianliphone.setText(sp.getSuptelephone());// 监理联系人电话
				beizhu.setText(sp.getMemo());// 备注

			}

		} catch (Exception e)
		{
			Logs.p(e);
			Toast.makeText(getApplicationContext(), "系统繁忙，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onRecvData(String jsonStr, String method)
	{
		// The tag is compared ignoring case, and true is returned for any tag.
		if ("GetProject".equalsIgnoreCase(method))
		{
			dealGetProject(jsonStr);
		}
		return true;
	}
}
