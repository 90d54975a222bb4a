/*
 * Builds a chart of TempoBeat notes from the inherited per-sample curves: wherever the near
 * average rises above the long average times level1, that stretch becomes a note. getDataTempoBeat
 * finds each stretch and measures its peak ratio, percent. By stretch length it hands the stretch
 * to getDataSingle, getDataSlideShort or getDataSlideLong, which pick lanes from per-keyIndex
 * threshold tables and append beats to the shared list. Long stretches are split further by level2
 * and level3 into level runs in track1 and track2, which become one multi-point hold and sometimes
 * a mirrored twin. Every time stored in a beat is the sample index times ten.
 */
package com.draveno.music.game.util;

import com.badlogic.gdx.utils.PooledLinkedList;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat.TempoBeat;

public class MusicAnalysisHard extends MusicAnalysis {
	
	public MusicAnalysisHard(DataSample dataSample, int keyNum) {
		super(dataSample, keyNum,2);
	}

	/**
	 * Collects beats in creation order during one getDataTempoBeat run and is replaced on each
	 * run; every helper below appends to it, so they only work inside that run.
	 */
	private PooledLinkedList<TempoBeat> list;

	@Override
	protected void getDataTempoBeat() {
		// 256 is the size of the list's node pool, not a limit on how many beats it holds.
		list = new PooledLinkedList<TempoBeat>(256);

		// The tracks are built here, before any getDataSlideLong call, and reused for every long
		// stretch; that method resets their trackCur.
		track1 = new Track();
		track2 = new Track();
		int tar, src = 0;
		// Each pass handles one stretch and resumes at its end tar; since src is at least i + 20
		// and tar is at least src, i advances by 20 or more each pass, so the loop ends.
		for (int i = 0, n = dataVal.length; i < n; i = tar) {
			for (src = i; src < n; src++) {
				// Skips samples at or under the level1 line; within the last 1000 samples a near
				// average of 150000 or more also ends the skip.
				if ((src < dataVal.length - 1000 || dataAvgNear[src] < 150000)
						&& dataAvgNear[src] <= dataAvgLong[src] * level1) {
					// 寻找大于上限的起点
					continue;
				}
				break;
			}
			// Keeps at least 20 samples between the end of one stretch and the start of the next;
			// a rise sooner than that is treated as starting at i + 20.
			if (src - i < 20) {
				// 处理突发性特殊情况
				src = i + 20;
			}
			if (src >= n) {
				break;
			}
			// The stretch lasts while the near average stays at or over the line; inside the last
			// 1000 samples it must also stay over 150000.
			for (tar = src; tar < n; tar++) {
				if ((tar < dataVal.length - 1000 || dataAvgNear[tar] > 150000)
						&& dataAvgNear[tar] >= dataAvgLong[tar] * level1) {
					// 寻找大于上限的终点
					continue;
				}
				break;
			}
			int len = tar - src;
			// A stretch over 600 samples is cut at its quietest sample at least 200 from both
			// ends, so the head becomes this note and the outer loop resumes at the cut. Example:
			// src 1000 and tar 1800 search 1200 to 1599; a minimum at 1400 gives a note from 1000
			// to 1400.
			if (len > 60 * 10) {
				int minVal = 2100000000;
				int minIndex = src + 200;
				for (int k = src + 200, m = tar - 200; k < m; k++) {
					if (dataAvgNear[k] < minVal) {
						minVal = dataAvgNear[k];
						minIndex = k;
					}
				}
				tar = minIndex;
				len = tar - src;
			}
			int maxVal = -1;
			int maxIndex = src;
			for (int k = src; k < tar; k++) {
				if (dataAvgNear[k] > maxVal) {
					maxVal = dataAvgNear[k];
					maxIndex = k;
				}
			}
			// The peak is divided by the long average at that same sample; a peak of 300000 over a
			// long average of 120000 gives 2.5.
			float percent = (float) maxVal / dataAvgLong[maxIndex];
			// Stretches under 4 samples make no note; under 40 give a tap, under 60 a short slide,
			// longer ones a long hold. With times stored as index times ten, 40 samples is the 400
			// of the table comments.
			if (len < 4)
				continue;
			if (len < 4 * 10) {
				getDataSingle(percent, maxIndex);
			} else if (len < 6 * 10) {
				getDataSlideShort(src, tar, percent, maxIndex);
			} else {
				getDataSlideLong(src, tar, percent, maxIndex);
			}
		}

		tempoBeats = new TempoBeat[list.size()];
		list.iter();
		for (int i = 0, n = list.size(); i < n; i++) {
			tempoBeats[i] = list.next();
		}
	}

