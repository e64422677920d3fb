// Stand-in for HMS Core's signed-in account (see AccountAuthManager).
package com.huawei.hms.support.account.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAccount {
    public static final String[] FIELDS = {"openId", "unionId", "displayName", "idToken", "accessToken"};
    private final JSONObject fields;

    public AuthAccount(JSONObject fields) {
        this.fields = fields;
    }

    public String toJson() throws JSONException {
        return fields.toString();
    }
}
