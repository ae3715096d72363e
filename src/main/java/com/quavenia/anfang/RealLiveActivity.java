/*
 * Plays live video from one chosen camera channel of a host device and drives that channel's
 * listen, talk, record, snapshot, preset, quality, flip and pan-tilt controls, along with the
 * host's camera list and smart-plug list. Requests go out as StreamCommand objects through the
 * shared P2pManager. Replies reach onDisconnected on a library thread, which posts each reply code
 * and its bytes to uiHandler; the handler's switch then updates views and state on the main
 * thread. Toggle buttons keep their on/off state as integer view tags, and collectFlags and
 * applyFlags carry those tags across rotation. A channel starts playing only after onMessageDetail
 * selects it: reloadStream leads through reply 1303 or 19 to sendStreamRequest, and reply 2 starts
 * rendering.
 */
package com.quavenia.anfang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.CameraListAdapter;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.adapter.SocketListAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.ScamraListBean;
import com.quavenia.anfang.callback.MessageCallback;
import com.quavenia.anfang.callback.ProgressCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.PtzCommand;
import com.quavenia.anfang.util.ToastUtil.SocketBean;
import com.quavenia.anfang.util.ToastUtil.StreamType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance fills every callback role. It is the click, long-click and touch listener for the
 * controls, the listener of both list adapters, the live-info listener and OpenGL view callback
 * registered in onCreate, and the stream callback registered in onResume and removed in onPause.
 * Adapter callbacks (onMessageDetail, onMessage, onMessageExtra, onProgress) and stream callbacks
 * (onStatus, onDisconnected and the rest) therefore all share the fields below.
 */
