// Stand-in for the ad service's AdRequest (no ad network here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * This builder has no options; the real one adds test devices and keywords.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
