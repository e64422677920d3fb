// Stand-in for the Huawei Ads SDK's splash ad view (see HwAds): it shows the slogan while it
// loads; with fill the ad is loaded and dismissed 3 s later, else the load fails.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class SplashView extends View {
    private int sloganResId;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {}
        public void onAdFailedToLoad(int errorCode) {}
        public void onAdDismissed() {}
    }

    public void setSloganResId(int resId) {
        sloganResId = resId;
    }

    /**
     * Ignored in this stub; the SDK uses this slogan on wide screens.
     */
    public void setWideSloganResId(int resId) {
    }

    public void setAudioFocusType(int type) {
    }

    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        Log.i(HwAds.TAG, "splash ad load " + adId);
        setBackgroundResource(sloganResId);
        HwAds.post(0, () -> {
            if (!HwAds.fill) {
                Log.i(HwAds.TAG, "splash ad: no ad, code " + HwAds.NO_AD);
                listener.onAdFailedToLoad(HwAds.NO_AD);
                return;
            }
            Log.i(HwAds.TAG, "splash ad loaded");
            listener.onAdLoaded();
            HwAds.post(3000, () -> {
                Log.i(HwAds.TAG, "splash ad dismissed");
                listener.onAdDismissed();
            });
        });
    }
}
