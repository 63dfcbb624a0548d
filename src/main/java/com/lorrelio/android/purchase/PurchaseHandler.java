package com.lorrelio.android.purchase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Google Play in-app billing: binds to the store's billing service and hands the outcome of its own
 * purchase requests to the engine.
 */
public class PurchaseHandler {
	public static final int RC_REQUEST = 10001;
	static final String TAG = "PurchaseHandler";

	private static Activity mActivity = null;
	private static boolean mDebugLog = false;

	private static ServiceConnection mServiceConn = new ServiceConnection( ) {
		@Override
		public void onServiceConnected( ComponentName name, IBinder service ) {
			logDebug( "billing service connected" );
		}

		@Override
		public void onServiceDisconnected( ComponentName name ) {
			logDebug( "billing service disconnected" );
		}
	};

	public static void create( Activity activity ) {
		mActivity = activity;
	}

	public static void enableDebugLogging( ) {
		mDebugLog = true;
	}

	public static void initial( ) {
		Intent intent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
		intent.setPackage( "com.android.vending" );
		mActivity.getApplicationContext( ).bindService( intent, mServiceConn, Context.BIND_AUTO_CREATE );
	}

	/**
	 * Claims only results of RC_REQUEST: paid (0) only when the store answered RESULT_OK with response
	 * code 0, else not paid (-1). Returns false for any other request code.
	 */
	public static boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
		if ( requestCode != RC_REQUEST )
			return false;
		int response = data == null ? -1 : data.getIntExtra( "RESPONSE_CODE", -1 );
		String purchaseData = data == null ? null : data.getStringExtra( "INAPP_PURCHASE_DATA" );
		logDebug( "purchase result " + resultCode + ", response " + response );
		nativeOnPurchaseResult( purchaseData, resultCode == Activity.RESULT_OK && response == 0 ? 0 : -1 );
		return true;
	}

	static void logDebug( String msg ) {
		if ( mDebugLog )
			Log.d( TAG, msg );
	}

	public static native void nativeOnPurchaseResult( String purchase_data, int result );
}
