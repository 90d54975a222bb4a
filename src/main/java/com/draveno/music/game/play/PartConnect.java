/*
 * Animates the sprite at frame 3 of the connect sprites for one note, sliding and scaling it along
 * one key's path as the key time nears. The constructor reads the sprites and the path table from
 * the current ScenePlay, and reset then loads the key's endpoints and the scale range shared by
 * all keys. On each frame act leaves init once the note is less than timeLong ahead, dies
 * 0.2·timeLong after key time, and otherwise positions the sprite. draw renders only in the
 * drawing state, and lost swaps to gray.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class PartConnect extends Part {
    private final Sprite conSpriteBlue, conSpriteGray;
    private final SpriteActor spriteActor = new SpriteActor();

    private float MAX_X, MAX_Y, MAX_S, MIN_X, MIN_Y, MIN_S, size;
    private float[][] params;

    public PartConnect() {
        spriteActor.setAnchorPoint(0.5f, 0.5f);

        ScenePlay scenePlay = ScenePlay.getCurScenePlay();
        TextureAtlas atlasTheme = scenePlay.atlasTheme;
        conSpriteBlue = atlasTheme.createSprite("keyConnectBlue", 3);
        conSpriteGray = atlasTheme.createSprite("keyConnectGray", 3);

        params = scenePlay.tierPanel.getPartParams();
        size = PART_SIZE[keyNumIndex];
    }

    @Override
    public void reset(final MusicButton musicButton, int keyIndex, int time) {
        super.reset(musicButton, keyIndex, time);
        spriteActor.setSprite(conSpriteBlue);

        MAX_X = params[keyIndex][2];
        MAX_Y = params[keyIndex][3];
        MIN_X = params[keyIndex][0];
        MIN_Y = params[keyIndex][1];

        // The last row of params is not a key path but the pair of scales shared by all keys, so a
        // key index must never reach it.
        MIN_S = params[params.length - 1][0];
        MAX_S = params[params.length - 1][1];
    }

    @Override
    public void act(float time) {
        super.act(time);
        // percentCur is 1 when the note is timeLong ahead, 0 at key time and negative afterwards;
        // it picks the state and, once eased, the place.
        float percentCur = (keyTime - time) / timeLong;

        if (partState == STATE_INIT) {
            if (percentCur < 1) {
                partState = STATE_DRAWING;
            } else return;
        }

        if ((partState == STATE_DRAWING) || (partState == STATE_DISAPPEAR)) {
            if (percentCur < -0.2f) {
                partState = STATE_DEAD;
            }
        }

        if (partState != STATE_DEAD) {
            percentCur = -percentCur * percentCur + 2 * percentCur;

            float x, y, s;
            // At eased 1 the sprite sits at the MIN_ position and scale, and at eased 0, reached
            // at key time, at the MAX_ ones. For example, eased 0.75 puts x a quarter of the way
            // from MIN_X to MAX_X.
            x = MAX_X + (MIN_X - MAX_X) * percentCur;
            y = MAX_Y + (MIN_Y - MAX_Y) * percentCur;
            s = MAX_S + (MIN_S - MAX_S) * percentCur;

            spriteActor.setPosition(x, y);
            spriteActor.setScale(s * size);
            spriteActor.getColor().a = getAlpha(percentCur);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (partState == STATE_DRAWING)
            spriteActor.draw(batch, alpha);
    }

    @Override
    public void lost() {
        super.lost();
        spriteActor.setSprite(conSpriteGray);
    }

}
