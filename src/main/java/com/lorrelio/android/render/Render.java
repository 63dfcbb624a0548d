package com.lorrelio.android.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the engine on the GL thread: it starts with the start file and function once the surface
 * exists, then gets each size change and draws each frame.
 */
public class Render implements GLSurfaceView.Renderer {
	private String start_file;
	private String start_func;

	public void set_start_file( String file ) {
		start_file = file;
	}

	public void set_start_func( String func ) {
		start_func = func;
	}

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		nativeInit( start_file, start_func );
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		nativeResize( width, height );
	}

	@Override
	public void onDrawFrame( GL10 gl ) {
		nativeRender( );
	}

	public static native void nativeInit( String start_file, String start_func );
	public static native void nativeResize( int width, int height );
	public static native void nativeRender( );
}
