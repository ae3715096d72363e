package com.quavenia.anfang;

import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;

public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface,
        CameraViewCallback {



    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int streamQuality = 2;
    private boolean exiting = false;
    private boolean active = false;
    private int currentMode = 0;
    private boolean bpsIconPending = false;
    private boolean isFullscreen = false;
    private int flipMode = 0;
    private boolean flipVertical = false;
    private boolean flipHorizontalEnabled = false;
    private int elapsedSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();
    private LinearLayout camInfoPanel;
    private LinearLayout effectPanelY;
    private LinearLayout effectPanelZ;
    private LinearLayout effectPanelA;
    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout footerPanel;
    private LinearLayout overlayPanel;
    private ImageView effectImageAd;
    private ImageView effectImageAe;
    private ImageView effectImageAf;
    private ImageView effectImageAg;
    private TextView camNameLabel;
    private TextView bpsLabelA;
    private TextView bpsLabelB;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar3;
    private SeekBar focusSeekBar;
    private LinearLayout recodeLayout;
    private TextView qualityLowText;
    private TextView hdText;
    private TextView soundButton;
    private TextView listenerLabel;
    private TextView positionLabel;
    private TextView qualityLabel;
    private TextView frameRateText;
    private TextView recodeText;
    private TextView flipTbText;
    private LinearLayout listenLayout;
    private LinearLayout soundLayout;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout bottomPanel;
    private View overlayView;
    private LinearLayout flipLayout;
    private TextView landStoreIconText;
    private LinearLayout bpsPanel;
    private TextView bpsText;
    private LinearLayout alLayout;
    private int videoWidth;
    private int videoHeight;
    private Menu optionsMenu;
    private LoadingDialog2 loadingDialog = null;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevice;
    private P2pManager ipcamClient = null;
    private TextureCameraView cameraView;

    /**
     * Opens the video-effect panel, but only for an online device. Before showing it, this closes
     * any other panel or toggle that shares the same screen area.
     */
    private void showVideoEffectPanel() {
        if (checkOnline(this, hostDevice)) {
            // For the sound and listener labels, a tag of 0 means selected and 1 means idle. This
            // is the reverse of the position, quality, snapshot, record and flip labels, where 1
            // means selected.
            soundButton.setTag(0);
            // Mode 2 marks the video-effect panel as current. The position panel sets mode 20.
            currentMode = 2;
            effectPanelY.setVisibility(View.VISIBLE);
            effectPanelZ.setVisibility(View.VISIBLE);
            effectPanelA.setVisibility(View.VISIBLE);
            alLayout.setVisibility(View.VISIBLE);
            camNameLabel.setText(R.string.live_video_effect);
            effectImageAd.setBackgroundResource(R.mipmap.h);
            effectImageAe.setBackgroundResource(R.mipmap.b);
            effectImageAf.setBackgroundResource(R.mipmap.c);
            effectImageAg.setBackgroundResource(R.mipmap.s);
            // All four sliders use the same range, 0 to 100.
            brightnessSeekBar.setMax(100);
            contrastSeekBar.setMax(100);
            ledSeekBar3.setMax(100);
            focusSeekBar.setMax(100);
            bpsLabelA.setVisibility(View.VISIBLE);
            bpsLabelB.setVisibility(View.VISIBLE);
            // In portrait, the selected state changes the background, the icon and the text color.
            // In landscape, only the icon changes. The other toggles follow the same pattern.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_clicked);
                soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land_clicked);
            }
            soundButton.setTextColor(getResources().getColor(R.color.white));
            // Each tag is stored as an Integer and read back through its string form. A label
            // whose tag was never set would throw here.
            int listenState = Integer.parseInt(listenerLabel.getTag().toString());
            int positionState = Integer.parseInt(positionLabel.getTag().toString());
            int qualityState = Integer.parseInt(qualityLabel.getTag().toString());
            // ask the camera for its current video settings
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0, 33032, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(RealLive01Activity.this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            // The panel appears at once only when nothing else is open: listener not active, no
            // bps panel, no store state, and no position or quality panel. Otherwise those are
            // closed first and the panel is shown after a delay.
            if (listenState != 0 && !bpsIconPending && !isFullscreen && positionState != 1 && qualityState != 1) {
                camInfoPanel.setVisibility(View.VISIBLE);
            } else {
                if (listenState == 0) {
                    listenerLabel.setTag(1);
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        listenLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener);
                        listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                    }
                }
                if (bpsIconPending) {
                    bpsIconPending = false;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                    } else {
                        AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                    }
                    bpsPanel.setVisibility(View.GONE);
                }
                if (isFullscreen) {
                    isFullscreen = false;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    } else {
                        AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                    }
                }
                // The position and quality panels are closed here only in landscape, where they
                // would overlap this panel.
                if (positionState == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    positionLabel.setTag(0);
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                    positionPanel.setVisibility(View.GONE);
                }
                if (qualityState == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    qualityPanel.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                    qualityLabel.setTag(0);
                }
                camInfoPanel.setVisibility(View.GONE);
                // The panel is hidden and shown again 300 ms later, so it appears only after the
                // panels closed above are gone. The no-argument Handler posts to the calling
                // thread's looper, so this must run on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        camInfoPanel.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        }
    }

    /**
     * Toggles the position panel. Opening it first closes the quality panel, because only one of
     * the two is selected at a time.
     */
    private void togglePosition() {
        int displayState = Integer.parseInt(positionLabel.getTag().toString());
        if (displayState == 0) {
            positionLabel.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityPanel.setVisibility(View.GONE);
                qualityLayout.setBackgroundResource(R.color.translate);
                qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
                qualityLabel.setTag(0);
                positionLayout.setBackgroundResource(R.color.color_real_live_position);
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_clicked);
                positionLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                qualityPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                qualityLabel.setTag(0);
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land_clicked);
            }
            // Mode 20 marks the position panel as current while its environment request is
            // pending.
            currentMode = 20;
            // Asks the camera for its environment settings on channel 0.
            StreamCommand getEnvCmd = new StreamCommand(hostDevice.did, 0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            ipcamClient.sendCommand(getEnvCmd);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            int soundState = Integer.parseInt(soundButton.getTag().toString());
            int listenState = Integer.parseInt(listenerLabel.getTag().toString());
            // In landscape, the sound, listener, bps and store states share space with this panel.
            // Any that are active are reset to idle, and the info panel is hidden.
            if ((soundState == 0 || listenState == 0 || bpsIconPending || isFullscreen) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (soundState == 0) {
                    soundButton.setTag(1);
                    AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                }
                if (listenState == 0) {
                    listenerLabel.setTag(1);
                    AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                }
                if (bpsIconPending) {
                    bpsIconPending = false;
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                    bpsPanel.setVisibility(View.GONE);
                }
                if (isFullscreen) {
                    isFullscreen = false;
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                }
                camInfoPanel.setVisibility(View.GONE);
            }
        } else {
            positionLabel.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
                positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
            }
            // Closing only hides the panel. No command is sent to the camera.
            positionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the quality panel, which is mutually exclusive with the position panel.
     */
    private void toggleQuality() {
        int displayState = Integer.parseInt(qualityLabel.getTag().toString());
        if (displayState == 0) {
            qualityLabel.setTag(1);
            // The current quality option is shown in red: HD when streamQuality is 1, and the low
            // option for any other value, including the initial 2.
            if (streamQuality == 1) {
                hdText.setTextColor(getResources().getColor(R.color.red));
                qualityLowText.setTextColor(getResources().getColor(R.color.white));
            } else {
                hdText.setTextColor(getResources().getColor(R.color.white));
                qualityLowText.setTextColor(getResources().getColor(R.color.red));
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                positionPanel.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
                positionLabel.setTag(0);
                qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_clicked);
                qualityLabel.setTextColor(getResources().getColor(R.color.white));
            } else {
                positionPanel.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                positionLabel.setTag(0);
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land_clicked);
            }
            int soundState = Integer.parseInt(soundButton.getTag().toString());
            int listenState = Integer.parseInt(listenerLabel.getTag().toString());
            // In landscape, conflicting toggles are reset first. The quality panel then appears
            // after 300 ms, once they have cleared. In portrait, it appears at once.
            if ((soundState == 0 || listenState == 0 || bpsIconPending || isFullscreen) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (soundState == 0) {
                    soundButton.setTag(1);
                    AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                }
                if (listenState == 0) {
                    listenerLabel.setTag(1);
                    AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                }
                if (bpsIconPending) {
                    bpsIconPending = false;
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                    bpsPanel.setVisibility(View.GONE);
                }
                if (isFullscreen) {
                    isFullscreen = false;
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                }
                camInfoPanel.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        qualityPanel.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                qualityPanel.setVisibility(View.VISIBLE);
            }
        } else {
            qualityLabel.setTag(0);
            qualityPanel.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                qualityLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
                qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
            }
        }
    }

    /**
     * Toggles the snapshot label between selected and idle. A tag of 0 starts a snapshot and shows
     * a loading dialog.
     */
    private void takeSnapshot() {
        int displayState = Integer.parseInt(frameRateText.getTag().toString());
        if (displayState == 0) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            frameRateText.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                cameraView.snapshot();
                bottomPanel.setBackgroundResource(R.color.color_real_live_shoot);
                AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_clicked);
                frameRateText.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land_clicked);
            }
        } else {
            frameRateText.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomPanel.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo);
                frameRateText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land);
            }
        }
    }

    /**
     * Starts or stops recording, depending on the record label's tag. Nothing happens when the
     * device is offline.
     */
    private void toggleRecording() {
        int displayState = Integer.parseInt(recodeText.getTag().toString());
        if (checkOnline(this, hostDevice)) {
            // Creates or looks up this device's video folder. A null result means no storage is
            // available, and the user is told to insert an SD card.
            String recordingPath = AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            if (recordingPath == null) {
                ToastUtil.showToast(this, getText(R.string.insert_sdcare).toString());
            }
            hostDevice.path = recordingPath;
            // The file name is the device name, an underscore, the current epoch time in
            // milliseconds, and ".mp4". A new name is built on every call, including the stop
            // call.
            hostDevice.filename = deviceName + '_' + new Date().getTime() + ".mp4";
            // The name is appended directly to the folder path, so the folder path must already
            // end with a separator.
            String path = recordingPath + hostDevice.filename;
            if (displayState == 0) {
                recodeText.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recodeLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_clicked);
                    recodeText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land_clicked);
                }
                if (path != null) {
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                    loadingDialog.show();
                    // Recording needs the stream's frame size. Until both dimensions are known
                    // (greater than 0), the MP4 cannot be set up and a failure toast is shown
                    // instead.
                    if ((videoWidth > 0) && (videoHeight > 0)) {
                        ipcamClient.startPlayback(deviceId, true, path, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode:" + deviceId + "--path:" + path+"--videoWidth:"+videoWidth+"--videoHeight:"+videoHeight);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.live_init_mp4_fail));
                    }
                }
            } else {
                recodeText.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recodeLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode);
                    recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land);
                }
                // Passing false stops the recording. Width and height are not used when stopping,
                // so 0 is passed.
                ipcamClient.startPlayback(deviceId, false, path,0,0);
                footerPanel.setVisibility(View.GONE);
                overlayPanel.setVisibility(View.GONE);
                // Stops the elapsed-time timer and clears its text buffer and counter, so the next
                // recording starts from zero.
                messageHandler.removeCallbacks(timerTask);
                recordBuffer.setLength(0);
                elapsedSeconds = 0;
                ToastUtil.showToast(this, getString(R.string.save_success));
            }
        }
    }

    /**
     * Toggles vertical flip. flipMode 1 marks the vertical-flip control as the one in use.
     */
    private void toggleFlipTb() {
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        flipMode = 1;
        int displayState = Integer.parseInt(flipTbText.getTag().toString());
        if (displayState == 0) {
            flipTbText.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLayout.setBackgroundResource(R.color.color_real_live_filptb);
                AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_clicked);
                flipTbText.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land_clicked);
            }
            // The label tag changes even when the device is offline. In that case, flipVertical
            // and the camera are left unchanged.
            if (checkOnline(this, hostDevice)) {
                // The video mode sent to the camera combines both flip axes. Without horizontal
                // flip, 1 turns vertical flip on and 0 turns it off. With horizontal flip, 3 turns
                // vertical flip on and 2 turns it off. For example, horizontal enabled and
                // vertical currently off sends 3.
                if (!flipHorizontalEnabled) {
                    if (!flipVertical) {
                        flipVertical = true;
                        byte[] filpTbData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 1);
                        StreamCommand streamCommand = new StreamCommand(deviceId, 0, 880, filpTbData);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        flipVertical = false;
                        byte[] filpTbData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 0);
                        StreamCommand streamCommand = new StreamCommand(deviceId, 0, 880, filpTbData);
                        ipcamClient.sendCommand(streamCommand);
                    }
                } else {
                    if (!flipVertical) {
                        flipVertical = true;
                        byte[] filpTbData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 3);
                        StreamCommand streamCommand = new StreamCommand(deviceId, 0, 880, filpTbData);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        flipVertical = false;
                        byte[] filpTbData = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 2);
                        StreamCommand streamCommand = new StreamCommand(deviceId, 0, 880, filpTbData);
                        ipcamClient.sendCommand(streamCommand);
                    }
                }
            }
        } else {
            // Deselecting only resets the label's appearance. No mode command is sent on this
            // path.
            flipTbText.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb);
                flipTbText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land);
            }
        }
    }


}
