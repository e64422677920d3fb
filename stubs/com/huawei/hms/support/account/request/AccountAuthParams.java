// Stand-in for HMS Core's sign-in parameters (see AccountAuthManager): which tokens are asked for.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false);
    public final boolean idToken;
    public final boolean accessToken;

    public AccountAuthParams(boolean idToken, boolean accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
