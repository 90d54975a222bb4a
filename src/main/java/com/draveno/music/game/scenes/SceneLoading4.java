/*
 * Loading screen that undoes SceneLoading2. Each reset unloads the effect, super and theme atlases
 * and queues the four menu backgrounds again, and render advances a tracker that follows only the
 * manager. Once it finishes, the play and over scenes and the music file are disposed, the idol
 * level moves on in idol mode, and the UI is rebuilt before transferring back.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.widget.LoadingDot;
import com.draveno.music.game.scenes.widget.LoadingNotes;
import com.draveno.util.asset.ProgessUpdateManager;
import com.draveno.util.graphics.SpriteActor;

public class SceneLoading4 extends Scene
{
	private ProgessUpdateManager progessUpdateManager;
	private AssetManager manager;
	
	SceneLoading4()
	{
		initStage();
	}
	
	@Override
	public void reset()
	{
		initLoading();
	}
	
	private void initStage() {
		manager = Asset.getAssetManager();
		
		TextureAtlas atlas = manager.get(Asset.TEX_BACKGROUND[1]);
		SpriteActor bg = new SpriteActor(atlas.createSprite("background"));
		stage.addActor(bg);
		
		atlas = manager.get("asset/tex/loading.pack");
		LoadingDot loadingDot = new LoadingDot(atlas);
		stage.addActor(loadingDot);
		
		LoadingNotes loadingNotes = new LoadingNotes(atlas);
		stage.addActor(loadingNotes);

		SpriteActor loading = new SpriteActor(atlas.createSprite("loading"));
		loading.setPosition(302, 100);
		stage.addActor(loading);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		// The tracker is null before reset and after loadFinish, so the finish step runs only once
		// per reset.
		if(progessUpdateManager != null) {
			progessUpdateManager.act(delta);
			if(progessUpdateManager.isFinished()) {
				this.loadFinish();
			}
		}
	}
	
	private void initLoading() {
		manager.unload("asset/tex/effectMove.pack");
		manager.unload("asset/tex/effectDown.pack");
		manager.unload("asset/tex/effectOther.pack");
		manager.unload("asset/tex/super.pack");
		
		int roleId = DataShop.getData().getRoleId();
		// The role id is read again here, so it must match the id that was used when SceneLoading2
		// loaded these atlases.
		manager.unload(Asset.TEX_THEME[roleId]);
		manager.unload(Asset.TEX_THEME_BG[roleId]);
		
		manager.load(Asset.TEX_BACKGROUND[2], TextureAtlas.class);
		manager.load(Asset.TEX_BACKGROUND[4], TextureAtlas.class);
		manager.load(Asset.TEX_BACKGROUND[5], TextureAtlas.class);
		manager.load(Asset.TEX_BACKGROUND[6], TextureAtlas.class);
		
		progessUpdateManager = new ProgessUpdateManager(manager);
	}
	
	private void loadFinish() {
		Gdx.app.debug("SceneLoading4", "loadFinish");
		// Clearing the tracker first stops render from calling loadFinish again on later frames.
		progessUpdateManager = null;
		SceneManager.destroyPlay();
		SceneManager.destroyOver();
		DataUI.getInstance().getDataMusicFile().dispose();
		
		// The level only moves on in idol mode; every other mode just goes back to the rebuilt UI.
		if(DataUI.getInstance().getPlayMode() == DataUI.PlayMode.IdolMode) {
			DataMusicIdol.getInstance().nextLevel();
		}
		
		SceneManager.createUI();
		SceneManager.TransferBack();
	}
}
