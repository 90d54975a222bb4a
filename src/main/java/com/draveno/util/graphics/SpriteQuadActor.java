/*
 * Draws a Sprite's texture region onto any four-cornered shape with one color per corner, the
 * corner positions given relative to the actor's position. Each draw shifts the stored corners by
 * the actor's position and scales the corner alphas by parentAlpha. It builds a vertex array with
 * the sprite's texture coordinates and passes it straight to the batch, then undoes both changes
 * so the stored values stay as callers set them. The actor's own size, scale, rotation and color
 * are not used in drawing.
 */
package com.draveno.util.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpriteQuadActor extends Actor {
    private Sprite sprite;

    /**
     * Four x,y pairs, relative to the actor's position.
     */
    private float[] spriteCoords = new float[8];       //向外提供
    /**
     * Colors are held by reference, so objects passed to setColor or setVertexColor are the ones
     * setVertexAlpha and draw change.
     */
    private Color[] spriteColors = new Color[4];      //向外提供
    private float[] spriteTempAlpha = new float[4];
    private float[] vertices = new float[20];

    public SpriteQuadActor(Sprite sprite) {
        for (int i = 0; i < spriteColors.length; i++) {
            spriteColors[i] = new Color(1f, 1f, 1f, 1f);
        }
        setSprite(sprite);
    }

    public SpriteQuadActor() {
        this(null);
    }

    /**
     * Copies only the positions; colors and sprite stay this actor's own.
     */
    public void setVertex(SpriteQuadActor source) {
        for (int i = 0; i < spriteCoords.length; i++) {
            spriteCoords[i] = source.spriteCoords[i];
        }
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public void setColor(Color color) {
        for (int i = 0; i < spriteColors.length; i++) {
            // Every corner gets the same Color object rather than a copy, and the actor's
            // inherited color is left unchanged.
            spriteColors[i] = color;
        }
    }

    public void setVertexCoord(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        spriteCoords[0] = x0;
        spriteCoords[1] = y0;
        spriteCoords[2] = x1;
        spriteCoords[3] = y1;
        spriteCoords[4] = x2;
        spriteCoords[5] = y2;
        spriteCoords[6] = x3;
        spriteCoords[7] = y3;
    }

    public void setVertexColor(Color c0, Color c1, Color c2, Color c3) {
        spriteColors[0] = c0;
        spriteColors[1] = c1;
        spriteColors[2] = c2;
        spriteColors[3] = c3;
    }

    public void setVertexAlpha(float a0, float a1, float a2, float a3) {
        // With one Color shared by all corners, as setColor leaves them, the last value, a3, holds
        // for all four.
        spriteColors[0].a = a0;
        spriteColors[1].a = a1;
        spriteColors[2].a = a2;
        spriteColors[3].a = a3;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (sprite != null && isVisible()) {
            //颜色
            for (int i = 0; i < spriteColors.length; i++) {
                // Alpha is scaled by parentAlpha only for this draw and put back afterwards; all are
                // kept before any is scaled, as corners may share one Color.
                spriteTempAlpha[i] = spriteColors[i].a;
            }
            //坐标
            for (int i = 0; i < spriteCoords.length; i++) {
                // Even indices are x and odd ones y.
                if (i % 2 == 0) spriteCoords[i] += getX();
                else spriteCoords[i] += getY();
            }
            // Corners in the order bottom-left, top-left, top-right, bottom-right, as Sprite keeps
            // them; the texture coordinates stay the sprite's.
            System.arraycopy(sprite.getVertices(), 0, vertices, 0, 20);
            // Each corner takes 5 floats: x, y, packed color, u, v.
            for (int i = 0; i < 4; i++) {
                vertices[i * 5] = spriteCoords[i * 2];
                vertices[i * 5 + Batch.Y1] = spriteCoords[i * 2 + 1];
                // A corner alpha of 0.8 under a parentAlpha of 0.5 draws at 0.4.
                spriteColors[i].a = spriteTempAlpha[i] * parentAlpha;
                vertices[i * 5 + Batch.C1] = spriteColors[i].toFloatBits();
            }
            // Drawing the texture with raw vertices bypasses the sprite's own position, scale and
            // rotation.
            batch.draw(sprite.getTexture(), vertices, 0, 20);
            //坐标
            for (int i = 0; i < spriteCoords.length; i++) {
                // Shifting back keeps the stored corners relative, so the next draw does not add
                // the position a second time.
                if (i % 2 == 0) spriteCoords[i] -= getX();
                else spriteCoords[i] -= getY();
            }
            for (int i = 0; i < spriteColors.length; i++) {
                spriteColors[i].a = spriteTempAlpha[i];
            }
        }
    }
}
