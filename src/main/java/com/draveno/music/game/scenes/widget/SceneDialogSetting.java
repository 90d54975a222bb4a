/*
 * Builds the settings dialog: a dark backdrop, three bordered rows that each pair a label with an
 * on/off toggle for music, sound effects and notification push, and a credits button that hands
 * control to the owning main scene. Each toggle takes its starting state from the data singletons
 * when it is built and writes back through its overridden change method on every tap. reset
 * re-reads only the notification setting, so initDialog must have run before it. Switch is an
 * inner Group that shows one of two sprites and accepts touches in a fixed 160x80 box centred on
 * its position.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataConfig;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.SceneMain;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogSetting extends SceneDialog {

	private SceneMain parent;
	/**
	 * Kept as a field, unlike the other two switches, so reset can refresh it later.
	 */
	private Switch notificationSwitch;
	public SceneDialogSetting(TextureAtlas atlas, SceneMain parent) {
		super(atlas);
		this.parent = parent;
	}
	
	/**
	 * Rows are spaced ROW_HEIGHT + 7 = 77 apart, and each border patch is exactly ROW_HEIGHT tall.
	 */
	private static final int ROW_HEIGHT = 70;
	

	@Override
	protected void initDialog(Group mainDialog) {
		SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
		black.setColor(new Color(0, 0, 0, 0.8f));
		// The backdrop covers x from -313 to 317 and y from -200 to 142 in dialog coordinates.
		black.setBounds(-313, -200, 626 + 4, 342);
		mainDialog.addActor(black);
		
		float x = -250f;
		float y = 78;
		
		// Negative, so rows go downward: row centres sit at y = 78, 1 and -76.
		float dy = -ROW_HEIGHT - 7;
		
		// ROW_HEIGHT / 2 is integer division (35), so the first border's bottom-left corner is
		// (-270, 44).
		addBorder(mainDialog, x - 20, y - ROW_HEIGHT / 2 + 1);
		addBorder(mainDialog, x - 20, y + dy - ROW_HEIGHT / 2 + 1);
		addBorder(mainDialog, x - 20, y + dy * 2 - ROW_HEIGHT / 2 + 1);

		Switch musicSwitch = new Switch() {
			@Override
			public void change(boolean on) {
				DataSound.getData().playSound("asset/sound/button2.ogg");
				DataSound.getData().setMusicOn(on);
				if (!on) {
					Doodle.flurry("Turn off Music");
				}
			}
		};
		// x + 445 = 195; the switch sprites are centred on this point, so the row's y is the
		// switch's vertical centre.
		musicSwitch.setPosition(x + 445, y);
		musicSwitch.setSwitch(DataSound.getData().isMusicOn());
		mainDialog.addActor(musicSwitch);

		Switch soundSwitch = new Switch() {
			@Override
			public void change(boolean on) {
				DataSound.getData().playSound("asset/sound/button2.ogg");
				DataSound.getData().setSoundOn(on);
				if (!on) {
					Doodle.flurry("Turn off Sound");
				}
			}
		};
		soundSwitch.setPosition(x + 445, y + dy);
		soundSwitch.setSwitch(DataSound.getData().isSoundOn());
		mainDialog.addActor(soundSwitch);

		notificationSwitch = new Switch() {
			@Override
			public void change(boolean on) {
				DataSound.getData().playSound("asset/sound/button2.ogg");
				DataDoodle.getData().setNotificationPush(on);
			}
		};
		notificationSwitch.setPosition(x + 445, y + dy * 2);
		notificationSwitch.setSwitch(DataDoodle.getData().isNotificationPush());
		mainDialog.addActor(notificationSwitch);

		SceneButton1 buttonCredits = new SceneButton1(atlas1.createSprite("buttonCredits", 0),
				atlas1.createSprite("buttonCredits", 1), false) {
			
			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button2.ogg");
			}

			@Override
			public void clicked() {
				// When this config flag is true, every credits click also adds 100000 gold and
				// 1000 gems to the profile before the credits are shown.
				if (DataConfig.MONEY_ADD_ON) {
					DataProfile.getData().addGoldSave(100000);
					DataProfile.getData().addGemSave(1000);
					
				}
				
				SceneDialogSetting.this.parent.showCredits();
			}
			
		};
		// A touch area of 250x100, wider and taller than one row.
		buttonCredits.setHitSize(250, ROW_HEIGHT + 30);
		buttonCredits.setMode(2);
		buttonCredits.setPosition(0, -153);
		mainDialog.addActor(buttonCredits);
		
		// The -12 offset moves each label down relative to its row centre, which is also where the
		// switch is centred.
		Label musicLabel = new Label("BACKGROUND MUSIC", AssetFont.getAsset().style_a_24_write);
		musicLabel.setColor(new Color(0x00dee1ff));
		musicLabel.setPosition(x, y - 12);
		mainDialog.addActor(musicLabel);

		Label soundLabel = new Label("SOUND EFFECTS", AssetFont.getAsset().style_a_24_write);
		soundLabel.setColor(new Color(0x00dee1ff));
		soundLabel.setPosition(x, y + dy - 12);
		mainDialog.addActor(soundLabel);

		Label notificationLabel = new Label("NOTIFICATION", AssetFont.getAsset().style_a_24_write);
		notificationLabel.setColor(new Color(0x00dee1ff));
		notificationLabel.setPosition(x, y + dy * 2 - 12);
		mainDialog.addActor(notificationLabel);

	}

	private void addBorder(Group mainDialog, float x, float y) {
		// 10-pixel borders on all sides, so the total width is 10 + 517 + 10 = 537 and the height
		// is 10 + 50 + 10 = 70.
		NinePatch nine = new NinePatch(atlas1.createSprite("settingBorder"), 10, 10, 10, 10);
		nine.setMiddleWidth(492 + 25);
		nine.setMiddleHeight(ROW_HEIGHT - 20);
		Image itemBorder = new Image(nine);
		itemBorder.setPosition(x, y);
		// Disabled so the border does not take touches anywhere in its row.
		itemBorder.setTouchable(Touchable.disabled);
		mainDialog.addActor(itemBorder);
	}

	@Override
	protected void initTitle() {
		initTitle("SETTING", 0, 153);
	}
	
	public void reset() {
		// notificationSwitch is assigned in initDialog, so this needs that method to have run first.
		notificationSwitch.setSwitch(DataDoodle.getData().isNotificationPush());
	}
	
	

	public class Switch extends Group {

		private float hitWidth = 160;
		private float hitHeight = 80;

		private SpriteActor actorOn, actorOff;
		private boolean on;

		public Switch() {
			// With no transform, children are drawn at the group's offset and no matrix is pushed;
			// rotation and scale of the group are ignored.
			setTransform(false);
			
			actorOn = new SpriteActor(atlas1.createSprite("settingSwitch", 0));
			// Both sprites are anchored at their centre, so they line up with the hit box that
			// hit() centres on the group origin.
			actorOn.setAnchorPoint(0.5f, 0.5f);
			addActor(actorOn);
			
			actorOff = new SpriteActor(atlas1.createSprite("settingSwitch", 1));
			actorOff.setAnchorPoint(0.5f, 0.5f);
			addActor(actorOff);
			
			addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the first pointer toggles, but true is returned for every pointer, so
					// the touch is consumed either way.
					if (pointer <= 0) {
						// The state is flipped before change is called, so change always receives
						// the new value.
						setSwitch(!on);
						change(on);
					}
					return true;
				}
				
			});

		}
		
		/**
		 * Updates the state and visibility without calling change, so restoring saved state plays
		 * no sound and writes nothing back.
		 */
		public void setSwitch(boolean on) {
			this.on = on;
			
			actorOn.setVisible(on);
			actorOff.setVisible(!on);
		}

		/**
		 * No-op by default; each instance overrides it to apply the new state.
		 */
		public void change(boolean on) {
			
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) {
			// Returns the group itself rather than a child, so taps on either sprite reach this
			// group's listener.
			if (!isVisible() || touchable && getTouchable() != Touchable.enabled)
				return null;
			// Local-coordinate box test: (70, -30) hits, while (90, 0) misses because half the
			// width is 80.
			return x >= -hitWidth / 2 && x <= hitWidth / 2 && y >= -(hitHeight) / 2
					&& y <= hitHeight / 2 ? this : null;
		}

	}

}
