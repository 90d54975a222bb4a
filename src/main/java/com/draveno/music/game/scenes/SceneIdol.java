/*
 * Builds a scrollable level-select map: a background, a full-screen drag surface, a wide group of
 * level markers joined by a dotted spline, a frame and a help overlay. Dragging the surface slides
 * the level group sideways, clamped to an 800-wide view. Tapping an open level stores its data in
 * DataUI and moves to the option scene. Back keys and the frame's back button let help and frame
 * handle the action first, then clear the stored level and go back. reset must run before hide or
 * sceneBack, because only reset assigns help.
 */
package com.draveno.music.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataMusicIdol.DataLevel;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.widget.Help;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.NumberLabel;

public class SceneIdol extends Scene {
	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;

	/**
	 * Drag surface whose touchability reset switches off while help is visible.
	 */
	private TouchManager touchManager;
	
	private LevelGroup levelGroup;
	private SceneFrame frame;
	private Help help;
	
	SceneIdol() {
		// Atlases must be loaded before initStage, since the background and LevelGroup create
		// sprites from them.
		initAtlas();
		initStage();
	}
	
	private void initAtlas() {
		AssetManager manager = Asset.getAssetManager();
		atlasBg = manager.get(Asset.TEX_BACKGROUND[4]);
		atlasUi = manager.get("asset/tex/ui.pack");
	}
	
	private void initStage() {
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);
		
		// Added after the background and before levelGroup, so level markers lie above it and are
		// hit-tested first, while drags on empty map space fall through to this actor.
		touchManager = new TouchManager();
		stage.addActor(touchManager);
		
		levelGroup = new LevelGroup();
		stage.addActor(levelGroup);
		
		frame = new SceneFrame() {
			
			@Override
			protected void back() {
				sceneBack();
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
		
		setBackListener(backListener);
		setBackable(true);
	}
	
	@Override
	public void reset() {
		showFeatureView();
		
		frame.update();
		levelGroup.update();
		
		help = Help.getHelp();
		help.reset(2, levelGroup);
		stage.addActor(help);
		
		// Blocks scrolling while the help overlay is showing.
		if (help.isVisible()) touchManager.setTouchable(Touchable.disabled);
		else touchManager.setTouchable(Touchable.enabled);
	}
	
	@Override
	public void hide() {
		help.hide();
		closeFeatureView();
		
		super.hide();
	}
	
	private void showFeatureView() {
		Doodle.showFeatureView(145, 390, 655, 480, false);
	}
	
	private void closeFeatureView() {
		Doodle.closeFeatureView();
	}
	
	private InputListener backListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			// Both BACK and DEL go back; touch focus is cancelled first so an ongoing drag does
			// not continue. Every key is reported as handled.
			if (keycode == Keys.BACK || keycode == Keys.DEL) {
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};
	
	private void sceneBack() {
		// Short-circuits: frame.turnBack is asked only if help did not handle back, and the level
		// is cleared only if neither did.
		if (!help.back() && !frame.turnBack()) {
			DataUI.getInstance().setDataLevel(null);
			SceneManager.TransferBack();
		}
	}
	
	public class TouchManager extends Actor {
		
		private InputListener listener = new InputListener() {
			private float startTouchX;
			private float startGroupX;
			private float endGroupX;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer starts a drag, so extra fingers cannot move the map.
				if (pointer != 0) return false;
				
				startTouchX = x;
				startGroupX = levelGroup.getX();
				
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// The group moves twice as far as the finger. Example: touch at 300 with group at
				// -100, finger moves to 250, giving -100 + (-50)*2 = -200.
				endGroupX = startGroupX + (x - startTouchX) * 2;
				// At the right limit the start values are re-anchored to the current finger, so
				// reversing direction moves the map at once, with no need to travel back over the
				// overshoot.
				if (endGroupX > 0) {
					endGroupX = 0;
					startTouchX = x;
					startGroupX = endGroupX;
				}
				// Left limit: with width 10000 the group can go no further than 800 - 10000 =
				// -9200.
				if (endGroupX < 800 - levelGroup.getWidth()) {
					endGroupX = 800 - levelGroup.getWidth();
					startTouchX = x;
					startGroupX = endGroupX;
				}
				
				levelGroup.setX(endGroupX);
			}
		};
		
		public TouchManager() {
			setSize(800, 480);
			addListener(listener);
		}
	}
	
