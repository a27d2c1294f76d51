/*
 * Applies a theme choice once the click delay ends. If an interstitial is loaded, it shows the ad
 * and leaves the rest to ThemeAdCallback. Otherwise it hides the progress overlay, stores the
 * position in OrangeThemeActivity.themePosition and the name under "selected_theme", then opens
 * the main activity with FLAG_ACTIVITY_CLEAR_TOP and finishes the theme screen.
 */
package com.PelvaVex.forWhatsapp.themes;

import android.content.Intent;
import android.view.View;

import com.PelvaVex.forWhatsapp.ui.OrangeThemeActivity;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;

class ThemeApplyRunnable implements Runnable {

    final ThemeClickListener clickListener;
    final int position;
    ThemeApplyRunnable(ThemeClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }


    @Override
    public void run() {
       if (clickListener.activity.interstitialAd != null) {
                        clickListener.activity.interstitialAd.show(clickListener.activity);
                        // The callback gets this runnable so it can reach the activity and the
                        // chosen position after the ad closes.
                        clickListener.activity.interstitialAd.setFullScreenContentCallback(new ThemeAdCallback(ThemeApplyRunnable.this));
                    } else {
        clickListener.activity.progressLayout.setVisibility(View.GONE);

        OrangeThemeActivity.themePosition =position;

        clickListener.activity.prefsEditor.putString("selected_theme", clickListener.activity.themeNames[position]).apply();

        clickListener.activity.startActivity(new Intent(clickListener.activity, appsvilast_startMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        clickListener.activity.finish();
    }


    }
}
