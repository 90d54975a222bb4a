/*
 * Shows a bobbing gift box over a slowly spinning light. A tap opens the box once, starts the
 * burst effect, and 1.5 seconds later shows a dialog with the gift type and value taken from
 * DataMusicIdol's gift level; closing that dialog returns to the previous scene. reset restores
 * the closed, tappable box on each entry.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.draveno.music.game.asset.Asset;
import com.draveno.music.game.data.DataMusicIdol;
import com.draveno.music.game.effect.EffectGift;
import com.draveno.music.game.scenes.widget.SceneDialogNoticeSpin;
import com.draveno.util.graphics.SpriteActor;

public class SceneGift extends Scene {
	
	private TextureAtlas atlasBg;
	private TextureAtlas atlasUi;
	
	private SpriteActor gift;
	private Group giftGroup;
	private Sprite giftSpr1;
	private Sprite giftSpr2;
	private EffectGift effect;
	
	private SceneDialogNoticeSpin dialogNotice;
	
	SceneGift() {
		initAtlas();
		initStage();
	}
	
	private void initAtlas () {
		AssetManager assetManager = Asset.getAssetManager();
		atlasBg = assetManager.get(Asset.TEX_BACKGROUND[5]);
		atlasUi = assetManager.get("asset/tex/ui.pack");
	}
	
	private void initStage () {

		SpriteActor bg = new SpriteActor(atlasBg.createSprite("background"));
		bg.setTouchable(Touchable.disabled);
		stage.addActor(bg);

		Group lightGroup = new Group();
		// Squashing the group vertically makes the spinning light, which turns 360 degrees every 6
		// seconds, read as a flat ellipse under the gift.
		lightGroup.setScaleY(0.3F);
		lightGroup.setPosition(400, 185);
		stage.addActor(lightGroup);

		SpriteActor light = new SpriteActor(atlasUi.createSprite("gift", 3));
		light.setAnchorPoint(0.5F, 0.5F);
		light.setScale(2.8F);
		light.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 6)));
		lightGroup.addActor(light);

		giftSpr1 = atlasUi.createSprite("gift", 0);
		giftSpr2 = atlasUi.createSprite("gift", 1);

		giftGroup = new Group();
		giftGroup.setPosition(400, 210);
		// Bobs between y 210 and 230 at 0.9 seconds per leg, a 1.8-second cycle.
		giftGroup.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveTo(400, 230, 0.9F), Actions.moveTo(400, 210, 0.9F))));
		stage.addActor(giftGroup);

		gift = new SpriteActor(giftSpr1);
		gift.setAnchorPoint(0.5F, 0.5F);
		gift.addSize(200, 200);
		gift.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				receiveGift();
				return true;
			}
			
		});
		giftGroup.addActor(gift);
		
		effect = new EffectGift();
		// The effect is a child of giftGroup, so it moves with the bob.
		effect.setPosition(-25, 5);
		giftGroup.addActor(effect);
		
		dialogNotice = new SceneDialogNoticeSpin(atlasUi){
			@Override
			protected void close () {
				super.close();
				// Leaving the scene is tied to dismissing the result dialog.
				SceneManager.TransferBack();
			}
		};
		stage.addActor(dialogNotice);
	}
	
	@Override
	public void reset() {
		gift.setSprite(giftSpr1);
		gift.setTouchable(Touchable.enabled);
		effect.setVisible(false);
		// Also cancels a result dialog still waiting on its delay if the scene is re-entered
		// within 1.5 seconds.
		gift.clearActions();
	}

	private void receiveGift () {
		gift.setSprite(giftSpr2);
		// Disabling touch limits the gift to one claim per visit until reset re-enables it.
		gift.setTouchable(Touchable.disabled);
		effect.setVisible(true);
		effect.start();

		// 延时显示礼物结果
		DataMusicIdol.DataLevel level = DataMusicIdol.getInstance().getGiftLevel();
		// Copied into finals so the delayed Runnable shows the values read now, before
		// receiveUnGift is called below.
		final int giftType = level.gift;
		final int giftVal = level.giftVal;
		gift.addAction(Actions.sequence(Actions.delay(1.5F), Actions.run(new Runnable() {
			@Override
			public void run() {
				dialogNotice.setSpinResult(giftType, giftVal);
				dialogNotice.show();
			}
		})));

		DataMusicIdol.getInstance().receiveUnGift();
	}
}
