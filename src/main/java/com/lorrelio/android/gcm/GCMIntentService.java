/*
 * Handles Google Cloud Messaging callbacks in a background service and turns them into app
 * actions. Registration outcomes go to the shared Viewer.mainView through gcm_register_result. On
 * success that call gets the registration id and 0. On either error callback it gets an empty id
 * and -1. An incoming message with extras becomes a status bar notification built by
 * generateNotification, and tapping it brings MainActivity back.
 */
package com.lorrelio.android.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.meldatra.galaxy.en.MainActivity;
import com.meldatra.galaxy.en.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.lorrelio.android.render.Viewer;

import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
    public AsyncTask<Void,Void,Void> mRegTask;
    
    public GCMIntentService( ) {
    	// The sender id is read when the service is constructed, so GCMUtil.setSenderID only takes
    	// effect here if it runs before the system creates this service.
    	super( GCMUtil.getSenderID() );
    }
    
    @Override
    protected void onRegistered( Context context, String gcm_registerid ) {
        Log.i( "gcm", "device registered, gcm_registerid = " + gcm_registerid );
        Viewer.mainView.gcm_register_result( gcm_registerid, 0 );
    }
 
    @Override
    protected void onUnregistered( Context context, String gcm_registerid ) {
        Log.i( "gcm", "device unregistered, gcm_registerid = " + gcm_registerid );
    }
 
    @Override
    protected void onMessage( Context context, Intent intent ) {
        Log.i( "gcm", "receive message from gcm" );
        // A message without extras has no title or content to show, so it is dropped without a
        // notification.
        if ( intent.getExtras( ) != null ) {
            Bundle extras = intent.getExtras( );
            generateNotification( context, extras );
        }
    }
 
    @Override
    protected void onDeletedMessages( Context context, int total ) {
        Log.i( "gcm", "receive a delete message from gcm" );
    }
 
    @Override
    public void onError( Context context, String errorid ) {
        Log.i( "gcm", "receive a error from gcm, error_id = " + errorid );
        Viewer.mainView.gcm_register_result( "", -1 );
    }
 
    @Override
    protected boolean onRecoverableError( Context context, String errorid ) {
        Log.i( "gcm", "receive a recoverable error:, error_id = " + errorid );
        Viewer.mainView.gcm_register_result( "", -1 );
        // Failure is reported first, and then the base class result decides whether registration
        // is retried.
        return super.onRecoverableError( context, errorid );
    }
    
    private static void generateNotification( Context context, Bundle message ) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        String title;
        String content;
        
        // Both fields arrive URL-encoded. If either field is missing or cannot be decoded, decode
        // throws and the message is dropped without any notification.
        try {
        	title = URLDecoder.decode( message.getString( "title" ), "UTF-8" );
        	content = URLDecoder.decode( message.getString( "content" ), "UTF-8" );
        } catch ( Exception e ) {
            return;
        }
        //当被推送的信息被收到后，电话屏幕上方会出现一个自定义地图标和一条信息作为提示
        Notification notification = new Notification( icon, title, when );
        //设置点击提示栏里的信息的响应动作，这里我们设置为再重新启动一次自己的应用
        Intent notiIntent = new Intent( context, MainActivity.class );
        // Clear-top with single-top reuses an existing MainActivity instance instead of stacking a
        // new copy on top of it.
        notiIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent intent = PendingIntent.getActivity(context, 0, notiIntent, 0);
        notification.setLatestEventInfo( context, title, content, intent );
        //设置该通知为自动清除，即用户点过了它后，他会自己消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification id is always 0, so each new message replaces the one still showing
        // rather than adding another.
        NotificationManager notificationManager = ( NotificationManager )context.getSystemService( Context.NOTIFICATION_SERVICE );
        //把通知发送给手机
        notificationManager.notify( 0, notification );
    }

	public static native void nativeRegisterOnGCMResult( String gcm_registerid, int reg_result );
}
