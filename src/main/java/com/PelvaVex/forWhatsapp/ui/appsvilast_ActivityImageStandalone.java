/*
 * Shows one status image full screen and shows an interstitial on every third exit. onCreate
 * applies the stored theme, loads the image from the "StringIneed" extra with Glide, loads a
 * banner and prepares the interstitial. Back and the toolbar home button share a press counter
 * stored under "adCounterbackimg" in "mPrefs", so the count carries across separate openings of
 * the screen. Below 3 the screen finishes at once. At 3 a loaded ad is shown, and when it closes
 * the count resets to 0 and the screen finishes.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

public class appsvilast_ActivityImageStandalone extends AppCompatActivity {
    Bundle extras;

    private InterstitialAd interstitialAd;


    /**
     * Working copy of the stored counter; every use reads it from preferences first, so the stored
     * value is the one that counts.
     */
    private int backPressCount = 0;

    SharedPreferences preferences;
    /**
     * Loads a request that registers a test device id into the interstitial; called in onCreate
     * and after each close.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        interstitialAd.loadAd(builder.build());
    }

    @Override
    public void onBackPressed() {
        // Example across three openings: the first back stores 1 and finishes, the second stores 2
        // and finishes, and the third stores 3 and shows the ad if it is loaded.
        backPressCount = preferences.getInt("adCounterbackimg", 0);
        backPressCount++;

        // Stored before the check so the increment is kept even though this screen finishes right
        // after.
        preferences.edit().putInt("adCounterbackimg", backPressCount).apply();

        Log.d("adcountera", "onBackPressed:  "+backPressCount);

        if (backPressCount >= 3) {
            if (interstitialAd.isLoaded()) {

                // The screen stays open until onAdClosed finishes it.
                interstitialAd.show();
            } else {
                // If isLoaded() is false on the third press, the stored count steps back to 2, so the
                // next back press reaches 3 and tries again.
                backPressCount--;

                preferences.edit().putInt("adCounterbackimg", backPressCount).apply();
                finish();
            }
        } else {
            finish();
        }
        // onAdClosed() resets the count to 0, so the cycle restarts: presses 1 and 2 only finish, and press
        // 3 tries the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();

                backPressCount = 0;
                preferences.edit().putInt("adCounterbackimg", backPressCount).apply();
                finish();
            }
        });
    }

    private ImageView imageView;
    String imageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        preferences = getSharedPreferences("mPrefs", MODE_PRIVATE);

        String selectedTheme = preferences.getString("selected_theme", "Default");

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

        setContentView(R.layout.appsvilat_stats_photos);

        extras = getIntent().getExtras();
        imageView = findViewById(R.id.image);
        // Created here, before any back press can call isLoaded() on it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadAd();
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // The banner is made visible when it loads; its starting visibility comes from the layout.
        AdView mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mAdView2.loadAd(adRequest2);
        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView2.setVisibility(View.VISIBLE);
            }
        });

        // Without extras imageUrl stays null and nothing is loaded into the image view.
        if (extras == null) {
            imageUrl = null;

        } else {
            imageUrl = extras.getString("StringIneed");
            Log.d("TeestingURL", "onCreate:   "+imageUrl);
            Glide.with(this).load(imageUrl).into(imageView);

        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button shares the stored counter with back. When isLoaded() is false at 3
            // it resets to 0 rather than 2, so the next attempt comes three presses later.
            backPressCount = preferences.getInt("adCounterbackimg", 0);
            backPressCount++;

            preferences.edit().putInt("adCounterbackimg", backPressCount).apply();

            Log.d("adcountera", "onBackPressed:  "+backPressCount);

            if (backPressCount >= 3) {
                if (interstitialAd.isLoaded()) {

                    // As with back, the screen is finished from onAdClosed once the ad closes.
                    interstitialAd.show();
                } else {
                    backPressCount = 0;

                    preferences.edit().putInt("adCounterbackimg", backPressCount).apply();
                    finish();
                }
            } else {
                finish();
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAd();

                    backPressCount = 0;
                    preferences.edit().putInt("adCounterbackimg", backPressCount).apply();
                    finish();
                }
            });
            return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
