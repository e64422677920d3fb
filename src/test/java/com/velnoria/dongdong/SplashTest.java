/*
 * Runs SplashActivity under Robolectric and checks where it leads. Each test picks the ad SDK fill
 * flags, the granted permissions and how far the simulated clock moves. Advancing the main
 * looper's clock makes delayed steps fire on demand, such as the end of a shown ad after 3000 ms
 * and the give-up at 10 s. Later tests build Mysdraw directly to check the setup that waits for
 * consent and the screen orientation. They also check the return from the background through
 * DDApplication and the toast on a storage-permission result.
 */
package com.velnoria.dongdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.huawei.hms.ads.HwAds;
import com.qq.e.comm.managers.GDTAdSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The splash's ads, its permissions, the notice's acceptance and the return from the background. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {
    /**
     * With all three granted, the Tencent ad shows without a request. The result arrays below give
     * one entry per permission, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Android starts its permission dialog as an activity with this action, so Robolectric records
     * it as the next started activity.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    private SplashActivity startSplash() {
        setNoticeAccepted(true);
        return Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that comes due by then,
     * with no real waiting.
     */
    private static void after(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void askedForPermissions(SplashActivity splash) {
        assertEquals(PERMISSION_REQUEST, shadowOf(splash).getNextStartedActivity().getAction());
    }

    /**
     * Ad views are added into main_area, so its child count is 0 before an ad shows and 1 after.
     */
    private static int adViews(SplashActivity splash) {
        return ((ViewGroup) splash.findViewById(R.id.main_area)).getChildCount();
    }

    @Test
    public void aHuaweiAdIsShownUntilDismissed() {
        HwAds.fill = true;
        SplashActivity splash = startSplash();
        assertFalse(splash.isFinishing());
        // The Huawei ad keeps the splash up until this much time passes; then the splash goes on
        // to the game.
        after(3000);
        wentOnTo(splash, Mysdraw.class);
    }

    @Test
    public void withoutAHuaweiAdTheTencentAdIsShownWhenPermissionsAreHeld() {
        GDTAdSdk.fill = true;
        shadowOf(context()).grantPermissions(PERMISSIONS);
        SplashActivity splash = startSplash();
        // The ad view is added at once because all three permissions are already held.
        assertEquals(1, adViews(splash));
        assertFalse(splash.isFinishing());
        after(3000);
        wentOnTo(splash, Mysdraw.class);
    }

    @Test
    public void lackingPermissionsAreAskedForWithTheHintAndTheAdShowsOnceAllAreGranted() {
        GDTAdSdk.fill = true;
        SplashActivity splash = startSplash();
        // While the request with code 1024, PermisionUtils.REQUEST_CODE, is pending, the hint
        // popup is showing and no ad view has been added.
        assertTrue(shadowOf(context()).getLatestPopupWindow().isShowing());
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(0, adViews(splash));

        // Three zeros are PERMISSION_GRANTED for each permission, which hides the hint and adds
        // the ad view.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {0, 0, 0});
        assertFalse(shadowOf(context()).getLatestPopupWindow().isShowing());
        assertEquals(1, adViews(splash));
    }

    @Test
    public void theSplashGivesUpAfterTenSecondsWhileFocused() {
        GDTAdSdk.fill = true;
        setNoticeAccepted(true);
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        SplashActivity splash = controller.get();
        // The permission dialog counts as a started activity. The test leaves it unanswered and
        // hands focus back, so only the timeout can end the splash.
        askedForPermissions(splash); // left unanswered; the splash has the focus back
        controller.windowFocusChanged(true);
        // At 9000 ms the splash is still up; the next 1000 ms reaches 10 s, and it leaves for the
        // game.
        after(9000);
        assertFalse(splash.isFinishing());
        after(1000);
        wentOnTo(splash, Mysdraw.class);
    }

    @Test
    public void aFirstDenialOpensTheAppSettingsAndALaterOneGoesToTheGame() {
        GDTAdSdk.fill = true;
        SplashActivity first = startSplash();
        askedForPermissions(first);
        // A single denied entry is enough. On this first denial the splash shows a toast, opens
        // this app's details page in the system settings and finishes.
        first.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {0, PackageManager.PERMISSION_DENIED, 0});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        Intent settings = shadowOf(first).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velnoria.dongdong", settings.getDataString());
        assertTrue(first.isFinishing());

        // A second splash in the same test sees another denial and lets the player through to the
        // game instead.
        SplashActivity again = startSplash();
        askedForPermissions(again);
        again.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        wentOnTo(again, Mysdraw.class);
    }

    @Test
    public void acceptingTheNoticeLaterSetsUpTheConsentBoundSdksAndTheOrientation() {
        setNoticeAccepted(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // The game is built from the exact intent the splash started, as Android would build it.
        Mysdraw game = Robolectric.buildActivity(Mysdraw.class, wentOnTo(splash, Mysdraw.class)).setup().get();
        // Before acceptance, Bugly is not set up. The confirm_private call from native code then
        // sets up Bugly, enables user info for HiAd and applies the portrait orientation.
        assertFalse(logged("Bugly", "init"));

        assertTrue(Cocos2dxHelper.invokeFunction("confirm_private"));
        assertTrue(logged("Bugly", "init"));
        assertTrue(logged("HiAd", "enableUserInfo true"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    /** The game goes to the background for millis and comes back: the splash that the app brings up. */
    private SplashActivity backToTheGameAfter(long millis) {
        setNoticeAccepted(true);
        // firstCreate false and status 1 make this a process that has already been through its
        // first launch.
        SplashActivity.firstCreate = false;
        AppStatusManager.getInstance().setAppStatus(1);
        ActivityController<Mysdraw> game = Robolectric.buildActivity(Mysdraw.class).setup();
        // Stopping the only started activity drops DDApplication's count to 0 and records
        // backgroundSince. Restarting brings the count back to 1, measures sleepTime, and starts
        // the splash, because the game is not a SplashActivity.
        game.pause().stop();
        // SystemClock follows the looper's clock under Robolectric, so the measured stay comes out
        // as millis.
        after(millis);
        game.restart().resume();
        Intent splash = shadowOf(context()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
    }

    @Test
    public void aShortStayInTheBackgroundGoesStraightBackToTheGame() {
        HwAds.fill = true;
        // 5000 ms is under AD_SLEEP_TIME (30000), so no ad is due, and the splash goes straight
        // back to the game even though a Huawei ad is available.
        wentOnTo(backToTheGameAfter(5000), Mysdraw.class);
    }

    @Test
    public void aLongStayInTheBackgroundShowsTheSplashAd() {
        HwAds.fill = true;
        // 40000 ms is at least 30000, so an ad is due, and the splash stays up until it ends.
        SplashActivity splash = backToTheGameAfter(40000);
        assertFalse(splash.isFinishing());
        after(3000);
        wentOnTo(splash, Mysdraw.class);
    }

    @Test
    public void theGameStartedWithoutTheSplashRunsTheSplashSetupItself() {
        setNoticeAccepted(true);
        // With status 1 the game skips the splash setup, so Bugly logs no init.
        AppStatusManager.getInstance().setAppStatus(1);
        Robolectric.buildActivity(Mysdraw.class).setup();
        assertFalse(logged("Bugly", "init"));

        // Status 0 is what a game restored in a new process sees. onCreate then calls
        // SplashActivity.initOutside, which sets the status to 1, logs nativeLaunchAds and sets up
        // Bugly.
        AppStatusManager.getInstance().setAppStatus(0);
        Mysdraw game = Robolectric.buildActivity(Mysdraw.class).setup().get();
        assertEquals(1, AppStatusManager.getInstance().getAppStatus());
        assertTrue(logged("Cocos2dxHelper", "nativeLaunchAds"));
        assertTrue(logged("Bugly", "init"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aLargeScreenPlaysInLandscape() {
        setNoticeAccepted(true);
        Mysdraw game = Robolectric.buildActivity(Mysdraw.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void aResultWithoutStorageAccessShowsTheToast() {
        SplashActivity splash = startSplash();
        // Request code 7 is not PermisionUtils.REQUEST_CODE, so it passes without a toast. The
        // 1024 result without storage access shows the single toast.
        splash.onActivityResult(7, 0, null);
        splash.onActivityResult(1024, 0, null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("咚动需要权限来保存草稿信息等", ShadowToast.getTextOfLatestToast());

        // Once storage is granted, the same 1024 result passes and the toast count stays at 1.
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onActivityResult(1024, 0, null);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
