/*
 * Asks whether to send a notification when lives are full, showing a full-life icon above two
 * centred lines. Answering YES turns notification push on in DataDoodle through the inherited
 * yes() hook, while NO leaves the setting unchanged.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNotification extends SceneDialogNoticeYes {

	private Label notice1;
	private Label notice2;

	public SceneDialogNotification(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initContent(Group mainDialog) {
		SpriteActor lifeFull = new SpriteActor(
				atlas.createSprite("frameLifeFull"));
		lifeFull.setAnchorPoint(0.5f, 0.5f);
		lifeFull.setPosition(0, 65);
		mainDialog.addActor(lifeFull);

		notice1 = new Label("Would you like to receive",
				AssetFont.getAsset().style_a_24_write);
		notice1.setPosition(-notice1.getPrefWidth() / 2, -2);
		mainDialog.addActor(notice1);
		notice2 = new Label("notification when the life is full?",
				AssetFont.getAsset().style_a_24_write);
		notice2.setPosition(-notice2.getPrefWidth() / 2, -49);
		mainDialog.addActor(notice2);
	}

	/**
	 * Only ever sets the flag to true; nothing in this dialog turns it off.
	 */
	@Override
	public void yes() {
		DataDoodle.getData().setNotificationPush(true);
	}
}
