package com.draveno.music.game;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.scenes.SceneMain;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	@Test
	public void dailyBonusPaysOnceSpinIsFreeOnceAndSettingsAreKept() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).commit();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		device.run(1);
		SceneMain main = (SceneMain) device.scene();
		// the first day's card: Claim at (85,123)
		assertTrue(this.<Actor>field(main, "dialogDaily").isVisible());
		int gold = DataProfile.getData().getGold();
		device.tap(85, 123);
		assertEquals(gold + DataDoodle.BONUS_VALUE[0], DataProfile.getData().getGold());
		device.back();
		device.run(1);

		// closing the bonus shows the wheel; Start (400,240) spins for free
		Actor spin = field(main, "spin");
		Actor notice = field(spin, "dialogNotice");
		assertTrue(spin.isVisible());
		int[] wallet = wallet();
		device.tap(400, 240);
		assertTrue(device.runUntil(notice::isVisible, 20));
		int r = field(spin, "spinResult");
		wallet[DataDoodle.SPIN_TYPE[r].ordinal()] += DataDoodle.SPIN_VALUE[r];
		assertArrayEquals(wallet, wallet());
		device.run(0.5f);
		device.tap(400, 140);
		device.run(0.5f);
		// an exp prize raises level 1 to 2, and the level-up notice follows
		Actor levelUp = field(spin, "noticeLevelUp");
		assertEquals(DataDoodle.SPIN_TYPE[r] == DataDoodle.SpinType.EXP, levelUp.isVisible());
		// OK (400,140) on either notice; without one it falls on the wheel's rim
		device.tap(400, 140);
		device.run(0.5f);
		// Start no longer spins; "4 Try Again" (670,57) does, for 4 gems, then opens the gem shop
		int gem = DataProfile.getData().getGem();
		device.tap(400, 240);
		device.tap(670, 57);
		assertEquals(gem - 4, DataProfile.getData().getGem());
		assertTrue(device.runUntil(notice::isVisible, 20));
		device.run(0.5f);
		device.tap(400, 140);
		device.run(0.5f);
		device.tap(400, 140);
		device.run(0.5f);
		device.tap(670, 57);
		device.run(0.5f);
		assertTrue(this.<Actor>field(spin, "dialogGem").isVisible());
		device.back();
		device.run(0.5f);
		device.back();
		device.run(0.5f);

		// the Daily button reopens the bonus, which pays no more today
		gold = DataProfile.getData().getGold();
		device.tap(55, 92);
		device.run(0.5f);
		device.tap(85, 123);
		assertEquals(gold, DataProfile.getData().getGold());
		device.back();
		device.run(0.5f);

		// settings: music (595,318), notification (595,164), credits (400,87)
		device.tap(55, 284);
		device.run(0.5f);
		Music title = Asset.getAssetManager().get("asset/sound/title.ogg");
		assertTrue(title.isPlaying());
		device.tap(595, 318);
		assertFalse(title.isPlaying());
		device.tap(595, 164);
		device.tap(400, 87);
		device.run(0.5f);
		assertTrue(this.<Actor>field(main, "dialogCredits").isVisible());
		// kept for the next start (ShopTest starts with it)
		assertFalse(context.getSharedPreferences("sound", 0).getBoolean("musicOn", true));
		assertTrue(context.getSharedPreferences("doodle", 0).getBoolean("notificationPush", false));
	}

	/** What a spin can pay, in the order of DataDoodle.SpinType. */
	private static int[] wallet() {
		DataProfile profile = DataProfile.getData();
		DataShop shop = DataShop.getData();
		return new int[] { profile.getGold(), profile.getLife(), profile.getGem(), profile.getExpVal(),
				shop.getItemNum(DataShop.ITEM_TYPE_MISS), shop.getItemNum(DataShop.ITEM_TYPE_PERFECT),
				shop.getItemNum(DataShop.ITEM_TYPE_HEALTH), shop.getItemNum(DataShop.ITEM_TYPE_INVINCIBLE) };
	}

	private <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}
}
