/*
 * Lets the user rename one camera channel of a host device and change its password. Each change
 * goes out as a StreamCommand through the shared P2pManager, and the screen reacts to the replies.
 * onCreate reads the device id, name, password and channel from the intent and looks up the
 * HostDevBean. Each action first passes checkDeviceOnline, then shows a loading dialog and sends a
 * command. The StatusListener callbacks pack the device id and response bytes into a Bundle and
 * post them to a Handler, which switches on the code to update the device state, close the loading
 * dialog and show a toast.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.adapter.ChangePasswordDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.CameraInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostCameraSettingActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
    private TextView titleView;
    private EditText nameEdit;
    private TextView pwdSettingView;
    private RelativeLayout wifiSettingView;
    private ImageButton nameButton;

    /**
     * Identity of the edited camera, all copied from the launching intent in onCreate: the device
     * id, the name for the edit box, the current password that changePassword checks against, and
     * the channel, which is 0 when the extra is absent.
     */
    private String did;
    private String camName;
    private String oldPwd;
    private int channel = 0;
    /**
     * saveCameraName sets this before sending the rename, and case 1106 reads it when the reply
     * arrives. The cached camera entry therefore gets the name that was sent, even if the edit box
     * changed in between.
     */
    private String nickname;
    private int cameraPosition;
    public static int sharedIndex;
    /**
     * Shared by the send paths and the handler. A request shows it; the matching reply dismisses
     * it and sets it back to null. Case 0 reuses the field for a reconnect dialog, and onPause
     * reads it to decide whether to keep the callback.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Looked up once by did. The handler does its own lookup for each message, because replies can
     * concern other hosts.
     */
    HostDevBean hostDev;

    private P2pManager ipcamClient = null;
    private String[] levelValues = new String[]{"0", "25", "75", "100"};
    private List<Map<String, Object>> camMaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.host_camera_setting_activity);

        Intent intent = getIntent();
        if (intent != null) {
            camName = intent.getStringExtra("name");
            oldPwd = intent.getStringExtra("pwd");
            did = intent.getStringExtra("did");
            channel = intent.getIntExtra("ch", 0);
        }

        hostDev = HostListFragment.findHostByDid(this, did);
        initViews();
        ipcamClient = P2pManager.getInstance();
        // Without a client the screen cannot work, so a toast is shown and the activity closes.
        if (ipcamClient == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.cam_setting_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEdit = (EditText) findViewById(R.id.et_s_camera_name);
        pwdSettingView = (TextView) findViewById(R.id.tv_cam_pwd_setting);
        wifiSettingView = (RelativeLayout) findViewById(R.id.rl_cam_wifi_setting);
        nameButton = (ImageButton) findViewById(R.id.ibtn_setting_cam_name);
        pwdSettingView.setOnClickListener(this);
        wifiSettingView.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        nameEdit.setText(camName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cam_pwd_setting:
                // Declared final so the two listeners can reach it. The first listener only closes
                // the dialog; the second reads all three fields before dismissing and passes them
                // to changePassword.
                final ChangePasswordDialog dialog = new ChangePasswordDialog();
                dialog.show(HostCameraSettingActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePassword(dialog.getOldPassword(), dialog.getNewPassword(), dialog.getConfirmPassword());
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.rl_cam_wifi_setting:
                // This row shows a fixed toast and sends no command.
                ToastUtil.show(this, "正在开发");
                break;
            case R.id.ibtn_setting_cam_name:
                saveCameraName();
                break;
        }
    }

    private void saveCameraName() {
        nickname = nameEdit.getText().toString();
        // isEmpty rejects only an empty string, so a name made only of spaces is sent as it
        // stands.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, getString(R.string.nick_name_empt));
            return;
        }
        // When the device is not connected, checkDeviceOnline shows its own toast or dialog and
        // returns false, so nothing is sent and no loading dialog appears.
        if (checkDeviceOnline(this, hostDev)) {
            loadingDialog = new LoadingDialog(HostCameraSettingActivity.this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            try {
                // The payload is built from the UTF-8 name bytes and the channel. Command 1105
                // requests the rename, and its reply comes back as code 1106.
                byte[] bytes = ToastUtil.CameraNameRequest.build(nickname.getBytes("utf-8"), channel);
                StreamCommand cmd = new StreamCommand(did, 0, 1105, bytes);
                ipcamClient.sendCommand(cmd);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The old password must match the one passed in the intent after trimming. The new password
     * must be non-blank, must equal the confirmation (both trimmed), and must differ from the old
     * one. Only then is command 1281 sent, and its reply is
     * handled as 1282.
     */
    private void changePassword(String oldP, String newPass, String confirmPass) {
        // Only the typed value is trimmed. With oldPwd "1234", an input of " 1234 " passes; if
        // oldPwd is null, every input fails here.
        if (oldP == null || oldP.trim().equals("") || !oldP.trim().equals(oldPwd)) {
            ToastUtil.show(this, getString(R.string.host_setting_old_pwd_err));
        } else if (newPass == null || newPass.trim().equals("")) {
            ToastUtil.show(this, getString(R.string.host_setting_old_pwd_empt));
        } else if (confirmPass == null || confirmPass.trim().equals("") || !newPass.trim().equals(confirmPass.trim())) {
            ToastUtil.show(this, getString(R.string.host_setting_comfirm_err));
        } else if (oldP.trim().equals(confirmPass) || oldP.trim().equals(newPass)) {
            ToastUtil.show(this, getString(R.string.host_setting_new_old_same));
        } else {
            if (checkDeviceOnline(this, hostDev)) {
                loadingDialog = new LoadingDialog(HostCameraSettingActivity.this, getString(R.string.dialog_loading), false);
                loadingDialog.show();

                try {
                    // The payload carries newPass as typed, not trimmed, and takes the channel
                    // first, the reverse of the rename request's argument order.
                    byte[] bytes = ToastUtil.PasswordRequest.build(channel, newPass.getBytes("UTF-8"));
                    StreamCommand cmd = new StreamCommand(did, 0, 1281, bytes);
                    ipcamClient.sendCommand(cmd);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered while in the foreground, and kept during a pause while a
        // loading dialog is showing so that the pending reply can still dismiss it.
        ipcamClient.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            ipcamClient.setCallback(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> devices) {

    }

    @Override
    public void onStatus(IpcamMessage message) {
        // Connection states arrive here. The status number becomes the handler's what code (0
        // disconnected, 1 connecting, 2 connected, 3 wrong password, as the handler treats them)
        // and "resp" is set to null. Posting runs the work on the main looper, where the activity
        // created the handler.
        if (message == null) {
            return;
        }
        String did = message.did;
        Bundle bd = new Bundle();
        bd.putString("did", did);
        bd.putByteArray("resp", null);
        Message msg = handler.obtainMessage();
        msg.what = message.status;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    @Override
    public void onConnected(IpcamMessage message) {

    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        // Command replies arrive here. The first entry of the response values becomes the what
        // code and the data bytes go in as "resp", so message.response must be present with at
        // least one value. Example: values[0] of 1106 reaches the rename case.
        if (message == null) {
            return;
        }
        IntByteHolder holder = message.response;
        byte[] buf = holder.data;
        int[] values = holder.values;
        String did = message.did;
        Bundle bd = new Bundle();
        bd.putString("did", did);
        bd.putByteArray("resp", buf);
        Message msg = handler.obtainMessage();
        msg.what = values[0];
        msg.setData(bd);

        handler.sendMessage(msg);
    }

    @Override
    public void onError(IpcamMessage message) {

    }

    // Handles connection states and command responses on the main thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The device is looked up per message because the id can name a different host than
            // this screen's. Messages for a device missing from the host list are dropped.
            Bundle bd = msg.getData();
            byte[] response = bd.getByteArray("resp");
            String did = bd.getString("did");
            HostDevBean dev = HostListFragment.findHostByDid(HostCameraSettingActivity.this, did);
            if (dev == null) return;

            switch (msg.what) {
                case 1:
                    dev.online = CameraData.DEV_CONNECTING;
                    break;
                // The first int is the camera position, which is kept in the field and saved under
                // the key below.
                case 1174:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    cameraPosition = ByteUtils.readInt(response, 0);
                    AppUtils.saveInt(HostCameraSettingActivity.this, "cam_postion_zhence", cameraPosition);
                    break;
                case 1106:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A first int of 0 means success. Only then does the entry in hostDev's list
                    // (not dev's) whose channel matches this screen's channel get the UTF-8 bytes
                    // of nickname. Example: channel 1 with nickname "Door" updates only the
                    // channel-1 entry. A nonzero result leaves the list as it was and shows the
                    // failure toast.
                    int settingResult = ByteUtils.readInt(response, 0);
                    if(settingResult == 0){
                        List<CameraInfo> cameras = hostDev.getCamList();
                        for (int j = 0; j < cameras.size(); j++) {
                            CameraInfo cam = cameras.get(j);
                            if (cam.channel == channel) {
                                try {
                                    cam.name = nickname.getBytes("utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.host_setting_success));
                    }else {
                        ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.host_setting_fail));
                    }
                    break;
                case 1168:
                    // This case dismisses without checking isShowing, and does so before the
                    // length check, so even a short reply clears the dialog.
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    byte[] part1 = new byte[32];
                    byte[] part2 = new byte[32];
                    // The layout needs at least 67 bytes: two 32-byte blocks at offsets 0 and 32,
                    // then one byte each at 64, 65 and 66. A shorter or missing response is
                    // ignored.
                    if (response == null || response.length < 67) {
                        break;
                    }
                    ByteUtils.readInt(response,0);

                    System.arraycopy(response, 0, part1, 0, part1.length);
                    System.arraycopy(response, 32, part2, 0, part2.length);

                    int motion = response[64];
                    int time = response[65];
                    int timer = response[66];
                    break;
                case 1176:
                // Both codes share one result layout, where a first int of 0 means success. 1282
                // answers command 1281 from changePassword.
                case 1282:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if(ByteUtils.readInt(response,0)==0) {
                        ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.host_setting_success));
                    }else {
                        ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.host_setting_fail));
                    }
                    break;
                case 2:
                    // For type "00" the connected status is final. The dialog is dismissed only
                    // for this screen's device, and this is how the reconnect dialog from case 0
                    // gets closed.
                    if ("00".equals(dev.dev_type)) {
                        dev.online = CameraData.DEV_CONNECTED;
                        if (did.equals(HostCameraSettingActivity.this.did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.connstus_connected));
                            }
                        }
                    }
                    else if ("A1".equals(dev.dev_type)) {
                        dev.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                        ipcamClient.sendCommand(cmd);
                    }
                    break;
                case 0:
                    dev.online = CameraData.DEV_DISCONNECT;
                    if (did.equals(HostCameraSettingActivity.this.did)) {
                        // A dialog is created only when none exists, so repeated disconnect
                        // statuses do not stack dialogs, and a pending request's dialog stays in
                        // place.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(HostCameraSettingActivity.this, getString(R.string.dev_is_connectiong), true, 0);
                            loadingDialog.show();
                        }
                    }
                    break;
                case 3:
                    dev.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.connstus_wrong_password));
                    break;
                case 16:
                    // Login reply for A1 devices, where 0 means accepted. The state change applies
                    // to whichever host replied, while the dialog and toast apply only to this
                    // screen's device.
                    int result = ByteUtils.readInt(response, 0);
                    if (result == 0) {
                        dev.online = CameraData.DEV_CONNECTED;
                        if (did.equals(HostCameraSettingActivity.this.did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.connstus_connected));
                            }
                        }
                    } else {
                        dev.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(HostCameraSettingActivity.this.did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(HostCameraSettingActivity.this, getString(R.string.connstus_wrong_password));
                            }
                        }
                    }
                    break;
            }

            return;
        }
    };

    /**
     * Gates every command sent from this screen and returns true only for a connected device.
     * Every other state returns false: connecting shows a toast, a wrong password shows a prompt
     * for a new one, and disconnected shows a reconnect prompt. Any other value gives no feedback.
     */
    public boolean checkDeviceOnline(Context context, HostDevBean dev) {

        if (dev.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (dev.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (dev.online == CameraData.DEV_PWD_WRONG) {
            //密码错误，重新输入密码
            final PasswordDialog pwdDialog = new PasswordDialog();
            pwdDialog.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdDialog.dismiss();
                    // Moving to connecting before the retry means another tap meanwhile shows the
                    // connecting toast instead of a second prompt. The typed password replaces
                    // dev.pw. A1 devices retry with login command 16, as the handler does, while
                    // 00 devices have their channel stopped and the new password set.
                    dev.online = CameraData.DEV_CONNECTING;
                    dev.pw = pwdDialog.getInput();
                    if ("A1".equals(dev.dev_type)) {
                        StreamCommand cmd = new StreamCommand(dev.did, 0, 16, ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                        ipcamClient.sendCommand(cmd);
                    } else if ("00".equals(dev.dev_type)) {
                        ipcamClient.stopChannel(dev.did);
                        ipcamClient.setChannelPassword(dev.did, dev.pw);
                    }
                }
            });

        } else if (dev.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog mdialog = new MessageDialog();
            mdialog.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip),
                    context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(), new
                            View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mdialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restarts the channel in a fixed order: stop, get or create, then set
                            // the stored password. The statuses that follow reach the handler
                            // while the callback is registered.
                            mdialog.dismiss();
                            ipcamClient.stopChannel(dev.did);
                            ipcamClient.getOrCreateChannel(dev.did);
                            ipcamClient.setChannelPassword(dev.did, dev.pw);
                        }
                    });
        }
        return false;
    }

}
