package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.EventListAdapter;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Event history of a PPCS host ("_did"), the twin of EventList00Activity. It asks the device for
 * its events (ioctrl 1121, channel 0) and lists the reply 1122 (int n, then n records of
 * ToastUtil.EventRecord); a row with a recording plays it in PlayRecord00Activity.
 */
public class EventListActivity extends AppCompatActivity implements StatusListener, EventListAdapter.OnPlayClickListener {
    private String deviceId;
    private P2pManager ipcamClient;
    private final List<ToastUtil.EventRecord> events = new ArrayList<>();
    private EventListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        deviceId = getIntent().getStringExtra("_did");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("hostName"));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new EventListAdapter(this, events);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.ls_event)).setAdapter(adapter);
        ipcamClient = P2pManager.getInstance();
        ipcamClient.sendCommand(new StreamCommand(deviceId, 0, 1121, ToastUtil.PayloadBuilder.build(0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ipcamClient.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ipcamClient.setCallback(null);
    }

    @Override
    public void onPlayClick(long time, int position, int channel) {
        Intent intent = new Intent(this, PlayRecord00Activity.class);
        intent.putExtra("did", deviceId);
        intent.putExtra("time", new AVIOCTRLDEFs.STimeDay(time).toByteArray());
        intent.putExtra("eventtype", (int) events.get(position).eventType);
        startActivity(intent);
    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        if (!deviceId.equals(message.did) || message.response.values[0] != 1122) {
            return;
        }
        byte[] data = message.response.data;
        int count = ByteUtils.readInt(data, 0);
        events.clear();
        for (int i = 0; i < count && 4 + (i + 1) * ToastUtil.EventRecord.size() <= data.length; i++) {
            int from = 4 + i * ToastUtil.EventRecord.size();
            events.add(new ToastUtil.EventRecord(Arrays.copyOfRange(data, from, from + ToastUtil.EventRecord.size())));
        }
        adapter.notifyDataSetChanged();
        if (events.isEmpty()) {
            ToastUtil.show(this, getString(R.string.no_data));
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {
    }

    @Override
    public void onStatus(IpcamMessage message) {
    }

    @Override
    public void onConnected(IpcamMessage message) {
    }

    @Override
    public void onError(IpcamMessage message) {
    }
}
