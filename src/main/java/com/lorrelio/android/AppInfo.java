package com.lorrelio.android;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInfo {
	/**
	 * This package's versionCode, or 0 if its own info cannot be found.
	 */
	public static int getVerCode( ) {
		Activity activity = Global.getCurrentActivity( );
		try {
			return activity.getPackageManager( ).getPackageInfo( activity.getPackageName( ), 0 ).versionCode;
		} catch ( PackageManager.NameNotFoundException e ) {
			return 0;
		}
	}
}
