// Stand-in for the Tencent ad SDK (an ad service, not rebuilt). Offline by default: every ad
// request fails with NO_AD. Only a test's own call sets fill, and then ads load and show.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GDTAdSdk {
    public static final String TAG = "GDTAdSdk";
    public static final int NO_AD = 5004;
    public static boolean fill = false;
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();
        void onStartFailed(Exception exception);
    }

    public static void initWithoutStart(Context context, String id) {
        Log.i(TAG, "initWithoutStart " + id);
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId != null) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not called"));
        }
    }

    /** Runs an SDK callback later on the main thread, as the SDK answers. */
    public static void post(long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
