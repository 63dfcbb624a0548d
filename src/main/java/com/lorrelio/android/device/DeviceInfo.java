package com.lorrelio.android.device;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorrelio.android.Global;

public class DeviceInfo {
	/**
	 * Asks Google Play services for the advertising ID on a worker thread, since it refuses the main
	 * thread, and hands it to the engine.
	 */
	public static void get_google_advertisingid( ) {
		new Thread( new Runnable( ) {
			@Override
			public void run( ) {
				try {
					nativeSetAdvertisingId( AdvertisingIdClient.getAdvertisingIdInfo( Global.getCurrentActivity( ) ).getId( ) );
				} catch ( Exception e ) {
					Log.e( "DeviceInfo", "advertising id is unavailable", e );
				}
			}
		} ).start( );
	}

	public static native void nativeSetAdvertisingId( String id );
}
