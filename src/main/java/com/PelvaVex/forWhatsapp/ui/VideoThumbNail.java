/*
 * Shows the thumbnail of one video status and lets the user play it, save or delete it, and share
 * it. onCreate sets the status bar color, applies the stored theme, loads a banner and an
 * interstitial, then reads the intent extras. "StringIneedVideo" gives the video path, and
 * "isFromDownload" turns the save button into a delete button. The button's saved state comes from
 * AppUtils.isFileSaved on the file name taken from the path. Leaving by back or by the arrow shows
 * the interstitial when one is loaded, and the screen finishes only after the ad closes, with a
 * new ad load started first.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.LoadingHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

public class VideoThumbNail extends AppCompatActivity{


    private SharedPreferences preferences;
    /**
     * Created in onCreate with the interstitial unit id; both back paths call isLoaded() on it, so
     * they depend on onCreate having run.
     */
    InterstitialAd interstitialAd;

    //loading screen
    LoadingHelper loadingHelper;
    /**
     * Spinner shown in place of the save button during the one-second save delay.
     */
    ProgressBar progressBar;

    //URL
    String videoPath;
    //bundle extra's
    Bundle extras;

    //boolean
    boolean fromDownload;

    /**
     * Name of the video file, taken after the last "/" of videoPath; used only to check whether
     * the file was already saved.
     */
    String fileName;

    //ImageView
    ImageView downloadImage, shareImage, backArrow;


    /**
     * Builds a request that registers a test device id and loads it into the shared interstitial;
     * called in onCreate and again after each close, so the next exit has a new request.
     */
    private void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        interstitialAd.loadAd(builder.build());
    }


    /**
     * Opens the player screen with videoPath under the "videoFull" extra; the path is passed as it
     * is, even when it is null.
     */
    public void PlayActivity(View v){
        startActivity(
                new Intent(this, appsvilast_mainVdeoPlayer.class)
                        .putExtra("videoFull",videoPath));

    }

    @Override
    public void onBackPressed() {

        // When isLoaded() is true, leaving is left to the listener's onAdClosed(). Otherwise back
        // runs at once.
        if (interstitialAd.isLoaded()) {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } else {
            super.onBackPressed();
        }
        // onAdClosed() starts a new load before finishing the back navigation, so a later screen use has a
        // fresh request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
                VideoThumbNail.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21 on and only takes effect when the window draws the
        // system bar backgrounds, which is why the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        preferences = getSharedPreferences("mPrefs", MODE_PRIVATE);

        String selectedTheme = preferences.getString("selected_theme", "Default");

        // An exact name match picks the style; an unknown name falls back to AppTheme, the same as
        // "Default".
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
        // Theme first, then layout, so the inflated views use the chosen style.
        setContentView(R.layout.activity_video_thumbnail);

        ImageView imageVideo = findViewById(R.id.imageVideo);
        downloadImage = findViewById(R.id.download_image);
        shareImage = findViewById(R.id.share_image);
          backArrow = findViewById(R.id.back_arrow);

          loadingHelper = new LoadingHelper(this);
          progressBar = findViewById(R.id.loading);

        AdView mAdView2 = findViewById(R.id.adView);
          // The banner stays hidden until its listener's onAdLoaded() makes it visible.
          mAdView2.setVisibility(View.GONE);
          AdRequest adRequest2 = new AdRequest.Builder()
                  .build();
          mAdView2.loadAd(adRequest2);
          mAdView2.setAdListener(new AdListener() {
              @Override
              public void onAdLoaded() {
                  mAdView2.setVisibility(View.VISIBLE);
              }
          });


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadAd();

        //bundle extra
        extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("ShowBar");
            // getBoolean gives false when the extra is absent, so a screen opened without it
            // behaves as the save screen.
            fromDownload = extras.getBoolean("isFromDownload");
        }

        // With no extras the path stays null; no thumbnail is loaded, and the save button then
        // only shows a toast.
        if (extras == null) {
            videoPath = null;

        } else {
            videoPath = extras.getString("StringIneedVideo");


            if(videoPath!=null){
                // Takes the text after the last "/", so "a/b/clip.mp4" gives "clip.mp4"; a path
                // with no "/" gives lastIndexOf -1, then index 0, and so the whole string.
                fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                // An already saved file shows the tick and disables the button so it cannot be
                // saved again.
                if (AppUtils.isFileSaved(this,fileName) ) {
                    Log.d("urlll", "onCreate: imageNAme= " + fileName);
                    downloadImage.setImageResource(R.drawable.tick_icon);
                    downloadImage.setEnabled(false);
                } else {

                    Log.d("urlll", "onCreate: imageNAme= Not EXIST " + fileName);
                    // The button is reset to the download icon only if it had been disabled;
                    // otherwise it is left as it is.
                    if (!downloadImage.isEnabled()) {
                        downloadImage.setImageResource(R.drawable.download_icon);
                        downloadImage.setEnabled(true);


                    }
                }
                // Glide decodes the path into the preview image.
                Glide.with(this).load(videoPath).into(imageVideo);

            }



        }

        // Coming from downloads overrides the saved state above: even when the tick was set and
        // the button disabled, the button is re-enabled as a delete button.
        if(fromDownload){

            downloadImage.setEnabled(true);
            downloadImage.setImageResource(R.drawable.delete_icon);
            ((TextView) findViewById(R.id.download_text)).setText(R.string.delete);

        }

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does one of three things: it confirms and deletes when opened from
                // downloads, saves when a path is known, or reports an error.
                if(fromDownload){
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoThumbNail.this, R.style.MyCustomDialogTheme);
                    builder.setTitle("Alert..!")
                            .setMessage("Are you sure you want to delete..?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadingHelper.show();
                                    dialog.dismiss();
                                    // After YES the loading view stays up for 1000 ms, then the
                                    // file is deleted and the screen closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingHelper.dismiss();
                                            AppUtils.deleteFile(videoPath);
                                            finish();
                                        }
                                    }, 1000);
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismiss the dialog when NO is clicked
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else if(videoPath!=null){
                    // The button is swapped for the spinner, which also keeps the user from
                    // pressing save again during the delay.
                    if(downloadImage.getVisibility()==View.VISIBLE){
                        downloadImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Saves only if the spinner is still showing after 1000 ms; the same
                            // step restores the button as a disabled tick, which matches the state
                            // onCreate gives a saved file.
                            if(progressBar.getVisibility()==View.VISIBLE){
                                downloadImage.setVisibility(View.VISIBLE);

                                downloadImage.setImageResource(R.drawable.tick_icon);
                                downloadImage.setEnabled(false);
                                progressBar.setVisibility(View.GONE);
                                AppUtils.saveFile(videoPath, VideoThumbNail.this);
                            }
                        }
                    }, 1000);

                }else{
                    Toast.makeText(VideoThumbNail.this, "Something went wrong...!\nPlease try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing does not depend on fromDownload, so it works the same when opened from
                // downloads and from statuses.
                AppUtils.shareFile(videoPath,VideoThumbNail.this);
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as onBackPressed: with isLoaded() true, leaving waits for onAdClosed().
                if (interstitialAd.isLoaded()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                } else {
                    VideoThumbNail.super.onBackPressed();
                }
                // As in onBackPressed, each click replaces the listener; when no ad was shown,
                // onAdClosed does not run and the screen has already gone back.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAd();
                        VideoThumbNail.super.onBackPressed();
                    }
                });
            }
        });
    }

}
