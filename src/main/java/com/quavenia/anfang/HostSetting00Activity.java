/*
 * Settings screen for one camera, picked by the device id passed in the starting intent. It covers
 * name, password, push switch, alert sound, motion, volume, IR-cut, recording, shutdown delay,
 * reboot, reset and format. Device changes follow one path: a click handler checks
 * checkDeviceOnline, opens loadingDialog and sends a StreamCommand through the shared P2pManager.
 * The StatusListener callbacks repack each reply into a Message for deviceHandler, which decodes
 * it, updates texts and option lists and dismisses the dialog. Push and sound settings go through
 * HttpPostTask to pushHandler, fetching a mapping id first when none is stored, while name and
 * password changes are mirrored to the account server through httpHandler. The callback is
 * registered in onResume and removed in onPause, and loadingDialog is the one field all three
 * handlers share.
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
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.ServiceOptionDialog;
import com.quavenia.anfang.adapter.SoundPickerDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HostSetting00Activity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy, so other code can read whether an instance
     * of this screen currently exists.
     */
    public static int isActive = 0;
    /**
     * The single progress dialog. Each request creates it, and whichever handler gets the reply
     * dismisses it and sets it to null, so null means nothing on this screen is waiting.
     */
    private LoadingDialog loadingDialog = null;
    private P2pManager ipcamClient = null;
    /**
     * newPwd is kept from changePassword until case 819 and httpHandler case 2 use it, after the
     * device and then the server have replied.
     */
    private String oldPwd, newPwd;
    /**
     * Last name the account server accepted; renameDevice refuses a name equal to it as unchanged.
     */
    private String savedName;
    /**
     * Name sent by the latest rename request, compared with the name the device echoes back in
     * case 1108.
     */
    private String pendingName;

    private static boolean nameChanged = false;



    /**
     * Option lists handed to ServiceOptionDialog, where each item's isCheck marks the current
     * choice. Replies find items by their description text, so these descriptions must equal the
     * strings deviceHandler produces.
     */
    private List<MoreServiceDetailBean> motionOptions = new ArrayList<MoreServiceDetailBean>();
    private List<MoreServiceDetailBean> recordOptions = new ArrayList<MoreServiceDetailBean>();
    private List<MoreServiceDetailBean> micOptions = new ArrayList<MoreServiceDetailBean>();
    private List<MoreServiceDetailBean> speakerOptions = new ArrayList<MoreServiceDetailBean>();
    private List<MoreServiceDetailBean> shutdownOptions = new ArrayList<MoreServiceDetailBean>();
    private HostDevBean device;

    /**
     * Display strings for current values. The option dialogs store the chosen text here before
     * sending, so the result cases can show it once the device reports success.
     */
    private String motionValue, recordModeValue, micValue, speakerValue;
    /**
     * Held as text such as "40%". The two IR-cut dialogs parse the number back by dropping the
     * last character, so the case 33073 reply must fill both before either can be changed.
     */
    private String irSensitivityValue, irIntensityValue;


    private EditText hostNameEdit;
    private ImageButton hostNameButton;
    private SwitchButton pushSwitch;
    private TextView pwdSettingText;
    private TextView pushSoundText;
    private TextView pushSoundSettingText;
    private TextView motionText;
    private TextView micVolumeText;
    private TextView speakerVolumeText;
    private TextView ircutSensitivityText;
    private TextView ircutIntensityText;
    private TextView formatText;
    private TextView recordModeText;
    private TextView rebootText;
    private TextView titleText;
    /**
     * Static, so they outlive one instance; if the starting intent has no extras, the values from
     * the previous launch stay in use.
     */
    public static String hostName;
    public static String deviceId;
    public static String devType;
    private String soundName;
    private RelativeLayout sysInfoLayout;
    private RelativeLayout timeSettingLayout;

    private RelativeLayout motionLayout;
    private RelativeLayout speakerLayout;
    private RelativeLayout micLayout;
    private RelativeLayout ircutValueLayout;
    private RelativeLayout ircutLedLayout;
    private LinearLayout partOneLayout;
    private LinearLayout partTwoLayout;
    private RelativeLayout recordModeLayout;
    private RelativeLayout wifiLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout shutdownLayout;
    private RelativeLayout openWifiLayout;

    /**
     * Chooses which request pushHandler case 2 sends once it has a mapping id: 0 resends the push
     * switch, 1 resends the alert sound.
     */
    private int mappingMode = 0;
    /**
     * Stored per device under deviceId+"_switch". The value 0 means push is on and the switch
     * shows checked, 1 means off. It flips only after the push service reports success.
     */
    int pushEnabled = 0;

    /**
     * Receives HttpPostTask replies from the push service, with the reply text in msg.obj. what 0
     * is the push toggle, 1 the alert sound and 2 the mapping lookup, which can chain into 0 or 1.
     */
    Handler pushHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (msg.obj != null) {
                        try {
                            // A reply that lacks the status or error field makes getString throw.
                            // The catch below only logs it, and the dialog has already been
                            // dismissed.
                            JSONObject jo = new JSONObject(msg.obj.toString());
                            if (jo.has("status")) {
                                String sta = jo.getString("status");
                                if (sta != null) {
                                    if ("0".equals(sta)) {
                                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                                        // The flipped value is saved before the field flips.
                                        // Example: pushEnabled is 0, the user turns push off and
                                        // "1" is sent; on success 1 is stored and pushEnabled
                                        // becomes 1.
                                        AppUtils.saveInt(HostSetting00Activity.this, deviceId+"_switch", (pushEnabled==0)?1:0);
                                        pushEnabled = (pushEnabled==0)?1:0;
                                    } else {
                                        // On failure the switch returns to the stored state
                                        // without firing its listener, so no second request goes
                                        // out.
                                        showPushSwitch(pushEnabled==0);
                                        ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                                    }
                                } else{
                                    showPushSwitch(pushEnabled==0);
                                    ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                                }
                            } else{
                                showPushSwitch(pushEnabled==0);
                                ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (msg.obj != null) {
                        try {
                            JSONObject jo = new JSONObject(msg.obj.toString());
                            if (jo.has("status")) {
                                String sta = jo.getString("status");
                                if (sta != null) {
                                    if ("0".equals(sta)) {
                                        // The label and both preferences change only when the
                                        // service reports status "0"; on any other reply the
                                        // previous sound stays displayed.
                                        pushSoundText.setText(soundName);
                                        // The sound picker set selectedSoundIndex just before
                                        // savePushSound, so it belongs to the same choice as
                                        // soundName.
                                        AppUtils.saveInt(HostSetting00Activity.this, deviceId+"_soundIndex", selectedSoundIndex);
                                        AppUtils.saveString(HostSetting00Activity.this, deviceId+"_soundname", soundName);
                                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                                    } else {
                                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                                    }
                                } else
                                    ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                            } else
                                ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case 2:
                    if (msg.obj != null) {
                        Log.i("HJHJHJ", "00---add_mapping_object = "+msg.obj.toString()+"----flg_edit = "+mappingMode);
                        TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
                        };
                        Gson gson = new Gson();
                        // Gson fills a Map of String to String, so the reply is expected to be a
                        // flat object whose values are strings.
                        Map<String, String> map = gson.fromJson(msg.obj.toString(), typeToken.getType());

                        if(map!=null&&map.containsKey("status")){
                            String sta = map.get("status");
                            if("0".equals(sta)){
                                if(map.containsKey("mid")&&map.containsKey("did")){
                                    String m_id = map.get("mid");
                                    String device_id = map.get("did");
                                    // The mapping id is saved under the did the service returns.
                                    // setPushEnabled and savePushSound look it up under
                                    // deviceId+"_m", so they skip the lookup next time when the
                                    // two ids match.
                                    AppUtils.saveString(HostSetting00Activity.this, device_id+"_m", m_id);
                                    // The caller set mappingMode just before starting the lookup,
                                    // so this picks the change that was waiting for a mapping id.
                                    if(mappingMode==0){
                                        Map<String, String> params = new HashMap<>();
                                        params.put("mid", m_id);
                                        // Derived from the stored state, not from the switch:
                                        // pushEnabled 0 (on) sends "1", the same value
                                        // setPushEnabled(false) would send from that state.
                                        params.put("ispush", (pushEnabled==0?"1":"0"));

                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("url", "https://push.camvendor.example/icp/updatepush.html");
                                        HttpPostTask hpt = new HttpPostTask(pushHandler, 0);
                                        hpt.execute(headers, params);
                                    }else if(mappingMode==1){
                                        Map<String, String> params = new HashMap<>();
                                        params.put("mid", m_id);
                                        params.put("soundname", soundName);

                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("url", "https://push.camvendor.example/icp/updatesound.html");
                                        HttpPostTask hpt = new HttpPostTask(pushHandler, 1);
                                        hpt.execute(headers, params);
                                    }
                                }else{
                                    // A success status that lacks either id still ends the
                                    // request: the dialog closes and the service's result text is
                                    // shown.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }

                                    ToastUtil.show(HostSetting00Activity.this, map.get("result"));
                                }
                            }else{
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }

                                ToastUtil.show(HostSetting00Activity.this, map.get("result"));
                            }
                        }else{
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            ToastUtil.show(HostSetting00Activity.this, getString(R.string.sys_err));
                        }
                    }else{
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.sys_err));
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> result) {

    }

    @Override
    public void onStatus(IpcamMessage msg) {
        if (msg == null) {
            return;
        }

        String did = msg.did;
        Bundle bd = new Bundle();
        bd.putString("did", did);
        // The explicit null keeps the bundle in the same shape as replies from onDisconnected, so
        // deviceHandler reads both the same way.
        bd.putByteArray("resp", null);

        Message m = deviceHandler.obtainMessage();
        m.what = msg.status;
        m.setData(bd);
        deviceHandler.sendMessage(m);
    }


    @Override
    public void onConnected(IpcamMessage msg) {

    }

    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg == null) {
            return;
        }

        // Unlike onStatus, this reads msg.response and its values array directly, so both must be
        // present.
        IntByteHolder holder = msg.response;
        byte[] resp = holder.data;
        int[] status = holder.values;

        String did = msg.did;
        Bundle bd = new Bundle();
        bd.putString("did", did);
        bd.putByteArray("resp", resp);

        Message m = deviceHandler.obtainMessage();
        m.what = status[0];
        m.setData(bd);
        deviceHandler.sendMessage(m);
    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    /**
     * Counts replies still owed before the dialog may close. Cases 807 and 837 each decrement it
     * and close the dialog when it reaches 0. From 1, the first such reply closes it, and a second
     * one drives it to -1 and closes nothing.
     */
    private int pendingRequests = 1;
    /**
     * Created on the main thread, so it handles every forwarded status and reply there. It first
     * resolves the host by did, so messages for devices missing from HostListFragment's list are
     * dropped, then it switches on the code.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            byte[] resp = bd.getByteArray("resp");
            String did = bd.getString("did");

            HostDevBean host = HostListFragment.findHostByDid(HostSetting00Activity.this, did);
            if (host == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // disconnected
                    if (did.equals(deviceId)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;

                            ToastUtil.show(HostSetting00Activity.this, getString(R.string.connstus_disconnect));
                        }
                    }
                    // The state changes for any known device, not just the one shown, because host
                    // comes from the shared list.
                    host.online = CameraData.DEV_DISCONNECT;
                    break;
                case 1:
                    // connecting
                    host.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:
                    // connected
                    if (ipcamClient.getChannelType(did) == 1) {
                        // this channel type needs an explicit login after connecting
                        host.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
                        ipcamClient.sendCommand(cmd);
                        Log.i("aaaa", "IOCTRL_DEV_LOGIN sent");
                    } else {
                        if (did.equals(deviceId)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;

                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.connstus_connected));
                            }
                        }
                        // For other channel types the connection alone counts as ready, so
                        // commands can be sent at once.
                        host.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 3:
                    // wrong password
                    host.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(HostSetting00Activity.this, getString(R.string.connstus_wrong_password));
                    break;
                case 16: {
                    // login result
                    int status = ByteUtils.readInt(resp, 0);
                    if (status == 0) {
                        host.online = CameraData.DEV_CONNECTED;

                        if (did.equals(deviceId)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.connstus_connected));
                            }
                        }
                    } else {
                        host.online = CameraData.DEV_PWD_WRONG;

                        if (did.equals(deviceId)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.connstus_wrong_password));
                            }
                        }
                    }
                }
                break;
                case 785: {
                    // set record mode result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The first int is the result, and 0 means success. Only then does the text
                    // take recordModeValue, which the record dialog set before sending.
                    int result = ByteUtils.readInt(resp, 0);
                    if (result == 0) {
                        recordModeText.setText(recordModeValue);
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                }
                break;
                case 787: {
                    // get record mode
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    // The mode is the int at offset 4. Only 0 and 1 are mapped, and any other
                    // value leaves recordModeValue unchanged.
                    int mode = ByteUtils.readInt(resp, 4);
                    if (mode == 0) {// 关闭
                        recordModeValue = getString(R.string.host_setting_close);
                    } else if (mode == 1) { // 全天
                        recordModeValue = getString(R.string.recode_setting_all_time);
                    }

                    // Checks the item whose text equals the decoded value. Matching is by
                    // localized string, so initOptionLists must build the list from the same
                    // string resources.
                    for (MoreServiceDetailBean bean : recordOptions) {
                        if (bean.getDes().equals(recordModeValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }
                    recordModeText.setText(recordModeValue);
                }
                break;
                case 805: {
                    // set motion detection result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result = ByteUtils.readInt(resp, 0);

                    // On failure motionValue keeps the rejected choice, but the text keeps the
                    // previous display.
                    if (result == 0) {
                        motionText.setText(motionValue);
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                }
                break;
                case 807: {// 获取移动侦测
                    // See pendingRequests: the dialog closes only when this decrement reaches 0.
                    pendingRequests--;
                    if (pendingRequests == 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    // The int at offset 0 is read and ignored; the level is the int at offset 4.
                    ByteUtils.readInt(resp, 0);
                    int motiondetect = ByteUtils.readInt(resp, 4);
                    // Levels fall into four bands: 0 is off, 1 to 25 low, 26 to 50 middle, and
                    // anything else, including negatives, high. They round-trip with the motion
                    // dialog's idx*25: idx 2 sends 50, which reads back as middle.
                    if (motiondetect == 0) {
                        motionValue = getString(R.string.host_setting_close);
                    } else if (motiondetect > 0 && motiondetect <= 25) {
                        motionValue = getString(R.string.host_setting_low);
                    } else if (motiondetect > 25 && motiondetect <= 50) {
                        motionValue = getString(R.string.host_setting_midui);
                    } else {
                        motionValue = getString(R.string.host_setting_hight);
                    }

                    for (MoreServiceDetailBean bean : motionOptions) {
                        if (bean.getDes().equals(motionValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }
                    motionText.setText(motionValue);
                }
                break;
                case 819: {
                    // set password result
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        String devpwd = newPwd;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("utoken", AppUtils.loadString(HostSetting00Activity.this, "token"));
                        params.put("did", AesUtils.encrypt(deviceId));
                        params.put("pwd", AesUtils.encrypt(devpwd));

                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("url", "https://user.camvendor.example/devMan/device/editDevPwd.html");
                        HttpPostTask hpt = new HttpPostTask(httpHandler, 2);
                        hpt.execute(headers, params);
                        SiteRecorderDbHelper sHelper = SiteRecorderDbHelper.getInstance(HostSetting00Activity.this);
                        sHelper.updateDevicePwd(newPwd, device.id);
                    } else {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                }
                break;
                case 837: {
                    pendingRequests--;
                    if (pendingRequests == 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    // Copies exactly SWifiAp.getTotalSize() bytes, so a reply shorter than that
                    // makes arraycopy throw.
                    byte[] tmp = new byte[AVIOCTRLDEFs.SWifiAp.getTotalSize()];
                    System.arraycopy(resp, 0, tmp, 0, AVIOCTRLDEFs.SWifiAp.getTotalSize());
                }
                break;
                case 897:
                    // format storage result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // This result is the single byte at offset 4, not an int at offset 0 like the
                    // other replies.
                    if (resp[4] == 0) {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_formateing_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_formateing_fail));
                    }
                    break;
                case 1106: {
                    // 返回相机名称
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The payload is read as the device's name. When it differs from the stored
                    // device name, the field, device.name and the account server are brought in
                    // line with the device.
                    String names = ToastUtil.bytesToString(resp);
                    if (!names.equals(device.name)) {
                        hostNameEdit.setText(names);
                        Log.i("aaaa", "dev name:" + names);
                        String hostname = names;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("utoken", AppUtils.loadString(HostSetting00Activity.this, "token"));
                        params.put("did", deviceId);
                        params.put("name", PrefUtil.encode(hostname));

                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("url", "https://user.camvendor.example/devMan/device/editDevName.html");
                        // Goes to httpHandler case 1, whose success branch reads hostNameEdit,
                        // which was just set to the device's name, so savedName follows the
                        // device.
                        HttpPostTask hpt = new HttpPostTask(httpHandler, 1);
                        hpt.execute(headers, params);
                        // Set immediately, without waiting for the server, so a repeated query
                        // returning the same name sends nothing more.
                        device.name = names;
                    }
                }
                break;
                case 1108: {
                    // rename result
                    String returnedName = ToastUtil.bytesToString(resp);
                    Log.i("aaaa", "retrun_name:" + returnedName);
                    // The rename counts only when the device echoes exactly the name renameDevice
                    // sent; otherwise the dialog closes with a failure toast.
                    if (returnedName.equals(pendingName)) {
                        // Static, so the flag outlives this instance.
                        nameChanged = true;
                        // The local database is updated before the server replies. httpHandler
                        // case 1 updates device.name and savedName only on server success.
                        SiteRecorderDbHelper.getInstance(HostSetting00Activity.this).updateDeviceName(pendingName, device.id);
                        // The server gets the field's current text, which equals pendingName
                        // unless the user edited it while waiting.
                        String encodedName = PrefUtil.encode(hostNameEdit.getText().toString());
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("utoken", AppUtils.loadString(HostSetting00Activity.this, "token"));
                        params.put("did", AesUtils.encrypt(deviceId));
                        params.put("name", encodedName);

                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("url", "https://user.camvendor.example/devMan/device/editDevName.html");
                        HttpPostTask hpt = new HttpPostTask(httpHandler, 1);
                        hpt.execute(headers, params);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                }
                break;
                case 32773:
                    // reboot result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Only a success result stops the channel to this device; a failure leaves the
                    // connection as it was.
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        ipcamClient.stopChannel(device.did);
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_reboot_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_reboot_fail));
                    }
                    break;
                // Two codes share one result check, where an int of 0 at offset 0 means success.
                case 33043:
                case 33045:
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                    break;
                case 33049: {
                    // get volume
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Mic volume is the int at offset 0 and speaker volume the int at offset 4.
                    // Both are formatted as "N%" to match the percent option texts, so 60 becomes
                    // "60%".
                    int mic = ByteUtils.readInt(resp, 0);
                    int speaker = ByteUtils.readInt(resp, 4);

                    micValue = Integer.toString(mic) + "%";
                    speakerValue = Integer.toString(speaker) + "%";


                    for (MoreServiceDetailBean bean : micOptions) {
                        if (bean.getDes().equals(micValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }

                    for (MoreServiceDetailBean bean : speakerOptions) {
                        if (bean.getDes().equals(speakerValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }

                    micVolumeText.setText(micValue);
                    speakerVolumeText.setText(speakerValue);
                }
                break;
                case 33051:
                    // shutdown delay result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A result of 0 at offset 0 shows the shutdown success message, and anything
                    // else the failure message.
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_shutdown_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_shutdown_fail));
                    }
                    break;
                case 33073: {
                    // get ircut values
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // IR-cut sensitivity is the int at offset 0 and intensity the int at offset 4,
                    // both turned into "N%" texts the IR-cut dialogs later parse.
                    int sensitivity = ByteUtils.readInt(resp, 0);
                    int intensity = ByteUtils.readInt(resp, 4);

                    irSensitivityValue = Integer.toString(sensitivity) + "%";
                    irIntensityValue = Integer.toString(intensity) + "%";


                    // The IR-cut dialogs reuse the percent lists: sensitivity uses micOptions and
                    // intensity uses speakerOptions. This reply therefore also moves the checked
                    // item the volume dialogs show.
                    for (MoreServiceDetailBean bean : micOptions) {
                        if (bean.getDes().equals(irSensitivityValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }

                    for (MoreServiceDetailBean bean : speakerOptions) {
                        if (bean.getDes().equals(irIntensityValue)) {
                            bean.setIsCheck(true);
                        } else {
                            bean.setIsCheck(false);
                        }
                    }

                    ircutIntensityText.setText(irIntensityValue);
                    ircutSensitivityText.setText(irSensitivityValue);
                }
                break;
                case 33075:
                    // set ircut result
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // On success both texts show the values the dialog stored before sending. On
                    // failure the display stays, but the stored value already holds the rejected
                    // choice and becomes the other half of the next IR-cut request.
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        ircutIntensityText.setText(irIntensityValue);
                        ircutSensitivityText.setText(irSensitivityValue);
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                    } else {
                        ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles account server replies: what 1 for name updates from cases 1106 and 1108, and what 2
     * for the password update from case 819. Any exception, including bad JSON or a null result
     * bean, is caught and logged.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (msg.obj != null) {
                            JSONObject jo = new JSONObject(msg.obj.toString());
                            if (jo.has("status")) {
                                String sta = jo.getString("status");
                                // A reply with no status field closes the dialog and shows nothing
                                // else.
                                if (sta != null && "0".equals(sta)) {
                                    ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                                    // The accepted name is taken from the field, which makes
                                    // savedName the baseline renameDevice compares against.
                                    device.name = hostNameEdit.getText().toString();
                                    savedName = hostNameEdit.getText().toString();
                                } else {
                                    ToastUtil.show(HostSetting00Activity.this, jo.getString("error"));
                                }
                            }
                        } else {
                            ToastUtil.show(HostSetting00Activity.this, getString(R.string.sys_err));
                        }
                        break;
                    case 2:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (msg.obj != null) {
                            TypeToken<GsonResultBean<String>> typeToken = new TypeToken<GsonResultBean<String>>() {
                            };
                            Gson gson = new Gson();
                            GsonResultBean<String> resultBean = gson.fromJson(msg.obj.toString(), typeToken.getType());
                            String status = resultBean.getStatus();
                            // Status codes 0 through -4 each have a message; any other status
                            // shows nothing beyond the closed dialog.
                            if ("0".equals(status)) {
                                // Only now does the in-memory password change, so the next
                                // changePassword checks the old password against this value and
                                // later logins send it.
                                device.pw = newPwd;
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_success));
                            } else if ("-1".equals(status)) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.platform_error));
                            } else if ("-2".equals(status)) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.device_password_invalid));
                            } else if ("-3".equals(status)) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.the_token_overdue_invalid));
                            } else if ("-4".equals(status)) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.not_login));
                            }
                        } else {
                            ToastUtil.show(HostSetting00Activity.this, getString(R.string.sys_err));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_setting00_activity);

        // Keeps the screen on while the settings are open and keeps the soft keyboard hidden when
        // the window opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isActive = 1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hostName = extras.getString("hostName");
            deviceId = extras.getString("_did");
            devType = extras.getString("dev_type");
        }

        // Later steps read device's fields directly, so the did must be in HostListFragment's host
        // list.
        device = HostListFragment.findHostByDid(this, deviceId);

        initViews();

        // The client is a shared instance, so connections and their state persist across screens.
        ipcamClient = P2pManager.getInstance();

        if (device != null && ipcamClient == null) {
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.init_fail));
        }
    }
    /**
     * Builds two separate lists of 100 items from "100%" down to "1%", so index idx stands for
     * 100-idx percent: index 0 is 100% and index 99 is 1%. The volume and IR-cut dialogs rely on
     * this to turn a tapped row back into a value.
     */
    private void initPercentOptions(){
        for(int i=100;i>0;i--){
            MoreServiceDetailBean item1 = new MoreServiceDetailBean();
            item1.setDes(i+"%");
            item1.setIsCheck(false);

            MoreServiceDetailBean item2 = new MoreServiceDetailBean();
            item2.setDes(i+"%");
            item2.setIsCheck(false);

            micOptions.add(item1);
            speakerOptions.add(item2);
        }
    }
    /**
     * Builds the fixed choices. The motion order (off, low, middle, high) matches idx*25 in the
     * motion dialog, and the record order (off, all time) matches the idx sent as the record mode.
     * The shutdown order matches the row-to-delay switch, with the second row checked by default.
     */
    private void initOptionLists() {
        MoreServiceDetailBean item5 = new MoreServiceDetailBean();
        item5.setDes(HostSetting00Activity.this.getString(R.string.host_setting_close));
        item5.setIsCheck(false);
        MoreServiceDetailBean item6 = new MoreServiceDetailBean();
        item6.setDes(HostSetting00Activity.this.getString(R.string.host_setting_low));
        item6.setIsCheck(false);
        MoreServiceDetailBean item7 = new MoreServiceDetailBean();
        item7.setDes(HostSetting00Activity.this.getString(R.string.host_setting_midui));
        item7.setIsCheck(false);
        MoreServiceDetailBean item8 = new MoreServiceDetailBean();
        item8.setDes(HostSetting00Activity.this.getString(R.string.host_setting_hight));
        item8.setIsCheck(false);

        MoreServiceDetailBean item9 = new MoreServiceDetailBean();
        item9.setDes(HostSetting00Activity.this.getString(R.string.host_setting_close));
        item9.setIsCheck(false);
        MoreServiceDetailBean item10 = new MoreServiceDetailBean();
        item10.setDes(HostSetting00Activity.this.getString(R.string.recode_setting_all_time));
        item10.setIsCheck(false);

        recordOptions.add(item9);
        recordOptions.add(item10);

        motionOptions.add(item5);
        motionOptions.add(item6);
        motionOptions.add(item7);
        motionOptions.add(item8);

        MoreServiceDetailBean item11 = new MoreServiceDetailBean();
        item11.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_0));
        item11.setIsCheck(false);

        MoreServiceDetailBean item12 = new MoreServiceDetailBean();
        item12.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_1));
        item12.setIsCheck(true);

        MoreServiceDetailBean item13 = new MoreServiceDetailBean();
        item13.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_2));
        item13.setIsCheck(false);

        MoreServiceDetailBean item14 = new MoreServiceDetailBean();
        item14.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_3));
        item14.setIsCheck(false);

        MoreServiceDetailBean item15 = new MoreServiceDetailBean();
        item15.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_4));
        item15.setIsCheck(false);

        MoreServiceDetailBean item16 = new MoreServiceDetailBean();
        item16.setDes(HostSetting00Activity.this.getString(R.string.host_setting_shotdown_5));
        item16.setIsCheck(false);

        shutdownOptions.add(item11);
        shutdownOptions.add(item12);
        shutdownOptions.add(item13);
        shutdownOptions.add(item14);
        shutdownOptions.add(item15);
        shutdownOptions.add(item16);
    }

    /**
     * Binds views and listeners and seeds displayed values from preferences. It must run after
     * onCreate has set deviceId and device, because the push state, sound name and share flag are
     * read per device.
     */
    private void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.host_setting_title);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hostNameEdit = (EditText) findViewById(R.id.et_host_name);
        hostNameButton = (ImageButton) findViewById(R.id.ibtn_setting_host_name);
        pushSwitch = (SwitchButton) findViewById(R.id.st_vilibale);
        pwdSettingText = (TextView) findViewById(R.id.tv_host_pwd_setting);

        pushSoundSettingText = (TextView) findViewById(R.id.tv_host_tuisong_shengying);
        formatText = (TextView) findViewById(R.id.tv_host_geshihua);
        rebootText = (TextView) findViewById(R.id.tv_host_reboot);
        timeSettingLayout = (RelativeLayout) findViewById(R.id.rl_host_time_setting);

        hostNameButton.setOnClickListener(this);
        pwdSettingText.setOnClickListener(this);
        pushSoundSettingText.setOnClickListener(this);
        formatText.setOnClickListener(this);
        rebootText.setOnClickListener(this);
        timeSettingLayout.setOnClickListener(this);
        // A stored 0 shows the switch checked, meaning push is on.
        pushEnabled = AppUtils.loadInt(this, deviceId+"_switch");
        if(pushEnabled==0){
            pushSwitch.setChecked(true);
        }else{
            pushSwitch.setChecked(false);
        }
        // The listener is attached after setChecked, so the initial state sends no request;
        // showPushSwitch keeps the same order.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushEnabled(isChecked);
            }
        });
        sysInfoLayout = (RelativeLayout) findViewById(R.id.rl_sys_info);
        sysInfoLayout.setOnClickListener(this);
        savedName = hostName;
        hostNameEdit.setText(hostName);
        // Puts the cursor after the current name, which requires hostName to be non-null.
        hostNameEdit.setSelection(hostName.length());


        pushSoundText = (TextView) findViewById(R.id.tv_pushsoud);
        motionText = (TextView) findViewById(R.id.tv_motion);
        micVolumeText = (TextView) findViewById(R.id.tv_mic);
        speakerVolumeText = (TextView) findViewById(R.id.tv_loadsperker);
        ircutSensitivityText = (TextView) findViewById(R.id.tv_ircut_sensitivity);
        ircutIntensityText = (TextView) findViewById(R.id.tv_ircut_intensity);
        recordModeText = (TextView) findViewById(R.id.tv_recode);

        // The default alert sound when none is saved: device type "C1" gets "doorbell" and any
        // other type gets "alarmsound".
        String defaultSoundName = "C1".equals(devType)?"doorbell":"alarmsound";

        // Saved per device under deviceId+"_soundname", and written only after the push service
        // accepts a new sound.
        soundName = AppUtils.loadString(this,deviceId+"_soundname", defaultSoundName);
        pushSoundText.setText(soundName);



        // Both builders append to the lists, so they run once per onCreate; calling them again
        // would duplicate every option.
        initOptionLists();
        initPercentOptions();


        motionLayout = (RelativeLayout) findViewById(R.id.rl_host_motion_setting);
        motionLayout.setOnClickListener(this);

        speakerLayout = (RelativeLayout) findViewById(R.id.rl_host_loudsperker_setting);
        speakerLayout.setOnClickListener(this);

        micLayout = (RelativeLayout) findViewById(R.id.rl_host_mic_setting);
        micLayout.setOnClickListener(this);

        ircutValueLayout = (RelativeLayout) findViewById(R.id.rl_host_ircut_value);
        ircutValueLayout.setOnClickListener(this);

        ircutLedLayout = (RelativeLayout) findViewById(R.id.rl_host_ircut_led_setting);
        ircutLedLayout.setOnClickListener(this);

        partOneLayout = (LinearLayout) findViewById(R.id.ll_partone);
        partTwoLayout = (LinearLayout) findViewById(R.id.ll_parttwo);

        shutdownLayout = (RelativeLayout) findViewById(R.id.rl_shotdown);
        shutdownLayout.setOnClickListener(this);

        resetLayout = (RelativeLayout) findViewById(R.id.rl_reset);
        resetLayout.setOnClickListener(this);

        recordModeLayout = (RelativeLayout) findViewById(R.id.rl_host_recode_mode);
        recordModeLayout.setOnClickListener(this);

        wifiLayout = (RelativeLayout) findViewById(R.id.rl_host_wifi_setting);
        wifiLayout.setOnClickListener(this);

        openWifiLayout = (RelativeLayout) findViewById(R.id.rl_open_wifi);
        openWifiLayout.setOnClickListener(this);

        // For a shared device both settings sections are hidden, while the rest of the screen
        // stays usable.
        if(device.isShareDevice){
            partOneLayout.setVisibility(View.GONE);
            partTwoLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Row index from the sound picker, saved with the sound name once the push service accepts it.
     */
    private int selectedSoundIndex = 0;
    @Override
    public void onClick(View v) {
        boolean isShare = device.isShareDevice;
        switch (v.getId()) {
            case R.id.ibtn_setting_host_name:
                final String name = hostNameEdit.getText().toString();
                renameDevice(name);
                break;
            case R.id.rl_reset:
                final MessageDialog settingHint = new MessageDialog();
                settingHint.show(
                        HostSetting00Activity.this,
                        getText(R.string.dialog_hint).toString(),                                       //提示框标题
                        getString(R.string.host_setting_reset),                                 //提示框内容
                        getText(R.string.cancel).toString(),                                            //左边按钮文字
                        getText(R.string.ok).toString(),                                                //右边按钮文字
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingHint.dismiss();
                            }

                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingHint.dismiss();
                                // Runs only after the user confirms; resetDevice then checks the
                                // connection itself.
                                resetDevice();
                            }

                        });
                break;
            case R.id.rl_shotdown:

                ServiceOptionDialog dialog3 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        // If the device is not connected, nothing is sent and the checked item
                        // does not move.
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){

                            // Maps the picked row to a delay: rows 0 to 5 give 0, 5, 10, 15, 30
                            // and 60, so row 4 sends 30. A row outside that range sends 0.
                            int time = 0;
                            switch (idx){
                                case 0:
                                    time = 0;
                                    break;
                                case 1:
                                    time = 5;
                                    break;
                                case 2:
                                    time = 10;
                                    break;
                                case 3:
                                    time = 15;
                                    break;
                                case 4:
                                    time = 30;
                                    break;
                                case 5:
                                    time = 60;
                                    break;
                                default:
                                    break;
                            }


                            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetShotdownDelayTimeReq.parseContent(time, 0);

                            StreamCommand cmd = new StreamCommand(deviceId, 0, 33050, request);

                            ipcamClient.sendCommand(cmd);

                            // Here the dialog is created after the command is sent; the other
                            // option dialogs create it first.
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_setting), false);
                            loadingDialog.show();
                            // The checked item moves when the command is sent, before any reply,
                            // so a failed request still shows the new choice next time the list
                            // opens.
                            for(MoreServiceDetailBean item : shutdownOptions){
                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog3.show(this, shutdownOptions,6);

                break;
            case R.id.tv_host_reboot:
                final MessageDialog rebootHint = new MessageDialog();
                rebootHint.show(
                        HostSetting00Activity.this,
                        getText(R.string.dialog_hint).toString(),                                       //提示框标题
                        getString(R.string.host_setting_reboot_tip),                                 //提示框内容
                        getText(R.string.cancel).toString(),                                            //左边按钮文字
                        getText(R.string.ok).toString(),                                                //右边按钮文字
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rebootHint.dismiss();
                            }

                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rebootHint.dismiss();
                                rebootDevice();
                            }

                        });
                break;
            case R.id.rl_sys_info:

                Intent intent3 = new Intent(this, SystemInfoActivity.class);
                intent3.putExtra("_did", deviceId);
                intent3.putExtra("dev_type", device.dev_type);
                startActivity(intent3);

                break;

            case R.id.tv_host_geshihua:
                final MessageDialog formatHint = new MessageDialog();
                formatHint.show(
                        HostSetting00Activity.this,
                        getText(R.string.dialog_hint).toString(),                                       //提示框标题
                        getString(R.string.host_setting_formate_tip),                                 //提示框内容
                        getText(R.string.cancel).toString(),                                            //左边按钮文字
                        getText(R.string.ok).toString(),                                                //右边按钮文字
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                formatHint.dismiss();
                            }

                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                formatHint.dismiss();
                                formatStorage();
                            }

                        });
                break;
            case R.id.tv_host_pwd_setting:
                final ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();

                changePasswordDialog.show(
                        HostSetting00Activity.this,                                   //对话框上下文
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changePasswordDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes right after this call, whether or not
                                // changePassword accepted the input.
                                changePassword(changePasswordDialog.getOldPassword(), changePasswordDialog.getNewPassword(),
                                        changePasswordDialog.getConfirmPassword());
                                changePasswordDialog.dismiss();
                            }

                        });
                break;
            case R.id.tv_host_tuisong_shengying:


                SoundPickerDialog dialog = new SoundPickerDialog(){
                    @Override
                    public void onSoundSelected(String x, int index) {
                        // Stored before the request so that pushHandler case 1 can save it
                        // together with the sound name on success.
                        selectedSoundIndex = index;
                        savePushSound(x);
                    }
                };

                dialog.show(this,soundName);



                break;
            case R.id.rl_host_motion_setting:

                ServiceOptionDialog dialog2 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            // Stored before sending so the case 805 reply can display it on
                            // success.
                            motionValue = x.getDes();
                            // Sensitivity is idx*25: off 0, low 25, middle 50, high 75. Case 807
                            // decodes each of these back to the same label.
                            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(device.ch, idx*25);
                            StreamCommand cmd = new StreamCommand(deviceId, 0, 804, request);
                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : motionOptions){
                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog2.show(this, motionOptions,2);

                break;
            case R.id.rl_host_loudsperker_setting:


                ServiceOptionDialog dialog4 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            speakerValue = x.getDes();
                            // Rows run from 100% down to 1%, so row idx means 100-idx percent; row
                            // 40 sends 60. The first slot gets -1 and only the second, the speaker
                            // value, is given.
                            int volume = 100-idx;

                            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(-1,volume);

                            StreamCommand cmd = new StreamCommand(deviceId, 0, 33050, request);

                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : speakerOptions){
                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog4.show(this, speakerOptions,4);


                break;
            case R.id.rl_host_mic_setting:

                ServiceOptionDialog dialog5= new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            micValue = x.getDes();
                            // The mirror of the speaker dialog: the mic value goes in the first
                            // slot and the second slot gets -1.
                            int volume_ = 100-idx;

                            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(volume_,-1);

                            StreamCommand cmd = new StreamCommand(deviceId, 0, 33050, request);

                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : micOptions){
                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog5.show(this, micOptions,5);


                break;
            case R.id.rl_host_ircut_value:

                ServiceOptionDialog dialog6 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            // The request carries both IR-cut values, so the intensity from the
                            // case 33073 reply is needed; without it nothing is sent.
                            if (irIntensityValue == null) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                                return;
                            }
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            irSensitivityValue = x.getDes();

                            // Same row-to-percent rule as the volume dialogs: row 60 sends 40.
                            int micCode = 100-idx;
                            // Strips the trailing "%" from the stored text, so "40%" gives 40.
                            int speakerCode = Integer.parseInt(irIntensityValue.substring(0, irIntensityValue.length()-1));
                            byte[] mCode = AVIOCTRLDEFs.SMsgAVIoctrlSetIrcutReq.createBuff(micCode, speakerCode);

                            StreamCommand cmd = new StreamCommand(deviceId, 0, 33074, mCode);
                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : micOptions){

                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog6.show(this, micOptions,7);


                break;
            case R.id.rl_host_ircut_led_setting:

                ServiceOptionDialog dialog7 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            // Needs the sensitivity from case 33073 for the same reason the
                            // sensitivity dialog needs the intensity.
                            if (irSensitivityValue == null) {
                                ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_fail));
                                return;
                            }
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            irIntensityValue = x.getDes();

                            // The current sensitivity is parsed from its "N%" text and sent
                            // unchanged alongside the new intensity.
                            int micCode = Integer.parseInt(irSensitivityValue.substring(0, irSensitivityValue.length()-1));
                            int speakerCode = 100-idx;
                            byte[] mCode = AVIOCTRLDEFs.SMsgAVIoctrlSetIrcutReq.createBuff(micCode, speakerCode);

                            StreamCommand cmd = new StreamCommand(deviceId, 0, 33074, mCode);
                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : speakerOptions){

                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }
                            }
                        }
                    }
                };

                dialog7.show(this, speakerOptions,8);

                break;
            case R.id.rl_host_recode_mode:


                ServiceOptionDialog dialog8 = new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean  x, int idx) {
                        if(checkDeviceOnline(HostSetting00Activity.this, device)){
                            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
                            loadingDialog.show();
                            recordModeValue = x.getDes();
                            // Row 0 sends mode 0 and row 1 sends mode 1, the two modes case 787
                            // decodes.
                            byte[] out = AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(device.ch, idx);
                            StreamCommand cmd = new StreamCommand(deviceId, 0, 784, out);
                            ipcamClient.sendCommand(cmd);
                            for(MoreServiceDetailBean item : recordOptions){

                                if(item.getDes().equals(x.getDes())){
                                    item.setIsCheck(true);
                                }else{
                                    item.setIsCheck(false);
                                }

                            }
                        }
                    }
                };
                dialog8.show(this, recordOptions,3);

                break;
            case R.id.rl_host_wifi_setting:
                Intent intent2 = new Intent(this, WifiSettingActivity.class);
                intent2.putExtra("_did", deviceId);
                startActivity(intent2);
                break;
            case R.id.rl_host_time_setting:
                Bundle bundle = new Bundle();
                bundle.putString("_did", deviceId);
                bundle.putString("dev_type", device.dev_type);
                Intent intent = new Intent(HostSetting00Activity.this, TimeZoomSettingActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_open_wifi:
                Intent intent4 = new Intent(this, OpenWifiActivity.class);
                startActivity(intent4);
                break;
            default:
        }
    }

    private void savePushSound(String x) {
        // Sends the chosen alert sound to the push service. With a stored mapping id it posts
        // directly to pushHandler case 1. Otherwise it sets mappingMode to 1 and requests a
        // mapping first, and pushHandler case 2 sends the sound once the id arrives. soundName
        // changes now, but its preference only on success.
        this.soundName = x;
        //set sound to host
        loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_setting), false);
        loadingDialog.show();
        // An empty result means no mapping id is stored yet for this device.
        String mid = AppUtils.loadString(this, deviceId+"_m","");
        if(!"".equals(mid)){
            Map<String, String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("soundname", x);

            Map<String, String> headers = new HashMap<>();
            headers.put("url", "https://push.camvendor.example/icp/updatesound.html");
            HttpPostTask hpt = new HttpPostTask(pushHandler, 1);
            hpt.execute(headers, params);

        }else{
            mappingMode = 1;

            String tk = AppUtils.loadString(HostSetting00Activity.this, "gcm_token", "");
            // Unlike setPushEnabled, only the push token is required here; an empty os value is
            // sent as it is.
            if(tk != null && !"".equals(tk)){
                String os = AppUtils.loadString(HostSetting00Activity.this, "os", "");

                Map<String, String> params = new HashMap<>();
                params.put("pkgname", getPackageName());
                params.put("token", tk);
                params.put("imei", AppUtils.getDeviceId2(HostSetting00Activity.this));
                params.put("os", os);
                params.put("did",deviceId);
                params.put("lang", LanguageUtil.getLanguage(HostSetting00Activity.this));
                params.put("devtype", devType);

                Map<String, String> headers = new HashMap<>();
                headers.put("url", "https://push.camvendor.example/icp/mapping.html");
                HttpPostTask hpt = new HttpPostTask(pushHandler, 2);
                hpt.execute(headers, params);
            }else{
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtil.show(HostSetting00Activity.this, "token error");
            }
        }
    }

    /** Shows the push switch as checked or not without sending anything; later taps send again. */
    private void showPushSwitch(boolean checked) {
        // Removing the listener first stops setChecked from calling setPushEnabled and sending
        // another request.
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(checked);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPushEnabled(isChecked);
            }
        });
    }

    /**
     * Sends the switch state to the push service: checked sends ispush "0" and unchecked sends
     * "1", the same encoding pushEnabled uses. Without a stored mapping id it sets mappingMode to
     * 0 and requests one, and pushHandler case 2 then sends the toggle.
     */
    private void setPushEnabled(boolean value){
        //set push to host
        loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_setting), false);
        loadingDialog.show();
        String mid = AppUtils.loadString(this, deviceId+"_m","");
        if(!"".equals(mid)){
            Map<String, String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("ispush", (value?"0":"1"));

            Map<String, String> headers = new HashMap<>();
            headers.put("url", "https://push.camvendor.example/icp/updatepush.html");
            HttpPostTask hpt = new HttpPostTask(pushHandler, 0);
            hpt.execute(headers, params);
        }else{
            mappingMode = 0;
            String tk = AppUtils.loadString(HostSetting00Activity.this, "gcm_token", "");
            String os = AppUtils.loadString(HostSetting00Activity.this, "os", "");
            // Both the push token and os must be non-empty; otherwise the switch goes back to its
            // previous position and nothing is sent.
            if(tk != null && !"".equals(tk)&&os != null && !"".equals(os)){
                Map<String, String> params = new HashMap<>();
                params.put("pkgname", getPackageName());
                params.put("token", tk);
                params.put("imei", AppUtils.getDeviceId2(HostSetting00Activity.this));
                params.put("os", os);
                params.put("did",deviceId);
                params.put("lang", LanguageUtil.getLanguage(HostSetting00Activity.this));
                params.put("devtype", devType);

                Map<String, String> headers = new HashMap<>();
                headers.put("url", "https://push.camvendor.example/icp/mapping.html");
                HttpPostTask hpt = new HttpPostTask(pushHandler, 2);
                hpt.execute(headers, params);
            }else{
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // !value is the state before the tap, since the tap itself produced value.
                showPushSwitch(!value);
                ToastUtil.show(HostSetting00Activity.this, "token error");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so isActive reads 0 once this instance is destroyed.
        isActive = 0;
    }

    @Override
    protected void onResume() {
        // Registers this screen as the receiver before sending the three queries, so their replies
        // reach deviceHandler. Each visit to the screen refreshes the name, the IR-cut values and
        // the record mode.
        super.onResume();

        // set callback to receive messages from camera
        ipcamClient.setCallback(this);
        byte[] name = AVIOCTRLDEFs.SMsgAVIoctrlGetCameraNameReq.parseContent();
        StreamCommand cmd = new StreamCommand(deviceId, 0, 1105, name);
        ipcamClient.sendCommand(cmd);

        // The IR-cut query uses the device's channel, while the record query below passes 0.
        byte[] out = AVIOCTRLDEFs.SMsgAVIoctrlGetIrcutReq.createBuff(device.ch);
        StreamCommand cmd2 = new StreamCommand(deviceId, 0, 33072, out);
        ipcamClient.sendCommand(cmd2);

        byte[] out2 = AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0);
        StreamCommand cmd3 = new StreamCommand(deviceId, 0, 786, out2);
        ipcamClient.sendCommand(cmd3);
    }

    /**
     * Reboot and reset send the same command code and differ only in the argument: 0 here, 1 in
     * resetDevice.
     */
    private void rebootDevice() {
        if(checkDeviceOnline(this, device)){
            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.host_setting_rebooting), false);
            loadingDialog.show();
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetResetReq.parseContent(0);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 33044, request);
            ipcamClient.sendCommand(cmd);
        }
    }

    private void resetDevice() {
        if(checkDeviceOnline(this, device)){
            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.host_setting_reseting), false);
            loadingDialog.show();
            // Argument 1 selects reset for the shared command code; the dialog text is the only
            // other difference from rebootDevice.
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetResetReq.parseContent(1);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 33044, request);
            ipcamClient.sendCommand(cmd);
        }
    }

    private void formatStorage() {
        // Sends only when checkDeviceOnline passes; otherwise that method shows its own prompt and
        // nothing is queued.
        if(checkDeviceOnline(this, device)){
            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.host_setting_formateing), false);
            loadingDialog.show();
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 896, request);
            ipcamClient.sendCommand(cmd);
        }
    }

    private void changePassword(String oldPassword, String newPassword,String confirmPassword) {
        // Checks run in order, and the first failure shows its toast and stops. The trimmed old
        // password must match device.pw, the new one must be non-empty, the confirmation must
        // equal the trimmed new one, and the old must differ from both. Example: old "abc", new
        // "abc " and confirm "abc" pass the confirmation check but are rejected as the same
        // password.
        if (TextUtils.isEmpty(oldPassword) || !oldPassword.trim().equals(device.pw)) {
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_old_pwd_err));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_old_pwd_empt));
            return;
        }

        if (TextUtils.isEmpty(confirmPassword) || !newPassword.trim().equals(confirmPassword)) {
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_comfirm_err));
            return;
        }

        if(oldPassword.trim().equals(confirmPassword)||oldPassword.trim().equals(newPassword)){
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_new_old_same));
            return;
        }

        if(checkDeviceOnline(this, device)){
            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            // The untrimmed new password is the one sent and later saved, although the checks
            // above compared trimmed text.
            this.newPwd = newPassword;
            this.oldPwd = oldPassword;
            byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(this.oldPwd, this.newPwd);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 818, request);
            ipcamClient.sendCommand(cmd);
        }else{
            // Unlike the option dialogs, this path adds a reconnect toast after
            // checkDeviceOnline's own prompt.
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_dev_reconnect));
        }
    }

    private void renameDevice(String hostname) {
        // Sends a rename after checking the device is connected, the name is non-empty and it
        // differs from savedName. pendingName records what was sent so the case 1108 reply can
        // confirm it.
        if(checkDeviceOnline(this, device)){
            if (TextUtils.isEmpty(hostname)) {
                ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_name_empt));
                return;
            }
            if(hostname.equals(savedName)){
                ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_setting_name_same));
                return;
            }

            loadingDialog = new LoadingDialog(HostSetting00Activity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            try {
                pendingName = hostname;
                // Bytes after the name stay zero, so a 10-byte name is followed by 22 zero bytes
                // in the request.
                byte[] namebuf = new byte[32];
                byte[] bname = hostname.getBytes("utf-8");
                // the device name field holds at most 32 bytes
                System.arraycopy(bname, 0, namebuf, 0, Math.min(bname.length, namebuf.length));

                byte[] request = AVIOCTRLDEFs.SNeoCamRenameReq.parseContent(namebuf);
                StreamCommand cmd = new StreamCommand(deviceId, 0, 1107, request);
                ipcamClient.sendCommand(cmd);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.show(HostSetting00Activity.this, getString(R.string.host_dev_reconnect));
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback stops replies from reaching this screen's handlers while another
        // screen is in front; onResume registers it again.
        ipcamClient.setCallback(null);
    }

    /**
     * Returns true only for a connected device. Otherwise it returns false and tells the user why:
     * a toast while connecting, a password prompt for a wrong password and a reconnect prompt when
     * disconnected. Any other state returns false silently. Confirming a prompt acts on the
     * connection, but the caller's action is not retried.
     */
    public boolean checkDeviceOnline(Context mContext, final HostDevBean dev){
        if(dev.online == CameraData.DEV_CONNECTED){
            return true;
        }else if(dev.online == CameraData.DEV_CONNECTING){
            ToastUtil.show(mContext, mContext.getString(R.string.connstus_connecting));
        }else if(dev.online == CameraData.DEV_PWD_WRONG){
            final PasswordDialog confirmPasswordDialog = new PasswordDialog();
            confirmPasswordDialog.show(
                    mContext,           // 对话框上下文
                    getString(R.string.host_input_correct_pwd),                               //提示框内容
                    getString(R.string.cancel),                           //左边按钮文字
                    getString(R.string.ok),                                 //右边按钮文字
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPasswordDialog.dismiss();
                }

            }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPasswordDialog.dismiss();
                        // Marks the host as connecting before retrying, so repeated taps get the
                        // connecting toast instead of another prompt.
                        dev.online = CameraData.DEV_CONNECTING;

                        dev.pw = confirmPasswordDialog.getInput();
                        // Type "A1" resends the login command on the open channel, and type "00"
                        // restarts the channel with the new password. Other types only keep the
                        // new password in memory.
                        if("A1".equals(dev.dev_type)){
                            StreamCommand cmd = new StreamCommand(dev.did, 0, 16, ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                            ipcamClient.sendCommand(cmd);
                        }else if("00".equals(dev.dev_type)){
                            ipcamClient.stopChannel(dev.did);
                            ipcamClient.setChannelPassword(dev.did, dev.pw);
                        }
                    }
                });
        }else if(dev.online == CameraData.DEV_DISCONNECT){
            final MessageDialog reStartHint = new MessageDialog();
            reStartHint.show(
                    mContext,
                    mContext.getText(R.string.dialog_hint).toString(),                                       //提示框标题
                    mContext.getString(R.string.check_host_state_tip),                                 //提示框内容
                    mContext.getText(R.string.cancel).toString(),                                            //左边按钮文字
                    mContext.getText(R.string.ok).toString(),                                                //右边按钮文字
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reStartHint.dismiss();
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reStartHint.dismiss();

                            // Tears down the channel and creates it again with the stored
                            // password; the outcome arrives later through onStatus and
                            // deviceHandler.
                            ipcamClient.stopChannel(dev.did);
                            ipcamClient.getOrCreateChannel(dev.did);
                            ipcamClient.setChannelPassword(dev.did, dev.pw);
                        }

                    });

        }
        // Every path except a connected device reaches this, including after a prompt is shown.
        return false;
    }
}
