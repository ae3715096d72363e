// Stand-in for Facebook sign-in (a sign-in service, not rebuilt): Facebook can't be reached here, so every sign-in answers with an error.
package com.quavenia.anfang.social;

import android.app.Activity;
import android.content.Intent;

public class FacebookLogin extends SocialLoginBase {

    private final CallbackManager callbackManager = new CallbackManager();

    public FacebookLogin(Activity activity, LoginListener listener) {
        super(activity, listener);
    }

    @Override
    public void login() {
        listener.onError("Facebook sign-in is not available");
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /** Takes the sign-in screen's result; there is none to take. */
    public static class CallbackManager {
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
