/*
 * Draws a Sprite as a scene2d Actor whose position marks an anchor point inside the sprite, given
 * as a fraction of its size (0,0 bottom-left, 0.5,0.5 center). Each draw copies the actor's color,
 * scale, rotation and size onto the sprite, turning a size that differs from the sprite's into
 * extra scale. Hit testing uses the same anchored box, widened by addSize.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SpriteActor extends Actor {
    private Sprite sprite;
    private float anchorX;
    private float anchorY;

    private float addWidth;
    private float addHeight;

    public SpriteActor() {
        this(null);
    }

    public SpriteActor(Sprite sprite) {
        setSprite(sprite);
        setAnchorPoint(0f, 0f);
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
        // A null sprite leaves the actor's size as it was and draws nothing.
        if (sprite != null) {
            setSize(sprite.getWidth(), sprite.getHeight());
        }
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void setAnchorPoint(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void addSize(float addWidth, float addHeight) {
        this.addWidth = addWidth;
        this.addHeight = addHeight;
    }

    /**
     * Hit test against the anchored bounds, enlarged by addSize.
     *
     * @return hitter, or null
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        SpriteActor hitter = this;
        // Local bounds run from -anchor*size to (1-anchor)*size on each axis, size including the
        // addSize margin; width 100, addWidth 20 and anchorX 0.5 give x inside (-60, 60). Points
        // on an edge miss.
        if (!isVisible() || touchable && getTouchable() != Touchable.enabled) hitter = null;
        else if (!(x > -anchorX * (getWidth() + addWidth)) || !(x < (1.0f - anchorX) * (getWidth() + addWidth)) || !(y > -anchorY * (getHeight() + addHeight)) || !(y < (1.0f - anchorY) * (getHeight() + addHeight)))
            hitter = null;
        return hitter;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (sprite != null) {
            Color color = getColor();
            sprite.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float rotation = getRotation();
            float width = getWidth();
            float height = getHeight();
            // Origin and position are cut to whole pixels; the origin is in the sprite's own size,
            // as the sprite scales around it.
            float originX = (int) (anchorX * sprite.getWidth());
            float originY = (int) (anchorY * sprite.getHeight());
            float x = getX() - originX;
            float y = getY() - originY;

            // The sprite keeps its own size and the actor's size is applied as scale around the
            // origin: an actor 200 wide on a 100-wide sprite doubles scaleX.
            if (width != sprite.getWidth() || height != sprite.getHeight()) {
                scaleX *= width / sprite.getWidth();
                scaleY *= height / sprite.getHeight();
            }

            // Setters run only when a value differs; the position is cut to whole pixels when it
            // is set.
            if (scaleX != sprite.getScaleX() || scaleY != sprite.getScaleY()) sprite.setScale(scaleX, scaleY);
            if (rotation != sprite.getRotation()) sprite.setRotation(rotation);
            if (originX != sprite.getOriginX() || originY != sprite.getOriginY()) sprite.setOrigin(originX, originY);
            if (x != sprite.getX() || y != sprite.getY()) sprite.setPosition((int) x, (int) y);

            sprite.draw(batch);
        }
    }
}
