package com.pridavio.guanlibao.singleproject;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pridavio.guanlibao.singleproject.function.attendance.punch.NewAttendancePunchActivity;

import java.util.Calendar;

/**
 * 上班打卡提醒. Started by the daily alarm that AttendancePunchRemindActivity sets for the
 * check-in reminder time (a PendingIntent for this service). With the reminder on (getCheckin
 * "1") and today among the chosen weekdays (getDays, "1,2,3" = Monday to Wednesday) it shows the
 * reminder, with sound and vibration as getSounds / getShake say; with the reminder off it
 * cancels its alarm.
 */
public class AttendanceRemindService extends Service {
	static final int NOTIFY_CHECKIN = 1001;
	static final int NOTIFY_CHECKOUT = 1002;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyApplication app = (MyApplication) getApplication();
		// checkintime: minutes before the start of work ("5", "10", "15")
		String minutes = app.getCheckintime() == null ? "" : app.getCheckintime().trim();
		String text;
		if (minutes.length() == 0 || "0".equals(minutes)) {
			text = "上班时间到了，记得打卡";
		} else {
			text = "还有" + minutes + "分钟上班，记得打卡";
		}
		remind(this, AttendanceRemindService.class, "1".equals(app.getCheckin()), NOTIFY_CHECKIN, "上班打卡提醒", text);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * Shows the reminder when it is on and today is one of its weekdays; cancels the alarm that
	 * starts the service cls when it is off.
	 */
	static void remind(Context context, Class<?> cls, boolean on, int id, String title, String text) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		if (!on) {
			// The same PendingIntent as the one the alarm was set with (request code 0, mutable).
			int flags = PendingIntent.FLAG_NO_CREATE;
			if (Build.VERSION.SDK_INT >= 31) {
				flags |= PendingIntent.FLAG_MUTABLE;
			}
			PendingIntent sender = PendingIntent.getService(context, 0, new Intent(context, cls), flags);
			if (sender != null) {
				((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
				sender.cancel();
			}
			return;
		}
		// Calendar: Sunday 1 ... Saturday 7; the app's days: Monday 1 ... Sunday 7.
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (weekday == 0) {
			weekday = 7;
		}
		String days = app.getDays() == null ? "" : app.getDays();
		if (!("," + days.replace(" ", "") + ",").contains("," + weekday + ",")) {
			return;
		}

		boolean sound = "1".equals(app.getSounds());
		boolean shake = "1".equals(app.getShake());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// A channel keeps its sound and vibration once made, so each combination has its own.
			String channelId = "attendance_remind_" + (sound ? "1" : "0") + (shake ? "1" : "0");
			NotificationChannel channel = new NotificationChannel(channelId, "考勤提醒",
					NotificationManager.IMPORTANCE_HIGH);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(shake);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context);
			int defaults = 0;
			if (sound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (shake) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			builder.setDefaults(defaults);
		}
		Intent open = new Intent(context, NewAttendancePunchActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			piFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
				.setTicker(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, piFlags));
		nm.notify(id, builder.build());
	}
}
