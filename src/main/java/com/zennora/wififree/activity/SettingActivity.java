/*
 * Runs the settings screen. onCreate inflates the layout, wires the views in initView and asks
 * CommonMethod to load a banner ad. The notification switch is restored from the "ConfigSetting"
 * preferences, and each change is saved there and passed to turnOnNoti. turnOnNoti posts or
 * cancels notification 102, through NotificationUtils on API 26 and later and through
 * NotificationManagerCompat below that. The ads icon uses the static CommonMethod.interstitialAd
 * that SplashActivity creates: it shows the ad when it is ready, or reloads it after three
 * seconds.
 */
package com.zennora.wififree.activity;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zennora.wififree.R;
import com.zennora.wififree.untils.CommonMethod;
import com.zennora.wififree.untils.NotificationUtils;

public class SettingActivity extends AppCompatActivity{
    ImageView icBack;
    GifView icAds;
    TextView tvPolicy;
    Switch swNoti;

    AdView adView;
    CommonMethod commonMethod;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run after setContentView, because findViewById only finds views once the
        // layout is inflated.
        initView();

        adView = findViewById(R.id.adView);
        commonMethod = new CommonMethod();
        commonMethod.showBannerAds(adView);
    }

    private void initView(){
        icAds = findViewById(R.id.ic_ads);
        icBack = findViewById(R.id.ic_back);
        swNoti= findViewById(R.id.switch_noti);
        tvPolicy = findViewById(R.id.tv_policy);

        icAds.setOnClickListener(view -> actionShowAds());
        icBack.setOnClickListener(view -> finish());

        // This is the same "ConfigSetting" file that CommonMethod.saveDataBoolen writes to, so
        // both see the same switch value.
        final SharedPreferences pref= getSharedPreferences("ConfigSetting", MODE_PRIVATE);
        // One editor is created here and reused for every switch change; apply writes in the
        // background without blocking the UI thread.
        final SharedPreferences.Editor editor = pref.edit();

        // The default is false when the key has never been saved, so on a fresh install the switch
        // shows unchecked and nothing is posted.
        swNoti.setChecked(pref.getBoolean(getString(R.string.txt_setting_noti), false));
        // The listener is attached only after setChecked, so restoring the saved state does not
        // call turnOnNoti or rewrite the preference.
        swNoti.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String key= getString(R.string.txt_setting_noti);
            editor.putBoolean(key, isChecked);
            editor.apply();
            // The preference is written before the notification is posted or cancelled, so the
            // stored value follows the switch.
            turnOnNoti(isChecked);


        });

        tvPolicy.setOnClickListener(view -> openBrowser());
    }

    public void openBrowser() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy/"));
        // Any exception from startActivity, such as no app handling the view intent, is caught and
        // only logged, so the screen stays open.
        try{
            startActivity(browserIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When isOn is true, posts notification id 102. Otherwise cancels every notification of this
     * app, not only id 102.
     */
    private void turnOnNoti(boolean isOn){
        // This stays null below API 26, and each use of it below sits behind the same version
        // check.
        NotificationUtils mNotifyManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager = new NotificationUtils(this);
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (isOn) {
            String txtTitle ;
            // isApOn returns false when its reflection call fails, so in that case the title falls
            // back to the off text.
            if (new CommonMethod().isApOn(SettingActivity.this)) {
                txtTitle = getString(R.string.txt_wifi_on);
            } else {
                txtTitle = getString(R.string.txt_wifi_off);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Example: with the hotspot on, the title is the txt_noti_name text, one space,
                // then the txt_wifi_on text.
                Notification.Builder builder = mNotifyManager.getAndroidChannelNotification(getString(R.string.txt_noti_name) + " " + txtTitle, getString(R.string.txt_noti_content));
                // Both branches use id 102, so turning the switch on again replaces the existing
                // notification instead of adding a second one.
                mNotifyManager.getManager().notify(102, builder.build());

            } else {
                PendingIntent pendingIntent;
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 and flags 0 give back the same PendingIntent on repeated calls.
                // The CLEAR_TASK flag makes a tap open MainActivity in a fresh task.
                pendingIntent = PendingIntent.getActivity(SettingActivity.this, 0, intent, 0);

                int notificationId = 102;
                // This branch only runs below API 26, where NotificationCompat ignores the channel
                // id, so this value has no effect here.
                String channelId = "bigfont.enlargefont.largerfont.changefontsize";
                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(getString(R.string.txt_noti_name) + " " + txtTitle)
                        .setContentText(getString(R.string.txt_noti_content))
                        .setContentIntent(pendingIntent);
                notificationManager.notify(notificationId, notification.build());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyManager.cancelAllNoti();
            } else {
                notificationManager.cancelAll();
            }

        }
    }
    private void actionShowAds() {
        // This reads the shared interstitial that SplashActivity assigned, so an ad loaded during
        // the splash can be shown here.
        if (CommonMethod.interstitialAd.isLoaded()) {
            CommonMethod.interstitialAd.show();
        } else {
            reloadAd();
        }
        // This replaces any earlier listener, including SplashActivity's, so closing the ad here
        // only reloads it and never opens MainActivity again.
        CommonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!CommonMethod.interstitialAd.isLoaded()) {
                    reloadAd();
                }
            }

        });
    }

    private void reloadAd(){
        // The Handler is bound to the calling thread's looper, here the main thread, and the load
        // starts 3000 ms later.
        new Handler().postDelayed(() -> CommonMethod.interstitialAd.loadAd(new AdRequest.Builder().build()), 3000);
    }

}
