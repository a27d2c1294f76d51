/*
 * Shows the settings screen. It applies the saved colour theme before inflating its layout, shows
 * the notification, vibration and language values kept in the "mPrefs" file, and sends every row
 * tap through one onClick switch. Toggles save their new value through the shared editor; the
 * notification toggle also starts or sends an intent to MyNotificationService. The language dialog
 * saves the row index on each tap but saves the language code only on Select, then restarts the
 * app from appsvilast_startMainActivity. A native ad is requested on each onResume and drawn into
 * the ad frame by populateAdView; the ad held in nativeAd is destroyed when it is replaced or when
 * the activity ends.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.PelvaVex.forWhatsapp.service.MyNotificationService;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.LocaleHelper;
import com.PelvaVex.forWhatsapp.utils.Policy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.statussaver.ayo.R;

/**
 * The activity is the click listener for every row and for both check icons, so onClick needs a
 * case for each view id registered in onCreate.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows of the settings list. Each is looked up in onCreate after setContentView and then given
     * this activity as its click listener.
     */
    RelativeLayout layoutNotification, layoutAbout, layoutDisclaimer, layoutPrivacy,
            layoutMore, layoutShare, layoutRate, layoutLanguage;

    /**
     * Shows checka while "isNotification" is true and check otherwise. onCreate sets it to match
     * the preference, and both notification toggles keep it in step.
     */
    private ImageView notifiIcon;
    /**
     * Label under the language row. onCreate sets it from the saved code, each tap in the language
     * dialog changes it, and cancelling the dialog restores it.
     */
    private TextView languageSubText;
    /**
     * Card around the ad frame. onCreate hides it when AppUtils.canShowAds is false, and
     * onAdLoaded makes it visible.
     */
    CardView adCard;
    /**
     * Both fields refer to the "mPrefs" file opened in onCreate. One editor is reused, and every
     * put is followed by apply(), which updates memory at once and writes to disk in the
     * background.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The ad now on screen, or null before the first load. It is kept so that it can be destroyed
     * when a new ad replaces it and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    private ImageView vibrateIcon;
    RelativeLayout layoutVibrate;
    /**
     * Holds the code picked in the language dialog until Select is pressed. Each opening of the
     * dialog sets it to the saved language, and a tap in that dialog changes it.
     */
    private String languageCode = "en";
    /**
     * Set once in onCreate from AppUtils.getDownloadLocation and not refreshed later.
     */
    private TextView downloadLocationText;
    Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;

    /**
     * Must run after setContentView, since the toolbar is looked up in the inflated layout.
     * setSupportActionBar wraps it, so getSupportActionBar below returns a bar for this toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Settings.super reaches AppCompatActivity's onBackPressed from inside the
                // anonymous listener, so the up arrow acts like the Back key.
                Settings.super.onBackPressed();
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Settings");
    }


    /**
     * Opens a single-choice list of ten languages. Taps update the label and the saved row index,
     * Select applies languageCode and restarts the app, and cancelling restores the row index and
     * label.
     */
    private void showLanguageDialog() {

        final int checkedItem;
        // checkedItem and shownLabel record the state at opening so that the cancel listener can
        // put it back.
        checkedItem = prefs.getInt("which_language", 0);
        languageCode = prefs.getString("Locale.Helper.Selected.Language", "en");
        final CharSequence shownLabel = languageSubText.getText();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Language");

        // Row order must match the switch below: row i saves index i and sets its own code, so row
        // 7 saves 7 and sets "in".
        final String[] listItems = {"English", "French", "Espanol", "Germen","Russian","Italian","Hindi", "Indonesian", "Telugu", "Tamil"};


        builder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Each tap saves the row index at once, so reopening the dialog checks that row
                // even without Select. The language code goes only into languageCode and is saved
                // by Select.
                switch (which) {
                    case 0:
                        prefsEditor.putInt("which_language", 0).apply();
                        languageCode = "en";
                        languageSubText.setText("English");

                        break;
                    case 1:
                        prefsEditor.putInt("which_language", 1).apply();
                        languageCode = "fr";
                        languageSubText.setText("French");

                        break;

                    case 2:
                        prefsEditor.putInt("which_language", 2).apply();
                        languageCode = "es";
                        languageSubText.setText("Espanol");

                        break;

                    case 3:
                        prefsEditor.putInt("which_language", 3).apply();
                        languageCode = "de";
                        languageSubText.setText("German");

                        break;
                    case 4:
                        prefsEditor.putInt("which_language", 4).apply();
                        languageCode = "ru";
                        languageSubText.setText("Russian");

                        break;

                    case 5:
                        prefsEditor.putInt("which_language", 5).apply();
                        languageCode = "it";
                        languageSubText.setText("Italian");

                        break;

                    case 6:
                        prefsEditor.putInt("which_language", 6).apply();
                        languageCode = "hi";
                        languageSubText.setText("Hindi");

                        break;

                    case 7:
                        prefsEditor.putInt("which_language", 7).apply();
                        languageCode = "in";
                        languageSubText.setText("Indonesian");

                        break;

                    case 8:
                        prefsEditor.putInt("which_language", 8).apply();
                        languageCode = "te";
                        languageSubText.setText("Telugu");

                        break;

                    case 9:
                        prefsEditor.putInt("which_language", 9).apply();
                        languageCode = "ta";
                        languageSubText.setText("Tamil");

                        break;

                }

            }
        });
        builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Select applies whatever languageCode holds. That is the last tapped row, or the
                // saved language if no row was tapped since the dialog opened.
                LocaleHelper.setLocale(Settings.this, languageCode);
                // Saved after setLocale so that the next time this screen or the dialog opens, it
                // reads the new code.
                prefsEditor.putString("Locale.Helper.Selected.Language", languageCode).apply();
                try {
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // the app continues from appsvilast_startMainActivity instead of going back to
                    // screens built under the old language. An exception is only printed, and the
                    // user stays here with the locale already set.
                    Intent intent = new Intent(Settings.this, appsvilast_startMainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        // With cancelling allowed, Back or a tap outside the dialog fires onCancel. Select
        // dismisses the dialog without cancelling it.
        alertDialog.setCancelable(true);
        // Cancelling puts back the row and label that a tap saved, as the language stays the same.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Example: the saved code is "fr" and the index is 1. Tapping row 3 saves index 3
                // and shows "German". Cancelling saves 1 again and shows "French" again.
                // languageCode still holds "de", but the next opening reloads it from prefs.
                prefsEditor.putInt("which_language", checkedItem).apply();
                languageSubText.setText(shownLabel);
            }
        });
        alertDialog.show();
    }


    /**
     * Fills the inflated ad layout from the loaded ad. Each asset view is registered with adView
     * first, then filled or hidden, and only then is the ad attached.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // These lookups use ids inside R.layout.unified_native. A view missing from that layout
        // would make the casts and visibility calls below fail.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body, call to action or rating uses INVISIBLE, which keeps the layout's
        // spacing. A missing icon below uses GONE, which removes its space.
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
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after the asset views are registered and filled, so the ads library binds the ad
        // to views that already hold its content.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Callbacks are set only when the ad has video. onVideoEnd does nothing beyond the
        // superclass behaviour.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }
    }

    /**
     * Builds an AdLoader for the ad unit id in R.string.native_ad, with muted video, and requests
     * one native ad. The loaded callback swaps the new ad into the ad frame.
     */
    private void loadNativeAd() {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getResources()
                .getString(R.string.native_ad));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                // The inflater is fetched from the system service because the callback runs
                // outside any view.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Release the previously shown ad before replacing it
                if (Settings.this.nativeAd != null) {
                    Settings.this.nativeAd.destroy();
                }

                // Kept in the field before it is shown, so onDestroy or the next load can destroy
                // it.
                Settings.this.nativeAd = nativeAd;

                FrameLayout frameLayout =
                        findViewById(R.id.ad_frame);

                // Inflated with a null parent and then added to the frame below. Any layout params
                // from the root tag in the XML are ignored.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.unified_native, null);

                populateAdView(nativeAd, adView);

                // Clears the frame first, so each load leaves exactly one ad view in the frame.
                frameLayout.removeAllViews();

                frameLayout.addView(adView);

            }
        });

        // Video ads start muted. The option reaches the loader through NativeAdOptions.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                // The card is made visible once an ad has loaded.
                adCard.setVisibility(View.VISIBLE);
            }
        });
        com.google.android.gms.ads.AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * The order matters here: prefs are opened first, then the theme is applied, then the layout
     * is inflated and the views are bound. The views then show values read from prefs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("mPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Drawable selectedTick = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.checka));
        Drawable unselectedTick = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.check));
        // The theme name defaults to "Default" when nothing has been saved.
        String theme = prefs.getString("selected_theme", "Default");
        Log.d("notifi", "onCreate: " + theme);

        // A name that matches no case applies no style, so the activity's declared theme stays.
        // applyStyle with force true overrides attributes already set, and it runs before
        // setContentView so inflated views use the chosen colours.
        switch (theme) {
            case "Default":
                Log.d("notifi", "onCreate indise: Default");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorPrimary));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorPrimary));

                getTheme().applyStyle(R.style.AppTheme, true);
                // Only the Default case also calls setTheme. Every other case relies on applyStyle
                // alone.
                setTheme(R.style.AppTheme);
                break;

            case "Yellow":
                Log.d("notifi", "onCreate: yellow");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeYellow));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeYellow));

                getTheme().applyStyle(R.style.AppTheme_YELLOW, true);
                break;

            case "Red":
                Log.d("notifi", "onCreate: red");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeRed));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeRed));

                getTheme().applyStyle(R.style.AppTheme_RED, true);
                break;

            case "Grey":
                Log.d("notifi", "onCreate: grey");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeGrey));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeGrey));

                getTheme().applyStyle(R.style.AppTheme_GREY, true);
                break;

            case "Pink":
                Log.d("notifi", "onCreate: pink");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemePink));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemePink));

                getTheme().applyStyle(R.style.AppTheme_PINK, true);
                break;

            case "Orange":
                Log.d("notifi", "onCreate: Orange");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeOrange));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeOrange));

                getTheme().applyStyle(R.style.AppTheme_ORANGE, true);
                break;

            case "Purple":
                Log.d("notifi", "onCreate: Orange");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemePurple));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemePurple));

                getTheme().applyStyle(R.style.AppTheme_PURPLE, true);
                break;

            case "Green":
                Log.d("notifi", "onCreate: green");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeGreen));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeGreen));

                getTheme().applyStyle(R.style.AppTheme_GREEN, true);
                break;

            case "Blue":
                Log.d("notifi", "onCreate: Blue");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeBlue));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeBlue));

                getTheme().applyStyle(R.style.AppTheme_BLUE, true);
                break;

            case "Black":
                Log.d("notifi", "onCreate: black");

                androidx.core.graphics.drawable.DrawableCompat.setTint(selectedTick, getResources().getColor(R.color.colorThemeBlack));
                androidx.core.graphics.drawable.DrawableCompat.setTint(unselectedTick, getResources().getColor(R.color.colorThemeBlack));

                getTheme().applyStyle(R.style.AppTheme_BLACK, true);
                break;
        }
        // Must follow the theme step, because views inflated here resolve their theme attributes
        // once, at inflation.
        setContentView(R.layout.activity_settings);
        setupToolbar();

        layoutNotification = findViewById(R.id.rl_notification);
        layoutVibrate = findViewById(R.id.rl_vibrate);
        layoutAbout = findViewById(R.id.rl_about);
        layoutLanguage = findViewById(R.id.rl_language);
        layoutDisclaimer = findViewById(R.id.rl_disclaimer);
        layoutPrivacy = findViewById(R.id.rl_privacy);
        layoutMore = findViewById(R.id.rl_more);
        layoutShare = findViewById(R.id.rl_share);
        layoutRate = findViewById(R.id.rl_rate);
        adCard = findViewById(R.id.ad_card);
        languageSubText = findViewById(R.id.tv_languages_sub);

        notifiIcon = findViewById(R.id.iv_notifi);
        vibrateIcon = findViewById(R.id.iv_vibrate);
        downloadLocationText = findViewById(R.id.download_location);

        // Both the rows and the check icons get listeners, so a tap on either one reaches the same
        // toggle logic in onClick.
        layoutNotification.setOnClickListener(this);
        layoutVibrate.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutDisclaimer.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutMore.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutRate.setOnClickListener(this);
        notifiIcon.setOnClickListener(this);
        vibrateIcon.setOnClickListener(this);
        layoutLanguage.setOnClickListener(this);

        // The card is hidden here only when ads are not allowed. The ad request in onResume still
        // runs.
        if (!AppUtils.canShowAds(this)) {
            adCard.setVisibility(View.GONE);
        }
        downloadLocationText.setText(AppUtils.getDownloadLocation(this));
        Log.d("notifi", "onCreate: " + prefs.getBoolean("isNotification", false));
        // Each read defaults to false, so a fresh install shows both notification and vibration
        // unchecked.
        if (prefs.getBoolean("isNotification", false)) {
            Log.d("notifi", "onCreate: if " + prefs.getBoolean("isNotification", false));
            notifiIcon.setImageResource(R.drawable.checka);
        } else {
            Log.d("notifi", "onCreate:  else " + prefs.getBoolean("isNotification", false));
            notifiIcon.setImageResource(R.drawable.check);
        }

        if (prefs.getBoolean("isVibration", false)) {
            vibrateIcon.setImageResource(R.drawable.checka);
        } else {
            vibrateIcon.setImageResource(R.drawable.check);
        }
        // The saved code is read from the same key that Select writes in showLanguageDialog.
        String language = prefs.getString("Locale.Helper.Selected.Language", "en");

        // Any code not listed here, including "en" and the default, shows "English".
        switch (language) {
            case "fr":
                languageSubText.setText("French");
                break;
            case "de":
                languageSubText.setText("German");
                break;
            case "es":
                languageSubText.setText("Espanol");
                break;
            case "in":
                languageSubText.setText("Indonesian");
                break;
            case "te":
                languageSubText.setText("Telugu");
                break;
            case "ta":
                languageSubText.setText("Tamil");
                break;
            case "hi":
                languageSubText.setText("Hindi");
                break;
            case "it":
                languageSubText.setText("Itilian");
                break;
            case "ru":
                languageSubText.setText("Russian");
                break;
            default:
                languageSubText.setText("English");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click and used to choose between the API 26+ and older service calls.
        int sdkVersion = Build.VERSION.SDK_INT;
        Intent intent;
        switch (v.getId()) {

            // Toggles the notification preference. The icon and the saved value are changed before
            // any service call, so they always flip even if the call fails.
            case R.id.rl_notification:
                if (prefs.getBoolean("isNotification", false)) {
                    notifiIcon.setImageResource(R.drawable.check);
                    prefsEditor.putBoolean("isNotification", false).apply();
                    // Turning off on API 26 and above does not call stopService. It sends the
                    // service an intent with action "ORIO" through startService, and
                    // MyNotificationService decides what that intent does. Older versions stop the
                    // service directly.
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(this, MyNotificationService.class);
                        startService(serviceIntent.setAction("ORIO"));
                    } else {
                        Intent mIntent = new Intent(this, MyNotificationService.class);
                        this.stopService(mIntent);
                    }
                } else {
                    notifiIcon.setImageResource(R.drawable.checka);
                    prefsEditor.putBoolean("isNotification", true).apply();
                    // The preference is already true when this try runs, so if the start throws,
                    // the exception is only printed and the setting stays on.
                    try {

                        if (sdkVersion >= Build.VERSION_CODES.O) {
                            // On API 26 and above, a service started this way must call
                            // startForeground soon after starting, or the platform stops the app.
                            // Older versions use a plain startService.
                            startForegroundService(new Intent(this, MyNotificationService.class));
                        } else {
                            startService(new Intent(this, MyNotificationService.class));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Vibration only flips the preference and its icon. No service is told here.
            case R.id.rl_vibrate:
                if (prefs.getBoolean("isVibration", false)) {
                    vibrateIcon.setImageResource(R.drawable.check);
                    prefsEditor.putBoolean("isVibration", false).apply();
                } else {
                    vibrateIcon.setImageResource(R.drawable.checka);
                    prefsEditor.putBoolean("isVibration", true).apply();
                }
                break;
            case R.id.rl_language:
                showLanguageDialog();
                break;

            case R.id.rl_about:
                intent = new Intent(this, About.class);
                startActivity(intent);
                break;

            case R.id.rl_disclaimer:
                showDisclaimer();
                break;

            case R.id.rl_privacy:
                intent = new Intent(this, Policy.class);
                startActivity(intent);
                break;

            case R.id.rl_more:
                // Sharing, rating and the more-apps link are handled by AppUtils. rateApp receives
                // this app's own package name.
                AppUtils.openMoreApps(this);
                break;

            case R.id.rl_share:
                AppUtils.shareApp(this);
                break;

            case R.id.rl_rate:
                AppUtils.rateApp(this.getPackageName(), this);
                break;

            // Same logic as rl_notification, for a tap on the icon itself. A change to one branch
            // must be made in the other too.
            case R.id.iv_notifi:
                if (prefs.getBoolean("isNotification", false)) {
                    notifiIcon.setImageResource(R.drawable.check);
                    prefsEditor.putBoolean("isNotification", false).apply();
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        Intent serviceIntent = new Intent(this, MyNotificationService.class);
                        startService(serviceIntent.setAction("ORIO"));

                    } else {
                        Intent mIntent = new Intent(this, MyNotificationService.class);
                        this.stopService(mIntent);

                    }
                } else {
                    notifiIcon.setImageResource(R.drawable.checka);
                    prefsEditor.putBoolean("isNotification", true).apply();
                    try {

                        if (sdkVersion >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(this, MyNotificationService.class));
                        } else {
                            startService(new Intent(this, MyNotificationService.class));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Same as rl_vibrate, for a tap on the icon itself.
            case R.id.iv_vibrate:
                if (prefs.getBoolean("isVibration", false)) {
                    vibrateIcon.setImageResource(R.drawable.check);
                    prefsEditor.putBoolean("isVibration", false).apply();
                } else {
                    vibrateIcon.setImageResource(R.drawable.checka);
                    prefsEditor.putBoolean("isVibration", true).apply();
                }
                break;

        }
    }


    /**
     * Shows the disclaimer layout in a dialog styled with MyCustomDialogTheme. Its ok text is the
     * way to close it.
     */
    private void showDisclaimer() {
        final Dialog dialog = new Dialog(this, R.style.MyCustomDialogTheme);
        dialog.setContentView(R.layout.disclaimer_dialog);
        // Back and outside taps are ignored, so the listener on ok_txt is the only thing in this
        // code that dismisses the dialog.
        dialog.setCancelable(false);
        TextView ok = dialog.findViewById(R.id.ok_txt);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Runs after onCreate and again on every return to this screen, so each resume requests a new
     * ad. The load callback destroys the previous ad when the new one arrives.
     */
    protected void onResume() {
        super.onResume();
        loadNativeAd();
    }

    /**
     * The current native ad is passed through destroy() when the screen ends, as when an ad is replaced.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
