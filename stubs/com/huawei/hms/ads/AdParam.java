// Stand-in for the Huawei Ads SDK's ad request parameters (see HwAds).
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