	// 点拍：小于400区域
	private static final float[][] SINGLE_RIGHT = { { 2.4f, 2.3f, 2.2f, 1.8f,
			1.4f, 1.3f, 1.2f, 1.0f },
			{ 2.6f, 2.4f, 2.2f, 2.1f, 2.0f, 1.9f, 1.7f, 1.6f, 1.5f, 1.3f, 1.2f,
					1.1f, 1.0f },
			{ 2.7f, 2.6f, 2.5f, 2.4f, 2.2f, 2.1f, 2.0f, 1.9f, 1.7f, 1.6f, 1.5f,
					1.3f, 1.2f, 1.1f, 1.0f } };
	/**
	 * Row keyIndex here pairs entry for entry with the same row of SINGLE_RIGHT, whose falling
	 * thresholds are tried in order. Row 0 uses lanes 0 to 3, row 1 lanes 0 to 4, row 2 lanes 0 to
	 * 5. A two-lane entry gives two taps at one time.
	 */
	private static final int[][][] SINGLE_KEYS = {
			{ { 1, 2 }, { 1 }, { 2 }, { 0, 2 }, { 1, 3 }, { 0 }, { 3 }, { 0, 3 } },
			{ { 2 }, { 1, 3 }, { 1, 2 }, { 1 }, { 2, 3 }, { 0, 2 }, { 3 },
					{ 0, 3 }, { 1, 4 }, { 0 }, { 2, 4 }, { 4 }, { 0, 4 } },
			{ { 2, 3 }, { 2 }, { 3 }, { 1, 4 }, { 1, 3 }, { 1 }, { 2, 4 },
					{ 0, 3 }, { 4 }, { 0, 4 }, { 1, 5 }, { 0 }, { 2, 5 }, { 5 },
					{ 0, 5 } } };

	/**
	 * Appends a one-point beat: a tap on key at the sample time, stored as time times ten.
	 */
	private void addSingleTempo(int time, int key) {
		TempoBeat tmp = new TempoBeat();
		tmp.tempoTimes = new int[1];
		tmp.tempoKeys = new int[1];
		tmp.tempoTimes[0] = time * 10;
		tmp.tempoKeys[0] = key;
		list.add(tmp);
	}

	/**
	 * The first threshold that percent exceeds picks the lanes. Example for keyIndex 0: percent
	 * 2.25 fails 2.4 and 2.3, passes 2.2, and gives one tap on lane 2, while 2.5 gives taps on
	 * lanes 1 and 2. A percent of 1.0 or less passes no threshold and adds nothing.
	 */
	private void getDataSingle(float percent, int maxIndex) {
		float[] rights = SINGLE_RIGHT[keyIndex];
		for (int i = 0; i < rights.length; i++) {
			if (percent > rights[i]) {
				int[] keys = SINGLE_KEYS[keyIndex][i];
				for (int k = 0; k < keys.length; k++) {
					addSingleTempo(maxIndex, keys[k]);
				}
				break;
			}
		}
	}

