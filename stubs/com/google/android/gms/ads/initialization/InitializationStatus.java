// Plain stand-in for the ad SDK (not served): initialising never completes, so none is ever made.
package com.google.android.gms.ads.initialization;

/**
 * It declares no methods, unlike the real interface, which has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
