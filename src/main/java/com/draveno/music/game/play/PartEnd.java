/*
 * Animates the frame-3 connect sprite for a note, moving and scaling it between two points of its
 * key's path as play time approaches the key time. Construction needs an active ScenePlay for the
 * atlas and the path table, and reset fills the per-key endpoints before act is used. act changes
 * the state from init to drawing once less than timeLong remains, and to dead 0.2·timeLong after
 * key time; while the part is alive it applies the eased position, scale and alpha. lost turns the
 * sprite gray, and draw renders only while drawing.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class PartEnd extends Part {
    private final Sprite conSpriteBlue, conSpriteGray;
    private final SpriteActor spriteActor = new SpriteActor();

    private float MAX_X, MAX_Y, MAX_S, MIN_X, MIN_Y, MIN_S, size;
    private float[][] params;

    public PartEnd() {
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

        // The first two columns give the point used at percent 1, when the note is timeLong away;
        // the last two give the point used at key time.
        MAX_X = params[keyIndex][2];
        MAX_Y = params[keyIndex][3];
        MIN_X = params[keyIndex][0];
        MIN_Y = params[keyIndex][1];

        MIN_S = params[params.length - 1][0];
        MAX_S = params[params.length - 1][1];
    }

    @Override
    public void act(float time) {
        super.act(time);
        // A value at or above 1 keeps the part in init and makes act return early, so nothing is
        // placed before the note is within timeLong.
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
            // The easing 2p - p² maps 1 to 1, 0.5 to 0.75 and 0 to 0, so the sprite decelerates
            // into its key-time point and overshoots past it for negative p.
            percentCur = -percentCur * percentCur + 2 * percentCur;

            float x, y, s;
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
