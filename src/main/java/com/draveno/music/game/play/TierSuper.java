/*
 * Runs the timed super mode. ComboBar.addPercent calls setSuper once the bar fills, and setSuper
 * either shows a button or starts at once, depending on the play option. startSuper shows the
 * pulsing role sprite and sets a 10-second countdown. act drains that countdown each frame and
 * writes the remaining fraction back into the same combo bar until endSuper hides the sprite.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class TierSuper extends Group {
	private final static float SUPER_TIME = 10;

	private ScenePlay scene;

	private boolean supering;
	private SpriteActor actor;
	private float leftTime;

	private SpriteActor button;

	public TierSuper(ScenePlay scene, float buttonX, float buttonY) {
		setTransform(false);
		this.scene = scene;
		// init actor
		TextureAtlas atlas = Asset.getAssetManager().get("asset/tex/super.pack");
		int indexRole = DataShop.getData().getRoleId();
		// The super sprite is picked by role id, so the atlas needs one "super" region for each
		// role index.
		actor = new SpriteActor(atlas.createSprite("super", indexRole));
		actor.setScale(4);
		actor.setVisible(false);
		actor.setTouchable(Touchable.disabled);
		addActor(actor);

		// init button
		button = new SpriteActor(scene.atlasTheme.createSprite("superButton"));
		button.setAnchorPoint(0.5f, 0.5f);
		button.setPosition(buttonX, buttonY);
		button.setVisible(false);
		button.addSize(20, 20);
		button.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startSuper();
				// Returning true claims the touch, so the press is not passed on to actors
				// underneath.
				return true;
			}
		});
		addActor(button);
	}

	public boolean isSupering() {
		return supering;
	}

	public void setSuper() {
		// When the super option is above zero, the player starts super with the button; otherwise
		// it starts as soon as the bar fills.
		if (DataUI.getInstance().getOptionPlay(DataUI.OPTION_SUPER) > 0) {
			button.setVisible(true);
		} else {
			startSuper();
		}

	}

	public void startSuper() {
		supering = true;
		leftTime = SUPER_TIME;
		actor.setVisible(true);

		// Alpha is reset to 0 so each start fades in from invisible before pulsing between 0.7 and
		// 0.4 every 0.3 s.
		actor.getColor().a = 0;
		// -1 repeats forever
		actor.addAction(Actions.repeat(-1, Actions.sequence(Actions.alpha(0.7f, 0.3f), Actions.alpha(0.4f, 0.3f))));

		button.setVisible(false);

		DataSound.getData().playSound("asset/sound/supertime.ogg");
	}

	private void endSuper() {
		supering = false;
		actor.setVisible(false);
		// Clearing actions stops the endless pulse, so a later start does not stack a second loop
		// on top.
		actor.clearActions();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (supering) {
			leftTime -= delta;
			if (leftTime <= 0) {
				leftTime = 0;
				endSuper();
			}

			// The bar shows the time left: with 4 s left it is set to 0.4. On the final frame this
			// runs after endSuper with leftTime at 0, so the bar ends empty.
			scene.tierTopShow.getComboBar().setPercent(leftTime / SUPER_TIME);
		}
	}
}
