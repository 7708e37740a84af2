// Stand-in for the Flurry analytics event logger, which can't be had here: it only logs the event
// name with android.util.Log.
package com.flurry.android;

public final class e {

	public static void b(String event) {
		FlurryAgent.b(event);
	}
}
