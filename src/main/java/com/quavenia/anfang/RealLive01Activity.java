/*
 * Shows one camera's live video from the P2P stream manager and drives its controls: listening,
 * LED and video-effect sliders, preset position, stream quality, snapshots, MP4 recording, image
 * flips and PTZ commands. onCreate resolves the device by its did and binds its stream channel to
 * the OpenGL view, and onResume registers this activity as the status listener and starts or
 * connects the stream. Device replies arrive through onDisconnected and are posted to
 * messageHandler, keyed by command type, while connection changes pass through onStatus on the UI
 * thread. Button state lives in view tags, which collectFlagTags saves and updateControlStates
 * reapplies after rotation, and verification-code requests report back through messageHandler2.
 */
package com.quavenia.anfang;

import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import java.util.Timer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;
import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jarvislau.destureviewbinder.GestureViewBinder;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import java.util.Map;
import android.content.res.Configuration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import java.util.HashMap;
import android.view.ViewGroup;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.KeyEvent;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.CameraData;
import android.graphics.Bitmap;
import android.view.MenuItem;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.quavenia.anfang.net.HttpPostTask;
import java.util.ArrayList;
import java.util.List;

public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    /**
     * Seconds left on whichever get-code button getCodeButton points at. messageHandler2 lowers it
     * once per second and puts it back to 60 when it reaches zero. A successful 33085 reply sets
     * it to 0, so the next tick ends the countdown. Because the field is static, a countdown left
     * unfinished in one instance of this activity carries over to the next instance.
     */
    private static int countdownSeconds = 60;
    /**
     * Public and static. onCreate sets it to 1 and onDestroy sets it back to 0, so it is 1 only
     * while an instance of this screen is between those two calls.
     */
    public static int liveState;
    private TextView deviceNameText;
    private TextView hintTextRight;
    private TextView listenerLabel;
    private TextView soundText;
    private TextView recodeText;
    private TextView frameRateText;
    private TextView positionLabel;
    private TextView qualityLabel;
    private TextView flipTbText;
    private TextView flipText;
    private TextView osdTimeText;
    private TextView liveTimeText;
    private TextView bitrateText;
    private TextView fpsText;
    private TextView nameText;
    private LinearLayout soundLayout;
    private LinearLayout presetLayout;
    private LinearLayout bottomPanel;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout flipLayout;
    private LinearLayout audioPanel;
    private LinearLayout camInfoPanel;
    private LinearLayout effectPanel;
    private LinearLayout settingsPanel;
    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout footerPanel;
    private LinearLayout overlayPanel;
    private LinearLayout toolPanel;
    private TextView hdText;
    private TextView qualityLowText;
    private TextView qualityText;
    private TextView brightnessText;
    private TextView contrastText;
    private TextView envModeOneText;
    private TextView envModeThreeText;
    private TextView envModeFourText;
    private TextView presetIndexText;
    private TextView ptzBottomText;
    private TextView eventText;
    private TextView channelText;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView landStoreIconText;
    private TextView bpsText;
    private TextView batteryTextTop;
    private TextView panText;
    private TextView batteryTextBottom;
    private TextView landDeviceNameText;
    private TextView getCodeText;
    private TextView errorText;
    private LinearLayout bpsPanel;
    private LinearLayout signalPanel;
    private LinearLayout networkPanel;
    private ImageView batteryIconTop;
    private ImageView batteryIconBottom;
    private ImageView signalIcon;
    private ImageView wifiIcon;
    private ImageView recordIcon;
    private ImageView talkIcon;
    private ImageView soundIcon;
    private ImageView snapshotIcon;
    private TextView hintText;
    private TextView countText;
    private TextView addressText;
    private TextView camNameLabel;
    private TextView camTypeLabel;
    private TextView camStatusLabel;
    private TextView camTimeLabel;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar;
    private SeekBar focusSeekBar;
    private RelativeLayout controlOverlay;
    /**
     * Hours, minutes and seconds of the running recording. timerTask recomputes all three from
     * elapsedSeconds on each tick, and they exist only to build the text in recordBuffer.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private Button leftButton;
    private Button rightButton;
    private EditText etVerifyCode;
    /**
     * Decoded video size reported by onVideoSize. toggleRecording starts an MP4 recording only
     * when both values are above zero, and the 122222 message passes them to startPlayback as
     * well. Until the first frame has a size, both stay 0 and recording shows the init-failure
     * toast.
     */
    private int videoWidth;
    private int videoHeight;
    private LinearLayout leftPreviewLayout;
    private LinearLayout landTopBar;
    private LinearLayout bottomBar;
    private LinearLayout landBottomBar;
    private LinearLayout camInfoLayout;
    private RelativeLayout controlPanel;
    private TextView camAddrLabel;
    private TextView bpsLabel;
    private View overlayView;
    private Toolbar toolbar;
    private Timer refreshTimer;
    private HelpDialog helpDialog;
    private OpenGLCameraView cameraView;
    //设备信息相关
    private String deviceId;
    /**
     * Used as the screen title and as the prefix of recording and snapshot file names. A push
     * launch reads it from the devName extra, and any other launch reads it from the hostName
     * extra.
     */
    private String deviceName;
    private HostDevBean hostDevBean;
    /**
     * Action-bar menu saved by onCreateOptionsMenu. It stays null until the menu has been
     * inflated, and several panel toggles and updateControlStates read its action_store and
     * action_bps items to swap their icons.
     */
    private Menu optionsMenu;
    private RelativeLayout cameraContainer;
    private LinearLayout listenLayout;
    private TextView titleText;
    /**
     * Single slot for the progress dialog. Each action that waits for a device reply replaces it
     * with a new dialog, and the reply cases dismiss it and set it back to null. Only the latest
     * dialog can be reached from this field, so a dialog replaced before its reply arrives cannot
     * be dismissed through it.
     */
    private LoadingDialog2 loadingDialog = null;
    /**
     * Stream manager singleton from P2pManager.getInstance(). onCreate finishes the activity when
     * it is null, and onResume returns early in that case, so the rest of the class may assume it
     * is set.
     */
    private P2pManager ipcamClient = null;
    /**
     * Holds an android.content.res.Configuration orientation constant. Some methods compare it
     * with the literal 1, which is ORIENTATION_PORTRAIT; landscape is 2. onCreate and
     * onConfigurationChanged keep it in step with the real orientation.
     */
    private int orientation = 1;
    /**
     * Stream quality code last chosen or reported. switchQuality stores 1, 2 or 5, the 803 reply
     * stores the byte the camera sends, and startLiveStream stores the second-stream value.
     * toggleQuality reads it to highlight the current option, and the default button reads it to
     * pick frame and bit rate defaults.
     */
    private int streamQuality = 2;
    /**
     * Which verification-code entry opened the code dialog: 1 for tv_smog and 2 for tv_smog2.
     * sendOpenSmogState sends this value in command 33084 once the code check has succeeded.
     */
    private int lastPosition = 0;
    /**
     * Set by the portrait back path once the stream has been stopped. It turns later back presses
     * into no-ops, stops onPause from stopping the stream a second time, and routes the next
     * snapshot to the thumbnail branch of onSnapshot, which clears the flag again.
     */
    private boolean exiting = false;
    /**
     * True when the intent carries the pushflag extra. It decides which extras hold the device,
     * and together with MainActivity.activeFlag == 0 it makes back release everything and end the
     * process, and makes onPause keep the stream running.
     */
    private boolean active = false;
    /**
     * Which settings panel the shared seek bars serve: 2 is video effects, 3 is record duration
     * and 4 is bit rate and frame rate. The "default" button reads it to decide what to reset.
     */
    // 1: LED levels, 2: video effect, 3: recording durations, 4: frame and bit rate
    private int currentMode = 0;
    /**
     * Which flip button sent the last flip command: 1 for the vertical-flip text and 2 for the
     * horizontal one. The 881 reply reads it to return only that button to its idle look and tag
     * 0.
     */
    private int flipMode = 0;
    /**
     * Tracks, with flipHorizontalEnabled, the video mode sent in 880 commands. The mode byte works
     * out to 1 for this flag plus 2 for the horizontal flag: neither set gives 0, vertical only 1,
     * horizontal only 2, both 3. The 883 reply sets these flags from the camera's reported mode.
     */
    private boolean flipVertical = false;
    private boolean flipHorizontal = false;
    /**
     * Last frame rate delivered by onUpdateFpsAndOnlines, kept next to the text it puts in
     * fpsText.
     */
    private int currentFps = 0;
    /**
     * True while the frame and bit rate panel opened from the landscape bps button is showing.
     * Opening the listen, video-effect, store, position or quality panels clears it, and
     * updateControlStates clears it after a rotation because that panel is not restored.
     */
    private boolean bpsIconPending = false;
    private int sensitivity = 82;
    /**
     * True while the record-duration panel opened from landStoreIconText or the action_store menu
     * item is showing; the window's full-screen flag is handled separately by setFullScreen.
     * Opening the listen, video-effect, bps, position or quality panels clears it, and
     * updateControlStates reopens the panel after a rotation when it is set.
     */
    private boolean isFullscreen = false;
    /**
     * Whether the last landscape tap faded the title overlay and menu in. onSingleTapUp flips it
     * on every landscape tap, so taps alternate between fade in and fade out.
     */
    private boolean controlsVisible = false;
    private int pageIndex = 3;
    /**
     * Channel status read once in onCreate; afterwards it is only written to the log by
     * startLiveStream.
     */
    private int channelHandle = -1;
    private byte protocolVersion = 2;
    /**
     * SIO type placed in VideoStartReq payloads. requestStream always uses it, and switchQuality
     * uses it when listening is off and type 2 while listening is on.
     */
    private int videoSioType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    /**
     * Built with this activity as its listener. onTouch feeds it every touch on the camera view,
     * which is how swipes reach onFling.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Display size in pixels, read in onCreate and again on every configuration change because
     * width and height swap on rotation. The 16:9 preview size and the landscape slider-panel
     * width are derived from these.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean isRecording = false;

    private LinearLayout bottomBar3;
    private LinearLayout toolbarLayout;
    private TextView flipButton;

    /**
     * Dialog that holds the verification-code entry, created afresh by tv_smog or tv_smog2.
     * messageHandler2 writes the received code into it, and a successful 33085 reply dismisses it.
     */
    private HelpDialog deviceAdapter;
    private SeekBar ledSeekBar3;
    /**
     * Device record for deviceId, looked up in HostListFragment by did. Its online field gates
     * commands through checkOnline, and it also carries the password, channel number, type code
     * and the stored recording settings used by the slider panels.
     */
    private HostDevBean hostDevice;
    /**
     * Horizontal counterpart of flipVertical. toggleFlip changes it and toggleFlipTb reads it when
     * choosing the mode byte, so each button keeps the other axis as it is.
     */
    private boolean flipHorizontalEnabled = false;

    /**
     * Four slider rows of camInfoPanel, in slider order. Each panel mode shows only the rows it
     * uses: the LED reply picks rows by ledmode, video effects show all four, and the
     * record-duration and rate panels show the first two.
     */
    private LinearLayout effectPanelY;
    private LinearLayout effectPanelZ;
    private LinearLayout bpsPanelA;
    private LinearLayout alLayout;

    /**
     * Default button of the slider panel. Its tag is 1 from the moment it is pressed until a 33035
     * or 33037 reply restores its idle look and sets the tag back to 0.
     */
    private TextView bpsLabelA;

    // Handles device responses; message.what carries the response type
    private Handler messageHandler = new Handler() {
        // Runs on the main looper, since this handler is created while the activity is
        // constructed. what 123456 and 122222 are local signals; every other what is a device
        // command type posted by onDisconnected, with the raw reply under resp and the device id
        // under did in the message bundle.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Posted by onVideoSize once frames have a size. It ends whatever progress dialog is
            // still showing, such as the connecting dialog that onResume opens, and changes
            // nothing else.
            if (message.what == 123456) {
                controlPanel.getVisibility();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } else if (message.what == 122222) {
                messageHandler.removeCallbacks(timerTask);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String recodePath = "" + AppUtils.createVideoDir(RealLive01Activity.this, deviceId) + deviceName + "_" + new Date().getTime() + ".mp4";
                        ipcamClient.startPlayback(deviceId, true, recodePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:" + deviceId + "path:" + recodePath);
                    }
                }, 300);
            } else {
                // Device reply: the bundle that onDisconnected built, with the reply bytes and the
                // id of the device that sent them.
                Bundle arg0 = message.getData();
                byte[] resp = arg0.getByteArray("resp");
                String did = arg0.getString("did");

                // Replies from devices that are not in the host list are dropped before any case
                // runs, so the cases below may assume hostItem is set.
                HostDevBean hostItem = HostListFragment.findHostByDid(RealLive01Activity.this, did);
                if (hostItem == null)
                    return;
                switch (message.what) {
                    // Reply to the type 16 command that carries the encoded password. A result of
                    // 0 at offset 0 marks the device connected; any other result marks the
                    // password wrong. Only when the reply is for the device on this screen are
                    // hostDevice, the stream, the dialog and the toast touched.
                    case 16:
                        int result = ByteUtils.readInt(resp, 0);
                        if (result == 0) {
                            hostItem.online = CameraData.DEV_CONNECTED;
                            // For the device on screen, a successful reply also starts the live
                            // stream, which sends the VideoStartReq through requestStream.
                            if (did.equals(deviceId)) {
                                hostDevice.online = CameraData.DEV_CONNECTED;
                                startLiveStream();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_connected));
                            }
                        } else {
                            hostItem.online = CameraData.DEV_PWD_WRONG;
                            if (did.equals(deviceId)) {
                                hostDevice.online = CameraData.DEV_PWD_WRONG;
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_wrong_password));
                            }
                        }
                        break;
                    case 2:
                        // Needs at least 16 bytes: width at offset 4 and height at offset 8, which
                        // are only logged here. An extra byte at offset 16 equal to 1 means the
                        // live view failed: a 17-byte reply ending in 1 closes the dialog and
                        // shows a notice whose button runs handleBack. A 16-byte reply, or any
                        // other value there, resumes playing.
                        if (resp != null && resp.length >= 16) {
                            ByteUtils.readInt(resp, 0);
                            int VideoWidth = ByteUtils.readInt(resp, 4);
                            int VideoHeight = ByteUtils.readInt(resp, 8);
                            ByteUtils.readInt(resp, 12);
                            Log.i("aaaa", "VideoWidth:" + VideoWidth + "--VideoHeight:" + VideoHeight);

                            int video_onSucess = resp.length > 16 ? resp[16] : 0;
                            if (video_onSucess == 1) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                dialog.show(RealLive01Activity.this, getText(R.string.dialog_hint).toString(), getText(R.string.live_watch_failed).toString(), getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleBack();
                                        dialog.dismiss();
                                    }
                                });
                                return;
                            } else {
                                ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
                            }
                        }
                        break;
                    // Flip command reply. The button named by flipMode goes back to its idle look
                    // and tag 0 after its progress dialog closes, so every press of a flip button
                    // sends a fresh command rather than acting as a latch.
                    case 881:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (flipMode == 1) {
                            flipTbText.setTag(0);
                            if (orientation == 1) {
                                flipLayout.setBackgroundResource(R.color.translate);
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipTbText, R.mipmap.real_live_filp_tb);
                                flipTbText.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipTbText, R.mipmap.real_live_filp_tb_land);
                            }
                        } else if (flipMode == 2) {
                            flipButton.setTag(0);
                            if (orientation == 1) {
                                flipLrLayout.setBackgroundResource(R.color.translate);
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr);
                                flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land);
                            }
                        }
                        break;
                    // Camera's current flip mode at byte 4. Mode 1 sets flipVertical, 2 sets
                    // flipHorizontalEnabled and 3 sets both. Mode 0 or any other value leaves both
                    // flags as they were, since this case only sets them and never clears them.
                    case 883:
                        byte mode = resp[4];
                        if (mode == 1) {
                            flipVertical = true;
                        } else if (mode == 2) {
                            flipHorizontalEnabled = true;
                        } else if (mode == 3) {
                            flipVertical = true;
                            flipHorizontalEnabled = true;
                        }
                        break;
                    // Stream quality at byte 4 and an over-limit flag at byte 5. With no flag,
                    // quality 1 or 2 is labelled HD and any other code QVGA. A nonzero flag closes
                    // the dialog, warns that the number of streams is exceeded and clears the
                    // quality label, while streamQuality still takes the reported byte.
                    case 803:
                        streamQuality = resp[4];
                        int streamNumberExceed = resp[5];
                        if (streamNumberExceed == 0) {
                            if (streamQuality == 2 || streamQuality == 1) {
                                qualityText.setText(getString(R.string.live_quality_hd));
                            } else {
                                qualityText.setText(getString(R.string.live_quality_qvga));
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.live_max_num_exceed).toString());
                            qualityText.setText("");
                        }
                        break;
                    // Once the dialog is closed, listening is restarted if it is on (listener tag
                    // 0): type-1 channels get a type 4 command, other channels a 1003/768 command
                    // with an SMsgAVIoctrlAVStream payload.
                    case 801:

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ByteUtils.readInt(resp, 0);
                        int controlIndex = Integer.parseInt(listenerLabel.getTag().toString());
                        if (controlIndex == 0) {
                            if (ipcamClient.getChannelType(deviceId) == 1) {
                                byte[] IOCTRLData = ToastUtil.PayloadBuilder.build(0);
                                StreamCommand cmd = new StreamCommand(deviceId, 0, 4, IOCTRLData);
                                ipcamClient.sendCommand(cmd);
                            } else {
                                StreamCommand cmd = new StreamCommand(deviceId, 1003, 768, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                                ipcamClient.sendCommand(cmd);
                            }
                        }

                        break;
                    // Replies 33027, 1089 and 33031 are handled the same way: the dialog closes,
                    // and the result at offset 0 shows the success toast when it is 0 and the
                    // failure toast otherwise.
                    case 33027:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int sencondRespResult = ByteUtils.readInt(resp, 0);
                        if (sencondRespResult == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 1089:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int result99 = ByteUtils.readInt(resp, 0);
                        if (result99 == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    // Record settings reply. The value at offset 0 is stored on hostItem, and both
                    // sliders take their value minus 1 because in panel mode 3 a progress p stands
                    // for p + 1: a stored 5 gives progress 4. The CN branch differs only in the
                    // spacing before the colon, and the slider panel is shown at the end.
                    case 33029:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        hostItem.devstoretime = ByteUtils.readInt(resp, 0);
                        brightnessSeekBar.setProgress(hostDevice.phonestroetime - 1);
                        contrastSeekBar.setProgress(hostDevice.devstoretime - 1);
                        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                            camTypeLabel.setText(getString(R.string.live_phone) + " :" + hostDevice.phonestroetime + getString(R.string.live_m));
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                        } else {
                            camTypeLabel.setText(getString(R.string.live_phone) + "  :" + hostDevice.phonestroetime + getString(R.string.live_m));
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                        }
                        Log.i("aaaa", "devstoretime:" + hostDevice.devstoretime + "--phonestroetime:" + hostDevice.phonestroetime);
                        camInfoPanel.setVisibility(View.VISIBLE);
                        break;
                    case 33031:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int result100 = ByteUtils.readInt(resp, 0);
                        if (result100 == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    // LED reply of five ints: ledmode at offset 0, then four levels at 4, 8, 12
                    // and 16. The first three sliders run 0 to 70 and stand for level minus 30, so
                    // level 80 gives progress 50; the fourth slider takes its level unchanged on
                    // its 0 to 100 range.
                    case 33025:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        hostItem.ledmode = ByteUtils.readInt(resp, 0);
                        hostItem.light1 = ByteUtils.readInt(resp, 4);
                        hostItem.light2 = ByteUtils.readInt(resp, 8);
                        hostItem.light3 = ByteUtils.readInt(resp, 12);
                        hostItem.light4 = ByteUtils.readInt(resp, 16);
                        brightnessSeekBar.setProgress(hostItem.light1 - 30);
                        contrastSeekBar.setProgress(hostItem.light2 - 30);
                        ledSeekBar3.setProgress(hostItem.light3 - 30);
                        focusSeekBar.setProgress(hostItem.light4);
                        // Labels differ between the CN locale and others only in the spaces around
                        // the colon; the values shown are the raw levels, not slider positions.
                        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                            camTypeLabel.setText(getString(R.string.live_ls1) + " :" + hostItem.light1);
                            camStatusLabel.setText(getString(R.string.live_ls2) + " :" + hostItem.light2);
                            camTimeLabel.setText(getString(R.string.live_rl) + ":" + hostItem.light3);
                            camAddrLabel.setText(getString(R.string.live_al) + "  :" + hostItem.light4);
                        } else {
                            camTypeLabel.setText(getString(R.string.live_ls1) + ":" + hostItem.light1);
                            camStatusLabel.setText(getString(R.string.live_ls2) + ":" + hostItem.light2);
                            camTimeLabel.setText(getString(R.string.live_rl) + " :" + hostItem.light3);
                            camAddrLabel.setText(getString(R.string.live_al) + " :" + hostItem.light4);
                        }
                        // ledmode picks the visible rows: 1 or 2 shows none and titles the lights
                        // as off, 3 shows the third row, 4 the first, 5 the second and third, 6
                        // the first and second. The fourth row is hidden in every listed mode, and
                        // any other ledmode leaves the rows as they were.
                        if (hostItem.ledmode == 1 || hostItem.ledmode == 2) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.host_setting_close));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.GONE);
                            audioPanel.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 3) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_rl));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.GONE);
                            audioPanel.setVisibility(View.VISIBLE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 4) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1));
                            effectPanelY.setVisibility(View.VISIBLE);
                            effectPanelZ.setVisibility(View.GONE);
                            audioPanel.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 5) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls2) + "+" + getString(R.string.live_rl));
                            effectPanelY.setVisibility(View.GONE);
                            effectPanelZ.setVisibility(View.VISIBLE);
                            audioPanel.setVisibility(View.VISIBLE);
                            alLayout.setVisibility(View.GONE);
                        } else if (hostItem.ledmode == 6) {
                            camNameLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1) + "+" + getString(R.string.live_ls2));
                            effectPanelY.setVisibility(View.VISIBLE);
                            effectPanelZ.setVisibility(View.VISIBLE);
                            audioPanel.setVisibility(View.GONE);
                            alLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Setting reply with its status byte at offset 4: 0 shows the success toast,
                    // anything else the failure toast.
                    case 865:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int success = resp[4];
                        if (success == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }

                        break;
                    // Environment reply: byte 4 in 0 to 2 turns one of the first three environment
                    // texts red and the other two white. setEnvMode sends its button number minus
                    // 1, so value 0 matches tv_p1. Other values leave the colours alone, and
                    // positionPanel is shown in every case.
                    case 867:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        hostItem.envmode = resp[4];
                        switch (hostItem.envmode) {
                            case 0:
                                contrastText.setTextColor(getResources().getColor(R.color.red));
                                envModeOneText.setTextColor(getResources().getColor(R.color.white));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case 1:
                                contrastText.setTextColor(getResources().getColor(R.color.white));
                                envModeOneText.setTextColor(getResources().getColor(R.color.red));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                                break;
                            case 2:
                                contrastText.setTextColor(getResources().getColor(R.color.white));
                                envModeOneText.setTextColor(getResources().getColor(R.color.white));
                                envModeThreeText.setTextColor(getResources().getColor(R.color.red));
                                break;
                        }
                        positionPanel.setVisibility(View.VISIBLE);
                        break;
                    // Result of the 33084 command from sendOpenSmogState. On success
                    // countdownSeconds becomes 0, so the next countdown tick takes it to -1, which
                    // re-enables the button, restores its text and resets the count to 60; the
                    // code dialog is then dismissed.
                    case 33085:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int success9 = ByteUtils.readInt(resp, 0);
                        if (success9 == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                            countdownSeconds = 0;
                            deviceAdapter.dismiss();
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    // Battery reply: power at offset 0 and a second value at offset 4, both stored
                    // on hostItem. The icon steps at 75, 50 and 25, so 60 shows level 3 and 24
                    // shows level 1. This case leaves the progress dialog alone.
                    case 33041:
                        hostItem.power = ByteUtils.readInt(resp, 0);
                        hostItem.led_temp = ByteUtils.readInt(resp, 4);
                        batteryTextTop.setText(hostItem.power + "%");
                        batteryTextBottom.setText(hostItem.power + "%");
                        if (hostItem.power >= 75) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery4);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery4);
                        } else if (hostItem.power >= 50) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery3);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery3);
                        } else if (hostItem.power >= 25) {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery2);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery2);
                        } else {
                            batteryIconTop.setBackgroundResource(R.mipmap.sensor_battery1);
                            batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery1);
                        }
                        break;
                    // Video config reply of four ints. Offset 0 goes to slider 1, offset 8 to
                    // slider 2, offset 12 to slider 3 and offset 4 to slider 4, the same argument
                    // positions that onStopTrackingTouch uses in SetVideoEffectReq for each
                    // slider, so a value read here is sent back in the same slot.
                    case 33033:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        hostItem.h = ByteUtils.readInt(resp, 0);
                        hostItem.s = ByteUtils.readInt(resp, 4);
                        hostItem.b = ByteUtils.readInt(resp, 8);
                        hostItem.c = ByteUtils.readInt(resp, 12);
                        brightnessSeekBar.setProgress(hostItem.h);
                        contrastSeekBar.setProgress(hostItem.b);
                        ledSeekBar3.setProgress(hostItem.c);
                        focusSeekBar.setProgress(hostItem.s);
                        camTypeLabel.setText(getString(R.string.live_hue) + ":" + hostItem.h);
                        camStatusLabel.setText(getString(R.string.live_brightness) + ":" + hostItem.b);
                        camTimeLabel.setText(getString(R.string.live_contrast) + ":" + hostItem.c);
                        camAddrLabel.setText(getString(R.string.live_saturation) + ":" + hostItem.s);
                        break;
                    // Replies 33035 and 33037 first return the default button to its idle look if
                    // it was pressed (tag 1), with grey text in portrait and white in landscape,
                    // then toast the result read at offset 0.
                    case 33035:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int view = Integer.parseInt(bpsLabelA.getTag().toString());
                        if (view == 1) {
                            bpsLabelA.setBackgroundResource(R.mipmap.default_btn);
                            if (orientation == 1) {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                            }
                            bpsLabelA.setTag(0);
                        }
                        int result9 = ByteUtils.readInt(resp, 0);
                        if (result9 == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    case 33037:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        int view9 = Integer.parseInt(bpsLabelA.getTag().toString());
                        if (view9 == 1) {
                            bpsLabelA.setBackgroundResource(R.mipmap.default_btn);
                            if (orientation == 1) {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.color_text_7c));
                            } else {
                                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                            }
                            bpsLabelA.setTag(0);
                        }
                        int result10 = ByteUtils.readInt(resp, 0);
                        if (result10 == 0) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_success).toString());
                        } else {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.host_setting_fail).toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private TextView getCodeButton;
    private ImageView iconSeven;
    private ImageView iconEight;
    private RelativeLayout glCameraViewBg;
    private int elapsedSeconds = 0;
    private StringBuffer recordBuffer = new StringBuffer();
    /**
     * Recording clock, run once a second on messageHandler from the moment onInitMp4Res reports
     * success until removeCallbacks stops it. The two red dots hide on odd counts and show on even
     * ones, so they blink. The count is shown as HH:MM:SS in both the portrait and landscape bars:
     * 3725 gives 01:02:05. Hours do not wrap, so 100 hours shows 100.
     */
    private Runnable timerTask = new Runnable() {
        public void run() {
            recordBuffer.setLength(0);
            AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            if (elapsedSeconds % 2 == 1) {
                iconSeven.setVisibility(View.GONE);
                iconEight.setVisibility(View.GONE);
            } else {
                iconSeven.setVisibility(View.VISIBLE);
                iconEight.setVisibility(View.VISIBLE);
            }
            // Seconds and minutes wrap at 60 through the modulo, while hours are the plain
            // quotient of 3600.
            seconds = (elapsedSeconds % 60);
            minutes = (elapsedSeconds / 60) % 60;
            hours = elapsedSeconds / 3600;
            if (hours < 10) {
                recordBuffer.append("0" + hours);
            } else {
                recordBuffer.append("" + hours);
            }
            recordBuffer.append(":");
            if (minutes < 10) {
                recordBuffer.append("0" + minutes);
            } else {
                recordBuffer.append("" + minutes);
            }
            recordBuffer.append(":");
            if (seconds < 10) {
                recordBuffer.append("0" + seconds);
            } else {
                recordBuffer.append("" + seconds);
            }
            presetIndexText.setText(recordBuffer);
            panText.setText(recordBuffer);
            // Counted up after being displayed, so the first tick shows 00:00:00, and the task
            // reposts itself for the next second.
            elapsedSeconds++;
            messageHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Session id from a successful code request. checkVfCode sends it back as the sid header so
     * the check matches that request.
     */
    private String sessionId = null;
    /**
     * True between a successful code request and a successful check. btn_verify refuses to check a
     * code without it, showing an error toast instead.
     */
    private boolean codeSent = false;
    // what: 0 = verification code request result, 1 = verification code check result, 2 = countdown tick
    private Handler messageHandler2 = new Handler() {
        // Receives HttpPostTask results as JSON text in msg.obj, with what 0 for a code request
        // and what 1 for a check, plus its own what 2 countdown ticks. For 0 and 1 the dialog
        // closes first, and a null obj or a null parsed bean shows the system-error toast and
        // stops.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message ms;
            GsonResultBean<String> gsonResultBeanVer;
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    if (msg.obj == null) {// 发送失败
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    Log.i("aaaa", "object_check_vfcode == " + msg.obj.toString());
                    Gson gsonV = new Gson();
                    gsonResultBeanVer = gsonV.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                    }.getType());
                    if (gsonResultBeanVer == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    // Status "0" ends the code session and sends the open command for
                    // lastPosition; "-2" and "-5" toast their reasons. Any other status closes the
                    // dialog without a message.
                    if ("0".equals(gsonResultBeanVer.getStatus())) {
                        codeSent = false;
                        sendOpenSmogState();
                    } else if ("-2".equals(gsonResultBeanVer.getStatus())) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.verification_code_used));
                    } else if ("-5".equals(gsonResultBeanVer.getStatus())) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.verification_code_error));
                    }
                    break;
                case 0:
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    if (msg.obj == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    GsonResultBean<Map<String, String>> gsonResultBean;
                    String status;
                    Log.i("TT123456", "object_vfcode == " + msg.obj.toString());
                    Gson gson = new Gson();
                    gsonResultBean = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {
                    }.getType());
                    if (gsonResultBean == null) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        return;
                    }
                    // Status "0" stores sessionId, writes the returned code into the dialog when
                    // one is open, and starts the countdown with a first tick one second later.
                    // "-2", "-3" and "-4" toast their reasons.
                    status = gsonResultBean.getStatus();
                    if ("0".equals(status)) {//验证码发送成功
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_send_ok));
                        codeSent = true;
                        sessionId = gsonResultBean.getData().get("sessionId");
                        if (deviceAdapter != null) {
                            deviceAdapter.setCodeText(gsonResultBean.getData().get("code"));
                        }
                        Log.i("aaaa", "sessionId:" + sessionId);
                        ms = messageHandler2.obtainMessage(2);
                        messageHandler2.sendMessageDelayed(ms, 1 * 1 * 1000);
                    } else if ("-2".equals(status)) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.phone_number_wrong));
                    } else if ("-3".equals(status)) {//get vf too freq
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.get_verify_code_too_frequent));
                    } else if ("-4".equals(status)) {
                        ToastUtil.show(RealLive01Activity.this, getString(R.string.email_or_phone_invalid));
                    }
                    break;

                // Countdown tick. From 60 the first tick shows 59s and schedules the next one,
                // keeping the button disabled. At 1 the tick shows 0s, then takes the else branch,
                // which re-enables the button, restores its text and resets the count to 60.
                case 2:
                    countdownSeconds--;
                    getCodeButton.setText(countdownSeconds + "s");
                    if (countdownSeconds > 0) {
                        ms = this.obtainMessage(2);
                        sendMessageDelayed(ms, 1 * 1 * 1000);
                        getCodeButton.setEnabled(false);
                    } else {// 这里时间小于等于0
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.get_vf_code);
                        countdownSeconds = 60;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_live01);
        liveState = 1;
        ipcamClient = P2pManager.getInstance();
        Log.i("aaaa","m_IpCamManager == null----"+(ipcamClient == null));
        // Without a stream manager nothing below can run. The activity finishes right after the
        // toast, as views such as cameraView remain null.
        if (ipcamClient == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }
        // pushflag selects which extras hold the device, and later selects the standalone exit
        // path in handleBack and onPause.
        active = getIntent().getBooleanExtra("pushflag", false);

        codeSent = false;
        //获取带过来的状态
        if (active) {
            deviceName = getIntent().getStringExtra("devName");
            deviceId = getIntent().getStringExtra("did");
            // On a push launch the shared host list may still be empty, so it is loaded from the
            // database before the lookup below.
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(this.getApplicationContext()).getDevices(0);
            }
            Log.i("aaaa", "did:" + deviceId + "--ispush:" + active + "mHostDatas.size:" + HostListFragment.hostDevices.size());

        } else {
            Bundle values = getIntent().getExtras();
            deviceId = values.getString("_did");
            deviceName = values.getString("hostName");
        }
        // Every later step reads hostDevice, so the did from the intent has to be in the host
        // list.
        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        // A push launch for a disconnected device rebuilds its channel: the manager gets the app
        // context and a buffer sized from available memory, the old stream is stopped, and the
        // channel is recreated with flag 126 and the stored password.
        if (hostDevice.online == CameraData.DEV_DISCONNECT && active) {
            P2pManager.getInstance().setContext(getApplicationContext());
            P2pManager.getInstance().setBufferForDelay(getApplicationContext(), AppUtils.getAvailableMemory(this));
            ipcamClient.stopChannelStream(hostDevice.did);
            ipcamClient.getOrCreateChannel(hostDevice.did);
            ipcamClient.setChannelFlag(hostDevice.did, 126);
            ipcamClient.setChannelPassword(hostDevice.did, hostDevice.pw);
        }

        // Only logged later; the channel type checks elsewhere call getChannelType instead.
        channelHandle = ipcamClient.getChannelStatus(deviceId);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Call mode for two-way audio. handleBack switches back to MODE_RINGTONE when the screen
        // is left.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Read before initViews, which applies the landscape styling when needed. The 16:9 size
        // right after uses integer division, so a 1080-pixel width gives 607 pixels of height.
        orientation = getResources().getConfiguration().orientation;
        initViews(orientation);
        // 初始判断为16：9
        cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, false);

        // Pinch zoom on the camera view inside its background; the scale is only logged and other
        // events are ignored.
        GestureViewBinder gestureViewBinder = GestureViewBinder.bind(this, glCameraViewBg, cameraView);
        gestureViewBinder.setFullGroup(true);
        gestureViewBinder.setOnScaleListener(new GestureViewBinder.OnScaleListener() {
            @Override
            public void onScale(float v) {
                Log.i("gestureViewBinder", "scale = " + v);
            }

            @Override
            public void onOtherEvent(MotionEvent motionEvent) {

            }
        });
        // Touches on the camera view go to onTouch, which passes them to the gesture detector so
        // swipes become PTZ commands.
        cameraView.setOnTouchListener(this);
    }

    private TextView soundButton;
    private LinearLayout recodeLayout;
    private LinearLayout flipLrLayout;
    private LinearLayout leftPreviewBg;
    private LinearLayout bottomBar2;
    private Button buttonTwo;
    private Button buttonOne;

    private ImageButton helpDeleteButton;
    private ImageView effectImageAd;
    private ImageView effectImageAe;
    private ImageView effectImageAf;
    private ImageView effectImageAg;
    private TextView bpsLabelB;
    private TextView recodeText2;

    /**
     * Finds and wires the views, binds the channel's frames to cameraView and, when the
     * orientation field is landscape, applies the same landscape styling as
     * onConfigurationChanged. It reads hostDevice and deviceName, so both must be set before it
     * runs.
     */
    private void initViews(int type) {
        glCameraViewBg = findViewById(R.id.glCameraViewBG);
        overlayView = findViewById(R.id.in_title);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameText = (TextView) findViewById(R.id.tv_title);
        nameText.setText(deviceName);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        cameraView = findViewById(R.id.glCameraView);
        addressText = findViewById(R.id.tv_scale);
        listenerLabel = findViewById(R.id.tv_listener);
        soundButton = findViewById(R.id.tv_speak);
        recodeText = findViewById(R.id.tv_recode);
        frameRateText = findViewById(R.id.tv_snapshot);
        positionLabel = findViewById(R.id.tv_position);
        qualityLabel = findViewById(R.id.tv_quality);
        flipTbText = findViewById(R.id.tv_filp_tb);
        flipButton = findViewById(R.id.tv_filp_lr);
        deviceNameText = findViewById(R.id.tv_smog);
        hintTextRight = findViewById(R.id.tv_smog2);
        helpDeleteButton = findViewById(R.id.ibtn_help_delete);

        camInfoPanel = findViewById(R.id.ll_slider_set);
        effectPanelY = findViewById(R.id.slider1_ll);
        effectPanelZ = findViewById(R.id.slider2_ll);
        audioPanel = findViewById(R.id.slider3_ll);
        alLayout = findViewById(R.id.slider4_ll);
        camNameLabel = findViewById(R.id.slider_title_tv);
        bpsLabelA = findViewById(R.id.default_tv);
        bpsLabelB = findViewById(R.id.default_tv2);
        camTypeLabel = findViewById(R.id.slider1_tv);
        camStatusLabel = findViewById(R.id.slider2_tv);
        camTimeLabel = findViewById(R.id.slider3_tv);
        camAddrLabel = findViewById(R.id.slider4_tv);
        effectImageAd = findViewById(R.id.slider1_iv);
        effectImageAe = findViewById(R.id.slider2_iv);
        effectImageAf = findViewById(R.id.slider3_iv);
        effectImageAg = findViewById(R.id.slider4_iv);
        batteryIconTop = findViewById(R.id.iv_power);
        batteryIconBottom = findViewById(R.id.iv_power2);
        iconSeven = findViewById(R.id.iv_recode_point);
        iconEight = findViewById(R.id.iv_recode_point2);
        brightnessSeekBar = findViewById(R.id.slider1);
        contrastSeekBar = findViewById(R.id.slider2);
        ledSeekBar3 = findViewById(R.id.slider3);
        focusSeekBar = findViewById(R.id.slider4);

        // A separate listener per slider, but each one decides what to do from the slider's id and
        // currentMode.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBarListener());
        ledSeekBar3.setOnSeekBarChangeListener(new SeekBarListener());
        focusSeekBar.setOnSeekBarChangeListener(new SeekBarListener());

        positionPanel = findViewById(R.id.ll_position_span);
        qualityPanel = findViewById(R.id.ll_change_quality);
        footerPanel = findViewById(R.id.ll_recode_time);
        overlayPanel = findViewById(R.id.ll_recode_time2);
        presetIndexText = findViewById(R.id.tv_recode_time);
        panText = findViewById(R.id.tv_recode_time2);
        batteryTextTop = findViewById(R.id.tv_power);
        batteryTextBottom = findViewById(R.id.tv_power2);
        hdText = findViewById(R.id.tv_hd);
        qualityLowText = findViewById(R.id.tv_sd);
        brightnessText = findViewById(R.id.tv_qvga);
        osdTimeText = findViewById(R.id.tv_osd_time);
        contrastText = findViewById(R.id.tv_p1);
        envModeOneText = findViewById(R.id.tv_p2);
        envModeThreeText = findViewById(R.id.tv_p3);
        envModeFourText = findViewById(R.id.tv_p4);
        ipcamLandMenu = findViewById(R.id.ll_menu);

        backButton = findViewById(R.id.ibtn_left);
        titleText = findViewById(R.id.tv_title1);
        bpsPanel = findViewById(R.id.ll_smoke_view);

        buttonTwo = findViewById(R.id.btn_verify);
        buttonTwo.setOnClickListener(this);
        buttonOne = findViewById(R.id.btn_get_vfcode);
        buttonOne.setOnClickListener(this);
        etVerifyCode = findViewById(R.id.et_vfcode_in);
        titleText.setText(deviceName);

        // Click handlers and reply cases parse this tag as an int, so it starts at 0, the idle
        // state.
        bpsLabelA.setTag(0);
        bpsLabelA.setOnClickListener(this);
        listenerLabel.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recodeText.setOnClickListener(this);
        frameRateText.setOnClickListener(this);
        positionLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);
        flipTbText.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);
        deviceNameText.setOnClickListener(this);
        hintTextRight.setOnClickListener(this);

        // Type 03 devices use the listen button for audio listening, so it starts with the
        // alternative icon and grey text.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener2);
            listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
        }
        listenLayout = findViewById(R.id.ll_listener);
        soundLayout = findViewById(R.id.ll_speak);
        recodeLayout = findViewById(R.id.ll_recode);
        bottomPanel = findViewById(R.id.ll_snapshot);
        positionLayout = findViewById(R.id.ll_position);
        qualityLayout = findViewById(R.id.ll_quality);
        flipLayout = findViewById(R.id.ll_filp_tb);
        flipLrLayout = findViewById(R.id.ll_filp_lr);
        listenLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recodeLayout.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        flipLrLayout.setOnClickListener(this);

        qualityText = findViewById(R.id.tv_fbl_val);
        fpsText = findViewById(R.id.tv_fps);
        liveTimeText = findViewById(R.id.tv_onlines);
        bitrateText = findViewById(R.id.tv_speed);

        controlOverlay = findViewById(R.id.rl_title);
        errorText = findViewById(R.id.tv_live_land_ptz_left00);
        hintText = findViewById(R.id.tv_live_land_ptz_right00);
        countText = findViewById(R.id.tv_live_land_ptz_top00);
        ptzBottomText = findViewById(R.id.tv_live_land_ptz_bottom00);
        errorText.setOnClickListener(this);
        hintText.setOnClickListener(this);

        landStoreIconText = findViewById(R.id.tv_live_land_store);
        bpsText = findViewById(R.id.tv_live_land_bps);
        landStoreIconText.setOnClickListener(this);
        bpsText.setOnClickListener(this);
        countText.setOnClickListener(this);
        ptzBottomText.setOnClickListener(this);
        hdText.setOnClickListener(this);
        qualityLowText.setOnClickListener(this);
        brightnessText.setOnClickListener(this);
        contrastText.setOnClickListener(this);
        envModeOneText.setOnClickListener(this);
        envModeThreeText.setOnClickListener(this);
        envModeFourText.setOnClickListener(this);

        landTopBar = findViewById(R.id.ll_land_top_menu);
        leftPreviewBg = findViewById(R.id.ll_menu_1);
        bottomBar2 = findViewById(R.id.ll_menu_2);
        bottomBar = findViewById(R.id.ll_power_record);
        camInfoLayout = findViewById(R.id.ll_cam_info);
        controlPanel = findViewById(R.id.rl_gl_bg);

        // bind the live stream to the camera view
        ipcamClient.setLiveInfoListener(deviceId, this);
        // The channel's frames feed cameraView; live info comes back to this activity through the
        // RealLiveInfoInterface listener set just above.
        IpCamStream channel = ipcamClient.findChannel(deviceId);
        channel.setFrameListener(cameraView);
        // Stream mode 1 is set on the channel before the view is initialised with it.
        ipcamClient.setStreamMode(deviceId, 1);
        cameraView.initView(channel);
        cameraView.setOpenGLCamraInterface(RealLive01Activity.this);
        // change style for land
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the title bar and portrait widgets are hidden, the back button and
            // landscape top bar are shown and the window goes full screen. The menu and title
            // overlay stay hidden until a tap.
            overlayView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            deviceNameText.setVisibility(View.GONE);
            hintTextRight.setVisibility(View.GONE);
            camInfoLayout.setVisibility(View.GONE);
            landTopBar.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.mipmap.real_live_land_back);
            controlOverlay.setBackgroundColor(getResources().getColor(R.color.half_translate));
            setFullScreen(true);
            ipcamLandMenu.setVisibility(View.GONE);
            controlOverlay.setVisibility(View.GONE);

            landStoreIconText.setVisibility(View.VISIBLE);
            bpsText.setVisibility(View.GONE);

            // change preview
            cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);

            // The menu becomes a translucent horizontal bar, with its two halves on transparent
            // backgrounds.
            ipcamLandMenu.setBackgroundColor(getResources().getColor(R.color.half_translate));
            ipcamLandMenu.setOrientation(LinearLayout.HORIZONTAL);
            leftPreviewBg.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomBar2.setBackgroundColor(getResources().getColor(R.color.translate));

            // Removing the BELOW rule (anchor 0) and aligning to the parent bottom pins the menu
            // to the bottom edge of the screen.
            RelativeLayout.LayoutParams params00 = (RelativeLayout.LayoutParams) ipcamLandMenu.getLayoutParams();
            params00.addRule(RelativeLayout.BELOW, 0);
            params00.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ipcamLandMenu.setLayoutParams(params00);

            // The slider panel starts hidden and is restyled for a dark background with white
            // text.
            camInfoPanel.setVisibility(View.GONE);
            camInfoPanel.setBackgroundColor(getResources().getColor(R.color.half_black_70));
            camNameLabel.setTextColor(getResources().getColor(R.color.white));
            bpsLabelA.setTextColor(getResources().getColor(R.color.white));
            camTypeLabel.setTextColor(getResources().getColor(R.color.white));
            camStatusLabel.setTextColor(getResources().getColor(R.color.white));
            camTimeLabel.setTextColor(getResources().getColor(R.color.white));
            camAddrLabel.setTextColor(getResources().getColor(R.color.white));

            // Places the slider panel in the right half between the title bar and the menu. Its
            // width is half the screen minus 20, so 2340 pixels give 1150.
            RelativeLayout.LayoutParams camParams = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();
            camParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
            camParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            camParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            camParams.addRule(RelativeLayout.CENTER_VERTICAL);
            camParams.width = screenWidth / 2 - 20;
            camInfoPanel.setLayoutParams(camParams);

            // Two separate param objects are created, each with weight 1 and wrap-content width.
            // Now that ipcamLandMenu is horizontal, the two menu halves share the row's spare space
            // equally.
            LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params11.weight = 1;
            params22.weight = 1;
            leftPreviewBg.setLayoutParams(params11);
            bottomBar2.setLayoutParams(params22);


        }
    }

    /**
     * Reads eight button tags as ints so a rotation can restore their look. Each tag must already
     * hold a number; a missing tag makes the parse throw.
     */
    private Map<String, Integer> collectFlagTags() {
        Map<String, Integer> flagMap = new HashMap<>();
        flagMap.put("flg_recode", Integer.parseInt(recodeText.getTag().toString()));
        flagMap.put("flg_listener", Integer.parseInt(listenerLabel.getTag().toString()));
        flagMap.put("flg_speak", Integer.parseInt(soundButton.getTag().toString()));
        flagMap.put("flg_position", Integer.parseInt(positionLabel.getTag().toString()));
        flagMap.put("flg_quality", Integer.parseInt(qualityLabel.getTag().toString()));
        flagMap.put("flg_snapshot", Integer.parseInt(frameRateText.getTag().toString()));
        flagMap.put("flg_filp_tb", Integer.parseInt(flipTbText.getTag().toString()));
        flagMap.put("flg_filp_lr", Integer.parseInt(flipButton.getTag().toString()));
        return flagMap;
    }

    // In landscape a tap closes an open position/quality panel and fades the controls in or out
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Closes at most one panel per tap, the position panel first and otherwise the quality
        // panel. The title overlay and menu then fade in or out depending on controlsVisible.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int qualityFlag = Integer.parseInt(qualityLabel.getTag().toString());
            int positionFlag = Integer.parseInt(positionLabel.getTag().toString());
            if (positionFlag == 1) {
                positionLabel.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
                    positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                }
                positionPanel.setVisibility(View.GONE);
            } else if (qualityFlag == 1) {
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
            // Fade out: the listener keeps both views visible while the animation runs and hides
            // them only at its end, so they do not vanish before fading. One animation object is
            // started on both views.
            if (controlsVisible) {
                controlsVisible = false;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ipcamLandMenu.setVisibility(View.VISIBLE);
                        controlOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ipcamLandMenu.setVisibility(View.GONE);
                        controlOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controlOverlay.startAnimation(anim);
                ipcamLandMenu.startAnimation(anim);
            } else {
                // Fade in: both views are made visible before the animation starts, so the fade
                // has something to show.
                controlsVisible = true;
                controlOverlay.setVisibility(View.VISIBLE);
                ipcamLandMenu.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controlOverlay.startAnimation(anim);
                ipcamLandMenu.startAnimation(anim);

            }
        } else {
            // In portrait the menu is made visible and the tap does nothing else.
            ipcamLandMenu.setVisibility(View.VISIBLE);
        }
        return false;
    }

	private TextView deviceTypeText;
	//控制云台上下左右滑动

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Swipes longer than 150 pixels send a PTZ code by direction: right to left 3, left to
		// right 6, upward 1, downward 2. Horizontal checks come first, so a diagonal swipe that
		// passes both uses the horizontal code. A fling from x 400 to x 200 sends 3.
		if ((e1.getX() - e2.getX() > 150.0F) && (Math.abs(velocityX) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 3);
		} else if ((e2.getX() - e1.getX() > 150.0F) && (Math.abs(velocityX) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 6);
		} else if ((e1.getY() - e2.getY() > 150.0F) && (Math.abs(velocityY) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 1);
		} else if ((e2.getY() - e1.getY() > 150.0F) && (Math.abs(velocityY) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 2);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is passed to the gesture detector and then consumed by returning true.
		Log.i("TAGMainActivity", "onTouch )))= " + event.getAction());
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 更新界面布局
	 */
	private void updateControlStates(Map<String, Integer> tags) {
		// Restyles buttons and panels for the current orientation from the saved tags and sends no
		// commands. A null or empty map leaves everything as it is. Listen and speak use tag 0 for
		// their active look, while the other buttons use tag 1.
		if (tags != null && tags.size() > 0) {
			//recode 录像
			if (tags.get("flg_recode") == 1) {
				// A running recording keeps its time bar visible after rotation, and the menu is
				// shown with it.
				overlayPanel.setVisibility(View.VISIBLE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					recodeLayout.setBackgroundResource(R.color.color_real_live_recode);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_clicked);
					recodeText.setTextColor(getResources().getColor(R.color.white));
				} else {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land_clicked);
				}
				ipcamLandMenu.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode);
					recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land);
				}
			}
			//listener 听声
			if (tags.get("flg_listener") == 0) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					listenLayout.setBackgroundResource(R.color.color_real_live_listen);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_clicked2);
					listenerLabel.setTextColor(getResources().getColor(R.color.white));
				} else {
					// In landscape an active listen or speak state also brings back the overlay
					// and menu, which the landscape branch of onConfigurationChanged had hidden.
					controlOverlay.setVisibility(View.VISIBLE);
					ipcamLandMenu.setVisibility(View.VISIBLE);
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land_clicked2);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener2);
					listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land2);
				}
			}
			//sound 说话
			if (tags.get("flg_speak") == 0) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					soundLayout.setBackgroundResource(R.color.color_real_live_speak);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_clicked);
					soundButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					controlOverlay.setVisibility(View.VISIBLE);
					ipcamLandMenu.setVisibility(View.VISIBLE);
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound);
					soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
				}
			}
			//position 位置
			if (tags.get("flg_position") == 1) {
				// Position and quality panels exclude each other, so restoring the position look
				// also resets the quality button and its tag to 0.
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

					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land_clicked);
				}
				ipcamLandMenu.setVisibility(View.VISIBLE);
				positionPanel.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
					positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
				}
			}

			//quality 分辨率
			if (tags.get("flg_quality") == 1) {
				// Restoring the quality look likewise resets the position button and its tag to 0
				// and hides its panel.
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

					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land_clicked);
				}
				ipcamLandMenu.setVisibility(View.VISIBLE);
				qualityPanel.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
					qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
				}
			}
			//snapshot 照片
			if (tags.get("flg_snapshot") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					bottomPanel.setBackgroundResource(R.color.color_real_live_shoot);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_clicked);
					frameRateText.setTextColor(getResources().getColor(R.color.white));
				} else {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo);
					frameRateText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land);
				}
			}
			//filp_tb 上下颠倒
			if (tags.get("flg_filp_tb") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLayout.setBackgroundResource(R.color.color_real_live_filptb);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_clicked);
					flipTbText.setTextColor(getResources().getColor(R.color.white));
				} else {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb);
					flipTbText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land);
				}
			}
			//filp_lr 左右颠倒
			if (tags.get("flg_filp_lr") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_clicked);
					flipButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					flipLrLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLrLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr);
					flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					flipLrLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_land);
				}
			}
			//cam_info 相机信息界面状态
			if (isFullscreen) {
				// In portrait this reads optionsMenu, which must already be inflated. In landscape
				// the overlay and menu are also shown so the reopened store panel is reachable.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
					camInfoPanel.setVisibility(View.VISIBLE);
				} else {
					AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store_clicked);
					camInfoPanel.setVisibility(View.VISIBLE);
					controlOverlay.setVisibility(View.VISIBLE);
					ipcamLandMenu.setVisibility(View.VISIBLE);
				}
			}
			//隐藏比特率
			if (bpsIconPending) {
				// The bps panel is not carried across rotation: its flag is cleared, the menu icon
				// reset and the panel hidden.
				bpsIconPending = false;
				optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
				bpsPanel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Restyles the same views for the new orientation rather than rebuilding them. The title
		// text and button tags are saved first and reapplied at the end through
		// updateControlStates, because the orientation branches overwrite icons, colours and
		// layout rules.
		super.onConfigurationChanged(newConfig);
		//保存原有界面文字标签
		String camName = titleText.getText().toString();
		Map<String, Integer> tags = collectFlagTags();
		int screenOrientation = getResources().getConfiguration().orientation;
		// Video restarts on the same channel before the preview is resized below.
		cameraView.startVideo(ipcamClient.findChannel(hostDevice.did), false);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		// Screen size is read again, since width and height swap on rotation.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			overlayView.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			deviceNameText.setVisibility(View.GONE);
			hintTextRight.setVisibility(View.GONE);
			camInfoLayout.setVisibility(View.GONE);
			landTopBar.setVisibility(View.VISIBLE);

			titleText.setVisibility(View.VISIBLE);
			backButton.setImageResource(R.mipmap.real_live_land_back);
			controlOverlay.setBackgroundColor(this.getResources().getColor(R.color.half_translate));
			setFullScreen(true);
			// The orientation field is updated inside each branch, so updateControlStates at the
			// end styles for the new orientation.
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			ipcamLandMenu.setVisibility(View.GONE);
			controlOverlay.setVisibility(View.GONE);
			landStoreIconText.setVisibility(View.VISIBLE);
			bpsText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					150,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Preview width from the height at 16:9: 1080 pixels tall gives 1920 wide.
			cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);
			ipcamLandMenu.setBackgroundColor(this.getResources().getColor(R.color.half_translate));
			ipcamLandMenu.setOrientation(LinearLayout.HORIZONTAL);
			leftPreviewBg.setBackgroundColor(this.getResources().getColor(R.color.translate));
			bottomBar2.setBackgroundColor(this.getResources().getColor(R.color.translate));
			// Pins the menu to the bottom edge, as initViews does for a landscape start.
			RelativeLayout.LayoutParams rllayout = (RelativeLayout.LayoutParams) ipcamLandMenu.getLayoutParams();
			rllayout.addRule(RelativeLayout.BELOW, 0);
			rllayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ipcamLandMenu.setLayoutParams(rllayout);

			//文字颜色和背景
			camInfoPanel.setVisibility(View.GONE);
			camInfoPanel.setBackgroundColor(this.getResources().getColor(R.color.half_black_70));
			camNameLabel.setTextColor(this.getResources().getColor(R.color.white));
			bpsLabelA.setTextColor(this.getResources().getColor(R.color.white));
			camTypeLabel.setTextColor(this.getResources().getColor(R.color.white));
			camStatusLabel.setTextColor(this.getResources().getColor(R.color.white));
			camTimeLabel.setTextColor(this.getResources().getColor(R.color.white));
			camAddrLabel.setTextColor(this.getResources().getColor(R.color.white));
			//位置
			RelativeLayout.LayoutParams rllayout2 = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();
			rllayout2.addRule(RelativeLayout.BELOW, R.id.rl_title);
			rllayout2.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
			rllayout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rllayout2.addRule(RelativeLayout.CENTER_VERTICAL);
			// Slider panel width is half the new screen width minus 20, with the same right-hand
			// placement as initViews.
			rllayout2.width = screenWidth / 2 - 20;
			camInfoPanel.setLayoutParams(rllayout2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			params2.weight = 1.0f;

			leftPreviewBg.setLayoutParams(params);
			bottomBar2.setLayoutParams(params2);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

			overlayView.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			// Portrait preview height from the width at 9:16: 1080 pixels wide gives 607.
			cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
			camInfoLayout.setVisibility(View.VISIBLE);
			landTopBar.setVisibility(View.GONE);

			titleText.setVisibility(View.GONE);

			backButton.setImageResource(R.drawable.btn_live_back);

			controlOverlay.setBackgroundColor(this.getResources().getColor(R.color.translate));
			bottomBar.setVisibility(View.VISIBLE);
			setFullScreen(false);
			orientation = Configuration.ORIENTATION_PORTRAIT;
			ipcamLandMenu.setVisibility(View.VISIBLE);
			controlOverlay.setVisibility(View.VISIBLE);
			landStoreIconText.setVisibility(View.GONE);
			bpsText.setVisibility(View.GONE);
			// The menu becomes a white vertical block with the portrait background images.
			ipcamLandMenu.setOrientation(LinearLayout.VERTICAL);
			ipcamLandMenu.setBackgroundColor(this.getResources().getColor(R.color.white));

			leftPreviewBg.setBackgroundResource(R.mipmap.real_live_statue_bg);
			bottomBar2.setBackgroundResource(R.mipmap.real_live_statue_bg_shi);

			RelativeLayout.LayoutParams rllayout = (RelativeLayout.LayoutParams) ipcamLandMenu.getLayoutParams();

			// Undoes the landscape rules: the bottom alignment is cleared and the menu goes back
			// below the video background.
			rllayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			rllayout.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
			ipcamLandMenu.setLayoutParams(rllayout);

			RelativeLayout.LayoutParams rllayout2 = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();

			camInfoPanel.setBackgroundColor(this.getResources().getColor(R.color.white));
			bpsLabelA.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camNameLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camTypeLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camStatusLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camTimeLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camAddrLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			//位置

			rllayout2.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
			// The landscape ABOVE and right-align rules are removed, so the panel sits full width
			// below the camera info.
			rllayout2.removeRule(RelativeLayout.ABOVE);
			rllayout2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rllayout2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			camInfoPanel.setLayoutParams(rllayout2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The two code-entry texts are hidden while the slider panel is visible and shown
			// otherwise, so they do not overlap it.
			if (camInfoPanel.getVisibility() == View.VISIBLE) {
				deviceNameText.setVisibility(View.GONE);
				hintTextRight.setVisibility(View.GONE);
			} else {
				deviceNameText.setVisibility(View.VISIBLE);
				hintTextRight.setVisibility(View.VISIBLE);
			}

			leftPreviewBg.setLayoutParams(params);
			bottomBar2.setLayoutParams(params2);
		}
		//还原标签
		titleText.setText(camName);
		//还原界面
		updateControlStates(tags);

	}

    private LinearLayout extraPanel;

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through the flag calls. Landscape styling calls it with true and portrait with false.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, back is consumed without leaving while a recording runs (recode tag
                // 1), and a toast says so.
                if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                    ToastUtil.show(this, getString(R.string.is_recording));
                    return true;
                }
            } else {
                // In landscape back is consumed after handleBack, so it only turns to portrait.
                handleBack();
                return true;
            }
            // In portrait the event still goes on to super.onKeyDown after handleBack, so the
            // default back behaviour closes the screen that handleBack leaves open while
            // controlPanel is visible.
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three exits. A standalone push launch stops the stream, releases GL and then the manager and
     * ends the process. Portrait stops the stream and finishes. Landscape first rotates the screen
     * to portrait.
     */
    private void handleBack() {
        if (active && MainActivity.activeFlag == 0) {
            // Opened on its own: stop the stream, release the client and end the process
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");
                stopLiveStream();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                cameraView.releaseGl();
                // Release of the manager and the process kill run 500 ms later on messageHandler,
                // after the stream stop and GL release above have been issued.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ipcamClient.releaseAll();
                        Process.killProcess(Process.myPid());
                    }
                }, 500);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // exiting turns every press after the first into a no-op; onPause and onSnapshot
                // also read it.
                if (exiting) return;
                exiting = true;
                stopLiveStream();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                // finish runs only while controlPanel is not visible, and cameraView's GL is
                // released first.
                if (controlPanel.getVisibility() != View.VISIBLE) {
                    if (cameraView != null) {
                        cameraView.releaseGl();
                    }
                    finish();
                }
            } else {
                // Back in landscape first returns to portrait, then lets the sensor decide again
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click listener set in initViews. Text views and their layout rows share
        // cases, so tapping either does the same.
        switch (v.getId()) {
            case R.id.btn_get_vfcode:
                // The countdown writes into getCodeButton, so it is pointed at this button before
                // the request goes out.
                getCodeButton = buttonOne;
                requestVfCode();
                break;

            case R.id.btn_verify:
                // A code is checked only after one was sent and when exactly six characters were
                // entered.
                if (codeSent) {
                    String input = etVerifyCode.getText().toString();
                    if (input.length() != 6) {
                        ToastUtil.show(this, getString(R.string.vf_code_invalid));
                    } else {
                        checkVfCode(input);
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.get_verification_code_error));
                }
                break;

            // Quality codes per button: tv_sd 2, tv_hd 1, tv_qvga 5.
            case R.id.tv_sd:
                switchQuality(2);
                break;

            case R.id.tv_hd:
                switchQuality(1);
                break;

            case R.id.tv_qvga:
                switchQuality(5);
                break;

            case R.id.tv_smog:
                // Remembers which entry opened the dialog for sendOpenSmogState, then shows the
                // code dialog. Its get-code button is looked up by the clicked view's id, so the
                // countdown updates the dialog's own button.
                lastPosition = 1;
                deviceAdapter = new HelpDialog();
                deviceAdapter.showVerifyCode(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCodeButton = (TextView) deviceAdapter.getDialog().findViewById(view.getId());
                        requestVfCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = deviceAdapter.getCode();
                        if (input.length() != 6) {
                            ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_code_invalid));
                        } else {
                            checkVfCode(input);
                        }
                    }
                });
                break;

            case R.id.tv_smog2:
                // Same flow as tv_smog, with position 2 sent after a successful check.
                lastPosition = 2;
                deviceAdapter = new HelpDialog();
                deviceAdapter.showVerifyCode(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCodeButton = (TextView) deviceAdapter.getDialog().findViewById(view.getId());
                        requestVfCode();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = deviceAdapter.getCode();
                        if (input.length() != 6) {
                            ToastUtil.show(RealLive01Activity.this, getString(R.string.vf_code_invalid));
                        } else {
                            checkVfCode(input);
                        }
                    }
                });
                break;

            case R.id.ibtn_help_delete:
                bpsPanel.setVisibility(View.GONE);
                break;

            case R.id.ibtn_left:
                // Same rule as the back key: portrait refuses to leave while recording, landscape
                // goes through handleBack at once.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                        ToastUtil.show(this, getString(R.string.is_recording));
                    } else {
                        handleBack();
                    }
                } else {
                    handleBack();
                }
                break;

            case R.id.default_tv:
                StreamCommand streamCommand1;
                // Tag 1 marks the default button as pressed until the 33035 or 33037 reply
                // restores it.
                bpsLabelA.setBackgroundResource(R.mipmap.default_btn_clicked);
                bpsLabelA.setTextColor(getResources().getColor(R.color.white));
                bpsLabelA.setTag(1);
                // Mode 2 resets all four video effect values to 50 and sends them in one command.
                // Mode 4 restores frame and bit rate defaults. Any other mode sends nothing, yet
                // the dialog below is still shown.
                switch (currentMode) {
                    case 2:
                        camTypeLabel.setText(getString(R.string.live_hue) + ":50");
                        camStatusLabel.setText(getString(R.string.live_brightness) + ":50");
                        camTimeLabel.setText(getString(R.string.live_contrast) + ":50");
                        camAddrLabel.setText(getString(R.string.live_saturation) + ":50");
                        brightnessSeekBar.setProgress(50);
                        contrastSeekBar.setProgress(50);
                        ledSeekBar3.setProgress(50);
                        focusSeekBar.setProgress(50);
                        streamCommand1 = new StreamCommand(deviceId, 0, 33034, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                        ipcamClient.sendCommand(streamCommand1);
                        break;
                    case 4:
                        // Restore the default frame rate and bit rate for the current stream quality
                        switch (streamQuality) {
                            // Slider positions follow the mode 4 formulas, fps = progress + 1 and
                            // kbps = (progress + 1) * 128: 25 fps gives 24, 1024 kbps gives 7 and
                            // 256 kbps gives 1. Channel status 2 selects the higher rates in each
                            // quality group.
                            case 3:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":1024kbps");
                                    brightnessSeekBar.setProgress(24);
                                    contrastSeekBar.setProgress(7);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":15fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":256kbps");
                                    brightnessSeekBar.setProgress(14);
                                    contrastSeekBar.setProgress(1);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                            // Codes 1 and 2 share defaults: 1536 kbps is progress 11 and 384 kbps
                            // progress 2.
                            case 1:
                            case 2:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":1536kbps");
                                    brightnessSeekBar.setProgress(24);
                                    contrastSeekBar.setProgress(11);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":15fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":384kbps");
                                    brightnessSeekBar.setProgress(14);
                                    contrastSeekBar.setProgress(2);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                            // Codes 4 and 5 share defaults: 12 fps is progress 11 and 128 kbps
                            // progress 0.
                            case 4:
                            case 5:
                                if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":25fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":256kbps");
                                    brightnessSeekBar.setProgress(24);
                                    contrastSeekBar.setProgress(1);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                                    ipcamClient.sendCommand(streamCommand1);
                                } else {
                                    camTypeLabel.setText(getString(R.string.live_FPS) + ":12fps");
                                    camStatusLabel.setText(getString(R.string.live_BPS) + ":128kbps");
                                    brightnessSeekBar.setProgress(11);
                                    contrastSeekBar.setProgress(0);
                                    streamCommand1 = new StreamCommand(deviceId, 0, 33036, AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                                    ipcamClient.sendCommand(streamCommand1);
                                }
                                break;
                        }
                        break;
                }
                // A setting dialog; it is dismissed by whichever reply case clears loadingDialog.
                loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();
                break;

            case R.id.tv_live_land_bps:
                StreamCommand streamCommand;
                // Closes the frame and bit rate panel if it is open. Otherwise it opens it, first
                // closing the speak, listen, store, position and quality panels so only one panel
                // shows.
                if (bpsIconPending) {
                    bpsIconPending = false;
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                    optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    camInfoPanel.setVisibility(View.GONE);
                } else {
                    bpsIconPending = true;
                    bpsLabelA.setVisibility(View.VISIBLE);
                    bpsLabelB.setVisibility(View.VISIBLE);
                    AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps_clicked);
                    if (Integer.parseInt(soundButton.getTag().toString()) == 0 || Integer.parseInt(listenerLabel.getTag().toString()) == 0 || isFullscreen || Integer.parseInt(positionLabel.getTag().toString()) == 1 || Integer.parseInt(qualityLabel.getTag().toString()) == 1) {
                        if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                            listenerLabel.setTag(1);
                            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                        }
                        if (isFullscreen) {
                            isFullscreen = false;
                            AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                        }
                        if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionLabel.setTag(0);
                            AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (Integer.parseInt(qualityLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                            qualityLabel.setTag(0);
                        }
                        camInfoPanel.setVisibility(View.GONE);
                    }
                    if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        positionLabel.setTag(0);
                        AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                        positionPanel.setVisibility(View.GONE);
                    }
                    // Requests the current video config. The panel switches to mode 4 with slider
                    // maxima 24 and 15, which cover 1 to 25 fps and 128 to 2048 kbps.
                    streamCommand = new StreamCommand(hostDevice.did, 0, 33032, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    ipcamClient.sendCommand(streamCommand);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    isFullscreen = false;
                    effectPanelY.setVisibility(View.VISIBLE);
                    effectPanelZ.setVisibility(View.VISIBLE);
                    audioPanel.setVisibility(View.GONE);
                    alLayout.setVisibility(View.GONE);
                    currentMode = 4;
                    camNameLabel.setText(getString(R.string.live_bps_fps));
                    brightnessSeekBar.setMax(24);
                    contrastSeekBar.setMax(15);
                    effectImageAd.setBackgroundColor(getResources().getColor(R.color.white));
                    effectImageAe.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.tv_live_land_store:
                // Closes the record-duration panel if it is open; otherwise it opens it after
                // closing the other panels.
                if (isFullscreen) {
                    isFullscreen = false;
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store);
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    camInfoPanel.setVisibility(View.GONE);
                } else {
                    isFullscreen = true;
                    bpsLabelA.setVisibility(View.GONE);
                    bpsLabelB.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store_clicked);
                    // The phone-side duration comes from local storage under deviceId +
                    // "recordduration", which onStopTrackingTouch writes; the device-side value is
                    // requested with command 33028 below.
                    hostDevice.phonestroetime = AppUtils.loadInt(this, deviceId + "recordduration");
                    if (Integer.parseInt(soundButton.getTag().toString()) == 0 || Integer.parseInt(listenerLabel.getTag().toString()) == 0 || bpsIconPending || Integer.parseInt(positionLabel.getTag().toString()) == 1 || Integer.parseInt(qualityLabel.getTag().toString()) == 1) {
                        if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                            soundButton.setTag(1);
                            AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
                        }
                        if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                            listenerLabel.setTag(1);
                            AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land);
                        }
                        if (bpsIconPending) {
                            bpsIconPending = false;
                            AppUtils.setDrawableTop(this, bpsText, R.mipmap.real_live_land_bps);
                        }
                        if (Integer.parseInt(positionLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            positionLabel.setTag(0);
                            AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                            positionPanel.setVisibility(View.GONE);
                        }
                        if (Integer.parseInt(qualityLabel.getTag().toString()) == 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            qualityPanel.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
                            qualityLabel.setTag(0);
                        }
                        camInfoPanel.setVisibility(View.GONE);
                    }
                    streamCommand = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    ipcamClient.sendCommand(streamCommand);
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();
                    effectPanelY.setVisibility(View.VISIBLE);
                    effectPanelZ.setVisibility(View.VISIBLE);
                    audioPanel.setVisibility(View.GONE);
                    alLayout.setVisibility(View.GONE);
                    // Mode 3 with maxima 14 lets both sliders cover values 1 to 15.
                    currentMode = 3;
                    camNameLabel.setText(getString(R.string.live_record_dur));
                    brightnessSeekBar.setMax(14);
                    contrastSeekBar.setMax(14);
                    effectImageAd.setBackgroundColor(getResources().getColor(R.color.white));
                    effectImageAe.setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;

            // PTZ codes match onFling for the same direction: up 1, down 2, left 3, right 6.
            case R.id.tv_live_land_ptz_top00:
                sendPtzCommand(1);
                break;

            case R.id.tv_live_land_ptz_bottom00:
                sendPtzCommand(2);
                break;

            case R.id.tv_live_land_ptz_left00:
                sendPtzCommand(3);
                break;

            case R.id.tv_live_land_ptz_right00:
                sendPtzCommand(6);
                break;

            // Environment buttons pass 1 to 4; setEnvMode sends one less.
            case R.id.tv_p1:
                setEnvMode(1);
                break;

            case R.id.tv_p2:
                setEnvMode(2);
                break;

            case R.id.tv_p3:
                setEnvMode(3);
                break;

            case R.id.tv_p4:
                setEnvMode(4);
                break;

            // Speak tag 0 means the video-effect panel is open, so enableSound closes it;
            // otherwise showVideoEffectPanel opens it.
            case R.id.ll_speak:
            case R.id.tv_speak:
                if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                    enableSound();
                } else {
                    showVideoEffectPanel();
                }
                break;

            case R.id.ll_listener:
            case R.id.tv_listener:
                toggleListen();
                break;

            case R.id.ll_position:
            case R.id.tv_position:
                togglePosition();
                break;

            case R.id.ll_quality:
            case R.id.tv_quality:
                toggleQuality();
                break;

            case R.id.ll_snapshot:
            case R.id.tv_snapshot:
                takeSnapshot();
                break;

            case R.id.ll_recode:
            case R.id.tv_recode:
                toggleRecording();
                break;

            case R.id.ll_filp_tb:
            case R.id.tv_filp_tb:
                toggleFlipTb();
                break;

            case R.id.ll_filp_lr:
            case R.id.tv_filp_lr:
                toggleFlip();
                break;
        }
    }

	private LinearLayout controlLayout;

	/**
	 * Highlights the button for the code, sends the PTZ command and 800 ms later closes the dialog
	 * and restores the button look. The restore step compares the code with ToastUtil.PtzCommand
	 * values, so it restores only buttons whose code equals one of them; the set-point value gets
	 * a success toast instead.
	 */
	private void sendPtzCommand(int command) {
		if (checkOnline(this, hostDevice)) {
			loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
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
			ipcamClient.sendPtzCommand(deviceId, command);
			messageHandler.postDelayed(
					new Runnable() {
						public void run() {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
							}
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
	 * Changes stream quality in two steps: stop playing now (after a type 3 command on type-1
	 * channels), then 300 ms later close the panel, save the choice, ask for the new stream and
	 * resume playing.
	 */
	private void switchQuality(final int quality) {
		if (checkOnline(this, hostDevice)) {
			loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
			loadingDialog.show();
			// Only code 1 is labelled HD here; codes 2 and 5 both show the QVGA label.
			if (quality == 1) {
				qualityText.setText(getString(R.string.live_quality_hd));
			} else {
				qualityText.setText(getString(R.string.live_quality_qvga));
			}
			streamQuality = quality;
			int sioType =  Integer.parseInt(listenerLabel.getTag().toString());
			byte[] data = ToastUtil.PayloadBuilder.build(0);
			if (ipcamClient.getChannelType(deviceId) == 1) {
				StreamCommand audioCommand = new StreamCommand(deviceId, 0, 3, data);
				ipcamClient.sendCommand(audioCommand);
			}
			ipcamClient.setPlaying(hostDevice.did, false, (byte) 0, (byte) 0);

			RealLive01Activity.this.messageHandler.postDelayed(
					new Runnable() {
						public void run() {
							qualityLabel.setTag(0);
							qualityPanel.setVisibility(View.GONE);
							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								qualityLayout.setBackgroundResource(R.color.translate);
								AppUtils.setDrawableTop(RealLive01Activity.this, qualityLabel, R.mipmap.real_live_quality);
								qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
							} else {
								AppUtils.setDrawableTop(RealLive01Activity.this, qualityLabel, R.mipmap.real_live_quality_land);
							}
							// Saved per device under deviceId + "_quality".
							AppUtils.saveInt(RealLive01Activity.this, deviceId + "_quality", streamQuality);
							// Type-0 channels get a 1002/800 SetStreamCtrlReq with the channel and
							// quality byte. Other channels restart video with a VideoStartReq,
							// using SIO type 2 while listening (listener tag 0) and videoSioType
							// otherwise.
							if (ipcamClient.getChannelType(deviceId) == 0) {
								byte[] args = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte) streamQuality);
								StreamCommand audioCommand = new StreamCommand(
										deviceId,
										1002,
										800,
										args);
								ipcamClient.sendCommand(audioCommand);
							} else {
									if(Integer.parseInt(listenerLabel.getTag().toString())==0){
										byte[] data = ToastUtil.VideoStartReq.create(quality, 2, 0);
										StreamCommand videoCommand = new StreamCommand(deviceId,
												0, 1,
												data);
										ipcamClient.sendCommand(videoCommand);
									}else {
										byte[] data = ToastUtil.VideoStartReq.create(quality, videoSioType, 0);
										StreamCommand videoCommand = new StreamCommand(deviceId,
												0, 1,
												data);
										ipcamClient.sendCommand(videoCommand);
									}
							}

							ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);

						}
					}, 300);
		}
	}
	
	/**
	 * Type 03 devices treat this button as audio listening; other devices use it to open or close
	 * the LED slider panel. In both cases listener tag 0 means on.
	 */
	private void toggleListen() {
		Integer selected = 0;
		if(hostDevice.dev_type.equals("03")){
			if (checkOnline(this, hostDevice)) {
				// Listening on (tag 0) turns it off: tag 1, idle look, a type 5 command on type-1
				// channels and channel audio off. Otherwise the reverse happens, with a type 4
				// command and audio on.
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
						if (ipcamClient.getChannelType(deviceId) == 1) {
							byte[] data = ToastUtil.PayloadBuilder.build(0);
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
							byte[] data = ToastUtil.PayloadBuilder.build(0);
							StreamCommand audioCommand = new StreamCommand(deviceId, 0, 4, data);
							ipcamClient.sendCommand(audioCommand);
						}
						ipcamClient.setChannelAudio(deviceId, true);
					}
				}
			}
		}else {
			// Mode 1 makes the shared sliders LED levels for both the labels and the commands they
			// send.
			currentMode = 1;
			if (checkOnline(this, hostDevice)) {
				// Tag 0 means the LED panel is open, so this branch just closes it.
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

					// Requests the LED state; the 33025 case then fills the sliders and picks the
					// rows. Maxima of 70 give levels 30 to 100 on the first three sliders, and 100
					// gives 0 to 100 on the fourth.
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
					int soundMode = Integer.parseInt(soundButton.getTag().toString());
					int position = Integer.parseInt(positionLabel.getTag()
							.toString());
					int quality = Integer.parseInt(qualityLabel.getTag().toString());

					// If another panel is open it is closed first and the slider panel reappears
					// after 300 ms; otherwise it shows at once.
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
	 * Closes the video-effect panel opened through the speak button: tag 1, idle look and the
	 * slider panel hidden.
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

    private LinearLayout effectPanelA;

    /**
     * Opens the slider panel in mode 2 with all four rows on 0 to 100, requests the camera's video
     * config and shows a dialog until the reply arrives. Speak tag 0 marks the panel as open.
     */
    private void showVideoEffectPanel() {
        if (checkOnline(this, hostDevice)) {
            soundButton.setTag(0);
            currentMode = 2;
            effectPanelY.setVisibility(View.VISIBLE);
            effectPanelZ.setVisibility(View.VISIBLE);
            audioPanel.setVisibility(View.VISIBLE);
            alLayout.setVisibility(View.VISIBLE);
            camNameLabel.setText(R.string.live_video_effect);
            effectImageAd.setBackgroundResource(R.mipmap.h);
            effectImageAe.setBackgroundResource(R.mipmap.b);
            effectImageAf.setBackgroundResource(R.mipmap.c);
            effectImageAg.setBackgroundResource(R.mipmap.s);
            brightnessSeekBar.setMax(100);
            contrastSeekBar.setMax(100);
            ledSeekBar3.setMax(100);
            focusSeekBar.setMax(100);
            bpsLabelA.setVisibility(View.VISIBLE);
            bpsLabelB.setVisibility(View.VISIBLE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_clicked);
                soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land_clicked);
            }
            soundButton.setTextColor(getResources().getColor(R.color.white));
            int listenState = Integer.parseInt(listenerLabel.getTag().toString());
            int positionState = Integer.parseInt(positionLabel.getTag().toString());
            int qualityState = Integer.parseInt(qualityLabel.getTag().toString());
            // ask the camera for its current video settings
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0, 33032, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(RealLive01Activity.this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            // With no other panel open the slider panel shows at once. Otherwise the others are
            // closed and the panel reappears 300 ms later.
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
     * Opens or closes the position panel. Opening closes the quality panel, sets mode 20, which no
     * slider case handles, and requests the environment mode; the panel becomes visible when the
     * 867 case handles the reply.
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
            currentMode = 20;
            StreamCommand getEnvCmd = new StreamCommand(hostDevice.did, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            ipcamClient.sendCommand(getEnvCmd);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            int soundState = Integer.parseInt(soundButton.getTag().toString());
            int listenState = Integer.parseInt(listenerLabel.getTag().toString());
            // Only landscape closes the listen, speak, bps and store panels here.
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
            positionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the quality panel. On opening, HD is highlighted when streamQuality is 1 and
     * the lower option otherwise, and the position panel is closed.
     */
    private void toggleQuality() {
        int displayState = Integer.parseInt(qualityLabel.getTag().toString());
        if (displayState == 0) {
            qualityLabel.setTag(1);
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
            // Landscape conflicts are closed and the panel appears 300 ms later; otherwise it
            // shows at once.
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
     * Tag 0 starts a snapshot: dialog, tag 1 and the pressed look, then cameraView.snapShot.
     * onSnapshot saves the bitmap and resets the tag. With tag 1 the press only resets the look.
     */
    private void takeSnapshot() {
        int displayState = Integer.parseInt(frameRateText.getTag().toString());
        if (displayState == 0) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            frameRateText.setTag(1);
            cameraView.snapShot();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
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
     * Starts or stops an MP4 recording of the live stream, only while the device is online. A null
     * video directory means no storage, so nothing else changes.
     */
    private void toggleRecording() {
        int displayState = Integer.parseInt(recodeText.getTag().toString());
        if (checkOnline(this, hostDevice)) {
            String recordingPath = AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            if (recordingPath == null) {
                ToastUtil.show(this, getText(R.string.insert_sdcare).toString());
                return;
            }
            hostDevice.path = recordingPath;
            // The file name is deviceName, an underscore, the current time in milliseconds and
            // .mp4; it is stored on hostDevice with its directory.
            hostDevice.filename = deviceName + '_' + new Date().getTime() + ".mp4";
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
                    // startPlayback needs the decoded size, so recording waits for onVideoSize.
                    // onInitMp4Res then shows the time bar and starts the clock.
                    if ((videoWidth > 0) && (videoHeight > 0)) {
                        ipcamClient.startPlayback(deviceId, true, path, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode:" + deviceId + "--path:" + path+"--videoWidth:"+videoWidth+"--videoHeight:"+videoHeight);
                    } else {
                        ToastUtil.show(this, getString(R.string.live_init_mp4_fail));
                    }
                }
            } else {
                // Stopping resets the button, hides both time bars, stops the clock and zeroes the
                // count.
                recodeText.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recodeLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode);
                    recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land);
                }
                ipcamClient.startPlayback(deviceId, false, path,0,0);
                footerPanel.setVisibility(View.GONE);
                overlayPanel.setVisibility(View.GONE);
                messageHandler.removeCallbacks(timerTask);
                recordBuffer.setLength(0);
                elapsedSeconds = 0;
                ToastUtil.show(this, getString(R.string.save_success));
            }
        }
    }

    /**
     * Vertical flip. A press with tag 0 sends an 880 video mode; the 881 reply sets the tag back
     * to 0. For example, with horizontal on and vertical off, the press sets vertical and sends 3.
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
            if (checkOnline(this, hostDevice)) {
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

    private TextView vlcprogtime;
    private TextView vlcCurpro;
    private TextView envModeTwoText;
    private boolean flg_is_filp_up_down = false;
    private boolean flg_is_filp_left_right = false;
    private int connMode = -1;
    /**
     * Set on the first disconnect of this device. Nothing in this class resets it, so the
     * disconnect handling in onStatus runs once per activity instance.
     */
    private boolean flg_is_disconnect_suddenly = false;

    /**
     * Horizontal counterpart of toggleFlipTb. For example, with vertical on and horizontal on, the
     * press clears horizontal and sends 1.
     */
    private void toggleFlip() {
        loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        flipMode = 2;
        byte[] data;
        StreamCommand cmd;

        if (Integer.parseInt(flipButton.getTag().toString()) == 0) {
            flipButton.setTag(1);
            if (orientation == 1) {
                flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_clicked);
                flipButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land_clicked);
            }

            if (checkOnline(RealLive01Activity.this, hostDevice)) {
                // the requested video mode depends on both flip flags
                if (!flipVertical) {
                    if (!flipHorizontalEnabled) {
                        flipHorizontalEnabled = true;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 2);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    } else {
                        flipHorizontalEnabled = false;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 0);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    }
                } else {
                    if (!flipHorizontalEnabled) {
                        flipHorizontalEnabled = true;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 3);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    } else {
                        flipHorizontalEnabled = false;
                        data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 1);
                        cmd = new StreamCommand(deviceId, 0, 880, data);
                        ipcamClient.sendCommand(cmd);
                    }
                }
            }
        } else {
            flipButton.setTag(0);
            if (orientation == 1) {
                flipLrLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr);
                flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(RealLive01Activity.this, flipButton, R.mipmap.real_live_filp_lr_land);
            }
        }
    }

    /**
     * Highlights the chosen environment text and sends command 864 with mode - 1. tv_p3 sends 2,
     * which the 867 reply shows on the same text.
     */
    private void setEnvMode(int mode) {
        StreamCommand cmd;
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            switch (mode) {
                case 1:
                    contrastText.setTextColor(getResources().getColor(R.color.red));
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    contrastText.setTextColor(getResources().getColor(R.color.white));
                    envModeOneText.setTextColor(getResources().getColor(R.color.red));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    contrastText.setTextColor(getResources().getColor(R.color.white));
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.red));
                    envModeFourText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 4:
                    contrastText.setTextColor(getResources().getColor(R.color.white));
                    envModeOneText.setTextColor(getResources().getColor(R.color.white));
                    envModeThreeText.setTextColor(getResources().getColor(R.color.white));
                    envModeFourText.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
            loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                    getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch, (byte) (mode - 1));
            cmd = new StreamCommand(deviceId, 0, 864, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    /**
     * Sends the environment value unchanged, so 1 here is the value setEnvMode sends for tv_p2.
     * onLongClick calls it.
     */
    private void sendEnvironmentSetting(int environment) {
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                    getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch, (byte) environment);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 864, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ipcamClient == null) {
            return;
        }
        ipcamClient.setCallback((StatusListener) this);
        loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                getText(R.string.dialog_loading).toString(), false);
        loadingDialog.show();
        if (AppUtils.hasNavigationBar(this)) {
            AppUtils.setImmersiveMode(this.getWindow());
        }
        if (ipcamClient.getChannelType(deviceId) == 1) {
            startLiveStream();
        } else {
            connectDevice();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (active && MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!exiting) {
                stopLiveStream();
            }
        }
    }

    /**
     * Requests the second stream: streamQuality takes its value, the label shows HD only for code
     * 1, and requestStream is called with 15, 256 and 1.
     */
    private void startLiveStream() {
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            int streamIndex = ToastUtil.StreamType.STREAM_FIRST.getValue();
            Log.i("aaaa", "CONN_MODE:" + channelHandle);
            streamIndex = ToastUtil.StreamType.STREAM_SECOND.getValue();
            this.streamQuality = streamIndex;
            if (this.streamQuality == 1) {
                qualityText.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText.setText(getString(R.string.live_quality_qvga));
            }
            requestStream(streamIndex, protocolVersion, (byte) 0, 15, 256, 1);
        }
    }

    /**
     * Sets the channel's parameters even when offline, then sends a type 1 VideoStartReq only
     * while the device is online.
     */
    private void requestStream(int streamIndex, byte protocolVersion, byte channelIndex,
                               int checkCode, int sourceId, int packetCount) {
        ipcamClient.setChannelParams(deviceId, checkCode, sourceId, packetCount, channelIndex, streamIndex);
        if (checkOnline(RealLive01Activity.this, hostDevice)) {
            byte[] data = ToastUtil.VideoStartReq
                    .create(streamIndex, videoSioType, channelIndex);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 1, data);
            ipcamClient.sendCommand(cmd);
        }
    }

    /**
     * Used for channels that are not type 1: playing starts and cameraView renders the channel.
     */
    private void connectDevice() {
        ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
        cameraView.startVideo(ipcamClient.findChannel(hostDevice.did), false);
    }

    /**
     * Sends command 33084 with lastPosition after the code check passes, only while connected. The
     * 33085 case handles the result.
     */
    private void sendOpenSmogState() {
        StreamCommand cmd;
        if (hostDevice.online == CameraData.DEV_CONNECTED) {
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq
                    .createBuff(lastPosition);
            cmd = new StreamCommand(hostDevice.did, 0, 33084, data);
            ipcamClient.sendCommand(cmd);
            Log.i("aaaa", "kai edit");
        }
    }

    /**
     * Stops playing and, when connected, sends the stop command for the channel type. For type 03
     * devices it also turns off listening and talking. A running recording is stopped, with its
     * clock and count reset.
     */
    private void stopLiveStream() {
        ipcamClient.setPlaying(hostDevice.did, false, (byte) 0, (byte) 0);

        if (ipcamClient.getChannelType(deviceId) == 0) {
            if (hostDevice.online == CameraData.DEV_CONNECTED) {
                StreamCommand cmd = new StreamCommand(hostDevice.did, 1001, 767,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                ipcamClient.sendCommand(cmd);
                Log.i("aaaa", "kai edit");
            }
        } else {
            if (hostDevice.online == CameraData.DEV_CONNECTED) {
                byte[] data = ToastUtil.PayloadBuilder.build(0);
                StreamCommand cmd = new StreamCommand(deviceId, 0, 3, data);
                ipcamClient.sendCommand(cmd);
            }
        }

        // listening and sound are only switched off for type 03 devices
        if (hostDevice.dev_type.equals("03")) {
            if (Integer.parseInt(listenerLabel.getTag().toString()) == 0) {
                listenerLabel.setTag(1);
                if (orientation == 1) {
                    listenLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener);
                    listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener_land);
                }
                if (checkOnline(RealLive01Activity.this, hostDevice)) {
                    if (ipcamClient.getChannelType(deviceId) == 1) {
                        byte[] data = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand cmd = new StreamCommand(deviceId, 0, 5, data);
                        ipcamClient.sendCommand(cmd);
                    }
                    ipcamClient.setChannelAudio(deviceId, false);
                }
            }
            if (Integer.parseInt(soundButton.getTag().toString()) == 0) {
                soundButton.setTag(1);
                if (orientation == 1) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound);
                    soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound_land);
                }
                if (checkOnline(RealLive01Activity.this, hostDevice)) {
                    byte[] data = ToastUtil.PayloadBuilder.build(0);
                    StreamCommand cmd = new StreamCommand(deviceId, 0, 7, data);
                    ipcamClient.sendCommand(cmd);
                }
                ipcamClient.setChannelPreview(deviceId, false);
            }
        }

        if (Integer.parseInt(recodeText.getTag().toString()) == 1) { //停止录制
            String filePath = AppUtils.createVideoDir(RealLive01Activity.this, deviceId);
            ipcamClient.startPlayback(deviceId, false, filePath, 0, 0);
            messageHandler.removeCallbacks(timerTask);
            recordBuffer.setLength(0);
            elapsedSeconds = 0;
            ToastUtil.show(RealLive01Activity.this, getString(R.string.save_success));
        }
    }

    @Override
    public void onStatus(final IpcamMessage ipcamMessage) {
        if (ipcamMessage != null) {
            final String did = ipcamMessage.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", null);

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final HostDevBean dev = HostListFragment.findHostByDid(RealLive01Activity.this, did);
                    if (dev == null) {
                        return;
                    }
                    switch (ipcamMessage.status) {
                        case 0:
                            dev.online = CameraData.DEV_DISCONNECT;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = dev.online;
                            }
                            // Handled only for this device and only once (see
                            // flg_is_disconnect_suddenly): dialog closed, toast shown, recording
                            // stopped with an empty path, stream stopped.
                            if (did.equals(deviceId) && !flg_is_disconnect_suddenly) {
                                flg_is_disconnect_suddenly = true;
                                Log.i("TTTUUUU", "----DEV_DISCONNECT-----111===did = " + did
                                        + "---flg_is_disconnect_suddenly = " + flg_is_disconnect_suddenly);
                                if (did.equals(deviceId) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_disconnect));
                                if (Integer.parseInt(recodeText.getTag().toString()) == 1) {
                                    recodeText.setTag(0);
                                    if (orientation == 1) {
                                        recodeLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive01Activity.this, recodeText, R.mipmap.real_live_recode);
                                        recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive01Activity.this, recodeText, R.mipmap.real_live_recode_land);
                                    }
                                    ipcamClient.startPlayback(deviceId, false, "", 0, 0);
                                    footerPanel.setVisibility(View.GONE);
                                    overlayPanel.setVisibility(View.GONE);
                                    messageHandler.removeCallbacks(timerTask);
                                    recordBuffer.setLength(0);
                                    elapsedSeconds = 0;
                                }
                                stopLiveStream();
                            }
                            break;
                        case 1:
                            dev.online = CameraData.DEV_CONNECTING;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = dev.online;
                                ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_connecting));
                            }
                            break;
                        case 2:
                            // Type-1 channels still need the password: the device stays connecting
                            // and a type 16 command is sent, which the 16 case handles. Other
                            // channels count as connected now.
                            if (ipcamClient.getChannelType(deviceId) == 1) {
                                dev.online = CameraData.DEV_CONNECTING;
                                StreamCommand cmd = new StreamCommand(did, 0, 16,
                                        ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                                RealLive01Activity.this.ipcamClient.sendCommand(cmd);
                            } else {
                                if (did.equals(deviceId) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                    ToastUtil.show(RealLive01Activity.this, getString(R.string.connstus_connected));
                                }
                                dev.online = CameraData.DEV_CONNECTED;
                            }
                            break;
                        case 3:
                            dev.online = CameraData.DEV_PWD_WRONG;
                            // Only type 00 devices on this screen get the password prompt. On OK
                            // the password is stored and the channel restarted with it.
                            if (did.equals(deviceId) && "00".equals(dev.dev_type)) {
                                final PasswordDialog p1 = new PasswordDialog();
                                p1.show(RealLive01Activity.this,
                                        getString(R.string.host_input_correct_pwd),
                                        getString(R.string.cancel),
                                        getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                p1.dismiss();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                p1.dismiss();
                                                dev.online = CameraData.DEV_CONNECTING;
                                                dev.pw = p1.getInput();
                                                if ("A1".equals(dev.dev_type)) {
                                                    StreamCommand cmd = new StreamCommand(dev.did,
                                                            0, 16, ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                                                    RealLive01Activity.this.ipcamClient.sendCommand(cmd);
                                                } else if ("00".equals(dev.dev_type)) {
                                                    RealLive01Activity.this.ipcamClient.stopChannel(dev.did);
                                                    RealLive01Activity.this.ipcamClient.setChannelPassword(dev.did, dev.pw);
                                                }
                                            }
                                        }
                                );
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onDisconnected(final IpcamMessage msg) {
        if (msg != null) {
            final IntByteHolder holder = msg.response;
            final byte[] resp = holder.data;
            final int[] type = holder.values;
            final String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", resp);
            // hand the response to the handler, keyed by its command type
            Message message = messageHandler.obtainMessage();
            message.what = type[0];
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }

    private TextView onlinesText;
    private TextView hostName;
    private TextView hintLable2;
    private TextView listenerLable;
    private TextView soundLable;
    private TextView photoLable;
    private TextView salientPointLable;
    private TextView qualityLable;
    private TextView timeText;
    private LinearLayout listenerLayout;
    private LinearLayout recordButtonLayout;
    private LinearLayout photoLayout;
    private LinearLayout salientPointLayout;
    private LinearLayout infoParent2;
    private LinearLayout storeSeekLayout1;
    private LinearLayout storeSeekLayout2;
    private LinearLayout salientPointCol;
    private LinearLayout qualityCol;
    private LinearLayout recordingInfoLayout;
    private LinearLayout recordingBar;
    private TextView landBpsIconText;
    private LinearLayout storeSwitchLayout1;
    private LinearLayout storeSwitchLayout2;
    private ImageView storeImage1;
    private ImageView storeImage2;
    private TextView recordLable;
    private TextView bpsLable;
    private TextView fpsLable;
    private SeekBar storeSeek1;
    private SeekBar storeSeek2;
    private HostDevBean hostDev;
    private Menu menu;
    private RelativeLayout controlDome;
    /**
     * Control menu row (ll_menu). In landscape it is a horizontal bar at the bottom that taps fade
     * in and out; in portrait it is vertical and sits below the video.
     */
    private LinearLayout ipcamLandMenu;
    /**
     * State of the portrait action_bps item, which toggles bpsPanel. It is kept separate from
     * bpsIconPending.
     */
    private boolean bpsShow = false;
    /**
     * Fade state used by onViewClick, kept separately from controlsVisible.
     */
    private boolean isIpcamMenuShow = false;

    @Override
    public void onViewClick(View view, String cmd) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            int qualityVisable = Integer.parseInt(qualityLabel.getTag().toString());
            int pointVisable = Integer.parseInt(positionLabel.getTag().toString());

            if (pointVisable == 1) {
                positionLabel.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
                    positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
                }
                positionPanel.setVisibility(View.GONE);
            } else if (qualityVisable == 1) {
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
            if (isIpcamMenuShow) {
                isIpcamMenuShow = false;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ipcamLandMenu.setVisibility(View.VISIBLE);
                        controlOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ipcamLandMenu.setVisibility(View.GONE);
                        controlOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controlOverlay.startAnimation(animation);
                ipcamLandMenu.startAnimation(animation);
            } else {
                isIpcamMenuShow = true;
                controlOverlay.setVisibility(View.VISIBLE);
                ipcamLandMenu.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                controlOverlay.startAnimation(animation);
                ipcamLandMenu.startAnimation(animation);
            }
        } else {
            ipcamLandMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoSize(final int width, final int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        messageHandler.sendEmptyMessage(123456);
    }

    @Override
    public void onTimeUpdate(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                calendar.setTimeInMillis(time * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(calendar.getTimeZone());
                osdTimeText.setText(sdf.format(calendar.getTime()));
            }
        });
    }

    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Thumbnail: saved as snapshot.png at minimum quality, its path stored under
                    // deviceId + "snapshot" and the host list refreshed. exiting is cleared
                    // afterwards.
                    if (exiting) {
                        // Store the frame as the device's thumbnail
                        String dirRoot = AppUtils.getSnapDir(RealLive01Activity.this, deviceId);
                        if (dirRoot == null) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        if (AppUtils.saveBitmapAtMinQuality(bitmap, dirRoot, "snapshot.png")) {
                            String filehead = deviceId + "snapshot";
                            AppUtils.saveString(RealLive01Activity.this, filehead, dirRoot + "snapshot.png");
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.refreshHostItem(deviceId, dirRoot);
                            }

                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        exiting = false;
                    } else {
                        final String path = AppUtils.getImageDir(RealLive01Activity.this, deviceId);
                        if (path == null) {
                            ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        final String imageName = deviceName + "_" + new Date().getTime() + ".png";
                        if (AppUtils.saveBitmap(bitmap, path, imageName)) {
                            RealLive01Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_snapshoot_yes).toString());

                                    frameRateText.setTag(0);
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        bottomPanel.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive01Activity.this, frameRateText, R.mipmap.real_live_photo);
                                        frameRateText.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive01Activity.this, frameRateText, R.mipmap.real_live_photo_land);
                                    }
                                }
                            });
                        } else {
                            RealLive01Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog = null;
                                    }
                                    ToastUtil.show(RealLive01Activity.this, getText(R.string.insert_sdcare).toString());
                                }
                            });
                        }
                    }
                }
            })).start();
        } else {
            // A null bitmap only closes the dialog and toasts failure.
            RealLive01Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeFailed(String msg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_p1:
                sendEnvironmentSetting(1);
                break;
            case R.id.tv_p2:
                sendEnvironmentSetting(2);
                break;
            case R.id.tv_p3:
                sendEnvironmentSetting(3);
                break;
            case R.id.tv_p4:
                sendEnvironmentSetting(4);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int kbps) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsText.setText(fps + "fps");
                    currentFps = fps;
                    liveTimeText.setText("" + onlines);
                    if (kbps > 0) {
                        bitrateText.setText(kbps + "kbps");
                    }
                }
            });
        }
    }

    @Override
    public void onInitMp4Res(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A result of 0 means the MP4 file opened. The recording bar is shown and the
                // handler starts the timer task. Any other value shows a failure toast.
                if (result == 0) {
                    footerPanel.setVisibility(View.VISIBLE);
                    overlayPanel.setVisibility(View.VISIBLE);
                    messageHandler.post(timerTask);
                } else {
                    ToastUtil.show(RealLive01Activity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    /**
     * Returns true only for DEV_CONNECTED. Connecting and disconnected states show a toast. A
     * wrong password opens a dialog that stores the new password and retries: A1 devices by
     * sending a type 16 command, 00 devices by restarting the channel. Any other state returns
     * false silently.
     */
    public boolean checkOnline(Context context, final HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        }
        if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        if (device.online == CameraData.DEV_PWD_WRONG) {

            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd),
                    getString(R.string.cancel), getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            device.online = CameraData.DEV_CONNECTING;
                            device.pw = dialog.getInput();

                            if ("A1".equals(device.dev_type)) {
                                StreamCommand command = new StreamCommand(device.did, 0, 16,
                                        ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                                ipcamClient.sendCommand(command);
                            } else if ("00".equals(device.dev_type)) {
                                ipcamClient.stopChannel(device.did);
                                ipcamClient.setChannelPassword(device.did, device.pw);
                            }
                        }
                    });
            return false;
        }
        if (device.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_real_live, menu);
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            showGuideDialog();
            return true;
        } else if (id == R.id.action_store) {

            if (isFullscreen) {

                isFullscreen = false;
                item.setIcon(R.mipmap.store_set);

                AppUtils.setDrawableTop(RealLive01Activity.this, landStoreIconText, R.mipmap.real_live_land_store);

                deviceNameText.setVisibility(View.VISIBLE);
                hintTextRight.setVisibility(View.VISIBLE);
                camInfoPanel.setVisibility(View.GONE);

            } else {

                bpsLabelA.setVisibility(View.GONE);
                bpsLabelB.setVisibility(View.GONE);

                deviceNameText.setVisibility(View.GONE);
                hintTextRight.setVisibility(View.GONE);

                isFullscreen = true;
                item.setIcon(R.mipmap.store_set_clicked);
                this.hostDevice.phonestroetime = AppUtils.loadInt(this,
                        deviceId + "recordduration");

                int sound = Integer.parseInt(soundButton.getTag().toString());
                int listener = Integer.parseInt(listenerLabel.getTag().toString());
                // The speak, listen and bps panels are closed before the store panel opens, so
                // only one panel shows at a time.
                if (sound == 0 || listener == 0 || bpsShow) {
                    if (sound == 0) {
                        soundButton.setTag(1);

                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound);
                        soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));

                    }
                    if (listener == 0) {
                        listenerLabel.setTag(1);
                        listenLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener);
                        listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (bpsShow) {
                        bpsShow = false;
                        optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        bpsPanel.setVisibility(View.GONE);
                    }

                    camInfoPanel.setVisibility(View.GONE);
                }
                // Record config request. Mode 3 with maxima 14 gives both sliders values 1 to 15.
                StreamCommand command = new StreamCommand(
                        this.hostDevice.did,
                        0,
                        33028,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0)
                );
                ipcamClient.sendCommand(command);

                loadingDialog = new LoadingDialog2(RealLive01Activity.this,
                        getText(R.string.dialog_loading).toString(), false);
                loadingDialog.show();

                effectPanelY.setVisibility(View.VISIBLE);
                effectPanelZ.setVisibility(View.VISIBLE);
                audioPanel.setVisibility(View.GONE);
                alLayout.setVisibility(View.GONE);

                currentMode = 3;

                camNameLabel.setText(getString(R.string.live_record_dur));
                brightnessSeekBar.setMax(14);
                contrastSeekBar.setMax(14);

                effectImageAd.setBackgroundColor(getResources().getColor(R.color.white));
                effectImageAe.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return true;
        } else if (id == R.id.action_bps) {

            if (bpsShow) {
                bpsShow = false;
                item.setIcon(R.mipmap.live_smoke);

                AppUtils.setDrawableTop(RealLive01Activity.this, bpsText, R.mipmap.real_live_land_bps);
                bpsPanel.setVisibility(View.GONE);
            } else {
                bpsShow = true;
                bpsLabelB.setVisibility(View.VISIBLE);
                bpsLabelA.setVisibility(View.VISIBLE);
                item.setIcon(R.mipmap.live_smoke_clicked);

                int sound = Integer.parseInt(soundButton.getTag().toString());
                int listener = Integer.parseInt(listenerLabel.getTag().toString());
                // bpsPanel shows at once if no other panel is open; otherwise the others are
                // closed first.
                if (sound != 0 && listener != 0 && !isFullscreen) {
                    bpsPanel.setVisibility(View.VISIBLE);
                } else {

                    if (sound == 0) {
                        soundButton.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, soundButton, R.mipmap.real_live_sound);
                        soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (listener == 0) {
                        listenerLabel.setTag(1);
                        listenLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive01Activity.this, listenerLabel, R.mipmap.real_live_listener);
                        listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }

                    if (isFullscreen) {
                        isFullscreen = false;
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    }
                    camInfoPanel.setVisibility(View.GONE);
                    bpsPanel.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private TextView subtitleText;
    private LinearLayout controlsLayout;
    private View content;
    private boolean actives = false;

    /**
     * Builds 14 help rows in button order, each a map with desc and icon keys, and shows them in a
     * HelpDialog.
     */
    private void showGuideDialog() {
        List<Map<String, Object>> helps = new ArrayList<>();
        Map<String, Object> help = null;

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
        help.put("icon", R.mipmap.real_live_listener);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
        help.put("icon", R.mipmap.real_live_sound);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
        help.put("icon", R.mipmap.real_live_position);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
        help.put("icon", R.mipmap.real_live_quality);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        help.put("icon", R.mipmap.real_live_photo);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
        help.put("icon", R.mipmap.real_live_recode);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
        help.put("icon", R.mipmap.real_live_filp_lr);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
        help.put("icon", R.mipmap.real_live_filp_tb);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
        help.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
        help.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
        help.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
        help.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
        help.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
        helps.add(help);

        help = new HashMap<String, Object>();
        help.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
        help.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
        helps.add(help);

        (new HelpDialog()).showHelp(RealLive01Activity.this, helps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        liveState = 0;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        actives = false;
    }

    /**
     * Posts the saved token to the code endpoint. HttpPostTask reports to messageHandler2 with
     * what 0.
     */
    private void requestVfCode() {
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String token = AppUtils.loadString(this, "token");
        params.put("token", token);
        Map<String, String> urls = new HashMap<>();
        urls.put("url", "https://user.camvendor.example/cloud_devMan/notify/access/vfcode.html");
        new HttpPostTask(messageHandler2, 0).execute(urls, params);
    }

    /**
     * Posts the token and code, with sessionId in the sid header. The result arrives as what 1.
     */
    private void checkVfCode(String vfCode) {
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String token = AppUtils.loadString(this, "token");
        params.put("token", token);
        params.put("vfcode", vfCode);
        Map<String, String> urls = new HashMap<>();
        urls.put("url", "https://user.camvendor.example/cloud_devMan/notify/access/check.html");
        Map<String, String> headers = new HashMap<>();
        headers.put("sid", sessionId);
        new HttpPostTask(messageHandler2, 1).execute(urls, params, headers);
    }

    /**
     * The callbacks below are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {}

    @Override
    public void onConnected(IpcamMessage message) {}

    @Override
    public void onError(IpcamMessage message) {}

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public void onRecvAudioData(byte[] audioData) {}

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    /**
     * Shared by the four sliders, whose meaning depends on currentMode. onProgressChanged only
     * updates labels. onStopTrackingTouch sends one value, with -1 in the other slots, and shows a
     * dialog. Modes 0 and 20 send nothing but still open the dialog.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the label update depends on the device being online. The commands in
            // onStopTrackingTouch are sent without this check.
            if (hostDevice.online == CameraData.DEV_CONNECTED) {

                // fromUser is not checked, so setProgress calls in reply handlers also rewrite
                // these labels. Slider 1 shows progress + 30 in mode 1, progress + 1 fps in mode 4
                // and progress + 1 in mode 3.
                if (seekBar.getId() == brightnessSeekBar.getId()) {
                    switch (currentMode) {
                        case 2:
                            camTypeLabel.setText(getString(R.string.live_hue) + ":" + progress);
                            break;
                        case 1:
                            camTypeLabel.setText(getString(R.string.live_ls1) + ":" + (progress + 30));
                            break;
                        case 4:
                            camTypeLabel.setText(getString(R.string.live_FPS) + ":" + (progress + 1) + "fps");
                            break;
                        case 3:
                            camTypeLabel.setText(getString(R.string.live_phone) + ":" + (progress + 1) + getString(R.string.live_m));
                            break;
                        default:
                            break;
                    }
                } else if (seekBar.getId() == contrastSeekBar.getId()) {
                    // Slider 2 in mode 4 shows (progress + 1) * 128 kbps, so progress 7 gives
                    // 1024.
                    switch (currentMode) {
                        case 2:
                            camStatusLabel.setText(getString(R.string.live_brightness) + ":" + progress);
                            break;
                        case 1:
                            camStatusLabel.setText(getString(R.string.live_ls2) + ":" + (progress + 30));
                            break;
                        case 4:
                            camStatusLabel.setText(getString(R.string.live_BPS) + ":" + (progress + 1) * 128 + "kbps");
                            break;
                        case 3:
                            camStatusLabel.setText(getString(R.string.live_sdcard) + ":" + (progress + 1) + getString(R.string.live_m));
                            break;
                        default:
                            break;
                    }

                } else if (seekBar.getId() == ledSeekBar3.getId()) {
                    switch (currentMode) {
                        case 2:
                            camTimeLabel.setText(getString(R.string.live_contrast) + ":" + progress);
                            break;
                        case 1:
                            camTimeLabel.setText(getString(R.string.live_rl) + ":" + (progress + 30));
                            break;
                        default:
                            break;
                    }
                } else if (seekBar.getId() == focusSeekBar.getId()) {
                    switch (currentMode) {
                        case 2:
                            camAddrLabel.setText(getString(R.string.live_saturation) + ":" + progress);
                            break;
                        case 1:
                            camAddrLabel.setText(getString(R.string.live_al) + ":" + progress);
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            StreamCommand w;
            // Slider 1: mode 2 sends a video effect, mode 1 sends LED level progress + 30, and
            // mode 4 sends frame rate progress + 1, also stored as the channel unit. Mode 3 only
            // saves the phone duration locally.
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        seekBar.getProgress(), -1, -1,-1));
                        ipcamClient.sendCommand(w);

                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        seekBar.getProgress() + 30, -1, -1, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 4:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(
                                        seekBar.getProgress() + 1, -1));
                        ipcamClient.sendCommand(w);

                        ipcamClient.setChannelUnit(deviceId, seekBar.getProgress() + 1);
                        break;
                    case 3:
                        AppUtils.saveInt(RealLive01Activity.this,deviceId+"recordduration",seekBar.getProgress()+1);
                        hostDevice.phonestroetime = seekBar.getProgress()+1;
                        break;
                    default:
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, -1, seekBar.getProgress(),-1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, seekBar.getProgress() + 30, -1, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 4:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(
                                        -1, (seekBar.getProgress() + 1) * 128));
                        ipcamClient.sendCommand(w);
                        break;
                    case 3:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33030,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetRecordConfigReq.parseContent(
                                        seekBar.getProgress()+1));
                        ipcamClient.sendCommand(w);

                        break;
                    default:
                        break;
                }
            } else if (seekBar.getId() == ledSeekBar3.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, -1, -1,seekBar.getProgress()));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, -1, seekBar.getProgress() + 30, -1));
                        ipcamClient.sendCommand(w);
                        break;
                    default:
                        break;
                }
            } else if (seekBar.getId() == focusSeekBar.getId()) {
                switch (currentMode) {
                    case 2:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(
                                        -1, seekBar.getProgress(), -1,-1));
                        ipcamClient.sendCommand(w);
                        break;
                    case 1:
                        w = new StreamCommand(
                                deviceId,
                                0,
                                33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(
                                        -1, -1, -1, seekBar.getProgress()));
                        ipcamClient.sendCommand(w);
                        break;
                    default:
                        break;
                }

            }

            // the recording duration is only stored locally, so no progress dialog
            if (seekBar.getId() == brightnessSeekBar.getId() && currentMode == 3) {
                return;
            }

            // Closed by the reply case that clears loadingDialog.
            loadingDialog = new LoadingDialog2(RealLive01Activity.this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();

        }
    }
}
