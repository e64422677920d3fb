// Stand-in for the QQ SDK (a sign-in service, not rebuilt). Login and share hand off to QQ with an
// intent started for result; QQ's answer comes back in the result intent: RESULT_OK with
// KEY_RESPONSE (JSON) or KEY_ERROR_CODE and KEY_ERROR_MSG, or RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.mobileqq.SHARE_TO_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.mobileqq.SHARE_TO_QZONE";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    private static final Map<Integer, IUiListener> listeners = new HashMap<>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context and authorities arguments are ignored here; the QQ SDK uses the authority for
     * its FileProvider shares.
     */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    /**
     * This stub records nothing, unlike the QQ SDK, which records privacy consent and blocks its
     * calls until it is granted.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Always hands off to QQ itself, whereas the QQ SDK can fall back to web or QR-code login when
     * QQ is absent.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        return start(activity, ACTION_LOGIN, Constants.REQUEST_LOGIN,
                new Intent().putExtra(Constants.KEY_SCOPE, scope), listener);
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        return start(activity, ACTION_LOGIN, Constants.REQUEST_LOGIN,
                new Intent().putExtra("params", new HashMap<>(params)), listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, ACTION_SHARE_QQ, Constants.REQUEST_SHARE, new Intent().putExtras(params), listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, ACTION_SHARE_QZONE, Constants.REQUEST_SHARE, new Intent().putExtras(params), listener);
    }

    private int start(Activity activity, String action, int requestCode, Intent intent, IUiListener listener) {
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent.setAction(action).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId), requestCode);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener kept = listeners.remove(requestCode);
        IUiListener target = kept != null ? kept : listener;
        if (target == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            target.onCancel();
        } else if (data.hasExtra(KEY_ERROR_CODE)) {
            target.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
        } else {
            try {
                target.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException | NullPointerException e) {
                target.onError(new UiError(-4, "bad response", String.valueOf(e)));
            }
        }
        return true;
    }
}
