/*
 * Animates one arrow sprite that slides toward a key along that key's path, mirrored according to
 * which side the previous key lies on. The constructor takes the theme atlas and the path table
 * from the current ScenePlay, so a ScenePlay must be active when a PartArrow is built. reset must
 * run before act, because it loads the endpoints of the key. On each frame act moves the state
 * from init to drawing to dead and places the sprite, draw shows it only while drawing, and lost
 * swaps in the gray sprite.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class PartArrow extends Part {
    private final Sprite arrowSpriteBlue, arrowSpriteGray;
    private final SpriteActor spriteActor = new SpriteActor();

    /**
     * dir is 1 when the previous key index is lower and -1 otherwise, equal indices included;
     * multiplying the scale by it mirrors the arrow.
     */
    private float MAX_X, MAX_Y, MAX_S, MIN_X, MIN_Y, MIN_S, size, dir;
    private float[][] params;

    public PartArrow() {
        spriteActor.setAnchorPoint(0.5f, 0.5f);

        ScenePlay scenePlay = ScenePlay.getCurScenePlay();
        TextureAtlas atlasTheme = scenePlay.atlasTheme;
        arrowSpriteBlue = atlasTheme.createSprite("keyConnectBlue", 1);
        arrowSpriteGray = atlasTheme.createSprite("keyConnectGray", 1);

        params = scenePlay.tierPanel.getPartParams();
        size = PART_SIZE[keyNumIndex];
    }

    public void reset(final MusicButton musicButton, int keyIndexPrev, int keyIndexCur, int time) {
        super.reset(musicButton, keyIndexCur, time);
        spriteActor.setSprite(arrowSpriteBlue);

        if (keyIndexPrev < keyIndexCur) dir = 1;
        else dir = -1;

        // Each key row of params is read as two points: the first pair is used when the note is
        // timeLong away and the second at key time. The last row holds the two shared scales, so
        // keyIndex must stay below that row.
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
        // percentCur is 1 when the note is timeLong ahead, 0 at key time and negative after it.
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
            // The ease-out 2p - p² turns p = 0.5 into 0.75, so the arrow moves fast at first and
            // slows toward its key-time point. After key time, p = -0.2 becomes -0.44, which
            // carries the arrow past that point before it dies.
            percentCur = -percentCur * percentCur + 2 * percentCur;

            float x, y, s;
            x = MAX_X + (MIN_X - MAX_X) * percentCur;
            y = MAX_Y + (MIN_Y - MAX_Y) * percentCur;
            s = MAX_S + (MIN_S - MAX_S) * percentCur;

            spriteActor.setPosition(x, y);
            spriteActor.setScale(s * size * dir);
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
        spriteActor.setSprite(arrowSpriteGray);
    }

}
