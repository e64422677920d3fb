// Stand-in for the Huawei Ads SDK's core settings (see com.huawei.hms.ads.HwAds).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignored here; the SDK turns its logging on at this level.
     */
    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
        Log.i("HiAd", "enableUserInfo " + enable);
    }
}
