package com.lorrelio.android;

import android.app.Activity;

/**
 * Holds the current activity, which MainActivity's constructor sets.
 */
public class Global {
	private static Activity currentActivity = null;

	public static Activity getCurrentActivity( ) {
		return currentActivity;
	}

	public static void setCurrentActivity( Activity activity ) {
		currentActivity = activity;
	}
}
