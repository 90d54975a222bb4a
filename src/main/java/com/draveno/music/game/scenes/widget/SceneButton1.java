/*
 * Two-sprite button that shows a pressed-state top sprite on touchIn and hides it on touchOut,
 * with an optional shader flash layer built from the bottom sprite.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.ShaderFlashActor;
import com.draveno.util.graphics.SpriteActor;

public class SceneButton1 extends SceneButton {
    private SpriteActor buttonBottom;
    private SpriteActor buttonTop;

    /**
     * Mode 1 swaps buttonBottom for buttonTop while pressed. Any other mode draws buttonTop over
     * buttonBottom.
     */
    private int mode = 1;

    public SceneButton1(Sprite buttonBottomSpr, Sprite buttonTopSpr, boolean showFlash){

        this.buttonBottom = new SpriteActor(buttonBottomSpr);
        this.buttonBottom.setAnchorPoint(0.5f, 0.5f);
        this.buttonBottom.setTouchable(Touchable.disabled);
        this.addActor(this.buttonBottom);

        // The top sprite starts hidden and is added after the bottom one, so when shown it draws
        // over it.
        this.buttonTop = new SpriteActor(buttonTopSpr);
        this.buttonTop.setAnchorPoint(0.5f, 0.5f);
        this.buttonTop.setTouchable(Touchable.disabled);
        this.buttonTop.setVisible(false);
        this.addActor(this.buttonTop);

        // The flash actor is added last, so it draws above both sprites whichever one is visible.
        if (showFlash) {
            ShaderFlashActor shader = new ShaderFlashActor(buttonBottomSpr);
            shader.setAnchorPoint(0.5f, 0.5f);
            this.addActor(shader);
        }
    }

    public void setMode (int mode) {
        this.mode = mode;
    }

    @Override
    public void touchIn () {
        // In mode 1 the bottom sprite is hidden as well, so only the top one shows; touchOut
        // reverses both changes.
        if (this.mode == 1) {
            this.buttonBottom.setVisible(false);
        }
        this.buttonTop.setVisible(true);
    }

    @Override
    public void touchOut () {
        if (this.mode == 1) {
            this.buttonBottom.setVisible(true);
        }
        this.buttonTop.setVisible(false);
    }
}
