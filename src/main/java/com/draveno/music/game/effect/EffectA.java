/*
 * Looping sprite sparkle that rotates, flashes and grows every 2 seconds after an initial delay.
 */
package com.draveno.music.game.effect;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.SpriteActor;

public class EffectA extends SpriteActor {
	public EffectA(TextureAtlas atlas, int pos, float delay, float base) {
		this(atlas.createSprite("effectA", pos), delay, base);
	}
	
	public EffectA(Sprite sprite, float delay, float base) {
		super(sprite);
		
		setAnchorPoint(0.5f, 0.5f);
		setTouchable(Touchable.disabled);
		
		getColor().a = 0f;
		
		// Each cycle snaps to rotation -15, alpha 0 and scale base. Over 0.8s it then rotates to
		// 45, fades in for 0.2s and out for 0.6s, and grows to 1.8 times base in 0.2s (base 1
		// reaches 1.8). A 1.2s pause follows.
		addAction(sequence(delay(delay), repeat(-1, sequence(parallel(
				rotateTo(-15, 0), 
				alpha(0, 0),
				scaleTo(base, base, 0)
			), parallel(
				rotateTo(45, 0.8f),
				sequence(
					alpha(1, 0.2f),
					alpha(0, 0.6f)
				), sequence(
					scaleTo(base * 1.8f, base * 1.8f, 0.2f),
					delay(0.6f)
				)
			), delay(1.2f)))));
	}
	
	/**
	 * Changes only RGB, leaving alpha to the running animation.
	 */
	public void brightness(float value) {
		Color color = getColor();
		color.r = value;
		color.g = value;
		color.b = value;
	}
}
