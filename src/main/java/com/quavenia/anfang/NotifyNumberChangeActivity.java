/*
 * Changes the notification number stored for the item named by the "data" extra, in two
 * verification steps. In step 1 the user enters the current number, btn_get_vfcode requests a code
 * to it (getVfCode, reply code 2) and btn_next checks the typed code (checkVfCode, reply code 3);
 * success slides the first panel out and the second in. In step 2 the user enters a new account,
 * btn_get_vfcode1 sets step to 2 and requests a code to it, and btn_sure checks that code; success
 * calls updateNotifyPhone (reply code 4) with the old and new numbers and closes on status "0".
 * One handler takes every reply as well as the once-a-second button countdown (code 1), and the
 * fields step, codeSent, sid, phone and vfCodeAccount carry state between clicks and replies.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.net.HttpPostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyNumberChangeActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etNotifyNumber;
    /**
     * Item id from the launching intent, sent unchanged as the "data" parameter of the final
     * update.
     */
    private String data;
    /**
     * Set true when a code request succeeds and reset to false after the step-1 code passes, so
     * the step-2 confirm needs its own new code.
     */
    private boolean codeSent = false;
    private LinearLayout layoutGetCode;
    private LinearLayout layoutChangePwd;
    private Button btnNext;
    private TextView tvOldMsg;
    private TextView tvTip;
    private Button btnGetCode;
    private Button btnGetCode1;
    private Button btnSure;
    //验证码输入框
    private EditText etVfCodeIn;
    //第二个验证码输入框
    private EditText etVfCode1;
    //新号码输入框
    private EditText etNewPwd;
    /**
     * 1 while verifying the current number, 2 once a code has been requested for the new account;
     * it picks which button the countdown drives and what a passed code check does next.
     */
    private int step = 1;
    private String phone;
    private String newAccount;
    private String vfCodeAccount;
    private TextView tvTitle;
    /**
     * Session id returned by a successful code request; checkVfCode sends it with the code so the
     * server can match the two.
     */
    private String sid;
    /**
     * Being static, its value outlives this activity, which is why onDestroy sets it back to 60.
     */
    private static int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_notify_number);
        data = getIntent().getStringExtra("data");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none fires against this activity after it is gone.
        handler.removeCallbacksAndMessages(null);
        countdown = 60;
        super.onDestroy();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutGetCode = findViewById(R.id.ll_get_vfcode);
        layoutChangePwd = findViewById(R.id.ll_chang_pwd);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tvOldMsg = findViewById(R.id.tv_old_msg);
        tvTip = findViewById(R.id.tv_tishi);
        btnGetCode = findViewById(R.id.btn_get_vfcode);
        btnGetCode1 = findViewById(R.id.btn_get_vfcode1);
        btnSure = findViewById(R.id.btn_sure);
        etVfCodeIn = findViewById(R.id.et_vfcode_in);
        etVfCode1 = findViewById(R.id.et_vfcode1);
        etNewPwd = findViewById(R.id.et_new_pwd);
        btnGetCode1.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tvTitle.setText(R.string.notify_change_title);
        etNotifyNumber = findViewById(R.id.et_notify_number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_vfcode:
                // Kept because the final update sends it as the old number.
                phone = etNotifyNumber.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.phone_empt));
                } else {
                    getVfCode(phone);
                }
                break;
            case R.id.btn_get_vfcode1:
                newAccount = etNewPwd.getText().toString();
                // The new account may be a phone number or an email by PrefUtil's checks; only
                // then does the flow move to step 2.
                if (PrefUtil.isPhoneNumber(newAccount) || PrefUtil.isEmail(newAccount)) {
                    step = 2;
                    // Restarts the countdown for the second button wherever the first one stopped.
                    countdown = 60;
                    // The account the code is sent to is frozen here; the step-2 success path uses
                    // this value, not what is in the box when the user confirms.
                    vfCodeAccount = newAccount;
                    getVfCode(newAccount);
                } else {
                    ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.login_account_rule));
                }
                break;
            case R.id.btn_next:
                // Without a successful code request, an empty box shows the invalid-code message
                // and a filled one shows the timed-out message; the code is not sent.
                if (codeSent) {
                    String vfCode = etVfCodeIn.getText().toString();
                    checkVfCode(vfCode);
                } else {
                    if (TextUtils.isEmpty(etVfCodeIn.getText().toString())) {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.vf_code_invalid));
                    } else {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.vf_code_over_time));
                    }
                }
                break;
            case R.id.btn_sure:
                newAccount = etNewPwd.getText().toString();
                if (PrefUtil.isPhoneNumber(newAccount) || PrefUtil.isEmail(newAccount)) {
                    // The box is checked again on confirm, but the check result sends
                    // vfCodeAccount, the account captured when the code was requested.
                    if (codeSent) {
                        String vfCode = etVfCode1.getText().toString();
                        checkVfCode(vfCode);
                    } else {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.vf_code_invalid));
                    }
                } else {
                    ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.login_account_rule));
                }
                break;
            default:
                break;
        }
    }

    private void checkVfCode(String vfCode) {
        if (TextUtils.isEmpty(vfCode)) {
            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.vf_code_input));
        } else {
            // The code is posted with the sid from the last successful request as a third map; the
            // reply comes back as code 3.
            Map<String, String> parms = new HashMap<>();
            parms.put("appkey", getPackageName());
            parms.put("secret", "YOUR_APP_SECRET");
            parms.put("vfcode", vfCode);
            Map<String, String> map = new HashMap<>();
            map.put("url", "https://user.service.example/app_devMan/user/check_vfcode.html");
            Map<String, String> sidMap = new HashMap<>();
            sidMap.put("sid", sid);
            new HttpPostTask(handler, 3).execute(map, parms, sidMap);
        }
    }

    /**
     * 获取验证码
     *
     * @param email_phone email or phone
     */
    private void getVfCode(String email_phone) {
        //校验手机号格式
        if (!PrefUtil.isPhoneNumber(email_phone)) {
            // Only values passing isPhoneNumber reach the request, so an input that is not a phone
            // number stops here with the phone-rule message even if the step-2 button accepted it
            // as an email.
            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.phone_rule));
        } else {
            if (email_phone!=null){
                Map<String, String> params = new HashMap<>();
                params.put("email_phone", email_phone);
                // The reply comes back as code 2, where a status of "0" stores the sid and starts
                // the countdown.
                params.put("type", "2");
                params.put("lang", LanguageUtil.getLanguage((Context) this));
                Map<String, String> map = new HashMap<>();
                map.put("url", "https://user.service.example/app_devMan/user/getvfcode.html");
                new HttpPostTask(handler, 2).execute(map, params);
            }
        }

    }

    /**
     * Runs on the thread that created the activity; codes 2 to 4 are server replies and code 1 is
     * a self-posted timer tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick counts down first: from 60 the button shows "59s" one second after
                    // the code request succeeds, then down to "1s"; the tick that reaches 0 shows
                    // "0s" and at once restores the label, re-enables the button and resets to 60.
                    // The button is disabled on the first tick, not at the click.
                    countdown--;
                    if (step == 1) {
                        btnGetCode.setText(countdown + "s");
                        if (countdown > 0) {
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                            btnGetCode.setEnabled(false);
                        } else {
                            btnGetCode.setEnabled(true);
                            btnGetCode.setText(R.string.get_vf_code);
                            countdown = 60;
                        }
                    } else {
                        // In step 2 the second button counts down, and at zero both buttons are
                        // re-enabled and relabelled.
                        btnGetCode1.setText(countdown + "s");
                        if (countdown > 0) {
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                            btnGetCode1.setEnabled(false);
                        } else {
                            btnGetCode.setEnabled(true);
                            btnGetCode1.setEnabled(true);
                            btnGetCode.setText(R.string.get_vf_code);
                            btnGetCode1.setText(R.string.get_vf_code);
                            countdown = 60;
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> result = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            // Marks a code as sent, keeps the session id for the check, and starts
                            // the countdown one second later.
                            codeSent = true;
                            sid = result.getData();
                            Message message = handler.obtainMessage(1);
                            handler.sendMessageDelayed(message, 1000);
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.phone_number_wrong));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.get_verify_code_too_frequent));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.email_or_phone_invalid));
                        }
                    } else {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 3:
                    if (msg.obj != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> result = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            // After the current number is verified, codeSent is cleared so the
                            // confirm button waits for a code sent to the new account.
                            if (step == 1) {
                                startChangePwdAnim();
                                codeSent = false;
                            } else {
                                String newNotifyPhone = vfCodeAccount;
                                // vfCodeAccount already passed the account check, so this branch
                                // only stops an all-space value.
                                if (!newNotifyPhone.trim().equals("")) {
                                    updateNotifyPhone(data, phone, newNotifyPhone);
                                } else {
                                    ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.phone_empt));
                                }
                            }
                        } else if ("-2".equals(status)
                                || "-3".equals(status)) {
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.verification_code_overdue));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.verification_code_error));
                        }
                    } else {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        try {
                            // This reply is read with org.json rather than Gson; malformed JSON
                            // throws and ends in the catch with the generic error.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status != null) {
                                    if ("0".equals(status)) {
                                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.host_setting_success));
                                        finish();
                                    } else if ("-42".equals(status)) {
                                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.notify_change_old_err));
                                    } else {
                                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.host_setting_fail));
                                    }
                                } else {
                                    ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                                }
                            } else {
                                ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                        }
                    } else {
                        ToastUtil.show(NotifyNumberChangeActivity.this, getString(R.string.sys_err));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * did, oldPhone and newPhone map to the "data", "oldphone" and "newphone" parameters; the
     * reply comes back as code 4.
     */
    private void updateNotifyPhone(String did, String oldPhone, String newPhone) {
        Map<String, String> params = new HashMap<>();
        params.put("data", did);
        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        Map<String, String> map = new HashMap<>();
        map.put("url", "https://push.service.example/cloudservice/updatenotifyphone.html");
        new HttpPostTask(handler, 4).execute(map, params);
    }

    private void startChangePwdAnim() {
        // Stops the step-1 countdown; the value is not reset here, but the step-2 code button sets
        // it back to 60.
        handler.removeMessages(1);
        final Animation animIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_in);
        final Animation animOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_to_left_out);
        layoutGetCode.startAnimation(animOut);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The second panel is shown as soon as the first starts leaving so both slide
                // together; the first is hidden only when its animation ends.
                layoutChangePwd.setVisibility(View.VISIBLE);
                layoutChangePwd.startAnimation(animIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutGetCode.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
