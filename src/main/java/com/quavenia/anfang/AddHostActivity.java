package com.quavenia.anfang;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.adapter.CameraSelectAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.ScamraListBean;
import com.quavenia.anfang.util.DeviceInfo;

/**
 * Adds a device found on the LAN: the add screen of AddHostForApActivity with the devices that the
 * LAN search finds (LanSearcher's broadcast and the P2P search) listed above it; a tap takes a
 * device's id. The device is on a network already, so the result goes back without a Wi-Fi step.
 */
public class AddHostActivity extends AddHostForApActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ipcamClient == null) {
			return;
		}
		deviceList.clear();
		findViewById(R.id.ll_dev_list).setVisibility(View.VISIBLE);
		deviceCountView = (TextView) findViewById(R.id.tv_dev_count);
		deviceAdapter = new CameraSelectAdapter(this, deviceList, 1) {
			@Override
			protected void onCameraClicked(ScamraListBean camera) {
			}

			@Override
			protected void onItemClicked(DeviceInfo item) {
				didEdit.setText(item.getUid());
			}
		};
		((ListView) findViewById(R.id.lv_dev)).setAdapter(deviceAdapter);

		// Two searches report to onDeviceList, which shows the list once both are in.
		loadingDialog = new LoadingDialog(this, getString(R.string.dialog_searching), false);
		loadingDialog.show();
		ipcamClient.searchLanDevices();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LanSearcher.discoverHosts();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onDeviceList(null);
					}
				});
			}
		}).start();
	}

	@Override
	protected void configureWifi() {
		finishWithResult();
	}
}
