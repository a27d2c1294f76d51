/*
 * Shows the usage guide, either as a first-run step before the splash screen or reopened from the
 * home screen. Two flags in the "mPrefs" preferences steer it: isFirstTime marks the guide as
 * seen, and isFromHome marks a visit started from home. onCreate sends a user who has seen the
 * guide, and did not come from home, straight to SplashActivity. Otherwise the start button opens
 * appsvilast_startMainActivity on a home visit and the splash screen on a first visit. onDestroy
 * sets isFirstTime and clears isFromHome however the screen ends.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.statussaver.ayo.R;

public class HowToUse extends AppCompatActivity {


    Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;
    SharedPreferences prefs;
    /**
     * One editor, made in onCreate, serves every write in this class, and each write is committed
     * with apply.
     */
    SharedPreferences.Editor editor;
    private RelativeLayout startLayout;
    private TextView startText;

    /**
     * Must be called after setContentView; the back arrow closes the guide just as the system back
     * action does.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HowToUse.super.onBackPressed();
            }
        });

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("How To Use");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("mPrefs", MODE_PRIVATE);
        editor = prefs.edit();

        // The saved theme is applied before the layout is inflated, and any name not listed, or a
        // missing key, gives the default style.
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

        setContentView(R.layout.activity_how_to_use);
        setupToolbar();

        startLayout = findViewById(R.id.rl_lets_start);
        startText = findViewById(R.id.txt_lets_start);

        // the guide was already seen and not reopened from home: skip straight to splash
        if (prefs.getBoolean("isFirstTime", false) && !prefs.getBoolean("isFromHome", false)) {
            // finish does not end onCreate, so the label and the click listener below are still
            // set on the closing screen.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        // For example, a visit from home shows "OK" and a first run shows "Lets Start".
        startText.setText(prefs.getBoolean("isFromHome", false) ? "OK" : "Lets Start");

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home flag is cleared before leaving, so a later launch is not treated as a
                // home visit.
                if (prefs.getBoolean("isFromHome", false)) {
                    editor.putBoolean("isFromHome", false).apply();
                    startActivity(new Intent(HowToUse.this, appsvilast_startMainActivity.class));
                } else {
                    // Marking the guide as seen makes the next start of this screen skip to the
                    // splash.
                    editor.putBoolean("isFirstTime", true).apply();
                    startActivity(new Intent(HowToUse.this, SplashActivity.class));
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These writes run on every destroy, including after the early redirect and after the
        // system back action, so leaving the guide by any path marks it seen and ends the home
        // visit.
        editor.putBoolean("isFirstTime", true).apply();
        editor.putBoolean("isFromHome", false).apply();

    }
}
