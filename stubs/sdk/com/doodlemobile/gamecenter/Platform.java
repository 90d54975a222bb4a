// Stand-in for the Doodle Mobile game-center SDK (ads, cross-promotion, server time): only the
// members that the game calls. No ad is ever ready; the server time is this machine's clock.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static Handler handler;
	private static Resources.GetServerTimeListener serverTimeListener;

	public static void setFull_Admob_ID(String id) {
	}

	public static void setGoogleAnalyticsID(String id) {
	}

	public static void onCreate(Activity activity, boolean showAds) {
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		serverTimeListener = listener;
	}

	/** Answers through the registered listener, in seconds. */
	public static void getServerTime() {
		if (serverTimeListener != null)
			serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
	}

	public static void onStart() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}

	/** The ad messages go to a real handler on the main thread, which shows nothing. */
	public static synchronized Handler getHandler(Activity activity) {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
	}
}
