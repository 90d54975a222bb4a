/*
 * Loading screen that shows animated dots and notes while the music file loader runs, then
 * destroys the current play scene and transfers to a fresh one. Each reset queues an empty
 * Runnable asset under the key "ui" and builds a tracker over the manager and the music file
 * loader. render advances that tracker every frame and relies on reset having created it.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.scenes.widget.LoadingDot;
import com.draveno.music.game.scenes.widget.LoadingNotes;
import com.draveno.music.game.util.DataMusicFileLoader;
import com.draveno.util.asset.ProgessUpdateManager;
import com.draveno.util.asset.RunnableLoader;
import com.draveno.util.graphics.SpriteActor;

public class SceneLoading3 extends Scene
{
	private ProgessUpdateManager progessUpdateManager;
	private AssetManager manager;
	
	SceneLoading3()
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
		progessUpdateManager.act(delta);
		if(progessUpdateManager.isFinished()) {
			this.loadFinish();
		}
	}
	
	private void initLoading() {
		// placeholder asset so the manager has work to track
		manager.load("ui", Runnable.class, new RunnableLoader.RunnableParameter().setRunnable(new Runnable(){
			@Override
			public void run()
			{
			}
		}));
		
		progessUpdateManager = new ProgessUpdateManager(manager);
		progessUpdateManager.setProgessable(DataMusicFileLoader.getLoader());
	}
	
	private void loadFinish() {
		manager.unload("ui");
		// The old play scene is destroyed before the transfer to play.
		SceneManager.destroyPlay();
		SceneManager.TransferLoadToPlay();
	}
}
