/*
 * Sets up the play scene that getScenePlay picks for role id 1. Its initTheme, run from the
 * ScenePlay constructor, inserts the Evil panel and top-show tiers with the shared super and
 * all-combo tiers into tierRoot.
 */
package com.draveno.music.game.scenes;

import com.draveno.music.game.play.TierAllCombo;
import com.draveno.music.game.play.TierPanelEvil;
import com.draveno.music.game.play.TierSuper;
import com.draveno.music.game.play.TierTopShowEvil;

public class ScenePlayEvil extends ScenePlay {

    @Override
    protected void initTheme() {
        tierPanel = new TierPanelEvil(this);
        tierRoot.addActor(tierPanel);
        tierSuper = new TierSuper(this, 758, 240);
        tierRoot.addActor(tierSuper);
        tierAllCombo = new TierAllCombo(this);
        tierRoot.addActor(tierAllCombo);
        tierTopShow = new TierTopShowEvil(this);
        tierRoot.addActor(tierTopShow);
    }
}
