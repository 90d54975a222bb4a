/*
 * Shows a timed half-price offer for role 3: a background, the role's name, a blurb, four skill
 * lines, a countdown and buy and dismiss buttons. show records that the offer was seen and clears
 * the buy flag. The buy button sets that flag before hiding, and close then either spends 20 gems
 * on the role or calls showDialogGem when the player has fewer. act keeps the countdown current
 * while visible and hides the dialog once DataDoodle reports negative time left. showDialogGem and
 * flushUI are empty here, so subclasses decide what happens on a shortfall and after a purchase.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataDoodle;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.doodle.Doodle;
import com.draveno.music.game.scenes.SceneShop;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.EdgeLabel;

public class SceneDialogLimit extends SceneDialog {
	public SceneDialogLimit(TextureAtlas atlas){
		super(atlas);
	}

	@Override 
	protected void initDialog(Group mainDialog){
		TextureAtlas bgAtlas = Asset.getAssetManager().get(Asset.TEX_BACKGROUND[6]);
		SpriteActor bg = new SpriteActor(bgAtlas.createSprite("background"));
		bg.setBounds(-229, -155, 458, 265);
		mainDialog.addActor(bg);

		// The buy button only sets a flag; the purchase itself waits for close, after the hide.
		SceneButton1 buttonBuy = new SceneButton1(
				atlas1.createSprite("buttonLimit", 1), atlas1.createSprite("buttonLimit", 2), true){
			@Override
			public void clicked() {
				SceneDialogLimit.this.clickBuy = true;
				SceneDialogLimit.this.hide();
			}

			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button1.ogg");
			}

		};
		buttonBuy.setPosition(140, -110);
		buttonBuy.setHitSize(160, 70);
		mainDialog.addActor(buttonBuy);
		
		SceneButton1 buttonNo = new SceneButton1(
				atlas1.createSprite("buttonLimit", 3), atlas1.createSprite("buttonLimit", 4), false){
			@Override
			public void clicked() {
				SceneDialogLimit.this.hide();
			}

			@Override
			public void touchDown() {
				DataSound.getData().playSound("asset/sound/button2.ogg");
			}

		};
		buttonNo.setPosition(-10, -110);
		buttonNo.setHitSize(130, 80);
		mainDialog.addActor(buttonNo);
		
		// The initial text is a placeholder; act overwrites it every frame while the dialog is
		// visible.
		label = new EdgeLabel("Time left: 47:20:12", AssetFont.getAsset().style_a_16_write,
				new Color(1,1,1,1), new Color(0.7607843f,0.38823530f,0,1), 2);
		label.setPosition(70, -75);
		mainDialog.addActor(label);
		
		Label labelDes = new Label("des", AssetFont.getAsset().style_a_20_write);
		labelDes.setColor(new Color(0.83529414f,0.79607844f,0.60392159f,1));
		labelDes.setText("Crazy Bob,the Future Fighter");
		labelDes.setPosition(72-labelDes.getPrefWidth()/2, 74);
		mainDialog.addActor(labelDes);
		Label skills = new Label("Now you can get the avatar at half price!", AssetFont.getAsset().style_a_12_write);
		skills.setColor(new Color(0.40392157f,0.94509804f,0.7019608f,1));
		skills.setPosition(72-skills.getPrefWidth()/2, 53);
		mainDialog.addActor(skills);
		
		Label labelAb = new Label("Ability:", AssetFont.getAsset().style_a_20_write);
		labelAb.setColor(new Color(0.83529414f,0.79607844f,0.60392159f,1));
		labelAb.setPosition(-55, 25);
		mainDialog.addActor(labelAb);
		Label[] labelSkills = new Label[4];
		int i;
		for(i = 0; i < labelSkills.length; i++){
			labelSkills[i] = new Label("skill", AssetFont.getAsset().style_a_16_write);
			labelSkills[i].setColor(new Color(0.37647060f,0.48235294f,0.78431374f,1));
			labelSkills[i].setPosition(-15, 3 - 18*i);
			mainDialog.addActor(labelSkills[i]);
		}

		// Skill text comes from row 3 of the shop's skill table, the same role that close buys.
		for(i = 0; i < labelSkills.length; i++){
			labelSkills[i].setText(SceneShop.ROLE_SKILL[3][i]);
		}

	}
	
	private EdgeLabel label;
	@Override
	public void act(float delta) {
		super.act(delta);
		if(isVisible()){
			// Seconds remaining, split into hours, minutes and seconds, each printed as at least
			// two digits. Example: 170412 gives sec 12, then 2840 minutes, giving min 20, then 47
			// hours, so the label shows "47:20:12".
			int leftTime = DataDoodle.getData().limitTimeLeft();
			if(leftTime < 0){
				hide();
			}else{
				int sec = leftTime%60;
				leftTime/=60;
				int min = leftTime%60;
				leftTime/=60;
				label.setText("Time left: "+(leftTime/10)+(leftTime%10)+":"+(min/10)+(min%10)+":"+(sec/10)+(sec%10));			
			}
		}
	}

	@Override 
	protected void initTitle(){
		initTitle("Limit Time Offer", 0, 115);
	}
	
	/**
	 * Set only by the buy button and reset on each show, so dismissing the offer never buys.
	 */
	private boolean clickBuy;
	@Override
	public void show() {
		clickBuy = false;
		DataDoodle.getData().setLimitShowed();
		Doodle.flurry("Limit Showed");
		super.show();
	}

	@Override
	protected void close() {
		super.close();
		if(clickBuy){
			int gemNum = DataProfile.getData().getGem();
			// The price is a fixed 20 gems. Below that, nothing is spent and the gem dialog hook
			// runs instead.
			if (gemNum < 20){
				showDialogGem();
			}else{
				DataProfile.getData().subGemSave(20);
				DataShop.getData().buyRole(3);
				flushUI();
				Doodle.flurry("Limit Buy");
			}

		}
	}
	
	/**
	 * Hook for subclasses; it runs when buying fails for lack of gems.
	 */
	protected void showDialogGem(){
		
	}
	
	/**
	 * Hook for subclasses; it runs after a successful purchase so the owning screen can refresh.
	 */
	protected void flushUI(){
		
	}

	
}
