/*
 * Builds the play scene that getScenePlay picks for role id 4. Its initTheme, invoked by the
 * ScenePlay constructor, adds the Sea panel and top-show tiers plus the shared super and all-combo
 * tiers to tierRoot.
 */
package com.draveno.music.game.scenes;

import com.draveno.music.game.play.TierAllCombo;
import com.draveno.music.game.play.TierPanelSea;
import com.draveno.music.game.play.TierSuper;
import com.draveno.music.game.play.TierTopShowSea;

public class ScenePlaySea extends ScenePlay {

    @Override
    protected void initTheme() {
        tierPanel = new TierPanelSea(this);
        tierRoot.addActor(tierPanel);
        tierSuper = new TierSuper(this, 758, 240);
        tierRoot.addActor(tierSuper);
        tierAllCombo = new TierAllCombo(this);
        tierRoot.addActor(tierAllCombo);
        tierTopShow = new TierTopShowSea(this);
        tierRoot.addActor(tierTopShow);
    }
}
