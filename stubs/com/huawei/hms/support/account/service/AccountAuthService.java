// Stand-in for HMS Core's sign-in service (see AccountAuthManager): the intent that opens HMS
// Core's sign-in screen with the tokens asked for.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;

public class AccountAuthService {
    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Intent getSignInIntent() {
        return new Intent(AccountAuthManager.ACTION_SIGN_IN)
                .setPackage(AccountAuthManager.HMS_CORE_PACKAGE)
                .putExtra("idToken", params.idToken)
                .putExtra("accessToken", params.accessToken);
    }
}
