/*
 * With no seeded preferences, the first start must load the assets and reach the title, and Play
 * must open ScenePlay in IdolMode, the tutorial mode.
 */
package com.draveno.music.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.assets.AssetManager;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.ScenePlay;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartLoadsEverythingAndPlayLeadsIntoTheTutorial() {
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		AssetManager manager = Asset.getAssetManager();
		// update() returns true once all queued assets have finished loading.
		assertTrue(manager.update());
		assertTrue(manager.isLoaded("asset/tex/ui.pack") && manager.isLoaded("asset/sound/title.ogg"));

		device.tap(400, 209);
		assertTrue(device.runUntil(ScenePlay.class, 40));
		assertEquals(DataUI.PlayMode.IdolMode, DataUI.getInstance().getPlayMode());
	}
}
