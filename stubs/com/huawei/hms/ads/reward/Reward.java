// Stand-in for the Huawei Ads SDK's reward item (see HwAds).
package com.huawei.hms.ads.reward;

public class Reward {
}
