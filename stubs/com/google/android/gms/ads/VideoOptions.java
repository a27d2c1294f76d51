// Plain stand-in for the ad SDK (not served): options for ads that never load.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        /**
         * The flag is ignored, while the real builder records it in the options it builds.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
