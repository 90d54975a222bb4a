package com.draveno.music.game.data;

/**
 * Story-mode levels. Level i draws entry i from every table below. load() builds
 * STAR_CROODS.length levels (50), so every table must be at least that long.
 */
public class DataMusicIdol extends Data {

	/**
	 * Declared in the same order as the TARGET_* codes, so each constant's ordinal equals its code
	 * (nodead 0 through rank 9). Keep the two in step.
	 */
	public enum TargetType {
		nodead, missnum, missper, greatnum, greatper, perfect, perfectPer, combo, life, rank
	}

	public static final int TARGET_NODEAD = 0;
	public static final int TARGET_MISS_NUM = 1;
	public static final int TARGET_MISS_PER = 2;
	public static final int TARGET_GREAT_NUM = 3;
	public static final int TARGET_GREAT_PER = 4;
	public static final int TARGET_PERFECT_NUM = 5;
	public static final int TARGET_PERFECT_PER = 6;
	public static final int TARGET_COMBO = 7;
	public static final int TARGET_LIFE = 8;
	public static final int TARGET_RATE = 9;

	/**
	 * Map position (x, y) of each level; the number of pairs sets the level count.
	 */
	private static final int[][] STAR_CROODS = { { 87, 200 }, { 247, 130 }, { 386, 259 }, { 556, 180 }, { 698, 260 }, { 900, 150 }, { 1100, 135 }, { 1250, 281 }, { 1400, 130 }, { 1645, 259 }, { 1766, 180 }, { 1986, 150 }, { 2249, 135 },
			{ 2436, 281 }, { 2602, 200 }, { 2815, 130 }, { 2978, 135 }, { 3209, 281 }, { 3431, 130 }, { 3598, 135 }, { 3747, 281 }, { 3978, 200 }, { 4177, 200 }, { 4477, 130 }, { 4775, 259 }, { 4964, 180 }, { 5177, 281 }, { 5432, 200 },
			{ 5663, 130 }, { 5783, 281 }, { 5983, 150 }, { 6173, 281 }, { 6393, 200 }, { 6589, 150 }, { 6798, 135 }, { 7008, 281 }, { 7188, 259 }, { 7377, 180 }, { 7607, 281 }, { 7816, 135 }, { 8009, 180 }, { 8222, 150 }, { 8418, 135 },
			{ 8627, 281 }, { 8836, 200 }, { 9036, 130 }, { 9212, 135 }, { 9415, 281 }, { 9610, 130 }, { 9810, 135 }, };

	/**
	 * Position in DataMusicFree's song list, 0..32. The same song can back several levels.
	 */
	private static final int[] MUSIC_ID = { 2, 1, 0, 3, 18, 5, 6, 17, 8, 16, 10, 11, 12, 13, 14, 15, 9, 7, 4, 19, 20, 21, 22, 23, 24, 25, 31, 26, 32, 29, 30, 28, 27, 16, 18, 28, 31, 16,
			13, 32, 3, 21, 26, 29, 30, 12, 27, 18, 20, 5 };

	private static final int[] MUSIC_KEYNUM = { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 5, 4, 4, 4, 4, 6 };

