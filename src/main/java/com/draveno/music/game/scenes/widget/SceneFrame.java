/*
 * Builds the top bar HUD, which shows the experience bar, level, gold, life count with a timer,
 * and gems, together with touch zones that open the coin, life and gem dialogs and two notice
 * dialogs. updateVal reads DataProfile again on every frame through act, and re-centres or
 * right-aligns each label from its preferred width. Light animates a life icon and a lightning
 * sprite from a fixed point to a target and then calls start(). Each shop dialog wraps its show
 * and close calls with the showListen and hideListen hooks; start, back, showListen and hideListen
 * are empty here so that anonymous subclasses can fill them in. turnBack closes the topmost
 * visible dialog.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.effect.EffectD;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;
import com.draveno.util.ui.NumberLabel;
import com.draveno.util.ui.VertexColorLabel;

public class SceneFrame extends Group {

	private Image frameLevelBar;
	private Label labelLevel;
	private VertexColorLabel labelGold, labelTime, labelGem;
	private Light light;
	private NumberLabel numberLife;
	private SceneDialog dialogCoin, dialogLife, dialogGem;
	private SceneDialogNoticeNotEnough dialogNoticeGem;
	private SceneDialogNotification dialogNoticeNotification;
	
	/**
	 * Set by showDialogLife and cleared by a tap on the life zone; after the life dialog closes,
	 * the notification notice appears only if this flag and the profile data both ask for it.
	 */
	private boolean notificationNeedShow;
	
	public SceneFrame() {
		this(false);
	}
	
	/**
	 * false adds a back button that calls back(); true shows the result sprite in the same corner
	 * instead.
	 */
	public SceneFrame(boolean overScene) {
		setTransform(false);
		
		AssetManager manager = Asset.getAssetManager();
		
		TextureAtlas atlas = manager.get("asset/tex/ui.pack");
		
		SpriteActor frameBar = new SpriteActor(atlas.createSprite("frameBar"));
		// The anchor is the top-left corner, so the bar hangs down from y = 480.
		frameBar.setAnchorPoint(0, 1);
		frameBar.setPosition(0, 480);
		frameBar.setTouchable(Touchable.disabled);
		addActor(frameBar);
		
		if (!overScene) {
			SceneButton1 buttonBack = new SceneButton1(atlas.createSprite("buttonBack", 0),
					atlas.createSprite("buttonBack", 1), false) {
				
				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button2.ogg");
				}

				@Override
				public void clicked() {
					SceneFrame.this.back();
				}
			};
			buttonBack.setMode(2);
			buttonBack.setPosition(52, 444);
			buttonBack.setHitSize(100, 100);
			addActor(buttonBack);
			
		} else {
			SpriteActor result = new SpriteActor(atlas.createSprite("result"));
			result.setPosition(22, 430);
			result.setTouchable(Touchable.disabled);
			addActor(result);
		}
		
		// Borders are 3 px left and right and 4 px top and bottom; updateVal stretches only the
		// middle.
		NinePatch nine = new NinePatch(atlas.createSprite("frameLevel", 1), 3, 3, 4, 4);
		frameLevelBar = new Image(nine);
		frameLevelBar.setPosition(104, 427);
		frameLevelBar.setTouchable(Touchable.disabled);
		addActor(frameLevelBar);
		
		labelLevel = new Label("", AssetFont.getAsset().style_a_24_write);
		addActor(labelLevel);
		
		Label.LabelStyle style_gold = new Label.LabelStyle(AssetFont.getAsset().font_a_24, null);
		Color labelGoldUp = new Color(0xbee6ffff);
		Color labelGoldDown = new Color(0x499eedff);
		Color[] labelGoldColors = new Color[] {
				labelGoldDown, labelGoldUp, 
				labelGoldUp, labelGoldDown
			};
		labelGold = new VertexColorLabel("", style_gold);
		labelGold.setVertexColors(labelGoldColors);
		addActor(labelGold);
		
		Label.LabelStyle style_time = new Label.LabelStyle(AssetFont.getAsset().font_a_24, null);
		Color labelTimeUp = new Color(0xffff3eff);
		Color labelTimeDown = new Color(0xffd42dff);
		Color[] labelTimeColors = new Color[] {
				labelTimeDown, labelTimeUp, 
				labelTimeUp, labelTimeDown
			};
		labelTime = new VertexColorLabel("", style_time);
		labelTime.setVertexColors(labelTimeColors);
		addActor(labelTime);
		
		// The gem label reuses the time label's style and colour array.
		labelGem = new VertexColorLabel("", style_time);
		labelGem.setVertexColors(labelTimeColors);
		addActor(labelGem);
		
		EffectD effectD1 = new EffectD(atlas, 0.6f);
		effectD1.setPosition(657, 441);
		addActor(effectD1);
		
		EffectD effectD2 = new EffectD(atlas, 0);
		effectD2.setPosition(289, 463);
		addActor(effectD2);
		
		EffectD effectD3 = new EffectD(atlas, 0.6f);
		effectD3.setPosition(667, 457);
		effectD3.setScale(0.4f);
		addActor(effectD3);
		
		light = new Light(atlas);
		addActor(light);
		
		// Ten sprites, taken from the frameNumber region by index i from 0 to 9, are handed to
		// NumberLabel for drawing the life count.
		Sprite[] sprNums = new Sprite[10];
		for (int i=0;i<sprNums.length;i++) {
			sprNums[i] = atlas.createSprite("frameNumber", i);
		}
		numberLife = new NumberLabel(sprNums, Align.center, 2, 12, false);
		numberLife.setPosition(486, 436);
		numberLife.setTouchable(Touchable.disabled);
		addActor(numberLife);
		
		// An invisible Actor with bounds works as a tap zone, because a plain Actor is hit inside
		// its bounds when it is touchable.
		Actor touchCoin = new Actor();
		touchCoin.setBounds(414, 409, 70, 70);
		touchCoin.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false for a second finger leaves that touch unhandled.
				if (pointer > 0) return false;
				
				dialogCoin.show();
				DataSound.getData().playSound("asset/sound/button2.ogg");

				return true;
			}
		});
		addActor(touchCoin);
		

		Actor touchLife = new Actor();
		touchLife.setBounds(568, 409, 70, 70);
		touchLife.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) return false;
				
				// Opening from the tap zone clears the flag, so closing the life dialog afterwards
				// never brings up the notification notice.
				notificationNeedShow = false;
				dialogLife.show();
				DataSound.getData().playSound("asset/sound/button2.ogg");

				return true;
			}
		});
		addActor(touchLife);
		

		Actor touchGem = new Actor();
		touchGem.setBounds(729, 409, 70, 70);
		touchGem.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) return false;
				
				dialogGem.show();
				DataSound.getData().playSound("asset/sound/button2.ogg");
				
				return true;
			}
		});
		addActor(touchGem);

		
		// showListen runs before the dialog appears and hideListen runs after it closes; the life
		// and gem dialogs use the same pattern.
		dialogCoin = new SceneDialogCoin(atlas) {
			@Override
			public void show() {
				showListen();
				super.show();
			}
			
			@Override
			protected void close() {
				super.close();
				hideListen();
			}
		};
		dialogCoin.setDialogSize(635, 410);
		addActor(dialogCoin);
		
		dialogLife = new SceneDialogLife(atlas, this) {
			@Override
			public void show() {
				showListen();
				super.show();
			}
			
			@Override
			protected void close() {
				super.close();
				hideListen();
				
				// Runs after hideListen, so the notice opens once the life dialog is already
				// closed.
				if (notificationNeedShow && DataDoodle.getData().isNotificationNeedShow()) {
					dialogNoticeNotification.show();
				}
			}
		};
		dialogLife.setDialogSize(635, 410);
		addActor(dialogLife);
		
		dialogGem = new SceneDialogGem(atlas) {
			@Override
			public void show() {
				showListen();
				super.show();
			}
			
			@Override
			protected void close() {
				super.close();
				hideListen();
			}
		};
		dialogGem.setDialogSize(635, 410);
		addActor(dialogGem);
		
		// Confirming the not-enough-gems notice opens the gem shop.
		dialogNoticeGem = new SceneDialogNoticeNotEnough(atlas) {
			@Override
			public void yes() {
				dialogGem.show();
			}
		};
		dialogNoticeGem.initType(2);
		addActor(dialogNoticeGem);
		
		dialogNoticeNotification = new SceneDialogNotification(atlas);
		addActor(dialogNoticeNotification);
		

		
		// Whenever the billing check fires its update, the whole HUD is refreshed and the light is
		// hidden.
		BillingCheck billCheck = new BillingCheck() {
			@Override
			protected void update() {
				SceneFrame.this.update();
			}
		};
		addActor(billCheck);
		
		// Fills the labels once so the first frame shows current values.
		update();
	}

	/**
	 * Besides refreshing the values, this hides the light, which cuts off any animation still
	 * running.
	 */
	public void update() {
		updateVal();
		light.reset();
	}
	
	private void updateVal() {

		// Example: exp = 50 gives a middle width of 64.5, so the bar width is 3 + 64.5 + 3 = 70.5;
		// at 0 the bar is hidden altogether.
		int exp = DataProfile.getData().getExpPercent();
		frameLevelBar.setVisible(exp>0);
		NinePatchDrawable drawable = (NinePatchDrawable) frameLevelBar.getDrawable();
		NinePatch nine = drawable.getPatch();
		nine.setMiddleWidth(129 * exp/100f);
		drawable.setPatch(nine);
		// The patch's minimum width is the left border plus the middle plus the right border, so
		// the image resizes to match the new fill.
		frameLevelBar.setWidth(drawable.getMinWidth());
		frameLevelBar.invalidate();

		labelTime.setText(DataProfile.getData().getLifeTimeStr());
		// Centred on x = 552; the level label is centred on 170, while gold and gems are
		// right-aligned at 432 and 749.
		labelTime.setPosition(552-labelTime.getPrefWidth()/2, 441);
		
		labelLevel.setText("Lv "+DataProfile.getData().getLevel());
		labelLevel.setPosition(170-labelLevel.getPrefWidth()/2, 441);
		
		labelGold.setText(""+DataProfile.getData().getGold());
		labelGold.setPosition(432-labelGold.getPrefWidth(), 441);
		
		numberLife.setNumber(DataProfile.getData().getLife());

		labelGem.setText(""+DataProfile.getData().getGem());
		labelGem.setPosition(749-labelGem.getPrefWidth(), 441);

	}
	
	@Override
	public void act(float delta) {
		// Children act first, then the values are read again on every frame, so profile changes
		// show up without an explicit update call.
		super.act(delta);
		
		updateVal();
		
		
	}
	
	public void showLight(float x, float y) {
		// update hides the light, so this call clears any earlier animation before show starts a
		// new one.
		update();
		light.show(x, y);
	}
	
	public void showDialogCoin() {
		dialogCoin.show();
	}
	
	public void showDialogLife() {
		notificationNeedShow = true;
		dialogLife.show();
	}
	
	public void showDialogGem() {
		dialogGem.show();
	}
	
	
	public void showNoticeGem() {
		dialogNoticeGem.show();
	}
	
	/**
	 * Called when the lightning animation finishes.
	 */
	protected void start() {
		
	}
	
	protected void back() {
		
	}
	
	public void showListen() {
		
	}

	public void hideListen() {
		
	}

	
	public class Light extends Group {

		/**
		 * Fixed point where the life icon and the lightning start.
		 */
		private static final float START_Y = 437;
		private static final float START_X = 515;
		private Vector2 lightStart = new Vector2();
		private Vector2 lightEnd = new Vector2();
		private SpritePartActor lightning;
		private SpriteActor life;

		public Light(TextureAtlas atlas) {
			setTransform(false);
			setTouchable(Touchable.disabled);
			
			lightning = new SpritePartActor(atlas.createSprite("frameLight", 1));
			lightning.setAnchorPoint(0.5f, 0);
			addActor(lightning);
			
			life = new SpriteActor(atlas.createSprite("frameLife"));
			life.setAnchorPoint(0.5f, 0.5f);
			life.setPosition(START_X, START_Y);
			addActor(life);
		}
		
		public void reset() {
			setVisible(false);
		}
		
		public void show(float x, float y) {
			setVisible(true);
			
			life.setVisible(true);
			// The icon moves to the target over 0.2 s while shrinking to 0.8, then hides.
			life.setPosition(START_X, START_Y);
			life.setScale(1);
			life.clearActions();
			life.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveTo(x, y, 0.20f),
							Actions.scaleTo(0.8f, 0.8f, 0.2f)
						),
					Actions.visible(false)
				));
			
			lightStart.set(START_X, START_Y);
			lightEnd.set(x, y);
			lightning.setVisible(true);
			// The lightning is anchored at its bottom centre and placed at the target, so it
			// extends from the target back toward the start point.
			lightning.setPosition(x, y);
			// The distance has to be taken before sub() on the next line changes lightStart.
			// Example: a target 200 px away gives scale 0.5.
			lightning.setScale(lightStart.dst(lightEnd)/400f);
			// After sub(), lightStart holds start minus target; subtracting 90 from its angle
			// points the sprite's up axis at the start point.
			lightning.setRotation(lightStart.sub(lightEnd).angle()-90);
			lightning.setDownPercent(1);
			lightning.clearActions();
			// After the SpritePartActor percent action, the lightning hides and start() runs.
			lightning.addAction(Actions.sequence(
				SpritePartActor.percent(0.2f),
				Actions.visible(false),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						start();
					}
				})
				));
		}

	}

	public void addActorUnderDialog(Actor actor) {
		// dialogCoin is the first dialog added, so inserting before it keeps the actor beneath
		// every dialog in both drawing and hit order.
		addActorBefore(dialogCoin, actor);
	}
	
	public boolean turnBack() {
		// Dialogs are checked in reverse order of adding, topmost first; false means none was
		// open, so the caller can handle back itself.
		boolean back = true;
		if (dialogNoticeNotification.isVisible()) {
			dialogNoticeNotification.back();
		} else if (dialogNoticeGem.isVisible()) {
			dialogNoticeGem.back();
		} else if (dialogGem.isVisible()) {
			dialogGem.back();
		} else if (dialogLife.isVisible()) {
			dialogLife.back();
		} else if (dialogCoin.isVisible()) {
			dialogCoin.back();
		} else {
			back = false;
		}
		return back;
	}

	
}
