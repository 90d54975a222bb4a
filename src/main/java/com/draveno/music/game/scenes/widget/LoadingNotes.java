/*
 * Builds three note sprites that bob forever, each inside its own positioned and rotated group;
 * nothing changes after construction.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.draveno.util.graphics.SpriteActor;

public class LoadingNotes extends Group {
    public LoadingNotes (TextureAtlas atlas) {
        this.setTransform(false);

        // The child groups keep Group's default transform, so their rotation tilts each note's bob
        // path, while the outer group draws without a transform.
        Group noteGroup1 = new Group();
        noteGroup1.setPosition(443f, 240f);
        noteGroup1.setRotation(6);
        this.addActor(noteGroup1);

        SpriteActor note1 = new SpriteActor(atlas.createSprite("note", 0));
        note1.setAnchorPoint(0.5f, 0.5f);
        // Each loop lasts 2.8 seconds: up to 4 in 0.7, down to -8 in 1.4, then back to 0 in 0.7.
        // The moves are absolute positions inside the group, so every loop returns to the group
        // origin.
        note1.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveTo(0f, 4f, 0.7f),
                Actions.moveTo(0f, -8f, 1.4f),
                Actions.moveTo(0f, 0f, 0.7f))));
        noteGroup1.addActor(note1);

        Group noteGroup2 = new Group();
        noteGroup2.setPosition(272f, 190f);
        noteGroup2.setRotation(-3f);
        this.addActor(noteGroup2);

        SpriteActor note2 = new SpriteActor(atlas.createSprite("note", 1));
        note2.setAnchorPoint(0.5f, 0.5f);
        // Mirrors the first note: it dips to -3, rises to 6 and returns, on the same 2.8-second
        // loop.
        note2.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveTo(0f, -3f, 0.7f),
                Actions.moveTo(0f, 6f, 1.4f),
                Actions.moveTo(0f, 0f, 0.7f))));
        noteGroup2.addActor(note2);

        Group noteGroup3 = new Group();
        // Left unrotated, so this note bobs straight up and down.
        noteGroup3.setPosition(320f, 330f);
        this.addActor(noteGroup3);

        SpriteActor note3 = new SpriteActor(atlas.createSprite("note", 2));
        note3.setAnchorPoint(0.5f, 0.5f);
        note3.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveTo(0f, 3f, 0.7f),
                Actions.moveTo(0f, -6f, 1.4f),
                Actions.moveTo(0f, 0f, 0.7f))));
        noteGroup3.addActor(note3);
    }
}
