/*
 * Splash screen that runs the one-time SDK setup and shows a splash ad before handing off to the
 * game activity. If the user has accepted the privacy notice (a flag in the Cocos2d-x
 * preferences), SDKs start at once and an HMS splash ad loads, with a GDT splash ad as fallback.
 * Otherwise setup is registered as a "confirm_private" callback and the activity leaves
 * immediately. Every exit goes through jump, which the hasPaused flag limits to once until
 * onRestart. The 10-second timeout, the ad listeners, the permission flow and the lifecycle
 * methods all end in jump.
 */
package com.velnoria.dongdong;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.openalliance.ad.inter.HiAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxExtra;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so it outlives re-creations of this activity in the same process. jump clears it. It
     * gates the one-time setup in onCreate and lets onResume skip the ad on later visits.
     */
    public static boolean firstCreate = true;
    /**
     * Static: the first permission denial sends the user to the app settings page, and later
     * denials go straight to the game.
     */
    private static boolean firstRequest = true;
    /**
     * 10 * 1000 ms, i.e. 10 seconds for the whole splash ad attempt.
     */
    private static final int AD_TIMEOUT = 10 * 1000;
    private static final String AD_ID = "YOUR_HW_SPLASH_AD_ID";
    private static final String POS_ID = "YOUR_GDT_SPLASH_POS_ID";

    /**
     * loadAd sets it to true, and only onAdLoaded sets it to false. onAdDismissed uses it to
     * choose between jumping and the GDT fallback.
     */
    private boolean hwAdReqFail = false;
    private SplashAD splashAD = null;
    private PopupWindow popupWindow = null;
    private static final int MSG_AD_TIMEOUT = 1001;
    /**
     * Guard for jump. It is true once jump has run or the activity has stopped, so later timeout
     * or ad callbacks cannot start the game twice. onRestart clears it.
     */
    private boolean hasPaused = false;

    /**
     * The timeout jumps only when the window has focus. Without focus the message is consumed
     * without jumping, and nothing sends it again.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (SplashActivity.this.hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    static {
        // Loads the native library named mysdraw when the class is initialized, before onCreate
        // runs.
        System.loadLibrary("mysdraw");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without confirmation no layout is set, because that path leaves at once through jump.
        boolean confirmed = isUserInfoConfirm(this);
        if (confirmed) {
            // 设置页面状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P on, lets content extend into the display cutout area. Together
                // with the window flags below, the layout draws behind a transparent status bar.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }

            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            setContentView(R.layout.activity_splash);
        }

        // One-time setup per process. With confirmation every SDK starts now; otherwise startup
        // waits until the native side invokes confirm_private.
        if (firstCreate) {
            AppStatusManager.getInstance().setAppStatus(1);
            Cocos2dxHelper.init(this);
            Cocos2dxHelper.nativeLaunchAds();
            if (confirmed) {
                Beta.autoCheckUpgrade = true;
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                // only for huawei android
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                    HmsMessaging hm = HmsMessaging.getInstance(this);
                    hm.setAutoInitEnabled(true);
                }

                HwAds.init(getApplication());
                HiAd.getInstance(getApplication()).initLog(true, Log.INFO);

                // Passes false, but init does not read that argument.
                AdsManager.init(getApplication(), false);
                HiAd.getInstance(getApplication()).enableUserInfo(confirmed);

                Cocos2dxExtra.init(this);
            } else {
                // Deferred until the user confirms the privacy notice
                Cocos2dxHelper.addInvokeFunction("confirm_private", new Cocos2dxHelper.InvoidRunable() {
                    @Override
                    public void run() {
                        Beta.autoCheckUpgrade = true;
                        Bugly.init(SplashActivity.this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                        // only for huawei android
                        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                            HmsMessaging hm = HmsMessaging.getInstance(SplashActivity.this);
                            hm.setAutoInitEnabled(true);
                        }

                        HwAds.init(SplashActivity.this.getApplication());
                        HiAd.getInstance(SplashActivity.this.getApplication()).initLog(true, Log.INFO);

                        AdsManager.init(SplashActivity.this.getApplication(), true);
                        HiAd.getInstance(SplashActivity.this.getApplication()).enableUserInfo(true);

                        Cocos2dxExtra.init(SplashActivity.this);
                        Mysdraw.gActivity.initOrientation();
                    }
                });
            }
        }

        // 不展示广告的处理
        if (!confirmed) {
            // Without confirmation, no ad is loaded.
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            // 直接跳转
            jump();
        } else {
            loadAd();
        }
    }

    /**
     * Same setup as the confirmed branch of onCreate, driven by a plain Context. Unlike onCreate,
     * it does not set Beta.autoCheckUpgrade and it enables user info unconditionally.
     */
    public static void initOutside(Context context) {
        AppStatusManager.getInstance().setAppStatus(1);
        Cocos2dxHelper.init(context);
        Cocos2dxHelper.nativeLaunchAds();

        Bugly.init(context, "YOUR_BUGLY_APP_ID", false);

        // only for huawei android
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            HmsMessaging hm = HmsMessaging.getInstance(context);
            hm.setAutoInitEnabled(true);
        }

        HwAds.init(context);
        HiAd.getInstance(context).initLog(true, Log.INFO);

        AdsManager.init(context, false);
        HiAd.getInstance(context).enableUserInfo(true);

        Cocos2dxExtra.init(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DDApplication app = (DDApplication) this.getApplication();
        // On a later visit (not the first creation), the ad is skipped when the application
        // reports that ads are not due and sleepTime is nonzero.
        if (!firstCreate && !app.shouldShowAds() && app.sleepTime() != 0) {
            jump();
        }
    }

    /**
     * Does nothing once hasPaused is set. The intent names the class Mysdraw in this package, and
     * Mysdraw is started with the incoming intent's data only when that lookup resolves to
     * nothing. firstCreate is cleared before finishing, so later instances skip the one-time
     * setup.
     */
    private void jump() {
        if (!hasPaused) {
            hasPaused = true;

            Intent intent = new Intent();
            intent.setClassName("com.velnoria.dongdong", "Mysdraw");
            PackageManager pm = getPackageManager();
            if (pm.resolveActivity(intent, 0) == null) {
                Intent oIntent = getIntent();
                Intent nIntent = new Intent(this, Mysdraw.class);
                nIntent.setData(oIntent.getData());
                startActivity(nIntent);
            }
            firstCreate = false;
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Stopping cancels the pending timeout and sets the guard, so ad callbacks arriving while
        // the activity is in the background do not jump.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the foreground the guard is cleared and the activity leaves at once instead
        // of resuming the ad.
        hasPaused = false;
        jump();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadAd() {
        //创建开屏广告请求参数AdParam
        hwAdReqFail = true;
        final AdParam adParam = new AdParam.Builder().build();

        //监听开屏广告加载结果，实现其中onAdLoaded和onAdFailedToLoad方法以处理广告加载成功和失败的回调。
        SplashView.SplashAdLoadListener listener = new SplashView.SplashAdLoadListener() {
            @Override
            //广告加载成功回调
            public void onAdLoaded() {
                hwAdReqFail = false;

            }

            @Override
            //广告加载失败回调
            public void onAdFailedToLoad(int errorCode) {
                // On a load failure the GDT fetch starts at once, without waiting for a dismissal.
                hwAdReqFail = true;
                fetchTencentSplashAD();
            }

            @Override
            public void onAdDismissed() {
                    // For example, if the HMS ad loaded and was dismissed, jump runs. If it is
                    // dismissed after a load failure, the GDT fetch runs 200 ms later on a Timer
                    // thread.
                    if (!hwAdReqFail) {
                        SplashActivity.this.jump();
                    } else {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                SplashActivity.this.fetchTencentSplashAD();
                            }
                        }, 200);
                    }

            }
        };

        SplashView splashView = findViewById(R.id.splash_ad_view);
        splashView.setSloganResId(R.drawable.slogan);
        splashView.setWideSloganResId(R.drawable.slogan);
        splashView.setAudioFocusType(1);

        //向开屏广告View内加载广告。
        splashView.load(AD_ID, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, listener);


        // 设置总超时时间
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Whichever comes first, this timeout or an ad callback, reaches jump, and the hasPaused
        // guard turns the later one into a no-op.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * Fetches the ad without showing it. Showing waits for the permission check in onADLoaded.
     * Both a dismissal and a no-fill continue to the game.
     */
    private void fetchTencentSplashAD() {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                jump();
            }
            @Override
            public void onNoAD(AdError error) {
                jump();
            }
            @Override
            public void onADPresent() {}
            @Override
            public void onADClicked() {}
            @Override
            public void onADTick(long l) {}
            @Override
            public void onADExposure() {}
            @Override
            public void onADLoaded(long l) {
                checkAndRequestPermission();
            }
        };
        splashAD = new SplashAD(this, POS_ID, listener, 0);
        splashAD.fetchAdOnly();
    }

    /**
     * Empties main_area before giving it to the SDK, and does nothing if no GDT ad was created.
     */
    private void showAd() {
        ViewGroup container = this.findViewById(R.id.main_area);
        container.removeAllViews();
        if (null != splashAD) {
            splashAD.showAd(container);
        }
    }

    /**
     * Collects which of three permissions are missing. If none are missing, the ad is shown
     * directly. Otherwise a popup is shown, the system request runs, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            showAd();
        } else {
            // 提示用户手动给APP赋予所需要的权限
            View v = getLayoutInflater().inflate(R.layout.popup, null);
            popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(300);
            final View content = findViewById(android.R.id.content);
            if (content.getWindowToken() != null) {
                popupWindow.showAtLocation(content, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // 这个回调后会进入onRequestPermissionsResult函数中
                requestPermissions(requestPermissions, PermisionUtils.REQUEST_CODE);
            } else {
                // If the content view has no window yet, only the popup is retried once after 200
                // ms and no permissions are requested. Moving on then depends on the timeout or an
                // ad callback.
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(() -> {
                    if (content.getWindowToken() != null) {
                        popupWindow.showAtLocation(content, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } , 200);
            }
        }
    }

    /**
     * A single denial fails the check, e.g. [GRANTED, DENIED] gives false.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        // Every result must be granted for the app's request code. An empty result array counts as
        // all granted.
        if (requestCode == PermisionUtils.REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            showAd();
        } else {
            // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // The first denial in this process opens the system app-details page and finishes
            // without jumping, so the game is not started from here. Later denials go to the game.
            if (firstRequest) {
                firstRequest = false;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            } else {
                // 直接跳转到游戏
                jump();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A false return from PermisionUtils.onActivityResult only shows a toast, and the activity
        // stays on the splash screen.
        if (!PermisionUtils.onActivityResult(this, requestCode)) {
            Toast.makeText(this, "咚动需要权限来保存草稿信息等", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads setting_readIntr from the Cocos2d-x preferences file. A missing key counts as not
     * confirmed.
     */
    static boolean isUserInfoConfirm(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        return sp.getBoolean("setting_readIntr", false);
    }

}
