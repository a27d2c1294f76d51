/*
 * Robolectric tests that drive the start-up screens: the privacy screen, the splash timer, the
 * main screen's tabs and permission handling, and back presses against the drawer. Time moves only
 * when a test idles the shadow main looper, so delayed posts run only when a test advances the
 * clock. Each test builds fresh activities, and mainScreen grants storage first so the main screen
 * starts without a grant pending.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.PelvaVex.forWhatsapp.ui.SplashActivity;
import com.PelvaVex.forWhatsapp.ui.appsvilast_prvcyScreen;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Both storage permissions, granted in mainScreen and passed back as the request result.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextStarted(Activity activity) {
        // Pops the next started intent from the activity's shadow; it throws if nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static appsvilast_startMainActivity mainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsPolicyAndAcceptOpensSplashThenLaterLaunchSkipsIt() throws Exception {
        appsvilast_prvcyScreen privacy = Robolectric.buildActivity(appsvilast_prvcyScreen.class).setup().get();
        TextView text = privacy.findViewById(R.id.tv_info);
        // Waits up to 100 rounds of a 20 ms sleep plus a looper idle, about two seconds, for the
        // text to become non-empty, so it may be filled in later.
        for (int i = 0; i < 100 && text.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text.getText().toString().contains("Privacy Policy"));
        privacy.findViewById(R.id.btn_accept).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(privacy));
        assertTrue(privacy.isFinishing());
        // Accepting stores false under the first-run key, which the later launch reads.
        assertFalse(privacy.getSharedPreferences("prefs_vilas", Context.MODE_PRIVATE).getBoolean("firstTimeprefs_vilaa", true));

        // After acceptance, a second launch goes straight to the splash and finishes without
        // waiting for input.
        appsvilast_prvcyScreen later = Robolectric.buildActivity(appsvilast_prvcyScreen.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void splashOpensMainScreenAfterFourSecondsUnlessLeftBefore() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3900 ms is just under the four-second delay, so nothing has started yet; the next 100 ms
        // reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(appsvilast_startMainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // A splash destroyed before the delay starts nothing, even after idling five seconds.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void mainScreenShowsThreeTabsAndGrantedPermissionCreatesSaveFolder() {
        appsvilast_startMainActivity main = mainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());

        // The folder does not exist until the permission result arrives; request code 20 with both
        // grants then creates it.
        File folder = new File(Environment.getExternalStorageDirectory(), "ExampleStudioT");
        assertFalse(folder.exists());
        main.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(folder.isDirectory());
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedStoragePermissionClosesMainScreen() {
        appsvilast_startMainActivity main = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        // Without the grant, the main screen asks for storage with request code 20 as soon as it
        // is set up.
        assertEquals(20, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(20, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesOpenDrawerFirstThenLeaves() {
        appsvilast_startMainActivity main = mainScreen();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; the first back press starts closing it, and a second
        // of idling plus computeScroll lets the close finish before the checks.
        drawer.openDrawer(Gravity.START, false);
        idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
