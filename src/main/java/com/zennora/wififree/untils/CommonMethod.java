/*
 * Groups helpers shared by the activities: opening the settings screen that grants write-settings
 * access, checking connectivity and that access, loading a banner ad, turning Wi-Fi off, reading
 * hotspot state, saving a boolean to the "ConfigSetting" preferences and opening the store
 * listing. None of the instance methods keep state, so callers create a new CommonMethod wherever
 * they need one. The only shared state is the static interstitialAd, which SplashActivity assigns
 * and the settings screen reads.
 */
package com.zennora.wififree.untils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;

public class CommonMethod {
    /**
     * Tries up to three settings screens in turn, each only when the one before throws
     * ActivityNotFoundException: write settings for this package, then general write settings,
     * then overlay permission. The user's return is delivered to the activity's onActivityResult
     * with REQUEST_CODE.
     */
    public void requestPermistion(Context context, Activity activity, int REQUEST_CODE){
        Intent intent = null;
        try {
            // The "package:" URI points the settings screen at this app, so the user does not have
            // to find it in a list.
            Uri uri = Uri.parse("package:" + context.getApplicationContext().getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                }
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException ex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                }
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    public boolean isNetworkConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is true whenever any active network exists; it does not check that the network
        // actually reaches the internet.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    public void showBannerAds(AdView adView){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void turnOffWifi(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null){
            wifiManager.setWifiEnabled(false);
        }
    }


    /**
     * This single field is shared by all screens and is null until SplashActivity assigns it.
     */
    public static InterstitialAd interstitialAd;


    public void saveDataBoolen(Context mContext, String key, boolean value) {
        SharedPreferences prefs = mContext.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply writes in the background, so a read right after this call in the same process
        // already sees the new value.
        editor.apply();
    }

    public boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // isWifiApEnabled is a hidden API, so it is called through reflection
        try {
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            // The boxed Boolean result is unboxed into the return value.
            return (Boolean) method.invoke(wifimanager);
        }
        catch (Throwable ignored) {

        }
        // This line is reached when the reflection call throws for any reason, so a failure reads
        // the same as the hotspot being off.
        return false;
    }

    public boolean isGrantedPermission(Context context) {
        // The value starts true because below API 23 write-settings access is granted at install
        // and there is no runtime check to make.
        boolean canWrite = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(context);
        }
        return canWrite;
    }

    public void rateApp(Context context){
        String appPackageName = context.getPackageName(); // package name of the app
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
