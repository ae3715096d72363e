package com.quavenia.anfang;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

// Live camera view; this section holds the PTZ, listening, sound and quality control handlers.
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

	private ImageView effectImageAd;
	private ImageView effectImageAe;
	private ImageView effectImageAf;
	private ImageView effectImageAg;

	private TextView camNameLabel;

	private LoadingDialog2 loadingDialog = null;

	private P2pManager ipcamClient = null;

	private HostDevBean hostDevice;
	private String deviceId;
	private String deviceName;

	private TextView eventText;

	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private SeekBar ledSeekBar3;
	private SeekBar focusSeekBar;

	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private View overlayView;

	private TextView landStoreIconText;

	private int streamQuality = 2;
	private TextView listenerLabel;

	private int currentMode = 0;

	private boolean bpsIconPending = false;
	private TextView bpsText;

	private Menu optionsMenu;

	private boolean isFullscreen = false;

	private int videoSioType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
	private LinearLayout controlLayout;
	private LinearLayout soundLayout;

	private TextView soundButton;
	private TextView qualityLabel;
	private LinearLayout qualityLayout;
	private TextView ptzBottomText;
	private TextView channelText;
	private LinearLayout listenLayout;
	private LinearLayout positionPanel;
	private TextView positionLabel;
	private LinearLayout qualityPanel;
	private TextView qualityText;
	private LinearLayout camInfoPanel;

	private TextView errorText;

	private TextView hintText;

	private TextView countText;

	private TextView bpsLabelA;
	private TextView bpsLabelB;

	/**
	 * Shows a loading dialog and marks the pressed direction red, then sends the PTZ command;
	 * after 800 ms the dialog is closed and the icon reset. Does nothing when the device is
	 * offline.
	 */
	private void sendPtzCommand(int command) {
		if (checkOnline(this, hostDevice)) {
			loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			// Raw codes 3, 6, 1 and 2 pick the left, right, up and down buttons here, while the
			// delayed reset compares against PtzCommand values, so the two branches only pair up
			// when those enum values equal these numbers.
			if (command == 3) {
				AppUtils.setDrawableTop(this, errorText, R.mipmap.real_live_land_ptz_left_clicked);
				errorText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			} else if (command == 6) {
				AppUtils.setDrawableTop(this, hintText, R.mipmap.real_live_land_ptz_right_clicked);
				hintText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			} else if (command == 1) {
				AppUtils.setDrawableTop(this, countText, R.mipmap.real_live_land_ptz_top_clicked);
				countText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			} else if (command == 2) {
				AppUtils.setDrawableTop(this, ptzBottomText, R.mipmap.real_live_land_ptz_bottom_clicked);
				ptzBottomText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
				AppUtils.setDrawableTop(this, eventText, R.mipmap.real_live_land_ptz_xh_lr_clicked);
				eventText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			}  else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) {
				AppUtils.setDrawableTop(this, channelText, R.mipmap.real_live_land_ptz_xh_tb_clicked);
				channelText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
			}
			// The command is sent before the reset is scheduled, so the red icon stays at least
			// 800 ms whatever the device replies.
			ipcamClient.sendPtzCommand(deviceId, command);
			messageHandler.postDelayed(
					new Runnable() {
						public void run() {
							// Null check covers another action having already dismissed and
							// cleared the shared dialog field within the 800 ms window.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
							// The set-point command has no highlighted button, so it only gets a
							// success toast when the delay ends.
							if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {//  设为心水位置
								ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT.getValue()) {//左
								AppUtils.setDrawableTop(RealLive01Activity.this, errorText, R.mipmap.real_live_land_ptz_left);
								errorText.setTextColor(getResources().getColor(R.color.white));
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_RIGHT.getValue()) {//  右
								AppUtils.setDrawableTop(RealLive01Activity.this, hintText, R.mipmap.real_live_land_ptz_right);
								hintText.setTextColor(getResources().getColor(R.color.white));
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_UP.getValue()) {//  上
								AppUtils.setDrawableTop(RealLive01Activity.this, countText, R.mipmap.real_live_land_ptz_to);
								countText.setTextColor(getResources().getColor(R.color.white));
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_DOWN.getValue()) {//  下
								AppUtils.setDrawableTop(RealLive01Activity.this, ptzBottomText, R.mipmap.real_live_land_ptz_bottom);
								ptzBottomText.setTextColor(getResources().getColor(R.color.white));
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {//  水平引航
								AppUtils.setDrawableTop(RealLive01Activity.this, eventText, R.mipmap.real_live_land_ptz_xh_lr);
								eventText.setTextColor(getResources().getColor(R.color.white));
							} else if (command == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) { //  垂线引航
								AppUtils.setDrawableTop(RealLive01Activity.this, channelText, R.mipmap.real_live_land_ptz_xh_tb);
								channelText.setTextColor(getResources().getColor(R.color.white));
							}
						}
					}, 800);
		}
	}

	/**
	 * Restarts the stream at the new quality: stop, pause PTZ, then after 300 ms send the new
	 * stream setting and resume PTZ. Quality 1 is shown as HD and any other value as QVGA.
	 */
	private void switchQuality(final int quality) {
		if (checkOnline(this, hostDevice)) {
			loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			if (quality == 1) {
				qualityText.setText(getString(R.string.live_quality_hd));
			} else {
				qualityText.setText(getString(R.string.live_quality_qvga));
			}
			// Stored before the delayed task runs because that task reads streamQuality, not the
			// argument, for both the saved preference and the type-0 request.
			streamQuality = quality;
			// Assumes listenerLabel always carries a numeric tag; a missing or non-numeric tag
			// throws here.
			int sioType =  Integer.parseInt(listenerLabel.getTag().toString());
			byte[] data = ToastUtil.StopStreamReq.build(0);
			// Only channel type 1 needs an explicit stop request before the restart; type 0
			// changes quality with a single stream-control request later.
			if (ipcamClient.getChannelType(deviceId) == 1) {
				StreamCommand audioCommand = new StreamCommand(deviceId, 0, 3, data);
				ipcamClient.sendCommand(audioCommand);
			}
			// PTZ control is turned off across the switch and turned back on at the end of the
			// delayed task, so both calls must stay paired.
			ipcamClient.controlPtz(hostDevice.did, false, (byte) 0, (byte) 0);

			RealLive01Activity.this.messageHandler.postDelayed(
					new Runnable() {
						public void run() {
							// Tag 0 marks the quality panel as closed; toggleListen reads this tag
							// to decide whether to close the panel.
							qualityLabel.setTag(0);
							qualityPanel.setVisibility(View.GONE);
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								qualityLayout.setBackgroundResource(R.color.translate);
								AppUtils.setDrawableTop(RealLive01Activity.this, qualityLabel, R.mipmap.real_live_quality);
								qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
							} else {
								AppUtils.setDrawableTop(RealLive01Activity.this, qualityLabel, R.mipmap.real_live_quality_land);
							}
							// Saved under the key deviceId + "_quality", for example
							// "ABC123_quality" set to 1, so each device keeps its own setting.
							AppUtils.saveInt(RealLive01Activity.this, deviceId + "_quality", streamQuality);
							if (ipcamClient.getChannelType(deviceId) == 0) {
								byte[] args = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte) streamQuality);
								StreamCommand audioCommand = new StreamCommand(
										deviceId,
										1002,
										800,
										args);
								ipcamClient.sendCommand(audioCommand);
							} else {
									// Listener tag 0 means listening is on, so the stream is
									// restarted with type 2; otherwise the stored videoSioType is
									// used.
									if(Integer.parseInt(listenerLabel.getTag().toString())==0){
										byte[] data = ToastUtil.StartStreamReq.build(quality, 2, 0);
										StreamCommand videoCommand = new StreamCommand(deviceId,
												0, 1,
												data);
										ipcamClient.sendCommand(videoCommand);
									}else {
										byte[] data = ToastUtil.StartStreamReq.build(quality, videoSioType, 0);
										StreamCommand videoCommand = new StreamCommand(deviceId,
												0, 1,
												data);
										ipcamClient.sendCommand(videoCommand);
									}
							}

							ipcamClient.controlPtz(hostDevice.did, true, (byte) 0, (byte) 0);

						}
					}, 300);
		}
	}
	
	/**
	 * Device type "03" toggles audio listening. Any other type reuses the same button to open or
	 * close the light-control panel and sets currentMode to 1.
	 */
	private void toggleListen() {
		Integer selected = 0;
		if(hostDevice.dev_type.equals("03")){
			if (checkOnline(this, hostDevice)) {
				// The tag holds the state: 0 means on, so a match here switches it off and stores
				// 1.
				if (Integer.parseInt(listenerLabel.getTag().toString()) == selected) {
					listenerLabel.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener2);
						listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land2);
					}
					if (checkOnline(this, hostDevice)) {
						// Channel type 1 needs an explicit stop-listen request (code 5) in
						// addition to muting the channel audio; the start path uses code 4.
						if (ipcamClient.getChannelType(deviceId) == 1) {
							byte[] data = ToastUtil.ListenReq.build(0);
							StreamCommand audioCommand = new StreamCommand(deviceId, 0, 5, data);
							ipcamClient.sendCommand(audioCommand);
						}
						ipcamClient.setChannelAudio(deviceId, false);
					}
				} else {
					listenerLabel.setTag(selected);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenLayout.setBackgroundResource(R.color.color_real_live_listen);
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_clicked2);
						listenerLabel.setTextColor(getResources().getColor(R.color.white));
					} else {
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land_clicked2);
					}
					if (checkOnline(this, hostDevice)) {
						if (ipcamClient.getChannelType(deviceId) == 1) {
							byte[] data = ToastUtil.ListenReq.build(0);
							StreamCommand audioCommand = new StreamCommand(deviceId, 0, 4, data);
							ipcamClient.sendCommand(audioCommand);
						}
						ipcamClient.setChannelAudio(deviceId, true);
					}
				}
			}
		}else {
			currentMode = 1;
			if (checkOnline(this, hostDevice)) {
				if (Integer.parseInt(listenerLabel.getTag().toString()) == selected) {
					listenerLabel.setTag(1);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenLayout.setBackgroundResource(R.color.translate);
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener);
						listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
					} else {
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
					}

					camInfoPanel.setVisibility(View.GONE);
				} else {
					listenerLabel.setTag(selected);

					// Asks the device for its current LED state before the light panel is shown;
					// the loading dialog stays open until something else dismisses it.
					StreamCommand ledCommand = new StreamCommand(
							this.hostDevice.did,
							0,
							33024,
							AVIOCTRLDEFs.SMsgAVIoctrlGetHLledReq.parseContent(0));
					ipcamClient.sendCommand(ledCommand);

					loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
					loadingDialog.show();

					camNameLabel.setText(R.string.live_lights);

					effectImageAd.setBackgroundResource(R.mipmap.led);
					effectImageAe.setBackgroundResource(R.mipmap.led);
					effectImageAf.setBackgroundResource(R.mipmap.led);
					effectImageAg.setBackgroundResource(R.mipmap.led);

					// The three light sliders run from 0 to 70 and the focus slider from 0 to 100,
					// replacing any range set before.
					brightnessSeekBar.setMax(70);
					contrastSeekBar.setMax(70);
					ledSeekBar3.setMax(70);

					focusSeekBar.setMax(100);

					bpsLabelA.setVisibility(View.GONE);
					bpsLabelB.setVisibility(View.GONE);

					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listenLayout.setBackgroundResource(R.color.color_real_live_listen);
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_clicked);
						listenerLabel.setTextColor(getResources().getColor(R.color.white));
					} else {
						AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land_clicked);
					}
					// The sound, position and quality tags follow the same rule: 0 means on for
					// sound, and 1 means the panel is open for position and quality.
					int soundMode = Integer.parseInt(soundButton.getTag().toString());
					int position = Integer.parseInt(positionLabel.getTag()
							.toString());
					int quality = Integer.parseInt(qualityLabel.getTag().toString());

					// When any other panel or mode is active it is closed first, and the info
					// panel is shown again 300 ms later so the two don't overlap on screen.
					if (soundMode == selected || bpsIconPending || isFullscreen
							|| position == 1
							|| quality == 1) {
						if (soundMode == selected) {
							soundButton.setTag(1);

							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								soundLayout.setBackgroundResource(R.color.translate);
								AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound);
								soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
							} else {
								AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
							}
						}
						if (bpsIconPending) {
							bpsIconPending = false;
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								// In portrait these icons sit in the options menu, so optionsMenu
								// must already be created or this throws.
								optionsMenu.findItem(R.id.action_bps).setIcon(
										R.mipmap.bps);
							} else {
								AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
							}
						}
						if (isFullscreen) {
							isFullscreen = false;
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								optionsMenu.findItem(R.id.action_store)
										.setIcon(R.mipmap.store_set);
							} else {
								AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
							}
						}
						// Position and quality panels are only closed in landscape; in portrait
						// their open state is left as it is.
						if (position == 1
								&& orientation == Configuration.ORIENTATION_LANDSCAPE) {
							positionLabel.setTag(Integer.valueOf(0));
							AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
							positionPanel.setVisibility(View.GONE);
						}
						if (quality == 1
								&& orientation == Configuration.ORIENTATION_LANDSCAPE) {
							qualityPanel.setVisibility(View.GONE);
							AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
							qualityLabel.setTag(0);
						}

						camInfoPanel.setVisibility(View.GONE);

						// A new Handler is bound to the calling thread's looper, so this assumes
						// the method runs on the UI thread.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								camInfoPanel.setVisibility(View.VISIBLE);
							}
						}, 300L);
					} else {
						camInfoPanel.setVisibility(View.VISIBLE);
					}
				}
			}

		}

	}
	/**
	 * Despite its name, this turns sound off: it stores tag 1, the off state, and hides the info
	 * panel, but only while the device is online.
	 */
	private void enableSound() {
		if (checkOnline(this, hostDevice)) {
			soundButton.setTag(1);

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				soundLayout.setBackgroundResource(R.color.translate);
				AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound);
				soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
			} else {
				AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
			}
			camInfoPanel.setVisibility(View.GONE);
		}
	}

}
