/*
 * Edits one sensor's settings on a host device. Four left-hand menu rows (camera and preset,
 * socket, alarm, delay) each load their own options into the shared list views, and each item
 * click writes the choice straight into the shared SensorBaseBean. Requests go out as
 * StreamCommands through the P2pManager singleton. Its callbacks turn each reply into a Message
 * for messageHandler, which runs on the main thread, updates the host's online state, dismisses
 * the shared loading dialog and reports the result. The fragment registers as the callback in
 * onResume and clears it in onPause, so replies reach it only while it is resumed. For sensor type
 * 18 the layout switches to a per-channel switch list that is loaded on resume and toggled through
 * onSwitchChanged.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.R;
import com.quavenia.anfang.SensorListActivity;
import com.quavenia.anfang.adapter.CameraLinkAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.PirSettingAdapter;
import com.quavenia.anfang.adapter.SensorSettingAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.CameraInfo;
import com.quavenia.anfang.util.ToastUtil.PirSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click target for the menu rows, the status listener for P2pManager, and the switch
 * listener for the channel list.
 */
public class SensorConfigFragment extends Fragment implements
		View.OnClickListener, StatusListener, PirSettingAdapter.OnSwitchChangeListener {

	private LinearLayout listLayout, nameLayout, hintLayout;
	private byte[] zeroBuffer;

	/**
	 * Stays null until onCreate fetches the singleton.
	 */
	private P2pManager ipcClient = null;
	private HostDevBean hostDev;
	private String devId = null;
	private EditText sensorNameEdit;
	private TextView descText;
	private String[] typeNames = { "无   ", "Socket" };

	private RelativeLayout delayLayout, socketLayout;
	private ListView camListView, pirListView, positionListView;

	ArrayList<SensorBaseBean> socketList;
	ArrayList<SensorBaseBean> alarmList;
	private TextView positionText, linkText, socketStateText;
	private SensorBaseBean sensor;
	/**
	 * This is static, so all instances share one dialog. Every reply branch dismisses it and sets
	 * it to null. The status branches 2, 0 and 16 treat non-null as "a request from this screen is
	 * still waiting".
	 */
	private static LoadingDialog loadingDialog;
	private CameraLinkAdapter cameraAdapter;
	private List<String> positionOptions = new ArrayList<String>();
	private List<String> delayOptions = new ArrayList<String>();
	private TextView linkCamText, linkSocketText, linkAlarmText, line2Text;
	private LinearLayout camContainer;
	private PirSettingAdapter socketAdapter;
	private RelativeLayout camLayout, alarmLayout;
	private LinearLayout positionLayout, optionLayout;
	/**
	 * Filled only by the 33123 reply branch, with one entry per row of socketAdapter, in the same
	 * order.
	 */
	private ArrayList<PirSetting> channels = new ArrayList<PirSetting>();
	/**
	 * Holds the row that onSwitchChanged sent last, so the 33121 failure branch knows which entry
	 * to restore.
	 */
	private int selectedIndex = 0;
	private List<CameraInfo> camItems;
	private int selectedCamIndex = -1;
	private static boolean enabled = true;
	private String sensorKey;

	/**
	 * Only stores the arguments; the host and sensor lookups wait until onCreate. The key is also
	 * passed to every SensorSettingAdapter and CameraLinkAdapter.
	 */
	public SensorConfigFragment(Context context, String devId, int deviceType, String key) {
		this.context = context;
		this.devId = devId;
		this.deviceType = deviceType;
		this.sensorKey = key;
	}

	/**
	 * Only the values 6 and 7 have an effect, in bindViews.
	 */
	private int deviceType;

	private Context context;

	/**
	 * If the singleton is missing, it shows a toast and returns early, so hostDev and sensor are
	 * never set. Otherwise it resolves the host from devId and the sensor from sensorKey.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ipcClient = P2pManager.getInstance();
		if (ipcClient == null) {
			ToastUtil.show(getActivity(), getString(R.string.init_fail));
			return;
		}
		hostDev = HostListFragment.findHostByDid(getContext(), devId);
		sensor = SensorListActivity.findSensorByDid(sensorKey);
		socketList = SensorListActivity.filterSensorsByType(SensorFactory.SocketSensor.typeCode);
		alarmList = SensorListActivity.filterSensorsByType(SensorFactory.AlarmSensor.typeCode);
	}

	/**
	 * The screen opens on the delay panel: the hint3 text, the delay row highlighted, and the
	 * position and socket-state views hidden. The list uses sensitivity mode 4, the same setup as
	 * the delay branch of onClick.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sensor_setting_menci_fragment, container,
				false);
		bindViews(view);

		zeroBuffer = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00 };

		// The stored device name is shown through ToastUtil.toDisplayName, not as raw text.
		sensorNameEdit.setText(ToastUtil.bytesToString(sensor.getSzDevName()));
		descText.setText(getString(R.string.sensor_door__setting_hint3));
		delayLayout.setBackgroundResource(R.mipmap.sensor_setting_left_lingming_select_bg);
		positionText.setVisibility(View.GONE);
		positionLayout.setVisibility(View.GONE);
		socketStateText.setVisibility(View.GONE);
		fillDelayOptions();
		final SensorSettingAdapter adapter = new SensorSettingAdapter(getActivity(),
				delayOptions, sensorKey, 4);
		camListView.setAdapter(adapter);
		camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// Row pos maps to sensitivity 2*pos+1, so rows 0–3 give 1, 3, 5, 7 in the order
				// fillDelayOptions adds its labels; for example, row 2 gives 5. A link-camera
				// value of 0 becomes -1 here, and any other value is kept.
				sensor.setSensitivity(pos + pos + 1);
				sensor.setLinkCamera(sensor.getLinkCamera() == 0 ? -1 : sensor
						.getLinkCamera());
				adapter.setSensitivityIndex(pos);
				adapter.notifyDataSetChanged();
			}
		});
		// Type 18 hides the name, list and hint areas and shows pirListView with a
		// PirSettingAdapter instead. The adapter stays empty until onResume's channel request gets
		// a reply in the 33123 branch.
		if (sensor.getType() == 18) {
			line2Text.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
			socketAdapter=new PirSettingAdapter(getActivity());
			pirListView.setAdapter(socketAdapter);
			pirListView.setVisibility(View.VISIBLE);
			if(socketAdapter!=null){
				socketAdapter.setOnSwitchListener(this);
			}
		}
		return view;
	}

	/**
	 * Clears the list first so repeated clicks on the camera row don't add the labels again. A
	 * row's index is passed unchanged to setCamPreset, so row 0 stores preset 0.
	 */
	private void fillPositionOptions() {
		positionOptions.clear();
		positionOptions.add(0, getActivity().getString(R.string.none));
		positionOptions.add(1, getActivity().getString(R.string.sensor_door_postion1));
		positionOptions.add(2, getActivity().getString(R.string.sensor_door_postion2));
		positionOptions.add(3, getActivity().getString(R.string.sensor_door_postion3));
		positionOptions.add(4, getActivity().getString(R.string.sensor_door_postion4));
	}

	/**
	 * Must run before any other method touches the view fields. All four menu rows send their
	 * clicks to onClick, and the camera row starts with the selected background.
	 */
	private void bindViews(View view) {

		sensorNameEdit = (EditText) view.findViewById(R.id.et_sensor_name);
		linkCamText = (TextView) view.findViewById(R.id.tv_link_cam);
		linkSocketText = (TextView) view.findViewById(R.id.tv_link_chatou);
		linkAlarmText = (TextView) view.findViewById(R.id.tv_link_alarm);
		camListView = (ListView) view.findViewById(R.id.ls_link_cam);
		pirListView = (ListView) view.findViewById(R.id.ls_motion_pir);
		positionListView = (ListView) view.findViewById(R.id.ls_link_positon);
		camLayout = (RelativeLayout) view.findViewById(R.id.rl_link_cam);
		socketLayout = (RelativeLayout) view.findViewById(R.id.rl_link_chatou);
		alarmLayout = (RelativeLayout) view.findViewById(R.id.rl_link_alarm);
		delayLayout = (RelativeLayout) view.findViewById(R.id.rl_link_lingming);
		line2Text = (TextView) view.findViewById(R.id.tv_line2);
		listLayout = (LinearLayout) view.findViewById(R.id.ll_list);
		nameLayout = (LinearLayout) view.findViewById(R.id.ll_modfiy_sname);
		hintLayout= (LinearLayout) view.findViewById(R.id.sensor_setting_hint);
		camLayout.setOnClickListener(this);
		camLayout
				.setBackgroundResource(R.mipmap.sensor_setting_left_cam_select_bg);
		socketLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		delayLayout.setOnClickListener(this);
		positionLayout = (LinearLayout) view.findViewById(R.id.ll_link_postion);
		optionLayout = (LinearLayout) view.findViewById(R.id.ll_select_option);
		camContainer = (LinearLayout) view.findViewById(R.id.ll_cam);
		positionText = (TextView) view.findViewById(R.id.tv_link_postion);
		linkText = (TextView) view.findViewById(R.id.tv_link);
		socketStateText = (TextView) view.findViewById(R.id.tv_link_postion1);
		// The delay row is forced visible only for device types 6 and 7; for other types its
		// visibility is whatever the layout declares.
		if(deviceType==7||deviceType==6){
			delayLayout.setVisibility(View.VISIBLE);
		}
		descText = (TextView) view.findViewById(R.id.tv_desc_hint);
	}

	/**
	 * Sends the new name only when checkOnline reports the host as online (state 2) and the field
	 * is not empty; otherwise it shows a toast and sends nothing. The loading dialog shown here
	 * stays up until the 33059 branch of messageHandler closes it. Java requires every platform to
	 * support "utf-8", so the declared exception is not thrown in practice.
	 */
	public void saveName(int level) throws UnsupportedEncodingException {
		if (!checkOnline(context, hostDev)) {
			ToastUtil.show(getActivity(),
					getActivity().getString(R.string.host_dev_reconnect));
			return;
		}

		String newName = sensorNameEdit.getText().toString();
		if (TextUtils.isEmpty(newName)) {
			ToastUtil.show(getActivity(), getActivity().getString(R.string.sensor_door_name_input));
			return;
		}
		loadingDialog = new LoadingDialog(
				getActivity(),
				getActivity().getString(R.string.dialog_setting), false);
		loadingDialog.show();
		// The payload also carries the sensor's current sensitivity, so a delay row picked earlier
		// on this screen is sent together with the name.
		byte[] data = ToastUtil.SensorNameRequest.build(sensor.getSzDevID(),
				newName.getBytes("utf-8"), sensor.getSensitivity());
		StreamCommand cmd = new StreamCommand(devId, 0,
				33058, data);
		ipcClient.sendCommand(cmd);
	}

	/**
	 * Each branch sets its hint, highlights its own row and resets the other three. It then
	 * replaces camListView's adapter and click listener, so one list shows a different option set
	 * for each menu row. The last argument picks the adapter mode: 1 position, 2 socket, 3 alarm,
	 * 4 sensitivity.
	 */
	@Override
	public void onClick(View view) {
		// 选中左侧菜单时改变右侧标题和设置项目
		switch (view.getId()) {
		case R.id.rl_link_cam:
			descText.setText(getString(R.string.sensor_door__setting_hint));
			camLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_cam_select_bg);
			socketLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			alarmLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			delayLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			linkText.setText(getActivity().getString(
					R.string.sensor_door_link_camera));
			positionText.setText(getActivity().getString(
					R.string.sensor_door_link_postion));
			positionText.setVisibility(View.VISIBLE);
			positionLayout.setVisibility(View.VISIBLE);
			socketStateText.setVisibility(View.GONE);
			fillPositionOptions();
			final SensorSettingAdapter adapter = new SensorSettingAdapter(getActivity(),
					positionOptions, sensorKey, 1);

			positionListView.setAdapter(adapter);
			positionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					// The preset index is stored directly as the clicked row number.
					sensor.setCamPreset(pos);
					adapter.setPresetIndex(pos);
					adapter.notifyDataSetChanged();
				}
			});

			// camItems must be assigned before isLinkCameraValid runs, because that method loops
			// over it.
			final List<CameraInfo> cameras = hostDev.getCamList();
			camItems = cameras;
			// When no camera matches the stored link, the link is reset to 0 and the preset list
			// is hidden until a camera row is clicked.
			if (!isLinkCameraValid()) {
				sensor.setLinkCamera(0);
				positionListView.setVisibility(View.INVISIBLE);
			}

			cameraAdapter = new CameraLinkAdapter(getActivity(), cameras,
					sensorKey);
			camListView.setAdapter(cameraAdapter);
			camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Only the first camera row hides the preset list; any other row shows it. The
					// stored link camera is the clicked camera's id plus one.
					if (position == 0) {
						positionListView.setVisibility(View.INVISIBLE);
					} else {
						positionListView.setVisibility(View.VISIBLE);
					}
					selectedCamIndex = position;
					sensor.setLinkCamera(cameras.get(position).channel + 1);
					cameraAdapter.setSelectedPos(position);
					cameraAdapter.notifyDataSetChanged();

				}
			});

			break;

		// The socket panel shows socketList, and a click stores that socket's device ID as the
		// sensor's linked socket.
		case R.id.rl_link_chatou:
			descText.setText(getString(R.string.sensor_door__setting_hint1));
			socketLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_chazuo_select_bg);
			camLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			alarmLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			delayLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			linkText.setText(R.string.sensor_door_link_socket);
			positionText.setVisibility(View.VISIBLE);
			positionText.setText(R.string.sensor_door_socket_statue);
			positionLayout.setVisibility(View.GONE);
			socketStateText.setVisibility(View.VISIBLE);
			final SensorSettingAdapter adapterSocket = new SensorSettingAdapter(getActivity(),
					socketList, sensorKey, 2);
			camListView.setAdapter(adapterSocket);
			camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					sensor.setLinkSocket(socketList.get(pos).getSzDevID());
					sensor.setLinkCamera(sensor.getLinkCamera() == 0 ? -1
							: sensor.getLinkCamera());
					adapterSocket.setSocketIndex(pos);
					adapterSocket.notifyDataSetChanged();
				}
			});
			break;
		// The alarm panel works like the socket panel, but with alarmList and the linked-alarm
		// field.
		case R.id.rl_link_alarm:
			descText.setText(getString(R.string.sensor_door__setting_hint2));
			alarmLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_alarm_select_bg);
			camLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			socketLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			delayLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			linkText.setText(R.string.sensor_door_link_alarm);
			positionText.setVisibility(View.GONE);
			positionLayout.setVisibility(View.GONE);
			socketStateText.setVisibility(View.GONE);
			final SensorSettingAdapter adapterAlarm = new SensorSettingAdapter(getActivity(),alarmList, sensorKey, 3);
			camListView.setAdapter(adapterAlarm);
			camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					sensor.setLinkAlarm(alarmList.get(pos).getSzDevID());
					sensor.setLinkCamera(sensor.getLinkCamera() == 0 ? -1
							: sensor.getLinkCamera());
					adapterAlarm.setAlarmIndex(pos);
					adapterAlarm.notifyDataSetChanged();
				}
			});
			break;
		// Rebuilds the same delay panel that onCreateView sets up, using the same 2*pos+1
		// sensitivity mapping.
		case R.id.rl_link_lingming:
			descText.setText(getString(R.string.sensor_door__setting_hint3));
			camLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			socketLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			alarmLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
			delayLayout
					.setBackgroundResource(R.mipmap.sensor_setting_left_lingming_select_bg);
			positionText.setVisibility(View.GONE);
			positionLayout.setVisibility(View.GONE);
			socketStateText.setVisibility(View.GONE);
			fillDelayOptions();
			final SensorSettingAdapter adapterDelay = new SensorSettingAdapter(
					getActivity(), delayOptions, sensorKey, 4);
			camListView.setAdapter(adapterDelay);
			camListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					sensor.setSensitivity(pos + pos + 1);
					sensor.setLinkCamera(sensor.getLinkCamera() == 0 ? -1
							: sensor.getLinkCamera());
					adapterDelay.setSensitivityIndex(pos);
					adapterDelay.notifyDataSetChanged();
				}
			});
			break;

		default:
			break;
		}

	}

	/**
	 * Keeps exactly four labels in this order. A row index pos turns into sensitivity 2*pos+1, so
	 * changing the order or count changes the values sent.
	 */
	private void fillDelayOptions() {
		delayOptions.clear();
		delayOptions.add(0, getActivity().getString(R.string.one_m));
		delayOptions.add(1, getActivity().getString(R.string.three_m));
		delayOptions.add(2, getActivity().getString(R.string.five_m));
		delayOptions.add(3, getActivity().getString(R.string.seven_m));
	}

	/**
	 * Registers for callbacks on every resume. For type 18 it also requests the channel list and
	 * shows a dialog that the 33123 branch dismisses.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ipcClient.setCallback(SensorConfigFragment.this);

		if (sensor.getType() == 18) {
			loadingDialog = new LoadingDialog(getActivity(), getActivity()
					.getString(R.string.dialog_loading), false);
			loadingDialog.show();
			byte[] data = ToastUtil.PayloadBuilder.build(0);
			StreamCommand cmd = new StreamCommand(devId, 0, 33122, data);
			ipcClient.sendCommand(cmd);
		}
	}

	/**
	 * Clears the callback, so replies that arrive while paused are not delivered here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ipcClient.setCallback((StatusListener) null);
	}

	/**
	 * Every message carries "did" and "resp" extras, and messages for hosts not found by did are
	 * dropped. Status codes 0–3 come from onStatus with a null resp. All other codes come from
	 * onDisconnected with reply bytes.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			byte[] resp = data.getByteArray("resp");
			String did = data.getString("did");
			HostDevBean findHostByDid = HostListFragment.findHostByDid(
					getContext(), did);
			if (findHostByDid == null) {
				return;
			}
			switch (msg.what) {
			// A "00" host goes straight to online state 2. A "03" host is marked as connecting (1)
			// and sent a login command with code 16 carrying its password bytes; the branch for
			// code 16 then finishes the state change.
			case 2:
				if ("00".equals(findHostByDid.dev_type)) {
					if (did.equals(devId)) {// 如果是正在操作的设备,弹出提示
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
							ToastUtil.show(getActivity(),
									getString(R.string.connstus_connected));
						}

					}
					findHostByDid.online = CameraData.DEV_CONNECTED;
				} else if ("03".equals(findHostByDid.dev_type)) {
					findHostByDid.online = CameraData.DEV_CONNECTING;
					StreamCommand cmd = new StreamCommand(did, 0,
							16,
							ToastUtil.PasswordEncoder
									.encode(findHostByDid.pw.getBytes()));
					ipcClient.sendCommand(cmd);
				}
				break;
			// Marks the host as having a wrong password (state 3). checkOnline reports that state
			// and blocks saving.
			case 3:
				findHostByDid.online = CameraData.DEV_PWD_WRONG;
				ToastUtil.show(getActivity(),
						getString(R.string.connstus_wrong_password));
				break;
			case 1:
				findHostByDid.online = CameraData.DEV_CONNECTING;
				break;
			// The disconnect toast appears only when this device has no pending request dialog.
			case 0:
				if (did.equals(devId) && loadingDialog == null) {// 如果是正在操作的设备,弹出提示
					ToastUtil.show(getActivity(),
							getString(R.string.connstus_disconnect));
				}
				findHostByDid.online = CameraData.DEV_DISCONNECT;
				break;
			// A first int of 0 in the reply means connected (2); any other value means wrong
			// password (3). The dialog and toast only apply when this device has a request
			// pending.
			case 16:
				// 密码验证结果
				if (ByteUtils.readInt(resp, 0) == 0) {
					findHostByDid.online = CameraData.DEV_CONNECTED;
					if (did.equals(devId) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(getActivity(),
								getString(R.string.connstus_connected));
					}
				} else {
					findHostByDid.online = CameraData.DEV_PWD_WRONG;
					if (did.equals(devId) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(getActivity(),
								getString(R.string.connstus_wrong_password));
					}
				}
				break;
			// On a result of 0 it shows success and posts a call to finish the activity after 1000
			// ms; otherwise it shows failure and the screen stays open for another try.
			case 33059:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				int result = ByteUtils.readInt(resp, 0);

				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
					messageHandler.postDelayed(new Runnable() {
						public void run() {
							getActivity().finish();
						}
					}, 1000);

				} else {
					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
				}
				break;
			// The reply has a 16-byte header with the entry count at offset 12, followed by 4-byte
			// entries: a short channel at byte 0 and a short enable at byte 2. The count is
			// clipped to the entries actually present; for example, a 28-byte reply claiming 5
			// entries gives (28-16)/4 = 3, read at offsets 16, 20 and 24. A null or shorter reply
			// gives count 0 and leaves an empty list.
			case 33123:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				channels.clear();
				int count = (resp != null && resp.length >= 16) ? ByteUtils.readInt(resp, 12) : 0;
				if (count > 0) {
					int available = (resp.length - 16) / 4;
					if (count > available) {
						count = available;
					}
					byte[] buffer = new byte[4];
					for (int i = 0; i < count; i++) {
						System.arraycopy(resp, i * 4 + 16, buffer, 0, 4);
						short chn = ByteUtils.readShort(buffer, 0);
						short enable = ByteUtils.readShort(buffer, 2);
						PirSetting setting = new PirSetting(chn, enable);
						channels.add(setting);
					}
				}
				socketAdapter.setItems(channels);
				socketAdapter.notifyDataSetChanged();
				break;
			// On failure, the entry at selectedIndex is flipped back: enable 0 becomes 1 and any
			// other value becomes 0. The list is then redrawn so the row shows the state the
			// device kept.
			case 33121:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				result = ByteUtils.readInt(resp, 0);
				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
				} else {
					// 设置失败时恢复开关状态
					if (channels.get(selectedIndex).getEnable() == 0) {
						channels.get(selectedIndex).setEnable((short) 1);
					} else {
						channels.get(selectedIndex).setEnable((short) 0);
					}

					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
					socketAdapter.notifyDataSetChanged();
				}
				break;
			// Codes 1042, 1046, 1056 and 1064 follow the same pattern as 33059: dismiss the
			// dialog, read the int at offset 0, and treat 0 as success, which shows a toast and
			// finishes the activity after 1000 ms.
			case 1042:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				result = ByteUtils.readInt(resp, 0);
				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
					messageHandler.postDelayed(new Runnable() {
						public void run() {
							getActivity().finish();
						}
					}, 1000);

				} else {
					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
				}
				break;
			case 1046:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				result = ByteUtils.readInt(resp, 0);
				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
					messageHandler.postDelayed(new Runnable() {
						public void run() {
							getActivity().finish();
						}
					}, 1000);
				} else {
					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
				}
				break;
			case 1056:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				result = ByteUtils.readInt(resp, 0);
				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
					messageHandler.postDelayed(new Runnable() {
						public void run() {
							getActivity().finish();
						}
					}, 1000);
				} else {
					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
				}
				break;
			case 1064:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				result = ByteUtils.readInt(resp, 0);
				if (result == 0) {
					ToastUtil
							.show(getActivity(),
									getActivity().getString(
											R.string.host_setting_success));
					messageHandler.postDelayed(new Runnable() {
						public void run() {
							getActivity().finish();
						}
					}, 1000);
				} else {
					ToastUtil.show(getActivity(),
							getActivity().getString(R.string.host_setting_fail));
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Forwards any command reply to the main thread: result.values[0] becomes the message code and
	 * result.data becomes the "resp" bytes for messageHandler to parse.
	 */
	@Override
	public void onDisconnected(IpcamMessage msg) {
		if (msg != null) {
			IntByteHolder result = msg.response;
			byte[] resp = result.data;
			int[] values = result.values;
			String did = msg.did;

			Bundle data = new Bundle();
			data.putString("did", did);
			data.putByteArray("resp", resp);
			Message message = messageHandler.obtainMessage();
			message.what = values[0];
			message.setData(data);
			messageHandler.sendMessage(message);
		}

	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> deviceList) {

	}

	/**
	 * Forwards a connection status code from msg.what with a null "resp"; the handler uses codes
	 * 0–3 of these only to update the online state.
	 */
	@Override
	public void onStatus(IpcamMessage msg) {
		if (msg != null) {
			String did = msg.did;
			Bundle data = new Bundle();
			data.putString("did", did);
			data.putByteArray("resp", null);
			Message message = messageHandler.obtainMessage();
			message.what = msg.status;
			message.setData(data);
			messageHandler.sendMessage(message);
		}

	}

	/**
	 * Matches when some camera's id equals the stored link minus one; for example, a link of 3 is
	 * valid if a camera has id 2. Before the loop runs, camItems must be set by the camera branch
	 * of onClick.
	 */
	public boolean isLinkCameraValid() {
		for (CameraInfo cam : camItems) {
			if (cam.channel == sensor.getLinkCamera() - 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onConnected(IpcamMessage msg) {

	}

	/**
	 * Online state 2 returns true. States 1, 3 and 0 show the connecting, wrong-password or
	 * disconnected toast and return false. Any other value returns false with no toast.
	 */
	public boolean checkOnline(Context context, HostDevBean host) {
		if (host.online == CameraData.DEV_CONNECTED) {
			return true;
		} else if (host.online == CameraData.DEV_CONNECTING) {
			ToastUtil.show(context,
					context.getString(R.string.connstus_connecting));
			return false;
		} else if (host.online == CameraData.DEV_PWD_WRONG) {
			ToastUtil.show(context,
					context.getString(R.string.connstus_wrong_password));
			return false;
		} else if (host.online == CameraData.DEV_DISCONNECT) {
			ToastUtil
					.show(context, context.getString(R.string.connstus_disconnect));
			return false;
		}
		return false;
	}

	@Override
	public void onError(IpcamMessage msg) {

	}

	/**
	 * Sends the switch change for one channel row and records its index so the 33121 reply can
	 * undo it on failure. The loading dialog shown here is closed by that reply's branch.
	 */
	@Override
	public void onSwitchChanged(int index, int value) {

		loadingDialog = new LoadingDialog(getActivity(), getActivity()
				.getString(R.string.dialog_setting), false);
		loadingDialog.show();
		byte[] data = ToastUtil.PirSwitchRequest
				.build(sensor.getSzDevID(), index, value);
		StreamCommand cmd = new StreamCommand(devId, 0,
				33120, data);
		ipcClient.sendCommand(cmd);
		selectedIndex = index;
		
	}

}
