/*
 * Button whose sprite and label live in an inner group, so a press shrinks both together to 90
 * percent and plays a click sound.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataSound;
import com.draveno.util.graphics.SpriteActor;

public class SceneButtonA extends SceneButton {
    /**
     * The inner group keeps Group's default transform, which setScale needs in order to affect its
     * children; the outer button draws without one.
     */
    private Group buttonGroup = new Group();
    private SpriteActor button;
    private Label title;

    public SceneButtonA (Sprite sprBg, String text) {
        this.addActor(this.buttonGroup);

        this.button = new SpriteActor(sprBg);
        this.button.setAnchorPoint(0.5f, 0.5f);
        this.button.setTouchable(Touchable.disabled);
        // The background sprite is always drawn at 0.6 scale, and the group's press scale
        // multiplies on top, giving 0.54 while pressed.
        this.button.setScale(0.6f);
        this.buttonGroup.addActor(this.button);

        this.title = new Label(text, AssetFont.getAsset().style_a_32_write);
        this.title.setPosition(-this.title.getPrefWidth() / 2, -this.title.getPrefHeight() / 2);
        this.title.setTouchable(Touchable.disabled);
        this.buttonGroup.addActor(this.title);
    }

    @Override
    public void touchDown () {
        DataSound.getData().playSound("asset/sound/button1.ogg");
    }

    @Override
    public void touchIn () {
        this.buttonGroup.setScale(0.9f);
    }

    @Override
    public void touchOut () {
        this.buttonGroup.setScale(1f);
    }
}
