/*
 * Stand-in for the game's native engine, which is not in this project and is not rebuilt: each
 * native method that the Java side declares only logs its call and values through android.util.Log
 * under the tag "engine", where a run or a test reads what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say( JNIEnv *env, const char *fmt, ... ) {
	char buf[2048];
	va_list ap;
	va_start( ap, fmt );
	vsnprintf( buf, sizeof buf, fmt, ap );
	va_end( ap );
	jclass log = ( *env )->FindClass( env, "android/util/Log" );
	jmethodID i = ( *env )->GetStaticMethodID( env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I" );
	( *env )->CallStaticIntMethod( env, log, i, ( *env )->NewStringUTF( env, "engine" ), ( *env )->NewStringUTF( env, buf ) );
}

static const char *str( JNIEnv *env, jstring s ) {
	return s ? ( *env )->GetStringUTFChars( env, s, NULL ) : "null";
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_AppContext_nativePushEvent( JNIEnv *env, jclass c, jintArray slots ) {
	char buf[512] = "";
	jsize n = ( *env )->GetArrayLength( env, slots );
	jint *v = ( *env )->GetIntArrayElements( env, slots, NULL );
	for ( jsize k = 0; k < n; k++ )
		snprintf( buf + strlen( buf ), sizeof buf - strlen( buf ), k ? ", %d" : "%d", v[k] );
	( *env )->ReleaseIntArrayElements( env, slots, v, JNI_ABORT );
	say( env, "nativePushEvent [%s]", buf );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_AssetsManager_SetAssetsEnvironment( JNIEnv *env, jclass c, jint res_type,
		jstring apk_path, jstring innerpath, jstring externpath, jlong innerroom, jlong externroom, jint vercode ) {
	say( env, "SetAssetsEnvironment %d, %s, %s, %s, %lld, %lld, %d", res_type, str( env, apk_path ), str( env, innerpath ),
			str( env, externpath ), ( long long )innerroom, ( long long )externroom, vercode );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeInit( JNIEnv *env, jclass c, jstring file, jstring func ) {
	say( env, "nativeInit %s, %s", str( env, file ), str( env, func ) );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeResize( JNIEnv *env, jclass c, jint w, jint h ) {
	say( env, "nativeResize %d, %d", w, h );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_render_Render_nativeRender( JNIEnv *env, jclass c ) {
	say( env, "nativeRender" );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_gcm_GCMIntentService_nativeRegisterOnGCMResult( JNIEnv *env, jclass c, jstring id, jint result ) {
	say( env, "nativeRegisterOnGCMResult %s, %d", str( env, id ), result );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_purchase_PurchaseHandler_nativeOnPurchaseResult( JNIEnv *env, jclass c, jstring data, jint result ) {
	say( env, "nativeOnPurchaseResult %s, %d", str( env, data ), result );
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_device_DeviceInfo_nativeSetAdvertisingId( JNIEnv *env, jclass c, jstring id ) {
	say( env, "nativeSetAdvertisingId %s", str( env, id ) );
}
