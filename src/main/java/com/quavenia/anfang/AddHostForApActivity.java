/*
 * Adds a camera host by ID using the device's own access point. The user types a 17-character
 * device ID or scans it as a QR code. The ID is checked locally against the host list and then
 * posted to an add-device service. A status "0" reply triggers a push-mapping request and opens
 * the Wi-Fi setting screen. When that screen returns OK, the device is written to the local
 * database and its details go back to the caller as the result. Server replies come back through
 * one Handler as message codes 1, 2 and 3, and a broadcast receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.quavenia.anfang;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.activity.QRCodeCaptureActivity;
import com.quavenia.anfang.adapter.CameraSelectAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.DeviceInfo;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the click listener for its own views and as the stream library's status callback,
 * which onCreate registers and onPause clears.
 */
public class AddHostForApActivity extends AppCompatActivity implements OnClickListener, StatusListener {

	private TextView titleView, nextView;
	private ImageView qrcodeView, iconView;
	protected EditText didEdit, nameEdit, pwdEdit;

	private final int stateIdle = 0, stateDid = 1, stateScan = 2,
			stateNet = 3, stateDone = 4;
	private RelativeLayout parentLayout;
	protected LoadingDialog loadingDialog;
	private TextView deviceTypeView;
	protected TextView deviceCountView;

	protected P2pManager ipcamClient = null;
	private String devType = null;

	/**
	 * Static, so it is shared by every instance and outlives the activity; onDeviceList only
	 * appends to it, and nothing here clears it.
	 */
	public static List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	protected CameraSelectAdapter deviceAdapter;
	/**
	 * Filled from the "deviceId" and "shareId" fields of a successful add-device reply and passed
	 * back in the result bundle; they stay empty if the reply carries no data.
	 */
	private String remoteId = "", shareId="";
	
	private boolean isConfigured = false;
	/**
	 * Set from the "_did" extra in onCreate, which leaves it null when the extra is missing.
	 */
	private String did = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_host_ap_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent  intent = getIntent();
		if (intent != null) {
			did = intent.getStringExtra("_did");
		}
		
		// When the singleton is null, a toast is shown and onCreate returns before initViews and
		// before the receiver is registered; onDestroy tests the same field, so it skips the
		// unregister in that case.
		ipcamClient = P2pManager.getInstance();
		if (ipcamClient == null) {
			ToastUtil.show(this, getString(R.string.init_fail));
			return;
		}
		
