/*
 * Builds the menu stage once in the constructor from three preloaded atlases: a background, a
 * carousel of roles, buttons that hand off to SceneManager transfers, a ranking button, a
 * limited-offer button with its dialog, and the shared frame. Each reset calls flushUI to show the
 * current role, the offer button and the frame, then puts the shared help overlay on top; hide
 * hides that overlay before the base hide. The Back key, the Delete key and the frame's back all
 * go through sceneBack. The role arrows and the offer dialog change stored data and then call
 * flushUI to show the change.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.scenes.widget.Help;
import com.draveno.music.game.scenes.widget.Role;
import com.draveno.music.game.scenes.widget.SceneButton;
import com.draveno.music.game.scenes.widget.SceneButtonA;
import com.draveno.music.game.scenes.widget.SceneDialogLimit;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;

/**
 * The hub between the title and the game modes: story, free play, my music and the shop, the
 * choice of the role that plays (and so the play theme), the leaderboards and the limited-time
 * offer.
 */
public class SceneMenu extends Scene {

	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	private TextureAtlas atlasRole;

	private SceneFrame frame;
	private SceneButtonA buttonMyMusic;
	private SceneButton buttonLimit;
	private SceneDialogLimit dialogLimit;
	private Role[] roles;

	private Help help;

	/**
	 * Returns true for every key, not only Back and Delete, so the stage consumes every key event.
	 * Touch focus is cancelled first so a press still held on a button is dropped before the scene
	 * goes back.
	 */
	private InputListener backListener = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			if (keycode == Keys.BACK || keycode == Keys.DEL) {
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};

	/**
	 * initAtlas must run before initStage, because every sprite built there, including those of
	 * ButtonArrow, comes from these atlas fields.
	 */
	SceneMenu() {
		initAtlas();
		initStage();
	}

	private void initAtlas() {
		// AssetManager.get only returns assets that have already finished loading, so these packs
		// must be loaded before the menu is constructed.
		AssetManager assetManager = Asset.getAssetManager();
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
		atlasRole = assetManager.get("asset/tex/role.pack");
	}

	private void initStage() {
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		// The background is added first, so it draws behind everything. It takes no touches, so it
		// never takes a hit meant for a button.
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);

		EffectA effectA = new EffectA(atlasUi, 0, 0, 1.6f);
		effectA.setPosition(459, 389);
		stage.addActor(effectA);

		// One role each, only the chosen one shows.
		roles = new Role[DataShop.ROLE_NUM];
		for (int i = 0; i < roles.length; i++) {
			roles[i] = new Role(atlasRole, i, true);
			// Every role sits at the same spot, 220,230, between the arrows at x 70 and 370. Touch
			// is disabled so taps on a role do nothing.
			roles[i].setPosition(220, 230);
			roles[i].setTouchable(Touchable.disabled);
			stage.addActor(roles[i]);
		}

		ButtonArrow buttonPrev = new ButtonArrow(false) {
			@Override
			public void clicked() {
				// DataShop steps from the current id to the previous role the player owns.
				// setRoleId must come before flushUI, which reads getRoleId to choose the visible
				// role.
				DataShop.getData().setRoleId(DataShop.getData().getPrevOwnRole(DataShop.getData().getRoleId()));
				flushUI();
			}
		};
		buttonPrev.setPosition(70, 230);
		stage.addActor(buttonPrev);

		ButtonArrow buttonNext = new ButtonArrow(true) {
			@Override
			public void clicked() {
				DataShop.getData().setRoleId(DataShop.getData().getNextOwnRole(DataShop.getData().getRoleId()));
				flushUI();
			}
		};
		buttonNext.setPosition(370, 230);
		stage.addActor(buttonNext);

		// The four mode buttons share x 611 and are stacked 97 apart: 346, 249, 152 and 55. With
		// 94-high hit areas this leaves a 3-unit gap between buttons.
		SceneButtonA buttonIdol = new SceneButtonA(atlasUi.createSprite("buttonMenu"), "Story") {
			@Override
			public void clicked() {
				SceneManager.TransferMenuToIdol();
			}
		};
		buttonIdol.setPosition(611, 346);
		buttonIdol.setHitSize(330, 94);
		stage.addActor(buttonIdol);

		SceneButtonA buttonFreePlay = new SceneButtonA(atlasUi.createSprite("buttonMenu"), "Free Play") {
			@Override
			public void clicked() {
				SceneManager.TransferMenuToFreePlay();
			}
		};
		buttonFreePlay.setPosition(611, 249);
		buttonFreePlay.setHitSize(330, 94);
		stage.addActor(buttonFreePlay);

		// Help step 4 lifts this button: its mask is 446,105 330x94.
		buttonMyMusic = new SceneButtonA(atlasUi.createSprite("buttonMenu"), "My Music") {
			@Override
			public void clicked() {
				SceneManager.TransferMenuToMyMusic();
			}
		};
		buttonMyMusic.setPosition(611, 152);
		buttonMyMusic.setHitSize(330, 94);
		stage.addActor(buttonMyMusic);

