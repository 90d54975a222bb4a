/*
 * Runs the free-play download of song 4 three times with no server, then once reusing the saved
 * files. With no server and with a server that ignores ranges, SceneLoading2 shows the error
 * dialog, one life is charged, and closing the dialog returns it. With ranges served, the mp3 is
 * saved byte for byte with its tempo file, and the loader ends in analysis. The fourth start runs
 * with the server stopped and must reach play from the saved files. LocalServer's state is static,
 * so each phase sets it before tapping.
 */
package com.draveno.music.game;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.scenes.SceneFreePlay;
import com.draveno.music.game.scenes.SceneFreePlayOption;
import com.draveno.music.game.scenes.SceneLoading2;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.music.game.util.DataMusicFileLoader;

import stubs.Device;
import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Test
	public void song4FailsWithoutServerThenDownloadsAndIsReusedWithoutIt() throws Exception {
		File root = new File("stubs/www");
		LocalServer.start(root);
		// Started and at once stopped, so the first attempt below finds no server listening.
		LocalServer.stop();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).putBoolean("helpMenu", false)
				.putBoolean("helpOption", false).putBoolean("helpItem", false).commit();
		context.getSharedPreferences("profile", 0).edit().putInt("levelNum", 2).commit();
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 10));
		device.tap(611, 249);
		assertTrue(device.runUntil(SceneFreePlay.class, 10));
		device.run(1);
		device.tap(533, 79);
		assertTrue(device.runUntil(SceneFreePlayOption.class, 10));
		device.run(1);

		// no server: the network message, and closing it gives the life back
		int life = DataProfile.getData().getLife();
		device.tap(400, 50);
		assertTrue(device.runUntil(SceneLoading2.class, 10));
		Actor dialog = ReflectionHelpers.getField(device.scene(), "dialogText");
		assertTrue(device.runUntil(dialog::isVisible, 10));
		assertEquals("Oops, network error.", ReflectionHelpers.<Label[]>getField(dialog, "labels")[0].getText().toString());
		assertEquals(life - 1, DataProfile.getData().getLife());
		device.run(1);
		device.back();
		assertTrue(device.runUntil(SceneFreePlayOption.class, 20));
		// Closing the error dialog with BACK must restore the charged life.
		assertEquals(life, DataProfile.getData().getLife());

		// a server that ignores ranges: the same message, and nothing is saved
		LocalServer.start(root);
		// With ranges off the download fails again, and the assertion below checks that no partial
		// 4.mp3 is left behind.
		LocalServer.ranges = false;
		device.run(1);
		device.tap(400, 50);
		assertTrue(device.runUntil(SceneLoading2.class, 10));
		Actor dialog2 = ReflectionHelpers.getField(device.scene(), "dialogText");
		assertTrue(device.runUntil(dialog2::isVisible, 10));
		assertFalse(Gdx.files.external("musichero/FreePlay/4.mp3").exists());
		device.run(1);
		device.back();
		assertTrue(device.runUntil(SceneFreePlayOption.class, 20));
		// The flag is static, so it is reset here or the next phase would fail too.
		LocalServer.ranges = true;

		// the server: song 4 downloaded, saved and analysed
		LocalServer.start(root);
		device.run(1);
		device.tap(400, 50);
		assertTrue(device.runUntil(ScenePlay.class, 30));
		assertEquals(DataMusicFileLoader.STATU_ANALYSIS, DataMusicFileLoader.getLoader().getStatu());
		// The saved file must equal the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(root, "music-cdn.example/FreePlay/default").toPath()),
				Gdx.files.external("musichero/FreePlay/4.mp3").readBytes());
		// The tempo file written by the analysis, with the same name minus ".mp3".
		assertTrue(Gdx.files.external("musichero/FreePlay/4").exists());
		// Stopped so that the last start can only succeed from the saved files.
		LocalServer.stop();

		// out of the play, and song 4 again without a server: the saved files are used
		device.back(); // the items
		device.back(); // pause
		device.run(1);
		device.tap(400, 152); // reselect
		assertTrue(device.runUntil(SceneFreePlayOption.class, 20));
		device.run(1);
		device.tap(400, 50);
		assertTrue(device.runUntil(ScenePlay.class, 20));
		// With no server, the loader ends at STATU_START instead of STATU_ANALYSIS.
		assertEquals(DataMusicFileLoader.STATU_START, DataMusicFileLoader.getLoader().getStatu());
	}
}
