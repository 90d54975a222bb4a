/*
 * Builds the perspective keyboard of the play screen and turns touches on it into track presses.
 * The constructor first asks subclass hooks for the track line coordinates, then stacks the layers
 * in draw order: track lights, theme, keyboard image, pressed keys, note buttons, masks, side
 * borders, hit effects and finally the touch receiver. The receiver maps each touch point to a
 * track by testing it against the slanted track lines, and hands it to one of three TrackReceiver
 * slots. Each slot then drives the lights, pressed-key images, hit effects and sounds for its
 * track. Two slots serve touch pointers 0 and 1, and the third serves the help calls.
 */
package com.draveno.music.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.music.game.scenes.ScenePlay;
import com.draveno.util.graphics.Animation;
import com.draveno.util.graphics.AnimationAction;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.graphics.SpritePartActor;
import com.draveno.util.graphics.SpriteQuadActor;

/**
 * @描述类	： 音符面板，包含键盘和音符按钮。
 * 			分层和触屏组，用于确定触屏按下的位置对应键盘位置。
 * 			键背景亮度变化、按键效果和按钮位置布局。
 */
public class TierPanel extends Group {
	
	/**
	 * Number of tracks on the keyboard. The keyboard sprite, the per-track arrays and the hit test
	 * are all sized from it.
	 */
	protected int keyNum;
	/**
	 * Index into the three-entry effect scale tables, so keyNum is expected to be 4, 5 or 6.
	 */
	protected int keyIndex;
	
	private ScenePlay scene;
	protected TextureAtlas atlasTheme;
	protected TextureAtlas atlasEffectMove;
	protected TextureAtlas atlasEffectDown;
	protected TextureAtlas atlasEffectOther;
	
	public TierPanel(ScenePlay scene) {
		setTransform(false);
		
		this.scene = scene;
		atlasTheme = scene.atlasTheme;
		atlasEffectMove = scene.atlasEffectMove;
		atlasEffectDown = scene.atlasEffectDown;
		atlasEffectOther = scene.atlasEffectOther;
		
		keyNum = DataUI.getInstance().getKeyNumPlay();
		keyIndex = keyNum - 4;
		
		// Must run before any layer below is built, because the lights, masks and borders read the
		// trackline arrays while they are being constructed. The overrides run inside this
		// constructor, so they cannot rely on fields that the subclass sets later.
		initCoord();
		
		// 音符按下背景高亮
		trackLight = new TrackLight();
		// Children draw in the order they are added, so the light sits beneath the theme and the
		// keyboard image.
		addActor(trackLight);
		
		initTheme(scene);
		
		// 键盘图片
		SpriteActor keyBoard = new SpriteActor(atlasTheme.createSprite("keyboard", keyNum));
		addActor(keyBoard);
		
		// 按钮按下效果
		trackKeyDown = new TrackKeyDown();
		addActor(trackKeyDown);
		
		// 音符按钮
		buttonGroup = new MusicButtonGroup(scene);
		// Lets touches pass through the buttons to the receiver, which is added last and so is
		// hit-tested first.
		buttonGroup.setTouchable(Touchable.disabled);
		addActor(buttonGroup);
		
		// 键盘遮罩
		Color from = new Color(0, 0, 0, 1);
		Color to = new Color(0, 0, 0, 0);
		// A solid black band over the first 5% of the track length, then a fade from black to
		// clear down to 30%.
		addMask(0, 0.05F, from, from);
		addMask(0.05F, 0.3F, from, to);
		
		// 键盘两侧的边框特效
		EffectBorder effectBorder = new EffectBorder();
		addActor(effectBorder);
		
		// 按下或滑动特效
		keyEffectMove = new KeyEffectMove();
		addActor(keyEffectMove);
		keyEffectDown = new KeyEffectDown();
		addActor(keyEffectDown);
		
		// 触屏接收器
		receiver = new TouchReceiver();
		addActor(receiver);
	}
	
