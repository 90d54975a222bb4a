/*
 * Checks DataTempoBeat through a save of four beats read back from the external tempo file. It
 * also reads a six-key text file reset to four keys, where every key must be in range and taps,
 * slides and holds must keep their kind.
 */
package com.draveno.music.game.data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draveno.music.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DataTempoBeatTest {
	@Before
	public void setUp() {
		TestApp.install();
	}

	/**
	 * Arguments are time-key pairs, and an odd last value is dropped; beat(1000, 0, 1000, 1) gives
	 * times [1000, 1000] and keys [0, 1].
	 */
	private static DataTempoBeat.TempoBeat beat(int... timeKeys) {
		DataTempoBeat.TempoBeat tb = new DataTempoBeat.TempoBeat();
		tb.tempoTimes = new int[timeKeys.length / 2];
		tb.tempoKeys = new int[timeKeys.length / 2];
		for (int i = 0; i < tb.tempoTimes.length; i++) {
			tb.tempoTimes[i] = timeKeys[i * 2];
			tb.tempoKeys[i] = timeKeys[i * 2 + 1];
		}
		return tb;
	}

	@Test
	public void savedTempoReadsBackTheSameBeats() {
		DataMusicFile song = new DataMusicFile();
		song.pathExternalTempo = "musichero/FreePlay/9";
		song.pathLocalTempo = "FreePlay/9";
		// The song and key count are set on DataUI before save, and the read-back below opens the
		// song's pathExternalTempo.
		DataUI.getInstance().setDataMusicFile(song);
		DataUI.getInstance().setKeyNumSet(5);
		DataTempoBeat.TempoBeat[] beats = { beat(500, 2), beat(1000, 0, 1000, 1), beat(1500, 3, 2400, 3),
				beat(3000, 4, 3200, 3, 3600, 3, 3800, 2) };
		DataTempoBeat tempo = new DataTempoBeat();
		tempo.setTempoBeats(beats);
		tempo.setTotalTime(61.25f);
		// The saved data must read back the same total time, beat count and total tempo points.
		tempo.save();

		DataTempoBeat read = new DataTempoBeat(Gdx.files.external(song.pathExternalTempo));
		assertEquals(61.25f, read.getTotalTime(), 0);
		assertEquals(beats.length, read.getTotalTempo());
		assertEquals(tempo.getTotalTempoPoint(), read.getTotalTempoPoint());
		for (int i = 0; i < beats.length; i++) {
			// Beats must come back in saved order, one per call.
			DataTempoBeat.TempoBeat tb = read.getNextBeat(100);
			assertArrayEquals(beats[i].tempoTimes, tb.tempoTimes);
			assertArrayEquals(beats[i].tempoKeys, tb.tempoKeys);
		}
	}

	@Test
	public void resetToFewerKeysKeepsKeysInRangeAndBeatKinds() {
		FileHandle file = Gdx.files.local("tempo");
		// Keys 0 to 5 appear; the four beats are a tap, a slide from 4 to 5, a hold on 5, and a
		// seven-point run of keys 0 to 5 ending on a hold.
		file.writeString("30.0 6\n100 5\n200 4 200 5\n300 5 900 5\n1000 0 1100 1 1200 2 1300 3 1400 4 1500 5 1900 5\n",
				false, "UTF-8");
		DataTempoBeat tempo = new DataTempoBeat(file);
		// The reset to four keys must keep all four beats.
		tempo.reset(4, 0);
		assertEquals(4, tempo.getTotalTempo());
		for (int i = 0; i < 4; i++) {
			int[] keys = tempo.getNextBeat(100).tempoKeys;
			for (int j = 0; j < keys.length; j++) {
				assertTrue(keys[j] >= 0 && keys[j] < 4);
			}
			// a slide stays a slide and a hold a hold
			if (i == 1)
				assertNotEquals(keys[0], keys[1]);
			if (i == 2)
				assertEquals(keys[0], keys[1]);
			// In the seven-point beat, each of the first six keys differs from the one before, and
			// the last two are equal.
			if (i == 3) {
				for (int j = 1; j < 6; j++)
					assertNotEquals(keys[j - 1], keys[j]);
				assertEquals(keys[5], keys[6]);
			}
		}
	}
}
