package com.draveno.util.graphics;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;

import stubs.StubGL;

public class SpritePartActorTest {
	private final float[] drawn = new float[20];

	@Test
	public void lifeBarDrawsTheShareOfItsWidthThatLifeLeaves() {
		GdxNativesLoader.load();
		Gdx.gl = Gdx.gl20 = StubGL.create(GL20.class);
		// A texture asks the graphics only whether it can filter anisotropically.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> false);
		// A 256x32 texture: each u below is a pixel x over 256 and each v a pixel y over 32.
		Texture texture = new Texture(new Pixmap(256, 32, Pixmap.Format.RGBA8888));
		// The quads the bar hands to the batch; nothing is drawn.
		Batch batch = batch(drawn);

		// As TierTopShowCommon's life bar: the "life" sprite at (10, 408), the lost life hidden on the right.
		SpritePartActor bar = new SpritePartActor(new Sprite(new TextureRegion(texture, 16, 8, 200, 20)));
		bar.setPosition(10, 408);
		// With 40 of 100 life, 0.6 is hidden on the right. That leaves 80 of 200 pixels: x from 10
		// to 90, u from 16 to 96.
		bar.setRightPercent(1f - 40 / 100f);
		bar.draw(batch, 1);
		// x, y, u, v of bottom-left, top-left, top-right, bottom-right: 80 of 200 pixels, screen and texture alike.
		assertQuad(new float[] { 10, 408, 16 / 256f, 28 / 32f, 10, 428, 16 / 256f, 8 / 32f, 90, 428, 96 / 256f, 8 / 32f, 90, 408,
				96 / 256f, 28 / 32f });

		// Nothing is hidden: all 200 pixels show, with x up to 210 and u up to 216.
		bar.setRightPercent(0);
		bar.draw(batch, 1);
		assertQuad(new float[] { 10, 408, 16 / 256f, 28 / 32f, 10, 428, 16 / 256f, 8 / 32f, 210, 428, 216 / 256f, 8 / 32f, 210,
				408, 216 / 256f, 28 / 32f });
	}

	@Test
	public void underAFadingParentItsAlphaIsScaledOnce() {
		Sprite sprite = new Sprite();
		sprite.setSize(100, 20);
		float[] quad = new float[20];
		new SpritePartActor(sprite).draw(batch(quad), 0.5f);
		// Parent alpha 0.5 on a sprite of alpha 1 gives 0.5; scaling twice would give 0.25.
		assertEquals(0.5f, alpha(quad, 0), 0.01f);
	}

	/** A batch that keeps the last quad handed to it in quad; it draws nothing. */
	static Batch batch(float[] quad) {
		return (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] { Batch.class },
				(proxy, method, args) -> {
					// Only draw calls that pass a vertex array are kept. 20 floats make one quad
					// of four 5-float vertices.
					if (method.getName().equals("draw") && args[1] instanceof float[])
						System.arraycopy((float[]) args[1], 0, quad, 0, 20);
					return null;
				});
	}

	/** The alpha of the quad's corner i. */
	static float alpha(float[] quad, int corner) {
		Color color = new Color();
		// Each vertex is x, y, packed colour, u, v, so the colour sits at index 2 of its five.
		Color.abgr8888ToColor(color, quad[corner * 5 + 2]);
		return color.a;
	}

	private void assertQuad(float[] expected) {
		float[] actual = new float[16];
		for (int i = 0, j = 0; i < 20; i++)
			if (i % 5 != 2)
				actual[j++] = drawn[i];
		assertArrayEquals(expected, actual, 1e-4f);
	}
}
