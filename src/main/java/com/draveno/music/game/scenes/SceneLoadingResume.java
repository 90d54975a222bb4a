/*
 * Waiting screen that shows the same dots, notes and loading sprite while the shared AssetManager
 * finishes whatever is queued in it. render steps the manager once per frame and transfers back as
 * soon as update reports that nothing is left to load.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.scenes.widget.LoadingDot;
import com.draveno.music.game.scenes.widget.LoadingNotes;
import com.draveno.util.graphics.SpriteActor;

public class SceneLoadingResume extends Scene
{
	private AssetManager manager;
	
	SceneLoadingResume()
	{
		// initStage reads atlases from the manager, so the manager has to be fetched first.
		initLoading();
		initStage();
	}
	
	private void initStage() {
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
		// update loads a step of the queue and returns true once the whole queue is done.
		if(manager.update()) {
			SceneManager.TransferBack();
		}
		if(manager.get(Asset.TEX_BACKGROUND[1]) != null)
			super.render(delta);
	}
	
	private void initLoading() {
		manager = Asset.getAssetManager();
	}
}
