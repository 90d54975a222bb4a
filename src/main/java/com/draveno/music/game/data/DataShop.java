/*
 * Keeps the shop state: which roles are owned, which role is current, and how many of each item
 * the player holds. Price, skill and item tables are static arrays indexed by role id, skill
 * number or ITEM_TYPE_* value. A single shared instance is created lazily by getData, and load
 * must run before the owned-role lookups are relied on. Role skills depend on the profile level,
 * and buying an item spends gold through DataProfile.
 */
package com.draveno.music.game.data;

import com.draveno.music.game.doodle.Doodle;

public class DataShop extends Data {
	
	public static final int ROLE_NUM = 5;
	/**
	 * Indexed by role id, with one entry for each of the ROLE_NUM roles; role 0 costs nothing.
	 */
	public static final int[] ROLE_PRICE = { 0, 100000, 60000, 300000, 11000 }; // 角色价格
	// 角色技能等级要求
	public static final int[] ROLE_SKILL_LEVEL = { 3, 5, 8, 12 };
	// 角色技能
	public static final int[][] ROLE_SKILL = { { 3, 0, 0, 0 },
			{ 15, 15, 10, 15 }, { 15, 15, 10, 15 }, { 25, 25, 15, 25 },
			{ 10, 10, 5, 10 } };

	public static final int ITEM_TYPE_MISS = 0;
	// 无敌
	public static final int ITEM_TYPE_INVINCIBLE = 1;
	// 强制Perfect
	public static final int ITEM_TYPE_PERFECT = 2;
	public static final int ITEM_TYPE_HEALTH = 3;

	/**
	 * ITEM_PIC_INDEX, ITEM_PRICE and ITEM_TIME are all indexed by the ITEM_TYPE_* values, from 0
	 * to ITEM_NUM - 1.
	 */
	public static final int[] ITEM_PIC_INDEX = { 3, 0, 1, 2 }; // 图片索引
	public static final int ITEM_NUM = 4;
	public static final int[] ITEM_PRICE = { 300, 400, 300, 500 }; // 价格
	// 时长
	public static final int[] ITEM_TIME = { 3, 1, 3, 1 };

	public static final int SKIP_PRICE = 1000;

	private static DataShop data;

	// 当前角色
	private int curRoleId;
	// 已拥有的角色
	private boolean[] roleOwn;
	// 道具数量
	private int[] itemNums;

	public DataShop() {
		super("shop");
		roleOwn = new boolean[ROLE_NUM];
		itemNums = new int[ITEM_NUM];
	}

	@Override
	public void load() {
		for (int i = 1; i < roleOwn.length; ++i) {
			roleOwn[i] = getBoolean("roleOwn" + i, false);
		}
		// Role 0 is never read or saved, and is forced to owned, so the next and previous role
		// searches always stop within ROLE_NUM steps.
		roleOwn[0] = true;
		curRoleId = getInteger("curRoleId", 0);
		for (int i = 0; i < itemNums.length; ++i) {
			itemNums[i] = getInteger("itemNums" + i, 0);
		}
	}

	/**
	 * Marks the role as owned and saves every role flag; no gold is checked or taken here.
	 */
	public void buyRole(int roleId) {
		roleOwn[roleId] = true;
		saveRoles();
		// 统计
		Doodle.flurry("Buy Role " + roleId);
	}

	public boolean ownRole(int roleId) {
		return roleOwn[roleId];
	}

	public void saveRoles() {
		for (int i = 1; i < roleOwn.length; ++i) {
			putBoolean("roleOwn" + i, roleOwn[i]);
		}
		flush();
	}

	/**
	 * Steps forward with wraparound to the next owned role. Example: if roles 0 and 2 are owned,
	 * starting from 2 it tries 3, then 4, then returns 0.
	 */
	public int getNextOwnRole(int roleId) {
		do {
			roleId = (roleId + 1) % ROLE_NUM;
		} while (!roleOwn[roleId]);
		return roleId;
	}

	public int getPrevOwnRole(int roleId) {
		do {
			// Adding ROLE_NUM before the modulo keeps the value non-negative, so 0 steps back to
			// 4.
			roleId = (roleId + ROLE_NUM - 1) % ROLE_NUM;
		} while (!roleOwn[roleId]);
		return roleId;
	}

	/**
	 * Changes only the in-memory value; saveCurRole writes it.
	 */
	public void setRoleId(int roleId) {
		curRoleId = roleId;
	}

	public int getRoleId() {
		return curRoleId;
	}

	public void saveCurRole() {
		putInteger("curRoleId", curRoleId);
		flush();
	}

	/**************************角色技能******************************/
	public int getRoleSkill(int skillNum) {
		// Each skill unlocks at the profile level of the same index. Example: at level 5, skill 2
		// needs level 8, so the result is 0.
		if (DataProfile.getData().getLevel() < DataShop.ROLE_SKILL_LEVEL[skillNum]) {
			return 0;
		} else {
			return DataShop.ROLE_SKILL[curRoleId][skillNum];
		}
	}

	/**************************道具******************************/
	public boolean buyItem(int index) {
		// When gold is short, nothing changes. Otherwise the price is subtracted, the count is
		// raised, and it is saved at once.
		if (DataProfile.getData().getGold() < ITEM_PRICE[index]) {
			// 金币不足
			return false;
		}
		DataProfile.getData().subGoldSave(ITEM_PRICE[index]);
		++itemNums[index];
		putInteger("itemNums" + index, itemNums[index]);
		flush();
		return true;
	}

	public void useItem(int index) {
		// Changes only the in-memory count; saveItems writes every count later.
		--itemNums[index];
	}

	public void addItemSave(int index, int num) {
		itemNums[index] += num;
		putInteger("itemNums" + index, itemNums[index]);
		flush();
	}

	public int getItemNum(int index) {
		return itemNums[index];
	}

	public void saveItems() {
		for (int i = 0; i < itemNums.length; ++i) {
			putInteger("itemNums" + i, itemNums[i]);
		}
		flush();
	}

	public static DataShop getData() {
		// Created on first use without calling load.
		if (data == null) {
			data = new DataShop();
		}
		return data;
	}
}
