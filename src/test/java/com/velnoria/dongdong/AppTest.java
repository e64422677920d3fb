/*
 * Serves as the base for the app's Robolectric tests. Before each test it puts back the static
 * state that would otherwise carry over between tests in one JVM. It also offers helpers to set
 * the notice flag, build the launcher intent, run the main looper, search the logs and check that
 * one activity handed over to the next.
 */
package com.velnoria.dongdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.ads.HwAds;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the app's tests share: a fresh process's state, the notice flag, and reading the logs. */
public abstract class AppTest {
    @Before
    public void freshProcess() {
        // Sends log output to the console, so each test's step lines and log lines can be followed
        // together.
        ShadowLog.stream = System.out;
        // Static fields outlive a single test, so the splash's first-create flag, the app status
        // and both ad fill flags go back to a new process's values here.
        SplashActivity.firstCreate = true;
        AppStatusManager.getInstance().setAppStatus(0);
        HwAds.fill = false;
        GDTAdSdk.fill = false;
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setNoticeAccepted(boolean accepted) {
        // commit writes synchronously, so the flag is in place before the next activity is built
        // and reads it.
        context().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("setting_readIntr", accepted).commit();
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a log line under tag starts with text. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(text));
    }

    /** Checks that from finished and started next; the intent that started it. */
    static Intent wentOnTo(Activity from, Class<?> next) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(next.getName(), started.getComponent().getClassName());
        assertTrue(from.isFinishing());
        System.out.println("step: went on to " + next.getSimpleName());
        return started;
    }
}
