// Stand-in for Google Play Games (leaderboards). Nothing reaches it while signed out.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	public static final class Leaderboards {
		/**
		 * The score is dropped; Play Games would send it to the leaderboard.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
