/*
 * Settings screen for one device, chosen by the did in the launch extras. It renames the device,
 * changes its password, reboots it or formats its disk through P2pManager commands, and sets its
 * push switch and alarm sound through HTTP posts. Device commands go out as StreamCommand codes,
 * and their results come back through the StatusListener callbacks, which forward them into
 * deviceHandler. A device-side success for a rename or password change is then sent on to the
 * account server, whose reply httpResultHandler handles. Push requests need a mid stored per
 * device; when none is stored, a mapping request runs first and httpHandler resumes the request
 * chosen by pendingAction. The shared loadingDialog field is opened before each request and closed
 * by whichever handler branch ends that flow.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.ChangePasswordDialog;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.SoundPickerDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the P2pManager callback while resumed. Each method that sends a device
 * command only opens a loading dialog and returns; the result arrives later on deviceHandler,
 * which finishes the flow.
 */
public class HostSettingActivity extends AppCompatActivity implements View.OnClickListener,StatusListener{

    /**
     * Name taken from the launch extras. It must be present, because initViews calls length() on
     * it to put the cursor at the end of the name field.
     */
    private String hostName;
    private EditText nameEdit;
    private TextView titleView;
    private ImageButton nameEditButton;
    private SwitchButton pushSwitch;
    private TextView pwdSettingView;
    private TextView pushSettingView;
    private TextView formatView;
    private TextView rebootView;
    /**
     * Device id from the extras. It prefixes each per-device preference key ("_switch",
     * "_soundname", "_soundIndex", "_m") and is the target of each StreamCommand sent from this
     * screen.
     */
    private String did;
    private String devType;
    private TextView pushSoundText;
    private RelativeLayout timeSettingLayout;
    private RelativeLayout pushSoundLayout;
    private RelativeLayout sysInfoLayout;
    private String soundName;
    /**
     * Entry from HostListFragment for this did. Its online state gates the device commands through
     * ensureConnected, and its pw and name fields are changed in place after successful updates.
     */
    private HostDevBean device;
    /**
     * Mirrors the int stored under did+"_switch"; a stored 0 shows the switch checked. It flips
     * only when the server confirms a toggle, in httpHandler case 0.
     */
    private int pushEnabled=0;
    /**
     * One dialog shared by every flow. Each request replaces it, and the branch that ends the flow
     * dismisses it and sets it to null, which lets other branches test for null before dismissing.
     */
    private LoadingDialog loadingDialog=null;
    private P2pManager deviceClient=null;
    /**
     * Both passwords are kept between sending command 1125 and handling its 1126 reply, where
     * newPassword is copied into device.pw and sent to the account server.
     */
    private String oldPassword;
    private String newPassword;
    /**
     * Name last confirmed by the account server. renameDevice rejects input equal to it, and it
     * only advances on a successful server reply.
     */
    private String currentName;
    /**
     * Chooses which push request resumes after a mapping reply: 0 resends the push toggle, 1
     * resends the sound change. It is set just before the mapping request goes out.
     */
    private int pendingAction=0;
    /**
     * Index picked in SoundPickerDialog, held until the sound update succeeds and then saved under
     * did+"_soundIndex".
     */
    private int soundIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_setting_activity);
        // Keeps the soft keyboard closed on entry, even though the name field is editable and
        // focusable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            hostName=bundle.getString("hostName");
            did=bundle.getString("_did");
            devType=bundle.getString("dev_type");
        }

        // The entry is looked up by did once; the click handlers and command methods all read and
        // update this same object.
        device=HostListFragment.findHostByDid(this,did);
        initViews();
        // If no manager is returned, only a toast is shown; onResume and onPause test deviceClient
        // for null before using it.
        deviceClient= P2pManager.getInstance();
        if(deviceClient==null){
            ToastUtil.show(this,getString(R.string.init_fail));
        }
    }

    /**
     * Binds the views, routes the setting rows and buttons to onClick, and restores the switch
     * state and sound label from this device's preferences.
     */
    private void initViews(){
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        titleView=(TextView)findViewById(R.id.tv_title);
        assert titleView!=null;
        titleView.setText(R.string.host_setting_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameEdit=(EditText)findViewById(R.id.et_host_name);
        nameEditButton=(ImageButton)findViewById(R.id.ibtn_setting_host_name);
        pushSwitch=(SwitchButton)findViewById(R.id.st_vilibale);
        pwdSettingView=(TextView)findViewById(R.id.tv_host_pwd_setting);
        pushSettingView=(TextView)findViewById(R.id.tv_host_tuisong_shengying);
        formatView=(TextView)findViewById(R.id.tv_host_geshihua);
        rebootView=(TextView)findViewById(R.id.tv_host_reboot);
        timeSettingLayout=(RelativeLayout)findViewById(R.id.rl_host_time_setting);
        pushSoundText=(TextView)findViewById(R.id.tv_pushsoud);
        // Each device keeps its own sound name under did+"_soundname", with "alarmsound" as the
        // default. A successful change writes it, so the label shows it when the screen reopens.
        soundName= AppUtils.loadString(this,did+"_soundname","alarmsound");
        pushSoundText.setText(soundName);
        pushSoundLayout=(RelativeLayout)findViewById(R.id.rl_host_tuisong_shengying);
        nameEditButton.setOnClickListener(this);
        pwdSettingView.setOnClickListener(this);
        pushSettingView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        rebootView.setOnClickListener(this);
        timeSettingLayout.setOnClickListener(this);
        pushSoundLayout.setOnClickListener(this);
        // A stored 0 checks the switch, and any other stored value leaves it unchecked.
        pushEnabled=AppUtils.loadInt(this,did+"_switch");
        if(pushEnabled==0){
            pushSwitch.setChecked(true);
        }else{
            pushSwitch.setChecked(false);
        }
        // The request is built from pushEnabled, not from the boolean the switch reports.
        // pushEnabled changes only after the server accepts, so each toggle asks the server to
        // flip the stored value.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                applyPushSetting(pushEnabled);
            }
        });
        sysInfoLayout=(RelativeLayout)findViewById(R.id.rl_sys_info);
        sysInfoLayout.setOnClickListener(this);
        // currentName starts as the launch name, so saving the name without editing it is rejected
        // as unchanged.
        currentName=hostName;
        nameEdit.setText(hostName);
        nameEdit.setSelection(hostName.length());
    }

    @Override
    public void onClick(View view) {
        SoundPickerDialog picker;
        // Each clickable row maps to one flow. Format, reboot and password change first open a
        // dialog and only call their command method from its OK button.
        switch (view.getId()){
            case R.id.ibtn_setting_host_name:
                renameDevice(nameEdit.getText().toString());
                break;
            case R.id.rl_host_time_setting:
                // The time-zone screen gets the did plus the device type from the host list entry,
                // not the dev_type extra.
                Bundle bundle=new Bundle();
                bundle.putString("_did",did);
                bundle.putString("dev_type",device.dev_type);
                Intent intent=new Intent(HostSettingActivity.this,TimeZoomSettingActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_host_tuisong_shengying:
            case R.id.tv_host_tuisong_shengying:
                // The callback stores the chosen index on the activity before calling
                // setPushSound, because the index is only saved when the sound reply succeeds.
                picker=new SoundPickerDialog(){
                    @Override
                    public void onSoundSelected(String soundName,final int soundIndex) {
                        HostSettingActivity.this.soundIndex=soundIndex;
                        HostSettingActivity.this.setPushSound(soundName);
                    }
                };
                picker.show(this,soundName);
                break;
            case R.id.rl_sys_info:
                Intent intent1=new Intent(this,SystemInfoActivity.class);
                intent1.putExtra("_did",did);
                intent1.putExtra("dev_type",device.dev_type);
                startActivity(intent1);
                break;
            case R.id.tv_host_geshihua:
                final MessageDialog dialog=new MessageDialog();
                dialog.show(this,getText(R.string.dialog_hint).toString(),getString(R.string.host_setting_formate_tip),getText(R.string.cancel)
                        .toString(), getText(R.string.ok).toString(),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        formatDisk();
                    }
                });
                break;
            case R.id.tv_host_pwd_setting:
                final ChangePasswordDialog dialog1=new ChangePasswordDialog();
                dialog1.show(this,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is not dismissed here. changePassword closes it only after
                        // every check passes and the device is connected, so rejected input leaves
                        // it open for correction.
                        changePassword(dialog1,dialog1.getOldPassword(),dialog1.getNewPassword(),dialog1.getConfirmPassword());
                    }
                });
                break;
            case R.id.tv_host_reboot:
                final MessageDialog reboot=new MessageDialog();
                reboot.show(this,getText(R.string.dialog_hint).toString(),getString(R.string.host_setting_reboot_tip),getText(R.string.cancel)
                        .toString(), getText(R.string.ok).toString(),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reboot.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reboot.dismiss();
                        reboot();
                    }
                });
                break;
        }
    }

    /**
     * soundName is set before any request, so both the direct path and the retry after mapping
     * send it. With a stored mid the update goes out at once as request 1; otherwise a mapping
     * request (2) runs first with pendingAction 1.
     */
    private void setPushSound(String soundName) {
        loadingDialog=new LoadingDialog(this,getString(R.string.dialog_setting),false);
        loadingDialog.show();
        this.soundName=soundName;
        if(!"".equals(AppUtils.loadString(this,did+"_m",""))){
            Map<String,String> params=new HashMap<>();
            params.put("mid",AppUtils.loadString(this,did+"_m",""));
            params.put("soundname",soundName);
            Map<String,String> options=new HashMap<>();
            options.put("url", "https://push.vendor.example/icp/updatesound.html");
            HttpPostTask task=new HttpPostTask(httpHandler,1);
            task.execute(options,params);
        }else{
            pendingAction=1;
            final String regId = AppUtils.loadString(this, "gcm_token", "");
            if(regId!=null&&!"".equals(regId)) {
                // The os field depends on the push token: a token containing "@" sends "3", and
                // any other token sends "1".
                final String os=(regId.contains("@"))?"3":"1";
                Map<String,String> params=new HashMap<>();
                params.put("pkgname", getPackageName());
                params.put("token", regId);
                params.put("imei", AppUtils.getDeviceId2(this));
                params.put("os",os);
                params.put("did", did);
                params.put("lang", LanguageUtil.getLanguage(this));
                params.put("devtype", devType);
                Map<String,String> options=new HashMap<>();
                options.put("url", "https://push.vendor.example/icp/mapping.html");
                HttpPostTask task=new HttpPostTask(httpHandler,2);
                task.execute(options,params);
            }else{
                // With no push token there is nothing to register, so the loading dialog shown
                // above is closed.
                loadingDialog.dismiss();
                loadingDialog=null;
                ToastUtil.show(this, "token error");
            }
        }
    }

    /**
     * Worked example: flag 0 sends ispush "1", and any other flag sends "0". Without a stored mid,
     * pendingAction 0 makes the mapping reply resend this update built from pushEnabled, which is
     * the value the only caller passes as flag.
     */
    private void applyPushSetting(int flag){
        loadingDialog=new LoadingDialog(this,getString(R.string.dialog_setting),false);
        loadingDialog.show();
        String mid=AppUtils.loadString(this,did+"_m","");
        if(!"".equals(mid)){
            Map<String,String> params=new HashMap<>();
            params.put("mid",mid);
            params.put("ispush",String.valueOf((flag==0)?1:0));
            Map<String,String> options=new HashMap<>();
            options.put("url", "https://push.vendor.example/icp/updatepush.html");
            HttpPostTask task=new HttpPostTask(httpHandler,0);
            task.execute(options,params);
        }else{
            pendingAction=0;
            final String regId = AppUtils.loadString(this, "gcm_token", "");
            if(regId!=null&&!"".equals(regId)) {
                final String os=(regId.contains("@"))?"3":"1";
                Map<String,String> params=new HashMap<>();
                params.put("pkgname", getPackageName());
                params.put("token", regId);
                params.put("imei", AppUtils.getDeviceId2(this));
                params.put("os",os);
                params.put("did", did);
                params.put("lang", LanguageUtil.getLanguage(this));
                params.put("devtype", devType);
                Map<String,String> options=new HashMap<>();
                options.put("url", "https://push.vendor.example/icp/mapping.html");
                HttpPostTask task=new HttpPostTask(httpHandler,2);
                task.execute(options,params);
            }else{
                // The loading dialog is closed in this branch too.
                loadingDialog.dismiss();
                loadingDialog=null;
                ToastUtil.show(this, "token error");
            }
        }
    }

    /**
     * Receives HTTP results by request code: 0 push toggle, 1 sound update, 2 mapping. It is
     * created with the activity, so its UI work runs on the thread that built the activity.
     */
    Handler httpHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object obj;
            JSONObject jsonObject;
            switch (msg.what){
                case 0:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    obj=msg.obj;
                    if(obj!=null){
                        try{
                            // A reply without a status, or with a status other than "0", shows the
                            // server's error text. If that key is missing, getString throws and
                            // the catch below only logs, so no toast appears.
                            jsonObject=new JSONObject(obj.toString());
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status!=null){
                                    if("0".equals(status)){
                                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                                        // Worked example: with pushEnabled 0, the value 1 is saved
                                        // and pushEnabled becomes 1, so the next toggle sends
                                        // ispush "0".
                                        AppUtils.saveInt(HostSettingActivity.this,did+"_switch",
                                                (pushEnabled==0)?1:0);
                                        if(pushEnabled==0){
                                            pushEnabled=1;
                                        }else{
                                            pushEnabled=0;
                                        }
                                    }else{
                                        ToastUtil.show(HostSettingActivity.this,jsonObject.getString("error"));
                                    }
                                }else{
                                    ToastUtil.show(HostSettingActivity.this,jsonObject.getString("error"));
                                }
                            }else{
                                ToastUtil.show(HostSettingActivity.this,jsonObject.getString("error"));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    obj=msg.obj;
                    if(obj!=null){
                        try {
                            jsonObject=new JSONObject(obj.toString());
                            if(jsonObject.has("status")){
                                String status=jsonObject.getString("status");
                                if(status!=null){
                                    // The label and the saved name and index change only here. A
                                    // failed update keeps the previously saved sound for the next
                                    // time the screen opens.
                                    if("0".equals(status)){
                                        pushSoundText.setText(soundName);
                                        AppUtils.saveInt(HostSettingActivity.this,did+"_soundIndex",soundIndex);
                                        AppUtils.saveString(HostSettingActivity.this,did+"_soundname",soundName);
                                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                                    }else{
                                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_fail));
                                    }
                                }else{
                                    ToastUtil.show(HostSettingActivity.this,jsonObject.getString("error"));
                                }
                            }else{
                                ToastUtil.show(HostSettingActivity.this,jsonObject.getString("error"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    obj=msg.obj;
                    if(obj!=null){
                        Gson gson=new Gson();
                        // The whole reply is parsed as a flat string map. A nested object or array
                        // in it makes Gson throw, which is handled like a reply without a status.
                        Map<String,String> map=null;
                        try{
                            map=gson.fromJson(obj.toString(),new TypeToken<Map<String,String>>(){}.getType());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // A mapping reply counts only when its status is "0" and both mid and did
                        // are present. The mid is then stored and the pending request is sent at
                        // once.
                        if(map!=null&&map.containsKey("status")){
                            String status=map.get("status");
                            if("0".equals(status)){
                                if(map.containsKey("mid")&&map.containsKey("did")){
                                    String mid=map.get("mid");
                                    String did=map.get("did");
                                    AppUtils.saveString(HostSettingActivity.this,did+"_m",mid);
                                    // The loading dialog stays open here; the reply to the chained
                                    // request, handled in case 0 or 1, dismisses it.
                                    if(pendingAction==0){
                                        Map<String,String> params=new HashMap<>();
                                        params.put("mid",mid);
                                        params.put("ispush",String.valueOf((pushEnabled==0)?1:0));
                                        Map<String,String> options=new HashMap<>();
                                        options.put("url", "https://push.vendor.example/icp/updatepush.html");
                                        HttpPostTask task=new HttpPostTask(httpHandler,0);
                                        task.execute(options,params);
                                    }else if(pendingAction==1){
                                        Map<String,String> params=new HashMap<>();
                                        params.put("mid",AppUtils.loadString(HostSettingActivity.this,HostSettingActivity.this.did+"_m",""));
                                        params.put("soundname",soundName);
                                        Map<String,String> options=new HashMap<>();
                                        options.put("url", "https://push.vendor.example/icp/updatesound.html");
                                        HttpPostTask task=new HttpPostTask(httpHandler,1);
                                        task.execute(options,params);
                                    }
                                }else{
                                    if(loadingDialog!=null){
                                        loadingDialog.dismiss();
                                        loadingDialog=null;
                                    }
                                    // Failure replies show the text under the server's "result"
                                    // key.
                                    ToastUtil.show(HostSettingActivity.this,map.get("result"));
                                }
                            }else{
                                if(loadingDialog!=null){
                                    loadingDialog.dismiss();
                                    loadingDialog=null;
                                }
                                ToastUtil.show(HostSettingActivity.this,map.get("result"));
                            }
                        }else{
                            // A reply that could not be parsed or has no status falls back to the
                            // generic system error, as does a null response below.
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                            }
                            ToastUtil.show(HostSettingActivity.this,getString(R.string.sys_err));
                        }
                    }else{
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.sys_err));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Callbacks are registered only while the screen is in the foreground. onPause clears them, so
     * device events arriving while paused are not delivered to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(deviceClient!=null){
            deviceClient.setCallback(this);
        }
    }

    /**
     * Static, so the value set after a successful rename is shared by every instance of this
     * activity and outlives it.
     */
    private static boolean nameChanged=false;

    /**
     * msg.what is a connection status from onStatus, or a reply code from onDisconnected with the
     * reply bytes under "resp". Events for a did missing from the host list are dropped. The rest
     * update that entry's online state, even when the did is not this screen's device.
     */
    private Handler deviceHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            byte[] data=bundle.getByteArray("resp");
            String did=bundle.getString("did");
            HostDevBean hostDevBean=HostListFragment.findHostByDid(HostSettingActivity.this,did);
            if(hostDevBean==null){
                return;
            }
            switch (msg.what){
                case 0:
                    // Status 0 marks the device disconnected. For this screen's device, a
                    // reconnecting dialog opens unless a dialog is already tracked in
                    // loadingDialog.
                    if(did.equals(HostSettingActivity.this.did)){
                        if(loadingDialog==null){
                            loadingDialog=new LoadingDialog(HostSettingActivity.this,getString(R.string.dev_is_connectiong),true,0);
                            loadingDialog.show();
                        }
                    }
                    hostDevBean.online =CameraData.DEV_DISCONNECT;
                    break;
                case 2:
                    // Status 2 completes the connection for type "00". Type "A1" must still log
                    // in, so command 16 is sent with the encoded password and the state stays
                    // connecting until the 16 reply.
                    if("00".equals(hostDevBean.dev_type)){
                        if(did.equals(HostSettingActivity.this.did)){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.connstus_connected));
                            }
                        }
                        hostDevBean.online =CameraData.DEV_CONNECTED;
                    }else if("A1".equals(hostDevBean.dev_type)){
                        hostDevBean.online =CameraData.DEV_CONNECTING;
                        StreamCommand command=new StreamCommand(did,0,16,ToastUtil.PasswordEncoder.encode(hostDevBean.pw.getBytes()));
                        deviceClient.sendCommand(command);
                    }
                    break;
                case 1:
                    hostDevBean.online =CameraData.DEV_CONNECTING;
                    break;
                case 3:
                    hostDevBean.online =CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(HostSettingActivity.this,getString(R.string.connstus_wrong_password));
                    break;
                // login result
                case 16:
                    // The int at offset 0 of the reply is the result code, and 0 means the login
                    // was accepted. Either way, the dialog is only closed for this screen's
                    // device.
                    if(ByteUtils.readInt(data,0)==0){
                        hostDevBean.online =CameraData.DEV_CONNECTED;
                        if(did.equals(HostSettingActivity.this.did)){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.connstus_connected));
                            }
                        }
                    }else{
                        hostDevBean.online =CameraData.DEV_PWD_WRONG;
                        if(did.equals(HostSettingActivity.this.did)){
                            if(loadingDialog!=null){
                                loadingDialog.dismiss();
                                loadingDialog=null;
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.connstus_wrong_password));
                            }
                        }
                    }
                    break;

                // device name was changed on the device, now update it on the server
                case 1032:
                    // On success the loading dialog stays open; httpResultHandler case 1 closes it
                    // after the server answers. The server receives the text now in nameEdit,
                    // passed through PrefUtil.encode, along with the saved user token.
                    if(ByteUtils.readInt(data,0)==0){
                        nameChanged=true;
                        device.name=hostName;
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                        final String newName= PrefUtil.encode(nameEdit.getText().toString());
                        Map<String,String> params=new HashMap<>();
                        params.put("utoken", AppUtils.loadString(HostSettingActivity.this,"token"));
                        params.put("did", HostSettingActivity.this.did);
                        params.put("name", newName);
                        Map<String,String> options=new HashMap<>();
                        options.put("url","https://user.vendor.example/app_devMan/device/editDevName.html");
                        HttpPostTask task=new HttpPostTask(httpResultHandler,1);
                        task.execute(options,params);
                    }else{
                        // The dialog may already have been cleared by a status event.
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_fail));
                    }
                    break;

                // device password was changed on the device, now update it on the server
                case 1126:
                    // device.pw takes the new password as soon as the device accepts, before the
                    // server replies, so a later password change compares against it. The dialog
                    // stays open until httpResultHandler case 2.
                    if(ByteUtils.readInt(data,0)==0){
                        device.pw=newPassword;
                        Map<String,String> params=new HashMap<>();
                        params.put("utoken", AppUtils.loadString(HostSettingActivity.this,"token"));
                        params.put("did", AesUtils.encrypt(HostSettingActivity.this.did));
                        params.put("pwd", AesUtils.encrypt(newPassword));
                        Map<String,String> options=new HashMap<>();
                        options.put("url","https://user.vendor.example/app_devMan/device/editDevPwd.html");
                        HttpPostTask task=new HttpPostTask(httpResultHandler,2);
                        task.execute(options,params);
                    }else{
                        if(loadingDialog!=null&&loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_fail));
                    }
                    break;
                case 1136:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    // Cases 1136, 1158 and 1160 share one layout: an error id read with
                    // ByteUtils.toInt and a second int at offset 4. Only both being 0 shows
                    // success; any other result just closes the dialog.
                    int errorId=ByteUtils.toInt(data);
                    int para=ByteUtils.readInt(data,4);
                    if(errorId==0&&para==0){
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                    }
                    break;
                // reboot result
                case 1154:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    if(ByteUtils.readInt(data,0)==0){
                        // Once the device accepts a reboot, its channel is stopped right away,
                        // before the success toast.
                        deviceClient.stopChannel(device.did);
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_reboot_success));
                    }else{
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_reboot_fail));
                    }
                    break;
                // format result
                case 1156:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    if(ByteUtils.readInt(data,0)==0){
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_formateing_success));
                    }else{
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_formateing_fail));
                    }
                    break;
                case 1158:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    int errorId1=ByteUtils.toInt(data);
                    int para1=ByteUtils.readInt(data,4);
                    if(errorId1==0&&para1==0){
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                    }
                    break;
                case 1160:
                    if(loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    int errorId2=ByteUtils.toInt(data);
                    int para2=ByteUtils.readInt(data,4);
                    if(errorId2==0&&para2==0){
                        ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                    }
                    break;

            }
        }
    };

    /**
     * Returns true only for DEV_CONNECTED. Every other state returns false after a toast or
     * dialog. Reconnect work started from those dialogs finishes later through deviceHandler, so
     * the caller's action is not retried and the user has to trigger it again.
     */
    public boolean ensureConnected(final Context context,final HostDevBean host){
        if(host.online == CameraData.DEV_CONNECTED){
            return true;
        }else if(host.online ==CameraData.DEV_CONNECTING){
            ToastUtil.show(context,context.getString(R.string.connstus_connecting));
        }else if(host.online ==CameraData.DEV_PWD_WRONG){
            final PasswordDialog dialog=new PasswordDialog();
            dialog.show(context,getString(R.string.host_input_correct_pwd),getString(R.string.cancel),
                    getString(R.string.ok),new View.OnClickListener() {
                        @Override
                        public void onClick(View view){
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The entered password replaces host.pw before reconnecting. Type "A1"
                            // retries login on the open channel with command 16, while type "00"
                            // restarts the channel with the new password.
                            host.online =CameraData.DEV_CONNECTING;
                            host.pw=dialog.getInput();
                            if("A1".equals(host.dev_type)){
                                StreamCommand command=new StreamCommand(host.did,0,16,ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
                                deviceClient.sendCommand(command);
                            }else if("00".equals(host.dev_type)){
                                deviceClient.stopChannel(host.did);
                                deviceClient.setChannelPassword(host.did,host.pw);
                            }

                        }
                    });

        }else if(host.online ==CameraData.DEV_DISCONNECT){
            final MessageDialog dialog1=new MessageDialog();
            dialog1.show(context,context.getText(R.string.dialog_hint).toString(),context.getString(R.string.check_host_state_tip),context.getText(R.string.cancel)
                    .toString(), context.getText(R.string.ok).toString(),new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                    // Reconnect order: the old channel is stopped, then a channel is obtained
                    // again and given the stored password.
                    deviceClient.stopChannel(host.did);
                    deviceClient.getOrCreateChannel(host.did);
                    deviceClient.setChannelPassword(host.did,host.pw);
                }
            });
        }
        return false;
    }



    /**
     * Handles account-server replies for rename (1) and password (2). Both parse a GsonResultBean
     * and map statuses 0, -1, -2, -3 and -4 to messages, and any other status shows nothing. The
     * whole body sits inside a try, so a parse failure is only logged.
     */
    private Handler httpResultHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                Object obj;
                switch (msg.what){
                    case 1:
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        obj=msg.obj;
                        if(obj!=null){
                            Gson gson=new Gson();
                            GsonResultBean<String> bean=gson.fromJson(obj.toString(),new TypeToken<GsonResultBean<String>>(){}.getType());
                            String status=bean.getStatus();
                            if("0".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                                // Only a confirmed server rename advances currentName, so after a
                                // failed server update the same name can be sent again.
                                device.name=nameEdit.getText().toString();
                                currentName=nameEdit.getText().toString();
                            }else if("-1".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.platform_error));
                            }else if("-2".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.device_name_invalid));
                            }else if("-3".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.the_token_overdue_invalid));
                            }else if("-4".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.not_login));
                            }
                        }else{
                            ToastUtil.show(HostSettingActivity.this,getString(R.string.sys_err));
                        }
                        break;
                    case 2:
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                        obj=msg.obj;
                        if(obj!=null){
                            Gson gson=new Gson();
                            GsonResultBean<String> bean=gson.fromJson(obj.toString(),new TypeToken<GsonResultBean<String>>(){}.getType());
                            String status=bean.getStatus();
                            if("0".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.host_setting_success));
                            }else if("-1".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.platform_error));
                            }else if("-2".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.device_password_invalid));
                            }else if("-3".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.the_token_overdue_invalid));
                            }else if("-4".equals(status)){
                                ToastUtil.show(HostSettingActivity.this,getString(R.string.not_login));
                            }
                        }else{
                            ToastUtil.show(HostSettingActivity.this,getString(R.string.sys_err));
                        }
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs only when ensureConnected passes, with no extra toast otherwise. The payload is built
     * from device.ch, and the 1154 reply closes the dialog and reports the result.
     */
    private void reboot(){
        if(ensureConnected(this, device)){
            loadingDialog=new LoadingDialog(this,getString(R.string.host_setting_rebooting),false);
            loadingDialog.show();
            byte[] data=ToastUtil.PayloadBuilder.build(device.ch);
            StreamCommand command=new StreamCommand(did,0,1153,data);
            deviceClient.sendCommand(command);
        }
    }

    /**
     * Same shape as reboot: command 1155 carries the payload built from device.ch, and the 1156
     * reply closes the dialog.
     */
    private void formatDisk() {
        if(ensureConnected(this, device)){
            loadingDialog=new LoadingDialog(this,getString(R.string.host_setting_formateing),false);
            loadingDialog.show();
            byte[] data=ToastUtil.PayloadBuilder.build(device.ch);
            StreamCommand command=new StreamCommand(did,0,1155,data);
            deviceClient.sendCommand(command);
        }
    }

    /**
     * Checks run in order, and each failure returns with the dialog still open. Worked example:
     * old "1234" matching device.pw, new "1234" and confirm "1234" pass the confirm check but are
     * rejected as unchanged.
     */
    private void changePassword(ChangePasswordDialog dialog,String oldPassword,String newPassword,String confirmPassword) {
        if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)||
                TextUtils.isEmpty(confirmPassword)){
            ToastUtil.show(this,getString(R.string.host_setting_old_pwd_empt));
            return;
        }else if(!oldPassword.equals(device.pw)){
            ToastUtil.show(this,getString(R.string.host_setting_old_pwd_err));
            return;
        }else if(!newPassword.trim().equals(confirmPassword)){
            ToastUtil.show(this,getString(R.string.host_setting_comfirm_err));
            return;
        }else if(oldPassword.trim().equals(newPassword)){
            ToastUtil.show(this,getString(R.string.host_setting_new_old_same));
            return;
        }
        // Both passwords go into fields because the 1126 reply needs newPassword. UTF-8 is always
        // supported on Java, so the catch is not expected to run.
        if(ensureConnected(this, device)){
            loadingDialog=new LoadingDialog(this,getString(R.string.dialog_loading),false);
            loadingDialog.show();
            this.newPassword=newPassword;
            this.oldPassword=oldPassword;
            try {
                dialog.dismiss();
                byte[] data=ToastUtil.passwordChange.encode(this.oldPassword.getBytes("UTF-8"),
                        this.newPassword.getBytes("UTF-8"));
                StreamCommand command=new StreamCommand(did,0,1125,data);
                deviceClient.sendCommand(command);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.show(this,getString(R.string.host_dev_reconnect));
        }

    }


    /**
     * The connection is checked before the text, so a disconnected device shows the reconnect
     * toast even for an empty name. Command 1031 carries the name bytes through
     * ToastUtil.nameEncoder, and its 1032 reply continues the flow.
     */
    private void renameDevice(String newName){
        if(ensureConnected(this, device)){
            if(TextUtils.isEmpty(newName)){
                ToastUtil.show(this,getString(R.string.host_setting_name_empt));
                return;
            }else if(newName.equals(currentName)){
                ToastUtil.show(this,getString(R.string.host_setting_name_same));
                return;
            }
            loadingDialog=new LoadingDialog(this,getString(R.string.dialog_loading),false);
            loadingDialog.show();
            try {
                byte[] data=ToastUtil.nameEncoder.encode(newName.getBytes("UTF8"));
                StreamCommand command=new StreamCommand(did,0,1031,data);
                deviceClient.sendCommand(command);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.show(this,getString(R.string.host_dev_reconnect));
        }
    }

    @Override
    public void onConnected(IpcamMessage message) {

    }

    /**
     * This callback carries command replies: response.values[0] becomes the message code and
     * response.data the payload, which is how codes such as 1032 and 1126 reach deviceHandler.
     */
    @Override
    public void onDisconnected(IpcamMessage message) {
        if(message!=null){
            IntByteHolder intByteHolder=message.response;
            byte[] responseData=intByteHolder.data;
            int[] status=intByteHolder.values;
            String cDid=message.did;
            Bundle bundle=new Bundle();
            bundle.putString("did",cDid);
            bundle.putByteArray("resp",responseData);
            Message msg=deviceHandler.obtainMessage();
            msg.what=status[0];
            msg.setData(bundle);
            deviceHandler.sendMessage(msg);
        }
    }

    /**
     * Connection status changes arrive here with no payload; the status itself becomes the message
     * code and "resp" is set to null.
     */
    @Override
    public void onStatus(IpcamMessage message) {
        if(message!=null){
            String cDid=message.did;
            Bundle bundle=new Bundle();
            bundle.putString("did",cDid);
            bundle.putByteArray("resp",null);
            Message msg=deviceHandler.obtainMessage();
            msg.what=message.status;
            msg.setData(bundle);
            deviceHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {

    }

    @Override
    public void onError(IpcamMessage message) {

    }

    /**
     * Clears the callback set in onResume, so events no longer reach this paused screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(deviceClient!=null){
            deviceClient.setCallback(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help,menu);
        return true;
    }

    /**
     * Only the help item is handled here; any other item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_help:
                showHelp();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds eight records, each with a "desc" string and an "icon" resource id, one per setting,
     * and passes the list to HelpDialog in this order.
     */
    private void showHelp(){
        List<Map<String,Object>> data=new ArrayList<>();
        Map<String,Object> record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_edit_name_of_the_device));
        record.put("icon",R.mipmap.host_setting_nickname_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_edit_connect_password_of_the_device));
        record.put("icon",R.mipmap.host_setting_pwd_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_turn_on_or_turn_off_push_notification));
        record.put("icon",R.mipmap.host_setting_pushalarm_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_change_notification_of_sound));
        record.put("icon",R.mipmap.host_setting_pushsoud_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_edit_timezone_of_the_device));
        record.put("icon",R.mipmap.host_setting_clock_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_look_up_system_info_of_the_device_and_upgrade_it));
        record.put("icon",R.mipmap.host_setting_sysinfo_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_format_harddisk_of_the_device_to_clear_all_date));
        record.put("icon",R.mipmap.host_setting_format_icon);
        data.add(record);
        record=new HashMap<>();
        record.put("desc",getString(R.string.You_can_reboot_the_device));
        record.put("icon",R.mipmap.host_setting_restart_icon);
        data.add(record);
        HelpDialog dialog=new HelpDialog();
        dialog.showHelp(this,data);
    }
}