	public class LevelGroup extends Group {
		
		private Sprite[] sprNumsOpen;
		private Sprite[] sprNumsLocked;
		
		private Level[] levels;
		
		public LevelGroup() {
			setTransform(false);
			// The fixed width sets the scroll range and the spline's end point.
			setSize(10000, 480);
			// The group itself never takes hits, so touches between markers reach the drag
			// surface.
			setTouchable(Touchable.childrenOnly);
			
			sprNumsOpen = new Sprite[10];
			for (int i=0; i<sprNumsOpen.length; i++) {
				sprNumsOpen[i] = atlasUi.createSprite("numberIdol", i);
			}
			
			sprNumsLocked = new Sprite[10];
			for (int i=0; i<sprNumsLocked.length; i++) {
				sprNumsLocked[i] = atlasUi.createSprite("numberIdol1", i);
			}
			
			DataLevel[] dataLevel = DataMusicIdol.getInstance().getLevels();
			// open the first level that is not finished yet
			int openNum = 1;
			// finish -1 counts as locked and 0 as open but unfinished. The first level found at -1
			// or 0 stops the loop, and a -1 is raised to 0, which unlocks it in the shared data.
			// Levels with other values are skipped.
			for (int i=0; i<dataLevel.length && openNum > 0; i++) {
				if (dataLevel[i].finish == -1) {
					dataLevel[i].finish = 0;
					openNum--;
				} else if (dataLevel[i].finish == 0) {
					openNum--;
				}
			}
			
			Vector2 out = new Vector2();
			// The extra first and last points only shape the curve, so sampling t from 0 to 1 runs
			// from the first level to the last.
			Vector2[] controlPoints = new Vector2[dataLevel.length + 2];
			for (int i=0; i<dataLevel.length; i++) {
				controlPoints[i + 1] = new Vector2(dataLevel[i].x, dataLevel[i].y);
			}
			controlPoints[0] = new Vector2(0, 0);
			controlPoints[dataLevel.length + 1] = new Vector2(getWidth(), getHeight());
			CatmullRomSpline spline = new CatmullRomSpline<Vector2>(controlPoints, false);
			// n levels give n-1 spans, and this step places six dots per span. Example: 5 levels
			// give a step of 1/24, about 25 dots.
			for (float t = 0; t <= 1; t += 1.0f / 6 / (dataLevel.length - 1)) {
				spline.valueAt(out, t);
				SpriteActor dot = new SpriteActor(atlasUi.createSprite("dot"));
				dot.setAnchorPoint(0.5f, 0.5f);
				dot.setPosition(out.x, out.y);
				addActor(dot);
			}
			
			// Added after the dots so markers draw over them.
			levels = new Level[dataLevel.length];
			for (int i=0; i<dataLevel.length; i++) {
				levels[i] = new Level(dataLevel[i]);
				addActor(levels[i]);
			}
		}
		
		public Level getHelpLevel(int index) {
			return levels[index];
		}
		
		public void update() {
			for (int i=0; i<levels.length; i++) {
				levels[i].update();
			}
		}
		
		public class Level extends Group {
			
			private DataLevel dataLevel;
			
			private SpriteActor[] starBig;
			private SpriteActor circle;
			private NumberLabel levelIndex;
			private Group giftGroup;

