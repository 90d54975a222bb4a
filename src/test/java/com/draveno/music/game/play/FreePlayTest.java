package com.draveno.music.game.play;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Pools;
import com.draveno.music.game.Player;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.SceneFreePlay;
import com.draveno.music.game.scenes.SceneFreePlayOption;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;
import com.draveno.music.game.scenes.SceneOver;
import com.draveno.music.game.scenes.ScenePlay;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class FreePlayTest {
	@Test
	public void songHitOnTimeEndsCleanAndBest_retryCostsALife_pauseHoldsClockAndMusic_untouchedSongFails() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false)
				.putBoolean("helpItem", false).commit();
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 5));
		device.tap(611, 249);
		assertTrue(device.runUntil(SceneFreePlay.class, 5));
		device.tap(240, 320); // 6 keys on the option pad
		device.tap(533, 157); // song 3 opens at level 2
		device.run(0.5f);
		assertTrue(device.scene() instanceof SceneFreePlay);
		device.tap(533, 235); // song 2
		assertTrue(device.runUntil(SceneFreePlayOption.class, 5));
		int life = DataProfile.getData().getLife();
		device.tap(400, 50);
		assertTrue(device.runUntil(ScenePlay.class, 20));
		assertEquals(life - 1, DataProfile.getData().getLife());
		assertEquals(6, DataUI.getInstance().getKeyNumPlay());
		// notes are sized for the play's key count
		assertEquals(PartLine.MAX_WIDTH[2], (float) ReflectionHelpers.getField(Pools.obtain(PartLine.class), "maxWidth"), 0);
		assertEquals(Part.PART_SIZE[2], (float) ReflectionHelpers.getField(Pools.obtain(PartArrow.class), "size"), 0);

		device.tap(400, 55); // the item dialog's Start
		Player.play(device);
		assertTrue(device.runUntil(SceneOver.class, 15));
		DataUI data = DataUI.getInstance();
		assertTrue(data.success);
		assertEquals(0, data.numberMiss);
		assertEquals(6, data.numberJudge);
		assertEquals(data.numberTotalScore, RuntimeEnvironment.getApplication().getSharedPreferences("free", 0).getInt("maxScore.2.2", 0));

		device.tap(585, 109); // Retry
		assertTrue(device.runUntil(ScenePlay.class, 20));
		assertEquals(life - 2, DataProfile.getData().getLife());
		ScenePlay play = (ScenePlay) device.scene();
		Music music = data.getMusic();
		device.tap(400, 55);
		device.run(5);
		device.tap(738, 440); // pause
		float clock = play.tierTimer.getTimeTempo(), position = music.getPosition();
		device.run(0.5f);
		assertEquals(clock, play.tierTimer.getTimeTempo(), 0);
		assertFalse(music.isPlaying());
		assertEquals(position, music.getPosition(), 0.05f);
		device.tap(400, 288); // Resume, after a count-down
		device.run(4);
		assertTrue(play.tierTimer.getTimeTempo() > clock + 0.5f);
		assertTrue(music.isPlaying() && music.getPosition() > position + 0.5f);

		// left untouched, every note is a miss and 25 misses empty the life bar
		assertTrue(device.runUntil(SceneOver.class, 60));
		assertFalse(data.success);
		assertEquals(25, data.numberMiss);
		device.tap(725, 110); // Next
		assertTrue(device.runUntil(SceneFreePlayOption.class, 20));
	}
}
