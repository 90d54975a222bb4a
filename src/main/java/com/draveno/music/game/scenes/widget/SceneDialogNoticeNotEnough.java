/*
 * Asks whether the player wants more of a resource that ran short, with YES and NO buttons
 * inherited from SceneDialogNoticeYes. initContent creates three hidden icons and two labels
 * without placing them. initType must then be called with the resource index to show one icon and
 * lay out the line, so the dialog has no layout before that call.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNoticeNotEnough extends SceneDialogNoticeYes {

	private Label notice1;
	private Label notice2;

	private SpriteActor[] noticeIcons;

	public SceneDialogNoticeNotEnough(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		// These indices are the type values initType accepts: 0 coin, 1 life, 2 gem.
		noticeIcons = new SpriteActor[3];
		noticeIcons[0] = addIcon(mainDialog, atlas.createSprite("frameCoin"));
		noticeIcons[1] = addIcon(mainDialog, atlas.createSprite("frameLife"));
		noticeIcons[2] = addIcon(mainDialog, atlas.createSprite("frameGem"));

		notice1 = new Label("Your", AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice1);
		notice2 = new Label("is not enough, want more?",
				AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice2);
	}

	private SpriteActor addIcon(Group mainDialog, Sprite sprite) {
		SpriteActor icon = new SpriteActor(sprite);
		icon.setAnchorPoint(0.5f, 0.5f);
		icon.setScale(0.8f);
		icon.setVisible(false);
		mainDialog.addActor(icon);
		return icon;
	}

	/**
	 * type must be 0..2 or the array access throws. Hiding every icon first clears the one shown
	 * by a previous call.
	 */
	public void initType(int type) {
		for (int i = 0; i < noticeIcons.length; i++) {
			noticeIcons[i].setVisible(false);
		}
		noticeIcons[type].setVisible(true);

		// Same 60-px icon slot as the level-up notice, with the icon centre at slot start + 30.
		// Its y of 23 sits 13 above the labels' 10.
		float totalLen = notice1.getPrefWidth() + 60 + notice2.getPrefWidth();
		notice1.setPosition(-totalLen / 2, 10);
		noticeIcons[type].setPosition(
				-totalLen / 2 + notice1.getPrefWidth() + 30, 23);
		notice2.setPosition(-totalLen / 2 + notice1.getPrefWidth() + 60, 10);
	}
}
