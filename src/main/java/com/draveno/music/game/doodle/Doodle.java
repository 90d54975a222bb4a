/*
 * Static bridge between the game code and the Android activity, plus the game-center platform it
 * uses for ads, more-games, server time, analytics, leaderboards and billing. The activity must be
 * stored with setAcitvity before any other call, because almost every method dereferences it. UI
 * work is posted with runOnUiThread, while platform features are sent as numbered messages to the
 * platform's handler for that activity. The static adFree flag is loaded by getAdFree and raised
 * by setAdFree, and it suppresses the ad calls. Billing outcomes cross threads through the shared
 * BillingResult.
 */
package com.draveno.music.game.doodle;

import android.graphics.Rect;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.draveno.music.android.DoodleActivity;
import com.draveno.music.android.GoogleActivity;
import com.draveno.music.game.data.DataDoodle;

import java.util.Map;

public class Doodle {
	private static DoodleActivity activity;
	private static boolean badPhone = false;
	private static boolean adFree = false;
	private static long serverTime = -1;
	private static Rect rect = new Rect();

	/**
	 * One-slot handoff guarded by its own monitor: setResult stores an outcome and marks it
	 * finished, and getResult hands it out once.
	 */
	static public class BillingResult {

		public static class Result {
			public boolean adFree;
			public int increment;
		}

		private boolean billingFinished = false;
		private boolean adFree;
		private int increment;

		public synchronized void setResult(int increment, boolean adFree) {
			this.increment = increment;
			this.adFree = adFree;
			billingFinished = true;
		}

		/**
		 * Returns null until setResult has run. After that it clears the finished flag and returns
		 * a copy, so the next poll returns null again. For example, setResult(5, true) followed by
		 * two calls yields {5, true} and then null.
		 */
		public synchronized Result getResult() {
			if (!billingFinished)
				return null;
			else {
				billingFinished = false;
				Result result = new Result();
				result.increment = increment;
				result.adFree = adFree;
				return result;
			}
		}
	}

	private static BillingResult billingResult = new BillingResult();
	
	/** Service function **/
	public static void setAcitvity(DoodleActivity activity) {
		Doodle.activity = activity;
	}

	public static DoodleActivity getActivity() {
		return activity;
	}

	/**
	 * Each wrapper of this kind posts its work to the UI thread, so it may be called from any
	 * thread. Arguments are captured as final for the Runnable.
	 */
	public static void setNotification(final int secAfter) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setNotification(secAfter);
			}
		});
	}
	
	public static void cancelNotification() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.cancelNotification();
			}
		});
	}

	public static void showToast(final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLink(final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.link(url);
			}
		});
	}
	
	public static void showRate() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.rate();
			}
		});
	}

	public static String[] getSdcardPaths() {
		return activity.getSdcardPaths();
	}

	/** Full Screen Small **/
	public static boolean isFullScreenSmallShowing() {
		return Platform.isFullScreenSmallShowing();
	}

	public static boolean isFullScreenSmallReady() {
		// Always reports not ready while adFree is set, whatever the platform says.
		return adFree?false:Platform.isFullScreenSmallIsReady();
	}

	public static void showFullScreenSmall() {
		if (!adFree) {
			Message msg = Platform.getHandler(activity).obtainMessage(9, Boolean.valueOf(false));
			Platform.getHandler(activity).sendMessage(msg);
		}
	}
	
	public static void showFullScreenSmallExit() {
		if (!adFree) {
			Message msg = Platform.getHandler(activity).obtainMessage(17, Boolean.valueOf(true));
			Platform.getHandler(activity).sendMessage(msg);
		}
	}
	
	/**
	 * Unlike the show calls, closing is sent even when adFree is set.
	 */
	public static void closeFullScreenSmall() {
		Platform.getHandler(activity).sendEmptyMessage(16);
	}

	public static void setFullScreenSmallListener(final Runnable runnable) {
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
			@Override
			public void onFullSCreenClosed() {
				runnable.run();
			}
		});
	}

	public static void showFeatureView(int x, int y, int width, int height, boolean up) {
		if (!adFree) {
			rect.set(x, y, width, height);
			// arg1 is the horizontal placement, arg2 is top (10) or bottom (12)
			int pos = up ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
			Message message = Message.obtain(Platform.getHandler(activity), 5, RelativeLayout.CENTER_HORIZONTAL,
					pos, rect);
			message.sendToTarget();
		}
	}

	public static void closeFeatureView() {
		if (!adFree)
			Platform.getHandler(activity).sendEmptyMessage(6);
	}

	/** More Game **/
	public static void showMoreGame() {
		Platform.getHandler(activity).sendEmptyMessage(2);
	}

	/** Server Time **/
	public static void setServerTime(long serverTime) {
		// Keeps the largest time seen. Starting from -1, any non-negative value is accepted, and a
		// smaller one later is ignored: 100 then 90 leaves 100.
		if (serverTime > Doodle.serverTime)
			Doodle.serverTime = serverTime;
	}

	public static long getServerTime() {
		Platform.getServerTime();
		return serverTime;
	}

	/** Flurry **/
	public static void flurry(String event) {
		FlurryAgent.logEvent(event);
	}

	public static void flurry(String event, Map<String, String> params) {
		FlurryAgent.logEvent(event, params);
	}

	/** Google Games **/
	public static void googleLogin() {
		// The stored activity must also be a GoogleActivity, or the cast throws when the Runnable
		// runs on the UI thread. The same holds for the two leaderboard calls below.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GoogleActivity) activity).googleLogin();
			}
		});
	}

	public static void googleUpdateLeaderBorads(final String id, final int score) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GoogleActivity) activity).updateLeaderBoards(id, score);
			}
		});
	}

	public static void googleShowLeaderBoards() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GoogleActivity) activity).showLeaderBoards();
			}
		});
	}

	/** ADFree Billing **/
	public static boolean getAdFree() {
		// Re-reads the persisted flag on every call from the "doodle" preferences (mode 0,
		// private), defaulting to false. It caches the value in the static field that gates the ad
		// methods.
		adFree = new AndroidPreferences(activity.getSharedPreferences("doodle", 0)).getBoolean("ADfree", false);
		return adFree;
	}

	public static void setAdFree() {
		// Sets the in-memory gate at once so the ad methods stop showing ads, then calls setADFree
		// on DataDoodle as well.
		adFree = true;
		DataDoodle.getData().setADFree();
	}

	public static void doBilling(int name) {
		// The name becomes the message's what code on the activity's billing handler.
		activity.billHandler.sendEmptyMessage(name);
	}
	
	public static BillingResult getBillingResult() {
		return billingResult;
	}
	
	public static boolean tempoBeatDebug() {
		return false;
	}
	
	public static void badCheck() {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Gdx.app.debug("Screen Width", "" + width);
		Gdx.app.debug("Screen Height", "" + height);
		// Screens with at most 480*320 = 153600 pixels count as bad: 480x320 qualifies, while
		// 800x480 (384000) does not. Orientation does not matter, because only the product is
		// compared.
		if (width * height <= 480 * 320) {
			badPhone = true;
			Gdx.app.error("BadCheck", "special width=" + width + ", height="+height);
		}
		else
			badPhone = false;
	}
	
	public static boolean getBad() {
		return badPhone;
	}
}
