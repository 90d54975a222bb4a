/*
 * Loading screen that runs between the menu UI and play. Each reset tears down the UI scene, swaps
 * the menu background atlases in the shared AssetManager for the play effect and theme atlases,
 * and wraps the manager and the music file loader in a ProgessUpdateManager. The LoadingExecuter
 * actor sits on the stage so its act runs every frame: it advances that tracker, stretches the
 * bar, updates the label, and hands off to play when tracking finishes. Cancelling, from the back
 * button or by closing the error dialog, stops tracking, calls addLifeSave(1) and returns to the
 * UI. The stage is built once in the constructor, and act does nothing until reset has created the
 * tracker.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.widget.LoadingNotes;
import com.draveno.music.game.scenes.widget.SceneButton1;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeText;
import com.draveno.music.game.util.DataMusicFileLoader;
import com.draveno.util.asset.ProgessUpdateManager;
import com.draveno.util.graphics.SpriteActor;

public class SceneLoading2 extends Scene
{
	private ProgessUpdateManager progessUpdateManager;
	private AssetManager manager;
	
	private LoadingExecuter executer;
	private Image bar;
	private Label label;
	
	private SceneButton1 buttonBack;
	
	private SceneDialogNoticeText dialogText;
	
	SceneLoading2()
	{
		initStage();
	}
	
	@Override
	public void reset()
	{
		// The executer is cleared first, which hides the back button and empties the bar, and only
		// then is a new tracker made.
		executer.reset();
		initLoading();
	}
	
	private final static float BAR_WIDTH = 400;
	private final static float BAR_HEIGHT = 26;
	private final static float BAR_DX = 2;
	private final static float BAR_DY = 2;
	private void initStage() {
		manager = Asset.getAssetManager();
		
		executer = new LoadingExecuter();
		stage.addActor(executer);
		
		// Index 1 is the one background atlas that initLoading does not unload, so it stays
		// available here.
		TextureAtlas atlas = manager.get(Asset.TEX_BACKGROUND[1]);
		SpriteActor bg = new SpriteActor(atlas.createSprite("background"));
		stage.addActor(bg);
		
		atlas = manager.get("asset/tex/loading.pack");
		LoadingNotes loadingNotes = new LoadingNotes(atlas);
		stage.addActor(loadingNotes);
		
		// The 7 px borders around a 386 x 12 middle give a frame 400 x 26 in size.
		NinePatch nine = new NinePatch(atlas.createSprite("loadingBar", 0), 7, 7, 7, 7);
		nine.setMiddleHeight(12);
		nine.setMiddleWidth(386);
		Image barBg = new Image(nine);
		barBg.setPosition(200, 95);
		stage.addActor(barBg);
		
		// The fill has 8 px borders, so it is 16 x 22 at its smallest. Placed 2 px inside the
		// frame at (202, 97), it reaches 16 + 380 = 396 px at full progress and ends at x 598, 2
		// px short of the frame's right edge at 600.
		nine = new NinePatch(atlas.createSprite("loadingBar", 1), 8, 8, 8, 8);
		nine.setMiddleHeight(6);
		nine.setMiddleWidth(0);
		bar = new Image(nine);
		bar.setPosition(202, 97);
		stage.addActor(bar);
		
		atlas = manager.get("asset/tex/ui.pack");
		// Pressing plays a sound. Releasing as a click cancels the load and leaves this scene.
		buttonBack = new SceneButton1(atlas.createSprite("buttonBack", 0), atlas.createSprite("buttonBack", 1), false) {
			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button2.ogg");
			}
			@Override
			public void clicked() {
				executer.loadCancel();
			}
		};
		buttonBack.setMode(2);
		buttonBack.setPosition(50, 50);
		buttonBack.setHitSize(100, 100);
		stage.addActor(buttonBack);
		
		label = new Label("Loading Pictures", AssetFont.getAsset().style_a_20_write);
		stage.addActor(label);
		
		// Closing the error dialog also cancels, so dismissing an error always returns to the UI.
		dialogText = new SceneDialogNoticeText(atlas) {
			@Override
			protected void close() {
				super.close();
				executer.loadCancel();
			}
		};
		stage.addActor(dialogText);
		
		// Field initializers run before the constructor body, so backListener already exists by
		// the time it is set here.
		setBackListener(backListener);
		
		setBackable(true);
	}
	
	// 加载 UI界面资源 到正在进行游戏的资源
	private void initLoading() {
		SceneManager.destroyUI();
		// SceneLoading4 loads these same four backgrounds again when play ends.
		manager.unload(Asset.TEX_BACKGROUND[2]);
		manager.unload(Asset.TEX_BACKGROUND[4]);
		manager.unload(Asset.TEX_BACKGROUND[5]);
		manager.unload(Asset.TEX_BACKGROUND[6]);
		manager.load("asset/tex/effectMove.pack", TextureAtlas.class);
		manager.load("asset/tex/effectDown.pack", TextureAtlas.class);
		manager.load("asset/tex/effectOther.pack", TextureAtlas.class);
		manager.load("asset/tex/super.pack", TextureAtlas.class);
		
		// SceneLoading4 unloads the theme atlases by the role id it reads at that time, so the id
		// has to be the same then as it is here.
		int roleId = DataShop.getData().getRoleId();
		manager.load(Asset.TEX_THEME[roleId], TextureAtlas.class);
		manager.load(Asset.TEX_THEME_BG[roleId], TextureAtlas.class);
		
		progessUpdateManager = new ProgessUpdateManager(manager);
		progessUpdateManager.setProgessable(DataMusicFileLoader.getLoader());
	}
	
	/**
	 * The back key only acts while the error dialog is shown. Otherwise it does nothing during
	 * loading.
	 */
	private void sceneBack() {
		if(dialogText.isVisible()) {
			dialogText.back();
		}
	}
	
	private InputListener backListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			// DEL is handled the same way as BACK. Because keyDown returns true for every key, all
			// key events are consumed.
			switch(keycode) {
			case Input.Keys.BACK:
			case Input.Keys.DEL:
				stage.cancelTouchFocus();
				sceneBack();
				break;
			}
			return true;
		}
	};
	
	/**
	 * An actor that draws nothing. It is on the stage only so its act drives the loading each
	 * frame.
	 */
	public class LoadingExecuter extends Actor {
		private String errStr;	// 加载出错终止
		private boolean managerFinished;	// 默认资源加载完毕
		/**
		 * Once this is set, act returns at once. The scene stays frozen until a cancel leaves it.
		 */
		private boolean readyToQuit;	// 出现加载错误
		
		public void reset() {
			managerFinished = false;
			errStr = null;
			readyToQuit = false;
			
			buttonBack.setVisible(false);
			NinePatchDrawable d = (NinePatchDrawable) bar.getDrawable();
			NinePatch nine = d.getPatch();
			nine.setMiddleWidth(0);
			d.setPatch(nine);
			bar.setWidth(d.getMinWidth());
			bar.invalidate();
			label.setText("");
		}
		@Override
		public void act(float delta) {
			// The tracker is null before the first reset and after a cancel.
			if(null == progessUpdateManager || readyToQuit)
				return;
			
			// A threshold just under 1 is used instead of an exact float comparison with 1.
			if(!managerFinished && progessUpdateManager.getManagerProgess() > 0.9999f) {
				Gdx.app.debug("SceneLoading2", "managerFinished");
				managerFinished = true;
				if(!DataUI.getInstance().needHelpPlay())
					buttonBack.setVisible(true);
			}
			if(managerFinished) {
				// errStr was fetched on the previous frame, so an error is shown one frame after
				// it appears, and only once the manager's share is done.
				if(errStr != null) {
					Gdx.app.debug("SceneLoading2", "readyToQuit err=" + errStr);
					readyToQuit = true;
					// A one-line message must not keep the lines of an earlier, longer one.
					dialogText.setText(1, "");
					dialogText.setText(2, "");
					dialogText.setText(0, errStr);
					dialogText.show();
				}
			}
			errStr = progessUpdateManager.getErr();
			
			this.updateProgess(delta);
		}
		
		// 显示加载进度
		private void updateProgess(float delta) {
			progessUpdateManager.act(delta);
			float progess = progessUpdateManager.getProgess();
			NinePatchDrawable d = (NinePatchDrawable) bar.getDrawable();
			NinePatch nine = d.getPatch();
			// For example, a progress of 0.5 gives a middle of 190, and the bar's minimum width
			// becomes 190 + 16 = 206.
			nine.setMiddleWidth((int) (380 * progess));
			d.setPatch(nine);
			bar.setWidth(d.getMinWidth());
			bar.invalidate();
			
			String text = progessUpdateManager.getText();
			if(text == null || text.length() == 0) {
				label.setVisible(false);
			} else {
				label.setVisible(true);
				label.setText(text);
				// This centres the label on x 400. A label 120 wide, for example, starts at x 340.
				label.setPosition(400-label.getPrefWidth()/2, 97);
			}
			
			// 加载完图片和音效资源
			if(progessUpdateManager.isFinished()) {
				this.loadFinish();
			}
		}
		
		private void loadFinish() {
			SceneManager.TransferLoadToPlay();
		}
		
		/**
		 * Setting the tracker to null stops act. A second cancel only logs an error and does not
		 * add another life.
		 */
		public void loadCancel() {
			Gdx.app.debug("SceneLoading2", "loadCancel");
			if(progessUpdateManager != null) {
				progessUpdateManager.cancel();
				progessUpdateManager = null;
				// 加回生命
				DataProfile.getData().addLifeSave(1);
				SceneManager.TransferLoadToUI();
			} else {
				Gdx.app.error("SceneLoading2", "loadCancel error");
			}
		}
	}
}
