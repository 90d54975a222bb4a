/*
 * Builds the diamond purchase dialog: a translucent backdrop and a two-column, three-row grid of
 * store items, each tied to the billing call for its store index. initDialog creates the items
 * with indexes 6 to 11. Each Item reads its quantity and price from the DataDoodle tables at that
 * index. Touch highlighting and the purchase are handled per item through the SceneButton
 * callbacks.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;

public class SceneDialogGem extends SceneDialog {
	
public SceneDialogGem(TextureAtlas atlas){
	super(atlas);
}

@Override 
protected void initDialog(Group mainDialog){
	SpriteActor black = new SpriteActor(atlas1.createSprite("color"));
	black.setColor(new Color(0,0,0,0.8f));
	// Dark 80% backdrop behind the grid, spanning x -313 to 317 and y -198 to 137 in dialog
	// coordinates.
	black.setBounds(-313, -198, 630, 336-1);
	mainDialog.addActor(black);
	// Row 2 is the top row. row*100-130 puts rows 2, 1 and 0 at y 70, -30 and -130, and
	// col*292-147 puts the two columns at x -147 and 145.
	mainDialog.addActor(new Item(6, 2, 0));
	mainDialog.addActor(new Item(7, 2, 1));
	mainDialog.addActor(new Item(8, 1, 0));
	mainDialog.addActor(new Item(9, 1, 1));
	mainDialog.addActor(new Item(10, 0, 0));
	mainDialog.addActor(new Item(11, 0, 1));
}

@Override
protected void initTitle(){
	initTitle("DIAMOND", 0, 153);
}

/**
 * One purchasable entry. Its children are centred on the item origin and all have touch disabled,
 * so the item's own 300 by 100 hit area receives every touch.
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
				
		SpriteActor gem1 = new SpriteActor(atlas1.createSprite("frameGem"));
		gem1.setAnchorPoint(0.5f, 0.5f);
		gem1.setScale(0.6f);
		gem1.setPosition(-95, 0);
		gem1.setTouchable(Touchable.disabled);
		addActor(gem1);
		
		Label mul = new Label("X", AssetFont.getAsset().style_a_20_write);
		mul.setPosition(-58, -mul.getPrefHeight()/2);
		mul.setTouchable(Touchable.disabled);
		addActor(mul);
		// Quantity text is right-aligned so that it ends at x 32.
		Label value = new Label(""+DataDoodle.SKU_NUM[index], AssetFont.getAsset().style_a_20_write);
		value.setPosition(32-value.getPrefWidth(), -value.getPrefHeight()/2);
		value.setTouchable(Touchable.disabled);
		addActor(value);

		Color color1 = new Color(0.96862745f, 0.57647059f, 0.23137255f, 1f);
		Color color2 = new Color(0, 0.16078432f, 0.38039216f, 1);

		
		EdgeLabel dollor = new EdgeLabel("$", AssetFont.getAsset().style_b_20_write,
				color1, color2, 2);
		dollor.setPosition(52, -dollor.getPrefHeight()/2+1);
		dollor.setTouchable(Touchable.disabled);
		addActor(dollor);
		// The price is stored in hundredths, so 199 is shown as "1.99". The text is right-aligned
		// so that it ends at x 124.
		EdgeLabel price = new EdgeLabel(DataDoodle.GOODS_PRICE_INT[index]/100+"."+DataDoodle.GOODS_PRICE_INT[index]%100, AssetFont.getAsset().style_b_20_write,
				color1, color2, 2);
		price.setPosition(124-price.getPrefWidth(), -price.getPrefHeight()/2+1);
		price.setTouchable(Touchable.disabled);
		addActor(price);
		
		// Only indexes 7 to 11 get the storeFree badge; index 6 never shows it.
		if(index > 6){
			SpriteActor adFree = new SpriteActor(atlas1.createSprite("storeFree"));
			adFree.setAnchorPoint(0.5f, 0.5f);
			adFree.setTouchable(Touchable.disabled);
			addActor(adFree);
		}
		
		// Highlight frame: 23-pixel edges around a 246 by 60 middle give 292 by 106. Placing it at
		// (-146, -51) surrounds the item. It is visible only between touchIn and touchOut.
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
		Gdx.app.debug("SceneDialogGem", "clicked");
		// The analytics label counts from 0 for the first item (index 6), while billing receives
		// the raw store index.
		Doodle.flurry("Pay for Gems "+(index-6));
		Doodle.doBilling(index);
	}

}

}
