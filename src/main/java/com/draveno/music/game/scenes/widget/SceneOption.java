/*
 * Builds an option panel of three stacked selectors (key, normal and speed) over one background
 * sprite, each tied to a field in the DataUI singleton. Each selector starts with all its state
 * sprites hidden and lays a transparent Actor over its own horizontal band. That actor's listener
 * maps the touch's x coordinate to an index, shows that index's sprite and writes the index back
 * to DataUI. The constructors never read DataUI, so reset() must run before the panel is first
 * shown, or no state sprite is visible.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.data.DataUI;
import com.draveno.util.graphics.SpriteActor;

public class SceneOption extends Group {
	
	private TextureAtlas atlas;
	private OptionKey optionKey;
	private OptionNormal optionNormal;
	private OptionSpeed optionSpeed;
	
	public SceneOption(TextureAtlas atlas) {
		// Assigned before the inner selectors are built, because their constructors create sprites
		// from atlas.
		this.atlas = atlas;
		
		setTransform(false);
		setPosition(14, 14);
		
		SpriteActor bg = new SpriteActor(atlas.createSprite("localPadOption"));
		// Disabled so the background never consumes a touch meant for the selectors.
		bg.setTouchable(Touchable.disabled);
		addActor(bg);
		
		optionKey = new OptionKey();
		addActor(optionKey);
		
		optionNormal = new OptionNormal();
		addActor(optionNormal);
		
		optionSpeed = new OptionSpeed();
		addActor(optionSpeed);
	}
	
	public void reset() {
		optionKey.reset();
		optionNormal.reset();
		optionSpeed.reset();
	}
	
	public class OptionSpeed extends Group {
		private SpriteActor[] speedUnset;
		private SpriteActor speedArrow;
		private int curSpeedIndex;
		
		public OptionSpeed() {
			setTransform(false);
			
			speedUnset = new SpriteActor[4];
			for ( int i=0; i<speedUnset.length; i++ ) {
				speedUnset[i] = new SpriteActor(atlas.createSprite("localSpeed"+(i+1)));
				speedUnset[i].setVisible(false);
				speedUnset[i].setTouchable(Touchable.disabled);
				addActor(speedUnset[i]);
			}
			
			speedArrow = new SpriteActor(atlas.createSprite("localSpeed5"));
			// Rotation pivot for the arrow; both reset and taps rotate it about this point.
			speedArrow.setAnchorPoint(0.5f, 0.17857143f);
			speedArrow.setPosition(130, 121);
			speedArrow.setTouchable(Touchable.disabled);
			addActor(speedArrow);
			
			Actor touchActor = new Actor();
			// Speed band covers x 0–266, y 24–118 in this group; it is added after the sprites, so
			// it lies above them.
			touchActor.setBounds(0, 24, 266, 94);
			touchActor.addListener(optionListener);
			addActor(touchActor);
		}
		
		public void reset() {
			curSpeedIndex = DataUI.getInstance().getKeySpeedIndex();
			setCurSpeedIndex();
			// Sets the angle at once as 54 - index*36 (index 0 → 54°, 1 → 18°, 2 → -18°, 3 →
			// -54°), without the animated turn that taps use.
			speedArrow.setRotation(54-curSpeedIndex*36);
		}
		
		private InputListener optionListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer selects; returning false means scene2d sends no further
				// events for other touches.
				if ( pointer>0 ) return false;
				
				// The sound plays on every tap, even on the index already selected, unlike
				// OptionNormal.
				DataSound.getData().playSound("asset/sound/button3.ogg");
				
				// Columns: x<82 gives 0, 82–131 gives 1, 132–179 gives 2, anything further right
				// gives 3.
				if ( x<82 ) 
					setCurSpeedIndex(0);
				else if ( x<132 )
					setCurSpeedIndex(1);
				else if ( x<180 )
					setCurSpeedIndex(2);
				else
					setCurSpeedIndex(3);
				
				return true;
			}
		};
		
		/**
		 * Shows only curSpeedIndex's sprite; an index outside 0–3 throws
		 * ArrayIndexOutOfBoundsException, so DataUI must hold a valid index.
		 */
		private void setCurSpeedIndex() {
			for ( int i=0; i<speedUnset.length; i++ ) {
				speedUnset[i].setVisible(false);
			}
			speedUnset[curSpeedIndex].setVisible(true);
		}
		
		private void setCurSpeedIndex(int speedIndex) {
			curSpeedIndex = speedIndex;
			setCurSpeedIndex();
			// clearActions drops a rotation still running, so quick taps don't stack; the new 0.3s
			// rotateTo starts from the arrow's current angle.
			speedArrow.clearActions();
			speedArrow.addAction(Actions.rotateTo(54-curSpeedIndex*36, 0.3f));
			DataUI.getInstance().setKeySpeedIndex(curSpeedIndex);
		}
	}
	
	public class OptionNormal extends Group {
		private SpriteActor[] normalSpr;
		/**
		 * -1 means nothing is selected yet; reset replaces it before any sprite lookup, since
		 * setCurNormalIndex() would index out of bounds with it.
		 */
		private int curNormalIndex = -1;
		
		public OptionNormal() {
			setTransform(false);
			
			normalSpr = new SpriteActor[3];
			for ( int i=0; i<normalSpr.length; i++ ) {
				normalSpr[i] = new SpriteActor(atlas.createSprite("localNormal",i));
				normalSpr[i].setPosition(i*62+33, 171);
				normalSpr[i].setVisible(false);
				normalSpr[i].setTouchable(Touchable.disabled);
				addActor(normalSpr[i]);
			}
			
			Actor touchActor = new Actor();
			touchActor.setBounds(0, 168, 266, 83);
			touchActor.addListener(optionListener);
			addActor(touchActor);
		}
		
		public void reset() {
			curNormalIndex = DataUI.getInstance().getNormalSet();
			setCurNormalIndex();
		}
		
		public int getCurNormalNum() {
			return curNormalIndex;
		}
		
		private InputListener optionListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if ( pointer>0 ) return false;
				
				if ( x<99 )
					setCurNormalIndex(0);
				else if ( x<163 )
					setCurNormalIndex(1);
				else 
					setCurNormalIndex(2);
				
				return true;
			}
			
			// Dragging across the band keeps updating the choice; scene2d delivers drags only for
			// touches whose touchDown returned true.
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if ( x<99 )
					setCurNormalIndex(0);
				else if ( x<163 )
					setCurNormalIndex(1);
				else 
					setCurNormalIndex(2);
			}
		};
		
		private void setCurNormalIndex() {
			for ( int i=0; i<normalSpr.length; i++ ) {
				normalSpr[i].setVisible(false);
			}
			normalSpr[curNormalIndex].setVisible(true);
		}
		
		/**
		 * Skips the index already selected, so a drag within one column writes DataUI and plays
		 * the sound once per actual change.
		 */
		private void setCurNormalIndex(int normalIndex) {
			if ( curNormalIndex!=normalIndex ) {
				curNormalIndex = normalIndex;
				setCurNormalIndex();
				DataUI.getInstance().setNormalSet(curNormalIndex);
				DataSound.getData().playSound("asset/sound/button3.ogg");
			}
		}
	}
	
	public class OptionKey extends Group {
		private SpriteActor[] keyUnset;
		private int curKeyIndex;
		
		public OptionKey() {
			setTransform(false);
			
			keyUnset = new SpriteActor[3];
			for ( int i=0; i<keyUnset.length; i++ ) {
				keyUnset[i] = new SpriteActor(atlas.createSprite("localKey", i+4));
				keyUnset[i].setVisible(false);
				keyUnset[i].setTouchable(Touchable.disabled);
				addActor(keyUnset[i]);
			}
			
			Actor touchActor = new Actor();
			// Top band covers y 254–361 and is split at x 91 and 175 into three columns.
			touchActor.setBounds(0, 254, 266, 107);
			touchActor.addListener(optionListener);
			addActor(touchActor);
		}
		
		public void reset() {
			curKeyIndex = DataUI.getInstance().getKeyIndexSet();
			setCurKeyIndex();
		}
		
		private InputListener optionListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					DataSound.getData().playSound("asset/sound/button3.ogg");
					if (x < 91)
						setCurKeyIndex(0);
					else if (x < 175)
						setCurKeyIndex(1);
					else
						setCurKeyIndex(2);
					return true;
				}
				return false;
			}
		};
		
		private void setCurKeyIndex() {
			for ( int i=0; i<keyUnset.length; i++ ) {
				keyUnset[i].setVisible(false);
			}
			keyUnset[curKeyIndex].setVisible(true);
		}
		
		/**
		 * Unlike the normal selector, this writes DataUI even when the index is unchanged.
		 */
		private void setCurKeyIndex(int keyIndex) {
			curKeyIndex = keyIndex;
			setCurKeyIndex();
			DataUI.getInstance().setKeyIndexSet(curKeyIndex);
		}
	}
	
}
