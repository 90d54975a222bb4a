/*
 * Level-up notice with the single OK button inherited from SceneDialogNoticeOk. It shows a centred
 * congratulation line, then a second line made of text, a life icon and more text, all laid out
 * once in initContent because none of it changes.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNoticeLevelUp extends SceneDialogNoticeOk {

	private Label notice1;
	private Label notice2;
	private Label notice3;

	private SpriteActor[] noticeIcons;

	public SceneDialogNoticeLevelUp(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		notice1 = new Label("Congratulations!You've level up!",
				AssetFont.getAsset().style_a_24_write);
		notice1.setPosition(-notice1.getPrefWidth() / 2, 50);
		mainDialog.addActor(notice1);
		notice2 = new Label("And your ", AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice2);
		noticeIcons = new SpriteActor[1];
		noticeIcons[0] = addIcon(mainDialog, atlas.createSprite("frameLife"));
		notice3 = new Label("has refill", AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice3);

		// The icon gets a fixed 60-px slot between the two labels, and because its anchor is its
		// centre it is placed at slot start + 30. Example: widths 100 and 80 give totalLen 240, so
		// notice2 starts at -120, the icon centres at 10 and notice3 starts at 40.
		float totalLen = notice2.getPrefWidth() + 60 + notice3.getPrefWidth();
		notice2.setPosition(-totalLen / 2, -25);
		noticeIcons[0].setPosition(-totalLen / 2 + notice2.getPrefWidth() + 30,
				-12);
		notice3.setPosition(-totalLen / 2 + notice2.getPrefWidth() + 60, -26);
	}

	/**
	 * Unlike the helpers in the other notices, this one leaves the icon visible, since it is the
	 * line's only icon.
	 */
	private SpriteActor addIcon(Group mainDialog, Sprite sprite) {
		SpriteActor icon = new SpriteActor(sprite);
		icon.setAnchorPoint(0.5f, 0.5f);
		icon.setScale(0.7f);
		icon.setVisible(true);
		mainDialog.addActor(icon);
		return icon;
	}
}
