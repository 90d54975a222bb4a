/*
 * Builds the title screen: a background, a looping stream of flying notes, the title, two effect
 * sprites, the play and more buttons, three side buttons and five overlays (settings, credits,
 * spin, daily, exit). Every overlay except credits hides the Doodle feature view while it is open
 * and shows it again when it closes. Back and DEL key presses go through sceneBack, which closes
 * the highest-priority open item and otherwise opens the exit dialog. reset runs the
 * daily-then-spin opening chain and attaches the shared Help. help is assigned only in reset, so
 * hide and sceneBack assume reset has already run.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.Director;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.scenes.widget.Help;
import com.draveno.music.game.scenes.widget.SceneButton;
import com.draveno.music.game.scenes.widget.SceneDialogCredits;
import com.draveno.music.game.scenes.widget.SceneDialogDaily;
import com.draveno.music.game.scenes.widget.SceneDialogSetting;
import com.draveno.music.game.scenes.widget.Spin;
import com.draveno.util.graphics.SpriteActor;

import java.util.Random;

public class SceneMain extends Scene
{
	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	
	private ButtonA buttonPlay;
	
	private SceneDialogDaily dialogDaily;
	private Spin spin;
	private SceneDialogSetting dialogSetting;
	private SceneDialogCredits dialogCredits;
	private DialogExit dialogExit;
	
	private Help help;
	
	/**
	 * Returns true for every key, so the stage treats all key-downs as handled. cancelTouchFocus
	 * drops any press in progress, so a held button does not finish its click after back has
	 * changed what is shown.
	 */
	private InputListener backListener = new InputListener()
	{
		@Override
		public boolean keyDown(InputEvent event, int keycode)
		{
			if (keycode == Keys.BACK || keycode == Keys.DEL)
			{
				stage.cancelTouchFocus();
				sceneBack();
			}
			
			return true;
		}
	};
	
	SceneMain()
	{
		initAtlas();
		initStage();
	}
	
	private void initAtlas()
	{
		AssetManager assetManager = Asset.getAssetManager();
		// AssetManager.get throws if the atlas is not loaded yet, so loading must finish before
		// this scene is constructed.
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[2]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
	}
	
	private void initStage()
	{
		
		// Actors are drawn in the order they are added: background, notes, title, effects,
		// buttons, then overlays on top. Decorations are untouchable so taps pass through them.
		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);
		
		Notes notes = new Notes();
		stage.addActor(notes);
		
		SpriteActor title = new SpriteActor(atlasUi.createSprite("mainTitle"));
		title.setAnchorPoint(0.5f, 0.5f);
		title.setPosition(400, 375);
		title.setTouchable(Touchable.disabled);
		stage.addActor(title);
		
		initEffects();
		
		// The exclamation badge appears only when needMoreGameEx is true; super.clicked hides it
		// and records that it was seen.
		ButtonA buttonMore = new ButtonA(atlasUi.createSprite("buttonMore"), DataDoodle.getData().needMoreGameEx())
		{
			@Override
			public void clicked()
			{
				super.clicked();
				Doodle.showMoreGame();
			}
		};
		buttonMore.setPosition(400, 120);
		buttonMore.setHitSize(330, 100);
		stage.addActor(buttonMore);
		
		// No badge, so clicked does not need super. While needHelpPlay is true, the first play
		// goes straight into an idol level; after that it opens the menu.
		buttonPlay = new ButtonA(atlasUi.createSprite("buttonPlay"), false)
		{
			@Override
			public void clicked()
			{
				if(DataUI.getInstance().needHelpPlay())
				{
					DataUI.getInstance().setPlayMode(DataUI.PlayMode.IdolMode);
					SceneManager.TransferMainToPlay();
				}
				else
				{
					SceneManager.TransferMainToMenu();
				}
			}
		};
		buttonPlay.setPosition(400, 209);
		buttonPlay.setHitSize(330, 100);
		stage.addActor(buttonPlay);
		
		ButtonB buttonDaily = new ButtonB(atlasUi.createSprite("buttonDaily"))
		{
			@Override
			public void clicked()
			{
				dialogDaily.show();
			}
		};
		buttonDaily.setPosition(55, 92);
		buttonDaily.setHitSize(100, 100);
		stage.addActor(buttonDaily);
		
		ButtonB buttonSpin = new ButtonB(atlasUi.createSprite("buttonSpin"))
		{
			@Override
			public void clicked()
			{
				spin.clickShow();
			}
		};
		buttonSpin.setPosition(55, 188);
		buttonSpin.setHitSize(100, 100);
		stage.addActor(buttonSpin);
		
		ButtonB buttonSetting = new ButtonB(atlasUi.createSprite("buttonSetting"))
		{
			@Override
			public void clicked()
			{
				dialogSetting.show();
			}
		};
		buttonSetting.setPosition(55, 284);
		buttonSetting.setHitSize(100, 100);
		stage.addActor(buttonSetting);
		
		// The button handlers above read these fields only when clicked, so it is fine that the
		// fields are assigned after the buttons are built.
		dialogSetting = new SceneDialogSetting(atlasUi, this)
		{
			@Override
			public void show()
			{
				closeFeatureView();
				super.show();
			}
			
			@Override
			protected void close()
			{
				super.close();
				showFeatureView();
			}
		};
		dialogSetting.setDialogSize(635, 410);
		stage.addActor(dialogSetting);
		
		dialogCredits = new SceneDialogCredits(atlasUi);
		dialogCredits.setDialogSize(635, 410);
		stage.addActor(dialogCredits);
		
		spin = new Spin(atlasUi)
		{
			@Override
			public void show()
			{
				closeFeatureView();
				super.show();
			}

			@Override
			protected void close()
			{
				super.close();
				showFeatureView();
			}
		};
		stage.addActor(spin);
		
		// Closing the daily dialog can open the spin through firstShow. The feature view comes
		// back only if the spin stayed hidden, because the spin's own close restores it.
		dialogDaily = new SceneDialogDaily(atlasUi)
		{
			@Override
			public void show()
			{
				closeFeatureView();
				super.show();
			}

			@Override
			protected void close()
			{
				super.close();
				spin.firstShow();
				if (spin.isVisible() == false)
					showFeatureView();
			}
		};
		dialogDaily.setDialogSize(755, 324);
		stage.addActor(dialogDaily);
		
		// Added last so the exit dialog draws above every other overlay.
		dialogExit = new DialogExit()
		{
			@Override
			public void show()
			{
				closeFeatureView();
				super.show();
			}
			
			@Override
			protected void close()
			{
				super.close();
				showFeatureView();
			}
		};
		stage.addActor(dialogExit);
		
		DataSound.getData().playMusic("asset/sound/title.ogg");
		
		// backListener only receives keys after this registration and setBackable(true).
		setBackListener(backListener);
		setBackable(true);
	}
	
	private void initEffects()
	{
		EffectA effectA;
		
		// Two copies of the same effect, placed at fixed screen points.
		effectA = new EffectA(atlasUi.createSprite("effectMain"), 0, 1);
		effectA.setPosition(210, 425);
		stage.addActor(effectA);
		
		effectA = new EffectA(atlasUi.createSprite("effectMain"), 0, 1);
		effectA.setPosition(578, 349);
		stage.addActor(effectA);
	}
	
	/**
	 * Runs the same chain as the daily dialog's close. dialogDaily.reset may open the daily
	 * dialog; if it does not, the spin gets its first-show chance; if the spin also stays hidden,
	 * the feature view is shown.
	 */
	@Override
	public void reset()
	{
		dialogSetting.reset();
		dialogDaily.reset();
		if (dialogDaily.isVisible() == false)
		{
			spin.firstShow();
			if (spin.isVisible() == false)
				showFeatureView();
		}
		
		// Help.getHelp returns a shared instance. Adding it to this stage moves it out of its
		// previous parent.
		help = Help.getHelp();
		help.reset(0, buttonPlay);
		stage.addActor(help);
		
		if (DataDoodle.getData().needFullScreenMain())
			Doodle.showFullScreenSmall();
	}
	
	/**
	 * The feature view is closed here so it does not stay over the next scene.
	 */
	@Override
	public void hide()
	{
		help.hide();
		
		closeFeatureView();
		super.hide();
	}
	
	/**
	 * Called from SceneManager.destroyScene after the scene has been removed from its map.
	 */
	@Override
	public void dispose()
	{
		DataSound.getData().pauseMusic();
	}
	
	public void showCredits()
	{
		dialogCredits.show();
	}
	
	private void showFeatureView()
	{
		Doodle.showFeatureView(145, 400, 655, 480 , false);
	}
	
	private void closeFeatureView()
	{
		Doodle.closeFeatureView();
	}
	
	/**
	 * Only one item handles each back press, checked in this order. An empty branch means
	 * help.back() returned true and consumed the press. Example: with the daily dialog and the
	 * spin both visible, only the daily dialog goes back. When nothing is open, dialogExit.back()
	 * opens the exit dialog because it is hidden.
	 */
	private void sceneBack()
	{
		if (Doodle.isFullScreenSmallShowing())
			Doodle.closeFullScreenSmall();
		else if (help.back())
			;
		else if(dialogExit.isVisible())
			dialogExit.back();
		else if(dialogDaily.isVisible())
			dialogDaily.back();
		else if(spin.isVisible())
			spin.back();
		else if(dialogCredits.isVisible())
			dialogCredits.back();
		else if(dialogSetting.isVisible())
			dialogSetting.back();
		else
			dialogExit.back();
	}
	
	/**
	 * Transform is off, so children are drawn with only this group's offset. The row sits at
	 * y=330.
	 */
	public class Notes extends Group
	{
		private Random rand = Director.getRandom();
		
		public Notes()
		{
			setTransform(false);
			
			setPosition(0, 330);
			
			float startTime = 0;
			// Start offsets are 0, 0.2, …, 2.8 seconds for the 15 notes, which spreads them across
			// the 3-second cycle.
			for (int i = 0; i < 15; i++)
			{
				addActor(new Note(startTime));
				startTime += rand.nextFloat() * (0) + 0.2f;
			}
		}
		
		public class Note extends SpriteActor
		{
			/**
			 * yOffset lifts the whole arc by 0 to 80.
			 */
			private float yOffset;
			private final float halfW = 420;
			private final float totalTime = 3;
			private final float arcCoefficient = 0.00022675737f;
			private Sprite[] sprs = new Sprite[3];
			
			private float deltaTime;
			
			public Note(float startTime)
			{
				setAnchorPoint(0.5f, 0.5f);
				setScale(0.8f);
				
				for (int i = 0; i < sprs.length; i++)
				{
					sprs[i] = atlasUi.createSprite("note", i);
				}
				
				reset();
				// A negative start time keeps the note left of the screen until it is due. For
				// startTime 2.8, x = -2.8/3*840-20 ≈ -804.
				deltaTime = -startTime;
			}
			
			/**
			 * Each cycle picks a new sprite, rotation and height. deltaTime is set to 0, so any
			 * overshoot past 3 seconds is dropped.
			 */
			private void reset()
			{
				setSprite(sprs[rand.nextInt(3)]);
				setRotation(rand.nextFloat() * 360);
				
				yOffset = rand.nextFloat() * 80;
				deltaTime = 0;
			}
			
			@Override
			public void act(float delta)
			{
				super.act(delta);
				
				deltaTime += delta;
				if (deltaTime > totalTime)
				{
					reset();
				}
				
				// x moves linearly from -20 at t=0 to 820 at t=3. y is a U-shaped arc with its
				// lowest point at x=420: at x=-20, 440²·0.000227 ≈ 43.9; at x=820, 400²·0.000227 ≈
				// 36.3; at x=420 it is 0. yOffset is added to each.
				float x = deltaTime / totalTime * halfW * 2 - 20;
				float y = (x - halfW) * (x - halfW) * arcCoefficient + yOffset;
				
				setPosition(x, y);
			}
		}
	}
	
	public class ButtonA extends SceneButton
	{
		/**
		 * The sprite and badge share this group, so the press scaling applies to both.
		 */
		private Group buttonGroup = new Group();
		private SpriteActor ex;
		
		public ButtonA(Sprite buttonSpr, boolean needEx)
		{
			addActor(buttonGroup);
			
			SpriteActor button = new SpriteActor(buttonSpr);
			button.setAnchorPoint(0.5f, 0.5f);
			button.setTouchable(Touchable.disabled);
			buttonGroup.addActor(button);
			
			if (needEx)
			{
				ex = new SpriteActor(atlasUi.createSprite("exclamation", 0));
				ex.setAnchorPoint(0.5f, 0.5f);
				ex.setTouchable(Touchable.disabled);
				ex.setPosition(145, 33);
				buttonGroup.addActor(ex);
			}
		}
		
		@Override
		public void touchDown()
		{
			DataSound.getData().playSound("asset/sound/button1.ogg");
		}
		
		@Override
		public void touchIn()
		{
			buttonGroup.setScale(0.9f);
		}
		
		@Override
		public void touchOut()
		{
			buttonGroup.setScale(1f);
		}
		
		/**
		 * The badge is hidden and recorded only if it exists and is still visible. Subclasses keep
		 * this behaviour only by calling super.clicked.
		 */
		@Override
		public void clicked()
		{
			if (ex != null && ex.isVisible())
			{
				ex.setVisible(false);
				DataDoodle.getData().setMoreGameShowed();
			}
		}
	}
	
	public class ButtonB extends SceneButton
	{
		private SpriteActor button;
		
		public ButtonB(Sprite buttonSpr)
		{
			button = new SpriteActor(buttonSpr);
			button.setAnchorPoint(0.5f, 0.5f);
			button.setTouchable(Touchable.disabled);
			addActor(button);
		}
		
		@Override
		public void touchDown()
		{
			DataSound.getData().playSound("asset/sound/button2.ogg");
		}
		
		@Override
		public void touchIn()
		{
			button.setScale(0.8f);
		}
		
		@Override
		public void touchOut()
		{
			button.setScale(1.0f);
		}
	}
	
	public class DialogExit extends Group
	{
		private ButtonB buttonYes;
		private ButtonB buttonMore;
		private ButtonB buttonNo;
		private Label labelExit;
		
		public DialogExit()
		{
			setTransform(false);
			
			// A full-screen 800x480 layer at 0.8 black dims the scene. It is not set untouchable.
			SpriteActor black = new SpriteActor(atlasUi.createSprite("color"));
			black.setColor(new Color(0, 0, 0, 0.8f));
			black.setSize(800, 480);
			addActor(black);
			
			buttonYes = new ButtonB(atlasUi.createSprite("exitYes"))
			{
				@Override
				public void clicked()
				{
					Gdx.app.exit();
				}
			};
			buttonYes.setHitSize(150, 80);
			addActor(buttonYes);
			
			buttonMore = new ButtonB(atlasUi.createSprite("exitMore"))
			{
				@Override
				public void clicked()
				{
					Doodle.showMoreGame();
				}
			};
			buttonMore.setHitSize(200, 80);
			addActor(buttonMore);
			
			buttonNo = new ButtonB(atlasUi.createSprite("exitNo"))
			{
				@Override
				public void clicked()
				{
					close();
				}
			};
			buttonNo.setHitSize(150, 80);
			addActor(buttonNo);
			
			labelExit = new Label("Exit The Game?", AssetFont.getAsset().style_a_32_write);
			addActor(labelExit);
			
			setVisible(false);
		}

		/**
		 * Toggles the dialog: closes it when visible, opens it otherwise.
		 */
		public void back()
		{
			if (DialogExit.this.isVisible())
				close();
			else
				show();
		}
		
		protected void show()
		{
			// When a small full-screen ad is ready, it is shown and the text and buttons move to
			// the top and bottom edges (410 and 50) around it. Otherwise they sit near the middle
			// (270 and 190). The label is centred on x=400 from its preferred width. The
			// registered runnable closes this dialog when the ad's listener fires it.
			if (Doodle.isFullScreenSmallReady())
			{
				Doodle.setFullScreenSmallListener(closeRunnable);
				Doodle.showFullScreenSmallExit();
				
				labelExit.setPosition(400 - labelExit.getPrefWidth() / 2, 410);
				buttonYes.setPosition(230, 50);
				buttonMore.setPosition(400, 50);
				buttonNo.setPosition(570, 50);
			}
			else
			{
				labelExit.setPosition(400 - labelExit.getPrefWidth() / 2, 270);
				buttonYes.setPosition(230, 190);
				buttonMore.setPosition(400, 190);
				buttonNo.setPosition(570, 190);
			}
			
			setVisible(true);
		}
		
		protected void close()
		{
			setVisible(false);
			// Called even when no small full-screen ad was shown.
			Doodle.closeFullScreenSmall();
		}
		
		/**
		 * Field initializers run before the constructor body, so this is already set when show
		 * first uses it.
		 */
		private Runnable closeRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				close();
			}
		};
	}
}
