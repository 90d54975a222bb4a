/*
 * Gives libGDX a GL from StubGL, a Graphics that answers every call with false and an Application
 * that runs posted runnables at once. It then checks that MultipleLanguageManager.example() builds
 * an atlas with a region for its string.
 */
package com.draveno.util.asset;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import stubs.StubGL;

@RunWith(RobolectricTestRunner.class)
public class MultipleLanguageManagerTest {
	@Test
	public void exampleDrawsAndSavesItsStrings() {
		GdxNativesLoader.load();
		Gdx.gl = Gdx.gl20 = StubGL.create(GL20.class);
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> false);
		// The GL thread's part: a posted runnable runs at once.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> {
					if (method.getName().equals("postRunnable"))
						((Runnable) args[0]).run();
					// Every other Application method returns null.
					return null;
				});
		MultipleLanguageManager.example();
		// The atlas and its region are both looked up by the same string.
		assertNotNull(MultipleLanguageManager.getInstance().getAtlas("你好").findRegion("你好"));
	}
}
