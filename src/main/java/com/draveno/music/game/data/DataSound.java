/*
 * Holds the music and sound switches, plays sound effects, and owns the single looping music
 * track. The asset manager is taken in load, so load must run before any play call. Switching
 * music on or off starts or stops the current track, while effects are only checked against the
 * switch when they play.
 */
package com.draveno.music.game.data;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draveno.music.game.asset.Asset;

public class DataSound extends Data {
	
	private AssetManager manager;
	
	private boolean musicOn;
	private boolean soundOn;
	
	private Music playingMusic;
	
	private static DataSound data;
	
	public DataSound() {
		super("sound");
	}

	@Override
	public void load() {
		musicOn = getBoolean("musicOn", true);
		soundOn = getBoolean("soundOn", true);
		// Both playSound(String) and playMusic read their assets through this manager.
		manager = Asset.getAssetManager();
	}
	
	public boolean isMusicOn() {
		return musicOn;
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}
	
	public void setMusicOn(boolean on) {
		musicOn = on;
		putBoolean("musicOn", musicOn);
		flush();
		updateMusic();
	}
	
	/**
	 * Only gates later plays; a sound that is already playing keeps going.
	 */
	public void setSoundOn(boolean on) {
		soundOn = on;
		putBoolean("soundOn", on);
		flush();
	}
	
	public void playSound(String assetSound) {
		if (soundOn) {
			Sound sound = manager.get(assetSound);
			sound.play();
		}
	}
	
	public void playSound(Sound sound) {
		if (soundOn) {
			sound.play();
		}
	}
	
	/**
	 * Stops any previous track, then loops the new one at volume 0.75. With music off, the track
	 * is kept but not played, so turning music on later starts it.
	 */
	public void playMusic(String assetMusic) {
		stopMusic();
		playingMusic = manager.get(assetMusic);
		playingMusic.setLooping(true);
		playingMusic.setVolume(0.75f);
		startMusic();
	}
	
	public void pauseMusic() {
		stopMusic();
		// Clearing the track means a later setMusicOn(true) has nothing to restart.
		playingMusic = null;
	}
	
	private void updateMusic() {
		if (musicOn) {
			startMusic();
		} else {
			stopMusic();
		}
	}

	private void startMusic() {
		if (playingMusic != null && musicOn) {
			playingMusic.play();
		}
	}
	
	private void stopMusic() {
		if (playingMusic != null) {
			playingMusic.stop();
		}
	}
	
	public static DataSound getData() {
		if (data == null) {
			data = new DataSound();
		}
		return data;
	}
}
