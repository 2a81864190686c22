/**
 * Stand-in for the Flurry analytics SDK: events are only written to the log; nothing is kept or
 * sent.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.d(TAG, "event " + event + " " + params);
	}
}
