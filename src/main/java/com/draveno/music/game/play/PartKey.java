/*
 * Animates the key sprite for one note, growing it and moving it vertically toward y = 0 as its
 * key time approaches, and judges whether a key press hits it. The constructor builds a blue and a
 * gray sprite per key, and reads a fixed x, the starting y and the starting scale from the panel;
 * it needs an active ScenePlay. reset selects the blue sprite of the note's key, and act runs the
 * init, drawing and dead states each frame. lost shows the gray sprite of that key, and getHited
 * checks a press against the key and nowTime.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;

public class PartKey extends Part {
    private final Sprite[] keySpriteBlues, keySpriteGrays;
    private final SpriteActor spriteActor = new SpriteActor();

    private float minX;
    private float minY;
    private float minScale;

    public PartKey() {
        spriteActor.setAnchorPoint(0.5f, 0.0f);

        ScenePlay scenePlay = ScenePlay.getCurScenePlay();
        TextureAtlas atlasTheme = scenePlay.atlasTheme;
        keySpriteBlues = new Sprite[keyNum];
        keySpriteGrays = new Sprite[keyNum];
        for (int i = 0; i < keyNum; i++) {
            // Sprites are looked up by name plus key index, and keyNum is passed as the atlas
            // index, so each key count uses its own frames.
            keySpriteBlues[i] = atlasTheme.createSprite("keyBlue" + i, keyNum);
            keySpriteGrays[i] = atlasTheme.createSprite("keyGray" + i, keyNum);
        }

        float[] keyParams = scenePlay.tierPanel.getKeyParams();
        minX = keyParams[0];
        minY = keyParams[1];
        minScale = keyParams[2];
    }

    @Override
    public void reset(final MusicButton musicButton, int keyIndex, int time) {
        super.reset(musicButton, keyIndex, time);
        spriteActor.setSprite(keySpriteBlues[keyIndex]);
    }

    @Override
    public void act(float time) {
        super.act(time);
        float percentCur = (keyTime - time) / timeLong;
        if (partState == STATE_INIT) {
            if (percentCur < 1f) {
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
            // x stays fixed, while y runs from minY at eased 1 to 0 at key time and the scale runs
            // from minScale up to 1. For example, with minScale 0.4, p = 0.5 eases to 0.75, giving
            // y = 0.75·minY and scale 0.4 + 0.6·0.25 = 0.55.
            y = minY * percentCur;
            x = minX;
            s = minScale + (1 - minScale) * (1 - percentCur);

            spriteActor.setPosition(x, y);
            spriteActor.setScale(s);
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
        spriteActor.setSprite(keySpriteGrays[keyIndex]);
    }

    public boolean getHited(int keyIndex) {
        // Returns true for the matching key once the note is no more than JUDGE_TIME_GREAT ahead
        // of nowTime; there is no lower bound, so a late time also counts.
        return (keyIndex == this.keyIndex)&&(!(keyTime - nowTime > JUDGE_TIME_GREAT));
    }

}
