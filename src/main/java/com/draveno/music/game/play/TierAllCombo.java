/*
 * Plays the all-combo celebration when a song ends and then hands control back to the scene. The
 * group stays hidden until gameOver() runs. showAllCombo() then starts four timed sprite
 * animations and a sound. The underlay's sequence ends in aniOver(), which hides the group again
 * and calls scene.gameOver().
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class TierAllCombo extends Group {
	private ScenePlay scene;

	private TextureAtlas atlas;
	private SpriteActor effectUnder, effectArrow, effectCircle, effectTitle;

	public TierAllCombo(ScenePlay scene) {
		setTransform(false);

		this.scene = scene;
		atlas = scene.atlasEffectOther;
		effectUnder = new SpriteActor(atlas.createSprite("effectUnder"));
		effectUnder.setScale(2);

		addActor(effectUnder);
		effectArrow = new SpriteActor(atlas.createSprite("effectArrow"));
		effectArrow.setAnchorPoint(0.5f, 1);

		addActor(effectArrow);

		effectCircle = new SpriteActor(atlas.createSprite("effectCircle"));
		effectCircle.setAnchorPoint(0.5f, 0.5f);
		effectCircle.setPosition(400, 240);
		addActor(effectCircle);

		effectTitle = new SpriteActor(atlas.createSprite("effectTitle"));
		effectTitle.setAnchorPoint(0.5f, 0.5f);
		effectTitle.setPosition(400, 260);
		addActor(effectTitle);
		setVisible(false);
	}

	public void gameOver() {
		// Visibility works as a running flag: the group stays visible from showAllCombo() until
		// aniOver(), so calls that arrive while the effect plays are ignored.
		if (!isVisible()) {
			showAllCombo();
		}
	}

	private void showAllCombo() {
		setVisible(true);

		effectUnder.setVisible(true);
		effectUnder.getColor().a = 0;
		// Fade in 0.4s, hold 2s, fade out 0.4s, for 2.8s in all. That is longer than the arrow
		// (0.6s), the circle (2.4s) and the title (1.6s), so the scene is told only after every
		// sprite has finished.
		effectUnder.addAction(Actions.sequence(Actions.alpha(1, 0.4f),
				Actions.delay(2), Actions.alpha(0, 0.4f), Actions.visible(false), Actions.run(new Runnable() {
					public void run() {
						aniOver();
					}
				})));

		effectArrow.setVisible(true);
		effectArrow.setPosition(400, 0);
		effectArrow.setScale(16);
		effectArrow.addAction(Actions.sequence(
				Actions.parallel(Actions.moveTo(400, 520, 0.6f),
						Actions.scaleTo(0.2F, 0.2F, 0.6f)),
				Actions.visible(false)));

		effectCircle.setVisible(false);
		effectCircle.getColor().a = 0;
		effectCircle.addAction(Actions.sequence(
				Actions.delay(0.4f),
				Actions.visible(true),
				Actions.parallel(Actions.rotateBy(180, 2), Actions.sequence(
						Actions.alpha(0.5f, 1), Actions.alpha(0, 1))),
				Actions.visible(false)));

		effectTitle.setVisible(true);
		// The title starts at 3x, settles to 1x in 0.4s, holds for 1s, then grows to 1.5x while
		// fading out in 0.2s.
		effectTitle.setScale(1.5f * 2);
		effectTitle.getColor().a = 1;
		effectTitle.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f),
				Actions.delay(1), Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.2f),
						Actions.alpha(0, 0.2f)), Actions.visible(false)));
		
		//播放all combo的声音
		DataSound.getData().playSound("asset/sound/allcombo.ogg");
	}

	public void aniOver() {
		setVisible(false);
		scene.gameOver();
	}
}
