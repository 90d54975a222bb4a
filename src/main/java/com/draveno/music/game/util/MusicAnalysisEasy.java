/*
 * Turns the averaged sample arrays inherited from MusicAnalysis into tempo beats. getDataTempoBeat
 * cuts dataVal into segments where dataAvgNear stays at or above dataAvgLong times level1, and
 * takes the peak ratio of each segment. By segment length it picks the single-tap, short-slide or
 * long-hold builder. Each builder matches the ratio against descending threshold tables and
 * appends TempoBeat objects to a shared list, which is finally copied into tempoBeats. The
 * long-hold builder also splits its segment into level runs held in the two Track buffers, which
 * it resets for every segment.
 */
package com.draveno.music.game.util;

import com.badlogic.gdx.utils.PooledLinkedList;
import com.draveno.music.game.data.DataSample;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataTempoBeat.TempoBeat;

public class MusicAnalysisEasy extends MusicAnalysis
{
	/**
	 * Each row pairs with the SINGLE_KEYS row of the same index and length; the first threshold
	 * the peak ratio exceeds picks the keys, and a ratio at or below the last 1.0 adds nothing.
	 * Keys in row r run from 0 to r+3.
	 */
	private static final float[][] SINGLE_RIGHT =
	{
		{
			2.5f, 2.2f, 1.9f, 1.8f, 1.7f, 1.4f, 1.1f, 1.0f 
		},
		{
			2.6f, 2.5f, 2.2f, 1.9f, 1.8f, 1.7f, 1.4f, 1.1f, 1.0f
		},
		{
			2.6f, 2.4f, 2.2f, 2.1f, 1.9f, 1.7f, 1.6f, 1.5f, 1.3f, 1.1f, 1.0f
		}
	};
	
	private static final int[][][] SINGLE_KEYS =
	{
		{
			{1,2},{1},{2},{0,2},{1,3},{0},{3},{0,3}
		},
		{
			{2},{1,3},{1},{3},{0,3},{1,4},{0},{4},{0,4}
		},
		{
			{2,3},{2},{3},{1,4},{1},{4},{0,4},{1,5},{0},{5},{0,5}	
		}
	};
	
