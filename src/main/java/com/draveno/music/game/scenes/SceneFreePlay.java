/*
 * Builds the free-play song selection screen on top of Scene: a background, decorative effects, an
 * option panel, a scrolling song list and a frame with a back button. The song list reads the
 * free-play files from DataMusicFree. It dims entries whose unlock level is above the profile
 * level and leaves them without a listener. Clicking an unlocked entry stores that file in DataUI
 * and moves to the option scene. The back key, Back or Delete, and the frame's back action all go
 * through sceneBack, which lets the frame consume the step before leaving the scene.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataMusicFree;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.effect.EffectB;
import com.draveno.music.game.effect.EffectC;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.music.game.scenes.widget.SceneOption;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.ClickListener;
import com.draveno.util.ui.NumberLabel;

public class SceneFreePlay extends Scene {
	private SceneFrame frame;
	private SceneOption padOption;
	private TextureAtlas atlasBg, atlasUi;
	/**
	 * initAtlas must run first because every sprite built in initStage comes from the two atlases.
	 * backListener is a field initializer, so it is already set when initStage installs it.
	 */
	SceneFreePlay() {
		super();
		initAtlas();
		initStage();
	}
	private void initAtlas() {
		AssetManager assetManager = Asset.getAssetManager();
		// AssetManager.get throws if the atlas is not loaded yet, so these assets must be loaded
		// before the scene is constructed.
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
	}
	private void initStage() {
		// Actors are drawn in the order added, so the background goes first. It ignores touches so
		// they reach the widgets above it.
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);

		initEffect();

		padOption = new SceneOption(atlasUi);
		stage.addActor(padOption);

		PadFile padFile = new PadFile();
		stage.addActor(padFile);

		// This effect is added after padFile, so it draws over the song panel, while the effects
		// from initEffect stay behind it.
		EffectA effecta6 = new EffectA(atlasUi, 3, 0.5f, 0.8f);
		effecta6.setPosition(311, 354);
		stage.addActor(effecta6);

		// The frame is added last, so it draws on top and receives hits before anything else.
		frame = new SceneFrame() {
			@Override protected void back() {
				sceneBack();
			}
		};
		stage.addActor(frame);
		setBackListener(backListener);
		setBackable(true);
	}
	/**
	 * show calls this every time the scene appears, so the frame and option panel are refreshed on
	 * each visit, not only at construction.
	 */
	@Override public void reset() {
		frame.update();
		padOption.reset();
	}
	private void initEffect() {
		EffectC effectC = new EffectC();
		effectC.setPosition(208, 226);
		stage.addActor(effectC);

		EffectA effecta1 = new EffectA(atlasUi, 0, 0, 1.6f);
		effecta1.setPosition(459, 389);
		stage.addActor(effecta1);

		EffectA effecta2 = new EffectA(atlasUi, 0, 0, 0.8f);
		effecta2.setPosition(31, 33);
		effecta2.brightness(0.9f);
		stage.addActor(effecta2);

		EffectA effecta3 = new EffectA(atlasUi, 1, 0.5f, 0.8f);
		effecta3.setPosition(793, 330);
		effecta3.brightness(0.9f);
		stage.addActor(effecta3);

		EffectA effecta4 = new EffectA(atlasUi, 1, 0.25f, 0.8f);
		effecta4.setPosition(390, 113);
		stage.addActor(effecta4);

		EffectA effecta5 = new EffectA(atlasUi, 2, 0.75f, 0.8f);
		effecta5.setPosition(700, 200);
		stage.addActor(effecta5);

		EffectB effectb1 = new EffectB(atlasUi, 0, 0);
		effectb1.setPosition(0, 400);
		stage.addActor(effectb1);

		EffectB effectb2 = new EffectB(atlasUi, 1, 0.6f);
		effectb2.setPosition(800, 0);
		stage.addActor(effectb2);
	}
	/**
	 * A true result from turnBack means the frame handled the back step itself. Only otherwise
	 * does the scene manager leave this scene.
	 */
	private void sceneBack() {
		if (!frame.turnBack()) {
			SceneManager.TransferBack();
		}
	}
	private InputListener backListener = new InputListener() {
		// The method returns true for every key, not just the back keys, so all key-down events
		// sent to the focused back actor count as handled.
		@Override public boolean keyDown(InputEvent event, int keyCode) {
			if (keyCode == Keys.BACK || keyCode == Keys.DEL) {
				// Cancelling touch focus first stops a press already in progress, such as on a
				// song item, from finishing after the scene changes.
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};

	/* ***** Inner Class - Pad File ***** */
	public class PadFile extends Group {
		public static final int ADD_TOUCH_WIDTH = 30;
		public PadFile() {
			super();
			setTransform(false);

			setPosition(305, 33);

			SpriteActor padBg = new SpriteActor(atlasUi.createSprite("localPadFile"));
			padBg.setTouchable(Touchable.disabled);
			addActor(padBg);

			MusicList musicList = new MusicList();
			// The list starts this many pixels left of the pad background.
			musicList.setPosition(-ADD_TOUCH_WIDTH, 7);
			addActor(musicList);

			SpriteActor title = new SpriteActor(atlasUi.createSprite("localTitle", 1));
			title.setAnchorPoint(0.5f, 0.5f);
			title.setPosition(220, 335);
			title.setTouchable(Touchable.disabled);
			addActor(title);

		}
		/* ***** Inner Class - Music List ***** */
		public class MusicList extends Group {
			public static final int ITEM_WIDTH = 423;
			public static final int ITEM_HEIGHT = 78;
			public static final int ITEM_NUM = 4;
			public static final int PANE_WIDTH = 513;
			/**
			 * This gives 4 * 78 = 312 pixels, so four songs are visible at once.
			 */
			public static final int PANE_HEIGHT = ITEM_NUM * ITEM_HEIGHT;
			public static final int PADDING_LEFT  = 47;
			public static final int PADDING_RIGHT = 43;

			private ScrollPane pane;
			private Group musicGroup;

			private final Color colorMusicName = new Color(0x03 / 255f, 0xe4 / 255f, 0xfd / 255f, 1);
			private final Label.LabelStyle styleMusicName;
			public MusicList() {
				super();
				setTransform(false);

				styleMusicName = new Label.LabelStyle(AssetFont.getAsset().font_a_20, colorMusicName);

				musicGroup = new Group();
				musicGroup.setTransform(false);

				// Only the vertical scroll bar and its knob get drawables. The background and
				// horizontal parts are null.
				ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(null, null, null,
					new SpriteDrawable(atlasUi.createSprite("localPadBar", 0)),
					new SpriteDrawable(atlasUi.createSprite("localPadBar", 1))
				);

				pane = new ScrollPane(musicGroup, scrollStyle);
				pane.setSize(PANE_WIDTH, PANE_HEIGHT);
				pane.setScrollingDisabled(true, false);
				// Vertical scrolling is forced even when the songs fit, and the bars never fade,
				// so the bar stays visible with four or fewer items.
				pane.setForceScroll(false, true);
				pane.setFadeScrollBars(false);
				pane.setVariableSizeKnobs(false);
				addActor(pane);

				initList();
			}
			private void initList() {
				DataMusicFile[] dataFiles = DataMusicFree.getInstance().getFreePlayFiles();
				for (int i = 0; i < dataFiles.length; i ++) {
					MusicItem item = new MusicItem(i, dataFiles[i]);
					// scene2d's y axis points up, so the first file goes at the top. With 6 files,
					// item 0 sits at y = 5 * 78 = 390 and item 5 sits at y = 0.
					item.setPosition(PADDING_LEFT, (dataFiles.length - i - 1) * ITEM_HEIGHT);
					musicGroup.addActor(item);
				}
				// The group height sets the scroll range. With 6 files it is 468 against a 312
				// pane, so 156 pixels scroll. With no files it is 0.
				musicGroup.setSize(PANE_WIDTH, dataFiles.length * ITEM_HEIGHT);
			}

			/* ***** Inner Class - Music Item ***** */
			public class MusicItem extends Group {
				private Image itemBorder;
				private NumberLabel numberIndex, numberLevel;
				private Label labelName;
				public MusicItem(int i, final DataMusicFile dataFile) {
					super();
					setTransform(false);
					setSize(ITEM_WIDTH, ITEM_HEIGHT);

					SpriteActor itemBg = new SpriteActor(atlasUi.createSprite("localMusic", 0));
					// This centers the background sprite inside the 423x78 item, whatever the
					// region's own size.
					itemBg.setPosition((ITEM_WIDTH - itemBg.getWidth()) / 2,
									   (ITEM_HEIGHT - itemBg.getHeight()) / 2);
					itemBg.setTouchable(Touchable.disabled);
					addActor(itemBg);

					Sprite[] sprNum;
					// The array holds one sprite per digit 0 to 9, taken from consecutive indexes
					// of the numbered atlas region.
					sprNum = new Sprite[10]; for (int j = 0; j < 10; j++) {
						sprNum[j] = atlasUi.createSprite("numberIndex", j);
					}
					numberIndex = new NumberLabel(sprNum, Align.center, 2, 20, true);
					numberIndex.setPosition(33, 12);
					numberIndex.setTouchable(Touchable.disabled);
					addActor(numberIndex);

					labelName = new Label("", styleMusicName);
					labelName.setPosition(75, 36);
					labelName.setTouchable(Touchable.disabled);
					addActor(labelName);

					SpriteActor levelBg = new SpriteActor(atlasUi.createSprite("localMusic", 1));
					levelBg.setPosition(334, 22);
					levelBg.setTouchable(Touchable.disabled);
					addActor(levelBg);

					SpriteActor levelLv = new SpriteActor(atlasUi.createSprite("localLevel"));
					levelLv.setPosition(342, 30);
					levelLv.setTouchable(Touchable.disabled);
					addActor(levelLv);

					sprNum = new Sprite[10]; for (int j = 0; j < 10; j++) {
						sprNum[j] = atlasUi.createSprite("numberLevel", j);
					}
					numberLevel = new NumberLabel(sprNum, Align.center, 1, 34, false);
					numberLevel.setPosition(385, 30);
					numberLevel.setTouchable(Touchable.disabled);
					addActor(numberLevel);

					// The insets are left 32, right 32, top 46 and bottom 46. With the middle set
					// to 360 by 4, the border measures 424 by 96. That is larger than the item,
					// hence the negative offset.
					NinePatch nine = new NinePatch(
						atlasUi.createSprite("localMusic", 2),
						32, 32, 46, 46);
					nine.setMiddleWidth(360);
					nine.setMiddleHeight(4);
					itemBorder = new Image(nine);
					itemBorder.setPosition(-7, -9);
					itemBorder.setTouchable(Touchable.disabled);
					itemBorder.setVisible(false);
					addActor(itemBorder);

					// The displayed index is 1-based, so the first file shows 1.
					numberIndex.setNumber(i + 1);
					labelName.setText(dataFile.musicName);
					numberLevel.setNumber(dataFile.unlockLevel);

					// An entry is locked only when the profile level is strictly below
					// unlockLevel. A level-5 profile sees a level-6 song dimmed to half
					// brightness, and that entry never gets a click listener.
					if (DataProfile.getData().getLevel() < dataFile.unlockLevel) {
						Color dark = new Color(0.5f, 0.5f, 0.5f, 1);
						itemBg.setColor(dark);
						labelName.setColor(dark);
						levelBg.setColor(dark);
					} else {
						this.addListener(new ClickListener() {
							@Override public void touchIn() {
								// The highlight border appears on touchIn and hides again on
								// touchOut.
								itemBorder.setVisible(true);
							}
							@Override public void touchOut() {
								itemBorder.setVisible(false);
							}
							@Override public void clicked() {
								DataSound.getData().playSound("asset/sound/button1.ogg");
								// The chosen file is stored before the transfer call, so it is
								// already set when the option scene is entered.
								DataUI.getInstance().setDataMusicFile(dataFile);
								SceneManager.TransferFreePlayToOption();
							}
						});
					}
				}
			}
		}
	}
}
