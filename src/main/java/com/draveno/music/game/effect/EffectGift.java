/*
 * Untouchable group wrapping one particle effect that, unlike the other particle effects, stays
 * idle until start is called.
 */
package com.draveno.music.game.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.asset.Asset;
import com.draveno.util.graphics.ParticleActor;

public class EffectGift extends Group {
	private ParticleActor actor;

	public EffectGift() {
		setTransform(false);
		setTouchable(Touchable.disabled);
		
		// The gift effect must already be loaded in the shared asset manager when this group is
		// built.
		ParticleEffect effect = Asset.getAssetManager().<ParticleEffect> get("asset/par/effectGift");
		
		actor = new ParticleActor(effect);
		addActor(actor);
	}
	
	public void start() {
		actor.start();
	}
}
