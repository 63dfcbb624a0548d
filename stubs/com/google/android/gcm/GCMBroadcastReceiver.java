package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replacement for the GCM client library's GCMBroadcastReceiver (not served by any registry here):
 * hands each broadcast of the GCM service on to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive( Context context, Intent intent ) {
		context.startService( new Intent( intent ).setClassName( context, "com.lorrelio.android.gcm.GCMIntentService" ) );
	}
}
