package com.draveno.music.game;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;

import stubs.Device;

/** A player for the tests: seeds preferences, and plays the running song's notes on time. */
public class Player {
	/** Puts values into a preference file before the game starts: key, value, key, value... */
	public static void seed(String file, Object... keyValues) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(file, 0).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Boolean)
				editor.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
			else
				editor.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
		}
		editor.commit();
	}

	/**
	 * Touches every beat of the song that starts from the given second on, at its time on the play
	 * clock, on its key's hit point: down on the first key, a move to each changed key, up at the
	 * last time. Returns when the last touch is sent.
	 */
	public static void playFrom(Device device, float from) {
		ScenePlay scene = (ScenePlay) device.scene();
		float[][] params = scene.tierPanel.getPartParams();
		DataTempoBeat.TempoBeat[] beats = ReflectionHelpers.getField(DataUI.getInstance().getTempoBeats(), "tempoBeats");
		List<int[]> touches = new ArrayList<int[]>();
		for (DataTempoBeat.TempoBeat beat : beats) {
			int[] t = beat.tempoTimes, k = beat.tempoKeys;
			if (t[0] < from * 1000)
				continue;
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
