/*
 * Lists the devices in the kernel ARP table as numbered entries in a vertical RecyclerView. The
 * list is read from /proc/net/arp by getClientList before the adapter is created, so the adapter
 * receives a filled list. The layout also has a back icon that finishes the screen and an ad icon
 * that shows an interstitial ad or schedules a load when it is not ready.
 */
package com.zennora.wififree.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cunoraz.gifview.library.GifView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.zennora.wififree.R;
import com.zennora.wififree.adapter.ListDeviceAdapter;
import com.zennora.wififree.model.Devices;
import com.zennora.wififree.untils.CommonMethod;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class ListDeviceActivity extends AppCompatActivity {
    RecyclerView rcv;
    /**
     * Filled only by getClientList; the adapter receives this same list object.
     */
    ArrayList<Devices> arrayList;
    ImageView icBack;
    GifView icAds;
    CommonMethod commonMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_device);
        initView();

    }

    private void initView() {
        arrayList = new ArrayList<>();
        icBack = findViewById(R.id.ic_back);
        icAds = findViewById(R.id.ic_ads);
        rcv = findViewById(R.id.rcv);
        icBack.setOnClickListener(IcBackOnClick);
        icAds.setOnClickListener(IcAdsOnClick);
        commonMethod = new CommonMethod();
        initRecyclerView();
    }

    /**
     * getClientList must run before the adapter is built, because the list is not refilled
     * afterwards.
     */
    private void initRecyclerView() {
        getClientList();
        rcv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rcv.setLayoutManager(linearLayoutManager);
        ListDeviceAdapter listDeviceAdapter = new ListDeviceAdapter(this, arrayList);
        rcv.setAdapter(listDeviceAdapter);
        listDeviceAdapter.notifyDataSetChanged();
    }




    /**
     * Reads the ARP table line by line, and each line whose fourth space-separated field looks
     * like a MAC address becomes a Devices entry. For example, the first accepted line becomes
     * Devices("Device 1", its first field, its fourth field), and the second becomes "Device 2".
     * Any exception, such as an unreadable file or a line with fewer than four fields, stops the
     * scan silently and keeps the devices added so far.
     */
    public void getClientList() {
        String line;

        try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
            int i = 0;
            while ((line = br.readLine()) != null) {
                // Runs of spaces act as one separator, so the aligned columns split into plain
                // fields.
                String[] splitted = line.split(" +");

                if (splitted != null) {
                    // Basic sanity check
                    String mac = splitted[3];
                    // Each dot matches any character, so this accepts any six two-character groups
                    // joined by colons; the column header fails the test and is skipped.
                    if (mac.matches("..:..:..:..:..:..")) {
                        // The counter only advances for accepted lines, so device numbers stay
                        // consecutive even when lines are skipped.
                        i++;
                        Devices devices = new Devices(  "Device " + i, splitted[0], mac);
                        arrayList.add(devices);

                    }
                }
            }
        }catch (Exception e){

        }

    }

    View.OnClickListener IcBackOnClick = view -> {
        finish();
    };
    /**
     * If the ad is not ready, a load is posted 3000 ms later. A close listener that reloads
     * immediately is also set on every click.
     */
    View.OnClickListener IcAdsOnClick = view -> {
        if (commonMethod.interstitialAd.isLoaded()) {
            commonMethod.interstitialAd.show();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                AdRequest adRequest = new AdRequest.Builder().build();
                commonMethod.interstitialAd.loadAd(adRequest);
            }, 3000);

        }
        commonMethod.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!commonMethod.interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    commonMethod.interstitialAd.loadAd(adRequest);
                }
            }
        });
    };

}
