package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the AppsFlyer attribution SDK: it sends nothing and logs what it was given.
 */
public class AppsFlyerLib {
	private static String key;
	private static String currency;

	public static void setAppsFlyerKey( String appsFlyerKey ) {
		key = appsFlyerKey;
	}

	public static void setCurrencyCode( String currencyCode ) {
		currency = currencyCode;
	}

	public static void setUseHTTPFalback( boolean useHttp ) {
	}

	public static void sendTracking( Context context ) {
		Log.i( "AppsFlyer", "sendTracking key " + key + ", currency " + currency );
	}
}
