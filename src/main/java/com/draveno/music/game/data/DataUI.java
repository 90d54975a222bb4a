/*
 * Holds the settings and state shared between screens: key count, difficulty, note speed, options,
 * help flags, the next level index and the stats of the last game. Key count and difficulty come
 * in two copies. The Set values are the player's saved choice, and the Play values apply to the
 * current game. setDataLevel overrides the Play values with an idol level's values and restores
 * them from Set when the level is cleared. A single instance is created lazily by getInstance.
 */
package com.draveno.music.game.data;

import com.badlogic.gdx.audio.Music;

public class DataUI extends Data {
	
	// 增加combo补充5个计数
	public static final int REFILL_COMBO_BASE = 16;
	public static final int REFILL_VALUE = 5;

	// 键盘速度
	public static final float[] SPEED_TIMES = {2, 1.6f, 1.2f, 1};
	// 键盘隐藏
	public static final int HIDE_NONE = 0;
	public static final int HIDE_UP = 1;
	public static final int HIDE_DOWN = 2;
	public static final float KEY_HIDE_UP_BOTTOM = 0.5f;
	public static final float KEY_HIDE_UP_TOP = 0.8f;
	public static final float KEY_HIDE_DOWN_BOTTOM = 0.3f;
	public static final float KEY_HIDE_DOWN_TOP = 0.6f;

	/**
	 * Indexes into the three-entry options array. getOptionPlay returns OPTION_HIDE, which is 0,
	 * the same value load uses as the default for every option.
	 */
	public static final int OPTION_HIDE = 0;
	public static final int OPTION_OPP = 1;
	public static final int OPTION_SUPER = 2;
	
	public static enum PlayMode {
		IdolMode, FreeMode, LocalMode
	}
	
	private static DataUI instance;
	
	// 游戏模式
	private PlayMode playMode;
	
	private DataMusicIdol.DataLevel dataLevel;
	
	// 游戏流程
	public boolean success;
	
	// 上次游戏统计
	public int numberJudge;
	public int numberPerfect;
	public int numberGreat;
	public int numberMiss;
	public int numberMaxCombo;
	public int numberTotalScore;
	public int numberOwnExp;
	public int numberOwnGold;
	
	// 键盘显示
	private int keyNumPlay;
	/**
	 * The *Set fields hold the saved choices, and the *Play fields hold what the current game
	 * uses.
	 */
	private int keyNumSet;
	private int normalPlay;
	private int normalSet;
	private int keySpeed;
	private int[] options;
	/**
	 * Only a cache, written by each call to getTimeLong.
	 */
	private float timeLong;
	private DataMusicFile dataMusicFile;
	private boolean levelUp;
	private int nextLevelIndex;
	
	// 帮助
	private boolean helpPlay;
	private boolean helpIdol;
	private boolean helpOption;
	private boolean helpItem;
	private boolean helpMenu;
	
	public DataUI() {
		super("ui");
		options = new int[3];
	}
	
	/**
	 * Defaults are 4 keys, difficulty 0 (Easy), and speed 2, which maps to 1.6 in SPEED_TIMES.
	 * Each help flag stays true until its Over method saves it as false.
	 */
	@Override
	public void load() {
		// 键盘
		keyNumPlay = keyNumSet = getInteger("keyNum", 4);
		normalPlay = normalSet = getInteger("normal", 0);
		keySpeed = getInteger("keySpeed", 2);
		for (int i = 0; i < options.length; ++i) {
			options[i] = getInteger("option" + i, 0);
		}
		
		helpPlay = getBoolean("helpPlay", true);
		helpIdol = getBoolean("helpIdol", true);
		helpOption = getBoolean("helpOption", true);
		helpItem = getBoolean("helpItem", true);
		helpMenu = getBoolean("helpMenu", true);
		nextLevelIndex = getInteger("nextLevelIndex", 0);
	}
	
	/**
	 * Updates both the Set and Play values so the choice applies to the next game; saveSetting
	 * writes it.
	 */
	public void setKeyNumSet(int keyNum) {
		keyNumPlay = keyNumSet = keyNum;
	}
	
	public int getKeyNumPlay() {
		return keyNumPlay;
	}
	
	public int getKeyNumSet() {
		return keyNumSet;
	}
	
	public void setKeyIndexSet(int keyIndex) {
		// The index is offset by 4, so index 0 means 4 keys, which is the load default.
		setKeyNumSet(keyIndex + 4);
	}
	
	public int getKeyIndexSet() {
		return keyNumSet - 4;
	}
	
	public void setNormalSet(int normal) {
		normalPlay = normalSet = normal;
	}
	
	public int getNormalPlay() {
		return normalPlay;
	}
	
	public int getNormalSet() {
		return normalSet;
	}

	public String getNormalStr() {
		// Any value other than 0 or 1 reads as "Hard".
		return normalSet == 0 ? "Easy" : normalSet == 1 ? "Normal" : "Hard";
	}
	
