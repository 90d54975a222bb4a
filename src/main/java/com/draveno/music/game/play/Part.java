/*
 * Base piece of a note figure. It holds the key's track, its time and a state, and judges taps
 * against the current play time. MusicButton resets it from a pool, calls act() with the play time
 * each frame, and asks it for judges, activation and death. draw() is empty here.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.draveno.music.game.data.DataUI;

public class Part {

	public static final int JUDGE_PERFECT = 0;
	public static final int JUDGE_GREAT = 1;
	public static final int JUDGE_MISS = 2;
	/**
	 * Tap windows in seconds around keyTime: getJudge gives perfect under 0.1, great under 0.3,
	 * otherwise miss. An untouched part is lost once 0.2 has passed.
	 */
	public static float JUDGE_TIME_MISS = 0.2f;//if passed miss
	public static float JUDGE_TIME_GREAT= 0.3f;
	public static float JUDGE_TIME_PERFECT= 0.1f;
	public static float JUDGE_TIME_LONG = JUDGE_TIME_GREAT;
	/**
	 * Wider windows used by getEasyJudge on connects and end pieces: 0.25 from keyTime counts as
	 * great, 0.15 as perfect.
	 */
	public static float JUDGE_TIME_EASY_GREAT = 0.35f;
	public static float JUDGE_TIME_EASY_PERFECT= 0.2f;
	
	public static int STATE_INIT = 0;
	public static int STATE_DRAWING = 1;
	public static int STATE_DISAPPEAR = 2;
	public static int STATE_DEAD = 3;
	
	public static final float PART_SIZE[] = new float[]{1.4f, 1.2f, 1f};
	
	protected MusicButton musicButton;
	protected int keyIndex;
	protected float keyTime;
	
	protected final int keyNum;
	protected final int keyNumIndex;
	protected int option;
	protected final float timeLong;
	protected int partState;
	protected boolean partActivated;
	protected boolean partLost;
	
	protected float nowTime;

	public Part() {
		super();
		// Settings are read once per instance, so a pooled part keeps the values in force when it
		// was created. keyNumIndex maps 4 keys to 0.
		keyNum = DataUI.getInstance().getKeyNumPlay();
		keyNumIndex = keyNum - 4;
		option = DataUI.getInstance().getOptionPlay(DataUI.OPTION_HIDE);
		timeLong = DataUI.getInstance().getTimeLong();
	}

	public void reset(MusicButton musicButton
			, int keyIndex
			, int keyTimeNS) {
		this.musicButton = musicButton;
		this.keyIndex = keyIndex;
		// The integer time is scaled by 1/1000 to compare with nowTime; for example, 2500 becomes
		// 2.5.
		this.keyTime = keyTimeNS / 1000f;
		partState = STATE_INIT;
		partActivated = false;
		partLost = false;
	}

	public void act(float nowTime) {
		this.nowTime = nowTime;
		if (!partLost && !partActivated && nowTime > keyTime + JUDGE_TIME_MISS) {//miss
			musicButton.lost();
		}
		// Activated parts move to STATE_DISAPPEAR once their time passes; lost() sends them back
		// to STATE_DRAWING.
		if (!partLost && partActivated && nowTime > keyTime) {
			partState = STATE_DISAPPEAR;
		}
	}

	public void draw(Batch batch, float parentAlpha) {
	}
	
	public int getJudge() {
		float interval = Math.abs(keyTime - nowTime);
		return interval < JUDGE_TIME_PERFECT ? JUDGE_PERFECT 
				: interval < JUDGE_TIME_GREAT ? JUDGE_GREAT 
				: JUDGE_MISS;
	}
	
	public int getEasyJudge() {
		float interval = Math.abs(keyTime - nowTime);
		return interval < JUDGE_TIME_EASY_PERFECT ? JUDGE_PERFECT 
				: interval < JUDGE_TIME_EASY_GREAT ? JUDGE_GREAT 
				: JUDGE_MISS;
	}

	public void activate() {
		partActivated = true;
	}
	
	public boolean isActivated() {
		return partActivated;
	}

	public void lost() {
		partLost = true;
		if (partState == STATE_DISAPPEAR) {
			partState = STATE_DRAWING;
		}
	}

	/**
	 * MusicButton removes and frees the part once this is true.
	 */
	public boolean isDeaded() {
		return partState == STATE_DEAD;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public float getAlpha(float percent) {
		float alpha = 1f;
		// percent drives the hide fade. Past the sudden bottom edge, alpha drops by 1 per 0.3:
		// 0.15 past the edge gives 0.5. Hidden mode rises the same way from its own bottom edge.
		if (option != DataUI.HIDE_NONE) {
			if (option == DataUI.HIDE_UP) {//sudden
				if (percent > DataUI.KEY_HIDE_UP_TOP) {
					alpha = 0f;
				} else {
					//0.8 - 0.5,  1 - 0
					alpha = percent < DataUI.KEY_HIDE_UP_BOTTOM ? 1f : 1f - (percent - DataUI.KEY_HIDE_UP_BOTTOM)/0.3f;
				}
			} else {//hidden
				if (percent < DataUI.KEY_HIDE_DOWN_BOTTOM) {
					alpha = 0f;
				} else {
					//0.3 - 0.6,  0 - 1
					alpha = percent > DataUI.KEY_HIDE_DOWN_TOP ? 1f : (percent - DataUI.KEY_HIDE_DOWN_BOTTOM)/0.3f;
				}
			}
		}
		return alpha;
	}

}
