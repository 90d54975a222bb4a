// Stand-in for Google Play services' client. Sign-in never succeeds: every connect reports a
// failure without a resolution, and the client is never connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private OnConnectionFailedListener failedListener;

	/**
	 * The failure arrives synchronously inside this call, whereas Play services connects in the
	 * background and reports later.
	 */
	public void connect() {
		if (failedListener != null)
			failedListener.onConnectionFailed(new ConnectionResult());
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public static final class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
