// Stand-in for the engine's bridge to the native game (libmysdraw is not rebuilt): each native
// method logs what Java hands it, and native code's invoke of a registered function is
// invokeFunction(name).
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Cocos2dxHelper {
    public static final String TAG = "Cocos2dxHelper";
    private static final Map<String, InvoidRunable> invokeFunctions = new HashMap<>();

    public interface InvoidRunable {
        void run();
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getClass().getSimpleName());
    }

    public static void addInvokeFunction(String name, InvoidRunable function) {
        invokeFunctions.put(name, function);
    }

    /** The native game's call of a function that Java registered under name. */
    public static boolean invokeFunction(String name) {
        InvoidRunable function = invokeFunctions.get(name);
        Log.i(TAG, "invokeFunction " + name + (function == null ? " (none registered)" : ""));
        if (function != null) {
            function.run();
        }
        return function != null;
    }

    public static void nativeLaunchAds() {
        Log.i(TAG, "nativeLaunchAds");
    }

    public static void nativeNotifyAdsReward(int code, int value) {
        Log.i(TAG, "nativeNotifyAdsReward " + code + " " + value);
    }

    public static void naiveWxAuthCallback(String result) {
        Log.i(TAG, "naiveWxAuthCallback " + result);
    }

    public static void photoCallback(int[] pixels, int width, int height) {
        Log.i(TAG, "photoCallback " + width + "x" + height + " " + Arrays.hashCode(pixels));
    }
}
