/*
 * Wraps a Context to provide the notification manager, one notification channel and a ready-made
 * builder for that channel. The constructor creates the channel right away, so builders from
 * getAndroidChannelNotification post to an existing channel. getManager fetches the system service
 * on first use and caches it. A tap on the built notification opens MainActivity in a fresh task,
 * and cancelAllNoti clears every notification of the app.
 */
package com.zennora.wififree.untils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.zennora.wififree.R;
import com.zennora.wififree.activity.MainActivity;

public class NotificationUtils extends ContextWrapper {
    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.freewifihotspot.portablewifihotspot";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    /**
     * Calling this again with the same id does not add a second channel, so a new instance on each
     * toggle leaves a single channel.
     */
    public void createChannels() {

        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(false);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getManager().createNotificationChannel(androidChannel);
        }
    }

    /**
     * The manager is fetched on the first call and reused afterwards; on API 26 and later the
     * constructor's createChannels makes that first call.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * This returns null below API 26, so callers check the version first, as SettingActivity does
     * before using it.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(NotificationUtils.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with no flags returns the same PendingIntent on every call rather than
        // creating a new one each time.
        pendingIntent = PendingIntent.getActivity(NotificationUtils.this, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.icon_notification)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
        return null;

    }

    public void cancelAllNoti() {
        getManager().cancelAll();
    }

}
