/*
 * Plays a private copy of a ParticleEffect at the actor's position once start is called. Time
 * gathered by act is handed to the effect at the next draw.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
    private boolean showing = false;
    private ParticleEffect effect;
    private float deltaTime;

    public ParticleActor(ParticleEffect effect) {
        this.effect = new ParticleEffect(effect);
    }

    public void start() {
        effect.reset();
        showing = true;
        deltaTime = 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        deltaTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (showing) {
            effect.setPosition(getX(), getY());
            effect.draw(batch, deltaTime);
            // Clearing after each draw keeps a delta from being applied twice; the effect only
            // advances while drawn, and it stops drawing once complete until start runs again.
            deltaTime = 0;
            if (effect.isComplete()) {
                showing = false;
            }
        }
    }
}
