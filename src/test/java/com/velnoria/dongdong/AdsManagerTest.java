/*
 * Asks for reward ads from the running game activity and reads what reaches native code from the
 * Cocos2dxHelper log. Each test sets the fill flags on the test ad SDKs to choose which provider
 * has an ad. AppTest clears those flags first, because JUnit runs the superclass @Before before
 * this one. Each test then idles the main looper so the ad callbacks run. The expected lines show
 * that a Huawei ad rewards 2 and a Tencent ad rewards 1. With no ad at all, native code gets -1
 * followed by the Tencent error code.
 */
package com.velnoria.dongdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.ads.HwAds;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Reward ads as native code asks for them in the running game. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest extends AppTest {
    private Mysdraw game;

    @Before
    public void startTheGame() {
        // Status 1 means the splash setup has already run, so Mysdraw.onCreate skips
        // SplashActivity.initOutside.
        AppStatusManager.getInstance().setAppStatus(1);
        game = Robolectric.buildActivity(Mysdraw.class).setup().get();
    }

    /**
     * Counts the reward notices that were sent to native code, whatever values they carry.
     */
    private static long rewards() {
        return ShadowLog.getLogsForTag("Cocos2dxHelper").stream()
                .filter(log -> log.msg.startsWith("nativeNotifyAdsReward")).count();
    }

    @Test
    public void aHuaweiAdRewardsTwo() {
        HwAds.fill = true;
        AdsManager.showRewardAd(game, "player-1");
        idle();
        assertTrue(logged("Cocos2dxHelper", "nativeNotifyAdsReward 0 2"));
    }

    @Test
    public void withoutAHuaweiAdATencentAdRewardsOne() {
        GDTAdSdk.fill = true;
        AdsManager.showRewardAd(game, "player-1");
        idle();
        assertTrue(logged("Cocos2dxHelper", "nativeNotifyAdsReward 0 1"));
    }

    @Test
    public void withoutAnyAdTheTencentErrorReachesNativeCode() {
        AdsManager.showRewardAd(game, "player-1");
        idle();
        assertTrue(logged("Cocos2dxHelper", "nativeNotifyAdsReward -1 " + GDTAdSdk.NO_AD));
    }

    @Test
    public void aRequestWhileOneIsInProgressIsDropped() {
        HwAds.fill = true;
        AdsManager.showRewardAd(game, "player-1");
        // The second call comes before idle lets the first one finish, so only one reward is
        // logged. The third call, made after idle, goes through and brings the count to 2.
        AdsManager.showRewardAd(game, "player-1");
        idle();
        assertEquals(1, rewards());

        AdsManager.showRewardAd(game, "player-1");
        idle();
        assertEquals(2, rewards());
    }

    @Test
    public void theTencentSdkIsSetUpOnce() throws Exception {
        Field inited = AdsManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // Earlier tests in the same JVM may already have set this private static flag, so it is
        // cleared by reflection to start init as a new process would.
        inited.set(null, false); // a new process
        assertTrue(AdsManager.init(context(), true));
        assertTrue(AdsManager.init(context(), false));
        assertEquals(1, ShadowLog.getLogsForTag(GDTAdSdk.TAG).stream()
                .filter(log -> log.msg.startsWith("initWithoutStart")).count());
    }
}
