/*
 * Fills a credits popup: a dark panel with four bordered rows, each pairing a role on the left
 * with a name on the right, under a centered title. All layout is computed once in initDialog from
 * a starting row position and a fixed step between rows.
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
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogCredits extends SceneDialog {
    private static final int h = 78 - 8;

    public SceneDialogCredits(TextureAtlas atlas1) {
        super(atlas1);
    }

    @Override
    protected void initDialog(Group mainDialog) {
        SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
        black.setColor(new Color(0, 0, 0, 0.8f));
        black.setBounds(-313, -192, 630, 328);
        mainDialog.addActor(black);

        // x1 and x2 are the left and right text edges; rows start at y and step down by dy, giving
        // 84, 7, -70 and -147.
        float x1 = -245;
        float x2 = 245;
        float y = 84;
        float dy = -77;

        // Each border sits 34 below its row (y - 35 + 1), so the first one is at y 50, and 20 left
        // of x1, at x -265.
        addBorder(mainDialog, x1 - 20, y - 35 + 1);
        addBorder(mainDialog, x1 - 20, y + dy - 35 + 1);
        addBorder(mainDialog, x1 - 20, 2 * dy + y - 35 + 1);
        addBorder(mainDialog, x1 - 20, 3 * dy + y - 35 + 1);

        Label labelA1 = new Label("Product Manager", AssetFont.getAsset().style_a_24_write);
        labelA1.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        // Labels sit 12 below their row's y, inside the border drawn for that row.
        labelA1.setPosition(x1, y - 12);
        mainDialog.addActor(labelA1);

        Label labelA2 = new Label("Engineer", AssetFont.getAsset().style_a_24_write);
        labelA2.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelA2.setPosition(x1, y + dy - 12);
        mainDialog.addActor(labelA2);

        Label labelA3 = new Label("Artists", AssetFont.getAsset().style_a_24_write);
        labelA3.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelA3.setPosition(x1, 2 * dy + y - 12);
        mainDialog.addActor(labelA3);

        Label labelA4 = new Label("Quality Assurance", AssetFont.getAsset().style_a_24_write);
        labelA4.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelA4.setPosition(x1, 3 * dy + y - 12);
        mainDialog.addActor(labelA4);

        Label labelB1 = new Label("Alex Doe", AssetFont.getAsset().style_a_24_write);
        labelB1.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        // The right column is right-aligned: the left edge is x2 minus the text width, so every
        // name ends at 245.
        labelB1.setPosition(x2 - labelB1.getPrefWidth(), y - 12);
        mainDialog.addActor(labelB1);

        Label labelB2 = new Label("Sam Roe", AssetFont.getAsset().style_a_24_write);
        labelB2.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelB2.setPosition(x2 - labelB2.getPrefWidth(), y + dy - 12);
        mainDialog.addActor(labelB2);

        Label labelB3 = new Label("Kit Vale", AssetFont.getAsset().style_a_24_write);
        labelB3.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelB3.setPosition(x2 - labelB3.getPrefWidth(), 2 * dy + y - 12);
        mainDialog.addActor(labelB3);

        Label labelB4 = new Label("Jo Marsh", AssetFont.getAsset().style_a_24_write);
        labelB4.setColor(new Color(0, 0.87058824f, 0.88235295f, 1));
        labelB4.setPosition(x2 - labelB4.getPrefWidth(), 3 * dy + y - 12);
        mainDialog.addActor(labelB4);
    }

    @Override
    protected void initTitle() {
        initTitle("CREDITS", 0, 150 + 3);
    }

    private void addBorder(Group mainDialog, float x, float y) {
        // 10-pixel corners around a 507 by 50 middle give a 527 by 70 frame, which spans -265 to
        // 262 horizontally with the x used above.
        NinePatch np = new NinePatch(atlas1.createSprite("settingBorder"), 10, 10, 10, 10);
        np.setMiddleWidth(507);
        np.setMiddleHeight(50);
        Image border = new Image(np);
        border.setPosition(x, y);
        border.setTouchable(Touchable.disabled);
        mainDialog.addActor(border);
    }
}
