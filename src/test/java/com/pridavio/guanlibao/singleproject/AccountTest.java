package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.common.util.SharedDataUtil;
import com.pridavio.guanlibao.singleproject.set.ProjectBaseInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Start of a logged-in user, log in, forgotten password, own info and log out, update check. */
public class AccountTest extends JobTest {

	/** The latest dialog once it shows, as an AlertDialog. */
	static AlertDialog shownDialog(String what) {
		// isShowing keeps an earlier, dismissed dialog from passing as the one awaited.
		waitUntil(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		// button is one of the DialogInterface BUTTON_ constants.
		d.getButton(button).performClick();
	}

	/**
	 * A stored login plus a finished first run takes the start screen past the guide and the
	 * login, straight to the main screen.
	 */
	@Test
	public void startOfLoggedInUserLoadsMembersThenMain() {
		login("13800000001");
		SharedDataUtil.setIsFirstIn(false);
		open(SplashActivity.class);
		next(MainActivity.class);
		MyApplication app = MyApplication.getInstance();
		// the company's members (GetFriend) are kept in the local database
		assertEquals(2, DBHelper.getInstance(app).findAllLocalMember().size());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenChoosesCompany() {
		LoginAvtivity login = open(LoginAvtivity.class);
		// The three submits hit the checks in order: an empty phone, then an empty password, then
		// a wrong password that only the server can refuse.
		type(login, R.id.edt_phone, "");
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", lastToast());
		type(login, R.id.edt_phone, "13800000002");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.edt_pass, "000000");
		click(login, R.id.btn_login);
		// The refusal comes back asynchronously, so it is awaited. The login screen stays open
		// afterwards.
		waitUntil("the refusal", () -> "密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.edt_pass, "123456");
		click(login, R.id.btn_login);
		CompanyListAvtivity companies = next(CompanyListAvtivity.class);
		ListView list = (ListView) companies.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_btnLogin).performClick();
		next(MainActivity.class);
		MyApplication app = MyApplication.getInstance();
		assertEquals("100002", app.getCompanycode());
		assertEquals("3", app.getUserid());
		assertTrue(app.isManager());
	}

	@Test
	public void forgottenPasswordSetsNewOneThenLogsIn() {
		LoginAvtivity login = open(LoginAvtivity.class);
		type(login, R.id.edt_phone, "13800000001");
		click(login, R.id.tv_forget_pass);
		// Confirming the verify-code dialog leads to the new-password screen.
		press(shownDialog("the verify code"), DialogInterface.BUTTON_POSITIVE);
		NewPassActivity np = next(NewPassActivity.class);
		type(np, R.id.edt_new_pass, "654321");
		type(np, R.id.edt_new_pass_again, "654320");
		click(np, R.id.btn_submit);
		// A mismatch is caught on the form itself, so the toast is checked without waiting.
		assertEquals("两次密码不一致", lastToast());
		type(np, R.id.edt_new_pass_again, "654321");
		click(np, R.id.btn_submit);
		login = next(LoginAvtivity.class);
		assertEquals("密码重置成功", lastToast());
		type(login, R.id.edt_phone, "13800000001");
		type(login, R.id.edt_pass, "654321");
		click(login, R.id.btn_login);
		next(MainActivity.class);
	}

	@Test
	public void ownInfoThenLogOut() {
		MainActivity main = login("13800000001");
		main.findViewById(R.id.rl_title).findViewById(R.id.iv_left).performClick();
		ProjectBaseInfoActivity info = next(ProjectBaseInfoActivity.class);
		// The own info arrives from the server, so the wait is on the phone text before the other
		// fields are read.
		waitUntil("the own info", () -> text(info, R.id.tv_phone).equals("13800000001"));
		assertEquals("张建国（管理员）", text(info, R.id.tv_name));
		assertEquals("示范建设工程有限公司", text(info, R.id.work_title));

		click(info, R.id.btn_exit);
		press(shownDialog("the log out question"), DialogInterface.BUTTON_POSITIVE);
		next(LoginAvtivity.class);
		MyApplication app = MyApplication.getInstance();
		// Logging out clears the user id (null or empty both pass) and the company code.
		assertTrue(app.getUserid() == null || app.getUserid().isEmpty());
		assertEquals(null, app.getCompanycode());
	}

	@Test
	public void updateCheckOffersNewVersionForcedOrNot() throws Exception {
		// Port 0 takes any free port, so this server does not clash with the one the tests already
		// use.
		StandInServer newer = StandInServer.start(0);
		try {
			newer.store().apps.get(0).put("version", "2.0");
			System.setProperty("app.server", "http://127.0.0.1:" + newer.port());
			SharedDataUtil.setIsFirstIn(false);
			open(SplashActivity.class);
			AlertDialog offer = shownDialog("the update offer");
			// A non-forced offer has a put-off button, and pressing it lets the start go on.
			assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			press(offer, DialogInterface.BUTTON_NEGATIVE);
			// put off: the start goes on
			next(LoginAvtivity.class);

			// With the update forced, the offer's negative button changes to a quit button, which
			// is awaited by its text.
			newer.store().apps.get(0).put("isforce", "1");
			open(SplashActivity.class);
			waitUntil("the forced download", () -> {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && d.isShowing()
						&& ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()
								.equals("退出");
			});
		} finally {
			// Stopped in finally, so the port is freed even when an assertion fails.
			newer.stop();
		}
	}
}
