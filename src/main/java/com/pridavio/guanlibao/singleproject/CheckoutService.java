package com.pridavio.guanlibao.singleproject;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下班打卡提醒. Started by the daily alarm that AttendancePunchRemindActivity sets for the
 * check-out reminder time. Like AttendanceRemindService, for the check-out switch (getCheckout).
 */
public class CheckoutService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyApplication app = (MyApplication) getApplication();
		// checkouttime: minutes before the end of work ("5", "0", or "-5" = five minutes after)
		String minutes = app.getCheckouttime() == null ? "" : app.getCheckouttime().trim();
		String text;
		if (minutes.startsWith("-")) {
			text = "已下班" + minutes.substring(1) + "分钟，记得打卡";
		} else if (minutes.length() == 0 || "0".equals(minutes)) {
			text = "下班时间到了，记得打卡";
		} else {
			text = "还有" + minutes + "分钟下班，记得打卡";
		}
		AttendanceRemindService.remind(this, CheckoutService.class, "1".equals(app.getCheckout()),
				AttendanceRemindService.NOTIFY_CHECKOUT, "下班打卡提醒", text);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
