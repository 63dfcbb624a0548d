/*
 * Tests MainActivity under Robolectric from launch to destroy. It covers the window and views, the
 * asset environment and start call handed to the engine, and lifecycle and key events. It also
 * checks the exit and home keys, where resources are looked for, purchase results and the
 * advertising ID. Engine calls and the stubbed SDKs are seen only through ShadowLog, which logs
 * and awaitEngine read by tag and message prefix; GCMTest reuses both helpers.
 */
package com.meldatra.galaxy.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorrelio.android.purchase.PurchaseHandler;
import com.lorrelio.android.render.Render;
import com.lorrelio.android.render.TextEditer;
import com.lorrelio.android.render.Viewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The lines logged under tag that start with prefix: under "engine", what reached the engine. */
    public static List<String> logs(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        // An empty prefix matches every message of the tag, as the Chartboost and AppsFlyer checks
        // use.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.startsWith(prefix)) lines.add(item.msg);
        return lines;
    }

    /** Waits for a line that another thread hands to the engine. */
    public static String awaitEngine(String prefix) throws InterruptedException {
        // Polls every 50 ms, at most 100 times, so it gives up after about five seconds.
        for (int i = 0; i < 100 && logs("engine", prefix).isEmpty(); i++) Thread.sleep(50);
        // If nothing arrived, get(0) throws IndexOutOfBoundsException, which fails the test.
        return logs("engine", prefix).get(0);
    }

    @Test
    public void launchSetsUpTheEngineViewAndItsServices() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The content view's first child is a RelativeLayout that holds the text field first and
        // the engine view second.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof TextEditer);
        assertSame(Viewer.mainView, layout.getChildAt(1));

        String environment = logs("engine", "SetAssetsEnvironment").get(0);
        // Expected fields in order: resource type 1, the APK source dir, the internal files dir
        // and the external files dir. Then come two numbers of any size and version code 1. Type 1
        // matches the default case of the resource test below.
        assertTrue(environment, environment.matches(Pattern.quote("SetAssetsEnvironment 1, " + activity.getApplicationInfo().sourceDir
                + ", " + activity.getFilesDir() + ", " + activity.getExternalFilesDir(null) + ", ") + "\\d+, \\d+, 1"));
        // The renderer is read from MainActivity's static field and its surface callback is called
        // by hand, so nativeInit runs here with the start file and function MainActivity set.
        Render render = ReflectionHelpers.getStaticField(MainActivity.class, "render");
        render.onSurfaceCreated(null, null);
        assertEquals(List.of("nativeInit /resource/start_en.xxx, start_ui"), logs("engine", "nativeInit"));

        // Launch binds exactly one service on the application.
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.meldatra.galaxy.en.DISPLAY_MESSAGE")));
        // The Chartboost stub logs the placeholder app ID and then the lifecycle calls, in this
        // order.
        assertEquals(List.of("startWithAppId YOUR_CHARTBOOST_APP_ID", "onCreate", "onStart", "onResume"), logs("Chartboost", ""));
        assertEquals(List.of("sendTracking key YOUR_APPSFLYER_KEY, currency USD"), logs("AppsFlyer", ""));
        // Calling onBackPressed directly finishes the activity, unlike the back key press below,
        // which asks first.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeAndPauseReachTheEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        // setup ends in resume, so the single-slot event [8] comes from resume and [7] from pause.
        assertEquals(List.of("nativePushEvent [8]", "nativePushEvent [7]"), logs("engine", "nativePushEvent"));
        controller.stop().destroy();
        // By the end of destroy, the DISPLAY_MESSAGE receiver is unregistered again.
        assertFalse(shadowOf(controller.get().getApplication()).hasReceiverForIntent(new Intent("com.meldatra.galaxy.en.DISPLAY_MESSAGE")));
    }

    @Test
    public void keysReachTheEngineOrTheirOwnHandling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A key event sets slot 0 = 3, slot 1 = the key code and slot 2 = 1 for down or 0 for up.
        // KEYCODE_A gives [3, 29, 1] then [3, 29, 0]. Volume up pushes no such event.
        assertEquals(List.of("nativePushEvent [3, 29, 1]", "nativePushEvent [3, 29, 0]"), logs("engine", "nativePushEvent [3"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back key press shows a confirmation dialog instead of finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Galaxy", shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.message_exit), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.sure), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal the negative button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Home opens the home screen in a new task, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void resourcesAreInternalOnlyWhereOnlyTheInternalDirHasThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no resource folder in the internal files dir and external storage mounted, the type
        // is 1 and the path is the external files dir.
        assertEquals(1, activity.getResourceSaveType());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getResourcePath());

        new File(activity.getFilesDir(), "resource").mkdir();
        // A resource folder in the internal files dir switches the type to 0 and the path to the
        // internal files dir.
        assertEquals(0, activity.getResourceSaveType());
        assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getResourcePath());

        new File(activity.getFilesDir(), "resource").delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertEquals(null, activity.getExternalFilesDir(null));
        // With that folder gone but external storage unavailable, getExternalFilesDir gives null,
        // so the type stays 0 with the internal path.
        assertEquals(0, activity.getResourceSaveType());
        assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getResourcePath());
    }

    @Test
    public void purchaseResultsOfItsOwnRequestReachTheEngineAlone() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Its own request answered RESULT_OK with response 0 passes the purchase data and 0.
        activity.onActivityResult(PurchaseHandler.RC_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\"}"));
        // A cancel with no data gives null data and -1, since missing extras count as not paid.
        activity.onActivityResult(PurchaseHandler.RC_REQUEST, Activity.RESULT_CANCELED, null);
        // Another request code is not claimed, so the engine gets only the two lines above.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertEquals(List.of("nativeOnPurchaseResult {\"orderId\":\"1\"}, 0", "nativeOnPurchaseResult null, -1"),
                logs("engine", "nativeOnPurchaseResult"));
    }

    @Test
    public void launchHandsTheAdvertisingIdToTheEngine() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The ID arrives from a worker thread, hence the wait. The stub's UUID string is 36
        // characters of lowercase hex digits and hyphens.
        assertTrue(awaitEngine("nativeSetAdvertisingId ").matches("nativeSetAdvertisingId [0-9a-f-]{36}"));
    }
}
