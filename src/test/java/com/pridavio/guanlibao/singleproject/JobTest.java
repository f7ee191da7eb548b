package com.pridavio.guanlibao.singleproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedDataUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.simple.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Base of the job tests: the stand-in server runs on a free port and the app is pointed at it
 * through the app.server setting; screens are opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	private StandInServer server;

	/**
	 * A new server for each test, seeded from stubs/server/seed.json, and an empty event bus: the
	 * bus is one object for the whole run, and screens of a finished test would stay on it.
	 */
	@Before
	public void startServer() throws Exception {
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("sDefault");
		bus.setAccessible(true);
		bus.set(null, null);
		server = StandInServer.start(0);
		System.setProperty("app.server", "http://127.0.0.1:" + server.port());
	}

	/**
	 * Lets the requests still running finish here, so that no late reply reaches the next test's
	 * main looper (as a "连接服务器失败" dialog), then stops the server.
	 */
	@After
	public void stopServer() {
		requestsDone();
		server.stop();
	}

	/** Waits until the app's requests have finished and their replies have reached the screens. */
	protected static void requestsDone() {
		waitUntil("the requests still running", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getName().startsWith("HttpTask-")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen, as the app does, and opens the main screen. */
	protected static MainActivity login(String phone) {
		LoginAvtivity login = open(LoginAvtivity.class);
		type(login, R.id.edt_phone, phone);
		type(login, R.id.edt_pass, "123456");
		click(login, R.id.btn_login);
		return next(MainActivity.class);
	}

	/**
	 * Logs the seeded admin in; with no project, the main screen asks for one and the new
	 * project screen adds it, which then is the current project.
	 */
	protected static MainActivity loginWithProject(String name) {
		MainActivity main = login("13800000001");
		waitUntil("the ask for a project", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		NewProjectActivity np = next(NewProjectActivity.class);
		fillRow(np, R.id.ll_project_name, R.id.et_1, name);
		fillRow(np, R.id.ll_project_area, R.id.et_1, "1200");
		fillRow(np, R.id.ll_project_price, R.id.et_1, "3000000");
		fillRow(np, R.id.ll_project_starttime, R.id.tv_2, "2026-01-01");
		fillRow(np, R.id.ll_project_endtime, R.id.tv_2, "2026-12-31");
		fillRow(np, R.id.ll_project_manager, R.id.et_2, "13900000009");
		click(np, R.id.tv_submit);
		waitUntil("the new project", () -> name.equals(SharedDataUtil.getSingleProjectName()));
		return main;
	}

	/** Fills one field of a form row (a LinearLayoutContain row: tv_1/et_1/tv_2/et_2). */
	protected static void fillRow(Activity a, int row, int field, String text) {
		((TextView) a.findViewById(row).findViewById(field)).setText(text);
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 15 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts, and opens it with the intent it was given. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitUntil("start of " + expected.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null
					&& i.getComponent().getClassName().equals(expected.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
