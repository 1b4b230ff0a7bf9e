// Stand-in for the crash reporting setup (no crash reporting service here): it sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Returns nothing here; the real with() returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
