/*
 * Stores the player's level, experience, gold, gems and lives in the "profile" store, writing each
 * change through at once with flush. Lives regenerate one per LIFE_REFILL seconds while below
 * MAX_LIFE, tracked by a refill flag and a start time in ms. Every life read or change first calls
 * updateLife to credit the time that has passed. Experience thresholds in EXP_VAL drive level-ups.
 * Values come from load; until then the fields hold Java defaults, except lifeNum, which starts at
 * MAX_LIFE.
 */
package com.draveno.music.game.data;

import com.draveno.music.game.doodle.Doodle;

import java.util.Calendar;

public class DataProfile extends Data {
    private static DataProfile data;
    /**
     * Indexes line up with LIFE_NUM: option i costs LIFE_PRICE[i] gems for LIFE_NUM[i] lives.
     */
    public static final int LIFE_PRICE[] = { 2, 10, 18, 35, };
    public static final int LIFE_NUM[] = { 1, 5, 10, 20, };
    /**
     * EXP_VAL[L] is the total experience at which level L becomes L+1, and EXP_VAL[L-1] is where
     * level L starts; levelNum reaching the array length is the cap.
     */
    public static final int EXP_VAL[] = {
            0, 60, 150, 240, 360, 510, 960, 1410, 1860, 2610, 3360, 4710, 6060, 7710, 9360,
            11010, 12660, 14610, 16560, 18510, 20460, 22410, 24510, 26610, 28710, 30810, 32910, 53910, 74910, 95910,
            116910, 137910, 158910, 179910, 200910, 221910, 242910, 263910, 284910, 305910, 326910, 347910, 368910,
            389910, 410910, 431910, 452910, 473910, 494910, 515910, 536910, 557910, 578910, 599910, 620910, 641910,
            662910, 683910, 704910, 725910, 746910, 767910, 788910, 809910, 830910, 851910, 872910, 893910, 914910,
            935910, 956910, 977910, 998910, 1019910, 1040910, 1061910, 1082910, 1103910, 1124910, 1145910, 1166910,
            1187910, 1208910, 1229910, 1250910, 1271910, 1292910, 1313910, 1334910, 1355910, 1376910, 1397910, 1418910,
            1439910, 1460910, 1481910, 1502910, 1523910, 1544910, 1565910, 1586910, };
    public static final int MAX_LIFE = 5;
    /**
     * Seconds per regenerated life.
     */
    public static final int LIFE_REFILL = 600;
    private int levelNum;
    private int expNum;
    private int goldNum;
    private int gemNum;
    private int lifeNum = MAX_LIFE;
    private boolean lifeRefill;
    private long lifeRefillTime;//millisecond

    public DataProfile() {
        super("profile");
    }

    /**
     * A fresh profile starts at level 1 with 500 gold and 5 gems. With DataConfig.MONEY_ON, each
     * load also adds 30000 gold and 1000 gems and lifts levels under 20 by 20.
     */
    public void load() {
        levelNum = getInteger("levelNum", 1);
        expNum = getInteger("expNum", 0);
        goldNum = getInteger("goldNum", 500);
        gemNum = getInteger("gemNum", 5);
        loadLife();
        if (DataConfig.MONEY_ON) {
            if (levelNum < 20)
                levelNum += 20;
            addGoldSave(30000);
            addGemSave(1000);
        }
    }

    /**
     * Every level gained refills lives to MAX_LIFE.
     */
    public void addLevel(int value) {
        levelNum += value;
        refillLife();
    }

    public int getLevel() {
        return levelNum;
    }

    /**
     * Levels up once per threshold passed, so a large gain can climb several levels, each one
     * refilling lives and telling the UI. At the top level expNum is pinned to the last threshold.
     */
    public void addExp(int value) {
        expNum += value;
        while (levelNum < EXP_VAL.length) {
            if (expNum < EXP_VAL[levelNum])
                break;
            addLevel(1);
            DataUI.getInstance().setLevelUp();
        }
        if (levelNum == EXP_VAL.length)
            expNum = EXP_VAL[levelNum - 1];
        putInteger("expNum", expNum);
        putInteger("levelNum", levelNum);
        flush();
    }

    public void addExpPer(int per) {
        if (levelNum >= EXP_VAL.length)
            return;
        // Grants a percentage of the current level's span, e.g. level 1 with per 50 gives (60 - 0)
        // * 50 / 100 = 30.
        addExp((EXP_VAL[levelNum] - EXP_VAL[levelNum - 1]) * per / 100);
    }

    public int getExpPercent() {
        // Progress within the current level, e.g. level 2 with 100 exp gives (100 - 60) * 100 /
        // (150 - 60) = 44.
        return levelNum == EXP_VAL.length ? 0 : (expNum - EXP_VAL[levelNum - 1]) * 100 / (EXP_VAL[levelNum] - EXP_VAL[levelNum - 1]);
    }

    public int getExpVal() {
        return expNum;
    }

    public void addGoldSave(int num) {
        goldNum += num;
        putInteger("goldNum", goldNum);
        flush();
    }

