// Plain stand-in for the ad SDK (not served): a request that nothing ever fills.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored, while the real builder records it as a test device.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
