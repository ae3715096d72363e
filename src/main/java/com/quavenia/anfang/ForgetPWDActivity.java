/*
 * Runs a three-step password recovery: an email or phone number is checked with the server, a
 * verification code is requested and then checked, and finally a pair of matching passwords is
 * posted to reset the account. Each step is an HttpPostTask that reports back to messageHandler
 * with its own message code, and the handler starts the next step. A successful account check
 * triggers the code request, a successful code check slides the password form in, and a successful
 * reset stores the returned token and closes the screen. The account, the session id and the
 * resend guard are kept in fields so later steps can use them.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for the get-code, next and confirm buttons and the background layout, all routed
 * through one onClick switch on the view id.
 */
public class ForgetPWDActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText accountInput;
    private EditText vfCodeInput;
    private Button getVfCodeButton;
    private Button nextButton;
    private LinearLayout getVfCodeLayout;
    private LinearLayout changePwdLayout;
    private Button surePwdButton;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private RelativeLayout parentLayout;

    private String tag = "ForgetPWDActivity";
    /**
     * Set by fetchVfCode and sent as email_phone in the reset request, so the reset uses the
     * account as it was when the code was requested, not what the field shows later.
     */
    private String emailOrPhone;
    /**
     * Filled from the data of a successful code request (what 3, status "0"); verifyCode sends it
     * as the sid header, and it stays null until a code request succeeds.
     */
    private String sessionId = null;
    /**
     * Seconds left on the resend countdown. It is static, so all instances of this activity share
     * one counter; checkAccount and the final tick set it back to 60.
     */
    private static int countdownSeconds = 60;
    /**
     * True from the start of a code request until the countdown ends or a request fails; while
     * true, taps on the get-code button are ignored.
     */
    private boolean isCodeSending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initToolbar();
        bindViews();
        // Starts each new screen with the guard cleared; the static countdown value is left as it
        // was.
        isCodeSending = false;
    }

    @Override
    protected void onDestroy() {
        messageHandler.removeMessages(2);
        super.onDestroy();
    }

    private void stopCountdown() {
        messageHandler.removeMessages(2);
        isCodeSending = false;
        getVfCodeButton.setEnabled(true);
        getVfCodeButton.setText(getString(R.string.get_vf_code));
    }

    private void bindViews() {
        accountInput = (EditText) findViewById(R.id.et_account);
        vfCodeInput = (EditText) findViewById(R.id.et_vfcode_in);
        getVfCodeButton = (Button) findViewById(R.id.btn_get_vfcode);
        nextButton = (Button) findViewById(R.id.btn_next);
        getVfCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        getVfCodeLayout = (LinearLayout) findViewById(R.id.ll_get_vfcode);
        changePwdLayout = (LinearLayout) findViewById(R.id.ll_chang_pwd);

        surePwdButton = (Button) findViewById(R.id.btn_sure_pwd);
        surePwdButton.setOnClickListener(this);
        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        // Background taps reach onClick, where they hide the soft keyboard.
        parentLayout.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.forgot_pwd_back);
        titleView.setTextColor(getResources().getColor(R.color.black));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so with no network every tap, even on the background, only shows
        // the network error toast.
        if (!PrefUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.net_work_err));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_get_vfcode:
                // Blocks a second account check and code request while the countdown is running.
                if (!isCodeSending) {
                    checkAccount();
                }

                break;
            case R.id.btn_next:
                verifyCode();
                break;
            case R.id.btn_sure_pwd:
                String oldPwd = oldPwdInput.getText().toString();
                String newPwd = newPwdInput.getText().toString();
                // The confirm step needs both fields filled, the first to pass isValidPassword,
                // and both to be equal; any failed check shows a toast and sends nothing.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.show(ForgetPWDActivity.this, getString(R.string.forgot_new_pwd_empt));
                    return;
                } else if (newPwd.trim().equals("")) {
                    ToastUtil.show(ForgetPWDActivity.this, getString(R.string.forgot_confirm_pwd_empt));
                    return;
                } else if (!PrefUtil.isValidPassword(oldPwd)) {
                    ToastUtil.show(ForgetPWDActivity.this, getString(R.string.login_pwd_rule));
                    return;
                } else if (!oldPwd.equals(newPwd)) {
                    ToastUtil.show(ForgetPWDActivity.this, getString(R.string.forgot_pwd_err));
                    return;
                }
                // The stored token goes with the reset request; on success the handler overwrites
                // it with the token the server returns.
                String token = AppUtils.loadString(this, "token");

                Map<String, String> keyValuesMap = new HashMap<>();
                keyValuesMap.put("token", token);
                keyValuesMap.put("appkey", getPackageName());
                keyValuesMap.put("secret", "YOUR_APP_SECRET");
                keyValuesMap.put("email_phone", emailOrPhone);
                // Both password fields go through AesUtils.encrypt, so the map never holds them as
                // plain text.
                keyValuesMap.put("newp", AesUtils.encrypt(newPwd));
                keyValuesMap.put("oldp", AesUtils.encrypt(oldPwd));
                Map<String, String> urlMap = new HashMap<>();
                urlMap.put("url", "https://user.vendor.example/devMan/user/forgetpwd.html");
                // Code 5 sends the response to the reset branch of messageHandler.
                HttpPostTask task = new HttpPostTask(messageHandler, 5);
                task.execute(urlMap, keyValuesMap);
                break;
            case R.id.rl_parent:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                // getCurrentFocus returns null when no view has focus, and then there is no
                // keyboard window to hide.
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                break;
        }
    }


    /**
     * Checks that the account is non-empty and passes isValidAccount, then that a code was typed,
     * and posts only the code, with the session id as a header. The result arrives as what 4; the
     * account text itself is not sent.
     */
    private void verifyCode() {
        String codeStr = vfCodeInput.getText().toString();
        String accountStr = accountInput.getText().toString();
        if (TextUtils.isEmpty(accountStr)) {
            ToastUtil.show(this, getString(R.string.login_account_empt));
            return;
        } else if (!PrefUtil.isValidAccount(accountStr)) {
            ToastUtil.show(this, getString(R.string.login_account_rule));
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtil.show(this, getString(R.string.vf_code_input));
        } else {
            Map<String, String> keyValuesMap = new HashMap<>();
            keyValuesMap.put("appkey", getPackageName());
            keyValuesMap.put("secret", "YOUR_APP_SECRET");
            keyValuesMap.put("vfcode", codeStr);
            Map<String, String> urlMap = new HashMap<>();
            urlMap.put("url", "https://user.vendor.example/devMan/user/check_vfcode.html");

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("sid", sessionId);
            HttpPostTask task = new HttpPostTask(messageHandler, 4);
            // The third map carries the request headers, which is how sid reaches the server.
            task.execute(urlMap, keyValuesMap, headerMap);
        }
    }

    /**
     * Called only from the handler after the account check returns status "-4". It stores the
     * account in emailOrPhone for the later reset and posts it with the type field and the current
     * app language; the reply arrives as what 3.
     */
    private void fetchVfCode() {
        emailOrPhone = accountInput.getText().toString();
        if (emailOrPhone != null) {
            Map<String, String> keyValuesMap = new HashMap<>();
            keyValuesMap.put("email_phone", emailOrPhone);
            keyValuesMap.put("type", "1");
            keyValuesMap.put("lang", LanguageUtil.getLanguage(this));
            Map<String, String> urlMap = new HashMap<>();
            urlMap.put("url", "https://user.vendor.example/devMan/user/getvfcode.html");
            HttpPostTask task = new HttpPostTask(messageHandler, 3);
            task.execute(urlMap, keyValuesMap);
        }
    }

    /**
     * Rejects a blank or whitespace-only account and any account that is neither an email nor a
     * phone. It then sets the guard, starts the countdown and posts the account check, whose reply
     * arrives as what 1.
     */
    private void checkAccount() {
        String account = accountInput.getText().toString();
        if (account.trim().equals("")) {
            ToastUtil.show(this, getString(R.string.login_account_empt));
            return;
        } else if (!PrefUtil.isEmail(account) && !PrefUtil.isPhoneNumber(account)) {
            ToastUtil.show(this, getString(R.string.login_account_rule));
            return;
        }
        isCodeSending = true;
        countdownSeconds = 60;
        // The countdown starts here, before the server answers, so the button counts down even
        // while the account check is still in flight; the first tick comes one second later.
        Message message = messageHandler.obtainMessage(2);
        messageHandler.sendMessageDelayed(message, 1000);

        Map<String, String> keyValuesMap = new HashMap<>();
        keyValuesMap.put("email_phone", account);

        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", "https://user.vendor.example/devMan/user/checkaccount.html");
        HttpPostTask task = new HttpPostTask(messageHandler, 1);
        task.execute(urlMap, keyValuesMap);
    }

    /**
     * Swaps the verification form for the password form with slide animations and changes the
     * title to the password-setting text.
     */
    private void showPwdSetting() {
        titleView.setText(R.string.pwd_setting);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_out);
        final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_in);
        // Clearing and resetting the animations lets a repeated call start both slides from the
        // beginning.
        getVfCodeLayout.clearAnimation();
        changePwdLayout.clearAnimation();
        inAnimation.reset();
        outAnimation.reset();
        getVfCodeLayout.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The password form becomes visible and starts sliding in as the old form starts
                // sliding out, so the two move together.
                changePwdLayout.setVisibility(View.VISIBLE);
                changePwdLayout.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The verification form is hidden only after its slide ends, so it stays on screen
                // while it moves out.
                getVfCodeLayout.setVisibility(View.GONE);
            }
        });
    }

    // what: 1 account check, 2 countdown tick, 3 code request, 4 code check, 5 password reset
    @SuppressWarnings("HandlerLeak")
    Handler messageHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so every branch may update
        // views directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A reply counts as usable only if it is non-null and its text contains both
                    // "error" and "status"; anything else is treated as a network failure, and the
                    // guard is cleared so the user can try again.
                    if (msg.obj == null || !msg.obj.toString().contains("error") || !msg.obj.toString().contains("status")) {
                        stopCountdown();
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.net_work_err));
                        return;
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<GsonResultBean<String>>() {
                    }.getType();
                    GsonResultBean gsBean = gson.fromJson(msg.obj.toString(), type);
                    String status = gsBean.getStatus();
                    // Only "-4" moves on to requesting the code; "-2" or "-5" and "-3" show their
                    // toasts, and any other status just clears the guard.
                    if ("-4".equals(status)) {
                        fetchVfCode();
                    } else {
                        stopCountdown();
                        if ("-2".equals(status) || "-5".equals(status)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.email_or_phone_invalid));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.the_phone_or_email_not_register));
                        }
                    }
                    break;
                case 2:
                    // Trace: the count starts at 60, the first tick shows "59s", and each tick
                    // schedules the next one second later. On the sixtieth tick the count reaches
                    // 0, so "0s" is replaced by the get-code label, the button is enabled again,
                    // and the count goes back to 60.
                    countdownSeconds--;
                    getVfCodeButton.setText(countdownSeconds + "s");
                    if (countdownSeconds > 0) {
                        Message message = messageHandler.obtainMessage(2);
                        messageHandler.sendMessageDelayed(message, 1000);
                        getVfCodeButton.setEnabled(false);
                    } else {
                        isCodeSending = false;
                        getVfCodeButton.setEnabled(true);
                        getVfCodeButton.setText(getString(R.string.get_vf_code));
                        countdownSeconds = 60;
                    }
                    break;
                case 3:
                    if (msg.obj == null || !msg.obj.toString().contains("error") || !msg.obj.toString().contains("status")) {
                        isCodeSending = false;
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.net_work_err));
                        return;
                    }
                    gson = new Gson();
                    type = new TypeToken<GsonResultBean<String>>() {
                    }.getType();
                    gsBean = gson.fromJson(msg.obj.toString(), type);
                    status = gsBean.getStatus();
                    // On status "0" the data field holds the session id that verifyCode later
                    // sends as sid.
                    if ("0".equals(status)) {
                        sessionId = (String) gsBean.getData();
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.vf_send_ok));
                    } else {
                        // A failed code request clears the guard, but the countdown keeps running,
                        // so the button stays disabled until it reaches 0.
                        isCodeSending = false;
                        if ("-2".equals(status)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.phone_number_wrong));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.get_verify_code_too_frequent));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.email_or_phone_invalid));
                        }

                    }
                    break;
                case 4:
                    // The code-check branch never touches isCodeSending, so the countdown and
                    // guard are unaffected by this step.
                    if (msg.obj == null || !msg.obj.toString().contains("error") || !msg.obj.toString().contains("status")) {
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.net_work_err));
                        return;
                    }
                    Gson gson1 = new Gson();
                    Type type1 = new TypeToken<GsonResultBean<String>>() {
                    }.getType();
                    GsonResultBean gsBean1 = gson1.fromJson(msg.obj.toString(), type1);
                    String vcCheckResult = gsBean1.getStatus();
                    // "0" moves to the password form; "-2" and "-3" show the expired-code toast,
                    // "-4" the wrong-code toast, and any other status does nothing.
                    if ("0".equals(vcCheckResult)) {
                        showPwdSetting();
                    } else if ("-2".equals(vcCheckResult) || "-3".equals(vcCheckResult)) {
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.verification_code_overdue));
                    } else if ("-4".equals(vcCheckResult)) {
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.verification_code_error));
                    }
                    break;
                case 5:
                    if (msg.obj == null || !msg.obj.toString().contains("error") || !msg.obj.toString().contains("status")) {
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.net_work_err));
                        return;
                    }
                    Gson gson2 = new Gson();
                    Type type2 = new TypeToken<GsonResultBean<String>>() {
                    }.getType();
                    GsonResultBean gsBean2 = gson2.fromJson(msg.obj.toString(), type2);
                    String pwdChangeResult = gsBean2.getStatus();
                    // On "0" the returned data is saved as the new token and the screen closes.
                    if ("0".equals(pwdChangeResult)) {
                        ToastUtil.show(ForgetPWDActivity.this, getString(R.string.pwd_change_succes));
                        String token = (String) gsBean2.getData();
                        AppUtils.saveString(ForgetPWDActivity.this, "token", token);
                        finish();
                    } else {
                        // The "-2" to "-5" chain and the "-6" to "-9" chain are separate, but
                        // because each status matches one value, at most one toast is shown.
                        if ("-2".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.email_or_phone_invalid));
                        } else if ("-3".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.the_token_overdue_invalid));
                        } else if ("-4".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.not_login));
                        } else if ("-5".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.old_pwd_error));
                        }
                        if ("-6".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.the_new_password_or_the_old_password_is_empty));
                        } else if ("-7".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.the_length_of_the_password_is_between_6_and_20_chars));
                        } else if ("-8".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.update_pwd_fail_please_try_again_later));
                        } else if ("-9".equals(pwdChangeResult)) {
                            ToastUtil.show(ForgetPWDActivity.this, getString(R.string.update_token_failed));
                        }
                    }
                    break;
            }

            // The early returns above skip this call; Handler's default handleMessage does
            // nothing, so no behaviour depends on it.
            super.handleMessage(msg);
        }

    };
}
