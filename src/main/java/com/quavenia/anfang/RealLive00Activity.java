/*
 * Runs the live view of one camera, found by the uid in the intent: the shared P2pManager channel
 * feeds an OpenGL view, and buttons, flings and four shared seek bars send StreamCommand requests
 * to the device. Replies come back through onDisconnected, which posts each one as a Message keyed
 * by reply type, so messageHandler updates the HostDevBean and the views on the main thread;
 * connection changes arrive through onStatus. Eight toolbar buttons keep their state in their view
 * tags as 0 or 1, and lightMode says what the seek bars mean. onCreate and initViews must run
 * before onResume starts the stream, and exitLive and stopLive stop it; messageHandler2 handles a
 * separate HTTP verification-code exchange.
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

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import java.util.Timer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Date;
import java.util.Locale;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.gcm.PushSyncManager;
import java.util.Map;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.ixrelor.ipcam.lib.stream.IpCamStream;
import java.util.HashMap;
import android.view.KeyEvent;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.CameraData;
import android.graphics.Bitmap;
import android.view.MenuItem;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.quavenia.anfang.net.HttpPostTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback
{
    /**
     * Seconds left before the get-code button is enabled again. It is static, so the count is
     * shared by every instance of this activity. The countdown tick in messageHandler2 lowers it
     * once a second and puts it back to 60 once it reaches 0. A successful reply 33085 sets it to
     * 0, so the next tick takes it to -1 and ends the countdown at once instead of waiting out the
     * minute.
     */
    private static int countdownSeconds = 60;
    /**
     * Set to 1 in onCreate and to 0 in onDestroy, so it marks whether an instance exists rather
     * than counting instances.
     */
    public static int activeInstances;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private TextView infoText4;
    private TextView infoText5;
    private TextView infoText6;
    private TextView infoText7;
    private TextView infoText8;
    private TextView infoText9;
    private TextView infoText10;
    private TextView infoText11;
    private TextView infoText12;
    private TextView infoText13;
    private TextView infoText14;
    private TextView infoText15;
    private LinearLayout panel1;
    private LinearLayout panel2;
    private LinearLayout panel3;
    private LinearLayout panel4;
    private LinearLayout panel5;
    private LinearLayout panel6;
    private LinearLayout panel7;
    private LinearLayout panel8;
    private LinearLayout panel9;
    private LinearLayout panel10;
    private LinearLayout panel11;
    private LinearLayout subPanel1;
    private LinearLayout subPanel2;
    private LinearLayout subPanel3;
    private LinearLayout subPanel4;
    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private TextView optionText5;
    private TextView optionText6;
    private TextView optionText7;
    private TextView optionText8;
    private TextView optionText9;
    private TextView optionText10;
    private TextView optionText11;
    private TextView optionText12;
    private ImageButton actionImageButton1;
    private ImageButton actionImageButton2;
    private TextView detailText1;
    private TextView detailText2;
    private TextView detailText3;
    private TextView detailText4;
    private TextView detailText5;
    private TextView detailText6;
    private TextView detailText7;
    private TextView detailText8;
    private LinearLayout panel12;
    private LinearLayout panel13;
    private LinearLayout panel14;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private ImageView iconView5;
    private ImageView iconView6;
    private ImageView iconView7;
    private ImageView iconView8;
    private TextView valueText1;
    private TextView valueText2;
    private TextView valueText3;
    private TextView valueText4;
    private TextView valueText5;
    private TextView valueText6;
    private TextView valueText7;
    private SeekBar adjustSeekBar1;
    private SeekBar adjustSeekBar2;
    private SeekBar adjustSeekBar3;
    private SeekBar adjustSeekBar4;
    private int tempValue1;
    private int tempValue2;
    private int tempValue3;
    private Button dialogButton1;
    private Button dialogButton2;
    private EditText inputEdit;
    private int stateValue1;
    private int stateValue2;
    private LinearLayout bottomPanel1;
    private LinearLayout bottomPanel2;
    private LinearLayout bottomPanel3;
    private LinearLayout bottomPanel4;
    private LinearLayout bottomPanel5;
    private RelativeLayout overlayLayout;
    private TextView statusText1;
    private TextView statusText2;
    //标题背景蒙板
    private View overlayView;
    //顶部工具栏
    private Toolbar toolbar;
    private Timer refreshTimer;
    private HelpDialog helpDialog;
    //摄像头视频流播放自定义控件
    private OpenGLCameraView cameraView;
    // 设备ID
    private String deviceUid;
    // 设备名称
    private String deviceName;
    /**
     * Device record looked up from HostListFragment by deviceUid in onCreate. Its online field
     * gates almost every command through checkDeviceOnline, and onStatus and the reply handlers
     * update it as connection and reply events arrive. Its dev_type also chooses behaviour: type
     * 03 makes the listener button an audio toggle, and stopLive closes listening and speaking
     * only for that type.
     */
    private HostDevBean hostDevice;
    //顶部菜单
    private Menu optionsMenu;
    //root
    private RelativeLayout rootLayout;
    private LinearLayout topPanel;
    private TextView titleText;
    /**
     * One slot for the current progress dialog. Reply handlers and callbacks dismiss it and then
     * set it to null, and each of them checks for null first, so a reply that arrives with no
     * dialog open skips the dismiss. Opening a new dialog simply replaces the reference held here.
     */
    private LoadingDialog2 loadingDialog = null;
    /**
     * Null until a client is created. Code that touches it before then, or after it is released,
     * must check for null.
     */
    // Controller client
    //ipcam连接类
    private P2pManager ipcamClient = null;
    /**
     * Current screen orientation as a Configuration value, 1 for portrait and 2 for landscape.
     * onCreate and onConfigurationChanged set it, and nearly every button redraw reads it to
     * choose between the portrait icons with coloured backgrounds and the _land icons on a
     * transparent background.
     */
    private int orientation = 1;
    /**
     * Stream quality code. The quality buttons set 1, 2 or 5, reply 803 overwrites it from byte 4,
     * startLiveStream sets the STREAM_SECOND value, and the default-bitrate reset groups it as 1
     * to 2, 3, or 4 to 5 to choose its FPS and kbps pair.
     */
    private int streamQuality = 2;
    /**
     * Sent in the request built by sendSmogSetting; the tv_smog button sets it to 1 before the
     * verification dialog opens, and nothing else here changes it from 0.
     */
    private int currentPosition = 0;
    /**
     * Set once a portrait exit has begun. It stops exitLive from running its portrait path twice
     * and keeps onPause from calling stopLive again; onSnapshot reads it to save the last frame as
     * the list thumbnail instead of a gallery image, and clears it afterwards.
     */
    private boolean exiting = false;
    /**
     * True when the activity was opened with the pushflag extra, either as a boolean or as the
     * string "true". It decides which intent extras name the device and whether onCreate rebuilds
     * a disconnected channel, and, with MainActivity.activeFlag at 0, it makes exitLive end the
     * whole process and onPause leave the stream running.
     */
    private boolean connected = false;
    /**
     * Which group of settings the four seek bars adjust (1 to 4)
     */
    private int lightMode = 0;
    /**
     * Last frame rate passed to onUpdateFpsAndOnlines; it is only written while in portrait.
     */
    private int currentFps = 0;
    /****************************************
     ********    以下是有关控制UI       *******
     ****************************************/
    private boolean bpsEnabled = false;
    /**
     * True while the store panel is open. The landscape store view and the action_store menu item
     * toggle it, and opening the bitrate, light, picture or landscape quality and position panels
     * clears it; applyStateFlags reopens the panel after a rotation when it is set.
     */
    private boolean isMuted = false;
    /**
     * Which flip button last sent a request: 1 from chgFlip, 2 from toggleFlip2. The 881 reply
     * branch reads it to decide which of the two buttons to redraw as unselected.
     */
    private int flipMode = 0;
    // 是否显示控制栏
    private boolean controlsVisible = false;
    private int timeoutSeconds = 82;
    /**
     * isDualMode and isLocked together form the flip state sent to the device as one video mode
     * byte, worked out after the toggle as (isDualMode ? 1 : 0) + (isLocked ? 2 : 0); chgFlip
     * toggles isDualMode and toggleFlip2 toggles isLocked. Reply 883 sets them from byte 4, where
     * 1 sets only isDualMode, 2 only isLocked and 3 both, and it never clears either. Example:
     * with both false, chgFlip sends 1, and a following toggleFlip2 sends 3.
     */
    private boolean isDualMode = false;
    private boolean isLocked = false;
    private int displayMode = 3;
    /**
     * Channel status read once in onCreate; afterwards it is only written to the log.
     */
    private int connectMode = -1;
    private byte sioFlag = 2;
    // Stream type requested from the device; defaults to video
    private int videoType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    /**
     * Built with this activity as its listener, so onFling and onSingleTapUp receive the touch
     * events that onTouch forwards from cameraView.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Latches the first disconnect of the device on screen, so onStatus stops the recording and
     * the stream only once; nothing here sets it back to false.
     */
    private boolean disconnectedSuddenly = false;

    //侦听
    private TextView listenerText;
    private TextView flipTbLabel;
    private TextView flipLeftRightView;
    private LinearLayout controlLayout;
    //上下
    private LinearLayout flipTbLayout;
    //左右
    private LinearLayout flipLrLayout;
    private LinearLayout bpsLayout;
    private LinearLayout cruisePanel;
    private LinearLayout effectLayout2;
    //定位
    private LinearLayout positionLayout2;
    private TextView captionH;
    private TextView captionI;
    private TextView captionJ;
    private TextView batteryText;
    private TextView batteryTextBottom;
    private ImageView batteryIcon;
    private ImageView batteryIconBottom;
    private TextView durationLabel;
    private TextView bpsLabel1;
    private TextView firstValueText;
    //效果
    private TextView brightnessText;
    private TextView contrastText;
    private TextView fourthValueText;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar contrastSeekBar2;
    private SeekBar volumeSeekBar;
    /**
     * Frame size from onVideoSize. changeRecord only starts a recording while both values are
     * above 0, and passes them as the recording dimensions; a stop call passes 0 and 0 instead.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Placeholder over the video area, hidden when the first video size arrives. exitLive takes it
     * still being visible as the sign that no frame has been shown, and in that case skips the
     * exit snapshot.
     */
    private RelativeLayout glBgLayout;
    private View surfaceView;
    /**
     * The verification-code dialog opened by the tv_smog button. messageHandler2 fills its code
     * text after a code request succeeds, and a successful reply 33085 dismisses it; it stays null
     * until that button is first used.
     */
    private HelpDialog deviceAdapter;
    private Menu menu;
    private LinearLayout menuLayout;
    /**
     * Label showing HD or QVGA. startLiveStream, setQuality and reply 803 set it, and reply 803
     * blanks it when byte 5 of the reply is not zero.
     */
    private TextView qualityText2;

    /**
     * Created during construction on the main thread with the no-argument Handler constructor, so
     * it is bound to the main looper and every reply posted from onDisconnected is handled there.
     * It also runs timerRunnable and the delayed steps of ptzControl, setQuality and exitLive.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hide the video background and close the loading dialog
            if (msg.what == 123456) {

                // 123456 is sent by onVideoSize with no bundle, which is why it returns before the
                // bundle is read. It arrives on every size report, and both steps check the
                // current state first, so repeats change nothing.
                if (glBgLayout.getVisibility() == View.VISIBLE) {
                    glBgLayout.setVisibility(View.GONE);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                return;
            } else if (msg.what == 122222) {
                // Stop the recording timer and finish the recording after a short delay
                messageHandler.removeCallbacks(timerRunnable);
                // After 300 ms a new file path is built the same way changeRecord does: the
                // per-device video directory, then deviceName, an underscore, the current epoch
                // milliseconds and .mp4, for example name_1234.mp4. startPlayback receives true
                // with that path, the same call changeRecord makes when a recording starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String dirMedia = AppUtils.createVideoDir(RealLive00Activity.this, deviceUid);

                        String fileName = deviceName + "_" + (new Date()).getTime() + ".mp4";

                        String filePath = dirMedia + fileName;

                        ipcamClient.startPlayback(deviceUid, true, filePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:" + deviceUid + "path:" + filePath);

                    }
                }, 300L);

                return;
            }

            // Every other what value is a device reply posted by onDisconnected: the bundle holds
            // the raw reply bytes under resp and the device uid under did, and the reply is
            // dropped when that uid is not found in the host list.
            Bundle bundle = msg.getData();
            byte[] respArr = bundle.getByteArray("resp");
            String did = bundle.getString("did");

            HostDevBean bean = HostListFragment.findHostByDid(RealLive00Activity.this, did);
            if (bean == null) {
                return;
            }

            switch (msg.what) {
                // Needs at least 16 bytes. The ints at offsets 4 and 8 are taken as width and
                // height and only logged; the ints at 0 and 12 are read and discarded. A 17th byte
                // equal to 1 turns the reply into a failure dialog whose button leaves through
                // exitLive; otherwise playback is switched on for this device.
                case 2:
                    if (respArr != null && respArr.length >= 16) {
                        ByteUtils.readInt(respArr, 0);
                        int width = ByteUtils.readInt(respArr, 4);
                        int height = ByteUtils.readInt(respArr, 8);
                        ByteUtils.readInt(respArr, 12);

                        Log.i("aaaa", "VideoWidth:" + width + "--VideoHeight:" + height);

                        if (respArr.length > 16 && respArr[16] == 1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                            dialog.show(
                                    RealLive00Activity.this,
                                    RealLive00Activity.this.getText(R.string.dialog_hint).toString(),
                                    RealLive00Activity.this.getText(R.string.live_watch_failed).toString(),
                                    RealLive00Activity.this.getText(R.string.recode_setting_off).toString(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            RealLive00Activity.this.exitLive();

                                            dialog.dismiss();

                                        }
                                    }
                            );
                            break;
                        }

                        ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
                    }

                    break;
                // An int of 0 at offset 0 marks the device connected, anything else a wrong
                // password. Both update the list entry; only a reply for the device on screen also
                // updates hostDevice, closes the dialog and shows a toast. The connected path also
                // starts the live stream, so the password sent in onStatus for status 2 is what
                // leads on to video on type-1 channels.
                case 16:
                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        bean.online = CameraData.DEV_CONNECTED;

                        if (did.equals(deviceUid)) {
                            hostDevice.online = CameraData.DEV_CONNECTED;
                            startLiveStream();

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getString(R.string.connstus_connected));
                        }

                    } else {
                        bean.online = CameraData.DEV_PWD_WRONG;

                        if (did.equals(deviceUid)) {
                            hostDevice.online = CameraData.DEV_PWD_WRONG;

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getString(R.string.connstus_wrong_password));
                        }

                    }
                    break;
                // The reply int is read and ignored. While the listener tag is 0, a request
                // follows whose form depends on channel type: type 1 gets command 4 with the
                // payload from PayloadBuilder.build(0), any other type a 1003/768 request; both go
                // to deviceUid.
                case 801:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    ByteUtils.readInt(respArr, 0);

                    if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                        if (ipcamClient.getChannelType(deviceUid) == 1) {

                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            StreamCommand streamCommand2 = new StreamCommand(deviceUid, 0, 4, payload);
                            ipcamClient.sendCommand(streamCommand2);

                        } else {
                            StreamCommand streamCommand2 = new StreamCommand(deviceUid, 1003,
                                    768, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));

                            ipcamClient.sendCommand(streamCommand2);
                        }
                    }

                    break;
                // Byte 4 replaces streamQuality and byte 5 is a status, so the reply must hold at
                // least 6 bytes. A status of 0 updates the label, with 1 and 2 shown as HD and
                // anything else as QVGA; any other status closes the dialog, shows the
                // live_max_num_exceed toast and blanks the label.
                case 803:
                    streamQuality = respArr[4];

                    if (respArr[5] == 0x00) {
                        if ((streamQuality == 2) || (streamQuality == 1)) {
                            qualityText2.setText(getString(R.string.live_quality_hd));
                        } else {
                            qualityText2.setText(getString(R.string.live_quality_qvga));
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.live_max_num_exceed).toString());
                        qualityText2.setText("");
                    }

                    break;
                case 865:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    int resp = respArr[4];

                    if (resp == 0x00) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                // Byte 4 is stored as bean.envmode and picks which of the first three position
                // captions turns red; values outside 0 to 2 leave the colours as they were, and
                // captionK is not touched here. devicePosition does not show positionLayout2
                // itself; this branch is what opens the position menu.
                case 867:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    bean.envmode = respArr[4];

                    // Highlight the text of the current environment mode
                    if (bean.envmode == 0) {
                        captionH.setTextColor(getResources().getColor(R.color.red));
                        captionI.setTextColor(getResources().getColor(R.color.white));
                        captionJ.setTextColor(getResources().getColor(R.color.white));
                    } else if (bean.envmode == 1) {
                        captionH.setTextColor(getResources().getColor(R.color.white));
                        captionI.setTextColor(getResources().getColor(R.color.red));
                        captionJ.setTextColor(getResources().getColor(R.color.white));
                    } else if (bean.envmode == 2) {
                        captionH.setTextColor(getResources().getColor(R.color.white));
                        captionI.setTextColor(getResources().getColor(R.color.white));
                        captionJ.setTextColor(getResources().getColor(R.color.red));
                    }

                    positionLayout2.setVisibility(View.VISIBLE);

                    break;
                // Redraws as unselected whichever flip button flipMode names, the top-bottom one
                // for 1 and the left-right one for 2, and sets its tag back to 0 so the next press
                // on it sends again. The reply bytes are not read.
                case 881:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (flipMode == 1) {
                        flipTbLabel.setTag(0);
                        if (orientation == 1) {
                            flipTbLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb);
                            flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land);
                        }

                    } else if (flipMode == 2) {
                        flipLeftRightView.setTag(0);
                        if (orientation == 1) {
                            flipLrLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                            flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
                        }

                    }

                    break;
                // Reads byte 4 only; 0 or any value above 3 leaves both flags as they were.
                case 883:
                    if (respArr[4] == 0x01) {
                        isDualMode = true;
                    } else if (respArr[4] == 0x02) {
                        isLocked = true;
                    } else if (respArr[4] == 0x03) {
                        isDualMode = true;
                        isLocked = true;
                    }

                    break;
                // Like 33027, 33031 and 33035/33037 below, the int at offset 0 is the result code:
                // 0 shows the success toast and anything else the failure toast.
                case 1089:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                // Five ints, ledmode then light1 to light4, so the reply needs at least 20 bytes.
                // The first three sliders run 0 to 70 and hold the value minus 30, so light1 = 80
                // puts slider 1 at 50, while light4 goes as is onto a 0 to 100 slider. These
                // setProgress calls also pass through CameraSettingListener.onProgressChanged, and
                // the setText calls below then replace its labels.
                case 33025:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    bean.ledmode = ByteUtils.readInt(respArr, 0);
                    bean.light1 = ByteUtils.readInt(respArr, 4);
                    bean.light2 = ByteUtils.readInt(respArr, 8);
                    bean.light3 = ByteUtils.readInt(respArr, 12);
                    bean.light4 = ByteUtils.readInt(respArr, 16);

                    brightnessSeekBar.setProgress(bean.light1 - 30);
                    contrastSeekBar.setProgress(bean.light2 - 30);
                    contrastSeekBar2.setProgress(bean.light3 - 30);
                    volumeSeekBar.setProgress(bean.light4);

                    // The two locale branches differ only in the spaces around each colon; it is
                    // the country code, not the language, that is compared with CN.
                    Locale currentLocale = getResources().getConfiguration().locale;
                    String lan = currentLocale.getCountry();

                    if (lan.equals("CN")) {
                        firstValueText.setText(getString(R.string.live_ls1) + " :" + bean.light1);
                        brightnessText.setText(getString(R.string.live_ls2) + " :" + bean.light2);
                        contrastText.setText(getString(R.string.live_rl) + ":" + bean.light3);
                        fourthValueText.setText(getString(R.string.live_al) + "  :" + bean.light4);
                    } else {
                        firstValueText.setText(getString(R.string.live_ls1) + ":" + bean.light1);
                        brightnessText.setText(getString(R.string.live_ls2) + ":" + bean.light2);
                        contrastText.setText(getString(R.string.live_rl) + " :" + bean.light3);
                        fourthValueText.setText(getString(R.string.live_al) + " :" + bean.light4);
                    }

                    // ledmode decides which sliders stay visible: 1 or 2 hides all four and labels
                    // the lights closed, 3 keeps slider 3, 4 keeps slider 1, 5 keeps sliders 2 and
                    // 3, and 6 keeps sliders 1 and 2. Slider 4 is hidden in every listed mode, and
                    // any other value leaves both the title and the visibility as they were.
                    if (bean.ledmode == 1 || bean.ledmode == 2) {

                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.host_setting_close));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 3) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_rl));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.VISIBLE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 4) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1));

                        cruisePanel.setVisibility(View.VISIBLE);
                        effectLayout2.setVisibility(View.GONE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 5) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls2) + "+" + getString(R.string.live_rl));

                        cruisePanel.setVisibility(View.GONE);
                        effectLayout2.setVisibility(View.VISIBLE);
                        bottomPanel1.setVisibility(View.VISIBLE);
                        bottomPanel2.setVisibility(View.GONE);

                    } else if (bean.ledmode == 6) {
                        durationLabel.setText(getString(R.string.live_lights) + ":" + getString(R.string.live_ls1) + "+" + getString(R.string.live_ls2));
                        cruisePanel.setVisibility(View.VISIBLE);
                        effectLayout2.setVisibility(View.VISIBLE);
                        bottomPanel1.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.GONE);
                    }

                    break;
                case 33027:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                // The int at offset 0 goes into bean.devstoretime, while the sliders and labels
                // below read hostDevice. Both sliders run 0 to 14 and hold the value minus 1, so 5
                // puts the slider at 4. The phone value is the preference loaded when the store
                // panel was opened, and bpsLayout is shown only here, after the reply.
                case 33029:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    bean.devstoretime = ByteUtils.readInt(respArr, 0);
                    brightnessSeekBar.setProgress(hostDevice.phonestroetime - 1);
                    contrastSeekBar.setProgress(hostDevice.devstoretime - 1);

                    Locale currentLocale1 = getResources().getConfiguration().locale;
                    String lan1 = currentLocale1.getCountry();

                    if (lan1.equals("CN")) {
                        firstValueText.setText(getString(R.string.live_phone) + " :" + hostDevice.phonestroetime + getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                    } else {
                        firstValueText.setText(getString(R.string.live_phone) + "  :" + hostDevice.phonestroetime + getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard) + ":" + hostDevice.devstoretime + getString(R.string.live_m));
                    }

                    Log.i("aaaa", "devstoretime:" + hostDevice.devstoretime + "--phonestroetime:" + hostDevice.phonestroetime);

                    bpsLayout.setVisibility(View.VISIBLE);

                    break;
                case 33031:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    int retcode1 = ByteUtils.readInt(respArr, 0);

                    if (retcode1 == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }
                    break;
                // Four ints at offsets 0, 4, 8 and 12 fill bean.h, s, b and c, each shown as is on
                // a 0 to 100 slider. The slider order differs from the byte order: slider 1 takes
                // h, slider 2 b, slider 3 c and slider 4 s. CameraSettingListener mirrors this
                // when it writes, putting slider 1 in the first slot of SetVideoEffectReq, slider
                // 4 in the second, slider 2 in the third and slider 3 in the fourth.
                case 33033:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    bean.h = ByteUtils.readInt(respArr, 0);
                    bean.s = ByteUtils.readInt(respArr, 4);
                    bean.b = ByteUtils.readInt(respArr, 8);
                    bean.c = ByteUtils.readInt(respArr, 12);

                    brightnessSeekBar.setProgress(bean.h);
                    contrastSeekBar.setProgress(bean.b);
                    contrastSeekBar2.setProgress(bean.c);
                    volumeSeekBar.setProgress(bean.s);

                    firstValueText.setText(getString(R.string.live_hue) + ":" + bean.h);
                    brightnessText.setText(getString(R.string.live_brightness) + ":" + bean.b);
                    contrastText.setText(getString(R.string.live_contrast) + ":" + bean.c);
                    fourthValueText.setText(getString(R.string.live_saturation) + ":" + bean.s);

                    break;
                // When default_tv left the default button highlighted with tag 1, it is redrawn
                // plain in the colour for the current orientation and its tag set back to 0; then
                // the int at offset 0 chooses between the success and failure toasts.
                case 33035:
                case 33037:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    int id = Integer.parseInt(bpsLabel1.getTag().toString());

                    if (id == 1) {
                        bpsLabel1.setBackgroundResource(R.mipmap.default_btn);

                        if (orientation == 1) {
                            bpsLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            bpsLabel1.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsLabel1.setTag(0);
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;
                // Two ints: power at offset 0, shown as a percentage in both battery views, and
                // led_temp at offset 4, which is only stored. The icon steps at 75, 50 and 25, so
                // 60 shows sensor_battery3 and 24 shows sensor_battery1. This branch leaves the
                // loading dialog as it is.
                case 33041:

                    bean.power = ByteUtils.readInt(respArr, 0);
                    bean.led_temp = ByteUtils.readInt(respArr, 4);

                    batteryText.setText(bean.power + "%");
                    batteryTextBottom.setText(bean.power + "%");

                    if (bean.power >= 75) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery4);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery4);
                    } else if (bean.power >= 50) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery3);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery3);
                    } else if (bean.power >= 25) {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery2);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery2);
                    } else {
                        batteryIcon.setBackgroundResource(R.mipmap.sensor_battery1);
                        batteryIconBottom.setBackgroundResource(R.mipmap.sensor_battery1);
                    }

                    break;
                // On success, besides the toast, countdownSeconds is set to 0 so the next tick in
                // messageHandler2 ends the countdown, and the code dialog opened by tv_smog
                // closes. The request sent by sendSmogSetting uses type 33084.
                case 33085:

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    if (ByteUtils.readInt(respArr, 0) == 0) {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_success).toString());
                        countdownSeconds = 0;
                        if (deviceAdapter != null) {
                            deviceAdapter.dismiss();
                        }
                    } else {
                        ToastUtil.show(RealLive00Activity.this, RealLive00Activity.this.getText(R.string.host_setting_fail).toString());
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private LinearLayout controlsLayout;
    private TextView fpsText;
    private TextView captionL;
    private TextView captionN;
    private TextView captionP;
    private ImageView iconG;
    private ImageView iconH;
    private int elapsedSeconds = 0;
    private int hoursElapsed;
    private int minutesElapsed;
    private int secondsElapsed;
    private StringBuffer recordBuffer = new StringBuffer();
    /**
     * Recording clock. Each run formats elapsedSeconds as HH:MM:SS into both time labels, for
     * example 3725 seconds gives 01:02:05, blinks the two dots by hiding them on odd seconds, then
     * adds one and reposts itself on messageHandler after 1000 ms. It keeps going until
     * removeCallbacks is called on it, as changeRecord, stopLive, onStatus and the 122222 branch
     * do; onInitMp4Res starts it.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // recordBuffer is reused between ticks, so it is emptied first; an hour count above 99
            // simply prints with more digits.
            recordBuffer.setLength(0);
            AppUtils.createVideoDir(RealLive00Activity.this,deviceUid);
            if (elapsedSeconds % 2 == 1) {
                iconG.setVisibility(View.GONE);
                iconH.setVisibility(View.GONE);
            } else {
                iconG.setVisibility(View.VISIBLE);
                iconH.setVisibility(View.VISIBLE);
            }
            secondsElapsed = elapsedSeconds % 60;
            minutesElapsed = elapsedSeconds / 60 % 60;
            hoursElapsed = elapsedSeconds / 3600;
            if (hoursElapsed < 10) {
                recordBuffer.append("0" + hoursElapsed);
            } else {
                recordBuffer.append(hoursElapsed);
            }
            recordBuffer.append(":");
            if (minutesElapsed < 10) {
                recordBuffer.append("0" + minutesElapsed);
            } else {
                recordBuffer.append(minutesElapsed);
            }
            recordBuffer.append(":");
            if (secondsElapsed < 10) {
                recordBuffer.append("0" + secondsElapsed);
            } else {
                recordBuffer.append(secondsElapsed);
            }
            captionL.setText(recordBuffer);
            captionN.setText(recordBuffer);
            elapsedSeconds++;
            messageHandler.postDelayed(this, 1000);
        }
    };
    private String sessionId = null;
    private boolean codeSent = false;
    // 处理验证码请求结果和倒数计时按钮
    private Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 is the result of requestVerifyCode; msg.obj holds the response JSON text,
                // parsed as a status plus a map of strings. Status "0" stores sessionId, fills the
                // dialog's code field and starts the countdown; "-2" and "-3" have their own
                // handling, and "-4" or any other status does nothing beyond the dialog already
                // closed.
                case 0:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object object_vfcode = msg.obj;// json
                    if (null != object_vfcode) {
                        Log.i("TT123456", "object_vfcode == " + object_vfcode.toString());
                        GsonResultBean<Map<String, String>> bean = new Gson().fromJson(object_vfcode.toString(),
                                new TypeToken<GsonResultBean<Map<String, String>>>() {
                                }.getType());
                        if (null != bean) {
                            String status = bean.getStatus();
                            if ("0".equals(status)) {// 获取验证码成功
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.vf_send_ok));
                                codeSent = true;
                                //set session_id and vf_code
                                sessionId = bean.getData().get("sessionId");
                                if (deviceAdapter != null) {
                                    deviceAdapter.setCodeText(bean.getData().get("code"));
                                }
                                Log.i("aaaa", "sessionId:" + sessionId);
                                Message message = messageHandler2.obtainMessage(2);
                                // The first countdown tick comes 1000 ms later; case 2 then
                                // reposts itself every second until the count runs out.
                                messageHandler2.sendMessageDelayed(message, 1000L);
                            } else if ("-2".equals(status)) {// 手机号码错误
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.phone_number_wrong));
                            } else if ("-3".equals(status)) {// 用户的token过期或无效
                                // The dialog's button logs the user out: it blanks the saved
                                // token, releases the shared client, zeroes
                                // PushSyncManager.pendingCount, empties the host list and opens
                                // LoginActivity before finishing this screen.
                                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                dialog.show(RealLive00Activity.this, getText(R.string.dialog_hint).toString(), getString(R.string.the_token_overdue_invalid), getString(R.string.recode_setting_off), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        //清理token,跳转到登录界面
                                        AppUtils.saveString(RealLive00Activity.this, "token", "");
                                        HostListFragment.releaseClient();
                                        PushSyncManager.pendingCount = 0;
                                        HostListFragment.hostDevices.clear();
                                        Intent intent = new Intent(RealLive00Activity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else if ("-4".equals(status)) {

                            }
                        } else {
                            ToastUtil.show(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {
                        ToastUtil.show(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                // what 1 is the result of submitVerifyCode. Status "0" clears codeSent, so the
                // inline verify button needs a fresh code next time, and sends the device setting
                // through sendSmogSetting; "-2" and "-5" show their own toasts, and any other
                // status shows nothing.
                case 1:
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Object object_check_vfcode = msg.obj;
                    if (null != object_check_vfcode) {
                        Log.i("aaaa", "object_check_vfcode == " + object_check_vfcode.toString());
                        GsonResultBean<String> bean = new Gson().fromJson(object_check_vfcode.toString(),
                                new TypeToken<GsonResultBean<String>>() {
                                }.getType());
                        if (null != bean) {
                            if ("0".equals(bean.getStatus())) {
                                codeSent = false;
                                sendSmogSetting();
                            } else if ("-2".equals(bean.getStatus())) {// 验证码已经使用
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.verification_code_used));
                            } else if ("-5".equals(bean.getStatus())) {// 验证码错误
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.verification_code_error));
                            }
                        } else {// 系统异常，请联系系统管理
                            ToastUtil.show(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                        }
                    } else {// 系统异常，请联系系统管理
                        ToastUtil.show(RealLive00Activity.this, getString(R.string.system_error_please_connect_system_managers));
                    }
                    break;
                // Countdown tick. It lowers the count, shows the seconds on captionP and reposts
                // itself while the count is above 0; at 0 or below it enables captionP again,
                // restores its text and resets the count to 60. captionP is whichever view asked
                // for the code, the inline button or the dialog's own button.
                case 2:
                    countdownSeconds--;
                    captionP.setText(countdownSeconds + "s");
                    if (countdownSeconds > 0) {
                        Message message = messageHandler2.obtainMessage(2);
                        messageHandler2.sendMessageDelayed(message, 1000L);
                        captionP.setEnabled(false);
                    } else {
                        captionP.setEnabled(true);
                        captionP.setText(R.string.get_vf_code);
                        countdownSeconds = 60;
                    }
                    break;
            }
        }
    };

    /**
     * Sets up the channel and the views but does not start the stream; onResume does that. When
     * the shared P2pManager instance is null it only shows a toast and returns before any view is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_live00);
        activeInstances = 1;
        ipcamClient = P2pManager.getInstance();
        Log.i("aaaa","m_IpCamManager == null----" + (ipcamClient == null));
        if (ipcamClient == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            return;
        }
        // pushflag may arrive as a boolean or as the string "true"; getBooleanExtra returns the
        // default false when the extra is stored as a String, so the string form is checked
        // separately below.
        connected = getIntent().getBooleanExtra("pushflag", false);

        connected = getIntent().getBooleanExtra("pushflag", false);

        String s = getIntent().getStringExtra("pushflag");
        if (s!=null){
            if ("true".equals(s)&&!connected){
                connected = true;
            }
        }
        codeSent = false;
        // A push launch names the device with the did and devName extras and may come before the
        // host list is loaded, so the list is read from the database when it is empty. A normal
        // launch uses _did and hostName, the same keys tv_smog2 passes to SensorPlugListActivity.
        if (connected) {
            deviceName = getIntent().getStringExtra("devName");
            deviceUid = getIntent().getStringExtra("did");
            if (HostListFragment.hostDevices.size() == 0) {
                HostListFragment.hostDevices = SiteRecorderDbHelper.getInstance(getApplicationContext()).getDevices(0);
            }
            Log.i("aaaa","did:" + deviceUid + "--ispush:" + connected + "mHostDatas.size:" + HostListFragment.hostDevices.size());
        } else {
            Bundle extras = getIntent().getExtras();
            deviceUid = extras.getString("_did");
            deviceName = extras.getString("hostName");
        }
        // findHostByDid must find the uid, since hostDevice is used right away without a check.
        // For a push launch with the device still disconnected, the channel is rebuilt here: the
        // delay buffer is sized from available memory, any old stream is stopped, the channel is
        // created, given flag 126 and the stored password.
        hostDevice = HostListFragment.findHostByDid(this,deviceUid);
        if (hostDevice.online == CameraData.DEV_DISCONNECT&&connected) {
            P2pManager.getInstance().setContext(getApplicationContext());
            P2pManager.getInstance().setBufferForDelay(getApplicationContext(), AppUtils.getAvailableMemory(this));
            ipcamClient.stopChannelStream(hostDevice.did);
            ipcamClient.getOrCreateChannel(hostDevice.did);
            ipcamClient.setChannelFlag(hostDevice.did, 126);
            ipcamClient.setChannelPassword(hostDevice.did, hostDevice.pw);
        }
        connectMode = ipcamClient.getChannelStatus(deviceUid);
        // The audio mode is set to MODE_IN_COMMUNICATION for the whole session; exitLive sets
        // MODE_RINGTONE when leaving.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 获取屏幕宽度和高度

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        orientation = getResources().getConfiguration().orientation;

        initViews(orientation);
        // The portrait video box is full width at 16:9, so a 1080-pixel-wide screen gives 1080 by
        // 607, the integer division dropping the fraction. Below API 21 the view is put in
        // big-screen mode once here, while on API 21 and up onConfigurationChanged sets it from
        // the orientation.
        cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, false);
        cameraView.setOnTouchListener(this);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            cameraView.setisbigscreen(true);
        }

    }

    //顶部状态栏
    private TextView overlayTextA;
    // 左上角
    private TextView bitrateText, fpsText2, bitrateView, overlayTextB;
    //返回
    private ImageButton backButton, helpDeleteButton;
    private ImageView effectIcon1, effectIcon2, effectIcon3, effectIcon4;
    private TextView bpsLabel2;
    private TextView nameView, addressView, captionE, captionF, captionG, captionK;
    private TextView channelText;

    // 底部菜单
    private TextView signalText, recordView, deviceNameText, positionText, qualityText;

    private LinearLayout menuPanelC, menuPanelD,
            qualityMenuLayout, bottomBar2, smokeViewLayout;

    private Button confirmButton, cancelButton;
    //底部状态栏-竖屏显示
    //底部状态栏-横屏FPS
    //底部状态栏-竖屏摄像头状态
    //底部状态栏-时间，码流
    //底部状态栏-竖屏按钮
    private LinearLayout bottomBarA, bottomBarB, bottomBarC, bottomBarD, bottomBar;

    private LinearLayout listenerLayout, soundLayout, recordLayout, snapshotLayout, positionLayout, qualityLayout;
    private TextView storeView, bpsView, labelS, labelT, labelU, labelV;

    private EditText inputField;

    /**
     * Binds every view, wires the click and seek-bar listeners, connects cameraView to the
     * device's channel and, when the activity starts in landscape, applies the same landscape
     * layout as onConfigurationChanged. hostDevice and deviceUid must already be set, and the
     * orientation field, not the parameter, selects the layout.
     */
    private void initViews(int requestedMode) {
        //iniTitle
        overlayView = this.findViewById(R.id.in_title);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        overlayTextA = (TextView) this.findViewById(R.id.tv_title);
        overlayTextA.setText(deviceName);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // The toolbar's back arrow goes straight to exitLive, without the recording check that the
        // back key and ibtn_left make in portrait.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLive();
            }
        });

        cameraView = (OpenGLCameraView) this.findViewById(R.id.glCameraView);
        //左上角
        overlayTextB = (TextView) this.findViewById(R.id.tv_scale);
        listenerText = (TextView) this.findViewById(R.id.tv_listener);
        signalText = (TextView) this.findViewById(R.id.tv_speak);
        recordView = (TextView) this.findViewById(R.id.tv_recode);
        deviceNameText = (TextView) this.findViewById(R.id.tv_snapshot);
        positionText = (TextView) this.findViewById(R.id.tv_position);
        qualityText = (TextView) this.findViewById(R.id.tv_quality);
        flipTbLabel = (TextView) this.findViewById(R.id.tv_filp_tb);
        flipLeftRightView = (TextView) this.findViewById(R.id.tv_filp_lr);
        nameView = (TextView) this.findViewById(R.id.tv_smog);
        addressView = (TextView) this.findViewById(R.id.tv_smog2);
        helpDeleteButton = (ImageButton) this.findViewById(R.id.ibtn_help_delete);
        bpsLayout = (LinearLayout) this.findViewById(R.id.ll_slider_set);
        cruisePanel = (LinearLayout) this.findViewById(R.id.slider1_ll);
        effectLayout2 = (LinearLayout) this.findViewById(R.id.slider2_ll);
        bottomPanel1 = (LinearLayout) this.findViewById(R.id.slider3_ll);
        bottomPanel2 = (LinearLayout) this.findViewById(R.id.slider4_ll);
        durationLabel = (TextView) this.findViewById(R.id.slider_title_tv);
        bpsLabel1 = (TextView) this.findViewById(R.id.default_tv);
        bpsLabel2 = (TextView) this.findViewById(R.id.default_tv2);
        firstValueText = (TextView) this.findViewById(R.id.slider1_tv);
        brightnessText = (TextView) this.findViewById(R.id.slider2_tv);
        contrastText = (TextView) this.findViewById(R.id.slider3_tv);
        fourthValueText = (TextView) this.findViewById(R.id.slider4_tv);
        effectIcon1 = (ImageView) this.findViewById(R.id.slider1_iv);
        effectIcon2 = (ImageView) this.findViewById(R.id.slider2_iv);
        effectIcon3 = (ImageView) this.findViewById(R.id.slider3_iv);
        effectIcon4 = (ImageView) this.findViewById(R.id.slider4_iv);

        batteryIcon = (ImageView) this.findViewById(R.id.iv_power);
        batteryIconBottom = (ImageView) this.findViewById(R.id.iv_power2);
        iconG = (ImageView) this.findViewById(R.id.iv_recode_point);
        iconH = (ImageView) this.findViewById(R.id.iv_recode_point2);
        brightnessSeekBar = (SeekBar) this.findViewById(R.id.slider1);
        contrastSeekBar = (SeekBar) this.findViewById(R.id.slider2);
        contrastSeekBar2 = (SeekBar) this.findViewById(R.id.slider3);
        volumeSeekBar = (SeekBar) this.findViewById(R.id.slider4);

        // Each slider gets its own listener instance; the listener holds no state of its own and
        // reads lightMode and the activity's fields, so all four behave by the same rules.
        brightnessSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        contrastSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        contrastSeekBar2.setOnSeekBarChangeListener(new CameraSettingListener());
        volumeSeekBar.setOnSeekBarChangeListener(new CameraSettingListener());
        //位置
        positionLayout2 = (LinearLayout) this.findViewById(R.id.ll_position_span);
        //清晰度
        qualityMenuLayout = (LinearLayout) this.findViewById(R.id.ll_change_quality);
        menuPanelC = (LinearLayout) this.findViewById(R.id.ll_recode_time);
        menuPanelD = (LinearLayout) this.findViewById(R.id.ll_recode_time2);
        //录像时间
        captionL = (TextView) this.findViewById(R.id.tv_recode_time);
        captionN = (TextView) this.findViewById(R.id.tv_recode_time2);
        batteryText = (TextView) this.findViewById(R.id.tv_power);
        batteryTextBottom = (TextView) this.findViewById(R.id.tv_power2);

        //画质
        captionE = (TextView) this.findViewById(R.id.tv_hd);
        captionF = (TextView) this.findViewById(R.id.tv_sd);
        captionG = (TextView) this.findViewById(R.id.tv_qvga);
        channelText = (TextView) this.findViewById(R.id.tv_osd_time);

        //位置
        captionH = (TextView) this.findViewById(R.id.tv_p1);
        captionI = (TextView) this.findViewById(R.id.tv_p2);
        captionJ = (TextView) this.findViewById(R.id.tv_p3);
        captionK = (TextView) this.findViewById(R.id.tv_p4);


        bottomBar2 = (LinearLayout) this.findViewById(R.id.ll_menu);
        backButton = (ImageButton) this.findViewById(R.id.ibtn_left);
        fpsText2 = (TextView) this.findViewById(R.id.tv_title1);
        smokeViewLayout = (LinearLayout) this.findViewById(R.id.ll_smoke_view);
        // cancelButton is bound to btn_verify and confirmButton to btn_get_vfcode; onClick
        // switches on view ids, so these field names play no part in which action runs.
        cancelButton = (Button) this.findViewById(R.id.btn_verify);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) this.findViewById(R.id.btn_get_vfcode);
        confirmButton.setOnClickListener(this);
        //输入框
        inputField = (EditText) this.findViewById(R.id.et_vfcode_in);

        fpsText2.setText(deviceName);

        // The default button starts unselected. The 33035/33037 reply branch compares this tag
        // with 1 and default_tv sets it to 1, so it must hold a number before any reply arrives.
        bpsLabel1.setTag(0);

        bpsLabel1.setOnClickListener(this);


        listenerText.setOnClickListener(this);
        signalText.setOnClickListener(this);
        recordView.setOnClickListener(this);
        deviceNameText.setOnClickListener(this);
        positionText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        flipTbLabel.setOnClickListener(this);
        flipLeftRightView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        helpDeleteButton.setOnClickListener(this);

        nameView.setOnClickListener(this);
        addressView.setOnClickListener(this);

        // Device type 03 uses the listener button as an audio listen toggle, see toggleListen, so
        // it gets the listener2 icon from the start; every other type uses it to open the light
        // panel.
        if (hostDevice.dev_type.equals("03")) {
            AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener2);
            listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
        }

        listenerLayout = (LinearLayout) this.findViewById(R.id.ll_listener);
        soundLayout = (LinearLayout) this.findViewById(R.id.ll_speak);
        recordLayout = (LinearLayout) this.findViewById(R.id.ll_recode);
        snapshotLayout = (LinearLayout) this.findViewById(R.id.ll_snapshot);
        positionLayout = (LinearLayout) this.findViewById(R.id.ll_position);
        qualityLayout = (LinearLayout) this.findViewById(R.id.ll_quality);
        flipTbLayout = (LinearLayout) this.findViewById(R.id.ll_filp_tb);
        flipLrLayout = (LinearLayout) this.findViewById(R.id.ll_filp_lr);
        listenerLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        flipTbLayout.setOnClickListener(this);
        flipLrLayout.setOnClickListener(this);

        //画质

        qualityText2 = (TextView) this.findViewById(R.id.tv_fbl_val);

        // bitrateText receives the onlines count and bitrateView the kbps value from
        // onUpdateFpsAndOnlines, which writes them only in portrait.
        fpsText = (TextView) this.findViewById(R.id.tv_fps);
        bitrateText = (TextView) this.findViewById(R.id.tv_onlines);
        bitrateView = (TextView) this.findViewById(R.id.tv_speed);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_title);

        // The four landscape arrows: labelS left, labelT right, labelU up and labelV down,
        // matching the codes 3, 6, 1 and 2 that onClick passes to ptzControl for each.
        labelS = (TextView) findViewById(R.id.tv_live_land_ptz_left00);
        labelT = (TextView) findViewById(R.id.tv_live_land_ptz_right00);
        labelU = (TextView) findViewById(R.id.tv_live_land_ptz_top00);
        labelV = (TextView) findViewById(R.id.tv_live_land_ptz_bottom00);

        labelS.setOnClickListener(this);
        labelT.setOnClickListener(this);


        storeView = (TextView) findViewById(R.id.tv_live_land_store);
        bpsView = (TextView) findViewById(R.id.tv_live_land_bps);


        storeView.setOnClickListener(this);
        bpsView.setOnClickListener(this);


        labelU.setOnClickListener(this);
        labelV.setOnClickListener(this);

        captionE.setOnClickListener(this);
        captionF.setOnClickListener(this);
        captionG.setOnClickListener(this);
        captionH.setOnClickListener(this);
        captionI.setOnClickListener(this);
        captionJ.setOnClickListener(this);
        captionK.setOnClickListener(this);

        //横屏
        bottomBarA = (LinearLayout) this.findViewById(R.id.ll_land_top_menu);
        // bottomBarB and bottomBarD are the two button groups that change between a weighted
        // landscape row and stacked portrait rows; bottomBarC and bottomBar are hidden in
        // landscape, and bottomBarA is the row shown only in landscape.
        bottomBarB = (LinearLayout) this.findViewById(R.id.ll_menu_1);
        bottomBarD = (LinearLayout) this.findViewById(R.id.ll_menu_2);
        bottomBarC = (LinearLayout) this.findViewById(R.id.ll_power_record);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_cam_info);
        glBgLayout = (RelativeLayout) this.findViewById(R.id.rl_gl_bg);

        // 添加摄像头回调
        ipcamClient.setLiveInfoListener(deviceUid, this);
        // 开启1路摄像头
        IpCamStream channel = ipcamClient.findChannel(deviceUid);
        // The channel found for deviceUid just above is used without a null check: its frames go
        // to cameraView, stream mode 1 is set for the device, and initView below gives the view
        // the same channel.
        channel.setFrameListener(cameraView);
        ipcamClient.setStreamMode(deviceUid, 1);
        // 初始化视频框架
        cameraView.initView(channel);
        cameraView.setOpenGLCamraInterface(this);
        // 如果横屏
        if (orientation == 2) {

            // Starting in landscape builds the same layout onConfigurationChanged builds for
            // landscape: title and toolbar hidden, full screen on, and the title bar and bottom
            // menu hidden until a tap shows them.
            overlayView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            overlayTextA.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            bottomBarC.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomBarA.setVisibility(View.VISIBLE);
            fpsText2.setVisibility(View.VISIBLE);

            backButton.setImageResource(R.mipmap.real_live_land_back);

            // The title bar gets a half-transparent background so it can lie over the landscape
            // video; the portrait branch of onConfigurationChanged sets it fully transparent
            // again.
            rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));

            //全屏模式
            this.setFullScreen(true);

            //隐藏竖屏控制

            bottomBar2.setVisibility(View.GONE);
            // In landscape the overlay starts hidden with controlsVisible false, so the first tap
            // on the video fades it in.
            rootLayout.setVisibility(View.GONE);

            //横屏显示一底部工具栏
            storeView.setVisibility(View.VISIBLE);
            bpsView.setVisibility(View.GONE);
            // In landscape the video box is sized from the screen height at 16:9, so a
            // 1080-pixel-high screen gives 1920 by 1080.
            cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);

            bottomBar2.setBackgroundColor(getResources().getColor(R.color.half_translate));
            bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
            bottomBarB.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomBarD.setBackgroundColor(getResources().getColor(R.color.translate));

            // Adding BELOW with anchor 0 clears the portrait rule, so ALIGN_PARENT_BOTTOM can pin
            // the menu to the bottom edge.
            RelativeLayout.LayoutParams bottomBar2Params = (RelativeLayout.LayoutParams) (bottomBar2).getLayoutParams();
            bottomBar2Params.addRule(RelativeLayout.BELOW, 0);
            bottomBar2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar2.setLayoutParams(bottomBar2Params);


            // The slider panel starts hidden in landscape and is restyled with white text on
            // half_black_70; the portrait branch of onConfigurationChanged switches it back to
            // dark text on white.
            bpsLayout.setVisibility(View.GONE);


            //工具栏
            bpsLayout.setBackgroundColor(this.getResources().getColor(R.color.half_black_70));

            durationLabel.setTextColor(getResources().getColor(R.color.white));
            bpsLabel1.setTextColor(getResources().getColor(R.color.white));
            firstValueText.setTextColor(getResources().getColor(R.color.white));
            brightnessText.setTextColor(getResources().getColor(R.color.white));
            contrastText.setTextColor(getResources().getColor(R.color.white));
            fourthValueText.setTextColor(getResources().getColor(R.color.white));

            // The panel sits between the title bar and the menu, against the right edge; the
            // portrait branch removes ABOVE and ALIGN_PARENT_RIGHT again.
            RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
            slideParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
            slideParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            slideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            slideParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The panel takes half the screen width less 20 pixels, e.g. 940 pixels on a 1920-wide
            // screen.
            slideParams.width = screenWidth / 2 - 20;

            bpsLayout.setLayoutParams(slideParams);

            LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights split the landscape menu row evenly between the two button groups.
            paramsB.weight = 1;
            paramsD.weight = 1;
            bottomBarB.setLayoutParams(paramsB);
            bottomBarD.setLayoutParams(paramsD);

        }

        Log.i("aaaa", "isShareDevice:" + hostDevice.isShareDevice);
        // Shared devices lose both smog buttons, so neither the verification dialog nor the sensor
        // list can be opened from this screen.
        if (hostDevice.isShareDevice) {
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
        }

    }



    /**
     * Snapshots the eight button tags by name. Each tag is read as text and parsed, so every one
     * of these views must already hold a numeric tag; a null tag fails at toString. The meaning is
     * not uniform: for flg_listener and flg_speak, 0 means the feature is on, while for the other
     * six, 1 means on, open or in progress.
     */
    private Map<String, Integer> getFlagTagMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("flg_recode", Integer.parseInt(recordView.getTag().toString()));
        map.put("flg_listener", Integer.parseInt(listenerText.getTag().toString()));
        map.put("flg_speak", Integer.parseInt(signalText.getTag().toString()));
        map.put("flg_position", Integer.parseInt(positionText.getTag().toString()));
        map.put("flg_quality", Integer.parseInt(qualityText.getTag().toString()));
        map.put("flg_snapshot", Integer.parseInt(deviceNameText.getTag().toString()));
        map.put("flg_filp_tb", Integer.parseInt(flipTbLabel.getTag().toString()));
        map.put("flg_filp_lr", Integer.parseInt(flipLeftRightView.getTag().toString()));
        return map;
    }


    /**
     * A tap in landscape first closes whichever of the position or quality menus is open, position
     * first, and then toggles the title bar and bottom menu with a fade; in portrait it only makes
     * the bottom menu visible. It returns false, so the tap is not reported as consumed.
     * onViewClick repeats this logic for clicks reported by the camera view.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        int flag = orientation;

        if (flag == 2) {
            int qualityFlag = Integer.parseInt(qualityText.getTag().toString());
            if (Integer.parseInt(positionText.getTag().toString()) == 1) {
                positionText.setTag(0);
                if (orientation == 1) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                }
                positionLayout2.setVisibility(View.GONE);
            } else if (qualityFlag == 1) {
                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                }
            }

            if (controlsVisible) {
                controlsVisible = false;

                // For the fade-out the views are made visible when the animation starts and gone
                // when it ends, so the fade is seen and the hidden views then stop taking touches.
                // One Animation object is started on both views.
                final Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomBar2.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            } else {
                // Fade-in: the views are made visible first and the animation then fades them from
                // transparent to opaque.
                controlsVisible = true;
                rootLayout.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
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
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            }
        } else {
            bottomBar2.setVisibility(View.VISIBLE);
        }
        return false;
    }

    //截图
    private TextView photoText;
    //码流-常态，选中
    private LinearLayout bpsLayout2;
    private boolean isStoreShown = false;

    /**
     * A swipe longer than 150 pixels moves the camera, with the axes checked in this order: left,
     * right, up, down, so a diagonal past the limit on both axes moves horizontally. A swipe from
     * x 500 to x 300 is 200 pixels to the left and sends 3; right sends 6, up 1 and down 2, the
     * codes the landscape arrows pass to ptzControl. This path has no online check and no
     * highlight.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if ((e1.getX() - e2.getX() > 150) && Math.abs(velocityX) > 0) {
            {
                ipcamClient.sendPtzCommand(deviceUid, 3);
            }
        } else if ((e2.getX() - e1.getX() > 150) && Math.abs(velocityX) > 0) {
            ipcamClient.sendPtzCommand(deviceUid, 6);
        } else if ((e1.getY() - e2.getY() > 150) && Math.abs(velocityY) > 0) {
            ipcamClient.sendPtzCommand(deviceUid, 1);
        } else if ((e2.getY() - e1.getY() > 150) && Math.abs(velocityY) > 0) {
            ipcamClient.sendPtzCommand(deviceUid, 2);
        }
        return false;
    }

    /**
     * Every touch on cameraView goes to the gesture detector and is reported consumed, so the
     * detector receives the whole sequence from down to up.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    //********************************************************************************************

    private void applyStateFlags(Map<String, Integer> flgs) {
        // Redraws the buttons from a tag map taken before a rotation, using the icons of the new
        // orientation; a null or empty map does nothing. An active listener or speak button in
        // landscape forces the title bar and bottom menu visible. The store panel is reopened when
        // isMuted is set, and an open bitrate panel is always closed rather than restored. The
        // store and bitrate steps call optionsMenu, so the options menu must exist by then.
        if (flgs != null && flgs.size() > 0) {
            if (flgs.get("flg_recode") == 1) {
                menuPanelD.setVisibility(View.VISIBLE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_clicked);
                    recordView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land_clicked);
                }
                // A running recording keeps the bottom menu and its clock row menuPanelD visible
                // in both orientations.
                bottomBar2.setVisibility(View.VISIBLE);
            } else {
                // 录像-常态
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode);
                    recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    recordLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land);
                }
            }


            // 侦听
            if (flgs.get("flg_listener") == 0) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_clicked2);
                    listenerText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    // In landscape an active listener also makes the title bar and bottom menu
                    // visible, as the speak branch below does.
                    rootLayout.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land_clicked2);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener2);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land2);
                }
            }
            // 对讲
            if (flgs.get("flg_speak") == 0) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                    AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_clicked);
                    signalText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land_clicked);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                    signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                }
            }
            //位置——菜单展开，画质菜单收起
            if (flgs.get("flg_position") == 1) {
                // Position and quality menus are exclusive: restoring an open position menu clears
                // the quality tag and hides the quality menu, and the quality branch below does
                // the reverse.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityMenuLayout.setVisibility(View.GONE);
                    qualityLayout.setBackgroundResource(R.color.translate);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTag(0);
                    positionLayout.setBackgroundResource(R.color.color_real_live_position);
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_clicked);
                    positionText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    qualityMenuLayout.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                    qualityText.setTag(0);
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land_clicked);
                }
                bottomBar2.setVisibility(View.VISIBLE);
                positionLayout2.setVisibility(View.VISIBLE);
            } else {
                // 位置
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                }
            }
            //画质
            if (flgs.get("flg_quality") == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout2.setVisibility(View.GONE);
                    positionLayout.setBackgroundResource(R.color.translate);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position);
                    positionText.setTag(0);
                    qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_clicked);
                    qualityText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    positionLayout2.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                    positionText.setTag(0);
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land_clicked);
                }
                bottomBar2.setVisibility(View.VISIBLE);
                qualityMenuLayout.setVisibility(View.VISIBLE);
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                }
            }
            // 截图
            if (flgs.get("flg_snapshot") == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo_clicked);
                    deviceNameText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo_land_clicked);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo);
                    deviceNameText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    snapshotLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo_land);
                }
            }
            // 上下
            if (flgs.get("flg_filp_tb") == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_clicked);
                    flipTbLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    flipTbLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land_clicked);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flipTbLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb);
                    flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    flipTbLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipTbLabel, R.mipmap.real_live_filp_tb_land);
                }
            }
            // 左右
            if (flgs.get("flg_filp_lr") == 1) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_clicked);
                    flipLeftRightView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    flipLrLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land_clicked);
                }
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flipLrLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                    flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    flipLrLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
                }
            }
            // 存储面板显示状态
            if (isMuted) {
                // The portrait store icon lives in the options menu, so this path needs
                // optionsMenu; landscape uses the storeView icon and also shows the overlay.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
                    bpsLayout.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store_clicked);
                    bpsLayout.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    bottomBar2.setVisibility(View.VISIBLE);
                }
            }
            //关闭码流显示
            if (bpsEnabled) {
                // The bitrate panel is never carried across a rotation: the flag is cleared, the
                // menu icon reset and the smoke panel hidden.
                bpsEnabled = false;
                optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                smokeViewLayout.setVisibility(View.GONE);
            }
        }
    }

    //******************************************************************************************
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Rebuilds the layout for the new orientation by hand. The title text and the button tags
        // are captured first, because the two branches below change visibility and icons; at the
        // end applyStateFlags restores the tags with the new icon set. The screen size is read
        // again, since width and height swap on rotation.
        super.onConfigurationChanged(configuration);
        String fpstext = fpsText2.getText().toString();
        Map<String, Integer> flgs = getFlagTagMap();
        //获取方向
        int _tempOrientation = getResources().getConfiguration().orientation;
        // From API 21 up, big-screen mode follows the orientation; the video is then restarted on
        // the device's channel with the same call startVideo makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraView.setisbigscreen(_tempOrientation != Configuration.ORIENTATION_PORTRAIT);
        }
        cameraView.startVideo(ipcamClient.findChannel(hostDevice.did), false);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Landscape repeats the landscape block in initViews and also records orientation as 2,
        // which every later redraw reads.
        if (_tempOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //浮层标题屏藏起来
            overlayView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            overlayTextA.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            //底部按钮隐藏
            bottomBarC.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomBarA.setVisibility(View.VISIBLE);
            fpsText2.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.mipmap.real_live_land_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.half_translate));

            setFullScreen(true);
            // orientation is updated inside each branch, so a configuration that is neither
            // portrait nor landscape leaves it and the layout unchanged, while applyStateFlags at
            // the end still runs.
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            bottomBar2.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            storeView.setVisibility(View.VISIBLE);
            bpsView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    150, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same 16:9 sizing by screen height as initViews, taken from the metrics read just
            // above.
            cameraView.setAutoSize(screenHeight * 16 / 9, screenHeight, true);

            bottomBar2.setBackgroundColor(getResources().getColor(R.color.half_translate));
            bottomBar2.setOrientation(LinearLayout.HORIZONTAL);
            bottomBarB.setBackgroundColor(getResources().getColor(R.color.translate));
            bottomBarD.setBackgroundColor(getResources().getColor(R.color.translate));
            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
            param2.addRule(RelativeLayout.BELOW, 0);
            param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar2.setLayoutParams(param2);
            bpsLayout.setVisibility(View.GONE);
            bpsLayout.setBackgroundColor(getResources().getColor(R.color.half_black_70));
            durationLabel.setTextColor(getResources().getColor(R.color.white));
            bpsLabel1.setTextColor(getResources().getColor(R.color.white));
            firstValueText.setTextColor(getResources().getColor(R.color.white));
            brightnessText.setTextColor(getResources().getColor(R.color.white));
            contrastText.setTextColor(getResources().getColor(R.color.white));
            fourthValueText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_title);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.width = screenWidth / 2 - 20;
            bpsLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.weight = 1;
            params4.weight = 1;
            bottomBarB.setLayoutParams(params3);
            bottomBarD.setLayoutParams(params4);
        } else if (_tempOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //浮层标题屏显示出来
            overlayView.setVisibility(View.VISIBLE);
            // Portrait undoes the landscape layout: title and toolbar back, full screen off, the
            // video box back to full width at 16:9, the button groups stacked vertically below
            // glCameraViewBG instead of pinned to the bottom, and the slider panel full width
            // below ll_cam_info.
            toolbar.setVisibility(View.VISIBLE);
            overlayTextA.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            // The portrait box is full width at 16:9, e.g. 1080 by 607 on a 1080-wide screen.
            cameraView.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBarA.setVisibility(View.GONE);
            fpsText2.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.btn_live_back);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.translate));
            //底部按钮显示
            bottomBarC.setVisibility(View.VISIBLE);
            setFullScreen(false);
            orientation = Configuration.ORIENTATION_PORTRAIT;
            bottomBar2.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            storeView.setVisibility(View.GONE);
            bpsView.setVisibility(View.GONE);
            bottomBar2.setOrientation(LinearLayout.VERTICAL);
            bottomBar2.setBackgroundColor(getResources().getColor(R.color.white));
            bottomBarB.setBackgroundResource(R.mipmap.real_live_statue_bg);
            bottomBarD.setBackgroundResource(R.mipmap.real_live_statue_bg_shi);
            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bottomBar2.getLayoutParams();
            // An anchor of 0 clears the ALIGN_PARENT_BOTTOM rule set by the landscape branch
            // before BELOW is added back.
            param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            param2.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
            bottomBar2.setLayoutParams(param2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bpsLayout.getLayoutParams();
            bpsLayout.setBackgroundColor(getResources().getColor(R.color.white));
            bpsLabel1.setTextColor(getResources().getColor(R.color.color_text_7c));
            durationLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
            firstValueText.setTextColor(getResources().getColor(R.color.color_text_7c));
            brightnessText.setTextColor(getResources().getColor(R.color.color_text_7c));
            contrastText.setTextColor(getResources().getColor(R.color.color_text_7c));
            fourthValueText.setTextColor(getResources().getColor(R.color.color_text_7c));

            // The slider panel moves below the info row, and the two landscape-only rules are
            // removed so it can stretch to full width.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bpsLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The smog buttons are shown only while the slider panel is hidden.
            if (bpsLayout.getVisibility() == View.VISIBLE) {
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
            }
            //底部按钮显示
            bottomBarB.setLayoutParams(params);
            bottomBarD.setLayoutParams(params1);
        }
        // Restores the landscape title text captured before the relayout, then redraws all buttons
        // from the saved tags.
        fpsText2.setText(fpstext);
        applyStateFlags(flgs);
    }

    private LinearLayout topLayout;



    /**
     * 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN and 512 is FLAG_LAYOUT_NO_LIMITS. -1025
     * is the bitwise complement of 1024, so the AND clears only the full-screen bit and leaves the
     * other window flags as they were.
     */
    private void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attributes;
        if (fullScreen) {
            attributes = this.getWindow().getAttributes();
            attributes.flags |= 1024;
            this.getWindow().setAttributes(attributes);
            this.getWindow().addFlags(512);
        } else {
            attributes = this.getWindow().getAttributes();
            attributes.flags &= -1025;
            this.getWindow().setAttributes(attributes);
            this.getWindow().clearFlags(512);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // In portrait, back is refused with a toast while the record tag is 1, so a
                // recording must be stopped before leaving.
                if (this.orientation == 1 && (Integer.parseInt(this.recordView.getTag().toString()) == 1)) {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.is_recording));
                    return true;
                } else if (this.orientation != 1) {
                    // In landscape exitLive only turns to portrait, so back is consumed.
                    this.exitLive();
                    return true;
                } else {
                    this.exitLive();
                    break;
                }


        }
        // In portrait back falls through to the default handling after exitLive. Any other key
        // also goes straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the live view in one of three ways. After a push launch with MainActivity.activeFlag
     * at 0, it stops the stream, restores ringtone audio, frees GL and, 500 ms later, releases
     * every channel and kills the process; nothing happens when cameraView is already null. In
     * portrait it stops the stream and finishes, once only. In landscape it only forces portrait,
     * so leaving takes a second press.
     */
    private void exitLive() {
        if (this.connected && MainActivity.activeFlag == 0) {
            if (cameraView != null) {
                Log.i("aaaa", "liveview finish");

                stopLive();

                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_RINGTONE);
                cameraView.releaseGl();
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ipcamClient.releaseAll();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 500L);
            }
            return;
        }

        if (this.orientation == 1) {
            // exiting blocks a second entry, for example back pressed again before finish takes
            // effect; it also makes onPause skip its own stopLive.
            if (this.exiting) {
                return;
            }


            this.exiting = true;

            stopLive();

            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_RINGTONE);

            // A visible placeholder means no video size has been reported, so there is no frame to
            // keep: GL is released, cameraView cleared, and the screen finishes. Otherwise
            // snapShot2 is called before releaseGl, and a bitmap that reaches onSnapshot while
            // exiting is set is saved as the device's list thumbnail.
            if (this.glBgLayout.getVisibility() == View.VISIBLE) {
                if (cameraView != null) {
                    cameraView.releaseGl();
                    cameraView = null;
                }
                this.finish();
            } else {
                if (cameraView != null) {
                    cameraView.snapShot2();
                    cameraView.releaseGl();
                }
                this.finish();
            }
        } else {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. 2000 ms later, 4,
            // SCREEN_ORIENTATION_SENSOR, hands orientation back to the sensor so the phone can be
            // turned to landscape again.
            this.setRequestedOrientation(1);//强制转换成竖屏

            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setRequestedOrientation(4);// 解除强制竖屏代码
                }
            }, 2000);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles every click registered in initViews. Views that come as a layout and text pair share
     * a case, so a press on either runs the same action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                // The inline verify needs a code requested first (codeSent) and exactly six
                // characters; the dialog path under tv_smog checks only the length.
                if (codeSent) {
                    String code = inputField.getText().toString();
                    if (code.length() != 6) {
                        ToastUtil.show(RealLive00Activity.this, getString(R.string.vf_code_invalid));
                        return;
                    }
                    submitVerifyCode(code);
                } else {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.get_verification_code_error));
                }
                break;
            case R.id.ibtn_left:
                // Same rule as the back key: in portrait a running recording blocks leaving.
                if (this.orientation == 1 && (Integer.parseInt(this.recordView.getTag().toString()) == 1)) {
                    ToastUtil.show(RealLive00Activity.this, getString(R.string.is_recording));
                    break;
                } else {
                    this.exitLive();
                    break;
                }
            case R.id.btn_get_vfcode:
                // The inline button counts down itself, as the dialog's does.
                captionP = confirmButton;
                requestVerifyCode();
                break;
            // Toggles the landscape bitrate panel. Opening it closes listen, speak, store and, in
            // landscape, the position and quality menus, asks the device for its configuration
            // with 33032, and sets lightMode 4 with slider 1 at 0 to 24 and slider 2 at 0 to 15.
            // Those map to 1 to 25 fps and to 128 to 2048 kbps in steps of 128, so progress 11 is
            // 1536 kbps. Closing only hides the panel.
            case R.id.tv_live_land_bps:
                if (this.bpsEnabled) {
                    bpsEnabled = false;
                    AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                    this.optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                    this.bpsLayout.setVisibility(View.GONE);
                } else {
                    bpsEnabled = true;

                    // The two default buttons belong to the bitrate and picture panels; the light
                    // and store panels hide them.
                    bpsLabel1.setVisibility(View.VISIBLE);
                    bpsLabel2.setVisibility(View.VISIBLE);
                    AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps_clicked);
                    // The tags are read before any of them change, so the checks below see the
                    // state at the moment of the press.
                    int isAudioEnabled = Integer.parseInt(this.signalText.getTag().toString());
                    int isListenerEnabled = Integer.parseInt(this.listenerText.getTag().toString());
                    int isPositionVisible = Integer.parseInt(this.positionText.getTag().toString());
                    int isQualityVisible = Integer.parseInt(this.qualityText.getTag().toString());

                    //如果有一个开了，则关闭所有其他的功能
                    if ((isAudioEnabled == 0) || (isListenerEnabled == 0) || this.isMuted || (isPositionVisible == 1) || (isQualityVisible == 1)) {

                        if (isAudioEnabled == 0) {
                            signalText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                        }
                        if (isListenerEnabled == 0) {
                            listenerText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land);
                        }
                        if (this.isMuted) {
                            this.isMuted = false;
                            AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                        }

                        if ((isPositionVisible == 1) && (this.orientation == 2)) {
                            positionText.setTag(0);
                            AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                            positionLayout2.setVisibility(View.GONE);

                        }


                        if ((isQualityVisible == 1) && (this.orientation == 2)) {
                            qualityMenuLayout.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                            qualityText.setTag(0);
                        }


                        this.bpsLayout.setVisibility(View.GONE);

                    }

                    if ((isPositionVisible == 1) && (this.orientation == 2)) {
                        positionText.setTag(0);
                        AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                        positionLayout2.setVisibility(View.GONE);

                    }

                    StreamCommand command = new StreamCommand(hostDevice.did, 0, 33032,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
                    ipcamClient.sendCommand(command);

                    loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();


                    // Bitrate uses sliders 1 and 2 only; sliders 3 and 4 are hidden.
                    isMuted = false;
                    cruisePanel.setVisibility(View.VISIBLE);
                    effectLayout2.setVisibility(View.VISIBLE);
                    bottomPanel1.setVisibility(View.GONE);
                    bottomPanel2.setVisibility(View.GONE);
                    lightMode = 4; //码率
                    durationLabel.setText(getString(R.string.live_bps_fps));
                    brightnessSeekBar.setMax(24);
                    contrastSeekBar.setMax(15);
                    effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                    effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;

            // Toggles the landscape store panel. Opening it loads the phone record length saved
            // per device under deviceUid + "recordduration", closes the other panels, requests the
            // device's record configuration with 33028, and sets lightMode 3 with sliders 1 and 2
            // at 0 to 14, shown as 1 to 15. The panel itself is shown by the 33029 reply branch.
            case R.id.tv_live_land_store:
                if (this.isMuted) {// 存储
                    this.isMuted = false;
                    AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                    this.optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    this.bpsLayout.setVisibility(View.GONE);
                } else {
                    this.isMuted = true;


                    bpsLabel1.setVisibility(View.GONE);
                    bpsLabel2.setVisibility(View.GONE);

                    AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store_clicked);
                    // phonestroetime is a local value from preferences; CameraSettingListener
                    // saves it when slider 1 is released in record mode.
                    hostDevice.phonestroetime = AppUtils.loadInt(RealLive00Activity.this, this.deviceUid + "recordduration");

                    int isAudioEnabled = Integer.parseInt(this.signalText.getTag().toString());
                    int isListenerEnabled = Integer.parseInt(this.listenerText.getTag().toString());
                    int isPositionVisible = Integer.parseInt(this.positionText.getTag().toString());
                    int isQualityVisible = Integer.parseInt(this.qualityText.getTag().toString());

                    //如果有一个开了，则关闭所有其他的功能
                    if ((isAudioEnabled == 0) || (isListenerEnabled == 0) || this.bpsEnabled || (isPositionVisible == 1) || (isQualityVisible == 1)) {
                        if (isAudioEnabled == 0) {
                            signalText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound_land);
                        }
                        if (isListenerEnabled == 0) {
                            listenerText.setTag(1);
                            AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener_land);
                        }
                        if (this.bpsEnabled) {
                            bpsEnabled = false;
                            AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                        }

                        if ((isPositionVisible == 1) && (this.orientation == 2)) {
                            positionText.setTag(0);
                            AppUtils.setDrawableTop(RealLive00Activity.this, positionText, R.mipmap.real_live_position_land);
                            positionLayout2.setVisibility(View.GONE);

                        }


                        if ((isQualityVisible == 1) && (this.orientation == 2)) {
                            qualityMenuLayout.setVisibility(View.GONE);
                            AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                            qualityText.setTag(0);
                        }


                        this.bpsLayout.setVisibility(View.GONE);

                    }

                    StreamCommand command = new StreamCommand(hostDevice.did, 0, 33028,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                    ipcamClient.sendCommand(command);


                    loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                    loadingDialog.show();


                    cruisePanel.setVisibility(View.VISIBLE);
                    effectLayout2.setVisibility(View.VISIBLE);
                    bottomPanel1.setVisibility(View.GONE);
                    bottomPanel2.setVisibility(View.GONE);
                    lightMode = 3; //录像时长
                    durationLabel.setText(getString(R.string.live_record_dur));
                    brightnessSeekBar.setMax(14);
                    contrastSeekBar.setMax(14);
                    effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                    effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;


            case R.id.ibtn_help_delete:
                smokeViewLayout.setVisibility(View.GONE);
                break;

            case R.id.ll_quality:
            case R.id.tv_quality:
                this.deviceSetting();
                break;

            case R.id.ll_position:
            case R.id.tv_position:
                this.devicePosition();
                break;
            case R.id.ll_listener:
            case R.id.tv_listener:
                this.toggleListen();
                break;
            // The speak button toggles the picture panel: tag 0 means the panel is open, so
            // turnSoundOn closes it; otherwise resMenu opens it.
            case R.id.ll_speak:
            case R.id.tv_speak:
                if (Integer.parseInt(this.signalText.getTag().toString()) == 0) {
                    this.turnSoundOn();
                } else {
                    resMenu();
                }
                break;
            case R.id.ll_snapshot:
            case R.id.tv_snapshot:
                this.snapShot();
                break;
            case R.id.ll_recode:
            case R.id.tv_recode:
                changeRecord();
                break;
            case R.id.ll_filp_tb:
            case R.id.tv_filp_tb:
                chgFlip();
                break;

            case R.id.ll_filp_lr:
            case R.id.tv_filp_lr:
                toggleFlip2();
                break;

            //清晰度
            case R.id.tv_hd:
                // The three quality buttons send codes 1, 2 and 5 to setQuality.
                setQuality(1);
                break;
            case R.id.tv_sd:
                setQuality(2);
                break;
            case R.id.tv_qvga:
                setQuality(5);
                break;

            //云台
            case R.id.tv_live_land_ptz_top00:
                // The landscape arrows use the same codes as onFling: up 1, left 3, down 2, right
                // 6.
                this.ptzControl(1);
                break;
            case R.id.tv_live_land_ptz_left00:
                this.ptzControl(3);
                break;
            case R.id.tv_live_land_ptz_bottom00:
                this.ptzControl(2);
                break;
            case R.id.tv_live_land_ptz_right00:
                this.ptzControl(6);
                break;


            //定位
            case R.id.tv_p1:
                // The four position captions send 1 to 4; setEnvironmentOption subtracts 1 before
                // sending, while the long-press path through setEnvironment sends the number as it
                // is.
                this.setEnvironmentOption(1);
                break;
            case R.id.tv_p2:
                this.setEnvironmentOption(2);
                break;
            case R.id.tv_p3:
                this.setEnvironmentOption(3);
                break;
            case R.id.tv_p4:
                this.setEnvironmentOption(4);
                break;

            //恢复默认
            case R.id.default_tv:
                // Restores defaults for the open panel. The button stays highlighted with tag 1
                // until a 33035 or 33037 reply redraws it. Picture mode (lightMode 2) sets all
                // four values to 50. Bitrate mode (4) picks a pair from streamQuality and whether
                // the channel status is 2. Any other mode sends nothing, yet the setting dialog at
                // the end still opens.
                bpsLabel1.setBackgroundResource(R.mipmap.default_btn_clicked);
                bpsLabel1.setTextColor(getResources().getColor(R.color.white));
                bpsLabel1.setTag(1);

                if (this.lightMode == 2) { //效果设置

                    firstValueText.setText(getString(R.string.live_hue) + ":" + 50);
                    brightnessText.setText(getString(R.string.live_brightness) + ":" + 50);
                    contrastText.setText(getString(R.string.live_contrast) + ":" + 50);
                    fourthValueText.setText(getString(R.string.live_saturation) + ":" + 50);

                    brightnessSeekBar.setProgress(50);
                    contrastSeekBar.setProgress(50);
                    contrastSeekBar2.setProgress(50);
                    volumeSeekBar.setProgress(50);

                    StreamCommand command = new StreamCommand(deviceUid, 0, 33034,
                            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(50, 50, 50, 50));
                    ipcamClient.sendCommand(command);
                } else if (this.lightMode == 4) { //码率设置


                    switch (this.streamQuality) {
                        case 1:
                        case 2:
                            // Channel status 2 selects 25 fps in every quality group, with 1536,
                            // 1024 or 256 kbps; otherwise 15 fps with 384 or 256 kbps, or 12 fps
                            // with 128. Each slider position is the value converted back: fps
                            // minus 1, and kbps divided by 128 minus 1, so 1536 kbps becomes 11.
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 1536 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(11);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1536));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 384 + "kbps");
                                brightnessSeekBar.setProgress(14);
                                contrastSeekBar.setProgress(2);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 384));
                                ipcamClient.sendCommand(command);
                            }


                            break;
                        case 3:
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 1024 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(7);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 1024));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 15 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                                brightnessSeekBar.setProgress(14);
                                contrastSeekBar.setProgress(1);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(15, 256));
                                ipcamClient.sendCommand(command);
                            }

                            break;
                        case 4:
                        case 5:
                            if (ipcamClient.getChannelStatus(hostDevice.did) == 2) {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 25 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 256 + "kbps");
                                brightnessSeekBar.setProgress(24);
                                contrastSeekBar.setProgress(1);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(25, 256));
                                ipcamClient.sendCommand(command);
                            } else {

                                firstValueText.setText(getString(R.string.live_FPS) + ":" + 12 + "fps");
                                brightnessText.setText(getString(R.string.live_BPS) + ":" + 128 + "kbps");
                                brightnessSeekBar.setProgress(11);
                                contrastSeekBar.setProgress(0);
                                StreamCommand command = new StreamCommand(deviceUid, 0, 33036,
                                        AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(12, 128));
                                ipcamClient.sendCommand(command);
                            }

                            break;
                    }


                }

                loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_setting).toString(), true);
                loadingDialog.show();


                break;

            // Opens the verification dialog with two callbacks: the first points captionP at the
            // dialog's own button so the countdown draws there, then requests a code; the second
            // checks for six characters and submits the code. sendSmogSetting later sends
            // currentPosition, which is set to 1 here.
            case R.id.tv_smog:

                currentPosition = 1;

                deviceAdapter = new HelpDialog();
                deviceAdapter.showVerifyCode(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked view is found again inside the dialog by its id, so
                                // the countdown in messageHandler2 writes to the button the user
                                // pressed.
                                captionP = (TextView) deviceAdapter.getDialog().findViewById(v.getId());
                                requestVerifyCode();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = deviceAdapter.getCode();
                                if (code.length() != 6) {
                                    ToastUtil.show(RealLive00Activity.this, getString(R.string.vf_code_invalid));
                                    return;
                                }
                                submitVerifyCode(code);
                            }
                        });
                break;

            //多传感器
            case R.id.tv_smog2:
                // Opens the sensor list for this device with the same extra keys this activity
                // reads on a normal launch.
                Bundle bundle = new Bundle();
                bundle.putString("_did", hostDevice.did);
                bundle.putString("hostName", hostDevice.name);
                bundle.putString("dev_type", hostDevice.dev_type);
                Intent intent = new Intent(RealLive00Activity.this, SensorPlugListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;


        }

    }

    private TextView ptzLeftText, ptzRightText, ptzUpText, ptzDownText, ptzLeftRightText, ptzUpDownText;

    /**
     * Sends one camera move and gives feedback: the arrow for the code turns red under a loading
     * dialog, and 800 ms later the dialog closes and the arrow turns back to white. It returns at
     * once when the device is not connected. A code equal to IOCTRL_PTZ_SET_POINT gets a success
     * toast when the delay ends instead of an icon reset.
     */
    private void ptzControl(final int ptzCommand) {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        this.loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        this.loadingDialog.show();

        // change color
        if (ptzCommand == 3) { // left
            AppUtils.setDrawableTop(this, labelS, R.mipmap.real_live_land_ptz_left_clicked);
            labelS.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 6) { // right
            AppUtils.setDrawableTop(this, labelT, R.mipmap.real_live_land_ptz_right_clicked);
            labelT.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 1) { // up
            AppUtils.setDrawableTop(this, labelU, R.mipmap.real_live_land_ptz_top_clicked);
            labelU.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        } else if (ptzCommand == 2) { // down
            AppUtils.setDrawableTop(this, labelV, R.mipmap.real_live_land_ptz_bottom_clicked);
            labelV.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
            AppUtils.setDrawableTop(this, ptzLeftRightText, R.mipmap.real_live_land_ptz_xh_lr_clicked);
            ptzLeftRightText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }else if(ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()){
            AppUtils.setDrawableTop(this, ptzUpDownText, R.mipmap.real_live_land_ptz_xh_tb_clicked);
            ptzUpDownText.setTextColor(getResources().getColor(R.color.color_red_theme_us));
        }

        // The request goes out right after the highlight; nothing waits for a reply, and the
        // delayed step below restores the arrow on a timer.
        this.ipcamClient.sendPtzCommand(this.deviceUid, ptzCommand);

        this.messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;

                }

                // on ptz set point
                if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_SET_POINT.getValue()) {
                    ToastUtil.show(RealLive00Activity.this, getText(R.string.host_setting_success).toString());
                }
                // on ptz left
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, labelS, R.mipmap.real_live_land_ptz_left);
                    labelS.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz right
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_RIGHT.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, labelT, R.mipmap.real_live_land_ptz_right);
                    labelT.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz up
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_UP.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, labelU, R.mipmap.real_live_land_ptz_to);
                    labelU.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz down
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_DOWN.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, labelV, R.mipmap.real_live_land_ptz_bottom);
                    labelV.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz left-right
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_LEFT_RIGHT.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, ptzLeftRightText, R.mipmap.real_live_land_ptz_xh_lr);
                    ptzLeftRightText.setTextColor(getResources().getColor(R.color.white));
                }
                // on ptz up-down
                else if (ptzCommand == ToastUtil.PtzCommand.IOCTRL_PTZ_UP_DOWN.getValue()) {
                    AppUtils.setDrawableTop(RealLive00Activity.this, ptzUpDownText, R.mipmap.real_live_land_ptz_xh_tb);
                    ptzUpDownText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }, 800);
    }

    /**
     * 设置监控流画质(hd,qvga)
     */
    private void setQuality(final int quality) {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        // show loading
        this.loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        // Switches quality in two steps. At once: the label changes, with 1 reading HD and
        // anything else QVGA, streamQuality is stored, a type-1 channel is sent the same stop
        // command 3 stopLive uses, and playback is switched off. After 300 ms the quality menu
        // closes, the code is saved under deviceUid + "_quality", the new quality is requested,
        // and playback is switched back on.
        this.loadingDialog.show();

        // change text
        if (quality == 1) {
            qualityText2.setText(getString(R.string.live_quality_hd));
        } else {
            qualityText2.setText(getString(R.string.live_quality_qvga));
        }

        // update tracker
        streamQuality = quality;

        Integer.parseInt(listenerText.getTag().toString());
        byte[] stopPayload  = ToastUtil.PayloadBuilder.build(0);
        if (this.ipcamClient.getChannelType(this.deviceUid) == 1) {
            // The stop request and setPlaying(false) are issued before the delayed restart, so the
            // new stream request always follows them.
            StreamCommand cmd1  = new StreamCommand(this.deviceUid, 0, 3, stopPayload);
            this.ipcamClient.sendCommand(cmd1);
        }

        // 取消电动控制
        this.ipcamClient.setPlaying(this.hostDevice.did, false, (byte) 0, (byte) 0);

        // restore layout
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);

                // portrait
                if (orientation == 1) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setDrawableTop(RealLive00Activity.this, qualityText, R.mipmap.real_live_quality_land);
                }

                // update preference
                AppUtils.saveInt(RealLive00Activity.this, deviceUid + "_quality", streamQuality);

                // channel type 0, set quality
                if (ipcamClient.getChannelType(deviceUid) == 0) {
                    // Type-0 channels take the quality through an 800 request built with the
                    // device's channel number. Other types restart the stream with command 1,
                    // passing sio type 2 while the listener tag is 0 and videoType otherwise, with
                    // flip 0 in both cases.
                    byte[] payload = AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(hostDevice.ch, (byte) streamQuality);
                    StreamCommand setQaCmd = new StreamCommand(deviceUid, 1002, 800, payload);
                    ipcamClient.sendCommand(setQaCmd);
                }
                // channel type 1
                else {
                    int isListening = Integer.parseInt(listenerText.getTag().toString());
                    // 正在监听
                    if (isListening == 0) {

                        byte[] qualityPayload   = ToastUtil.VideoStartReq.create(quality, 2, 0);
                        StreamCommand cmd       = new StreamCommand(deviceUid, 0, 1, qualityPayload);
                        ipcamClient.sendCommand(cmd);
                    }
                    // 未监听
                    else {

                        byte[] qualityPayload   = ToastUtil.VideoStartReq.create(quality, videoType, 0);
                        StreamCommand cmd       = new StreamCommand(deviceUid, 0, 1, qualityPayload);
                        ipcamClient.sendCommand(cmd);
                    }
                }

                // 开始电动遥控
                ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
            }
        }, 300);
    }

    /**
     * 切换监听状态
     */
    private void toggleListen() {
        // Device type 03 uses this button for audio: tag 0 means listening, and a press flips it,
        // sends 5 to stop or 4 to start on type-1 channels, and switches the channel's audio.
        // Every other type uses it to open or close the light panel in lightMode 1, where tag 0
        // means the panel is open.
        if (hostDevice.dev_type.equals("03")) {
            // device offline
            if (!checkDeviceOnline(this, hostDevice)) return;

            // stop listening
            if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                listenerText.setTag(1);

                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener2);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land2);
                }
                //关闭监听.
                if (checkDeviceOnline(this, hostDevice)) {
                    // channel type 1
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        byte[] nonePayload  = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand cmd1  = new StreamCommand(deviceUid, 0, 5, nonePayload);
                        ipcamClient.sendCommand(cmd1);
                    }
                    // disable channel audio
                    ipcamClient.setChannelAudio(deviceUid, false);
                }
            }
            // start listening
            else {
                listenerText.setTag(0);

                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_clicked2);
                    listenerText.setTextColor(getResources().getColor(R.color.white));
                }
                // landscape
                else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land_clicked2);
                }

                if (checkDeviceOnline(this, hostDevice)) {
                    // channel type 1
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        byte[] nonePayload  = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand cmd1  = new StreamCommand(deviceUid, 0, 4, nonePayload);
                        ipcamClient.sendCommand(cmd1);
                    }
                    // enable channel audio
                    ipcamClient.setChannelAudio(deviceUid, true);
                }
            }
        }
        else {
            // lightMode is set before the online check, so the sliders take their light meaning
            // even when the device is offline and nothing else happens.
            this.lightMode = 1;
            // device offline
            if (!checkDeviceOnline(this, hostDevice)) return;
            //点击一下切换状态
            // 关闭监听bar
            if (Integer.parseInt(listenerText.getTag().toString()) == 0) {
                listenerText.setTag(1);
                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                }
                // landscape
                else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                this.bpsLayout.setVisibility(View.GONE);
            }
            // 打开监听bar
            else {
                listenerText.setTag(0);

                //获取此时灯光状态
                StreamCommand setLightCmd = new StreamCommand(hostDevice.did, 0, 33024, AVIOCTRLDEFs.SMsgAVIoctrlGetHLledReq.parseContent(0));
                // Asks the device for its light state with 33024; the 33025 reply branch fills the
                // sliders and decides which stay visible. The first three sliders run 0 to 70 for
                // values 30 to 100, the fourth 0 to 100.
                ipcamClient.sendCommand(setLightCmd);

                //显示加载框
                loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                loadingDialog.show();

                //调整4个进度条
                durationLabel.setText(R.string.live_lights);//设置文字
                effectIcon1.setBackgroundResource(R.mipmap.led);//设置该点图标
                effectIcon2.setBackgroundResource(R.mipmap.led);
                effectIcon3.setBackgroundResource(R.mipmap.led);
                effectIcon4.setBackgroundResource(R.mipmap.led);
                // These limits must match the offsets used by the 33025 branch and by
                // CameraSettingListener, which add 30 to sliders 1 to 3 in light mode.
                brightnessSeekBar.setMax(70);//设置进度条的上限
                contrastSeekBar.setMax(70);
                contrastSeekBar2.setMax(70);
                volumeSeekBar.setMax(100);

                //隐藏2处码率文字
                bpsLabel1.setVisibility(View.GONE);
                bpsLabel2.setVisibility(View.GONE);
                // portrait
                if (this.orientation == 1) {
                    listenerLayout.setBackgroundResource(R.color.color_real_live_listen);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_clicked);
                    listenerText.setTextColor(getResources().getColor(R.color.white));
                }
                // landscape
                else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land_clicked);
                }
                //若有其他功能处于打开状态, 先将其关闭, 再显示灯光调节栏
                int isLoudspeaker=Integer.parseInt(signalText.getTag().toString());     //声音按钮状态, 0 表示已开启
                int isDeploy=Integer.parseInt(positionText.getTag().toString());      //定点按钮状态, 为1且横屏时关闭定点
                int isQuality=Integer.parseInt(qualityText.getTag().toString());        //画质按钮状态, 为1且横屏时关闭画质菜单
                if(isLoudspeaker == 0||bpsEnabled||this.isMuted||isDeploy ==1 || isQuality == 1){
                    if (isLoudspeaker == 0) {
                        signalText.setTag(1);
                        if (this.orientation == 1) {
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound);
                            signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                        } else {
                            AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                        }
                    }

                    if (bpsEnabled) {
                    //复位码率按钮
                        bpsEnabled = false;
                        if (this.orientation == 1) {
                            optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        } else {
                            AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                        }
                    }

                    if (isMuted) {
                    //复位存储按钮
                        isMuted = false;
                        if (this.orientation == 1) {
                            optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                        } else {
                            AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                        }
                    }

                    if (isDeploy == 1 && this.orientation == 2) {
                    //关闭定点
                        positionText.setTag(0);
                        AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                        positionLayout2.setVisibility(View.GONE);
                    }

                    if (isQuality == 1 && this.orientation == 2) {
                    //关闭画质菜单
                        qualityMenuLayout.setVisibility(View.GONE);
                        AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                        qualityText.setTag(0);
                    }
                    // When another feature had to be closed, the panel is hidden and shown again
                    // 300 ms later; with nothing else open it is shown at once.
                    bpsLayout.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bpsLayout.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                } else {
                    bpsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 将声音按钮恢复为未选中状态
     */
    private void turnSoundOn() {
        // device offline
        if (!checkDeviceOnline(this, hostDevice)) return;

        // Called from onClick when the speak tag is 0, that is with the picture panel open: tag 1
        // marks it closed and the panel is hidden. No command is sent.
        this.signalText.setTag(1);

        // portrait
        if (this.orientation == 1) {
            soundLayout.setBackgroundResource(R.color.translate);
            AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound);
            signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
        }
        // landscape
        else {
            AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
        }
        this.bpsLayout.setVisibility(View.GONE);
    }

    private int light = 0;
    private Menu optionMenu;
    private boolean bpsStatus = false;
    private StringBuffer stringBuffer = new StringBuffer();
    private int mTime = 0;

    /**
     * Opens the picture panel: speak tag 0, lightMode 2, all four sliders 0 to 100 with the h, b,
     * c and s icons, both default buttons visible, and the same 33032 request the bitrate button
     * sends. Listening, bitrate, store and, in landscape, the position and quality menus are
     * closed first, and then the panel reappears after 300 ms. Nothing happens while the device is
     * not connected.
     */
    private void resMenu() {
        if (checkDeviceOnline(this, hostDevice)) {
            signalText.setTag(0);
            lightMode = 2;
            cruisePanel.setVisibility(View.VISIBLE);
            effectLayout2.setVisibility(View.VISIBLE);
            bottomPanel1.setVisibility(View.VISIBLE);
            bottomPanel2.setVisibility(View.VISIBLE);
            durationLabel.setText(R.string.live_video_effect);
            effectIcon1.setBackgroundResource(R.mipmap.h);
            effectIcon2.setBackgroundResource(R.mipmap.b);
            effectIcon3.setBackgroundResource(R.mipmap.c);
            effectIcon4.setBackgroundResource(R.mipmap.s);
            // Picture values use the slider position directly, with no offset; default_tv resets
            // all four to 50.
            brightnessSeekBar.setMax(100);
            contrastSeekBar.setMax(100);
            contrastSeekBar2.setMax(100);
            volumeSeekBar.setMax(100);
            bpsLabel1.setVisibility(View.VISIBLE);
            bpsLabel2.setVisibility(View.VISIBLE);
            if (orientation == 1) {
                soundLayout.setBackgroundResource(R.color.color_real_live_speak);
                AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_clicked);
                signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land_clicked);
            }
            signalText.setTextColor(getResources().getColor(R.color.white));
            int listenTag = Integer.parseInt(listenerText.getTag().toString());//是否监听
            int positionTag = Integer.parseInt(positionText.getTag().toString());//处理位置菜单显示
            int qualityTag = Integer.parseInt(qualityText.getTag().toString());//细节菜单显示
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0, 33032
                    , AVIOCTRLDEFs.SMsgAVIoctrlGetVideoConfReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            // Opening this panel closes every other panel that uses bpsLayout, so the four sliders
            // only ever carry one meaning at a time.
            if ((listenTag == 0) || (bpsEnabled) || (isMuted) || (positionTag == 1) || (qualityTag == 1)) {
                if (listenTag == 0) {
                    listenerText.setTag(1);
                    if (orientation == 1) {
                        listenerLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                        AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    } else {
                        AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                    }
                }
                if (bpsEnabled) {
                    bpsEnabled = false;
                    if (orientation == 1) {
                        optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
                    } else {
                        AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    }
                    smokeViewLayout.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    if (orientation == 1) {
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    } else {
                        AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                    }
                }
                if ((positionTag == 1)&&(orientation == 2)) {
                    positionText.setTag(0);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                    positionLayout2.setVisibility(View.GONE);
                }
                if ((qualityTag == 1)&&(orientation == 2)) {
                    qualityMenuLayout.setVisibility(View.GONE);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                    qualityText.setTag(0);
                }
                bpsLayout.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        bpsLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
            } else {
                bpsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the quality menu. Opening marks captionE when streamQuality is 1 and captionF for
     * any other value, and always closes the position menu. In portrait, or in landscape with
     * nothing else open, the menu shows at once; otherwise speak, listen, bitrate and store are
     * switched off first and the menu shows after 300 ms.
     */
    private void deviceSetting() {
        int tag = 0;

        tag = Integer.parseInt(qualityText.getTag().toString());
        if (tag == 0) {//现在要设为选中状态
            qualityText.setTag(1);
            if (streamQuality == 1) {
                captionE.setTextColor(getResources().getColor(R.color.red));
                captionF.setTextColor(getResources().getColor(R.color.white));
            } else {
                captionE.setTextColor(getResources().getColor(R.color.white));
                captionF.setTextColor(getResources().getColor(R.color.red));
            }
            if (orientation == 1) {
                positionLayout2.setVisibility(View.GONE);
                positionLayout.setBackgroundResource(R.color.translate);
                positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                positionText.setTag(0);
                qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_clicked);
                qualityText.setTextColor(getResources().getColor(R.color.white));
            } else {
                positionLayout2.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                positionText.setTag(0);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land_clicked);
            }
            int tag1 = Integer.parseInt(signalText.getTag().toString());
            int tag2 = Integer.parseInt(listenerText.getTag().toString());
            // Shows at once when speak and listen are both off and neither bitrate nor store is
            // open, or whenever the screen is not in landscape.
            if(((tag1 != 0) && (tag2 != 0) && (!bpsEnabled) && (!isMuted)) || (orientation != 2)) {
                qualityMenuLayout.setVisibility(View.VISIBLE);
            } else {
                if (tag1 == 0) {
                    signalText.setTag(1);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (tag2 == 0) {
                    listenerText.setTag(1);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (bpsEnabled) {
                    bpsEnabled = false;
                    AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    smokeViewLayout.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                }
                bpsLayout.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        qualityMenuLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        } else {
            qualityText.setTag(0);
            qualityMenuLayout.setVisibility(View.GONE);
            if (orientation == 1) {
                qualityLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
            }
        }
    }

    /**
     * Toggles the position menu. Opening closes the quality menu, sets lightMode to 20 and asks
     * the device for its environment setting; the menu itself appears in the 867 reply branch.
     * Closing hides the menu at once without a request.
     */
    private void devicePosition() {
        int tag = 0;

        tag = Integer.parseInt(positionText.getTag().toString());
        if (tag == 0) {//现在要设为选中状态
            positionText.setTag(1);
            if (orientation == 1) {
                qualityMenuLayout.setVisibility(View.GONE);
                qualityLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                qualityText.setTag(0);
                positionLayout.setBackgroundResource(R.color.color_real_live_position);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_clicked);
                positionText.setTextColor(getResources().getColor(R.color.white));
            } else {
                qualityMenuLayout.setVisibility(View.GONE);
                AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                qualityText.setTag(0);
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land_clicked);
            }
            // No case in CameraSettingListener handles 20, so while it is set the sliders are
            // neither relabelled nor sent.
            lightMode = 20;
            StreamCommand streamCommand = new StreamCommand(hostDevice.did, 0,
                    AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
            ipcamClient.sendCommand(streamCommand);
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
            loadingDialog.show();
            int tag1 = Integer.parseInt(signalText.getTag().toString());
            int tag2 = Integer.parseInt(listenerText.getTag().toString());
            // In portrait the other features stay as they are; in landscape speak, listen, bitrate
            // and store are switched off and the slider panel hidden.
            if(((tag1 == 0) || (tag2 == 0) || (bpsEnabled) || (isMuted)) && (orientation == 2)) {
                if (tag1 == 0) {
                    signalText.setTag(1);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (tag2 == 0) {
                    listenerText.setTag(1);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (bpsEnabled) {
                    bpsEnabled = false;
                    AppUtils.setDrawableTop(this, bpsView, R.mipmap.real_live_land_bps);
                    smokeViewLayout.setVisibility(View.GONE);
                }
                if (isMuted) {
                    isMuted = false;
                    AppUtils.setDrawableTop(this, storeView, R.mipmap.real_live_land_store);
                }
                bpsLayout.setVisibility(View.GONE);
            }
        } else {
            positionText.setTag(0);
            if (orientation == 1) {
                positionLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
            }
            positionLayout2.setVisibility(View.GONE);

        }
    }

    /**
     * First press: the loading dialog opens, the tag becomes 1, and a frame is requested with
     * snapShot2 in portrait or snapShot in landscape; onSnapshot saves it, closes the dialog and
     * puts the tag back to 0. A press while the tag is 1 only redraws the button.
     */
    private void snapShot(){
        int tag = Integer.parseInt(deviceNameText.getTag().toString());
        if (tag == 0) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.live_snapshooting).toString(), true);
            loadingDialog.show();
            deviceNameText.setTag(1);
            if(orientation == 1) {
                cameraView.snapShot2();
                snapshotLayout.setBackgroundResource(R.color.color_real_live_shoot);
                AppUtils.setDrawableTop(this, deviceNameText, R.mipmap.real_live_photo_clicked);
                deviceNameText.setTextColor(getResources().getColor(R.color.white));
            } else {
                cameraView.snapShot();
                AppUtils.setDrawableTop(this,deviceNameText, R.mipmap.real_live_photo_land_clicked);
            }
        } else {
            deviceNameText.setTag(0);
            if(orientation == 1) {
                snapshotLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, deviceNameText, R.mipmap.real_live_photo);
                deviceNameText.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this,deviceNameText, R.mipmap.real_live_photo_land);
            }
        }
    }

    /**
     * Starts or stops a recording on a connected device. Starting needs a known frame size and
     * opens a loading dialog that onInitMp4Res closes, which also starts the clock; stopping calls
     * startPlayback with false, hides both clock rows and resets the count to 0.
     */
    private void changeRecord(){
        int tag = Integer.parseInt(recordView.getTag().toString());
        // The tag is read first, but nothing happens while the device is not connected.
        if (checkDeviceOnline(this, hostDevice)){
            String path = AppUtils.createVideoDir(this, deviceUid);
            if(null == path) {
                ToastUtil.show(this, getText(R.string.insert_sdcare).toString());
            }
            hostDevice.path = path;
            // A fresh name, deviceName_millis.mp4, is built on every press and kept in
            // hostDevice.path and filename, for both start and stop.
            hostDevice.filename = String.format("%s_%s.mp4", deviceName, new Date().getTime());
            String pathFile = path + hostDevice.filename;
            if (tag == 0) {
                recordView.setTag(1);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.color_real_live_recode);
                    AppUtils.setDrawableTop(this, recordView, R.mipmap.real_live_recode_clicked);
                    recordView.setTextColor(getResources().getColor(R.color.white));
                } else{
                    AppUtils.setDrawableTop(this,recordView, R.mipmap.real_live_recode_land_clicked);
                }
                if (null != pathFile) {
                    loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
                    loadingDialog.show();
                    // Video size comes from onVideoSize; before the first frame both are 0 and
                    // only the failure toast is shown, with the record tag already set to 1.
                    if(videoWidth > 0 && videoHeight > 0){
                        ipcamClient.startPlayback(deviceUid, true, pathFile, videoWidth, videoHeight);
                        Log.i("aaaa","startRecode:"+deviceUid+"--path:"+pathFile+"--videoWidth:"+videoWidth
                                +"--videoHeight:"+videoHeight);
                    }else{
                        ToastUtil.show(this,getString(R.string.live_init_mp4_fail));
                    }
                }
            } else {
                recordView.setTag(0);
                if (orientation == 1) {
                    recordLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                    AppUtils.setDrawableTop(this, recordView, R.mipmap.real_live_recode);
                    recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else{
                    AppUtils.setDrawableTop(this,recordView, R.mipmap.real_live_recode_land);
                }
                // Stop passes false with no dimensions; the clock and its rows are reset here
                // rather than in a callback.
                ipcamClient.startPlayback(deviceUid, false, pathFile, 0, 0);
                menuPanelC.setVisibility(View.GONE);
                menuPanelD.setVisibility(View.GONE);
                messageHandler.removeCallbacks(timerRunnable);
                recordBuffer.setLength(0);
                elapsedSeconds = 0;
                ToastUtil.show(this,getString(R.string.save_success));
            }
        }
    }

    /**
     * Top-bottom flip. A loading dialog opens first, and the 881 reply branch closes it and resets
     * this button through flipMode 1. Only a press from tag 0 sends anything: it toggles
     * isDualMode and sends 880 with the combined mode byte, so locked and not yet dual sends 3. A
     * press from tag 1 only redraws the button plain.
     */
    private void chgFlip(){
        //上下对调
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        flipMode = 1;
        int tag = Integer.parseInt(flipTbLabel.getTag().toString());
        if (tag == 0) {
            flipTbLabel.setTag(1);
            if (orientation == 1) {
                flipTbLayout.setBackgroundResource(R.color.color_real_live_filptb);
                AppUtils.setDrawableTop(this, flipTbLabel, R.mipmap.real_live_filp_tb_clicked);
                flipTbLabel.setTextColor(getResources().getColor(R.color.white));
            } else{
                AppUtils.setDrawableTop(this,flipTbLabel, R.mipmap.real_live_filp_tb_land_clicked);
            }
            if (checkDeviceOnline(this, hostDevice)) {
                byte[] req = null;
                // One mode byte for each combination, as set out at isDualMode: unlocked sends 1
                // or 0, locked sends 3 or 2.
                if(!isLocked) {//非锁定情况
                    if(!isDualMode) {//上下对调，镜像
                        isDualMode = true;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 1);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        isDualMode = false;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 0);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    }
                } else {//锁定情况
                    if(!isDualMode) {//上下对调，镜像
                        isDualMode = true;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 3);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    } else {
                        isDualMode = false;
                        req = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(hostDevice.ch, (byte) 2);
                        StreamCommand streamCommand = new StreamCommand(deviceUid, 0, 880, req);
                        ipcamClient.sendCommand(streamCommand);
                    }
                }
            }
        } else {
            flipTbLabel.setTag(0);
            if (orientation == 1) {
                flipTbLayout.setBackgroundResource(R.color.translate);//设置为纯透明
                AppUtils.setDrawableTop(this, flipTbLabel, R.mipmap.real_live_filp_tb);
                flipTbLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else{
                AppUtils.setDrawableTop(this, flipTbLabel,R.mipmap.real_live_filp_tb_land);
            }
        }
    }

    private LinearLayout recordInfoLayout;
    private LinearLayout recordTimeLayout;

    private TextView firstEnvironmentText, secondEnvironmentText, thirdEnvironmentText, fourthEnvironmentText;

    /**
     * Click callback from cameraView. Its body matches onSingleTapUp: in landscape it closes an
     * open position or quality menu and toggles the overlay with a fade, and in portrait it only
     * shows the bottom menu.
     */
    @Override
    public void onViewClick(View view, String text) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isQualityMenuVisible = Integer.parseInt(qualityText.getTag().toString()) == 1;
            boolean isPositionMenuVisible = Integer.parseInt(positionText.getTag().toString()) == 1;

            if (isPositionMenuVisible) {
                positionText.setTag(0);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    positionLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position);
                    positionText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, positionText, R.mipmap.real_live_position_land);
                }
                positionLayout2.setVisibility(View.GONE);
            } else if (isQualityMenuVisible) {
                qualityText.setTag(0);
                qualityMenuLayout.setVisibility(View.GONE);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    qualityLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality);
                    qualityText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, qualityText, R.mipmap.real_live_quality_land);
                }
            }

            if (controlsVisible) {
                controlsVisible = false;
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_1_to_0);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bottomBar2.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar2.setVisibility(View.GONE);
                        rootLayout.setVisibility(View.GONE);
                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            } else {
                controlsVisible = true;
                rootLayout.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                rootLayout.startAnimation(anim);
                bottomBar2.startAnimation(anim);
            }
        } else {
            bottomBar2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left-right flip, the partner of chgFlip: it toggles isLocked instead, records flipMode 2,
     * and sends the same combined mode byte, so dual and not yet locked sends 3.
     */
    private void toggleFlip2() {
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), true);
        loadingDialog.show();
        flipMode = 2;
        if (Integer.parseInt(flipLeftRightView.getTag().toString()) == 0) {
            flipLeftRightView.setTag(1);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLrLayout.setBackgroundResource(R.color.color_real_live_filplr);
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_clicked);
                flipLeftRightView.setTextColor(getResources().getColor(R.color.white));
            } else {
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_land_clicked);
            }
            // The video mode sent depends on the dual mode and the current flip state
            if (checkDeviceOnline(this, hostDevice)) {
                if (!isDualMode) {
                    if (!isLocked) {
                        isLocked = true;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch, (byte) 2);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    } else {
                        isLocked = false;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch,
                                        (byte) 0);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                } else {
                    if (!isLocked) {
                        isLocked = true;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(hostDevice.ch,
                                        (byte) 3);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    } else {
                        isLocked = false;
                        byte[] data = AVIOCTRLDEFs
                                .SMsgAVIoctrlSetVideoModeReq
                                .parseContent(
                                        hostDevice.ch,
                                        (byte) 1);
                        StreamCommand mStreamCommand = new StreamCommand(
                                deviceUid, 0,
                                880,
                                data);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                }
            }
        } else {
            flipLeftRightView.setTag(0);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                flipLrLayout.setBackgroundResource(R.color.translate);
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr);
                flipLeftRightView.setTextColor(getResources().getColor(R.color.color_text_7c));
            } else {
                AppUtils.setDrawableTop(this, flipLeftRightView, R.mipmap.real_live_filp_lr_land);
            }
        }
    }

    /**
     * Marks the chosen caption red among the four and sends 864 with the zero-based index, so
     * tv_p1 sends 0, the value the 867 reply branch marks on captionH. Nothing happens while the
     * device is not connected.
     */
    private void setEnvironmentOption(int id) {
        if (checkDeviceOnline(this, hostDevice)) {
            // Highlight the chosen option
            if (id == 1) {
                captionH.setTextColor(getResources().getColor(R.color.red));
                captionI.setTextColor(getResources().getColor(R.color.white));
                captionJ.setTextColor(getResources().getColor(R.color.white));
                captionK.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 2) {
                captionH.setTextColor(getResources().getColor(R.color.white));
                captionI.setTextColor(getResources().getColor(R.color.red));
                captionJ.setTextColor(getResources().getColor(R.color.white));
                captionK.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 3) {
                captionH.setTextColor(getResources().getColor(R.color.white));
                captionI.setTextColor(getResources().getColor(R.color.white));
                captionJ.setTextColor(getResources().getColor(R.color.red));
                captionK.setTextColor(getResources().getColor(R.color.white));
            } else if (id == 4) {
                captionH.setTextColor(getResources().getColor(R.color.white));
                captionI.setTextColor(getResources().getColor(R.color.white));
                captionJ.setTextColor(getResources().getColor(R.color.white));
                captionK.setTextColor(getResources().getColor(R.color.red));
            }
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            // The device receives id - 1, so tv_p1 to tv_p4 send 0 to 3.
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch,
                    (byte) (id - 1));
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 864, data);
            ipcamClient.sendCommand(mStreamCommand);

        }
    }

    /**
     * Long-press variant: sends the number it is given without subtracting 1 and leaves the
     * caption colours as they are.
     */
    private void setEnvironment(int id) {
        if (checkDeviceOnline(this, hostDevice)) {
            loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(hostDevice.ch,
                    (byte) id);
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 864, data);
            ipcamClient.sendCommand(mStreamCommand);

        }
    }

    /**
     * Runs on every return to the screen: the activity becomes the manager's callback, a loading
     * dialog opens until onVideoSize reports a frame size, and the stream starts by channel type,
     * type 1 through startLiveStream and any other type through startVideo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ipcamClient.setCallback(this);
        ipcamClient.setContext(getApplicationContext());
        loadingDialog = new LoadingDialog2(this, getText(R.string.dialog_loading).toString(), false);
        loadingDialog.show();
        // Immersive mode is applied only on devices that report a navigation bar.
        if (AppUtils.hasNavigationBar(this)) {
            AppUtils.setImmersiveMode(this.getWindow());
        }

        if (ipcamClient.getChannelType(deviceUid) == 1) {
            startLiveStream();
        } else {
            startVideo();
        }
    }

    /**
     * After a push launch with MainActivity.activeFlag at 0, the stream keeps running in the
     * background; otherwise it is stopped, unless exitLive has already stopped it and set exiting.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connected && com.quavenia.anfang.MainActivity.activeFlag == 0) {
            Log.i("aaaa", "liveview onPause");
        } else {
            if (!exiting) stopLive();
        }
    }

    /**
     * Called from onResume for type-1 channels and from the 16 reply once the password is
     * accepted. It uses the STREAM_SECOND quality, labelling 1 as HD and anything else as QVGA,
     * and passes 15, 256 and 1 as delay, frame count and incomplete-frame timeout.
     */
    private void startLiveStream() {
        if (checkDeviceOnline(this, hostDevice)) {
            ToastUtil.StreamType.STREAM_FIRST.getValue();
            Log.i("aaaa", "CONN_MODE:" + connectMode);
            streamQuality = ToastUtil.StreamType.STREAM_SECOND.getValue();
            if (streamQuality == 1) {
                qualityText2.setText(getString(R.string.live_quality_hd));
            } else {
                qualityText2.setText(getString(R.string.live_quality_qvga));
            }
            this.requestStream(streamQuality, sioFlag, (byte) 0, 15, 256, 1);
        }
    }

    /**
     * Channel parameters are applied even when the device is offline; command 1, whose payload
     * carries the quality, videoType and flip type, is sent only while connected.
     */
    private void requestStream(int quality, byte sioFlag, byte flipType, int delay, int frameCount,
                               int incompleteFrmTimeout) {
        ipcamClient.setChannelParams(deviceUid, delay, frameCount, incompleteFrmTimeout, flipType, quality);
        if (checkDeviceOnline(this, hostDevice)) {
            byte[] filpPayload = ToastUtil.VideoStartReq.create(quality, videoType, flipType);
            StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 1, filpPayload);
            ipcamClient.sendCommand(mStreamCommand);
        }
    }

    /**
     * Used for channels of any type other than 1: playback is switched on for the device and
     * cameraView starts rendering its channel.
     */
    private void startVideo() {
        ipcamClient.setPlaying(hostDevice.did, true, (byte) 0, (byte) 0);
        IpCamStream ch = ipcamClient.findChannel(hostDevice.did);
        cameraView.startVideo(ch, false);
    }

    /**
     * Sent after the verification code is accepted. It checks hostDevice.online directly, so
     * unlike checkDeviceOnline it shows nothing when the device is not connected.
     */
    private void sendSmogSetting() {
        if (hostDevice.online == CameraData.DEV_CONNECTED) {
            StreamCommand mStreamCommand = new StreamCommand(hostDevice.did, 0, 33084, AVIOCTRLDEFs.SMsgAVIoctrlSetOpenSmogReq.createBuff(currentPosition));
            ipcamClient.sendCommand(mStreamCommand);
            Log.i("aaaa", "kim edit");
        }
    }

    /**
     * Stops the stream without leaving the screen: playback off, then, while connected, a stop
     * request that matches the channel type, 1001/767 for type 0 and command 3 otherwise.
     */
    private void stopLive() {
        ipcamClient.setPlaying(hostDevice.did, false, (byte) 0, (byte) 0);
        if (ipcamClient.getChannelType(deviceUid) == 0) {
            if (hostDevice.online == CameraData.DEV_CONNECTED) {
                StreamCommand mStreamCommand = new StreamCommand(hostDevice.did, 1001, 767,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                ipcamClient.sendCommand(mStreamCommand);
                Log.i("aaaa", "kim edit");
            }
        } else {
            if (hostDevice.online == CameraData.DEV_CONNECTED) {
                byte[] size = ToastUtil.PayloadBuilder.build(0);
                StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 3,
                        size);
                ipcamClient.sendCommand(mStreamCommand);
            }
        }

        // Only device type 03 has listening and speaking switched off here, with commands 5 and 7;
        // for every other type those tags are left as they are.
        if (hostDevice.dev_type.equals("03")) {
            int wasListening = Integer.parseInt(listenerText.getTag().toString());
            if (wasListening == 0) {
                listenerText.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    listenerLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener);
                    listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, listenerText, R.mipmap.real_live_listener_land);
                }
                if (checkDeviceOnline(this, hostDevice)) {
                    if (ipcamClient.getChannelType(deviceUid) == 1) {
                        byte[] size = ToastUtil.PayloadBuilder.build(0);
                        StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 5, size);
                        ipcamClient.sendCommand(mStreamCommand);
                    }
                    ipcamClient.setChannelAudio(deviceUid, false);
                }
            }
            int isSoundOn = Integer.parseInt(signalText.getTag().toString());
            if (isSoundOn == 0) {
                signalText.setTag(1);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    soundLayout.setBackgroundResource(R.color.translate);
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound);
                    signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                } else {
                    AppUtils.setDrawableTop(this, signalText, R.mipmap.real_live_sound_land);
                }
                if (checkDeviceOnline(this, hostDevice)) {
                    byte[] size = ToastUtil.PayloadBuilder.build(0);
                    StreamCommand mStreamCommand = new StreamCommand(deviceUid, 0, 7, size);
                    ipcamClient.sendCommand(mStreamCommand);
                }
                ipcamClient.setChannelPreview(deviceUid, false);
            }
        }

        // A running recording is closed and its clock reset, while the record button's tag stays
        // as it was.
        int isRecording = Integer.parseInt(recordView.getTag().toString());
        if (isRecording == 1) {
            String dir = AppUtils.createVideoDir(this, deviceUid);
            ipcamClient.startPlayback(deviceUid, false, dir, 0, 0);
            messageHandler.removeCallbacks(timerRunnable);
            recordBuffer.setLength(0);
            elapsedSeconds = 0;
            ToastUtil.show(this, getString(R.string.save_success));
        }

    }

    /**
     * Connection status from the manager, applied to the list entry and, for the device on screen,
     * to hostDevice. Status 0 is a disconnect, 1 connecting, 2 link up and 3 wrong password;
     * devices not in the host list are ignored.
     */
    @Override
    public void onStatus(final IpcamMessage message) {
        if (message != null) {
            final String did = message.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", null);

            // All the work touches views, dialogs and toasts, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final HostDevBean bean = HostListFragment.findHostByDid(RealLive00Activity.this,
                            did);
                    if (bean == null)
                        return;

                    switch (message.status) {
                        // The first disconnect of the device on screen, latched by
                        // disconnectedSuddenly, closes the dialog, ends any recording with an
                        // empty path, resets the record button and clock, and calls stopLive;
                        // later disconnects only update the online fields.
                        case 0:
                            bean.online = CameraData.DEV_DISCONNECT;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_DISCONNECT;
                            }
                            if (did.equals(deviceUid) && !disconnectedSuddenly) {
                                disconnectedSuddenly = true;
                                Log.i("TTTUUUU", "----DEV_DISCONNECT-----111===did = " + did + "---flg_is_disconnect_suddenly = " + disconnectedSuddenly);
                                if (did.equals(deviceUid) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.connstus_disconnect));
                                int isRecording = Integer.parseInt(recordView.getTag().toString());
                                if (isRecording == 1) {
                                    recordView.setTag(0);
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        recordLayout.setBackgroundResource(R.color.translate);
                                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode);
                                        recordView.setTextColor(getResources().getColor(R.color.color_text_7c));
                                    } else {
                                        AppUtils.setDrawableTop(RealLive00Activity.this, recordView, R.mipmap.real_live_recode_land);
                                    }

                                    // The recording is stopped with an empty path, since the file
                                    // name is not needed to stop it.
                                    ipcamClient.startPlayback(deviceUid, false, "", 0, 0);
                                    menuPanelC.setVisibility(View.GONE);
                                    menuPanelD.setVisibility(View.GONE);
                                    messageHandler.removeCallbacks(timerRunnable);
                                    recordBuffer.setLength(0);
                                    elapsedSeconds = 0;
                                }

                                stopLive();
                            }
                            break;
                        case 1:
                            bean.online = CameraData.DEV_CONNECTING;
                            if (did.equals(hostDevice.did)) {
                                hostDevice.online = CameraData.DEV_CONNECTING;
                                ToastUtil.show(RealLive00Activity.this, getString(R.string.connstus_connecting));
                            }
                            break;
                        case 2:
                            // With the link up, a type-1 channel still has to log in: command 16
                            // carries the encoded password, and the 16 reply branch marks the
                            // device connected. Other types count as connected at once.
                            if (ipcamClient.getChannelType(deviceUid) == 1) {
                                bean.online = CameraData.DEV_CONNECTING;
                                StreamCommand mStreamCommand1 = new StreamCommand(did, 0, 16,
                                        ToastUtil.PasswordEncoder.encode(bean.pw.getBytes()));
                                ipcamClient.sendCommand(mStreamCommand1);
                            } else {
                                if (did.equals(deviceUid) && loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                    ToastUtil.show(RealLive00Activity.this, getString(R.string.connstus_connected));
                                }
                                bean.online = CameraData.DEV_CONNECTED;
                            }
                            break;
                        // A password dialog is offered only for the device on screen when its type
                        // is 00; confirming stops the channel and sets the new password on it.
                        case 3:
                            bean.online = CameraData.DEV_PWD_WRONG;
                            if (did.equals(deviceUid)) {
                                if ("00".equals(bean.dev_type)) {
                                    final PasswordDialog dialog = new PasswordDialog();
                                    dialog.show(RealLive00Activity.this, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            bean.online = CameraData.DEV_CONNECTING;
                                            bean.pw = dialog.getInput();
                                            if ("A1".equals(bean.dev_type)) {
                                                StreamCommand mStreamCommand1 = new StreamCommand(bean.did, 0, 16,
                                                        ToastUtil.PasswordEncoder.encode(bean.pw.getBytes()));
                                                ipcamClient.sendCommand(mStreamCommand1);
                                            } else if ("00".equals(bean.dev_type)) {
                                                ipcamClient.stopChannel(bean.did);
                                                ipcamClient.setChannelPassword(bean.did, bean.pw);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Receives device replies: the reply bytes and the first entry of response.values are posted
     * to messageHandler as the bundle and msg.what, so the reply switch runs on the main thread.
     * response.values must hold at least one entry.
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (msg != null) {
            byte[] resp_data = msg.response.data;
            int[] resp_type = msg.response.values;
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", resp_data);
            Message message = messageHandler.obtainMessage();
            // The reply type becomes msg.what, so the case labels in messageHandler are reply
            // types.
            message.what = resp_type[0];
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

    private TextView infoText;
    private TextView snapshotView;
    private LinearLayout optionLayout;
    private LinearLayout recordPanel1;
    private LinearLayout recordPanel2;

    /**
     * Stores the frame size for recording and sends 123456 so messageHandler hides the placeholder
     * and closes the loading dialog; this repeats on every size report.
     */
    @Override
    public void onVideoSize(int wide, int high) {
        videoWidth = wide;
        videoHeight = high;
        messageHandler.sendEmptyMessage(123456);
    }

    /**
     * ts is in seconds and is multiplied as a long, so it cannot overflow an int; it is shown in
     * GMT as yyyy-MM-dd HH:mm:ss, so a ts of 3661 ends in 01:01:01. TimeZone.getTimeZone returns
     * GMT for any ID it cannot understand, so the lowercase "gmt" gives GMT either way.
     */
    @Override
    public void onTimeUpdate(final long ts) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                cal.setTimeInMillis(ts * 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(cal.getTimeZone());
                channelText.setText(sdf.format(cal.getTime()));

            }
        });
    }

    /**
     * Saving runs on a new thread and every view update is posted back with runOnUiThread. With
     * exiting set, the bitmap becomes the device's list thumbnail: saved at minimum quality as
     * snapshot.png, its path stored under deviceUid + "snapshot", the list item refreshed, the
     * bitmap recycled and exiting cleared. Otherwise it is saved as deviceName_millis.png in the
     * image directory and the snapshot button reset. A null bitmap shows the failure toast.
     */
    @Override
    public void onSnapshot(final Bitmap bitmap) {
        if (bitmap != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String localPath;
                    if (exiting) {
                        // 保存为设备列表的缩略图
                        localPath = AppUtils.getSnapDir(RealLive00Activity.this, deviceUid);
                        if (localPath == null) {
                            ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
                        }
                        // The thumbnail keeps the fixed name snapshot.png, so each exit replaces
                        // the previous one for the same device.
                        boolean result = AppUtils.saveBitmapAtMinQuality(bitmap, localPath, "snapshot.png");
                        if (result) {
                            AppUtils.saveString(RealLive00Activity.this, deviceUid + "snapshot", localPath + "snapshot.png");
                            if (HostListFragment.instance != null) {
                                HostListFragment.instance.refreshHostItem(deviceUid, localPath);
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        exiting = false;
                        return;
                    }
                    // Gallery images get a timestamped name, deviceName_millis.png, so earlier
                    // snapshots are kept.
                    String snapshootDir = AppUtils.getImageDir(RealLive00Activity.this, deviceUid);
                    if (snapshootDir == null) {
                        ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
                    }
                    String pictureName = deviceName + "_" + new Date().getTime() + ".png";
                    boolean result = AppUtils.saveBitmap(bitmap, snapshootDir, pictureName);
                    if (result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(RealLive00Activity.this, getText(R.string.live_snapshoot_yes).toString());
                                deviceNameText.setTag(0);
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    snapshotLayout.setBackgroundResource(R.color.translate);
                                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo);
                                    deviceNameText.setTextColor(getResources().getColor(R.color.color_text_7c));
                                } else {
                                    AppUtils.setDrawableTop(RealLive00Activity.this, deviceNameText, R.mipmap.real_live_photo_land);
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
                                ToastUtil.show(RealLive00Activity.this, getText(R.string.insert_sdcare).toString());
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
                    ToastUtil.show(RealLive00Activity.this, getText(R.string.live_snapshoot_no).toString());
                }
            });
        }
    }

    @Override
    public void onDecodeFailed(String errmsg) {
        Log.i("aaaa", "decode failed!!!!!!!!!");
    }

    /**
     * Long presses on the four position captions go to setEnvironment with the number as it is;
     * every long press is reported consumed, so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.tv_p1:
                setEnvironment(1);
                break;
            case R.id.tv_p2:
                setEnvironment(2);
                break;
            case R.id.tv_p3:
                setEnvironment(3);
                break;
            case R.id.tv_p4:
                setEnvironment(4);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Updates only in portrait; a kbps of 0 or less keeps the previous rate text.
     */
    @Override
    public void onUpdateFpsAndOnlines(final int fps, final int onlines, final int kbps) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fpsText.setText(fps + "fps");
                    currentFps = fps;
                    bitrateText.setText("" + onlines);
                    if (kbps > 0) {
                        bitrateView.setText(kbps + "kbps");
                    }
                }
            });
        }
    }

    @Override
    public void onInitMp4Res(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the dialog changeRecord opened before asking for the recording.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (state == 0) {
                    menuPanelC.setVisibility(View.VISIBLE);
                    menuPanelD.setVisibility(View.VISIBLE);
                    // Record panels and the timer start only when state is 0 (the file opened); any other value
                    // shows the init failure toast.
                    messageHandler.post(timerRunnable);
                } else {
                    ToastUtil.show(RealLive00Activity.this, getText(R.string.live_init_mp4_fail).toString());
                }
            }
        });
    }

    /**
     * Returns true only for DEV_CONNECTED. A connecting or disconnected device gets a toast, a
     * wrong password opens a dialog whose OK retries the login, and any other state returns false
     * with nothing shown. Callers return early on false, so this is the gate for most commands.
     */
    public boolean checkDeviceOnline(Context context, final HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        } else if (device.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The device is marked connecting before the retry, so later checks show the
                    // connecting toast until onStatus or the 16 reply changes the state. Type A1
                    // retries with command 16 and the encoded password, type 00 restarts the
                    // channel with the new password.
                    device.online = CameraData.DEV_CONNECTING;
                    device.pw = dialog.getInput();
                    String deviceType = device.dev_type;
                    if ("A1".equals(deviceType)) {
                        StreamCommand sc2 = new StreamCommand(device.did, 0, 16, ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                        ipcamClient.sendCommand(sc2);
                    } else if ("00".equals(deviceType)) {
                        ipcamClient.stopChannel(device.did);
                        ipcamClient.setChannelPassword(device.did, device.pw);
                    }
                }
            });
            return false;
        } else if (device.online == CameraData.DEV_DISCONNECT) {
            ToastUtil.show(context, context.getString(R.string.connstus_disconnect));
        }
        return false;
    }

    // 创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_real_live, menu);
        // optionsMenu stays null until this runs; applyStateFlags, the landscape bitrate and store
        // buttons and the light and picture panels call findItem on it.
        optionsMenu = menu;
        return true;
    }

    // 菜单单击事件
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // action_bps toggles the bitrate flag and smokeViewLayout, closing speak, listen and store
        // first; unlike the landscape bitrate view it sends no request. action_help opens the
        // feature guide, and action_store works like the landscape store view but also hides or
        // shows the two smog buttons.
        int id = item.getItemId();
        if (id == R.id.action_bps) {
            //码率
            if (bpsEnabled) {
                bpsEnabled = false;
                item.setIcon(R.mipmap.live_smoke);
                AppUtils.setDrawableTop(RealLive00Activity.this, bpsView, R.mipmap.real_live_land_bps);
                smokeViewLayout.setVisibility(View.GONE);
            } else {
                bpsEnabled = true;
                bpsLabel2.setVisibility(View.VISIBLE);
                bpsLabel1.setVisibility(View.VISIBLE);
                item.setIcon(R.mipmap.live_smoke_clicked);
                int soundType = Integer.parseInt(signalText.getTag().toString());
                int needListen = Integer.parseInt(listenerText.getTag().toString());
                // Opening the bitrate view switches off speak and listen with portrait icons and
                // closes the store panel before showing smokeViewLayout.
                if (soundType == 0 || needListen == 0 || isMuted) {
                    if (soundType == 0) {
                        signalText.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                        signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (needListen == 0) {
                        listenerText.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (isMuted) {
                        isMuted = false;
                        optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set);
                    }
                    bpsLayout.setVisibility(View.GONE);
                    smokeViewLayout.setVisibility(View.VISIBLE);
                } else {
                    smokeViewLayout.setVisibility(View.VISIBLE);
                }
            }
            return true;
        } else if (id == R.id.action_help) {
            showFeatureGuide();
            return true;
        } else if (id == R.id.action_store) {
            // Closing the store panel brings the smog buttons back; opening hides them along with
            // the default buttons.
            if (isMuted) {
                isMuted = false;
                item.setIcon(R.mipmap.store_set);
                AppUtils.setDrawableTop(RealLive00Activity.this, storeView, R.mipmap.real_live_land_store);
                nameView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                bpsLayout.setVisibility(View.GONE);
            } else {
                bpsLabel1.setVisibility(View.GONE);
                bpsLabel2.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                isMuted = true;
                item.setIcon(R.mipmap.store_set_clicked);
                hostDevice.phonestroetime = AppUtils.loadInt(RealLive00Activity.this, deviceUid + "recordduration");
                int soundType = Integer.parseInt(signalText.getTag().toString());
                int needListen = Integer.parseInt(listenerText.getTag().toString());
                if (soundType == 0 || needListen == 0 || bpsEnabled) {
                    if (soundType == 0) {
                        signalText.setTag(1);
                        soundLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, signalText, R.mipmap.real_live_sound);
                        signalText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (needListen == 0) {
                        listenerText.setTag(1);
                        listenerLayout.setBackgroundResource(R.color.translate);
                        AppUtils.setDrawableTop(RealLive00Activity.this, listenerText, R.mipmap.real_live_listener);
                        listenerText.setTextColor(getResources().getColor(R.color.color_text_7c));
                    }
                    if (bpsEnabled) {
                        bpsEnabled = false;
                        optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.bps);
                        smokeViewLayout.setVisibility(View.GONE);
                    }
                    bpsLayout.setVisibility(View.GONE);
                }
                // The same 33028 request the landscape store view sends; the 33029 reply branch
                // then fills the two sliders.
                StreamCommand sc = new StreamCommand(hostDevice.did, 0, 33028, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordConfigReq.parseContent(0));
                ipcamClient.sendCommand(sc);
                loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_loading).toString(), false);
                loadingDialog.show();
                cruisePanel.setVisibility(View.VISIBLE);
                effectLayout2.setVisibility(View.VISIBLE);
                bottomPanel1.setVisibility(View.GONE);
                bottomPanel2.setVisibility(View.GONE);
                lightMode = 3;
                durationLabel.setText(getString(R.string.live_record_dur));
                brightnessSeekBar.setMax(14);
                contrastSeekBar.setMax(14);
                effectIcon1.setBackgroundColor(getResources().getColor(R.color.white));
                effectIcon2.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示帮助
     */
    private void showFeatureGuide() {
        // Each entry pairs a desc string with an icon resource, in the order the help dialog
        // receives them: the eight toolbar features first, then the six camera-move buttons.
        List<Map<String, Object>> adapters = new ArrayList<>();

        Map<String, Object> map9 = new HashMap<>();
        map9.put("desc", getString(R.string.You_can_listen_to_the_sound_of_the_device));
        map9.put("icon", R.mipmap.real_live_listener);
        adapters.add(map9);

        Map<String, Object> map10 = new HashMap<>();
        map10.put("desc", getString(R.string.Device_side_can_listen_to_your_voice));
        map10.put("icon", R.mipmap.real_live_sound);
        adapters.add(map10);

        Map<String, Object> map1 = new HashMap<>();
        map1.put("desc", getString(R.string.You_can_save_preset_and_then_remove_to_preset));
        map1.put("icon", R.mipmap.real_live_position);
        adapters.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("desc", getString(R.string.You_can_switch_display_quality_such_as_VGA_or_HD));
        map2.put("icon", R.mipmap.real_live_quality);
        adapters.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        map3.put("icon", R.mipmap.real_live_photo);
        adapters.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("desc", getString(R.string.You_can_save_a_video_to_device_s_photos));
        map4.put("icon", R.mipmap.real_live_recode);
        adapters.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("desc", getString(R.string.You_can_turn_left_or_right_to_Flip_Video));
        map5.put("icon", R.mipmap.real_live_filp_lr);
        adapters.add(map5);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("desc", getString(R.string.You_can_turn_up_or_down_to_Flip_Video));
        map6.put("icon", R.mipmap.real_live_filp_tb);
        adapters.add(map6);

        Map<String, Object> map = new HashMap<>();
        map.put("desc", getString(R.string.You_can_control_the_camera_to_turn_left));
        map.put("icon", R.mipmap.real_live_land_ptz_left_clicked);
        adapters.add(map);

        Map<String, Object> map7 = new HashMap<>();
        map7.put("desc", getString(R.string.You_can_control_the_camera_to_turn_right));
        map7.put("icon", R.mipmap.real_live_land_ptz_right_clicked);
        adapters.add(map7);

        Map<String, Object> map8 = new HashMap<>();
        map8.put("desc", getString(R.string.You_can_control_the_camera_to_turn_up));
        map8.put("icon", R.mipmap.real_live_land_ptz_top_clicked);
        adapters.add(map8);


        Map<String, Object> map11 = new HashMap<>();
        map11.put("desc", getString(R.string.You_can_control_the_camera_to_turn_down));
        map11.put("icon", R.mipmap.real_live_land_ptz_bottom_clicked);
        adapters.add(map11);

        Map<String, Object> map12 = new HashMap<>();
        map12.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_left_and_right_click_again_to_stop));
        map12.put("icon", R.mipmap.real_live_land_ptz_xh_lr_clicked);
        adapters.add(map12);

        Map<String, Object> map13 = new HashMap<>();
        map13.put("desc", getString(R.string.You_can_control_the_camera_to_turn_between_up_and_down_click_again_to_stop));
        map13.put("icon", R.mipmap.real_live_land_ptz_xh_tb_clicked);
        adapters.add(map13);

        new HelpDialog().showHelp(this, adapters);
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

    /**
     * Clears activeInstances and connected, and cancels refreshTimer when one was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activeInstances = 0;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        connected = false;
    }

    // 获取验证码
    private void requestVerifyCode() {
        // Posts the saved login token to the verification-code endpoint; HttpPostTask delivers the
        // result to messageHandler2 as what 0, and the URL travels in its own map.
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(RealLive00Activity.this, "token"));
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("url", "https://user.cloud.example/devMan/notify/access/vfcode.html");
        new HttpPostTask(messageHandler2, 0).execute(new Map[]{urlParams, params});
    }

    // 验证接入码
    private void submitVerifyCode(String verifyCode) {
        // Posts the token, the six-character code and, in a third map, the sid from the last
        // successful code request; sessionId is null if no code request has succeeded yet. The
        // result reaches messageHandler2 as what 1.
        loadingDialog = new LoadingDialog2(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(RealLive00Activity.this, "token"));
        params.put("vfcode", verifyCode);
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("url", "https://user.cloud.example/devMan/notify/access/check.html");
        Map<String, String> checkdevice = new HashMap<>();
        checkdevice.put("sid", sessionId);
        new HttpPostTask(messageHandler2, 1).execute(new Map[]{urlParams, params, checkdevice});
    }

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

    /**
     * Shared listener for the four sliders. While dragging it relabels the moved slider according
     * to lightMode, and on release it sends the new value for that slider alone, with -1 in the
     * slots of the others.
     */
    class CameraSettingListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * fromUser is not checked, so setProgress calls from the reply handlers come through here
         * as well and relabel the sliders before the handlers set their own text.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Returns before relabelling when the device is not connected, and checkDeviceOnline
            // then shows its toast or dialog on each change. The offsets match the reply handlers:
            // light mode adds 30 to sliders 1 to 3, record mode adds 1, and bitrate mode shows
            // progress + 1 fps and 128 × (progress + 1) kbps.
            if (!checkDeviceOnline(RealLive00Activity.this, hostDevice)) return;
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        firstValueText.setText(getString(R.string.live_ls1) + ":" + (progress + 30));
                        break;
                    case 2:
                        firstValueText.setText(getString(R.string.live_hue) + ":" + progress);
                        break;
                    case 3:
                        // Record values start at 1, so progress 0 shows 1 and progress 14 shows
                        // 15.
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
                        // Progress 2 reads 128 × 3 = 384 kbps; the top position 15 reads 2048.
                        brightnessText.setText(getString(R.string.live_BPS) + ":" + 128 * (1 + progress) + "kbps");
                        break;
                }

            } else if (seekBar.getId() == contrastSeekBar2.getId()) {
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
         * Sends only on release, so one drag makes one request. Record mode on slider 1 only saves
         * the phone record length locally and returns without a dialog; every other combination,
         * including ones that send nothing, opens the setting dialog at the end. No online check
         * is made here.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == brightnessSeekBar.getId()) {
                switch (lightMode) {
                    case 1:
                        // Light mode sends SetHLledReq with the slider value plus 30 in the
                        // slider's own slot and -1 in the other three; sliders 2 and 3 below use
                        // slots 2 and 3, and slider 4 sends its value without the offset.
                        StreamCommand sc1 = new StreamCommand(deviceUid, 0, 33026,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetHLledReq.parseContent(30 + seekBar.getProgress(), -1, -1, -1));
                        ipcamClient.sendCommand(sc1);
                        break;
                    case 2:
                        StreamCommand sc2 = new StreamCommand(deviceUid, 0, 33034,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoEffectReq.parseContent(seekBar.getProgress(), -1, -1, -1));
                        ipcamClient.sendCommand(sc2);
                        break;
                    case 3:
                        // The value is kept per device under deviceUid + "recordduration" and in
                        // hostDevice; the store panel reads it back from there when it opens.
                        AppUtils.saveInt(RealLive00Activity.this, deviceUid + "recordduration", seekBar.getProgress() + 1);
                        hostDevice.phonestroetime = (seekBar.getProgress() + 1);
                        break;
                    case 4:
                        StreamCommand sc4 = new StreamCommand(deviceUid, 0, 33036,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetLampReq.parseContent(seekBar.getProgress() + 1, -1));
                        ipcamClient.sendCommand(sc4);
                        // Bitrate mode also gives the channel the new FPS value through
                        // setChannelUnit.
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
                        // Slider 2 in record mode is the device-side length, sent with 33030 as
                        // progress + 1.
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
            // Only record mode on slider 1 skips the dialog, since it sends nothing to the device.
            if (seekBar.getId() == brightnessSeekBar.getId() && lightMode == 3) return;

            loadingDialog = new LoadingDialog2(RealLive00Activity.this, getText(R.string.dialog_setting).toString(), true);
            loadingDialog.show();
        }
    }
}
