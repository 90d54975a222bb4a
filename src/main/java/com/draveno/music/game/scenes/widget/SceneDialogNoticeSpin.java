/*
 * Reports a spin reward under a fixed congratulation line, with an OK button from
 * SceneDialogNoticeOk. initContent creates eight hidden reward icons and the labels. setSpinResult
 * shows the icon for the given type, writes the amount and re-centres the line, because both the
 * icon and the amount text change with each result.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataShop;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNoticeSpin extends SceneDialogNoticeOk {

	private Label notice1;
	private Label notice2;
	private Label notice3;

	private SpriteActor[] noticeIcons;

	public SceneDialogNoticeSpin(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		notice1 = new Label("Congratulations!",
				AssetFont.getAsset().style_a_24_write);
		notice1.setPosition(-notice1.getPrefWidth() / 2, 35);
		mainDialog.addActor(notice1);
		notice2 = new Label("You've got", AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice2);

		// Type index: 0 coin, 1 life, 2 gem, 3 the frameXP icon, and 4–7 shop items taken from
		// DataShop.ITEM_PIC_INDEX in the order 0, 2, 3, 1. So type 5 shows item picture index 2,
		// not 1.
		noticeIcons = new SpriteActor[8];
		noticeIcons[0] = addIcon(mainDialog, atlas.createSprite("frameCoin"));
		noticeIcons[1] = addIcon(mainDialog, atlas.createSprite("frameLife"));
		noticeIcons[2] = addIcon(mainDialog, atlas.createSprite("frameGem"));
		noticeIcons[3] = addIcon(mainDialog, atlas.createSprite("frameXP"));
		noticeIcons[4] = addIcon(mainDialog,
				atlas.createSprite("item", DataShop.ITEM_PIC_INDEX[0]));
		noticeIcons[5] = addIcon(mainDialog,
				atlas.createSprite("item", DataShop.ITEM_PIC_INDEX[2]));
		noticeIcons[6] = addIcon(mainDialog,
				atlas.createSprite("item", DataShop.ITEM_PIC_INDEX[3]));
		noticeIcons[7] = addIcon(mainDialog,
				atlas.createSprite("item", DataShop.ITEM_PIC_INDEX[1]));

		notice3 = new Label("X", AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice3);
	}

	private SpriteActor addIcon(Group mainDialog, Sprite sprite) {
		SpriteActor icon = new SpriteActor(sprite);
		icon.setAnchorPoint(0.5f, 0.5f);
		icon.setScale(0.7f);
		icon.setVisible(false);
		mainDialog.addActor(icon);
		return icon;
	}

	/**
	 * type must be 0..7. Type 3 shows the bare amount, and every other type prefixes "X ". The
	 * icon slot is the icon's width plus 8, with the icon centre at half the slot. Example:
	 * notice2 100 wide, icon 50 and amount 40 give a slot of 58 and totalLen 198, so notice2
	 * starts at -99, the icon centres at 30 and the amount starts at 59.
	 */
	public void setSpinResult(int type, int val) {
		for (int i = 0; i < noticeIcons.length; i++) {
			noticeIcons[i].setVisible(false);
		}
		noticeIcons[type].setVisible(true);
		notice3.setText(type == 3 ? (val + "") : ("X " + val));

		float iconSlotWidth = noticeIcons[type].getWidth() + 8;
		float totalLen = notice2.getPrefWidth() + iconSlotWidth
				+ notice3.getPrefWidth();
		notice2.setPosition(-totalLen / 2, -25);
		noticeIcons[type].setPosition(-totalLen / 2 + notice2.getPrefWidth()
				+ iconSlotWidth / 2, -12);
		notice3.setPosition(-totalLen / 2 + notice2.getPrefWidth()
				+ iconSlotWidth, -26);
	}
}
