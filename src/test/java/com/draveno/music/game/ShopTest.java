/*
 * Starts with music off, 150000 gold, and the 5 gems of a fresh profile. It buys role 1 for
 * 100000, leaving 50000, which is too little for role 2 at 60000, so the coin dialog shows. It
 * buys one life for 2 gems, leaving 3, then fails the 10-gem pack and follows the notice to the
 * gem dialog. The menu's role tap must then choose role 1. Dialog state is read by reflection from
 * the shop's frame.
 */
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
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.music.game.scenes.SceneMenu;
import com.draveno.music.game.scenes.SceneShop;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void musicStaysOffRoleAndLivesAreBoughtWithEnoughGoldAndGems() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ui", 0).edit().putBoolean("helpPlay", false).putBoolean("helpMenu", false)
				.commit();
		// This is the saved state the title music must respect at the next start.
		context.getSharedPreferences("sound", 0).edit().putBoolean("musicOn", false).commit();
		context.getSharedPreferences("profile", 0).edit().putInt("goldNum", 150000).commit();
		Player.seedDialogsShown();
		Device device = new Device();
		assertTrue(device.runUntil(SceneMain.class, 40));
		// the music off, as TitleTest saves it, stays off at the next start
		assertFalse(Asset.getAssetManager().<Music>get("asset/sound/title.ogg").isPlaying());
		device.tap(400, 209);
		assertTrue(device.runUntil(SceneMenu.class, 10));
		device.tap(611, 55);
		assertTrue(device.runUntil(SceneShop.class, 10));
		device.run(0.5f);

		// role 1 (100000 gold): its card, then the dialog's Buy (562,125); role 2 (60000): the card's Buy
		device.tap(100, 250);
		device.run(0.5f);
		device.tap(562, 125);
		device.run(1);
		assertTrue(DataShop.getData().ownRole(1));
		// 150000 − 100000 for role 1.
		assertEquals(50000, DataProfile.getData().getGold());
		device.tap(305, 57);
		device.run(0.5f);
		assertFalse(DataShop.getData().ownRole(2));
		// Role 2 costs 60000, more than the 50000 left, so both ownership and gold stay unchanged.
		assertEquals(50000, DataProfile.getData().getGold());
		Object frame = field(device.scene(), "frame");
		assertTrue(this.<Actor>field(frame, "dialogCoin").isVisible());
		device.back();
		device.run(0.5f);

		// the frame's life (603,444): 1 life for 2 of the 5 gems (253,310), then 5 for 10 (545,310)
		device.tap(603, 444);
		device.run(0.5f);
		int life = DataProfile.getData().getLife();
		device.tap(253, 310);
		assertEquals(life + 1, DataProfile.getData().getLife());
		// 5 gems − 2 leaves 3.
		assertEquals(3, DataProfile.getData().getGem());
		device.tap(545, 310);
		device.run(0.5f);
		// The 5-life pack needs 10 gems, and only 3 are left, so life stays at life + 1.
		assertEquals(life + 1, DataProfile.getData().getLife());
		assertTrue(this.<Actor>field(frame, "dialogNoticeGem").isVisible());
		device.tap(510, 140); // YES
		device.run(0.5f);
		assertTrue(this.<Actor>field(frame, "dialogGem").isVisible());

		// Three BACKs close the gem dialog, the life dialog and the shop.
		for (int i = 0; i < 3; i++) {
			device.back();
			device.run(0.5f);
		}
		// the menu's arrow now chooses the bought role
		assertTrue(device.runUntil(SceneMenu.class, 10));
		device.tap(370, 230);
		// The arrow tap now lands on role 1, the role bought above.
		assertEquals(1, DataShop.getData().getRoleId());
	}

	private <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}
}
