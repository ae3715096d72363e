package com.quavenia.anfang;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
鱼眼设备实时预览
 **/
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, StatusListener,
		RealLiveInfoInterface, CameraViewCallback {

  public static int active0;

	private TextView nameText;
	private TextView stateText;
	private LinearLayout controlLayout;
	private TextView hue;
	private TextView brightnessSeekBarText;
	private TextView contrastText;
	private TextView saturationText;
	private SeekBar brightness;
	private SeekBar contrast;
	private SeekBar contrast2;
	private SeekBar saation;
	private Toolbar toolbar;

  Timer timer;

  private OpenGLCameraView cameraView;

	private String deviceid;
	private HostDevBean hostdev;

	private LoadingDialog2 loadingDialog2 = null;

	private P2pManager iotcManager = null;

	private boolean active = false;

	//设置面板类型: 1 灯光, 2 画面效果, 3 录像时长, 4 帧率/码率
	private int tagVale = 0;

	private String sid = null;

	/**
		显示各功能按钮的说明
	 */
	private void showHelpDialog() {
		// The list order sets the order in which the help entries are shown. Each entry pairs a
		// "desc" string with an "icon" resource id.
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
		map.put("icon", R.mipmap.real_live_listener);
		list.add(map);
		Map<String, Object> map1 = new HashMap<>();
		map1.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
		map1.put("icon", R.mipmap.real_live_sound);
		list.add(map1);
		Map<String, Object> map2 = new HashMap<>();
		map2.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
		map2.put("icon", R.mipmap.real_live_position);
		list.add(map2);
		Map<String, Object> map3 = new HashMap<>();
		map3.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
		map3.put("icon", R.mipmap.real_live_quality);
		list.add(map3);
		Map<String, Object> map4 = new HashMap<>();
		map4.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
		map4.put("icon", R.mipmap.real_live_photo);
		list.add(map4);
		Map<String, Object> map5 = new HashMap<>();
		map5.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
		map5.put("icon", R.mipmap.real_live_recode);
		list.add(map5);
		Map<String, Object> map6 = new HashMap<>();
		map6.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
		map6.put("icon", R.mipmap.real_live_filp_lr);
		list.add(map6);
		Map<String, Object> map7 = new HashMap<>();
		map7.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
		map7.put("icon", R.mipmap.real_live_filp_tb);
		list.add(map7);
		Map<String, Object> map8 = new HashMap<>();
		map8.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
		map8.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
		list.add(map8);
		Map<String, Object> map9 = new HashMap<>();
		map9.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
		map9.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
		list.add(map9);
		Map<String, Object> map10 = new HashMap<>();
		map10.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
		map10.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
		list.add(map10);
		Map<String, Object> map11 = new HashMap<>();
		map11.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
		map11.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
		list.add(map11);
		Map<String, Object> map12 = new HashMap<>();
		map12.put("desc",
				getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
		map12.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
		list.add(map12);
		Map<String, Object> map13 = new HashMap<>();
		map13.put("desc",
				getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
		map13.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
		list.add(map13);
		new HelpDialog().showHelp(this, list);
	}

	@Override
	protected void onDestroy() {
		// active0 is static, so it is reset here to clear state that outlives this instance. The
		// timer is cancelled and the GL view is released after the superclass call.
		super.onDestroy();
		active0=0;
		if(timer!=null){
			timer.cancel();
		}
		active = false;
		if(cameraView!=null){
			cameraView.releaseGl();
		}
	}

	/**
		向服务器请求验证码
	 */
	private void requestVerifyCode() {
		// A new dialog replaces the field each time, so only the latest one stays referenced.
		loadingDialog2 = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog2.show();
		Map params = new HashMap<>();
		params.put("token", AppUtils.getString(this, "token"));
		Map urlMap = new HashMap<>();
		urlMap.put("url", "https://user.vendor.example/devman/notify/access/vfcode.html");
		// The result goes to the handler with what 0; checkVerifyCode uses what 1 to tell the
		// replies apart.
		new HttpPostTask(handler, 0).execute(new Map[]{urlMap, params});
	}

	/**
		向服务器校验验证码
	 */
	private void checkVerifyCode(String code) {
		loadingDialog2 = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
		loadingDialog2.show();
		Map params = new HashMap<>();
		params.put("token", AppUtils.getString(this, "token"));
		params.put("vfcode", code);
		Map urlMap = new HashMap<>();
		urlMap.put("url", "https://user.vendor.example/devman/notify/access/check.html");
		Map sidMap = new HashMap<>();
		// The sid field is sent as a separate map. It stays null until it is assigned elsewhere.
		sidMap.put("sid", sid);
		new HttpPostTask(handler, 1).execute(new Map[]{urlMap, params, sidMap});
	}

	@Override
	public void onSearchResult(ArrayList<DeviceInfo> list) {}

	@Override
	public void onStatusChanged(IpcamMessage msg) {}

	@Override
	public void onCommandResult(IpcamMessage msg) {}

	@Override
	public void onRecvAudioData(byte[] data) {}

 	/**
 	 * Turns the four shared sliders into device settings. Labels follow the drag, and the command
 	 * is sent only once, when the touch ends.
 	 */
 	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			// Labels update only while checkDeviceLogin passes for this host device. The command
			// sent on release is not guarded by this check.
			if(checkDeviceLogin(FisheyeLiveActivity.this,hostdev)) {

				if (arg0.getId() == brightness.getId()) {
					// One set of four sliders is shared by all panels, and tagVale decides what
					// each one means. The contrast2 and saation bars only respond to panels 1 and
					// 2.
					switch (tagVale) {
						case 1:
							// Labels in the light panel add 30 to the progress so that they show
							// the same value that is sent when the slider is released. For
							// example, progress 0 shows 30.
							hue.setText(getString(R.string.live_ls1) + ":" + (arg1+30));
							break;
						case 2:
							hue.setText(getString(R.string.live_hue) + ":" + arg1);
							break;
						case 3:
							hue.setText(getString(R.string.live_phone) + ":" + (arg1+1) + getString(R.string.live_m));
							break;
						case 4:
							hue.setText(getString(R.string.live_FPS) + ":" + (arg1+1) + "fps");
							break;
					}
				} else if (arg0.getId() == contrast.getId()) {
					switch (tagVale) {
						case 1:
							brightnessSeekBarText.setText(getString(R.string.live_ls2) + ":" + (arg1+30));
							break;
						case 2:
							brightnessSeekBarText.setText(getString(R.string.live_brightness) + ":" + arg1);
							break;
						case 3:
							brightnessSeekBarText.setText(getString(R.string.live_sdcard) + ":" + (arg1+1) + getString(R.string.live_m));
							break;
						case 4:
							// The label shows the bit rate in steps of 128. For example, progress
							// 0 shows 128kbps.
							brightnessSeekBarText.setText(getString(R.string.live_BPS) + ":" + (128*(arg1+1)) + "kbps");
							break;
					}
				} else if (arg0.getId() == contrast2.getId()) {
					switch (tagVale) {
						case 1:
							contrastText.setText(getString(R.string.live_rl) + ":" + (arg1+30));
							break;
						case 2:
							contrastText.setText(getString(R.string.live_contrast) + ":" + arg1);
							break;
					}
				} else if (arg0.getId() == saation.getId()) {
					switch (tagVale) {
						case 1:
							saturationText.setText(getString(R.string.live_al) + ":" + arg1);
							break;
						case 2:
							saturationText.setText(getString(R.string.live_saturation) + ":" + arg1);
							break;
					}
				}

			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			if (arg0.getId() == brightness.getId()) {
				switch (tagVale) {
					case 1:
						// Each light slider fills only its own position in the four-value request
						// and passes -1 in the other three. The sent value keeps the same +30
						// offset as the label, so progress 0 sends 30.
						StreamCommand ledCmd = new StreamCommand(deviceid,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(arg0.getProgress()+30,-1,-1,-1));
						iotcManager.sendCommand(ledCmd);
						break;
					case 2:
						// In the video-effect request, the field order differs from the slider
						// order. This bar fills the first field, the saturation bar the second,
						// the contrast bar the third and the contrast2 bar the fourth.
						StreamCommand hueCmd = new StreamCommand(deviceid,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(arg0.getProgress(),-1,-1,-1));
						iotcManager.sendCommand(hueCmd);
						break;
					case 3:
						// The duration is stored under a key made of the device id plus a suffix,
						// so each device keeps its own value. Progress + 1 makes 1 the minimum.
						AppUtils.putInt(FisheyeLiveActivity.this, deviceid + "recordduration", arg0.getProgress()+1);
						hostdev.phonestroetime=(arg0.getProgress()+1);
						break;
					case 4:
						// The frame-rate slider sends progress + 1 in the first field and -1 in
						// the second. It also passes the same rate to the local stream manager, so
						// the player and the device use one value. For example, progress 14 gives
						// 15 fps.
						StreamCommand fpsCmd = new StreamCommand(deviceid,0,33036,AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(arg0.getProgress()+1,-1));
						iotcManager.sendCommand(fpsCmd);
						iotcManager.setFps(deviceid, arg0.getProgress()+1);
						break;
				}
			} else if (arg0.getId() == contrast.getId()) {
				switch (tagVale) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceid,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,arg0.getProgress()+30,-1,-1));
						iotcManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand brightnessCmd = new StreamCommand(deviceid,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,-1,arg0.getProgress(),-1));
						iotcManager.sendCommand(brightnessCmd);
						break;
					case 3:
						// The SD-card recording length uses the same +1 offset that the label
						// shows.
						StreamCommand recordCmd = new StreamCommand(deviceid,0,33030,AVIOCTRLDEFs.SMsgAVIoctrlSetRecordConfigReq.parseContent(arg0.getProgress()+1));
						iotcManager.sendCommand(recordCmd);
						break;
					case 4://BPS
						// The bit-rate step is 128 kbps, matching the label. For example, progress
						// 3 sends 512 and the label shows "512kbps". The frame-rate field is -1
						// here.
						StreamCommand bpsCmd = new StreamCommand(deviceid,0,33036,AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(-1,(arg0.getProgress()+1)*128));
						iotcManager.sendCommand(bpsCmd);
						break;
				}
			} else if (arg0.getId() == contrast2.getId()) {
				switch (tagVale) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceid,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,-1,arg0.getProgress()+30,-1));
						iotcManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand contrastCmd = new StreamCommand(deviceid,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,-1,-1,arg0.getProgress()));
						iotcManager.sendCommand(contrastCmd);
						break;
				}
			} else if (arg0.getId() == saation.getId()) {
				switch (tagVale) {
					case 1:
						StreamCommand ledCmd = new StreamCommand(deviceid,0,33026,AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1,-1,-1,arg0.getProgress()));
						iotcManager.sendCommand(ledCmd);
						break;
					case 2:
						StreamCommand saationCmd = new StreamCommand(deviceid,0,33034,AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1,arg0.getProgress(),-1,-1));
						iotcManager.sendCommand(saationCmd);
						break;
				}
			}
			//手机录像时长只保存在本地,不需要等待设备回应
			if (arg0.getId() == brightness.getId()&&tagVale==3) {
				return;
			}
			// This dialog is created with the cancelable flag set to true, unlike the dialogs
			// opened for the verification-code requests.
			loadingDialog2 = new LoadingDialog2(FisheyeLiveActivity.this, getText(R.string.dialog_setting)
					.toString(),true);
			loadingDialog2.show();
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {}
	}

}
