/*
 * Confirms spending coins to skip a level, using the YES/NO buttons from SceneDialogNoticeYes; the
 * text and coin icon are fixed and laid out once in initContent.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNoticeSkip extends SceneDialogNoticeYes {

	public SceneDialogNoticeSkip(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		Label notice1 = new Label("Will you cost 1000",
				AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice1);
		SpriteActor icon = new SpriteActor(atlas.createSprite("frameCoin"));
		icon.setAnchorPoint(0.5f, 0.5f);
		icon.setScale(0.8f);
		mainDialog.addActor(icon);

		// 80 px after the first label is reserved for the coin icon, whose centre sits at slot
		// start + 40. The label and icon are centred as one line, and the second label is centred
		// on its own below them.
		float totalLen = notice1.getPrefWidth() + 80;
		notice1.setPosition(-totalLen / 2, 25);
		icon.setPosition(-totalLen / 2 + notice1.getPrefWidth() + 40, 38);

		Label notice2 = new Label("to skip this level?",
				AssetFont.getAsset().style_a_24_write);
		mainDialog.addActor(notice2);
		notice2.setPosition(-notice2.getPrefWidth() / 2, -30);
	}

}
