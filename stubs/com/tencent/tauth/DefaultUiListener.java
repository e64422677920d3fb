// Stand-in for the QQ SDK's listener with empty answers (see Tencent).
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    public void onComplete(Object response) {}
    public void onError(UiError error) {}
    public void onCancel() {}
    public void onWarning(int code) {}
}
