/*
 * Shows rewarded video ads for the Cocos2d-x game. It tries an HMS reward ad first and falls back
 * to a GDT reward video when the HMS ad fails to load or show. A static processing flag blocks
 * overlapping requests: showRewardAd sets it, and the ad callbacks clear it when an ad opens,
 * shows, closes, rewards or errors. Results reach native code on the GL thread through
 * nativeNotifyAdsReward, as 0 plus the reward amount on success, or -1 plus the GDT error code
 * when both networks fail.
 */
package com.velnoria.dongdong;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdsManager {
    private static final String AD_ID = "YOUR_HW_REWARD_AD_ID";
    private static final String posID = "YOUR_GDT_REWARD_POS_ID";
    private static final String appID = "YOUR_GDT_APP_ID";
    /**
     * True while a reward ad request is in flight; showRewardAd returns early while it is set, so
     * calls made during loading are dropped.
     */
    private static boolean processing = false;
    private static boolean inited = false;
    private static RewardAd rewardAd = null;
    private static RewardVideoAD rewardVideoAD = null;
    /**
     * Set when the GDT ad is clicked; onReward then reports 2 instead of 1.
     */
    private static boolean clicked = false;

    /**
     * Runs the GDT setup only on the first call, guarded by inited. The confirmed argument is not
     * read and the result is always true. The start listener ignores both outcomes, so inited
     * becomes true even when start fails.
     */
    static public boolean init(Context context, boolean confirmed) {
        if (false == inited) {
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            GDTAdSdk.initWithoutStart(context, appID);

            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                public void onStartSuccess() {
                }
                public void onStartFailed(Exception exception) {
                }
            });

            inited = true;
        }
        return true;
    }

    /**
     * Sets processing before posting to the UI thread, so a second call made before the post runs
     * is already rejected. Both success paths report code 0 with the reward value. An HMS failure
     * is never reported directly; it only triggers the GDT fallback, whose failure is the one
     * reported as -1.
     */
    static public void showRewardAd(Activity activity, String userid) {
        if (processing) {
            return;
        }
        processing = true;
        Cocos2dxActivity.gAppActivity.runOnUiThread(() -> {
            AdsManager.showHwRewardAd(activity, userid,
                    new AdListener() {
                        public void OnSuccess(final int reward) {
                            // The result is posted to the GL thread, where the Cocos2d-x native
                            // side runs, instead of being invoked from the ad callback's thread.
                            Cocos2dxActivity.gAppActivity.runOnGLThread(() -> {
                                Cocos2dxHelper.nativeNotifyAdsReward(0, reward);
                            });
                        }
                        public void OnFail(final int code) {
                            // Fall back to the Tencent reward ad
                            AdsManager.showTencentRewardAd(activity, userid, new AdListener() {
                                public void OnSuccess(final int reward) {
                                    Cocos2dxActivity.gAppActivity.runOnGLThread(() -> {
                                        Cocos2dxHelper.nativeNotifyAdsReward(0, reward);
                                    });
                                }
                                public void OnFail(final int code) {
                                    Cocos2dxActivity.gAppActivity.runOnGLThread(() -> {
                                        // The GDT error code becomes the second argument, e.g. an
                                        // error code c arrives as (-1, c).
                                        Cocos2dxHelper.nativeNotifyAdsReward(-1, code);
                                    });
                                }
                            });
                        }
                    }
            );
        });
    }

    public static void enterBackground(boolean status) {
    }

    /**
     * Reuses one RewardAd across calls, created lazily with the first activity passed in, and
     * updates its user id on every call. Each call loads a fresh ad and shows it as soon as
     * loading succeeds.
     */
    static void showHwRewardAd(Activity activity, final String userId, final AdListener listener) {
        if (null == rewardAd) {
            rewardAd = new RewardAd(activity, AD_ID);
        }
        rewardAd.setUserId(userId);

        final RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                AdsManager.rewardAd.show(activity, new RewardAdStatusListener() {
                    @Override
                    public void onRewardAdOpened() {
                        // The guard is cleared as soon as the ad opens, so a new request can start
                        // while this ad is still on screen.
                        AdsManager.processing = false;
                    }

                    @Override
                    public void onRewardAdFailedToShow(int errorCode) {
                        AdsManager.processing = false;
                        listener.OnFail(errorCode);
                    }

                    @Override
                    public void onRewardAdClosed() {
                        AdsManager.processing = false;
                    }

                    @Override
                    public void onRewarded(Reward reward) {
                        // The reported amount is fixed at 2 whatever the Reward object holds.
                        listener.OnSuccess(2);
                    }
                });
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                // A load failure clears the guard and hands control to the caller's fallback, and
                // showTencentRewardAd sets the guard again.
                AdsManager.processing = false;
                listener.OnFail(errorCode);
            }
        };

        // 加载激励广告。
        rewardAd.loadAd(new AdParam.Builder().build(), rewardAdLoadListener);
    }

    /**
     * Builds a new RewardVideoAD on every call and resets the click flag, so each attempt starts
     * with clicked = false. The guard stays set until the Tencent ad's own callbacks clear it.
     */
    static void showTencentRewardAd(Activity activity, String userid, AdListener listener) {
        processing = true;
        clicked = false;
        // The callbacks read the static rewardVideoAD field, which is assigned here before loadAD
        // runs at the end of this method, so they see this instance.
        rewardVideoAD = new RewardVideoAD(activity, posID, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // If the loaded ad was already shown or is no longer valid, this method is called
                // again with the same listener, which builds and loads a new instance.
                if (!rewardVideoAD.hasShown()) {
                    if (rewardVideoAD.isValid()) {
                        rewardVideoAD.showAD();
                    } else {
                        AdsManager.showTencentRewardAd(activity, userid, listener);
                    }
                } else {
                    AdsManager.showTencentRewardAd(activity, userid, listener);
                }
            }

            @Override
            public void onADShow() {
                processing = false;
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // For example, watching without clicking gives 1, and clicking at any point before
                // the reward arrives gives 2.
                listener.OnSuccess(clicked ? 2 : 1);
                processing = false;
            }

            @Override
            public void onADClick() {
                clicked = true;
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                processing = false;
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onError(AdError adError) {
                processing = false;
                // The GDT error code goes to the caller, which reports it to native code as -1
                // plus that code.
                listener.OnFail(adError.getErrorCode());
            }
        }, false);
        rewardVideoAD.loadAD();
    }

    /**
     * Callback pair shared by both networks. reward is the amount forwarded to native code (1 or 2
     * here), and code is the network's error code.
     */
    public interface AdListener {
        void OnSuccess(final int reward);

        void OnFail(final int code);
    }
}
