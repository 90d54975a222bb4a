/*
 * Animates three dots that fill in one at a time and then clear, advancing one step for every 0.4
 * seconds of act time.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draveno.util.graphics.SpriteActor;

public class LoadingDot extends Group {
    private final static float DELTA_TIME = 0.4f;

    private SpriteActor[] dots;
    /**
     * Starts at zero, so the first act call advances at once.
     */
    private float leftTime;
    private int curPos;

    public LoadingDot (TextureAtlas atlas) {
        this.setTransform(false);

        this.dots = new SpriteActor[3];
        for (int i = 0; i < this.dots.length; i++) {
            this.dots[i] = new SpriteActor(atlas.createSprite("dot"));
            this.dots[i].setAnchorPoint(0.5f, 0.5f);
            this.dots[i].setPosition(441 + 17 * i, 108f);
            this.dots[i].setVisible(false);
            this.addActor(this.dots[i]);
        }
    }

    @Override
    public void act (float delta) {
        this.leftTime -= delta;
        if (this.leftTime <= 0) {
            this.update();

            this.leftTime = DELTA_TIME;
        }
    }

    private void update () {
        // curPos cycles through 0, 1, 2 and 3 and shows that many dots: none, one, two, three,
        // then none again. A full cycle takes 1.6 seconds.
        this.curPos = (this.curPos + 1) % 4;

        for (int i = 0; i < this.dots.length; i++) {
            if (i < this.curPos) {
                this.dots[i].setVisible(true);
            } else {
                this.dots[i].setVisible(false);
            }
        }
    }
}