			public Level(DataLevel dataLevel) {
				this.dataLevel = dataLevel;
				
				setTransform(false);
				setPosition(dataLevel.x, dataLevel.y);
				// The hit override treats this size as a box centred on the position, from -50 to
				// 50 on each axis.
				setSize(100, 100);
				addListener(listener);
				
				starBig = new SpriteActor[2];
				for (int i=0; i<starBig.length; i++) {
					starBig[i] = new SpriteActor(atlasUi.createSprite("star", i));
					starBig[i].setAnchorPoint(0.5f, 0.5f);
					addActor(starBig[i]);
				}
				
				circle = new SpriteActor(atlasUi.createSprite("circle"));
				circle.setAnchorPoint(0.5f, 0.5f);
				// Pulse: over one second it scales to 1.4 and fades out, then snaps back
				// instantly, repeating forever.
				circle.addAction(Actions.repeat(RepeatAction.FOREVER,
						sequence(parallel(scaleTo(1.4f, 1.4f, 1), alpha(0, 1)), 
								parallel(scaleTo(1, 1, 0), alpha(1, 0)))));
				addActor(circle);
				
				Sprite[] sprites = dataLevel.finish >= 0 ? sprNumsOpen : sprNumsLocked;
				levelIndex = new NumberLabel(sprites, Align.center, 3, 13, false);
				levelIndex.setPosition(1, 3);
				levelIndex.setNumber(dataLevel.index);
				addActor(levelIndex);
				
				giftGroup = new Group();
				giftGroup.setTransform(false);
				addActor(giftGroup);
				Group lightGroup = new Group();
				// Half vertical scale flattens the rotating light into an ellipse beneath the
				// gift.
				lightGroup.setScaleY(0.5f);
				lightGroup.setPosition(0, -80);
				giftGroup.addActor(lightGroup);
				
				SpriteActor light = new SpriteActor(atlasUi.createSprite("gift", 2));
				light.setAnchorPoint(0.5f, 0.5f);
				light.setScale(2);
				light.addAction(Actions.repeat(RepeatAction.FOREVER, 
						Actions.rotateBy(360, 6)));
				lightGroup.addActor(light);
				
				SpriteActor gift = new SpriteActor(atlasUi.createSprite("gift", 0));
				gift.setAnchorPoint(0.5f, 0.3f);
				gift.setScale(0.346f);
				gift.setPosition(0, -90);
				giftGroup.addActor(gift);
			}
			
			public void update() {
				setTouchable(dataLevel.finish >= 0 ? Touchable.enabled : Touchable.disabled);
				levelIndex.setPictures(dataLevel.finish >= 0 ? sprNumsOpen : sprNumsLocked);
				starBig[0].setVisible(dataLevel.finish >= 0);
				starBig[1].setVisible(dataLevel.finish < 0);
				// The gift shows only when the level has one (not -1) and it has not been
				// collected.
				giftGroup.setVisible(dataLevel.gift != -1 && !dataLevel.giftGet);
				circle.setVisible(dataLevel.finish == 0);
				
				// Scrolls so the next level sits at x 400, the centre of the view. Example: a
				// level at 1500 gives -1100; one at 200 gives 200, which is clamped to 0.
				if (dataLevel.index == DataUI.getInstance().getNextLevel()) {
					float groupX = 400 - this.getX();
					
					if (groupX > 0) groupX = 0;
					if (groupX < 800 - levelGroup.getWidth()) 
						groupX = 800 - levelGroup.getWidth();

					levelGroup.setX(groupX);
				}
			}
			
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				// Locked levels are disabled by update, so they return no hit when touchable hits
				// are requested.
				if (!isVisible() || touchable && getTouchable() != Touchable.enabled) return null;
				if (x > -getWidth() / 2
						&& x < getWidth() / 2
						&& y > -getHeight() / 2
						&& y < getHeight() / 2)
					return this;
				return null;
			}
			
			private InputListener listener = new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first pointer selects. The touch is consumed either way.
					if (pointer <= 0) {
						DataSound.getData().playSound("asset/sound/button2.ogg");
						// sceneBack clears this selection when leaving the scene.
						DataUI.getInstance().setDataLevel(dataLevel);
						SceneManager.TransferIdolToOption();
					}
					return true;
				}
			};
		}
	}
}