	public String getNormalStr(int normal) {
		return normal == 0 ? "Easy" : normal == 1 ? "Normal" : "Hard";
	}
	
	public void setKeySpeed(int keySpeed) {
		this.keySpeed = keySpeed;
	}
	
	public int getKeySpeed() {
		return keySpeed;
	}
	
	public void setKeySpeedIndex(int keySpeedIndex) {
		// The speed is 1-based and its index is 0-based; getTimeLong reads SPEED_TIMES[keySpeed -
		// 1].
		this.keySpeed = keySpeedIndex + 1;
	}
	
	public int getKeySpeedIndex() {
		return keySpeed - 1;
	}
	
	public void setOption(int index, int choose) {
		options[index] = choose;
	}
	
	public int getOptionData(int index) {
		return options[index];
	}
	
	public int getOptionPlay(int index) {
		// The stored options apply only when there is no idol level and a music file with no
		// absolute path is set. In every other case each option reads as OPTION_HIDE.
		return dataLevel == null && dataMusicFile != null && dataMusicFile.pathAbsoluteMusic == null
				 ? options[index] : OPTION_HIDE;
	}
	
	public void setPlayMode(PlayMode mode) {
		playMode = mode;
	}
	
	public PlayMode getPlayMode() {
		return playMode;
	}
	
	public float getTimeLong() {
		// keySpeed must be between 1 and 4. Example: 1 gives 2, and 4 gives 1.
		timeLong = SPEED_TIMES[keySpeed - 1];
		return timeLong;
	}
	
	public boolean needHelpPlay() {
		return helpPlay;
	}
	
	public void helpPlayOver() {
		helpPlay = false;
		putBoolean("helpPlay", helpPlay);
		flush();
	}

	public boolean needHelpIdol() {
		return helpIdol;
	}
	
	public void helpIdolOver() {
		helpIdol = false;
		putBoolean("helpIdol", helpIdol);
		flush();
	}

	public boolean needHelpOption() {
		return helpOption;
	}
	
	public void helpOptionOver() {
		helpOption = false;
		putBoolean("helpOption", helpOption);
		flush();
	}
	
	public boolean needHelpItem() {
		// Item help only shows once play help is done, and menu help likewise waits for option
		// help.
		return !helpPlay && helpItem;
	}
	
	public void helpItemOver() {
		helpItem = false;
		putBoolean("helpItem", helpItem);
		flush();
	}

	public boolean needHelpMenu() {
		return !helpOption && helpMenu;
	}
	
	public void helpMenuOver() {
		helpMenu = false;
		putBoolean("helpMenu", helpMenu);
		flush();
	}
	
	public void saveSetting() {
		putInteger("keyNum", keyNumSet);
		putInteger("normal", normalSet);
		putInteger("keySpeed", keySpeed);
		for (int i = 0; i < options.length; ++i) {
			putInteger("option" + i, options[i]);
		}
		flush();
	}
	
	// 下一关关卡
	private void setNextLevel(int index) {
		// Saved at once, so the next level survives a reload.
		nextLevelIndex = index;
		putInteger("nextLevelIndex", nextLevelIndex);
		flush();
	}
	
	public int getNextLevel() {
		return nextLevelIndex;
	}
	
	public void setDataLevel(DataMusicIdol.DataLevel dataLevel) {
		// A level sets keyNumPlay, normalPlay and the music file, and records its index as the
		// next level. Null restores the Play values from Set and clears the music file.
		this.dataLevel = dataLevel;
		if (dataLevel != null) {
			keyNumPlay = dataLevel.keyNum;
			normalPlay = dataLevel.normal;
			
			setDataMusicFile(dataLevel.dataMusicFile);
			setNextLevel(dataLevel.index);
		} else {
			keyNumPlay = keyNumSet;
			normalPlay = normalSet;
			
			setDataMusicFile(null);
		}
	}
	
	public DataMusicIdol.DataLevel getDataLevel() {
		return dataLevel;
	}
	
	public void setDataMusicFile(DataMusicFile dataMusicFile) {
		this.dataMusicFile = dataMusicFile;
	}
	
	public DataMusicFile getDataMusicFile() {
		return dataMusicFile;
	}
	
	public Music getMusic() {
		// This and getTempoBeats dereference dataMusicFile, so a music file must be set first.
		return dataMusicFile.musicObject;
	}
	
	public DataTempoBeat getTempoBeats() {
		return dataMusicFile.musicTempoBeat;
	}
	
	public void setLevelUp() {
		levelUp = true;
	}
	
	public boolean getLevelUp() {
		// A one-shot flag: it returns true once after setLevelUp, then false until the next
		// setLevelUp call.
		boolean res = levelUp;
		levelUp = false;
		return res;
	}
	
	public static DataUI getInstance() {
		// Created on first use without calling load.
		if (instance == null) {
			instance = new DataUI();
		}
		return instance;
	}
}
