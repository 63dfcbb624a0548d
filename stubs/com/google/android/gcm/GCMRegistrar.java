package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Replacement for the GCM client library's GCMRegistrar (not served by any registry here), with only
 * what this project calls: it checks for the device's GCM service and the manifest's entries, and sends
 * registration requests to that service.
 */
public final class GCMRegistrar {
	static final String GSF_PACKAGE = "com.google.android.gsf";

	/** Throws when the device has no GCM service. */
	public static void checkDevice( Context context ) {
		try {
			context.getPackageManager( ).getPackageInfo( GSF_PACKAGE, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			throw new UnsupportedOperationException( "Device does not have package " + GSF_PACKAGE );
		}
	}

	/** Throws when the manifest lacks the C2D_MESSAGE permission or a receiver for GCM messages. */
	public static void checkManifest( Context context ) {
		PackageManager pm = context.getPackageManager( );
		String packageName = context.getPackageName( );
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo( permission, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			throw new IllegalStateException( "Application does not define permission " + permission );
		}
		Intent receive = new Intent( "com.google.android.c2dm.intent.RECEIVE" ).setPackage( packageName ).addCategory( packageName );
		if ( pm.queryBroadcastReceivers( receive, 0 ).isEmpty( ) )
			throw new IllegalStateException( "No receiver for action " + receive.getAction( ) );
	}

	public static void register( Context context, String... senderIds ) {
		Intent intent = request( context, "com.google.android.c2dm.intent.REGISTER" );
		intent.putExtra( "sender", TextUtils.join( ",", senderIds ) );
		context.startService( intent );
	}

	public static void unregister( Context context ) {
		context.startService( request( context, "com.google.android.c2dm.intent.UNREGISTER" ) );
	}

	/** A request to the GCM service, naming the app by a PendingIntent. */
	private static Intent request( Context context, String action ) {
		Intent intent = new Intent( action ).setPackage( GSF_PACKAGE );
		intent.putExtra( "app", PendingIntent.getBroadcast( context, 0, new Intent( ), 0 ) );
		return intent;
	}
}
