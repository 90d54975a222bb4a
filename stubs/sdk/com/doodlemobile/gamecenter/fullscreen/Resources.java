// Stand-in for the Doodle Mobile SDK's listener types, spelled as the game uses them.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {
	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
