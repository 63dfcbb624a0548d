/*
 * Loads the native engine library and forwards an event's integer slots to it.
 */
package com.lorrelio.android;

public class AppContext {
	public static void loadLibrary( ) {
		System.loadLibrary( "engine" );
	}

	public static void pushEvent( EventParams params ) {
		nativePushEvent( params.slots );
	}

	public static native void nativePushEvent( int[] slots );
}
