package com.pridavio.guanlibao.singleproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Base of the job tests: the stand-in server runs on a free port and the app is pointed at it
 * through the app.server setting; screens are opened as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	private static StandInServer server;

	@Before
	public void startServer() throws Exception {
		synchronized (JobTest.class) {
			if (server == null) {
				server = StandInServer.start(0);
			}
		}
		System.setProperty("app.server", "http://127.0.0.1:" + server.port());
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
