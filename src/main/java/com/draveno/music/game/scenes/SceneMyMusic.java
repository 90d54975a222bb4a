/*
 * Builds a scene that lists the player's published music files in a scrollable pad, surrounded by
 * decorative effects, an options pad, a frame with back and start actions, and a rating dialog.
 * Construction loads two atlases and then builds the actor tree. The list checks the published
 * array every frame and rebuilds its rows when a different array is returned. Clicking a row
 * starts that file if the profile has life left, and otherwise asks the frame to show its life
 * dialog. The back key and the frame's back action both go through sceneBack, which closes the
 * topmost open layer first.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataMusicMy;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.effect.EffectB;
import com.draveno.music.game.effect.EffectC;
import com.draveno.music.game.scenes.widget.SceneDialogRate;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.music.game.scenes.widget.SceneOption;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;
import com.draveno.util.ui.ClickListener;
import com.draveno.util.ui.NumberLabel;

public class SceneMyMusic extends Scene {

	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	
	private SceneFrame frame;
	private SceneOption padOption;
	
	private SceneDialogRate dialogRate;
	
	/**
	 * initAtlas must run first, because every actor built in initStage creates its sprites from
	 * the two atlases.
	 */
	SceneMyMusic() {
		initAtlas();
		initStage();
	}
	
	private void initAtlas() {
		AssetManager manager = Asset.getAssetManager();
		// Both atlases must already be loaded; AssetManager.get throws when an asset is not
		// loaded.
		atlasBg = manager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = manager.get("asset/tex/ui.pack");
	}
	
	private void initStage() {
		// Added first so it draws behind everything else; it is untouchable so it never takes hits
		// meant for widgets above it.
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);
		
		// The effects are added after the background and before the pads, so they draw between the
		// two.
		initEffect();
		
		padOption = new SceneOption(atlasUi);
		stage.addActor(padOption);
		
		PadFile padFile = new PadFile();
		stage.addActor(padFile);
		
		// Added after padFile, so this effect draws over the file pad.
		EffectA effecta6 = new EffectA(atlasUi, 3, 0.5f, 0.8f);
		effecta6.setPosition(311, 354);
		stage.addActor(effecta6);

		// The frame's back button reuses sceneBack, so the on-screen button and the back key close
		// layers in the same order.
		frame = new SceneFrame() {
			@Override
			protected void back() {
				sceneBack();
			}
			@Override
			protected void start() {
				SceneManager.TransferUIToLoad();
			}
		};
		stage.addActor(frame);
		
		// Added last so the dialog draws on top and is hit-tested before the actors beneath it.
		dialogRate = new SceneDialogRate(atlasUi);
		stage.addActor(dialogRate);

		setBackListener(backListener);
		this.setBackable(true);
	}
	
	@Override
	public void reset() {
		frame.update();
		padOption.reset();
		dialogRate.reset();
	}
	
	private void initEffect() {
		EffectC effectC = new EffectC();
		effectC.setPosition(208, 226);
		stage.addActor(effectC);

		EffectA effecta1 = new EffectA(atlasUi, 0, 0f, 1.6f);
		effecta1.setPosition(459, 389);
		stage.addActor(effecta1);
		EffectA effecta2 = new EffectA(atlasUi, 0, 0f, 0.8f);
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

		EffectB effectb1 = new EffectB(atlasUi, 0, 0.0f);
		effectb1.setPosition(0, 400);
		stage.addActor(effectb1);
		EffectB effectb2 = new EffectB(atlasUi, 1, 0.6f);
		effectb2.setPosition(800, 0);
		stage.addActor(effectb2);
	}
	
	/**
	 * Acts on BACK and DEL, but returns true for every key, so all key-down events stop here.
	 */
	private InputListener backListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			if (keycode == Keys.BACK || keycode == Keys.DEL) {
				// Drops any touch still in progress, so a pressed widget stops tracking it before
				// the scene may change.
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};
	
	/**
	 * Closes one layer per call, in order: the Doodle full-screen-small view, then the rate
	 * dialog, then whatever frame.turnBack handles; the scene leaves only when turnBack returns
	 * false.
	 */
	private void sceneBack() {
		if (Doodle.isFullScreenSmallShowing()) {
			Doodle.closeFullScreenSmall();
		} else if (dialogRate.isVisible()) {
			dialogRate.back();
		} else if (!frame.turnBack()) {
			SceneManager.TransferBack();
		}
	}
	
	public class PadFile extends Group {

		public static final int ADD_TOUCH_WIDTH = 30;
		
		public PadFile() {
			setTransform(false);
			setPosition(305, 33);
			
			SpriteActor padBg = new SpriteActor(atlasUi.createSprite("localPadFile"));
			padBg.setTouchable(Touchable.disabled);
			addActor(padBg);
			
			MusicList musicList = new MusicList();
			// The list sits 30 px left of the pad's origin, so the pane extends past the pad
			// background on the left.
			musicList.setPosition(-ADD_TOUCH_WIDTH, 7);
			addActor(musicList);
			
			SpriteActor title = new SpriteActor(atlasUi.createSprite("localTitle", 0));
			title.setAnchorPoint(0.5f, 0.5f);
			title.setPosition(224, 333);
			title.setTouchable(Touchable.disabled);
			addActor(title);
		}
		
		public class MusicList extends Group {

			public static final int PANE_WIDTH = 513;
			public static final int PANE_HEIGHT = 312;

			public static final int ITEM_WIDTH = 423;
			public static final int ITEM_HEIGHT = 78;
			public static final int PADDING_LEFT = 47;
			/**
			 * Works out to 513 - (423 + 47) = 43.
			 */
			public static final int PADDING_RIGHT = PANE_WIDTH - (ITEM_WIDTH + PADDING_LEFT);
			/**
			 * The minimum number of rows the content height is sized for, even when fewer files
			 * exist.
			 */
			public static final int ITEM_NUM = 4;
			
			/**
			 * An RGBA8888 value, so the last byte is full alpha.
			 */
			private Color colorMusicName = new Color(0x03e4fdff);

			private Array<MusicItem> musicArray = new Array<MusicItem>();
			/**
			 * The array reference currently shown. It starts null, so the first act always runs
			 * updataList.
			 */
			private Array<DataMusicFile> arrayOnUI;
			private ScrollPane pane;
			private Group musicGroup;

			public MusicList() {
				setTransform(false);
				musicGroup = new Group();
				musicGroup.setTransform(false);
				// Seven placeholder rows are created and laid out before any data arrives; the
				// first updataList grows or shrinks them to the data size.
				for (int i = 0; i < 7; i++) {
					MusicItem item = new MusicItem();
					musicArray.add(item);
					musicGroup.addActor(item);
				}
				flushList();
				pane = new ScrollPane(musicGroup, new ScrollPane.ScrollPaneStyle(null, null,
						null, new SpriteDrawable(atlasUi.createSprite("localPadBar", 0)), 
						new SpriteDrawable(atlasUi.createSprite("localPadBar", 1))));
				pane.setSize(PANE_WIDTH, PANE_HEIGHT);
				// Allows only vertical scrolling, always shows the vertical bar even when the
				// content fits, never fades the bars, and keeps the knob at a fixed size.
				pane.setScrollingDisabled(true, false);
				pane.setForceScroll(false, true);
				pane.setFadeScrollBars(false);
				pane.setVariableSizeKnobs(false);
				addActor(pane);
			}
			
			@Override
			public void act(float delta) {
				super.act(delta);
				// Compares references, not contents, so changes made inside the same array are not
				// shown until a new array is returned.
				Array<DataMusicFile> array = DataMusicMy.getData().getPublishData();
				if (array != arrayOnUI) {
					arrayOnUI = array;
					updataList(arrayOnUI);
				}
			}
			
			/**
			 * The content height is max(ITEM_NUM, rows) * 78, and rows are stacked from the top
			 * down. With 2 rows, realSize is 4 and the height is 312: row 0 sits at y 234 and row
			 * 1 at y 156, so short lists still start at the top of a pane of the same height.
			 */
			private void flushList() {
				int realSize = ITEM_NUM;
				if (musicArray.size > ITEM_NUM) {
					realSize = musicArray.size;
				}
				musicGroup.setSize(PANE_WIDTH, realSize * ITEM_HEIGHT);
				int size = musicArray.size;
				for (int i = 0; i < size; i++) {
					MusicItem item = musicArray.get(i);
					item.setPosition(PADDING_LEFT, (realSize - i - 1) * ITEM_HEIGHT);
				}
			}
			
			private void updataList(Array<DataMusicFile> array) {
				// A positive numNew means rows are added and a negative one means rows are popped.
				// For example, with 7 rows and 3 files numNew is -4, so the second loop pops four
				// rows and three remain.
				int numNew = array.size - musicArray.size;
				int i;
				for (i = 0; i < numNew; i++) {
					MusicItem item = new MusicItem();
					musicArray.add(item);
					musicGroup.addActor(item);
				}
				for (i = numNew; i < 0; i++) {
					MusicItem item = musicArray.pop();
					item.remove();
				}
				// The row count now equals array.size, so each row binds to the file at the same
				// index.
				for (i = 0; i < musicArray.size; i++) {
					musicArray.get(i).setMusicFile(i, array.get(i));
				}
				flushList();
				// Makes the pane measure the new content height on its next layout.
				pane.invalidate();
			}
			
			public class MusicItem extends Group {
				
				private NumberLabel number;
				private SpritePartActor musicName;
				private Image itemBorder;

				private DataMusicFile musicFile;

				public MusicItem() {
					setTransform(false);
					setSize(ITEM_WIDTH, ITEM_HEIGHT);
					SpriteActor itemBg = new SpriteActor(atlasUi.createSprite("localMusic", 0));
					// Centres the background inside the 423 x 78 row.
					itemBg.setPosition((ITEM_WIDTH - itemBg.getWidth()) / 2, (ITEM_HEIGHT - itemBg.getHeight()) / 2);
					itemBg.setTouchable(Touchable.disabled);
					addActor(itemBg);
					// Digit sprites are indexed 0 to 9 from the "numberIndex" regions.
					Sprite[] sprNum = new Sprite[10];
					for (int i = 0; i < 10; i++) {
						sprNum[i] = atlasUi.createSprite("numberIndex", i);
					}
					number = new NumberLabel(sprNum, Align.center, 2, 20, true);
					number.setPosition(33, 12);
					number.setTouchable(Touchable.disabled);
					addActor(number);
					
					musicName = new SpritePartActor();
					musicName.setPosition(70, 24);
                    musicName.setMaxWidth(312);
                    musicName.setColor(colorMusicName);
                    musicName.setTouchable(Touchable.disabled);
                    addActor(musicName);
                    // A hover border built from the third "localMusic" region; it stays hidden
                    // until a touch enters the row.
                    NinePatch nine = new NinePatch(atlasUi.createSprite("localMusic", 2), 32, 32, 46, 46);
                    nine.setMiddleWidth(360);
                    nine.setMiddleHeight(4);
                    itemBorder = new Image(nine);
                    itemBorder.setPosition(-7, -9);
                    itemBorder.setTouchable(Touchable.disabled);
                    itemBorder.setVisible(false);
                    addActor(itemBorder);

					// touchIn and touchOut only toggle the border, while clicked plays the button
					// sound and then checks life.
					addListener(new ClickListener() {
						@Override
						public void touchIn() {
							itemBorder.setVisible(true);
						}
						@Override
						public void touchOut() {
							itemBorder.setVisible(false);
						}
						@Override
						public void clicked() {
							DataSound.getData().playSound("asset/sound/button1.ogg");
							// At least one life is needed. The file is played and recorded in
							// DataUI, one life is spent, local mode is set, and only then does the
							// scene switch to loading.
							if (DataProfile.getData().getLife() > 0) {
								// 播放该音乐
								DataMusicMy.getData().playMusic(musicFile);
								DataUI.getInstance().setDataMusicFile(musicFile);
								DataProfile.getData().subLifeSave(1);
								DataUI.getInstance().setPlayMode(DataUI.PlayMode.LocalMode);
								SceneManager.TransferUIToLoad();
							} else {
								frame.showDialogLife();
							}
						}
					});
				}

				public void setMusicFile(int num, DataMusicFile musicFile) {
					this.musicFile = musicFile;
					// The shown number is 1-based, so the row at index 0 reads 1.
					number.setNumber(num + 1);
					musicName.setSprite(musicFile.musicSprite);
				}
			}
		}
	}
}
