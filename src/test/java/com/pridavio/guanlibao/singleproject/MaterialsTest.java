package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavio.guanlibao.singleproject.basesetting.baseadd.UnitTypeActivity;
import com.pridavio.guanlibao.singleproject.wuzi.WzActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.EditorialmaterialActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.NewproductActivity;
import com.pridavio.guanlibao.singleproject.wuzi.wuzimanage.OPIActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: the materials tab (specs, suppliers, purchases, leases, issues, returns, stock). */
public class MaterialsTest extends JobTest {

	/** The event bus is one object for the whole run: each test starts with an empty one. */
	@Before
	public void freshEventBus() throws Exception {
		java.lang.reflect.Field f = org.simple.eventbus.EventBus.class.getDeclaredField("sDefault");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void specsAreAddedListedEditedAndDeleted() throws Exception {
		login("13800000001");
		op("op", "AddSysCode", "codetype", "1", "name", "根");
		ActivityController<OPIActivity> list = item(open(WzActivity.class), R.id.gridWz2, 1, OPIActivity.class);
		click(list.get(), R.id.add_opixx);
		NewproductActivity add = next(NewproductActivity.class);
		click(add, R.id.sub_newchanin);
		assertEquals("请输入产品名", lastToast());
		type(add, R.id.chanpin_name44, "钢管");
		type(add, R.id.chanpin_guige, "48mm");
		type(add, R.id.zhidaojia, "12.5");
		click(add, R.id.textView16);
		item(next(UnitTypeActivity.class), R.id.utypelist, 0, null);
		assertEquals("根", text(add, R.id.textdanwei));
		click(add, R.id.sub_newchanin);
		waitUntil("the add", add::isFinishing);

		list.pause().resume();
		assertRow("钢管/48mm", list.get(), R.id.opilist, 0);
		EditorialmaterialActivity edit = item(list.get(), R.id.opilist, 0, EditorialmaterialActivity.class).get();
		assertEquals("根", text(edit, R.id.textdanwei));
		click(edit, R.id.btn_more);
		type(edit, R.id.guige, "60mm");
		click(edit, R.id.subTJ);
		yes();
		waitUntil("the edit", () -> "修改成功".equals(lastToast()));

		list.pause().resume();
		assertRow("钢管/60mm", list.get(), R.id.opilist, 0);
		click(list.get(), R.id.leave_del);
		item(list.get(), R.id.opilist, 0, null);
		click(list.get(), R.id.tv_addok);
		yes();
		waitUntil("the delete", () -> "删除材料成功".equals(lastToast()));
		waitUntil("the empty list", () -> list.get().findViewById(R.id.lin_no_result).getVisibility() == View.VISIBLE);
	}

	// ------------------------------------------------------------------ helpers

	/** Sends one op to the stand-in server, as a fixture made by another screen; the answer. */
	static JsonObject op(String... kv) throws Exception {
		StringBuilder body = new StringBuilder("companycode=100001&userid=1");
		for (int i = 0; i < kv.length; i += 2)
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server")
				+ "/app/API/interface.aspx").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			JsonObject o = JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
			assertEquals(o.toString(), "0", o.get("status").getAsString());
			return o;
		}
	}

	/**
	 * Taps row pos of a list or grid once it has that many rows; when the tap starts a screen of
	 * class next, opens it and gives its controller.
	 */
	static <T extends Activity> ActivityController<T> item(Activity a, int list, int pos, Class<T> next) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		waitUntil("row " + pos, () -> v.getAdapter() != null && v.getAdapter().getCount() > pos);
		v.performItemClick(v.getAdapter().getView(pos, null, (ViewGroup) v), pos, pos);
		if (next == null)
			return null;
		Intent[] started = new Intent[1];
		waitUntil("start of " + next.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(next.getName()))
				started[0] = i;
			return started[0] != null;
		});
		return Robolectric.buildActivity(next, started[0]).setup();
	}

	/** Asserts that row pos of a list, as its adapter draws it, shows each of the texts. */
	static void assertRow(String texts, Activity a, int list, int pos) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		waitUntil("row " + pos, () -> v.getAdapter() != null && v.getAdapter().getCount() > pos);
		String shown = texts(v.getAdapter().getView(pos, null, (ViewGroup) v));
		for (String t : texts.split(","))
			assertTrue(shown + " lacks " + t, shown.contains("|" + t + "|"));
	}

	/** The texts a view shows, each between bars. */
	static String texts(View v) {
		String s = v instanceof TextView ? "|" + ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Confirms the open confirmation dialog. */
	static void yes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
	}
}
