/*
 * Main screen for turning the device's hotspot on or off. From Android O onward it hides the name
 * and password form and sends the user to the system tethering settings. Below O it checks a
 * permission, turns Wi-Fi off, waits 2000 ms, checks connectivity and the password length, and
 * then enables the hotspot through WifiApControl with a WPA-PSK configuration. Opening the device
 * list or the instructions first tries to show the shared interstitial ad, and that ad's close
 * listener opens the screen. On the first back press a rate dialog appears, and a
 * SharedPreferences flag keeps it from appearing again.
 */
package com.zennora.wififree.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zennora.wififree.R;
import com.zennora.wififree.untils.CommonMethod;
import com.zennora.wififree.untils.WifiApControl;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnOnStop, btnListDevice;
    TextView tvWifiStatus, tvExplannation, tvWarming;
    EditText txtWifiName, txtWifiPass;
    ImageView icSetting, icInstructions;
    GifView icWifiSignal;
    AdView adView;
    /**
     * Preferences file "ConfigSetting" holds the rate-dialog flag and the rating result; the
     * single editor is reused, and each write takes effect only at the next commit().
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    CommonMethod commonMethod;
    /**
     * Passed to the permission request and matched again in onActivityResult.
     */
    final int REQUEST_CODE_PERMISSION = 101;
    LinearLayout layoutWifiMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        commonMethod = new CommonMethod();
        initView();

        // Stores whether the hotspot is on at creation as a boolean under the key_wifi_status
        // string.
        commonMethod.saveDataBoolen(MainActivity.this, getString(R.string.key_wifi_status), commonMethod.isApOn(this));

    }

    private void initView() {
        tvWarming = findViewById(R.id.tv_warming);
        sharedPref = this.getSharedPreferences("ConfigSetting", MODE_PRIVATE);
        editor = sharedPref.edit();
        tvExplannation = findViewById(R.id.txt_explanation);
        layoutWifiMain = findViewById(R.id.layout_wifi_main);
        icWifiSignal = findViewById(R.id.ic_wifi_signal_tower);
        tvWifiStatus = findViewById(R.id.tv_main_wifi_status);
        txtWifiName = findViewById(R.id.txt_main_wifi_name);
        txtWifiPass = findViewById(R.id.txt_main_wifi_pass);
        // From O onward the hotspot is toggled through system settings, so the manual form is
        // hidden and the explanation is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutWifiMain.setVisibility(View.INVISIBLE);
            tvExplannation.setVisibility(View.VISIBLE);
        } else {
            layoutWifiMain.setVisibility(View.VISIBLE);
            tvExplannation.setVisibility(View.GONE);
        }
        String phoneName = Build.MODEL;
        // From O the name field shows a fixed, uneditable text; below O it starts as the device
        // model and can be edited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txtWifiName.setText("AndroidShare_9245");
            txtWifiName.setEnabled(false);
        } else {
            txtWifiName.setText(phoneName);
            txtWifiName.setEnabled(true);
        }
        btnOnStop = findViewById(R.id.btn_on_off_wifi);
        btnOnStop.setOnClickListener(this);
        // Sets the starting button and status look from the current hotspot state: off gives a
        // white start button, red status and a paused animation, and on gives the reverse.
        if (!commonMethod.isApOn(this)) {
            // Context.getColor(int) exists only from API 23, so older versions use ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnOnStop.setTextColor(getColor(R.color.colorWhite));
                tvWifiStatus.setTextColor(getColor(R.color.colorRed));
            } else {
                btnOnStop.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                tvWifiStatus.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            }
            btnOnStop.setText(getString(R.string.main_activity_txt_start));
            tvWifiStatus.setText(getString(R.string.txt_wifi_off));
            icWifiSignal.pause();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnOnStop.setTextColor(getColor(R.color.colorRed));
                tvWifiStatus.setTextColor(getColor(R.color.colorGreen));
            } else {
                btnOnStop.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
                tvWifiStatus.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            }
            btnOnStop.setText(getString(R.string.main_activity_txt_stop));
            tvWifiStatus.setText(getString(R.string.txt_wifi_on));
            icWifiSignal.play();
        }

        btnListDevice = findViewById(R.id.btn_list_device);
        icSetting = findViewById(R.id.ic_setting);
        icInstructions = findViewById(R.id.ic_instructions);
        btnListDevice.setOnClickListener(this);
        icSetting.setOnClickListener(this);
        icInstructions.setOnClickListener(this);
        adView = findViewById(R.id.adView);

        commonMethod.showBannerAds(adView);

    }


    @Override
    public void onClick(View view) {
        // All four views registered in initView send clicks to this activity; other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.btn_on_off_wifi:
                actionOnOffWifi();
                break;
            case R.id.btn_list_device:
                openListDeviceActivity();
                break;
            case R.id.ic_setting:
                openSettingActivity();
                break;
            case R.id.ic_instructions:
                openInstructionActivity();
                break;
            default:
                break;
        }
    }

    /**
     * With an ad ready, the screen opens only when the ad closes, through the listener below.
     * Otherwise the screen opens at once and a load starts. Because openListDeviceActivity sets a
     * listener on the same ad object, the last click decides which screen opens when the ad
     * closes.
     */
    private void openInstructionActivity() {
        if(commonMethod.interstitialAd.isLoaded()){
            commonMethod.interstitialAd.show();
        } else {
            Intent intent = new Intent(MainActivity.this, InstructionActivity.class);
            startActivity(intent);
            AdRequest adRequest = new AdRequest.Builder().build();
            commonMethod.interstitialAd.loadAd(adRequest);
        }
        commonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(MainActivity.this, InstructionActivity.class);
                startActivity(intent);
                if (!commonMethod.interstitialAd.isLoaded()) {
                    // The reload is posted 2000 ms after the close, and only if no ad is loaded by
                    // then.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        commonMethod.interstitialAd.loadAd(adRequest);
                    }, 2000);
                }
            }
        });

    }

    private void openSettingActivity() {
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * From O onward a click always opens tethering settings, whatever the current state is.
     */
    private void actionOnOffWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openSettingAndroid();
        } else {
            otherWifi();

        }
    }

    /**
     * Below API 26 the permission is required first. After the request returns with it granted,
     * onActivityResult re-enters actionOnOffWifi.
     */
    private void otherWifi() {
        // With the hotspot on, this path shows or loads an ad, switches the UI to off and disables
        // the hotspot. With it off, it turns Wi-Fi off and checks connectivity 2000 ms later. With
        // no network and a valid password, it only asks the user to enable mobile data and does
        // not start the hotspot. With a network and a valid password, it starts the hotspot. A
        // short password shows the warning in both cases.
        if (commonMethod.isGrantedPermission(this)) {
            if (commonMethod.isApOn(this)) {
                loadAds();
                btnOnStop.setText(getString(R.string.main_activity_txt_start));
                btnOnStop.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));
                tvWifiStatus.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
                tvWifiStatus.setText(getString(R.string.txt_wifi_off));
                btnOnStop.setText(getString(R.string.main_activity_txt_start));
                icWifiSignal.pause();
                turnOnOffHotspot(false);
            } else {
                commonMethod.turnOffWifi(this);
                // The check runs on the main thread 2000 ms after turnOffWifi is called, not
                // immediately.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (!commonMethod.isNetworkConnected(MainActivity.this)) {
                        if (checkPwCorrect()) {
                            tvWarming.setVisibility(View.GONE);
                            openDialogTurn3g();
                        } else {
                            tvWarming.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (checkPwCorrect()) {
                            tvWarming.setVisibility(View.GONE);
                            turnOnWifi();
                        } else {
                            tvWarming.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);
            }
        } else {
            commonMethod.requestPermistion(this, this, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Shows the ad if it is ready, and otherwise posts a load 3000 ms later without showing
     * anything.
     */
    private void loadAds() {
        if (commonMethod.interstitialAd.isLoaded()) {
            commonMethod.interstitialAd.show();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                AdRequest adRequest = new AdRequest.Builder().build();
                commonMethod.interstitialAd.loadAd(adRequest);
            }, 3000);

        }
    }

    /**
     * The UI switches to the on state before the hotspot call, whether or not that call succeeds.
     */
    private void turnOnWifi() {
        icWifiSignal.play();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnOnStop.setTextColor(getColor(R.color.colorRed));
            tvWifiStatus.setTextColor(getColor(R.color.colorGreen));
        } else {
            btnOnStop.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            tvWifiStatus.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorGreen));
        }
        tvWifiStatus.setText(getString(R.string.txt_wifi_on));
        btnOnStop.setText(getString(R.string.main_activity_txt_stop));
        turnOnOffHotspot(true);
    }

    /**
     * Eight is the minimum length of a WPA passphrase: "abc12345" passes and "abc1234" fails; no
     * upper limit is checked.
     */
    private boolean checkPwCorrect() {
        return String.valueOf(txtWifiPass.getText()).length() >= 8;
    }



    private void openDialogTurn3g() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.txt_turn_on_3g)
                .setPositiveButton(R.string.txt_ok, (dialog, which) -> {
                    // The confirm button opens the data roaming settings screen; cancel only
                    // closes the dialog.
                    open3GSetting();
                    dialog.dismiss();
                }).setNegativeButton(R.string.txt_cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void open3GSetting() {
        Intent intent = new Intent();
        // Starts the settings screen in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(intent);
    }


    /**
     * Does nothing when getApControl returns null. From O onward it shows the explanation and
     * opens tethering settings instead of configuring anything. Below O, the same configuration
     * (the SSID from the name field, the passphrase from the password field and WPA-PSK key
     * management) is built for both enabling and disabling, and only isTurnOn differs.
     */
    public void turnOnOffHotspot(boolean isTurnOn) {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiApControl apControl = WifiApControl.getApControl(wifiManager);
        if (apControl != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvExplannation.setVisibility(View.VISIBLE);
                openSettingAndroid();
            } else {
                WifiConfiguration configuration = new WifiConfiguration();
                String ssid = String.valueOf(txtWifiName.getText());
                String password = String.valueOf(txtWifiPass.getText());
                configuration.SSID = ssid;
                configuration.preSharedKey = password;
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                apControl.setWifiApEnabled(configuration, isTurnOn);
            }
        }
    }

    private void openSettingAndroid() {
        // An explicit component targets the Settings app's tethering screen directly, launched as
        // a main/launcher intent in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same pattern as openInstructionActivity. Here the close listener always reloads at once,
     * with no delay or loaded check.
     */
    private void openListDeviceActivity() {
        if (commonMethod.interstitialAd.isLoaded()) {
            commonMethod.interstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            commonMethod.interstitialAd.loadAd(adRequest);
            Intent intent = new Intent(MainActivity.this, ListDeviceActivity.class);
            startActivity(intent);

        }
        commonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(MainActivity.this, ListDeviceActivity.class);
                startActivity(intent);
                AdRequest adRequest = new AdRequest.Builder().build();
                commonMethod.interstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen returns no useful resultCode, so the toggle is retried only once
        // the permission is granted; a denial does not reopen the request.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (commonMethod.isGrantedPermission(this)) {
                    actionOnOffWifi();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog appears while the flag is missing or differs from "Shown"; the empty default
        // covers the missing case as well.
        if (!sharedPref.contains(getString(R.string.txt_show_dialog_rate))
                || !sharedPref.getString(getString(R.string.txt_show_dialog_rate), "")
                .equals("Shown")) {
            showDialogRateApp();
        } else {
            finish();
        }
    }

    /**
     * The "Shown" flag is committed as soon as the dialog appears, so it is offered at most once,
     * even if it is dismissed without rating. A rating change stores 1 and opens the store page
     * for 4.5 stars or more (for example 4.5), and otherwise stores 0 and thanks the user (for
     * example 4.0). It then commits, closes the dialog and finishes the activity.
     */
    private void showDialogRateApp() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.item_dialog_rate);
        dialog.setTitle("Rate Us");

        // The transparent window background lets the dialog layout's own drawing show;
        // requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawableResource(android.R.color.transparent);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

        // This click handler uses an exact 5.0 threshold and does not commit, so its value is
        // written only by a later commit().
        ratingBar.setOnClickListener(view -> {
            if (ratingBar.getRating() == 5.0) {
                commonMethod.rateApp(MainActivity.this);
                editor.putInt(getString(R.string.txt_rate_app), 1);
            } else {
                Toast.makeText(MainActivity.this, "Thank you!", Toast.LENGTH_LONG)
                        .show();
                editor.putInt(getString(R.string.txt_rate_app), 0);
            }
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            if (rating >= 4.5f) {
                commonMethod.rateApp(MainActivity.this);
                editor.putInt(getString(R.string.txt_rate_app), 1);
            } else {
                Toast.makeText(MainActivity.this, "Thank you!", Toast.LENGTH_LONG)
                        .show();
                editor.putInt(getString(R.string.txt_rate_app), 0);
            }
            editor.commit();
            dialog.dismiss();
            finish();
        });
        dialog.show();
        // Committed together with any pending rating value stored by the click handler.
        editor.putString(getString(R.string.txt_show_dialog_rate), "Shown");
        editor.commit();
    }
}
