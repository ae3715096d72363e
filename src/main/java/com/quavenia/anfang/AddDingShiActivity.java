package com.quavenia.anfang;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.RepeatDayAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits one timer of a socket sensor: the extras "plugTime" (the timer, a ToastUtil.DeviceItem),
 * "sensor_did" (the sensor's id as SensorListActivity formats it) and "did" (the host). The
 * timer's action (turn on / off), time of day and repeat days are sent to the host with 1580;
 * reply 1581 carries int ret (0 ok). As the sensor screen does, the time goes out as the epoch
 * seconds of today at the chosen hour and minute.
 */
public class AddDingShiActivity extends AppCompatActivity implements StatusListener {

    private ToastUtil.DeviceItem timer;
    private String sensorDid;
    private String did;
    private TimePicker timePicker;
    private RadioButton onButton;
    private List<Map<String, Integer>> days = new ArrayList<>();
    private RepeatDayAdapter dayAdapter;
    private LoadingDialog loadingDialog;
    private P2pManager p2pManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dingshi);
        timer = (ToastUtil.DeviceItem) getIntent().getSerializableExtra("plugTime");
        sensorDid = getIntent().getStringExtra("sensor_did");
        did = getIntent().getStringExtra("did");
        p2pManager = P2pManager.getInstance();
        if (timer == null) {
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.timer_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timePicker = (TimePicker) findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        boolean repeats = false;
        for (int i = 0; i < 7; i++) {
            Map<String, Integer> day = new HashMap<>();
            day.put("day", i);
            // '1' (0x31) or 1 marks a repeat day, anything else is shown unchecked (0x30)
            boolean on = timer.repeat[i] == 0x31 || timer.repeat[i] == 1;
            day.put("check", on ? 0x31 : 0x30);
            repeats |= on;
            days.add(day);
        }
        // With repeat days the time is seconds into the day, otherwise epoch seconds.
        int hour, minute;
        if (repeats) {
            hour = timer.time / 3600;
            minute = timer.time % 3600 / 60;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timer.time * 1000L);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        onButton = (RadioButton) findViewById(R.id.rb_on);
        RadioButton offButton = (RadioButton) findViewById(R.id.rb_off);
        if (timer.enabled == 1) {
            onButton.setChecked(true);
        } else {
            offButton.setChecked(true);
        }

        dayAdapter = new RepeatDayAdapter(this, days) {
            @Override
            public void onDayClick(Map<String, Integer> day, int position) {
                day.put("check", day.get("check") == 0x30 ? 0x31 : 0x30);
                notifyDataSetChanged();
            }
        };
        ((ListView) findViewById(R.id.lv_repeat)).setAdapter(dayAdapter);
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
            saveTimer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveTimer() {
        HostDevBean host = HostListFragment.findHostByDid(this, did);
        SensorBaseBean sensor = SensorListActivity.findSensorByDid(sensorDid);
        if (p2pManager == null || host == null || host.online != CameraData.DEV_CONNECTED || sensor == null) {
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
            return;
        }
        for (int i = 0; i < 7; i++) {
            timer.repeat[i] = (byte) (int) days.get(i).get("check");
        }
        timer.enabled = onButton.isChecked() ? 1 : 0;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timer.time = (int) (calendar.getTimeInMillis() / 1000);

        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_setting), false);
        loadingDialog.show();
        byte[] data = ToastUtil.timerEncoder.encode(sensor.getSzDevID(), timer);
        p2pManager.sendCommand(new StreamCommand(did, 0, 1580, data));
    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        if (message == null || message.response == null || !did.equals(message.did)
                || message.response.values[0] != 1581) {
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
