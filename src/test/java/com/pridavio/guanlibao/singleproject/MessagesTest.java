/*
 * Drives the notice, meeting and file-box screens under Robolectric against the server named by
 * the app.server system property, using the login, click, type, next, waitUntil and lastToast
 * helpers from the JobTest base. Each screen is reached from the one that starts it. The started
 * intent is picked up by next or nextController, and returnTo or back hands the finished screen's
 * result to its starter, so the steps must run in the order the app starts its screens. Fixtures
 * and server-side checks go through op as plain GET requests outside the app. Album answers
 * queries under the "media" authority so the picture picker lists the files picture writes.
 */
package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TabHost;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.bean.AllMembersBean;
import com.pridavio.guanlibao.singleproject.bean.ImageBean;
import com.pridavio.guanlibao.singleproject.bean.NoticeBean;
import com.pridavio.guanlibao.singleproject.bean.FunctionBean;
import com.pridavio.guanlibao.singleproject.function.FunctionActivity;
import com.pridavio.guanlibao.singleproject.function.message.FileWebViewActivity;
import com.pridavio.guanlibao.singleproject.function.message.NewPicActivity;
import com.pridavio.guanlibao.singleproject.function.message.filebox.AddFileBox;
import com.pridavio.guanlibao.singleproject.function.message.filebox.EditFileBox;
import com.pridavio.guanlibao.singleproject.function.message.filebox.FileBoxDetail;
import com.pridavio.guanlibao.singleproject.function.message.filebox.FileBoxFragment;
import com.pridavio.guanlibao.singleproject.function.message.filebox.FileList;
import com.pridavio.guanlibao.singleproject.function.message.meeting.AddMetting;
import com.pridavio.guanlibao.singleproject.function.message.meeting.Meeting;
import com.pridavio.guanlibao.singleproject.function.message.notice.AddNotice;
import com.pridavio.guanlibao.singleproject.function.message.notice.Notice;
import com.pridavio.guanlibao.singleproject.function.message.notice.NoticeDetail;
import com.pridavio.guanlibao.singleproject.manage.SelectMembersActivity1;
import com.pridavio.guanlibao.singleproject.view.gesturepwd.ContentView;
import com.pridavio.guanlibao.singleproject.view.imagepager.ImagePagerActivity;
import com.pridavio.guanlibao.singleproject.view.wheelview.WheelViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** Notices, meetings and the file box. */
@Config(shadows = { MessagesTest.RealTabHost.class, MessagesTest.RealTabSpec.class })
public class MessagesTest extends JobTest {
	/**
	 * Robolectric's own TabHost shadow keeps the tabs out of the TabWidget (the file box reads
	 * them there); these empty shadows let the framework's TabHost run.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void noticeToAPickedMemberIsListedAndItsAuthorDeletesIt() throws Exception {
		login("13800000001");
		Notice notices = fromBoard("notice", Notice.class);
		click(notices, R.id.add_notice);
		AddNotice add = next(AddNotice.class);
		// Sending with nothing filled in stops at the first check, so the toast names the missing
		// title rather than the missing receiver.
		click(add, R.id.add_button);
		assertEquals("请输入公告主题", lastToast());
		type(add, R.id.title, "停水通知");
		click(add, R.id.lin_resiver);
		pick(add, "李明");
		// picked again and unticked: no one, and the notice is not sent
		click(add, R.id.lin_resiver);
		pick(add, "李明");
		// With the only picked member unticked, the receiver row shows "无" and the send below is
		// refused.
		assertEquals("无", text(add, R.id.resiver));
		click(add, R.id.add_button);
		assertEquals("请选择接收人", lastToast());
		click(add, R.id.lin_resiver);
		pick(add, "李明");
		assertEquals("李明", text(add, R.id.resiver));
		type(add, R.id.content, "明天上午九点到十二点停水");
		click(add, R.id.add_button);
		// The send completes asynchronously, so the test polls for the screen finishing before
		// reading the toast.
		waitUntil("the notice sent", add::isFinishing);
		assertEquals("添加成功", lastToast());
		// 李明 has it, not read yet
		JSONObject toLiMing = op("op", "GetCmpNotice", "companycode", "100001", "userid", "2")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("停水通知", toLiMing.getString("title"));
		assertEquals("0", toLiMing.getString("isread"));

		// The list is polled, not read at once, because it fills only after the server answers the
		// reload.
		returnTo(notices, add);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		waitUntil("the notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		NoticeDetail detail = next(NoticeDetail.class);
		assertEquals("明天上午九点到十二点停水", text(detail, R.id.content));
		// The delete button is visible here because the viewer wrote the notice; the read test
		// below opens one from user 2 and sees it hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete).getVisibility());
		click(detail, R.id.delete);
		waitUntil("the notice deleted", detail::isFinishing);
		returnTo(notices, detail);
		// An empty list shows lin_message instead of rows, so its visibility is the sign that the
		// deletion reached the server.
		waitUntil("the empty list", () -> notices.findViewById(R.id.lin_message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullingUpTheNoticeListAddsItsNextPage() throws Exception {
		// Eleven notices from user 2 make one more than the first page holds.
		for (int i = 1; i <= 11; i++)
			op("op", "AddCmpNotice", "companycode", "100001", "userid", "2", "title", "通知" + i,
					"content", "第" + i + "条", "readarr", "");
		login("13800000001");
		Notice notices = fromBoard("notice", Notice.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		// The first load stops at 10 rows.
		waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The footer callback is called directly with a null view instead of simulating a pull on
		// the list.
		notices.onFooterRefresh(null);
		waitUntil("the next page", () -> list.getAdapter().getCount() == 11);
		// Newest first: after both pages, row 0 is 通知11 and row 10 is 通知1.
		assertEquals("通知11", ((NoticeBean) list.getAdapter().getItem(0)).getTitle());
		assertEquals("通知1", ((NoticeBean) list.getAdapter().getItem(10)).getTitle());
	}

	@Test
	public void openingANoticeFromSomeoneElseMarksItRead() throws Exception {
		op("op", "AddCmpNotice", "companycode", "100001", "userid", "2", "title", "五一放假",
				"content", "五月一日至五日放假", "readarr", "");
		login("13800000001");
		Notice notices = fromBoard("notice", Notice.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_listview);
		waitUntil("the notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// push_image marks an unread notice in its row.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.push_image).getVisibility());
		clickRow(list, 0);
		NoticeDetail detail = next(NoticeDetail.class);
		assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
		// The read mark is sent in the background, so the server is polled through readBy for user
		// 1.
		waitUntil("the read mark", () -> readBy("1"));
		detail.finish();
		returnTo(notices, detail);
		// Returning makes the list reload, and the row's unread mark disappears once the server
		// reports it read.
		waitUntil("the notice shown read", () -> row(list, 0).findViewById(R.id.push_image).getVisibility() == View.GONE);
	}

	@Test
	public void meetingWithAnAttendeeAndAnAlbumPictureIsListed() throws Exception {
		File picture = picture("site.png");
		// Registers Album under the "media" authority so the app's album queries reach it; paths
		// is static and each test that uses it sets it first.
		Robolectric.setupContentProvider(Album.class, "media");
		Album.paths = new String[] { picture.getPath() };
		login("13800000001");
		Meeting meetings = fromBoard("meetting", Meeting.class);
		click(meetings, R.id.add_meeting);
		AddMetting add = next(AddMetting.class);
		type(add, R.id.tv_name, "周例会");
		click(add, R.id.lin_time);
		WheelViewActivity wheel = next(WheelViewActivity.class);
		click(wheel, R.id.commitTime);
		returnTo(add, wheel);
		click(add, R.id.lin_person);
		pick(add, "李明");
		type(add, R.id.tv_context, "讨论一号楼进度");
		// The picture is added only after the upload token has arrived, as the first characters of
		// upLoadToken show.
		waitUntil("the upload token", () -> add.upLoadToken.startsWith("standin:"));
		addPicture(add, R.id.gridView);
		// One hash in uploadHashs means the one picked picture has finished uploading.
		waitUntil("the upload", () -> add.uploadHashs.size() == 1);
		click(add, R.id.new_button);
		waitUntil("the meeting sent", add::isFinishing);
		assertEquals("成功！", lastToast());

		JSONObject m = op("op", "GetMeetingList", "companycode", "100001", "userid", "2")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("周例会", m.getString("title"));
		// readarr carries the receivers' ids, and 李明's id is 2.
		assertTrue(m.getString("readarr").contains("2"));
		// ISO-8859-1 maps each byte to one char, so comparing the two strings compares the local
		// file and the server copy byte for byte.
		assertEquals(new String(Files.readAllBytes(picture.toPath()), "ISO-8859-1"),
				get(System.getProperty("app.server") + "/qiniu/" + m.getString("files"), "ISO-8859-1"));
		returnTo(meetings, add);
		ListView list = (ListView) meetings.findViewById(R.id.meeting_listview);
		waitUntil("the meeting listed", () -> list.getAdapter().getCount() == 1);
		assertEquals("周例会", ((TextView) row(list, 0).findViewById(R.id.meeting_title)).getText().toString());
	}

	@Test
	public void fileAddedWithAPictureIsListedInItsTabAndItsPictureShown() throws Exception {
		File picture = picture("office.png");
		Robolectric.setupContentProvider(Album.class, "media");
		Album.paths = new String[] { picture.getPath() };
		login("13800000001");
		// The controller is kept because back later pauses and resumes this screen.
		ActivityController<FileBoxFragment> box = board("filebox", FileBoxFragment.class);
		click(box.get(), R.id.add_filebox);
		AddFileBox add = next(AddFileBox.class);
		click(add, R.id.new_button);
		assertEquals("请输入文件标题", lastToast());
		type(add, R.id.tv_name, "公司简介");
		click(add, R.id.lin_filetype);
		// The type dialog's btn_qiye choice is the one later listed in qiye_listview.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_qiye).performClick();
		type(add, R.id.tv_context, "成立于2005年，专做住宅施工");
		click(add, R.id.lin_person);
		pick(add, "李明");
		waitUntil("the upload token", () -> add.upLoadToken.startsWith("standin:"));
		addPicture(add, R.id.gridView);
		waitUntil("the upload", () -> add.uploadHashs.size() == 1);
		click(add, R.id.new_button);
		waitUntil("the file sent", add::isFinishing);
		assertEquals("成功！", lastToast());

		// back resumes the file box after handing over the result, so its tab lists are reloaded.
		back(box, add);
		ListView list = (ListView) box.get().findViewById(R.id.qiye_listview);
		waitUntil("the file listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		FileBoxDetail detail = next(FileBoxDetail.class);
		waitUntil("the detail", () -> text(detail, R.id.content).equals("成立于2005年，专做住宅施工"));
		GridView pictures = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, pictures.getAdapter().getCount());
		// The picture view inside a freshly built grid cell is clicked, which starts
		// ImagePagerActivity with the picture list.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.pic).performClick();
		ImagePagerActivity pager = next(ImagePagerActivity.class);
		// The pager receives its pictures as a serialized list of ImageBean under "uris"; the
		// first path is fetched below and compared with the file.
		String shown = ((ImageBean) ((List<?>) pager.getIntent().getSerializableExtra("uris")).get(0)).getImagePath();
		assertEquals(new String(Files.readAllBytes(picture.toPath()), "ISO-8859-1"), get(shown, "ISO-8859-1"));
	}

	@Test
	public void fileIsEditedThenMovedToAnotherTabThenDeleted() throws Exception {
		// The fixture is a sales-type file (filetype 2) with two pictures, visible to all.
		op("op", "AddCmpFile", "companycode", "100001", "userid", "1", "filename", "销售合同模板",
				"memo", "第一版", "filetype", "2", "isall", "1", "fileurl", "picture1,picture2");
		login("13800000001");
		ActivityController<FileBoxFragment> box = board("filebox", FileBoxFragment.class);
		FileBoxDetail detail = detailOf(box, 2, R.id.xiaoshou_listview);
		waitUntil("the detail", () -> text(detail, R.id.content).equals("第一版"));
		click(detail, R.id.tv_edit);
		EditFileBox edit = next(EditFileBox.class);
		GridView pictures = (GridView) edit.findViewById(R.id.gridView);
		// Deleting the first picture asks for confirmation; pressing the positive button removes
		// it, leaving one picture, which the check after the edit expects.
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.delete).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(edit, R.id.ll_filebox_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_xiaoshou).performClick();
		click(edit, R.id.lin_person);
		pick(edit, "李明");
		type(edit, R.id.tv_file_name, "销售合同模板2026");
		type(edit, R.id.tv_context, "第二版");
		click(edit, R.id.new_button);
		// Saving the edit starts a new file box instead of returning to the old one, so the rest
		// of the test works through box2.
		ActivityController<FileBoxFragment> box2 = nextController(FileBoxFragment.class);
		assertEquals("修改成功", lastToast());

		FileBoxDetail moved = detailOf(box2, 2, R.id.xiaoshou_listview);
		waitUntil("the edited detail", () -> text(moved, R.id.content).equals("第二版"));
		assertEquals("销售合同模板2026", text(moved, R.id.title));
		assertEquals(1, ((GridView) moved.findViewById(R.id.gridview)).getAdapter().getCount());
		// Moving the file by the guizhang choice takes it out of tab 2; it is next opened from tab
		// 1.
		click(moved, R.id.tv_transfer);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_guizhang).performClick();
		waitUntil("the move", moved::isFinishing);
		assertEquals("转移成功", lastToast());
		back(box2, moved);
		ListView sales = (ListView) box2.get().findViewById(R.id.xiaoshou_listview);
		// The sales tab is polled because its reload waits on the server.
		waitUntil("the sales tab emptied", () -> sales.getAdapter().getCount() == 0);

		FileBoxDetail rules = detailOf(box2, 1, R.id.qiye_listview);
		click(rules, R.id.tv_del);
		waitUntil("the delete", rules::isFinishing);
		assertEquals("删除成功", lastToast());
		back(box2, rules);
		ListView ruleList = (ListView) box2.get().findViewById(R.id.qiye_listview);
		waitUntil("the rules tab emptied", () -> ruleList.getAdapter().getCount() == 0);
	}

	@Test
	public void lockedTabListsItsFilesOnlyAfterTheGestureIsSetAndDrawn() throws Exception {
		op("op", "AddCmpFile", "companycode", "100001", "userid", "1", "filename", "薪酬方案",
				"memo", "", "filetype", "3", "isall", "1", "fileurl", "");
		login("13800000001");
		ActivityController<FileBoxFragment> box = board("filebox", FileBoxFragment.class);
		((TabHost) box.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Running the main looper lets the tab switch and its pad setup finish before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity a = box.get();
		assertEquals("请输入手势密码", text(a, R.id.tv_gesture_title));
		// The first drawing only records the pattern; the title then asks for it again.
		draw(a, 1, 2, 3, 5);
		assertEquals("请再次输入手势密码", text(a, R.id.tv_gesture_title));
		// The same four nodes drawn again confirm and set the pattern.
		draw(a, 1, 2, 3, 5);
		assertEquals("设置成功！", lastToast());
		// A different pattern is refused, and the list stays without an adapter, so no files are
		// loaded.
		draw(a, 1, 5, 9, 6);
		assertEquals("密码错误", lastToast());
		ListView list = (ListView) a.findViewById(R.id.baomi_listview);
		assertEquals(null, list.getAdapter());
		// The set pattern hides the pad, and only then are the locked files fetched.
		draw(a, 1, 2, 3, 5);
		assertEquals(View.GONE, a.findViewById(R.id.ll_gesture).getVisibility());
		waitUntil("the locked files", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void fileListOpensAFileWithAnAppThatViewsItsType() throws Exception {
		// The file name ends in .pdf and fileurl is the key the server serves under /qiniu/.
		op("op", "AddCmpFile", "companycode", "100001", "userid", "1", "filename", "施工合同.pdf",
				"memo", "", "filetype", "0", "isall", "1", "fileurl", "Fcontract");
		login("13800000001");
		// Robolectric's MIME map starts empty; the mapping lets the app resolve the .pdf extension
		// to a type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FileList.class);
		i.putExtra("flag", "0");
		FileList files = open(FileList.class, i);
		ListView list = (ListView) files.findViewById(R.id.file_listview);
		waitUntil("the files", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(((TextView) row(list, 0).findViewById(R.id.file_time)).getText().toString().startsWith("创建时间："));
		clickRow(list, 0);
		// No activity handles the file yet, so the click ends in the toast rather than a start.
		assertEquals("没有可以打开该文件的应用，请先安装相应的应用", lastToast());

		// The viewer's filter must match the action, the default category, the http scheme and the
		// pdf type of the app's intent, or the click keeps failing.
		ComponentName viewer = new ComponentName("com.example.reader", "com.example.reader.View");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataScheme("http");
		pdf.addDataType("application/pdf");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		clickRow(list, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String url = System.getProperty("app.server") + "/qiniu/Fcontract";
		// The started view intent points at the file's server URL, built from the fileurl key.
		assertEquals(url, view.getDataString());

		Intent web = new Intent(RuntimeEnvironment.getApplication(), FileWebViewActivity.class);
		web.putExtra("url", url);
		FileWebViewActivity page = open(FileWebViewActivity.class, web);
		// The web view screen is checked separately: it loads the URL passed in "url".
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// Reads whether the user's first notice is marked read ("isread" equal to "1"). Checked
	// exceptions become an AssertionError so the method can run inside a waitUntil lambda.
	private static boolean readBy(String userid) {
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
		return board(module, screen).get();
	}

	// Opens FunctionActivity and clicks the tile whose getToActivity equals module, then waits for
	// the screen it starts. With no such tile it fails with an AssertionError.
	private static <T extends Activity> ActivityController<T> board(String module, Class<T> screen) {
		FunctionActivity board = open(FunctionActivity.class);
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.dynamic_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (module.equals(((FunctionBean) grid.getAdapter().getItem(i)).getToActivity())) {
				// The click passes a null view, with the position reused as the row id.
				grid.performItemClick(null, i, i);
				return nextController(screen);
			}
		}
		throw new AssertionError("no module " + module);
	}

	/** In the file box, opens the tab and the detail of its first file. */
	private static FileBoxDetail detailOf(ActivityController<FileBoxFragment> box, int tab, int listId) {
		((TabHost) box.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitUntil("the files of tab " + tab, () -> {
			ListView list = (ListView) box.get().findViewById(listId);
			// The list can be missing before the tab's content is built, and empty until the
			// server replies, so both are checked.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		clickRow((ListView) box.get().findViewById(listId), 0);
		return next(FileBoxDetail.class);
	}

	/** Draws a gesture through the pad's nodes (1 to 9, row by row). */
	private static void draw(Activity a, int... nodes) {
		// Looks through fl_gestrue for a ContentView and takes that view's first child as the
		// surface to touch. When there are several, the last one wins.
		ViewGroup pads = (ViewGroup) a.findViewById(R.id.fl_gestrue);
		View pad = null;
		for (int i = 0; i < pads.getChildCount(); i++) {
			if (pads.getChildAt(i) instanceof ContentView) {
				pad = ((ViewGroup) pads.getChildAt(i)).getChildAt(0);
			}
		}
		View drawl = pad;
		// Touch coordinates depend on the size, so the pad must be laid out first.
		waitUntil("the pad laid out", () -> drawl.getWidth() > 0);
		// The nine nodes form a square 3×3 grid centred in the pad. For a 300×360 pad, cell is 100
		// and the grid starts 30 down, so node 5 (n = 4, column 1, row 1) is hit at (150, 180).
		float cell = Math.min(drawl.getWidth(), drawl.getHeight()) / 3f;
		for (int i = 0; i < nodes.length; i++) {
			int n = nodes[i] - 1;
			float x = (drawl.getWidth() - cell * 3) / 2 + cell * (n % 3) + cell / 2;
			float y = (drawl.getHeight() - cell * 3) / 2 + cell * (n / 3) + cell / 2;
			// The first node presses down, later nodes move, and the last is followed by a release
			// at the same point, making one continuous stroke.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			if (i == nodes.length - 1) {
				drawl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs main-looper tasks due in the next 700 ms, so the pad's delayed reactions have
		// happened before the caller reads titles or toasts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	/** Back on a screen from one it started: the result, then the screen resumes. */
	private static void back(ActivityController<?> screen, Activity finished) {
		// The result goes in first, then pause and resume put the screen through onPause and
		// onResume as a real return would.
		returnTo(screen.get(), finished);
		screen.pause().resume();
	}

	/** Like next(), keeping the screen's controller. */
	private static <T extends Activity> ActivityController<T> nextController(Class<T> expected) {
		// The array lets the lambda keep the matching intent. Started intents for other classes
		// are taken from the queue and dropped while polling.
		final Intent[] started = new Intent[1];
		waitUntil("start of " + expected.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null
					&& i.getComponent().getClassName().equals(expected.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		// The activity is built from the very intent the app started and taken through create,
		// start and resume.
		return Robolectric.buildActivity(expected, started[0]).setup();
	}

	/** In the member picker the caller opened, ticks the named member and confirms. */
	private static void pick(Activity caller, String name) {
		// Each matching row is clicked once, which toggles its tick. Picking the same name in a
		// second visit unticks it, as the first test relies on.
		SelectMembersActivity1 picker = next(SelectMembersActivity1.class);
		ListView list = (ListView) picker.findViewById(R.id.listview);
		waitUntil("the members", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((AllMembersBean) list.getAdapter().getItem(i)).getEmployeename())) {
				clickRow(list, i);
			}
		}
		// Confirming finishes the picker; returnTo then hands its selection to the caller.
		click(picker, R.id.btn_ok);
		returnTo(caller, picker);
	}

	/** Hands the result a finished screen set to the screen that started it. */
	private static void returnTo(Activity caller, Activity finished) {
		// The result is delivered as an answer to the finished screen's own intent, so the
		// caller's request code check sees what that intent carries.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view through the adapter with no view to reuse; it is not the row
		// drawn on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, int position) {
		// The click gets the built row as its view and uses the position as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	/** Taps the add cell of a picture grid, picks the album, and ticks the album's first picture. */
	private static void addPicture(Activity a, int grid) {
		GridView gv = (GridView) a.findViewById(grid);
		// The grid's last cell holds the add button, so its index is the adapter count minus one.
		gv.getAdapter().getView(gv.getAdapter().getCount() - 1, null, gv).findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
		NewPicActivity album = next(NewPicActivity.class);
		GridView buckets = (GridView) album.findViewById(R.id.bucket_gridview);
		// Album lists every file in one album, so the first bucket and its first image are the
		// picture set in paths.
		buckets.performItemClick(null, 0, 0);
		GridView images = (GridView) album.findViewById(R.id.image_gridview);
		images.performItemClick(null, 0, 0);
		click(album, R.id.tv_finish);
		returnTo(a, album);
	}

	/** A small picture file the album lists. */
	private static File picture(String name) throws Exception {
		// Writes an 8×8 red PNG into the app's files directory and returns the file.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The device's picture store, as NewPicActivity reads it: one album holding the given files. */
	public static class Album extends ContentProvider {
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The selection, arguments and order are ignored; each query returns one row per path.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < paths.length; i++) {
				// Row ids start at 1 and the last value grows by one per file. MatrixCursor needs
				// as many values as the projection has columns, so a query with a different column
				// count fails here.
				c.addRow(new Object[] { i + 1, paths[i], "1", "Camera", 1700000000L + i });
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Sends an op straight to the stand-in server (fixtures and checks). */
	private static JSONObject op(String... keysAndValues) throws Exception {
		// Arguments alternate key and value; the first pair opens the query with "?" and later
		// pairs join with "&". Only values are URL-encoded in UTF-8, and an odd count runs past
		// the end of the array.
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append("=")
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		return new JSONObject(get(System.getProperty("app.server") + "/app/API/interface.aspx" + q));
	}

	private static String get(String url) throws Exception {
		return get(url, "UTF-8");
	}

	private static String get(String url, String charset) throws Exception {
		// Reads the whole response body and decodes it with the given charset. An error status
		// makes getInputStream throw, which fails the calling test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(charset);
		}
	}
}
