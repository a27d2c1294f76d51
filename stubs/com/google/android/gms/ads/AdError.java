// Plain stand-in for the ad SDK (not served): no ad is ever shown, so no error is ever made.
package com.google.android.gms.ads;

/**
 * It is abstract and has no members here, while the real AdError is a concrete class that has
 * getCode and getMessage.
 */
public abstract class AdError {
}
