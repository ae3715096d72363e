/*
 * Sends the Wi-Fi name and password typed on this screen to nearby devices through ElianNative's
 * smart connection, then asks the shared P2pManager for a LAN device search. The activity
 * registers itself as the search callback in onResume and clears it in onPause, so results are
 * handled in onDeviceList. onDeviceList keeps devices whose uid is not yet in
 * HostListFragment.hostDevices; once any are held it opens AddHostActivity, otherwise it repeats
 * the broadcast and search while the loading dialog is showing. An OK result from AddHostActivity
 * is handed back to this screen's caller.
 */
package com.quavenia.anfang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.DeviceInfo;
import com.quavenia.anfang.util.ToastUtil;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;
import java.util.List;

public class SmartConfigActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {
	
	private TextView titleView;
	/**
	 * Created and loaded in onCreate; the start button and onDeviceList init and start a
	 * connection with the typed SSID and password, while stopListener and onDestroy stop it.
	 */
	private ElianNative smartNative;
	/**
	 * Shared search manager; it runs searchLanDevicesLong and reports found devices to
	 * onDeviceList while this activity is its callback.
	 */
	private P2pManager hostManager = null;
	private ImageView rfImage;
	private ImageView waitImage;
	private ImageView configingImage;
	private ImageView doneImage;
	
	private AnimationDrawable waitAnimation;
	private AnimationDrawable configAnimation;
	private AnimationDrawable doneAnimation;
	