	private void initCoord() {
		trackLineTX();
		trackLineTY();
		
		trackLineBX();
		trackLineBY();
	}
	
	// 由子类填充各条轨道线的坐标
	protected void trackLineTX() {
		
	}
	/**
	 * Each of these overrides must leave its array with keyNum + 1 entries. Index 0 and index
	 * keyNum are the outer edges, and the lights, masks, borders and hit test read every index up
	 * to keyNum.
	 */
	protected void trackLineTY() {
		
	}
	protected void trackLineBX() {
		
	}
	protected void trackLineBY() {
		
	}
	
	/**
	 * Called after the light layer is added and before the keyboard image, so whatever a subclass
	 * adds here draws between those two layers.
	 */
	protected void initTheme(ScenePlay scene) {
		
	}
	
	/*
	 * 添加键盘上的遮罩层，按百分比在轨道线之间取四个顶点并设置渐变颜色。
	 */
	private void addMask(float percentUp, float percentDown, Color colorUp, Color colorDown) {
		// Percent 0 is the top end of a track line and 1 is the bottom end. For example, with
		// t_x[0] = 100, b_x[0] = 0 and percentDown 0.3, the lower-left x is (0 - 100) * 0.3 + 100
		// = 70.
		SpriteQuadActor mask = new SpriteQuadActor(atlasTheme.createSprite("color"));
		mask.setTouchable(Touchable.disabled);
		addActor(mask);
		mask.setVertexCoord(
				(trackline_b_x[0] - trackline_t_x[0]) * (percentDown) + trackline_t_x[0], 
				(trackline_b_y[0] - trackline_t_y[0]) * (percentDown) + trackline_t_y[0], 
				(trackline_b_x[0] - trackline_t_x[0]) * (percentUp) + trackline_t_x[0], 
				(trackline_b_y[0] - trackline_t_y[0]) * (percentUp) + trackline_t_y[0], 
				(trackline_b_x[keyNum] - trackline_t_x[keyNum]) * (percentUp) + trackline_t_x[keyNum], 
				(trackline_b_y[keyNum] - trackline_t_y[keyNum]) * (percentUp) + trackline_t_y[keyNum], 
				(trackline_b_x[keyNum] - trackline_t_x[keyNum]) * (percentDown) + trackline_t_x[keyNum], 
				(trackline_b_y[keyNum] - trackline_t_y[keyNum]) * (percentDown) + trackline_t_y[keyNum]);
		// Vertex order is left-lower, left-upper, right-upper, right-lower, so both lower corners
		// get colorDown and both upper corners get colorUp.
		mask.setVertexColor(colorDown, colorUp, colorUp, colorDown);
	}
	
	/*
	 * 每个轨道的参数，其中2、3为按键特效的x、y坐标
	 */
	public float[][] getPartParams() {
		// The base returns null, yet KeyEffectDown and KeyEffectMove read coords[i][2] and
		// coords[i][3] for every track. A subclass must return at least keyNum rows of four or
		// more values.
		return null;
	}
	public float[] getKeyPartPercent() {
		return null;
	}
	public float getKeyMinScale() {
		// Default value that a subclass may override. The other getters here return null until
		// overridden.
		return 0.12F;
	}
	public float[] getKeyParams() {
		return null;
	}
	
	// 键盘的音符按下亮度变化组
	protected int[] trackline_t_x;
	protected int[] trackline_t_y;
	protected int[] trackline_b_x;
	protected int[] trackline_b_y;
	protected TrackLight trackLight;
	protected TrackKeyDown trackKeyDown;
	protected MusicButtonGroup buttonGroup;
	public MusicButtonGroup getButtonGroup() {
		return buttonGroup;
	}
	
	// 音符按下或滑动的键盘按钮效果
	protected KeyEffectMove keyEffectMove;
	protected KeyEffectDown keyEffectDown;
	
	// 触屏接收器
	private TouchReceiver receiver;
	public TouchReceiver getReceiver() {
		return receiver;
	}
	
