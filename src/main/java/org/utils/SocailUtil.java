/*
 * Bridges the Cocos2d-x game to the WeChat, QQ, Huawei account and Alipay SDKs for login, sharing
 * and payment. init must run before the WeChat and QQ methods, because it creates the static API
 * objects they read. Most results arrive asynchronously and are posted as strings to
 * Cocos2dxHelper.naiveWxAuthCallback on the GL thread, so login JSON or codes, payment status
 * words and error markers all share that one callback. The WeChat QR image goes through
 * photoCallback instead. Huawei and QQ login finish in onActivityResult, which the host activity
 * must forward to, and the static QQ listener is shared between the QQ login methods and that
 * step.
 */
package org.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SocailUtil {

    /**
     * Used both to create and register the WeChat API and as the appid inside the QR-login
     * signature, so both paths use the same value.
     */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static String TAG = "SocailUtil";
    private static IWXAPI wxApi;
    private static Tencent tencent;
    /**
     * Shared QQ login listener: qqAuth creates it once and reuses it, qqQrCodeAuth replaces it on
     * every call, and onActivityResult hands whichever is current to the Tencent SDK.
     */
    private static IUiListener listener;
    /**
     * onActivityResult matches this code to route the Huawei sign-in result, so it must differ
     * from the codes it forwards to the Tencent SDK.
     */
    private static final int REQUEST_SIGN_IN_LOGIN = 13231;

    /**
     * wxApi and tencent stay null until this runs. The app is registered right after the API is
     * created, before any request is sent.
     */
    public static void init(Context context){
        wxApi = WXAPIFactory.createWXAPI(context  , WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);

        // The third argument is the file provider authority the QQ SDK uses when sharing files.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context,
                "com.velnoria.dongdong.fileprovider");
    }

    public static boolean isWXInstalled(){
        return wxApi.isWXAppInstalled();
    }
    public static boolean isQQInstalled(Context context){
        return tencent.isQQInstalled(context);
    }

    /**
     * Only sends the request; the authorization response is delivered by the WeChat SDK, not
     * returned here. The state string is fixed, so every request carries the same value.
     */
    public static void wxAuth(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dongdong";
        wxApi.sendReq(req);
    }

    public static void qqAuth(){
        // Marks the user's privacy consent as given, which the QQ SDK expects before login.
        Tencent.setIsPermissionGranted(true);
        // Built only once; later calls reuse it, including a listener left behind by qqQrCodeAuth.
        if (listener == null){
            // Callback contract: the result JSON text on success, "e" on error, and an empty
            // string on cancel.
            listener = new DefaultUiListener() {
                @Override
                public void onComplete(Object o) {
                    final JSONObject json = (JSONObject) o;
                    // Switches to the GL thread because the callback enters game code that runs
                    // there.
                    Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxHelper.naiveWxAuthCallback(json.toString());
                        }
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(Cocos2dxActivity.gAppActivity, "QQ登陆失败！", Toast.LENGTH_SHORT).show();
                    Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxHelper.naiveWxAuthCallback("e");
                        }
                    });
                }

                @Override
                public void onCancel() {
                    Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxHelper.naiveWxAuthCallback("");
                        }
                    });
                }

                @Override
                public void onWarning(int code) {
                    // Only warning code -19 is logged; every other code is ignored.
                    if (code == -19) {
                        Log.d(TAG, "onWarning: 请授权手Q访问分享的文件的读取权限!");
                    }
                }
            };
        }
        tencent.login(Cocos2dxActivity.gAppActivity, "get_simple_userinfo", listener);
    }

    public static void qqQrCodeAuth(){
        // Unlike qqAuth, this builds a fresh listener on every call and replaces the shared one.
        // Its callbacks send the same strings as qqAuth's.
        listener = new DefaultUiListener() {
            @Override
            public void onComplete(Object o) {
                final JSONObject json = (JSONObject) o;
                Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxHelper.naiveWxAuthCallback(json.toString());
                    }
                });
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(Cocos2dxActivity.gAppActivity, "QQ登陆失败！", Toast.LENGTH_SHORT).show();
                Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxHelper.naiveWxAuthCallback("e");
                    }
                });
            }

            @Override
            public void onCancel() {
                Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxHelper.naiveWxAuthCallback("");
                    }
                });
            }

            @Override
            public void onWarning(int code) {
                if (code == -19) {
                    Log.d(TAG, "onWarning: 请授权手Q访问分享的文件的读取权限!");
                }
            }
        };
        Tencent.setIsPermissionGranted(true);
        // The flag goes onto the activity's own launch intent and stays there for later calls,
        // because nothing here removes it.
        Cocos2dxActivity.gAppActivity.getIntent().putExtra("KEY_FORCE_QR_LOGIN", true);
        HashMap<String, Object> params = new HashMap<>();
        // Only a sensor-landscape activity asks the SDK to restore landscape; other orientations
        // send no restore key.
        if(Cocos2dxActivity.gAppActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        }
        params.put(Constants.KEY_SCOPE, "all");
        params.put(Constants.KEY_QRCODE, true);
        params.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
        params.put("key_callback_type", 0);
        // This overload takes the option map. The result comes back through onActivityResult and
        // the listener set above.
        tencent.login(Cocos2dxActivity.gAppActivity, listener, params);
    }

    public static void huaweiAuth(){
        // Requests both an ID token and an access token on top of the default parameters.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        AccountAuthService authService = AccountAuthManager.getService(Cocos2dxActivity.gAppActivity, authParams);
        // The result is handled in onActivityResult under REQUEST_SIGN_IN_LOGIN.
        Cocos2dxActivity.gAppActivity.startActivityForResult(authService.getSignInIntent(), REQUEST_SIGN_IN_LOGIN);
    }

    public static void wxPay(String params){
        PayReq request = new PayReq();
        // Keys are read in order, and the first missing key throws, leaving that field and every
        // later one null. The exception is swallowed.
        try {
            JSONObject json = new JSONObject(params);
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.packageValue = json.getString("package");
            request.sign  = json.getString("sign");
        } catch (JSONException ignored) { }

        // Only prepayId decides whether to send. E.g. {"appid":"a"} stops at partnerid, so
        // prepayId stays null and the toast is shown instead.
        if (request.prepayId != null && !"".equals(request.prepayId)) {
            wxApi.sendReq(request);
        } else {
            Toast.makeText(Cocos2dxActivity.gAppActivity, "订单错误，请联系客服！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bit 0x20 of type picks the media kind and bit 2 picks the scene. Returns 0 when sendReq
     * reports true, -1 when it reports false, and -2 when it throws.
     */
    public static int WXshare(int type, final String title, byte[] fileData, byte[] thumbData) {
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.title = title;
        wxMediaMessage.description = title;

        // With bit 0x20 clear, fileData is sent as emoji (GIF) data. E.g. type 0x02 takes this
        // branch and goes to the chat session.
        if ((type & 0x20) == 0) {
            Log.d(TAG, "WXshare GIF");
            WXEmojiObject emoji = new WXEmojiObject();
            Log.d(TAG, "gif length " + fileData.length);
            emoji.emojiData = fileData;
            wxMediaMessage.mediaObject = emoji;

            Resources res = Cocos2dxActivity.gAppActivity.getResources();
            AssetManager assets  = res.getAssets();
            try {
                // A non-empty caller thumbnail wins; otherwise thumb.png is read from the assets.
                if (thumbData != null && thumbData.length > 0) {
                    Log.d(TAG, "shortcut length " + thumbData.length);
                    wxMediaMessage.thumbData = thumbData;
                } else {
                    InputStream istr = assets.open("thumb.png");
                    // The buffer is sized by available() and filled with a single read call.
                    byte[] buffer = new byte[istr.available()];
                    istr.read(buffer);
                    wxMediaMessage.thumbData = buffer;
                    istr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (((type & 0x4) != 0) || ((type & 0x20) != 0)) {
            String url = new String(fileData);
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = url;
            Log.d(TAG, "TIMELINE " + url);
            wxMediaMessage.mediaObject = web;
            wxMediaMessage.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond clock gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        // Bit 2 set means the chat session, otherwise the timeline, whichever media branch ran
        // above.
        if ((type & 2) != 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        Log.d(TAG, "req type " + req.scene);
        boolean call = false;
        try {
            call = wxApi.sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
            return -2;
        }
        Log.d(TAG, "WXshare end " + call);
        return call ? 0 : -1;
    }

    /**
     * Bit 0x8 is checked before 0x20, so type 0x28 goes to QZone. Always returns 0; the outcome is
     * reported only through toasts from the listener.
     */
    public static int QQShare(int type, final String title, byte[] fileData, byte[] thumbData) {
        String stringData = "", stringThumb = "";

        try {
            // Both byte arrays are read as UTF-8 text and then round-tripped through GBK, so
            // characters GBK cannot encode come back as '?'. If a charset is unsupported, the
            // strings keep whatever values they had so far.
            stringData = new String(fileData, "utf-8");
            byte[] byteData = stringData.getBytes("gbk");
            stringData = new String(byteData, "gbk");
            if (thumbData != null) {
                stringThumb = new String(thumbData, "utf-8");
                byte[] byteThumb = stringThumb.getBytes("gbk");
                stringThumb = new String(byteThumb, "gbk");
            }
        } catch (final UnsupportedEncodingException e) {
        }

        Log.d(TAG, "QQShare " + type + ";" + title + ";"
                + fileData.length + ";" + stringData);

        // Reports through toasts only; nothing goes back to the game callback, and cancel does
        // nothing.
        DefaultUiListener qqShareListener = new DefaultUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(Cocos2dxActivity.gAppActivity, "分享成功！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError e) {
                // Error code -6 gets a toast asking the user to re-authorize or log in with QQ
                // again; every other error gets a generic failure toast.
                if(e.errorCode == -6) {
                    Toast.makeText(Cocos2dxActivity.gAppActivity, "分享失败,请重新授权或者重新使用QQ登录！",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Cocos2dxActivity.gAppActivity, "分享失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWarning(int code) {
                if (code == -19) {
                    Log.d(TAG, "onWarning: 请授权手Q访问分享的文件的读取权限!");
                }
            }
        };

        Bundle bundle = new Bundle();

        // QZone share: the thumbnail string goes into a one-item image URL list, and the fileData
        // text is the target link.
        if ((type & 0x8) != 0) {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(stringThumb);
            bundle.putStringArrayList("imageUrl", urls);
            bundle.putString("targetUrl", stringData);
            bundle.putString("appName","咚动");
            bundle.putString("title", title);
            bundle.putInt("req_type", 1);
            tencent.shareToQzone(Cocos2dxActivity.gAppActivity, bundle, qqShareListener);
        } else if ((type & 0x20) != 0) {
            bundle.putString("imageUrl", stringThumb);
            bundle.putString("targetUrl", stringData);
            bundle.putString("appName","咚动");
            bundle.putString("title", title);
            bundle.putInt("req_type", 1);
            tencent.shareToQQ(Cocos2dxActivity.gAppActivity, bundle, qqShareListener);
        } else {
            bundle.putString("imageLocalUrl", stringData);
            bundle.putString("appName","咚动");
            bundle.putString("title", title);
            bundle.putInt("req_type", 5);
            tencent.shareToQQ(Cocos2dxActivity.gAppActivity, bundle, qqShareListener);
        }

        return 0;
    }

    public static void alipay(final String orderInfo){
        // payV2 blocks until the payment UI finishes, so it runs on a new thread and the result
        // then moves to the GL thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(Cocos2dxActivity.gAppActivity);
                Map<String, String> pay = task.payV2(orderInfo,true);
                String retPay = null;
                if (pay != null) {
                    String status = "";
                    // The key match ignores case. If there is no resultStatus key, status stays
                    // empty and maps to FAIL.
                    for (String key : pay.keySet()) {
                        if (key.compareToIgnoreCase("resultStatus") == 0) {
                            status = pay.get(key);
                        }
                    }
                    // E.g. resultStatus 9000 gives SUCCESS, 6001 gives CANCEL, and any other value
                    // such as 123 gives FAIL.
                    if (status.compareToIgnoreCase("9000") == 0) {
                        retPay = "SUCCESS";
                    } else if (status.compareToIgnoreCase("6001") == 0) {
                        retPay = "CANCEL";
                    } else {
                        retPay = "FAIL";
                    }
                } else {
                    retPay = "FAIL";
                }
                final String payResult = retPay;
                Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxHelper.naiveWxAuthCallback(payResult);
                    }
                });
            }
        };
        new Thread(payRunnable).start();
    }

    public static void wxQrcodeAuth() {
        // Runs on a new thread because wxQrcodeAuthInt makes blocking HTTP requests.
        new Thread(() -> wxQrcodeAuthInt()).start();
    }

    /**
     * Fetches an access token, exchanges it for a ticket, signs the request and starts QR
     * authorization. Any exception, such as a network failure or a missing JSON key, is printed
     * and ends the flow with no game callback.
     */
    static void wxQrcodeAuthInt(){

        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        OAuthListener  oAuthListener = new OAuthListener() {
            //二维码已生成（在这里显示二维码）
            public void onAuthGotQrcode(final String qrCodeUrl, final byte[] imgBuf) {
                Log.e(TAG, "onAuthGotQrcode: ");
                // The image is decoded and its pixels are copied into the int array in row-major
                // order, w pixels per row.
                Bitmap bmp = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length, new BitmapFactory.Options());
                final int w = bmp.getWidth();
                final int h = bmp.getHeight();
                final int[] data = new int[w * h];
                bmp.getPixels(data, 0, w, 0, 0, w, h);
                // ARGB -> ABGR：交换红色与蓝色通道
                for (int i = 0, size = w * h; i < size; ++i) {
                    int alpha = (data[i] >>> 24) & 0xff;
                    int red = (data[i] >> 16) & 0xff;
                    int green = (data[i] >> 8 ) & 0xff;
                    int blue = data[i] & 0xff;
                    // E.g. 0xFF112233 becomes 0xFF332211; alpha and green keep their places.
                    data[i] = (alpha << 24) | (blue << 16) | (green << 8 ) | red;
                }
                // data, w and h are final so the lambda can carry them to the GL thread.
                Cocos2dxActivity.gAppActivity.runOnGLThread(() -> {
                    Log.d(TAG, "photoCallback " + w + " " + h);
                    Cocos2dxHelper.photoCallback(data, w, h);
                });
            }

            //onAuthFinish：授权结果通知（二维码失效、二维码被扫描后的异常超时、用户拒绝授权、不支持的授权作用域、用户不存在）
            public void onAuthFinish(final OAuthErrCode errCode, final String authCode) {
                Log.e(TAG, "onAuthFinish: ");
                // Only success reaches the game callback, carrying the auth code. A timeout shows
                // a toast, and other codes do nothing.
                if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
                    Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxHelper.naiveWxAuthCallback(authCode);
                        }
                    });
                } else if (errCode == OAuthErrCode.WechatAuth_Err_Timeout) {
                    Toast.makeText(Cocos2dxActivity.gAppActivity, "二维码已过期，请点击刷新！",
                            Toast.LENGTH_SHORT).show();
                }
            }
            //二维码被扫描
            public void onQrcodeScanned() {}
        };

        try {
            String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + WX_APP_ID + "&secret=" + "YOUR_WX_APP_SECRET";
            // Logs only the text before the &secret= parameter.
            Log.e(TAG, "url_1: " + url.substring(0, url.indexOf("&secret=")));
            String str = HttpUtils.get(url);
            // When the body contains a token, only the word access_token is logged instead of the
            // body.
            Log.e(TAG, "服务器返回: " + (str != null && str.contains("access_token") ? "access_token" : str));
            JSONObject jsonObject = new JSONObject(str);

            // The token from the first reply is used to fetch the ticket that is read below.
            url = "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=" + jsonObject.getString("access_token") + "&type=2";
            Log.e(TAG, "url_2: " + url.substring(0, url.indexOf("?")));
            str = HttpUtils.get(url);
            Log.e(TAG, "服务器返回: " + (str != null && str.contains("\"ticket\"") ? "ticket" : str));
            jsonObject = new JSONObject(str);
            String ticket = jsonObject.getString("ticket");


            StringBuilder randomBuild = new StringBuilder();
            // Eight random decimal digits, e.g. 04718253, using a new Random for each digit.
            for (int i = 0; i < 8; i++) {
                randomBuild.append(new Random().nextInt(10));
            }
            String noncestr = randomBuild.toString();

            // The first 10 digits of the millisecond clock give whole seconds, e.g. 1234567890123
            // becomes 1234567890. This holds only while the clock has 13 digits.
            String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);

            // sign 签名方式sha1(appid=appid值&noncestr=8位随机数&sdk_ticket=sdk_ticket值&timestamp=时间戳)
            String signStr = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", WX_APP_ID, noncestr, ticket, timestamp);
            // The same noncestr and timestamp are passed to auth below, so the signature matches
            // what is sent.
            String signEnc = EncryptUtils.sha1(signStr);

            Log.e(TAG, "二维码验证方式" + signEnc);
            diffDevOAuth.auth(WX_APP_ID, "snsapi_userinfo", noncestr, timestamp, signEnc, oAuthListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity forwards its results here. Huawei sign-in always calls back, with account
     * JSON on success or an empty string on failure. The two other codes go to the Tencent SDK
     * with the current shared listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_SIGN_IN_LOGIN) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            String accountJson = "";
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                try {
                    // If toJson throws, accountJson stays empty, the same as a failed sign-in.
                    accountJson = authAccount.toJson();
                } catch (JSONException ignored) {}
            } else {
                Toast.makeText(Cocos2dxActivity.gAppActivity, "登陆失败！", Toast.LENGTH_SHORT).show();
            }
            final String authResult = accountJson;
            Cocos2dxActivity.gAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxHelper.naiveWxAuthCallback(authResult);
                }
            });
        } else if (requestCode == 11101 ||
                requestCode == 10102) {
            // The Tencent SDK parses the result and calls the listener set by qqAuth or
            // qqQrCodeAuth.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        }
    }
}
