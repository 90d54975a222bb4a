/*
 * Untouchable group running two particle effects together, both started as soon as it is built.
 */
package com.draveno.music.game.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.asset.Asset;
import com.draveno.util.graphics.ParticleActor;

public class EffectC extends Group {
	public EffectC() {
		setTransform(false);
		setTouchable(Touchable.disabled);
		
		// Both effects must already be loaded in the shared asset manager, since get throws for
		// assets that are not loaded.
		ParticleEffect particleEffect1 = Asset.getAssetManager().get("asset/par/effectC1");
		ParticleEffect particleEffect2 = Asset.getAssetManager().get("asset/par/effectC2");
		
		ParticleActor particle1 = new ParticleActor(particleEffect1);
		particle1.start();
		addActor(particle1);
		
		ParticleActor particle2 = new ParticleActor(particleEffect2);
		particle2.start();
		addActor(particle2);
	}
}
