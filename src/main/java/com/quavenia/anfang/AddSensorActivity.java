package com.quavenia.anfang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.SensorAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a sensor to the host named by the "_did" extra. The user picks the kind of sensor (its
 * name becomes the default sensor name) and types the id printed on the sensor; the host is sent
 * the sensor's id and name with 33058 (a host that does not know the id takes the sensor in)
 * and answers 33059 with int ret (0 ok). On success the screen finishes with RESULT_OK and the
 * sensor list asks the host again when it resumes.
 */
public class AddSensorActivity extends AppCompatActivity implements StatusListener {

    private String did;
    private EditText idEdit;
    private EditText nameEdit;
    private List<SensorFactory.SensorInfo> types = new ArrayList<>();
    private String typeName = "";
    private LoadingDialog loadingDialog;
    private P2pManager p2pManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sensor);
        did = getIntent().getStringExtra("_did");
        p2pManager = P2pManager.getInstance();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_sensor_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idEdit = (EditText) findViewById(R.id.et_sensor_id);
        nameEdit = (EditText) findViewById(R.id.et_sensor_name);

        types.add(new SensorFactory.DoorSensor(this));
        types.add(new SensorFactory.PirSensor(this));
        types.add(new SensorFactory.SmokeSensor(this));
        types.add(new SensorFactory.SosSensor(this));
        types.add(new SensorFactory.SocketSensor(this));
        types.add(new SensorFactory.AlarmSensor(this));
        ListView typeList = (ListView) findViewById(R.id.lv_sensor_type);
        typeList.setAdapter(new SensorAdapter(this, types));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The kind's name replaces the name field unless the user typed one of their own.
                String name = nameEdit.getText().toString();
                if (name.isEmpty() || name.equals(typeName)) {
                    nameEdit.setText(types.get(position).name);
                }
                typeName = types.get(position).name;
            }
        });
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
            addSensor();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addSensor() {
        String sensorId = idEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(sensorId)) {
            ToastUtil.show(this, getString(R.string.add_sensor_id_empty));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.sensor_door_name_input));
            return;
        }
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        if (p2pManager == null || host == null || host.online != CameraData.DEV_CONNECTED) {
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
            return;
        }
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_setting), false);
        loadingDialog.show();
        // sensitivity 1: the first of the levels (1, 3, 5, 7) the sensor screen offers
        byte[] data = ToastUtil.SensorNameRequest.build(sensorId.getBytes(StandardCharsets.UTF_8),
                name.getBytes(StandardCharsets.UTF_8), 1);
        p2pManager.sendCommand(new StreamCommand(did, 0, 33058, data));
    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        if (message == null || message.response == null || !did.equals(message.did)
                || message.response.values[0] != 33059) {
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
