/*
 * Gives a notice a single OK button, centred 100 below the dialog's middle, whose click only hides
 * the dialog; subclasses supply the content through initContent.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SceneDialogNoticeOk extends SceneDialogNotice {

	public SceneDialogNoticeOk(TextureAtlas atlas) {
		super(atlas);
	}

	@Override
	protected void initButton(Group mainDialog) {
		SceneButtonA buttonOk = new SceneButtonA(
				atlas.createSprite("buttonNormal"), "OK") {
			@Override
			public void clicked() {
				hide();
			}
		};
		buttonOk.setPosition(0, -100);
		buttonOk.setHitSize(250, 72);
		mainDialog.addActor(buttonOk);
	}
}
