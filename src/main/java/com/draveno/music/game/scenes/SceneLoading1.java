/*
 * Startup loading screen. The constructor loads the loading atlas and one background at once so
 * the screen can draw. It then queues the remaining textures, particle effects, two runnable steps
 * for data and fonts, music and sounds. render advances ProgessUpdateManager each frame until it
 * reports finished, then waits until more than five seconds have passed since the stage was built
 * before loadFinish hands off to the main scene.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draveno.music.game.Director;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.asset.AssetSound;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataMusicFree;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataMusicMy;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShader;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.widget.LoadingDot;
import com.draveno.music.game.scenes.widget.LoadingNotes;
import com.draveno.util.asset.ProgessUpdateManager;
import com.draveno.util.asset.RunnableLoader;
import com.draveno.util.graphics.SpriteActor;

/**
 * 启动加载
 * 
 */
public class SceneLoading1 extends Scene {
	private AssetManager manager;
	private ProgessUpdateManager progessUpdateManager;
	/**
	 * Set at the end of initStage and used to keep the loading screen up for a minimum time.
	 */
	private long startLoadTime;

	SceneLoading1() {
		super();
		initLoading();
		initStage();
	}

	private void initStage() {
		TextureAtlas atlasBg = manager.get(Asset.TEX_BACKGROUND[1]);
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		stage.addActor(bg);

		TextureAtlas atlasLoading = manager.get("asset/tex/loading.pack");

		LoadingDot loadingDot = new LoadingDot(atlasLoading);
		stage.addActor(loadingDot);

		LoadingNotes loadingNotes = new LoadingNotes(atlasLoading);
		stage.addActor(loadingNotes);

		// 引导界面
		SpriteActor title = new SpriteActor(atlasLoading.createSprite("loading"));
		title.setPosition(302, 100);
		stage.addActor(title);

		startLoadTime = System.currentTimeMillis();

	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// Once loading is done, act is no longer called; if loading ends at 3 s the screen waits
		// until just past 5 s, and if it ends at 7 s the hand-off happens on the next frame.
		if (progessUpdateManager.isFinished()) {
			if (System.currentTimeMillis() - startLoadTime > 5000)
				loadFinish();
			return;
		}
		progessUpdateManager.act(delta);

	}

	/**
	 * 初始加载
	 */
	private void initLoading() {
		manager = Asset.getAssetManager();
		//引导界面，进度显示
		manager.load("asset/tex/loading.pack", TextureAtlas.class);
		manager.load(Asset.TEX_BACKGROUND[1], TextureAtlas.class);
		// finishLoading blocks until these two atlases are ready, because initStage fetches them
		// right away.
		manager.finishLoading();
		
		manager.load("asset/tex/ui.pack", TextureAtlas.class);
		manager.load("asset/tex/role.pack", TextureAtlas.class);
		for (int i = 2; i <= 6; i++) {
			manager.load(Asset.TEX_BACKGROUND[i], TextureAtlas.class);
		}
		manager.load("asset/tex/font.pack", TextureAtlas.class);

		ParticleEffectLoader.ParticleEffectParameter param = new ParticleEffectLoader.ParticleEffectParameter();
		// The particle effects take their images from ui.pack through atlasFile.
		param.atlasFile = "asset/tex/ui.pack";
		manager.load("asset/par/effectC1", ParticleEffect.class, param);
		manager.load("asset/par/effectC2", ParticleEffect.class, param);
		manager.load("asset/par/effectF", ParticleEffect.class, param);
		manager.load("asset/par/effectGift", ParticleEffect.class, param);

		// The runnable starts the game task on its own thread, then loads each data singleton in
		// turn.
		manager.load("data", Runnable.class, new RunnableLoader.RunnableParameter()
				.setRunnable(new Runnable() {

					@Override
					public void run() {
						new Thread(Director.getGameTask()).start();

						DataDoodle.getData().load();
						DataProfile.getData().load();
						DataShop.getData().load();
						DataUI.getInstance().load();
						DataMusicFree.getInstance().load();
						DataMusicIdol.getInstance().load();
						DataSound.getData().load();
					}
				}));
		manager.load("font", Runnable.class, new RunnableLoader.RunnableParameter()
				.setRunnable(new Runnable() {

					@Override
					public void run() {
						AssetFont.getAsset().loadFont(manager);

					}
				}));

		manager.load("asset/sound/title.ogg", Music.class);
		for (int i = 0; i < AssetSound.SOUND_ASSETS.length; i++) {
			manager.load(AssetSound.SOUND_ASSETS[i], Sound.class);
		}
		// The song scan runs at once in the constructor, before the progress manager is created.
		DataMusicMy.getData().search();// 扫描歌曲
		progessUpdateManager = new ProgessUpdateManager(manager);
	}

	private void loadFinish() {
		// The two runnable entries were only needed for their loading step, so they are unloaded
		// before the shaders load and the UI scenes are created.
		manager.unload("data");
		manager.unload("font");
		DataShader.getData().load();
		SceneManager.createUI();
		SceneManager.TransferLoadToMain();
	}
}
