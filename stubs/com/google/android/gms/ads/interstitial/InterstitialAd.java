// Plain stand-in for the ad SDK (not served): a() never loads an ad, so none is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    public static void a(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }

    public abstract void c(Activity activity);

    public abstract void b(FullScreenContentCallback callback);
}
