/*
 * Runs one play session as a scene2d scene. The constructor first fetches the texture atlases for
 * the current role, then stacks the game tiers inside a pausable root group and puts the item,
 * help and pause overlays directly on the stage above it. A themed subclass, chosen by role id in
 * getScenePlay, supplies the panel, super, all-combo and top-show tiers through initTheme. At the
 * end of a song, gameEnd decides success, and gameOver copies results and rewards into DataUI
 * before handing over to the over scene through SceneManager.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.play.TierAllCombo;
import com.draveno.music.game.play.TierBackground;
import com.draveno.music.game.play.TierHelp;
import com.draveno.music.game.play.TierItem;
import com.draveno.music.game.play.TierNotice;
import com.draveno.music.game.play.TierPanel;
import com.draveno.music.game.play.TierPause;
import com.draveno.music.game.play.TierSuper;
import com.draveno.music.game.play.TierTimer;
import com.draveno.music.game.play.TierTopShow;
import com.draveno.music.game.scenes.widget.Help;

import java.util.HashMap;

public class ScenePlay extends Scene {
    public TextureAtlas atlasBg, atlasTheme, atlasEffectMove, atlasEffectDown, atlasUi, atlasEffectOther, atlasRole;
    /**
     * Holds the tiers that freeze on pause; overlays added straight to the stage are outside it
     * and keep acting.
     */
    public RootGroup tierRoot;
    public TierBackground tierBackground;
    public TierTimer tierTimer;
    public TierPanel tierPanel;
    public TierNotice tierNotice;
    public TierTopShow tierTopShow;
    public TierSuper tierSuper;
    public TierAllCombo tierAllCombo;
    public TierHelp tierHelp;
    public TierPause tierPause;
    public TierItem tierItem;
    public Help itemHelp;

    /**
     * initStage calls the overridable initTheme from this constructor, so subclass overrides run
     * before any subclass field initializers; the shown subclasses declare no fields.
     */
    ScenePlay() {
        initAtlas();
        initStage();
    }

    private void initAtlas() {
        // The role id picks the themed background and theme atlases, and the other five packs are
        // shared. AssetManager.get throws if a pack is not loaded, so all seven must be loaded
        // before this scene is built.
        int roleId = DataShop.getData().getRoleId();
        AssetManager assetManager = Asset.getAssetManager();
        atlasBg = assetManager.get(Asset.TEX_THEME_BG[roleId], TextureAtlas.class);
        atlasTheme = assetManager.get(Asset.TEX_THEME[roleId], TextureAtlas.class);
        atlasEffectMove = assetManager.get("asset/tex/effectMove.pack", TextureAtlas.class);
        atlasEffectDown = assetManager.get("asset/tex/effectDown.pack", TextureAtlas.class);
        atlasUi = assetManager.get("asset/tex/ui.pack", TextureAtlas.class);
        atlasEffectOther = assetManager.get("asset/tex/effectOther.pack", TextureAtlas.class);
        atlasRole = assetManager.get("asset/tex/role.pack", TextureAtlas.class);
    }

    private void initStage() {
        // Groups without transform skip pushing a matrix and flushing the batch when drawing, so
        // these groups must not be rotated or scaled.
        stage.getRoot().setTransform(false);
        tierRoot = new RootGroup();
        tierRoot.setTransform(false);
        stage.addActor(tierRoot);

        // Children of tierRoot draw in the order they are added, so timer, background, theme tiers
        // and notice stack from bottom to top.
        tierTimer = new TierTimer();
        tierRoot.addActor(tierTimer);
        tierBackground = new TierBackground(this);
        tierRoot.addActor(tierBackground);
        // theme-specific tiers are added by subclasses
        initTheme();

        tierNotice = new TierNotice(this);
        tierRoot.addActor(tierNotice);
        // tierItem, the help widget, tierHelp and tierPause are added to the stage rather than
        // tierRoot, so they draw above the game tiers and keep acting while tierRoot is paused.
        tierItem = new TierItem(this);
        stage.addActor(tierItem);
        itemHelp = Help.getHelp();
        itemHelp.reset(4, tierItem.getHelpItemButton(), 180, 291);
        stage.addActor(itemHelp);
        tierHelp = new TierHelp(this);
        stage.addActor(tierHelp);
        tierPause = new TierPause(this);
        stage.addActor(tierPause);
        setBackListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // BACK and DEL both lead to doSwitch, and returning true for every key marks each
                // key event as handled.
                if (keycode == Keys.BACK || keycode == Keys.DEL) {
                    doSwitch();
                }
                return true;
            }
        });
        setBackable(true);
    }

    protected void initTheme() {
    }

    @Override
    public void reset() {
        super.reset();
        // Pools are re-initialized on each reset. In idol mode an event is sent with the level
        // index and role id; for example, level 3 with role 2 gives "Idol Mode Level 3" with
        // "RoleId 2".
        tierPanel.getButtonGroup().initPools();
        if (DataUI.getInstance().getPlayMode() == DataUI.PlayMode.IdolMode) {
            int levelNum = DataUI.getInstance().getDataLevel().index;
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("Enter Game", "RoleId " + DataShop.getData().getRoleId());
            Doodle.flurry("Idol Mode Level " + levelNum, args);
        }
    }

    /**
     * Back handling is layered: the help widget goes first, and if its back() returns true nothing
     * else happens. Otherwise an item tier that is on a stage is closed, and only when neither
     * applies does the pause tier switch.
     */
    public void doSwitch() {
        if (!itemHelp.back()) {
            if (tierItem.getStage() != null) {
                tierItem.back();
            } else {
                tierPause.doSwitch();
            }
        }
    }

    public void doPause() {
        // The paused-flag checks make doPause and doResume idempotent, so repeated calls never
        // pause or resume the timer twice.
        if (!tierRoot.getPaused()) {
            tierRoot.setPause(true);
            // Turning off touch on tierRoot stops its children from taking input while they are
            // frozen.
            tierRoot.setTouchable(Touchable.disabled);
            tierTimer.pause();
        }
    }

    public void doResume() {
        if (tierRoot.getPaused()) {
            tierRoot.setPause(false);
            tierRoot.setTouchable(Touchable.enabled);
            tierTimer.resume();
        }
    }

    public void gameEnd() {
        // Success is decided in priority order. A life value of 0 or below fails regardless of
        // target. With a level, success needs the target reached, and only then is overLevel(1)
        // called. Without a level, surviving counts as success. This must happen before gameOver
        // reads DataUI.success.
        tierNotice.doRate();
        if (tierTopShow.getLifeBar().getLifeVal() <= 0) {
            DataUI.getInstance().success = false;
        } else if (DataUI.getInstance().getDataLevel() != null) {
            if (tierTopShow.getTargetReach()) {
                DataUI.getInstance().success = true;
                DataMusicIdol.getInstance().overLevel(1);
            } else {
                DataUI.getInstance().success = false;
            }
        } else {
            DataUI.getInstance().success = true;
        }
        // a game without misses shows the all-combo effect before ending
        if (tierNotice.numberMiss == 0) {
            tierAllCombo.gameOver();
        } else {
            gameOver();
        }
        Gdx.app.debug("ScenePlay", "gameEnd");
    }

    public void gameOver() {
        // Copies the counts from tierNotice and the final score into DataUI, then grants rewards
        // only when success is set.
        DataUI data = DataUI.getInstance();
        DataMusicIdol.DataLevel dataLevel = DataUI.getInstance().getDataLevel();
        data.numberPerfect = tierNotice.numberPerfect;
        data.numberGreat = tierNotice.numberGreat;
        data.numberMiss = tierNotice.numberMiss;
        data.numberMaxCombo = tierNotice.numberMaxCombo;
        data.numberTotalScore = tierTopShow.getNumberScore().getFinalScore();
        data.numberJudge = tierNotice.rate;
        boolean success = DataUI.getInstance().success;
        if (success) {
            // Without a level the reward is a flat 20 exp and 100 gold. With one it is rewardXP
            // plus getRoleSkill(3), with rewardCoin as gold; for example, rewardXP 50 and skill 10
            // give 60 exp. On failure both are set to 0.
            data.numberOwnExp = dataLevel == null ? 20 : (dataLevel.rewardXP + DataShop.getData().getRoleSkill(3));
            data.numberOwnGold = dataLevel == null ? 100 : dataLevel.rewardCoin;
            DataProfile.getData().addExp(data.numberOwnExp);
            DataProfile.getData().addGoldSave(data.numberOwnGold);
            DataSound.getData().playSound("asset/sound/success.ogg");
        } else {
            data.numberOwnExp = 0;
            data.numberOwnGold = 0;
            DataSound.getData().playSound("asset/sound/fail.ogg");
        }
        SceneManager.TransferPlayToOver();
    }

    @Override
    public void pause() {
        // The pause overlay is opened immediately only when the item tier is not on a stage;
        // otherwise only the superclass pause runs.
        if (tierItem.getStage() == null) {
            tierPause.doPauseIm();
        }
        super.pause();
    }

    @Override
    public void hide() {
        Gdx.app.error("ScenePlay", "hide");
        // Freezes tierRoot and the timer before the superclass hides the scene.
        doPause();
        super.hide();
    }

    @Override
    public void dispose() {
        tierTimer.dispose();
        // tierPanel, tierTopShow and tierAllCombo are assigned only by a subclass initTheme, so
        // dispose, reset and gameEnd depend on one of the themed subclasses.
        tierPanel.dispose();
        super.dispose();
    }

    /**
     * Maps role ids 0 to 4 to their themed subclass; any other id yields null. getCurScenePlay
     * uses the same mapping to look up the play scene from SceneManager.
     */
    public static Class<? extends Scene> getScenePlay() {
        Class<? extends Scene> cls;
        int roleId = DataShop.getData().getRoleId();
        switch (roleId) {
            case 0:
                cls = ScenePlayCommon.class;
                break;
            case 1:
                cls = ScenePlayEvil.class;
                break;
            case 2:
                cls = ScenePlayRoad.class;
                break;
            case 3:
                cls = ScenePlayScience.class;
                break;
            case 4:
                cls = ScenePlaySea.class;
                break;
            default:
                cls = null;
        }
        return cls;
    }

    public static ScenePlay getCurScenePlay() {
        return (ScenePlay) SceneManager.getScene(getScenePlay());
    }

    // group whose children stop acting while paused
    public class RootGroup extends Group {
        private boolean paused = false;

        public void setPause(boolean b) {
            paused = b;
        }

        public boolean getPaused() {
            return paused;
        }

        @Override
        public void act(float delta) {
            if (!paused) {
                super.act(delta);
            }
        }
    }
}
