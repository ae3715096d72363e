package com.quavenia.anfang.wxapi;

import android.content.Context;

import com.quavenia.anfang.commutil.AppUtils;

/**
 * WeChat sign-in: the OAuth URLs the app fetches with HttpTask (auth code -> tokens -> user info,
 * refresh when the access token is no longer accepted), and the tokens kept in the preferences
 * under wx_token, wx_refresh_token and wx_open_id.
 */
public class WeChatUtil {

    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String API = "https://api.weixin.qq.com/sns/";

    public static String buildTokenUrl(String code) {
        return API + "oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
                + "&code=" + code + "&grant_type=authorization_code";
    }

    public static String buildRefreshUrl(String refreshToken) {
        return API + "oauth2/refresh_token?appid=" + APP_ID
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
    }

    public static String buildUserInfoUrl(String accessToken, String openId) {
        return API + "userinfo?access_token=" + accessToken + "&openid=" + openId;
    }

    public static void saveTokens(Context ctx, String accessToken, String refreshToken, String openId) {
        AppUtils.saveString(ctx, "wx_token", accessToken);
        AppUtils.saveString(ctx, "wx_refresh_token", refreshToken);
        AppUtils.saveString(ctx, "wx_open_id", openId);
    }

    public static String loadString(Context ctx, String key) {
        return AppUtils.loadString(ctx, key);
    }
}