	// 短段单滑：400-600区域
	private static final float[][][] SHORT_RIGHT = { {
			{ 2.4f, 2.2f, 2.0f, 0f }, { 2.4f, 2.2f, 2.0f, 0f },
			{ 2.4f, 2.2f, 2.0f, 0f }, { 2.4f, 2.2f, 2.0f, 0f },
			{ 2.4f, 2.1f, 1.8f, 0f } },
			{ { 2.6f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.8f, 0f },
					{ 2.6f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.8f, 0f },
					{ 2.6f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.8f, 0f },
					{ 2.6f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.8f, 0f },
					{ 2.6f, 2.5f, 2.45f, 2.4f, 2.3f, 2.25f, 2.2f, 2.1f, 2.05f,
							2.0f, 1.9f, 1.85f } },
			{ { 2.7f, 2.6f, 2.55f, 2.45f, 2.35f, 2.3f, 2.05f, 1.95f, 1.9f,
					1.8f, 1.7f, 0f },
					{ 2.7f, 2.6f, 2.55f, 2.45f, 2.35f, 2.3f, 2.05f, 1.95f,
							1.9f, 1.8f, 1.7f, 0f },
					{ 2.7f, 2.6f, 2.55f, 2.45f, 2.35f, 2.3f, 2.05f, 1.95f,
							1.9f, 1.8f, 1.7f, 0f },
					{ 2.7f, 2.6f, 2.55f, 2.45f, 2.35f, 2.3f, 2.05f, 1.95f,
							1.9f, 1.8f, 1.7f, 0f },
					{ 2.6f, 2.5f, 2.4f, 2.3f, 2.2f, 2.1f, 2.0f, 1.9f, 1.8f, 0f } } };
	/**
	 * Indexed as [keyIndex][shape][i], with entry i matching SHORT_RIGHT[keyIndex][shape][i]. Two
	 * lanes mean a slide from the first to the second, three add a tap on the third, four mean two
	 * slides. A trailing 0f threshold makes the last entry the fallback for any positive percent.
	 */
	private static final int[][][][] SHORT_KEYS = {
			{ { { 1, 0, 2 }, { 1, 0, 3 }, { 2, 0 }, { 1, 0 } },
					{ { 2, 3, 1 }, { 2, 3, 0 }, { 1, 3 }, { 2, 3 } },
					{ { 0, 1, 2 }, { 0, 1, 3 }, { 0, 2 }, { 0, 1 } },
					{ { 3, 2, 1 }, { 3, 2, 0 }, { 3, 1 }, { 3, 2 } },
					{ { 0, 1, 3, 2 }, { 1, 0, 2, 3 }, { 0, 1, 2, 3 },
							{ 3, 2, 1, 0 } } },
			{ { { 1, 0, 2 }, { 1, 0, 3 }, { 1, 0, 4 }, { 2, 1, 3 }, { 2, 1, 4 },
					{ 2, 0 }, { 1, 0 }, { 2, 1 } },
					{ { 3, 4, 2 }, { 3, 4, 1 }, { 3, 4, 0 }, { 2, 3, 1 },
							{ 2, 3, 0 }, { 2, 4 }, { 3, 4 }, { 2, 3 } },
					{ { 0, 1, 2 }, { 0, 1, 3 }, { 0, 1, 4 }, { 1, 2, 3 },
							{ 1, 2, 4 }, { 0, 2 }, { 0, 1 }, { 1, 2 } },
					{ { 4, 3, 2 }, { 4, 3, 1 }, { 4, 3, 0 }, { 3, 2, 1 },
							{ 3, 2, 0 }, { 4, 2 }, { 4, 3 }, { 3, 2 } },
					{ { 0, 1, 4, 3 }, { 1, 0, 3, 4 }, { 0, 1, 3, 2 },
							{ 1, 0, 2, 3 }, { 1, 2, 4, 3 }, { 2, 1, 3, 4 },
							{ 0, 1, 3, 4 }, { 1, 0, 4, 3 }, { 0, 1, 2, 3 },
							{ 1, 0, 3, 2 }, { 1, 2, 3, 4 }, { 2, 1, 4, 3 } } },
			{ { { 2, 0, 5 }, { 2, 1, 5 }, { 2, 0, 4 }, { 2, 1, 4 }, { 2, 1, 3 },
					{ 2, 0, 3 }, { 2, 1 }, { 1, 0, 5 }, { 2, 0 }, { 1, 0, 4 },
					{ 1, 0, 3 }, { 1, 0 } },
					{ { 3, 5, 0 }, { 3, 4, 0 }, { 3, 5, 1 }, { 3, 4, 1 },
							{ 3, 4, 2 }, { 3, 5, 2 }, { 3, 4 }, { 4, 5, 0 },
							{ 3, 5 }, { 4, 5, 1 }, { 4, 5, 2 }, { 4, 5 } },
					{ { 0, 2, 5 }, { 1, 2, 5 }, { 0, 2, 4 }, { 1, 2, 4 },
							{ 1, 2, 3 }, { 0, 2, 3 }, { 1, 2 }, { 0, 1, 5 },
							{ 0, 2 }, { 0, 1, 4 }, { 0, 1, 3 }, { 0, 1 } },
					{ { 5, 3, 0 }, { 4, 3, 0 }, { 5, 3, 1 }, { 4, 3, 1 },
							{ 4, 3, 2 }, { 5, 3, 2 }, { 4, 3 }, { 5, 4, 0 },
							{ 5, 3 }, { 5, 4, 1 }, { 5, 4, 2 }, { 5, 4 } },
					{ { 0, 2, 5, 3 }, { 0, 1, 5, 4 }, { 1, 0, 4, 5 },
							{ 1, 2, 4, 3 }, { 2, 1, 3, 4 }, { 0, 1, 4, 5 },
							{ 1, 0, 5, 4 }, { 1, 2, 3, 4 }, { 2, 1, 4, 3 },
							{ 2, 0, 3, 5 } } } };

