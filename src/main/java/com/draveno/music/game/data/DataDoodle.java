package com.draveno.music.game.data;

import com.draveno.music.game.Director;

import java.util.TimeZone;

/**
 * Store goods, daily bonus, spin wheel, prompts and ad pacing, kept in the preferences "doodle"
 * (where Doodle.getAdFree reads "ADfree"). The static tables are read by DoodleActivity before
 * libGDX starts, so nothing static here may use Gdx.
 */
public class DataDoodle extends Data {
	private static DataDoodle data;

	// Goods 0..5 are coin packs and 6..11 gem packs. BillingCheck credits 4000 or more as gold and
	// less as gems, so every coin pack is at least 4000 and every gem pack below it.
	public static final String[] SKU_ID = { "coin_pack_1", "coin_pack_2", "coin_pack_3", "coin_pack_4",
			"coin_pack_5", "coin_pack_6", "gem_pack_1", "gem_pack_2", "gem_pack_3", "gem_pack_4", "gem_pack_5",
			"gem_pack_6" };
	/**
	 * SKU_NUM[i] and GOODS_PRICE_INT[i] belong to SKU_ID[i], so the three arrays must keep the
	 * same length and order. For example, coin_pack_3 gives 30000 gold for 499 cents.
	 */
	public static final int[] SKU_NUM = { 5000, 12000, 30000, 70000, 150000, 400000, 20, 50, 120, 260, 550,
			1200 };
	// price in cents
	public static final int[] GOODS_PRICE_INT = { 99, 199, 499, 999, 1999, 4999, 99, 199, 499, 999, 1999,
			4999 };

	// Daily bonus by day of the run: type 0 coin, 1 gem, other life.
	public static final int[] BONUS_TYPE = { 0, 2, 0, 1, 0, 2, 1 };
	/**
	 * Both arrays are indexed by the day from getDailyDay and must stay the same length, 7. For
	 * example, index 3 gives 2 gems.
	 */
	public static final int[] BONUS_VALUE = { 200, 1, 500, 2, 1000, 3, 5 };

	/**
	 * Spin prizes. The ordinal is the icon of the spin notice: coin, life, gem, exp, then the items
	 * miss, perfect, health and invincible.
	 */
	public enum SpinType {
		GOLD, LIFE, GEM, EXP, ITEM_MISS, ITEM_PERFECT, ITEM_HEALTH, ITEM_INVINCIBLE
	}

	// The wheel's 8 sectors.
	public static final SpinType[] SPIN_TYPE = { SpinType.GOLD, SpinType.ITEM_MISS, SpinType.LIFE,
			SpinType.ITEM_PERFECT, SpinType.GEM, SpinType.ITEM_HEALTH, SpinType.EXP, SpinType.ITEM_INVINCIBLE };
	/**
	 * SPIN_VALUE[i] is the amount for SPIN_TYPE[i]. For example, sector 0 gives 300 gold and
	 * sector 6 gives 100 exp.
	 */
	public static final int[] SPIN_VALUE = { 300, 1, 1, 1, 2, 1, 100, 1 };

	// free-play leaderboards by key index
	public static final String[] LEADERBOARD_FREE = { "YOUR_FREE_4KEY_LEADERBOARD_ID",
			"YOUR_FREE_5KEY_LEADERBOARD_ID", "YOUR_FREE_6KEY_LEADERBOARD_ID" };

	// the rate prompt comes after every RATE_PLAY games, RATE_SHOW_MAX times at most
	private static final int RATE_PLAY = 5;
	private static final int RATE_SHOW_MAX = 3;
	// the notification prompt comes at most once a day, NOTIFICATION_SHOW_MAX times at most
	private static final int NOTIFICATION_SHOW_MAX = 3;
	// the interstitial on the main screen comes after every FULL_SCREEN_PLAY games
	private static final int FULL_SCREEN_PLAY = 3;
	// the limited offer opens after LIMIT_PLAY games and lasts LIMIT_TIME seconds
	private static final int LIMIT_PLAY = 10;
	/**
	 * 48 hours is 172800 seconds.
	 */
	private static final int LIMIT_TIME = 48 * 3600;

	/**
	 * This count is kept only in memory, so restarting the app resets the interstitial count.
	 */
	private int fullScreenPlay;
	// day number of the server time given to getDailyDay, and that day's bonus index
	private int dailyToday = -1;
	private int dailyDay;

	public DataDoodle() {
		super("doodle");
	}

	public void setADFree() {
		putBoolean("ADfree", true);
		flush();
	}

	/** More games **/
	public boolean needMoreGameEx() {
		return !getBoolean("moreGameShowed", false);
	}

	public void setMoreGameShowed() {
		putBoolean("moreGameShowed", true);
		flush();
	}

	/** Games played **/
	public void playGameOnce() {
		++fullScreenPlay;
		putInteger("playNum", getInteger("playNum", 0) + 1);
		flush();
	}

	public boolean needFullScreenMain() {
		if (fullScreenPlay < FULL_SCREEN_PLAY)
			return false;
		// The count resets only when an interstitial is due, so checks after fewer games keep the
		// games played.
		fullScreenPlay = 0;
		return true;
	}

	public boolean needRateShow() {
		int playNum = getInteger("playNum", 0);
		int showNum = getInteger("rateShowNum", 0);
		// Shown at 5, 10 and 15 games, the fourth check at 20 games returns false.
		if (showNum >= RATE_SHOW_MAX || playNum - getInteger("rateShowPlay", 0) < RATE_PLAY)
			return false;
		putInteger("rateShowNum", showNum + 1);
		putInteger("rateShowPlay", playNum);
		flush();
		return true;
	}

