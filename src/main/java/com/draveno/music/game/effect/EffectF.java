/*
 * Untouchable group holding one particle effect that starts at construction. The effect must
 * already be loaded in the shared asset manager.
 */
package com.draveno.music.game.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.asset.Asset;
import com.draveno.util.graphics.ParticleActor;

public class EffectF extends Group {
	public EffectF() {
		setTransform(false);
		setTouchable(Touchable.disabled);
		
		ParticleEffect particleEffect = Asset.getAssetManager().get("asset/par/effectF");
		
		ParticleActor particle = new ParticleActor(particleEffect);
		particle.start();
		addActor(particle);
	}
}
