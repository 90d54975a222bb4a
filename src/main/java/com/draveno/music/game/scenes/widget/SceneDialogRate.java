/*
 * Prompts for a store rating with Sure and No,thanks buttons; reset shows the dialog only when
 * DataDoodle reports that the prompt is due. The three text lines are built in initButton rather
 * than initContent. Sure sets a flag that close() checks after super.close() to log a "Rate
 * Showed" analytics event and call Doodle.showRate; the flag is cleared on every show().
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.doodle.Doodle;

public class SceneDialogRate extends SceneDialogNotice {

	public SceneDialogRate(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initButton(Group mainDialog) {
		SceneButtonA buttonYes = new SceneButtonA(
				atlas.createSprite("buttonNormal"), "Sure") {
			@Override
			public void clicked() {
				setYes = true;
				hide();
			}
		};
		buttonYes.setPosition(110, -100);
		buttonYes.setHitSize(250, 72);
		mainDialog.addActor(buttonYes);

		SceneButtonA buttonNo = new SceneButtonA(
				atlas.createSprite("buttonNormal"), "No,thanks") {
			@Override
			public void clicked() {
				hide();
			}
		};
		buttonNo.setPosition(-120.0f, -100);
		buttonNo.setHitSize(250, 72);
		mainDialog.addActor(buttonNo);

		Label notice1 = new Label("Would you like to give us a",
				AssetFont.getAsset().style_a_24_write);
		// Lines are spaced 45 apart (45, 0, -45), and each is centred on x = 0.
		notice1.setPosition(-notice1.getPrefWidth() / 2, 45);
		mainDialog.addActor(notice1);

		Label notice2 = new Label("5-star rating?",
				AssetFont.getAsset().style_a_24_write);
		notice2.setPosition(-notice2.getPrefWidth() / 2, 0);
		mainDialog.addActor(notice2);

		Label notice3 = new Label("It will help us a lot!",
				AssetFont.getAsset().style_a_24_write);
		notice3.setPosition(-notice3.getPrefWidth() / 2, -45);
		mainDialog.addActor(notice3);
	}

	/**
	 * Shows nothing when needRateShow() returns false.
	 */
	public void reset() {
		if (DataDoodle.getData().needRateShow()) {
			this.show();
		}
	}

	private boolean setYes;

	@Override
	public void show() {
		super.show();
		setYes = false;
	}

	@Override
	protected void close() {
		super.close();

		// The event is logged only after Sure, right before the rating request.
		if (setYes) {
			Doodle.flurry("Rate Showed");
			Doodle.showRate();
		}
	}
}
