// Stand-in for the SponsorPay offer-wall SDK: starting it does nothing.
package com.sponsorpay;

import android.app.Activity;

public final class SponsorPay {
	public static void start(String appId, String userId, String securityToken, Activity activity) {
	}
}