public class RealLiveActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback,
		MessageCallback, ProgressCallback{
	// view setting details
	private RelativeLayout glBgLayout;
	/**
	 * Renders decoded frames. onCreate makes it the frame listener of the host's IpCamStream.
	 * Rendering is switched on and off through startVideo, which reply 2 and stopPlayback call.
	 */
	private OpenGLCameraView glView;
	private TextView tvScale;

	// video quality
	private TextView tvHd, tvSd;
	/**
	 * Four preset buttons. A tap calls gotoPreset to move to the stored point, and a long press
	 * calls setPresetPoint to store the current position under numbers 1 to 4.
	 */
	private TextView tvPreset1, tvPreset2, tvPreset3, tvPreset4;

	// bottom menu
	private ImageButton btnLeft, btnRight ,btnHelp;
	/**
	 * Menu rows and the layouts wrapping each toggle. Each layout and its inner TextView share one
	 * click handler branch, so a tap on either behaves the same.
	 */
	private LinearLayout menuLayout, recordTimeLayout, listenerLayout,
			snapshotLayout, positionLayout, qualityLayout, qualityPopup,
			positionSpan, speakLayout, recordLayout, flipTbLayout, flipLrLayout;
	/**
	 * Shows the elapsed recording time that timerTask writes each second.
	 */
	private TextView recordTimeText;

	// top bar
	private TextView tvTitle;
	/**
	 * Title bar. It is hidden in landscape and faded in and out by onViewClick.
	 */
	private RelativeLayout titleLayout;

	/**
	 * Reloads whichever list, cameras or smart plugs, is currently showing through
	 * refreshCameraList.
	 */
	private ImageButton btnRefreshNetwork;

	// info list describe
	private int recordHours, recordMinutes, recordSeconds;
	/**
	 * The two lists share one slot on screen. toggleSocketList slides between them, and the tag on
	 * showChargesIcon records which one is visible (0 for cameras, 1 for plugs).
	 */
	private ListView cameraListView,socketListView;
	/**
	 * Created once in bindViews over cameraList. Later updates go through setCameras with the
	 * current selectedChannel so the adapter can mark the playing camera.
	 */
	private CameraListAdapter cameraAdapter;
	private SocketListAdapter socketAdapter;
	/**
	 * Portrait-only stream statistics. onUpdateFpsAndOnlines writes them only while in portrait.
	 */
	private TextView tvResolution, tvFps, tvOnlines,tvSpeed,tvTemp;
	private ImageView showChargesIcon;
	//landscape ptz
	private TextView tvPtzLeft,tvPtzRight,tvPtzTop,tvPtzBottom,tvPtzLeftRight,tvPtzUpDown;
	/**
	 * Containers hidden in landscape so the video can fill the screen. onConfigurationChanged
	 * switches them.
	 */
	private RelativeLayout cameraListLayout;
	private RelativeLayout socketLayout;
	private LinearLayout menuPartOne,menuPartTwo,camInfoLayout,landTopMenu;
	
	// hosts
	private HostDevBean hostDev;
	/**
	 * Device id of the host, read from the "_did" extra in onCreate. Every StreamCommand here is
	 * addressed to it.
	 */
	private String hostDid;
	private TextView tvListener, tvSpeak, tvRecord, tvSnapshot, tvPosition,
			tvQuality, tvFlipTb, tvFlipLr;

	/**
	 * Audio frame size sent with the talk-start request in startSpeaking, next to the G.711 A-law
	 * codec id.
	 */
	private final int audioFrameSize = 160;
	/**
	 * Shared stream manager from P2pManager.getInstance(). Nearly every method here sends commands
	 * through it or changes per-channel flags on it.
	 */
	private P2pManager streamClient = null;
	/**
	 * Starts at 1, which is Configuration.ORIENTATION_PORTRAIT, matching the portrait lock set in
	 * onCreate. Only onConfigurationChanged updates it. Every toggle picks its portrait or
	 * landscape icon set from it.
	 */
	private int orientation = 1;
	/**
	 * Whether the landscape overlay (title and menu) is shown. onViewClick flips it on each tap on
	 * the video.
	 */
	private boolean controlsVisible = false;
	/**
	 * Cameras of the host. Reply 1096 replaces it with hostDev.getCamList(). refreshCameraList and
	 * reply 1319 clear it before asking again, and reply 1301 removes a deleted camera from it.
	 */
	private List<ToastUtil.CameraInfo> cameraList = new ArrayList<ToastUtil.CameraInfo>();
	/**
	 * -1 means no camera is chosen, and every control checks for that. previousChannel holds the
	 * channel that was playing when onMessageDetail switched to another, so reloadStream can stop
	 * it first.
	 */
	private int selectedChannel = -1, previousChannel = -1;
	/**
	 * Stream type sent to setPlaying: 2 after choosing HD and 4 after choosing SD. toggleQuality
	 * uses it to highlight the current choice, and toggleRecord uses it to pick which pair of
	 * values to pass to startPlayback.
	 */
	private byte streamType = 2;
	/**
	 * Read once in onCreate from getChannelStatus. Both sendStreamRequest and reply 19 use it to
	 * choose stream, frame rate, bit rate and audio mode.
	 */
	private int profileLevel = -1;
	/**
	 * A single slot for the current loader. Each new LoadingDialog overwrites the reference, and
	 * reply handlers and checkDeviceOnline dismiss it and set it back to null.
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * Stream the user asked for with the HD or SD button, or -1. It is set just before
	 * stopPlayback so reply 19 restarts at that quality, and it returns to -1 once the restart is
	 * sent.
	 */
	private int pendingStream = -1;
	/**
	 * Which flip button sent the last request: 1 for top-bottom, 2 for left-right. Reply 1315
	 * reads it to know which button to reset.
	 */
	private int flipMode = 0;
	/**
	 * Filled from channel info reply 1303. They are later passed to startPlayback when recording
	 * starts.
	 */
	int recordWidth = 0, recordHeight = 0, recordFrameRate = 0,
			recordBitrate = 0;
	
	/**
	 * Media kind used in the start request built in startStream. Reply 2 turns on channel audio
	 * only when this is the audio or all type.
	 */
	private int mediaType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
	/**
	 * Smart-plug entries from reply 1076. They are cleared before each request so the list is
	 * rebuilt rather than appended to.
	 */
	private List<SocketBean> socketItems = new ArrayList<SocketBean>();

	/**
	 * Built when the activity is constructed, so it runs on the main thread. Replies posted by
	 * onDisconnected and delayed restarts all execute here, which lets them touch views.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// first frame rendered: hide the placeholder and the loading dialog
			if (msg.what == 123456) {
				if (glBgLayout.getVisibility() == View.VISIBLE) {
					glBgLayout.setVisibility(View.GONE);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				return;
			}
			// Every other message comes from onDisconnected, carrying the reply bytes under "resp"
			// and the sender's id under "did". A reply from a host not found by findHostByDid is
			// dropped before the switch.
			Bundle bundle = msg.getData();
			byte[] resp = bundle.getByteArray("resp");
			final String did = bundle.getString("did");
			HostDevBean dev = HostListFragment.findHostByDid(
					RealLiveActivity.this, did);
			if (dev == null) {
				return;
			}
			switch (msg.what) {
			// video resolution reply
			case 2:
				// Needs four ints at offsets 0, 4, 8 and 12, that is 16 bytes. Only width (offset
				// 4) and height (offset 8) are used. The two other reads have no effect on state.
				if (resp != null && resp.length >= 16) {
					ByteUtils.readInt(resp, 0);
					int ww = ByteUtils.readInt(resp, 4);
					int hh = ByteUtils.readInt(resp, 8);
					ByteUtils.readInt(resp, 12);
					// A match on any one of the four tests is enough for the HD label. For
					// example, 1280 by 720 and 1080 by 1920 both show HD, while 640 by 360 shows
					// SD.
					if (ww == 1280 || hh == 720 || ww == 1080
							|| hh == 1920) {
						tvResolution.setText(getText(R.string.live_quality_hd));
					} else {
						tvResolution.setText(getText(R.string.live_quality_sd));
					}
					
					// Playback is marked on and rendering starts only here, once the device has
					// replied with a frame size. Until then the placeholder and loader from
					// reloadStream stay up, and the first frame clears them through message
					// 123456.
					streamClient.setPlaying(hostDid, true, streamType,
							(byte) selectedChannel);
					glView.startVideo(
							streamClient.findChannel(hostDid),
							true);
					// Channel audio follows mediaType here. Listening turned on later through the
					// listen button sets it separately.
					if (mediaType == ToastUtil.SioType.SIO_TYPE_ALL
							.getValue()
							|| mediaType == ToastUtil.SioType.SIO_TYPE_AUDIO
									.getValue()) {
						streamClient
								.setChannelAudio(hostDid, true);
					}
				} else {
					// A missing or short reply leaves video off and shows a zero size.
					tvResolution.setText("0 x 0");
				}
				break;

			// password check reply
			case 16:
				// A result of 0 means the password was accepted. The host is marked connected, the
				// disconnect flag is cleared so a later drop shows the connecting dialog again,
				// and the stream is re-requested if a camera was already chosen.
				int pwState = ByteUtils.readInt(resp, 0);
				if (pwState == 0) {
					dev.online = CameraData.DEV_CONNECTED;
					connectingShown = false;

					if (selectedChannel >= 0) {
						sendStreamRequest();
					}
					ToastUtil.show(RealLiveActivity.this,
							getString(R.string.device_online));
					break;
				}
				// Any other result marks the host as having a wrong password and asks for a new
				// one. On OK the host goes back to connecting. An "A1" host gets the encoded
				// password as command 0x10; a "00" host has its channel stopped and the password
				// set on it. Other types only change state.
				dev.online = CameraData.DEV_PWD_WRONG;

				final PasswordDialog dialog = new PasswordDialog();
				dialog.show(RealLiveActivity.this,
						getString(R.string.host_input_correct_pwd),
						getString(R.string.cancel),
						getString(R.string.ok), new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								hostDev.online = CameraData.DEV_CONNECTING;
								hostDev.pw = dialog.getInput();
								if ("A1".equals(hostDev.dev_type)) {
									byte[] body = ToastUtil.PasswordEncoder
											.encode(hostDev.pw.getBytes());
									StreamCommand cmd = new StreamCommand(did,
											0, 0x10, body);
									streamClient.sendCommand(cmd);
								} else if ("00".equals(hostDev.dev_type)) {
									streamClient.stopChannel(did);
									streamClient.setChannelPassword(did,
											hostDev.pw);
								}
							}
						});
				break;

			// video stopped: restart with the pending quality or on the newly selected channel
			case 19:
				// A deletion sets deletingChannel before it stops the playing camera. In that case
				// the stop clears both channel fields and returns without restarting, so the
				// deleted camera is not reopened.
				if (deletingChannel >= 0) {
					selectedChannel = -1;
					previousChannel = -1;
					return;
				}
				// With no HD/SD choice pending, this stop belongs to a channel switch. After 1 s
				// the adapter is refreshed so it marks the new selectedChannel, streamType goes
				// back to 2, and sendStreamRequest starts the new channel.
				if (pendingStream != StreamType.STREAM_FIRST.getValue()
						&& pendingStream != StreamType.STREAM_SECOND.getValue()) {
					postDelayed(new Runnable() {
						public void run() {
							if (cameraAdapter != null) {
								cameraAdapter.setCameras(cameraList,
										selectedChannel);
							}
							streamType = 2;
							sendStreamRequest();
						}
					}, 1000);
					break;
				}
				// With a pending quality, the restart keeps the channel and uses pendingStream as
				// the stream. Frame rate, bit rate and audio mode come from profileLevel: level 0
				// gives 10, 384, 3 on Wi-Fi or 12, 256, 1 otherwise; level 2 gives 15, 1024, 1;
				// any other level gives 12, 256, 1.
				postDelayed(new Runnable() {
					public void run() {
						int frameRate;
						int bitRate;
						int audioMode;
						if (profileLevel == 0) {
							if (PrefUtil.isWifiConnected(RealLiveActivity.this)) {
								frameRate = 10;
								bitRate = 384;
								audioMode = 3;
							} else {
								frameRate = 12;
								bitRate = 256;
								audioMode = 1;
							}
						} else {
							if (profileLevel == 2) {
								frameRate = 15;
								bitRate = 1024;
							} else {
								frameRate = 12;
								bitRate = 256;
							}
							audioMode = 1;
						}
						startStream(pendingStream, streamType,
								(byte) selectedChannel, frameRate, bitRate, audioMode);
						// Cleared so the next stop is treated as a channel switch again. The
						// quality popup is also closed because the choice has been applied.
						pendingStream = -1;
						tvQuality.setTag(0);
						qualityPopup.setVisibility(View.GONE);
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							qualityLayout.setBackgroundResource(R.color.translate);
							AppUtils.setDrawableTop(RealLiveActivity.this, tvQuality,
									R.mipmap.real_live_quality);
							tvQuality.setTextColor(getResources().getColor(
									R.color.color_text_7c));
						} else {
							AppUtils.setDrawableTop(RealLiveActivity.this, tvQuality,
									R.mipmap.real_live_quality_land);
						}
					}
				}, 1000);
				break;

			// socket list reply
			case 1076:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// The reply is read as it comes: a 4-byte count, then the socket records. toInt's
				// value (0 for a reply longer than 4 bytes) is not used.
				ByteUtils.toInt(resp);
				// The count is the first int. Record i starts at byte SocketBean.size() * i + 4.
				// The loop stops at the count or at the first record that would end past the
				// reply. For example, a count of 3 with room for only 2 records adds 2.
				int count = ByteUtils.readInt(resp, 0);
				if(count > 0){
					byte[] socketBuf = new byte[SocketBean.size()];
					for (int i = 0; i < count
							&& SocketBean.size() * (i + 1) + 4 <= resp.length; i++) {
						System.arraycopy(resp, SocketBean.size() * i + 4, socketBuf, 0, SocketBean.size());
						SocketBean socket = new SocketBean(socketBuf);
						// Each entry is tagged with the socket sensor type code, which is how the
						// plug list's entries are marked.
						socket.setType(SensorFactory.SocketSensor.typeCode);
						socketItems.add(socket);
					}
				}
				// socketAdapter was created over socketItems in bindViews, so notifying it shows
				// the entries just added.
				socketAdapter.notifyDataSetChanged();
				break;

			// camera list reply
			case 1096:
				// The camera list is parsed only when the count is positive, the reply is at least
				// 96 bytes and hostDev exists. Records sit at CameraInfo.size() * i + 4. Each is
				// added to hostDev, and cameraList then takes hostDev's list. The adapter is
				// refreshed by reply 1299 rather than here.
				int num = ByteUtils.readInt(resp, 0);
				if (num > 0 && resp.length >= 96 && hostDev != null) {
					byte[] camBuf = new byte[ToastUtil.CameraInfo.size()];
					for (int i = 0; i < num
							&& ToastUtil.CameraInfo.size() * (i + 1) + 4 <= resp.length; i++) {
						System.arraycopy(resp, ToastUtil.CameraInfo.size() * i + 4, camBuf, 0,
								ToastUtil.CameraInfo.size());
						ToastUtil.CameraInfo camera = new ToastUtil.CameraInfo(
								camBuf);
						hostDev.addCamera(camera);
					}
					cameraList = hostDev.getCamList();
				}
				break;

			// camera status reply
			case 1299:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// Status records are 56 bytes each after the 4-byte count. For example, record 2
				// is copied from bytes 116 to 171, so it is read only when the reply has at least
				// 172 bytes.
				int num2 = ByteUtils.readInt(resp, 0);
				if (num2 > 0) {
					byte[] statusBuf = new byte[56];
					List<ScamraListBean> camInfos = new ArrayList<ScamraListBean>();
					for (int i = 0; i < num2
							&& (i + 1) * 56 + 4 <= resp.length; i++) {
						System.arraycopy(resp, i * 56 + 4, statusBuf, 0, statusBuf.length);
						camInfos.add(new ScamraListBean(statusBuf));
					}
					
					// Each camera's status is recomputed by matching it against the status
					// records. A camera with no matching record gets 0.
					if (cameraList.size() > 0 && camInfos.size() > 0) {
						for (ToastUtil.CameraInfo camInfo : cameraList) {
							camInfo.status = resolveCameraStatus(camInfo, camInfos);
						}
					}
				}
				// Runs even when the count is 0, so the list is redrawn after each status reply.
				cameraAdapter.setCameras(cameraList, selectedChannel);
				break;

			// delete camera reply
			case 1301:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				// A result of 0 means the delete succeeded. Only the first camera on the deleted
				// channel is removed from cameraList.
				if (resp != null && ByteUtils.readInt(resp, 0) == 0) {
					if (deletingChannel >= 0 && cameraList.size() > 0) {
						ToastUtil.CameraInfo delCam = null;
						for (ToastUtil.CameraInfo candidate : cameraList) {
							if (candidate.channel == deletingChannel) {
								delCam = candidate;
								break;
							}
						}
						if (delCam != null) {
							cameraList.remove(delCam);
							cameraAdapter.setCameras(cameraList,
									selectedChannel);
						}
					}
					// deletingChannel goes back to -1 on success here and on failure below, so
					// case 19 does not treat later video stops as part of a deletion.
					deletingChannel = -1;
					ToastUtil.show(
							RealLiveActivity.this,
							getText(R.string.host_delete_success)
									.toString());
					break;
				}
				deletingChannel = -1;
				ToastUtil.show(
						RealLiveActivity.this,
						getText(R.string.host_delete_fail).toString());
				break;

			// channel info reply
			case 1303:
				// Reply layout: a 32-byte id, ints at 32, 36, 40, 44 and 48, then 8 flag bytes
				// from offset 52. The reply therefore needs at least 60 bytes.
				byte[] idBytes = new byte[32];
				System.arraycopy(resp, 0, idBytes, 0, idBytes.length);
				String id = ToastUtil.bytesToString(idBytes);
				int setting = ByteUtils.readInt(resp, 32);
				recordWidth = ByteUtils.readInt(resp, 36);
				recordHeight = ByteUtils.readInt(resp, 40);
				recordFrameRate = ByteUtils.readInt(resp, 44);
				recordBitrate = ByteUtils.readInt(resp, 48);
				
				byte[] recordFlag = new byte[8];
				System.arraycopy(resp, 52, recordFlag, 0, recordFlag.length);
				// The schedule is stored and the stream requested only when the first flag byte is
				// 0. This is how a first camera chosen through reloadStream (no previous channel)
				// starts playing.
				if (recordFlag[0] == 0) {
					streamClient.setChannelSchedule(hostDid, id, setting, recordWidth, recordHeight,
							recordFrameRate, recordBitrate);
					sendStreamRequest();
				}
				break;

			// ptz control reply
			case 1309:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				// The result code is at offset 0 and the echoed command at offset 4. A successful
				// one-shot move from startPtzMove (ptzPressed false) restores that direction's
				// white icon. A move still held by a long press keeps its highlight until
				// ptzControl ends it.
				int ptzResult = ByteUtils.readInt(resp, 0);
				int ptzCmd = ByteUtils.readInt(resp, 4);
				if (ptzResult == 0) {
					if (ptzCmd == PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {
						ToastUtil.show(
								RealLiveActivity.this,
								getText(R.string.host_setting_success)
										.toString());
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_LEFT.getValue()
							&& ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzLeft,
								R.mipmap.real_live_land_ptz_left);
						tvPtzLeft.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_RIGHT.getValue()
							&& ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzRight,
								R.mipmap.real_live_land_ptz_right);
						tvPtzRight.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_UP.getValue()
							&& ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzTop,
								R.mipmap.real_live_land_ptz_to);
						tvPtzTop.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_DOWN.getValue()
							&& ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzBottom,
								R.mipmap.real_live_land_ptz_bottom);
						tvPtzBottom.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_LEFT_RIGHT
							.getValue() && ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzLeftRight,
								R.mipmap.real_live_land_ptz_xh_lr);
						tvPtzLeftRight.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_UP_DOWN
							.getValue() && ptzPressed == false) {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvPtzUpDown,
								R.mipmap.real_live_land_ptz_xh_tb);
						tvPtzUpDown.setTextColor(getResources().getColor(
								R.color.white));
					} else if (ptzCmd == PtzCommand.IOCTRL_PTZ_STOP.getValue()) {
						// A successful stop reply also clears ptzPressed, so later direction
						// replies reset their icons.
						ptzPressed = false;
					}
				} else {
					// A failed reply is reported only for storing a preset. Failed moves leave
					// their icon highlighted.
					if (ptzCmd == PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {
						ToastUtil.show(RealLiveActivity.this,
								getText(R.string.host_setting_fail).toString());
					}
				}
				break;

			// flip reply
			case 1315:
				// The reply's bytes are not read. The button last toggled, chosen by flipMode,
				// returns to tag 0 and its off look. A flip button therefore lights up only
				// between sending the request and getting the reply.
				if (flipMode == 1) {
					tvFlipTb.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipTbLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(RealLiveActivity.this, tvFlipTb,
								R.mipmap.real_live_filp_tb);
						tvFlipTb.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvFlipTb,
								R.mipmap.real_live_filp_tb_land);
					}
				} else if (flipMode == 2) {
					tvFlipLr.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipLrLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(RealLiveActivity.this, tvFlipLr,
								R.mipmap.real_live_filp_lr);
						tvFlipLr.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(RealLiveActivity.this, tvFlipLr,
								R.mipmap.real_live_filp_lr_land);
					}
				}
				break;

			// camera password changed: reload the camera list after a delay
			case 1319:
				// After 4 s the camera list is cleared on both sides and requested again with
				// command 0x447, then the status is requested. The replies 1096 and 1299 rebuild
				// the list with the new password state.
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						cameraList.clear();
						hostDev.clearCamList();
						byte[] data = ToastUtil.PayloadBuilder
								.build(hostDev.ch);
						StreamCommand cmd = new StreamCommand(hostDid,
								0, 0x447, data);
						streamClient.sendCommand(cmd);
						
						requestCameraStatus();
					}
				}, 4000);
				break;

			// smart plug switch reply
			case 33061:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				
				// A first int of 0 reports success for the plug switch sent by onProgress.
				if (ByteUtils.readInt(resp, 0) == 0) {
					ToastUtil.show(RealLiveActivity.this, getString(R.string.host_setting_success));
				} else {
					ToastUtil.show(RealLiveActivity.this, getString(R.string.host_setting_fail));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays in portrait until a camera is chosen. onMessageDetail then allows
		// sensor rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_real_live);

		// Without a stream manager the screen closes before any view is bound, because the
		// lifecycle methods below use streamClient and the views without checks.
		streamClient = P2pManager.getInstance();
		// With no stream manager the screen closes before any view is bound, as later lifecycle
		// calls use streamClient and the views without checks.
		if (streamClient == null) {
			ToastUtil.show(RealLiveActivity.this,
					getString(R.string.init_fail));
			finish();
			return;
		}
		// The video is sized 16:9 to the screen width. For example, a 1080-pixel-wide screen gives
		// 1080 * 9 / 16 = 607 pixels of height after integer division.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// The caller must pass the host id as the "_did" extra. hostDev is looked up from it and
		// shared with onStatus and checkDeviceOnline.
		Bundle b = getIntent().getExtras();
		hostDid = b.getString("_did");
		hostDev = HostListFragment.findHostByDid(RealLiveActivity.this,
				hostDid);

		// Read once here and kept for every later stream request.
		profileLevel = streamClient.getChannelStatus(hostDid);

		// Views must be bound before glView is handed the stream below.
		bindViews(orientation);
		streamClient.setLiveInfoListener(hostDid,
				RealLiveActivity.this);
		// Frames of the host's stream go straight to glView. The view is initialised on the same
		// stream and reports back through this activity's camera view callbacks.
		IpCamStream stream = streamClient
				.findChannel(hostDid);
		stream.setFrameListener(glView);
		streamClient.setStreamMode(hostDid, 1);
		glView.initView(stream);
		glView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
		glView.setOpenGLCamraInterface(this);
	}

	private void bindViews(int orientation) {
		tvScale = (TextView) findViewById(R.id.tv_scale);
		glView = (OpenGLCameraView) findViewById(R.id.glRealLive);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvListener = (TextView) findViewById(R.id.tv_listener);
		tvSpeak = (TextView) findViewById(R.id.tv_speak);
		tvRecord = (TextView) findViewById(R.id.tv_recode);
		tvSnapshot = (TextView) findViewById(R.id.tv_snapshot);
		tvPosition = (TextView) findViewById(R.id.tv_position);
		tvQuality = (TextView) findViewById(R.id.tv_quality);
		tvFlipTb = (TextView) findViewById(R.id.tv_filp_tb);
		tvFlipLr = (TextView) findViewById(R.id.tv_filp_lr);

		qualityPopup = (LinearLayout) findViewById(R.id.ll_change_quality);
		tvHd = (TextView) findViewById(R.id.tv_hd);
		tvSd = (TextView) findViewById(R.id.tv_sd);

		positionSpan = (LinearLayout) findViewById(R.id.ll_position_span);

		tvPreset1 = (TextView) findViewById(R.id.tv_p1);
		tvPreset2 = (TextView) findViewById(R.id.tv_p2);
		tvPreset3 = (TextView) findViewById(R.id.tv_p3);
		tvPreset4 = (TextView) findViewById(R.id.tv_p4);

		btnLeft = (ImageButton) findViewById(R.id.ibtn_left);
		menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
		recordTimeLayout = (LinearLayout) findViewById(R.id.ll_recode_time);
		recordTimeText = (TextView) findViewById(R.id.tv_recode_time);

		btnRefreshNetwork = (ImageButton) findViewById(R.id.ibtn_refresh_network);
		cameraListView = (ListView) findViewById(R.id.ls_real_live);
		socketListView = (ListView)findViewById(R.id.ls_socket);

		btnRight = (ImageButton) findViewById(R.id.ibtn_right);

		tvResolution = (TextView) findViewById(R.id.tv_fbl_val);
		tvFps = (TextView) findViewById(R.id.tv_fps);
		tvOnlines = (TextView) findViewById(R.id.tv_onlines);
		tvSpeed = (TextView) findViewById(R.id.tv_speed);

		// The adapters are created once with the current list and selection. If bindViews runs
		// again, they are only re-attached to the newly found views and refreshed with the current
		// data.
		if (cameraAdapter == null) {
			cameraAdapter = new CameraListAdapter(this, cameraList, hostDid,
					selectedChannel);
			cameraAdapter.setListener(this);
			cameraListView.setAdapter(cameraAdapter);
		} else {
			cameraAdapter.setListener(this);
			cameraListView.setAdapter(cameraAdapter);
			cameraAdapter.setCameras(cameraList, selectedChannel);
		}
		
		if (socketAdapter == null) {
			socketAdapter = new SocketListAdapter(this, socketItems, hostDid);
			socketAdapter.setListener(this);
			socketListView.setAdapter(socketAdapter);
		} else {
			socketAdapter.setListener(this);
			socketListView.setAdapter(socketAdapter);
			socketAdapter.notifyDataSetChanged();
		}

		btnRight.setOnClickListener(this);
		btnRefreshNetwork.setOnClickListener(this);

		listenerLayout = (LinearLayout) findViewById(R.id.ll_listener);
		speakLayout = (LinearLayout) findViewById(R.id.ll_speak);
		recordLayout = (LinearLayout) findViewById(R.id.ll_recode);
		snapshotLayout = (LinearLayout) findViewById(R.id.ll_snapshot);
		positionLayout = (LinearLayout) findViewById(R.id.ll_position);
		qualityLayout = (LinearLayout) findViewById(R.id.ll_quality);
		flipTbLayout = (LinearLayout) findViewById(R.id.ll_filp_tb);
		flipLrLayout = (LinearLayout) findViewById(R.id.ll_filp_lr);

		glBgLayout = (RelativeLayout) findViewById(R.id.rl_gl_bg);
		
		tvTemp = (TextView)findViewById(R.id.tv_tmp);
		showChargesIcon = (ImageView) findViewById(R.id.iv_show_charges);
		
		listenerLayout.setOnClickListener(this);
		speakLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		snapshotLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		qualityLayout.setOnClickListener(this);
		flipTbLayout.setOnClickListener(this);
		flipLrLayout.setOnClickListener(this);
		showChargesIcon.setOnClickListener(this);

		btnHelp = (ImageButton) findViewById(R.id.ibtn_help);
		btnHelp.setOnClickListener(this);
		
		cameraListLayout = (RelativeLayout) findViewById(R.id.rl_cam_list);
		socketLayout = (RelativeLayout) findViewById(R.id.rl_chazuo);
		menuPartOne = (LinearLayout) findViewById(R.id.ll_menu_1);
		menuPartTwo = (LinearLayout) findViewById(R.id.ll_menu_2);
		
		camInfoLayout = (LinearLayout) findViewById(R.id.ll_cam_info);
		landTopMenu = (LinearLayout) findViewById(R.id.ll_land_top_menu);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		tvPtzLeft = (TextView) findViewById(R.id.tv_live_land_ptz_left);
		tvPtzRight = (TextView) findViewById(R.id.tv_live_land_ptz_right);
		tvPtzTop = (TextView) findViewById(R.id.tv_live_land_ptz_top);
		tvPtzBottom = (TextView) findViewById(R.id.tv_live_land_ptz_bottom);
		tvPtzLeftRight = (TextView) findViewById(R.id.tv_live_land_ptz_xh_lr);
		tvPtzUpDown = (TextView) findViewById(R.id.tv_live_land_ptz_xh_tb);
		tvPtzLeft.setOnClickListener(this);
		tvPtzRight.setOnClickListener(this);
		tvPtzTop.setOnClickListener(this);
		tvPtzBottom.setOnClickListener(this);
		tvPtzLeftRight.setOnClickListener(this);
		tvPtzUpDown.setOnClickListener(this);
		
		// Only the four direction buttons get long-click and touch listeners. A long press starts
		// a continuous move, and the finger's release (ACTION_UP in onTouch) stops it.
		tvPtzLeft.setOnLongClickListener(this);
		tvPtzRight.setOnLongClickListener(this);
		tvPtzTop.setOnLongClickListener(this);
		tvPtzBottom.setOnLongClickListener(this);
		
		tvPtzLeft.setOnTouchListener(this);
		tvPtzRight.setOnTouchListener(this);
		tvPtzTop.setOnTouchListener(this);
		tvPtzBottom.setOnTouchListener(this);
		
		tvListener.setOnClickListener(this);
		tvSpeak.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
		tvSnapshot.setOnClickListener(this);
		tvPosition.setOnClickListener(this);
		tvQuality.setOnClickListener(this);
		tvFlipTb.setOnClickListener(this);
		tvFlipLr.setOnClickListener(this);

		// The HD and SD entries of the quality popup restart the stream at that quality through
		// pendingStream and reply 19.
		tvHd.setOnClickListener(this);
		tvSd.setOnClickListener(this);

		tvPreset1.setOnClickListener(this);
		tvPreset2.setOnClickListener(this);
		tvPreset3.setOnClickListener(this);
		tvPreset4.setOnClickListener(this);
		
		tvPreset1.setOnLongClickListener(this);
		tvPreset2.setOnLongClickListener(this);
		tvPreset3.setOnLongClickListener(this);
		tvPreset4.setOnLongClickListener(this);

		btnLeft.setOnClickListener(this);
	}

	/**
	 * Takes a snapshot of each toggle's tag as an int under fixed keys, so applyFlags can repaint
	 * the same states after rotation. Every tag must hold an integer, whether set in the layout or
	 * by setTag here, or parseInt throws.
	 */
	private Map<String, Integer> collectFlags() {
		Map<String, Integer> flag = new HashMap<String, Integer>();
		flag.put("flg_recode", Integer.parseInt(tvRecord.getTag().toString()));
		flag.put("flg_listener",
				Integer.parseInt(tvListener.getTag().toString()));
		flag.put("flg_speak", Integer.parseInt(tvSpeak.getTag().toString()));
		flag.put("flg_position",
				Integer.parseInt(tvPosition.getTag().toString()));
		flag.put("flg_quality",
				Integer.parseInt(tvQuality.getTag().toString()));
		flag.put("flg_snapshot",
				Integer.parseInt(tvSnapshot.getTag().toString()));
		flag.put("flg_filp_tb", Integer.parseInt(tvFlipTb.getTag().toString()));
		flag.put("flg_filp_lr", Integer.parseInt(tvFlipLr.getTag().toString()));
		return flag;
	}

	/**
	 * Repaints each toggle for the current orientation from the map. Listen and talk count 0 as
	 * on, while the others count 1 as on. An empty or null map changes nothing. collectFlags
	 * always fills all eight keys, so the unboxing below does not meet a missing entry.
	 */
	private void applyFlags(Map<String, Integer> flg) {
		if (flg == null || flg.size() <= 0) {
			return;
		}
		// A running recording shows its time bar and keeps the menu visible, even in landscape.
		if (flg.get("flg_recode") == 1) {
			recordTimeLayout.setVisibility(View.VISIBLE);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				recordLayout.setBackgroundResource(R.color.color_real_live_recode);
				AppUtils.setDrawableTop(this, tvRecord,
						R.mipmap.real_live_recode_clicked);
				tvRecord.setTextColor(getResources().getColor(R.color.white));
			} else {
				recordLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvRecord,
						R.mipmap.real_live_recode_land_clicked);
			}
			menuLayout.setVisibility(View.VISIBLE);
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				recordLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvRecord, R.mipmap.real_live_recode);
				tvRecord.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				recordLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvRecord,
						R.mipmap.real_live_recode_land);
			}
		}

		// Listen uses 0 for on, the same convention the listen branch of onClick uses.
		if (flg.get("flg_listener") == 0) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
				AppUtils.setDrawableTop(this, tvListener,
						R.mipmap.real_live_listener_clicked);
				tvListener.setTextColor(getResources().getColor(R.color.white));
			} else {
				listenerLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvListener,
						R.mipmap.real_live_listener_land_clicked);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				listenerLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvListener, R.mipmap.real_live_listener);
				tvListener.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				listenerLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvListener,
						R.mipmap.real_live_listener_land);
			}
		}

		if (flg.get("flg_speak") == 0) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				speakLayout.setBackgroundResource(R.color.color_real_live_speak);
				AppUtils.setDrawableTop(this, tvSpeak,
						R.mipmap.real_live_sound_clicked);
				tvSpeak.setTextColor(getResources().getColor(R.color.white));
			} else {
				speakLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSpeak,
						R.mipmap.real_live_sound_land_clicked);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				speakLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSpeak, R.mipmap.real_live_sound);
				tvSpeak.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				speakLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSpeak,
						R.mipmap.real_live_sound_land);
			}
		}

		// The position panel and the quality popup are never both open. Restoring position forces
		// the quality tag to 0 and hides its popup.
		if (flg.get("flg_position") == 1) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				qualityPopup.setVisibility(View.GONE);
				qualityLayout.setBackgroundResource(R.color.translate);
				tvQuality.setTextColor(getResources().getColor(
						R.color.color_text_7c));
				AppUtils.setDrawableTop(this, tvQuality,
						R.mipmap.real_live_quality);
				tvQuality.setTag(0);

				positionLayout.setBackgroundResource(R.color.color_real_live_position);
				AppUtils.setDrawableTop(this, tvPosition,
						R.mipmap.real_live_position_clicked);
				tvPosition.setTextColor(getResources().getColor(R.color.white));
			} else {
				qualityPopup.setVisibility(View.GONE);
				AppUtils.setDrawableTop(this, tvQuality,
						R.mipmap.real_live_quality_land);
				tvQuality.setTag(0);

				positionLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvPosition,
						R.mipmap.real_live_position_land_clicked);
			}
			menuLayout.setVisibility(View.VISIBLE);
			positionSpan.setVisibility(View.VISIBLE);
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				positionLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvPosition, R.mipmap.real_live_position);
				tvPosition.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				positionLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvPosition,
						R.mipmap.real_live_position_land);
			}
		}

		// Quality is checked after position, so if both tags were 1 the quality popup ends up open
		// and position is closed.
		if (flg.get("flg_quality") == 1) {

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				positionSpan.setVisibility(View.GONE);
				positionLayout.setBackgroundResource(R.color.translate);
				tvPosition.setTextColor(getResources().getColor(
						R.color.color_text_7c));
				AppUtils.setDrawableTop(this, tvPosition, R.mipmap.real_live_position);
				tvPosition.setTag(0);

				qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
				AppUtils.setDrawableTop(this, tvQuality,
						R.mipmap.real_live_quality_clicked);
				tvQuality.setTextColor(getResources().getColor(R.color.white));
			} else {
				positionSpan.setVisibility(View.GONE);
				AppUtils.setDrawableTop(this, tvPosition,
						R.mipmap.real_live_position_land);
				tvPosition.setTag(0);

				qualityLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvQuality,
						R.mipmap.real_live_quality_land_clicked);
			}
			menuLayout.setVisibility(View.VISIBLE);
			qualityPopup.setVisibility(View.VISIBLE);
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				qualityLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvQuality, R.mipmap.real_live_quality);
				tvQuality.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				qualityLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvQuality,
						R.mipmap.real_live_quality_land);
			}
		}

		if (flg.get("flg_snapshot") == 1) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
				AppUtils.setDrawableTop(this, tvSnapshot,
						R.mipmap.real_live_photo_clicked);
				tvSnapshot.setTextColor(getResources().getColor(R.color.white));
			} else {
				snapshotLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSnapshot,
						R.mipmap.real_live_photo_land_clicked);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				snapshotLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSnapshot,
						R.mipmap.real_live_photo);
				tvSnapshot.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				snapshotLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSnapshot,
						R.mipmap.real_live_photo_land);
			}
		}

		if (flg.get("flg_filp_tb") == 1) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
				AppUtils.setDrawableTop(this, tvFlipTb,
						R.mipmap.real_live_filp_tb_clicked);
				tvFlipTb.setTextColor(getResources().getColor(R.color.white));
			} else {
				flipTbLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipTb,
						R.mipmap.real_live_filp_tb_land_clicked);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				flipTbLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipTb, R.mipmap.real_live_filp_tb);
				tvFlipTb.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				flipTbLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipTb,
						R.mipmap.real_live_filp_tb_land);
			}
		}

		if (flg.get("flg_filp_lr") == 1) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
				AppUtils.setDrawableTop(this, tvFlipLr,
						R.mipmap.real_live_filp_lr_clicked);
				tvFlipLr.setTextColor(getResources().getColor(R.color.white));
			} else {
				flipLrLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipLr,
						R.mipmap.real_live_filp_lr_land_clicked);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				flipLrLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipLr, R.mipmap.real_live_filp_lr);
				tvFlipLr.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				flipLrLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvFlipLr,
						R.mipmap.real_live_filp_lr_land);
			}
		}
	}

	/*
	 * Screen rotation trigger callback
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Running fades on the overlays are stopped before their visibility and layout are reset
		// below.
		menuLayout.clearAnimation();
		titleLayout.clearAnimation();
		// Recorded before anything else so applyFlags, called at the end, picks the icon set for
		// the new orientation.
		orientation = newConfig.orientation;
		Map<String, Integer> flag = collectFlags();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int width, height;
		// Landscape hides the lists and info panel, shows the landscape pan-tilt menu, and makes
		// the title bar half transparent.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			cameraListLayout.setVisibility(View.GONE);
			socketLayout.setVisibility(View.GONE);
			camInfoLayout.setVisibility(View.GONE);
			landTopMenu.setVisibility(View.VISIBLE);
			btnHelp.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			
			btnLeft.setImageResource(R.mipmap.real_live_land_back);
			titleLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
			// Landscape keeps 16:9 from the screen height. For example, a height of 1080 gives a
			// width of 1080 * 16 / 9 = 1920.
			width = screenHeight * 16 / 9;
			height = screenHeight;
			glView.setAutoSize(width, height, true);
			setFullscreen(true);
			menuLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			menuPartOne.setBackgroundColor(getResources().getColor(R.color.translate));
			menuPartTwo.setBackgroundColor(getResources().getColor(R.color.translate));
			// The menu moves from under the video to the bottom edge. Adding the BELOW rule with
			// anchor 0 removes it.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			menuLayout.setLayoutParams(params);
			
			LinearLayout.LayoutParams paramsp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split the horizontal menu into two halves.
			paramsp1.weight = 1.0f;
			paramsp2.weight = 1.0f;
			menuPartOne.setLayoutParams(paramsp1);
			menuPartTwo.setLayoutParams(paramsp2);
			
			// In landscape both overlays start hidden. A tap on the video shows them through
			// onViewClick.
			menuLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			cameraListLayout.setVisibility(View.VISIBLE);
			socketLayout.setVisibility(View.VISIBLE);
			camInfoLayout.setVisibility(View.VISIBLE);
			landTopMenu.setVisibility(View.GONE);
			btnHelp.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			btnLeft.setImageResource(R.drawable.btn_live_back);
			titleLayout.setBackgroundColor(getResources().getColor(R.color.translate));
			// Portrait returns to full width with 16:9 height, the same size onCreate set.
			width = screenWidth;
			height = width * 9 / 16;
			glView.setAutoSize(width, height, true);
			setFullscreen(false);
			menuLayout.setOrientation(LinearLayout.VERTICAL);
			menuLayout.setBackgroundColor(getResources().getColor(R.color.white));
			menuPartOne.setBackgroundResource(R.mipmap.real_live_statue_bg);
			menuPartTwo.setBackgroundResource(R.mipmap.real_live_statue_bg_shi);
			// The menu is anchored under the video again, and the bottom rule is removed with
			// anchor 0.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
			params.addRule(RelativeLayout.BELOW,R.id.glRealLive);
			menuLayout.setLayoutParams(params);
			
			LinearLayout.LayoutParams paramsp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			menuPartOne.setLayoutParams(paramsp1);
			menuPartTwo.setLayoutParams(paramsp2);
			
			menuLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
		// Toggle looks are reapplied last, after the layouts have switched.
		applyFlags(flag);
		// Immersive mode is turned on only when the device has a navigation bar.
		if (AppUtils.hasNavigationBar(this))
            AppUtils.setImmersiveMode(getWindow());
	}

	/**
	 * Sets or clears fullscreen together with FLAG_LAYOUT_NO_LIMITS, so landscape video can extend
	 * under the system bars and portrait returns to the normal layout.
	 */
	private void setFullscreen(boolean b) {
		if (b) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and removed on pause, so replies and status changes reach this
		// screen only while it is in front.
		streamClient.setCallback(this);
		// With no camera chosen this does nothing. Otherwise it restarts the stream that onPause
		// stopped.
		sendStreamRequest();
		refreshCameraList();
		
		// refreshCameraList already asks for plug data when the plug list is showing (tag 1). With
		// the camera list showing (tag 0), plug data is requested here too, so both lists are
		// loaded on resume.
		if (Integer.parseInt(showChargesIcon.getTag().toString()) == 0) {
			requestDeviceInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending delayed restarts, list reloads and the recording timer are dropped so none of
		// them runs after the activity is gone.
		uiHandler.removeCallbacksAndMessages(null);
		if (glView != null) {
			glView.releaseGl();
		}

	}

	/**
	 * Asks the host for its plug list with command 0x433 and the host's ch. Reply 1076 appends to
	 * socketItems, which is cleared first so entries are not doubled.
	 */
	private void requestDeviceInfo() {
		if (checkDeviceOnline(this, hostDev)) {
			socketItems.clear();
			byte[] data = ToastUtil.PayloadBuilder.build(hostDev.ch);
			StreamCommand cmd = new StreamCommand(hostDid, 0, 0x433, data);
			streamClient.sendCommand(cmd);
		}
	}
	
	/**
	 * Asks for the chosen channel's settings with command 0x516. Reply 1303 stores the recording
	 * values and starts the stream.
	 */
	private void requestChannelInfo() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				byte[] data = ToastUtil.PayloadBuilder
						.build(selectedChannel);
				StreamCommand cmd = new StreamCommand(hostDid, 0, 0x516, data);
				streamClient.sendCommand(cmd);
			}
		}
	}

	/**
	 * Chooses stream and rates from profileLevel, sends the stream setup as command 0x51A, then
	 * starts the stream. Level 0 on Wi-Fi gives first stream, 10 fps, 384, audio 3, gop 20. Level
	 * 0 off Wi-Fi and level 1 give second stream, 12 fps, 256, audio 1, gop 24. Level 2 gives
	 * first stream, 15 fps, 1024, gop 30. Any other level keeps the defaults with gop 0.
	 */
	private void sendStreamRequest() {
		// Nothing is sent unless the host is connected and a camera is chosen. checkDeviceOnline
		// also shows its own message or password dialog when the host is not connected.
		if (checkDeviceOnline(this, hostDev)&& selectedChannel >= 0) {
			int s = StreamType.STREAM_FIRST.getValue();
			int bitRate = 256;
			int frameRate = 12;
			int audioMode = 1;
			int gop;
			if (profileLevel == 0) {
				if (PrefUtil.isWifiConnected(RealLiveActivity.this)) {
					s = StreamType.STREAM_FIRST.getValue();
					frameRate = 10;
					bitRate = 384;
					audioMode = 3;
					gop = 20;
				} else {
					s = StreamType.STREAM_SECOND.getValue();
					gop = 24;
				}
			} else if (profileLevel != 1) {
				if (profileLevel == 2) {
					s = StreamType.STREAM_FIRST.getValue();
					frameRate = 15;
					bitRate = 1024;
					gop = 30;
				} else {
					gop = 0;
				}
			} else {
				s = StreamType.STREAM_SECOND.getValue();
				gop = 24;
			}
			byte[] data = ToastUtil.StreamRequest.build(0, selectedChannel, s, -1, frameRate, bitRate, audioMode, gop);
			StreamCommand cmd = new StreamCommand(hostDid, 0,
					0x51A, data);
			streamClient.sendCommand(cmd);
			// The field streamType is passed on unchanged. Only the stream chosen above differs by
			// profile.
			startStream(s, streamType, (byte) selectedChannel, frameRate, bitRate, audioMode);
		}
	}

	/**
	 * Stores the channel parameters locally first, even when offline. It then sends start command
	 * 0x01 with the stream, mediaType and channel only if the host is connected.
	 */
	private void startStream(int s, byte streamType2, byte ch, int frameRate, int bitRate, int audioMode) {
		
		streamClient.setChannelParams(hostDid, frameRate, bitRate, audioMode, ch, s);
		
		if (checkDeviceOnline(this, hostDev)) {
			byte[] data = ToastUtil.VideoStartReq.create(s,mediaType, ch);
			StreamCommand cmd = new StreamCommand(hostDid, 0,
					0x01, data);
			streamClient.sendCommand(cmd);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Talking is stopped before playback so the talk-stop command still goes out. stopPlayback
		// only resets the talk button locally.
		if (selectedChannel >= 0) {
			
			if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
				stopSpeaking(selectedChannel);
			}
			
			stopPlayback(streamType, (byte) selectedChannel);
		}
		// Cleared so replies arriving while paused are not posted to this screen's handler.
		streamClient.setCallback(null);
	}

	/**
	 * Turns playback and audio off locally, stops rendering and sends stop command 0x03 for the
	 * channel. Listening still on (tag 0) is also stopped with 0x05. Talking only has its button
	 * and preview reset. It sends these commands without checking whether the host is online.
	 */
	private void stopPlayback(byte st, byte ch) {
		streamClient.setPlaying(hostDid, false, st, ch);
		streamClient.setChannelAudio(hostDid,false);
		glView.startVideo(
				streamClient.findChannel(hostDid),
				false);
		
		byte[] stopReq = ToastUtil.PayloadBuilder.build(ch);
		StreamCommand stopCmd = new StreamCommand(hostDid, 0,
				0x03, stopReq);
		streamClient.sendCommand(stopCmd);
		
		if (Integer.parseInt(tvListener.getTag().toString()) == 0) {
			tvListener.setTag(1);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				listenerLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvListener, R.mipmap.real_live_listener);
				tvListener.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				AppUtils.setDrawableTop(this, tvListener,
						R.mipmap.real_live_listener_land);
			}
			streamClient.setChannelAudio(hostDid, false);
			byte[] stopListenReq = ToastUtil.PayloadBuilder
					.build(ch);
			StreamCommand stopListenCmd = new StreamCommand(
					hostDid, 0, 0x05, stopListenReq);
			streamClient.sendCommand(stopListenCmd);
		}
		
		if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
			tvSpeak.setTag(1);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				speakLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, tvSpeak, R.mipmap.real_live_sound);
				tvSpeak.setTextColor(getResources().getColor(
						R.color.color_text_7c));
			} else {
				AppUtils.setDrawableTop(this, tvSpeak,
						R.mipmap.real_live_sound_land);
			}
			streamClient.setChannelPreview(hostDid,
					false);
		}
	}

	/**
	 * Finds the first status record whose camera id or IP equals the camera's own. Status 0 maps
	 * to 3 and status 1 to 2. Any other value, or no match, gives 0. For example, a camera at
	 * status 1 whose IP matches becomes 2.
	 */
	private byte resolveCameraStatus(ToastUtil.CameraInfo cam , List<ScamraListBean> camInfos) {
		for(ScamraListBean bean : camInfos){
			if(bean.getCamID().equals(ToastUtil.bytesToString(cam.camId)) 
					|| bean.getIP().equals(ToastUtil.bytesToString(cam.ip)))
			{
				if(cam.status == 0){
					return 3;
				}else if(cam.status == 1){
					return 2;
				}
				// A match with any other status stops the search and returns 0.
				break;
			}
		}
		return 0;
	}

	@Override
	public void onStatus(final IpcamMessage msg) {
		if (msg == null) {
			return;
		}
		final String did = msg.did;
		if (did == null) {
			return;
		}
		
		// Status calls arrive on a library thread, so state and views are updated on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HostDevBean dev = HostListFragment.findHostByDid(
						RealLiveActivity.this, did);
				
				// For the current host the activity's own hostDev is used, so the state that
				// checkDeviceOnline reads is the one that changes.
				if (hostDev.did.equals(did)) {
					dev = hostDev;
				}
				
				if (dev == null) {
					return;
				}
				switch (msg.status) {
				case 0:
					// Every host that drops is marked disconnected. Only the current host gets the
					// dialog and teardown below.
					dev.online = CameraData.DEV_DISCONNECT;
					// connectingShown makes sure the connecting dialog and playback teardown run
					// only once per disconnect, until a reconnect clears the flag.
					if(did.equals(hostDid) && connectingShown == false){
						connectingShown = true;
						// The loader is not cancelable, and its last argument is passed on to
						// LoadingDialog as given. It stays up until the first frame arrives
						// (message 123456) or another step dismisses it.
						loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dev_is_connectiong).toString(), false, 30);
						loadingDialog.show();
						if (selectedChannel >= 0) {
							streamClient.setPlaying(hostDid, false, streamType, (byte) selectedChannel);
							glView.startVideo(streamClient.findChannel(hostDid), false);	
						}
						
						// A recording still running is ended by calling startPlayback with false
						// and an empty path. The time bar and timer are reset the same way
						// toggleRecord resets them.
						if (Integer.parseInt(tvRecord.getTag().toString()) == 1) {
							tvRecord.setTag(0);
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								recordLayout.setBackgroundResource(R.color.translate);
								AppUtils.setDrawableTop(RealLiveActivity.this, tvRecord, R.mipmap.real_live_recode);
								tvRecord.setTextColor(getResources().getColor(R.color.color_text_7c));
							} else {
								AppUtils.setDrawableTop(RealLiveActivity.this, tvRecord, R.mipmap.real_live_recode_land);	
							}
							streamClient.startPlayback(hostDid, false, "", 0, 0);
							recordTimeLayout.setVisibility(View.GONE);
							uiHandler.removeCallbacks(timerTask);
							timeBuilder.setLength(0);
							elapsedSeconds = 0;
						}
						stopPlayback(streamType, (byte) selectedChannel);	
					}
					break;
				case 1:
					dev.online = CameraData.DEV_CONNECTING;
					break;
				case 2:
					// A "00" host counts as connected as soon as the link is up. An "A1" host
					// stays connecting and is sent its encoded password as command 0x10. Reply 16
					// then decides between connected and wrong password.
					if("00".equals(dev.dev_type)){ 
						dev.online = CameraData.DEV_CONNECTED;
						if (did.equals(hostDid)) {
							connectingShown = false;
						}
					} else if("A1".equals(dev.dev_type)) {
						dev.online = CameraData.DEV_CONNECTING;
						if (did.equals(hostDid)) {
							StreamCommand c = new StreamCommand(
									did, 0, 0x10,
									ToastUtil.PasswordEncoder.encode(dev.pw
											.getBytes()));
							streamClient.sendCommand(c);
						}
					}
					break;
				case 3:
					// Status 3 sets the wrong-password state. checkDeviceOnline then shows the
					// password dialog the next time any control needs the host.
					dev.online = CameraData.DEV_PWD_WRONG;
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Despite its name, this relays every reply. The reply code in values[0] becomes the message's
	 * what, and the bytes and sender id travel in the bundle. The handler then processes it on the
	 * main thread.
	 */
	@Override
	public void onDisconnected(IpcamMessage msg) {
		if (msg == null) {
			return;
		}
		
		IntByteHolder holder = msg.response;
		byte[] resp = holder.data;
		int[] output = holder.values;
		
		String d = msg.did;
		Bundle bundle = new Bundle();
		bundle.putString("did", d);
		bundle.putByteArray("resp", resp);
		Message m = uiHandler.obtainMessage();
		m.what = output[0];
		m.setData(bundle);
		uiHandler.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through handleBackPress, so in landscape it first returns to portrait
		// instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * In portrait the screen closes. In landscape it forces portrait, then after 2 s hands
	 * rotation back to the sensor so the user can rotate again.
	 */
	private void handleBackPress() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			uiHandler.postDelayed(new Runnable() {
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			handleBackPress();
			break;
		case R.id.ibtn_help:
			showHelp();
			break;
		case R.id.ibtn_refresh_network:
			refreshCameraList();
			break;
		case R.id.ibtn_right:
			openAddCamera();
			break;
		case R.id.tv_listener:
		case R.id.ll_listener:
			// Listening and talking are mutually exclusive. A talk still running (speak tag 0)
			// blocks listening with a message.
			if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.is_speaking));
				return;
			}
			
			if (checkDeviceOnline(this, hostDev) == false) {
				return;
			}
			
			if (selectedChannel < 0) {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			} else {
				// Tag 0 means listening is on. Turning it off sends 0x05 and mutes channel audio;
				// turning it on sends 0x04 and unmutes.
				if (Integer.parseInt(tvListener.getTag().toString()) == 0) {
					if (checkDeviceOnline(this, hostDev)) {
						byte[] req = ToastUtil.PayloadBuilder.build(selectedChannel);
						StreamCommand c = new StreamCommand(hostDid, 0,
								0x05, req);
						streamClient.sendCommand(c);
					}
					streamClient.setChannelAudio(hostDid, false);
					tvListener.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenerLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, tvListener, R.mipmap.real_live_listener);
						tvListener.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, tvListener,
								R.mipmap.real_live_listener_land);
					}
				} else {
					if (checkDeviceOnline(this, hostDev)) {
						byte[] data = ToastUtil.PayloadBuilder.build(selectedChannel);
						StreamCommand cmd = new StreamCommand(hostDid, 0,
								0x04, data);
						streamClient.sendCommand(cmd);
					}
					streamClient.setChannelAudio(hostDid, true);
					tvListener.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
						AppUtils.setDrawableTop(this, tvListener,
								R.mipmap.real_live_listener_clicked);
						tvListener.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						AppUtils.setDrawableTop(this, tvListener,
								R.mipmap.real_live_listener_land_clicked);
					}
				}
			}
			break;
		case R.id.tv_speak:
		case R.id.ll_speak:
			// Talking is likewise refused while listening is on (listen tag 0).
			if (Integer.parseInt(tvListener.getTag().toString()) == 0) {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.is_listening));
				return;
			}
			if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
				stopSpeaking(selectedChannel);
			} else {
				startSpeaking();
			}
			break;
		case R.id.tv_recode:
		case R.id.ll_recode:
			toggleRecord();
			break;
		case R.id.tv_snapshot:
		case R.id.ll_snapshot:
			takeSnapshot();
			break;
		case R.id.tv_position:
		case R.id.ll_position:
			togglePosition();
			break;
		case R.id.tv_quality:
		case R.id.ll_quality:
			toggleQuality();
			break;
		case R.id.tv_hd:
			// The current stream is stopped under the old streamType before the new choice is
			// stored. Reply 19 then restarts the channel 1 s later with pendingStream, and the
			// first frame dismisses this loader.
			loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			stopPlayback(streamType, (byte) selectedChannel);
			pendingStream = StreamType.STREAM_FIRST.getValue();
			streamType = 2;
			break;
		// Same as HD but with the second stream and stream type 4.
		case R.id.tv_sd:
			loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			stopPlayback(streamType, (byte) selectedChannel);
			pendingStream = StreamType.STREAM_SECOND.getValue();
			streamType = 4;
			break;
		case R.id.tv_p1:
			gotoPreset(1);
			break;
		case R.id.tv_p2:
			gotoPreset(2);
			break;
		case R.id.tv_p3:
			gotoPreset(3);
			break;
		case R.id.tv_p4:
			gotoPreset(4);
			break;
		case R.id.tv_filp_tb:
		case R.id.ll_filp_tb:
			toggleFlipTb();
			break;
		case R.id.tv_filp_lr:
		case R.id.ll_filp_lr:
			toggleFlipLr();
			break;
			//land scape
		case R.id.tv_live_land_ptz_left:
			// A tap on a direction sends one move through startPtzMove. A long press on the same
			// button goes to ptzControl instead.
			startPtzMove(PtzCommand.IOCTRL_PTZ_LEFT.getValue());		
			break;
		case R.id.tv_live_land_ptz_right:
			startPtzMove(PtzCommand.IOCTRL_PTZ_RIGHT.getValue());		
			break;
		case R.id.tv_live_land_ptz_top:
			startPtzMove(PtzCommand.IOCTRL_PTZ_UP.getValue());		
			break;
		case R.id.tv_live_land_ptz_bottom:
			startPtzMove(PtzCommand.IOCTRL_PTZ_DOWN.getValue());		
			break;
		case R.id.tv_live_land_ptz_xh_lr:
			// The sweep buttons toggle on their tag: 0 starts the sweep and sets 1, and 1 sends
			// the stop command and sets 0.
			if (Integer.parseInt(tvPtzLeftRight.getTag().toString()) == 0) {
				startPtzMove(PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue());
				tvPtzLeftRight.setTag(1);
			} else {
				startPtzMove(PtzCommand.IOCTRL_PTZ_STOP.getValue());
				tvPtzLeftRight.setTag(0);
			}
			break;
		case R.id.tv_live_land_ptz_xh_tb:
			if (Integer.parseInt(tvPtzUpDown.getTag().toString()) == 0) {
				startPtzMove(PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue());
				tvPtzUpDown.setTag(1);
			} else {
				startPtzMove(PtzCommand.IOCTRL_PTZ_STOP.getValue());
				tvPtzUpDown.setTag(0);
			}
			break;
		// Switches the shared list area between cameras and plugs.
		case R.id.iv_show_charges:
			toggleSocketList();
			break;
		default:
			break;
		}
	}

	/**
	 * The tag on showChargesIcon is 0 while cameras show and 1 while plugs show. The incoming list
	 * is made visible and animated when the outgoing list starts sliding out, and the outgoing
	 * list is hidden when its slide ends.
	 */
	private void toggleSocketList() {
		if (Integer.parseInt(showChargesIcon.getTag().toString()) == 0) {
			showChargesIcon.setTag(1);
			tvTemp.setText(getText(R.string.live_socketlist_title));
			showChargesIcon.setImageResource(R.mipmap.real_live_charge_off);
			
			final Animation animationRight = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_right_to_left_out);
			final Animation animationLeft = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_right_to_left_in);
			
			cameraListView.clearAnimation();
			socketListView.clearAnimation();
			animationLeft.reset();
			animationRight.reset();
			cameraListView.startAnimation(animationRight);
			animationRight.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	// The plug list starts its slide at the same moment the camera list starts
			    	// leaving, so the two move together.
			    	socketListView.setVisibility(View.VISIBLE);
			    	socketListView.startAnimation(animationLeft);
			    }
			    @Override	
			    public void onAnimationRepeat(Animation animation) {
			}
			    
			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	cameraListView.setVisibility(View.GONE);
			    }
			});   
		}else{
			// The reverse slide brings the camera list back. Its end callback sets the camera list
			// visible again in case the start callback's state was lost.
			showChargesIcon.setTag(0);
			tvTemp.setText(getText(R.string.live_camlist_title));
			showChargesIcon.setImageResource(R.mipmap.real_live_charge);
			
			final Animation animationLeft = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_left_to_right_in);
			final Animation animationRight = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_left_to_right_out);
			
			socketListView.clearAnimation();
			cameraListView.clearAnimation();
			animationRight.reset();
			animationLeft.reset();
			socketListView.startAnimation(animationRight);
			animationRight.setAnimationListener(new Animation.AnimationListener() {
			    @Override
			    public void onAnimationStart(Animation animation) {
			    	cameraListView.setVisibility(View.VISIBLE);
			    	cameraListView.startAnimation(animationLeft);
			    }
			    @Override
			    public void onAnimationRepeat(Animation animation) {
			}
			    @Override
			    public void onAnimationEnd(Animation animation) {
			    	socketListView.setVisibility(View.GONE);
			    	cameraListView.setVisibility(View.VISIBLE);
			    }
			});
		}
	}

	/**
	 * True while a long press holds a continuous move. Reply 1309 does not reset a direction's
	 * icon while this is set, and onTouch sends a stop only while it is set.
	 */
	private boolean ptzPressed = false;
	/**
	 * Sends a single pan-tilt command for the chosen channel as 0x51C and highlights the matching
	 * button. The highlight is removed when reply 1309 succeeds and dismisses the loader. A stop
	 * command highlights nothing here.
	 */
	private void startPtzMove(int cmd) {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
				loadingDialog.show();
				if(cmd == PtzCommand.IOCTRL_PTZ_LEFT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzLeft, R.mipmap.real_live_land_ptz_left_clicked);
					tvPtzLeft.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_RIGHT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzRight, R.mipmap.real_live_land_ptz_right_clicked);
					tvPtzRight.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_UP.getValue()){
					AppUtils.setDrawableTop(this, tvPtzTop, R.mipmap.real_live_land_ptz_top_clicked);
					tvPtzTop.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_DOWN.getValue()){
					AppUtils.setDrawableTop(this, tvPtzBottom, R.mipmap.real_live_land_ptz_bottom_clicked);
					tvPtzBottom.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzLeftRight, R.mipmap.real_live_land_ptz_xh_lr_clicked);
					tvPtzLeftRight.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()){
					AppUtils.setDrawableTop(this, tvPtzUpDown, R.mipmap.real_live_land_ptz_xh_tb_clicked);
					tvPtzUpDown.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}
				
				if (checkDeviceOnline(this, hostDev)) {
					// The three zero arguments separate this one-shot request from ptzControl,
					// which passes 1 in the first of them.
					byte[] cmds = ToastUtil.PtzRequest.build(selectedChannel,cmd, 0, 0, 0);
					StreamCommand ptzCmd = new StreamCommand(hostDid, 0,
							0x51C, cmds);
					streamClient.sendCommand(ptzCmd);
				}
			}
		}
	}

	/**
	 * Sends the go-to-preset command for positions 1 to 4 as 0x51C. No loader is shown, and reply
	 * 1309 has no branch for this command.
	 */
	private void gotoPreset(int position) {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				byte[] pointBuf = ToastUtil.PtzRequest.build(selectedChannel, PtzCommand.IOCTRL_PTZ_GOTO_POINT.getValue(), 0, 0, position);
				StreamCommand cmdpoint = new StreamCommand(hostDid, 0, 0x51C,
						pointBuf);
				streamClient.sendCommand(cmdpoint);
			}
		}
	}

	/**
	 * Seconds since recording started. timerTask advances it by one each run, and stopping a
	 * recording or a disconnect sets it back to 0.
	 */
	private int elapsedSeconds = 0;
	private StringBuffer timeBuilder = new StringBuffer();
	// updates the recording time label every second
	private Runnable timerTask = new Runnable() {
		// Formats elapsedSeconds as hours, minutes and seconds, each padded to two digits, shows
		// it, adds one second and posts itself again after 1 s. For example, 3725 gives 01:02:05.
		// Hours are not wrapped, so 360000 gives 100:00:00. The first run shows 00:00:00.
		public void run() {
			timeBuilder.setLength(0);
			recordSeconds = elapsedSeconds % 60;
			recordMinutes = elapsedSeconds / 60 % 60;
			recordHours = elapsedSeconds / 3600;
			
			if (recordHours < 10) {
				timeBuilder.append("0" + recordHours);
			} else {
				timeBuilder.append(recordHours);
			}
			
			timeBuilder.append(":");
			if (recordMinutes < 10) {
				timeBuilder.append("0" + recordMinutes);
			} else {
				timeBuilder.append(recordMinutes);
			}
			
			timeBuilder.append(":");
			if (recordSeconds < 10) {
				timeBuilder.append("0" + recordSeconds);
			} else {
				timeBuilder.append(recordSeconds);
			}
			
			recordTimeText.setText(timeBuilder);
			elapsedSeconds++;
			// The loop runs until removeCallbacks(timerTask) in toggleRecord, in onStatus, or
			// onDestroy's removeCallbacksAndMessages.
			uiHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Reloads the list that is showing. The loader is dismissed by reply 1076 for plugs, or by
	 * reply 1299 for cameras.
	 */
	private void refreshCameraList() {
		if (checkDeviceOnline(this, hostDev)) {
			loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			if (Integer.parseInt(showChargesIcon.getTag().toString()) == 1) {	
				socketItems.clear();
				requestDeviceInfo();
			} else {
				// Both the local list and hostDev's list are cleared, because reply 1096 adds each
				// received camera to hostDev and then copies its list.
				cameraList.clear();
				hostDev.clearCamList();
				byte[] data = ToastUtil.PayloadBuilder.build(hostDev.ch);
				StreamCommand cmd = new StreamCommand(hostDid, 0, 0x447,
						data);
				streamClient.sendCommand(cmd);
				
				// The status request follows the list request, and its reply fills in each
				// camera's status and redraws the list.
				requestCameraStatus();
			}		
		}
	}
	
	/**
	 * Requests camera status with command 0x512 for the host's ch. It does not check the
	 * connection; reply 1299 handles the answer.
	 */
	private void requestCameraStatus() {
		byte[] data = ToastUtil.PayloadBuilder.build(hostDev.ch);
		streamClient.sendCommand(new StreamCommand(hostDid, 0, 0x512, data));
	}

	private void toggleQuality() {
		if (selectedChannel >= 0) {
			// Opening the quality popup marks the current stream in red (HD for type 2, SD for
			// type 4, neither otherwise) and closes the position panel, because the two share the
			// space under the menu.
			if (Integer.parseInt(tvQuality.getTag().toString()) == 0) {
				tvQuality.setTag(1);
				if (streamType == 2) {
					tvHd.setTextColor(getResources().getColor(R.color.red));
					tvSd.setTextColor(getResources().getColor(R.color.white));
				} else if (streamType == 4) {
					tvHd.setTextColor(getResources().getColor(R.color.white));
					tvSd.setTextColor(getResources().getColor(R.color.red));
				} else {
					tvHd.setTextColor(getResources().getColor(R.color.white));
					tvSd.setTextColor(getResources().getColor(R.color.white));
				}
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionSpan.setVisibility(View.GONE);
					positionLayout.setBackgroundResource(R.color.translate);
					tvPosition.setTextColor(getResources().getColor(
							R.color.color_text_7c));
					AppUtils.setDrawableTop(this, tvPosition, R.mipmap.real_live_position);
					tvPosition.setTag(0);

					qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality_clicked);
					tvQuality.setTextColor(getResources().getColor(R.color.white));
				} else {
					positionSpan.setVisibility(View.GONE);
					AppUtils.setDrawableTop(this, tvPosition,
							R.mipmap.real_live_position_land);
					tvPosition.setTag(0);
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality_land_clicked);
				}
				// The popup shows in both orientations. Only the icons and backgrounds above
				// differ.
				qualityPopup.setVisibility(View.VISIBLE);
			} else {
				tvQuality.setTag(0);
				qualityPopup.setVisibility(View.GONE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, tvQuality, R.mipmap.real_live_quality);
					tvQuality.setTextColor(getResources().getColor(
							R.color.color_text_7c));
				} else {
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality_land);
				}
			}
		} else {
			ToastUtil.show(RealLiveActivity.this,
					getString(R.string.live_select_a_cam));
		}
	}

	private void togglePosition() {
		if (selectedChannel >= 0) {
			// Opening the preset panel closes the quality popup and clears its tag, mirroring
			// toggleQuality.
			if (Integer.parseInt(tvPosition.getTag().toString()) == 0) {
				tvPosition.setTag(1);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityPopup.setVisibility(View.GONE);
					qualityLayout.setBackgroundResource(R.color.translate);
					tvQuality.setTextColor(getResources().getColor(
							R.color.color_text_7c));
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality);
					tvQuality.setTag(0);

					positionLayout.setBackgroundResource(R.color.color_real_live_position);
					AppUtils.setDrawableTop(this, tvPosition,
							R.mipmap.real_live_position_clicked);
					tvPosition.setTextColor(getResources().getColor(R.color.white));
				} else {
					qualityPopup.setVisibility(View.GONE);
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality_land);
					tvQuality.setTag(0);
					AppUtils.setDrawableTop(this, tvPosition,
							R.mipmap.real_live_position_land_clicked);
				}
				positionSpan.setVisibility(View.VISIBLE);
			} else {
				tvPosition.setTag(0);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, tvPosition, R.mipmap.real_live_position);
					tvPosition.setTextColor(getResources().getColor(
							R.color.color_text_7c));
				} else {
					AppUtils.setDrawableTop(this, tvPosition,
							R.mipmap.real_live_position_land);
				}
				positionSpan.setVisibility(View.GONE);
			}
		} else {
			ToastUtil.show(RealLiveActivity.this,
					getString(R.string.live_select_a_cam));
		}
	}

	/**
	 * Tag 0 to 1 sends flip request 0x522 with mode 2. Turning off only changes the look. Reply
	 * 1315 turns the button off again using flipMode, so each press that lights the button sends
	 * one flip.
	 */
	private void toggleFlipLr() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				// Set before the tag check so reply 1315 resets this button and not the top-bottom
				// one.
				flipMode = 2;
				if (Integer.parseInt(tvFlipLr.getTag().toString()) == 0) {
					tvFlipLr.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
						AppUtils.setDrawableTop(this, tvFlipLr,
								R.mipmap.real_live_filp_lr_clicked);
						tvFlipLr.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						AppUtils.setDrawableTop(this, tvFlipLr,
								R.mipmap.real_live_filp_lr_land_clicked);
					}
					if(checkDeviceOnline(this, hostDev)){
						byte[] data = ToastUtil.FlipRequest.build(selectedChannel, 2);
						StreamCommand cmd = new StreamCommand(hostDid, 0,
								0x522, data);
						streamClient.sendCommand(cmd);
					}
				} else {
					tvFlipLr.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipLrLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, tvFlipLr,
								R.mipmap.real_live_filp_lr);
						tvFlipLr.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, tvFlipLr,
								R.mipmap.real_live_filp_lr_land);
					}
				}
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	/**
	 * Same as toggleFlipLr with mode 1 and the top-bottom button.
	 */
	private void toggleFlipTb() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				flipMode = 1;
				if (Integer.parseInt(tvFlipTb.getTag().toString()) == 0) {
					tvFlipTb.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
						AppUtils.setDrawableTop(this, tvFlipTb,
								R.mipmap.real_live_filp_tb_clicked);
						tvFlipTb.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						AppUtils.setDrawableTop(this, tvFlipTb,
								R.mipmap.real_live_filp_tb_land_clicked);
					}
					
					// Unlike the left-right branch, the request is sent without a second
					// connection check. The outer check already passed.
					byte[] data = ToastUtil.FlipRequest.build(selectedChannel, 1);
					StreamCommand cmd = new StreamCommand(hostDid, 0,
							0x522, data);
					streamClient.sendCommand(cmd);
				} else {
					tvFlipTb.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						flipTbLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, tvFlipTb,
								R.mipmap.real_live_filp_tb);
						tvFlipTb.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, tvFlipTb,
								R.mipmap.real_live_filp_tb_land);
					}
				}
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	private void takeSnapshot() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				// The first tap shows a loader and asks the view for a frame. onSnapshot later
				// dismisses the loader and resets the tag whether the save works or not. A second
				// tap while the tag is 1 only resets the look.
				if (Integer.parseInt(tvSnapshot.getTag().toString()) == 0) {
					loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.live_snapshooting).toString(), true);
					loadingDialog.show();
					tvSnapshot.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
						AppUtils.setDrawableTop(this, tvSnapshot,
								R.mipmap.real_live_photo_clicked);
						tvSnapshot.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						AppUtils.setDrawableTop(this, tvSnapshot,
								R.mipmap.real_live_photo_land_clicked);
					}
					// The snapshot is delivered later through onSnapshot, which dismisses the
					// loader and resets the tag whether or not the save succeeds.
					glView.snapShot();
				} else {
					tvSnapshot.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						snapshotLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, tvSnapshot, R.mipmap.real_live_photo);
						tvSnapshot.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, tvSnapshot,
								R.mipmap.real_live_photo_land);
					}
				}
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	/**
	 * Returns the snapshot button to tag 0 and its off look for the current orientation.
	 * onSnapshot calls it on failure.
	 */
	private void resetSnapshotButton() {
		tvSnapshot.setTag(0);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			snapshotLayout.setBackgroundResource(R.color.translate);
			AppUtils.setDrawableTop(this, tvSnapshot, R.mipmap.real_live_photo);
			tvSnapshot.setTextColor(getResources().getColor(R.color.color_text_7c));
		} else {
			AppUtils.setDrawableTop(this, tvSnapshot, R.mipmap.real_live_photo_land);
		}
	}

	private void toggleRecord() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				int flag = Integer.parseInt(tvRecord.getTag().toString());
				// The file path is the host's video folder, then the title, "_", the current time
				// in milliseconds and ".mp4". A path is built on stop too, though only the start
				// call uses it.
				String dest = AppUtils
						.createVideoDir(RealLiveActivity.this, hostDid)
						+ tvTitle.getText().toString()
						+ "_"
						+ new Date().getTime() + ".mp4";
				// Tag 0 means not recording. The button lights up at once, but the time bar and
				// timer start only when onInitMp4Res reports 0, and that callback also dismisses
				// the loader.
				if (flag == 0) {
					tvRecord.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						recordLayout.setBackgroundResource(R.color.color_real_live_recode);
						AppUtils.setDrawableTop(this, tvRecord,
								R.mipmap.real_live_recode_clicked);
						tvRecord.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						AppUtils.setDrawableTop(this, tvRecord,
								R.mipmap.real_live_recode_land_clicked);
					}
					if (dest != null) {
						loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
						loadingDialog.show();
						
						// Stream type 2 passes the width and height from reply 1303, and type 4
						// passes its frame rate and bit rate. Any other type shows the loader
						// without starting.
						if (streamType == 2) {
							streamClient.startPlayback(hostDid, true, dest, recordWidth, recordHeight);
						} else if (streamType == 4){
							streamClient.startPlayback(hostDid, true, dest, recordFrameRate, recordBitrate);
						}		
					}
				} else {
					tvRecord.setTag(0);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						recordLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, tvRecord, R.mipmap.real_live_recode);
						tvRecord.setTextColor(getResources().getColor(
								R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, tvRecord,
								R.mipmap.real_live_recode_land);
					}
					if (dest != null) {
						// Stopping passes false with zero sizes and resets the time bar, the timer
						// and the counter.
						streamClient.startPlayback(hostDid, false, dest, 0, 0);
						recordTimeLayout.setVisibility(View.GONE);
						uiHandler.removeCallbacks(timerTask);
						timeBuilder.setLength(0);
						elapsedSeconds = 0;
					}
				}
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	/**
	 * Opens the screen for adding a camera to this host with request code 0. onActivityResult
	 * restarts the stream when that screen returns OK.
	 */
	private void openAddCamera() {
		Intent intent = new Intent(RealLiveActivity.this,
				AddHostCameraActivity.class);
		Bundle b = new Bundle();
		b.putString("_did", hostDid);
		intent.putExtras(b);
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from request code 0 re-requests the stream. For example, a cancelled
		// add leaves playback as it is.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			sendStreamRequest();
		}
	}
	
	/**
	 * Takes the channel as a parameter so reloadStream can stop talking on the previous channel.
	 * It sends talk-stop 0x07 and turns the channel preview off. With a negative channel it only
	 * shows the select-a-camera message.
	 */
	private void stopSpeaking(int ch) {
		if (checkDeviceOnline(this, hostDev)) {
			if (ch >= 0) {
				tvSpeak.setTag(1);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					speakLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, tvSpeak, R.mipmap.real_live_sound);
					tvSpeak.setTextColor(getResources().getColor(
							R.color.color_text_7c));
				} else {
					AppUtils.setDrawableTop(this, tvSpeak,
							R.mipmap.real_live_sound_land);
				}
				
				byte[] req = ToastUtil.PayloadBuilder.build(ch);
				StreamCommand c = new StreamCommand(hostDid, 0, 0x07, req);
				streamClient.sendCommand(c);
				streamClient.setChannelPreview(hostDid, false);
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	/**
	 * Sends talk-start 0x06 with the channel, the G.711 A-law codec id and a frame size of 160,
	 * then turns the channel preview on. Tag 0 marks talking as on.
	 */
	private void startSpeaking() {
		if (checkDeviceOnline(this, hostDev)) {
			if (selectedChannel >= 0) {
				tvSpeak.setTag(0);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					speakLayout.setBackgroundResource(R.color.color_real_live_speak);
					AppUtils.setDrawableTop(this, tvSpeak,
							R.mipmap.real_live_sound_clicked);
					tvSpeak.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					AppUtils.setDrawableTop(this, tvSpeak,
							R.mipmap.real_live_sound_land_clicked);
				}
				byte[] req = ToastUtil.SpeakStartRequest.build(selectedChannel, ToastUtil.AudioCodec.CODECID_A_G711_A.getValue(),audioFrameSize);
				StreamCommand cm = new StreamCommand(
						hostDid, 0, 0x06, req);
				streamClient.sendCommand(cm);
				streamClient.setChannelPreview(hostDid, true);
			} else {
				ToastUtil.show(RealLiveActivity.this,
						getString(R.string.live_select_a_cam));
			}
		}
	}

	@Override
	public void onViewClick(View v, String orz) {
		// Taps on the video matter only in landscape. An open preset panel is closed first,
		// otherwise an open quality popup. The tap then also toggles the overlay.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int qualityFlg = Integer.parseInt(tvQuality.getTag().toString());
			int positionFlg = Integer.parseInt(tvPosition.getTag().toString());
			if (positionFlg == 1) {
				tvPosition.setTag(0);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, tvPosition, R.mipmap.real_live_position);
					tvPosition.setTextColor(getResources().getColor(
							R.color.color_text_7c));
				} else {
					AppUtils.setDrawableTop(this, tvPosition,
							R.mipmap.real_live_position_land);
				}
				positionSpan.setVisibility(View.GONE);
			} else if (qualityFlg == 1) {
				tvQuality.setTag(0);
				qualityPopup.setVisibility(View.GONE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, tvQuality, R.mipmap.real_live_quality);
					tvQuality.setTextColor(getResources().getColor(
							R.color.color_text_7c));
				} else {
					AppUtils.setDrawableTop(this, tvQuality,
							R.mipmap.real_live_quality_land);
				}
			}

			// Hiding fades both overlays out. They stay visible during the fade and are removed
			// when it ends, but only if the screen is still landscape, so a rotation during the
			// fade is not undone.
			if (controlsVisible) {
				controlsVisible = false;
				
				Animation a = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_alpha_1_to_0);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						menuLayout.setVisibility(View.VISIBLE);
						titleLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							menuLayout.setVisibility(View.GONE);
							titleLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				titleLayout.startAnimation(a);
				menuLayout.startAnimation(a);
			} else {
				// Showing makes both overlays visible first so the fade-in is seen.
				controlsVisible = true;
				titleLayout.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				
				Animation a = AnimationUtils.loadAnimation(RealLiveActivity.this, R.anim.anim_alpha_0_to_1);
				titleLayout.startAnimation(a);
				menuLayout.startAnimation(a);
			}
		} else {
			// In portrait the title and menu are always kept visible.
			menuLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSnapshot(final Bitmap bitmap) {
	    // A bitmap is written to the host's image folder on a separate thread, named after the
	    // title and the time in milliseconds with ".png". The loader and button are then reset on
	    // the main thread.
	    if (bitmap != null) {
	        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                String dir = AppUtils.getImageDir(RealLiveActivity.this, hostDid);
	                String name = tvTitle.getText().toString() + "_" + new Date().getTime() + ".png";
	                // A failed save shows the insert-storage message and resets the button. A null
	                // bitmap goes to the branch below instead.
	                if (AppUtils.saveBitmap(bitmap, dir, name)) {
	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            if (loadingDialog != null) {
	                                loadingDialog.dismiss();
	                                loadingDialog = null;
	                            }
	                            ToastUtil.show(RealLiveActivity.this, getText(R.string.live_snapshoot_yes).toString());
	                            tvSnapshot.setTag(0);
	                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
	                                snapshotLayout.setBackgroundResource(R.color.translate);
	                                AppUtils.setDrawableTop(RealLiveActivity.this, tvSnapshot, R.mipmap.real_live_photo);
	                                tvSnapshot.setTextColor(getResources().getColor(R.color.color_text_7c));
	                            } else {
	                                AppUtils.setDrawableTop(RealLiveActivity.this, tvSnapshot, R.mipmap.real_live_photo_land);
	                            }
	                        }
	                    });
	                } else {
	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            if (loadingDialog != null) {
	                                loadingDialog.dismiss();
	                                loadingDialog = null;
	                            }
	                            ToastUtil.show(RealLiveActivity.this, getText(R.string.insert_sdcare).toString());
	                            resetSnapshotButton();
	                        }
	                    });
	                }
	            }
	        }).start();
	    } else {
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                if (loadingDialog != null) {
	                    loadingDialog.dismiss();
	                    loadingDialog = null;
	                }
	                ToastUtil.show(RealLiveActivity.this, getText(R.string.live_snapshoot_no).toString());
	                resetSnapshotButton();
	            }
	        });
	    }
	}

	@Override
	public void onVideoSize(int istart, int total) {
		// Sent with the first frame's size and on each size change. The handler only acts while the
		// placeholder or the loader is still showing.
		uiHandler.sendEmptyMessage(123456);
	}

	@Override
	public void onMessageDetail(final int channel, final String did, byte online, String name) {
		if(online == 0){
			// Reacts to a tap on a camera in the list based on its state. 0 shows the offline
			// dialog, 3 asks for the camera password, and any other value switches playback to
			// that camera.
			final SingleButtonDialog sbd = SingleButtonDialog.getInstance();
			sbd.show(RealLiveActivity.this, getText(R.string.dialog_hint)
					.toString(),
					getText(R.string.dev_is_offline_check_net)
							.toString(), getText(R.string.ok)
							.toString(), new View.OnClickListener() {
						public void onClick(View v) {
							sbd.dismiss();
						}
					});
		}else if(online == 3){
			// The password is sent as command 0x51E for the tapped channel. Reply 1319 then
			// reloads the camera list 4 s later.
			final PasswordDialog dialog = new PasswordDialog();
			dialog.show(RealLiveActivity.this,
					getText(R.string.enter_pwd).toString(),
					getText(R.string.cancel).toString(),
					getText(R.string.ok).toString(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							final String password = dialog.getInput();
							
							if(checkDeviceOnline(RealLiveActivity.this, hostDev)){
								loadingDialog = new LoadingDialog(RealLiveActivity.this,
										getText(R.string.dialog_setting).toString(),true);
								loadingDialog.show();
								
								byte[] data = ToastUtil.PasswordRequest.build(channel, password.getBytes());
								StreamCommand cmd = new StreamCommand(hostDid, 0,
										0x51E, data);
								streamClient.sendCommand(cmd);
							}		
						}
					});
		}else{
			// Tapping the camera already playing only shows a message, so its stream is not
			// restarted.
			if(selectedChannel == channel) {
				ToastUtil.show(RealLiveActivity.this, getString(R.string.is_playing));
				return;
			}
			
			// Rotation is unlocked once a camera is chosen, so landscape full screen becomes
			// available.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			tvTitle.setText(name);
			// The old channel is kept in previousChannel only if one was playing, so reloadStream
			// knows whether to stop it first.
			if (selectedChannel >= 0) {
				previousChannel = selectedChannel;
				selectedChannel = channel;
			} else {
				selectedChannel = channel;
			}
			
			reloadStream();
		}
	}
	
	/**
	 * Shows a non-cancelable loader that the first frame dismisses. If another camera was playing,
	 * it is stopped (and its talk ended), and reply 19 starts the new one 1 s later. Otherwise the
	 * adapter marks the selection and the channel info request leads through reply 1303 to the
	 * stream.
	 */
	private void reloadStream() {
		loadingDialog = new LoadingDialog(RealLiveActivity.this,
				getText(R.string.dialog_loading).toString(), false);
		loadingDialog.show();
		if (previousChannel >= 0) {
			if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
				stopSpeaking(previousChannel);
			}
			stopPlayback(streamType, (byte) previousChannel);
		} else {
			if (cameraAdapter != null) {
				cameraAdapter.setCameras(cameraList,
						selectedChannel);
			}
			
			requestChannelInfo();
		}
	}

	@Override
	public void onMessageExtra(int channel, String did, String name) {
		// Opens the camera settings screen with the host id, channel and name, and an empty "pwd"
		// extra.
		Intent intent = new Intent(this, HostCameraSettingActivity.class);

		intent.putExtra("did", did);
		intent.putExtra("ch", channel);
		intent.putExtra("name", name);
		intent.putExtra("pwd", "");
		startActivity(intent);
	}

	@Override
	public void onMessage(final int channel, String did) {
		// Asks for confirmation before deleting a camera from the host. The loader is dismissed by
		// reply 1301.
		final MessageDialog dialog = new MessageDialog();
		dialog.show(RealLiveActivity.this,
				getText(R.string.dialog_hint).toString(),
				getText(R.string.host_delete_dev).toString(),
				getText(R.string.cancel).toString(),
				getText(R.string.ok).toString(), new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (checkDeviceOnline(RealLiveActivity.this, hostDev)) {
							loadingDialog = new LoadingDialog(RealLiveActivity.this, getString(R.string.dialog_deleteing), true);
							loadingDialog.show();
							// Deleting the playing camera stops its playback (and talking) first.
							// deletingChannel makes the resulting reply 19 clear the selection
							// instead of restarting.
							if (channel == selectedChannel) {
								stopPlayback(streamType, (byte) selectedChannel);
								if (Integer.parseInt(tvSpeak.getTag().toString()) == 0) {
									stopSpeaking(selectedChannel);
								}
							}

							deletingChannel = channel;
							// The delete command 0x514 is sent 300 ms later, after the stop
							// commands above.
							uiHandler.postDelayed(new Runnable() {
								public void run() {
									byte[] delRequest = ToastUtil.PayloadBuilder.build(channel);
									StreamCommand cm = new StreamCommand(hostDid, 0, 0x514, delRequest);
									streamClient.sendCommand(cm);
								}
							}, 300);
						}
					}
				});
	}

	@Override
	public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int speed) {
		// The statistics labels sit in the panel that is hidden in landscape, so updates are only
		// applied in portrait.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvFps.setText(fps + "fps");
					tvOnlines.setText("" + onlines);
					tvSpeed.setText(speed + "kb/s");
				}
			});
		}
	}

	@Override
	public void onInitMp4Res(final int result) {
		// Reply to starting an MP4 recording. A result of 0 shows the time bar and starts
		// timerTask; any other result shows the failure message.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				if (result == 0) {
					recordTimeLayout.setVisibility(View.VISIBLE);
					uiHandler.post(timerTask);
				} else {
					ToastUtil.show(RealLiveActivity.this,
							getText(R.string.live_init_mp4_fail).toString());
				}
			}
		});
	}

	/**
	 * Channel being deleted, or -1. Set in onMessage. Reply 19 checks it to skip a restart, and
	 * reply 1301 resets it.
	 */
	private int deletingChannel = -1;
	/**
	 * A long press on a preset stores the current position there, and a long press on a direction
	 * starts a continuous move. Returning true consumes the long press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.tv_p1:
			setPresetPoint(1);
			break;
		case R.id.tv_p2:
			setPresetPoint(2);
			break;
		case R.id.tv_p3:
			setPresetPoint(3);
			break;
		case R.id.tv_p4:
			setPresetPoint(4);
			break;
		case R.id.tv_live_land_ptz_left:
			ptzControl(PtzCommand.IOCTRL_PTZ_LEFT.getValue() , false);
			break;
		case R.id.tv_live_land_ptz_right:
			ptzControl(PtzCommand.IOCTRL_PTZ_RIGHT.getValue() , false);
			break;
		case R.id.tv_live_land_ptz_top:
			ptzControl(PtzCommand.IOCTRL_PTZ_UP.getValue() , false);
			break;
		case R.id.tv_live_land_ptz_bottom:
			ptzControl(PtzCommand.IOCTRL_PTZ_DOWN.getValue() , false);
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Stores the current position as a preset with command 0x51C. Unlike most controls it returns
	 * silently when the host is missing or not connected. Reply 1309 reports success or failure of
	 * this command.
	 */
	private void setPresetPoint(int point){
		if(hostDev == null || hostDev.online != CameraData.DEV_CONNECTED){
			return;
		}
		 
		if (selectedChannel >= 0) {
			loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_setting).toString(), true);
			loadingDialog.show();
			byte[] pointBuf = ToastUtil.PtzRequest.build(selectedChannel, PtzCommand.IOCTRL_PTZ_SET_POINT.getValue(), 0, 0, point);
			StreamCommand cmdpoint = new StreamCommand(hostDid, 0, 0x51C,
					pointBuf);
			streamClient.sendCommand(cmdpoint);
		}
		 
	 }

	/**
	 * On release of a direction button, a stop is sent only if a long press started a continuous
	 * move (ptzPressed). Returning false leaves the normal click and long-click handling in place.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.tv_live_land_ptz_left:
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(!ptzPressed)
					return false;
				ptzControl(PtzCommand.IOCTRL_PTZ_LEFT.getValue() , true);
			}
			break;
		case R.id.tv_live_land_ptz_right:
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(!ptzPressed)
					return false;
				ptzControl(PtzCommand.IOCTRL_PTZ_RIGHT.getValue() , true);
			}
			break;
		case R.id.tv_live_land_ptz_top:
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(!ptzPressed)
					return false;
				ptzControl(PtzCommand.IOCTRL_PTZ_UP.getValue() , true);
			}
			break;
		case R.id.tv_live_land_ptz_bottom:
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(!ptzPressed)
					return false;
				ptzControl(PtzCommand.IOCTRL_PTZ_DOWN.getValue() , true);
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Starts a continuous ptz movement, or stops it when stop is true.
	 */
	private void ptzControl(int cmd, boolean stop) {
		// The loader is dismissed by reply 1309. For a start the pressed button is highlighted and
		// ptzPressed is set before sending, so that reply leaves the highlight on while the button
		// is held.
		if (checkDeviceOnline(this, hostDev)) {
			loadingDialog = new LoadingDialog(RealLiveActivity.this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			if(stop == false){
				ptzPressed = true; 
				if(cmd == PtzCommand.IOCTRL_PTZ_LEFT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzLeft, R.mipmap.real_live_land_ptz_left_clicked);
					tvPtzLeft.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_RIGHT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzRight, R.mipmap.real_live_land_ptz_right_clicked);
					tvPtzRight.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_UP.getValue()){
					AppUtils.setDrawableTop(this, tvPtzTop, R.mipmap.real_live_land_ptz_top_clicked);
					tvPtzTop.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_DOWN.getValue()){
					AppUtils.setDrawableTop(this, tvPtzBottom, R.mipmap.real_live_land_ptz_bottom_clicked);
					tvPtzBottom.setTextColor(getResources().getColor(R.color.color_red_theme_us));
				}
				
				// The continuous move passes 1 where startPtzMove passes 0. The stop below passes
				// the same 1 with the stop command.
				byte[] ptzBuf = ToastUtil.PtzRequest.build(selectedChannel, cmd, 1, 0, 0);
				StreamCommand ptzCmd = new StreamCommand(hostDid, 0, 0x51C,
						ptzBuf);
				streamClient.sendCommand(ptzCmd);
			}else{
				// Clearing ptzPressed here, before the reply arrives, lets reply 1309 restore
				// icons for later one-shot moves.
				ptzPressed = false;
				if(cmd == PtzCommand.IOCTRL_PTZ_LEFT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzLeft, R.mipmap.real_live_land_ptz_left);
					tvPtzLeft.setTextColor(getResources().getColor(R.color.white));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_RIGHT.getValue()){
					AppUtils.setDrawableTop(this, tvPtzRight, R.mipmap.real_live_land_ptz_right);
					tvPtzRight.setTextColor(getResources().getColor(R.color.white));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_UP.getValue()){
					AppUtils.setDrawableTop(this, tvPtzTop, R.mipmap.real_live_land_ptz_to);
					tvPtzTop.setTextColor(getResources().getColor(R.color.white));
				}else if(cmd == PtzCommand.IOCTRL_PTZ_DOWN.getValue()){
					AppUtils.setDrawableTop(this, tvPtzBottom, R.mipmap.real_live_land_ptz_bottom);
					tvPtzBottom.setTextColor(getResources().getColor(R.color.white));
				}
				
				byte[] ptzBuf = ToastUtil.PtzRequest.build(selectedChannel, PtzCommand.IOCTRL_PTZ_STOP.getValue(), 1, 0, 0);
				StreamCommand ptzCmd = new StreamCommand(hostDid, 0, 0x51C,
						ptzBuf);
				streamClient.sendCommand(ptzCmd);
			}
		}
	}

	@Override
	public void onProgress(String did, int progress, int id) {
		// SocketListAdapter's switch: did is the smart plug's id and progress the state it asks for
		// (1 on, 0 off); 0x8124 is the sensor switch command (33060).
		if(checkDeviceOnline(this, hostDev)){
			// The loader is dismissed by the plug switch reply 33061, which also shows the result.
			loadingDialog = new LoadingDialog(RealLiveActivity.this,
					getString(R.string.dialog_setting), true);
			loadingDialog.show();
			byte[] data = ToastUtil.SensorCommand.build(did.getBytes() , progress);
			StreamCommand cmd = new StreamCommand(hostDid, 0, 0x8124, data);
			streamClient.sendCommand(cmd);
		}
	}
	
	/**
	 * Returns true only for a connected host. Every other state first dismisses any loader so a
	 * caller that opened one is not left waiting. Connecting shows a message, a wrong password
	 * opens the same password dialog as reply 16, and disconnected shows a message. Any other
	 * state returns false without a message.
	 */
	public boolean checkDeviceOnline(Context ct, HostDevBean bd) {
		if(bd.online == CameraData.DEV_CONNECTED)
			return true;
		
		if(bd.online == CameraData.DEV_CONNECTING){
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			ToastUtil.show(ct, ct.getString(R.string.connstus_connecting));
			return false;
		}
		
		if(bd.online == CameraData.DEV_PWD_WRONG){
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// The dialog acts on the bean passed in. OK sets it to connecting and stores the new
			// password, then retries by device type: "A1" sends the encoded password as 0x10,
			// while "00" stops the channel and sets the password on it.
			final HostDevBean dev = bd;
			final PasswordDialog dialog = new PasswordDialog();
			dialog.show(ct, getString(R.string.host_input_correct_pwd),
					getString(R.string.cancel), getString(R.string.ok),
					new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							dev.online = CameraData.DEV_CONNECTING;
							dev.pw = dialog.getInput();
							if ("A1".equals(dev.dev_type)) {
								byte[] body = ToastUtil.PasswordEncoder
										.encode(dev.pw.getBytes());
								StreamCommand c = new StreamCommand(dev.did, 0,
										0x10, body);
								streamClient.sendCommand(c);
							} else if ("00".equals(dev.dev_type)) {
								streamClient.stopChannel(dev.did);
								streamClient.setChannelPassword(dev.did, dev.pw);
							}
						}
					});
			return false;
		}
		
		if(bd.online == CameraData.DEV_DISCONNECT){
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			ToastUtil.show(ct, ct.getString(R.string.connstus_disconnect));
		}
		
		return false;
	}
	
	/**
	 * Set while the connecting dialog for a dropped link is showing. It is cleared when a password
	 * reply (16) succeeds or a "00" host comes back online (status 2).
	 */
	private boolean connectingShown = false;
	
	/**
	 * Builds one entry per feature, each holding a description and the icon used for it on screen.
	 * Entries run in display order: media controls, pan-tilt, the camera list, then the plug list.
	 * HelpDialog shows them as a list.
	 */
	private void showHelp() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = null;
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
		item.put("icon", R.mipmap.real_live_listener);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
		item.put("icon", R.mipmap.real_live_sound);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
		item.put("icon", R.mipmap.real_live_position);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
		item.put("icon", R.mipmap.real_live_quality);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
		item.put("icon", R.mipmap.real_live_photo);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
		item.put("icon", R.mipmap.real_live_recode);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
		item.put("icon", R.mipmap.real_live_filp_lr);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
		item.put("icon", R.mipmap.real_live_filp_tb);
		items.add(item);
		//ptz
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
		item.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
		item.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
		item.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
		item.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
		item.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
		item.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
		items.add(item);
		//camera list
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_refresh_camera_list));
		item.put("icon", R.mipmap.add_refresh_icon);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_edit_camera_s_name));
		item.put("icon", R.mipmap.real_live_camlist_set);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_remove_the_camera_from_the_device));
		item.put("icon", R.mipmap.real_live_camlist_del);
		items.add(item);
		
		//socket list
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_show_or_hidden_socket_list_and_control_socket_status));
		item.put("icon", R.mipmap.real_live_charge);
		items.add(item);
		
		item = new HashMap<String, Object>();
		item.put("desc", getString(R.string.You_can_turn_on_or_off_power_of_these_socket));
		item.put("icon", R.mipmap.sensor_setting_switch_on);
		items.add(item);
		
		new HelpDialog().showHelp(RealLiveActivity.this, items);
	}

	/**
	 * These interface callbacks do nothing on this screen. Frames, connection and audio data reach
	 * it by other paths, such as glView and onStatus.
	 */
	@Override
	public void onTimeUpdate(long size) {
		
	}

	@Override
	public void onDecodeFailed(String msg) {
		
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

	@Override
	public void onRecvAudioData(byte[] data) {
		
	}
}
