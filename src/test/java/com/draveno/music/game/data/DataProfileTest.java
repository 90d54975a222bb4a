/*
 * Tests DataProfile's gem check when buying a life and its refill of lives from a saved refill
 * start time.
 */
package com.draveno.music.game.data;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draveno.music.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DataProfileTest {
	@Before
	public void setUp() {
		TestApp.install();
	}

	@Test
	public void buyingLifeWithoutGemsFailsAndChangesNothing() {
		DataProfile profile = new DataProfile();
		profile.load();
		int gem = profile.getGem();
		int life = profile.getLife();
		// Precondition: a fresh profile has fewer gems than the one-life price, so the failure is
		// caused by gems alone.
		assertTrue(gem < DataProfile.LIFE_PRICE[1]);
		assertFalse(profile.buyLife(1));
		assertEquals(gem, profile.getGem());
		assertEquals(life, profile.getLife());
		// A new instance reads the stored gemNum, so the failed buy must not have saved a changed
		// value.
		assertEquals(gem, new DataProfile().getInteger("gemNum", 5));
	}

	@Test
	public void livesRefillWithTime() {
		// The refill started 2 × LIFE_REFILL + 100 seconds ago, in milliseconds, so load must add
		// two lives to the stored 1.
		long start = System.currentTimeMillis() - (2 * DataProfile.LIFE_REFILL + 100) * 1000L;
		RuntimeEnvironment.getApplication().getSharedPreferences("profile", 0).edit().putInt("lifeNum", 1)
				.putBoolean("lifeRefill", true).putLong("lifeRefillTime", start).commit();
		DataProfile profile = new DataProfile();
		profile.load();
		assertEquals(3, profile.getLife());
		// Three lives is not full, so the refill clock must still be shown.
		assertNotEquals("FULL", profile.getLifeTimeStr());
	}
}
