/*
 * Robolectric tests for MyNotificationService and for how the main screen starts it. Each test
 * sets the "mPrefs" flags that the service and the main screen read, then starts the service
 * through a Robolectric controller. It then creates a file in the external ".Statuses" folder and
 * pumps the main looper until notification id 1 appears or the tries run out. The static
 * fileObserver is stopped after every test so that a watcher left over from one test cannot post
 * into the next. What a tap opens is read from the last intent saved in the notification's content
 * PendingIntent.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.PelvaVex.forWhatsapp.service.MyNotificationService;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Robolectric builds a new application for each test, so prefs and external storage start
     * empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private MyNotificationService service;

    @Before
    public void setUp() {
        prefs = app.getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
        // newStatus creates files here, so setUp makes the folder before any test starts the
        // service.
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // fileObserver is static on the service class and outlives the instance, so it has to be
        // stopped by hand here.
        if (MyNotificationService.fileObserver != null) MyNotificationService.fileObserver.stopWatching();
    }

    private MyNotificationService start(Intent intent) {
        // create() runs onCreate and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1; the instance is kept in service so shadow queries can reach it.
        return service = Robolectric.buildService(MyNotificationService.class, intent).create().startCommand(0, 1).get();
    }

    private Notification newStatus(String name, int tries) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/" + name).createNewFile();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each round sleeps 50 ms to let the observer's thread deliver the file event, then runs
        // queued main-looper work; the loop stops early once id 1 exists. 100 tries wait up to
        // about 5 s and 20 tries about 1 s, which is how the negative cases show that nothing was
        // posted.
        for (int i = 0; i < tries && shadowOf(nm).getNotification(1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no notification with id 1 was posted within the tries.
        return shadowOf(nm).getNotification(1);
    }

    private Intent tapIntent(Notification n) {
        // The last saved intent is the activity the tap brings to the top, whether the
        // PendingIntent holds one intent or a stack of them.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test // job 1: the main screen starts the service only when "isNotification" is on and it isn't running
    public void mainScreenStartsServiceWhenOn() {
        Robolectric.buildActivity(appsvilast_startMainActivity.class).setup();
        // With "isNotification" unset, a first launch starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.edit().putBoolean("isNotification", true).commit();
        Robolectric.buildActivity(appsvilast_startMainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), started.getComponent().getClassName());
        // Registering a RunningServiceInfo for the same component makes ActivityManager report the
        // service as running, so the third launch must not start it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(appsvilast_startMainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test // job 2: a new .mp4 status posts the notification (tap: main screen, "video") and vibrates
    public void newVideoStatusNotifiesAndVibrates() throws Exception {
        prefs.edit().putBoolean("isNotification", true).putBoolean("isVibration", true).commit();
        start(null);
        Notification n = newStatus("a.mp4", 100);
        // A foreground notification is recorded, so the service called startForeground before
        // posting id 1.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(n);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tapIntent(n);
        assertEquals(appsvilast_startMainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("video", false));
        assertTrue(shadowOf(vibrator()).isVibrating());
    }

    @Test // "isNotification" off posts nothing; a picture opens without "video"; vibration off stays quiet
    public void newImageStatusFollowsSettings() throws Exception {
        start(null);
        // The flag is off, so the short 20-try wait ends with no notification.
        assertNull(newStatus("a.jpg", 20));
        // The same running service posts once the flag is switched on, so the flag is read when a
        // file appears, not only at start.
        prefs.edit().putBoolean("isNotification", true).commit();
        Notification n = newStatus("b.jpg", 100);
        assertFalse(tapIntent(n).hasExtra("video"));
        // "isVibration" is never set in this test, so the file posts without vibrating.
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test // job 3: "ORIO" stops it, every start records the restart flag, removing the task restarts it, destroyed it stops watching
    public void orioStopsAndTaskRemovalRestarts() throws Exception {
        prefs.edit().putBoolean("isNotification", true).commit();
        // A start with action "ORIO" ends with the service stopping itself.
        start(new Intent().setAction("ORIO"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Even the "ORIO" start writes the restart flag.
        assertTrue(prefs.getBoolean(Constants.SERVICE_RESTARTED, false));
        // onTaskRemoved asks for a fresh start of the same service, which shows up as the next
        // started service.
        service.onTaskRemoved(null);
        assertEquals(MyNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // After onDestroy the watcher is stopped, so a new file gets no notification within the
        // short wait.
        service.onDestroy();
        assertNull(newStatus("a.jpg", 20));
    }
}
