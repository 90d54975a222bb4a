/*
 * Runs a step-by-step tutorial overlay as one shared Group. The step index picks a cut-out
 * rectangle, an optional text box and a finger position from parallel static tables. reset chooses
 * a scene's first step when DataUI says that scene's tutorial is still needed, and addHelp
 * advances one step when the caller reports the expected step. The actor being pointed at is
 * lifted out of its parent into this group, drawn between the dimming masks and the finger, and
 * later put back at its old position and child index. The layout assumes an 800 by 480 screen.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.SceneIdol;
import com.draveno.util.graphics.SpriteActor;

public class Help extends Group {
    /**
     * Cut-out rectangle per step as x, y, width, height; the length of this table is the number of
     * steps.
     */
    private final static int[][] HELP_MASK = {
            {248, 167, 305, 83}, {38, 153, 100, 100}, {197, 86, 100, 100},
            {545, 31, 214, 71}, {446, 105, 330, 94}, {502, 304, 102, 52},
            {502, 304, 102, 52}, {301, 24, 200, 62}};
    /**
     * Position of the lowest text line for each step; null where the step has no text.
     */
    private final static int[][] HELP_LABEL_POS = {
            null, {225, 233}, {225, 233},
            {360, 125}, {280, 50}, {360, 380},
            {420, 380}, {355, 120}};
    /**
     * Text lines per step, top line first; a step can have at most three lines, one per Label.
     */
    private final static String[][] HELP_LABEL = {
            null, null, null,
            {"Now start the game."}, {"You can play music", "on your own device here."}, {"Boosters will make it easier to finish the level."},
            {"Then click to use it."}, {"Tap to start when you're ready."}};
    private final static boolean[] HELP_MASK_SHOW = {
            true, true, true, true, true, true, true, true};

    private SpriteActor finger;
    private SpriteActor[] masks;
    private int curHelp;

    private NinePatch borderNine;
    private NinePatchDrawable borderDrawable;
    private Image border;
    private Label[] labels;

    private Actor holdActor;
    private Group holdActorParent;
    private int holdActorIndex;
    private float oldX, oldY;

    private static Help helpInstance;

    public Help () {
        this.setTransform(false);

        TextureAtlas atlas = Asset.getAssetManager().get("asset/tex/ui.pack");

        // Masks 0 to 3 dim the strips below, above, left and right of the cut-out, and mask 4
        // covers the cut-out itself.
        this.masks = new SpriteActor[5];
        for (int i = 0; i < this.masks.length; i++) {
            this.masks[i] = new SpriteActor(atlas.createSprite("color"));
            this.masks[i].setColor(new Color(0f, 0f, 0f, 0.5f));
            this.addActor(this.masks[i]);
        }

        this.finger = new SpriteActor(atlas.createSprite("help", 0));
        this.finger.setAnchorPoint(0.5f, 0.5f);
        this.finger.setTouchable(Touchable.disabled);
        this.addActor(this.finger);

        this.borderNine = new NinePatch(atlas.createSprite("help", 1), 11, 11, 11, 11);
        this.borderDrawable = new NinePatchDrawable(this.borderNine);
        this.border = new Image(this.borderDrawable);
        this.border.setTouchable(Touchable.disabled);
        this.addActor(this.border);

        this.labels = new Label[3];
        for (int i = 0; i < this.labels.length; i++) {
            this.labels[i] = new Label("Aa", AssetFont.getAsset().style_a_20_write);
            this.labels[i].setTouchable(Touchable.disabled);
            this.addActor(this.labels[i]);
        }
    }

    public void reset (int scene, Actor actor) {
        this.reset(scene, actor, 0, 0);
    }

    public void reset (int scene, Actor actor, int addX, int addY) {
        // Hidden first, so when no branch matches the overlay stays off and nothing is lifted.
        this.setVisible(false);

        // Scenes 1 to 3 mark their tutorial as done as soon as it starts; scene 0 does not mark it
        // here, and scene 4 is marked only when addHelp passes the last step.
        if (scene == 0 && DataUI.getInstance().needHelpPlay()) {
            this.curHelp = 0;
        } else if (scene == 1 && DataUI.getInstance().needHelpMenu()) {
            DataUI.getInstance().helpMenuOver();
            this.curHelp = 4;
        } else if (scene == 2 && DataUI.getInstance().needHelpIdol()) {
            DataUI.getInstance().helpIdolOver();

            boolean firstPlay = false;
            if (DataMusicIdol.getInstance().getLevels()[0].finish > 0) {
                firstPlay = true;
            }

            // If level 0 has a positive finish count the step is 2, otherwise 1. The actor passed
            // in must be a SceneIdol.LevelGroup and is replaced by its help level 1 or 0.
            if (firstPlay) {
                this.curHelp = 2;
            } else {
                this.curHelp = 1;
            }

            actor = ((SceneIdol.LevelGroup) actor).getHelpLevel(this.curHelp - 1);
        } else if (scene == 3 && DataUI.getInstance().needHelpOption()) {
            DataUI.getInstance().helpOptionOver();
            this.curHelp = 3;
        } else if (scene == 4 && DataUI.getInstance().needHelpItem()) {

            this.curHelp = 5;
            // Step 6 replaces step 5 when item 0 is already owned.
            if (DataShop.getData().getItemNum(0) > 0) {
                this.curHelp++;
            }
        } else {
            return;
        }

        this.addHoldActor(actor, addX, addY);

        this.resetHelp();
    }

    /**
     * Expects the actor to have a parent. addActorBefore places it just below the finger, so it
     * draws over the masks while the finger stays on top. The original position and child index
     * are saved for removeHoldActor.
     */
    private void addHoldActor (Actor actor, int addX, int addY) {
        if (this.holdActor != null) {
            this.removeHoldActor();
        }

        this.holdActor = actor;

        if (this.holdActor != null) {
            this.holdActorParent = this.holdActor.getParent();
            this.holdActorIndex = this.holdActorParent.getChildren().indexOf(this.holdActor, true);

            this.oldX = this.holdActor.getX();
            this.oldY = this.holdActor.getY();

            this.holdActor.setPosition(this.oldX + addX, this.oldY + addY);
            this.holdActor.remove();
            this.addActorBefore(this.finger, this.holdActor);
        }
    }

    private void removeHoldActor () {
        if (this.holdActor != null) {
            this.holdActor.setPosition(this.oldX, this.oldY);
            this.holdActor.remove();
            // Reinserts the actor at its saved index, keeping its draw order among its former
            // siblings.
            this.holdActorParent.addActorAt(this.holdActorIndex, this.holdActor);
            this.holdActor = null;
        }
    }

    /**
     * Only returns the lifted actor to its parent; the overlay's own visibility is not changed.
     */
    public void hide () {
        if (this.isVisible()) {
            this.removeHoldActor();
        }
    }

    /**
     * Calls for any step other than the current one are ignored, so steps advance strictly in
     * order. After the last table entry, step 8, the item tutorial is marked done and the overlay
     * hides.
     */
    public void addHelp (int helpNum, Actor actor, int addX, int addY) {
        if (this.curHelp == helpNum) {
            this.addHoldActor(actor, addX, addY);

            this.curHelp++;
            if (this.curHelp == HELP_MASK.length) {
                DataUI.getInstance().helpItemOver();
                this.setVisible(false);
            } else {
                this.resetHelp();
            }
        }
    }

    public void resetHelp () {
        this.setVisible(true);

        int[] maskBound = HELP_MASK[this.curHelp];
        int x = maskBound[0];
        int y = maskBound[1];
        int w = maskBound[2];
        int h = maskBound[3];

        // For step 0 with rectangle 248, 167, 305, 83: the bottom strip is 800 by 167, the top
        // strip starts at 250 with height 230, and the side strips span x 0 to 248 and 553 to 800.
        // The finger lands at 400, 208 after integer division.
        this.masks[0].setBounds(0f, 0f, 800f, y);
        this.masks[1].setBounds(0f, y + h, 800f, 480 - y - h);
        this.masks[2].setBounds(0f, y, x, h);
        this.masks[3].setBounds(x + w, y, 800 - x - w, h);
        this.masks[4].setBounds(x, y, w, h);

        boolean showMask = HELP_MASK_SHOW[this.curHelp];

        for (int i = 0; i < this.masks.length; i++) {
            this.masks[i].setVisible(showMask);
        }

        // The cut-out is dimmed only while an actor is lifted, because that actor draws above mask
        // 4; without one, the scene shows through the hole.
        this.masks[4].setVisible(showMask && this.holdActor != null);

        this.finger.setPosition(w / 2 + x, h / 2 + y);

        String[] texts = HELP_LABEL[this.curHelp];

        if (texts == null) {
            for (int i = 0; i < this.labels.length; i++) {
                this.labels[i].setVisible(false);
            }

            this.border.setVisible(false);
        } else {
            this.border.setVisible(true);

            int labelX = HELP_LABEL_POS[this.curHelp][0];
            int labelY = HELP_LABEL_POS[this.curHelp][1];

            int labelWidth = 0;
            int labelHeight = 0;

            // Lines are placed from the last one upward, so the first string ends on top.
            // labelHeight sums the line heights, truncated to int at each add, and labelWidth
            // keeps the widest line.
            for (int i = texts.length - 1; i >= 0; i--) {
                this.labels[i].setText(texts[i]);
                this.labels[i].setPosition(labelX, labelY + labelHeight);
                this.labels[i].setVisible(true);

                labelHeight += this.labels[i].getStyle().font.getLineHeight();

                if (this.labels[i].getPrefWidth() > labelWidth) {
                    labelWidth = (int) this.labels[i].getPrefWidth();
                }
            }

            for (int i = texts.length; i < this.labels.length; i++) {
                this.labels[i].setVisible(false);
            }

            // The nine-patch middle is sized to the text and its 11-pixel edges surround it, so
            // the border starts 11 pixels left of and below the text origin.
            this.borderNine.setMiddleWidth(labelWidth);
            this.borderNine.setMiddleHeight(labelHeight);
            this.borderDrawable.setPatch(this.borderNine);

            this.border.setWidth(this.border.getPrefWidth());
            this.border.setHeight(this.border.getPrefHeight());
            this.border.setPosition(labelX - 11, labelY - 11);
        }
    }

    public boolean back () {
        return this.isVisible();
    }

    /**
     * Creates the shared instance on first use; deleteHelp drops it so the next call builds a
     * fresh one.
     */
    public static Help getHelp () {
        if (helpInstance == null) {
            helpInstance = new Help();
        }
        return helpInstance;
    }

    public static void deleteHelp () {
        helpInstance = null;
    }
}
