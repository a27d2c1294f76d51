package com.PelvaVex.forWhatsapp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.statussaver.ayo.R;

/**
 * Applies only the orange theme. No layout is set, and themePosition is not changed here.
 */
public class OrangeThemeActivity extends AppCompatActivity {

    public static int themePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTheme().applyStyle(R.style.AppTheme_ORANGE, true);


    }
}
