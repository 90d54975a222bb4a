// Stand-in for the Flurry analytics SDK: sessions and events are dropped. The members that the
// SDK's own class d uses are here, and a session start runs d.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	private static final FlurryAgent agent = new FlurryAgent();
	boolean u_2;

	public static void onStartSession(Context context, String apiKey) {
		new d(agent, context, true).run();
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String event) {
	}

	public static void logEvent(String event, Map<String, String> parameters) {
	}

	static void access$1300(FlurryAgent agent, Context context) {
		agent.u_2 = true;
	}

	static void access$1600(FlurryAgent agent, Context context, boolean flag) {
	}
}
