/*
 * Exercises SocailUtil from inside a running Mysdraw, with Robolectric's package manager and
 * activity shadows standing in for the apps on the other side. WeChat is installed into the shadow
 * package manager with its signature and pay metadata, and each request to it is read back from
 * the extras of the next started activity. QQ and HMS Core requests are answered through
 * receiveResult, and idle then lets their callbacks run. Results for native code are read from the
 * naiveWxAuthCallback lines in the Cocos2dxHelper log. The file also covers HttpUtils against a
 * local server, and EncryptUtils.
 */
package org.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.hms.support.account.AccountAuthManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.tauth.Tencent;
import com.sun.net.httpserver.HttpServer;
import com.velnoria.dongdong.AppStatusManager;
import com.velnoria.dongdong.AppTest;
import com.velnoria.dongdong.Mysdraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Login, share and pay as native code calls them in the running game; the tests play WeChat, QQ and HMS Core. */
@RunWith(RobolectricTestRunner.class)
public class SocailUtilTest extends AppTest {
    /** The signature that the WeChat SDK checks WeChat's package against. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private Mysdraw game;

    @Before
    public void startTheGame() {
        // Status 1 keeps Mysdraw.onCreate from running the splash setup. onCreate still calls
        // SocailUtil.init with the game, before any test app is installed.
        AppStatusManager.getInstance().setAppStatus(1);
        game = Robolectric.buildActivity(Mysdraw.class).setup().get();
    }

    /**
     * Registers an app with the shadow package manager, with one signature and an empty metadata
     * bundle that callers can add entries to.
     */
    private PackageInfo install(String packageName, String signature) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.signatures = new Signature[] {new Signature(signature)};
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.metaData = new Bundle();
        shadowOf(game.getPackageManager()).installPackage(app);
        return app;
    }

    private void installWeChat() {
        // WeChat names the screen that takes pay requests in its metadata
        install("com.tencent.mm", WECHAT_SIGNATURE).applicationInfo.metaData
                .putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // SocailUtil.init runs again now that WeChat is present; the call from onCreate happened
        // before it was installed.
        SocailUtil.init(game);
    }

    /** What WeChat receives: the request that the game handed to it. */
    private Bundle toWeChat() {
        // Each call takes one started intent from the shadow's queue, so requests are read back in
        // the order they were sent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /**
     * Checks that native code was handed this result through the naiveWxAuthCallback log line; the
     * tests expect an empty result after a cancel or a failed sign-in.
     */
    private static boolean toNative(String result) {
        return logged("Cocos2dxHelper", "naiveWxAuthCallback " + result);
    }

    @Test
    public void theInstalledChecksFindWeChatAndQqOnlyWhenInstalled() {
        // Both checks are false before any install and true once the packages exist.
        assertFalse(SocailUtil.isWXInstalled());
        assertFalse(SocailUtil.isQQInstalled(game));
        installWeChat();
        install(Tencent.QQ_PACKAGE, "0102");
        assertTrue(SocailUtil.isWXInstalled());
        assertTrue(SocailUtil.isQQInstalled(game));
    }

    @Test
    public void wxAuthAsksWeChatForTheUserInfo() {
        installWeChat();
        SocailUtil.wxAuth();
        SendAuth.Req req = new SendAuth.Req(toWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("dongdong", req.state);
    }

    @Test
    public void wxPayHandsTheOrderToWeChatAndRefusesOneWithoutPrepayId() {
        installWeChat();
        // The order uses unquoted keys and single quotes and is still read. Its prepayid,
        // partnerid and sign arrive in the PayReq that WeChat receives.
        SocailUtil.wxPay("{appid:'wxa',partnerid:'p1',prepayid:'pre9',noncestr:'n',timestamp:'17',package:'Sign=WXPay',sign:'s'}");
        PayReq req = new PayReq();
        req.fromBundle(toWeChat());
        assertEquals("pre9", req.prepayId);
        assertEquals("p1", req.partnerId);
        assertEquals("s", req.sign);

        // Without prepayid the order is refused with a toast, and no intent reaches WeChat.
        SocailUtil.wxPay("{appid:'wxa',partnerid:'p1'}");
        assertEquals("订单错误，请联系客服！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private SendMessageToWX.Req sharedToWeChat() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWeChat());
        return req;
    }

    @Test
    public void wxShareSendsAGifOrAWebPageToAChatOrTheTimeline() throws Exception {
        byte[] gif = {'G', 'I', 'F', '8'};
        // Sharing returns -1 while WeChat is not installed, and 0 once a request has been sent.
        assertEquals(-1, SocailUtil.WXshare(2, "gif", gif, null));
        installWeChat();

        // Flag 2 sends to a chat session and flag 0 to the timeline. The gif bytes go out as emoji
        // data, with the given bytes as the thumbnail.
        assertEquals(0, SocailUtil.WXshare(2, "gif", gif, new byte[] {1, 2}));
        SendMessageToWX.Req req = sharedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertArrayEquals(gif, ((WXEmojiObject) req.message.mediaObject).emojiData);
        assertArrayEquals(new byte[] {1, 2}, req.message.thumbData);

        // With null thumbnail bytes, the thumbnail comes from the thumb.png asset instead.
        assertEquals(0, SocailUtil.WXshare(0, "gif", gif, null));
        req = sharedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        try (InputStream thumb = game.getAssets().open("thumb.png")) {
            assertArrayEquals(thumb.readAllBytes(), req.message.thumbData);
        }

        // Flag 0x20 with type page sends a web page whose URL is the data bytes and whose title is
        // the type text.
        assertEquals(0, SocailUtil.WXshare(0x20, "page", "https://example.com/s".getBytes(), new byte[] {3}));
        req = sharedToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://example.com/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("page", req.message.title);
    }

    /** QQ's answer to the game's last request of it. */
    private Intent answerFromQq(int resultCode, Intent data) {
        // Takes the pending request that was started for a result, checks that it went to QQ and
        // delivers the given answer. It then idles so the callback runs before the caller checks
        // toasts or logs.
        IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        shadowOf(game).receiveResult(request.intent, resultCode, data);
        idle();
        return request.intent;
    }

    @Test
    public void qqShareSendsQzoneLinkAndImageSharesAndToastsTheAnswer() {
        // Flag 0x8 shares to Qzone, passing the image URL as a list and the target URL as a
        // string. The {ret:0} response yields the success toast.
        assertEquals(0, SocailUtil.QQShare(0x8, "t", "https://example.com/z".getBytes(), "https://example.com/i.png".getBytes()));
        Intent qzone = answerFromQq(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{ret:0}"));
        assertEquals(Tencent.ACTION_SHARE_QZONE, qzone.getAction());
        assertEquals("https://example.com/i.png", qzone.getStringArrayListExtra("imageUrl").get(0));
        assertEquals("https://example.com/z", qzone.getStringExtra("targetUrl"));
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

        SocailUtil.QQShare(0x20, "t", "https://example.com/l".getBytes(), "https://example.com/i.png".getBytes());
        // Flag 0x20 shares a link to QQ with req_type 1. Error code -6 yields a different failure
        // toast than code -1 below.
        Intent link = answerFromQq(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6));
        assertEquals(Tencent.ACTION_SHARE_QQ, link.getAction());
        assertEquals("https://example.com/i.png", link.getStringExtra("imageUrl"));
        assertEquals(1, link.getIntExtra("req_type", 0));
        assertEquals("分享失败,请重新授权或者重新使用QQ登录！", ShadowToast.getTextOfLatestToast());

        // Flag 0 shares a local image path with req_type 5, and no image URL is given.
        SocailUtil.QQShare(0, "t", "/sdcard/a.png".getBytes(), null);
        Intent image = answerFromQq(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -1));
        assertEquals("/sdcard/a.png", image.getStringExtra("imageLocalUrl"));
        assertEquals(5, image.getIntExtra("req_type", 0));
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginHandsTheAnswerErrorOrCancelToNativeCode() {
        SocailUtil.qqAuth();
        // A login response is passed to native code as it stands, and the login asks for the
        // get_simple_userinfo scope.
        Intent login = answerFromQq(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"q1\"}"));
        assertEquals("get_simple_userinfo", login.getStringExtra("scope"));
        assertTrue(toNative("{\"openid\":\"q1\"}"));

        SocailUtil.qqQrCodeAuth();
        // An error code reaches native code as the result e, and a canceled login below as an
        // empty string.
        answerFromQq(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -3));
        assertTrue(toNative("e"));

        SocailUtil.qqAuth();
        answerFromQq(Activity.RESULT_CANCELED, null);
        assertTrue(toNative(""));
    }

    @Test
    public void huaweiSignInHandsTheAccountOrAFailureToNativeCode() {
        SocailUtil.huaweiAuth();
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // The sign-in is started for a result with request code 13231, addressed to HMS Core, and
        // asks for an ID token.
        assertEquals(13231, signIn.requestCode);
        assertEquals(AccountAuthManager.HMS_CORE_PACKAGE, signIn.intent.getPackage());
        assertTrue(signIn.intent.getBooleanExtra("idToken", false));
        // A successful answer carrying openId reaches native code as a JSON object with that one
        // field.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("openId", "h1"));
        idle();
        assertTrue(toNative("{\"openId\":\"h1\"}"));

        SocailUtil.huaweiAuth();
        // A canceled sign-in shows a toast and passes an empty result to native code.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(toNative(""));
    }

    @Test
    public void alipayOfflineReportsFail() throws Exception {
        SocailUtil.alipay("app_id=1&biz_content={}&sign=x");
        // The payment result arrives asynchronously, so the loop idles and sleeps up to 600 times
        // 50 ms, about 30 s, until a result line appears. Offline, the result is FAIL.
        for (int i = 0; i < 600 && !logged("Cocos2dxHelper", "naiveWxAuthCallback"); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(toNative("FAIL"));
    }

    @Test
    public void httpGetGivesTheBodyOrNullOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // The body holds a non-ASCII character, so the assertion also checks the UTF-8
            // decoding.
            byte[] body = "{\"ticket\":\"票\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"ticket\":\"票\"}", HttpUtils.get(base + "/ok"));
            // The server has no context for this path and answers 404, so get returns null.
            assertNull(HttpUtils.get(base + "/missing"));
        } finally {
            server.stop(0);
        }
        // After stop, the connection is refused, which also yields null.
        assertNull(HttpUtils.get(base + "/ok"));
    }

    @Test
    public void sha1IsLowerCaseHex() {
        // This is the well-known SHA-1 digest of abc, all lower case.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha1("abc"));
    }

    @Test
    public void wxQrcodeAuthOfflineEndsWithoutACrash() {
        // With no network, the QR-code login's HTTP request fails and HttpUtils logs it; no result
        // is passed to native code, and nothing throws.
        SocailUtil.wxQrcodeAuthInt();
        assertTrue(logged("HttpUtils", "GET failed"));
        assertFalse(logged("Cocos2dxHelper", "naiveWxAuthCallback"));
    }
}
