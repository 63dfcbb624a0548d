package com.lorrelio.android.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lorrelio.android.gcm.GCMIntentService;

/**
 * The engine's view. The newest one is mainView.
 */
public class Viewer extends GLSurfaceView {
	public static Viewer mainView = null;
	private TextEditer textField = null;

	public Viewer( Context context ) {
		super( context );
		mainView = this;
	}

	public void setTextField( TextEditer edittext ) {
		textField = edittext;
	}

	/**
	 * Hands the GCM registration result to the engine on the GL thread.
	 */
	public void gcm_register_result( final String gcm_registerid, final int reg_result ) {
		queueEvent( new Runnable( ) {
			@Override
			public void run( ) {
				GCMIntentService.nativeRegisterOnGCMResult( gcm_registerid, reg_result );
			}
		} );
	}
}
