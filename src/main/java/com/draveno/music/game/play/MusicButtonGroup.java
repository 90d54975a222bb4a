/*
 * Spawns, updates and draws the current song's note figures as a single scene2d actor. Each act()
 * reads the tempo time from tierTimer and pulls every beat due before that time plus timeLong into
 * a pooled MusicButton. It then drops dead buttons and advances the rest. getHitButton() lets
 * touch code find the first figure that accepts a hit on a track.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.PooledLinkedList;
import com.badlogic.gdx.utils.Pools;
import com.draveno.music.game.data.DataTempoBeat;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;

public class MusicButtonGroup extends Actor {
	
	private float timeLong;
	
	private final DataTempoBeat dataTempBeat;
	
	private Pool<MusicButton> poolMusicButton;
	private PooledLinkedList<MusicButton> listMusicButton;
	
	private TierTimer tierTimer;
	
	private float timeStart;
	private float timeEnd;
	
	
	public MusicButtonGroup(ScenePlay scene) {
		super();
		
		tierTimer = scene.tierTimer;
		dataTempBeat = DataUI.getInstance().getTempoBeats();
		poolMusicButton = Pools.get(MusicButton.class);
		listMusicButton = new PooledLinkedList<MusicButton>(128);
		// Look-ahead window: beats due within timeLong of the current time are spawned.
		timeLong = DataUI.getInstance().getTimeLong();
		dataTempBeat.resetBeat();
	}

	@Override
	public void act(float delta) {
		timeStart = tierTimer.getTimeTempo();
		timeEnd = timeStart + timeLong;
		
		while (true) {
			// Loops until getNextBeat returns null, so several beats can spawn in one frame.
			DataTempoBeat.TempoBeat tempoBeat = dataTempBeat.getNextBeat(timeEnd);
			if (tempoBeat == null) {
				break;
			}
			MusicButton button = poolMusicButton.obtain();
			button.reset(tempoBeat);
			listMusicButton.add(button);
		}
		
		listMusicButton.iter();
		while (true) {
			MusicButton button = listMusicButton.next();
			if (button == null) {
				break;
			}
			//release got something (lost, miss, end)
			if (button.isDeaded()) {
				// Dead buttons are removed before acting, so a button that empties during this
				// act() is dropped next frame. free() calls the button's reset(), which returns
				// its parts to their pools.
				listMusicButton.remove();
				poolMusicButton.free(button);
				continue;
			}
			
			button.act(timeStart);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		listMusicButton.iter();
		while (true) {
			MusicButton button = listMusicButton.next();
			if (button == null) {
				break;
			}
			button.draw(batch, parentAlpha);
		}
	}
	
	public MusicButton getHitButton(int trackIndex) {
		// Returns the first button in spawn order whose key accepts the hit, or null when none
		// does, since the loop exits with button null.
		MusicButton button = null;
		listMusicButton.iter();
		while (true) {
			button = listMusicButton.next();
			if (button == null) {
				break;
			}
			if (button.getHited(trackIndex)) {
				break;
			}
		}
		return button;
	}
	
	public void initPools() {
		// fill creates free objects up front, so obtain() can reuse them instead of constructing
		// new ones during play.
		poolMusicButton.fill(32);
		
		Pools.get(PartKey.class).fill(32);
		Pools.get(PartLine.class).fill(16);
		Pools.get(PartConnect.class).fill(16);
		Pools.get(PartArrow.class).fill(16);
		Pools.get(PartEnd.class).fill(8);
	}
	
	public void dispose() {
		// Pools.get returns the shared per-class pools, the same ones that MusicButton's fields
		// hold.
		Pools.get(PartKey.class).clear();
		Pools.get(PartLine.class).clear();
		Pools.get(PartConnect.class).clear();
		Pools.get(PartArrow.class).clear();
		Pools.get(PartEnd.class).clear();
		Pools.get(MusicButton.class).clear();
	}
}
