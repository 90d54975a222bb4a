/*
 * Shows a store popup listing six coin packs as buttons in a grid of three rows and two columns.
 * Each pack reads its coin count and price from DataDoodle arrays by its own index. A pack shows a
 * highlight border while touched. A click logs an event and starts billing for that same index
 * through Doodle.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;

public class SceneDialogCoin extends SceneDialog {
    public SceneDialogCoin(TextureAtlas atlas1) {
        super(atlas1);
    }

    @Override
    protected void initDialog(Group mainDialog) {
        SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
        black.setColor(new Color(0, 0, 0, 0.8f));
        // A darker panel behind the grid, placed in mainDialog's centered coordinates.
        black.setBounds(-(24 + 289), -(50 + 148), 630, 148 * 2 + 39);
        mainDialog.addActor(black);

        // Row 2 is the top row, so indices 0 and 1 fill the top row from left to right and indices
        // 4 and 5 fill the bottom row.
        mainDialog.addActor(new Item(0, 2, 0));
        mainDialog.addActor(new Item(1, 2, 1));
        mainDialog.addActor(new Item(2, 1, 0));
        mainDialog.addActor(new Item(3, 1, 1));
        mainDialog.addActor(new Item(4, 0, 0));
        mainDialog.addActor(new Item(5, 0, 1));
    }

    @Override
    protected void initTitle() {
        // The title is centered horizontally and placed above the grid.
        initTitle("COINS", 0, 150 + 3);
    }

    /**
     * Touch handling comes from SceneButton; every child is made untouchable so hits land on the
     * button itself.
     */
    public class Item extends SceneButton {
        private int index;
        private Image itemBorder;

        public Item(int index, int row, int col) {
            setHitSize(300, 100);
            // Worked values: col 0 gives x -147 and col 1 gives 145; row 0 gives y -130 and row 2
            // gives 70, so rows are 100 apart, matching the hit height.
            setPosition(col * 292 - 290 + 143,
                    row * 100 - 178 + 48);

            this.index = index;

            SpriteActor under = new SpriteActor(atlas1.createSprite("storeItem", 0));
            under.setAnchorPoint(0.5f, 0.5f);
            under.setTouchable(Touchable.disabled);
            addActor(under);

            SpriteActor coin = new SpriteActor(atlas1.createSprite("frameCoin"));
            coin.setAnchorPoint(0.5f, 0.5f);
            coin.setScale(0.6f);
            coin.setPosition(-95, 0);
            coin.setTouchable(Touchable.disabled);
            addActor(coin);

            Label mul = new Label("X", AssetFont.getAsset().style_a_20_write);
            mul.setPosition(-58, -mul.getPrefHeight() / 2);
            mul.setTouchable(Touchable.disabled);
            addActor(mul);

            // The count is right-aligned so its right edge stays at x 32 whatever the number of
            // digits.
            Label value = new Label(DataDoodle.SKU_NUM[index] + "", AssetFont.getAsset().style_a_20_write);
            value.setPosition(32 - value.getPrefWidth(), -value.getPrefHeight() / 2);
            value.setTouchable(Touchable.disabled);
            addActor(value);

            Color orange = new Color(0.96862745f, 0.5764706f, 0.23137255f, 1);
            Color blue = new Color(0.0f, 0.16078432f, 0.38039216f, 1);

            EdgeLabel dollor = new EdgeLabel("$", AssetFont.getAsset().style_b_20_write, orange, blue, 2);
            dollor.setPosition(52, -dollor.getPrefHeight() / 2 + 1);
            dollor.setTouchable(Touchable.disabled);
            addActor(dollor);

            // The price is stored in hundredths: 199 becomes "1" + "." + "99", giving 1.99.
            EdgeLabel price = new EdgeLabel(
                    DataDoodle.GOODS_PRICE_INT[index] / 100 + "." + DataDoodle.GOODS_PRICE_INT[index] % 100,
                    AssetFont.getAsset().style_b_20_write, orange, blue, 2);
            // Right-aligned so the price text ends at x 124.
            price.setPosition(124 - price.getPrefWidth(), -price.getPrefHeight() / 2 + 1);
            price.setTouchable(Touchable.disabled);
            addActor(price);

            if (index > 0) {
                SpriteActor ad = new SpriteActor(atlas1.createSprite("storeFree"));
                ad.setAnchorPoint(0.5f, 0.5f);
                ad.setTouchable(Touchable.disabled);
                addActor(ad);
            }

            // 23-pixel corners around a 246 by 60 middle (148 / 2 - 14) make a 292 by 106 border,
            // placed from (-146, -51) to frame the item.
            NinePatch np = new NinePatch(atlas1.createSprite("storeItem", 1), 23, 23, 23, 23);
            np.setMiddleWidth(246);
            np.setMiddleHeight(148 / 2 - 14);
            itemBorder = new Image(np);
            itemBorder.setPosition(-146, -51);
            itemBorder.setTouchable(Touchable.disabled);
            // Hidden until touchIn and hidden again on touchOut.
            itemBorder.setVisible(false);
            addActor(itemBorder);
        }

        @Override
        public void touchIn() {
            itemBorder.setVisible(true);
        }

        @Override
        public void touchOut() {
            itemBorder.setVisible(false);
        }

        @Override
        public void clicked() {
            // The index passes unchanged to billing, so it must match the SKU_NUM and
            // GOODS_PRICE_INT entries this item displays.
            Doodle.flurry("Pay for Coins " + index);
            Doodle.doBilling(index);
        }
    }
}
