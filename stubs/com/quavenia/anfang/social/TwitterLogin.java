// Stand-in for Twitter sign-in (a sign-in service, not rebuilt): Twitter can't be reached here, so every sign-in answers with an error.
package com.quavenia.anfang.social;

import android.app.Activity;
import android.content.Intent;

public class TwitterLogin extends SocialLoginBase {

    private final AuthClient authClient = new AuthClient();

    public TwitterLogin(Activity activity, LoginListener listener) {
        super(activity, listener);
    }

    @Override
    public void login() {
        listener.onError("Twitter sign-in is not available");
    }

    public AuthClient getAuthClient() {
        return authClient;
    }

    /** Takes the sign-in screen's result; there is none to take. */
    public static class AuthClient {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
