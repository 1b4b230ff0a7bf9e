/*
 * Opens each screen reachable from the main screen and checks it against an independent source.
 * The device list is checked against the host's own ARP table. The instructions and ad icons are
 * checked against the stub interstitial's load and close timing. The notification switch is
 * checked against stored preferences and the posted notification. started turns the main screen's
 * last started intent into a running activity, so each test clicks first and builds second.
 */
package com.zennora.wififree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zennora.wififree.activity.InstructionActivity;
import com.zennora.wififree.activity.ListDeviceActivity;
import com.zennora.wififree.activity.MainActivity;
import com.zennora.wififree.activity.SettingActivity;
import com.zennora.wififree.untils.CommonMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens that the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final MainActivity main = AppStartTest.startApp();

    private void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen that the main screen started last. */
    private <T extends Activity> T started(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call of started needs its
        // own click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDevicesOfTheArpTable() throws IOException {
        List<String[]> rows = new ArrayList<>();
        // Robolectric runs on the JVM, so this reads the host machine's real ARP table, and the
        // screen must show the same rows in the same order.
        for (String line : Files.readAllLines(Paths.get("/proc/net/arp"))) {
            // Splitting on runs of spaces makes column 0 the IP and column 3 the hardware address.
            // The header splits into single words, so its column 3 is "type" and fails the
            // pattern.
            String[] columns = line.split(" +");
            // The pattern checks only the shape, six pairs of any characters joined by colons, not
            // that they are hex digits.
            if (columns[3].matches("..:..:..:..:..:..")) {
                rows.add(columns);
            }
        }
        main.findViewById(R.id.btn_list_device).performClick();
        ListDeviceActivity list = started(ListDeviceActivity.class);

        RecyclerView rcv = list.findViewById(R.id.rcv);
        // An empty table expects an empty list.
        assertEquals(rows.size(), rcv.getChildCount());
        for (int i = 0; i < rows.size(); i++) {
            View item = rcv.getChildAt(i);
            // Names come from the row's position, Device 1 for the first row, not from the table.
            assertEquals(list.getString(R.string.item_device_name) + "  Device " + (i + 1), text(item, R.id.txt_item_rcv_device_name));
            assertEquals(list.getString(R.string.item_device_mac) + "  " + rows.get(i)[3], text(item, R.id.txt_item_rcv_mac));
            assertEquals(list.getString(R.string.item_device_ip) + "  " + rows.get(i)[0], text(item, R.id.txt_item_rcv_ip));
        }
        list.findViewById(R.id.ic_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void instructionsOpenWhenALoadedAdClosesElseAtOnce() {
        // By now the ad that reloads after the splash's close is loaded, so the click shows it
        // instead of opening the screen.
        after(3000); // the splash's reload
        main.findViewById(R.id.ic_instructions).performClick();
        // Nothing starts until the ad's posted close callback runs at after(0).
        assertNull(shadowOf(main).getNextStartedActivity());
        after(0);
        started(InstructionActivity.class);

        // The shown ad is no longer loaded, so this click opens the screen at once.
        main.findViewById(R.id.ic_instructions).performClick();
        InstructionActivity instructions = started(InstructionActivity.class);
        instructions.findViewById(R.id.ic_back).performClick();
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void theAdIconShowsALoadedAdAndLoadsTheNextThreeSecondsAfterItCloses() {
        main.findViewById(R.id.ic_setting).performClick();
        SettingActivity settings = started(SettingActivity.class);
        after(3000); // the splash's reload
        assertTrue(CommonMethod.interstitialAd.isLoaded());

        settings.findViewById(R.id.ic_ads).performClick();
        // show clears the loaded flag synchronously and posts the close. The next load comes 3000
        // ms after that close, pinned by 2999 ms and then 1 ms.
        assertFalse(CommonMethod.interstitialAd.isLoaded());
        after(2999);
        assertFalse(CommonMethod.interstitialAd.isLoaded());
        after(1);
        assertTrue(CommonMethod.interstitialAd.isLoaded());
    }

    @Test
    public void theNotificationSwitchIsStoredAndPostsOrClearsTheStatus() {
        main.findViewById(R.id.ic_setting).performClick();
        SettingActivity settings = started(SettingActivity.class);
        Switch noti = settings.findViewById(R.id.switch_noti);
        assertFalse(noti.isChecked());
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);

        noti.performClick();
        SharedPreferences prefs = settings.getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean(settings.getString(R.string.txt_setting_noti), false));
        // 102 is the id the status notification is posted under; its title joins the app name and
        // the current off status with a space.
        Notification notification = shadowOf(manager).getNotification(102);
        assertEquals(settings.getString(R.string.txt_noti_name) + " " + settings.getString(R.string.txt_wifi_off),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(settings.getString(R.string.txt_noti_content), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A separately built SettingActivity shows the stored true, so the switch state is
        // restored from preferences, not kept in memory.
        Switch reopened = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_noti);
        assertTrue(reopened.isChecked());

        noti.performClick();
        assertFalse(prefs.getBoolean(settings.getString(R.string.txt_setting_noti), true));
        // Turning the switch off stores false and cancels the notification, leaving the manager
        // empty.
        assertEquals(0, shadowOf(manager).size());

        settings.findViewById(R.id.tv_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.ic_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
