package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.ShaderFlashActor;
import com.draveno.util.graphics.SpriteActor;

public class SceneButton1 extends SceneButton {
    private SpriteActor button1;
    private SpriteActor button2;

    /**
     * Mode 1 swaps button1 for button2 while pressed. Any other mode draws button2 over button1.
     */
    private int mode = 1;

    public SceneButton1(Sprite buttonSpr1, Sprite buttonSpr2, boolean showFlash){

        this.button1 = new SpriteActor(buttonSpr1);
        this.button1.setAnchorPoint(0.5f, 0.5f);
        this.button1.setTouchable(Touchable.disabled);
        this.addActor(this.button1);

        this.button2 = new SpriteActor(buttonSpr2);
        this.button2.setAnchorPoint(0.5f, 0.5f);
        this.button2.setTouchable(Touchable.disabled);
        this.button2.setVisible(false);
        this.addActor(this.button2);

        if (showFlash) {
            // The flash uses the released sprite and is added last, so it draws above both
            // buttons.
            ShaderFlashActor shader = new ShaderFlashActor(buttonSpr1);
            shader.setAnchorPoint(0.5f, 0.5f);
            this.addActor(shader);
        }
    }

    public void setMode (int mode) {
        this.mode = mode;
    }

    @Override
    public void touchIn () {
        if (this.mode == 1) {
            this.button1.setVisible(false);
        }
        this.button2.setVisible(true);
    }

    @Override
    public void touchOut () {
        if (this.mode == 1) {
            this.button1.setVisible(true);
        }
        this.button2.setVisible(false);
    }
}
