/*
 * Checks that a SpriteQuadActor drawn at parent alpha 0.5 gives every corner alpha 0.5.
 */
package com.draveno.util.graphics;

import static com.draveno.util.graphics.SpritePartActorTest.alpha;
import static com.draveno.util.graphics.SpritePartActorTest.batch;
import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteQuadActorTest {
	@Test
	public void oneColourForAllCornersFadesOnceUnderAFadingParent() {
		Color gray = new Color(0.5f, 0.5f, 0.5f, 1);
		SpriteQuadActor actor = new SpriteQuadActor(new Sprite());
		actor.setColor(gray);
		float[] quad = new float[20];
		// Two frames: a second draw must not fade again to 0.25.
		for (int frame = 0; frame < 2; frame++) {
			actor.draw(batch(quad), 0.5f);
			for (int corner = 0; corner < 4; corner++)
				assertEquals(0.5f, alpha(quad, corner), 0.01f);
		}
		// The caller's Color keeps its own alpha.
		assertEquals(1, gray.a, 0);
	}
}
