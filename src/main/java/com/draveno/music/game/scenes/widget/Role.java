/*
 * Builds a character from the atlas: a base role sprite, one or more looping overlay animations
 * chosen by type, and an optional shader flash copy of the base sprite drawn on top.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.draveno.util.graphics.Animation;
import com.draveno.util.graphics.AnimationAction;
import com.draveno.util.graphics.ShaderFlashActor;
import com.draveno.util.graphics.SpriteActor;

public class Role extends Group {
    /**
     * For each type, a list of overlay frame ranges given as start index and frame count. Type 3
     * has two overlays, and type must be 0 to 4.
     */
    private final static int[][][] ANI_FRAME = {
            {{0, 3}}, {{0, 3}}, {{0, 3}}, {{0, 3}, {3, 3}}, {{0, 3}}};

    private SpriteActor roleActor;

    public Role (TextureAtlas atlas, int type, boolean showLight) {
        this.roleActor = new SpriteActor(atlas.createSprite("role", type + 1));
        this.roleActor.setAnchorPoint(0.5f, 0.5f);
        this.addActor(this.roleActor);

        int[][] roleFrame = ANI_FRAME[type];
        for (int i = 0; i < roleFrame.length; i++) {
            int[] frame = roleFrame[i];

            SpriteActor aniActor = new SpriteActor(atlas.createSprite("ani" + (type + 1), frame[0]));
            aniActor.setAnchorPoint(0.5f, 0.5f);
            this.addActor(aniActor);

            // The sprite list plays frames start+1 to start+count-1 and ends on start, the frame
            // the overlay shows at rest. With start 0 and count 3 the order is 1, 2, 0. Count must
            // be at least 1.
            Sprite[] sprs = new Sprite[frame[1]];
            for (int j = 1; j < sprs.length; j++) {
                sprs[j - 1] = atlas.createSprite("ani" + (type + 1), frame[0] + j);
            }
            sprs[sprs.length - 1] = atlas.createSprite("ani" + (type + 1), frame[0]);

            Animation ani = new Animation(0.5f / 6f, sprs);
            // Each loop waits 1.8 seconds and then plays the animation once.
            aniActor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.delay(1.8f), AnimationAction.getAction(ani))));
        }

        if (showLight) {
            ShaderFlashActor lightActor = new ShaderFlashActor(atlas.createSprite("role", type + 1));
            lightActor.setAnchorPoint(0.5f, 0.5f);
            this.addActor(lightActor);
        }
    }

    /**
     * Hides only the base sprite; the overlays and any flash actor stay visible.
     */
    public void setAniOnly () {
        this.roleActor.setVisible(false);
    }
}
