/*
 * Stand-in for Google Analytics v2's EasyTracker, which is not served by Maven Central.
 * It only lets the screens' calls run: nothing is tracked or sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {}

	public void activityStop(Activity activity) {}
}
