/*
 * Plays through the game on a stub Device from seeded preferences: ad-free bought, five games
 * played, reminders on and 5 lives. It checks that nothing is queued to the platform handler at
 * the main scene. It then taps into the menu, the story and its options, where the rate prompt
 * opens the market page. Starting a game schedules one RTC alarm. The test fires that alarm by
 * hand into the receiver the manifest names, then checks the notification it posts and the
 * activity that notification opens.
 */
package com.draveno.music.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.doodlemobile.gamecenter.Platform;
import com.draveno.music.game.scenes.SceneIdol;
import com.draveno.music.game.scenes.SceneIdolOption;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class AdFreeRateReminderTest {
	@Test
	public void adFreeFromTheLastRunRateAndTheLifeFullReminder() throws Exception {
		// Bought ad-free before; five games played, so the rate prompt is due; reminders allowed.
		StoreAdsSignInTest.seed().putBoolean("ADfree", true).putInt("playNum", 5)
				.putBoolean("notificationPush", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("profile", 0).edit().putInt("lifeNum", 5).commit();
		Device device = new Device();
		StoreAdsSignInTest.drawUntil(device, SceneMain.class);
		// An empty list, "[]", means nothing was queued to the platform handler.
		assertEquals("[]", StoreAdsSignInTest.queued(Platform.getHandler(device.activity)));

		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 20));
		// This is the Story button at 611,346 in SceneMenu, which transfers to SceneIdol.
		device.tap(611, 346);
		assertTrue(device.runUntil(SceneIdol.class, 20));
		device.tap(87, 200);
		assertTrue(device.runUntil(SceneIdolOption.class, 20));
		device.run(0.5f);
		device.tap(510, 140);
		device.run(0.5f);
		// With playNum at 5, the tap at 510,140 opens the market page for this package.
		Intent market = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.draveno.music.android", market.getDataString());

		// Start spends a life: full again in one refill period (600 s), the reminder 10 s later.
		long start = System.currentTimeMillis();
		device.tap(653, 67);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) device.activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// 610000 ms is 600 s of refill plus 10 s. The start time is read before the tap, and 2000
		// ms of slack allows for the time the tap takes.
		assertEquals(start + 610000, alarm.getTriggerAtMs(), 2000);
		// Exactly one alarm was scheduled.
		assertNull(alarms.getNextScheduledAlarm());

		// Robolectric hands broadcasts to registered receivers only; the manifest's receiver gets the
		// alarm's broadcast here as Android would give it.
		alarm.operation.send();
		Application app = RuntimeEnvironment.getApplication();
		// The component in the sent intent is looked up in the package manager to get the
		// receiver's class name, which is then created by reflection.
		Intent fired = shadowOf(app).getBroadcastIntents().get(0);
		String receiver = app.getPackageManager().getReceiverInfo(fired.getComponent(), 0).name;
		((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app, fired);
		NotificationManager nm = (NotificationManager) device.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Your life is full!", reminder.extras.getString(Notification.EXTRA_TEXT));
		reminder.contentIntent.send();
		Intent open = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The reminder opens MainActivity with NEW_TASK and CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
		// the running game takes it (a new one would start over on the old game's statics)
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(open.getComponent(), 0).launchMode);
	}
}
