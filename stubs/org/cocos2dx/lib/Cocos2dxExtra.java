// Stand-in for the engine's extra services (native side): it only logs its setup.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public class Cocos2dxExtra {
    public static void init(Context context) {
        Log.i("Cocos2dxExtra", "init");
    }
}