	private static final int[] MUSIC_NORMAL = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };

	private static final TargetType[] MUSIC_TARGET = { //
	TargetType.nodead, TargetType.nodead, TargetType.nodead, //
	TargetType.missnum, TargetType.rank, TargetType.combo, //
	TargetType.perfectPer, TargetType.nodead, TargetType.missper, //
	TargetType.greatper, TargetType.nodead, TargetType.perfectPer, //
	TargetType.rank, TargetType.missnum, TargetType.combo, //
	TargetType.missper, TargetType.life, TargetType.perfectPer, //
	TargetType.combo, TargetType.greatnum, TargetType.missnum, //
	TargetType.life, TargetType.perfectPer, TargetType.nodead, //
	TargetType.rank, TargetType.combo, TargetType.missnum, //
	TargetType.greatnum, TargetType.perfectPer, TargetType.life, //
	TargetType.nodead, TargetType.greatper, TargetType.combo, //
	TargetType.missper, TargetType.rank, TargetType.perfect, //
	TargetType.missnum, TargetType.combo, TargetType.life, //
	TargetType.greatper, TargetType.rank, TargetType.combo, //
	TargetType.life, TargetType.perfectPer, TargetType.rank, //
	TargetType.missnum, TargetType.combo, TargetType.perfect, //
	TargetType.combo, TargetType.rank, //

	};

	/**
	 * For rank targets the value is an index into RATE_STRING and must stay within 0..5. The last
	 * level's 5 means "SS".
	 */
	private static final int[] MUSIC_TARGET_VALUE = { 0, 0, 0, 30, 0, 100,//
	40, 0, 10, 10, 0, 50,//
	1, 20, 120, 8, 10, 60,//
	130, 30, 20, 30, 80, 0,//
	2, 150, 10, 20, 80, 40,//
	0, 7, 180, 4, 3, 490,//
	4, 200, 60, 5, 4, 220,//
	80, 95, 4, 2, 200, 783, 350, 5 //
	};

	/**
	 * -1 means no gift. Codes 0..3 are credited by receiveUnGift as gold, life, gem and
	 * experience.
	 */
	private static final int[] MUSIC_GIFT_TYPE = { -1, -1, -1, -1, //
	1, -1, -1, -1, 0, -1, -1, -1, -1, -1,//
	1, -1, -1, -1, -1, 0, -1, -1,//
	-1, -1, 2, -1, -1, -1, -1, 0, //
	-1, -1, -1, -1, 0, -1, -1, -1,//
	-1, 2, -1, -1, -1, -1, 1, -1, //
	-1, -1, -1, 0, //
	};

	private static final int[] MUSIC_GIFT_VALUE = { 0, 0, 0, 0, //
	3, 0, 0, 0, 100, 0, 0, 0, 0, 0,//
	2, 0, 0, 0, 0, 200, 0, 0,//
	0, 0, 2, 0, 0, 0, 0, 240, //
	0, 0, 0, 0, 300, 0, 0, 0, //
	0, 2, 0, 0, 0, 0, 2, 0,//
	0, 0, 0, 300//
	};

	private static final int[] MUSIC_REWARD_XP = { 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30, 30, 30,//
	30, 30, 30, 30, 30, 30//
	};

	private static final int[] MUSIC_REWARD_COIN = { 199, 204, 208, 212,//
	217, 221, 225, 229, 234, 238, 248, 253,//
	257, 262, 266, 277, 282, 286, 291, 295,//
	307, 312, 316, 321, 326, 338, 343, 348,//
	352, 357, 368, 373, 378, 382, 386, 390,//
	395, 399, 403, 407, 411, 416, 420, 424,//
	428, 432, 437, 441, 445, 449//
	};

	public static String[] RATE_STRING = { "D", "C", "B", "A", "S", "SS" };

	private static DataMusicIdol instance;

	public static DataMusicIdol getInstance() {
		if (instance == null) {
			instance = new DataMusicIdol();
		}
		return instance;
	}

	private DataLevel[] levels;
	private int maxTotalScore;
	private DataLevel giftLevel;

	public DataMusicIdol() {
		super("idol");
	}

	/**
	 * Requires DataMusicFree to be loaded first, because each level takes a song from its file
	 * array.
	 */
	@Override
	public void load() {
		levels = new DataLevel[STAR_CROODS.length];
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new DataLevel();
			levels[i].index = i + 1;
			levels[i].x = STAR_CROODS[i][0];
			levels[i].y = STAR_CROODS[i][1];
			levels[i].dataMusicFile = DataMusicFree.getInstance().getFreePlayFiles()[MUSIC_ID[i]];
			levels[i].keyNum = MUSIC_KEYNUM[i];
			levels[i].normal = MUSIC_NORMAL[i];
			levels[i].gift = MUSIC_GIFT_TYPE[i];
			levels[i].giftVal = MUSIC_GIFT_VALUE[i];
			levels[i].target = MUSIC_TARGET[i];
			levels[i].targetVal = MUSIC_TARGET_VALUE[i];
			levels[i].rewardXP = MUSIC_REWARD_XP[i];
			levels[i].rewardCoin = MUSIC_REWARD_COIN[i];
		}

		for (int i = 0; i < levels.length; i++) {
			// Saved keys use the 1-based index, so reordering the tables shifts stored progress
			// onto other levels.
			levels[i].finish = getInteger("finish" + levels[i].index, -1);
			levels[i].maxScore = getInteger("maxScore" + levels[i].index, 0);
			// Levels with no gift start as already collected, so hasUnGift never selects them.
			if (levels[i].gift != -1) {
				levels[i].giftGet = getBoolean("giftGet" + levels[i].index, false);
			} else {
				levels[i].giftGet = true;
			}
			// Overrides the loaded values in memory only; nothing is written back.
			if (DataConfig.LEVEL_ON) {
				levels[i].finish = 1;
				levels[i].giftGet = true;
			}
		}

		computeScore();
	}

	public DataLevel[] getLevels() {
		return levels;
	}

	/**
	 * Records the current level as passed with result 1, which lets nextLevel open the following
	 * one.
	 */
	public void skipLevel() {
		overLevel(1);
		nextLevel();
	}

	/**
	 * Only raises the stored result; a lower or equal result leaves it unchanged.
	 */
	public void overLevel(int result) {
		DataLevel dataLevel = DataUI.getInstance().getDataLevel();
		if (result > dataLevel.finish) {
			dataLevel.finish = result;
			putInteger("finish" + dataLevel.index, dataLevel.finish);
			flush();
		}
	}

	public void nextLevel() {
		DataLevel dataLevel = DataUI.getInstance().getDataLevel();
		// index is 1-based, so levels[index] is the level after the current one, and the check
		// stops at the last level. Only a level still at -1 is opened and made current.
		if (dataLevel.finish > 0 && dataLevel.index < levels.length) {
			dataLevel = levels[dataLevel.index];
			if (dataLevel.finish < 0) {
				dataLevel.finish = 0;
				putInteger("finish" + dataLevel.index, dataLevel.finish);
				flush();
				DataUI.getInstance().setDataLevel(dataLevel);
			}
		}
	}

	/**
	 * Picks the lowest-numbered passed level whose gift is uncollected. It remembers that level
	 * for getGiftLevel and receiveUnGift.
	 */
	public boolean hasUnGift() {
		for (int i = 0; i < levels.length; i++) {
			if (levels[i].finish > 0 && !levels[i].giftGet) {
				giftLevel = levels[i];
				return true;
			}
		}
		return false;
	}

	public DataLevel getGiftLevel() {
		return giftLevel;
	}

	/**
	 * Needs a prior hasUnGift() that returned true; otherwise giftLevel is null or already
	 * collected. The gift is marked and saved before being credited. A type outside 0..3 credits
	 * nothing but still counts as collected.
	 */
	public void receiveUnGift() {
		giftLevel.giftGet = true;
		putBoolean("giftGet" + giftLevel.index, true);
		flush();

		switch (giftLevel.gift) {
		case 0:
			DataProfile.getData().addGoldSave(giftLevel.giftVal);
			break;
		case 1:
			DataProfile.getData().addLifeSave(giftLevel.giftVal);
			break;
		case 2:
			DataProfile.getData().addGemSave(giftLevel.giftVal);
			break;
		case 3:
			DataProfile.getData().addExp(giftLevel.giftVal);
			break;
		}
	}

	private void computeScore() {
		maxTotalScore = 0;
		for (int i = 0; i < levels.length; i++) {
			maxTotalScore += levels[i].maxScore;
		}
	}

	/**
	 * set the max record
	 * 
	 * @param score
	 * @return total score if maxScore is renewed; return -1 if maxScore is not renewed
	 */
	public int setCurLevelScore(int score) {
		DataLevel dataLevel = DataUI.getInstance().getDataLevel();
		// An equal score does not renew the record. The total is adjusted by the difference rather
		// than recomputed.
		if (score > dataLevel.maxScore) {
			maxTotalScore -= dataLevel.maxScore;
			maxTotalScore += score;
			dataLevel.maxScore = score;
			putInteger("maxScore" + dataLevel.index, score);
			flush();
			return maxTotalScore;
		}
		return -1;
	}

	public int getMaxTotalScore() {
		return maxTotalScore;
	}

	/**
	 * target is an integer TARGET_* code, and unknown codes fall through to a generic text.
	 * Example: TARGET_MISS_PER with 10 gives "Pass condition : Get at most 10% MISSes".
	 */
	public static String getTargetDes(int target, int targetVal) {
		switch (target) {
		case TARGET_NODEAD:
			return "Pass condition : Finish before health runs out";
		case TARGET_MISS_NUM:
			return "Pass condition : Get at most " + targetVal + " MISSes";
		case TARGET_MISS_PER:
			return "Pass condition : Get at most " + targetVal + "% MISSes";
		case TARGET_GREAT_NUM:
			return "Pass condition : Get at most " + targetVal + " GREATs";
		case TARGET_GREAT_PER:
			return "Pass condition : Get at most " + targetVal + "% GREATs";
		case TARGET_PERFECT_NUM:
			return "Pass condition : Get at least " + targetVal + " PERFECTs";
		case TARGET_PERFECT_PER:
			return "Pass condition : Get at least " + targetVal + "% PERFECTs";
		case TARGET_COMBO:
			return "Pass condition : Get at least " + targetVal + " COMBOs";
		case TARGET_LIFE:
			return "Pass condition : Finish with at least " + targetVal + "% health";
		case TARGET_RATE:
			return "Pass condition : Get rank " + RATE_STRING[targetVal];
		default:
			return "Pass condition : To achieve";
		}
	}

	public class DataLevel {
		public int index;
		public int x, y;
		public DataMusicFile dataMusicFile;
		public int keyNum; // 4 / 5 / 6
		public int normal; // 0 / 1 / 2
		public int gift; // -1 / 0 / 1 / 2 / 3
		public int giftVal;
		public TargetType target;
		public int targetVal;

		public int rewardXP;
		public int rewardCoin;
		/**
		 * -1 when nothing is stored, 0 once opened by nextLevel, above 0 once passed. overLevel
		 * only ever raises it.
		 */
		public int finish;
		public int maxScore;
		public boolean giftGet;
	}
}
