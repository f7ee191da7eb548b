package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavio.guanlibao.singleproject.GuideActivity;
import com.pridavio.guanlibao.singleproject.LoginAvtivity;
import com.pridavio.guanlibao.singleproject.R;
import com.pridavio.guanlibao.singleproject.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The start: runs the stand-in server on 127.0.0.1:7080 (unless one already answers there), points
 * the app at it (app.server) and opens the launcher SplashActivity under Robolectric, the app's
 * host here. It follows each screen the app starts and prints it with the texts it shows. On the
 * guide it presses the start button; from the first login screen it starts the app once more (no
 * longer a first run, so the version is checked on the way); on the login screen it then logs in
 * when -Dstart.phone and -Dstart.pass are given, and stops there otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		int port = Integer.getInteger("start.port", 7080);
		StandInServer server = null;
		try {
			server = StandInServer.start(port);
			System.out.println("stand-in server on 127.0.0.1:" + port);
		} catch (java.io.IOException e) {
			System.out.println("using the server already on 127.0.0.1:" + port);
		}
		System.setProperty("app.server", "http://127.0.0.1:" + port);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show(screen);
		String phone = System.getProperty("start.phone");
		String pass = System.getProperty("start.pass");
		boolean loggedIn = false;
		boolean restarted = false;
		for (int step = 0; step < 12; step++) {
			Intent next = waitForStart(10000);
			if (next == null) {
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(c, next).setup().get();
			show(screen);
			if (screen instanceof GuideActivity) {
				ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				screen.findViewById(R.id.btn_start).performClick();
			} else if (screen instanceof LoginAvtivity) {
				if (!restarted) {
					// the first run went through the guide: start again, as a person would, so
					// that the start checks the version on its way to the login screen
					restarted = true;
					System.out.println("-- second start");
					show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
					continue;
				}
				if (phone == null || pass == null || loggedIn) {
					break;
				}
				((EditText) screen.findViewById(R.id.edt_phone)).setText(phone);
				((EditText) screen.findViewById(R.id.edt_pass)).setText(pass);
				screen.findViewById(R.id.btn_login).performClick();
				loggedIn = true;
			}
		}
		if (server != null) {
			server.stop();
		}
	}

	private static Intent waitForStart(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		String toast = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String t = ShadowToast.getTextOfLatestToast();
			if (t != null && !t.equals(toast)) {
				toast = t;
				System.out.println("  toast: " + t);
			}
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null) {
				return i;
			}
			Thread.sleep(10);
		}
		return null;
	}

	private static void show(Activity a) {
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("screen: " + a.getClass().getSimpleName() + texts);
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0 && v instanceof EditText) {
				t = ((EditText) v).getHint();
			}
			if (t != null && t.length() > 0) {
				out.append(" | ").append(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
