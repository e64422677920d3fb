/*
 * Starts the splash with the launcher's intent, as Android does when the app icon is tapped, and
 * follows it on to the game. The notice flag decides the path. Before acceptance, no ad view is
 * created and the Huawei SDK logs nothing. After acceptance, both SDKs are tried and both report
 * no ad, since neither fill flag is set.
 */
package com.velnoria.dongdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start as Android's launcher makes it; the README runs it to start the app. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {
    @Test
    public void beforeTheNoticeIsAcceptedTheSplashGoesStraightToTheGame() {
        setNoticeAccepted(false);
        // The deep link's data must reach the game's intent unchanged, which the last assertion
        // checks.
        Intent launch = launcherIntent().setData(Uri.parse("dongdong://invite/42"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();

        assertEquals(1, AppStatusManager.getInstance().getAppStatus());
        assertNull(splash.findViewById(R.id.splash_ad_view));
        assertTrue(ShadowLog.getLogsForTag("HwAds").isEmpty());
        Intent game = wentOnTo(splash, Mysdraw.class);
        assertEquals(launch.getData(), game.getData());
    }

    @Test
    public void afterTheNoticeIsAcceptedTheSplashTriesBothAdsThenGoesToTheGame() {
        setNoticeAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // This is checked before idle, while the splash layout is up and no ad callback has run
        // yet.
        assertNotNull(splash.findViewById(R.id.splash_ad_view));
        System.out.println("step: activity_splash shown");
        idle();

        assertTrue(logged("HwAds", "splash ad: no ad"));
        assertTrue(logged("GDTAdSdk", "splash ad: no ad"));
        wentOnTo(splash, Mysdraw.class);
    }
}