	/**
	 * Both points share one time, so the slide moves from keyStart to keyEnd at a single instant.
	 */
	private void addSlideShortTempo(int time, int keyStart, int keyEnd) {
		TempoBeat tmp = new TempoBeat();
		tmp.tempoTimes = new int[2];
		tmp.tempoKeys = new int[2];
		tmp.tempoTimes[0] = time * 10;
		tmp.tempoTimes[1] = time * 10;
		tmp.tempoKeys[0] = keyStart;
		tmp.tempoKeys[1] = keyEnd;
		list.add(tmp);
	}

	private void getDataSlideShort(int src, int tar, float percent, int maxIndex) {
		int index = -1;
		// A peak in the first 40% of the stretch gives shape 0 or 1, one in the last 40% shape 2
		// or 3, otherwise shape 4. Parity of (int)(percent * 10 - 10) picks within the pair: 2.25
		// gives 12.5, cast to 12, even, so shape 0.
		if (maxIndex <= src + (tar - src) * 4 / 10) {
			if ((int) ((percent * 10) - 10) % 2 == 0) {
				index = 0;
			} else {
				index = 1;
			}
		} else if (maxIndex >= src + (tar - src) * 6 / 10) {
			if ((int) ((percent * 10) - 10) % 2 == 0) {
				index = 2;
			} else {
				index = 3;
			}
		} else {
			index = 4;
		}
		float[] rights = SHORT_RIGHT[keyIndex][index];
		int[][] keys = SHORT_KEYS[keyIndex][index];
		// Example for keyIndex 0, shape 0, percent 2.25: it fails 2.4, passes 2.2 and uses {1, 0,
		// 3}, a slide from lane 1 to 0 plus a tap on lane 3, all at maxIndex.
		for (int i = 0; i < rights.length; i++) {
			if (percent > rights[i]) {
				int[] key = keys[i];
				switch (key.length) {
				case 1:
					addSingleTempo(maxIndex, key[0]);
					break;
				case 2:
					addSlideShortTempo(maxIndex, key[0], key[1]);
					break;
				case 3:
					addSlideShortTempo(maxIndex, key[0], key[1]);
					addSingleTempo(maxIndex, key[2]);
					break;
				case 4:
					addSlideShortTempo(maxIndex, key[0], key[1]);
					addSlideShortTempo(maxIndex, key[2], key[3]);
					break;
				}
				break;
			}
		}
	}

	// 长段可以抽象出单滑与复滑两种用于转换
	private static final float[][] LONG_RIGHT = {
			{ 0.95f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f, 0.05f, 0f },
			{ 0.95f, 0.9f, 0.85f, 0.7f, 0.55f, 0.4f, 0.25f, 0.15f, 0.1f, 0.05f,
					0f },
			{ 0.95f, 0.9f, 0.85f, 0.75f, 0.65f, 0.55f, 0.45f, 0.35f, 0.25f,
					0.15f, 0.1f, 0.05f, 0f } };
	/**
	 * LONG_RIGHT values are fractions of the gap from level1 to level2: 0.5 means midway between
	 * them. A two-lane entry here gives two parallel holds over the whole stretch.
	 */
	private static final int[][][] LONG_KEYS = {
			{ { 1, 2 }, { 0, 2 }, { 1 }, { 2 }, { 0 }, { 3 }, { 0, 3 },
					{ 1, 3 } },
			{ { 0, 2 }, { 1, 3 }, { 0, 3 }, { 1 }, { 3 }, { 0 }, { 4 }, { 2 },
					{ 0, 4 }, { 1, 4 }, { 2, 4 } },
			{ { 0, 3 }, { 1, 4 }, { 0, 4 }, { 1 }, { 4 }, { 0 }, { 2, 3 },
					{ 5 }, { 2 }, { 3 }, { 0, 5 }, { 1, 5 }, { 2, 5 } } };
	/**
	 * Reused run lists: track1 holds the runs of a whole long stretch, track2 those of one
	 * above-level2 part at a time.
	 */
	private Track track1, track2;

