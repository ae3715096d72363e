/*
 * Lets the user register a new push-notification phone number in three server round trips: request
 * a verification code for the number, check the code the user types, then add the number with the
 * stored token. Each step posts through HttpPostTask with the shared handler and a message code,
 * and the handler branch for that code parses the JSON reply. That branch then starts the next
 * step or shows a toast. The fields sid and sidPhone carry the session id and the number from a
 * successful code request into the check and add steps, so a code must be fetched before Sure can
 * succeed. A self-rescheduling message 3 drives the sixty-second resend countdown on the code
 * button, and on success the activity returns RESULT_OK and closes.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Serves as the click listener for both buttons; the toolbar back arrow has its own listener.
 */
public class AddPushPhoneActivity extends AppCompatActivity implements View.OnClickListener{
    private EditText newPhoneInput, vfCodeInput;
    private Button getVfCodeButton, sureButton;

    private LoadingDialog loadingDialog;

    /**
     * Message codes given to HttpPostTask so each reply reaches the matching handler branch; the
     * countdown tick uses the literal 3, which must stay distinct from these.
     */
    private final int     MSG_GET_VFCODE   = 0;
    private final int     MSG_CHECK_VFCODE = 1;
    private final int     MSG_ADD_PHONE    = 2;
    /**
     * Session id taken from the data field of a successful code request and sent as the sid header
     * when checking the code; it stays null until such a reply arrives.
     */
    private String        sid;
    /**
     * pendingPhone is the number a code was last requested for; sidPhone is copied from it only
     * when that request succeeds and is the number later added, so edits to the field after
     * sending do not change what gets registered.
     */
    private String        pendingPhone, sidPhone;
    private static int    countdown        = 60; //验证码发送成功后，原地时间计数，小于等于0时表示可再次发送
    /**
     * True from a code request until that request fails or the countdown ends; while true, taps on
     * the code button are ignored.
     */
    private boolean       isCountingDown   = false;

