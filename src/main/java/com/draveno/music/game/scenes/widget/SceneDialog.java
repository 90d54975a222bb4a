/*
 * Builds a modal popup for an 800 by 480 stage: a half-transparent black backdrop, then a centered
 * content group holding a full-screen tap catcher, subclass content, a four-piece frame and an
 * optional title. Subclasses fill the content through the initDialog and initTitle hooks, which
 * run inside the base constructor. show and hide animate the backdrop alpha and the content's
 * horizontal scale. The content group is touchable only once the opening animation ends, and
 * back() checks that before hiding, while hide ends by calling the overridable close().
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataSound;
import com.draveno.util.graphics.SpriteActor;

/**
 * a basic dialog
 */
public class SceneDialog extends Group {
    protected TextureAtlas atlas1;
    /**
     * Set only by the two-argument constructor; otherwise it stays null.
     */
    protected TextureAtlas atlas2;

    private SpriteActor black;
    private SpriteActor[] bords;

    private Group mainDialog;

    private Label labelTitle;
    private float labelX;

    public SceneDialog(TextureAtlas atlas1) {
        this.atlas1 = atlas1;
        init();
    }

    public SceneDialog(TextureAtlas atlas1, TextureAtlas atlas2) {
        this.atlas1 = atlas1;
        this.atlas2 = atlas2;
        init();
    }

    private void init() {
        // Only the root skips transforms; mainDialog keeps the Group default, so its scale actions
        // in show and hide take effect.
        setTransform(false);

        black = new SpriteActor(atlas1.createSprite("color"));
        black.setColor(new Color(0, 0, 0, 0.5f));
        black.setSize(800, 480);
        addActor(black);

        mainDialog = new Group();
        // Centering the group on the screen makes every child coordinate relative to the screen
        // center, while the backdrop uses the root's origin.
        mainDialog.setPosition(400, 240);
        addActor(mainDialog);

        // touching the background hides the dialog
        Actor touchActor = new Actor();
        // In mainDialog's coordinates this rectangle covers the whole 800 by 480 screen; being
        // added before content and frame, it lies beneath them, so only taps that hit nothing
        // above it close the dialog.
        touchActor.setBounds(-400, -240, 800, 480);
        touchActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 closes the dialog; returning true claims every touch so actors
                // behind the dialog never see it.
                if (pointer <= 0) {
                    DataSound.getData().playSound("asset/sound/button2.ogg");
                    SceneDialog.this.hide();
                }

                return true;
            }
        });
        mainDialog.addActor(touchActor);

        // Runs inside the base constructor, before subclass field initializers; a subclass field
        // assigned here must have no initializer of its own or it is overwritten afterwards.
        initDialog(mainDialog);

        // frame of dialog
        bords = new SpriteActor[4];
        for (int i = 0; i < 4; i++) {
            bords[i] = new SpriteActor(atlas1.createSprite("dialog", i));
            // Frame pieces ignore hits so taps on them reach the catcher or content underneath.
            bords[i].setTouchable(Touchable.disabled);

            mainDialog.addActor(bords[i]);
        }

        initTitle();

        setVisible(false);
    }

    protected void initDialog(Group mainDialog) {

    }

    protected void initTitle() {

    }

    protected void initTitle(String title, float x, float y) {
        // x is kept so setTitle can re-center after a text change; a 120-wide title at x 0 starts
        // at -60.
        labelX = x;

        labelTitle = new Label(title, AssetFont.getAsset().style_a_32_write);
        labelTitle.setPosition(labelX - labelTitle.getPrefWidth() / 2, y);
        labelTitle.setTouchable(Touchable.disabled);
        mainDialog.addActor(labelTitle);
    }

    protected void setTitle(String title) {
        // Requires the three-argument initTitle to have run first, otherwise labelTitle is null.
        labelTitle.setText(title);
        labelTitle.setX(labelX - labelTitle.getPrefWidth() / 2);
    }

    public void setDialogSize(float width, float height) {
        // frame of dialog
        float x = -width / 2;
        float y = -height / 2;
        for (int i = 0; i < 4; i++) {
            // All four pieces get the same rectangle centered on mainDialog's origin; e.g. 600 by
            // 300 gives bounds starting at (-300, -150).
            bords[i].setBounds(x, y, width, height);
        }
    }

    public void show() {
        setVisible(true);

        // backcolor animation
        black.getColor().a = 0;
        // Alpha is reset to 0 first so every show fades from clear up to 0.5 over 0.2 seconds.
        black.addAction(Actions.alpha(0.5f, 0.2f));

        // scale animation
        mainDialog.setScaleX(0);
        // Touch stays off until the last action of the sequence, after 0.24 seconds of scaling
        // from 0 through -1 (mirrored) to 1.
        mainDialog.setTouchable(Touchable.disabled);
        mainDialog.addAction(Actions.sequence(
                Actions.scaleTo(-1, 1, 0.08f),
                Actions.scaleTo(1, 1, 0.16f),
                Actions.touchable(Touchable.enabled)));
    }

    public void hide() {
        // backcolor animation
        black.addAction(Actions.sequence(
                Actions.delay(0.04f),
                Actions.alpha(0, 0.2f)));

        // scale animation
        mainDialog.setTouchable(Touchable.disabled);
        // Touch was disabled just above, which blocks taps and back() while closing; close() runs
        // only once the scale reaches 0, 0.3 seconds later.
        mainDialog.addAction(Actions.sequence(
                Actions.scaleTo(-1, 1, 0.2f),
                Actions.scaleTo(0, 1, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                })));
    }

    /**
     * Final step of hide; the base version only hides the whole group.
     */
    protected void close() {
        setVisible(false);
    }

    public void back() {
        // Touch is enabled only between the end of show's animation and the start of hide, so back
        // presses during either animation are ignored.
        if (mainDialog.getTouchable() == Touchable.enabled)
            hide();
    }
}
