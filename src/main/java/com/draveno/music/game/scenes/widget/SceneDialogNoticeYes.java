/*
 * Two-button confirm dialog: NO only hides it, while YES records the choice and hides it. close()
 * then calls the yes() hook that subclasses override. setYes is cleared in show(), so a YES from
 * an earlier showing cannot fire yes() again.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SceneDialogNoticeYes extends SceneDialogNotice {

	public SceneDialogNoticeYes(TextureAtlas atlas) {
		super(atlas);
	}

	/**
	 * Empty by default; it runs after super.close() only when YES was clicked.
	 */
	public void yes() {

	};

	@Override
	protected void initButton(Group mainDialog) {
		SceneButtonA buttonNo = new SceneButtonA(
				atlas.createSprite("buttonNormal"), "NO") {
			@Override
			public void clicked() {
				hide();
			}
		};
		buttonNo.setPosition(-114.0f, -100);
		buttonNo.setHitSize(250, 72);
		mainDialog.addActor(buttonNo);

		SceneButtonA buttonYes = new SceneButtonA(
				atlas.createSprite("buttonNormal"), "YES") {
			@Override
			public void clicked() {
				setYes = true;
				hide();
			}
		};
		buttonYes.setPosition(110, -100);
		buttonYes.setHitSize(250, 72);
		mainDialog.addActor(buttonYes);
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
		if (setYes) {
			yes();
		}
	}
}
