/*
 * Shows an about screen that applies the theme saved in shared preferences, shows the app version,
 * opens an email draft on tap and fills a frame with a native ad. onCreate applies the stored
 * style before inflating the layout, then wires the toolbar, the version text and the email row.
 * onResume starts a new ad request each time the screen comes to the front. When an ad arrives,
 * populateAdView builds its view and that view replaces whatever the frame held. The nativeAd
 * field owns the ad on display, and that ad is destroyed when a newer one replaces it and in
 * onDestroy.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.statussaver.ayo.R;

public class About extends AppCompatActivity {


    Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;
    private TextView versionText;

    /**
     * Ad currently shown in the frame, or null until the first load succeeds; it is kept so it can
     * be destroyed when a newer ad or the end of the screen replaces it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Opens the "mPrefs" file, the same preferences file the other screens in this package read
     * for the selected theme.
     */
    private SharedPreferences prefs;

    /**
     * Must run after setContentView because it looks up the toolbar in the inflated layout; the
     * action bar it configures exists only once setSupportActionBar has run.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow acts like the system back action and closes this screen.
                About.super.onBackPressed();
            }
        });


        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("About");

    }


    /**
     * Binds the loaded ad's assets to the child views of the inflated ad layout. Each asset view
     * is registered first, so the getters below return it and the ad view knows which view holds
     * which asset.
     */
    private void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // A missing body, button text or rating makes that view INVISIBLE, so it keeps its space
        // and the layout does not shift; a missing icon uses GONE instead, so its space collapses.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }


        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(ad);

        VideoController vc = ad.getVideoController();

        // Video callbacks are registered only when the ad carries video, and the end callback adds
        // nothing beyond the base behaviour.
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
     * Requests one native ad for the unit id held in the native_ad string resource. On success,
     * the callback swaps the new ad into the frame. On failure nothing changes, so the frame keeps
     * its earlier ad or stays empty.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder =
                new AdLoader.Builder(this, getResources().getString(R.string.native_ad));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                // release the previously shown ad before replacing it
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // The new ad is stored before it is shown, so onDestroy releases it even if the
                // screen ends soon after.
                nativeAd = unifiedNativeAd;

                FrameLayout frameLayout =
                        findViewById(R.id.ad_frame);

                // The ad layout is inflated without a parent and is attached to the frame only
                // once it is filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                        .inflate(R.layout.unified_native, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing the frame first keeps exactly one ad view in it across repeated loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Video assets start with the sound off.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        AdLoader adLoader = builder.build();

        // The request runs asynchronously, and the listeners above fire later on load or on
        // failure.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("mPrefs", MODE_PRIVATE);

        // The saved theme name picks a style that is layered onto the activity theme before
        // setContentView, so the layout inflates with its colours. Matching is exact: a missing
        // key reads as "Default", and any unknown name, such as "green" in lower case, falls to
        // the default style.
        switch (prefs.getString("selected_theme", "Default")) {

            case "Default":

                getTheme().applyStyle(R.style.AppTheme, true);

                break;

            case "Green":

                getTheme().applyStyle(R.style.AppTheme_GREEN, true);

                break;

            case "Red":

                getTheme().applyStyle(R.style.AppTheme_RED, true);

                break;

            case "Blue":

                getTheme().applyStyle(R.style.AppTheme_BLUE, true);

                break;

            case "Pink":

                getTheme().applyStyle(R.style.AppTheme_PINK, true);

                break;

            case "Yellow":

                getTheme().applyStyle(R.style.AppTheme_YELLOW, true);

                break;

            case "Orange":

                getTheme().applyStyle(R.style.AppTheme_ORANGE, true);

                break;

            case "Purple":

                getTheme().applyStyle(R.style.AppTheme_PURPLE, true);

                break;

            case "Black":

                getTheme().applyStyle(R.style.AppTheme_BLACK, true);

                break;

            case "Grey":

                getTheme().applyStyle(R.style.AppTheme_GREY, true);

                break;

            default:

                getTheme().applyStyle(R.style.AppTheme, true);
                break;
        }


        setContentView(R.layout.activity_about);
        setupToolbar();

        versionText = findViewById(R.id.txt_version_no);
        // Shows the version name exactly as AppUtils returns it.
        versionText.setText(AppUtils.getAppVersionName(this));

        findViewById(R.id.rl_email_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens an email draft to the support address through AppUtils, with a fixed
                // subject and a body of a single space.
                AppUtils.sendEmail(new String[]{"support@app.example"},"StatusSaver FeedBack"," ",About.this);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate fetches a new ad each time the screen returns to
        // the front; the load callback destroys the ad it replaces.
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
