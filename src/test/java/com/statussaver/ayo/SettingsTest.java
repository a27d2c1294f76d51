/*
 * Robolectric tests for the Settings screen reached from the main screen's drawer, and for the
 * About and Policy screens it opens. open() triggers the drawer's settings item and builds the
 * started intent into a real Settings activity. click() presses a view, runs posted work and
 * returns the next started activity, so a test can chain straight into the screen that was opened.
 * Toggles are checked both through the "mPrefs" flags and through the resource id each tick
 * ImageView was drawn from.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelvaVex.forWhatsapp.service.MyNotificationService;
import com.PelvaVex.forWhatsapp.ui.About;
import com.PelvaVex.forWhatsapp.ui.Settings;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.Policy;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the screens write to, so assertions read the stored values
     * directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("mPrefs", Context.MODE_PRIVATE);

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Settings open() {
        Activity main = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        return Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int tick(Activity activity, int id) {
        // Robolectric records the resource each drawable came from. check means off and checka
        // means on.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationRowAndTickToggleTheService() {
        Settings settings = open();
        // Notifications start off.
        assertEquals(R.drawable.check, tick(settings, R.id.iv_notifi));
        click(settings, R.id.rl_notification);
        assertTrue(prefs.getBoolean("isNotification", false));
        assertEquals(R.drawable.checka, tick(settings, R.id.iv_notifi));
        // Turning on starts the service with no action, while turning off starts it again with
        // action "ORIO", which NotificationServiceTest shows makes the service stop itself.
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), on.getComponent().getClassName());
        assertNull(on.getAction());
        click(settings, R.id.iv_notifi);
        assertFalse(prefs.getBoolean("isNotification", true));
        assertEquals(R.drawable.check, tick(settings, R.id.iv_notifi));
        assertEquals("ORIO", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void vibrationRowAndTickToggle() {
        Settings settings = open();
        // Both the row and the tick itself flip the same "isVibration" flag.
        click(settings, R.id.rl_vibrate);
        assertTrue(prefs.getBoolean("isVibration", false));
        assertEquals(R.drawable.checka, tick(settings, R.id.iv_vibrate));
        click(settings, R.id.iv_vibrate);
        assertFalse(prefs.getBoolean("isVibration", true));
        assertEquals(R.drawable.check, tick(settings, R.id.iv_vibrate));
    }

    @Test
    public void languageSelectAppliesStoresAndRestartsMainScreen() {
        Settings settings = open();
        click(settings, R.id.rl_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists ten languages, and item 7 stores the code "in".
        assertEquals(10, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("in", prefs.getString("Locale.Helper.Selected.Language", null));
        String indonesian = "Tidak ada status yang ditemukan. Lihat beberapa status di WhatsApp terlebih dahulu, lalu kembali ke sini.";
        // The activity's own getString already returns the new language, so the locale is applied
        // to Settings before it restarts the main screen.
        assertEquals(indonesian, settings.getString(R.string.help_text));
        // Settings launches a new main screen and finishes itself; building that intent shows the
        // help text in the new language there too.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(appsvilast_startMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Activity main = Robolectric.buildActivity(appsvilast_startMainActivity.class, restart).setup().get();
        assertEquals(indonesian, DrawerMenuTest.helpText(main));
    }

    @Test
    public void storedLanguageShowsOnReopenAndStaysOnUntouchedSelect() {
        // "which_language" 3 becomes the dialog's checked row and "de" the stored code. Reopening
        // shows "German", and OK without touching the list keeps "de".
        prefs.edit().putString("Locale.Helper.Selected.Language", "de").putInt("which_language", 3).commit();
        Settings settings = open();
        assertEquals("German", ((TextView) settings.findViewById(R.id.tv_languages_sub)).getText().toString());
        click(settings, R.id.rl_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", prefs.getString("Locale.Helper.Selected.Language", null));
    }

    @Test
    public void disclaimerClosesOnlyByOk() {
        click(open(), R.id.rl_disclaimer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back does not dismiss the disclaimer; only ok_txt closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_txt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutShowsVersionAndMailsSupport() {
        // click returns the intent About was started with, which is then built into the real
        // activity.
        Activity about = Robolectric.buildActivity(About.class, click(open(), R.id.rl_about)).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_version_no)).getText().toString());
        Intent mail = click(about, R.id.rl_email_us);
        // The mail is an ACTION_SENDTO with "mailto:" data, a one-element recipient array and a
        // fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("StatusSaver FeedBack", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void privacyOpensPolicyWithThePrivacyText() {
        Activity policy = Robolectric.buildActivity(Policy.class, click(open(), R.id.rl_privacy)).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.tv_info)).getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void storeRowsOpenTheirIntentsAndSaveFolderShows() {
        Settings settings = open();
        // The save location shown is external storage plus "/ExampleStudioT", the same folder the
        // saved tab lists.
        assertEquals(Environment.getExternalStorageDirectory() + "/ExampleStudioT",
                ((TextView) settings.findViewById(R.id.download_location)).getText().toString());
        // More opens a store web link, Share starts a chooser around an ACTION_SEND with the app's
        // store link, and Rate opens a market: URI.
        assertEquals("https://play.google.com/store/apps/developer?id=Status%20Saver", click(settings, R.id.rl_more).getDataString());
        Intent share = click(settings, R.id.rl_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.statussaver.ayo", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.statussaver.ayo", click(settings, R.id.rl_rate).getDataString());
    }
}