	// 释放资源
	public void dispose() {
		// Only the button group holds resources released here. The atlases come from the scene.
		buttonGroup.dispose();
	}
	
	/*
	 * @描述类	： 分层键盘，width = 800f, height = 180f
	 */
	public class TouchReceiver extends Actor {
		/**
		 * Scene2d sends drag and up events only for pointers whose touchDown returned true, so
		 * these handlers see only pointers 0 and 1.
		 */
		private InputListener listener = new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Extra fingers are refused, which keeps slot 2 free for the help calls and keeps
				// the array index in range.
				if(pointer > 1)
					return false;
				trackReceivers[pointer].trackDown(getTrackIndex(x, y));
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				trackReceivers[pointer].trackChange(getTrackIndex(x, y));
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				trackReceivers[pointer].trackUp();
			}
		};
		
		/**
		 * Scratch vectors reused by every hit test, so no new vectors are created per touch event.
		 */
		private Vector2 tmp1 = new Vector2();
		private Vector2 tmp2 = new Vector2();
		
		/*
		 * 每个触屏手指对应的键盘按下效果
		 * 总共三个，前两个对应两个手指，最后一个用于help操作
		 */
		public class TrackReceiver {
			
			/**
			 * Null when the press did not land on a button, or after the button was released or
			 * cancelled.
			 */
			private MusicButton musicButton;
			private int trackIndex;
			
			public void trackDown(int trackIndex) {
				this.trackIndex = trackIndex;
				musicButton = buttonGroup.getHitButton(trackIndex);
				
				if(musicButton != null) {
					// The part count returned by the button picks the effect: 1 plays the one-shot
					// down effect, and any other value plays the looping move effect.
					int partNum = musicButton.setHited(this);
					if(partNum == 1) {
						keyEffectDown.effectStart(trackIndex);
					} else {
						keyEffectMove.effectStart(trackIndex);
					}
					
					// 按音符类型播放按键音效
					if(TierPanel.this.scene.tierTimer.getTimeDeltaMusic()) {
						if(partNum == 1) {
							DataSound.getData().playSound("asset/sound/button3.ogg");
						} else if(partNum == 3) {
							DataSound.getData().playSound("asset/sound/button1.ogg");
						} else {
							DataSound.getData().playSound("asset/sound/button4.ogg");
						}
					}
				}
				
				// The light and pressed-key image show on every press, whether or not a button was
				// hit.
				trackLight.trackDown(trackIndex);
				trackKeyDown.trackDown(trackIndex);
			}
			
			public void trackChange(int trackIndex) {
				// Only a real track change moves the reference counts: the old track is
				// decremented, then the new one incremented.
				if(this.trackIndex != trackIndex) {
					trackLight.trackUp(this.trackIndex);
					trackKeyDown.trackUp(this.trackIndex);
					trackLight.trackDown(trackIndex);
					trackKeyDown.trackDown(trackIndex);
					
					// 按钮有转移则更换效果位置
					if(musicButton != null) {
						// If the button accepts the move to the new track, the old effect fades
						// out quickly and a new one starts there. Otherwise only the old effect
						// fades out, and the button reference is kept.
						boolean received = musicButton.setTrack(trackIndex, this.trackIndex);
						if(received) {
							keyEffectMove.effectChange(this.trackIndex);
							keyEffectMove.effectStart(trackIndex);
						} else {
							keyEffectMove.effectEnd(this.trackIndex);
						}
					}
					
					// Updated last, because the calls above still need the previous track.
					this.trackIndex = trackIndex;
				}
			}
			
			public void trackUp() {
				trackLight.trackUp(trackIndex);
				trackKeyDown.trackUp(trackIndex);
				if(musicButton != null) {
					keyEffectMove.effectEnd(trackIndex);
					// Releases the held button and drops it, so a later trackUp or cancel does
					// nothing more to it.
					musicButton.cancel();
					musicButton = null;
				}
			}
			
			public void cancel() {
				// Ends the effect and forgets the button without touching the light counts, so the
				// light stays until the finger's own trackUp.
				keyEffectMove.effectEnd(trackIndex);
				musicButton = null;
			}
		}
		
		private TrackReceiver[] trackReceivers;
		
		private boolean opp;
		
		public TouchReceiver() {
			setSize(800.0F, 180.0F);
			addListener(listener);
			
			// Slots 0 and 1 belong to touch pointers 0 and 1, and slot 2 belongs to the help
			// calls.
			trackReceivers = new TrackReceiver[3];
			for(int i = 0; i < trackReceivers.length; i++) {
				trackReceivers[i] = new TrackReceiver();
			}
			
			// When the opposite option is 1, track indexes are mirrored.
			opp = DataUI.getInstance().getOptionPlay(DataUI.OPTION_OPP) == 1;
		}
		
		/**
		 * Takes the same local coordinates as the listener and routes them through the same hit
		 * test and mirroring.
		 */
		public void helpDown(float x, float y) {
			trackReceivers[2].trackDown(getTrackIndex(x, y));
		}
		
		public void helpDragged(float x, float y) {
			trackReceivers[2].trackChange(getTrackIndex(x, y));
		}
		
		public void helpUp() {
			trackReceivers[2].trackUp();
		}
		
		// 获取键值
		private int getTrackIndex(float x, float y) {
			int index = getTrackIndexReal(x, y);
			if(opp)
				index = keyNum - 1 - index;
			return index;
		}
		private int getTrackIndexReal(float x, float y) {
			int index;
			// Line i is the left edge of track i. A negative cross product of (touch minus bottom
			// point) with (top minus bottom) means the touch lies left of that line. For an
			// upright line this gives (x - bx) * height < 0, so the touch belongs to track i - 1.
			for(int i = 1; i < keyNum; i++) {
				tmp1.set(x - trackline_b_x[i], y - trackline_b_y[i]);
				tmp2.set(trackline_t_x[i] - trackline_b_x[i], trackline_t_y[i] - trackline_b_y[i]);
				if(tmp1.crs(tmp2) < 0) {
					index = i - 1;
					return index;
				}
			}
			index = keyNum - 1;
			return index;
		}
	}
	
	/*
	 * @描述	： 用于显示键盘内的按键光芒适应透视角度。
	 */
	public class TrackLight extends Group {
		/**
		 * Press counts per track, so two fingers on one track keep the light on until both lift.
		 */
		private int[] trackNumbers;
		private SpriteQuadActor[] lights;
		public TrackLight() {
			setTransform(false);
			setTouchable(Touchable.disabled);
			trackNumbers = new int[keyNum];
			for(int i = 0; i < trackNumbers.length; i++)
				trackNumbers[i] = 0;
			lights = new SpriteQuadActor[keyNum];
			for(int i = 0; i < lights.length; i++) {
				lights[i] = new SpriteQuadActor(atlasTheme.createSprite("light"));
				lights[i].setVisible(false);
				// The quad for track i spans its left line i and its right line i + 1, from bottom
				// to top, so it follows the perspective.
				lights[i].setVertexCoord(trackline_b_x[i], trackline_b_y[i], trackline_t_x[i], trackline_t_y[i],
						trackline_t_x[i + 1], trackline_t_y[i + 1], trackline_b_x[i + 1], trackline_b_y[i + 1]);
				addActor(lights[i]);
			}
		}
		public void trackDown(int trackIndex) {
			if(trackNumbers[trackIndex] == 0)
				lights[trackIndex].setVisible(true);
			trackNumbers[trackIndex]++;
		}
		public void trackUp(int trackIndex) {
			trackNumbers[trackIndex]--;
			if(trackNumbers[trackIndex] == 0)
				lights[trackIndex].setVisible(false);
		}
	}
	
	/*
	 * @描述	： 用于显示按钮按下的效果
	 * 		同一按键被多次按下时，只会显示一个按钮效果。
	 */
	public class TrackKeyDown extends Group {
		private SpritePartActor[] keys;
		private int[] trackNumbers;
		public TrackKeyDown() {
			setTransform(false);
			setTouchable(Touchable.disabled);
			keys = new SpritePartActor[keyNum];
			for(int i = 0; i < keys.length; i++) {
				// Each track has its own pressed-key sprite, picked by track number and by the key
				// count.
				keys[i] = new SpritePartActor(atlasTheme.createSprite("keyDown" + i, keyNum));
				keys[i].setVisible(false);
				addActor(keys[i]);
			}
			trackNumbers = new int[keyNum];
		}
		public void trackDown(int trackIndex) {
			if(trackNumbers[trackIndex] == 0)
				keys[trackIndex].setVisible(true);
			trackNumbers[trackIndex]++;
		}
		public void trackUp(int trackIndex) {
			trackNumbers[trackIndex]--;
			if(trackNumbers[trackIndex] == 0)
				keys[trackIndex].setVisible(false);
		}
	}
	
	/*
	 * @描述	： 按下音符的效果，动画播放一次后隐藏，
	 * 		放缩大小随键数变化：2.0、1.769、1.533
	 */
	public class KeyEffectDown extends Group {
		
		/**
		 * Indexed by keyIndex: 4 keys give 2.0, 5 keys give 1.769 and 6 keys give 1.533.
		 */
		public final float[] EFFECT_DOWN_SCALE = {2.0F, 1.769F, 1.533F};
		
		private SpriteActor[] effects;
		private Animation[] animations;
		
		public KeyEffectDown() {
			setTransform(false);
			float[][] coords = getPartParams();
			effects = new SpriteActor[keyNum];
			for(int i = 0; i < effects.length; i++) {
				effects[i] = new SpriteActor();
				effects[i].setAnchorPoint(0.5F, 0.5F);
				// Columns 2 and 3 of the part parameters give the effect centre for each track.
				effects[i].setPosition(coords[i][2], coords[i][3]);
				effects[i].setVisible(false);
				
				effects[i].setScale(EFFECT_DOWN_SCALE[keyIndex]);
				addActor(effects[i]);
			}
			
			// 按下效果的动画
			Sprite[] spriteEffects = new Sprite[26];
			for(int i = 0; i < spriteEffects.length; i++)
				spriteEffects[i] = atlasEffectDown.createSprite("effectDown", i);
			animations = new Animation[keyNum];
			for(int i = 0; i < animations.length; i++)
				animations[i] = new Animation(0.022222223F, spriteEffects);
		}
		public void effectStart(int trackIndex) {
			// Clearing the actions restarts the effect on a quick repeat hit instead of queuing a
			// second run.
			effects[trackIndex].clearActions();
			effects[trackIndex].setVisible(true);
			effects[trackIndex].addAction(Actions.sequence(AnimationAction.getAction(animations[trackIndex]), 
					Actions.visible(false)));
		}
	}
	
	/*
	 * @描述	： 滑动音符的效果，按住时循环播放，结束时淡出，
	 * 		放缩大小随键数变化：2.0、1.8、1.6
	 */
	public class KeyEffectMove extends Group {
		
		/**
		 * Indexed by keyIndex like the down scales: 2.0, 1.8 and 1.6.
		 */
		public final float[] EFFECT_MOVE_SCALE = {2.0F, 1.8F, 1.5999999F};
		
		private SpriteActor[] effects;
		private Animation[] animations;
		
		public KeyEffectMove() {
			setTransform(false);
			float[][] coords = getPartParams();
			effects = new SpriteActor[keyNum];
			for(int i = 0; i < effects.length; i++) {
				effects[i] = new SpriteActor();
				effects[i].setAnchorPoint(0.5F, 0.5F);
				effects[i].setPosition(coords[i][2], coords[i][3]);
				effects[i].setVisible(false);
				
				effects[i].setScale(EFFECT_MOVE_SCALE[keyIndex]);
				addActor(effects[i]);
			}
			
			// 滑动效果的动画
			Sprite[] spriteEffects = new Sprite[26];
			for(int i = 0; i < spriteEffects.length; i++)
				spriteEffects[i] = atlasEffectMove.createSprite("effectMove", i);
			animations = new Animation[keyNum];
			for(int i = 0; i < animations.length; i++)
				animations[i] = new Animation(0.027777778F, spriteEffects);
		}
		
		public void effectStart(int trackIndex) {
			effects[trackIndex].setVisible(true);
			// Opacity is restored and pending fades are cleared, because an earlier effectChange
			// or effectEnd may have left the effect transparent or queued to hide.
			effects[trackIndex].getColor().a = 1;
			effects[trackIndex].clearActions();
			// A count of -1 loops until cleared, at 26 frames of 1/36 s, which is about 0.72 s per
			// loop.
			effects[trackIndex].addAction(Actions.repeat(-1, AnimationAction.getAction(animations[trackIndex])));
		}
		
		public void effectChange(int trackIndex) {
			// The fade is added beside the running loop, so the animation keeps playing while it
			// fades in 0.2 s and then hides.
			effects[trackIndex].addAction(Actions.sequence(Actions.alpha(0, 0.2F), Actions.visible(false)));
		}
		
		public void effectEnd(int trackIndex) {
			effects[trackIndex].addAction(Actions.sequence(Actions.alpha(0, 0.5F), Actions.visible(false)));
		}
	}
	
	/*
	 * @描述	： 键盘两侧的边框光效，先沿边线移动三次，
	 * 		然后停在边线底部循环呼吸闪烁。
	 */
	public class EffectBorder extends Group {
		public EffectBorder() {
			setTransform(false);
			// One border on each outer edge, pushed 20 units outward.
			addBorder(0, -20F);
			addBorder(keyNum, 20F);
		}
		private void addBorder(int keyIndex, float addX) {
			SpriteActor border = new SpriteActor(atlasEffectOther.createSprite("effectBorder"));
			border.setAnchorPoint(0.5F, 0);
			border.setPosition(trackline_b_x[keyIndex] + addX, trackline_b_y[keyIndex]);
			border.setScale(1.25F, 1.875F);
			border.getColor().a = 0.6F;
			addActor(border);
			
			// Direction from the shifted bottom point toward the top of the edge line.
			Vector2 nor = new Vector2(trackline_t_x[keyIndex], trackline_t_y[keyIndex]);
			nor.sub(trackline_b_x[keyIndex] + addX, trackline_b_y[keyIndex]);
			// Turns the sprite so its vertical axis runs along that direction.
			border.setRotation(-90 + nor.angle());
			
			Vector2 to = new Vector2(trackline_b_x[keyIndex] + addX, trackline_b_y[keyIndex]);
			Vector2 from = new Vector2(to);
			from.add(new Vector2(nor).nor().scl(-700));
			Vector2 end = new Vector2(to);
			end.add(new Vector2(nor).nor().scl(700));
			// This position is brief, because the first action jumps the border to the start point
			// straight away.
			border.setPosition(from.x, end.y);
			
			// Three sweeps of 0.7 s from 700 units below the bottom point to 700 units past it.
			// The border then goes clear, jumps to the bottom point and waits 2 s. After that it
			// pulses forever: up to 0.8, down to 0.3, then a 0.5 s pause, about 0.86 s per cycle.
			border.addAction(Actions.sequence(
				Actions.repeat(3, Actions.sequence(
					Actions.moveTo(from.x, from.y, 0), 
					Actions.moveTo(end.x, end.y, 0.7F))
				),
				Actions.alpha(0, 0.0F),
				Actions.moveTo(to.x, to.y, 0),
				Actions.delay(2.0F),
				Actions.repeat(-1, Actions.sequence(
						Actions.alpha(0.8F, 0.18F), 
						Actions.alpha(0.3F, 0.18F), 
						Actions.delay(0.5F)
				))	
			));
		}
	}
}