	private EditText ssidInput;
	private EditText pwdInput;
	private WifiManager wifiManager;
	private TextView startButton;
	private TextView skipButton;
	private LoadingDialog loadingDialog;
	/**
	 * New devices from the LAN search, already filtered against the host list; emptied in onResume
	 * so devices found before leaving the screen don't count toward the next result.
	 */
	List<DeviceInfo> devices = new ArrayList<>();
	/**
	 * Stops the smart connection broadcast started by the start button.
	 */
	View.OnClickListener stopListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View view) {
			smartNative.StopSmartConnection();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_config);
		
		smartNative = new ElianNative();
		// The native library is loaded here, before any Init, Start or Stop SmartConnection call.
		smartNative.LoadLib();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.setup_WiFi);
		
		// The toolbar's own title is blanked so the visible title comes from tv_title.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hostManager = P2pManager.getInstance();
		if (null == hostManager){
			ToastUtil.show(SmartConfigActivity.this, getString(R.string.init_fail));
		}
		
		ssidInput = (EditText)findViewById(R.id.wifi_ssid);
		pwdInput = (EditText)findViewById(R.id.wifi_pwd);
		
		waitImage = (ImageView)findViewById(R.id.wifi_wait_anni);
		configingImage = (ImageView)findViewById(R.id.wifi_configing_anni);
		doneImage = (ImageView)findViewById(R.id.wifi_done_anni);
		
		rfImage = (ImageView)findViewById(R.id.iv_rf);
		rfImage.setOnClickListener(this);
		
		startButton = (TextView)findViewById(R.id.start_config);
		skipButton = (TextView)findViewById(R.id.skip);
		
		startButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		// Each image's drawable is cast to AnimationDrawable, so the layout must give these views
		// frame animations; all three start together.
		waitAnimation = (AnimationDrawable)waitImage.getDrawable();
		waitAnimation.start();
		
		configAnimation = (AnimationDrawable)configingImage.getDrawable();
		configAnimation.start();
		
		doneAnimation = (AnimationDrawable)doneImage.getDrawable();
		doneAnimation.start();
		
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Prefills the SSID field from the current connection when Wi-Fi is on. For a reported
		// 9-character value such as HomeNet inside quotes, substring(1, 8) leaves HomeNet; an
		// empty name goes into the field as is.
		if (wifiManager.isWifiEnabled()){
			String ssid = wifiManager.getConnectionInfo().getSSID();
			int len = ssid.length();
			if (0 == len){
				Log.i("aaaa","");
			}else if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				// the system reports the SSID wrapped in quotes
				ssid = ssid.substring(1, len - 1);
			}
			ssidInput.setText(ssid);
		}
		
		
	}
	
	public void onClick(View v){
		switch (v.getId()){
			// Reads the SSID again on tap; unlike onCreate, an empty name returns before the field
			// is touched, keeping what the user typed.
			case R.id.iv_rf:
				wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()){
					String ssid = wifiManager.getConnectionInfo().getSSID();
					int len = ssid.length();
					if (0 == len){
						return;
					}else if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
						ssid = ssid.substring(1, len - 1);
					}
					ssidInput.setText(ssid);
				}
				break;

			case R.id.start_config:{
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
				String ssid = ssidInput.getText().toString();
				String pwd = pwdInput.getText().toString();
				// Both fields are required: an empty SSID or password shows a hint dialog whose
				// two buttons both just dismiss it, and no broadcast or search starts.
				if (0 == ssid.length()){
					MessageDialog msgDlg = new MessageDialog();
					msgDlg.show(this, getText(R.string.dialog_hint).toString(), getText(R.string.wifi_is_null).toString(), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgDlg.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgDlg.dismiss();
						}
					});
					return;
				}else if (0 == pwd.length()){
					MessageDialog msgDlg = new MessageDialog();
					msgDlg.show(this, getText(R.string.dialog_hint).toString(), getText(R.string.pwd_is_null).toString(), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgDlg.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgDlg.dismiss();
						}
					});
					return;
				}else {
					// The connection is initialized before each start, the same pair of calls
					// onDeviceList repeats on retries.
					smartNative.InitSmartConnection(null, 1, 1);
					smartNative.StartSmartConnection(ssid, pwd, "0");
				}
				// onDeviceList retries only while this dialog is showing, so once it is gone no
				// further search is started from there.
				loadingDialog = new LoadingDialog(this, getString(R.string.dialog_searching), false, 30);
				loadingDialog.show();
				hostManager.searchLanDevicesLong();
				break;
			}
			// Skip clears the password and opens AddHostActivity with request code 1, the same
			// route a found device takes, so onActivityResult handles both.
			case R.id.skip:
				pwdInput.setText("");
				Intent intent = new Intent(SmartConfigActivity.this, AddHostActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_parent:{
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
			}
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the callback that onResume sets, so this activity is registered only between
		// onResume and onPause.
		hostManager.setCallback(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		smartNative.StopSmartConnection();
	}
	@Override
	public void onResume() {
		super.onResume();
		hostManager.setCallback(this);
		if (0 < devices.size()){
			devices.clear();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	/**
	 * Linear scan of the shared host list by did; true on the first match, false when the list is
	 * empty or has no match.
	 */
	private boolean isDeviceAdded(String did){
		for (HostDevBean updateinfo : HostListFragment.hostDevices){
			if (updateinfo.did.equals(did)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onStatus(IpcamMessage msg) {
	
	}
	
	@Override
	public void onConnected(IpcamMessage msg) {
	
	}
	
	@Override
	public void onDisconnected(IpcamMessage msg) {
	
	}
	
	@Override
	public void onError(IpcamMessage msg) {
	
	}
	
	/**
	 * Converts each library DeviceInfo into the app's DeviceInfo, taking ip from name and port
	 * from type, and keeps only uids not in the host list. For example, a list with a known uid A
	 * and a new uid B adds just B, so the UI step cancels the dialog and opens AddHostActivity. A
	 * null or empty list adds nothing but still runs the UI step.
	 */
	@Override
	public void onDeviceList(ArrayList<com.ixrelor.ipcam.lib.stream.DeviceInfo> deviceList) {
		
		if ((deviceList != null) && (deviceList.size() > 0)) {
			for (com.ixrelor.ipcam.lib.stream.DeviceInfo ff : deviceList) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.uid = ff.uid;
				deviceInfo.ip = ff.name;
				deviceInfo.port = ff.type;
				if (!isDeviceAdded(deviceInfo.uid)) {
					devices.add(deviceInfo);
				}
			}
		}
		// Dialog and navigation work goes through runOnUiThread; the size check also counts
		// devices kept by earlier calls since onResume.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (0 < devices.size()){
					if ((null != loadingDialog) && (loadingDialog.isShowing())){
						loadingDialog.cancel();
					}
					pwdInput.setText("");
					Intent intent = new Intent(SmartConfigActivity.this, AddHostActivity.class);
					startActivityForResult(intent, 1);
				}else if ((null != loadingDialog) && loadingDialog.isShowing() && !isFinishing()){
					// nothing new found yet: while the search dialog counts down and the screen is
					// open, restart the smart connection and search again
					String ssid = ssidInput.getText().toString();
					String pwd = pwdInput.getText().toString();
					smartNative.InitSmartConnection(null, 1, 1);
					smartNative.StartSmartConnection(ssid, pwd, "0");
					hostManager.searchLanDevicesLong();
					Log.i("aaaa", "================lanSerch2===================");
				}
			}
		});
	}
}
