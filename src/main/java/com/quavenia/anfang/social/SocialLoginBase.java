package com.quavenia.anfang.social;

import android.app.Activity;

/**
 * A third-party sign-in (Facebook, Twitter): login() starts it and the result goes to the
 * LoginListener the screen passes in.
 */
public abstract class SocialLoginBase {

    protected final Activity activity;
    protected final LoginListener listener;

    public SocialLoginBase(Activity activity, LoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public abstract void login();

    public interface LoginListener {
        void onSuccess(LoginUser user);

        void onError(String errorMessage);

        void onCancel();
    }
}
