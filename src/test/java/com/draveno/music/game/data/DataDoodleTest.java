/*
 * Tests DataDoodle directly against the profile and shop singletons. The daily bonus pays its
 * day's value once and moves to day 1 a day later. Each spin sector credits its own prize type and
 * counts one spin. owned() maps the bonus and prize type numbers to the matching balance or item
 * count.
 */
package com.draveno.music.game.data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draveno.music.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DataDoodleTest {
	// SceneDialogNoticeSpin shows the item prizes 4..7 as items miss, perfect, health, invincible
	private static final int[] SPIN_ITEM = { DataShop.ITEM_TYPE_MISS, DataShop.ITEM_TYPE_PERFECT,
			DataShop.ITEM_TYPE_HEALTH, DataShop.ITEM_TYPE_INVINCIBLE };

	@Before
	public void setUp() {
		// The app is installed first, then the singletons are loaded, so that owned() reads stored
		// balances.
		TestApp.install();
		DataProfile.getData().load();
		DataShop.getData().load();
	}

	// what the player has of a bonus or prize type: 0 gold, 1 life, 2 gem, 3 exp, 4.. items
	private static int owned(int type) {
		DataProfile profile = DataProfile.getData();
		switch (type) {
		case 0:
			return profile.getGold();
		case 1:
			return profile.getLife();
		case 2:
			return profile.getGem();
		case 3:
			return profile.getExpVal();
		default:
			// Types 4 to 7 index SPIN_ITEM from 0; a type above 7 would throw
			// ArrayIndexOutOfBoundsException.
			return DataShop.getData().getItemNum(SPIN_ITEM[type - 4]);
		}
	}

	@Test
	public void dailyBonusPaysItsDayOnce() {
		DataDoodle doodle = new DataDoodle();
		// The test steps one day as 24 * 3600, so now + 24 * 3600 below is day 1.
		long now = 20000L * 24 * 3600 + 3600;
		assertEquals(0, doodle.getDailyDay(now));
		assertFalse(doodle.dailyReceived());
		// daily types are 0 coin, 1 gem, other life
		int type = new int[] { 0, 2, 1 }[Math.min(DataDoodle.BONUS_TYPE[0], 2)];
		int before = owned(type);
		doodle.receiveDaily();
		assertEquals(before + DataDoodle.BONUS_VALUE[0], owned(type));
		assertTrue(doodle.dailyReceived());
		// A second claim on the same day must change nothing.
		doodle.receiveDaily();
		assertEquals(before + DataDoodle.BONUS_VALUE[0], owned(type));

		assertEquals(1, doodle.getDailyDay(now + 24 * 3600));
		assertFalse(doodle.dailyReceived());
	}

	@Test
	public void eachSpinPrizeIsCredited() {
		DataDoodle doodle = new DataDoodle();
		// A fresh DataDoodle starts with no spins counted.
		assertEquals(0, doodle.getSpinTime());
		for (int i = 0; i < DataDoodle.SPIN_TYPE.length; i++) {
			int type = DataDoodle.SPIN_TYPE[i].ordinal();
			int before = owned(type);
			doodle.receiveSpin(i);
			assertEquals("sector " + i, before + DataDoodle.SPIN_VALUE[i], owned(type));
		}
		// Each receiveSpin counts one spin.
		assertEquals(DataDoodle.SPIN_TYPE.length, doodle.getSpinTime());
	}
}
