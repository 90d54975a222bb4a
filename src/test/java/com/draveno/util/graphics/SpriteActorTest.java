/*
 * Checks that a SpriteActor draws at its own size around its anchor, and that an added animation
 * shows its first frame on the first act.
 */
package com.draveno.util.graphics;

import static com.draveno.util.graphics.SpritePartActorTest.batch;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteActorTest {
	@Test
	public void anActorSizedOtherThanItsSpriteStaysOnItsAnchor() {
		Sprite sprite = new Sprite();
		sprite.setSize(100, 20);
		SpriteActor actor = new SpriteActor(sprite);
		actor.setSize(200, 40);
		actor.setAnchorPoint(0.5f, 0.5f);
		actor.setPosition(400, 240);
		float[] quad = new float[20];
		// Each corner takes five floats, so indexes 0 and 1 are the bottom-left x and y, and 10
		// and 11 the top-right.
		actor.draw(batch(quad), 1);
		// bottom-left and top-right corners: 200 by 40 around (400, 240)
		assertArrayEquals(new float[] { 300, 220, 500, 260 }, new float[] { quad[0], quad[1], quad[10], quad[11] }, 1e-4f);
	}

	@Test
	public void aNewAnimationShowsItsFirstFrameAtOnce() {
		Sprite first = new Sprite(), second = new Sprite();
		SpriteActor actor = new SpriteActor();
		actor.addAction(AnimationAction.getAction(new Animation(0.1f, first, second)));
		// 0.05 s is half of the 0.1 s frame time.
		actor.act(0.05f);
		assertSame(first, actor.getSprite());
	}
}
