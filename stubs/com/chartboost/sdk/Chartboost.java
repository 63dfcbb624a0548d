package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Chartboost ad SDK: it shows no ads and only logs the calls it takes.
 */
public class Chartboost {
	static final String TAG = "Chartboost";

	public static void startWithAppId( Activity activity, String appId, String appSignature ) {
		Log.i( TAG, "startWithAppId " + appId );
	}

	public static void onCreate( Activity activity ) {
		Log.i( TAG, "onCreate" );
	}

	public static void onStart( Activity activity ) {
		Log.i( TAG, "onStart" );
	}

	public static void onResume( Activity activity ) {
		Log.i( TAG, "onResume" );
	}

	public static void onPause( Activity activity ) {
		Log.i( TAG, "onPause" );
	}

	public static void onStop( Activity activity ) {
		Log.i( TAG, "onStop" );
	}

	public static void onDestroy( Activity activity ) {
		Log.i( TAG, "onDestroy" );
	}

	/** No ad is shown, so there is none for the back press to close. */
	public static boolean onBackPressed( ) {
		return false;
	}
}
