/*
 * Looping sprite pulse that flares and shrinks back every 2.8 seconds after an initial delay.
 */
package com.draveno.music.game.effect;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.SpriteActor;

public class EffectB extends SpriteActor {
	private static final float BASE_SCALE = 5;
	
	public EffectB(TextureAtlas atlas, int pos, float delay) {
		super(atlas.createSprite("effectB", pos));

		setAnchorPoint(0.5f, 0.5f);
		setTouchable(Touchable.disabled);
		
		setScale(BASE_SCALE);
		
		getColor().a = 0f;
		
		// Each cycle fades in while growing from 5 to 12.5 times scale in 0.3s. It then fades out
		// while shrinking back to 5 over 1.5s and waits 1s.
		addAction(sequence(delay(delay), repeat(-1, sequence(
				parallel(alpha(1, 0.3f), scaleTo(BASE_SCALE * 2.5f, BASE_SCALE * 2.5f, 0.3f)), 
				parallel(alpha(0, 1.5f), scaleTo(BASE_SCALE, BASE_SCALE, 1.5f)),
				delay(1)))));
	}
}
