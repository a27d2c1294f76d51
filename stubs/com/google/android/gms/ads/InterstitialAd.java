// Plain stand-in for the ad SDK (not served): never loads an ad, so b() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void f(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void loadAd(AdRequest request) {
    }

    public void c(AdRequest request) {
        loadAd(request);
    }

    public boolean b() {
        return false;
    }

    public void i() {
    }

    public void setAdListener(AdListener listener) {
    }

    public void d(AdListener listener) {
        setAdListener(listener);
    }
}
