/*
 * Gates app entry behind a privacy notice shown only on first run. The flag "firstTimeprefs_vilaa"
 * in "prefs_vilas" defaults to true; while it is true the policy text and an accept button are
 * shown, and once it is false the screen skips straight to SplashActivity. Accepting clears the
 * flag, initializes Mobile Ads with the app id, opens SplashActivity and finishes. The policy text
 * is read on a worker thread and handed to the main thread as HTML.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PelvaVex.forWhatsapp.utils.Policy;
import com.google.android.gms.ads.MobileAds;
import com.statussaver.ayo.R;


public class appsvilast_prvcyScreen extends Activity {



    TextView privacyText;
    /**
     * The worker thread appends to this builder, and the main thread reads it only inside the
     * posted runnable, after the append is done.
     */
    StringBuilder privacyBuilder = new StringBuilder();
    private SharedPreferences introPrefs;
    private SharedPreferences themePrefs;
    public void acceptAndContinue() {
        // Clearing the flag before leaving makes every later onCreate take the skip branch.
        introPrefs.edit().putBoolean("firstTimeprefs_vilaa", false).apply();
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        Intent intentactiv = new Intent(this, SplashActivity.class);
        startActivity(intentactiv);
        // Finishing removes this screen from the back stack, so back from the splash does not
        // return to the notice.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        introPrefs = getSharedPreferences("prefs_vilas", MODE_PRIVATE);

        themePrefs = getSharedPreferences("mPrefs", MODE_PRIVATE);
        String selectedTheme = themePrefs.getString("selected_theme", "Default");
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
        // A missing flag reads as true, so a fresh install always sees the notice.
        if (!introPrefs.getBoolean("firstTimeprefs_vilaa", true)) {
            MobileAds.initialize(this, getResources().getString(R.string.app_id));
            Intent intentactivity = new Intent(this, SplashActivity.class);
            startActivity(intentactivity);
            finish();
        } else {
            setContentView(R.layout.activity_appsvilat_privacy);

            ScrollView scrollView=findViewById(R.id.scrollEnd);
            privacyText= findViewById(R.id.tv_info);

            // Reading the policy text happens off the main thread; the result is posted to the
            // main looper because the TextView is only updated there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    privacyBuilder.append(Policy.readPrivacyText(appsvilast_prvcyScreen.this));
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Surrounding whitespace is trimmed before the text is parsed as HTML.
                            privacyText.setText(Html.fromHtml(privacyBuilder.toString().trim()));
                        }
                    });
                }
            }).start();

            // The accept button is wired only in the first-run branch, the only one that inflates
            // this layout.
            findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptAndContinue();
                }
            });
        }
    }
}
