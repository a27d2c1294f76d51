/*
 * Shows status images from a fixed hidden folder on external storage in a swipeable pager, newest
 * first, with save and share buttons and ads. onCreate applies the stored theme, starts a banner
 * load and an interstitial load, and builds the list of image paths. It then opens the pager at
 * the position passed in the "imagePos" extra. currentImagePath and currentImageName follow the
 * selected page, and they drive the save button's state, the save action and the share action. A
 * back press, from the system or from the arrow, shows the interstitial if it has loaded and
 * otherwise closes the screen.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import media.status.slider.adapter.ImageSliderAdapter;

import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.PageTransformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.statussaver.ayo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageSliderMain extends AppCompatActivity {

    /**
     * Absolute image paths in the same newest-first order as the pager's pages, so a page index is
     * also a list index.
     */
    ArrayList<String> imagePaths;

    ImageView downloadImage;
    ImageView shareImage;
    ImageView backArrow;
    ViewPager viewPager;
    ImageSliderAdapter adapter;
    /**
     * Path of the page on screen; the file name taken from it is what AppUtils.isFileSaved checks.
     */
    String currentImagePath;
    String currentImageName;
    /**
     * Page to open first, read from the "imagePos" extra; it is 0 when the extra is absent.
     */
    int startPosition;

    ProgressBar loadingBar;

    /**
     * Raw listing of the statuses folder, sorted but not yet filtered.
     */
    private File[] mediaFiles;

    private InterstitialAd interstitialAd;

    SharedPreferences prefs;

    /**
     * Fills imagePaths from the hidden statuses folder. A missing folder or a null listing leaves
     * the list empty, and any exception is printed and swallowed, so the caller only has to check
     * for an empty list.
     */
    private void loadImages() {


        String targetPath = Environment.getExternalStorageDirectory().toString()
                + "/WhatsApp/Media/.Statuses";

        try {
            File targetDirectory = new File(targetPath);
            if (targetDirectory.isDirectory()) {

                mediaFiles = targetDirectory.listFiles();

                if (mediaFiles != null) {
                    sortByDateDesc(mediaFiles);
                }

                if (mediaFiles != null && mediaFiles.length > 0) {
                    try {
                        // keep everything except videos and the .nomedia marker
                        for (File mediaFile : mediaFiles) {
                            String path = mediaFile.getAbsolutePath();
                            // The extension is the text from the last dot onward: "IMG-1.jpg"
                            // gives ".jpg" and is kept, while "clip.mp4" gives ".mp4" and is
                            // dropped.
                            String ex = path.substring(path.lastIndexOf("."));
                            if (!ex.equals(".mp4") && !ex.equals(".nomedia")) {
                                imagePaths.add(path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad unit id must be set before this is called; the result is checked later through
     * isLoaded when the user goes back.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

    }


    /**
     * Sorts in place by last-modified time, newest first: files stamped 2000 and 1000 compare as
     * -1, so the 2000 file comes first. Equal times return 0 and keep their order, since
     * Arrays.sort on objects is stable.
     */
    private void sortByDateDesc(File[] imagePaths) {
        Arrays.sort(imagePaths, new Comparator() {
            public int compare(Object o1,
                               Object o2) {
                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // When the interstitial is ready, it is shown instead of leaving, and closing it runs the
        // real back action through the listener set below. Otherwise the screen closes at once.
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                ImageSliderMain.super.onBackPressed();
            }

        });

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ImageSliderMain.super.onBackPressed();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later, the status bar is painted black to match the image viewer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ImageSliderMain.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ImageSliderMain.this.getResources().getColor(R.color.color_black));
        }

        prefs = getSharedPreferences("mPrefs", MODE_PRIVATE);

        // The saved theme name selects a style before the layout is inflated; an unknown name or a
        // missing key gives the default style.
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

        setContentView(R.layout.activity_image_slider_main);

        if (getIntent() != null) {
            startPosition = getIntent().getIntExtra("imagePos", 0);
        }

        // banner stays hidden until an ad has actually loaded
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is created and starts loading here, so it has time to be ready by the
        // first back press.
        interstitialAd=new InterstitialAd(ImageSliderMain.this);

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        loadInterstitialAd();

        imagePaths = new ArrayList<>();
        downloadImage = findViewById(R.id.download_image);
        shareImage = findViewById(R.id.share_image);
        backArrow = findViewById(R.id.back_arrow);
        loadingBar = findViewById(R.id.loading);

        // Runs only after imagePaths is created, because loadImages adds to that list.
        loadImages();
        viewPager = findViewById(R.id.view_pager);

        // With no images, the pager gets no adapter and the save-state check is skipped, though
        // the buttons are still wired below.
        if (imagePaths != null && !imagePaths.isEmpty()) {

            adapter = new ImageSliderAdapter(ImageSliderMain.this, imagePaths);
            viewPager.setPageTransformer(true, new PageTransformer());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(startPosition);
            currentImagePath = imagePaths.get(startPosition);
            // The name is the text after the last slash, so ".../.Statuses/abc.jpg" gives
            // "abc.jpg".
            currentImageName = currentImagePath.substring(currentImagePath.lastIndexOf("/") + 1);
            // An image that is already saved shows a tick and disables its save button; otherwise
            // the button goes back to the download icon only if it had been disabled.
            if (AppUtils.isFileSaved(ImageSliderMain.this, currentImageName)) {
                Log.d("urlll", "onCreate: imageNAme= " + currentImageName);
                downloadImage.setImageResource(R.drawable.tick_icon);
                downloadImage.setEnabled(false);
            } else {
                Log.d("urlll", "onCreate: imageNAme= Not EXIST " + currentImageName);
                if (!downloadImage.isEnabled()) {
                    downloadImage.setImageResource(R.drawable.download_icon);
                    downloadImage.setEnabled(true);
                }
            }
        }

        // Only page selection matters here: it updates the current path and name and resets the
        // save button the same way onCreate does for the first page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                currentImagePath = "";
                currentImagePath = imagePaths.get(i);
                if (currentImagePath != null) {
                    currentImageName = currentImagePath.substring(currentImagePath.lastIndexOf("/") + 1);
                    Log.d("urlll", "onPageSelected: pos= " + i + " imageNAme= " + currentImageName);
                    if (AppUtils.isFileSaved(ImageSliderMain.this, currentImageName)) {
                        Log.d("urlll", "onCreate: imageNAme= " + currentImageName);
                        downloadImage.setImageResource(R.drawable.tick_icon);
                        downloadImage.setEnabled(false);
                    } else {
                        Log.d("urlll", "onCreate: imageNAme= Not EXIST " + currentImageName);
                        if (!downloadImage.isEnabled()) {
                            downloadImage.setImageResource(R.drawable.download_icon);
                            downloadImage.setEnabled(true);
                        }
                    }
                } else {
                    Toast.makeText(ImageSliderMain.this, "Something went wrong...!\nPlease try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImagePath != null) {
                    final String tappedPath = currentImagePath;
                    // The icon is swapped for the progress bar only if the icon is on screen at
                    // the tap.
                    if (downloadImage.getVisibility() == View.VISIBLE) {
                        downloadImage.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    // show the progress for a second, then copy the tapped file and mark it as
                    // saved if its page is still shown
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The delayed step acts only if the progress bar is showing when it
                            // runs, and it restores the icon before saving the file.
                            if (loadingBar.getVisibility() == View.VISIBLE) {
                                downloadImage.setVisibility(View.VISIBLE);
                                if (tappedPath.equals(currentImagePath)) {
                                    downloadImage.setImageResource(R.drawable.tick_icon);
                                    downloadImage.setEnabled(false);
                                }
                                loadingBar.setVisibility(View.GONE);
                                AppUtils.saveFile(tappedPath, ImageSliderMain.this);
                            }
                        }
                    }, 1000);
                } else {
                    Toast.makeText(ImageSliderMain.this, "Something went wrong...!\nPlease try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shares whichever page is current at the moment of the tap, through AppUtils.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareFile(currentImagePath, ImageSliderMain.this);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow follows the same rule as onBackPressed: it shows a ready interstitial
                // and goes back when the ad closes, otherwise it goes back at once.
                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                } else {
                    ImageSliderMain.super.onBackPressed();
                }

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        ImageSliderMain.super.onBackPressed();
                    }

                });

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        ImageSliderMain.super.onBackPressed();
                    }
                });

            }
        });
    }
}
