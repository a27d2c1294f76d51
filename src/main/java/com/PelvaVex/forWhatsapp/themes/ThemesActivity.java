/*
 * Screen for choosing one of ten app themes from a grid. onCreate applies the saved theme style
 * before inflating the layout, builds the grid adapter, starts loading an interstitial and a
 * native ad, and attaches ThemeClickListener. Several package-private fields are shared with the
 * listener, ThemeApplyRunnable and ThemeAdCallback: prefs, prefsEditor, themeNames,
 * progressLayout, handler, interstitialAd and selectedPosition. When the network is available, a
 * shimmer placeholder fills the ad frame until the native ad arrives and replaces it.
 */
package com.PelvaVex.forWhatsapp.themes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.statussaver.ayo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemesActivity extends AppCompatActivity {

    /**
     * Index-aligned with themeNames and R.array.themePrimaryColor; for example, index 1 pairs
     * theme_organe with "Orange".
     */
    int[] themeDrawables={R.drawable.theme_blue,R.drawable.theme_organe,R.drawable.theme_green, R.drawable.theme_purple,R.drawable.theme_dark_gray,R.drawable.theme_default,R.drawable.theme_yellow,R.drawable.theme_pink,R.drawable.theme_black,R.drawable.theme_red};
    /**
     * These strings are what gets stored under "selected_theme". They must match the switch cases
     * in onCreate to map to a style.
     */
    String [] themeNames={"Blue","Orange","Green","Purple","Grey","Default","Yellow","Pink","Black","Red"};
    ThemeAdapter themeAdapter;

    /**
     * Written by ThemeClickListener on each tap.
     */
    int selectedPosition;
    RelativeLayout progressLayout;
    GridView gridView;
    /**
     * Created in onCreate on the main thread; it delays the theme apply by 3 seconds.
     */
    Handler handler;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Null until onAdLoaded runs, set back to null on a load failure and after the ad is shown.
     * ThemeApplyRunnable checks it to choose between the ad path and the direct path.
     */
    InterstitialAd interstitialAd;
    static  final String TAG=ThemesActivity.class.getSimpleName();
    private Toolbar toolbar;
    private ActionBar actionBar;
    ArrayList<String> primaryColors;
    private UnifiedNativeAd nativeAd;
    private ShimmerFrameLayout shimmerView;
    private RelativeLayout shimmerContainer;
    private FrameLayout adFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        prefs=getSharedPreferences("mPrefs",MODE_PRIVATE);
        // The style must be applied before setContentView so the inflated views pick it up. For
        // example, "Pink" maps to AppTheme_PINK, and a missing or unknown value falls through to
        // AppTheme.
        switch (prefs.getString("selected_theme","Default")){
            case "Orange":{
                getTheme().applyStyle(R.style.AppTheme_ORANGE,true);
                break;
            }
            // "Default" shares the default branch; each case ends with break, so its place in the
            // middle of the switch changes nothing.
            case "Default":
            default:{
                getTheme().applyStyle(R.style.AppTheme,true);
                break;
            }
            case "Yellow":{
                getTheme().applyStyle(R.style.AppTheme_YELLOW,true);

                break;
            }
            case "Purple":{
                getTheme().applyStyle(R.style.AppTheme_PURPLE,true);

                break;
            }
            case "Grey":{
                getTheme().applyStyle(R.style.AppTheme_GREY,true);

                break;
            }
            case "Red":{
                getTheme().applyStyle(R.style.AppTheme_RED,true);

                break;
            }
            case "Pink":{
                getTheme().applyStyle(R.style.AppTheme_PINK,true);

                break;
            }
            case "Blue":{
                getTheme().applyStyle(R.style.AppTheme_BLUE,true);
                break;
            }

            case "Black":{
                getTheme().applyStyle(R.style.AppTheme_BLACK,true);

                break;
            }
            case "Green":{
                getTheme().applyStyle(R.style.AppTheme_GREEN,true);

                break;
            }
        }

        setContentView(R.layout.activity_themes);
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here.
        handler=new Handler();
        gridView=findViewById(R.id.themes_gv);
        progressLayout=findViewById(R.id.progress_circular);
        adFrame = findViewById(R.id.ad_frame);


        LayoutInflater inflater=null;
        if(getSystemService(LAYOUT_INFLATER_SERVICE) != null){
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }

        setupToolbar();

        // The shimmer placeholder is added only with a network connection; otherwise the frame
        // keeps its layout state until an ad loads.
        if(AppUtils.isNetworkAvailable(this)){
            adFrame.setVisibility(View.VISIBLE);
            shimmerContainer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout, null);
            shimmerView = shimmerContainer.findViewById(R.id.shimmer_layout);
            // Clears the frame so the placeholder is its only child.
            adFrame.removeAllViews();
            adFrame.addView(shimmerContainer);
            shimmerView.startShimmer();
        }

        // Must line up by index with themeNames and themeDrawables, since the adapter reads all
        // three at the same position.
        primaryColors=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.themePrimaryColor)));
        themeAdapter =new ThemeAdapter(ThemesActivity.this,themeDrawables,themeNames,primaryColors);
        gridView.setAdapter(themeAdapter);

        // The editor has to exist before any theme can be applied; that happens only after a tap,
        // and the listener is attached below.
        prefsEditor=prefs.edit();

        // Both loads are asynchronous. A tap before the interstitial arrives simply takes the
        // no-ad path.
        loadInterstitialAd();
        loadNativeAd();


        gridView.setOnItemClickListener(new ThemeClickListener(ThemesActivity.this));

    }

    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("Themes");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        actionBar =  getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Themes");
    }

    /**
     * Registers each asset view with the ad view, then fills it from the ad. Optional assets the
     * ad lacks are hidden: the icon uses GONE and frees its space, the others use INVISIBLE and
     * keep theirs. setNativeAd comes after the assets are in place and hands the filled view to
     * the SDK.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // A lifecycle callback is set only when the ad carries video.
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
     * Requests one native ad for the unit id in R.string.native_ad. When it loads, the previous ad
     * is destroyed, a new ad view is inflated and filled, and it replaces the shimmer placeholder
     * in adFrame.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                LayoutInflater inflater = null;

                if(getSystemService(LAYOUT_INFLATER_SERVICE) != null){
                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                }
                // Destroys the previous ad before the field points to the new one, so the old ad
                // is released.
                if(nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd=unifiedNativeAd;




                UnifiedNativeAdView adView= null;
                if(inflater!=null) {
                    adView= (UnifiedNativeAdView) inflater.inflate(R.layout.unified_ad_themes,null);
                }
                if(adView!=null) {
                    populateNativeAdView(unifiedNativeAd,adView);
                }

                // Removing all views clears the shimmer placeholder before the ad view is added.
                if(adFrame != null){
                    adFrame.removeAllViews();
                    adFrame.addView(adView);
                }
            }


        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A load failure does nothing, so the shimmer placeholder stays in the frame.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Loads one interstitial asynchronously into the interstitialAd field. ThemeApplyRunnable
     * reads the field when a theme is applied, not when it is tapped.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        Log.i(TAG, interstitialAdError.getMessage());
                        // A null field makes the next theme apply take the direct, no-ad path.
                        interstitialAd = null;


                    }


                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The parameter shadows the field, so the field is qualified with
                        // ThemesActivity.this.
                        ThemesActivity.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                    }
                });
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
