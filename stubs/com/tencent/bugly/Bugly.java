// Stand-in for the Bugly crash report SDK (not served): it only logs its setup.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        Log.i("Bugly", "init");
    }
}
