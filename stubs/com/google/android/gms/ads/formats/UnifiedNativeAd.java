// Plain stand-in for the ad SDK (not served): no native ad ever loads, so none is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    public abstract String e();

    public abstract String c();

    public abstract String d();

    public abstract Image f();

    public abstract Double j();

    public abstract Object h();

    public abstract VideoController l();

    public abstract void a();

    public abstract static class Image {
        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
