/*
 * Draws only a rectangular part of a Sprite, hiding a share of it at each side. Hidden amounts are
 * kept in pixels of the sprite's own size and turned back into fractions at draw time, when the
 * placed quad's positions and texture coordinates are cut to the visible part, drawn, and then
 * restored. maxWidth hides the right side beyond that width. PercentAction reveals the sprite from
 * the top downward over its duration.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SpritePartActor extends Actor {
    private Sprite sprite;
    private float anchorX;
    private float anchorY;

    /**
     * -1 means no limit; only positive values clip.
     */
    private float maxWidth = -1;

    /**
     * Pixels of the sprite's own size hidden at each side.
     */
    private int hideLeft, hideRight, hideUp, hideDown;
    /**
     * Scratch copy of the sprite's uncut vertices, reused on each draw.
     */
    private final float[] vertices = new float[20];

    public SpritePartActor(Sprite sprite) {
        setSprite(sprite);
        setAnchorPoint(0f, 0f);
    }

    public SpritePartActor() {
        this(null);
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
        if (sprite != null) {
            // A new sprite starts with no right-side hiding, which setSize then sets again if
            // maxWidth applies; the other sides keep their pixel counts.
            setRightPercent(0);
            setSize(sprite.getWidth(), sprite.getHeight());
        }
    }

    public void setAnchorPoint(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        float width = getWidth();
        if (maxWidth > 0 && width > maxWidth) {
            // The hidden share is the excess over maxWidth: width 250 with maxWidth 200 hides 50 /
            // 250 = 0.2 of the right side.
            setRightPercent((width - maxWidth) / width);
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (maxWidth > 0 && width > maxWidth) {
            setRightPercent((width - maxWidth) / width);
        }
    }

    public void setLeftPercent(float leftPercent) {
        // The share is of the sprite's own width, truncated to whole pixels, so these setters need
        // a sprite set.
        hideLeft = (int) (sprite.getWidth() * leftPercent);
    }

    public void setRightPercent(float rightPercent) {
        hideRight = (int) (sprite.getWidth() * rightPercent);
    }

    public void setDownPercent(float downPercent) {
        hideDown = (int) (sprite.getHeight() * downPercent);
    }

    public void setUpPercent(float upPercent) {
        hideUp = (int) (sprite.getHeight() * upPercent);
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
            // Unlike SpriteActor, the origin comes from the actor's size and is not truncated, and
            // the size reaches the sprite through setBounds rather than scale.
            float originX = width * anchorX;
            float originY = height * anchorY;
            float x = getX() - originX;
            float y = getY() - originY;

            // The sprite's own size is kept before setBounds, so the hidden pixels turn into
            // fractions of it and it can be put back after drawing.
            float oldWidth = sprite.getWidth();
            float oldHeight = sprite.getHeight();

            if (scaleX != sprite.getScaleX() || scaleY != sprite.getScaleY()) sprite.setScale(scaleX, scaleY);
            if (rotation != sprite.getRotation()) sprite.setRotation(rotation);
            if (originX != sprite.getOriginX() || originY != sprite.getOriginY()) sprite.setOrigin(originX, originY);
            if (x != sprite.getX() || y != sprite.getY() || width != sprite.getWidth() || height != sprite.getHeight())
                sprite.setBounds(x, y, width, height);

            // The placed quad is cut to its visible part: each corner of that part, position and
            // texture alike, is interpolated between the quad's corners (bottom-left, top-left,
            // top-right, bottom-right).
            float[] quad = sprite.getVertices();
            // getVertices gives the sprite's own array, so the quad is edited in place and
            // restored from this copy after drawing.
            System.arraycopy(quad, 0, vertices, 0, 20);
            // Fractions where the visible part starts and ends: 20 pixels hidden on the left of a
            // 100-wide sprite give l = 0.2.
            float l = hideLeft / oldWidth, r = 1 - hideRight / oldWidth, d = hideDown / oldHeight, u = 1 - hideUp / oldHeight;
            for (int i = 0; i < 20; i++) {
                // Corners 1 and 2 take the left fraction and corners 3 and 4 the right; corners 1
                // and 4 take the bottom fraction and 2 and 3 the top. Field k of each corner is
                // blended bilinearly from field k of all four. The packed color is skipped, as
                // setColor gave every corner the same one.
                float s = i < Batch.X3 ? l : r, t = i < Batch.X2 || i >= Batch.X4 ? d : u;
                int k = i % 5;
                if (k != Batch.C1) quad[i] = (vertices[k] * (1 - s) + vertices[Batch.X4 + k] * s) * (1 - t) + (vertices[Batch.X2 + k] * (1 - s) + vertices[Batch.X3 + k] * s) * t;
            }
            sprite.draw(batch);
            // Restoring the vertices and size leaves the sprite uncut for the next draw.
            System.arraycopy(vertices, 0, quad, 0, 20);
            sprite.setSize(oldWidth, oldHeight);
        }
    }

    public static PercentAction percent(float time) {
        PercentAction percent = Actions.action(PercentAction.class);
        percent.setDuration(time);
        return percent;
    }

    /**
     * begin hides the whole height, then update shrinks the hidden bottom share from 1 to 0; at
     * half the duration the top half shows.
     */
    public static class PercentAction extends TemporalAction {
        @Override
        protected void begin() {
            ((SpritePartActor) actor).setDownPercent(1f);
        }

        @Override
        protected void update(float percent) {
            ((SpritePartActor) actor).setDownPercent(1 - percent);
        }
    }
}
