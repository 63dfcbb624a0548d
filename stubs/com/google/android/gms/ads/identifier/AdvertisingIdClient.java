package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

/**
 * Plain stand-in for Google Play services' advertising ID: one random ID made once, as a device holds
 * one. Like the real service, it refuses the main thread.
 */
public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID( ).toString( );

	public static Info getAdvertisingIdInfo( Context context ) {
		if ( Looper.myLooper( ) == Looper.getMainLooper( ) )
			throw new IllegalStateException( "Calling this from your main thread can lead to deadlock" );
		return new Info( );
	}

	public static class Info {
		public String getId( ) {
			return ID;
		}
	}
}
