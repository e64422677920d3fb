// Stand-in for HMS Core's account sign-in (a sign-in service, not rebuilt). Sign-in hands off to
// HMS Core's screen with an intent started for result; its answer is read from the result intent,
// which carries the account's fields as string extras (AuthAccount.FIELDS), openId at least.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthManager {
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("openId") == null) {
            // The SDK fails with an ApiException and status code; this stub uses
            // IllegalStateException.
            return new Task<>(null, new IllegalStateException("sign-in failed or cancelled"));
        }
        JSONObject fields = new JSONObject();
        try {
            for (String name : AuthAccount.FIELDS) {
                fields.putOpt(name, data.getStringExtra(name));
            }
        } catch (JSONException e) {
            return new Task<>(null, e);
        }
        return new Task<>(new AuthAccount(fields), null);
    }
}
