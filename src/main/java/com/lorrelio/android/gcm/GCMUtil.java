/*
 * Wraps GCMRegistrar to check, register and unregister the device for cloud messaging, using the
 * activity held by Global. Register and unregister first run CheckGCMEnv and do nothing when it
 * fails. A true result only means the request was sent, because the actual outcome arrives later
 * through the GCMIntentService callbacks.
 */
package com.lorrelio.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.lorrelio.android.Global;

public class GCMUtil {
	private static String GCM_SENDERID	= "808165591925";

	/**
	 * checkDevice and checkManifest throw when the device or the manifest lacks push support, and
	 * any such exception is turned into false.
	 */
	public	static boolean	CheckGCMEnv( ) {
		boolean ret = true;
		try {
			 GCMRegistrar.checkDevice( Global.getCurrentActivity( ) );
			 GCMRegistrar.checkManifest( Global.getCurrentActivity( ) );
			 Log.e("gcm check", "android push env is okay");
		 } catch ( Exception e ) {
			 ret = false;
			 Log.e("gcm check", "android push env is failed");
		 }
		
		return ret;
	}
	public static String getSenderID(  ) {
	    return GCM_SENDERID;	
	}
	
	public static void setSenderID( String senderID ) {
		GCM_SENDERID = senderID;	
	}
	
	public static boolean registerToGCM( ) {
		boolean ret = true;
		if ( !CheckGCMEnv( ) ) {
			ret = false;
		} else {
		        GCMRegistrar.register( Global.getCurrentActivity( ), GCM_SENDERID );
		}
		
		return 	ret;
	}

	public static boolean unregisterToGCM( ) {
		boolean ret = true;
		if ( !CheckGCMEnv( ) ) {
			ret = false;
		} else {
			GCMRegistrar.unregister( Global.getCurrentActivity( ) );
		}
		
		return 	ret;
	}

    /**
     * MainActivity registers this for the package's DISPLAY_MESSAGE action and unregisters it in
     * onDestroy; it only logs each broadcast.
     */
    public final static BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
  		              Log.e("broadReceiver", "intent");
        }
    };
}
