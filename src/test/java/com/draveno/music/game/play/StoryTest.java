/*
 * Plays the story path through Device in real time: the tutorial's demonstration is judged, and
 * Reselect shows the help flag saved. Level 1 is then played with an item bought and chosen, and
 * the saved finish flags and the level DataUI moves on to are checked. A last play shows BACK on
 * the item dialog spending the chosen item.
 */
package com.draveno.music.game.play;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draveno.music.game.Player;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.SceneIdol;
import com.draveno.music.game.scenes.SceneIdolOption;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneOver;
import com.draveno.music.game.scenes.ScenePlay;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Test
	public void tutorialDemoPlaysOnce_levelWhoseTargetIsMetOpensTheNext() {
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		device.tap(400, 209);
		assertTrue(device.runUntil(ScenePlay.class, 20));
		ScenePlay play = (ScenePlay) device.scene();
		// the demonstration's finger plays the help notes, which are judged
		assertTrue(device.runUntil(() -> play.tierTimer.getTimeTempo() > 17, 30));
		assertEquals(0, play.tierNotice.numberMiss);
		// At least as many perfect and great judgements as help tempo entries, with no misses,
		// means the demonstration hit its notes.
		assertTrue(play.tierNotice.numberPerfect + play.tierNotice.numberGreat >= TierHelp.HELP_TEMPO.length);
		device.back(); // pause
		device.run(1);
		device.tap(400, 152); // Reselect
		assertTrue(device.runUntil(SceneIdol.class, 20));
		// The default true comes back only when the key is absent, so false proves the game saved
		// the tutorial as seen.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ui", 0).getBoolean("helpPlay", true));

		device.tap(87, 200); // level 1
		assertTrue(device.runUntil(SceneIdolOption.class, 5));
		device.tap(653, 67); // Start
		assertTrue(device.runUntil(ScenePlay.class, 20));
		assertFalse(((ScenePlay) device.scene()).tierHelp.isVisible()); // the tutorial ran once
		// the item help leads through Buy, Use and Start
		int gold = DataProfile.getData().getGold();
		device.tap(554, 331);
		device.tap(554, 331);
		device.tap(400, 55);
		// One item price is gone from the gold, yet none is left in stock: the first tap bought
		// one, the second chose it, and Start spent it.
		assertEquals(gold - DataShop.ITEM_PRICE[0], DataProfile.getData().getGold());
		assertEquals(0, DataShop.getData().getItemNum(0));
		Player.play(device);
		assertTrue(device.runUntil(SceneOver.class, 15));
		assertTrue(DataUI.getInstance().success);

		device.tap(725, 110); // Next
		assertTrue(device.runUntil(SceneIdolOption.class, 20));
		SharedPreferences idol = RuntimeEnvironment.getApplication().getSharedPreferences("idol", 0);
		// A default of -1 tells a missing key from a saved 0: level 1 is marked finished and level
		// 2 is stored as not finished.
		assertEquals(1, idol.getInt("finish1", -1));
		assertEquals(0, idol.getInt("finish2", -1));
		assertSame(DataMusicIdol.getInstance().getLevels()[1], DataUI.getInstance().getDataLevel());

		// BACK on the item dialog starts the play as Start does: an item chosen with Use is spent
		device.tap(653, 67);
		assertTrue(device.runUntil(ScenePlay.class, 20));
		device.tap(554, 331);
		device.tap(554, 331);
		// Use only chooses the item; it stays in stock until the play starts.
		assertEquals(1, DataShop.getData().getItemNum(0));
		device.back();
		assertEquals(0, DataShop.getData().getItemNum(0));
	}
}
