package com.draveno.music.android;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class GoogleActivity extends DoodleActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * These codes tell the sign-in resolution result apart from the leaderboard screen result in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARDS = 5001;

	// GoogleApiClient wraps our service connection to Google Play services and
	// provides access to the users sign in state and Google's APIs.
	private GoogleApiClient mGoogleApiClient;

	// We use mSignInClicked to track whether or not the user has clicked
	// sign in.
	private boolean mSignInClicked = false;

	// Set to true when you're in the middle of the sign in flow, to know you
	// should not attempt another connect.
	private boolean mResolvingConnectionFailure = false;

	private boolean needLeaderBoardShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("RockMania", "mGoogleApiClient build");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("RockMania", "mGoogleApiClient connect (onStart)");
		// Cleared so that the automatic connect on start never launches the resolution flow.
		// onConnectionFailed resolves only after a click.
		mSignInClicked = false;
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	public void googleLogin() {
		// No new connect is started while a resolution is running, a click is already pending, or
		// the client is connected.
		if (!mResolvingConnectionFailure && !mSignInClicked && !isSignedIn()) {
			Log.d("RockMania", "mGoogleApiClient connect (clicked)");
			mSignInClicked = true;
			mGoogleApiClient.connect();

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("RockMania", "mGoogleApiClient onConnected");

		showConnectState();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("RockMania", "mGoogleApiClient onConnectionSuspended");
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("RockMania", "mGoogleApiClient onConnectionFailed " + result);
		if (mResolvingConnectionFailure) {
			// already resolving
			return;
		}

		// If the sign in button was clicked, launch the sign-in flow
		if (mSignInClicked ) {
			// Set this to false, we don't need to keep attempting to resolve
			// and re-connect to the service at this point.
			mSignInClicked = false;

			// Set before launching the resolution so that later failures return early until
			// onActivityResult clears it.
			mResolvingConnectionFailure = true;

			// Attempt to resolve the connection failure using user's intent
			// stored in the result variable.
			if (result.hasResolution()) {
				// Launch an Activity to resolve the connection failure.
				try {
					Log.d("RockMania",
							"mGoogleApiClient startResolutionForResult");
					result.startResolutionForResult(this, RC_SIGN_IN);
					return;
				} catch (IntentSender.SendIntentException e) {
					// Error launching resolution Intent. Force a new connection
					// attempt.
					mGoogleApiClient.connect();
				}
			}
			
			// Reached when there is no resolution or it could not be sent. A fail toast is shown
			// unless connected.
			showConnectState();
			mResolvingConnectionFailure = false;
		}
	}

	public void updateLeaderBoards(String id, int score) {
		if (isSignedIn()) {
			try {
				Log.d("RockMania", "Leaderboards submitScore " + id
						+ ", score = " + score);
				Games.Leaderboards.submitScore(mGoogleApiClient, id, score);
			} catch (RuntimeException e) {
				// After disconnecting, isSignedIn is false, so googleLogin can reconnect unless a
				// click or resolution is already pending.
				mGoogleApiClient.disconnect();
				googleLogin();
			}
		}
	}

	public void showLeaderBoards() {
		Log.d("RockMania", "Leaderboards try to showLeaderBoards");
		if (isSignedIn()) {
			try {
				Log.d("RockMania", "Leaderboards do show");
				startActivityForResult(
						Games.Leaderboards
								.getAllLeaderboardsIntent(mGoogleApiClient),
						RC_LEADERBOARDS);
			} catch (RuntimeException e) {
				Log.d("RockMania", "Leaderboards show error");
				mGoogleApiClient.disconnect();
				googleLogin();
			}
		} else {
			// Not signed in, so the request is remembered. showConnectState shows the leaderboards
			// after the next successful sign-in.
			needLeaderBoardShow = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// This switch runs even when the store has already handled the result.
		super.onActivityResult(requestCode, responseCode, intent);
		switch (requestCode) {
		case RC_SIGN_IN:
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (responseCode == RESULT_OK) {
				// Reconnecting here leads to onConnected, which reports the outcome.
				mGoogleApiClient.connect();
			} else {
				showConnectState();
			}
			Log.d("RockMania", "onActivityResult RC_SIGN_IN resultCode = "
					+ responseCode);
			break;

		case RC_LEADERBOARDS:
			break;
		}

	}

	/**
	 * Returns false before onCreate has built the client.
	 */
	private boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

	private void showConnectState() {
		if (isSignedIn()) {
			Toast.makeText(this, "Sign In Success", Toast.LENGTH_SHORT).show();
			if (needLeaderBoardShow)
				showLeaderBoards();
		} else {
			Toast.makeText(this, "Sign In Fail", Toast.LENGTH_SHORT).show();

		}
		// Cleared after either outcome, so a failed sign-in drops a pending leaderboard request.
		needLeaderBoardShow = false;
	}
}
