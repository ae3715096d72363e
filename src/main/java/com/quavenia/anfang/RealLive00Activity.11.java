package com.quavenia.anfang;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    private LoadingDialog2 loadingDialog = null;

    private P2pManager ipcamClient = null;
    private LinearLayout controlsLayout;
        private View overlayView;

    private String deviceUid;
    private HostDevBean hostDevice;

    /**
     * Which group of settings the four seek bars adjust (1 to 4)
     */
    private int lightMode = 0;

    /**
     * Setting seek bars, meaning depends on lightMode
     */
    private SeekBar brightnessSeekBar, contrastSeekBar;

    private SeekBar contrastSeekBar2, volumeSeekBar;

    /**
     * 后面的值
     */
    private TextView firstValueText, brightnessText, contrastText, fourthValueText;

    @Override
    public void onRecvAudioData(byte[] audiodata) {


    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    class CameraSettingListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!checkDeviceOnline(RealLive00Activity.this, hostDevice)) return;
            // Each seek bar's label depends on lightMode; in mode 1 the shown value is progress
            // plus 30, so progress 0 reads as 30, matching the value sent on release.
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        firstValueText.setText(getString(R.string.live_ls1) + ":" + (progress + 30));
                        break;
                    case 2:
                        firstValueText.setText(getString(R.string.live_hue) + ":" + progress);
                        break;
                    case 3:
                        // Mode 3 shows progress plus 1, so the lowest setting is 1 rather than 0.
                        firstValueText.setText(getString(R.string.live_phone) + ":" + (progress + 1) + getString(R.string.live_m));
                        break;
                    case 4:
                        firstValueText.setText(getString(R.string.live_FPS) + ":" + (progress + 1) + "fps");
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        brightnessText.setText(getString(R.string.live_ls2) + ":" + (progress + 30));
                        break;
                    case 2:
                        brightnessText.setText(getString(R.string.live_brightness) + ":" + progress);
                        break;
                    case 3:
                        brightnessText.setText(getString(R.string.live_sdcard) + ":" + (progress + 1) + getString(R.string.live_m));
                        break;
                    case 4:
                        // Mode 4 on this bar steps in units of 128, so progress 0 shows 128 kbps
                        // and progress 3 shows 512 kbps, the same figure sent on release.
                        brightnessText.setText(getString(R.string.live_BPS) + ":" + 128 * (1 + progress) + "kbps");
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar2.getId()) {
                // Only modes 1 and 2 use the third and fourth bars; in modes 3 and 4 moving them
                // leaves the labels unchanged.
                switch (lightMode) {
                    case 1:
                        contrastText.setText(getString(R.string.live_rl) + ":" + (progress + 30));
                        break;
                    case 2:
                        contrastText.setText(getString(R.string.live_contrast) + ":" + progress);
                        break;
                }

            } else if (seekBar.getId() == volumeSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        fourthValueText.setText(getString(R.string.live_al) + ":" + progress);
                        break;
                    case 2:
                        fourthValueText.setText(getString(R.string.live_saturation) + ":" + progress);
                        break;
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Commands go out only on release, not on every progress change, so dragging sends one
         * request per touch rather than one per step.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        // The four HLled slots map to the four bars in order; -1 marks the slots
                        // this request leaves unchanged, so each bar updates only its own slot.
                        StreamCommand sc1 = new StreamCommand(deviceUid, 0, 33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(30 + seekBar.getProgress(), -1, -1, -1));
                        ipcamClient.sendCommand(sc1);
                        break;
                    case 2:
                        // In video effect requests the fourth bar fills the second slot and the
                        // second bar the third, so the slot order differs from the bar order.
                        StreamCommand sc2 = new StreamCommand(deviceUid, 0, 33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(seekBar.getProgress(), -1, -1, -1));
                        ipcamClient.sendCommand(sc2);
                        break;
                    case 3:
                        // Mode 3 on the first bar is stored locally per device under the UID plus
                        // "recordduration" and sent to no device.
                        AppUtils.saveInt(RealLive00Activity.this, deviceUid + "recordduration", seekBar.getProgress() + 1);
                        hostDevice.phonestroetime = (seekBar.getProgress() + 1);
                        break;
                    case 4:
                        StreamCommand sc4 = new StreamCommand(deviceUid, 0, 33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(seekBar.getProgress() + 1, -1));
                        ipcamClient.sendCommand(sc4);
                        ipcamClient.setChannelUnit(deviceUid, seekBar.getProgress() + 1);
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        StreamCommand sc5 = new StreamCommand(deviceUid, 0, 33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1, 30 + seekBar.getProgress(), -1, -1));
                        ipcamClient.sendCommand(sc5);
                        break;
                    case 2:
                        StreamCommand sc2 = new StreamCommand(deviceUid, 0, 33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1, -1, seekBar.getProgress(), -1));
                        ipcamClient.sendCommand(sc2);
                        break;
                    case 3:
                        StreamCommand sc3 = new StreamCommand(deviceUid, 0,
                                33030,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetRecordConfigReq.parseContent(1 + seekBar.getProgress()));
                        ipcamClient.sendCommand(sc3);
                        break;
                    case 4:
                        StreamCommand sc4 = new StreamCommand(deviceUid, 0, 33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(-1, 128 * (1 + seekBar.getProgress())));
                        ipcamClient.sendCommand(sc4);
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar2.getId()) {
                switch (lightMode) {
                    case 1:
                        StreamCommand sc1 = new StreamCommand(deviceUid, 0, 33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1, -1, 30 + seekBar.getProgress(), -1));
                        ipcamClient.sendCommand(sc1);
                        break;
                    case 2:
                        StreamCommand sc2 = new StreamCommand(deviceUid, 0, 33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1, -1, -1, seekBar.getProgress()));
                        ipcamClient.sendCommand(sc2);
                        break;
                }

            } else if (seekBar.getId() == volumeSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        StreamCommand sc2 = new StreamCommand(deviceUid, 0, 33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(-1, -1, -1, seekBar.getProgress()));
                        ipcamClient.sendCommand(sc2);
                        break;
                    case 2:
                        StreamCommand sc5 = new StreamCommand(deviceUid, 0, 33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(-1, seekBar.getProgress(), -1, -1));
                        ipcamClient.sendCommand(sc5);
                        break;
                }
            }
            // The local record duration sends no command, so no loading dialog is shown for it;
            // every other case reaches the dialog, including bar and mode pairs that sent nothing.
            if (seekBar.getId() == brightnessSeekBar.getId() && lightMode == 3) return;

            // A new dialog is made on each release and the field keeps only the latest one.
            loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
        }
    }
}
