// Stand-in for the Huawei Ads SDK's reward ad status listener (see HwAds).
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {
    public void onRewardAdOpened() {}
    public void onRewardAdFailedToShow(int errorCode) {}
    public void onRewardAdClosed() {}
    public void onRewarded(Reward reward) {}
}
