// Stand-in for the Flurry analytics agent, which can't be had here: it only logs the session and
// event names with android.util.Log. Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	static final String tag = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(tag, "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(tag, "session end: " + context.getClass().getSimpleName());
	}

	// Logs an event, the same way as b.
	public static void a(String event) {
		b(event);
	}

	// Logs an event.
	public static void b(String event) {
		Log.i(tag, "event: " + event);
	}
}
