/*
 * Screen that shows usage instructions, with a banner ad loaded on creation, a back icon that
 * closes the screen, and an animated ad icon that shows the interstitial ad held by its own
 * CommonMethod instance. When that ad is not ready, clicking the icon schedules a load through
 * reloadAd. The icon also installs a close listener that schedules another load whenever the ad is
 * not loaded after closing.
 */
package com.zennora.wififree.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zennora.wififree.R;
import com.zennora.wififree.untils.CommonMethod;

public class InstructionActivity extends AppCompatActivity {
    ImageView icBack;
    GifView icAds;

    CommonMethod commonMethod;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        icBack = findViewById(R.id.ic_back);
        icBack.setOnClickListener(view -> {
            finish();
        });

        // Ads
        commonMethod = new CommonMethod();
        // The banner request is sent once, in onCreate, so each new instance of this screen
        // requests its own banner.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        icAds = findViewById(R.id.ic_ads);
        // Each click installs a fresh close listener, replacing the one set by the previous click
        // on the same ad object.
        icAds.setOnClickListener(view -> {
            if (commonMethod.interstitialAd.isLoaded()) {
                commonMethod.interstitialAd.show();
            } else {
                reloadAd();
            }
            commonMethod.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (!commonMethod.interstitialAd.isLoaded()) {
                        reloadAd();
                    }
                }
            });
        });
    }

    /**
     * Posts the load 3000 ms later on a Handler tied to the calling thread's Looper (the main
     * thread for click and ad callbacks), so the load runs on that thread.
     */
    final void reloadAd() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            commonMethod.interstitialAd.loadAd(adRequest);
        }, 3000);
    }
}
