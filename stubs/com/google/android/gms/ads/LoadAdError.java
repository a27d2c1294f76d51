// Plain stand-in for the ad SDK (not served): no load is ever tried, so no error is ever made.
package com.google.android.gms.ads;

/**
 * Here it neither extends AdError nor is concrete, unlike the real LoadAdError.
 */
public abstract class LoadAdError {
    public abstract String getMessage();
}
