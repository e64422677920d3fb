// Stand-in for Huawei push (a device service, not rebuilt): it only logs that it is switched on.
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.i("HmsMessaging", "setAutoInitEnabled " + enabled);
    }
}
