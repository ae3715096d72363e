/*
 * Runs the sign-in screen: a password login form plus a panel of social-login buttons, both ending
 * in a call to the account server. Password login validates the form in attemptLogin, then posts
 * the credentials; the reply comes back on the handler as message 3, which stores the profile and
 * token and opens MainActivity through goToMain. Social logins get a display name and an id from a
 * provider, either through handler messages -1, 0 and 4 or through the onSuccess callback. Each of
 * them passes the pair to registerThirdParty, whose reply arrives as message 5. The static
 * loginName carries the social display name from those first steps to the final goToMain call.
 */
package com.quavenia.anfang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.UserInfo;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.config.AppConfig;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.net.HttpTask;
import com.quavenia.anfang.social.FacebookLogin;
import com.quavenia.anfang.social.LoginUser;
import com.quavenia.anfang.social.SocialLoginBase;
import com.quavenia.anfang.social.TwitterLogin;
import com.quavenia.anfang.tencent.TencentLogin;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WeChatUtil;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-in screen that handles its own view clicks and receives success, error and cancel callbacks
 * as a SocialLoginBase.LoginListener.
 */
public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener, SocialLoginBase.LoginListener {

    /**
     * Shared by password login and the WeChat button; handler message 3 dismisses it and sets it
     * back to null, so later code can tell that no dialog is open.
     */
    private LoadingDialog loadingDialog;
    private String deviceModel = null;
    /**
     * Static, so the value survives across handler messages: it is set when a social name arrives
     * and read again in message 5 to label MainActivity.
     */
    public static String loginName = "";


    private RelativeLayout thirdLoginLayout;
    private RelativeLayout thirdLoginSpanLayout;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView forgetPwdView;
    private TextView registerLink;
    private Button loginButton;
    private ImageButton moreLoginButton;
    private ImageButton cancelThirdLoginButton;
    private TextView weiboLogin;
    private TextView qqLogin;
    private TextView weixinLogin;
    private TextView facebookLogin;
    private TextView twitterLogin;
    private TextView googleSignIn;

    FacebookLogin facebookLoginHelper;
    TwitterLogin twitterLoginHelper;
    private TencentLogin qqLoginHelper;
    public static boolean syncPush;    // 区分第三方登录完毕后，是否需要同步推送
    private RelativeLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity);
        // Read here but not used by any of the methods below.
        deviceModel = Build.MODEL;
        syncPush = getIntent().getBooleanExtra("issynspush", false);
        // Switches application logging off through AppConfig each time this screen is created.
        AppConfig.setLogEnabled(false);
        // Each helper receives this activity twice, once as context and once as the LoginListener
        // whose onSuccess, onError and onCancel run below.
        facebookLoginHelper = new FacebookLogin(this, this);
        twitterLoginHelper = new TwitterLogin(this, this);
        // 绑定组件
        bindViews();
        // The two lists grow together: permissions gets the manifest constant that goes to the
        // request, and pers gets a readable label for it.
        List<String> pers = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (collectDeniedPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pers.add("Write External Storage");
        }
        if (collectDeniedPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            pers.add("Fine Location");
        }
        if (collectDeniedPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            pers.add("Coarse Location");
        }
        // READ_PHONE_STATE is only checked up to Android 9 (P). Because of the short-circuit,
        // collectDeniedPermission does not even run on newer versions, so the permission never
        // enters the list there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && collectDeniedPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
            pers.add("Read Phone State");
        }
        if (collectDeniedPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
            pers.add("Record Audio");
        }
        // One request covers every denied permission, with request code 200. If all are already
        // granted, no dialog is shown.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 200);
        }
    }

    /**
     * 未授予的权限加入列表
     *
     * @return 该权限是否未授予
     */
    private boolean collectDeniedPermission(List<String> permissionsList, String permission) {
        // Adds the permission to the caller's list as a side effect and returns true only when it
        // is not granted, which lets onCreate add a label in the same step.
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return true;
        }
        return false;
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        registerLink = (TextView) findViewById(R.id.tv_mesg2);
        loginButton = (Button) this.findViewById(R.id.btn_login);
        accountInput = (EditText) this.findViewById(R.id.et_login_name);
        passwordInput = (EditText) this.findViewById(R.id.et_login_pwd);
        // Fills the form from the values saved after the last successful login. The stored
        // password passes through AesUtils.decrypt before display, so whatever is saved under
        // user_pwd must be in a form that decrypt accepts.
        accountInput.setText(AppUtils.loadString(LoginActivity.this, "user_name", ""));
        passwordInput.setText(AesUtils.decrypt(AppUtils.loadString(LoginActivity.this, "user_pwd", "")));
        registerLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        thirdLoginLayout = (RelativeLayout) this.findViewById(R.id.rl_content_third_login);
        moreLoginButton = (ImageButton) this.findViewById(R.id.btn_more_login);
        cancelThirdLoginButton = (ImageButton) this.findViewById(R.id.btn_cancel_third_login);
        weiboLogin = (TextView) this.findViewById(R.id.ibtn_weibo_login);
        qqLogin = (TextView) this.findViewById(R.id.ibtn_qq_login);
        weixinLogin = (TextView) this.findViewById(R.id.ibtn_weixin_login);
        facebookLogin = (TextView) this.findViewById(R.id.ibtn_facebook_login);
        twitterLogin = (TextView) this.findViewById(R.id.ibtn_twitter_login);
        googleSignIn = (TextView) this.findViewById(R.id.g_sign_in_button);


        weiboLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
        facebookLogin.setOnClickListener(this);
        twitterLogin.setOnClickListener(this);
        googleSignIn.setOnClickListener(this);
        moreLoginButton.setOnClickListener(this);
        cancelThirdLoginButton.setOnClickListener(this);

        forgetPwdView = (TextView) this.findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,
                        ForgetPWDActivity.class));
            }
        });

        // The span layout is shown before the panel slides in and hidden only after it slides out,
        // as onClick shows.
        thirdLoginSpanLayout = (RelativeLayout) this.findViewById(R.id.rl_third_login_span);

        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        // Taps on empty background reach onClick as rl_parent, which hides the soft keyboard.
        parentLayout.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Animation anim;

        // Dispatches on view id. Social buttons start provider logins, whose results come back
        // through the handler or the LoginListener callbacks.
        switch (v.getId()) {
            case R.id.btn_login:
                // Login only starts when PrefUtil reports a network connection; otherwise a toast
                // is shown and no request is sent.
                if (PrefUtil.isNetworkAvailable(this)) {
                    attemptLogin();
                } else {
                    ToastUtil.show(this, getString(R.string.net_work_err));
                }
                break;
            case R.id.tv_mesg2: // 注册用户
                Intent intentregis = new Intent(this, RegisterActivity.class);
                // 跳转到注册界面，注册完成会返回本界面，此时需要结束本界面。
                startActivityForResult(intentregis, 1);
                break;
            case R.id.btn_more_login:
                thirdLoginSpanLayout.setVisibility(View.VISIBLE);
                anim = AnimationUtils.loadAnimation(this, R.anim.popwindow_in);
                thirdLoginLayout.startAnimation(anim);
                // The panel is made visible right after its in-animation starts, so it slides in
                // rather than appearing at once.
                thirdLoginLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel_third_login:
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.popwindow_out);
                thirdLoginLayout.startAnimation(animation);
                // Hiding is done in onAnimationEnd rather than right away, so the out-animation
                // can play before the panel and its span disappear.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moreLoginButton.setVisibility(View.VISIBLE);
                        thirdLoginLayout.setVisibility(View.GONE);
                        thirdLoginSpanLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.ibtn_qq_login:
                // A new helper is built on every tap, using the application's shared Tencent
                // instance and this activity's handler. onActivityResult forwards QQ results to
                // this field's loginListener.
                qqLoginHelper = new TencentLogin(this, IhomeCareApp.getInstance().tencent, handler);
                qqLoginHelper.login();
                break;
            case R.id.ibtn_weixin_login:
                // A new loading dialog is created only when none is showing, so repeated taps do
                // not stack dialogs.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    String dialog_loading = getString(R.string.dialog_loading);
                    loadingDialog = new LoadingDialog(this, dialog_loading, false);
                    loadingDialog.show();
                }
                String wxCode = WeChatUtil.loadString(this, "wx_token");
                String wxopenid = WeChatUtil.loadString(this, "wx_open_id");
                // If no WeChat token or open id is cached, the full WeChat login starts and
                // replies to this handler. With both cached, the profile request goes straight to
                // the application's messageHandler as message 7, which skips this activity's
                // handler.
                if (TextUtils.isEmpty(wxCode) || TextUtils.isEmpty(wxopenid)) {
                    IhomeCareApp.getInstance().loginWeChat(handler);
                } else {
                    Handler messageHandler = IhomeCareApp.getInstance().messageHandler;
                    HttpTask task = new HttpTask(messageHandler, 7);
                    task.execute(WeChatUtil.buildUserInfoUrl(wxCode, wxopenid));
                }
                break;
            case R.id.ibtn_facebook_login:
                facebookLoginHelper.login();
                break;
            case R.id.ibtn_twitter_login:
                twitterLoginHelper.login();
                break;
            case R.id.rl_parent:
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while the input method is active and the layout is
                // attached to a window, since getWindowToken is null before that.
                if (inputManager.isActive()) {
                    IBinder windowToken = parentLayout.getWindowToken();
                    if(null != windowToken){
                        inputManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
            default:
                break;
        }
    }

    /*
     * 开始登陆 登陆判断条件，用户名密码是否为空
     */
    private void attemptLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty. Checks run in a
        // fixed order and stop at the first failure: empty name shows a toast, and an empty
        // password, a name that is neither phone number nor email, or an invalid password each
        // open the singleton one-button dialog.
        String name = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        Log.i("aaaa", "name:" + name);
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.login_account_empt));
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            String title = getText(R.string.dialog_hint).toString();
            String pass = getString(R.string.login_pwd_empt);
            String btnText = getString(R.string.recode_setting_off);
            dialog.show(this, title, pass, btnText,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            return;
        } else if (!(PrefUtil.isPhoneNumber(name) || PrefUtil.isEmail(name))) {
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            String title = getText(R.string.dialog_hint).toString();
            String pass = getString(R.string.login_account_rule);
            String btnText = getString(R.string.recode_setting_off);
            dialog.show(this, title, pass, btnText,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            return;
        } else if (!PrefUtil.isValidPassword(pwd)) {
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            String title = getText(R.string.dialog_hint).toString();
            String pass = getString(R.string.login_pwd_rule);
            String btnText = getString(R.string.recode_setting_off);
            dialog.show(this, title, pass, btnText,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            return;
        } else {
            // The keyboard is hidden only when some view has focus, since the window token is
            // taken from that view.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        0);
            Context context = LoginActivity.this;
            String vision = "ic";
            // Records the login method under the key "loignUse" with the value "ic". Other code
            // must read it with that exact spelling.
            AppUtils.saveString(context, "loignUse", vision);
            loadingDialog = new LoadingDialog(LoginActivity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            // The form fields go in data, while the target URL travels separately in map under
            // "url". The password is sent through AesUtils.encrypt, never as typed.
            Map<String, String> data = new HashMap<>();
            data.put("appkey", getPackageName());
            data.put("secret", "YOUR_APP_SECRET");
            data.put("name", name);
            data.put("pwd", AesUtils.encrypt(pwd));
            Map<String, String> map = new HashMap<>();
            String url = "https://user.example/devMan/user/login.html";
            map.put("url", url);
            // Code 3 tells HttpPostTask which what value to use on the handler, so the reply is
            // handled in the msg.what == 3 branch.
            HttpPostTask postTask = new HttpPostTask(handler, 3);
            postTask.execute(map, data);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the registration screen started from onClick, and RESULT_OK there
        // closes this screen as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
        // QQ 登录的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // qqLoginHelper is assigned only in onClick for the QQ button, and that tap is what
            // starts the flow returning these request codes.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginHelper.loginListener);
        }
        // Every result, whatever its request code, is also passed to the Twitter and Facebook
        // clients, which decide for themselves whether it belongs to them.
        twitterLoginHelper.getAuthClient().onActivityResult(requestCode, resultCode, data);
        facebookLoginHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen and is then still passed to the superclass handler.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 跳转到首页界面 @param nickName
     */
    private void goToMain(String nickName) {
        // The nickname extra is the display name MainActivity receives. Calling finish removes
        // this screen from the back stack, so Back from the main screen does not return here.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("nickname", nickName);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }


    /*
     * 注册第三方账号
     */
    private void registerThirdParty(String name, String openId) {
        // Sent for every social login, with the display name and the provider's id under "openid".
        // The reply is handled in the msg.what == 5 branch.
        Map<String, String> data = new HashMap<>();
        data.put("appkey", getPackageName());
        data.put("secret", "YOUR_APP_SECRET");
        data.put("name", name);
        data.put("openid", openId);
        Map<String, String> map = new HashMap<>();
        String url = "https://user.example/devMan/user/third_reg.html";
        map.put("url", url);
        HttpPostTask postTask = new HttpPostTask(handler, 5);
        postTask.execute(map, data);
    }

    /**
     * Created with no Looper argument during construction, so it binds to the main thread's
     * looper. All branches below therefore run on the UI thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message -1 carries a display name and pairs it with the cached WeChat open id.
            if (msg.what == -1) {
                loginName = msg.obj.toString();
                String openId = WeChatUtil.loadString(LoginActivity.this, "wx_open_id");
                registerThirdParty(loginName, openId);
            } else if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    try {
                        loginName = response.getString("nickname");
                        String openId = AppUtils.loadString(LoginActivity.this, "qq_open_id", "");
                        registerThirdParty(loginName, openId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
            } else if (msg.what == 2) {

            } else if (msg.what == 3) {
                // The dialog is dismissed before the reply is checked, so it also closes on
                // failure.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                Object obj = msg.obj;
                // A reply is only parsed when it is non-null and contains both "error" and
                // "status". For example, a null reply or an HTML error page without those words
                // shows the network error toast and stops here.
                if (obj == null || !(obj.toString()).contains("error") || !(obj.toString()).contains("status")) {
                    ToastUtil.show(LoginActivity.this, getString(R.string.net_work_err));
                    return;
                }

                Gson gson = new Gson();
                Log.i("aaaa", "login response received");
                // The anonymous TypeToken subclass keeps the generic argument UserInfo at runtime,
                // so Gson can build the nested data object rather than a plain map.
                GsonResultBean<UserInfo> bean = gson.fromJson(obj.toString(), new TypeToken<GsonResultBean<UserInfo>>() {
                }.getType());
                String status = bean.getStatus();
                // Status "0" is success, "-2" bad credentials and "-1" a platform error. Any other
                // status dismisses the dialog and shows nothing.
                if ("0".equals(status)) {
                    UserInfo info = bean.getData();
                    // The profile is copied into static AppUtils fields as the code names them:
                    // phone goes into deviceName, email into deviceModel, and the decoded username
                    // into deviceAddress, which becomes the nickname passed to MainActivity.
                    AppUtils.deviceId = info.getId();
                    AppUtils.deviceName = info.getPhone();
                    AppUtils.deviceModel = info.getEmail();
                    AppUtils.devicePassword = info.getPwd();
                    AppUtils.deviceStatus = info.getIp();
                    AppUtils.deviceAddress = PrefUtil.decode(info.getUsername());
                    syncPush = false;
                    String token = info.getToken();
                    AppUtils.saveString(LoginActivity.this, "token", token);

                    AppUtils.saveString(LoginActivity.this, "user_name", AppUtils.deviceName);
                    // The password saved here is the one the server returned, and bindViews
                    // decrypts it with AesUtils when it fills the form next time.
                    AppUtils.saveString(LoginActivity.this, "user_pwd", AppUtils.devicePassword);
                    if (AppUtils.deviceName.length() == 0) {
                        AppUtils.saveString(LoginActivity.this, "user_name", AppUtils.deviceModel);
                    }

                    goToMain(AppUtils.deviceAddress);
                } else if ("-2".equals(status)) {
                    ToastUtil.show(LoginActivity.this, getString(R.string.user_name_or_password_invalid));
                } else if ("-1".equals(status)) {
                    ToastUtil.show(LoginActivity.this, getString(R.string.platform_error));
                }
            } else if (msg.what == 4) {
                // Message 4 carries a display name and pairs it with the stored wb_uid.
                loginName = msg.obj.toString();
                String openId = AppUtils.loadString(LoginActivity.this, "wb_uid", "");
                registerThirdParty(loginName, openId);
            } else if (msg.what == 5) {
                Object obj = msg.obj;
                if (obj != null) {
                    Gson gson = new Gson();
                    GsonResultBean<Map<String, String>> bean =
                            gson.fromJson(obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {
                            }.getType());
                    String status = bean.getStatus();
                    if ("0".equals(status)) {
                        // Assumes that status "0" always comes with a data map. The token is saved
                        // before the empty check, so an empty token still replaces the stored one,
                        // and the screen then stays open with no message.
                        String pwd = bean.getData().get("pwd");
                        String token = bean.getData().get("token");
                        AppUtils.saveString(LoginActivity.this, "token", token);

                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        // goToMain calls finish, but that does not stop this method, so the three
                        // AppUtils fields are still cleared afterwards.
                        goToMain(loginName);
                        AppUtils.deviceId = "";
                        AppUtils.deviceName = "";
                        AppUtils.deviceModel = "";
                    } else if ("-2".equals(status)) {
                        ToastUtil.show(LoginActivity.this, getString(R.string.user_name_invalid));
                    } else if ("-3".equals(status)) {
                        ToastUtil.show(LoginActivity.this, getString(R.string.password_invalid));
                    }
                } else {
                    ToastUtil.show(LoginActivity.this, getString(R.string.sys_err));
                }
            }
        }

    };

    @Override
    public void onSuccess(final LoginUser user) {
        // The profile is saved first, so the read below sees it. apply updates the in-memory
        // preferences at once, even though the disk write happens later.
        saveAuthProfile(user);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The result is normally user.getName(). If that name is null, putString(null) removes the
        // key and the default "facebook" is returned instead.
        String nickName = preferences.getString("profile_name", "facebook");

        loginName = user.getName();
        AppUtils.saveString(LoginActivity.this, "user_name", nickName);
        registerThirdParty(nickName, user.getId());
    }

    @Override
    public void onError(String errorMessage) {
        // The provider's message is not shown; every social-login failure gives the same generic
        // toast.
        ToastUtil.show(LoginActivity.this, getString(R.string.login_third_err));
    }

    @Override
    public void onCancel() {
    }

    /*
     * 将登录信息存储到本地设置信息（异步）
     */
    private void saveAuthProfile(final LoginUser user) {
        // Marks the user as authenticated and stores the provider type and profile fields in the
        // default preferences. These keys are separate from the AppUtils values written after
        // password login.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_authenticated", true);
        editor.putString("user_social", user.getSocialType());
        editor.putString("profile_name", user.getName());
        editor.putString("profile_email", user.getEmail());
        editor.putString("profile_image", user.getImageUrl());
        editor.putString("profile_cover", user.getCoverUrl());
        editor.apply();
    }
}
