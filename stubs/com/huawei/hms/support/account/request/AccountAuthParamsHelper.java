// Stand-in for HMS Core's sign-in parameter builder (see AccountAuthManager).
package com.huawei.hms.support.account.request;

/**
 * Keeps only the two token flags, unlike HMS's fuller builder.
 */
public class AccountAuthParamsHelper {
    private boolean idToken;
    private boolean accessToken;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        idToken = params.idToken;
        accessToken = params.accessToken;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(idToken, accessToken);
    }
}
