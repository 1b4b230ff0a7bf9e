/*
 * Exercises MainActivity through a fresh app launch per test. It covers the initial off state and
 * its stored flag, and the toggle that opens tether settings. It also covers the pre-26 path,
 * forced by rewriting Build.VERSION.SDK_INT: Wi-Fi goes off at once, and after 2000 ms of looper
 * time the hotspot comes on, unless the password is short, the network is missing or write
 * permission is refused. Back presses show a rating dialog whose stored result decides whether
 * later back presses skip it.
 */
package com.zennora.wififree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennora.wififree.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The main screen, the hotspot toggle and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test launches the app anew before its
     * body runs.
     */
    private final MainActivity main = AppStartTest.startApp();
    private final SharedPreferences prefs = main.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
    /**
     * Captured before any test changes it, so restoreSdk can put the configured level back after
     * toggleBelow26 lowers it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int textColor(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheHotspotOffAndStoresIt() {
        assertEquals(main.getString(R.string.main_activity_txt_start), text(R.id.btn_on_off_wifi));
        assertEquals(Color.WHITE, textColor(R.id.btn_on_off_wifi));
        assertEquals(main.getString(R.string.txt_wifi_off), text(R.id.tv_main_wifi_status));
        assertEquals(main.getColor(R.color.colorRed), textColor(R.id.tv_main_wifi_status));
        assertNull(main.findViewById(R.id.ic_wifi_signal_tower).getAnimation());

        EditText name = main.findViewById(R.id.txt_main_wifi_name);
        assertEquals("AndroidShare_9245", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.VISIBLE, visibility(R.id.txt_explanation));
        assertEquals(View.INVISIBLE, visibility(R.id.layout_wifi_main));

        String key = main.getString(R.string.key_wifi_status);
        // Checking contains first, then reading with a default of true, shows that false was
        // really written and the key is not simply absent.
        assertTrue(prefs.contains(key));
        assertFalse(prefs.getBoolean(key, true));
    }

    @Test
    public void toggleOpensTheSystemTetherSettingsFromApi26() {
        main.findViewById(R.id.btn_on_off_wifi).performClick();

        // The click must start the system settings' tether screen by explicit component, not by
        // action.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.settings", intent.getComponent().getPackageName());
        assertEquals("com.android.settings.TetherSettings", intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Below API 26 the toggle itself turns Wi-Fi off and, 2 s later, the hotspot on. */
    private void toggleBelow26(String password) {
        // Forcing SDK_INT to 25 sends the click down the pre-26 branch; restoreSdk resets it after
        // the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        ((EditText) main.findViewById(R.id.txt_main_wifi_pass)).setText(password);
        main.findViewById(R.id.btn_on_off_wifi).performClick();
    }

    private void after(long millis) {
        // idleFor advances the looper clock and runs every task that falls due on the way, so
        // delayed posts fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void belowApi26AShortPasswordShowsTheWarning() {
        // Seven characters; the other tests pass with eight, so the cut-off lies between them and
        // the warning shows instead of the hotspot.
        toggleBelow26("1234567");
        after(2000);

        assertEquals(View.VISIBLE, visibility(R.id.tv_warming));
        assertEquals(main.getString(R.string.txt_wifi_off), text(R.id.tv_main_wifi_status));
    }

    @Test
    public void belowApi26WithANetworkTheHotspotTurnsOn() {
        WifiManager wifiManager = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the assertFalse right after the click proves the click itself turned
        // it off, before any delay.
        wifiManager.setWifiEnabled(true);
        toggleBelow26("12345678");
        assertFalse(wifiManager.isWifiEnabled());
        // At 1999 ms the status is still off and at 2000 ms it is on, which pins the hotspot start
        // to exactly 2000 ms after the click.
        after(1999);
        assertEquals(main.getString(R.string.txt_wifi_off), text(R.id.tv_main_wifi_status));
        after(1);

        assertEquals(main.getString(R.string.txt_wifi_on), text(R.id.tv_main_wifi_status));
        assertEquals(main.getColor(R.color.colorGreen), textColor(R.id.tv_main_wifi_status));
        assertEquals(main.getString(R.string.main_activity_txt_stop), text(R.id.btn_on_off_wifi));
        assertEquals(View.GONE, visibility(R.id.tv_warming));
        assertNotNull(main.findViewById(R.id.ic_wifi_signal_tower).getAnimation());
    }

    @Test
    public void belowApi26WithoutANetworkOkOpensTheDataRoamingSettings() {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        toggleBelow26("12345678");
        after(2000);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.txt_turn_on_3g), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // after(0) runs only tasks already due, such as the dismissal that the dialog's button
        // handler posts.
        after(0);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.txt_wifi_off), text(R.id.tv_main_wifi_status));
    }

    @Test
    public void belowApi26WithoutWritePermissionItIsAskedOnceAndTheToggleRetriedWhenGranted() {
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED on the write-settings app op leaves the app without that permission, so the
        // click asks for it first.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        toggleBelow26("12345678");

        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertEquals("package:" + main.getPackageName(), request.getDataString());
        // The cancelled result for request code 101 must neither retry the toggle nor ask again.
        shadowOf(main).callOnActivityResult(101, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the app op is allowed, an OK result retries the toggle, and the hotspot is on after
        // the usual 2000 ms delay.
        shadowOf(main).callOnActivityResult(101, Activity.RESULT_OK, null);
        after(2000);
        assertEquals(main.getString(R.string.txt_wifi_on), text(R.id.tv_main_wifi_status));
    }

    /** A WifiManager whose hotspot is on. */
    @Implements(WifiManager.class)
    public static class ShadowApOnWifiManager extends ShadowWifiManager {
        @Implementation
        protected boolean isWifiApEnabled() {
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowApOnWifiManager.class)
    public void withTheHotspotOnItShowsStopAndBelowApi26TheToggleTurnsItOff() {
        assertEquals(main.getString(R.string.main_activity_txt_stop), text(R.id.btn_on_off_wifi));
        assertEquals(main.getString(R.string.txt_wifi_on), text(R.id.tv_main_wifi_status));
        assertNotNull(main.findViewById(R.id.ic_wifi_signal_tower).getAnimation());
        assertTrue(prefs.getBoolean(main.getString(R.string.key_wifi_status), false));

        // No time is advanced after this click, so turning the hotspot off happens synchronously,
        // unlike turning it on.
        toggleBelow26("12345678");
        assertEquals(main.getString(R.string.main_activity_txt_start), text(R.id.btn_on_off_wifi));
        assertEquals(main.getString(R.string.txt_wifi_off), text(R.id.tv_main_wifi_status));
        assertNull(main.findViewById(R.id.ic_wifi_signal_tower).getAnimation());
    }

    private RatingBar backShowsTheRatingDialog() {
        // Back does not finish at once: it first shows the rating dialog, and the later rating
        // change acts on it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        return dialog.findViewById(R.id.ratingBar);
    }

    @Test
    public void aHighRatingOpensTheStoreAndFinishes() {
        // Setting the rating fires the bar's change listener. 4.5 and 3 take the store branch and
        // the thank-you branch, on either side of the dialog's threshold.
        backShowsTheRatingDialog().setRating(4.5f);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zennora.wififree", store.getDataString());
        // The default of -1 tells a missing key apart from the stored 1 for a high rating and 0
        // for a low one.
        assertEquals(1, prefs.getInt(main.getString(R.string.txt_rate_app), -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLowRatingThanksAndFinishesAndLaterBacksSkipTheDialog() {
        backShowsTheRatingDialog().setRating(3f);

        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, prefs.getInt(main.getString(R.string.txt_rate_app), -1));
        assertTrue(main.isFinishing());

        // A second launch reads the same preferences, so the stored 0 makes back finish straight
        // away.
        MainActivity again = AppStartTest.startApp();
        // The latest dialog is captured before back, so assertSame proves that back opened no new
        // dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
