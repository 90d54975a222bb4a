/*
 * Starts the libGDX game from Director.getDirector() on Android once the superclass's onCreate has
 * run, with the accelerometer and compass turned off.
 */
package com.draveno.music.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.draveno.music.game.Director;

public class MainActivity extends GoogleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(Director.getDirector(), config);
	}
}
