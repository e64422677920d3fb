// Stand-in for the Huawei Ads SDK (an ad service, not rebuilt). Offline by default: every ad
// request fails with NO_AD. Only a test's own call sets fill, and then ads load and show.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HwAds {
    public static final String TAG = "HwAds";
    public static final int NO_AD = 204;
    public static boolean fill = false;

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /** Runs an SDK callback later on the main thread, as the SDK answers. */
    public static void post(long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