		ipcamClient.setCallback(this);
		initViews();
		// This action string is the one handler case 3 broadcasts, so a successful add reply
		// arrives back here through resultReceiver.
		IntentFilter filter = new IntentFilter("IsAdd Status");
		registerReceiver(resultReceiver, filter);
	}

	private void initViews() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 titleView = (TextView)findViewById(R.id.tv_title);
		 titleView.setText(R.string.action_add_host);
		
		toolbar.setTitle("");
    	setSupportActionBar(toolbar);

    	toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextView = (TextView)findViewById(R.id.tv_next);
		nextView.setOnClickListener(this);

		didEdit = (EditText)findViewById(R.id.et_dev_did);
		pwdEdit = (EditText)findViewById(R.id.et_add_pwd);
		nameEdit = (EditText)findViewById(R.id.et_dev_name);
		qrcodeView = (ImageView)findViewById(R.id.iv_qrcode);
		qrcodeView.setOnClickListener(this);

		// The device type is fixed at "03"; it is sent as "type" and "devtype" and stored with the
		// database row.
		devType = "03";
		nameEdit.setText("IPCAM");//默认摄像头主机名称

		deviceTypeView = (TextView) findViewById(R.id.tv_dev_type);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
		parentLayout.setOnClickListener(this);

	}
	
	/**
	 * Cancels any showing loading dialog, copies the pending device's uid into the ID field if one
	 * is set, and then always clears pendingDevice.
	 */
	BroadcastReceiver resultReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.cancel();
			}
			if (pendingDevice != null) {
				didEdit.setText(pendingDevice.getUid());
			}
			pendingDevice =null;
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ipcamClient != null) {
			unregisterReceiver(resultReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared while finishing, before the screen below takes the callback back in onResume.
		if (isFinishing() && ipcamClient != null) {
			ipcamClient.setCallback(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取二维码扫描
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if(data != null){
			Bundle b = data.getExtras();
				didEdit.setText(b.getString("RESULT"));
			}
		}else if(requestCode == 200 && resultCode == Activity.RESULT_OK) {
			finishWithResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			submitAddDevice();
			break;
		case R.id.iv_qrcode:
			// Request code 4 links this permission prompt to the matching case in
			// onRequestPermissionsResult, which opens the scanner once access is granted.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						4);
			}else {
				openQrScanner();
			}
			break;
		default:
			break;
		}
	}

	private void openQrScanner() {
		Intent it = new Intent(this, QRCodeCaptureActivity.class);
		startActivityForResult(it, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 4:
				// An empty result array, as when the prompt is dismissed, is treated the same as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openQrScanner();
				} else {
					ToastUtil.show(this, "您拒绝了应用请求摄像头的权限");
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	/**
	 * Registers the device ID with the push service for this app install; its reply is handled in
	 * handler case 2.
	 */
	private void sendMappingRequest(){
		Map<String, String> urlMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkgname", getPackageName());
		String token = AppUtils.loadString(AddHostForApActivity.this, "gcm_token", "");
		params.put("token", token );
		String os = AppUtils.loadString(AddHostForApActivity.this, "os", "");
		// Nothing is sent when the stored "gcm_token" or "os" value is empty, so no mapping exists
		// until both have been saved.
		if(token.length() <= 0 || os.length() <= 0)
			return;
		Log.i("aaaa","mapping os:"+os);
		params.put("os", os );
		params.put("did", didEdit.getText().toString());
		params.put("lang", LanguageUtil.getLanguage(AddHostForApActivity.this));
		params.put("imei", AppUtils.getDeviceId2(this));
		params.put("devtype", devType);
		Log.i("aaaa","os:"+os+"--did:"+didEdit.getText().toString());
		urlMap.put("url", "https://push.vendor.example/icp/mapping.html");
		// The second argument matches the case 2 branch of handler that reads this reply.
		HttpPostTask task = new HttpPostTask(handler,2);
		task.execute(urlMap,params);
	}
	
	/**
	 * Read and cleared only by resultReceiver, which copies its uid into the ID field when it is
	 * set.
	 */
	DeviceInfo pendingDevice;
	/**
	 * Dispatches HTTP replies by message code: 1 is the add-device reply, 2 the push mapping, and
	 * 3 an add-status reply that is rebroadcast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(msg.obj != null){
					Gson gson = new Gson();
					// The reply is parsed into a status string plus a string map; a null msg.obj
					// skips parsing and shows a system-error toast instead.
					GsonResultBean<Map<String,String>> eBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<Map<String,String>>>(){}.getType());
					String status = eBean.getStatus();
					Map<String,String> data = eBean.getData();
					// On success the mapping request is sent without waiting for its reply, and
					// the Wi-Fi screen opens while the loading dialog is left as it is.
					if("0".equals(status)){
						sendMappingRequest();
						
						didEdit.getText().toString().trim();
						if(data != null && data.size()>0){
							remoteId = data.get("deviceId");
							shareId = data.get("shareId");
							Log.i("aaaa","deviceid:"+remoteId+"shareid:"+data.get("shareId"));
						}
						configureWifi();
					}else {
						// On failure the dialog is dismissed and dropped. Statuses "-1" to "-7"
						// each map to a message, and any other status shows nothing.
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						if("-1".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.platform_error));
						}else if("-2".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.did_invalid));
						}else if("-3".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.device_name_invalid));
						}else if("-4".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.device_password_invalid));
						}else if("-5".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.uid_has_been_bind));
						}else if("-6".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.not_login));
						}else if("-7".equals(status)){
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.the_token_overdue_invalid));
						}
					}
				}else {
					ToastUtil.show(AddHostForApActivity.this, getString(R.string.sys_err));
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				break;
			
			case 2:
				// A status "0" mapping reply stores "mid" under the ID field's text plus "_m"; for
				// example, ID text "ABC" gives the key "ABC_m". Parse errors are caught and only
				// printed.
				if(msg.obj != null){
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						if (jsonObject.has("status")) {
							String status = jsonObject.getString("status");
							if(status != null){
								if(!"0".equals(status)){
									ToastUtil.show(AddHostForApActivity.this, jsonObject.getString("error"));
								}else {
                                    String mid = jsonObject.getString("mid");
                                    Log.i("aaaa","mid:"+mid);
                                    AppUtils.saveString(AddHostForApActivity.this,didEdit.getText().toString() +"_m" , mid);
								}
							}else {
								ToastUtil.show(AddHostForApActivity.this, getString(R.string.sys_err));
							}
						}else {
							ToastUtil.show(AddHostForApActivity.this, getString(R.string.sys_err));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				// A status "0" reply sends the "IsAdd Status" broadcast, so resultReceiver then
				// closes the dialog.
				if(msg.obj != null){
					Gson gson = new Gson();
					GsonResultBean<String> eBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>(){}.getType());
					String status = eBean.getStatus();
					if("0".equals(status)){
						Intent intent = new Intent();
						intent.setAction("IsAdd Status");
						sendBroadcast(intent);
					}else if("-2".equals(status)){
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.cancel();
						}
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.is_added));
					}else if("-1".equals(status)){
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.platform_error));
					}else if("-2".equals(status)){
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.uid_has_been_added));
					}else if("-3".equals(status)){
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.the_token_overdue_invalid));
					}else if("-4".equals(status)){
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.not_login));
					}
				}else {
					ToastUtil.show(AddHostForApActivity.this, getString(R.string.sys_err));
				}
				break;
			default:
				break;
			}
		}
	};

	/** The device's Wi-Fi is set up from its own access point before the result goes back. */
	protected void configureWifi() {
		Intent intent = new Intent(AddHostForApActivity.this, WifiSettingActivity.class);
		intent.putExtra("_did", didEdit.getText().toString().trim());
		startActivityForResult(intent, 200);
	}

	/**
	 * Inserts the device row and returns its row id, trimmed ID, name, password, remote and share
	 * IDs and type as the result. Integer.parseInt throws if AppUtils.deviceId is not numeric, and
	 * in that case nothing is inserted or returned.
	 */
	protected void finishWithResult() {
		String did = didEdit.getText().toString();
		String name = nameEdit.getText().toString();

		long dbId = SiteRecorderDbHelper.getInstance(this).insertDevice(devType, name, "YOUR_DEVICE_PASSWORD",
				did.trim(), Integer.parseInt(AppUtils.deviceId), "0");

		Bundle bundle = new Bundle();
		bundle.putLong("db_id", dbId);
		bundle.putString("did", did.trim());
		bundle.putString("dev_name", name);
		bundle.putString("dev_pwd", "YOUR_DEVICE_PASSWORD");
		bundle.putString("remoteid",remoteId);
		bundle.putString("shareid",shareId);
		bundle.putString("type", devType);
		Intent result = new Intent();
		result.putExtras(bundle);
		setResult(RESULT_OK, result);
		finish();
	}

	private void submitAddDevice() {
		String did = didEdit.getText().toString().trim();
		String name = nameEdit.getText().toString();

		// The checks run in order: the trimmed ID must be exactly 17 characters, the name must not
		// be blank, and a type must be set. The first check that fails shows its toast and stops.
		if (did.length() != 17) {
			ToastUtil.show(this, getString(R.string.host_did_err));
			return;
		}
		else if (name.trim().toString().length() <= 0) {
			ToastUtil.show(this, getString(R.string.host_name_no_empt));
			return;
		} else if (TextUtils.isEmpty(devType)) {
			ToastUtil.show(this, getString(R.string.add_host_no_select_dev_type));
			return;
		}
		
		boolean isDid = false;
		// Duplicates are matched case-insensitively against the host list, so "abc…" and "ABC…"
		// count as the same device.
		for(HostDevBean hdb : HostListFragment.hostDevices){
			if(did.equalsIgnoreCase(hdb.did)){
				isDid = true;
				break;
			}
		}
		if(isDid){
			ToastUtil.show(this, getString(R.string.is_added));
			return;
		}

		// The name, ID and password are each passed through PrefUtil.encode, and the ID and
		// password are also AES-encrypted. Any exception is only printed, so the user sees no
		// feedback and no request is sent.
		try {
			String n=PrefUtil.encode(name);
			// Taking from index 0 to the full length copies the whole trimmed ID.
			String pdid = did.substring(0, did.length());
			did = PrefUtil.encode(pdid);
			String pwd ="YOUR_DEVICE_PASSWORD";
			String password=PrefUtil.encode(pwd);
		
			Map<String, String> params = new HashMap<String, String>();
			params.put("utoken", AppUtils.loadString(AddHostForApActivity.this, "token"));
			params.put("did", AesUtils.encrypt(did));
			params.put("name", n);
			params.put("pwd", AesUtils.encrypt(password));
			params.put("type", devType);
			params.put("brand", "iCare");

			Map<String, String> urlMap = new HashMap<String, String>();
			urlMap.put("url", "https://user.vendor.example/devMan/device/addDev2.html");
			// The reply is handled as message code 1.
			HttpPostTask task = new HttpPostTask(handler,1);
			task.execute(urlMap,params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the check in submitAddDevice, this match is case-sensitive.
	 */
	public static boolean containsDid(String did) {
		for (HostDevBean hdb : HostListFragment.hostDevices) {
			if (hdb.did.equals(did))
				return true;
		}

		return false;
	}


	@Override
	public void onStatus(IpcamMessage msg) {

	}
	
	/**
	 * Counts the onDeviceList calls. The UI is refreshed only when this reaches exactly 2.
	 */
	private int loadCount = 0;
	@Override
	public void onDeviceList(ArrayList<com.ixrelor.ipcam.lib.stream.DeviceInfo> devices) {
		if (devices != null && devices.size() > 0) {
			for (com.ixrelor.ipcam.lib.stream.DeviceInfo devInfo : devices) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.uid = devInfo.uid;
				deviceInfo.ip = devInfo.name;
				deviceInfo.port = devInfo.type;
				deviceInfo.setOnline(containsDid(deviceInfo.uid));
				
				deviceList.add(deviceInfo);
			}
		}
		loadCount++;
		// The dialog, toast and count updates are posted to the main thread.
		runOnUiThread(new Runnable() {

            @Override
            public void run() {

            	// Only the second call closes the dialog and refreshes the list and count; earlier
            	// and later calls only add entries.
            	if(loadCount == 2){
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.cancel();
					}
					if(deviceList.size() == 0){//设备数量为0时
						ToastUtil.show(AddHostForApActivity.this, getString(R.string.host_no_dev));
					}
					deviceAdapter.notifyDataSetChanged();
	            	// The found count is appended to the string resource and followed by ")".
	            	deviceCountView.setText(getString(R.string.add_host_find_dev) + deviceList.size() + ")");
            	}
            }
        });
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
}
