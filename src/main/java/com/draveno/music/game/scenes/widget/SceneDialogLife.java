/*
 * Builds the energy purchase dialog: four items that trade gems for lives, plus a status line
 * under the grid saying whether lives are full or when the next refill comes. Each item reads its
 * amount and gem price from the DataProfile tables at its index and asks DataProfile to carry out
 * the purchase when clicked. If that fails, it opens the parent frame's gem notice instead. act
 * rebuilds and re-centres the status line every frame from the profile's refill timer, so it
 * relies on initDialog having created the notice actors first.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;

public class SceneDialogLife extends SceneDialog {
	/**
	 * Frame that owns this dialog; it is used only to open the gem notice when a purchase is
	 * refused.
	 */
	private SceneFrame parent;
	public SceneDialogLife(TextureAtlas atlas, SceneFrame parent){
		super(atlas);
		this.parent = parent;
	}

	@Override 
	protected void initDialog(Group mainDialog){
		SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
		black.setColor(new Color(0,0,0,0.8f));
		black.setBounds(-313, -198, 630, 336-1);
		mainDialog.addActor(black);
		// Items fill only rows 2 and 1 (y 70 and -30), leaving the bottom band free for the status
		// line at y -145.
		mainDialog.addActor(new Item(0, 2, 0));
		mainDialog.addActor(new Item(1, 2, 1));
		mainDialog.addActor(new Item(2, 1, 0));
		mainDialog.addActor(new Item(3, 1, 1));
		
		// Icon placed between the two notice labels; its position is set in act, not here.
		noticeIcon = new SpriteActor(atlas1.createSprite("frameLife"));
		noticeIcon.setAnchorPoint(0.5f, 0.5f);
		noticeIcon.setScale(0.6f);
		mainDialog.addActor(noticeIcon);
		
		notice1 = new EdgeLabel("Your", AssetFont.getAsset().style_a_24_write, 
				new Color(0.945098039f, 0.980392157f, 0.043137255f, 1), 
				new Color(0.945098039f, 0.670588235f, 0.043137255f, 1), 
				new Color(0.039215686f, 0.152941176f, 0.686274510f, 1), 2);
		mainDialog.addActor(notice1);
		notice2 = new EdgeLabel("is full.", AssetFont.getAsset().style_a_24_write, 
				new Color(0.945098039f, 0.980392157f, 0.043137255f, 1), 
				new Color(0.945098039f, 0.670588235f, 0.043137255f, 1), 
				new Color(0.039215686f, 0.152941176f, 0.686274510f, 1), 2);
		mainDialog.addActor(notice2);

	}
	
	@Override
	protected void initTitle(){
		initTitle("ENERGY", 0, 153);
	}
	
	/**
	 * Same layout as the gem store item, but with a life icon on the left and a gem icon beside
	 * the price in place of a dollar sign.
	 */
	public class Item extends SceneButton{
		private int index;
		private Image itemBorder;
		public Item(int index, int row, int col){
			setHitSize(300, 100);
			setPosition(col*292-290+143, row*100-178+48);
			this.index = index;

			SpriteActor under = new SpriteActor(atlas1.createSprite("storeItem", 0));
			under.setAnchorPoint(0.5f, 0.5f);
			under.setTouchable(Touchable.disabled);
			addActor(under);
					
			SpriteActor life1 = new SpriteActor(atlas1.createSprite("frameLife"));
			life1.setAnchorPoint(0.5f, 0.5f);
			life1.setScale(0.6f);
			life1.setPosition(-95, 0);
			life1.setTouchable(Touchable.disabled);
			addActor(life1);
			SpriteActor gem = new SpriteActor(atlas1.createSprite("frameGem"));
			gem.setAnchorPoint(0.5f, 0.5f);
			gem.setScale(0.6f);
			gem.setPosition(65, 0);
			gem.setTouchable(Touchable.disabled);
			addActor(gem);
			Label mul = new Label("X", AssetFont.getAsset().style_a_20_write);
			mul.setPosition(-58, -mul.getPrefHeight()/2);
			mul.setTouchable(Touchable.disabled);
			addActor(mul);
			Label value = new Label(""+DataProfile.LIFE_NUM[index], AssetFont.getAsset().style_a_20_write);
			value.setPosition(32-value.getPrefWidth(), -value.getPrefHeight()/2);
			value.setTouchable(Touchable.disabled);
			addActor(value);

			Color color1 = new Color(0.96862745f, 0.57647059f, 0.23137255f, 1f);
			Color color2 = new Color(0, 0.16078432f, 0.38039216f, 1);

			
			EdgeLabel price = new EdgeLabel(""+DataProfile.LIFE_PRICE[index], AssetFont.getAsset().style_b_20_write,
					color1, color2, 2);
			price.setPosition(124-price.getPrefWidth(), -price.getPrefHeight()/2+1);
			price.setTouchable(Touchable.disabled);
			addActor(price);
			
			NinePatch nine = new NinePatch(atlas1.createSprite("storeItem", 1), 23, 23, 23, 23);
			nine.setMiddleWidth(246);
			nine.setMiddleHeight(60);
			itemBorder = new Image(nine);
			itemBorder.setPosition(-146, -51);
			itemBorder.setTouchable(Touchable.disabled);
			itemBorder.setVisible(false);
			addActor(itemBorder);
		}
		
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
			// If buyLife returns false, the purchase did not go through and the player is sent to
			// the gem notice. Analytics and the sound follow only a successful buy.
			if (!DataProfile.getData().buyLife(index)){
				SceneDialogLife.this.parent.showNoticeGem();
			}else{
				Doodle.flurry("Pay for Life "+index);
				DataSound.getData().playSound("asset/sound/buttonLife.ogg");
			}
		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		int min = DataProfile.getData().getLifeTimeInMinute();
		// A value of -1 from the timer means lives are full. Any other value is shown as the
		// minutes left until refill.
		if(min == -1){
			notice2.setText("is full.");
		}else{
			notice2.setText("will refill in "+min+" minutes.");
		}
		// Centres "label, 50-pixel gap, label" as one line. With widths 60 and 100 the total is
		// 210, so notice1 starts at -105, the icon centre sits mid-gap at -20 and notice2 starts
		// at 5.
		float totalLen = notice1.getPrefWidth()+50+notice2.getPrefWidth();
		notice1.setPosition(-totalLen/2, -145);
		noticeIcon.setPosition(-totalLen/2+notice1.getPrefWidth()+25, -132);
		notice2.setPosition(-totalLen/2+notice1.getPrefWidth()+50, -145);
	}

	/**
	 * Assigned in initDialog and repositioned every frame in act.
	 */
	private SpriteActor noticeIcon;
	private EdgeLabel notice1; 
	private EdgeLabel notice2;
}
