/*
 * Main screen of the app: it applies the theme saved in preferences, builds the toolbar,
 * navigation drawer, tabbed pager and banner ad, asks for storage permissions and may start a
 * notification service. On every resume it asks for a native ad, and each ad that arrives is built
 * into a view kept in nativeAdView. onBackPressed reads that field and isExitRequested to choose
 * among closing the drawer, quitting at once, or showing an exit sheet that holds the ad. Shared
 * preferences ("mPrefs") carry the theme, language and notification choices read here.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.PelvaVex.forWhatsapp.service.MyNotificationService;
import com.PelvaVex.forWhatsapp.themes.ThemesActivity;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.LocaleHelper;
import com.PelvaVex.forWhatsapp.utils.MainPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.statussaver.ayo.R;

import java.io.File;
import java.util.Locale;

/**
 * Holds the shared state for the screen; most fields are assigned in onCreate or by ad callbacks
 * rather than at declaration.
 */
public class appsvilast_startMainActivity extends AppCompatActivity
{
    /**
     * Most recently built native ad view; stays null until the first ad loads, and onBackPressed
     * treats null as "quit without an exit sheet".
     */
    UnifiedNativeAdView nativeAdView;

    DrawerLayout drawerLayout;

    Toolbar toolbar;

    /**
     * Clickable promo rows inside the drawer header, found in onCreate after the drawer is set up.
     */
    LinearLayout promoApp1Layout, promoApp2Layout;

    NavigationView navigationView;

    /**
     * Opened in onCreate; supplies the theme, language and notification flags.
     */
    SharedPreferences prefs;

    /**
     * Behaviour of the bottom_sheet view in the main layout; showBottomSheet collapses it when it
     * is expanded.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    private View bottomSheetView;

    private String logTag = "mainAct";

    /**
     * Single editor made from prefs in onCreate and reused by the drawer's "how to use" item.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Exit dialog from the latest showBottomSheet call; set back to null when that dialog is
     * dismissed.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * True once the exit sheet has been shown, so the next back press reaching the activity
     * finishes it.
     */
    private boolean isExitRequested = false;

