/*
 * Shows the startup screen, sets up Crashlytics and creates the interstitial ad stored in
 * CommonMethod.interstitialAd, which later screens reuse. The ad listener decides when to move on.
 * A loaded ad is shown at once, and closing it queues a reload for later screens and opens
 * MainActivity. A failed load is retried once after three seconds, and a second failure opens
 * MainActivity without an ad. startNewAct first installs a listener that does nothing, so later ad
 * events no longer act on this finished screen.
 */
package com.zennora.wififree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennora.wififree.R;
import com.zennora.wififree.untils.CommonMethod;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
    /**
     * Counts retries after failed loads: at 0 one more retry is allowed, and after that the next
     * failure moves on.
     */
    int tryTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        CommonMethod.interstitialAd = new InterstitialAd(this);
        CommonMethod.interstitialAd.setAdUnitId(getString(R.string.Interstitial_SplashActivity));
        CommonMethod.interstitialAd.loadAd(new AdRequest.Builder().build());
            // loadAd works asynchronously, so right after the call isLoaded is normally false and
            // showing the ad is left to onAdLoaded.
            if (CommonMethod.interstitialAd.isLoaded()) {
                CommonMethod.interstitialAd.show();
            }

        CommonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CommonMethod.interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Example: the first failure sees tryTime 0, raises it to 1 and reloads; the
                // second failure sees 1 and opens MainActivity.
                if (tryTime< 1) {
                    tryTime++;
                    reloadAds();
                }else {
                    startNewAct();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The reload is queued before leaving, so the shared ad can be ready again for the
                // settings screen.
                reloadAds();
                startNewAct();
            }
        });

    }

        private void reloadAds(){
            new Handler().postDelayed(() -> CommonMethod.interstitialAd.loadAd(new AdRequest.Builder().build()), 3000);
        }

    private void startNewAct(){
        CommonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so pressing Back in MainActivity does not
        // return here.
        finish();
    }
}
