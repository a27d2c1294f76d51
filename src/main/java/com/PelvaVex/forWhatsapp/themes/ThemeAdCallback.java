package com.PelvaVex.forWhatsapp.themes;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.PelvaVex.forWhatsapp.ui.OrangeThemeActivity;
import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Finishes a theme change that waited for an interstitial. The steps in
 * onAdDismissedFullScreenContent() match the no-ad branch of ThemeApplyRunnable and must be kept
 * in step with it.
 */
class ThemeAdCallback extends FullScreenContentCallback {
    final ThemeApplyRunnable runnable;

    ThemeAdCallback(ThemeApplyRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.d(ThemesActivity.TAG, "The ad was dismissed.");
        runnable.clickListener.activity.progressLayout.setVisibility(View.GONE);
        OrangeThemeActivity.themePosition =runnable.position;
        runnable.clickListener.activity.prefsEditor.putString("selected_theme", runnable.clickListener.activity.themeNames[runnable.position]).apply();

        runnable.clickListener.activity.startActivity(new Intent(runnable.clickListener.activity, appsvilast_startMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        runnable.clickListener.activity.finish();
        }
  @Override
public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
       Log.d(ThemesActivity.TAG, "The ad failed to show.");
        onAdDismissedFullScreenContent();
        }
  @Override
public void onAdShowedFullScreenContent() {
        // Drop the ad reference once it has been shown.
        runnable.clickListener.activity.interstitialAd = null;

       Log.d(ThemesActivity.TAG, "The ad was shown.");
        }
        }
