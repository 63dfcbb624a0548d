/*
 * Drives the app's GCM handling under Robolectric by launching MainActivity, then feeding it the
 * intents the GCM service would send. It checks what each one leads to: a line reaching the
 * engine, a log line, a notification, or a request started toward the GCM service. Started
 * services are read in order through getNextStartedService, so each test starts with that queue
 * cleared. Results for the engine are awaited rather than read at once, since they may arrive from
 * another thread.
 */
package com.lorrelio.android.gcm;

import static com.meldatra.galaxy.en.MainActivityTest.awaitEngine;
import static com.meldatra.galaxy.en.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.meldatra.galaxy.en.MainActivity;
import com.meldatra.galaxy.en.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMTest {
    private Application app;

    @Before
    public void launch() {
        // setup runs create, start and resume, so the activity's receivers and registrations are
        // in place before each test.
        app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        // Startup may start services of its own; clearing them leaves getNextStartedService with
        // only what a test itself causes.
        shadowOf(app).clearStartedServices();
    }

    private void installGcmService() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // GCMRegistrar.checkDevice looks up this package, so installing an empty PackageInfo under
        // its name passes the device check.
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    /** Hands an intent of the GCM service to the app as Android would: the receiver, then GCMIntentService. */
    private void deliver(Intent intent) {
        // The category is the app's package name, the same category GCMRegistrar.checkManifest
        // uses to find the app's receiver.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        // Idling the main looper runs the broadcast receiver, which starts GCMIntentService with a
        // copy of the intent.
        shadowOf(Looper.getMainLooper()).idle();
        // The service is built by hand from that start request; startCommand queues the intent for
        // IntentService's worker.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // IntentService handles intents on its own looper, held in its private mServiceLooper
        // field; idling that looper runs onHandleIntent before deliver returns.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    private static Intent registration(String extra, String value) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
    }

    @Test
    public void registrationSendsTheSenderIdAndHandsTheAnswerToTheEngine() throws Exception {
        installGcmService();
        GCMUtil.setSenderID("4711");
        assertTrue(GCMUtil.registerToGCM());
        // The REGISTER request is addressed to the GCM service package and carries the sender ID
        // set above.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("com.google.android.gsf", request.getPackage());
        assertEquals("4711", request.getStringExtra("sender"));

        deliver(registration("registration_id", "reg-1"));
        // A registration ID reaches the engine with result 0.
        awaitEngine("nativeRegisterOnGCMResult reg-1, 0");

        assertTrue(GCMUtil.unregisterToGCM());
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void registerAnswersFalseWithoutGcmServiceOrManifestEntries() {
        // No GCM service package is installed yet, so the device check fails and registerToGCM
        // answers false.
        assertFalse(GCMUtil.registerToGCM());
        installGcmService();
        // With the receiver removed, checkManifest finds none for the receive action, the second
        // way registerToGCM answers false.
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, GCMBroadcastReceiver.class));
        assertFalse(GCMUtil.registerToGCM());
        // Neither failed attempt started a request.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gcmAnswersReachTheirHandlers() throws Exception {
        deliver(registration("error", "ACCOUNT_MISSING"));
        // An unrecoverable error reaches the engine as an empty ID with result -1.
        awaitEngine("nativeRegisterOnGCMResult , -1");

        // Clearing the log keeps the next await from matching the line left by the first error.
        ShadowLog.clear();
        deliver(registration("error", "SERVICE_NOT_AVAILABLE"));
        awaitEngine("nativeRegisterOnGCMResult , -1");
        // SERVICE_NOT_AVAILABLE also reports -1 and asks for registration again. deliver already
        // took the GCMIntentService start, so the next started service is that request, carrying
        // the current sender ID.
        assertEquals(GCMUtil.getSenderID(), shadowOf(app).getNextStartedService().getStringExtra("sender"));

        deliver(registration("unregistered", "reg-1"));
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
                .putExtra("total_deleted", "3"));
        // The unregister and deleted-messages intents are only logged, once each.
        assertEquals(1, logs("gcm", "device unregistered, gcm_registerid = reg-1").size());
        assertEquals(1, logs("gcm", "receive a delete message").size());
    }

    @Test
    public void messagePostsANotificationThatOpensTheGame() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both %20 and + in the extras come out as spaces in the notification.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Fleet%20ready").putExtra("content", "Come+back"));
        // Posted under ID 0, with the launcher icon, auto-cancel and a tap that opens
        // MainActivity.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(R.drawable.ic_launcher, notification.icon);
        assertEquals("Fleet ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        // A message with a title but no content posts no notification.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Fleet%20ready"));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void displayMessageBroadcastIsLogged() {
        app.sendBroadcast(new Intent(app.getPackageName() + ".DISPLAY_MESSAGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity registers a receiver for this action at launch, and it logs the intent
        // under broadReceiver.
        assertEquals(1, logs("broadReceiver", "intent").size());
    }

    @Test
    public void channelReceiverTakesTheInstallReferrer() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        // The manifest resolves the install referrer broadcast first to ChannelReceiver.
        assertEquals("com.lorrelio.android.channel.ChannelReceiver",
                app.getPackageManager().queryBroadcastReceivers(referrer, 0).get(0).activityInfo.name);
        app.sendBroadcast(referrer);
        // Nothing is asserted after the send, so this only checks that handling the referrer does
        // not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
