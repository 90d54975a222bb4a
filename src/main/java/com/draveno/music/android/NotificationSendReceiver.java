/*
 * Runs when the alarm set by AndroidActivity.setNotification fires. It posts a notification on the
 * "life" channel, and tapping it opens MainActivity.
 */
package com.draveno.music.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationSendReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent i) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is required when starting an activity from a receiver's context, and CLEAR_TOP
		// reuses a running MainActivity.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A channel is required from Android 8 on, and recreating one with the same id does
		// nothing.
		nm.createNotificationChannel(new NotificationChannel("life", "Life", NotificationManager.IMPORTANCE_DEFAULT));
		Notification n = new Notification.Builder(context, "life").setSmallIcon(R.drawable.icl)
				.setContentTitle("Rock Mania").setContentText("Your life is full!")
				.setContentIntent(contentIntent).setAutoCancel(true).build();
		// Using R.string.app_name as the id replaces an earlier notification instead of adding
		// another one.
		nm.notify(R.string.app_name, n);
	}
}
