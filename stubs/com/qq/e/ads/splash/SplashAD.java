// Stand-in for the Tencent ad SDK's splash ad (see com.qq.e.comm.managers.GDTAdSdk): with fill
// it is fetched, then shown in a container as a plain view and dismissed 3 s later.
package com.qq.e.ads.splash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        Log.i(GDTAdSdk.TAG, "splash ad fetch " + posId);
        GDTAdSdk.post(0, () -> {
            if (GDTAdSdk.fill) {
                Log.i(GDTAdSdk.TAG, "splash ad loaded");
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            } else {
                Log.i(GDTAdSdk.TAG, "splash ad: no ad, code " + GDTAdSdk.NO_AD);
                listener.onNoAD(new AdError(GDTAdSdk.NO_AD, "no ad"));
            }
        });
    }

    public void showAd(ViewGroup container) {
        View ad = new View(context);
        ad.setBackgroundColor(0xFF2E7D32);
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Log.i(GDTAdSdk.TAG, "splash ad shown");
        listener.onADPresent();
        listener.onADExposure();
        // Dismisses after a fixed 3 s and never calls onADTick, whereas the Tencent SDK ticks
        // through its countdown before dismissing.
        GDTAdSdk.post(3000, () -> {
            Log.i(GDTAdSdk.TAG, "splash ad dismissed");
            listener.onADDismissed();
        });
    }
}
