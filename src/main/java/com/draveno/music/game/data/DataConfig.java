package com.draveno.music.game.data;

/**
 * Build switches. The cheats (money, level, no death) are off; M4A_ON lets the song scan and the
 * analysis take .m4a files, which the AudioAnalytic library does not decode.
 */
public class DataConfig {
	// +20 levels, +30000 gold and +1000 gems on every profile load
	public static final boolean MONEY_ON = false;
	// the credits button adds 100000 gold and 1000 gems
	public static final boolean MONEY_ADD_ON = false;
	// no life is lost in play
	public static final boolean NODEAD_ON = false;
	// every idol level finished
	public static final boolean LEVEL_ON = false;
	public static final boolean M4A_ON = false;
}
