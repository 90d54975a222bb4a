package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.draveno.music.game.play.Part;
import com.draveno.music.game.util.MusicAnalysis;

public class DataTempoBeat {
	
	// 当前节奏点和key
	private TempoBeat[] tempoBeats;
	
	public MusicAnalysis musicAnalysis;
	
	// 歌曲总共有多少节奏点
	private int totalTempoPoint;
	// 歌曲时长
	private float totalTime;
	// 下一个节奏点
	private int nextBeat;
	
	// Key count the keys were made for; 0 means the play's (a fresh analysis).
	private int keyNum;
	
	/**
	 * Tempo file: first line "totalTime keyNum", then one line a beat, "time key" for each of its
	 * points.
	 */
	public DataTempoBeat(FileHandle tpbFile) {
		String[] lines = tpbFile.readString("UTF-8").split("\n");
		String[] head = lines[0].trim().split("\\s+");
		totalTime = Float.parseFloat(head[0]);
		keyNum = Integer.parseInt(head[1]);
		Array<TempoBeat> beats = new Array<TempoBeat>(true, lines.length, TempoBeat.class);
		for (int i = 1; i < lines.length; i++) {
			String[] vals = lines[i].trim().split("\\s+");
			if (vals.length < 2)
				continue;
			TempoBeat tb = new TempoBeat();
			tb.tempoTimes = new int[vals.length / 2];
			tb.tempoKeys = new int[vals.length / 2];
			for (int j = 0; j < tb.tempoTimes.length; j++) {
				tb.tempoTimes[j] = Integer.parseInt(vals[j * 2]);
				tb.tempoKeys[j] = Integer.parseInt(vals[j * 2 + 1]);
			}
			beats.add(tb);
		}
		tempoBeats = beats.toArray();
		totalTempoPoint();
	}
	
	/**
	 * Writes the current song's tempo file to its external path, else to its local one. A song
	 * with neither (a file of the player's own) is not saved.
	 */
	public void save() {
		DataMusicFile file = DataUI.getInstance().getDataMusicFile();
		if (file.pathExternalTempo == null && file.pathLocalTempo == null)
			return;
		StringBuilder text = new StringBuilder();
		text.append(totalTime).append(' ').append(keyNum > 0 ? keyNum : DataUI.getInstance().getKeyNumPlay()).append('\n');
		for (int i = 0; i < tempoBeats.length; i++) {
			TempoBeat tb = tempoBeats[i];
			for (int j = 0; j < tb.tempoTimes.length; j++) {
				text.append(j == 0 ? "" : " ").append(tb.tempoTimes[j]).append(' ').append(tb.tempoKeys[j]);
			}
			text.append('\n');
		}
		try {
			Gdx.files.external(file.pathExternalTempo).writeString(text.toString(), false, "UTF-8");
		} catch (Exception e) {
			Gdx.files.local(file.pathLocalTempo).writeString(text.toString(), false, "UTF-8");
		}
	}
	
	/**
	 * Fits the keys to keyNum keys, spread over the same width. Each point keeps its relation to
	 * the one before: a same key stays the same, a changed key stays changed (moving one key on
	 * when the two would meet), so taps, holds and slides stay what they were. The file holds no
	 * difficulty, so normal changes nothing.
	 */
	public void reset(int keyNum, int normal) {
		if (this.keyNum == 0 || this.keyNum == keyNum) {
			this.keyNum = keyNum;
			return;
		}
		for (int i = 0; i < tempoBeats.length; i++) {
			int[] keys = tempoBeats[i].tempoKeys;
			int prevOld = keys[0];
			keys[0] = (2 * keys[0] + 1) * keyNum / (2 * this.keyNum);
			for (int j = 1; j < keys.length; j++) {
				int old = keys[j];
				int key = (2 * old + 1) * keyNum / (2 * this.keyNum);
				if (old == prevOld) {
					key = keys[j - 1];
				} else if (key == keys[j - 1]) {
					int dir = old > prevOld ? 1 : -1;
					key = keys[j - 1] + dir;
					if (key < 0 || key >= keyNum)
						key = keys[j - 1] - dir;
				}
				prevOld = old;
				keys[j] = key;
			}
		}
		this.keyNum = keyNum;
		totalTempoPoint();
	}
	
