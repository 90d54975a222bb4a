/*
 * Base screen that acts and draws an 800x480 stretched scene2d stage each frame and routes input
 * to it only while shown. A hidden actor, not added to the stage, holds the back-key listener and
 * gets keyboard focus while the scene is backable. show calls reset before resumeInput, and hide
 * clears the global input processor.
 */
package com.draveno.music.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene implements Screen {
	private boolean backable;
	protected Stage stage;
	private Actor backActor;
	private float renderSpeed = 1.0f;
	Scene() {
		this.stage = new Stage(new StretchViewport(800f, 480f));
		this.backActor = new Actor();
	}
	public void setRenderSpeed(float renderSpeed) {
		this.renderSpeed = renderSpeed;
	}
	public void setBackListener(InputListener listener) {
		backActor.clearListeners();
		backActor.addListener(listener);
	}
	/**
	 * Focus moves only when the flag changes, so a repeated setBackable(true) does not take focus
	 * back from another actor.
	 */
	public void setBackable(boolean backable) {
		if (this.backable && !backable) {
			stage.setKeyboardFocus(null);
		}
		if (!this.backable && backable) {
			stage.setKeyboardFocus(backActor);
		}
		this.backable = backable;
	}
	public void reset() {}
	public void pauseInput() {
		Gdx.input.setInputProcessor(null);
		stage.setKeyboardFocus(null);
	}
	public void resumeInput() {
		Gdx.input.setInputProcessor(stage);
		if (backable) {
			stage.setKeyboardFocus(backActor);
		}
	}
	@Override
	public void render(float delta) {
		// With renderSpeed 2 and delta 0.25 the stage would advance 0.5 s, but the cap limits one
		// step to 0.333 s.
		delta *= renderSpeed;
		stage.act(Math.min(delta, 1 / 3f));

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.draw();
	}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void dispose() {
		stage.dispose();
	}
	@Override
	public void show() {
		reset();
		resumeInput();
	}
	@Override
	public void hide() {
		pauseInput();
	}
	@Override
	public void resize(int width, int height) {
		// Passing true centers the camera, so the 800x480 world keeps filling the resized window.
		stage.getViewport().update(width, height, true);
	}
}
