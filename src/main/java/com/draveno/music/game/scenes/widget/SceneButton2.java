/*
 * Button with a bottom sprite, a title sprite and a pressed top sprite; a press shows the top
 * layer and lowers the title by 2 pixels.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.graphics.SpriteActor;

public class SceneButton2 extends SceneButton {
    private SpriteActor buttonBottom;
    private SpriteActor title;
    private SpriteActor buttonTop;

    public SceneButton2 (Sprite buttonBottomSpr, Sprite titleSpr,
            Sprite buttonTopSpr) {
        this.buttonBottom = new SpriteActor(buttonBottomSpr);
        this.buttonBottom.setAnchorPoint(0.5f, 0.5f);
        this.buttonBottom.setTouchable(Touchable.disabled);
        this.addActor(this.buttonBottom);

        this.title = new SpriteActor(titleSpr);
        this.title.setAnchorPoint(0.5f, 0.5f);
        // The title rests 3 pixels above centre; touchIn moves it to 1 and touchOut moves it back
        // to 3.
        this.title.setPosition(0, 3);
        this.title.setTouchable(Touchable.disabled);
        this.addActor(this.title);

        // Added after the title, so when visible the top sprite draws over it.
        this.buttonTop = new SpriteActor(buttonTopSpr);
        this.buttonTop.setAnchorPoint(0.5f, 0.5f);
        this.buttonTop.setTouchable(Touchable.disabled);
        this.buttonTop.setVisible(false);
        this.addActor(this.buttonTop);
    }

    @Override
    public void touchIn () {
        this.title.setPosition(0, 1);
        this.buttonTop.setVisible(true);
    }

    @Override
    public void touchOut () {
        this.title.setPosition(0, 3);
        this.buttonTop.setVisible(false);
    }
}