	/**
	 * A given tmp is already in the list and is filled in place; null makes and appends a new
	 * beat. Either way the beat becomes a hold on one key from timeStart to timeEnd.
	 */
	private void addSlideLongTempo(int timeStart, int timeEnd, int key,
			TempoBeat tmp) {
		if (tmp == null) {
			tmp = new TempoBeat();
			list.add(tmp);
		}
		tmp.tempoTimes = new int[2];
		tmp.tempoKeys = new int[2];
		tmp.tempoTimes[0] = timeStart * 10;
		tmp.tempoTimes[1] = timeEnd * 10;
		tmp.tempoKeys[0] = key;
		tmp.tempoKeys[1] = key;
	}

	/**
	 * Used when the long stretch never rose above level2. If level1 were 1.5 and level2 2.5, the
	 * 0.5 entry would need percent over 2.0. The first lane fills targetTemp and a second lane
	 * adds its own beat.
	 */
	private void getDataSlideLongSingle(int src, int tar, float percent,
			TempoBeat targetTemp) {
		float[] rights = LONG_RIGHT[keyIndex];
		int[][] keys = LONG_KEYS[keyIndex];
		for (int i = 0; i < rights.length; i++) {
			if (percent > rights[i] * (level2 - level1) + level1) {
				int[] key = keys[i];
				switch (key.length) {
				case 1:
					addSlideLongTempo(src, tar, key[0], targetTemp);
					break;
				case 2:
					addSlideLongTempo(src, tar, key[0], targetTemp);
					addSlideLongTempo(src, tar, key[1], null);
					break;
				}
				break;
			}
		}
	}

