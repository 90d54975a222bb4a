/*
 * Base for buttons drawn as a Group centred on its origin. A custom hit test accepts touches
 * inside a rectangle set by setHitSize, and a ClickListener forwards touch events to four empty
 * hooks that subclasses override for press visuals and actions.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.util.ui.ClickListener;

public class SceneButton extends Group {
    private float hitWidth;
    private float hitHeight;

    public SceneButton () {
        this.setTransform(false);

        this.addListener(new ClickListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // If the base listener declines the touch, no hook runs and the event is not
                // handled.
                boolean rst = super.touchDown(event, x, y, pointer, button);
                if (!rst) {
                    return false;
                }

                SceneButton.this.touchDown();
                return true;
            }

            @Override
            public void touchIn () {
                SceneButton.this.touchIn();
            }

            @Override
            public void touchOut () {
                SceneButton.this.touchOut();
            }

            @Override
            public void clicked () {
                SceneButton.this.clicked();
            }
        });
    }

    public void setHitSize (float w, float h) {
        this.hitWidth = w;
        this.hitHeight = h;
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        if (!isVisible() || touchable && this.getTouchable() != Touchable.enabled) {
            return null;
        }

        return x >= -this.hitWidth / 2 && x <= this.hitWidth / 2 && y >= -this.hitHeight / 2
                && y <= this.hitHeight / 2 ? this : null;
    }

    public void touchDown () {

    }

    public void touchIn () {

    }

    public void touchOut () {

    }

    public void clicked () {

    }
}
