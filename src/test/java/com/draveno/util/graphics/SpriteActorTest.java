package com.draveno.util.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteActorTest {
	@Test
	public void aNewAnimationShowsItsFirstFrameAtOnce() {
		Sprite first = new Sprite(), second = new Sprite();
		SpriteActor actor = new SpriteActor();
		actor.addAction(AnimationAction.getAction(new Animation(0.1f, first, second)));
		actor.act(0.05f);
		assertSame(first, actor.getSprite());
	}
}
