package com.draveno.music;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

/**
 * Test helper: gives plain Robolectric tests a Gdx.app whose preferences are libGDX's own
 * AndroidPreferences on the test application, which runs posted Runnables at once and drops logs;
 * and a Gdx.files on the test application's folders.
 */
public class TestApp {
	public static void install() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getPreferences":
						// A new wrapper on each call over the same private SharedPreferences, so
						// writes through one are seen by the next.
						return new AndroidPreferences(app.getSharedPreferences((String) args[0], 0));
					case "postRunnable":
						((Runnable) args[0]).run();
						return null;
					default:
						return null;
					}
				});
		// Files come from the test application's assets and folders, with external storage
		// enabled.
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, true);
	}
}
