// Stand-in for Bugly's upgrade checker (not served): it only holds its setting.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean autoCheckUpgrade = false;
}
