/*
 * Runs a two-step flow for replacing a push phone number or an email: the user first proves
 * control of the current contact with a server-sent verification code, then enters a new phone or
 * email, verifies a code sent to it, and submits the change. Each network call is an HttpPostTask
 * built with the shared handler and a message code, and the handler's matching case parses the
 * JSON reply into a GsonResultBean and moves the flow on. State shared between clicks and replies
 * lives in fields: step selects the active screen and countdown button, codeSent gates
 * verification, and the session id from the code request is sent back when checking the code. The
 * first step is skipped when the caller passes no current contact, and a successful submit returns
 * RESULT_OK to the caller.
 */
package com.quavenia.anfang;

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
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener; onClick dispatches on view id for the two code buttons,
 * the next button and the confirm button, while the toolbar back arrow has a separate listener.
 */
public class EditPushPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout getVfCodeLayout;
    private LinearLayout changePwdLayout;
    private Button nextButton;
    private TextView oldMsgView;
    private TextView tipView;
    private Button getVfCodeButton,getVfCodeButton2;
    private Button sureButton;
    private EditText vfCodeInput;
    private EditText newPwdInput,vfCodeInput2;
    private LoadingDialog loadingDialog;
    /**
     * Current contact from the "msg" extra; it is shown on step 1 and is the target of the first
     * code request.
     */
    private String oldContact;
    /**
     * Either "phone" or another value treated as email; read from the "mode" extra and used for
     * titles, the code type and the submit endpoint.
     */
    private String mode;
    /**
     * New phone or email read from newPwdInput when a step-2 button is pressed; handler case 5 and
     * submitChange use it.
     */
    private String newAccount;
    /**
     * 1 while confirming the old contact, 2 while entering the new one; it picks which button the
     * countdown updates and what a successful code check does.
     */
    private int step = 1;
    /**
     * Set when a code request returns status "0" and cleared after the step-1 check passes, so the
     * step-2 confirm button refuses to verify until a code has been requested for the new contact.
     */
    private boolean codeSent = false;
    /**
     * Data from the last successful code request, sent as the "sid" header when verifying so the
     * check is tied to that request.
     */
    private String sessionId;
    /**
     * Sent as "phoneId" when a phone is edited; 0 when the extra is absent.
     */
    private int pushPhoneId;
    /**
     * Contacts already on the list; a new value equal to one of them is rejected before any code
     * is requested.
     */
    private String[] phones;
    /**
     * Seconds left before a code can be requested again; reset to 60 when a count ends or a new
     * step-2 request starts.
     */
    private int countdown = 60;
    /**
     * Created as a field on the main thread, it receives both its own countdown ticks (what 1) and
     * the replies of the HttpPostTask calls under the codes passed to each task (2, 3, 4), with
     * the reply text in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://验证码倒计时
                    // Decrement first, then show: from 60 the first tick after one second shows
                    // "59s"; the tick that reaches 0 restores the label, enables the button and
                    // resets to 60, so a chain ends after 60 ticks.
                    countdown--;
                    if (step == 1) {
                        getVfCodeButton.setText(countdown + "s");
                        if (countdown > 0) {
                            // Each tick schedules the next one a second later; this
                            // self-rescheduling message is the whole timer.
                            Message timeMsg = handler.obtainMessage(1);
                            handler.sendMessageDelayed(timeMsg, 1000);
                            getVfCodeButton.setEnabled(false);
                        } else {
                            getVfCodeButton.setEnabled(true);
                            getVfCodeButton.setText(R.string.get_vf_code);
                            countdown = 60;
                        }
                    }else{
                        getVfCodeButton2.setText(countdown + "s");
                        if (countdown > 0) {
                            Message timeMsg = handler.obtainMessage(1);
                            handler.sendMessageDelayed(timeMsg, 1000);
                            getVfCodeButton2.setEnabled(false);
                        } else {
                            getVfCodeButton2.setEnabled(true);
                            getVfCodeButton.setEnabled(true);
                            getVfCodeButton.setText(R.string.get_vf_code);
                            getVfCodeButton2.setText(R.string.get_vf_code);
                            countdown = 60;
                        }
                    }
                    break;
                case 2: {//获取验证码
                    // Each request shows a new dialog; its reply closes it and drops the reference
                    // before the status is read.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object objValue = msg.obj;
                    if (objValue != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<GsonResultBean<String>>() {
                        }.getType();
                        GsonResultBean resultBean = gson.fromJson(objValue.toString(), type);
                        String status = resultBean.getStatus();
                        // Status "0" means the code went out: codeSent now allows verification and
                        // the returned data becomes the session id for the check.
                        if ("0".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, "验证码已发送，请注意查收");
                            codeSent = true;

                            sessionId = (String) resultBean.getData();
                            // Clearing pending ticks before starting keeps a single timer chain
                            // when a code is requested while an earlier count is still running;
                            // two chains would make the count drop twice per second.
                            handler.removeMessages(1);
                            Message minumtro = handler.obtainMessage(1);
                            handler.sendMessageDelayed(minumtro,1000);
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.phone_number_wrong));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.get_verify_code_too_frequent));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.email_or_phone_invalid));
                        }
                    } else {
                        // A null reply is treated as a failed request.
                        ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.sys_err));
                    }
                    break;
                }
                case 3: {//校验验证码
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object data = msg.obj;
                    if (data != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> result = gson.fromJson(data.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = result.getStatus();
                        if ("-6".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.vf_code_invalid));
                        } else if ("-7".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.vf_code_over_time));
                        } else if ("0".equals(status)) {
                            // On step 1 a passing code slides to the new-contact screen and clears
                            // codeSent, so btn_sure needs a code requested for the new contact; on
                            // step 2 it leads straight to submitChange with the entered text.
                            if (step == 1) {
                                slideToChangePwd();
                                codeSent = false;
                            } else {
                                String pwd = newPwdInput.getText().toString();
                                // Blank or whitespace-only input stops here with a message instead
                                // of being submitted.
                                if (!pwd.trim().equals("")) {
                                    submitChange(pwd);
                                } else {
                                    ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.phone_empt));
                                }
                            }
                        } else {
                            // Statuses other than those named here show nothing and keep the
                            // screen as it is.
                            if ("-2".equals(status) || "-3".equals(status)) {
                                ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.verification_code_overdue));
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.verification_code_error));
                            }
                        }
                    } else {
                        ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.sys_err));
                    }
                    break;
                }
                case 4: {//提交修改
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object object = msg.obj;
                    if (object != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<GsonResultBean<String>>() {
                        }.getType();
                        GsonResultBean gsonResultBean = gson.fromJson(object.toString(), type);
                        // Status "0" closes the screen with RESULT_OK; any other status shows the
                        // server's error text and keeps the screen open for another try.
                        if ("0".equals(gsonResultBean.getStatus())) {
                            ToastUtil.show(EditPushPhoneActivity.this, "编辑成功");
                            EditPushPhoneActivity.this.setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(EditPushPhoneActivity.this, gsonResultBean.getError());
                        }
                    } else {
                        // A null reply leaves the activity open with a system-error message.
                        ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                }
                case 5: {//验证账号是否可注册
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object d = msg.obj;
                    if (d != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> result = gson.fromJson(d.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = result.getStatus();
                        // A "-3" reply goes on to request a code for newAccount in the current
                        // mode; "-2", "-4" and "-5" only show a message.
                        if ("-3".equals(status)) {
                            requestVfCode(newAccount, mode);
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.email_or_phone_invalid));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.the_phone_or_email_can_use));
                        } else if ("-4".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.the_user_has_been_existed));
                        }else if ("-5".equals(status)) {
                            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.the_email_or_phone_is_invalid));
                        }
                    } else {
                        ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.sys_err));
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_phone_number);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks and replies so the self-rescheduling timer stops and no
        // queued message touches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);

        // The visible title comes from titleView, so the toolbar's own title is blanked; the back
        // arrow finishes without setting a result.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getVfCodeLayout = (LinearLayout) findViewById(R.id.ll_get_vfcode);
        changePwdLayout = (LinearLayout) findViewById(R.id.ll_chang_pwd);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        oldMsgView = (TextView) findViewById(R.id.tv_old_msg);
        tipView = (TextView) findViewById(R.id.tv_tishi);
        getVfCodeButton = (Button) findViewById(R.id.btn_get_vfcode);
        getVfCodeButton2 = (Button) findViewById(R.id.btn_get_vfcode1);
        sureButton = (Button) findViewById(R.id.btn_sure);
        vfCodeInput = (EditText) findViewById(R.id.et_vfcode_in);
        vfCodeInput2 = (EditText) findViewById(R.id.et_vfcode1);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        getVfCodeButton2.setOnClickListener(this);
        getVfCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);


        // Caller extras drive the whole screen: the mode, the current contact, the id of the entry
        // being edited and the existing contacts.
        mode = getIntent().getStringExtra("mode");
        oldContact = getIntent().getStringExtra("msg");
        pushPhoneId = getIntent().getIntExtra("pushPhoneId", 0);
        phones = getIntent().getStringArrayExtra("phones");

        // An empty current contact, or one equal to the unbind label, leaves nothing to confirm:
        // the step-1 layout is hidden and the flow starts at step 2 with the "input" titles.
        if (TextUtils.isEmpty(oldContact)|getString(R.string.unbind).equals(oldContact)) {
            getVfCodeLayout.setVisibility(View.GONE);
            changePwdLayout.setVisibility(View.VISIBLE);
            codeSent = false;
            step = 2;
            if (mode.equals("phone")) {
                titleView.setText(R.string.input_phone);
                tipView.setText(R.string.input_phoe_tip);
            } else {
                titleView.setText(R.string.input_email);
                tipView.setText(R.string.input_email_tip);
            }
        } else {
            // Otherwise step 1 shows the current contact after a confirm label and waits for a
            // code to be requested for it.
            if (mode.equals("phone")) {
                titleView.setText(R.string.change_phone);
                oldMsgView.setText(getString(R.string.comfirm_old_phone) + oldContact);
                tipView.setText(R.string.comfirm_push_phone_tip);
            } else {
                titleView.setText(R.string.change_email);
                oldMsgView.setText(getString(R.string.comfirm_old_email) + oldContact);
                tipView.setText(R.string.comfirm_old_email_tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_vfcode:
                // Step 1 requests a code for the current contact; the reply lands in handler case
                // 2.
                requestVfCode(oldContact, mode);
                break;
            case R.id.btn_get_vfcode1:
                // newPwdInput holds the new phone or email; it must pass the phone or the email
                // format check before anything is sent.
                newAccount = newPwdInput.getText().toString();
                boolean isValid = PrefUtil.isPhoneNumber(newAccount) || PrefUtil.isEmail(newAccount);
                if (isValid) {
                    // Setting step to 2 and resetting countdown makes the next timer chain drive
                    // the second button from 60.
                    step = 2;
                    countdown = 60;

                    // Exact string match against the existing contacts; a null or empty list lets
                    // any value through.
                    boolean isExist = false;
                    if(phones!=null&&phones.length>0){
                        for(String account:phones){
                            if(account.equals(newAccount)){
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if(!isExist){
                        requestVfCode(newAccount, mode);
                    }else{
                        ToastUtil.show(EditPushPhoneActivity.this, "此手机号已被添加过");
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.login_account_rule));
                }
                break;
            case R.id.btn_next:
                // The code is sent for checking only after a code request succeeded; otherwise an
                // empty field shows the invalid-code message and a filled one the expired-code
                // message.
                if (codeSent) {
                    verifyCode(vfCodeInput.getText().toString());
                } else {
                    if (TextUtils.isEmpty(vfCodeInput.getText().toString())) {
                        ToastUtil.show(this, getString(R.string.vf_code_invalid));
                    } else {
                        ToastUtil.show(this, getString(R.string.vf_code_over_time));
                    }
                }
                break;
            case R.id.btn_sure:
                // The new contact is re-read and re-validated at confirm time, since the field may
                // have been edited after the code was requested; on a passing check handler case 3
                // submits it.
                newAccount = newPwdInput.getText().toString();
                boolean isValid2 = PrefUtil.isPhoneNumber(newAccount) || PrefUtil.isEmail(newAccount);
                if (isValid2) {
                    if (codeSent) {
                        verifyCode(vfCodeInput2.getText().toString());
                    } else {
                        ToastUtil.show(this, getString(R.string.vf_code_invalid));
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.login_account_rule));
                }
                break;

        }
    }

    /**
     * 验证验证码
     */
    private void verifyCode(String vfCode) {
        // An empty code is refused locally; otherwise the app package name, secret and code go to
        // the server and the reply is handled in case 3.
        if (TextUtils.isEmpty(vfCode)) {
            ToastUtil.show(EditPushPhoneActivity.this, getString(R.string.vf_code_input));
        } else {
            loadingDialog = new LoadingDialog(EditPushPhoneActivity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();

            Map<String, Object> otherParam = new HashMap<>();
            otherParam.put("appkey", getPackageName());
            otherParam.put("secret", "YOUR_APP_SECRET");
            otherParam.put("vfcode", vfCode);

            Map<String, String> param = new HashMap<>();
            param.put("url", "https://user.iot-service.example/devMan/user/check_vfcode.html");

            Map<String, String> head = new HashMap<>();
            // The sid header carries the session id from the code request; before any successful
            // request it is null.
            head.put("sid", sessionId);

            // Code 3 routes the reply to the verification case, whose action depends on the value
            // of step when the reply arrives.
            HttpPostTask task = new HttpPostTask(handler, 3);
            task.execute(param, otherParam, head);
        }
    }

    /**
     * 请求验证码
     *
     * @param phoneNum 手机号或邮箱
     * @param mode     手机或邮箱
     */
    private void requestVfCode(String phoneNum, String mode) {
        // Returns without showing the dialog when the contact or the mode is null.
        if (phoneNum == null || mode == null) return;

        // Email maps to type "4" and phone to "2"; any other mode leaves type null and it is still
        // sent.
        String type = null;
        if ("email".equals(mode)) {
            type = "4";
        }
        if ("phone".equals(mode)) {
            type = "2";
        }
        loadingDialog = new LoadingDialog(EditPushPhoneActivity.this, getString(R.string.dialog_loading), false);
        loadingDialog.show();

        Map<String, Object> otherParam = new HashMap<>();
        otherParam.put("email_phone", phoneNum);
        otherParam.put("type", type);
        otherParam.put("lang", LanguageUtil.getLanguage(EditPushPhoneActivity.this));

        Map<String, String> param = new HashMap<>();
        param.put("url", "https://user.iot-service.example/devMan/user/getvfcode.html");

        // No sid header is sent here: the session id comes back in this request's reply data.
        HttpPostTask task = new HttpPostTask(handler, 2);
        task.execute(param, otherParam);
    }

    /**
     * 提交修改
     */
    private void submitChange(String newPwd) {
        loadingDialog = new LoadingDialog(EditPushPhoneActivity.this, getString(R.string.dialog_loading), false);
        loadingDialog.show();

        // The token saved under "token" by AppUtils is sent with either edit.
        String token = AppUtils.loadString(EditPushPhoneActivity.this, "token");
        Map<String, Object> otherParam = new HashMap<>();
        otherParam.put("token", token);
        // Phone edits send the entry's id and newAccount to the push-phone endpoint; other modes
        // send newPwd as "email" to the email endpoint. Both replies go to handler case 4.
        if (mode.equals("phone")) {
            otherParam.put("phoneId", String.valueOf(pushPhoneId));
            otherParam.put("new_phone", newAccount);

            Map<String, String> param = new HashMap<>();
            param.put("url", "https://user.iot-service.example/devMan/notify/edit/pushphone.html");
            HttpPostTask task = new HttpPostTask(handler, 4);
            task.execute(param, otherParam);
        } else {
            otherParam.put("email", newPwd);

            Map<String, String> param = new HashMap<>();
            param.put("url", "https://user.iot-service.example/devMan/user/modemail.html");
            HttpPostTask task = new HttpPostTask(handler, 4);
            task.execute(param, otherParam);
        }
    }

    /**
     * 切换到新号码输入界面
     */
    private void slideToChangePwd() {
        // The new-contact layout is made visible and slid in when the outgoing animation starts,
        // and the old layout is hidden only when that animation ends, so both stay visible while
        // they slide.
        final Animation inAnimation = AnimationUtils.loadAnimation(EditPushPhoneActivity.this, R.anim.anim_right_to_left_in);
        final Animation outAnimation = AnimationUtils.loadAnimation(EditPushPhoneActivity.this, R.anim.anim_right_to_left_out);
        getVfCodeLayout.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                changePwdLayout.setVisibility(View.VISIBLE);
                changePwdLayout.startAnimation(inAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getVfCodeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
