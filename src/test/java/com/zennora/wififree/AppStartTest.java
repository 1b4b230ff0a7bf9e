/*
 * Checks the launch path under Robolectric. The package's launcher intent builds SplashActivity,
 * and the main looper runs the work that the stubbed interstitial ad posts. The activity the
 * splash then starts must be MainActivity. The other test classes reuse startApp as their setup,
 * so each of their tests begins from a fresh launch. The second test removes the active network so
 * the ad load fails, then checks that MainActivity waits for the retry.
 */
package com.zennora.wififree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zennora.wififree.activity.MainActivity;
import com.zennora.wififree.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app starts from its launcher intent, shows the splash ad and moves on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the app from its launcher intent and returns the MainActivity that the splash opens. */
    static MainActivity startApp() {
        SplashActivity splash = launch();
        // idle runs only the tasks already due on the paused main looper, here the stub ad's load
        // and close callbacks, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Passing the splash's own intent keeps whatever it carried; setup drives the activity
        // through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static SplashActivity launch() {
        Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zennora.wififree");
        return Robolectric.buildActivity(SplashActivity.class, launchIntent).setup().get();
    }

    @Test
    public void launcherStartsSplashThenMainAfterTheAdCloses() {
        MainActivity main = startApp();
        TextView status = main.findViewById(R.id.tv_main_wifi_status);
        assertEquals(main.getString(R.string.txt_wifi_off), status.getText().toString());
    }

    @Test
    public void withoutNetworkTheLoadIsRetriedOnceAfterThreeSecondsThenMainOpens() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 2999 ms with no start, then 1 ms more, pins the retry to exactly 3000 ms after the
        // failed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