    public void subGoldSave(int num) {
        goldNum -= num;
        putInteger("goldNum", goldNum);
        flush();
    }

    public int getGold() {
        return goldNum;
    }

    public void addGemSave(int num) {
        gemNum += num;
        putInteger("gemNum", gemNum);
        flush();
    }

    public void subGemSave(int num) {
        gemNum -= num;
        putInteger("gemNum", gemNum);
        flush();
    }

    public int getGem() {
        return gemNum;
    }

    /**
     * Bought lives may push lifeNum past MAX_LIFE; reaching it stops the countdown.
     */
    public void addLifeSave(int value) {
        updateLife();
        lifeNum += value;
        if (lifeNum >= MAX_LIFE)
            lifeRefill = false;
        saveLife();
    }

    private void refillLife() {
        updateLife();
        if (lifeNum < MAX_LIFE) {
            lifeNum = MAX_LIFE;
            lifeRefill = false;
            saveLife();
        }
    }

    public void subLifeSave(int value) {
        updateLife();
        lifeNum -= value;
        if (lifeNum < 0)
            lifeNum = 0;
        // The countdown starts only if none is running, so a loss during one keeps its start time.
        if (lifeNum < MAX_LIFE && !lifeRefill) {
            lifeRefillTime = Calendar.getInstance().getTimeInMillis();
            lifeRefill = true;
        }
        saveLife();
    }

    public int getLife() {
        updateLife();
        return lifeNum;
    }

    /**
     * Credits one life per full LIFE_REFILL seconds since lifeRefillTime, capped at what is
     * missing. Example: 1300 s elapsed with 2 lives adds 2 lives, and the start moves 1200 s
     * forward so the remaining 100 s carry over.
     */
    public void updateLife() {
        if (lifeRefill) {
            int num = (int) ((Calendar.getInstance().getTimeInMillis() - lifeRefillTime) / 1000 / LIFE_REFILL);
            if (num > 0) {
                int left = MAX_LIFE - lifeNum;
                // lifeNum can be above MAX_LIFE, from bought lives or the default of 8, and then
                // no life is added.
                if (left < 0)
                    left = 0;
                if (num > left)
                    num = left;
                lifeNum += num;
                if (lifeNum >= MAX_LIFE)
                    lifeRefill = false;
                else
                    lifeRefillTime += num * LIFE_REFILL * 1000L;
            }
        }
    }

    public String getLifeTimeStr() {
        updateLife();
		String str;
		if(!lifeRefill)
			str = "FULL";
		else{
			int sec = (int) (LIFE_REFILL - (Calendar.getInstance().getTimeInMillis() - lifeRefillTime) / 1000), min;
			min=sec/60;
			sec%=60;
			// Two-digit minutes and seconds, e.g. 125 s left gives "02:05".
			str="" + min / 10 + min % 10 + ":" + sec / 10 + sec % 10;
		}
		return str;
	}

    public int getLifeTimeInMinute() {
        updateLife();
        int min;
        if (!lifeRefill)
            min = -1;
        else {
            int sec = (int) (LIFE_REFILL - (Calendar.getInstance().getTimeInMillis() - lifeRefillTime) / 1000);
            // Rounds up, e.g. 61 s gives 2; a countdown at or past zero gives -1, the same as a
            // full bar.
            min = (sec + 59) / 60;
            if (min == 0)
                min = -1;
        }
        return min;
    }

    private void saveLife() {
        notification();
        putInteger("lifeNum", lifeNum);
        putBoolean("lifeRefill", lifeRefill);
        putLong("lifeRefillTime", lifeRefillTime);
        flush();
    }

    private void notification() {
        if (DataDoodle.getData().isNotificationPush()) {
            if (lifeNum < MAX_LIFE) {
                // Seconds until full are what is left of this countdown plus LIFE_REFILL for each
                // further missing life. Example: 3 lives with 200 s left gives 200 + 1 * 600 =
                // 800, scheduled 10 s later.
                int needSec = (int) (LIFE_REFILL - (Calendar.getInstance().getTimeInMillis() - lifeRefillTime) / 1000) + (MAX_LIFE - lifeNum - 1) * LIFE_REFILL;
                Doodle.setNotification(needSec + 10);
            } else {
                Doodle.cancelNotification();
            }
        }
    }

    private void loadLife() {
        // A fresh profile starts with 8 lives, above MAX_LIFE.
        lifeNum = getInteger("lifeNum", 8);
        lifeRefill = getBoolean("lifeRefill", false);
        lifeRefillTime = getLong("lifeRefillTime", 0);
        updateLife();
    }

    /**
     * index picks a LIFE_PRICE/LIFE_NUM option; lives are added before gems are taken, and each is
     * saved at once.
     */
    public boolean buyLife(int index) {
        if (gemNum < LIFE_PRICE[index])
            return false;
        addLifeSave(LIFE_NUM[index]);
        subGemSave(LIFE_PRICE[index]);
        return true;
    }


    public static DataProfile getData() {
        if (data == null)
            data = new DataProfile();
        return data;
    }
}
