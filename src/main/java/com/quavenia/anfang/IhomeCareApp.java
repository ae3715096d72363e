/*
 * Sets up app-wide services at startup and runs the WeChat sign-in that ends with the user's
 * nickname. onCreate stores the static instance, creates the WeChat API object and starts crash
 * reporting, and attachBaseContext installs MultiDex. loginWeChat saves the caller's handler and
 * sends an auth request. messageHandler then walks the steps by message code: 5 carries the auth
 * code, 6 the token reply, 7 the user info, 8 a refreshed token. Each step starts an HttpTask with
 * this handler and the next step's code, and the nickname goes to the caller's handler as what -1.
 */
package com.quavenia.anfang;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.multidex.MultiDex;

import com.quavenia.anfang.net.HttpTask;
import com.quavenia.anfang.wxapi.WeChatUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class IhomeCareApp extends Application {
    public static IWXAPI wxApi;
    public static Tencent tencent;
    private volatile static IhomeCareApp instance;
    private Handler callbackHandler;
    /**
     * Allows one refresh per login attempt; loginWeChat resets it.
     */
    private boolean refreshTried;

    public static IhomeCareApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wxApi = WXAPIFactory.createWXAPI(this, WeChatUtil.APP_ID, true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so MultiDex is installed before onCreate.
        MultiDex.install(this);
    }

    /**
     * The handler is stored so the final nickname can be delivered later as what -1.
     */
    public void loginWeChat(Handler handler) {
        callbackHandler = handler;
        refreshTried = false;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }


    // Drives the WeChat login flow: auth code -> token -> user info, refreshing the token when needed
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                // Step 5 proceeds only when arg1 is 0; any other arg1 leaves the flow waiting.
                if ((msg.what == 5) && msg.arg1 == 0) {
                    String code = msg.obj.toString();
                    HttpTask task = new HttpTask(this, 6);
                    task.execute(new String[]{WeChatUtil.buildTokenUrl(code)});
                } else if (msg.what == 6) {
                    String token = msg.obj.toString();
                    JSONObject obj = new JSONObject(token);

                    // All three fields are required. A reply missing any of them, such as an error
                    // object, restarts the login with the same caller handler.
                    if (obj.has("access_token") && obj.has("openid") && obj.has("refresh_token")) {
                        String access_token = obj.getString("access_token");
                        String openId = obj.getString("openid");
                        String refresh_token = obj.getString("refresh_token");
                        WeChatUtil.saveTokens(IhomeCareApp.getInstance(), access_token, refresh_token, openId);

                        HttpTask task = new HttpTask(this, 7);
                        task.execute(new String[]{WeChatUtil.buildUserInfoUrl(access_token, openId)});
                    } else {
                        IhomeCareApp.getInstance().loginWeChat(callbackHandler);
                    }
                } else if (msg.what == 7) {
                    String userInfo = msg.obj.toString();
                    String name = null;
                    JSONObject obj = new JSONObject(userInfo);
                    if (obj.has("nickname")) {
                        name = obj.getString("nickname");
                        if (callbackHandler != null) {
                            // The nickname is delivered as what -1 with the name in obj. Without a
                            // caller handler, the result is dropped.
                            Message msg2 = callbackHandler.obtainMessage(-1, name);
                            callbackHandler.sendMessage(msg2);
                        }
                    } else {
                        // A user info reply without a nickname falls back to the refresh token
                        // once when one is stored, and otherwise starts a new login.
                        String refresh_token = WeChatUtil.loadString(IhomeCareApp.getInstance(), "wx_refresh_token");
                        // Example: the first reply without a nickname, with a refresh token
                        // stored, sends step 8. If the user info after that still lacks a
                        // nickname, refreshTried is true, so a new login starts.
                        if (refresh_token == null || "".equals(refresh_token) || refreshTried) {
                            IhomeCareApp.getInstance().loginWeChat(callbackHandler);
                        } else {
                            refreshTried = true;
                            HttpTask task = new HttpTask(this, 8);
                            task.execute(new String[]{WeChatUtil.buildRefreshUrl(refresh_token)});
                        }
                    }
                } else if (msg.what == 8) {
                    String token = msg.obj.toString();
                    JSONObject obj = new JSONObject(token);

                    if (obj.has("access_token") && obj.has("openid") && obj.has("refresh_token")) {
                        String access_token = obj.getString("access_token");
                        String openId = obj.getString("openid");
                        String refresh_token = obj.getString("refresh_token");
                        WeChatUtil.saveTokens(IhomeCareApp.getInstance(), access_token, refresh_token, openId);

                        HttpTask task = new HttpTask(this, 7);
                        task.execute(new String[]{WeChatUtil.buildUserInfoUrl(access_token, openId)});

                    } else {
                        IhomeCareApp.getInstance().loginWeChat(callbackHandler);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
