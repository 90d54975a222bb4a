package com.draveno.music.game.play;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;
import com.draveno.music.game.Player;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataTempoBeat;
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
		// Both help screens are marked as seen, so no help overlay takes the taps below.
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
		// Starting a play costs one life; the count taken here is checked after Start and again
		// after Retry.
		int life = DataProfile.getData().getLife();
		device.tap(400, 50);
		assertTrue(device.runUntil(ScenePlay.class, 20));
		assertEquals(life - 1, DataProfile.getData().getLife());
		assertEquals(6, DataUI.getInstance().getKeyNumPlay());
		// notes are sized for the play's key count
		assertEquals(PartLine.MAX_WIDTH[2], (float) ReflectionHelpers.getField(Pools.obtain(PartLine.class), "maxWidth"), 0);
		assertEquals(Part.PART_SIZE[2], (float) ReflectionHelpers.getField(Pools.obtain(PartArrow.class), "size"), 0);
		assertEquals(Part.PART_SIZE[2], (float) ReflectionHelpers.getField(Pools.obtain(PartConnect.class), "size"), 0);
		assertEquals(Part.PART_SIZE[2], (float) ReflectionHelpers.getField(Pools.obtain(PartEnd.class), "size"), 0);
		// a hold whose middle point stays on its track: moving on toward the last track judges that point
		ScenePlay first = (ScenePlay) device.scene();
		// A hold from 1000 to 2500 ms on keys 1, 1 and 3: its middle point at 1500 ms stays on
		// track 1.
		DataTempoBeat.TempoBeat beat = new DataTempoBeat.TempoBeat();
		beat.tempoTimes = new int[] { 1000, 1500, 2500 };
		beat.tempoKeys = new int[] { 1, 1, 3 };
		MusicButton button = new MusicButton();
		button.reset(beat);
		// The button is hit at its first point and then acted on to the middle point's time before
		// the track changes.
		button.act(1);
		button.setHited(null);
		button.act(1.5f);
		int perfect = first.tierNotice.numberPerfect;
		// Going from track 1 to 2 heads toward the last key, 3, so the middle point is judged, and
		// it counts as Perfect.
		assertTrue(button.setTrack(2, 1));
		assertEquals(perfect + 1, first.tierNotice.numberPerfect);

		device.tap(400, 55); // the item dialog's Start
		Player.play(device);
		assertTrue(device.runUntil(SceneOver.class, 15));
		DataUI data = DataUI.getInstance();
		assertTrue(data.success);
		assertEquals(0, data.numberMiss);
		assertEquals(6, data.numberJudge);
		// the game task writes the best score off the render thread
		assertTrue(device.runUntil(() -> data.numberTotalScore == RuntimeEnvironment.getApplication().getSharedPreferences("free", 0)
				.getInt("maxScore.2.2", 0), 2));
		// the all-combo overlay turned its circle
		assertEquals(180, ReflectionHelpers.<Actor>getField(first.tierAllCombo, "effectCircle").getRotation(), 0.01f);

		device.tap(585, 109); // Retry
		assertTrue(device.runUntil(ScenePlay.class, 20));
		// Retry costs a life just as Start does: two lives are now spent since the count above.
		assertEquals(life - 2, DataProfile.getData().getLife());
		ScenePlay play = (ScenePlay) device.scene();
		Music music = data.getMusic();
		device.tap(400, 55);
		device.run(5);
		device.tap(738, 440); // pause
		// Both are read right after the pause, so the half second below must leave them as they
		// are; the music may drift by up to 50 ms.
		float clock = play.tierTimer.getTimeTempo(), position = music.getPosition();
		device.run(0.5f);
		assertEquals(clock, play.tierTimer.getTimeTempo(), 0);
		assertFalse(music.isPlaying());
		assertEquals(position, music.getPosition(), 0.05f);
		device.tap(400, 288); // Resume, after a count-down
		// 4 s covers the count-down plus more than half a second of play.
		device.run(4);
		assertTrue(play.tierTimer.getTimeTempo() > clock + 0.5f);
		assertTrue(music.isPlaying() && music.getPosition() > position + 0.5f);

		// left untouched, every note is a miss and 25 misses empty the life bar
		assertTrue(device.runUntil(SceneOver.class, 60));
		assertFalse(data.success);
		assertEquals(25, data.numberMiss);
		// a failure shows no rating, not even the one the first result left unrevealed
		device.run(5);
		for (Actor judge : ReflectionHelpers.<Actor[]>getField(device.scene(), "judge"))
			assertFalse(judge.isVisible());
		device.tap(725, 110); // Next
		assertTrue(device.runUntil(SceneFreePlayOption.class, 20));

		// with no life, Start opens the life dialog; closing it asks about the reminder, and BACK closes that
		DataProfile.getData().subLifeSave(DataProfile.getData().getLife());
		device.tap(400, 50);
		device.run(1);
		device.back();
		device.run(1);
		Actor prompt = ReflectionHelpers.getField(ReflectionHelpers.getField(device.scene(), "frame"), "dialogNoticeNotification");
		assertTrue(prompt.isVisible());
		device.back();
		device.run(1);
		assertFalse(prompt.isVisible());
		assertTrue(device.scene() instanceof SceneFreePlayOption);
	}
}