	private void getDataSlideLong(int src, int tar, float percent, int maxIndex) {
		// couple holds when percent is below level3 but above the point 0.66 of the way from
		// level2 to level3. left holds when (int)(percent * 10) is even; 1.34 gives 13, odd, so
		// lanes get mirrored at the end.
		boolean couple = (percent < level3 && percent > 0.66f * (level3 - level2)
				+ level2), left = ((int) (percent * 10)) % 2 == 0;
		int len = 0;
		// tmp1 joins the list before any other beat this call adds and is filled in place later.
		TempoBeat tmp1 = new TempoBeat();
		list.add(tmp1);
		int tmpsrc, tmptar = src, tmptar2, tmpindex;
		int tmpmin, tmpmax;
		track1.trackCur = 0;
		// Splits the stretch into runs: level 0 at or under level2, level 1 above level2 up to
		// level3, level 2 above level3. Each run keeps its start, end and lowest sample (highest
		// for level 2), and Track.add merges it into a previous run of the same level.
		for (int i = src, n = tar; i < n; i = tmptar) {
			for (tmpsrc = i; tmpsrc < n; tmpsrc++) {
				if (dataAvgNear[tmpsrc] <= dataAvgLong[tmpsrc] * level2) {
					continue;
				}
				break;
			}
			tmpmin = 2100000000;
			tmpindex = tmptar;
			for (int k = tmptar; k < tmpsrc; k++) {
				if (dataAvgNear[k] < tmpmin) {
					tmpmin = dataAvgNear[k];
					tmpindex = k;
				}
			}
			// The first run is always level 0, even when empty, so trackLevel[0] is 0 below.
			track1.add(0, tmptar, tmpsrc, tmpindex);
			if (tmpsrc == n) {
				break;
			}
			// Ends the above-level2 part; it is split by level3 into track2 and then copied onto
			// track1 so runs stay in time order.
			for (tmptar = tmpsrc; tmptar < n; tmptar++) {
				if (dataAvgNear[tmptar] >= dataAvgLong[tmptar] * level2) {
					continue;
				}
				break;
			}
			track2.trackCur = 0;
			// 在当前段内按更高的阈值继续细分
			tmptar2 = tmpsrc;
			for (int i2 = tmpsrc, n2 = tmptar; i2 < n2; i2 = tmptar2) {
				for (tmpsrc = i2; tmpsrc < n2; tmpsrc++) {
					if (dataAvgNear[tmpsrc] <= dataAvgLong[tmpsrc] * level3) {
						continue;
					}
					break;
				}
				tmpmin = 2100000000;
				tmpindex = tmptar2;
				for (int k = tmptar2; k < tmpsrc; k++) {
					if (dataAvgNear[k] < tmpmin) {
						tmpmin = dataAvgNear[k];
						tmpindex = k;
					}
				}
				track2.add(1, tmptar2, tmpsrc, tmpindex);
				if (tmpsrc == n2) {
					break;
				}
				for (tmptar2 = tmpsrc; tmptar2 < n2; tmptar2++) {
					if (dataAvgNear[tmptar2] >= dataAvgLong[tmptar2] * level3) {
						continue;
					}
					break;
				}
				tmpmax = -1;
				tmpindex = tmpsrc;
				for (int k = tmpsrc; k < tmptar2; k++) {
					if (dataAvgNear[k] > tmpmax) {
						tmpmax = dataAvgNear[k];
						tmpindex = k;
					}
				}
				track2.add(2, tmpsrc, tmptar2, tmpindex);
			}
			for (int i2 = 0; i2 < track2.trackCur; i2++) {
				if (track2.trackLevel[i2] == 1) {
					track1.add(1, track2.trackStart[i2],
							track2.trackEnd[i2], track2.trackIndex[i2]);
				} else {
					track1.add(2, track2.trackStart[i2],
							track2.trackEnd[i2], track2.trackIndex[i2]);
				}
			}
		}
		// 尝试处理每次连贯的情况
		// track1已经排列好了
		if (track1.trackCur == 1) {
			getDataSlideLongSingle(src, tar, percent, tmp1);
		} else {
			// The head is the first of runs 0, 1, 2 longer than 30 samples, else run 2; over 50 it
			// yields a start and an end point, otherwise only an end point. startk is the first
			// run after the head.
			int startk = 1;
			if (track1.trackEnd[0] - track1.trackStart[0] > 50) {
				len += 2;
			} else if (track1.trackEnd[0] - track1.trackStart[0] > 30) {
				len++;
			} else if (track1.trackEnd[1] - track1.trackStart[1] > 50) {
				len += 2;
				startk++;
			} else if (track1.trackEnd[1] - track1.trackStart[1] > 30) {
				len++;
				startk++;
			} else if (track1.trackEnd[2] - track1.trackStart[2] > 50) {
				len += 2;
				startk += 2;
			} else {
				len++;
				startk += 2;
			}
			int prevEnd = track1.trackEnd[startk - 1];
			int tmpprevEnd;
			// This pass only sizes the arrays. A run counts when its end moves prevEnd on by 20 or
			// more, after short gains are raised to 20 and clamped to tar - 20. Example: prevEnd
			// 100, run end 110, tar 135 gives 120, clamped to 115, a gain of 15, so no points, yet
			// the mark still moves to 115.
			for (int k = startk; k < track1.trackCur; k++) {
				tmpprevEnd = prevEnd;
				if (track1.trackEnd[k] >= prevEnd) {
					prevEnd = track1.trackEnd[k];
					// 把较小的头处理掉
					if (prevEnd - tmpprevEnd < 20) {
						prevEnd = tmpprevEnd + 20;
					}
					if (prevEnd > tar - 20) {
						prevEnd = tar - 20;
					}
					// 判断这段是否有效
					if (prevEnd - tmpprevEnd >= 20) {
						// 添加段数
						len += 2;
					}
				}
			}
			// len is an upper bound, since the fill pass may merge points; the arrays are trimmed
			// afterwards.
			tmp1.tempoKeys = new int[len];
			tmp1.tempoTimes = new int[len];
			// 重复的
			int index = 0;
			startk = 1;
			if (track1.trackEnd[0] - track1.trackStart[0] > 50) {
				tmp1.tempoTimes[index] = track1.trackStart[0] * 10;
				tmp1.tempoKeys[index] = 0;
				index++;
				tmp1.tempoTimes[index] = track1.trackEnd[0] * 10;
				tmp1.tempoKeys[index] = 0;
				index++;
			} else if (track1.trackEnd[0] - track1.trackStart[0] > 30) {
				tmp1.tempoTimes[index] = track1.trackEnd[0] * 10;
				tmp1.tempoKeys[index] = 0;
				index++;
			} else if (track1.trackEnd[1] - track1.trackStart[1] > 50) {
				tmp1.tempoTimes[index] = track1.trackStart[1] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[1];
				index++;
				tmp1.tempoTimes[index] = track1.trackEnd[1] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[1];
				index++;
				startk++;
			} else if (track1.trackEnd[1] - track1.trackStart[1] > 30) {
				tmp1.tempoTimes[index] = track1.trackEnd[1] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[1];
				index++;
				startk++;
			} else if (track1.trackEnd[2] - track1.trackStart[2] > 50) {
				tmp1.tempoTimes[index] = track1.trackStart[2] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[2];
				index++;
				tmp1.tempoTimes[index] = track1.trackEnd[2] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[2];
				index++;
				startk += 2;
			} else {
				tmp1.tempoTimes[index] = track1.trackEnd[2] * 10;
				tmp1.tempoKeys[index] = track1.trackLevel[2];
				index++;
				startk += 2;
			}

			prevEnd = track1.trackEnd[startk - 1];

			// Repeats the sizing pass while writing points: a run on the same lane as the last
			// point only moves that point's time to prevEnd, otherwise it adds a start at the old
			// mark and an end at the new one.
			for (int k = startk; k < track1.trackCur; k++) {
				tmpprevEnd = prevEnd;
				if (track1.trackEnd[k] >= prevEnd) {
					prevEnd = track1.trackEnd[k];
					// 把较小的头处理掉
					if (prevEnd - tmpprevEnd < 20) {
						prevEnd = tmpprevEnd + 20;
					}
					if (prevEnd > tar - 20) {
						prevEnd = tar - 20;
					}
					// 判断这段是否有效
					if (prevEnd - tmpprevEnd >= 20) {
						if (track1.trackLevel[k] == tmp1.tempoKeys[index - 1]) {
							tmp1.tempoTimes[index - 1] = prevEnd * 10;
							tmp1.tempoKeys[index - 1] = track1.trackLevel[k];
						} else {
							tmp1.tempoTimes[index] = tmpprevEnd * 10;
							tmp1.tempoKeys[index] = track1.trackLevel[k];
							index++;
							tmp1.tempoTimes[index] = prevEnd * 10;
							tmp1.tempoKeys[index] = track1.trackLevel[k];
							index++;
						}
					}
				}
			}
			// Trims both arrays to the points actually written when merges left slots unused.
			if (index < tmp1.tempoKeys.length) {
				int[] tmp = tmp1.tempoKeys;
				int[] tmp2 = tmp1.tempoTimes;
				tmp1.tempoKeys = new int[index];
				tmp1.tempoTimes = new int[index];
				for (int k = 0; k < index; k++) {
					tmp1.tempoKeys[k] = tmp[k];
					tmp1.tempoTimes[k] = tmp2[k];
				}
			}
			// 现在已经得到TMP1长滑信息，需要进一步修改
			if (couple) {// 双押
				// tmp2 shares tmp1's times with each lane k turned into keyNum - 1 - k; for keyNum
				// 4, lanes 0, 1, 2 map to 3, 2, 1.
				TempoBeat tmp2 = new TempoBeat();
				boolean bug = false;
				tmp2.tempoTimes = new int[tmp1.tempoTimes.length];
				tmp2.tempoKeys = new int[tmp1.tempoKeys.length];
				for (int k = 0; k < tmp2.tempoTimes.length; k++) {
					tmp2.tempoTimes[k] = tmp1.tempoTimes[k];
					tmp2.tempoKeys[k] = keyNum - 1 - tmp1.tempoKeys[k];
				}
				// A first point on lane 2 becomes lane 1 when alone; with a second lane-2 point
				// both take the third point's lane (0 if absent); otherwise it becomes 1 minus the
				// second lane, so {2, 0} becomes {1, 0}. tmp2 is re-mirrored each time.
				if (keyNum == 4 || keyNum == 5) {
					// 处理首个中键
					if (tmp1.tempoKeys[0] == 2) {
						if (tmp1.tempoKeys.length == 1) {
							tmp1.tempoKeys[0] = 1;
							tmp2.tempoKeys[0] = 2;
						} else if (tmp1.tempoKeys[1] == 2) {
							tmp1.tempoKeys[1] = tmp1.tempoKeys[0] = tmp1.tempoKeys.length > 2 ? tmp1.tempoKeys[2]
									: 0;
							tmp2.tempoKeys[0] = tmp2.tempoKeys[1] = keyNum - 1
									- tmp1.tempoKeys[0];
						} else {
							tmp1.tempoKeys[0] = 1 - tmp1.tempoKeys[1];
							tmp2.tempoKeys[0] = keyNum - 1 - tmp1.tempoKeys[0];
						}
					}
					// 后面连ALL若干处理 从第二个数据开始判断
					for (int k = 1; k < tmp1.tempoTimes.length; k++) {
						// A lane-2 point at the same time as the one before takes 1 minus the
						// previous lane. At a different time it copies the previous lane, unless
						// the next point repeats that lane; then the previous point is set to lane
						// 2, the scan stops and tmp2 is not added.
						if (tmp1.tempoKeys[k] == 2) {
							// 两个中键
							if (tmp1.tempoTimes[k - 1] == tmp1.tempoTimes[k]) {
								tmp1.tempoKeys[k] = 1 - tmp1.tempoKeys[k - 1];
								tmp2.tempoKeys[k] = keyNum - 1 - tmp1.tempoKeys[k];
							} else {
								if (k+1<tmp1.tempoTimes.length && tmp1.tempoKeys[k - 1] == tmp1.tempoKeys[k + 1]) {
									// 将下一个中键挪到上一个中键上
									tmp1.tempoKeys[k-1] = 2;
									// 这个段功能进行更改，因此不能添加
									bug = true;
									break;
								}
								tmp1.tempoKeys[k] = tmp1.tempoKeys[k - 1];
								tmp2.tempoKeys[k] = keyNum - 1 - tmp1.tempoKeys[k];
							}
						}
					}
				}
				if(!bug){
					list.add(tmp2);
				}
			} else if (!left) {// 左右判定
				// When left is false, every lane is mirrored, so the hold runs on the other side.
				for (int k = 0; k < tmp1.tempoKeys.length; k++) {
					tmp1.tempoKeys[k] = keyNum - 1 - tmp1.tempoKeys[k];
				}
			}
		}
	}

