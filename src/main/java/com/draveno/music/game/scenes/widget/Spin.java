/*
 * Runs a prize-wheel overlay: a dimming backdrop plus a centred mainDialog holding the wheel, an
 * arrow, start, close and paid-retry buttons and blinking rim lights, with child dialogs for
 * results, gems and level-ups. A spin first asks DataDoodle for the winning sector and locks
 * mainDialog's input. It then animates the arrow through accelerating, constant-speed and
 * decelerating phases so that it stops inside that sector. When the animation ends, spinOver shows
 * the result notice, credits the prize through receiveSpin and unlocks input. Closing the notice
 * chains to the level-up dialog when DataUI reports one.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.Director;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.util.graphics.SpriteActor;

import java.util.Random;

public class Spin extends Group {
	
	protected TextureAtlas atlas;
	private SpriteActor black;
	private Group mainDialog;
	private Arrow spinArrow;
	private SceneButton1 buttonStart;
	private ButtonTryAgain buttonTryAgain;
	private SceneDialogNoticeSpin dialogNotice;
	private SceneDialogNoticeLevelUp noticeLevelUp;
	private SceneDialogGem dialogGem;
	
	public Spin(TextureAtlas atlas) {
		setTransform(false);
		
		this.atlas = atlas;
		black = new SpriteActor(atlas.createSprite("color"));
		black.setColor(new Color(0, 0, 0, 0.4f));
		black.setSize(800, 480);
		addActor(black);
		
		mainDialog = new Group();
		// Centre of the 800x480 backdrop, so the wheel's children are placed relative to the wheel
		// centre.
		mainDialog.setPosition(400, 240);
		addActor(mainDialog);
		
		SpriteActor spinUnder = new SpriteActor(atlas.createSprite("spinBg"));
		spinUnder.setAnchorPoint(0.5f, 0.5f);
		mainDialog.addActor(spinUnder);
		
		spinArrow = new Arrow(atlas.createSprite("spinStart",0));
		spinArrow.setAnchorPoint(0.5f, 0.5f);
		mainDialog.addActor(spinArrow);
		
		buttonStart = new SceneButton1(
				atlas.createSprite("spinStart",1),
				atlas.createSprite("spinStart",2),
				false
			) {
			@Override
			public void clicked() {
				spin();
			}
		};
		buttonStart.setMode(2);
		buttonStart.setHitSize(160, 160);
		mainDialog.addActor(buttonStart);
		
		SceneButton1 buttonClose = new SceneButton1(
				atlas.createSprite("spinClose"), 
				null, 
				false
			) {
			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button2.ogg");
			}
			
			@Override
			public void clicked() {
				hide();
			}
		};
		buttonClose.setMode(2);
		buttonClose.setHitSize(70, 70);
		buttonClose.setPosition(200, 200);
		mainDialog.addActor(buttonClose);
		
		buttonTryAgain = new ButtonTryAgain();
		buttonTryAgain.setPosition(270, -183);
		buttonTryAgain.setHitSize(250, 72);
		mainDialog.addActor(buttonTryAgain);
		
		// Sixteen rim lights at 22.5° steps on a near-circle of radii 209 by 206, shifted by (-3,
		// 4); even and odd lights use different sprites and blink in opposite phase on a 0.4s
		// cycle.
		for ( int i=0; i<16; i++ ) {
			SpriteActor point = new SpriteActor(atlas.createSprite("spinPoint",i%2));
			point.setAnchorPoint(0.5f, 0.5f);
			point.setPosition(
					209 * (float)Math.sin(i*Math.PI/8) - 3, 
					206 * (float)Math.cos(i*Math.PI/8) + 4);
			if ( i%2==0 ) {
				point.getColor().a = 1;
				point.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.alpha(0.6f,0.2f),Actions.alpha(1,0.2f))));
			} else {
				point.getColor().a = 0.6f;
				point.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.alpha(1,0.2f),Actions.alpha(0.6f,0.2f))));
			}
			mainDialog.addActor(point);
		}
		
		// Closing the result notice shows the level-up dialog when DataUI's flag is set, so the
		// two dialogs appear one after the other.
		dialogNotice = new SceneDialogNoticeSpin(atlas) {
			@Override
			public void close() {
				super.close();
				if ( DataUI.getInstance().getLevelUp() ) {
					noticeLevelUp.show();
				}
			}
		};
		addActor(dialogNotice);
		
		dialogGem = new SceneDialogGem(atlas);
		dialogGem.setDialogSize(635, 410);
		addActor(dialogGem);
		
		noticeLevelUp = new SceneDialogNoticeLevelUp(atlas);
		addActor(noticeLevelUp);
		
		BillingCheck billCheck = new BillingCheck();
		addActor(billCheck);
		
		setVisible(false);
	}
	
	public void firstShow() {
		if ( DataDoodle.getData().needSpinShow() ) {
			show();
		}
	}
	
	public void clickShow() {
		show();
	}
	
	/**
	 * A positive spin count from DataDoodle locks the start button and shows the paid retry;
	 * otherwise the start button works and the retry is hidden.
	 */
	public void reset() {
		int spinTime = DataDoodle.getData().getSpinTime();
		if ( spinTime>0 ) {
			buttonStart.setTouchable(Touchable.disabled);
			buttonTryAgain.setVisible(true);
		} else {
			buttonStart.setTouchable(Touchable.enabled);
			buttonTryAgain.setVisible(false);
		}
	}
	
	private static final float SUB_CIR = 5;//最小的圈数
	private static final float ADD_TIME = 1;//增加的圈数的频率
	private static final float MAX_CIR_MIN = 5;//最大的圈数最小值
	private static final float MAX_CIR_MAX = 6;//最大的圈数最大值
	private static final float MAX_SPEED = 1080;//速度
	private int spinResult;
	
	private void spin() {
		// The prize is chosen before any animation, and the arrow's stop angle is then derived
		// from it.
		spinResult = DataDoodle.getData().spin();
		
		// Input stays locked until spinOver, so neither a button nor back() can act mid-spin.
		mainDialog.setTouchable(Touchable.disabled);
		
		spinArrow();
	}
	
	private void spinArrow() {
		Random rand = Director.getRandom();
		float rot1 = spinArrow.getRotation();//初始角度
		float maxSpeedCir = SUB_CIR+rand.nextFloat()*ADD_TIME;//匀速阶段转的圈数：5+随机数
		// Java's % keeps the sign, so rot2 lies in (-360, 360) and equals the arrow's angle after
		// the first two phases modulo 360; snapping to it shrinks the winding without a visible
		// jump.
		float rot2 = (rot1-540-360*maxSpeedCir)%360;
		
		//根据得奖结果，算出结尾的角度
		float randAngle = rand.nextFloat();//0~1，落在奖项扇区内的相对位置
		if ( randAngle<0.1f ) randAngle = 0.1f;
		if ( randAngle>0.9f ) randAngle = 0.9f;
		// Each of the 8 sectors spans 45°, and the 0.1–0.9 clamp keeps the stop off sector edges;
		// e.g. result 2 with randAngle 0.5 gives -90 - 22.5 - 1800 = -1912.5, far below rot2.
		float rot3 = -spinResult*360/8f - randAngle*360/8 - 1800;
		
		spinArrow.start();
		// Phase 1 turns 540° in 1s under pow2In, ending at 2*540/1 = 1080°/s, which equals
		// MAX_SPEED. Phase 2 holds that speed (5.5 turns take 1980/1080 ≈ 1.83s). Phase 4's
		// duration 2*distance/MAX_SPEED makes pow2Out start at 1080°/s too, e.g. rot2 = -100 to
		// rot3 = -1912.5 takes ≈ 3.36s.
		spinArrow.addAction(Actions.sequence(
				Actions.rotateBy(-540,ADD_TIME,Interpolation.pow2In), 
				Actions.rotateBy(-360*maxSpeedCir, 360*maxSpeedCir/MAX_SPEED),
				Actions.rotateTo(rot2,0),
				Actions.rotateTo(rot3, -2*(rot3-rot2)/MAX_SPEED,Interpolation.pow2Out),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						spinOver();
					}
				})
		));
	}
	
	private void spinOver() {
		// Prize type and value come from the SPIN_TYPE and SPIN_VALUE tables indexed by the
		// sector; the reset that follows refreshes the buttons for the new spin count.
		dialogNotice.setSpinResult(DataDoodle.SPIN_TYPE[spinResult].ordinal(), DataDoodle.SPIN_VALUE[spinResult]);
		dialogNotice.show();
		DataDoodle.getData().receiveSpin(spinResult);
		reset();
		mainDialog.setTouchable(Touchable.enabled);
	}
	
	public void show() {
		reset();
		setVisible(true);
		
		// The backdrop fades in from transparent to half opacity; mainDialog ignores touches until
		// its 0.3s fade-in ends.
		black.getColor().a = 0;
		black.addAction(Actions.alpha(0.5f,0.2f));
		mainDialog.setTouchable(Touchable.disabled);
		mainDialog.addAction(Actions.sequence(
				Actions.alpha(1,0.3f),
				Actions.touchable(Touchable.enabled)
			));
	}
	
	/**
	 * The backdrop fade starts 0.1s late; close() runs only once mainDialog is fully transparent,
	 * and show() later fades it back in.
	 */
	public void hide() {
		black.addAction(Actions.sequence(
				Actions.delay(0.1f),
				Actions.alpha(0, 0.2f)
			));
		mainDialog.setTouchable(Touchable.disabled);
		mainDialog.addAction(Actions.sequence(
				Actions.alpha(0,0.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						close();
					}
				})
			));
	}
	
	protected void close() {
		setVisible(false);
	}
	
	/**
	 * Back goes to the topmost visible child dialog in the order level-up, gem, notice; the wheel
	 * itself hides only when its input is enabled, so not mid-spin or mid-fade.
	 */
	public void back() {
		if ( noticeLevelUp.isVisible() ) {
			noticeLevelUp.back();
		} else if ( dialogGem.isVisible() ) {
			dialogGem.back();
		} else if ( dialogNotice.isVisible() ) {
			dialogNotice.back();
		} else if ( mainDialog.getTouchable()==Touchable.enabled ) {
			hide();
		}
	}
	
	public class ButtonTryAgain extends SceneButton {
		
		private Group buttonGroup = new Group();
		private SpriteActor button;
		private SpriteActor gem;
		private Label title;
		
		public ButtonTryAgain() {
			addActor(buttonGroup);
			
			button = new SpriteActor(atlas.createSprite("buttonNormal"));
			button.setAnchorPoint(0.5f, 0.5f);
			button.setTouchable(Touchable.disabled);
			button.setScale(0.7f);
			buttonGroup.addActor(button);
			
			gem = new SpriteActor(atlas.createSprite("frameGem"));
			gem.setAnchorPoint(0.5f, 0.5f);
			gem.setPosition(-67, 1);
			gem.setScale(0.7f);
			gem.setTouchable(Touchable.disabled);
			buttonGroup.addActor(gem);
			
			title = new Label("4 Try Again", AssetFont.getAsset().style_a_24_write);
			title.setPosition(-22*1.5f, -title.getPrefHeight()/2+2);
			title.setTouchable(Touchable.disabled);
			buttonGroup.addActor(title);
		}
		
		@Override
		public void touchIn() {
			buttonGroup.setScale(0.9f);
		}
		
		@Override
		public void touchOut() {
			buttonGroup.setScale(1);
		}
		
		@Override
		public void clicked() {
			int gemNum = DataProfile.getData().getGem();
			// A retry costs 4 gems; with fewer, the gem dialog opens and nothing is spent.
			if ( gemNum<4 ) {
				dialogGem.show();
			} else {
				DataProfile.getData().subGemSave(4);
				spin();
			}
		}
		
	}
	
	public class Arrow extends SpriteActor {
		private static final float DIS_ROT = 45;//每转过45度播放一次音效
		/**
		 * rot1 and rot2 bound the next 45° window in [0,360) that the arrow must enter to tick;
		 * both stay 0 until start(), and with both at 0 no tick can fire.
		 */
		private float rot1;
		private float rot2;
		
		public Arrow(Sprite sprite) {
			super(sprite);
		}
		
		public void start() {
			// Normalises the angle into [0,360); e.g. -30 gives (-30+360)%360 = 330, so the first
			// tick window is 285–330.
			rot1 = (getRotation()%360+360)%360;
			rot2 = rot1 - DIS_ROT;
		}
		
		@Override
		public void act(float delta) {
			super.act(delta);
			float curRot = (getRotation()%360+360)%360;
			if ( rot2>=0 ) {
				if ( curRot<rot1 && curRot>rot2 ) {
					DataSound.getData().playSound("asset/sound/spin.ogg");
					rot1 = (rot2+360)%360;
					rot2 = rot1 - DIS_ROT;
				}
			} else {
				// When rot2 is negative, the window wraps past 0°: rot1 = 30, rot2 = -15 ticks on
				// angles below 30 or above 345, then the window moves to 300–345, giving at most
				// one tick per frame.
				if ( curRot<rot1 || curRot>rot2+360 ) {
					DataSound.getData().playSound("asset/sound/spin.ogg");
					rot1 = (rot2+360)%360;
					rot2 = rot1 - DIS_ROT;
				}
			}
		}
	}
	
}
