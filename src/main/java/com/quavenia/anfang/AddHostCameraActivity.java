package com.quavenia.anfang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Adds a camera to the host (an A1 host with camera channels) named by the "_did" extra. The
 * camera's id and password go to the host with 0x510, the request before the camera-list family
 * (0x512 status, 0x514 delete, 0x516 channel info): camId[32], password[32], UTF-8 zero-padded.
 * The host answers 0x511 with int ret (0 ok) and lists the camera in its 0x447 camera list; the
 * screen then finishes with RESULT_OK, on which the live view asks for the stream again.
 */
public class AddHostCameraActivity extends AppCompatActivity implements StatusListener {

    private String did;
    private EditText idEdit;
    private EditText pwdEdit;
    private LoadingDialog loadingDialog;
    private P2pManager p2pManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_host_camera);
        did = getIntent().getStringExtra("_did");
        p2pManager = P2pManager.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_camera_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idEdit = (EditText) findViewById(R.id.et_camera_id);
        pwdEdit = (EditText) findViewById(R.id.et_camera_pwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (p2pManager != null) {
            p2pManager.setCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (p2pManager != null) {
            p2pManager.setCallback(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            addCamera();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addCamera() {
        String camId = idEdit.getText().toString().trim();
        if (TextUtils.isEmpty(camId)) {
            ToastUtil.show(this, getString(R.string.add_camera_id_empty));
            return;
        }
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        if (p2pManager == null || host == null || host.online != CameraData.DEV_CONNECTED) {
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
            return;
        }
        byte[] data = new byte[64];
        byte[] idBytes = camId.getBytes(StandardCharsets.UTF_8);
        byte[] pwdBytes = pwdEdit.getText().toString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(idBytes, 0, data, 0, Math.min(idBytes.length, 32));
        System.arraycopy(pwdBytes, 0, data, 32, Math.min(pwdBytes.length, 32));
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_setting), false);
        loadingDialog.show();
        p2pManager.sendCommand(new StreamCommand(did, 0, 0x510, data));
    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        if (message == null || message.response == null || !did.equals(message.did)
                || message.response.values[0] != 0x511) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (ByteUtils.readInt(message.response.data, 0) == 0) {
            ToastUtil.show(this, getString(R.string.host_setting_success));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.host_setting_fail));
        }
    }

    @Override
    public void onStatus(IpcamMessage message) {
        if (message != null && did.equals(message.did) && message.status != 2) {
            HostDevBean host = HostListFragment.findHostByDid(this, did);
            if (host != null) {
                host.online = message.status;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
                ToastUtil.show(this, getString(R.string.connstus_disconnect));
            }
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {
    }

    @Override
    public void onConnected(IpcamMessage message) {
    }

    @Override
    public void onError(IpcamMessage message) {
    }
}
