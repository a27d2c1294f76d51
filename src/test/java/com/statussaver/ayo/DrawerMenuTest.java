/*
 * Robolectric tests for where the main screen's drawer, drawer header, toolbar menu and the
 * how-to-use screen send the user. Each test starts a fresh main activity with storage granted,
 * triggers a menu item or view by id, and inspects the intent it started through the activity's
 * shadow, which gives null when nothing started. The mPrefs preferences are read directly to check
 * the flags these screens store and written to set the language before a launch.
 */
package com.statussaver.ayo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.PelvaVex.forWhatsapp.ui.HowToUse;
import com.PelvaVex.forWhatsapp.ui.SplashActivity;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    /**
     * Expected web store link for this package, also used to register a browser in the rate test.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.statussaver.ayo";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screens under test write, read here to check their stored
     * flags.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
    private Activity main;

    @Before
    public void openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        // Lets work posted at start-up finish before any menu is used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performIdentifierAction runs the item's handler as if it were tapped, and the started intent
     * is returned.
     */
    private Intent drawer(int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The header's first view holds the promo rows, looked up by id and clicked.
     */
    private Intent header(int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent tap(Activity activity) {
        activity.findViewById(R.id.rl_lets_start).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_lets_start)).getText().toString();
    }

    @Test
    public void howToUseFromDrawerSaysOkAndReturnsHome() {
        // Built from the drawer's intent, the guide acts as reached from home: its button reads
        // OK, returns to the main screen and stores isFromHome as false.
        Activity guide = Robolectric.buildActivity(HowToUse.class, drawer(R.id.nav_how_to_use)).setup().get();
        assertEquals("OK", text(guide));
        assertEquals(appsvilast_startMainActivity.class.getName(), tap(guide).getComponent().getClassName());
        assertFalse(prefs.getBoolean("isFromHome", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void howToUseFreshMarksSeenThenGoesStraightToSplash() {
        // Without that intent the guide shows Lets Start, goes to the splash and stores
        // isFirstTime true; a second launch then skips straight to the splash.
        Activity guide = Robolectric.buildActivity(HowToUse.class).setup().get();
        assertEquals("Lets Start", text(guide));
        assertEquals(SplashActivity.class.getName(), tap(guide).getComponent().getClassName());
        assertTrue(prefs.getBoolean("isFirstTime", false));
        Activity again = Robolectric.buildActivity(HowToUse.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerAndHeaderRowsOpenTheirIntents() {
        assertEquals("market://details?id=com.statussaver.ayo", drawer(R.id.nav_rate_us).getDataString());
        // The share row starts a chooser, whose wrapped intent sits in EXTRA_INTENT.
        Intent share = drawer(R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        // Expects the app name URL-encoded in the developer query.
        assertEquals("https://play.google.com/store/apps/developer?id=Status%20Saver", drawer(R.id.nav_more_apps).getDataString());
        assertEquals(main.getString(R.string.urlPromoApp1), header(R.id.promo_app1).getDataString());
        assertEquals(main.getString(R.string.urlPromoApp2), header(R.id.promo_app2).getDataString());
    }

    @Test
    public void menuRateUsOpensMarketOrTheStorePageWhenMarketIsUnhandled() {
        // Robolectric records the market intent even though nothing handles it, because activity
        // checks are off by default.
        assertEquals("market://details?id=com.statussaver.ayo", menu(R.id.rate_us).getDataString());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        // With checks on, an unresolved intent throws ActivityNotFoundException, so the market
        // link fails and the web page, resolved by the fake browser, is what gets started.
        shadowOf(app).checkActivities(true);
        assertEquals(STORE, menu(R.id.rate_us).getDataString());
    }

    @Test
    public void menuPrivacyPolicyOpensLinkOnlyWhenOnline() {
        Intent web = menu(R.id.privacy_policy);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.policy_link), web.getDataString());
        // Clearing the active network makes the screen count as offline, so no intent starts and a
        // toast shows instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(menu(R.id.privacy_policy));
        assertEquals("No interent availabe !", ShadowToast.getTextOfLatestToast());
    }

    /** The words of the Images tab's help card, which shows while no status is found. */
    static String helpText(Activity main) {
        // The card's first child is a group whose first child holds the text, so this lookup
        // follows the layout's nesting.
        ViewGroup card = (ViewGroup) ((ViewGroup) main.findViewById(R.id.cardViewHelp)).getChildAt(0);
        return ((TextView) card.getChildAt(0)).getText().toString();
    }

    @Test
    public void storedLanguageAppliesAtStartAndUnknownGivesEnglish() {
        // commit writes at once, so the next activity built reads the stored language.
        prefs.edit().putString("Locale.Helper.Selected.Language", "fr").commit();
        Activity french = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Aucun statut trouvé. Regardez d'abord quelques statuts dans WhatsApp, puis revenez ici.", helpText(french));
        // An unknown code falls back to English, seen in both the configuration and the help text.
        prefs.edit().putString("Locale.Helper.Selected.Language", "xx").commit();
        Activity other = Robolectric.buildActivity(appsvilast_startMainActivity.class).setup().get();
        assertEquals("en", other.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("No statuses found. View some statuses in WhatsApp first, then come back here.", helpText(other));
    }
}
