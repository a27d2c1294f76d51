// Plain stand-in for the ad SDK (not served): never loads an ad, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * This does nothing, whereas the real show displays a loaded interstitial.
     */
    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
