/*
 * Picks the callback from the intent's action, then from which extra is present.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Replacement for the GCM client library's GCMBaseIntentService (not served by any registry here):
 * hands each intent of the GCM service to the subclass.
 */
public abstract class GCMBaseIntentService extends IntentService {
	private final String mSenderId;

	protected GCMBaseIntentService( String senderId ) {
		super( "GCMIntentService-" + senderId );
		mSenderId = senderId;
	}

	protected abstract void onRegistered( Context context, String registrationId );

	protected abstract void onUnregistered( Context context, String registrationId );

	protected abstract void onMessage( Context context, Intent intent );

	protected abstract void onError( Context context, String errorId );

	protected void onDeletedMessages( Context context, int total ) {
	}

	/** Answers whether to ask for the registration again. */
	protected boolean onRecoverableError( Context context, String errorId ) {
		return true;
	}

	@Override
	protected final void onHandleIntent( Intent intent ) {
		Context context = getApplicationContext( );
		if ( "com.google.android.c2dm.intent.REGISTRATION".equals( intent.getAction( ) ) ) {
			String registrationId = intent.getStringExtra( "registration_id" );
			String unregistered = intent.getStringExtra( "unregistered" );
			String error = intent.getStringExtra( "error" );
			// Stores no registration ID and re-registers at once on SERVICE_NOT_AVAILABLE, where
			// the GCM library stores it and retries with backoff.
			if ( registrationId != null )
				onRegistered( context, registrationId );
			else if ( unregistered != null )
				onUnregistered( context, unregistered );
			else if ( !"SERVICE_NOT_AVAILABLE".equals( error ) )
				onError( context, error );
			else if ( onRecoverableError( context, error ) )
				GCMRegistrar.register( context, mSenderId );
		} else if ( "com.google.android.c2dm.intent.RECEIVE".equals( intent.getAction( ) ) ) {
			if ( "deleted_messages".equals( intent.getStringExtra( "message_type" ) ) )
				onDeletedMessages( context, Integer.parseInt( intent.getStringExtra( "total_deleted" ) ) );
			else
				onMessage( context, intent );
		}
	}
}