		SceneButtonA buttonShop = new SceneButtonA(atlasUi.createSprite("buttonMenu"), "Shop") {
			@Override
			public void clicked() {
				SceneManager.TransferMenuToShop();
			}
		};
		buttonShop.setPosition(611, 55);
		buttonShop.setHitSize(330, 94);
		stage.addActor(buttonShop);

		SceneButtonA buttonLeaderBoards = new SceneButtonA(atlasUi.createSprite("buttonMenu"), "Ranking") {
			@Override
			public void clicked() {
				// Shown at once when signed in; otherwise after the sign-in that follows.
				Doodle.googleShowLeaderBoards();
				Doodle.googleLogin();
			}
		};
		buttonLeaderBoards.setPosition(220, 55);
		buttonLeaderBoards.setHitSize(330, 94);
		stage.addActor(buttonLeaderBoards);

		// The sound plays on touchDown, not on click, so it is heard on the press itself. The
		// button is visible only while limitTimeLeft() is 0 or more, which flushUI sets.
		buttonLimit = new SceneButton() {
			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button2.ogg");
			}

			@Override
			public void clicked() {
				// dialogLimit is created further down. The click only reads the field when it
				// happens, after initStage has finished.
				dialogLimit.show();
			}
		};
		SpriteActor limit = new SpriteActor(atlasUi.createSprite("buttonLimit", 0));
		limit.setAnchorPoint(0.5f, 0.5f);
		limit.setTouchable(Touchable.disabled);
		buttonLimit.addActor(limit);
		buttonLimit.setPosition(70, 360);
		buttonLimit.setHitSize(100, 80);
		stage.addActor(buttonLimit);

		// scene2d draws children in the order they are added and hit-tests them in reverse. The
		// frame therefore lies above the buttons, and the dialog added next lies above the frame.
		frame = new SceneFrame() {
			@Override
			protected void back() {
				sceneBack();
			}
		};
		stage.addActor(frame);

		// The dialog's hooks forward to the frame's gem dialog and to this scene's refresh.
		// SceneMenu.this is needed because, inside the anonymous class, a plain flushUI() call
		// would name the dialog's own override and call itself.
		dialogLimit = new SceneDialogLimit(atlasUi) {
			@Override
			protected void showDialogGem() {
				frame.showDialogGem();
			}

			@Override
			protected void flushUI() {
				SceneMenu.this.flushUI();
			}
		};
		dialogLimit.setDialogSize(469, 305);
		stage.addActor(dialogLimit);

		setBackListener(backListener);
		setBackable(true);
	}

	@Override
	public void reset() {
		// flushUI runs first, so role and offer changes made while the menu was away show at once.
		flushUI();

		help = Help.getHelp();
		help.reset(1, buttonMyMusic);
		// The help overlay is one shared instance. Adding it last puts it above the dialog.
		// scene2d's addActor also takes it out of any group that held it before.
		stage.addActor(help);
	}

	@Override
	public void hide() {
		// help is set only in reset, so reset must have run before hide.
		help.hide();
		super.hide();
	}

	private void flushUI() {
		for (int i = 0; i < roles.length; i++) {
			roles[i].setVisible(i == DataShop.getData().getRoleId());
		}
		// A time left of exactly 0 still shows the button; only a negative value hides it.
		buttonLimit.setVisible(DataDoodle.getData().limitTimeLeft() >= 0);
		frame.update();
	}

	/**
	 * Each Back closes only the topmost open thing, in this order: Doodle's small full-screen
	 * view, the help overlay, the offer dialog, then whatever the frame has open. The scene is
	 * left only when frame.turnBack() also returns false.
	 */
	private void sceneBack() {
		if (Doodle.isFullScreenSmallShowing()) {
			Doodle.closeFullScreenSmall();
		} else if (help.back()) {
			// help.back() returned true, so the help overlay has used this Back.
			;
		} else if (dialogLimit.isVisible()) {
			dialogLimit.hide();
		} else if (!frame.turnBack()) {
			SceneManager.TransferBack();
		}
	}

	/**
	 * ButtonArrow is an inner class so it can reach atlasUi. The sprite is flipped horizontally
	 * when right is false, so the unflipped sprite is the right arrow. The arrow shrinks to 0.8 on
	 * touchIn and returns to 1 on touchOut.
	 */
	public class ButtonArrow extends SceneButton {
		private SpriteActor arrow;

		public ButtonArrow(boolean right) {
			Sprite spr = atlasUi.createSprite("menuArrow");
			spr.setFlip(!right, false);
			arrow = new SpriteActor(spr);
			arrow.setAnchorPoint(0.5f, 0.5f);
			arrow.setTouchable(Touchable.disabled);
			addActor(arrow);
			setHitSize(90, 120);
		}

		@Override
		public void touchDown() {
			DataSound.getData().playSound("asset/sound/button2.ogg");
		}

		@Override
		public void touchIn() {
			arrow.setScale(0.8f);
		}

		@Override
		public void touchOut() {
			arrow.setScale(1.0f);
		}
	}
}
