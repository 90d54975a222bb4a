/*
 * Puts two copies of the stub song and a 1000-byte file into the device's Music folder and scans
 * them in My Music. Song A is played at 5 keys on Normal, and its beats are compared with a fresh
 * MusicAnalysis of the same file; the results and play counters are then checked. B is cut to 1000
 * bytes after the scan, so starting it shows the loader's size error, and BACK refunds the life.
 */
package com.draveno.music.game;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataMusicMy;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.SceneLoading2;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;
import com.draveno.music.game.scenes.SceneMyMusic;
import com.draveno.music.game.scenes.SceneOver;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.music.game.util.MusicAnalysis;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
	@Test
	public void scannedFilePlaysToItsResultsAndTooSmallFileRefundsTheLife() throws Exception {
		// the player's own files on the device's storage: a beat of 16 s, 10 tones
		File folder = new File(Device.storage(), "Music");
		// mkdirs leaves the folder in place if it already exists; Files.copy would fail if A.mp3
		// or B.mp3 were already there.
		folder.mkdirs();
		File song = new File("stubs/www/music-cdn.example/FreePlay/default");
		Files.copy(song.toPath(), new File(folder, "A.mp3").toPath());
		Files.copy(song.toPath(), new File(folder, "B.mp3").toPath());
		Files.write(new File(folder, "small.mp3").toPath(), new byte[1000]);
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).putBoolean("helpMenu", false)
				.putBoolean("helpItem", false).putInt("keyNum", 5).putInt("normal", 1).commit();
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 10));
		device.tap(611, 152);
		assertTrue(device.runUntil(SceneMyMusic.class, 10));
		device.run(1);
		Array<DataMusicFile> files = DataMusicMy.getData().getPublishData();
		// small.mp3 is not among the listed songs; A and B are, in that order.
		assertEquals(2, files.size);
		assertEquals("A", files.get(0).musicName);
		assertNotNull(files.get(0).musicSprite);

		// A: a life, the analysis for 5 keys at Normal, the results with the My Music score
		int life = DataProfile.getData().getLife();
		device.tap(533, 313);
		assertTrue(device.runUntil(SceneLoading2.class, 10));
		device.run(0.5f);
		assertEquals("Analysising music...", ReflectionHelpers.<Label>getField(device.scene(), "label").getText().toString());
		assertTrue(device.runUntil(ScenePlay.class, 20));
		assertEquals(life - 1, DataProfile.getData().getLife());
		// An independent analysis of the same file gives the expected beats.
		DataSample sample = new DataSample(new FileHandle(new File(folder, "A.mp3")));
		sample.analysis();
		assertEquals(beats(MusicAnalysis.analysis(sample, 1, 5)), beats(DataUI.getInstance().getTempoBeats()));
		// beats() drains the tempo through getNextBeat, so it is rewound here before play
		// continues.
		DataUI.getInstance().getTempoBeats().resetBeat();
		device.run(1);
		device.tap(400, 55); // the items' start
		// Up to 30 seconds for the song to reach SceneOver.
		assertTrue(device.runUntil(SceneOver.class, 30));
		assertTrue(DataUI.getInstance().success);
		// Both counters go from 0 to 1; playTime is keyed by the song's index.
		assertEquals(1, context.getSharedPreferences("free", 0).getInt("nextMyMusic", 0));
		assertEquals(1, context.getSharedPreferences("mymusic", 0).getInt("playTime" + files.get(0).index, 0));

		// B, now under 100 KiB: the loader's size error, and closing it gives the life back
		try (RandomAccessFile f = new RandomAccessFile(new File(folder, "B.mp3"), "rw")) {
			// The truncation comes after the scan, so B is still listed while the loader's size
			// check fails.
			f.setLength(1000);
		}
		// Four seconds on the results before next is tapped.
		device.run(4);
		device.tap(725, 110); // next
		assertTrue(device.runUntil(SceneMyMusic.class, 20));
		device.run(1);
		life = DataProfile.getData().getLife();
		device.tap(533, 235);
		assertTrue(device.runUntil(SceneLoading2.class, 10));
		Actor dialog = ReflectionHelpers.getField(device.scene(), "dialogText");
		assertTrue(device.runUntil(dialog::isVisible, 10));
		assertEquals("File Size Error.", ReflectionHelpers.<Label[]>getField(dialog, "labels")[0].getText().toString());
		assertEquals(life - 1, DataProfile.getData().getLife());
		device.run(1);
		device.back();
		assertTrue(device.runUntil(SceneMyMusic.class, 20));
		assertEquals(life, DataProfile.getData().getLife());
	}

	/**
	 * Consumes the tempo: it appends each beat's times then keys until getNextBeat(1000) returns
	 * null, so beat times [500] with keys [2] give "[500][2]".
	 */
	private static String beats(DataTempoBeat tempo) {
		StringBuilder s = new StringBuilder();
		for (DataTempoBeat.TempoBeat beat; (beat = tempo.getNextBeat(1000)) != null;)
			s.append(Arrays.toString(beat.tempoTimes)).append(Arrays.toString(beat.tempoKeys));
		return s.toString();
	}
}