	/** Limited offer **/
	public void setLimitShowState() {
		// The offer starts only once, because later calls leave a set limitStart alone.
		if (getLong("limitStart", 0) == 0 && getInteger("playNum", 0) >= LIMIT_PLAY) {
			putLong("limitStart", System.currentTimeMillis());
			flush();
		}
	}

	/**
	 * Seconds left of the offer, negative when it has not begun or is over.
	 */
	public int limitTimeLeft() {
		long start = getLong("limitStart", 0);
		if (start == 0)
			return -1;
		// For example, 3600 s after the start this gives 172800 - 3600 = 169200.
		return LIMIT_TIME - (int) ((System.currentTimeMillis() - start) / 1000);
	}

	public void setLimitShowed() {
		putBoolean("limitShowed", true);
		flush();
	}

	/** Notification **/
	public boolean isNotificationPush() {
		return getBoolean("notificationPush", false);
	}

	public void setNotificationPush(boolean push) {
		putBoolean("notificationPush", push);
		flush();
	}

	public boolean isNotificationNeedShow() {
		int showNum = getInteger("notificationShowNum", 0);
		int today = localDay();
		// No prompt is shown once push is on, after three prompts, or if one was already shown
		// today.
		if (isNotificationPush() || showNum >= NOTIFICATION_SHOW_MAX
				|| getInteger("notificationShowDay", -1) == today)
			return false;
		putInteger("notificationShowNum", showNum + 1);
		putInteger("notificationShowDay", today);
		flush();
		return true;
	}

	/** Daily bonus **/
	/*
	 * serverTime is in seconds with the time-zone offset added. A claim on the day after the last
	 * claim moves to the next bonus; a missed day starts again at the first.
	 */
	public int getDailyDay(long serverTime) {
		// getDailyDay must be called first. dailyReceived, needDailyShow and receiveDaily compare
		// against dailyToday, which is -1 until then.
		dailyToday = (int) (serverTime / (24 * 3600));
		int lastTime = getInteger("dailyTime", -1);
		int lastDay = getInteger("dailyDay", 0);
		if (lastTime == dailyToday)
			dailyDay = lastDay;
		else if (lastTime == dailyToday - 1)
			dailyDay = (lastDay + 1) % BONUS_TYPE.length;
		else
			dailyDay = 0;
		return dailyDay;
	}

	public boolean dailyReceived() {
		return getInteger("dailyTime", -1) == dailyToday;
	}

	public boolean needDailyShow() {
		if (dailyReceived() || getInteger("dailyShowTime", -1) == dailyToday)
			return false;
		putInteger("dailyShowTime", dailyToday);
		flush();
		return true;
	}

	public void receiveDaily() {
		if (dailyReceived())
			return;
		// dailyDay is the index from the last getDailyDay call.
		int value = BONUS_VALUE[dailyDay];
		switch (BONUS_TYPE[dailyDay]) {
		case 0:
			DataProfile.getData().addGoldSave(value);
			break;
		case 1:
			DataProfile.getData().addGemSave(value);
			break;
		default:
			DataProfile.getData().addLifeSave(value);
		}
		// The day index and the day are written together, so the next getDailyDay can tell a
		// streak from a gap.
		putInteger("dailyDay", dailyDay);
		putInteger("dailyTime", dailyToday);
		flush();
	}

	/** Spin **/
	// spins taken today; the first is free
	public int getSpinTime() {
		// A count from another day reads as 0, so the free spin comes back every local day.
		return getInteger("spinDay", -1) == localDay() ? getInteger("spinTime", 0) : 0;
	}

	public boolean needSpinShow() {
		int today = localDay();
		if (getSpinTime() > 0 || getInteger("spinShowDay", -1) == today)
			return false;
		putInteger("spinShowDay", today);
		flush();
		return true;
	}

	public int spin() {
		// Each of the 8 sectors is equally likely.
		return Director.getRandom().nextInt(SPIN_TYPE.length);
	}

	public void receiveSpin(int index) {
		int value = SPIN_VALUE[index];
		switch (SPIN_TYPE[index]) {
		case GOLD:
			DataProfile.getData().addGoldSave(value);
			break;
		case LIFE:
			DataProfile.getData().addLifeSave(value);
			break;
		case GEM:
			DataProfile.getData().addGemSave(value);
			break;
		case EXP:
			DataProfile.getData().addExp(value);
			break;
		case ITEM_MISS:
			DataShop.getData().addItemSave(DataShop.ITEM_TYPE_MISS, value);
			break;
		case ITEM_PERFECT:
			DataShop.getData().addItemSave(DataShop.ITEM_TYPE_PERFECT, value);
			break;
		case ITEM_HEALTH:
			DataShop.getData().addItemSave(DataShop.ITEM_TYPE_HEALTH, value);
			break;
		case ITEM_INVINCIBLE:
			DataShop.getData().addItemSave(DataShop.ITEM_TYPE_INVINCIBLE, value);
			break;
		}
		// getSpinTime is read before spinDay is set to today, so on a new day the count restarts
		// at 1.
		putInteger("spinTime", getSpinTime() + 1);
		putInteger("spinDay", localDay());
		flush();
	}

	// days since 1970 in the local time zone
	private static int localDay() {
		long now = System.currentTimeMillis();
		// The offset is added before dividing, so the day turns at local midnight. At UTC+8, 20:00
		// UTC is already the next local day.
		return (int) ((now + TimeZone.getDefault().getOffset(now)) / (24 * 3600 * 1000L));
	}

	/**
	 * Created on first use and then reused, so the in-memory counters are shared by every caller.
	 */
	public static DataDoodle getData() {
		if (data == null)
			data = new DataDoodle();
		return data;
	}
}
