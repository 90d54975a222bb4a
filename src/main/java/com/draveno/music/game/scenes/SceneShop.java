/*
 * Builds a shop screen where four roles can be viewed and bought with gold. The stage is filled in
 * draw order: background, decorative effects, four role cards, their "gained" stamps, the frame
 * and then the detail dialog. Tapping a card loads it into the shared dialog. A buy click there
 * only sets a flag and hides the dialog, and the card's buyRole runs from close(). buyRole checks
 * gold against DataShop.ROLE_PRICE, then deducts it, records the role and refreshes every card
 * through reset(). The back key closes the dialog first, then lets the frame step back, and only
 * then leaves the scene.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.asset.AssetFont;
import com.draveno.music.game.data.DataProfile;
import com.draveno.music.game.data.DataShop;
import com.draveno.music.game.data.DataSound;
import com.draveno.music.game.effect.EffectA;
import com.draveno.music.game.effect.EffectB;
import com.draveno.music.game.scenes.widget.SceneButton;
import com.draveno.music.game.scenes.widget.SceneDialog;
import com.draveno.music.game.scenes.widget.SceneFrame;
import com.draveno.util.graphics.SpriteActor;
import com.draveno.util.ui.NumberLabel;

public class SceneShop extends Scene{

	/**
	 * Rows are indexed by role id. Cards use ids 1 to 4, so row 0 is left empty. Each row is the
	 * x, y offset of that role's sprite inside a card's clipped area.
	 */
	private static final int[][] ROLE_CROODS = {
		{},
		{71, 5},
		{76, 22},
		{81, 2},
		{81, 32},
	};
	
	private static final String[] ROLE_NAME = {
		"Mr. Guitar",
		"Gregat Cronor",
		"Alejandro",
		"Crazy Bob",
		"Coralia"
	};
	
	private static final String[] ROLE_DES1 = {
		"",
		"the Devil's",
		"King of",
		"the Future",
		"the Ocean"
	};
	
	private static final String[] ROLE_DES2 = {
		"",
		"Rage",
		"Reggaeton",
		"Fighter",
		"Dream"
	};
	
	
	/**
	 * Rows 1 to 4 each hold four entries, one for each skill label in the dialog, in the same
	 * order as DataShop.ROLE_SKILL_LEVEL.
	 */
	public static final String[][] ROLE_SKILL = {
		{""},
		{"Cut down 15 Miss", "Cut down 15 Great", "Increase HP recover speed", "Gain more XP per song"},
		{"Cut down 15 Miss", "Cut down 15 Great", "Increase HP recover speed", "Gain more XP per song"},
		{"Cut down 25 Miss", "Cut down 25 Great", "Increase HP recover speed", "Gain more XP per song"},
		{"Cut down 10 Miss", "Cut down 10 Great", "Increase HP recover speed", "Gain more XP per song"},
	};
	
	/**
	 * Offsets of each role sprite inside the dialog's clipped group, indexed by role id like
	 * ROLE_CROODS.
	 */
	private static final int[][] ROLE_CROODS_DIALOG = {
		{},
		{0, 3},
		{0, 14},
		{4, 0},
		{0, 32},
	};
	
	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	private TextureAtlas atlasRole;
	
	/**
	 * Ten digit sprites taken from "numberShop" regions 0 to 9. ButtonBuy builds its price label
	 * from them, so they must exist before any card or dialog is created.
	 */
	private Sprite[] numberBuySprs;
	
	private SceneFrame frame;
	
	private SceneDialogShop dialogShop;
	
	private RoleCard[] roleCards;
	
	
	/**
	 * Returns true for every key, so all key events are consumed here. Touch focus is cancelled
	 * first so a touch still held down cannot fire on actors after the scene changes.
	 */
	private InputListener backListener = new InputListener(){
		
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			if(keycode == Keys.BACK || keycode == Keys.DEL){
				stage.cancelTouchFocus();
				sceneBack();
			}
			return true;
		}
	};
	
	SceneShop(){
		// Atlases must be loaded before initStage, because every actor it builds takes its sprites
		// from them.
		initAtlas();
		initStage();
	}
	
	private void initAtlas(){
		// AssetManager.get throws if an asset is not yet loaded, so these packs must be loaded
		// before this scene is constructed.
		AssetManager assetManager = Asset.getAssetManager();
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[3]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
		atlasRole = assetManager.get("asset/tex/role.pack");
	}
	
	private void initStage(){
		SpriteActor actor = new SpriteActor(atlasBg.createSprite("background"));
		actor.setTouchable(Touchable.disabled);
		stage.addActor(actor);
		
		initEffect();
		
		
		// Must run before the cards and the dialog are built, since each ButtonBuy reads
		// numberBuySprs in its constructor.
		numberBuySprs = new Sprite[10];
		for(int i = 0; i < numberBuySprs.length; i++){
			numberBuySprs[i] = atlasUi.createSprite("numberShop", i);
		}
		
		Gained[] gaineds = new Gained[4];
		for(int i = 0; i < gaineds.length; i++){
			gaineds[i] = new Gained();
			// A stamp's x equals its card's x plus 88, so it sits over the card's centre. For i =
			// 1: card x = 32 + 186 = 218, stamp x = 306.
			gaineds[i].setPosition(88 + i * 186 + 32, 95);
		}
		
		roleCards = new RoleCard[4];
		for(int i = 0; i < 4; i++){
			roleCards[i] = new RoleCard(i + 1, gaineds[i]);
			roleCards[i].setPosition(32 + i * 186, 103);
			stage.addActor(roleCards[i]);
		}
		// Stamps are added after all cards so each is drawn above every card, not hidden under a
		// neighbouring card.
		for(int i = 0; i < gaineds.length; i++){
			stage.addActor(gaineds[i]);
		}
		
		
		frame = new SceneFrame(){
			@Override
			protected void back() {
				sceneBack();
			}
		};
		stage.addActor(frame);
		
		// The dialog is added last, so it draws over everything and is hit first while visible.
		dialogShop = new SceneDialogShop(atlasUi);
		dialogShop.setDialogSize(469, 305);
		stage.addActor(dialogShop);
		
		setBackListener(backListener);
		setBackable(true);
	}
	
	@Override
	public void reset(){
		for(int i = 0; i < roleCards.length; i++){
			roleCards[i].reset();
		}
		frame.update();
	}
	
	private void initEffect(){
		EffectA ef1 = new EffectA(atlasUi, 0, 0, 1.6f);
		ef1.setPosition(459, 389);
		stage.addActor(ef1);
		
		EffectA ef2 = new EffectA(atlasUi, 0, 0, 0.8f);
		ef2.setPosition(31, 33);
		ef2.brightness(0.9f);
		stage.addActor(ef2);
		
		EffectA ef3 = new EffectA(atlasUi, 1, 0.5f, 0.8f);
		ef3.setPosition(793, 330);
		ef3.brightness(0.9f);
		stage.addActor(ef3);
		
		EffectA ef4 = new EffectA(atlasUi, 1, 0.25f, 0.8f);
		ef4.setPosition(390, 113);
		stage.addActor(ef4);
		
		EffectA ef5 = new EffectA(atlasUi, 2, 0.75f, 0.8f);
		ef5.setPosition(700, 200);
		stage.addActor(ef5);
		
		EffectB ef7 = new EffectB(atlasUi, 0, 0);
		ef7.setPosition(0, 400);
		stage.addActor(ef7);
		
		EffectB ef8 = new EffectB(atlasUi, 1, 0.6f);
		ef8.setPosition(800, 0);
		stage.addActor(ef8);
	}
	
	/**
	 * Back handling in priority order: an open dialog is closed first. Otherwise the frame may
	 * handle the step itself, and the scene is left only when turnBack returns false.
	 */
	private void sceneBack(){
		if(dialogShop.isVisible()){
			dialogShop.back();
		}else{
			if(!frame.turnBack()){
				SceneManager.TransferBack();
			}
		}
	}
	
	
	public class SceneDialogShop extends SceneDialog{
		
		private RoleCard card;
		private ButtonBuy buttonBuy;
		private RoleGroupDialog role;
		private Label labelDes;
		private Label[] labelSkills;
		private Label[] labelSkillLevels;
		
		private boolean clickBuy;
		
		public SceneDialogShop(TextureAtlas atlas) {
			super(atlas);
		}

		@Override
		protected void initDialog(Group mainDialog) {
			
			SpriteActor actor = new SpriteActor(atlas1.createSprite("color"));
			actor.setColor(new Color(0, 0, 0, 0.8f));
			// Semi-transparent black backdrop behind the dialog content. Coordinates are relative
			// to the dialog group's origin, so negative values place it left of and below it.
			actor.setBounds(-233, -152, 466, 258);
			mainDialog.addActor(actor);
			
			actor = new SpriteActor(atlas1.createSprite("shopDialogUnder", 0));
			actor.setPosition(-199, -120);
			actor.setTouchable(Touchable.disabled);
			mainDialog.addActor(actor);
			
			role = new RoleGroupDialog();
			role.setPosition(-136, -120);
			role.setTouchable(Touchable.disabled);
			mainDialog.addActor(role);
			
			buttonBuy = new ButtonBuy(){

				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button1.ogg");
				}

				@Override
				public void clicked() {
					// The purchase is deferred. Setting the flag and hiding the dialog lets
					// close() call buyRole once the dialog has gone.
					clickBuy = true;
					SceneDialogShop.this.hide();
				}
				
			};
			buttonBuy.setHitSize(120, 60);
			buttonBuy.setPosition(162, -115);
			buttonBuy.setScale(0.8f);
			mainDialog.addActor(buttonBuy);
			
			labelDes = new Label("des", AssetFont.getAsset().style_a_20_write);
			labelDes.setColor(new Color(0.8352941f, 0.79607844f, 0.6039216f, 1));
			mainDialog.addActor(labelDes);
			
			Label label = new Label("SKILLS", AssetFont.getAsset().style_a_20_write);
			label.setColor(new Color(0.40392157f, 0.94509804f, 0.7019608f, 1));
			// Centres the heading on x = 72 by shifting it left by half its text width.
			label.setPosition(72 - label.getPrefWidth() / 2, 40);
			mainDialog.addActor(label);
			
			labelSkills = new Label[4];
			for(int i = 0; i < labelSkills.length; i++){
				labelSkills[i] = new Label("skill", AssetFont.getAsset().style_a_16_write);
				labelSkills[i].setColor(new Color(0.3764706f, 0.48235294f, 0.78431374f, 1));
				labelSkills[i].setPosition(-55, 15 - i * 29);
				mainDialog.addActor(labelSkills[i]);
			}
			
			labelSkillLevels = new Label[4];
			for(int i = 0; i < labelSkillLevels.length; i++){
				labelSkillLevels[i] = new Label("Available at Lv" + DataShop.ROLE_SKILL_LEVEL[i] + ".", AssetFont.getAsset().style_a_12_write);
				labelSkillLevels[i].setColor(new Color(0.3764706f, 0.48235294f, 0.78431374f, 1));
				// Right-aligns each level note at x = 200 by subtracting its width. Each row is 29
				// units below the previous one, matching the skill labels.
				labelSkillLevels[i].setPosition(200 - labelSkillLevels[i].getPrefWidth(), 2 - i * 29);
				mainDialog.addActor(labelSkillLevels[i]);
			}
		}

		@Override
		protected void initTitle() {
			initTitle("ROLE AND SCENCE", 0, 110);
		}
		
		/**
		 * Must be called before show(), since close() uses the stored card. Fills the dialog for
		 * the card's role id, which must be 1 to 4 to match the table rows.
		 */
		public void reset(RoleCard card){
			this.card = card;
			
			int roleId = card.getRoleId();
			
			role.setRoleId(roleId);
			
			buttonBuy.setRoleId(roleId);
			boolean own = DataShop.getData().ownRole(roleId);
			if(own){
				buttonBuy.setVisible(false);
			}else{
				buttonBuy.setVisible(true);
			}
			
			// Clears a buy click left over from an earlier opening, so just closing the dialog
			// never buys.
			clickBuy = false;
			
			labelDes.setText(ROLE_NAME[roleId] + "," + ROLE_DES1[roleId] + " " + ROLE_DES2[roleId]);
			// Re-centred on every reset because the text width changes with each role.
			labelDes.setPosition(72 - labelDes.getPrefWidth() / 2, 66);
			
			for(int i = 0; i < labelSkills.length; i++){
				labelSkills[i].setText(ROLE_SKILL[roleId][i]);
			}
		}
		
		@Override
		protected void close(){
			// The buy runs only after the dialog has closed, so a not-enough-gold prompt from
			// buyRole is not stacked on the shop dialog.
			super.close();
			if(clickBuy){
				card.buyRole();
			}
		}
		
	}
	
	
	
	public class RoleCard extends Group{

		private int roleId;
		private Gained gained;
		private ButtonBuy buttonBuy;
		
		public RoleCard(final int roleId, final Gained gained) {
			this.roleId = roleId;
			this.gained = gained;
			
			SpriteActor card = new SpriteActor(atlasUi.createSprite("shopCard", 0));
			card.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first pointer (index 0) opens the dialog. The listener still
					// returns true for every pointer so the card keeps the touch.
					if(pointer <= 0){
						dialogShop.reset(RoleCard.this);
						dialogShop.show();
						DataSound.getData().playSound("asset/sound/button2.ogg");
					}
					return true;
				}
			});
			addActor(card);
			
			RoleGroup role = new RoleGroup();
			role.setTouchable(Touchable.disabled);
			addActor(role);
			
			// Frame layers 1 to 4 are drawn over the role sprite and take no touches, so only the
			// base layer 0 responds to taps.
			for(int i = 1; i < 5; i++){
				card = new SpriteActor(atlasUi.createSprite("shopCard", i));
				card.setTouchable(Touchable.disabled);
				addActor(card);
			}
			
			Label label = new Label(ROLE_NAME[roleId], new Label.LabelStyle(AssetFont.getAsset().font_a_20, new Color(0.9529412f, 0.9490196f, 0.6862745f, 1)));
			label.setPosition(87 - label.getPrefWidth() / 2, 38);
			label.setTouchable(Touchable.disabled);
			addActor(label);
			
			label = new Label(ROLE_DES1[roleId] + " " + ROLE_DES2[roleId], new Label.LabelStyle(AssetFont.getAsset().font_a_16, new Color(0.26666668f, 0.4862745f, 0.92156863f, 1)));
			label.setPosition(87 - label.getPrefWidth() / 2, 16);
			label.setTouchable(Touchable.disabled);
			addActor(label);
			
			buttonBuy = new ButtonBuy(){

				@Override
				public void touchDown() {
					DataSound.getData().playSound("asset/sound/button1.ogg");
				}

				@Override
				public void clicked() {
					buyRole();
				}
				
			};
			buttonBuy.setRoleId(roleId);
			buttonBuy.setHitSize(120, 60);
			buttonBuy.setPosition(87, -46);
			addActor(buttonBuy);
		}
		
		public void reset(){
			boolean own = DataShop.getData().ownRole(roleId);
			
			// Owned roles hide the price button and show the stamp, and unowned roles do the
			// reverse.
			buttonBuy.setVisible(!own);
			gained.setVisible(own);
		}
		
		public int getRoleId(){
			return roleId;
		}
		
		/**
		 * Example: with 500 gold and a price of 800, the coin dialog opens and nothing changes.
		 * With 1000 gold, 800 is deducted and saved, the role is recorded, all cards and the frame
		 * refresh, and the stamp plays its drop-in.
		 */
		public void buyRole(){
			int coin = DataProfile.getData().getGold();
			if(coin < DataShop.ROLE_PRICE[roleId]){
				frame.showDialogCoin();
			}else{
				
				DataProfile.getData().subGoldSave(DataShop.ROLE_PRICE[roleId]);
				
				DataShop.getData().buyRole(roleId);
				
				// Refreshes all cards, not only this one, and also updates the frame after the
				// gold change.
				SceneShop.this.reset();
				
				buttonBuy.setVisible(false);
				
				// reset() has already made the stamp visible; show() adds the scale-down animation
				// on top.
				gained.show();
			}
		}
		
		public class RoleGroup extends Group{
			
			private Rectangle rectArea;
			private Rectangle rectScissor;

			public RoleGroup() {
				rectArea = new Rectangle(0, 0, 148, 192);
				rectScissor = new Rectangle();
				
				setPosition(10, 67);
				
				// Atlas region numbers run one above the role id, so role 1 uses region "role" 2.
				SpriteActor actor = new SpriteActor(atlasRole.createSprite("role", roleId + 1));
				actor.setAnchorPoint(0.5f, 0.5f);
				actor.setPosition(ROLE_CROODS[roleId][0], ROLE_CROODS[roleId][1]);
				addActor(actor);
				
			}
			
			@Override
			protected void drawChildren(Batch batch, float parentAlpha){
				// Converts the local 148 x 192 area into screen coordinates so the role sprite is
				// clipped to the card window.
				getStage().calculateScissors(rectArea, rectScissor);
				ScissorStack.pushScissors(rectScissor);
				super.drawChildren(batch, parentAlpha);
				// Flushes the batch before popping, so draws still buffered are clipped by this
				// scissor and not by the outer one.
				batch.flush();
				ScissorStack.popScissors();
			}
		}
	}
	
	
	public class RoleGroupDialog extends Group{
			
			private Rectangle rectArea;
			private Rectangle rectScissor;
			
			private SpriteActor[] roleActors;

			public RoleGroupDialog() {
				rectArea = new Rectangle(-60, 3, 118, 178);
				rectScissor = new Rectangle();
				
				setSize(200, 100);
				
				roleActors = new SpriteActor[DataShop.ROLE_NUM];
				for(int i = 1; i < roleActors.length; i++){
					roleActors[i] = new SpriteActor(atlasRole.createSprite("role", i + 1));
					roleActors[i].setAnchorPoint(0.5f, 0.5f);
					roleActors[i].setPosition(ROLE_CROODS_DIALOG[i][0], ROLE_CROODS_DIALOG[i][1]);
					addActor(roleActors[i]);
				}
			}
			
			/**
			 * Hides every role actor, then shows only the chosen one. Index 0 is never created, so
			 * roleId must be at least 1.
			 */
			public void setRoleId(int roleId){
				for(int i = 1; i < roleActors.length; i++){
					roleActors[i].setVisible(false);
				}
				roleActors[roleId].setVisible(true);
			}
			
			@Override
			protected void drawChildren(Batch batch, float parentAlpha){
				getStage().calculateScissors(rectArea, rectScissor);
				// pushScissors returns false when the area is empty and then pushes nothing, so
				// the pop below runs only when a push happened.
				boolean exist = ScissorStack.pushScissors(rectScissor);
				super.drawChildren(batch, parentAlpha);
				batch.flush();
				if(exist){
					ScissorStack.popScissors();
				}
			}
		}
	
	
	public class ButtonBuy extends SceneButton{

		private SpriteActor buttonBottom;
		private SpriteActor buttonTop;
		private NumberLabel cost;
		
		public ButtonBuy() {
			buttonBottom = new SpriteActor(atlasUi.createSprite("buttonShop", 0));
			buttonBottom.setAnchorPoint(0.5f, 0.5f);
			buttonBottom.setTouchable(Touchable.disabled);
			addActor(buttonBottom);
			
			cost = new NumberLabel(numberBuySprs, Align.center, 6, 15, false);
			cost.setPosition(0, -cost.getHeight() / 2);
			addActor(cost);
			
			// Added after the price so the pressed image covers it. It is shown only between
			// touchIn and touchOut.
			buttonTop = new SpriteActor(atlasUi.createSprite("buttonShop", 1));
			buttonTop.setAnchorPoint(0.5f, 0.5f);
			buttonTop.setTouchable(Touchable.disabled);
			buttonTop.setVisible(false);
			addActor(buttonTop);
		}
		
		@Override
		public void setScale(float scale){
			super.setScale(scale);
			// Scales each child along with the group, and then re-applies the price label's
			// vertical centring offset.
			buttonBottom.setScale(scale);
			buttonTop.setScale(scale);
			cost.setScale(scale);
			
			cost.setPosition(0, -cost.getHeight() / 2);
		}
		
		public void setRoleId(int id){
			// Shows the price from DataShop.ROLE_PRICE for the given role id.
			cost.setNumber(DataShop.ROLE_PRICE[id]);
		}
		
		@Override
		public void touchIn(){
			buttonTop.setVisible(true);
		}
		
		@Override
		public void touchOut(){
			buttonTop.setVisible(false);
		}
		
		@Override
		public void clicked(){
			clicked();
		}
		
	}
	
	public class Gained extends SpriteActor{

		public Gained() {
			super(atlasUi.createSprite("shopGain"));
			setAnchorPoint(0.5f, 0.5f);
			setVisible(false);
			// Drawn tilted 33 degrees about its centre and ignores touches, so taps reach the card
			// beneath it. initStage overrides the position set here.
			setRotation(33);
			setTouchable(Touchable.disabled);
			setPosition(88, -8);
		}
		
		public void show(){
			setVisible(true);
			// Starts at ten times full size and shrinks to normal over 0.2 seconds, like a stamp
			// landing.
			setScale(10);
			addAction(Actions.scaleTo(1, 1, 0.2f));
		}
		
	}
	
}
