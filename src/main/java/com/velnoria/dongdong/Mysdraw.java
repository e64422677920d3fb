package com.velnoria.dongdong;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.utils.SocailUtil;

/** The game's activity: the native game runs in it on the Cocos2d-x engine. */
public class Mysdraw extends Cocos2dxActivity {
    public static Mysdraw gActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the live game. Each new instance replaces the one before it.
        gActivity = this;
        SocailUtil.init(this);
        // Started without the splash, as when Android restores the game in a new process
        if (AppStatusManager.getInstance().getAppStatus() != 1) {
            SplashActivity.initOutside(this);
        }
        // Until the user confirms, the orientation is left as it is here. It is set later, once
        // the notice is accepted.
        if (SplashActivity.isUserInfoConfirm(this)) {
            initOrientation();
        }
    }

    /** Landscape on a large screen (smallest width 600dp or more), portrait otherwise. */
    public void initOrientation() {
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, so the login and share SDKs that SocailUtil drives receive
        // their answers.
        SocailUtil.onActivityResult(requestCode, resultCode, data);
    }
}
