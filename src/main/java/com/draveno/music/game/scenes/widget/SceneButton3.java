/*
 * Button with bottom and top sprites and a text Label title. A press shows the top sprite and
 * lowers the title by 2 pixels, and the title text can be replaced at run time.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.util.graphics.SpriteActor;

public class SceneButton3 extends SceneButton {
    private SpriteActor buttonBottom;
    private Label title;
    private SpriteActor buttonTop;

    public SceneButton3 (Sprite buttonBottomSpr, String strTitle, Sprite buttonTopSpr) {
        this.buttonBottom = new SpriteActor(buttonBottomSpr);
        this.buttonBottom.setAnchorPoint(0.5f, 0.5f);
        this.buttonBottom.setTouchable(Touchable.disabled);
        this.addActor(this.buttonBottom);

        this.title = new Label(strTitle, AssetFont.getAsset().style_a_24_write);
        // A Label is placed by its lower-left corner, so subtracting half its preferred size
        // centres it on the button origin; the +2 lifts it while at rest.
        this.title.setPosition(-this.title.getPrefWidth() / 2, -this.title.getPrefHeight() / 2 + 2);
        this.title.setTouchable(Touchable.disabled);
        this.addActor(this.title);

        this.buttonTop = new SpriteActor(buttonTopSpr);
        this.buttonTop.setAnchorPoint(0.5f, 0.5f);
        this.buttonTop.setTouchable(Touchable.disabled);
        this.buttonTop.setVisible(false);
        this.addActor(this.buttonTop);
    }

    /**
     * Recentres the title because its preferred width changes with the text; it uses the resting
     * +2 offset even while the button is pressed.
     */
    public void setTitle(String text){

        this.title.setText(text);
        this.title.setPosition(-this.title.getPrefWidth() / 2, -this.title.getPrefHeight() / 2 + 2);
    }

    @Override
    public void touchIn () {
        this.title.setPosition(-this.title.getPrefWidth() / 2, -this.title.getPrefHeight() / 2);
        this.buttonTop.setVisible(true);
    }

    @Override
    public void touchOut () {
        this.title.setPosition(-this.title.getPrefWidth() / 2, -this.title.getPrefHeight() / 2 + 2);
        this.buttonTop.setVisible(false);
    }

    /**
     * Scales only the two sprites; the title and the hit area keep their size.
     */
    public void setButtonScale (float x) {
        this.buttonBottom.setScale(x);
        this.buttonTop.setScale(x);
    }
}
