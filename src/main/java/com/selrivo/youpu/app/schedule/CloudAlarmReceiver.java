/*
 * Turns the "com.cloud.alarm.clock" broadcast into a system notification. The app label is the
 * title, the extra title is the text, and a raw sound resource plays. The id extra picks the
 * notification slot, so a later alarm with the same id replaces the earlier one.
 */
package com.selrivo.youpu.app.schedule;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.selrivo.youpu.R;

public class CloudAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Intent extra keys read by onReceive; a missing id falls back to 0.
	 */
	public static String EXTRA_NOTIFICATION_ID = "notificationId";
	public static String EXTRA_TITLE = "title";


	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Bundle bd = intent.getExtras();
		int notificationId = bd.getInt(EXTRA_NOTIFICATION_ID, 0);
		String title = bd.getString(EXTRA_TITLE);
		// Broadcasts with any other action are ignored.
		if (action.equals("com.cloud.alarm.clock")) {
			showAlarmNotification(context, title, notificationId);
		}
	}

    /**
     * 显示系统通知
     */
	private void showAlarmNotification(Context context, String title, int notificationId)
	{
		NotificationCompat.Builder builder = me.leolin.shortcutbadger.a.a_2.a(context);
		builder.setDefaults(2);
		builder.setAutoCancel(true);// 自动管理取消
		// 通知栏图标
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		builder.setContentText(title);
		// The sound is addressed as an android.resource URI built from the package name and the
		// raw resource id.
		builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sign_remind));

		Notification notification = builder.build();
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first clears any notification already posted under this id before the new one
		// is shown.
		nm.cancel(notificationId);
		if (null != notification)
			nm.notify(notificationId, notification);

	}
	
}
