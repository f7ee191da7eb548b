package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.rengong.AddSingActivity;
import com.pridavio.guanlibao.singleproject.rengong.EditSingDetailActivity;
import com.pridavio.guanlibao.singleproject.rengong.QianZhengDetail;
import com.pridavio.guanlibao.singleproject.rengong.QianZhengManager;
import com.pridavio.guanlibao.singleproject.rengong.RgActivity;
import com.pridavio.guanlibao.singleproject.rengong.gongrenmanage.AddTimes;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: part-time jobs and visas, workers and their working time, work types. */
public class LabourTest extends JobTest {

	/** Sends one op to the stand-in server (a fixture, as another screen would make it). */
	private static JSONObject op(String... keysAndValues) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			q.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		return new JSONObject(new String(get("/app/API/interface.aspx?" + q), StandardCharsets.UTF_8));
	}

	private static byte[] get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path)
				.openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A worker of the current project, with a work type, added by the server's ops. */
	private static String addWorker(String name, String phone, String entrydate) throws Exception {
		String company = ((MyApplication) RuntimeEnvironment.getApplication()).getCompanycode();
		return op("op", "AddWorker", "projectid", SharedDataUtil.getSingleProjectId(), "companycode", company,
				"name", name, "telephone", phone, "worktypename", "", "entrydate", entrydate).getString("result");
	}

	/** Hands the child's result to the screen that started it. */
	private static void deliver(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void clickRow(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** Signs on the signature pad (a stroke across it) and confirms. */
	private static void sign() {
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		ViewGroup pad = (ViewGroup) root.getChildAt(0);
		View paint = pad.getChildAt(1);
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
		waitUntil("the upload token", () -> add.upLoadToken != null && add.upLoadToken.startsWith("standin:"));

		click(add, R.id.iv_sign);
		sign();
		waitUntil("the signature upload", () -> !add.uploadHashs.isEmpty());
		String hash = add.uploadHashs.values().iterator().next();

		type(add, R.id.edt_count, "1500");
		type(add, R.id.edt_memo, "搬运砖块");
		click(add, R.id.ll_rengong);
		AddTimes pick = next(AddTimes.class);
		waitUntil("the workers", () -> rows(pick, R.id.listview) == 1);
		clickRow(pick, R.id.listview, 0);
		click(pick, R.id.btn_ok);
		deliver(add, pick);
		assertEquals("张三", text(add, R.id.edt_rengong));
		click(add, R.id.add_Ok);
		waitUntil("the add", add::isFinishing);
		assertEquals("添加成功", lastToast());

		list.onHeaderRefresh(null);
		waitUntil("the listed job", () -> rows(list, R.id.list) == 1);
		clickRow(list, R.id.list, 0);
		QianZhengDetail detail = next(QianZhengDetail.class);
		waitUntil("the detail", () -> "1500".equals(text(detail, R.id.tv_count)));
		assertEquals("张三", text(detail, R.id.tv_worker));
		assertEquals("搬运砖块", text(detail, R.id.tv_memo));
		String id = detail.getIntent().getStringExtra("id");
		assertEquals(hash, op("op", "GetParttimeJob", "id", id).getJSONObject("result").getString("esignature"));
		assertTrue(get("/qiniu/" + hash).length > 100);

		click(detail, R.id.update);
		EditSingDetailActivity edit = next(EditSingDetailActivity.class);
		assertEquals("1500", text(edit, R.id.tv_count));
		type(edit, R.id.tv_count, "1800");
		click(edit, R.id.add_Ok);
		waitUntil("the edit", edit::isFinishing);
		deliver(detail, edit);
		waitUntil("the edited cost", () -> "1800".equals(text(detail, R.id.tv_count)));
		assertEquals("张三", text(detail, R.id.tv_worker));

		click(list, R.id.leave_del);
		clickRow(list, R.id.list, 0);
		click(list, R.id.btnDelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		waitUntil("the empty list", () -> rows(list, R.id.list) == 0);
	}
}
