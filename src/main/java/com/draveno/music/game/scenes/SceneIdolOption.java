/*
 * Builds the screen shown before an idol-mode level. It holds the background and effects, the
 * chosen role, the level and song details, a four-step key-speed picker, start and skip buttons, a
 * frame and three dialogs, all added to the stage once in the constructor. reset() refreshes every
 * part from DataUI's current level and from the profile and shop data, so it must run before the
 * screen is shown. It also re-adds the shared Help widget, which hide() later hides. The back key
 * and the frame's back hook both go through sceneBack(), which closes the topmost open layer
 * first.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.Director;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataMusicFile;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.effect.EffectB;
import com.draveno.music.game.effect.EffectF;
import com.draveno.music.game.scenes.widget.Help;
import com.draveno.music.game.scenes.widget.Role;
import com.draveno.music.game.scenes.widget.SceneButton1;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeCopyright;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeSkip;
import com.draveno.music.game.scenes.widget.SceneDialogRate;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;
import com.draveno.util.ui.NumberLabel;

public class SceneIdolOption extends Scene {

	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	private TextureAtlas atlasRole;

	private RoleGroup roleGroup;
	private InfoGroup infoGroup;
	private SpeedGroup speedGroup;
	private SceneButton1 buttonStart;
	private SceneButton1 buttonSkip;
	private SceneFrame frame;
	private SceneDialogNoticeCopyright dialogNoticeCopyright;
	private SceneDialogNoticeSkip dialogNoticeSkip;
	private SceneDialogRate dialogRate;
	private Help help;

	/**
	 * initAtlas must run before initStage, because initStage and the inner groups' constructors
	 * read the atlas fields.
	 */
	SceneIdolOption() {
		super();
		initAtlas();
		initStage();
	}

	/**
	 * The atlases are only fetched from the shared AssetManager, not loaded here; AssetManager.get
	 * throws if an asset is not yet loaded, so SceneLoading1 must have queued and finished them.
	 */
	private void initAtlas() {
		AssetManager manager = Asset.getAssetManager();
		atlasBg = manager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = manager.get("asset/tex/ui.pack");
		atlasRole = manager.get("asset/tex/role.pack");
	}

	private void initStage() {
		// Background layers are made untouchable so touches reach the widgets added after them.
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);

		SpriteActor onBg = new SpriteActor(atlasUi.createSprite("background"));
		onBg.setAnchorPoint(0, 0.5f);
		onBg.setPosition(0, 240);
		onBg.setTouchable(Touchable.disabled);
		stage.addActor(onBg);

		// Scene2d draws children in the order they were added, so the effects are added before the
		// groups and buttons to keep them behind.
		initEffect();

		// RoleGroup
		roleGroup = new RoleGroup();
		stage.addActor(roleGroup);

		// InfoGroup
		infoGroup = new InfoGroup();
		stage.addActor(infoGroup);

		// SpeedGroup
		speedGroup = new SpeedGroup();
		stage.addActor(speedGroup);

		// 开始按钮
		buttonStart = new SceneButton1(
				atlasUi.createSprite("buttonStart", 0),
				atlasUi.createSprite("buttonStart", 1), true) {

			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button1.ogg");
			}

			@Override
			public void clicked() {
				// Each click spends at most one life and saves it, then shows the frame light and
				// pauses input so no second tap gets through; with zero lives nothing is spent and
				// the life dialog opens instead.
				if (DataProfile.getData().getLife() > 0) {
					DataProfile.getData().subLifeSave(1);
					frame.showLight(654, 65);
					pauseInput();
				} else {
					// 生命不足
					frame.showDialogLife();
				}
			}

		};
		buttonStart.setHitSize(250, 80);
		buttonStart.setPosition(653, 67);
		stage.addActor(buttonStart);
		// 跳关按钮
		buttonSkip = new SceneButton1(
				atlasUi.createSprite("buttonSkip", 0),
				atlasUi.createSprite("buttonSkip", 1), false) {

			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button1.ogg");
			}

			@Override
			public void clicked() {
				dialogNoticeSkip.show();
			}
		};
		buttonSkip.setHitSize(150, 70);
		buttonSkip.setPosition(488, 64);
		buttonSkip.setMode(2);
		stage.addActor(buttonSkip);

		// Frame
		frame = new SceneFrame() {

			@Override
			protected void back() {
				sceneBack();
			}

			@Override
			protected void start() {
				// The play mode is set before the transfer, so it is already in place when the
				// load scene starts.
				DataUI.getInstance().setPlayMode(DataUI.PlayMode.IdolMode);
				SceneManager.TransferUIToLoad();
			}
		};
		stage.addActor(frame);

		// Dialog
		dialogNoticeCopyright = new SceneDialogNoticeCopyright(atlasUi);
		stage.addActor(dialogNoticeCopyright);
		dialogNoticeSkip = new SceneDialogNoticeSkip(atlasUi) {
			@Override
			public void yes() {
				// Skipping costs exactly 1000 gold: with 999 the coin dialog opens and nothing
				// changes; with 1000 the gold drops to 0, the level is skipped and the screen
				// reloads.
				int goldAmount = DataProfile.getData().getGold();
				if (goldAmount < 1000) {
					frame.showDialogCoin();
				} else {
					DataProfile.getData().subGoldSave(1000);
					DataMusicIdol.getInstance().skipLevel();
					// Qualified with the outer class so the call reaches this scene's reset and
					// not a reset on the anonymous dialog.
					SceneIdolOption.this.reset();
					// If the skip leaves gifts unclaimed, the gift scene is pushed on top of this
					// one.
					if (DataMusicIdol.getInstance().hasUnGift())
						Director.getDirector().pushScene(SceneGift.class);
				}
			}
		};
		stage.addActor(dialogNoticeSkip);
		dialogRate = new SceneDialogRate(atlasUi);
		stage.addActor(dialogRate);

		// 键盘监听器
		setBackListener(backListener);
		setBackable(true);
	}

	@Override
	public void reset() {
		// SceneFrame
		frame.update();

		// InfoGroup
		infoGroup.reset();
		// SpeedGroup
		speedGroup.reset();
		// 设置角色
		roleGroup.reset();
		// 设置‘跳关’按钮
		DataMusicIdol.DataLevel dataLevel = DataUI.getInstance().getDataLevel();
		// The skip button is shown only while the level's finish value is zero or less.
		if (dataLevel.finish <= 0) {
			buttonSkip.setVisible(true);
		} else {
			buttonSkip.setVisible(false);
		}
		dialogRate.reset();
		// 新手帮助
		help = Help.getHelp();
		help.reset(3, buttonStart);
		stage.addActor(help);
	}

	@Override
	public void hide() {
		help.hide();
		super.hide();
	}

	private void initEffect() {
		EffectA effectA = new EffectA(atlasUi, 0, 0, 1.6f);
		effectA.setPosition(120, 280 - 149);
		stage.addActor(effectA);

		EffectB effectB = new EffectB(atlasUi, 1, 0.6f);
		effectB.setPosition(0, 640 - 237);
		stage.addActor(effectB);
	}

	private void sceneBack() {
		if (Doodle.isFullScreenSmallShowing()) {
			Doodle.closeFullScreenSmall();
		} else if (!help.back()) {
			if (dialogRate.isVisible())
				dialogRate.back();
			else if (dialogNoticeSkip.isVisible())
				dialogNoticeSkip.back();
			else if (dialogNoticeCopyright.isVisible())
				dialogNoticeCopyright.back();
			else if (!frame.turnBack())
				SceneManager.TransferBack();
		}
	}

	private InputListener backListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			// BACK and BACKSPACE both act as back; cancelTouchFocus drops any touch still held, so
			// a pressed button cannot fire after the screen changes.
			if (keycode == Keys.BACK || keycode == Keys.BACKSPACE) {
				stage.cancelTouchFocus();
				sceneBack();
			}
			// Returns true for every key, so every key event stops here, including keys that are
			// not handled.
			return true;
		}
	};

	/**
	 * One Role actor per shop role is created at 0.75 scale at the same spot; reset shows only the
	 * selected one.
	 */
	public class RoleGroup extends Group {
		private Role[] roles;

		public RoleGroup() {
			super();
			setTransform(false);
			setPosition(612, 235);
			EffectF effectF = new EffectF();
			effectF.setPosition(0, 0);
			addActor(effectF);
			// 人物
			roles = new Role[DataShop.ROLE_NUM];
			for (int i = 0; i < roles.length; i++) {
				roles[i] = new Role(atlasRole, i, false);
				roles[i].setScale(0.75f);
				addActor(roles[i]);
			}
		}

		public void reset() {
			int roleId = DataShop.getData().getRoleId();
			for (int i = 0; i < roles.length; i++) {
				roles[i].setVisible(false);
			}
			// The shop role id must lie in 0..ROLE_NUM-1, or this indexing throws.
			roles[roleId].setVisible(true);
		}

	}

	public class InfoGroup extends Group {
		private NumberLabel numberLevel;
		private SpriteActor ccNotice;
		private Label labelName;
		private Label labelArtist;
		private Label labelTime;
		private Label labelNormal;
		private Label labelKeyNum;
		private Label labelTarget;

		public InfoGroup() {
			super();
			setTransform(false);
			// background
			SpriteActor bg = new SpriteActor(atlasUi.createSprite("idolInfo"));
			bg.setPosition(53, 188);
			addActor(bg);
			// 等级Title
			SpriteActor titleLevel = new SpriteActor(
					atlasUi.createSprite("infoLevel"));
			titleLevel.setPosition(65, 344);
			addActor(titleLevel);
			// 等级值
			Sprite[] numberSprs = new Sprite[10];
			for (int i = 0; i < numberSprs.length; i++) {
				numberSprs[i] = atlasUi.createSprite("numberInfo", i);
			}
			numberLevel = new NumberLabel(numberSprs, Align.left, 3, 21, false);
			numberLevel.setPosition(157, 344);
			addActor(numberLevel);
			// 歌曲详情，点击显示版权提示
			ccNotice = new SpriteActor(atlasUi.createSprite("exclamation", 1));
			ccNotice.setPosition(368, 337);
			ccNotice.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the first pointer opens the dialog; returning false for other fingers
					// leaves their touches unhandled.
					if (pointer > 0)
						return false;
					dialogNoticeCopyright.reset();
					dialogNoticeCopyright.show();
					return true;
				}
			});
			addActor(ccNotice);
			// 歌曲名
			labelName = new Label("", AssetFont.getAsset().style_b_24_write);
			labelName.setColor(new Color(0.007843138f, 0.81960785f,
					1.0079681f, 1));
			addActor(labelName);
			// 艺术家
			labelArtist = new Label("", AssetFont.getAsset().style_b_20_write);
			labelArtist.setColor(new Color(0.007843138f, 0.5882353f,
					1.0079681f, 1));
			addActor(labelArtist);
			// 歌曲时间
			labelTime = new Label("", AssetFont.getAsset().style_b_20_write);
			labelTime.setColor(new Color(0.007843138f, 0.5882353f, 1.0079681f,
					1));
			addActor(labelTime);
			// 普通区
			Color colorFont = new Color(1, 1, 1.0159363f, 1);
			Color colorEdge = new Color(0.4117647f, 0.10980392f, 0.8047809f,
					1);
			labelNormal = new EdgeLabel("",
					AssetFont.getAsset().style_a_24_write, colorFont,
					colorEdge, 2);
			addActor(labelNormal);
			// 键数
			labelKeyNum = new EdgeLabel("",
					AssetFont.getAsset().style_a_24_write, colorFont,
					colorEdge, 2);
			addActor(labelKeyNum);
			// 成就目标
			labelTarget = new Label("", AssetFont.getAsset().style_b_20_write);
			labelTarget.setColor(new Color(0.9254902f, 0.77254903f,
					0.37051794f, 1));
			addActor(labelTarget);
		}

		/**
		 * Centred labels are placed by subtracting half their preferred width from a centre x; a
		 * 200-pixel song name gives 244 - 100 = 144.
		 */
		public void reset() {
			DataMusicIdol.DataLevel dataLevel = DataUI.getInstance().getDataLevel();
			DataMusicFile dataMusic = dataLevel.dataMusicFile;
			numberLevel.setNumber(dataLevel.index);
			labelName.setText(dataMusic.musicName);
			labelName.setPosition(
					244 - labelName.getPrefWidth() / 2, 324);
			labelArtist.setText("Artist : " + dataMusic.musicArtist);
			labelArtist.setPosition(98, 287);
			// totalTime is split with integer division and remainder, so 215 gives "Time  : 3'
			// 35''".
			labelTime.setText("Time  : " + dataMusic.totalTime / 60 + "' "
					+ dataMusic.totalTime % 60 + "''");
			labelTime.setPosition(98, 258);
			labelNormal.setText(DataUI.getInstance()
					.getNormalStr(dataLevel.normal));
			labelNormal.setPosition(
					158 - labelNormal.getPrefWidth() / 2, 220);
			labelKeyNum.setText(dataLevel.keyNum + " Key");
			labelKeyNum.setPosition(326 - labelKeyNum.getPrefWidth()
					/ 2, 220);
			labelTarget.setText(DataMusicIdol.getTargetDes(
					dataLevel.target.ordinal(), dataLevel.targetVal));
			labelTarget.setPosition(
					240 - labelTarget.getPrefWidth() / 2,
					168);
			ccNotice.setVisible(dataMusic.ccUrl1 != null);
		}
	}

	/**
	 * Shows and stores the key-speed choice. An invisible touch actor covers the four options, and
	 * only the overlay sprite for the current index is visible.
	 */
	public class SpeedGroup extends Group {
		private int curSpeedIndex;
		private SpriteActor[] speeds;
		private InputListener optionListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Extra fingers are consumed but ignored, so only the first pointer changes the
				// speed.
				if (pointer > 0)
					return true;
				DataSound.getData().playSound("asset/sound/button3.ogg");
				// x is local to the touch actor, so the cut-offs at 75, 139 and 203 split its
				// 274-pixel width into four zones; a touch at x = 150 selects index 2.
				if (x < 75) {
					setCurSpeedIndex(0);
				} else if (x < 139) {
					setCurSpeedIndex(1);
				} else if (x < 203) {
					setCurSpeedIndex(2);
				} else {
					setCurSpeedIndex(3);
				}
				return true;
			}
		};

		public SpeedGroup() {
			super();
			setTransform(false);
			setPosition(97, 15);
			SpriteActor bg = new SpriteActor(atlasUi.createSprite("idolSpeed",
					0));
			addActor(bg);
			speeds = new SpriteActor[4];
			for (int i = 0; i < speeds.length; i++) {
				speeds[i] = new SpriteActor(atlasUi.createSprite("idolSpeed",
						i + 1));
				speeds[i].setVisible(false);
				addActor(speeds[i]);
			}
			Actor touchActor = new Actor();
			touchActor.setBounds(8, 14, 274, 116);
			touchActor.addListener(optionListener);
			addActor(touchActor);
		}

		/**
		 * Reads the saved index and redraws without writing it back; the index must be 0..3 to fit
		 * the four overlays.
		 */
		public void reset() {
			curSpeedIndex = DataUI.getInstance().getKeySpeedIndex();
			setCurSpeedIndex();
		}

		private void setCurSpeedIndex() {
			for (int i = 0; i < speeds.length; i++) {
				speeds[i].setVisible(false);
			}
			speeds[curSpeedIndex].setVisible(true);
		}

		/**
		 * Unlike the no-argument overload, which only redraws, this one also stores the choice in
		 * DataUI.
		 */
		private void setCurSpeedIndex(int speedIndex) {
			curSpeedIndex = speedIndex;
			setCurSpeedIndex();
			DataUI.getInstance().setKeySpeedIndex(curSpeedIndex);
		}

	}
}
