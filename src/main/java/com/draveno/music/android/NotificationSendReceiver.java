package com.draveno.music.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationSendReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent i) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is needed when starting from a receiver context. CLEAR_TOP reuses a
		// MainActivity that is already running.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// R.string.app_name serves as both request code and notification id, so each new reminder
		// replaces the previous one.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.icl;
		// The notification disappears when tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(context, "Rock Mania", "Your life is full!",
				contentIntent);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(R.string.app_name, n);
	}
}
