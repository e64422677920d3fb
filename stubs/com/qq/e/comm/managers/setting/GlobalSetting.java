// Stand-in for the Tencent ad SDK's settings (see com.qq.e.comm.managers.GDTAdSdk).
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
