/*
 * Light flash drawn at 40 degrees that blinks twice and then stays dark for 1.8s, repeating every
 * 2.2 seconds after a delay.
 */
package com.draveno.music.game.effect;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.SpriteActor;

public class EffectD extends SpriteActor {
	public EffectD(TextureAtlas atlas, float delay) {
		super(atlas.createSprite("frameLight", 0));
		
		setAnchorPoint(0.5f, 0.5f);
		setTouchable(Touchable.disabled);
		
		setRotation(40);

		getColor().a = 0f;
		
		addAction(sequence(delay(delay), repeat(-1, sequence(alpha(1, 0.1f), 
				alpha(0, 0.1f), alpha(1, 0.1f), alpha(0, 0.1f), delay(1.8f)))));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Draws with a source-alpha/destination-alpha blend, then restores the usual
		// source-alpha/one-minus-source-alpha blending so actors drawn later are unaffected.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_DST_ALPHA);
		super.draw(batch, parentAlpha);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
