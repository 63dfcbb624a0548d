/*
 * Declares one native call passing the engine paths, room values and a version code.
 */
package com.lorrelio.android;

public class AssetsManager {
	public static native void SetAssetsEnvironment( int res_type, String apk_path, String innerpath, String externpath,
			long innerroom, long externroom, int vercode );
}