	// 由键数、峰值位置决定
	private static final float[][][] SHORT_RIGHT =
	{
		{
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.1f, 0.0f}
		},
		{
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.5f, 2.3f, 2.3f, 0.0f},
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.1f, 0.0f}
		},
		{
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.7f, 2.5f, 2.3f, 2.3f, 2.0f, 0.0f},
			{2.4f, 2.2f, 2.0f, 0.0f}
		}
	};
	
	/**
	 * An entry of two keys becomes one two-point beat, three keys a pair plus a tap on the third,
	 * four keys two pairs. Every list has the same length as its SHORT_RIGHT row, whose final 0.0
	 * lets any positive ratio reach the last entry.
	 */
	private static final int[][][][] SHORT_KEYS =
	{
		{
			{{1,0,2},{1,0,3},{2,0},{1,0}},
			{{2,3,1},{2,3,0},{1,3},{2,3}},
			{{0,1,2},{0,1,3},{0,2},{0,1}},
			{{3,2,1},{3,2,0},{3,1},{3,2}},
			{{0,1,3,2}, {1,0,2,3}}
		},
		{
			{{1,0,3},{1,0,4},{2,0},{1,0}},
			{{3,4,1},{3,4,0},{2,4},{3,4}},
			{{0,1,2},{0,1,3},{0,1,4},{0,2},{0,1},{1,2}},
			{{4,3,2},{4,3,1},{4,3,0},{4,2},{4,3},{3,2}},
			{{0,1,4,3},{1,0,3,4}}
		},
		{
			{{1,0,3},{1,0,4},{1,0,5},{2,0},{1,0},{2,1}},
			{{4,5,2},{4,5,1},{4,5,0},{3,5},{4,5},{3,4}},
			{{0,1,3},{0,1,4},{0,1,5},{0,2},{0,1},{1,2}},
			{{5,4,2},{5,4,1},{5,4,0},{5,3},{5,4},{4,3}},
			{{0,1,5,4},{1,0,4,5},{1,2,4,3},{2,1,3,4}}
		}
	};
	
	// 由键数决定
	private static final float[][] LONG_RIGHT = 
	{
		{
			0.95f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f, 0.05f, 0.0f
		},
		{
			0.95f, 0.9f, 0.85f, 0.7f, 0.55f, 0.4f, 0.25f, 0.15f, 0.1f, 0.05f, 0.0f
		},
		{
			0.95f, 0.9f, 0.85f, 0.75f, 0.65f, 0.55f, 0.45f, 0.35f, 0.25f, 0.15f, 0.1f, 0.05f, 0.0f
		}
	};
	
	/**
	 * Unlike the other tables, LONG_RIGHT holds fractions of the gap between level1 and level2, so
	 * its final 0.0 means a threshold of exactly level1.
	 */
	private static final int[][][] LONG_KEYS =
	{
		{
			{1,2},{0,2},{1},{2},{0},{3},{0,3},{1,3}
		},
		{
			{0,2},{1,3},{0,3},{1},{3},{0},{4},{2},{0,4},{1,4},{2,4}
		},
		{
			{0,3},{1,4},{0,4},{1},{4},{0},{2,3},{5},{2},{3},{0,5},{1,5},{2,5}
		}
	};
	
	/**
	 * Beats are appended in creation order; getDataSlideLong adds its first beat before filling
	 * it, so that beat keeps its place ahead of any later beats.
	 */
	private PooledLinkedList<DataTempoBeat.TempoBeat> list;

	public MusicAnalysisEasy(DataSample ds, int keyNum)
	{
		super(ds, keyNum, 0);
	}
	
	@Override
	protected void getDataTempoBeat()
	{
		// Recreated on every call so that a second analysis does not append to the beats of the
		// first.
		list = new PooledLinkedList<DataTempoBeat.TempoBeat>(128);
		
		track1 = new Track();
		track2 = new Track();
		
		int i, l, r, len, cur;
		i = 0;
		l = 0;
		r = dataVal.length;
		
		while (i < r)
		{
			// The scan restarts at the previous segment end. It skips samples at or below level1
			// times the long average; within the last 1000 samples, a near value of 150000 or more
			// also ends the skip.
			i = l;
			
			// init left
			while (i < r && (i < dataVal.length - 1000 || dataAvgNear[i] < 150000) && dataAvgNear[i] <= dataAvgLong[i] * level1) ++i;
			
			// Forces a gap of at least 20 samples after the previous segment: if it ended at 500
			// and the next rise is at 510, this segment starts at 520. Because l also grows by at
			// least 20 on each pass, the outer loop always ends.
			if (i - l < 20) i = l + 20;
			if (i >= r) break;
			l = i;
			
			// init right
			while (l < r && (l < dataVal.length - 1000 || dataAvgNear[l] > 150000) && dataAvgNear[l] >= dataAvgLong[l] * level1) ++l;
			// The right edge stops at the first sample below the threshold; in the last 1000
			// samples it also stops once the near value is no longer above 150000.
			len = l - i;
			
			// jump if too long
			
			if (len > 600)
			{
				// Segments over 600 samples are cut at their quietest sample between i+200 and
				// l-200, and the next pass resumes from the cut. For i=1000 and l=1800 the search
				// covers 1200 to 1599.
				cur = i+200;
				
				// find min jump
				int dis = 2100000000;
				int index = cur;
				for (int j=i+200; j<l-200; ++j)
				{
					if (dataAvgNear[j] < dis)
					{
						dis = dataAvgNear[j];
						index = j;
					}
				}
				
				l = index;
				len = l - i;
			}
			
			// get max index
			
			int max = -1;
			int index = i;
			for (int j=i; j<l; ++j)
			{
				if (dataAvgNear[j] > max)
				{
					max = dataAvgNear[j];
					index = j;
				}
			}
			
			// percent is the peak near value over the long average at the same sample, and it
			// drives every threshold lookup below.
			float percent = 1.0f * max / dataAvgLong[index];
			
			// Segments shorter than 4 samples are dropped; 4 to 39 become taps, 40 to 59 short
			// slides, 60 or more long holds.
			if (len < 4) continue;
			
			if (len < 40)
			{
				getDataSingle(percent, index);
			}
			else if (len < 60)
			{
				getDataSlideShort(i, l, percent, index);
			}
			else
			{
				getDataSlideLong(i, l, percent, index);
			}
		}
		
		// PooledLinkedList is walked with iter and next to keep the order in which the beats were
		// added.
		tempoBeats = new DataTempoBeat.TempoBeat[list.size()];
		list.iter();
		len = list.size();
		for (i=0; i<len; ++i)
		{
			tempoBeats[i] = list.next();
		}
	}
	
	private void addSingleTempo(int index, int key)
	{
		TempoBeat tmp = new TempoBeat();
		tmp.tempoTimes = new int[1];
		tmp.tempoKeys = new int[1];
		// Beat times are the sample index multiplied by 10.
		tmp.tempoTimes[0] = index*10;
		tmp.tempoKeys[0] = key;
		
		list.add(tmp);
	}
	
	private void getDataSingle(float percent, int index)
	{
		// Example with row 0 and percent 1.95: it fails 2.5 and 2.2, passes 1.9 at position 2, and
		// SINGLE_KEYS[0][2] is {2}, so one tap lands on key 2. A two-key entry gives two separate
		// taps at the same time.
		float[] right = MusicAnalysisEasy.SINGLE_RIGHT[keyIndex];
		
		for (int i=0; i<right.length; ++i)
		{
			if (percent > right[i])
			{
				int[] keys = MusicAnalysisEasy.SINGLE_KEYS[keyIndex][i];
				for (int k=0; k<keys.length; ++k)
				{
					addSingleTempo(index, keys[k]);
				}
				return;
			}
		}
	}
	
	/**
	 * Builds a two-point beat whose points share one time and use key0 then key1.
	 */
	private void addSlideShortTempo(int index, int key0, int key1)
	{
		TempoBeat tmp = new TempoBeat();
		tmp.tempoTimes = new int[2];
		tmp.tempoKeys = new int[2];
		tmp.tempoTimes[0] = index*10;
		tmp.tempoTimes[1] = index*10;
		tmp.tempoKeys[0] = key0;
		tmp.tempoKeys[1] = key1;
		
		list.add(tmp);
	}
	
	private void getDataSlideShort(int i, int l, float percent, int index)
	{
		int letter;
		// A peak in the first 40% of the segment selects list 0 or 1, one in the last 40% list 2
		// or 3, and any other peak list 4. For i=100 and l=150 the bounds are 120 and 130. The
		// choice within a pair comes from the parity of (int)(percent*10-10): 2.35 gives 13, odd,
		// so list 1 or 3.
		if (index <= i + (l-i) * 4 / 10)
		{
			if ((int) (percent * 10 -10) % 2 == 0)
			{
				letter = 0;
			}
			else
			{
				letter = 1;
			}
		}
		else if (index >= i + (l-i) * 6 / 10)
		{
			if ((int) (percent * 10 -10) % 2 == 0)
			{
				letter = 2;
			}
			else
			{
				letter = 3;
			}
		}
		else
		{
			letter = 4;
		}
		
		float[] right = MusicAnalysisEasy.SHORT_RIGHT[keyIndex][letter];
		int[][] keys = MusicAnalysisEasy.SHORT_KEYS[keyIndex][letter];
		
		// Example with keyIndex 0, list 0 and percent 2.4: it fails 2.5, passes 2.3 at position 1,
		// and {1,0,3} becomes a pair 1,0 plus a tap on 3.
		for (int j=0; j<right.length; ++j)
		{
			if (percent > right[j])
			{
				int[] key = keys[j];
				switch (key.length)
				{
				case 1:
					addSingleTempo(index, key[0]);
					break;
					
				case 2:
					addSlideShortTempo(index, key[0], key[1]);
					break;
					
				case 3:
					addSlideShortTempo(index, key[0], key[1]);
					addSingleTempo(index, key[2]);
					break;
					
				case 4:
					addSlideShortTempo(index, key[0], key[1]);
					addSlideShortTempo(index, key[2], key[3]);
					break;
				}
				return;
			}
		}
	}
	
	private void addSlideLongTempo(int i, int l, int key, TempoBeat tmp)
	{
		// With null a new beat is appended; otherwise the given beat, already in the list, is
		// overwritten to hold one key from i*10 to l*10.
		if (tmp == null)
		{
			tmp = new TempoBeat();
			list.add(tmp);
		}
		
		tmp.tempoTimes = new int[2];
		tmp.tempoKeys = new int[2];
		tmp.tempoTimes[0] = i*10;
		tmp.tempoTimes[1] = l*10;
		tmp.tempoKeys[0] = key;
		tmp.tempoKeys[1] = key;
	}
	
	private void getDataSlideLongSingle(int i, int l, float percent, TempoBeat tmp1)
	{
		float[] right = MusicAnalysisEasy.LONG_RIGHT[keyIndex];
		int[][] keys = MusicAnalysisEasy.LONG_KEYS[keyIndex];

		for (int j=0; j<right.length; ++j)
		{
			// The threshold interpolates between level1 and level2: with level1 1.0, level2 2.0
			// and a factor of 0.7 it is 1.7.
			if (percent > ((this.level2 - this.level1) * right[j] + this.level1))
			{
				int[] key = keys[j];
				switch (key.length)
				{
				case 1:
					addSlideLongTempo(i, l, key[0], tmp1);
					break;
					
				case 2:
					addSlideLongTempo(i, l, key[0], tmp1);
					// The second key goes into a new beat, so both holds cover the same span.
					addSlideLongTempo(i, l, key[1], null);
					break;
				}
				return;
			}
		}
	}
	
	private void getDataSlideLong(int i, int l, float percent, int index)
	{
		// maybe:
		// 1. press 2 keys
		// 2. press left or right first
		
		boolean couple = false;
		// couple is set when percent lies in the top third of the band between level2 and level3:
		// with 2.0 and 3.0 that is between 2.66 and 3.0.
		if (percent < this.level3 && 
			percent > (this.level3 - this.level2) * 0.66f + this.level2)
		{
			couple = true;
		}

		boolean left;
		// The side comes from the parity of (int)(percent*10): 2.47 gives 24, even, so the left
		// side.
		if ((int)(percent * 10) % 2 == 0)
		{
			left = true;
		}
		else
		{
			left = false;
		}
		
		int k, start, end, preStart, preEnd, high, preid, k1, k2, starti;
		// track levels:
		// 0: <= this.level2
		// 1: above this.level2, <= this.level3
		// 2: above this.level3
		
		TempoBeat tmp1 = new TempoBeat();
		// Added before it is filled so it keeps its place in the list; one of the two branches
		// below fills it.
		list.add(tmp1);
		
		k = 0;
		start = i;
		end = l;
		
		// track1 collects the alternating level runs of this one segment, so it is reset here.
		track1.trackCur = 0;
		
		for (i=start; i<end;)
		{

			// A level-0 run lasts while near is at or below level2 times long, and its index is
			// the minimum sample. If the first sample is already above level2, an empty run is
			// still added.
			for (l=i; l<end && dataAvgNear[l] <= dataAvgLong[l] * this.level2; ++l);

			k1 = 2100000000;
			k2 = i;
			for (int j=i; j<l; ++j)
			{
				if (dataAvgNear[j] < k1)
				{
					k1 = dataAvgNear[j];
					k2 = j;
				}
			}
			track1.add(0, i, l, k2);
			
			// if the end
			
			if (l == end) break;
			
			// This advances at least one sample, because the previous scan stopped on a value
			// strictly above level2 times long.
			for (i=l; i<end && dataAvgNear[i] >= dataAvgLong[i] * this.level2; ++i);
			
			// track2 splits the part above level2 into level-1 runs at or below level3, indexed by
			// their minimum, and level-2 runs at or above level3, indexed by their maximum.
			track2.trackCur = 0;

			for (preid = l; preid < i;)
			{
				for (high=preid; high<i && dataAvgNear[high] <= dataAvgLong[high] * this.level3; high++);
				
				k1 = 2100000000;
				k2 = preid;
				for (int j=preid; j<high; ++j)
				{
					if (dataAvgNear[j] < k1)
					{
						k1 = dataAvgNear[j];
						k2 = j;
					}
				}
				track2.add(1, preid, high, k2);
				
				if (high == i) break;
				preid = high;
				
				for (high=preid; high<i && dataAvgNear[high] >= dataAvgLong[high] * this.level3; high++);
				
				k1 = -1;
				k2 = preid;
				for (int j=preid; j<high; ++j)
				{
					if (dataAvgNear[j] > k1)
					{
						k1 = dataAvgNear[j];
						k2 = j;
					}
				}
				track2.add(2, preid, high, k2);
				
				preid = high;
			}
			
			// mix1 and 2
			
			for (int j=0; j<track2.trackCur; ++j)
			{
				// The runs are copied into track1 in order.
				if (track2.trackLevel[j] == 1)
				{
					track1.add(1, track2.trackStart[j], track2.trackEnd[j], track2.trackIndex[j]);
				}
				else
				{
					track1.add(2, track2.trackStart[j], track2.trackEnd[j], track2.trackIndex[j]);
				}
			}
		}
	
		// A single run means no sample of the segment rose above level2 times long, so the whole
		// span becomes one or two plain holds.
		if (track1.trackCur == 1)
		{
			getDataSlideLongSingle(start, end, percent, tmp1);
		}
		else
		{
			starti = 1;
			// get beat count:
			
			int len = 0;
			// The sizing pass picks the opening point from the first of runs 0, 1 and 2 that is
			// longer than 30 samples. Over 50 samples gives a start and an end point, over 30 only
			// an end point, and the fallback takes run 2's end. starti is the run after the chosen
			// one.
			if ((track1.trackEnd[0] - track1.trackStart[0]) > 50)
			{
				len += 2;
			}
			else if ((track1.trackEnd[0] - track1.trackStart[0]) > 30)
			{
				len += 1;
			}
			else if ((track1.trackEnd[1] - track1.trackStart[1]) > 50)
			{
				len += 2;
				++starti;
			}
			else if ((track1.trackEnd[1] - track1.trackStart[1]) > 30)
			{
				len += 1;
				++starti;
			}
			else if ((track1.trackEnd[2] - track1.trackStart[2]) > 50)
			{
				len += 2;
				starti += 2;
			}
			else
			{
				len += 1;
				starti += 2;
			}
			
			preStart = track1.trackStart[starti-1];
			preEnd = track1.trackEnd[starti-1];

			// Each later run counts as two points once stretched to 20 samples and clamped 20
			// before the segment end. Example: preEnd 100, run end 110, end 130 gives a preEnd of
			// 120, clamped to 110, so a span of 10 is skipped.
			for (i=starti; i<track1.trackCur; ++i)
			{
				preStart = preEnd;
				
				if (track1.trackEnd[i] >= preEnd)
				{
					preEnd = track1.trackEnd[i];
				}
				else
				{
					continue;
				}
				
				if (preEnd - preStart < 20)
				{
					preEnd = preStart + 20;
				}
				
				if (preEnd > end - 20)
				{
					preEnd = end - 20;
				}
				
				if (preEnd - preStart < 20)
				{
					continue;
				}
				
				len += 2;
			}
			
			// add data
			
			tmp1.tempoKeys = new int[len];
			// This pass must repeat the sizing pass's preStart and preEnd steps exactly. It adds
			// at most the counted points, and fewer when same-level runs extend the previous
			// point, so k never exceeds len.
			tmp1.tempoTimes = new int[len];
			
			k = 0;
			starti = 1;
			if ((track1.trackEnd[0] - track1.trackStart[0]) > 50)
			{
				tmp1.tempoTimes[k] = track1.trackStart[0] * 10;
				tmp1.tempoKeys[k] = 0;
				++k;
				
				tmp1.tempoTimes[k] = track1.trackEnd[0] * 10;
				tmp1.tempoKeys[k] = 0;
				++k;
			}
			else if ((track1.trackEnd[0] - track1.trackStart[0]) > 30)
			{
				tmp1.tempoTimes[k] = track1.trackEnd[0] * 10;
				tmp1.tempoKeys[k] = 0;
				++k;
			}
			else if ((track1.trackEnd[1] - track1.trackStart[1]) > 50)
			{
				tmp1.tempoTimes[k] = track1.trackStart[1] * 10;
				// Keys here are still track levels 0 to 2; they become key columns below.
				tmp1.tempoKeys[k] = track1.trackLevel[1];
				++k;
				
				tmp1.tempoTimes[k] = track1.trackEnd[1] * 10;
				tmp1.tempoKeys[k] = track1.trackLevel[1];
				++k;
				
				++starti;
			}
			else if ((track1.trackEnd[1] - track1.trackStart[1]) > 30)
			{
				tmp1.tempoTimes[k] = track1.trackEnd[1] * 10;
				tmp1.tempoKeys[k] = track1.trackLevel[1];
				
				++k;
				++starti;
			}
			else if ((track1.trackEnd[2] - track1.trackStart[2]) > 50)
			{
				tmp1.tempoTimes[k] = track1.trackStart[2] * 10;
				tmp1.tempoKeys[k] = track1.trackLevel[2];
				++k;
				
				tmp1.tempoTimes[k] = track1.trackEnd[2] * 10;
				tmp1.tempoKeys[k] = track1.trackLevel[2];
				++k;
				
				starti += 2;
			}
			else
			{
				tmp1.tempoTimes[k] = track1.trackEnd[2] * 10;
				tmp1.tempoKeys[k] = track1.trackLevel[2];
				++k;
				
				starti += 2;
			}
			
			preStart = track1.trackStart[starti-1];
			preEnd = track1.trackEnd[starti-1];

			for (i=starti; i<track1.trackCur; ++i)
			{
				preStart = preEnd;
				
				if (track1.trackEnd[i] >= preEnd)
				{
					preEnd = track1.trackEnd[i];
				}
				else
				{
					continue;
				}
				
				if (preEnd - preStart < 20)
				{
					preEnd = preStart + 20;
				}
				
				if (preEnd > end - 20)
				{
					preEnd = end - 20;
				}
				
				if (preEnd - preStart < 20)
				{
					continue;
				}
				
				// same level: extend the previous beat
				if (track1.trackLevel[i] == tmp1.tempoKeys[k - 1])
				{
					tmp1.tempoTimes[k - 1] = preEnd * 10;
					tmp1.tempoKeys[k - 1] = track1.trackLevel[i];
				}
				else
				{
					// add time
					tmp1.tempoTimes[k] = preStart * 10;
					tmp1.tempoKeys[k] = track1.trackLevel[i];
					++k;
					
					tmp1.tempoTimes[k] = preEnd * 10;
					tmp1.tempoKeys[k] = track1.trackLevel[i];
					++k;
				}
			}
			
			// Trims the arrays to the k points actually written.
			if (k < tmp1.tempoKeys.length)
			{
				int[] oldKeys = tmp1.tempoKeys;
				int[] oldTimes = tmp1.tempoTimes;
				
				tmp1.tempoKeys = new int[k];
				tmp1.tempoTimes = new int[k];
				
				for (i=0; i<k; ++i)
				{
					tmp1.tempoKeys[i] = oldKeys[i];
					tmp1.tempoTimes[i] = oldTimes[i];
				}
			}
			
			// modify keys
			
			if (couple)
			{
				// tmp2 mirrors tmp1 with keyNum-1-key. With 6 keys, levels 0 to 2 map to 5 to 3
				// and never meet. With 5 keys level 2 maps onto itself, and with 4 keys levels 1
				// and 2 swap, so for those key counts level 2 is rewritten below.
				TempoBeat tmp2 = new TempoBeat();
				boolean bug = false;
	
				tmp2.tempoTimes = new int[tmp1.tempoTimes.length];
				tmp2.tempoKeys = new int[tmp1.tempoKeys.length];
			
				for (i=0; i<tmp2.tempoTimes.length; ++i)
				{
					tmp2.tempoTimes[i] = tmp1.tempoTimes[i];
					tmp2.tempoKeys[i] = keyNum-1-tmp1.tempoKeys[i];
				}
				

				// dual long
				if (keyNum == 4 || keyNum == 5)
				{
					if (tmp1.tempoKeys[0] == 2)
					{
						if (tmp1.tempoKeys.length == 1)
						{
							// A lone level-2 point is split into key 1 for tmp1 and key 2 for
							// tmp2.
							tmp1.tempoKeys[0] = 1;
							tmp2.tempoKeys[0] = 2;
						}
						else
						{
							if (tmp1.tempoKeys[1] == 2)
							{
								// cab -> bbb  (2)(b)(a)
								tmp1.tempoKeys[0] = tmp1.tempoKeys[1] = tmp1.tempoKeys.length > 2 ? tmp1.tempoKeys[2] : 0;
								// When the first two points are both level 2, both take the third
								// point's key, or 0 when there are only two points.
								tmp2.tempoKeys[0] = tmp2.tempoKeys[1] = keyNum-1-tmp1.tempoKeys[0];
							}
							else
							{
								// Otherwise the first point takes the opposite of the second: a
								// second key of 0 gives 1.
								tmp1.tempoKeys[0] = 1 - tmp1.tempoKeys[1];
								tmp2.tempoKeys[0] = keyNum-1-tmp1.tempoKeys[0];
							}
						}
					}
					
					for (i=1; i<tmp1.tempoTimes.length; ++i)
					{
						if (tmp1.tempoKeys[i] == 2)
						{
							// Equal times mean this point starts a run right where the previous
							// one ended, so it takes the opposite of the previous key.
							if (tmp1.tempoTimes[i-1] == tmp1.tempoTimes[i])
							{
								tmp1.tempoKeys[i] = 1 - tmp1.tempoKeys[i-1];
								tmp2.tempoKeys[i] = keyNum-1-tmp1.tempoKeys[i];
							}
							else
							{
								// abc -> abb
								if (i+1 < tmp1.tempoTimes.length && tmp1.tempoKeys[i-1] == tmp1.tempoKeys[i+1])
								{
									// For the a 2 a pattern the previous point becomes 2 and the
									// loop stops, so tmp2 is not added and the remaining points
									// keep their keys.
									tmp1.tempoKeys[i-1] = 2;
									bug = true;
									break;
								}
								// ab -> aa
								else
								{
									// Otherwise the point repeats the previous key, and its mirror
									// is updated to match.
									tmp1.tempoKeys[i] = tmp1.tempoKeys[i-1];
									tmp2.tempoKeys[i] = keyNum-1-tmp1.tempoKeys[i];
								}
							}
						}
					}
				}
				
				if (!bug)
				{
					list.add(tmp2);
				}
			}
			else
			{
				if (!left)
				{
					// For the right side every level is mirrored: with 6 keys, level 0 becomes key
					// 5.
					for (i=0; i<tmp1.tempoKeys.length; ++i)
					{
						tmp1.tempoKeys[i] = keyNum-1-tmp1.tempoKeys[i];
					}
				}
			}
		}
	}
	
	public class Track
	{
		/**
		 * Fixed capacity of 128 runs; add silently drops runs once it is full.
		 */
		public static final int trackLen = 128;
		public int[] trackLevel = new int[Track.trackLen];
		public int[] trackStart = new int[Track.trackLen];
		public int[] trackEnd = new int[Track.trackLen];
		public int[] trackIndex = new int[Track.trackLen];
		public int trackCur = 0;

		public void add(int level, int start, int end, int index)
		{
			if (trackCur == Track.trackLen) return;
			
			// A run at the same level as the last one only extends that run's end and keeps its
			// start and index.
			if (trackCur > 0 && trackLevel[trackCur-1] == level)
			{
				trackEnd[trackCur-1] = end;
			}
			else
			{
				trackLevel[trackCur] = level;
				trackStart[trackCur] = start;
				trackEnd[trackCur] = end;
				trackIndex[trackCur] = index;
				
				++trackCur;
			}
		}
		
		public int getPrevLevel()
		{
			// Returns level 0 for an empty track.
			if (trackCur == 0) return 0;
			return trackLevel[trackCur-1];
		}
	}
	
	/**
	 * Both are created in getDataTempoBeat and reused by every long-hold segment, which resets
	 * them through trackCur.
	 */
	private Track track1;
	private Track track2;

}
