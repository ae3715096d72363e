/*
 * Shows the sensors attached to one host device, lets the user switch or remove each sensor, and
 * sets a smoke-alarm index after a server-checked verification code. The host id comes from the
 * "_did" intent extra. onResume registers this activity as the P2P client callback and loadSensors
 * sends the list request; onPause unregisters it. Device replies arrive through onStatus and
 * onDisconnected, which repackage them as Messages for deviceHandler, so all parsing and UI
 * updates run on the main thread and fill the static sensorList shown by the adapter.
 * Verification-code HTTP replies and the countdown tick go through verifyHandler instead.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.SensorListAdapter2;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.callback.StatusCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorPlugListActivity extends AppCompatActivity implements
		StatusListener, StatusCallback {

	private Toolbar toolbar;
	private PopupWindow popupWindow;
	private LayoutInflater layoutInflater;
	private ListView popupListView;

	private TextView titleView;

	private PtrClassicFrameLayout ptrLayout;

	private ListView sensorListView;
	private SensorListAdapter2 sensorAdapter;
	/**
	 * Static, so the list outlives this activity and is shared with findSensorByDid and the
	 * adapter. It is cleared only by loadSensors when the host is online, and every parse branch
	 * in deviceHandler appends to it.
	 */
	public static List<SensorBaseBean> sensorList = new ArrayList<SensorBaseBean>();

	private View popupView;
	private String deviceDid;
	private HostDevBean hostDev = null;

	private LoadingDialog2 loadingDialog = null;
	private P2pManager ipcamClient = null;

	/**
	 * Id of the sensor last chosen for delete or switch. The 33063 and 33061 replies use it to
	 * find which list entry to update, so it is set before the matching command is sent.
	 */
	private String selectedDid = "";

	@SuppressWarnings("unused")
	private List<SensorFactory.SensorInfo> sensorTypes = new ArrayList<SensorFactory.SensorInfo>();

	/**
	 * Value sent with command 33084. onStatusCode sets it to the chosen id plus 2, e.g. id 1 gives
	 * 3, and it is sent only after the server has accepted the verification code.
	 */
	private int smogIndex = 0;
	/**
	 * Counts batch replies handled by onSensorBatchReceived; the list refreshes when it reaches 6.
	 * onPause resets it so a half-counted round is not carried into the next load.
	 */
	private int refreshCount = 0;
	private HelpDialog verifyCodeDialog;
	/**
	 * Session id from a successful code-request reply. submitVerifyCode sends it back as "sid",
	 * and it stays null until a request succeeds.
	 */
	private String sessionId = null;

	private TextView countdownView;
	/**
	 * True from the moment a code is requested until the countdown ends or the request fails;
	 * while true, further taps on the get-code button are ignored.
	 */
	private boolean verifying = false;
	/**
	 * Seconds left before another code can be requested. It is static, so it is shared by all
	 * instances, and the tick in verifyHandler stops once it is no longer above zero.
	 */
	private static int countdownSeconds = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sensor_list_activity);
		ipcamClient = P2pManager.getInstance();
		// Without the P2P manager the activity only shows a toast and skips the rest of its setup.
		if (ipcamClient == null) {
			ToastUtil.show(this, getString(R.string.init_fail));
			return;
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			deviceDid = extras.getString("_did");
			hostDev = HostListFragment.findHostByDid(this, deviceDid);
		}

		// The host is looked up by the "_did" extra; with no extra or no matching host there is
		// nothing to show, so the activity closes.
		if (hostDev == null) {
			finish();
			return;
		}
		initToolbar();
	}

	/**
	 * Attaches or removes switch listeners on the rows currently on screen. A row's list position
	 * is its child index plus the first visible position, e.g. child 2 with first position 5 maps
	 * to sensorList entry 7. With b true, toggling a row's switch calls onStatusDetail with that
	 * sensor's type and id. With b false the listeners are cleared; onPause and the delete flow
	 * use this so that no toggle is sent in the meantime.
	 */
	public void setSwitchListeners(boolean b) {
		int firstPos = sensorListView.getFirstVisiblePosition();
		for (int i = 0; i < sensorListView.getChildCount(); i++) {
			View v = sensorListView.getChildAt(i);
			int pos = i + firstPos;
			if (pos > sensorList.size()) {
				pos = sensorList.size() - 1;
			}
			
			// The bound check keeps get in range when the list is shorter than the number of
			// visible rows.
			if(sensorList.size() > pos) {
				final SensorBaseBean sensor = sensorList.get(pos);

				SwitchButton switchButton = (SwitchButton) v
						.findViewById(R.id.stb_statue);
				if (b) {
					switchButton
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView, boolean isChecked) {
									// The sensor is captured when the listener is set, so each
									// listener reports the sensor of the row it was attached to.
									onStatusDetail(sensor.getType(),
											ToastUtil.bytesToString(sensor
													.getSzDevID()));
								}
							});
				} else {
					switchButton.setOnCheckedChangeListener(null);
				}
			}
		}
	}

	private void initToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorPlugListActivity.this.finish();
			}
		});

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.live_second_smoke);

		sensorListView = (ListView) findViewById(R.id.ls_sensor);

		// The adapter holds the same static list, so changes to sensorList appear after
		// notifyDataSetChanged. Row actions reach this activity through its StatusCallback
		// methods.
		sensorAdapter = new SensorListAdapter2(this, sensorList);
		sensorAdapter.setListener(this);
		sensorListView.setAdapter(sensorAdapter);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popwindowlayout, null);
		popupListView = (ListView) popupView.findViewById(R.id.lv_popwin_list);

		popupWindow = new PopupWindow(popupView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A PopupWindow closes on an outside touch only when it has a background, hence the empty
		// BitmapDrawable alongside setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		initRefresh();
	}

	private void initRefresh() {
		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.custom_view);
		// A pull-to-refresh gesture reloads the list. The spinner is ended by refreshComplete once
		// a reply finishes the list, or at once in loadSensors when the host is offline.
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				loadSensors();
			}
		});
	}

	/**
	 * Linear search of sensorList for the entry whose device id, read as a string, equals did. It
	 * scans the whole list and keeps the last match. It returns null when the list is empty or
	 * when nothing matches.
	 */
	public static SensorBaseBean findSensorByDid(String did) {
		SensorBaseBean ret = null;
		if (sensorList == null || sensorList.size() <= 0) {
			return ret;
		}

		for (int i = 0; i < sensorList.size(); i++) {
			String id = ToastUtil.bytesToString(sensorList.get(i).getSzDevID());
			if (id.equals(did)) {
				ret = sensorList.get(i);
			}
		}
		return ret;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The callback is set here and removed in onPause, so device replies reach this activity
		// only while it is in the foreground.
		ipcamClient.setCallback(this);

		// This dialog is dismissed by whichever reply handles it first, or by loadSensors if the
		// host is offline. Setting loadingDialog to null marks that no dialog is open.
		loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading),
				false);
		loadingDialog.show();

		loadSensors();
	}

	/**
	 * Sends the list request only when checkHostOnline reports the host as connected. In that case
	 * the old list is cleared first, so the reply (case 33057 in deviceHandler) rebuilds it. When
	 * the host is offline, checkHostOnline shows its own prompt, and this method also dismisses
	 * the loading dialog, ends the pull-to-refresh and shows a reconnect hint.
	 */
	public void loadSensors() {

		if (checkHostOnline(this, hostDev)) {
			sensorList.clear();
			byte[] param = ToastUtil.PayloadBuilder.build(0);
			StreamCommand command = new StreamCommand(deviceDid, 0,
					33056, param);
			ipcamClient.sendCommand(command);
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			ptrLayout.refreshComplete();
			ToastUtil.show(this, getString(R.string.host_dev_reconnect));
		}

	}

	/**
	 * Sends smogIndex to the host as command 33084, and only when the host is connected; the 33085
	 * reply in deviceHandler reports the result. It is called only after the server accepts the
	 * verification code.
	 */
	private void sendSmogIndex() {
		if(hostDev.online == CameraData.DEV_CONNECTED) {
			StreamCommand command = new StreamCommand(hostDev.did, 0,
					33084,
					AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq.createBuff(smogIndex));
			ipcamClient.sendCommand(command);
			Log.i("aaaa","robin edit smogindex：" +smogIndex);
		}

	}

	/**
	 * Posts the stored login token to the verification-code endpoint. The task gets verifyHandler
	 * and 0, and case 0 of verifyHandler parses the reply.
	 */
	private void requestVerifyCode() {
		loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog.show();
		Map<String,String> params = new HashMap<>();
		params.put("token",AppUtils.loadString(SensorPlugListActivity.this,"token"));
		Map<String, String> params1 = new HashMap<>();
		params1.put("url", "https://user.devman.example/devMan/notify/access/vfcode.html");
		HttpPostTask httpPostTask = new HttpPostTask(verifyHandler, 0);
		// The first map carries the URL and the second carries the form fields; submitVerifyCode
		// passes a third map with the session id.
		httpPostTask.execute(params1,params);
	}

	/**
	 * Posts the token, the code the user typed and the session id from the earlier request. The
	 * task is built with 1, so case 1 of verifyHandler handles the reply.
	 */
	private void submitVerifyCode(String verifyCode) {
		loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog.show();
		Map<String,String> params = new HashMap<>();
		params.put("token",AppUtils.loadString(SensorPlugListActivity.this,"token"));
		params.put("vfcode",verifyCode);

		Map<String, String> params1 = new HashMap<>();
		params1.put("url", "https://user.devman.example/devMan/notify/access/check.html");

		Map<String, String> params2 = new HashMap<>();
		params2.put("sid", sessionId);
		HttpPostTask httpPostTask = new HttpPostTask(verifyHandler, 1);
		httpPostTask.execute(params1,params,params2);
	}

	/**
	 * Runs on the main thread, because this Handler is created while the activity is constructed.
	 * Case 0 handles the code-request reply, case 1 the code-check reply, and case 2 is a
	 * once-a-second countdown tick that reposts itself.
	 */
	private Handler verifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//verification code request
				case 0:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					if(msg.obj != null){
						Log.i("TT123456", "object_vfcode received");
						GsonResultBean httpResult=null;
						Gson g = new Gson();
						// The reply is JSON whose data field is a string map; on status "0" that
						// map holds "sessionId" and "code".
						Type type = new TypeToken<GsonResultBean<Map<String, String>>>(){}.getType();
						httpResult = g.fromJson(msg.obj.toString(), type);
						if(httpResult!=null){
							String status = httpResult.getStatus();
							if("0".equals(status)){
								ToastUtil.show(SensorPlugListActivity.this,getString(R.string.vf_send_ok));
								// The session id is kept for submitVerifyCode, the code is shown
								// in the dialog, and the first countdown tick is queued one second
								// later.
								sessionId = (String) ((Map)httpResult.getData()).get("sessionId");
								verifyCodeDialog.setCodeText((String) ((Map)httpResult.getData()).get("code"));
								Log.i("aaaa", "sessionId received");
								Message message = verifyHandler.obtainMessage(2);
								verifyHandler.sendMessageDelayed(message, 1000);
							}else{
								// Any failure status clears verifying, so the user can request a
								// new code at once; statuses other than -2, -3 and -4 show no
								// message.
								verifying = false;
								if("-2".equals(status)){
									ToastUtil.show(SensorPlugListActivity.this,getString(R.string.phone_number_wrong));
								}else if("-3".equals(status)){
									// For status -3, confirming the dialog clears the saved token,
									// releases the P2P client, resets the pending push count and
									// the host list, then opens the login screen and closes this
									// one.
									final SingleButtonDialog dialog = SingleButtonDialog.getInstance();//登录状态过期、失效
									dialog.show(SensorPlugListActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.the_token_overdue_invalid),getString(R.string.recode_setting_off),
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
													AppUtils.saveString(SensorPlugListActivity.this, "token","");
													HostListFragment.releaseClient();
													PushSyncManager.pendingCount=0;
													HostListFragment.hostDevices.clear();
													Intent loginIntent=new Intent(SensorPlugListActivity.this, LoginActivity.class);
													startActivity(loginIntent);
													finish();
												}
											});
								}else if("-4".equals(status)){
									ToastUtil.show(SensorPlugListActivity.this,getString(R.string.email_or_phone_invalid));
								}
							}
						}else {
							verifying = false;
							ToastUtil.show(SensorPlugListActivity.this,getString(R.string.system_error_please_connect_system_managers));
						}
					}else {
						verifying = false;
						ToastUtil.show(SensorPlugListActivity.this,getString(R.string.system_error_please_connect_system_managers));
					}
					break;
				//verification code check
				case 1:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					if(msg.obj != null) {
						Log.i("aaaa", "object_check_vfcode == " + msg.obj.toString());
						GsonResultBean httpResult = null;
						Gson g = new Gson();
						// Here the data field is a plain string. Only status "0" goes on to send
						// the smog index to the host.
						Type type = new TypeToken<GsonResultBean<String>>(){}.getType();
						httpResult = g.fromJson(msg.obj.toString(), type);
						if (httpResult != null) {
							String status = httpResult.getStatus();
							if ("0".equals(status)) {
								sendSmogIndex();
							} else if ("-2".equals(status)) {
								ToastUtil.show(SensorPlugListActivity.this, getString(R.string.verification_code_used));
							} else if ("-5".equals(status)) {
								ToastUtil.show(SensorPlugListActivity.this, getString(R.string.verification_code_error));
							} else if ("-3".equals(status)) {
								final SingleButtonDialog dialog = SingleButtonDialog.getInstance();//登录状态过期、失效
								dialog.show(SensorPlugListActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.the_token_overdue_invalid), getString(R.string.recode_setting_off),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												AppUtils.saveString(SensorPlugListActivity.this, "token", "");
												HostListFragment.releaseClient();
												PushSyncManager.pendingCount = 0;
												HostListFragment.hostDevices.clear();
												Intent loginIntent = new Intent(SensorPlugListActivity.this, LoginActivity.class);
												startActivity(loginIntent);
												finish();
											}
										});
							}
						} else {
							ToastUtil.show(SensorPlugListActivity.this, getString(R.string.system_error_please_connect_system_managers));
						}
					}else {
						ToastUtil.show(SensorPlugListActivity.this,getString(R.string.system_error_please_connect_system_managers));
					}
					break;
				//countdown tick
				case 2:
					// Each tick lowers the count and shows it, e.g. 20 becomes 19 and the label
					// reads "19s". A new tick is queued while the count is above zero; at zero the
					// button text returns and verifying is cleared. If countdownSeconds was set to
					// 0 elsewhere, the next tick takes it to -1 and the countdown ends the same
					// way.
					countdownSeconds--;
					countdownView.setText(countdownSeconds+"s");
					if (countdownSeconds>0){
						Message message = verifyHandler.obtainMessage(2);
						verifyHandler.sendMessageDelayed(message, 1000);
					}else {
						verifying = false;
						countdownView.setText(R.string.get_vf_code);
					}
					break;
			}
		}
	};
	
	/**
	 * Parses device replies on the main thread. msg.what is either a connection status (from
	 * onStatus, with no data) or a command code (from onDisconnected, with the reply bytes in
	 * "resp"), and both share this switch. Messages whose did matches no known host are dropped.
	 */
	private Handler deviceHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("resp");
			String did = bundle.getString("did");
			int progress = 0;

			HostDevBean hostDevice = HostListFragment.findHostByDid(
					SensorPlugListActivity.this, did);
			if (hostDevice == null) {
				return;
			}

			switch (msg.what) {
			// login response
			case 16: {
				// The first 4 bytes of the login reply hold the result: 0 marks the host
				// connected, and any other value marks the password wrong. The toast and dialog
				// dismissal happen only for this activity's own host while a loading dialog is
				// open.
				progress = ByteUtils.readInt(data, 0);
				if (progress == 0) {
					hostDevice.online = CameraData.DEV_CONNECTED;
					if (did.equals(deviceDid) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SensorPlugListActivity.this, getString(R.string.connstus_connected));
					}
				} else {
					hostDevice.online = CameraData.DEV_PWD_WRONG;
					if (did.equals(deviceDid) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SensorPlugListActivity.this, getString(R.string.connstus_wrong_password));
					}
				}

			}
				break;
			
			// channel connected
			case 2:
				// Host type "00" counts as connected as soon as the channel is up. Type "03" still
				// needs a login: it is marked connecting and command 16 is sent with the encoded
				// password, and case 16 handles that reply.
				if ("00".equals(hostDevice.dev_type)) {
					hostDevice.online = CameraData.DEV_CONNECTED;
					if (did.equals(deviceDid) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SensorPlugListActivity.this, getString(R.string.connstus_connected));
					}

				} else if ("03".equals(hostDevice.dev_type)) {
					hostDevice.online = CameraData.DEV_CONNECTING;
					StreamCommand command = new StreamCommand(
							did,
							0,
							16,
							ToastUtil.PasswordEncoder
									.encode(hostDevice.pw.getBytes()));
					ipcamClient.sendCommand(command);
				}
				break;
			// channel disconnected
			case 0:
				// The toast is shown only for this activity's host and only when no loading dialog
				// is open; the host is marked disconnected in every case.
				if (did.equals(deviceDid) && loadingDialog == null) {
					ToastUtil.show(SensorPlugListActivity.this, getString(R.string.connstus_disconnect));
				}
				hostDevice.online = CameraData.DEV_DISCONNECT;
				break;
			// connecting
			case 1:
				hostDevice.online = CameraData.DEV_CONNECTING;
				break;
			// wrong password
			case 3:
				hostDevice.online = CameraData.DEV_PWD_WRONG;
				ToastUtil.show(SensorPlugListActivity.this,
						getString(R.string.connstus_wrong_password));
				break;

			// sensor list response
			case 33057: {
				// The reply holds a 4-byte count, followed by that many records of
				// SocketBean.size() bytes each, starting at offset 4.
				progress = ByteUtils.readInt(data, 0);

				// A fixed entry with id "0000000001", type 13, battery 100 and signal 5 is added
				// before any parsed records.
				ToastUtil.SocketBean sensor = new ToastUtil.SocketBean();
				sensor.setBattery(100);
				sensor.setSignal(5);
				sensor.setSzDevID("0000000001".getBytes());
				sensor.setSzDevName("default".getBytes());
				sensor.setType(13);
				sensorList.add(sensor);

				// The count is used only if it fits in the data. For example, with records of S
				// bytes, data of 4 + 3S bytes allows a count of up to 3; a larger or non-positive
				// count skips parsing. Of the parsed records, only those of type 13 are added.
				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4 + ToastUtil.SocketBean.size()
								* i, buff, 0, ToastUtil.SocketBean.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(buff);
						if(s.getType() == 13) {
							sensorList.add(s);
						}
					}
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				if(sensorList.size() == 0) {
					ToastUtil.show(SensorPlugListActivity.this, getString(R.string.sensor_list_no_sebsor));
				}

				// The 33057 reply completes a load on its own, so the list and the pull-to-refresh
				// are finished here rather than through onSensorBatchReceived.
				sensorAdapter.notifyDataSetChanged();
				ptrLayout.refreshComplete();
			}
				break;
			// Cases 1040, 1044, 1048, 1062, 1076 and 1080 each parse one batch with the same
			// layout as the 33057 reply. They keep every record and overwrite its type with a
			// fixed value for that batch (5 here), then call onSensorBatchReceived, which
			// refreshes the list once all six batches have been counted.
			case 1040: {
				progress = ByteUtils.toInt(data);

				progress = ByteUtils.readInt(data, 0);

				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4 + ToastUtil.SocketBean
								.size() * i, buff, 0, ToastUtil.SocketBean
								.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean
								(buff);
						s.setType(5);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			case 1044: {
				progress = ByteUtils.readInt(data, 0);

				// Unlike the other batches, this one is parsed only when the data holds exactly
				// the stated number of records. For example, data with 2 records rejects a count
				// of 1 as well as a count of 3.
				if (progress > 0
						&& (data.length - 4) / ToastUtil.SocketBean.size() == progress) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4
										 + ToastUtil.SocketBean.size() * i, buff, 0,
										 ToastUtil.SocketBean.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(
								buff);
						s.setType(7);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			case 1048: {
				progress = ByteUtils.toInt(data);

				progress = ByteUtils.readInt(data, 0);

				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4 + ToastUtil.SocketBean
								.size() * i, buff, 0, ToastUtil.SocketBean
								.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(
								buff);
						s.setType(6);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			case 1062: {
				progress = ByteUtils.toInt(data);

				progress = ByteUtils.readInt(data, 0);

				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4
										 + ToastUtil.SocketBean.size() * i, buff, 0,
										 ToastUtil.SocketBean.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(
								buff);
						s.setType(0);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			case 1076: {
				progress = ByteUtils.toInt(data);

				progress = ByteUtils.readInt(data, 0);

				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4
										 + ToastUtil.SocketBean.size() * i, buff, 0,
										 ToastUtil.SocketBean.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(buff);
						s.setType(13);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			case 1080: {
				progress = ByteUtils.toInt(data);

				progress = ByteUtils.readInt(data, 0);

				if (progress > 0
						&& progress <= (data.length - 4) / ToastUtil.SocketBean.size()) {
					byte[] buff = new byte[ToastUtil.SocketBean
							.size()];

					for (int i = 0; i < progress; i++) {
						System.arraycopy(data, 4
										 + ToastUtil.SocketBean.size() * i, buff, 0,
										 ToastUtil.SocketBean.size());
						ToastUtil.SocketBean s = new ToastUtil.SocketBean(
								buff);
						s.setType(14);
						sensorList.add(s);
					}
				}

				onSensorBatchReceived();
			}
				break;
			// sensor remove response
			case 33063: {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}


				// On a zero result, the entry found for selectedDid (set before the delete command
				// was sent) is removed from the list.
				progress = ByteUtils.readInt(data, 0);

				if (progress == 0) {
					sensorList.remove(findSensorByDid(selectedDid));
					ToastUtil.show(SensorPlugListActivity.this, getString(R.string.host_delete_success));
				} else {
					ToastUtil.show(SensorPlugListActivity.this, getString(R.string.host_delete_fail));
				}

				sensorAdapter.notifyDataSetChanged();
			}
				break;
			// sensor switch response
			case 33061: {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				// The local switch is flipped only when the device reports success, so the list
				// shows the new state. The message says open or close for socket and alarm
				// sensors, and available or unavailable for other types.
				progress = ByteUtils.readInt(data, 0);
				SensorBaseBean sensor = findSensorByDid(selectedDid);

				if (progress == 0) {
					if (sensor != null) {
						if (sensor.getSensorSwitch() == 0) {
							sensor.setSensorSwitch(1);
						} else {
							sensor.setSensorSwitch(0);
						}

						if (sensor.getType() == SensorFactory.SocketSensor.typeCode
								|| sensor.getType() == SensorFactory.AlarmSensor.typeCode) {
							if (sensor.getSensorSwitch() == 1) {
								ToastUtil.show(SensorPlugListActivity.this, ToastUtil
										.bytesToString(sensor.getSzDevName())
										+ " "
										+ getString(R.string.sensor_list_open));
							} else {
								ToastUtil
										.show(SensorPlugListActivity.this,
												ToastUtil
														.bytesToString(sensor
																.getSzDevName())
														+ " "
														+ getString(R.string
														.sensor_list_close));
							}
						} else {
							if (sensor.getSensorSwitch() == 1) {
								ToastUtil
										.show(SensorPlugListActivity.this,
												ToastUtil
														.bytesToString(sensor
																.getSzDevName())
														+ " "
														+ getString(R.string
														.sensor_list_avalible));
							} else {
								ToastUtil
										.show(SensorPlugListActivity.this,
												ToastUtil
														.bytesToString(sensor
																.getSzDevName())
														+ " "
														+ getString(R.string
														.sensor_list_unavilible));
							}
						}
					}
				} else {
					ToastUtil.show(SensorPlugListActivity.this,
							getString(R.string.host_setting_fail));
				}

				sensorAdapter.notifyDataSetChanged();
			}
				break;
			// smog index set response
			case 33085: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				progress = ByteUtils.readInt(data, 0);

				// On success countdownSeconds is set to 0, so any pending tick in verifyHandler
				// ends the countdown and clears verifying; the code dialog is then closed.
				if (progress == 0) {
					ToastUtil.show(SensorPlugListActivity.this,
							getText(R.string.host_setting_success).toString());
					countdownSeconds = 0;
					verifyCodeDialog.dismiss();
				} else {
					ToastUtil.show(
							SensorPlugListActivity.this,
							getText(R.string.host_setting_fail).toString());
				}
			}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called once per batch reply. On the sixth call it resets the counter, closes the loading
	 * dialog, and refreshes both the list and the pull-to-refresh; with fewer than six calls
	 * nothing is refreshed.
	 */
	private void onSensorBatchReceived() {
		refreshCount++;

		// refresh the list once all six sensor batches have arrived
		if (refreshCount == 6) {
			refreshCount = 0;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}

			if(sensorList.size() == 0) {
				ToastUtil.show(SensorPlugListActivity.this, getString(R.string.sensor_list_no_sebsor));
			}

			sensorAdapter.notifyDataSetChanged();
			ptrLayout.refreshComplete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the callback stops device replies from reaching deviceHandler while paused.
		// The batch counter and switch listeners are reset so that the reload in onResume starts
		// from zero.
		ipcamClient.setCallback(null);
		refreshCount = 0;
		setSwitchListeners(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_sensor_list, menu);

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {

		case R.id.action_add_host:
			Intent intent = new Intent(this, AddSensorActivity.class);
			// The same "_did" extra that this activity read is passed on to AddSensorActivity.
			intent.putExtra("_did", deviceDid);
			startActivityForResult(intent, 0);
			return true;
		case R.id.action_help:
			showHelp();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Turns a status callback into a deviceHandler message: what is the status and "resp" is null.
	 * Posting to the handler moves the handling onto the main thread.
	 */
	@Override
	public void onStatus(IpcamMessage message) {
		if (message == null) {
			return;
		}

		final String did = message.did;
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		bundle.putByteArray("resp", null);
		Message msg = deviceHandler.obtainMessage();
		msg.what = message.status;
		msg.setData(bundle);
		deviceHandler.sendMessage(msg);
	}

	/**
	 * Carries a command reply: values[0] becomes msg.what, which selects the command case in
	 * deviceHandler, and the reply bytes go in "resp".
	 */
	@Override
	public void onDisconnected(IpcamMessage message) {
		if (message == null) {
			return;
		}

		IntByteHolder holder = message.response;
		final byte[] resp = holder.data;
		final int status = holder.values[0];
		final String did = message.did;
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		bundle.putByteArray("resp", resp);
		Message msg = deviceHandler.obtainMessage();
		msg.what = status;
		msg.setData(bundle);
		deviceHandler.sendMessage(msg);
	}

	@Override
	public void onConnected(IpcamMessage message) {

	}

	@Override
	public void onError(IpcamMessage message) {

	}

	@Override
	public void onStatusEvent(int resultCode, String eventDesc) {

	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> deviceInfos) {

	}

	/**
	 * Called with the id of a sensor to delete. The id is stored in selectedDid before
	 * confirmation so the 33063 reply can find the entry. On confirm, if the host is online,
	 * command 33062 is sent with the id bytes and the sensor type, and the row switch listeners
	 * are detached.
	 */
	@Override
	public void onStatusName(final String name) {
		selectedDid = name;

		final MessageDialog dialog = new MessageDialog();
		dialog.show(this, getText(R.string.dialog_hint).toString(), getString(R.string.host_delete_sensor),
				getText(R.string.cancel).toString(),
				getText(R.string.ok).toString(), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

						SensorBaseBean sensor = findSensorByDid(name);
						if (checkHostOnline(SensorPlugListActivity.this,
								hostDev)) {
							loadingDialog = new LoadingDialog2(SensorPlugListActivity.this, getString(R.string.dialog_deleteing), false);
							loadingDialog.show();
							byte[] param = ToastUtil.SensorCommand
									.build(name.getBytes(), sensor.getType());
							StreamCommand command = new StreamCommand(
									deviceDid, 0,
									33062, param);
							ipcamClient.sendCommand(command);
							setSwitchListeners(false);
						} else {
							ToastUtil.show(SensorPlugListActivity.this,
									getString(R.string.host_dev_reconnect));
						}
					}
				});

	}

	/**
	 * Asks the host to flip one sensor: the value sent is 1 when the sensor's switch is 0, and 0
	 * otherwise. The local state is not changed here, because the 33061 reply flips it on success.
	 * Nothing is sent when the id matches no sensor.
	 */
	@Override
	public void onStatusDetail(int id, final String name) {
		selectedDid = name;

		SensorBaseBean sensor = findSensorByDid(name);
		if (checkHostOnline(SensorPlugListActivity.this, hostDev)) {
			if (sensor != null) {
				loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_setting), false);
				loadingDialog.show();
				byte[] param = ToastUtil.SensorCommand.build(
						name.getBytes(),
						sensor.getSensorSwitch() == 0 ? 1 : 0);
				StreamCommand command = new StreamCommand(deviceDid, 0,
						33060, param);
				ipcamClient.sendCommand(command);
			}
		} else {
			ToastUtil.show(this, getString(R.string.host_dev_reconnect));
		}
	}

	/**
	 * Starts the smog-index flow for the chosen id: it stores id + 2 and opens the verification
	 * dialog. The first button requests a code unless a countdown is running; the second submits
	 * the typed code.
	 */
	@Override
	public void onStatusCode(int id) {
		countdownSeconds = 0;
		smogIndex = id + 2;
		verifyCodeDialog = new HelpDialog();
		verifyCodeDialog.showVerifyCode(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown label is the tapped view itself, fetched from the dialog by its id
				// so verifyHandler can update it.
				countdownView = (TextView)verifyCodeDialog.getDialog().findViewById(v.getId());
				if (!verifying){
					// Starting at 20 gives twenty one-second ticks before another code may be
					// requested.
					countdownSeconds = 20;
					verifying = true;
					requestVerifyCode();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verify = verifyCodeDialog.getCode();
				// Only a 6-character code is submitted; anything else gets a toast and no request.
				if (verify.length() != 6){
					ToastUtil.show(SensorPlugListActivity.this, getString(R.string.vf_code_invalid));
					return;
				}
				submitVerifyCode(verify);
			}
		});


	}

	/**
	 * Returns true only when the host is connected. In the other handled states it shows a prompt
	 * and returns false, and callers send commands only on true. Any reconnect started from these
	 * prompts is reported later through deviceHandler.
	 */
	public boolean checkHostOnline(Context context, final HostDevBean hostDevice) {
		if (hostDevice.online == CameraData.DEV_CONNECTED) {

			return true;

		} else if (hostDevice.online == CameraData.DEV_CONNECTING) {

			ToastUtil.show(context, context.getString(R.string.connstus_connecting));

		} else if (hostDevice.online == CameraData.DEV_PWD_WRONG) {
			final PasswordDialog dialog = new PasswordDialog();
			dialog.show(context, getString(R.string.host_input_correct_pwd),
					getString(R.string.cancel),
					getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The new password is stored on the host, and the host is marked
							// connecting before reconnecting. Types "A1" and "03" log in again
							// with command 16; type "00" restarts the channel with the new
							// password instead.
							hostDevice.online = CameraData.DEV_CONNECTING;
							hostDevice.pw = dialog.getInput();

							if ("A1".equals(hostDevice.dev_type) || "03".equals(hostDevice.dev_type)) {
								StreamCommand command = new StreamCommand(
										hostDevice.did,
										0,
										16,
										ToastUtil.PasswordEncoder
												.encode(hostDevice.pw
														.getBytes()));
								ipcamClient.sendCommand(command);
							} else if ("00".equals(hostDevice.dev_type)) {
								ipcamClient.stopChannel(hostDevice.did);
								ipcamClient.setChannelPassword(hostDevice.did,
										hostDevice.pw);
							}
						}
					});
		} else if (hostDevice.online == CameraData.DEV_DISCONNECT) {
			final MessageDialog dialog = new MessageDialog();
			dialog.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip),
					context.getText(R.string.cancel).toString(),
					context.getText(R.string.ok).toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// The channel is stopped before it is opened again with the stored
							// password.
							ipcamClient.stopChannel(hostDevice.did);
							ipcamClient.getOrCreateChannel(hostDevice.did);
							ipcamClient.setChannelPassword(hostDevice.did,
									hostDevice.pw);
						}
					});
		}

		return false;
	}

	/**
	 * Builds the help entries as maps, each with a "desc" text and an "icon" resource, in the
	 * order shown, and hands them to HelpDialog.
	 */
	private void showHelp() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.You_can_choose_different_type_to_look_up_sensor_list));
		item.put("icon" ,R.mipmap.help_drop_down);
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.It_means_sensor_type));
		item.put("icon" ,R.mipmap.help_door);
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.It_means_sensor_power));
		item.put("icon" ,R.mipmap.help_battary);
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.It_means_sensor_signal));
		item.put("icon" ,R.mipmap.help_signal);
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.You_can_control_the_sensor_status_the_status_are_turn_on_or_turn_off_if_sensor_type_are_socket_and_alarm_or_else_available_or_unavailable));
		item.put("icon" ,R.mipmap.help_sensor_switch);
		list.add(item);

		item = new HashMap<String, Object>();
		item.put("desc" ,getString(R.string.You_can_remove_the_sensor_from_the_device));
		item.put("icon" ,R.mipmap.seneor_list_delete);
		list.add(item);

		HelpDialog helpDialog = new HelpDialog();
		helpDialog.showHelp(this, list);
	}
}
