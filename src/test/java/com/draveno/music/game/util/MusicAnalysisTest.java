/*
 * Runs MusicAnalysis on a decoded sample at three difficulties and checks its beats against the
 * known tones of a test song; it also checks that an undecodable file and a cancelled loader end
 * as expected.
 */
package com.draveno.music.game.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.files.FileHandle;
import com.draveno.music.TestApp;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;

@RunWith(RobolectricTestRunner.class)
public class MusicAnalysisTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		TestApp.install();
		DataUI.getInstance().setPlayMode(DataUI.PlayMode.LocalMode);
	}

	/**
	 * music/beat.mp3 lasts 20 s: a 100 ms tone every 500 ms from 1 s on, 38 beats.
	 */
	@Test
	public void beatGivesBeatsOnItsTimesAtEachDifficulty() {
		DataSample sample = new DataSample(new FileHandle(new File(getClass().getResource("/music/beat.mp3").getPath())));
		sample.analysis();
		for (int normal = 0; normal < 3; normal++) {
			// Difficulties 0, 1 and 2 get 4, 5 and 6 keys.
			int keyNum = 4 + normal;
			DataTempoBeat tempo = MusicAnalysis.analysis(sample, normal, keyNum);
			assertEquals(20f, tempo.getTotalTime(), 0.01f);
			boolean[] heard = new boolean[38];
			for (DataTempoBeat.TempoBeat beat; (beat = tempo.getNextBeat(20)) != null;) {
				for (int i = 0; i < beat.tempoTimes.length; i++) {
					// Nearest tone index: a beat at 2050 ms gives (2050 - 1000) / 500 = 2.1, so
					// tone 2, which must then lie within 50 ms of 2050, the middle of that tone.
					int tone = Math.round((beat.tempoTimes[i] - 1000) / 500f);
					assertTrue(tone >= 0 && tone < heard.length);
					// within the tone, from its start to 100 ms later
					assertEquals(1050 + tone * 500, beat.tempoTimes[i], 50);
					assertTrue(beat.tempoKeys[i] >= 0 && beat.tempoKeys[i] < keyNum);
					heard[tone] = true;
				}
			}
			// Every one of the 38 tones must have drawn at least one beat at each difficulty.
			for (boolean b : heard)
				assertTrue(b);
		}
	}

	@Test
	public void fileThatDoesNotDecodeGivesTheDecodeError() throws Exception {
		File file = folder.newFile("silent.mp3");
		// The file holds only zero bytes, at the size DataSample.FILE_SIZE_MIN, so decoding fails.
		Files.write(file.toPath(), new byte[DataSample.FILE_SIZE_MIN]);
		DataSample sample = new DataSample(new FileHandle(file));
		RuntimeException e = assertThrows(RuntimeException.class, sample::analysis);
		assertTrue(e.getMessage().contains("result"));
	}

	@Test
	public void loadCancelledBeforeTheWorkerReadsTheSongEndsWithoutError() {
		DataMusicFileLoader loader = new DataMusicFileLoader();
		loader.cancel(); // right after start(), before its worker runs
		// run() after cancel() returns with no error and leaves the loader not running.
		loader.run();
		assertNull(loader.getErr());
		assertFalse(loader.getRunning());
	}
}
