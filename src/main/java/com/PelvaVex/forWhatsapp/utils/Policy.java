/*
 * Loads an asset file into one string, renders it as HTML in tv_info, and closes when btn_accept
 * is tapped; the static reader needs only a Context.
 */
package com.PelvaVex.forWhatsapp.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.statussaver.ayo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The privacy policy opened from Settings: the same text as the first-run screen, whose button
 * here just closes it.
 */
public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsvilat_privacy);

        TextView privacyText = findViewById(R.id.tv_info);
        // Trimming first keeps blank space at the file's ends from rendering.
        privacyText.setText(Html.fromHtml(readPrivacyText(this).trim()));

        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to whichever screen opened this one; nothing is stored.
                finish();
            }
        });
    }

    /** The privacy text from assets/pvm_privacy.txt, as the first-run screen shows it too. */
    public static String readPrivacyText(Context context) {
        StringBuilder privacyBuilder = new StringBuilder();
        // A missing or unreadable asset prints a stack trace and returns whatever lines were read
        // so far, possibly an empty string.
        try {
            // InputStreamReader without a charset uses the platform default.
            BufferedReader privacyReader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("pvm_privacy.txt")));
            String mLine;
            while ((mLine = privacyReader.readLine()) != null) {
                // readLine drops line breaks and none are re-added, so any layout must come from
                // HTML tags in the file.
                privacyBuilder.append(mLine);
            }
            privacyReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return privacyBuilder.toString();
    }
}