	/**
	 * Fixed-size run list of four parallel arrays with trackCur entries in use; it holds at most
	 * 128 runs, and add drops any past that without notice.
	 */
	public class Track {
		public static final int trackLen = 128;
		public int[] trackLevel;
		public int[] trackStart;
		public int[] trackEnd;
		public int[] trackIndex;
		public int trackCur;

		public Track() {
			trackLevel = new int[trackLen];
			trackStart = new int[trackLen];
			trackEnd = new int[trackLen];
			trackIndex = new int[trackLen];
			trackCur = 0;
		}

		/**
		 * A repeated level extends the last run's end and keeps its start and index. Example:
		 * add(1, 10, 20, 15) then add(1, 20, 30, 25) leaves one run from 10 to 30 with index 15.
		 */
		public void add(int level, int start, int end, int index) {
			if (trackCur == trackLen) {
				return;
			}
			if (trackCur > 0 && trackLevel[trackCur - 1] == level) {
				trackEnd[trackCur - 1] = end;
			} else {
				trackLevel[trackCur] = level;
				trackStart[trackCur] = start;
				trackEnd[trackCur] = end;
				trackIndex[trackCur] = index;
				trackCur++;
			}
		}

		/**
		 * An empty list reports 0, the same as a level-0 run.
		 */
		public int getPrevLevel() {
			if (trackCur == 0) {
				return 0;
			} else {
				return trackLevel[trackCur - 1];
			}
		}
	}
}
