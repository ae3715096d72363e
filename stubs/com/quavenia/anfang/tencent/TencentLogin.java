// Stand-in for the QQ sign-in helper (a sign-in service, not rebuilt): it asks the QQ SDK stand-in, which answers cancelled; without a Tencent instance it answers cancelled itself.
package com.quavenia.anfang.tencent;

import android.app.Activity;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentLogin {

    private final Activity activity;
    private final Tencent tencent;

    /** A completed sign-in's profile (JSONObject) goes to the handler as what 0. */
    public IUiListener loginListener;

    public TencentLogin(Activity activity, Tencent tencent, final Handler handler) {
        this.activity = activity;
        this.tencent = tencent;
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                handler.obtainMessage(0, response).sendToTarget();
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        };
    }

    public void login() {
        if (tencent != null) {
            tencent.login(activity, "all", loginListener);
        } else {
            loginListener.onCancel();
        }
    }
}
