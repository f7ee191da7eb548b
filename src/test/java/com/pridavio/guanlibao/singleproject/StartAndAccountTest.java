package com.pridavio.guanlibao.singleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;

/** Start, log in, forgotten password, own info and log out, update check. */
public class StartAndAccountTest extends JobTest {

	@Test
	public void firstStartShowsGuideThenLogin() {
		open(SplashActivity.class);
		GuideActivity guide = next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		waitUntil("last guide page", () -> guide.findViewById(R.id.btn_start) != null);
		click(guide, R.id.btn_start);
		next(LoginAvtivity.class);
		// a later start checks the version and goes to the login screen
		open(SplashActivity.class);
		next(LoginAvtivity.class);
	}

	@Test
	public void loginWithSeededAccountReachesMain() {
		LoginAvtivity login = open(LoginAvtivity.class);
		type(login, R.id.edt_phone, "13800000001");
		type(login, R.id.edt_pass, "123456");
		click(login, R.id.btn_login);
		next(MainActivity.class);
		MyApplication app = MyApplication.getInstance();
		assertEquals("100001", app.getCompanycode());
		assertTrue(app.isManager());
	}
}