    /**
     * Numbers already registered, passed by the caller under the "phones" extra; when null or
     * empty, no duplicate check happens.
     */
    private String[] existingPhones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_push_phone);
        existingPhones = getIntent().getStringArrayExtra("phones");
        initToolbar();
        initViews();
        isCountingDown = false;
    }

    private void initViews(){
        newPhoneInput  = (EditText)findViewById(R.id.et_new_phone);
        vfCodeInput    = (EditText)findViewById(R.id.et_vfcode);
        getVfCodeButton= (Button)findViewById(R.id.btn_get_vfcode);
        sureButton     = (Button)findViewById(R.id.btn_sure);

        getVfCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_vfcode:
                // Blocks a second request during the wait, including the first second after the
                // tap, before the first tick disables the button.
                if(!isCountingDown) {
                    requestVfCode();
                }
                break;
            case R.id.btn_sure:
                verifyVfCode();
                break;
        }
    }

    private void verifyVfCode(){
        // Locks the phone field while the check is in flight; the local rejection below and every
        // branch of the check reply unlock it again.
        newPhoneInput.setEnabled(false);
        String vfcode = vfCodeInput.getText().toString();
        // A code that fails the numeric test is rejected locally with a toast and no request is
        // sent.
        if(vfcode != null && AppUtils.isNumeric(vfcode)){
            loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("appkey", getPackageName());
            params.put("secret", "YOUR_APP_SECRET");
            params.put("vfcode", vfcode);

            Map<String, String> uriApi = new HashMap<>();
            uriApi.put("url", "https://api.example/devman/user/check_vfcode.html");

            Map<String, String> headerParam = new HashMap<>();
            headerParam.put("sid", sid);
            new HttpPostTask(handler, MSG_CHECK_VFCODE).execute(uriApi, params, headerParam);
        } else {
            newPhoneInput.setEnabled(true);
            ToastUtil.show(this, getString(R.string.vf_code_input));
        }
    }

    //验证码发送
    private void requestVfCode(){
        String newPhone = newPhoneInput.getText().toString();
        // The number must pass the phone format check and must not equal any entry of
        // existingPhones by exact string comparison before a code is requested.
        if(newPhone != null && PrefUtil.isPhoneNumber(newPhone)){
            //验证该手机号码在已存在的手机列表中不存在
            boolean iscontains = false;
            if(existingPhones != null && existingPhones.length > 0){
                for(String phone : existingPhones){
                    if(phone.equals(newPhone)){
                        iscontains = true;
                        break;
                    }
                }
            }
            if(iscontains == false) {
                // The flag, counter and first tick are set before the request is sent, so the
                // countdown runs from this tap; a failed reply clears only the flag, and the ticks
                // already queued keep disabling the button until the count reaches zero.
                isCountingDown = true;
                countdown = 60;
                pendingPhone = newPhone;
                Message msg = handler.obtainMessage(3);
                handler.sendMessageDelayed(msg, 1000);
                loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
                loadingDialog.show();
                Map<String, String> param = new HashMap<>();
                param.put("email_phone", newPhone);
                param.put("type", "2");
                param.put("lang", LanguageUtil.getLanguage((Context) this));
                Map<String, String> uriApi = new HashMap<>();
                uriApi.put("url", "https://api.example/devman/user/getvfcode.html");
                new HttpPostTask(handler, MSG_GET_VFCODE).execute(uriApi, param);
            } else {
                ToastUtil.show(this, getString(R.string.user_add_phone_exist));
            }
        } else {
            ToastUtil.show(this, getString(R.string.user_phone_rule));
        }
    }

    /**
     * Called only from the check-code reply after status "0"; the loading dialog opened for the
     * check stays visible until this request's reply dismisses it.
     */
    private void addPushPhone(String newPhone){
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(this, "token"));
        params.put("phone", newPhone);

        Map<String, String> uriApi = new HashMap<>();
        uriApi.put("url", "https://api.example/devman/notify/add/pushphone.html");
        new HttpPostTask(handler, MSG_ADD_PHONE).execute(uriApi, params);
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread, so every branch may touch views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_GET_VFCODE://获取验证码
                    // Every outcome of the code request ends here, so the dialog is closed before
                    // the reply is read.
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if(msg.obj != null){
                        Log.i("TT123456", "vfcode_obj == " + msg.obj.toString());
                        Gson gson = new Gson();
                        Type token = new TypeToken<Map<String, String>>(){}.getType();
                        Map<String, String> result = gson.fromJson(msg.obj.toString(), token);
                        if(result != null && result.size() > 0){
                            // A missing status or any value other than "0" counts as failure and
                            // clears the flag; only -2, -3 and -4 get a specific toast, and other
                            // failure statuses show none.
                            if(!result.containsKey("status") || !"0".equals(result.get("status"))) {
                                isCountingDown = false;
                                if ("-2".equals(result.get("status"))) {
                                    ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.phone_number_wrong));
                                } else if ("-3".equals(result.get("status"))) {
                                    ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.get_verify_code_too_frequent));
                                } else if ("-4".equals(result.get("status"))) {
                                    ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.email_or_phone_invalid));
                                }
                            } else {
                                // The data field holds the session id that verifyVfCode sends as a
                                // header.
                                sid = result.get("data");
                                sidPhone = pendingPhone;
                                ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.vf_send_ok));
                            }
                        } else {
                            isCountingDown = false;
                            ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {
                        isCountingDown = false;
                        ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                case MSG_CHECK_VFCODE://检查输入的验证码是否正确
                    newPhoneInput.setEnabled(true);
                    if(msg.obj != null){
                        Log.i("TT123456", "vfcode_obj == "+msg.obj.toString());
                        Gson gson = new Gson();
                        Type token = new TypeToken<Map<String, String>>(){}.getType();
                        Map<String, String> result = gson.fromJson(msg.obj.toString(), token);
                        if(result != null && result.size()>0) {
                            // On success the dialog is left open for addPushPhone, which uses
                            // sidPhone rather than the current field text.
                            if (result.containsKey("status") && "0".equals(result.get("status"))) {
                                //验证码验证通过，进入添字推送手机
                                addPushPhone(sidPhone);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                // -2 and -3 share one message and -4 has its own; any other
                                // failure status only closes the dialog.
                                if ("-2".equals(result.get("status")) || "-3".equals(result.get("status"))) {
                                    ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.verification_code_overdue));
                                } else if ("-4".equals(result.get("status"))) {
                                    ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.verification_code_error));
                                }
                            }
                        }else{
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.sys_err));
                        }
                    }else{
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                case MSG_ADD_PHONE:
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A null reply in this branch closes the dialog without showing a message.
                    if(msg.obj != null) {
                        Log.i("TT123456", "add_phone_obj == "+msg.obj.toString());
                        Gson gson = new Gson();
                        // Unlike the two earlier replies, this one is parsed into GsonResultBean
                        // and only its status is read; "0" sets RESULT_OK for the caller and then
                        // closes the activity.
                        Type dataType = new TypeToken<GsonResultBean<String>>(){}.getType();
                        GsonResultBean<String> reslutBean = gson.fromJson(msg.obj.toString(), dataType);
                        if(reslutBean != null){
                            if("0".equals(reslutBean.getStatus())){
                                ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.add_success));
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.sys_err));
                            }
                        }else{
                            ToastUtil.show(AddPushPhoneActivity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    }
                    break;
                case 3: //验证码发送成功后，原地时间计数
                    // Worked count: starting from 60, the first tick one second after the tap
                    // shows "59s" and disables the button; the sixtieth tick reaches 0 and takes
                    // the else branch, restoring the button and its label.
                    countdown--;
                    getVfCodeButton.setText(countdown+"s");
                    // Each tick queues the next one only while the count is positive, so exactly
                    // one tick chain is pending per request.
                    if(countdown > 0){
                        Message msg2 = handler.obtainMessage(3);
                        handler.sendMessageDelayed(msg2, 1000);
                        getVfCodeButton.setEnabled(false);
                    } else {
                        isCountingDown = false;
                        getVfCodeButton.setEnabled(true);
                        getVfCodeButton.setText(getString(R.string.get_vf_code));
                        countdown = 60;//复原，以便下次重新开始计时
                    }
                    break;
            }
        }
    };

    /**
     * The toolbar's own title is cleared and the text is set on tv_title instead; the back arrow
     * finishes without calling setResult, so the caller gets the default cancelled result.
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.user_add_phone));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                finish(); //finish()方法结束当前Activity
            }
        });
    }
}
