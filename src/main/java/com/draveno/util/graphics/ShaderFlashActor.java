/*
 * Draws a SpriteActor through the shared light shader from DataShader, passing as uniforms the
 * corners of the sprite's texture region and the time summed by act.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draveno.music.game.data.DataShader;

public class ShaderFlashActor extends SpriteActor {
    private ShaderProgram program = DataShader.getData().shaderLight;
    private float time;

    public ShaderFlashActor(Sprite sprite) {
        super(sprite);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(program);
        program.setUniformf("texCoordStart", getSprite().getU(), getSprite().getV());
        program.setUniformf("texCoordEnd", getSprite().getU2(), getSprite().getV2());
        program.setUniformf("time", time);
        super.draw(batch, parentAlpha);
        // Resetting to the default shader keeps later actors in the same batch from drawing with
        // the light shader.
        batch.setShader(null);
    }
}
