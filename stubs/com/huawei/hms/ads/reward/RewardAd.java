// Stand-in for the Huawei Ads SDK's reward ad (see HwAds): with fill it loads, then shows as
// opened, rewarded and closed; else the load fails.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private final String adId;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setUserId(String userId) {
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        Log.i(HwAds.TAG, "reward ad load " + adId);
        HwAds.post(0, () -> {
            if (HwAds.fill) {
                listener.onRewardedLoaded();
            } else {
                Log.i(HwAds.TAG, "reward ad: no ad, code " + HwAds.NO_AD);
                listener.onRewardAdFailedToLoad(HwAds.NO_AD);
            }
        });
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        HwAds.post(0, () -> {
            Log.i(HwAds.TAG, "reward ad shown");
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward());
            listener.onRewardAdClosed();
        });
    }
}
