/*
 * Walks the menu's four side buttons, each to its scene and back with BACK. It then checks that
 * the two role taps set ScenePlay's play scene and that the title's exit dialog finishes the
 * activity. The help flags and dialogs are seeded off so that no overlay takes the taps.
 */
package com.draveno.music.game;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draveno.music.game.scenes.Scene;
import com.draveno.music.game.scenes.SceneFreePlay;
import com.draveno.music.game.scenes.SceneIdol;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;
import com.draveno.music.game.scenes.SceneMyMusic;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.music.game.scenes.ScenePlayCommon;
import com.draveno.music.game.scenes.ScenePlayRoad;
import com.draveno.music.game.scenes.SceneShop;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuButtonsOpenTheirScenesRoleChoosesThemeAndTitleExits() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).putBoolean("helpMenu", false)
				.putBoolean("helpIdol", false).commit();
		// The role taps below run with role 2 owned.
		context.getSharedPreferences("shop", 0).edit().putBoolean("roleOwn2", true).commit();
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));

		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 10));
		// Each row pairs a button's y at x = 611 with the scene it must open.
		Object[][] buttons = { { 346, SceneIdol.class }, { 249, SceneFreePlay.class }, { 152, SceneMyMusic.class },
				{ 55, SceneShop.class } };
		for (Object[] button : buttons) {
			device.tap(611, (Integer) button[0]);
			@SuppressWarnings("unchecked")
			Class<? extends Scene> scene = (Class<? extends Scene>) button[1];
			assertTrue(scene.getSimpleName(), device.runUntil(scene, 10));
			// One second in the opened scene before BACK, and half a second back in the menu
			// before the next tap.
			device.run(1);
			device.back();
			assertTrue(device.runUntil(SceneMenu.class, 10));
			device.run(0.5f);
		}

		// (370,230) must select ScenePlayRoad and (70,230) ScenePlayCommon, read through the
		// static ScenePlay.getScenePlay().
		device.tap(370, 230);
		assertEquals(ScenePlayRoad.class, ScenePlay.getScenePlay());
		device.tap(70, 230);
		assertEquals(ScenePlayCommon.class, ScenePlay.getScenePlay());

		device.back();
		assertTrue(device.runUntil(SceneMain.class, 10));
		device.run(1);
		device.back();
		assertTrue(this.<Actor>field(device.scene(), "dialogExit").isVisible());
		// This tap on the exit dialog must leave the activity finishing after half a second of
		// frames.
		device.tap(230, 190);
		device.run(0.5f);
		assertTrue(device.activity.isFinishing());
	}

	/**
	 * The result type is inferred from the caller, so a wrong type fails with ClassCastException
	 * where the value is used.
	 */
	private <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}
}
