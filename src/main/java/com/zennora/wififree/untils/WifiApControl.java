/*
 * Wraps a hotspot switch found through reflection. getApControl returns either a ready control or
 * null. Each later setWifiApEnabled call reuses the stored WifiManager and Method, and reports any
 * failure as false instead of throwing.
 */
package com.zennora.wififree.untils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Turns the Wi-Fi hotspot on or off through WifiManager's hidden setWifiApEnabled method.
 */
public class WifiApControl {
    private final WifiManager wifiManager;
    private final Method setWifiApEnabled;

    private WifiApControl(WifiManager wifiManager, Method setWifiApEnabled) {
        this.wifiManager = wifiManager;
        this.setWifiApEnabled = setWifiApEnabled;
    }

    /**
     * Returns null when the platform's WifiManager has no setWifiApEnabled method.
     */
    public static WifiApControl getApControl(WifiManager wifiManager) {
        // setWifiApEnabled is a hidden API, so it is looked up through reflection
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones, and any failure here makes the factory return null.
            Method method = wifiManager.getClass().getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.setAccessible(true);
            return new WifiApControl(wifiManager, method);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns false whenever the reflective call fails.
     */
    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        try {
            // An exception thrown inside the hidden method arrives wrapped in
            // InvocationTargetException, and a null result fails the unboxing; both end in false.
            return (Boolean) setWifiApEnabled.invoke(wifiManager, configuration, enabled);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
