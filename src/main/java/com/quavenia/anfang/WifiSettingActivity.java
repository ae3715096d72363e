package com.quavenia.anfang;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.WifiApListAdapter;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi of the device "_did", set over P2P (the phone on the device's own access point, or the
 * device on the LAN): lists the access points the device sees, and on a tap asks for the password
 * and sends it. Once the device takes it the screen closes with RESULT_OK, which
 * AddHostForApActivity waits for.
 */
public class WifiSettingActivity extends AppCompatActivity implements StatusListener {

	private static final int LIST_WIFI_AP = 0x340, SET_WIFI = 0x342;

	private String did;
	private P2pManager ipcamClient;
	private final List<AVIOCTRLDEFs.SWifiAp> wifiList = new ArrayList<>();
	private WifiApListAdapter adapter;
	private LoadingDialog loadingDialog;
	private boolean listRequested = false;
	private boolean ownChannel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);
		did = getIntent().getStringExtra("_did");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.wifi_setting);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_wifi);
		adapter = new WifiApListAdapter(this, wifiList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				askPassword(wifiList.get(position));
			}
		});

		ipcamClient = P2pManager.getInstance();
		ipcamClient.setCallback(this);
		if (ipcamClient.findChannel(did) == null) {
			// a device just added from its access point: not in the list yet, it has the default password
			ipcamClient.getOrCreateChannel(did);
			ipcamClient.setChannelPassword(did, "YOUR_DEVICE_PASSWORD");
			ownChannel = true;
		}
		loadingDialog = new LoadingDialog(this, getString(R.string.dialog_searching), true);
		loadingDialog.show();
		if (ipcamClient.getChannelStatus(did) == 2) {
			requestList();
		}
	}

	private void requestList() {
		listRequested = true;
		ipcamClient.sendCommand(new StreamCommand(did, 0, LIST_WIFI_AP, new byte[8]));
	}

	private void askPassword(final AVIOCTRLDEFs.SWifiAp ap) {
		if (ap.enctype < 2) { // an open network
			setWifi(ap, "");
			return;
		}
		final PasswordDialog dialog = new PasswordDialog();
		dialog.show(this, ToastUtil.bytesToString(ap.ssid), getString(R.string.cancel), getString(R.string.ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setWifi(ap, dialog.getInput());
					}
				});
	}

	/** SETWIFI: ssid[32], password[32], mode (1 = infrastructure), enctype, reserved[10]. */
	private void setWifi(AVIOCTRLDEFs.SWifiAp ap, String password) {
		byte[] req = new byte[76];
		System.arraycopy(ap.ssid, 0, req, 0, 32);
		byte[] pwd = password.getBytes();
		System.arraycopy(pwd, 0, req, 32, Math.min(pwd.length, 32));
		req[64] = 1;
		req[65] = ap.enctype;
		loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), true);
		loadingDialog.show();
		ipcamClient.sendCommand(new StreamCommand(did, 0, SET_WIFI, req));
	}

	@Override
	public void onStatus(IpcamMessage msg) {
		if (did.equals(msg.did) && msg.status == 2 && !listRequested) {
			requestList();
		}
	}

	@Override
	public void onDisconnected(IpcamMessage msg) {
		if (!did.equals(msg.did) || msg.response == null) {
			return;
		}
		byte[] data = msg.response.data;
		int reply = msg.response.values[0];
		if (reply != LIST_WIFI_AP + 1 && reply != SET_WIFI + 1) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (reply == LIST_WIFI_AP + 1) { // int count, then count SWifiAp of 36 bytes
			int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
			int count = Packet.byteArrayToInt_Little(data, 0);
			wifiList.clear();
			for (int i = 0; i < count && 4 + (i + 1) * size <= data.length; i++) {
				AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp();
				int at = 4 + i * size;
				System.arraycopy(data, at, ap.ssid, 0, 32);
				ap.enctype = data[at + 33];
				ap.signal = data[at + 34];
				ap.status = data[at + 35];
				wifiList.add(ap);
			}
			adapter.notifyDataSetChanged();
			if (wifiList.isEmpty()) {
				ToastUtil.show(this, getString(R.string.wifi_no_ap));
			}
		} else if (Packet.byteArrayToInt_Little(data, 0) == 0) { // SETWIFI reply: int result, 0 = taken
			ToastUtil.show(this, getString(R.string.host_setting_success));
			setResult(RESULT_OK);
			finish();
		} else {
			ToastUtil.show(this, getString(R.string.host_setting_fail));
		}
	}

	@Override
	public void finish() {
		if (ownChannel) { // closed again, so that the device list's own connection reports it online
			ipcamClient.stopChannel(did);
		}
		super.finish();
	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> list) {
	}

	@Override
	public void onConnected(IpcamMessage msg) {
	}

	@Override
	public void onError(IpcamMessage msg) {
	}
}
