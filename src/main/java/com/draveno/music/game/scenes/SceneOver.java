/*
 * Builds and drives the end-of-round result screen. All actors are created once, at construction:
 * backgrounds, the success or fail title, score counters, the retry and next buttons, a frame,
 * seven judge sprites and a level-up notice. Each reset refreshes them from the DataUI singleton:
 * it stores the round score for the current play mode, restarts the counters from zero and chains
 * a judge-rank animation. While a level-up is pending, the whole stage ignores touches until the
 * end of that chain shows the notice and re-enables input. The frame and notice dialogs close the
 * Doodle feature view while they are open and reopen it when they close.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataMusicFree;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.data.DataUI.PlayMode;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.widget.SceneButton1;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeLevelUp;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.NumberLabel;

import java.util.HashMap;

public class SceneOver extends Scene {
	
	private SceneFrame frame;

	private TextureAtlas atlasBackground, atlasUi;
	private TitleResult titleResult;
	private Content content;
	private ButtonGroup buttonGroup;
	/**
	 * Seven rank sprites stacked at one point under the frame's dialog layer; reset hides them all
	 * and animates only the one indexed by data.numberJudge.
	 */
	private SpriteActor[] judge;
	private SceneDialogNoticeLevelUp noticeLevelUp;
	
	/**
	 * Set in reset before Content.reset reads it, so the level-up chain is attached only for
	 * rounds where DataUI reported a level-up.
	 */
	private boolean needNoticeLevelUp;
	
	/**
	 * initAtlas must run before initStage, because every actor built there takes its sprites from
	 * these two atlases fetched from the asset manager.
	 */
	SceneOver() {
		super();
		initAtlas();
		initStage();
	}
	
	private InputListener backListener = new InputListener () {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			// BACK and BACKSPACE both go to sceneBack, but returning true consumes every key
			// press, not only these two.
			if(keycode == Keys.BACK || keycode == Keys.BACKSPACE) {
				// Dropping touch focus first keeps an actor that is still pressed from holding the
				// touch across the back action.
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};
	
	private void initAtlas () {
		AssetManager manager = Asset.getAssetManager();
		atlasBackground = manager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = manager.get("asset/tex/ui.pack");
	}
	
	/**
	 * Actors are added in draw order: backgrounds, title, content and buttons first, then the
	 * frame and level-up notice last so their dialogs draw above everything.
	 */
	private void initStage() {
		SpriteActor bg = new SpriteActor(atlasBackground.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);
		
		SpriteActor bgUnder1 = new SpriteActor(atlasUi.createSprite("background"));
		bgUnder1.setAnchorPoint(0, 0.5f);
		bgUnder1.setPosition(0, 275);
		bgUnder1.setTouchable(Touchable.disabled);
		stage.addActor(bgUnder1);
		
		SpriteActor bgUnder2 = new SpriteActor(atlasUi.createSprite("overUnder"));
		bgUnder2.setTouchable(Touchable.disabled);
		stage.addActor(bgUnder2);
		
		titleResult = new TitleResult();
		stage.addActor(titleResult);
		
		content = new Content();
		stage.addActor(content);
		
		buttonGroup = new ButtonGroup();
		stage.addActor(buttonGroup);
		
		// start reports the round through flurry and then moves from play to load; the listen
		// hooks hide the feature view while a frame dialog is shown and restore it afterwards.
		frame = new SceneFrame(true) {
			@Override
			protected void start() {
				flurry();
				SceneManager.TransferPlayToLoad();
			}
			@Override
			public void showListen() {
				closeFeatureView();
			}
			@Override
			public void hideListen() {
				showFeatureView();
			}
		};
		stage.addActor(frame);
		
		judge = new SpriteActor[7];
		for(int i=0; i<judge.length; i++) {
			// Each judge sprite is the indexed region "judge" 0..6, all centred at the same point,
			// so only visibility decides which one appears.
			judge[i] = new SpriteActor(atlasUi.createSprite("judge", i));
			judge[i].setAnchorPoint(0.5f, 0.5f);
			judge[i].setPosition(601, 289);
			frame.addActorUnderDialog(judge[i]);
		}
		
		// The feature view is closed before the notice shows and reopened after super.close, so
		// the view and the dialog are never up together.
		noticeLevelUp = new SceneDialogNoticeLevelUp(atlasUi) {
			@Override
			public void show() {
				closeFeatureView();
				super.show();
			}
			@Override
			protected void close() {
				super.close();
				showFeatureView();
			}
		};
		stage.addActor(noticeLevelUp);

		setBackListener(backListener);
		setBackable(true);
	}

	@Override
	public void reset() {
		// A pending level-up makes the root untouchable so no button can be pressed before the
		// notice appears; the runnable chained in Content.reset turns touch back on.
		if(DataUI.getInstance().getLevelUp()) {
			needNoticeLevelUp = true;
			stage.getRoot().setTouchable(Touchable.disabled);
		}else {
			needNoticeLevelUp = false;
			stage.getRoot().setTouchable(Touchable.enabled);
		}
		
		// titleResult and content read the same success flag; content.reset also depends on
		// needNoticeLevelUp having been set just above.
		boolean success = DataUI.getInstance().success;
		titleResult.reset(success);
		content.reset(success);
		
		// Both calls run on every reset, so they count once per finished round shown.
		DataDoodle.getData().setLimitShowState();	// set limit state
		DataDoodle.getData().playGameOnce();

		Doodle.showFullScreenSmall();
	}
	
	@Override
	public void show() {
		super.show();
		showFeatureView();
	}
	
	@Override
	public void hide() {
		closeFeatureView();
		super.hide();
	}
	
	private void showFeatureView () {
		// The same rectangle is used every time the view returns after a dialog or the notice
		// closes.
		Doodle.showFeatureView(145, 410, 655, 480, false);
	}
	private void closeFeatureView () {
		Doodle.closeFeatureView();
	}
	
	private void flurry() {
		// Only idol-mode rounds are reported; for example, failing level index 3 sends event "Idol
		// Mode Level 3" with End Game mapped to Fail.
		if(DataUI.getInstance().getPlayMode() == PlayMode.IdolMode) {
			int levelNum = DataUI.getInstance().getDataLevel().index;
			boolean success = DataUI.getInstance().success;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("End Game", success ? "Success" : "Fail");
			Doodle.flurry("Idol Mode Level " + levelNum, map);
		}
	}

	private void sceneBack() {
		// Back closes the innermost layer first: the small full-screen view, then the level-up
		// notice, and only then frame.turnBack.
		if(Doodle.isFullScreenSmallShowing()) {
			Doodle.closeFullScreenSmall();
		} else if(noticeLevelUp.isVisible()) {
			noticeLevelUp.back();
		} else {
			frame.turnBack();
		}
	}
	

	
	public class ButtonGroup extends Group {
		public ButtonGroup() {
			super();
			// Without transform the group skips its own matrix, and its position (20, 65) offsets
			// the children's coordinates.
			setTransform(false);
			setPosition(20, 65);
			
			SceneButton1 buttonRetry = new SceneButton1(atlasUi.createSprite("buttonRetry", 0), 
					atlasUi.createSprite("buttonRetry", 1), false) {
				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button1.ogg");
				}
				@Override
				public void clicked() {
					// A retry costs one life and is saved at once; with zero lives nothing is
					// deducted and the life dialog opens instead. pauseInput blocks further taps
					// while the light plays.
					if(DataProfile.getData().getLife() > 0) {
						DataProfile.getData().subLifeSave(1);
						frame.showLight(586, 105);
						pauseInput();
					}else {
						frame.showDialogLife();
					}
				}
			};
			buttonRetry.setPosition(565, 44);
			buttonRetry.setHitSize(180, 120);
			addActor(buttonRetry);
			
			SceneButton1 buttonNext = new SceneButton1(atlasUi.createSprite("buttonNext", 0), 
					atlasUi.createSprite("buttonNext", 1), false) {
				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button1.ogg");
				}
				@Override
				public void clicked() {
					// The next exit also reports through flurry, so an idol round is reported
					// whichever way the player leaves.
					flurry();
					SceneManager.TransferPlayToUI();
				}
			};
			buttonNext.setPosition(705, 45);
			buttonNext.setHitSize(180, 120);
			addActor(buttonNext);
		}
	}
	
	public class TitleResult extends Group {
		private Group groupSuccess, groupFail;
		
		public TitleResult () {
			super();
			setTransform(false);
			
			groupSuccess = new Group();
			groupSuccess.setTransform(false);
			addActor(groupSuccess);
			SpriteActor complete = new SpriteActor(atlasUi.createSprite("complete", 0));
			complete.setAnchorPoint(0.5f, 0.5f);
			complete.setPosition(252, 340);
			complete.setTouchable(Touchable.disabled);
			groupSuccess.addActor(complete);

			groupFail = new Group();
			groupFail.setTransform(false);
			addActor(groupFail);
			SpriteActor fail = new SpriteActor(atlasUi.createSprite("fail", 0));
			fail.setAnchorPoint(0.5f, 0.5f);
			fail.setPosition(400, 326);
			fail.setTouchable(Touchable.disabled);
			groupFail.addActor(fail);
		}
		
		/**
		 * Exactly one of the two groups is visible after any call.
		 */
		public void reset (boolean success) {
			if(success) {
				groupSuccess.setVisible(true);
				groupFail.setVisible(false);
			}else {
				groupSuccess.setVisible(false);
				groupFail.setVisible(true);
			}
		}
	}
	
	public class Content extends Group {
		private NumberLabel
		numberScore, 
		numberPerfect, numberGreat, numberMiss, numberMaxCombo;
		
		private Label
		labelExp, labelGold;
		
		public Content () {
			super();
			
			setTransform(false);
			setTouchable(Touchable.disabled);
			setPosition(0, 40);
			
			// One tint object is shared by both labels.
			Color c = new Color(0.8862745f,0.74509805f,0.4f,1);
			
			labelExp = new Label("Gain experience", AssetFont.getAsset().style_a_20_write);
			labelExp.setPosition(13, 62);
			labelExp.setColor(c);
			addActor(labelExp);
			
			labelGold = new Label("Get gold coins", AssetFont.getAsset().style_a_20_write);
			labelGold.setPosition(13, 38);
			labelGold.setColor(c);
			addActor(labelGold);
			

			Sprite[] sprNums = new Sprite[10];
			// NumberLabel receives ten digit sprites, indexed so that sprite i draws digit i.
			for(int i=0; i<sprNums.length; i++) sprNums[i] = atlasUi.createSprite("numberScore", i);
			numberScore = new NumberLabel(sprNums, Align.center, 7, 33, false);
			numberScore.setPosition(400, 197);
			addActor(numberScore);
			
			addLight(122, 166);
			SpriteActor titlePerfect = new SpriteActor(atlasUi.createSprite("titleResult", 0));
			titlePerfect.setAnchorPoint(0.5f, 0.5f);
			titlePerfect.setPosition(118, 186);
			addActor(titlePerfect);
			numberPerfect = new NumberLabel(getNumSpr(1), Align.center, 4, 22, false);
			numberPerfect.setPosition(97, 106);
			addActor(numberPerfect);
			
			addLight(312, 151);
			SpriteActor titleGreat = new SpriteActor(atlasUi.createSprite("titleResult", 1));
			titleGreat.setAnchorPoint(0.5f, 0.5f);
			titleGreat.setPosition(308, 171);
			addActor(titleGreat);
			numberGreat = new NumberLabel(getNumSpr(2), Align.center, 4, 22, false);
			numberGreat.setPosition(287, 91);
			addActor(numberGreat);
			
			addLight(519, 153);
			SpriteActor titleMiss = new SpriteActor(atlasUi.createSprite("titleResult", 2));
			titleMiss.setAnchorPoint(0.5f, 0.5f);
			titleMiss.setPosition(515, 173);
			addActor(titleMiss);
			numberMiss = new NumberLabel(getNumSpr(3), Align.center, 4, 22, false);
			numberMiss.setPosition(494, 93);
			addActor(numberMiss);
			
			addLight(699, 168);
			SpriteActor titleCombo = new SpriteActor(atlasUi.createSprite("titleResult", 3));
			titleCombo.setAnchorPoint(0.5f, 0.5f);
			titleCombo.setPosition(695, 188);
			addActor(titleCombo);
			numberMaxCombo = new NumberLabel(getNumSpr(4), Align.center, 4, 22, false);
			numberMaxCombo.setPosition(674, 108);
			addActor(numberMaxCombo);
		}
		
		/**
		 * Returns the digits 0..9 from region "numberCount"+index, so each stat column (1 to 4)
		 * uses its own digit style.
		 */
		private Sprite[] getNumSpr (int index) {
			Sprite[] sprNums = new Sprite[10];
			for(int i=0; i<sprNums.length; i++) sprNums[i] = atlasUi.createSprite("numberCount"+index, i);
			return sprNums;
		}
		
		private void addLight (float x, float y) {
			SpriteActor light = new SpriteActor(atlasUi.createSprite("light"));
			light.setAnchorPoint(0.5f, 0.5f);
			light.setPosition(x, y);
			light.setTouchable(Touchable.disabled);
			// The light pulses from scale 1 up to 1.2 and back over two seconds, forever. It is
			// not touchable, so it never takes taps.
			light.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1), Actions.scaleTo(1, 1, 1))));
			addActor(light);
		}
		
		public void reset (boolean success) {
			DataUI data = DataUI.getInstance();
			// The label text is replaced each reset rather than appended, so repeated rounds do
			// not stack values.
			labelExp.setText("Gain experience "+data.numberOwnExp);
			labelGold.setText("Get gold coins "+data.numberOwnGold);
			
			// Resetting to 0 before addToNum restarts each count-up every time the scene is shown:
			// the total score over 3 seconds, each stat over 1.5 seconds.
			numberScore.setNumber(0);
			numberScore.addToNum(data.numberTotalScore, 3);
			
			numberPerfect.setNumber(0);
			numberPerfect.addToNum(data.numberPerfect, 1.5f);
			numberGreat.setNumber(0);
			numberGreat.addToNum(data.numberGreat, 1.5f);
			numberMiss.setNumber(0);
			numberMiss.addToNum(data.numberMiss, 1.5f);
			numberMaxCombo.setNumber(0);
			numberMaxCombo.addToNum(data.numberMaxCombo, 1.5f);
			
			// Scores are stored only on success. Idol and free modes update the leaderboard only
			// when their setter returns something other than -1, while local mode always submits
			// its stored score.
			if(success){
				if(DataUI.getInstance().getPlayMode() == PlayMode.IdolMode) {
					int newScore = DataMusicIdol.getInstance().setCurLevelScore(data.numberTotalScore);	// set idol score
					if(newScore != -1)	Doodle.googleUpdateLeaderBorads("YOUR_IDOL_LEADERBOARD_ID", newScore);
				}else if(DataUI.getInstance().getPlayMode() == PlayMode.FreeMode) {
					DataMusicFile dataMusicFile = DataUI.getInstance().getDataMusicFile();
					int keyIndex = DataUI.getInstance().getKeyIndexSet();
					int newScore = DataMusicFree.getInstance().setMaxScore(dataMusicFile, keyIndex, data.numberTotalScore);	// set MusicFree score
					// keyIndex indexes LEADERBOARD_FREE directly, so it must be a valid index into
					// that array.
					if(newScore != -1)	Doodle.googleUpdateLeaderBorads(DataDoodle.LEADERBOARD_FREE[keyIndex], newScore);
				}else if(DataUI.getInstance().getPlayMode() == PlayMode.LocalMode) {
					DataMusicFree.getInstance().setMyMusicScore(data.numberTotalScore);
					int newScore = DataMusicFree.getInstance().getMyMusicScore();
					Doodle.googleUpdateLeaderBorads("YOUR_LOCAL_LEADERBOARD_ID", newScore);
				}
			}

			// Clearing every judge sprite's actions stops a sequence left from an earlier reset
			// from firing sounds or showing a stale rank.
			for(int i=0; i<judge.length; i++) {
				judge[i].setVisible(false);
				judge[i].clearActions();
			}
			// data.numberJudge indexes the seven-element array directly, so it must be 0..6.
			final SpriteActor judgeActor = judge[data.numberJudge];
			judgeActor.setVisible(false);
			judgeActor.clearActions();
			// Score ticks start after 1.2 s. With a score above zero there are 12 ticks 0.15 s
			// apart, ending at 1.2 + 12 × 0.15 = 3.0 s, in step with the 3 s count-up; a zero
			// score plays only 2 ticks.
			judgeActor.addAction(
					Actions.sequence(
							Actions.delay(1.2f), 
							Actions.repeat(
									data.numberTotalScore>0?12:2, 
									Actions.sequence(
											Actions.delay(0.15f), 
											Actions.run(new Runnable() {
												public void run() {
													DataSound.getData().playSound("asset/sound/score.ogg");
												}
											}))
							)
					)
			);
			if(success) {
				// Actions.after waits for the actions already on the actor, so the rank pops only
				// after the ticks finish. It appears at scale 10 and shrinks to 1 over 0.2 s after
				// the rate sound; on failure it stays hidden.
				judgeActor.addAction(Actions.after(
						Actions.sequence(
								Actions.delay(0.5f), 
								Actions.run(new Runnable() {
									public void run() {
										DataSound.getData().playSound("asset/sound/rate.ogg");
									}
								}), 
								Actions.scaleTo(10, 10, 0), 
								Actions.visible(true), 
								Actions.scaleTo(1, 1, 0.2f)
						)
				));
			}
			if(needNoticeLevelUp) {
				// Added last, this runnable waits for the tick sequence and, on success, the rank
				// pop too. It then shows the notice and lifts the touch block set in
				// SceneOver.reset.
				judgeActor.addAction(Actions.after(Actions.run(new Runnable() {
							public void run() {
								noticeLevelUp.show();
								stage.getRoot().setTouchable(Touchable.enabled);
							}
				})));
			}
		}
	}
}
