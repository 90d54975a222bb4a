/*
 * Checks that each of two button kinds, once hidden, lets a hit test fall through to the panel
 * behind it.
 */
package com.draveno.music.game.scenes.widget;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draveno.util.graphics.SpriteActor;

public class HiddenButtonTest {
	@Test
	public void hiddenButtonTakesNoTapAndLeavesItToWhatIsBehind() {
		// Buy, claim and skip buttons are SceneButtons; the super button is a SpriteActor.
		SceneButton sceneButton = new SceneButton();
		sceneButton.setHitSize(100, 60);
		SpriteActor spriteButton = new SpriteActor();
		spriteButton.setSize(100, 60);
		spriteButton.setAnchorPoint(0.5f, 0.5f);

		for (Actor button : new Actor[] { sceneButton, spriteButton }) {
			Group panel = new Group();
			panel.setSize(800, 480);
			button.setPosition(400, 240);
			panel.addActor(button);
			assertSame(button, panel.hit(420, 250, true));

			button.setVisible(false);
			// Group.hit passes over invisible children and then answers with the panel itself,
			// whose 800 by 480 bounds hold the point.
			assertSame(panel, panel.hit(420, 250, true));
		}
	}
}
