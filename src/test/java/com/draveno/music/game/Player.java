package com.draveno.music.game;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;

import stubs.Device;

/** A player for the tests: plays the running song's notes on time. */
public class Player {
	/** Counts today's daily bonus and spin wheel as shown, so that SceneMain opens with neither. */
	public static void seedDialogsShown() {
		long now = System.currentTimeMillis();
		// The day count is the same as StoreAdsSignInTest.seed(): local days since the epoch.
		int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / 86400000L);
		RuntimeEnvironment.getApplication().getSharedPreferences("doodle", 0).edit().putInt("dailyShowTime", today)
				.putInt("spinShowDay", today).commit();
	}

	/**
	 * Touches every beat of the song at its time on the play clock, on its key's hit point: down on
	 * the first key, a move to each changed key, up at the last time, with one finger (a song's
	 * beats do not overlap). Returns when the last touch is sent.
	 */
	public static void play(Device device) {
		ScenePlay scene = (ScenePlay) device.scene();
		// For each key, params[key][2] and params[key][3] are the x and y of its hit point.
		float[][] params = scene.tierPanel.getPartParams();
		DataTempoBeat.TempoBeat[] beats = ReflectionHelpers.getField(DataUI.getInstance().getTempoBeats(), "tempoBeats");
		List<int[]> touches = new ArrayList<int[]>();
		for (DataTempoBeat.TempoBeat beat : beats) {
			int[] t = beat.tempoTimes, k = beat.tempoKeys;
			touches.add(new int[] { t[0], MotionEvent.ACTION_DOWN, k[0] });
			for (int j = 1; j < t.length; j++)
				if (k[j] != k[j - 1])
					touches.add(new int[] { t[j], MotionEvent.ACTION_MOVE, k[j] });
			touches.add(new int[] { t[t.length - 1], MotionEvent.ACTION_UP, k[t.length - 1] });
		}
		for (int[] touch : touches) {
			// the touch is judged at the clock of the last frame, read here
			while (scene.tierTimer.getTimeTempo() * 1000 < touch[0] - 8)
				device.run(0.001f);
			device.touch(touch[1], params[touch[2]][2], params[touch[2]][3]);
		}
	}
}
