/*
 * Pause overlay for the play scene: a dimmed panel with resume, restart and reselect buttons, plus
 * a countdown group that runs before play continues. Pausing stops the scene and fades the overlay
 * in, with touch blocked until the fade ends; then it shows the feature view. Resuming fades the
 * panel out and counts 3 to 0, and only then hides the overlay and resumes the scene. The
 * overlay's touchable state acts as a busy flag: doSwitch does nothing while it is disabled, which
 * covers both fades and the countdown.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.SceneManager;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.ClickListener;

import java.util.HashMap;

public class TierPause extends Group
{
	private ScenePlay scene;
	private TextureAtlas atlasUi, atlasEffectOther;
	private GroupWait groupWait;
	private Group groupPause;

	public TierPause(ScenePlay scene)
	{
		super();
		this.scene = scene;
		atlasUi = scene.atlasUi;
		atlasEffectOther = scene.atlasEffectOther;
		setTransform(false);
		setVisible(false);
		setTouchable(Touchable.enabled);

		groupWait = new GroupWait();
		addActor(groupWait);

		groupPause = new Group();
		groupPause.setTransform(false);
		addActor(groupPause);

		{
			SpriteActor bg = new SpriteActor(atlasUi.createSprite("colorC"));
			bg.setColor(new Color(0, 0, 0, 0.5f));
			bg.setSize(800, 480);
			groupPause.addActor(bg);
		}
		//Pause
		{
			SpriteActor padBg = new SpriteActor(atlasUi.createSprite("colorC"));
			padBg.setColor(new Color(25f / 255f, 6f / 255f, 49f / 255f, 1));
			padBg.setBounds(320,115,160,210);
			groupPause.addActor(padBg);		}		
		
		{
			for (int i = 0; i < 4; i++)
			{
				SpriteActor pad = new SpriteActor(atlasUi.createSprite("pausePad", i));
				pad.setAnchorPoint(0.5f, 0.5f);
				pad.setPosition(400, 240);
				groupPause.addActor(pad);
			}
		}
		
		{
			Button buttonResume = new Button(atlasEffectOther.createSprite("titleResume"), atlasEffectOther.createSprite("buttonPause"))
			{
				@Override
				public void clicked()
				{
					TierPause.this.scene.doSwitch();
				}
			};
			buttonResume.setHitSize(170, 70);
			buttonResume.setPosition(400, 288);
			groupPause.addActor(buttonResume);
		}
		
		{
			Button buttonRestart = new Button(atlasEffectOther.createSprite("titleRestart"), atlasEffectOther.createSprite("buttonPause"))
			{
				@Override
				public void clicked()
				{
					// Restart needs at least one life: it spends one, closes the feature view and
					// moves to the load scene. With 0 lives it only shows a toast.
					if (DataProfile.getData().getLife() > 0)
					{
						flurry("Retry");
						DataProfile.getData().subLifeSave(1);
						TierPause.this.closeFeatureView();
						SceneManager.TransferPlayToLoad();
					}
					else
					{
						Doodle.showToast("Your life is not enough!");
					}
				}
			};
			buttonRestart.setHitSize(170, 70);
			buttonRestart.setPosition(400, 219);
			groupPause.addActor(buttonRestart);
		}
		
		{
			Button buttonReselect = new Button(atlasEffectOther.createSprite("titleReselect"), atlasEffectOther.createSprite("buttonPause"))
			{
				@Override
				public void clicked()
				{
					flurry("Quit");
					TierPause.this.closeFeatureView();
					SceneManager.TransferPlayToUI();
				}
			};
			buttonReselect.setHitSize(170, 70);
			buttonReselect.setPosition(400, 152);
			groupPause.addActor(buttonReselect);
		}
	}

	public void doSwitch()
	{
		// Touch is disabled from the start of doPause until its fade ends, and from doResume until
		// realResume, so taps during those transitions are ignored.
		if (getTouchable() != Touchable.disabled)
		{
			if (isVisible())
			{
				doResume();			
			}
			else
			{
				doPause();
			}
		}
	}

	public void doPause()
	{
		scene.doPause();	
		// Starts fully transparent for the 0.5 second fade-in.
		getColor().a = 0;
		setVisible(true);
		setTouchable(Touchable.disabled);

		// Reset to opaque because an earlier doResume left the panel faded to 0.
		groupPause.getColor().a = 1;
		clearActions();
		addAction(Actions.sequence(Actions.alpha(1, 0.5f), Actions.touchable(Touchable.enabled), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				showFeatureView();
			}
		})));
		
		Doodle.flurry("Game Pause");
	}
	
	/**
	 * Pauses with no fade and with touch enabled at once; resetting groupWait stops any countdown
	 * still running from an earlier resume.
	 */
	public void doPauseIm()
	{
		scene.doPause();		
		getColor().a = 1;
		setVisible(true);
		setTouchable(Touchable.enabled);
		
		showFeatureView();

		groupPause.clearActions();
		groupPause.getColor().a = 1;
		
		groupWait.reset();
		Doodle.flurry("Game Pause");
	}	

	public void doResume()
	{
		closeFeatureView();
		getColor().a = 1;
		// Touch stays disabled through the fade and the countdown. The panel reaches alpha 0 after
		// 0.5 seconds, and then groupWait.start begins.
		setTouchable(Touchable.disabled);

		groupPause.clearActions();
		groupPause.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{				
				groupWait.start();				
			}
		})));
	}
	
	private void realResume()
	{
		closeFeatureView();
	
		// Re-enabling touch on the hidden overlay lets the next doSwitch take the doPause branch.
		setTouchable(Touchable.enabled);
		setVisible(false);
		scene.doResume();
	}

	private void showFeatureView()
	{
		Doodle.showFeatureView(145, 390, 655, 480, false);	
	}

	private void closeFeatureView()
	{
		Doodle.closeFeatureView();
	}

	private void flurry(String detail)
	{
		// Logs only in IdolMode; restarting on level 3 sends the event "Idol Mode Level 3" with
		// "End Game" set to "Unfinished Retry".
		if (DataUI.getInstance().getPlayMode() == DataUI.PlayMode.IdolMode)
		{
			int levelNum = DataUI.getInstance().getDataLevel().index;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("End Game", "Unfinished " + detail);
			Doodle.flurry("Idol Mode Level " + levelNum, map);
		}
	}

	//region internal class
	public class Button extends Group
	{
		private SpriteActor title, pressed;
		private float hitWidth, hitHeight;

		public Button(Sprite sprTitle, Sprite sprPressed)
		{
			setTransform(false);
			title = new SpriteActor(sprTitle);
			title.setAnchorPoint(0.5f, 0.5f);
			title.setTouchable(Touchable.disabled);
			title.setVisible(true);
			addActor(title);

			pressed = new SpriteActor(sprPressed);
			pressed.setAnchorPoint(0.5f, 0.5f);
			pressed.setTouchable(Touchable.disabled);
			pressed.setVisible(false);
			addActor(pressed);
			
			// Shows the pressed sprite while the touch is inside. On click it runs the override of
			// clicked() and then plays the button sound.
			addListener(new ClickListener()
			{
				@Override
				public void touchIn()
				{
					pressed.setVisible(true);
				}

				@Override
				public void touchOut()
				{
					pressed.setVisible(false);
				}

				@Override
				public void clicked()
				{				
					Button.this.clicked();
					DataSound.getData().playSound("asset/sound/button2.ogg");
				}
			});
		}

		public void clicked()
		{
			
		}

		public void setHitSize(float hitWidth, float hitHeight)
		{
			this.hitWidth = hitWidth;
			this.hitHeight = hitHeight;
		}

		/**
		 * Hit testing ignores the child actors and uses a box centered on the Button's origin, so
		 * the Button itself is always the target.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable)
		{
			if (!isVisible() || touchable && getTouchable() != Touchable.enabled)
				return null;
			// With setHitSize(170, 70) a hit needs x from -85 to 85 and y from -35 to 35. Before
			// setHitSize both sizes are 0, so only the origin itself hits.
			boolean isHit = x >= -hitWidth / 2 && x <= hitWidth / 2 && y >= -hitHeight / 2 && y <= hitHeight / 2;
			return isHit ? this : null;
		}
	}

	public class GroupWait extends Group
	{
		private SpriteActor[] numbers;

		public GroupWait()
		{
			setTransform(false);
			setVisible(false);
			setTouchable(Touchable.disabled);
			setPosition(400, 240);
			// Four sprites indexed 0 to 3, which start shows in the order 3, 2, 1, 0.
			numbers = new SpriteActor[4];
			for (int i = 0; i < numbers.length; i++)
			{
				numbers[i] = new SpriteActor(atlasEffectOther.createSprite("numberPause", i));
				numbers[i].setAnchorPoint(0.5f, 0.5f);
				numbers[i].setVisible(false);
				addActor(numbers[i]);
			}
		}

		/**
		 * Clearing actions drops the whole countdown sequence, including its pending realResume.
		 */
		public void reset()
		{
			setVisible(false);
			showNumber(-1);
			clearActions();
		}

		public void start()
		{
			showNumber(-1);
			setVisible(true);
			clearActions();
			// The countdown shows 3 after 0.15 seconds and each next number 0.6 seconds later, so
			// realResume runs 2.55 seconds after start.
			addAction(Actions.sequence(Actions.delay(0.15f), actionShowNumber(3), Actions.delay(0.6f), actionShowNumber(2), Actions.delay(0.6f),
					actionShowNumber(1), Actions.delay(0.6f), actionShowNumber(0), Actions.delay(0.6f), Actions.run(new Runnable()
					{
						@Override
						public void run()
						{
							realResume();
						}
					}), Actions.visible(false)));
		}

		private Action actionShowNumber(final int num)
		{
			return Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					showNumber(num);
					DataSound.getData().playSound("asset/sound/score.ogg");
				}
			});
		}

		private void showNumber(int num)
		{
			for (int i = 0; i < numbers.length; i++)
			{
				numbers[i].setVisible(false);
				numbers[i].clearActions();
			}
			// A negative num just hides every number. Numbers above 0 grow from half size over 0.2
			// seconds and then fade over 0.4, filling the 0.6 second step.
			if (num > 0)
			{
				numbers[num].setVisible(true);
				numbers[num].setScale(0.5f);
				numbers[num].getColor().a = 1;
				numbers[num].addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.alpha(0, 0.4f)));
			}
			else if (num == 0)
			{
				numbers[num].setVisible(true);
				// The position is reset because showNumber clears actions, and an interrupted
				// bounce could leave the sprite at y 10.
				numbers[num].setPosition(0, 0);
				numbers[num].setScale(0.5f);
				numbers[num].getColor().a = 1;
				// Number 0 grows like the others, then fades over 0.4 seconds while bouncing up to
				// y 10 and back three times, 0.05 seconds per move.
				numbers[num].addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),
						Actions.parallel(
								Actions.alpha(0, 0.4f),
								Actions.sequence(Actions.moveTo(0, 10, 0.05f), Actions.moveTo(0, 0, 0.05f), Actions.moveTo(0, 10, 0.05f),
										Actions.moveTo(0, 0, 0.05f), Actions.moveTo(0, 10, 0.05f), Actions.moveTo(0, 0, 0.05f)))));
			}
		}
	}
}
