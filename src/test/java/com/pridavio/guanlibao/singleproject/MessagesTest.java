package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.bean.FunctionBean;
import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.function.message.notice.AddNotice;
import com.pridavio.guanlibao.singleproject.function.message.notice.Notice;
import com.pridavio.guanlibao.singleproject.function.message.notice.NoticeDetail;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 15: notices, meetings and the file box. */
public class MessagesTest extends JobTest {

	@Test
	public void noticeToAPickedMemberIsListedAndItsAuthorDeletesIt() throws Exception {
		login("13800000001");
		Notice notices = fromBoard("notice", Notice.class);
		click(notices, R.id.add_notice);
		AddNotice add = next(AddNotice.class);
		click(add, R.id.add_button);
		assertEquals("请输入公告主题", lastToast());
		type(add, R.id.title, "停水通知");
		click(add, R.id.lin_resiver);
		pick(add, "李明");
		assertEquals("李明", text(add, R.id.resiver));
		type(add, R.id.content, "明天上午九点到十二点停水");
		click(add, R.id.add_button);
		waitUntil("the notice sent", add::isFinishing);
		assertEquals("添加成功", lastToast());
		// 李明 has it, not read yet
		JSONObject toLiMing = op("op", "GetCmpNotice", "companycode", "100001", "userid", "2")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("停水通知", toLiMing.getString("title"));
		assertEquals("0", toLiMing.getString("isread"));

		returnTo(notices, add);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		waitUntil("the notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		NoticeDetail detail = next(NoticeDetail.class);
		assertEquals("明天上午九点到十二点停水", text(detail, R.id.content));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete).getVisibility());
		click(detail, R.id.delete);
		waitUntil("the notice deleted", detail::isFinishing);
		returnTo(notices, detail);
		waitUntil("the empty list", () -> notices.findViewById(R.id.lin_message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void openingANoticeFromSomeoneElseMarksItRead() throws Exception {
		op("op", "AddCmpNotice", "companycode", "100001", "userid", "2", "title", "五一放假",
				"content", "五月一日至五日放假", "readarr", "");
		login("13800000001");
		Notice notices = fromBoard("notice", Notice.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		waitUntil("the notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.push_image).getVisibility());
		clickRow(list, 0);
		NoticeDetail detail = next(NoticeDetail.class);
		assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
		waitUntil("the read mark", () -> isRead("1"));
		detail.finish();
		returnTo(notices, detail);
		waitUntil("the notice shown read", () -> row(list, 0).findViewById(R.id.push_image).getVisibility() == View.GONE);
	}

	private static boolean isRead(String userid) {
		try {
			return "1".equals(op("op", "GetCmpNotice", "companycode", "100001", "userid", userid)
					.getJSONArray("result").getJSONObject(0).getString("isread"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the function board (as the main screen does) and taps the module's tile. */
	private static <T extends Activity> T fromBoard(String module, Class<T> screen) {
		FunctionActivity board = open(FunctionActivity.class);
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.dynamic_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (module.equals(((FunctionBean) grid.getAdapter().getItem(i)).getToActivity())) {
				grid.performItemClick(null, i, i);
				return next(screen);
			}
		}
		throw new AssertionError("no module " + module);
	}

	/** In the member picker the caller opened, ticks the named member and confirms. */
	private static void pick(Activity caller, String name) {
		SelectMembersActivity1 picker = next(SelectMembersActivity1.class);
		ListView list = (ListView) picker.findViewById(R.id.listview);
		waitUntil("the members", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AllMembersBean) list.getAdapter().getItem(i)).getEmployeename())) {
				clickRow(list, i);
			}
		}
		click(picker, R.id.btn_ok);
		returnTo(caller, picker);
	}

	/** Hands the result a finished screen set to the screen that started it. */
	private static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Sends an op straight to the stand-in server (fixtures and checks). */
	private static JSONObject op(String... keysAndValues) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append("=")
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		return new JSONObject(get(System.getProperty("app.server") + "/app/API/interface.aspx" + q));
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
