/*
 * Sets up the game's Android host activity, which keeps the screen on and resolves the storage
 * volume paths the game can use. It also opens the store page or any URL, and schedules or cancels
 * a one-shot alarm that broadcasts to NotificationSendReceiver. setNotification,
 * cancelNotification and cancelNotificationOnly work as a set. Setting an alarm first cancels the
 * pending one. Cancelling only works because both methods build an equal PendingIntent. Startup
 * clears notifications that are already shown.
 */
package com.draveno.music.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import java.lang.reflect.Method;
import java.util.Calendar;

public class AndroidActivity extends AndroidApplication {
	private String[] sdcardPaths;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Any failure here, whether the getVolumePaths method is missing, cannot be reached or
		// throws, leaves sdcardPaths null. getSdcardPaths then falls back to a single path.
		try {
			StorageManager sm = (StorageManager) getSystemService(Activity.STORAGE_SERVICE);
			Method getVolumePaths;

			getVolumePaths = sm.getClass().getMethod("getVolumePaths");

			sdcardPaths = (String[]) getVolumePaths.invoke(sm);

		} catch (NoClassDefFoundError e) {
			sdcardPaths = null;
		} catch (Exception e) {
			sdcardPaths = null;
		}

		cancelNotificationOnly();
	}

	public String[] getSdcardPaths() {
		// The fallback array is stored in the field, so later calls reuse it and the error is
		// logged only once.
		if (sdcardPaths == null) {
			sdcardPaths = new String[1];
			sdcardPaths[0] = Gdx.files.getExternalStoragePath();
			Gdx.app.error("AndroidActivity", "getSdcardPaths error.");
		}

		return sdcardPaths;
	}

	public void rate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
		}
	}

	public void link(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	public void setNotification(int secAfter) {
		// Cancelling first leaves at most one pending alarm for this receiver. For example,
		// secAfter = 3600 fires one hour from now in wall-clock time.
		cancelNotification();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, secAfter);
		Gdx.app.debug("AndroidActivity", "set Notification at " + calendar);

		Intent intent = new Intent(this, NotificationSendReceiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				pendingIntent);
	}

	public void cancelNotification() {
		Gdx.app.debug("AndroidActivity", "cancel Notification");

		// This must match setNotification's intent exactly (same receiver class, request code 0),
		// or AlarmManager.cancel will not find the pending alarm.
		Intent intent = new Intent(this, NotificationSendReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alManager.cancel(pendingIntent);
	}

	/**
	 * This removes notifications already posted, but any alarm that is still pending stays set.
	 */
	public void cancelNotificationOnly() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
