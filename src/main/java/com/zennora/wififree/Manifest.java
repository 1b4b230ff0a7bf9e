/*
 * Holds the full Android name of the Wi-Fi configuration override permission as a string constant.
 */
package com.zennora.wififree;

public final class Manifest {
    public static final class permission {
        public static final String OVERRIDE_WIFI_CONFIG = "android.permission.OVERRIDE_WIFI_CONFIG";
    }
}
