/*
 * Walks the user through replacing a bound phone number or email in up to two steps. One Handler
 * receives every server reply and every countdown tick. When an old account is passed in, step 1
 * sends a code to it and checks it before sliding to the second layout; with no old account the
 * screen opens directly at step 2. Step 2 checks the new account with the server, sends a code to
 * it, checks that code and submits the change, returning mode and the new account to the caller.
 * The click handlers and the Handler share busy, step, sid and the static countdown, so each reply
 * decides what the next tap may do.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.commutil.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberChangeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView; // 标题
    private LinearLayout getVfCodeLayout; // 获取验证码的布局
    private LinearLayout changePwdLayout; // 更改密码的布局
    private Button nextButton; // 下一步
    private TextView oldMsgView; // 旧手机号或邮箱的文字控件
    private TextView tipView;
    private Button getVfCodeButton; // 获取验证码的按钮
    private Button getVfCodeButtonSecond; // 获取验证码的按钮
    private Button sureButton; // 确定按钮
    private EditText vfCodeInput; // 验证码输入框
    private EditText newPwdInput; // 新的手机号或邮箱输入框
    private EditText vfCodeInputSecond;//第二步输入的验证码
    /**
     * Set when a code is requested and cleared when its countdown runs out or the request fails.
     * While true, the get-code buttons do nothing and the next and confirm buttons may check a
     * code.
     */
    private boolean busy = false; // 获取验证码的状态
    private String mode; // 操作的种类，修改手机或者邮箱
    private String oldMessage; // 旧的手机号或者邮箱
    /**
     * 1 while confirming the old account, 2 while entering the new one; the countdown and
     * code-check branches of the Handler pick their button and action from it.
     */
    private int step = 1; // 修改的步骤
    /**
     * New account typed at step 2; case 5 requests a code for it and case 4 returns it to the
     * caller.
     */
    private String accountName;
    /**
     * Shown only during the account check and set back to null when case 5 arrives.
     */
    private LoadingDialog loadingDialog; // 加载中的对话框
    /**
     * Taken from the data of a successful get-code reply and sent with every code check, so a
     * check made before any code was sent carries a null sid.
     */
    private String sid; // 获取验证码时返回的sid
    /**
     * Account the latest code was sent to; at step 2 the account typed at check time must equal it
     * before anything is submitted.
     */
    private String codeAccount; // 接收验证码的账号

    /**
     * Static, so one value is shared by every instance of this screen; each tick lowers it by one
     * and reaching zero resets it to 60.
     */
    private static int countdown = 60; // 60秒的倒计时
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_phone_number); // 设置布局
        initViews(); // 初始化布局
        busy = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() already finishes the screen; exit() additionally zeroes the
        // countdown.
        exit();
    }

    private void exit(){
        // With the count at zero, the next pending tick drops it to -1 and takes the reset branch,
        // which schedules nothing more. The tick chain stops and the value is back at 60 for the
        // next screen.
        countdown = 0;
        finish();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);//设置导航栏图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//左上角图标的监听
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // 初始化各个控件
        getVfCodeLayout = findViewById(R.id.ll_get_vfcode);
        changePwdLayout = findViewById(R.id.ll_chang_pwd);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        oldMsgView = findViewById(R.id.tv_old_msg);
        tipView = findViewById(R.id.tv_tishi);
        getVfCodeButton = findViewById(R.id.btn_get_vfcode);
        getVfCodeButtonSecond = findViewById(R.id.btn_get_vfcode1);
        sureButton = findViewById(R.id.btn_sure);
        vfCodeInput = findViewById(R.id.et_vfcode_in);
        vfCodeInputSecond = findViewById(R.id.et_vfcode1);
        newPwdInput = findViewById(R.id.et_new_pwd);
        getVfCodeButtonSecond.setOnClickListener(this);

        getVfCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // 获取上一个页面的参数
        mode = getIntent().getStringExtra("mode");
        oldMessage = getIntent().getStringExtra("msg");

        // With no previous account, or the unbind string in its place, there is nothing to
        // confirm, so the screen starts at step 2 with the new-account layout shown.
        if (TextUtils.isEmpty(oldMessage) |  getString(R.string.unbind).equals(oldMessage)) { // 如果参数为空或未绑定，跳转到输入新的账号信息
            getVfCodeLayout.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.VISIBLE);
            busy = false;
            step = 2;
            // Expects the mode extra to be set: "phone" picks the phone texts and any other value
            // picks the email texts.
            if (mode.equals("phone")) {
                titleView.setText(R.string.input_phone);
                tipView.setText(R.string.input_phoe_tip);
            } else {
                titleView.setText(R.string.input_email);
                tipView.setText(R.string.input_email_tip);
            }
        } else { // 从前一个页面跳来
            if (mode.equals("phone")) {

                titleView.setText(R.string.change_phone);
                // The old account is appended to the prompt so the user sees where the step-1 code
                // will go.
                oldMsgView.setText(getString(R.string.comfirm_old_phone) + oldMessage);
                tipView.setText(R.string.comfirm_old_phone_tip);

            } else {
                titleView.setText(R.string.change_email);
                oldMsgView.setText(getString(R.string.comfirm_old_email) + oldMessage);
                tipView.setText(R.string.comfirm_old_email_tip);
            }
        }
    }

    // Button的事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_vfcode:
                // Ignored while a code is outstanding, so tapping during the countdown sends
                // nothing.
                if (!busy) {
                    requestVfCode(oldMessage, mode);
                }
                break;
            case R.id.btn_get_vfcode1:
                if (!busy) {
                    accountName = newPwdInput.getText().toString();
                    // 验证是否合法
                    if (PrefUtil.isPhoneNumber(accountName) ||
                            PrefUtil.isEmail(accountName)) {
                        // 显示加载对话框
                        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_checking), false);
                        loadingDialog.show();
                        // Moves to step 2 and restarts the count at 60 before any request, so the
                        // ticks that follow drive the second button.
                        step = 2;
                        countdown = 60;
                        // 发送网络请求，检查账号是否可用
                        busy = true;
                        Map<String, String> params = new HashMap<>();
                        params.put("email_phone", accountName);
                        Map<String, String> action = new HashMap<>();
                        action.put("url", "https://user.devcloud.example/dev_manager/user/checkaccount.html");
                        // The reply arrives in the Handler as case 5.
                        new HttpPostTask(handler, 5).execute(action, params);
                    } else {
                        // 提示账号名称无效
                        ToastUtil.show(this, getString(R.string.login_account_rule));
                    }
                }
                break;
            case R.id.btn_next:
                // busy is cleared when the countdown ends or the request fails, so a code is only
                // checked inside its window; otherwise the empty test just picks which message to
                // show.
                if (busy) {
                    checkVfCode(vfCodeInput.getText().toString()); // 校验验证码
                } else {
                    if (TextUtils.isEmpty(vfCodeInput.getText().toString())) {
                        ToastUtil.show(this, getString(R.string.vf_code_invalid));
                    } else {
                        ToastUtil.show(this, getString(R.string.vf_code_over_time));
                    }
                }
                break;
            case R.id.btn_sure:
                // The new account is validated again here because the field may have changed since
                // the code was requested; a valid account falls through the empty branch to the
                // code check.
                accountName = newPwdInput.getText().toString();
                // 验证是否合法
                if (PrefUtil.isPhoneNumber(accountName) ||
                        PrefUtil.isEmail(accountName)) {
                } else {
                    // 提示账号名称无效
                    ToastUtil.show(this, getString(R.string.login_account_rule));
                    // Leaves the switch, so no code check is made for an invalid account.
                    break;
                }
                if (busy) {
                    checkVfCode(vfCodeInputSecond.getText().toString()); // 校验验证码
                } else {
                    ToastUtil.show(this, getString(R.string.vf_code_invalid));
                }
                break;
        }
    }

    /**
     * 验证验证码的合法性
     */
    private void checkVfCode(String vfCode) {
        // An empty code is rejected locally without any request.
        if (TextUtils.isEmpty(vfCode)) {
            ToastUtil.show(this, getString(R.string.vf_code_input));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The app key is the package name, and the secret and code go in the form fields; the sid
        // travels in a third map of its own.
        params.put("appkey", getPackageName());
        params.put("secret", "YOUR_APP_SECRET");
        params.put("vfcode", vfCode);

        Map<String, String> action = new HashMap<>();
        action.put("url", "https://user.devcloud.example/dev_manager/user/check_vfcode.html"); // URL

        Map<String, String> requestSid = new HashMap<>();
        requestSid.put("sid",sid);

        // The reply is handled as case 3, where the outcome depends on step.
        new HttpPostTask(handler, 3).execute(action, params, requestSid);
        Log.e("PhoneNumb","sid的值:"+sid);
    }


    /**
     * 向服务器发送请求验证码
     */
    private void requestVfCode(String emailOrPhone, String mode) {
        // A null account or mode sends nothing and leaves busy unchanged.
        if (emailOrPhone != null && mode != null) {
            busy = true;
            // Remembered so the step-2 check can confirm the code went to the account being
            // submitted.
            codeAccount = emailOrPhone;
            String type = null;
            // Email gives type "4" and phone gives "2"; any other mode leaves type null in the
            // map.
            if ("email".equals(mode)) {
                type = "4";
            }
            if ("phone".equals(mode)) {
                type = "2";
            }
            Map<String, String> params = new HashMap<>();
            params.put("email_phone", emailOrPhone);
            params.put("type", type);
            params.put("lang", LanguageUtil.getLanguage((Context) this));

            Map<String, String> action = new HashMap<>();
            action.put("url", "https://user.devcloud.example/dev_manager/user/getvfcode.html");

            // The reply is handled as case 2, which stores the sid and starts the countdown.
            new HttpPostTask(handler, 2).execute(action, params);
            Log.e("PhoneNumberCh","getVfCode email_phone的值:"+emailOrPhone+",,,,,,," +
                    "type的值:"+type+"..........lang的值:"+LanguageUtil.getLanguage((Context) this));
        }
    }

    /**
     * 提交新帐号
     *
     */
    private void submitNewAccount(String phoneNumber) {

        // The stored login token goes with the change. Mode picks the phone or email endpoint and
        // parameter name, and both reply as case 4.
        String token = AppUtils.loadString(this, "token");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // 根据传递的参数进行判断，是需要修改手机号码还是修改邮箱
        if (mode.equals("phone")) {
            params.put("phone", phoneNumber);
            Map<String, String> action = new HashMap<>();
            action.put("url", "https://user.devcloud.example/dev_manager/user/modphone.html");
            new HttpPostTask(handler, 4).execute(action, params);
        } else {
            params.put("email", phoneNumber);
            Map<String, String> action = new HashMap<>();
            action.put("url", "https://user.devcloud.example/dev_manager/user/modemail.html");
            new HttpPostTask(handler, 4).execute(action, params);
        }
    }

    /**
     * 切换动画：第一个界面左移并消失，第二个界面从右边移入
     */
    private void switchToChangePwd() {
        // 获取动画效果并设置监听
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_in);
        // Both layouts slide right to left together. The outgoing animation's start shows and
        // animates the new layout, and its end hides the old one, so the old layout stays visible
        // until it has moved out.
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_out);
        getVfCodeLayout.startAnimation(animationOut);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 将修改密码的布局显示
                changePwdLayout.setVisibility(View.VISIBLE);
                changePwdLayout.startAnimation(animationIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐藏获取验证码的布局
                getVfCodeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    // 处理网络请求的结果和倒计时
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // The checking dialog is dismissed and dropped first, whatever the reply.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (msg.obj != null) {
                        Gson gson = new Gson(); // 解析返回的json数据
                        GsonResultBean<String> resultBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = resultBean.getStatus();

                        // Cleared before branching so that requestVfCode below can set it again
                        // for the new account.
                        busy = false;
                        // 如果STATUS为-3，那么请求验证码
                        if ("-3".equals(status)) {
                            requestVfCode(accountName, mode);
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.email_or_phone_invalid));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.the_phone_or_email_can_use));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.the_user_has_been_existed));
                        } else if ("-5".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.the_email_or_phone_is_invalid));
                        }
                    } else {
                        // A missing reply body counts as a system error and frees the buttons.
                        busy = false;
                        ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 4: { // 提交修改的账号
                    if (msg.obj != null) {
                        Gson gson = new Gson(); // 解析返回的json数据
                        GsonResultBean<String> resultBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = resultBean.getStatus();
                        // On success the caller gets mode and the new account under "phone_emali";
                        // case 3 set accountName to the checked account just before submitting.
                        if ("0".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.host_setting_success));
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("mode", mode);
                            resultIntent.putExtra("phone_emali", accountName);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.system_error_please_connect_system_managers));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.the_token_overdue_invalid));
                        }
                    } else {
                        ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                }
                break;
                case 3: { // 校验验证码返回的message
                    if (msg.obj != null) {
                        String json = msg.obj.toString();
                        Log.e("PhoneNumbe","CHECK_VFCODE js:"+json);
                        Gson gson = new Gson(); // 解析返回的json数据
                        GsonResultBean<String> resultBean = gson.fromJson(json, new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = resultBean.getStatus();
                        // -6 and -4 mean a wrong code, and -7, -2 and -3 an expired one. Each only
                        // shows a message and leaves busy as it is, so the user can retry while
                        // the countdown runs.
                        if ("-6".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.vf_code_invalid));
                        } else if ("-7".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.vf_code_over_time));
                        } else if ("0".equals(status)) {
                            // Step 1 passed: slide to the new-account layout and clear busy so the
                            // second get-code button works at once.
                            if (step == 1) { // 验证码校验通过
                                switchToChangePwd();
                                busy = false;
                            } else {
                                String newPwd = newPwdInput.getText().toString();
                                // The typed account must be the one the code was sent to. Example:
                                // a code is sent to A and the field is then changed to B; the
                                // check replies 0, but B differs from A, so only a message is
                                // shown.
                                if (!newPwd.equals(codeAccount)) {
                                    ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.vf_code_invalid));
                                } else if (!newPwd.trim().equals("")) {
                                    accountName = newPwd;
                                    submitNewAccount(newPwd);
                                    Log.e("PhoneNumbe","执行修改手机号");
                                } else {
                                    ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.phone_empt));
                                }
                            }
                        } else if ("-2".equals(status) || "-3".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.verification_code_overdue));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.verification_code_error));
                        }
                    } else {
                        ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                }
                break;
                case 2: { // 获取验证码返回的message
                    if (msg.obj != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> resultBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = resultBean.getStatus();
                        if ("0".equals(status)) {
                            ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.vf_send_ok));
                            // The data field of a success reply is the sid for later checks.
                            sid = resultBean.getData();
                            // Removing any pending tick first keeps a single countdown chain, so a
                            // new code never makes the seconds fall twice as fast.
                            handler.removeMessages(1);
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                        } else {
                            // A failed request frees the get-code buttons at once instead of
                            // waiting for a countdown.
                            busy = false;
                            if ("-2".equals(status)) {
                                ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.phone_number_wrong));
                            } else if ("-3".equals(status)) {
                                ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.get_verify_code_too_frequent));
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.email_or_phone_invalid));
                            }
                        }
                    } else {
                        busy = false;
                        ToastUtil.show(PhoneNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                }
                break;
                case 1: // 倒计时，每秒一次
                    // Starting from 60, the first tick, one second after the code is sent, shows
                    // 59s. The sixtieth tick reaches 0, restores the label, resets the count to 60
                    // and clears busy, ending the code's window.
                    countdown -= 1;
                    // step picks the button: the first one during step 1, the second one during
                    // step 2.
                    if (step == 1) {
                        getVfCodeButton.setText(countdown + "s");
                        if (countdown > 0) {
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                            // Disabled only in step 1, and re-enabled when the count reaches zero.
                            getVfCodeButton.setEnabled(false);
                        } else {
                            getVfCodeButton.setEnabled(true);
                            getVfCodeButton.setText(R.string.get_vf_code);
                            countdown = 60;
                            busy = false;
                        }
                    } else {
                        getVfCodeButtonSecond.setText(countdown + "s");
                        if (countdown > 0) {
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                        } else {
                            // The end of a step-2 round restores both labels and the first button,
                            // resets the count and frees busy.
                            getVfCodeButton.setEnabled(true);
                            getVfCodeButton.setText(R.string.get_vf_code);
                            getVfCodeButtonSecond.setText(R.string.get_vf_code);
                            countdown = 60;
                            busy = false;
                        }
                    }
                    break;
            }
            // Every message is passed on to the base Handler after its case.
            super.handleMessage(msg);
        }

    };
}
