/*
 * Shows a saved video's thumbnail with share, delete and back controls, and opens the full player
 * when PlayActivity is invoked. onCreate applies the theme stored in "mPrefs", loads a banner and
 * one interstitial, and wires the buttons only when the launching intent carries extras. The exit
 * paths (back key, back arrow, delete, toolbar home) show the interstitial when it is loaded and
 * otherwise act at once. Each exit path then replaces the interstitial's listener, so the
 * onAdClosed() that runs is the one set by the latest path, and it completes that path's action.
 * The toolbar home path keeps a press count in the "adCounter" preferences, so the count outlives
 * this activity.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.LoadingHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

public class appsvilast_VdeoPlyerActvityFull extends AppCompatActivity {

    Bundle extras;
    /**
     * Read from the "StringIneedVideo" extra and used for the thumbnail, sharing, deleting and the
     * player hand-off; it stays null when the intent has no extras.
     */
    String videoPath;
    private ImageView shareImage;
    private ImageView deleteImage;
    private ImageView backArrow;
    LoadingHelper loadingHelper;
    /**
     * Mirrors the "adCounterbackvid" value in adCounterPrefs, and is reloaded from there on each
     * home press, so a fresh instance continues the stored count rather than starting at zero.
     */
    private int backPressCount = 0;
    /**
     * One instance serves every exit path; setAdListener replaces the previous listener, so only
     * the most recently attached onAdClosed() runs when an ad closes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Opened in onCreate, which must run before onOptionsItemSelected reads or writes the counter.
     */
    SharedPreferences adCounterPrefs;

    /**
     * Builds a request and hands it to the interstitial. It runs once from onCreate and again from
     * the onAdClosed() callbacks on the back paths.
     */
    private void loadInterstitialAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        AdRequest adRequest = adRequestBuilder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks for confirmation before deleting. On YES it shows the loading overlay for 1000 ms, then
     * deletes and finishes. This happens directly when isLoaded() is false, otherwise from the listener's
     * onAdClosed() callback after show().
     */
    private void showDeleteConfirmation(final String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyCustomDialogTheme); // Aplica el estilo aquí

        builder.setTitle("Alert..!")
                .setMessage("Are you sure you want to delete..?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The overlay is shown before the dialog closes and stays up for the 1000
                        // ms delay, so the user sees a loading state before the ad or the
                        // deletion.
                        loadingHelper.show();
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingHelper.dismiss();
                                if (interstitialAd.isLoaded() && interstitialAd != null) {
                                    interstitialAd.show();
                                } else {
                                    AppUtils.deleteFile(filePath);
                                    finish();
                                }
                                // In the branch without an ad, the file is already deleted and
                                // finish() already called before this listener is attached; the
                                // listener only acts if an ad was shown.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        AppUtils.deleteFile(filePath);
                                        finish();
                                    }

                                });

                            }
                        }, 1000);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * The listener is attached after either branch runs. Its onAdClosed() reloads the request and then
     * performs the parent back handling.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        } else {
            // With no ad ready, the parent back handling runs straight away and the listener
            // attached below has nothing to react to.
            super.onBackPressed();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                 appsvilast_VdeoPlyerActvityFull.super.onBackPressed();
            }

        });

    }
    /**
     * Passes videoPath under the "videoFull" key, which the player activity parses as a URI; when
     * the intent had no extras, null is passed.
     */
    public void PlayActivity(View view) {
        Intent intent= new Intent(this, appsvilast_mainVdeoPlayer.class);
        intent.putExtra("videoFull",videoPath);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes; any stored name not listed below, like "Default", falls to AppTheme.
        SharedPreferences sharedPreferences = getSharedPreferences("mPrefs", MODE_PRIVATE);
        String selectedTheme = sharedPreferences.getString("selected_theme", "Default");

        // Cargar el tema seleccionado
        switch (selectedTheme) {
            case "Default":
            default:
                getTheme().applyStyle(R.style.AppTheme, true);
                break;
            case "Purple":
                getTheme().applyStyle(R.style.AppTheme_PURPLE, true);
                break;
            case "Orange":
                getTheme().applyStyle(R.style.AppTheme_ORANGE, true);
                break;
            case "Yellow":
                getTheme().applyStyle(R.style.AppTheme_YELLOW, true);
                break;
            case "Pink":
                getTheme().applyStyle(R.style.AppTheme_PINK, true);
                break;
            case "Red":
                getTheme().applyStyle(R.style.AppTheme_RED, true);
                break;
            case "Blue":
                getTheme().applyStyle(R.style.AppTheme_BLUE, true);
                break;
            case "Green":
                getTheme().applyStyle(R.style.AppTheme_GREEN, true);
                break;
            case "Grey":
                getTheme().applyStyle(R.style.AppTheme_GREY, true);
                break;
            case "Black":
                getTheme().applyStyle(R.style.AppTheme_BLACK, true);
                break;
        }
        setContentView(R.layout.video_appsvilat_activity);
        ImageView thumbnailView=findViewById(R.id.imageVideo);
        AdView adView = findViewById(R.id.adView);
        // The banner stays hidden until its listener's onAdLoaded() callback makes it visible.
        adView.setVisibility(View.GONE);
        // The banner gets its own plain request, separate from the interstitial's request built in
        // loadInterstitialAd().
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);  // Accede a adView desde el listener
            }
        });
        adCounterPrefs = getSharedPreferences("adCounter", MODE_PRIVATE);
        // The interstitial is created and loading starts before the buttons are wired, which gives
        // it time to be ready by the first exit.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadInterstitialAd();
        loadingHelper = new LoadingHelper(this);
        shareImage = findViewById(R.id.share_image);
        deleteImage =  findViewById(R.id.delete_image);
        backArrow =  findViewById(R.id.back_arrow);
        extras = getIntent().getExtras();
        if (extras != null) {
            int show_bar = extras.getInt("ShowBar");  // 0 is the default value
        }
        // Without extras the share, delete and back-arrow buttons get no listeners, and no
        // thumbnail is loaded.
        if (extras == null) {

            videoPath= null;
        } else {

            videoPath =
                    extras.getString("StringIneedVideo");
            Glide.with(this)
            .load(videoPath)
            .into(thumbnailView);
                    // Share, delete and back arrow all close over videoPath, so they act on the
                    // path read just above.
                    shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.shareFile(videoPath,appsvilast_VdeoPlyerActvityFull.this);
                    }
                });

                    deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteConfirmation(videoPath);
                    }
                });
                    // The back arrow follows the same steps as onBackPressed, except that its
                    // onAdClosed() does not start a new interstitial load.
                    backArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (interstitialAd.isLoaded() && interstitialAd != null) {
                                interstitialAd.show();
                            } else {
                                appsvilast_VdeoPlyerActvityFull.super.onBackPressed();
                            }
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    appsvilast_VdeoPlyerActvityFull.super.onBackPressed();
                                }

                            });
                        }
                    });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Recuperamos el contador de veces que se ha presionado el botón de retroceso
                backPressCount = adCounterPrefs.getInt("adCounterbackvid", 0);
                // Incrementamos la cuenta
                backPressCount++;
                // Guardamos el nuevo valor en SharedPreferences
                adCounterPrefs.edit().putInt("adCounterbackvid", backPressCount).apply();
                Log.d("adcountera", "onBackPressed: "+" "+backPressCount);
                // Worked case: stored 2 becomes 3 and the screen finishes with no ad; stored 3
                // becomes 4 and the ad is shown if loaded. If the ad is not loaded, the value goes
                // back to 3, so the next press reaches 4 again.
                if (backPressCount >= 4) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // Undoing the increment keeps the count at 3, so the next press tries the
                        // ad again instead of climbing past the threshold.
                        --backPressCount ;
                        adCounterPrefs.edit().putInt("adCounterbackvid", backPressCount).apply();
                        finish();
                    }


                }else{
                    finish();
                }
                // A new listener is attached on every press. Its onAdClosed() reloads, lowers the stored
                // count by one and finishes.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                        --backPressCount ;
                        adCounterPrefs.edit().putInt("adCounterbackvid", backPressCount).apply();
                        finish();
                    }

                });


                return true;
        }
        // Items other than home go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
