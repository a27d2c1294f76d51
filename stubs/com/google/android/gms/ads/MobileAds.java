// Plain stand-in for the ad SDK (not served): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    /**
     * The listener is dropped, while the real SDK calls it once initialization finishes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
