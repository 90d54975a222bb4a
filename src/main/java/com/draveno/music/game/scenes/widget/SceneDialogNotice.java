/*
 * Provides a base modal notice: a dimmed full-screen layer plus a centred panel that pops in on
 * show and pops out on hide, closing on any tap. Subclasses fill the panel through initContent and
 * initButton. The constructor calls these after adding the background and before adding the border
 * pieces, so the borders draw above the content. The panel's touch is disabled while it animates,
 * which blocks taps and lets back ignore presses mid-animation.
 */
package com.draveno.music.game.scenes.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draveno.music.game.data.DataSound;
import com.draveno.util.graphics.SpriteActor;

public class SceneDialogNotice extends Group {
	public SceneDialogNotice(TextureAtlas atlas){
		setTransform(false);
		this.atlas = atlas;
		
		black = new SpriteActor(atlas.createSprite("color"));
		black.setColor(new Color(0,0,0,0.5f));
		black.setSize(800, 480);
		addActor(black);
		
		mainDialog = new Group();
		mainDialog.setPosition(400, 240);
		addActor(mainDialog);
		
		// Panel-relative rectangle covering the whole 800 by 480 screen. It is added first, so
		// later children lie above it, and any tap that reaches it dismisses the notice. Only
		// pointer index 0 or less triggers the dismissal, but every touch is consumed.
		Actor touchActor = new Actor();
		touchActor.setBounds(-400, -240, 800, 480);
		touchActor.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer <= 0){
					DataSound.getData().playSound("asset/sound/button2.ogg");
					SceneDialogNotice.this.hide();
				}
				return true;
			}
		});
		mainDialog.addActor(touchActor);
		
		SpriteActor bg = new SpriteActor(atlas.createSprite("color"));
		bg.setColor(new Color(0.09803922f, 0.03529412f, 0.18823529f,1));
		bg.setBounds(-219, -155, 438, 292);
		mainDialog.addActor(bg);
		initContent(mainDialog);
		initButton(mainDialog);
		SpriteActor[] bords = new SpriteActor[4];
		for(int i = 0; i < 4; i++){
			bords[i] = new SpriteActor(atlas.createSprite("dialog2", i));
			bords[i].setAnchorPoint(0.5f, 0.5f);
			bords[i].setTouchable(Touchable.disabled);
			mainDialog.addActor(bords[i]);
		}
		setVisible(false);
	}
	
	protected void initContent(Group mainDialog){
		
	}
	
	protected void initButton(Group mainDialog){
		
	}
	
	public void show(){
		setVisible(true);
		black.getColor().a = 0;
		// Fades the dim layer from transparent to 50% over 0.16 s while the panel scales to 1.1
		// and back to 1 over 0.2 s. Touch is re-enabled only when the scaling ends.
		black.addAction(Actions.alpha(0.5f, 0.16f));
		mainDialog.setTouchable(Touchable.disabled);
		mainDialog.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.touchable(Touchable.enabled)));
	}
	
	public void hide(){
		black.addAction(Actions.sequence(Actions.delay(0.04f), Actions.alpha(0f, 0.16f)));
		mainDialog.setTouchable(Touchable.disabled);
		// close runs only after the pop finishes, so the notice stays visible during the
		// animation. Panel touch stays disabled until the next show.
		mainDialog.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable(){
			@Override
			public void run() {
				SceneDialogNotice.this.close();
			}}
		)));
	}
	
	protected void close(){
		setVisible(false);
	}
	
	public void back(){
		// Touch is enabled only after the show animation ends and before hide starts, so a back
		// press during either animation is ignored.
		if(mainDialog.getTouchable() == Touchable.enabled){
			hide();
		}
	}
	
	protected TextureAtlas atlas;
	private SpriteActor black;
	private Group mainDialog;
}
