/*
 * Drives the app through Robolectric from a seeded first start to checks on what the app posts. On
 * the title it checks the message queued for the platform handler, then the exit dialog's MORE. In
 * the menu it checks the failed Google sign-in and that no score is submitted. In the shop a coin
 * pack posts only to the billing handler until Store.completePurchase credits the gold and sets
 * "ADfree". Back on the title, nothing is queued for the platform. The helpers read Android's main
 * looper queue by reflection, so they rely on draw() leaving the last frame's messages
 * unprocessed.
 */
package com.draveno.music.android;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.Scene;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StoreAdsSignInTest {
	@Test
	public void adsMoreGamesSignInAndAPurchaseThatEndsTheAds() throws Exception {
		// seed() returns an uncommitted editor, so the caller commits it; the "ui" help flags
		// inside it are already committed.
		seed().commit();
		Device device = new Device();
		Handler platform = Platform.getHandler(device.activity);
		// drawUntil only draws, so the title's first-frame message stays in the queue for the
		// assertion below.
		drawUntil(device, SceneMain.class);
		assertEquals("[5 14 12 Rect(145, 400 - 655, 480)]", queued(platform));

		// BACK on the title opens the exit dialog, whose MORE asks for more games.
		device.back();
		// The helper tap is used wherever the queue is checked afterwards, because device.tap may
		// run frames that consume the message.
		tap(device, 400, 190);
		assertEquals("[2 0 0 null]", queued(platform));
		// Closes the exit dialog before the title's next tap.
		device.tap(570, 190);

		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 20));
		// No sign-in service answers under Robolectric, so this tap must end in the failure toast.
		device.tap(220, 55);
		assertEquals("Sign In Fail", ShadowToast.getTextOfLatestToast());
		Doodle.googleUpdateLeaderBorads(DataDoodle.LEADERBOARD_FREE[0], 1000);
		device.run(0.1f);
		// With sign-in failed, no "RockMania" log line may mention submitScore, even after a frame
		// has run.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("RockMania"))
			assertFalse(log.msg, log.msg.contains("submitScore"));

		// The second coin pack: unpaid, it only reaches the billing handler.
		int gold = DataProfile.getData().getGold();
		// The gold is read before the shop opens, so the unpaid and paid steps both compare
		// against the same starting value.
		device.tap(449, 444);
		device.run(0.5f);
		tap(device, 545, 310);
		// The second pack's button posts a single message with what 1 to the billing handler, and
		// no gold changes until a purchase completes.
		assertEquals("[1 0 0 null]", queued(device.activity.billHandler));
		device.run(0.5f);
		assertEquals(gold, DataProfile.getData().getGold());

		// Completing purchase 1 must add exactly 12000 gold after half a second of frames.
		Store.completePurchase(1);
		device.run(0.5f);
		assertEquals(gold + 12000, DataProfile.getData().getGold());
		SharedPreferences doodle = RuntimeEnvironment.getApplication().getSharedPreferences("doodle", 0);
		// The "ADfree" flag is polled rather than read once, waiting at most 100 × 20 ms, or two
		// seconds.
		for (int i = 0; i < 100 && !doodle.getBoolean("ADfree", false); i++)
			Thread.sleep(20);
		assertTrue(doodle.getBoolean("ADfree", false));

		device.back();
		device.run(0.5f);
		device.back();
		drawUntil(device, SceneMain.class);
		// At the first start the title queued one message for the platform handler; after the
		// purchase it queues none.
		assertEquals("[]", queued(platform));
	}

	/** Preferences of a player past the tutorials who has seen today's bonus and spin. */
	static SharedPreferences.Editor seed() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).putBoolean("helpMenu", false)
				.putBoolean("helpIdol", false).putBoolean("helpOption", false).putBoolean("helpItem", false).commit();
		long now = System.currentTimeMillis();
		// Days since the epoch in local time; for example, just before UTC midnight on day 20000
		// at UTC+1, now + offset falls 1,800,000 ms into day 20000, where UTC alone would give
		// 19999.
		int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / (24 * 3600 * 1000L));
		return app.getSharedPreferences("doodle", 0).edit().putInt("dailyShowTime", today).putInt("spinShowDay", today);
	}

	/** Frames until the scene shows; what its first frame sent is still queued. */
	static void drawUntil(Device device, Class<? extends Scene> scene) throws InterruptedException {
		// At most 2000 frames with 10 ms sleeps, so about 20 seconds before the assertion fails.
		for (int i = 0; i < 2000 && !scene.isInstance(device.scene()); i++) {
			device.draw();
			Thread.sleep(10);
		}
		assertTrue(scene.isInstance(device.scene()));
	}

	/** A tap whose last frame leaves what it sent queued. */
	static void tap(Device device, float x, float y) {
		// Down and up sit 0.05 s of frames apart, and the closing draw processes no queued
		// messages.
		device.touch(MotionEvent.ACTION_DOWN, x, y);
		device.run(0.05f);
		device.touch(MotionEvent.ACTION_UP, x, y);
		device.draw();
	}

	/** The messages queued on the main looper for the handler: what, arg1, arg2, obj. */
	static String queued(Handler handler) {
		List<String> list = new ArrayList<String>();
		// Walks MessageQueue's private linked list from mMessages through each message's next
		// field, so it reads pending messages without dispatching them.
		Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; m != null; m = ReflectionHelpers.getField(m, "next"))
			if (m.getTarget() == handler)
				list.add(m.what + " " + m.arg1 + " " + m.arg2 + " " + m.obj);
		// Only messages whose target is the given handler are listed; with none, the result is
		// "[]".
		return list.toString();
	}
}
