// Stand-in for the Cocos2d-x engine's activity (the engine itself is not rebuilt): it keeps the
// running game activity and runs GL-thread work on the UI thread, the GL thread's stand-in.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    public static Cocos2dxActivity gAppActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppActivity = this;
    }

    /**
     * The engine queues this on its GL renderer thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
