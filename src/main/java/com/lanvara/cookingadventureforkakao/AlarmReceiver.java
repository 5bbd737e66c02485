/*
 * Schedules one-shot local notifications: startAlarm puts the texts and ID into a broadcast intent
 * for AlarmManager, and when the alarm fires the system hands that intent to onReceive, which
 * posts a notification whose tap opens the app. The integer ID is the request code of the alarm's
 * PendingIntent, the notification ID and the request code of the tap action, so one ID names one
 * pending alarm and one shown notification.
 */
package com.lanvara.cookingadventureforkakao;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

// 로컬 푸시: 알람이 울리면 알림을 띄운다.
public class AlarmReceiver extends BroadcastReceiver
{
	static final String CHANNEL = "local_push";

	/**
	 * time is a delay in seconds; the 1000L factor makes the product long, so 60 gives now + 60000
	 * ms with no int overflow.
	 */
	public void startAlarm(String title, String name, String text, int time, int ID)
	{
		Context context = GlobalApplication.getGlobalApplicationContext();
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		intent.putExtra("text", text);
		intent.putExtra("id", ID);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time * 1000L, getPendingIntent(context, intent, ID));
	}

	public void cancelAlarm(int ID)
	{
		Context context = GlobalApplication.getGlobalApplicationContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This intent carries no extras yet still finds the alarm set in startAlarm, because
		// PendingIntent matching ignores extras.
		am.cancel(getPendingIntent(context, new Intent(context, AlarmReceiver.class), ID));
	}

	// 같은 ID 의 알람은 하나의 PendingIntent 를 공유하므로 새 알람이 이전 알람을 대신한다.
	static PendingIntent getPendingIntent(Context context, Intent intent, int ID)
	{
		return PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
		}

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// An intent without "id" uses 0 for both the notification and its tap action.
		int ID = intent.getIntExtra("id", 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
			.setSmallIcon(context.getApplicationInfo().icon)
			.setContentTitle(intent.getStringExtra("title"))
			.setContentText(intent.getStringExtra("text"))
			.setTicker(intent.getStringExtra("name"))
			.setContentIntent(PendingIntent.getActivity(context, ID, launch, PendingIntent.FLAG_UPDATE_CURRENT))
			.setAutoCancel(true);
		nm.notify(ID, builder.build());
	}
}
