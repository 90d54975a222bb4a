package com.draveno.music.game.asset;

/**
 * Every sound that DataSound.playSound is given by name. SceneLoading1 loads them all; the title
 * music is loaded as Music on its own.
 */
public class AssetSound {
	/**
	 * Each name given to DataSound.playSound must be one of these paths. A new sound must be added
	 * here for SceneLoading1 to load it.
	 */
	public static final String[] SOUND_ASSETS = {
		"asset/sound/button1.ogg",
		"asset/sound/button2.ogg",
		"asset/sound/button3.ogg",
		"asset/sound/button4.ogg",
		"asset/sound/buttonLife.ogg",
		"asset/sound/buttonCoin.ogg",
		"asset/sound/buttonGem.ogg",
		"asset/sound/success.ogg",
		"asset/sound/fail.ogg",
		"asset/sound/score.ogg",
		"asset/sound/rate.ogg",
		"asset/sound/spin.ogg",
		"asset/sound/allcombo.ogg",
		"asset/sound/supertime.ogg",
	};
}
