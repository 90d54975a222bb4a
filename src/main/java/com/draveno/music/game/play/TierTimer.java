/*
 * Keeps the play clock. act counts a 3.5 s lead-in down to zero, then advances tempoTime each
 * frame and starts the music once tempoTime reaches the set delay. pause and resume freeze the
 * clock and the music together, and getTimeTempo is negative during the lead-in.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draveno.music.game.data.DataUI;

/** 游戏中的计时器 */
public class TierTimer extends Actor {

	public TierTimer() {

	}

	private boolean tempoRunning = false;
	private boolean musicRunning = false;

	private float timeBeforeTempo = 3.5f;
	// 音乐的延迟时间
	private float timeDelayMusic = 0f;

	private float tempoTime = 0f;
	private boolean pausing = false;

	private Music music = DataUI.getInstance().getMusic();

	{
		music.setOnCompletionListener(new Music.OnCompletionListener() {
			@Override
			public void onCompletion(Music music) {
				Gdx.app.debug("TierTimer", "music play finish at " + System.currentTimeMillis());
			}
		});
	}

	@Override
	public void act(float delta) {
		if (pausing) {
			return;
		}
		// The frame that ends the lead-in does not add to tempoTime; counting starts on the next
		// frame.
		if (!tempoRunning) {
			timeBeforeTempo -= delta;
			if (timeBeforeTempo <= 0) {
				timeBeforeTempo = 0;
				tempoRunning = true;
			}
		} else {
			tempoTime += delta;
		}

		if (!musicRunning && tempoRunning) {
			if (tempoTime >= timeDelayMusic) {
				if (music != null) {
					music.play();
				}
				musicRunning = true;
			}
		}
	}

	public void pause() {
		if (musicRunning && music != null) {
			music.pause();
			// Music position and tempoTime are both cut to whole milliseconds so they match on
			// resume: tempoTime 12.3456 with delay 0.5 gives position 11.845 and tempoTime 12.345.
			music.setPosition((int) ((tempoTime - timeDelayMusic) * 1000) / 1000f);
			tempoTime = (int) ((tempoTime - timeDelayMusic) * 1000) / 1000f + timeDelayMusic;
		}
		pausing = true;
	}

	public void resume() {
		if (musicRunning && music != null) {
			music.play();
		}
		pausing = false;
	}

	// stop the music
	public void dispose() {
		if (music != null) {
			music.stop();
		}
	}

	/** 从mp3开始的时间 */
	public float getTimeTempo() {
		// During the lead-in tempoTime is 0, so 1 s in this returns -2.5; after the lead-in
		// timeBeforeTempo stays 0 and this equals tempoTime.
		return tempoTime - timeBeforeTempo;
	}

	public void setTimeDelta(float delay) {
		timeDelayMusic = delay;
	}

	public boolean getTimeDeltaMusic() {
		// True while the clock has not yet reached the music delay.
		return tempoTime < timeDelayMusic;
	}

}