    /**
     * Ad currently backing nativeAdView; released when replaced and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;


    /**
     * Binds the drawer to the toolbar and routes drawer menu taps; onCreate must call it before
     * reading navigationView's header.
     */
    private void setupNavigationDrawer() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links drawer open/close to the action bar indicator; its onDrawerOpened
        // override only defers to super.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {public void onDrawerOpened(View drawerView) { super.onDrawerOpened(drawerView); }
        };
        drawerLayout.setDrawerListener(toggle);
        // syncState makes the indicator match the drawer's current state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // IDs with no case fall through the switch and still reach closeDrawers below.
                switch (menuItem.getItemId()) {
                    case R.id.nav_rate_us:
                        AppUtils.rateApp(getPackageName(), appsvilast_startMainActivity.this);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_how_to_use:
                        // The "isFromHome" flag is stored in mPrefs before HowToUse opens.
                        prefsEditor.putBoolean("isFromHome", true).apply();
                        startActivity(new Intent(appsvilast_startMainActivity.this, HowToUse.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_share:
                        AppUtils.shareApp(appsvilast_startMainActivity.this);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_more_apps:
                        AppUtils.openMoreApps(appsvilast_startMainActivity.this);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_settings:
                        startActivity(new Intent(appsvilast_startMainActivity.this, Settings.class));
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_themes:
                        startActivity(new Intent(appsvilast_startMainActivity.this, ThemesActivity.class));
                        break;
                }
                // Runs for every item, so the themes case and unknown IDs also close the drawer.
                drawerLayout.closeDrawers();
                // Returning true marks the item as handled and selected.
                return true;
            }
        });
    }

    /**
     * Starts MyNotificationService only when the "isNotification" preference is true (false when
     * absent) and the service is not already running.
     */
    private void startNotificationService() {
        Log.d("sampleapps", "initSettings: " + prefs.getBoolean("isNotification", false));
        Log.d("sampleapps", "service= : " + isServiceRunning(MyNotificationService.class));
        if (prefs.getBoolean("isNotification", false)) {
            if (!isServiceRunning(MyNotificationService.class)) {
                try {
                    // From API 26 a service started from the app has to go through
                    // startForegroundService; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        startForegroundService(new Intent(this, MyNotificationService.class));
                    else
                        startService(new Intent(this, MyNotificationService.class));
                } catch (Exception e) {
                    // A failed start is only printed, so the activity keeps running without the
                    // service.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by fully qualified class name against the running-service list; since API 26 that
     * list holds only the app's own services, which covers this check.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        // No connectivity manager, no active network, or a network that is not connected all give
        // false.
        return info != null && info.isConnected();
    }

    /**
     * Every asset view is registered on adView before setNativeAd, so the SDK can bind
     * clicks and impressions to them.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is looked up inside the inflated back_native layout by its ad_* ID.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The media view gets the ad's media content, image or video.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body uses INVISIBLE, which keeps its space in the layout, while a missing icon
        // below uses GONE and collapses it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // The video controller is always returned; hasVideoContent tells whether the ad has video.
        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {

            // The lifecycle callback only forwards onVideoEnd to its super.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() { super.onVideoEnd(); }
            });
        }
    }

    /**
     * Asks for one native ad with the unit ID in R.string.native_ad; the result arrives later
     * through the listener below.
     */
    private void loadNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources()
                .getString(R.string.native_ad));

        // Each load replaces the previous ad. The old one goes through destroy(), the same call
        // onDestroy makes, before the field is reassigned. A fresh back_native view is inflated
        // with a null root, so it is not attached anywhere until showBottomSheet adds it.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAdd) { LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE); if (nativeAd != null) nativeAd.destroy(); nativeAd = nativeAdd; nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.back_native, null); populateAdView(nativeAd, nativeAdView); }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // A failed load does nothing, so nativeAdView keeps whatever it held before, possibly
        // null.
        builder.withAdListener(new AdListener() { @Override public void onAdFailedToLoad(int errorCode) { } });

        AdLoader adLoader = builder.build();
        // Loading is asynchronous; this method returns before any ad arrives.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds and shows the exit dialog; onBackPressed calls it only when nativeAdView is not null.
     */
    private void showBottomSheet() {
        Log.d(logTag, "showBottomSheetDialog: ");
        // The in-layout sheet is collapsed first so it is not left expanded beneath the exit
        // dialog.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Log.d(logTag, "showBottomSheetDialog: collasped");
        }
        // A fresh bottom_sheet view is inflated on each call.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        FrameLayout adLayout = view.findViewById(R.id.ad_frame);

        // A view can have only one parent, so getParent is checked before adding; an ad view still
        // held by an earlier sheet is removed from it.
        if (nativeAdView != null) {
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            } else {
                adLayout.addView(nativeAdView);
            }
        } else {
            // With no ad view yet, a load is started so a later sheet can show one.
            loadNativeAd();
        }

        view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping exit clears the flag, closes the dialog and finishes the activity.
                isExitRequested = false;
                bottomSheetDialog.dismiss();
                finish();
            }
        });

        // Each call makes a new dialog and overwrites the field.
        bottomSheetDialog = new BottomSheetDialog(appsvilast_startMainActivity.this);
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the dialog window gets a translucent status bar.
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        bottomSheetDialog.show();

        // The listener is added after show() and clears the field once the dialog is dismissed.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog = null;
            }
        });
    }

    /**
     * Opens the policy URL from R.string.policy_link in a viewer only when a network is connected;
     * otherwise it shows a short toast.
     */
    public void openPrivacyPolicy()
    {
        if(isNetworkAvailable())
        {
            try {
                Intent webIntent = new Intent( Intent.ACTION_VIEW , Uri.parse( getResources().getString(R.string.policy_link) ) );
                startActivity( webIntent );
            } catch (Exception e) {
                // Launch failures, such as no app able to open the link, are only printed.
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),"No interent availabe !",Toast.LENGTH_SHORT).show();
        }
    }

    public void openPlayStore(String packageName) {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
        catch (ActivityNotFoundException anfe)
        {
            // With no app for market: links, the same ID goes to the web store page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * Back handling has three stages: an open drawer only closes; once the exit sheet has been
     * shown the activity finishes; otherwise it finishes at once when no ad view exists, or shows
     * the sheet.
     */
    @Override
    public void onBackPressed() {
        Log.d(logTag, "onBackPressed: ");
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        } else if (isExitRequested) {
            finish();
            // Reset after finish in case the activity is still used before it is destroyed.
            isExitRequested = false;
        } else {
            if (nativeAdView == null) {
                finish();
            } else {
                isExitRequested = true;
                showBottomSheet();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file shared with the settings read below.
        prefs = getSharedPreferences("mPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each theme case below passes that theme's colour resource to both of these icons and
        // applies the matching style. The work happens before setContentView, because views
        // inflate with whatever theme is current at that point.
        final Drawable checkaIcon = DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.checka));
        final Drawable checkIcon = DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.check));
        // With no saved theme the value is "Default"; a name matching no case applies no style.
        String themeName = prefs.getString("selected_theme", "Default");
        Log.d(logTag, "onCreate: " + themeName);
        switch (themeName) {
            case "Default":
                Log.d(logTag, "onCreate indise: Default");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorPrimary));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorPrimary));
                // Only the Default case also calls setTheme; the other cases only layer their
                // style over the current theme.
                getTheme().applyStyle(R.style.AppTheme, true);
                setTheme(R.style.AppTheme);
                break;
            case "Blue":
                Log.d(logTag, "onCreate: Blue");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeBlue));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeBlue));
                getTheme().applyStyle(R.style.AppTheme_BLUE, true);
                break;
            case "Green":
                Log.d(logTag, "onCreate: green");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeGreen));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeGreen));
                getTheme().applyStyle(R.style.AppTheme_GREEN, true);
                break;
            case "Orange":
                Log.d(logTag, "onCreate: Orange");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeOrange));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeOrange));
                getTheme().applyStyle(R.style.AppTheme_ORANGE, true);
                break;
            case "Pink":
                Log.d(logTag, "onCreate: pink");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemePink));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemePink));
                getTheme().applyStyle(R.style.AppTheme_PINK, true);
                break;
            case "Purple":
                Log.d(logTag, "onCreate: Orange");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemePurple));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemePurple));
                getTheme().applyStyle(R.style.AppTheme_PURPLE, true);

                break;
            case "Red":
                Log.d(logTag, "onCreate: red");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeRed));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeRed));
                getTheme().applyStyle(R.style.AppTheme_RED, true);
                break;
            case "Yellow":
                Log.d(logTag, "onCreate: yellow");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeYellow));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeYellow));
                getTheme().applyStyle(R.style.AppTheme_YELLOW, true);
                break;
            case "Black":
                Log.d(logTag, "onCreate: black");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeBlack));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeBlack));
                getTheme().applyStyle(R.style.AppTheme_BLACK, true);
                break;
            case "Grey":
                Log.d(logTag, "onCreate: grey");
                DrawableCompat.setTint(checkaIcon, getResources().getColor(R.color.colorThemeGrey));
                DrawableCompat.setTint(checkIcon, getResources().getColor(R.color.colorThemeGrey));
                getTheme().applyStyle(R.style.AppTheme_GREY, true);
                break;


        }

        // Inflates the drawer layout, which holds the toolbar, pager, tabs, banner and bottom
        // sheet used below.
        setContentView(R.layout.drawer_menu);

        // The ad SDK is started with the app ID from resources before any ad request.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdView mAdView = findViewById(R.id.adView_main);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // The banner is made visible only when an ad arrives.
        mAdView.setAdListener(new AdListener() { public void onAdLoaded() { mAdView.setVisibility(View.VISIBLE); } });

        toolbar = findViewById(R.id.toolbar);

        // The menu icon opens the drawer from the start edge, as the listener below does.
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() { public void onClick(View v) { drawerLayout.openDrawer(GravityCompat.START); } });

        // Both storage permissions are asked for if either one is missing; code 20 is the one
        // onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        }

        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the
        // others stop at STARTED.
        MainPagerAdapter sectionsPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), MainPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        ViewPager viewPager = findViewById(R.id.view_pager);

        viewPager.setAdapter(sectionsPagerAdapter);

        // The service starts after the preferences are loaded, since it depends on the
        // "isNotification" flag.
        startNotificationService();

        // Must run before the header lookup below, because it assigns navigationView.
        setupNavigationDrawer();

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs take their entries and titles from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);

        // Header index 0 is the first header view in the drawer.
        View hView = navigationView.getHeaderView(0);

        promoApp1Layout = hView.findViewById(R.id.promo_app1);
        promoApp2Layout = hView.findViewById(R.id.promo_app2);

        // Each promo row opens its URL from resources and closes the drawer.
        promoApp1Layout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppUtils.openLink(appsvilast_startMainActivity.this, getResources().getString(R.string.urlPromoApp1)); drawerLayout.closeDrawers(); } });

        promoApp2Layout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { AppUtils.openLink(appsvilast_startMainActivity.this, getResources().getString(R.string.urlPromoApp2)); drawerLayout.closeDrawers(); } });

        // The saved language defaults to "en".
        String language = prefs.getString("Locale.Helper.Selected.Language", Locale.ENGLISH.getLanguage());

        // Listed codes are passed through unchanged; any other code, such as "pt", falls to the
        // default case and becomes "en".
        if (null != language) switch (language) {
            case "de":
                LocaleHelper.setLocale(this, "de");
                break;
            case "en":
                LocaleHelper.setLocale(this, "en");
                break;
            case "es":
                LocaleHelper.setLocale(this, "es");
                break;
            case "fr":
                LocaleHelper.setLocale(this, "fr");
                break;
            case "in":
                LocaleHelper.setLocale(this, "in");
                break;
            case "it":
                LocaleHelper.setLocale(this, "it");
                break;
            case "ru":
                LocaleHelper.setLocale(this, "ru");
                break;
            case "hi":
                LocaleHelper.setLocale(this, "hi");
                break;
            case "te":
                LocaleHelper.setLocale(this, "te");
                break;
            case "ta":
                LocaleHelper.setLocale(this, "ta");
                break;
            default:
                LocaleHelper.setLocale(this, "en");
                break;
        }
    }

    /**
     * Inflates main_menu into the toolbar; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * The current native ad is passed through destroy() before super.onDestroy, matching the call made
     * when an ad is replaced.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Rate opens the store through openPlayStore, unlike the drawer item, which goes through
     * AppUtils.rateApp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.rate_us:
                openPlayStore(getPackageName());
                return true;
            case R.id.privacy_policy:
                // openPrivacyPolicy catches its own launch errors; this catch also covers anything
                // thrown before the launch.
                try {
                    openPrivacyPolicy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                // Unhandled items, including the drawer toggle, go to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles request 20 only when results are present; an empty result set, such as a cancelled
     * request, goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String folderpath = " ";
        if ((requestCode == 20) && (grantResults.length > 0)) {
            // Only the first result, the read permission, decides the outcome.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(logTag, "onRequestPermissionsResult: granted");
                // For example, with a storage root of /storage/emulated/0 this gives
                // /storage/emulated/0/ExampleStudioT/.
                folderpath = Environment.getExternalStorageDirectory() + "/ExampleStudioT/";
                File file = new File(folderpath);
                try {
                    // Missing parent folders are created first.
                    if (!file.getParentFile().exists()) {
                        Log.d(logTag, "onRequestPermissionsResult: getparent file");
                        file.getParentFile().mkdirs();
                    }
                    // The folder is created only when missing; any exception is just printed.
                    if (!file.exists()) {
                        Log.d(logTag, "onRequestPermissionsResult: create new file");
                        file.mkdir();
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(logTag, "onRequestPermissionsResult: finish");
                // A denied read permission closes the activity.
                finish();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A native ad is requested on every resume, including the first one after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadNativeAd();
    }
}
