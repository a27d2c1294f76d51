/*
 * Shows a themed splash screen and then opens appsvilast_startMainActivity, giving an interstitial
 * ad a chance to appear first. onCreate applies the theme stored in the "mPrefs" preferences, sets
 * the layout, starts the Mobile Ads SDK, requests the interstitial and posts a 4000 ms timeout on
 * the shared handler. An ad that loads before the timeout is shown at once and the timeout is
 * cancelled. Otherwise the timeout shows a held ad if navigation has not happened, or leaves at
 * once. The navigated flag, set by navigateToMain and onDestroy, keeps a load that arrives after
 * the splash has moved on from showing an ad.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.statussaver.ayo.R;

/**
 * Splash screen that applies the saved theme, then opens appsvilast_startMainActivity either after
 * a 4000 ms timeout or when an interstitial's callback onAdDismissedFullScreenContent() runs.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the loaded interstitial; it is cleared on a failed load and once the ad has been
     * shown, so a null here tells the timeout there is nothing to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate on the main thread; it carries only the 4000 ms timeout, which
     * onAdLoaded and onDestroy cancel by removing all its callbacks.
     */
    private Handler handler;
    /**
     * Becomes true once the splash leaves or is destroyed; onAdLoaded checks it so an ad that
     * loads after that point is not shown.
     */
    boolean navigated = false;

    // interstitial ad

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests the interstitial with the unit id from the interstitial string resource; the
        // result arrives later in one of the two callbacks below.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("splash_check", loadAdError.getMessage());
                interstitialAd = null;
                // A failed load requests again straight away, so when no ad ever loads it is the
                // 4000 ms timeout that ends the splash.
                loadInterstitialAd(); // Reload the ad
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stores the ad in the activity field, which the parameter of the same name hides
                // inside this method.
                SplashActivity.this.interstitialAd = interstitialAd;
                Log.i("splash_check", "onAdLoaded");

                // Shows the ad only while the splash has not left yet; the timeout is then
                // cancelled so it cannot navigate while the ad is on screen.
                if (SplashActivity.this.interstitialAd != null && !navigated) {
                    SplashActivity.this.interstitialAd.show(SplashActivity.this);
                    handler.removeCallbacksAndMessages(null);

                    // On this path, leaving the splash is driven by onAdDismissedFullScreenContent()
                    // or onAdFailedToShowFullScreenContent(), which call navigateToMain.
                    SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("splash_check", "The ad was dismissed.");
                            navigateToMain();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("splash_check", "The ad failed to show.");
                            navigateToMain();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the field after showing means a later check of it finds
                            // nothing left to show.
                            SplashActivity.this.interstitialAd = null;
                            Log.d("splash_check", "The ad was shown.");
                        }
                    });
                }
            }
        });
    }

    private void navigateToMain() {
        // Set before starting the next screen so a load callback that arrives during the switch
        // sees it and does not show an ad.
        navigated = true;
        startActivity(new Intent(this, appsvilast_startMainActivity.class));
        // Finishing removes the splash, so pressing back on the main screen does not return here.
        finish();
    }

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();


        // The theme name is read from the same "mPrefs" file the other screens use; a missing key
        // yields "Default".
        preferences = getSharedPreferences("mPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        String selectedTheme = preferences.getString("selected_theme", "Default");

        // Names are matched exactly, so a stored "Blue" applies AppTheme_BLUE while any other
        // text, such as "blue", falls to the default branch and AppTheme.
        switch (selectedTheme) {
            case "Default":
                getTheme().applyStyle(R.style.AppTheme, true);
                break;
            case "Green":
                getTheme().applyStyle(R.style.AppTheme_GREEN, true);
                break;
            case "Blue":
                getTheme().applyStyle(R.style.AppTheme_BLUE, true);
                break;
            case "Red":
                getTheme().applyStyle(R.style.AppTheme_RED, true);
                break;
            case "Pink":
                getTheme().applyStyle(R.style.AppTheme_PINK, true);
                break;
            case "Yellow":
                getTheme().applyStyle(R.style.AppTheme_YELLOW, true);
                break;
            case "Purple":
                getTheme().applyStyle(R.style.AppTheme_PURPLE, true);
                break;
            case "Orange":
                getTheme().applyStyle(R.style.AppTheme_ORANGE, true);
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


        // The theme is applied before the layout is inflated so the inflated views take the chosen
        // style.
        setContentView(R.layout.splash_activty);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The load starts right away and does not wait for the SDK initialization callback, which
        // does nothing.
        loadInterstitialAd();

        // After 4 seconds, show the loaded ad or navigate to the main activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: if the ad loads at 2 s it is shown and this timeout is removed; if
                // nothing has loaded by 4 s, interstitialAd is null and the main screen opens.
                if (interstitialAd == null || navigated) {
                    navigateToMain();
                } else {
                    // This branch shows a held ad, and as in onAdLoaded, its dismissal or a
                    // failure to show leads to navigateToMain.
                    interstitialAd.show(SplashActivity.this);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("splash_check", "The ad was dismissed.");
                            navigateToMain();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("splash_check", "The ad failed to show.");
                            navigateToMain();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                            Log.d("splash_check", "The ad was shown.");
                        }
                    });
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // Marks the splash as done, so a late load callback does not act on a destroyed activity,
        // and drops the pending timeout, so it does not open the main screen after the user left.
        navigated = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
