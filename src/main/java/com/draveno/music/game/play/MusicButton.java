/*
 * Represents one note figure on the play field. It is made of a first key, then alternating line
 * and connect pieces, ending with an end or arrow piece, all taken from shared libGDX pools.
 * MusicButtonGroup fills it with reset(tempoBeat), calls act() and draw() each frame, and frees it
 * once its part list is empty. Touch code tests the first key with getHited(), starts the figure
 * with setHited(), then steers it with setTrack() or ends it with cancel(). Misses flow through
 * lost() or lostNow() into doLost(), which marks every part lost and reports one miss to
 * tierNotice.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.PooledLinkedList;
import com.badlogic.gdx.utils.Pools;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.scenes.ScenePlay;

public class MusicButton implements Pool.Poolable {
	
	private final Pool<PartKey> poolPartKey = Pools.get(PartKey.class);
	private final Pool<PartLine> poolPartLine = Pools.get(PartLine.class);
	private final Pool<PartConnect> poolPartConnect = Pools.get(PartConnect.class);
	private final Pool<PartArrow> poolPartArrow = Pools.get(PartArrow.class);
	private final Pool<PartEnd> poolPartEnd = Pools.get(PartEnd.class);
	/**
	 * Parts in build order. PooledLinkedList has a single iterator, so only one walk over this
	 * list can run at a time.
	 */
	private PooledLinkedList<Part> listPart;
	
	/**
	 * Bound when the button is constructed, so a pooled button keeps reporting to the scene that
	 * was current at that moment.
	 */
	private final TierNotice tierNotice;
	
	private boolean hasLost;
	/**
	 * hasLost means a miss has been applied; needLost means a miss is pending until doLost() runs.
	 * Either flag makes getHited() refuse.
	 */
	private boolean needLost;
	
	private TierPanel.TouchReceiver.TrackReceiver trackReceiver;
	protected boolean activated;
	
	public MusicButton() {
		super();
		listPart = new PooledLinkedList<Part>(16);
		
		ScenePlay scene = ScenePlay.getCurScenePlay();
		this.tierNotice = scene.tierNotice;
	}

	public void reset(DataTempoBeat.TempoBeat tempoBeat) {
		// The key always comes first in the list; getHited() and setHited() cast the head of the
		// list to PartKey.
		PartKey partKey = poolPartKey.obtain();
		partKey.reset(this, tempoBeat.tempoKeys[0], tempoBeat.tempoTimes[0]);
		listPart.add(partKey);
		
		Part partPrev = partKey;
		int len = tempoBeat.tempoKeys.length - 1;
		//line and connect
		for (int i = 1; i < len; ++i) {
				PartLine partLine = poolPartLine.obtain();
				partLine.reset(
						this, 
						partPrev,
						tempoBeat.tempoKeys[i-1],
						tempoBeat.tempoTimes[i-1],
						tempoBeat.tempoKeys[i],
						tempoBeat.tempoTimes[i]);
				listPart.add(partLine);
				PartConnect partConnect = poolPartConnect.obtain();
				partConnect.reset(
						this, 
						tempoBeat.tempoKeys[i],
						tempoBeat.tempoTimes[i]);
				listPart.add(partConnect);
				partPrev = partConnect;
		}
		//arrow and end
		if (len > 0 ) {
			PartLine partLine = poolPartLine.obtain();
			partLine.reset(
					this, 
					partPrev,
					tempoBeat.tempoKeys[len-1],
					tempoBeat.tempoTimes[len-1],
					tempoBeat.tempoKeys[len],
					tempoBeat.tempoTimes[len]);
			listPart.add(partLine);
			
			// The last piece is an end when the final key repeats the previous track; otherwise it
			// is an arrow from the previous track to the final one.
			if (tempoBeat.tempoKeys[len] == tempoBeat.tempoKeys[len-1]) {//end
				PartEnd partEnd = poolPartEnd.obtain();
				partEnd.reset(this, tempoBeat.tempoKeys[len], tempoBeat.tempoTimes[len]);
				listPart.add(partEnd);
			} else {
				PartArrow partArrow = poolPartArrow.obtain();
				partArrow.reset(
						this, 
						tempoBeat.tempoKeys[len-1],
						tempoBeat.tempoKeys[len],
						tempoBeat.tempoTimes[len]);
				listPart.add(partArrow);
			}
		}
	}

	@Override
	public void reset() {
		// Called by the pool on free. Each part goes back to its own class's pool through
		// Pools.free, then the list is emptied and the flags are cleared.
		listPart.iter();
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				break;
			}
			Pools.free(part);
		}
		listPart.clear();
		hasLost = needLost = activated = false;
		trackReceiver = null;
	}
	
	public boolean isDeaded() {
		return listPart.size() == 0;
	}

	public void act(float nowTime) {
		listPart.iter();
		// acted stays true only if every part still in the list is activated, which also holds
		// when the list is empty.
		boolean acted = true;
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				break;
			}
			part.act(nowTime);
			if (part.isDeaded()) {
				listPart.remove();
				Pools.free(part);
				continue;
			}
			if (!part.isActivated()) {
				acted = false;
			}
		}
		
		// Once every remaining part is activated the figure takes no more input, so the touch
		// receiver is released.
		if (acted && trackReceiver != null) {
			trackReceiver.cancel();
			trackReceiver = null;
		}
		
		// Part.act calls lost(), which only sets a flag. The loss is applied here, after the walk,
		// because doLost walks this same list and the list has one iterator.
		doLost();
	}
	
	public void draw(Batch batch, float parentAlpha) {
		// Two passes: lines first, then everything else, so keys, connects, arrows and ends are
		// drawn on top of the lines.
		listPart.iter();
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				break;
			}
			if (part instanceof PartLine) {
				part.draw(batch, parentAlpha);
			}
		}
		
		listPart.iter();
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				break;
			}
			if (!(part instanceof PartLine)) {
				part.draw(batch, parentAlpha);
			}
		}
	}
	
	public boolean getHited(int trackIndex) {
		// Only an untouched, unmissed button can be hit, and only through its first part, the key.
		if (hasLost || needLost || activated) {
			return false;
		}
		listPart.iter();
		PartKey partKey = (PartKey) listPart.next();
		return partKey.getHited(trackIndex);
	}

	//return note count of the button
	public int setHited(TierPanel.TouchReceiver.TrackReceiver trackReceiver) {
		this.trackReceiver = trackReceiver;
		activated = true;
		
		listPart.iter();
		PartKey partKey = (PartKey) listPart.next();
		partKey.activate();
		
		doActivate(partKey.getJudge());
		
		// Returns the number of parts still in the list at the moment of the hit, the key
		// included.
		return listPart.size();
	}
	
	//return continu track when true
	public boolean setTrack(int trackIndex, int trackPrev) {
		// This skips the activated prefix. By build order the first unactivated part is a line,
		// which the cast depends on. If no unactivated part is left, the method returns false.
		listPart.iter();
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				return false;
			}
			if (part.isActivated()) {
				continue;
			}
			
			PartLine partLine = (PartLine) part;
			// A vertical line has no track change to follow, so its closing piece is judged on
			// timing alone. If nothing comes after that piece, the figure is lost here.
			if (partLine.isVertical()) {
				Part partConnect = listPart.next();
				Part partNext = listPart.next();
				int res = partConnect.getEasyJudge();
				if (partNext == null || res == Part.JUDGE_MISS) {
					lostNow();
					return false;
				}
				partLine.activate();
				partConnect.activate();
				doActivate(res);
				partLine = (PartLine) partNext;
			}
			
			Part partConnect = listPart.next();
			int targetTrack = partConnect.getKeyIndex();
			if (targetTrack == trackIndex) {
				int res = partConnect.getEasyJudge();
				partLine.activate();
				partConnect.activate();
				if (res == Part.JUDGE_MISS) {
					lostNow();
					return false;
				} else {
					doActivate(res);
				}
			} else {
				// Off the target track, the touch must be moving toward it. Example: trackPrev 1,
				// trackIndex 2, target 3 gives moveDir 1 and targetDir 1, so tracking continues;
				// target 0 gives targetDir -1 and a miss. A zero difference counts as -1.
				int moveDir = trackIndex - trackPrev > 0 ? 1 : -1;
				int targetDir = targetTrack - trackIndex > 0 ? 1 : -1;
				if (moveDir != targetDir) {
					lostNow();
					return false;
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * The figure survives only if its first unactivated part is the last line, that line is
	 * vertical, and its end piece judges better than a miss. Any other unactivated part means a
	 * miss. When every part is already activated, nothing happens.
	 */
	public void cancel() {
		trackReceiver = null;
		
		listPart.iter();
		while (true) {
			Part part = listPart.next();
			if (part == null) {
				break;
			}
			if (part.isActivated()) {
				continue;
			}
			
			PartLine partLine = (PartLine) part;
			if (partLine.isVertical()) {
				Part partConnect = listPart.next();
				Part partNext = listPart.next();
				if (partNext == null) {
					int res = partConnect.getEasyJudge();
					if (res != Part.JUDGE_MISS) {
						partLine.activate();
						partConnect.activate();
						doActivate(res);
						break;
					}
				}
				
			}
			lostNow();
			return;
		}
	}
	
	public void lost() {
		// This only flags the miss. Part.act calls it during MusicButton.act's walk, and several
		// calls in one frame still count as one miss.
		needLost = true;
	}
	
	public void lostNow() {
		// Applies the miss at once. setTrack() and cancel() return straight after calling this, so
		// the list walk it starts does not collide with theirs.
		needLost = true;
		doLost();
	}
	
	public void doLost() {
		if (needLost) {
			listPart.iter();
			while (true) {
				Part part = listPart.next();
				if (part == null) {
					break;
				}
				part.lost();
			}
			
			if (trackReceiver != null) {
				trackReceiver.cancel();
				trackReceiver = null;
			}
			
			// One miss is counted per applied loss, however many parts were lost.
			tierNotice.miss();
			hasLost = true;
			needLost = false;
		}
	}
	
	private void doActivate(int judgeState) {
		// Judge values other than the three constants are ignored.
		switch (judgeState) {
		case Part.JUDGE_PERFECT:
			tierNotice.perfect();
			break;
		case Part.JUDGE_GREAT:
			tierNotice.great();
			break;
		case Part.JUDGE_MISS:
			tierNotice.miss();
			break;
		default:
			break;
		}
	}
}
