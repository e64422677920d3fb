// Stand-in for the Tencent ad SDK's reward video (see com.qq.e.comm.managers.GDTAdSdk): with fill
// it loads valid and unshown, then shows, rewards, completes and closes; else it fails.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded = false;
    private boolean shown = false;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.i(GDTAdSdk.TAG, "reward video load " + posId);
        GDTAdSdk.post(0, () -> {
            if (GDTAdSdk.fill) {
                loaded = true;
                // This stub never calls onVideoCached, unlike the Tencent SDK, which calls it once
                // the loaded video is cached.
                listener.onADLoad();
            } else {
                Log.i(GDTAdSdk.TAG, "reward video: no ad, code " + GDTAdSdk.NO_AD);
                listener.onError(new AdError(GDTAdSdk.NO_AD, "no ad"));
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        GDTAdSdk.post(0, () -> {
            Log.i(GDTAdSdk.TAG, "reward video shown");
            listener.onADShow();
            listener.onADExpose();
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
