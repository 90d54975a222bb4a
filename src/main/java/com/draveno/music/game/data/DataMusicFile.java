package com.draveno.music.game.data;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * One song: what the lists show, where its music and tempo files are (absolute for the player's
 * own files; external, local and internal for the free songs; a download url), and what the loader
 * made of them.
 */
public class DataMusicFile {
	public int index;
	// the number in the file names and score keys, "1".."33" for the free songs
	public String pathIndex;
	public String musicName;
	public String musicArtist;
	public Sprite musicSprite;
	public int playTime;
	public int playLast;
	public int unlockLevel;
	// seconds
	public int totalTime;
	public String ccUrl1;
	public String ccUrl2;

	public DataTempoBeat musicTempoBeat;
	public DataSample musicSample;
	public Music musicObject;
	public byte[] musicData;
	public byte[] tempoData;

	public String pathInternalMusic;
	public String pathInternalTempo;
	public String pathExternalMusic;
	public String pathExternalTempo;
	public String pathLocalMusic;
	public String pathLocalTempo;
	public String pathAbsoluteMusic;
	public String pathAbsoluteTempo;
	public FileHandle fileMusic;
	public FileHandle fileTempo;
	public String urlMusic;
	public String urlTempo;

	// best score by key index 0..2
	public int[] maxScore = new int[3];

	/**
	 * Releases the loaded music and beats, so the next load builds them again for its key count
	 * and difficulty. Safe after a partial load and when called twice.
	 */
	public void dispose() {
		if (musicObject != null) {
			// Stopped before it is disposed, so playback ends first.
			musicObject.stop();
			musicObject.dispose();
			// Nulled so a second call, or one after a partial load, skips this block.
			musicObject = null;
		}
		musicTempoBeat = null;
		// Runs whether or not music was loaded, so the sample and the bytes always go.
		disposeTemp();
	}

	/**
	 * Drops the decoded sample and the downloaded bytes; the music and the beats stay.
	 */
	public void disposeTemp() {
		if (musicSample != null) {
			musicSample.dispose();
			musicSample = null;
		}
		// Only the references are dropped; the arrays go to the garbage collector once nothing
		// else holds them.
		musicData = null;
		tempoData = null;
	}
}