	public DataTempoBeat() {
	}
	
	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}
	
	public float getTotalTime() {
		return totalTime;
	}
	
	public void setTempoBeats(TempoBeat[] tempoBeats) {
		this.tempoBeats = tempoBeats;
		totalTempoPoint();
	}
	
	public void resetBeat() {
		nextBeat = 0;
	}
	
	// 当前时间的节奏点
	public TempoBeat getNextBeat(float nowTime) {
		if (nextBeat < tempoBeats.length
				&& nowTime * 1000 >= tempoBeats[nextBeat].tempoTimes[0]) {
			++nextBeat;
			return tempoBeats[nextBeat - 1];
		}
		return null;
	}
	
	/**
	 * Point count: a single time gives 1; two times on different keys give 2; a same-key hold
	 * gives one point per judgeTime of length plus 2. With a judgeTime of 100 ms, a hold from 1000
	 * to 1450 gives 450/100 + 2 = 6.
	 */
	private void totalTempoPoint() {
		// Seconds to milliseconds. It must stay at least 1 ms or the divisions below throw.
		int judgeTime = (int) (Part.JUDGE_TIME_LONG * 1000);
		totalTempoPoint = 0;
		for (int i = 0; i < tempoBeats.length; i++) {
			TempoBeat tb = tempoBeats[i];
			int len = tb.tempoTimes.length;
			if (len == 1) {
				++totalTempoPoint;
			} else if (len == 2) {
				if (tb.tempoKeys[0] != tb.tempoKeys[1]) {
					totalTempoPoint += 2;
				} else {
					totalTempoPoint += (tb.tempoTimes[1] - tb.tempoTimes[0]) / judgeTime + 2;
				}
			} else {
				// Three or more times: 1 for the start, 1 per key change, and length/judgeTime per
				// same-key segment.
				++totalTempoPoint;
				for (int j = 1; j < len; ++j) {
					if (tb.tempoKeys[j] != tb.tempoKeys[j - 1]) {
						++totalTempoPoint;
					} else {
						totalTempoPoint += (tb.tempoTimes[j] - tb.tempoTimes[j - 1])
								/ judgeTime;
					}
				}
				// One more point when the beat ends on a held segment.
				if (tb.tempoKeys[len - 1] == tb.tempoKeys[len - 2]) {
					++totalTempoPoint;
				}
			}
		}
		Gdx.app.debug("DataTempoBeat", "totalTempo=" + getTotalTempo());
		Gdx.app.debug("DataTempoBeat", "totalTempoPoint=" + totalTempoPoint);
	}
	
	public int getTotalTempo() {
		return tempoBeats.length;
	}
	
	public int getTotalTempoPoint() {
		return totalTempoPoint;
	}
	
	/**
	 * helpTempos is [beat][point][0 = time ms, 1 = key]. Help beats go first, and existing beats
	 * shift by totalTime ms in place, so a second call shifts them again.
	 */
	public void addHelpTempo(int[][][] helpTempos, int totalTime) {
		TempoBeat[] newTempos = new TempoBeat[tempoBeats.length + helpTempos.length];
		for (int i = 0; i < helpTempos.length; ++i) {
			TempoBeat newTempo = new TempoBeat();
			int[][] hlpTempo = helpTempos[i];
			newTempo.tempoTimes = new int[hlpTempo.length];
			for (int j = 0; j < hlpTempo.length; ++j) {
				newTempo.tempoTimes[j] = hlpTempo[j][0];
			}
			newTempo.tempoKeys = new int[hlpTempo.length];
			for (int j = 0; j < hlpTempo.length; ++j) {
				newTempo.tempoKeys[j] = hlpTempo[j][1];
			}
			newTempos[i] = newTempo;
		}
		for (int i = helpTempos.length; i < newTempos.length; ++i) {
			newTempos[i] = tempoBeats[i - helpTempos.length];
			for (int j = 0; j < newTempos[i].tempoTimes.length; ++j) {
				newTempos[i].tempoTimes[j] += totalTime;
			}
		}
		tempoBeats = newTempos;
		// The float cast keeps fractions, so 1500 ms adds 1.5 s rather than 1.
		this.totalTime += (float) totalTime / 1000;
		totalTempoPoint();
	}
	
	public void log() {
		Gdx.app.debug("DataTempoBeat", "log");
		for (int i = 0; i < tempoBeats.length; ++i) {
			TempoBeat tempoBeat = tempoBeats[i];
			for (int j = 0; j < tempoBeat.tempoTimes.length; ++j) {
				Gdx.app.debug("DataTempoBeat", tempoBeat.tempoTimes[j] + ":"
						+ tempoBeat.tempoKeys[j]);
			}
			Gdx.app.debug("DataTempoBeat", "");
		}
	}
	
	public static class TempoBeat {
		public int[] tempoTimes;
		public int[] tempoKeys;
	}
}
