// Stand-in for Google Play services' connection result: a failure that has no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution");
	}

	@Override
	public String toString() {
		return "ConnectionResult{SIGN_IN_FAILED}";
	}
}
