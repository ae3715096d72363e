/*
 * Plays back one recorded clip from a camera over a P2P stream. onCreate reads the device id,
 * recording time and event type from the intent, binds the views and attaches the device's channel
 * to the OpenGL view, and the first onResume asks for playback to start. Every playback request is
 * the same command 794, built from the host channel, an action value, the event type and the
 * recording time. Replies come through onDisconnected, which repackages them as Messages for
 * m_handler on the main thread, while connection status changes come through onStatus and are
 * posted with runOnUiThread. The reply handler, click handlers and lifecycle methods share
 * m_flg_play_pause, m_play_stamp, m_resume_play and the single m_cur_dlg loading dialog, which
 * every path sets to null after dismissing it.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.VerticalSeekBar;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayRecord00Activity extends AppCompatActivity implements View.OnClickListener, StatusListener, CameraViewCallback {

    /**
     * OpenGL surface that renders the device's channel. It is registered as the CameraViewCallback
     * target, so its clicks, video size reports and snapshots come back to this activity's
     * callback methods.
     */
    private OpenGLCameraView m_gl_view;
    private RelativeLayout m_rl_menu;

    /**
     * Event type from the intent, -1 until onCreate reads it. It is passed unchanged in every
     * start, toggle and stop request, so all of them refer to the same clip.
     */
    private int m_event_type = -1;
    /**
     * Recording time built from the intent's byte array. Its bytes identify the clip in every
     * playback request, and its local-time text fills the time label.
     */
    private AVIOCTRLDEFs.STimeDay m_cur_rec_time;
    // 回放文件通道句柄
    private int m_play_stamp = -1;
    // 监视状态 0.暂停回放 1.正在回放 2.回放结束
    private int m_flg_play_pause = 1;

    /**
     * Host entry looked up by m_did. Its online state gates every request through checkOnline, and
     * its ch, name, pw and dev_type feed the commands, the snapshot file name and the password
     * prompts.
     */
    private HostDevBean m_host;
    private TextView m_tv_rec_time;
    private TextView m_tv_play_pause;
    private TextView m_tv_fbl_val;
    private ImageButton m_ibtn_play_puase_center;
    private TextView m_tv_snapshoot;
    /**
     * Last reported video size, starting at 0 x 0, so onVideoSize rewrites the resolution label
     * only when the size actually changes.
     */
    private int m_video_width;
    private int m_video_height;
    private TextView m_tv_soundSwitch;
    private RelativeLayout m_rl_title;
    private ImageButton m_ibtn_back;
    private VerticalSeekBar m_vseekbarSound;
    private String m_did;

    /**
     * Used as the snapshot file name prefix; an empty or null name falls back to noName.
     */
    private String m_ch_name = "";

    /**
     * Holds a Configuration orientation value, where 1 is ORIENTATION_PORTRAIT and 2 is
     * ORIENTATION_LANDSCAPE, so the page starts as portrait. exitPage finishes the activity only
     * while this is 1.
     */
    private int m_landscape = 1;
    /**
     * Whether the title and menu bars are shown in landscape; onViewClick flips it and fades the
     * bars in or out to match.
     */
    private boolean m_ctrl_menu_vis = false;
    private RelativeLayout m_rl_quality;
    private RelativeLayout m_rl_b_menu;
    private TextView m_tv_sacle;

    private ImageButton m_ibtn_help;

    private AudioManager m_audio_man = null;

    /**
     * Shared instance from P2pManager.getInstance; onCreate finishes the activity at once when it
     * is null, so every later use assumes it is set.
     */
    private P2pManager m_ipcam_man = null;

    /**
     * The one loading dialog currently up, or null. Each dismissal also nulls it, and onStatus
     * uses null to tell that no user-started wait is in progress.
     */
    private LoadingDialog m_cur_dlg = null;

    /**
     * Set by exitPage before finishing, so onPause does not send a toggle right after the stop
     * request.
     */
    private boolean m_exiting = false;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there.
     * Messages come from onDisconnected with what set to the response key and the did plus raw
     * response bytes in the data bundle.
     */
    private Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            // 提取命令数据
            byte[] resp = bundle.getByteArray("resp");
            String did = bundle.getString("did");
            // Responses for a device that is not in the host list are dropped before any state or
            // UI changes.
            HostDevBean host = HostListFragment.findHostByDid(PlayRecord00Activity.this, did);
            if (host == null)
                return;
            switch (msg.what) {
                // The dialog is closed only for this page's device, but the host state change and
                // the toast apply to any device in the list.
                case 0:// 断开
                    if (did.equals(m_did))
                        if (m_cur_dlg != null) {
                            m_cur_dlg.dismiss();
                            m_cur_dlg = null;
                        }
                    host.online = CameraData.DEV_DISCONNECT;
                    ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_disconnect));
                    break;
                case 1:// 连接中
                    host.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:// 已连接
                    // 如果是发送密码的连接，链接成功后直接发送密码
                    if (m_ipcam_man.getChannelType(did) == 1) {
                        // For channel type 1 the host is held at connecting and command 16 carries
                        // the encoded password; the host becomes connected only when that reply
                        // arrives as case 16 below.
                        host.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd_li = new StreamCommand(did,
                                0, 16, (ToastUtil.PasswordEncoder.encode(host.pw
                                .getBytes())));
                        m_ipcam_man.sendCommand(cmd_li);
                        Log.i("aaaa", "IOCTRL_DEV_LOGIN sent");

                    } else {
                        if (did.equals(m_did))
                            if (m_cur_dlg != null) {
                                m_cur_dlg.dismiss();
                                m_cur_dlg = null;
                                ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_connected));
                            }

                        // Other channel types count as connected as soon as the link is up.
                        host.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 16:// 密码响应
                    // A first int of 0 in the reply means the password was accepted. Any other
                    // value marks the host as wrong-password, which makes checkOnline prompt for a
                    // new one on the next request.
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        host.online = CameraData.DEV_CONNECTED;
                        if (did.equals(m_did))
                            if (m_cur_dlg != null) {
                                m_cur_dlg.dismiss();
                                m_cur_dlg = null;
                                ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_connected));
                            }
                    } else {
                        host.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(m_did))
                            if (m_cur_dlg != null) {
                                m_cur_dlg.dismiss();
                                m_cur_dlg = null;
                                ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_wrong_password));
                            }
                    }

                    break;
                // 回放控制响应
                case 795: {
                    // The reply carries two little-endian ints: the result code in bytes 0 to 3
                    // and the playback handle in bytes 4 to 7. Only the code 16 branch stores the
                    // handle.
                    int error_code = Packet.byteArrayToInt_Little(resp, 0);
                    int stamp = Packet.byteArrayToInt_Little(resp, 4);
                    switch (error_code) {
                        case 16: {// 回放监视启动成功
                            Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                            m_flg_play_pause = 1;
                            // The handle is kept for later channel option calls. A negative handle
                            // leaves the stream untouched, while the controls still switch to the
                            // playing look.
                            m_play_stamp = stamp;
                            if (m_play_stamp >= 0) {
                                m_ipcam_man.setChannelOption(m_did, true, m_play_stamp);
                                m_gl_view.startVideo(m_ipcam_man.findChannel(m_did), true);
                                m_ipcam_man.setChannelAudio(m_did, true);
                            }
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_play_pause,
                                    R.mipmap.play_recode_pause);
                            m_tv_play_pause.setText(getString(R.string.pause));
                            m_ibtn_play_puase_center.setVisibility(View.GONE);
                        }
                        break;
                        case 1: {// 回放监视停止
                            // This reply only logs; any local teardown is done by sendPlayStop
                            // when the request is sent.
                            Log.i("aaaa", "AVIOCTRL_RECORD_PLAY_START");
                        }
                        break;
                        case 7: {// 回放结束
                            // State 2 makes the next play tap go through startPlayback for a fresh
                            // start instead of a toggle. Setting m_resume_play means onPause and
                            // onResume send toggles again.
                            m_flg_play_pause = 2;
                            m_resume_play = true;
                            ToastUtil.show(PlayRecord00Activity.this, getString(R.string.play_record_play_finished));
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_play_pause, R.mipmap.play_recode_play);
                            m_tv_play_pause.setText(getString(R.string.play));
                            m_ibtn_play_puase_center.setVisibility(View.VISIBLE);
                            if (m_play_stamp >= 0) {
                                m_ipcam_man.setChannelOption(m_did, false, m_play_stamp);
                                m_gl_view.startVideo(m_ipcam_man.findChannel(m_host.did), false);
                            }
                        }
                        break;
                        case 0: {
                            // Closes the dialog opened by the play/pause tap; isShowing is also
                            // checked because the dialog may already be gone.
                            if (m_cur_dlg != null && m_cur_dlg.isShowing()) {
                                m_cur_dlg.dismiss();
                                m_cur_dlg = null;
                            }

                            // The local state flips only here, when the device answers, so the
                            // controls change only after the reply. Example: paused (0) becomes 1
                            // and restarts rendering and channel video; playing (1) becomes 0 and
                            // only stops rendering. In state 2 nothing changes beyond closing the
                            // dialog.
                            if (m_flg_play_pause == 0) {// 重新启动回放
                                m_flg_play_pause = 1;
                                if (m_play_stamp >= 0) {
                                    m_gl_view.startVideo(m_ipcam_man.findChannel(m_did), true);
                                    m_ipcam_man.setChannelVideo(m_did, true);
                                }
                                AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_play_pause,
                                        R.mipmap.play_recode_pause);
                                m_tv_play_pause.setText(getString(R.string.pause));
                                m_ibtn_play_puase_center.setVisibility(View.GONE);
                            } else if (m_flg_play_pause == 1) {// 暂停回放
                                m_flg_play_pause = 0;
                                if (m_play_stamp >= 0) {
                                    m_gl_view.startVideo(m_ipcam_man.findChannel(m_did), false);
                                }
                                AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_play_pause,
                                        R.mipmap.play_recode_play);
                                m_tv_play_pause.setText(getString(R.string.play));
                                m_ibtn_play_puase_center.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record00);
        // Keeps the screen on while this window is shown, so a long playback is not cut by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_ipcam_man = P2pManager.getInstance();
        if (m_ipcam_man == null) {
            ToastUtil.show(PlayRecord00Activity.this, getString(R.string.init_fail));
            // Without a P2pManager the activity finishes right after the toast. No views are bound.
            finish();
            return;
        }

        m_audio_man = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The intent must carry did and time; a missing eventtype reads as 0 from Bundle.getInt.
        // The time bytes are parsed once into STimeDay and reused for every request.
        Bundle bd = getIntent().getExtras();
        m_did = bd.getString("did");
        byte[] time = bd.getByteArray("time");
        m_cur_rec_time = new AVIOCTRLDEFs.STimeDay(time);
        m_event_type = bd.getInt("eventtype");
        // The host must be in the list, since its name is read right away and its fields are used
        // by every request.
        m_host = HostListFragment.findHostByDid(this, m_did);
        m_ch_name = m_host.name;

        initViews();

        // The view is sized to the screen width at 16:9. For a 1080-pixel-wide screen that is 1080
        // x 607, since 1080 * 9 / 16 = 607.5 and integer division drops the fraction.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                metrics);
        int w = metrics.widthPixels;
        m_gl_view.setAutoSize(w, w * 9 / 16, true);
    }

    /**
     * Binds the controls, ties the volume bar to the system music stream and attaches the device
     * channel to the GL view. It needs m_audio_man, m_cur_rec_time and m_did already set, which is
     * why onCreate calls it after reading the intent.
     */
    private void initViews() {
        m_tv_sacle = (TextView) findViewById(R.id.tv_scale);
        m_gl_view = (OpenGLCameraView) findViewById(R.id.glPlayback00);
        m_rl_quality = (RelativeLayout) findViewById(R.id.rl_quality);
        m_tv_rec_time = (TextView) findViewById(R.id.tv_recode_time_val);
        m_tv_rec_time.setText(m_cur_rec_time.getLocalTime());
        m_tv_play_pause = (TextView) findViewById(R.id.tv_play_pause);
        m_tv_fbl_val = (TextView) findViewById(R.id.tv_fbl_val);
        m_ibtn_play_puase_center = (ImageButton) findViewById(R.id.ibtn_play_puase_center);
        m_tv_snapshoot = (TextView) findViewById(R.id.tv_snapshot);
        m_tv_soundSwitch = (TextView) findViewById(R.id.tv_sound_switch);
        m_rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        m_rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        m_ibtn_back = (ImageButton) findViewById(R.id.ibtn_left);
        m_vseekbarSound = (VerticalSeekBar) findViewById(R.id.vseekbar_control_sound);
        // The bar's range is 0 to the music stream's maximum and starts at the current volume, so
        // bar positions map one to one to system volume steps.
        int max = m_audio_man.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cur_vol = m_audio_man.getStreamVolume(AudioManager.STREAM_MUSIC);
        m_vseekbarSound.setMax(max);
        m_vseekbarSound.setProgress(cur_vol);
        m_vseekbarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Progress 0 shows the muted speaker icon, any other value the normal one.
            // FLAG_SHOW_UI also brings up the system volume panel on each change.
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                if (arg1 == 0) {
                    AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_soundSwitch, R.mipmap.play_recode_sound_min);
                } else {
                    AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_soundSwitch, R.mipmap.play_recode_sound);
                }
                if (m_audio_man != null)
                    m_audio_man.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, AudioManager.FLAG_SHOW_UI);

            }
        });
        m_tv_play_pause.setOnClickListener(this);
        m_ibtn_play_puase_center.setOnClickListener(this);
        m_tv_snapshoot.setOnClickListener(this);
        m_tv_soundSwitch.setOnClickListener(this);
        m_ibtn_back.setOnClickListener(this);
        m_ibtn_help = (ImageButton) findViewById(R.id.ibtn_help);
        m_ibtn_help.setOnClickListener(this);

        m_rl_b_menu = (RelativeLayout) findViewById(R.id.rl_b_menu);
        // The GL view becomes the channel's frame listener, stream mode 2 is set, and then the
        // view is initialised on the same channel. findChannel must return a channel for m_did
        // here, or this line throws.
        m_ipcam_man.findChannel(m_did).setFrameListener(m_gl_view);
        m_ipcam_man.setStreamMode(m_did, 2);
        m_gl_view.initView(m_ipcam_man.findChannel(m_did));
        // 绑定事件回调
        m_gl_view.setOpenGLCamraInterface(this);
        m_gl_view.setOpenGLCamraInterface(this);
        // Fisheye parameters are fixed values passed straight to the view.
        m_gl_view.setFisheyeParams(960, 960, 480, 480, 480, new float[]{1f,
                0f, 0f, 0f, 0f});
    }

    // 退出回放
    private void exitPage() {
        // In portrait the page sends the stop request, drops the status callback and finishes. In
        // landscape the first back press only forces portrait, and after 2000 ms the orientation
        // is handed back to the sensor so the user can rotate again.
        if (m_landscape == 1) {
            m_exiting = true;
            // 停止回放
            sendPlayStop();
            // With the callback cleared, status and response callbacks no longer reach this
            // finishing activity; onResume registers it again.
            m_ipcam_man.setCallback((StatusListener) null);
            // 退出
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            m_handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        // Back is consumed above, so only exitPage decides whether the activity closes.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Back, help, snapshot, play/pause and volume taps all share this listener. The center
        // button and the bottom play/pause text fall through to the same branch.
        switch (v.getId()) {
            case R.id.ibtn_left:
                exitPage();
                break;
            case R.id.ibtn_help:
                showGuide();
                break;
            case R.id.tv_snapshot:
                // 截图
                takeSnapshot();
                break;
            case R.id.ibtn_play_puase_center:
            case R.id.tv_play_pause:
                // 播放/暂停切换
            {
                // After the clip has ended (state 2) a new start request is sent instead of a
                // toggle; startPlayback shows its own dialog when the host is online.
                if (m_flg_play_pause == 2) {
                    startPlayback();
                    return;
                }
                // 发送命令，弹出对话框
                m_cur_dlg = new LoadingDialog(this, getString(R.string.dialog_loading), true);
                m_cur_dlg.show();
                sendPlayToggle();
                // m_flg_play_pause still holds the state from before the reply. So 0 (paused)
                // means this tap resumes and sets m_resume_play, while 1 (playing) means it pauses
                // and clears it, which keeps onPause and onResume from restarting a clip the user
                // paused.
                if (m_flg_play_pause == 0) {
                    m_resume_play = true;
                } else {
                    m_resume_play = false;
                }
            }
            break;
            case R.id.tv_sound_switch:
                // 显示/隐藏音量条
                if (m_vseekbarSound.getVisibility() == View.GONE) {
                    m_vseekbarSound.setVisibility(View.VISIBLE);
                } else {
                    m_vseekbarSound.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // 发送播放/暂停命令
    private void sendPlayToggle() {
        // Action value 0 is sent for both pause and resume; the reply handler flips the local
        // state from whatever it was. For an offline host, checkOnline shows its toast or dialog
        // and nothing is sent.
        boolean online = checkOnline(this, m_host);
        if (online) {// 在线
            byte[] buf = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(m_host.ch, 0, m_event_type, m_cur_rec_time.toByteArray());
            StreamCommand cmd = new StreamCommand(m_did, 0, 794, buf);
            m_ipcam_man.sendCommand(cmd);
        }

    }

    /**
     * Captures the play state in a one-entry map under flg_play_pause so restore_playstate can
     * redraw the controls after the layout change.
     */
    private Map<String, Integer> mapPlayState() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("flg_play_pause", m_flg_play_pause);
        return map;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The resolution label text is saved here and written back after the orientation branch.
        String fbl_tmp = m_tv_fbl_val.getText().toString();
        Map<String, Integer> map = mapPlayState();

        // 停止视频
        m_gl_view.startVideo(m_ipcam_man.findChannel(m_host.did), false);
        // Orientation is read from the new resources into both tmp and m_landscape. The branch
        // below sets m_landscape again only for landscape or portrait.
        int tmp = this.getResources().getConfiguration().orientation;
        m_landscape = this.getResources().getConfiguration().orientation;
        // Video is switched off just before and back on here for the same channel.
        m_gl_view.startVideo(m_ipcam_man.findChannel(m_host.did), true);

        // 获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Landscape hides the help button, quality row and bars, goes fullscreen and sizes the
        // view from the screen height at 16:9. Example: 1080 pixels high gives 1920 x 1080.
        // Portrait shows them again and sizes by width as in onCreate.
        if (tmp == Configuration.ORIENTATION_LANDSCAPE) {
            m_ibtn_help.setVisibility(View.GONE);
            m_rl_quality.setVisibility(View.GONE);
            m_tv_rec_time.setTextColor(getResources().getColor(R.color.white));
            m_rl_title.setBackgroundColor(getResources().getColor(R.color.half_translate_50));
            m_rl_b_menu.setBackgroundColor(getResources().getColor(R.color.half_translate_50));
            m_ibtn_back.setImageResource(R.mipmap.real_live_land_back);

            // 全屏
            m_landscape = Configuration.ORIENTATION_LANDSCAPE;
            setFullscreen(true);
            m_gl_view.setAutoSize(screenHeight * 16 / 9, screenHeight, true);
            // The bars start hidden in landscape; a tap on the video shows them through
            // onViewClick.
            m_rl_menu.setVisibility(View.GONE);
            m_rl_title.setVisibility(View.GONE);
        } else if (tmp == Configuration.ORIENTATION_PORTRAIT) {
            m_ibtn_help.setVisibility(View.VISIBLE);
            m_rl_quality.setVisibility(View.VISIBLE);
            m_rl_title.setVisibility(View.VISIBLE);
            m_tv_rec_time.setTextColor(getResources().getColor(R.color.color_below_theme_black));
            m_rl_title.setBackgroundColor(getResources().getColor(R.color.translate));
            m_rl_b_menu.setBackgroundColor(getResources().getColor(R.color.translate));
            m_ibtn_back.setImageResource(R.mipmap.ibtn_back_title);

            // 竖屏
            m_landscape = Configuration.ORIENTATION_PORTRAIT;
            m_rl_menu.setVisibility(View.VISIBLE);
            setFullscreen(false);
            m_gl_view.setAutoSize(screenWidth, screenWidth * 9 / 16, true);
        }
        m_tv_fbl_val.setText(fbl_tmp);
        // 取回播放状态并更新图标
        restore_playstate(map);
        // Immersive mode is applied only on devices that report a navigation bar.
        if (AppUtils.hasNavigationBar(PlayRecord00Activity.this)) {
            AppUtils.setImmersiveMode(getWindow());
        }
    }

    /**
     * Reassigns the state from the map and redraws the controls. Paused and finished both show the
     * play icon and the center button, while playing shows pause and hides it. Other values leave
     * the controls unchanged, and a null or empty map does nothing.
     */
    private void restore_playstate(Map<String, Integer> map) {
        if (map != null && map.size() > 0) {
            m_flg_play_pause = map.get("flg_play_pause");
            switch (m_flg_play_pause) {
                case 0:// 暂停
                case 2: {
                    AppUtils.setDrawableTop(
                            PlayRecord00Activity.this, m_tv_play_pause,
                            R.mipmap.play_recode_play);
                    m_tv_play_pause.setText(getString(R.string.play));
                    m_ibtn_play_puase_center
                            .setVisibility(View.VISIBLE);
                }
                break;
                case 1: { // 播放
                    AppUtils.setDrawableTop(
                            PlayRecord00Activity.this, m_tv_play_pause,
                            R.mipmap.play_recode_pause);
                    m_tv_play_pause.setText(getString(R.string.pause));
                    m_ibtn_play_puase_center.setVisibility(View.GONE);

                }
                break;
            }
        }

    }

    /**
     * FLAG_FULLSCREEN is set or cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS
     * is added or removed with it, so both flags always change together.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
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

    /**
     * Shows the loading dialog and the pressed snapshot icon for the current orientation, then
     * asks the GL view for a frame. onSnapshot closes the dialog and restores the icon on each
     * outcome.
     */
    private void takeSnapshot() {
        // 显示Loading提示
        m_cur_dlg = new LoadingDialog(this, getString(R.string.dialog_loading), true);
        m_cur_dlg.show();
        if (m_landscape == Configuration.ORIENTATION_PORTRAIT) {
            AppUtils.setDrawableTop(this, m_tv_snapshoot, R.mipmap.play_recode_shoot_clicked);
        } else {
            AppUtils.setDrawableTop(this, m_tv_snapshoot, R.mipmap.play_recode_shoot_land_clicked);
        }
        m_gl_view.snapShot();
    }

    /**
     * Whether lifecycle pauses send toggles. It is true at start and after the clip ends, and
     * cleared when the user pauses. Example: the user pauses, the app goes to the background,
     * onPause sends nothing, and onResume sends nothing either, so the clip stays paused.
     */
    private boolean m_resume_play = true;

    /**
     * True until the first onResume, which sends the start request instead of a toggle.
     */
    private boolean m_flg_first = true;

    /**
     * Turns off the channel option for the stored handle, stops rendering and turns off channel
     * video. It neither checks the handle nor sends anything to the device; onStatus calls it when
     * the link drops.
     */
    private void stopPlayback() {
        m_ipcam_man.setChannelOption(m_did, false, m_play_stamp);
        m_gl_view.startVideo(m_ipcam_man.findChannel(m_host.did), false);
        m_ipcam_man.setChannelVideo(m_did, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume because exitPage sets the callback to null.
        m_ipcam_man.setCallback(this);

        // Later resumes send a toggle only when m_resume_play is set, matching the toggle onPause
        // sent. Example: playing, background, foreground gives one toggle each way.
        if (!m_flg_first) {
            if (m_resume_play)
                sendPlayToggle();// 发送播放指令
        } else {
            startPlayback();
            m_flg_first = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toggle here pauses the clip when the page leaves the foreground, and onResume sends
        // the matching toggle. It is skipped while exiting, because exitPage has already sent the
        // stop request.
        if (!m_exiting) {
            if (m_resume_play)
                sendPlayToggle(); // 发送暂停指令
        }
    }

    // 启动播放
    private void startPlayback() {
        // Sends the request with action value 16. The handler's code 16 branch stores the returned
        // handle and starts video, and onVideoSize closes the loading dialog once a size is
        // reported.
        boolean online = checkOnline(this, m_host);
        if (online) {
            // 显示Loading提示
            m_cur_dlg = new LoadingDialog(this, getString(R.string.dialog_loading), true);
            m_cur_dlg.show();
            byte[] buf = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(m_host.ch, 16, m_event_type, m_cur_rec_time.toByteArray());
            // 发送开始播放命令
            StreamCommand cmd = new StreamCommand(m_did, 0, 794, buf);
            m_ipcam_man.sendCommand(cmd);
        }

    }

    // 发送停止播放命令
    private void sendPlayStop() {
        // The stop request (action 1) goes out only when the host is online, but the local
        // teardown runs whenever a handle was received. So leaving an offline device still stops
        // rendering.
        boolean online = checkOnline(this, m_host);
        if (online) {
            byte[] buf = AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(m_host.ch, 1, m_event_type, m_cur_rec_time.toByteArray()); // 停止
            StreamCommand cmd = new StreamCommand(m_did, 0, 794, buf);
            m_ipcam_man.sendCommand(cmd);
        }

        if (m_play_stamp >= 0) {
            m_ipcam_man.setChannelOption(m_did, false, m_play_stamp);
            m_gl_view.startVideo(m_ipcam_man.findChannel(m_host.did), false);
            m_ipcam_man.setChannelVideo(m_did, false);
        }
    }

    @Override
    public void onError(IpcamMessage ipcamMessage) {
    }

    @Override
    public void onStatus(IpcamMessage ipcamMessage) {
        if (ipcamMessage != null) {
            // Status callbacks may come off the main thread, so the work is posted to the UI
            // thread. Callbacks for a did not in the host list are ignored there.
            final int status = ipcamMessage.status;
            final String _did = ipcamMessage.did;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    HostDevBean host = HostListFragment.findHostByDid(PlayRecord00Activity.this, _did);
                    if (host == null)
                        return;
                    // Each status code sets the matching host state: 0 disconnected, 1 connecting,
                    // 2 connected or still logging in, and 3 wrong password.
                    switch (status) {
                        case 0:
                            host.online = CameraData.DEV_DISCONNECT;
                            // A drop while no dialog is up stops playback locally and shows a
                            // toast; with a dialog up only the host state changes.
                            if (_did.equals(m_did))
                                // 为空则不是手动弹出的等待窗
                                if (m_cur_dlg == null) {
                                    ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_disconnect));
                                    stopPlayback();
                                }

                            break;
                        case 1:
                            host.online = CameraData.DEV_CONNECTING;
                            break;
                        case 2:
                            // 如果是发送密码的连接，链接成功后直接发送密码
                            if ("00".equals(host.dev_type)) {

                                // For 00 devices a connect marks the host connected. If a loading
                                // dialog is up for this device, it is closed and a new start
                                // request is sent.
                                host.online = CameraData.DEV_CONNECTED;
                                if (_did.equals(m_did))
                                    if (m_cur_dlg != null) {
                                        m_cur_dlg.dismiss();
                                        m_cur_dlg = null;
                                        ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_connected));
                                        startPlayback();// 启动播放
                                    }
                            } else if ("A1".equals(host.dev_type)) {

                                // A1 devices stay connecting and send the encoded password as
                                // command 16; the host becomes connected only when the handler's
                                // case 16 sees a 0 result.
                                host.online = CameraData.DEV_CONNECTING;
                                StreamCommand tmp = new StreamCommand(_did, 0,
                                        16, (ToastUtil.PasswordEncoder.encode(host.pw.getBytes())));
                                m_ipcam_man.sendCommand(tmp);

                            }

                            break;
                        case 3:
                            // The wrong-password toast is shown only for this page's device; the
                            // host state changes for any device.
                            host.online = CameraData.DEV_PWD_WRONG;
                            if (_did.equals(m_did))
                                ToastUtil.show(PlayRecord00Activity.this, getString(R.string.connstus_wrong_password));

                            break;
                    }

                }
            });

        }

    }

    @Override
    public void onDisconnected(IpcamMessage ipcamMessage) {
        // Repackages a response as a Message for m_handler. The first int of holder.values becomes
        // what and picks the handler case, and holder.data plus the did go in the bundle.
        if (ipcamMessage != null) {

            IntByteHolder holder = ipcamMessage.response;
            byte[] value = holder.data;
            int[] key = holder.values;

            String v_did = ipcamMessage.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", v_did);
            bundle.putByteArray("resp", value);
            Message notifyMsg = m_handler.obtainMessage();
            // holder.values must have at least one element, or this line throws.
            notifyMsg.what = key[0];
            notifyMsg.setData(bundle);
            m_handler.sendMessage(notifyMsg);
        }

    }


    @Override
    public void onDecodeFailed(String text) {
    }

    @Override
    public void onTimeUpdate(long time) {
    }

    @Override
    public void onViewClick(View view, String did) {
        // In landscape each tap on the video toggles the bars with a fade; in portrait it only
        // makes sure the menu is visible.
        if (m_landscape == Configuration.ORIENTATION_LANDSCAPE) {
            if (m_ctrl_menu_vis) {
                // 隐藏菜单项
                m_ctrl_menu_vis = false;
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_1_to_0);

                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // The fading-out bars are made visible when the fade starts so it can be
                        // seen, then set to GONE when it ends. One Animation instance drives both
                        // bars, so both fade together.
                        m_rl_menu.setVisibility(View.VISIBLE);
                        m_rl_title.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        m_rl_menu.setVisibility(View.GONE);
                        m_rl_title.setVisibility(View.GONE);

                    }
                });
                m_rl_title.startAnimation(anim);
                m_rl_menu.startAnimation(anim);
            } else {
                // For the fade-in, the bars are made visible first and the animation only changes
                // their alpha.
                m_ctrl_menu_vis = true;
                // 显示菜单项
                m_rl_title.setVisibility(View.VISIBLE);
                m_rl_menu.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.anim_alpha_0_to_1);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }
                });
                m_rl_title.startAnimation(anim);
                m_rl_menu.startAnimation(anim);

            }
        } else {
            m_rl_menu.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onVideoSize(int width, int height) {

        // Any size report closes the pending loading dialog, including the one from startPlayback
        // or takeSnapshot.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (m_cur_dlg != null) {
                    m_cur_dlg.dismiss();
                    m_cur_dlg = null;
                }
            }
        });
        // The label shows, for example, 1280 x 720, and is rewritten only when width or height
        // differs from the last report.
        if (m_video_width != width || m_video_height != height) {
            m_video_width = width;
            m_video_height = height;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    m_tv_fbl_val.setText(m_video_width + " x " + m_video_height);

                }
            });
        }

    }

    @Override
    public void onSnapshot(Bitmap bmp) {

        if (bmp != null) {
            // The file goes in the image directory for this device. Example: name Porch and time
            // 12345 gives Porch_12345.png, or noName_12345.png when the name is empty.
            String p = AppUtils.getImageDir(this, m_did);
            String f_name;
            if (m_ch_name != null && !"".equals(m_ch_name))
                f_name = m_ch_name + "_" + new Date().getTime() + ".png";
            else
                f_name = "noName" + "_" + new Date().getTime() + ".png";
            // A false return from saveBitmap shows the insert-card message instead of the success
            // toast.
            if (AppUtils.saveBitmap(bmp, p, f_name)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 截图成功提示
                        if (m_cur_dlg != null) {
                            m_cur_dlg.dismiss();
                            m_cur_dlg = null;
                        }

                        ToastUtil.show(PlayRecord00Activity.this, getString(R.string.live_snapshoot_yes));
                        if (m_landscape == Configuration.ORIENTATION_PORTRAIT) {
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                    R.mipmap.play_recode_shoot);
                        } else {
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                    R.mipmap.play_recode_shoot_land);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (m_cur_dlg != null) {
                            m_cur_dlg.dismiss();
                            m_cur_dlg = null;
                        }

                        // 未检测到手机内存卡
                        ToastUtil.show(PlayRecord00Activity.this, getString(R.string.insert_sdcare));
                        if (m_landscape == Configuration.ORIENTATION_PORTRAIT) {
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                    R.mipmap.play_recode_shoot);
                        } else {
                            AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                    R.mipmap.play_recode_shoot_land);
                        }
                    }
                });
            }
        } else {
            // A null bitmap means no frame was captured; the dialog is closed and the failure
            // toast shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_cur_dlg != null) {
                        m_cur_dlg.dismiss();
                        m_cur_dlg = null;
                    }
                    // 截图失败提示
                    ToastUtil.show(PlayRecord00Activity.this, getString(R.string.live_snapshoot_no));
                    if (m_landscape == Configuration.ORIENTATION_PORTRAIT) {
                        AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                R.mipmap.play_recode_shoot);
                    } else {
                        AppUtils.setDrawableTop(PlayRecord00Activity.this, m_tv_snapshoot,
                                R.mipmap.play_recode_shoot_land);
                    }
                }
            });

        }
    }

    /**
     * Returns true only for a connected host. Every other known state returns false after a toast
     * or dialog, and a state matching none of the branches returns false without any message.
     */
    public boolean checkOnline(Context mContext, final HostDevBean host) {
        if (host.online == CameraData.DEV_CONNECTED)
            return true;
        else if (host.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(mContext, mContext.getString(R.string.connstus_connecting));
            return false;
        } else if (host.online == CameraData.DEV_PWD_WRONG) {
            // The password prompt stores the new input in host.pw and marks the host connecting.
            // A1 devices log in again with command 16, and 00 devices restart the channel with the
            // new password.
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(mContext, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                // cancel
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                // ok
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    host.online = CameraData.DEV_CONNECTING;
                    host.pw = dialog.getInput();
                    if ("A1".equals(host.dev_type)) {
                        StreamCommand tmp = new StreamCommand(host.did, 0,
                                16, (ToastUtil.PasswordEncoder.encode(host.pw.getBytes())));
                        m_ipcam_man.sendCommand(tmp);
                    } else if ("00".equals(host.dev_type)) {
                        m_ipcam_man.stopChannel(host.did);
                        m_ipcam_man.setChannelPassword(host.did, host.pw);
                    }
                }
            });
        } else if (host.online == CameraData.DEV_DISCONNECT) {
            // The reconnect prompt stops the channel, creates it again and sets the stored
            // password, so a fresh connection attempt starts and reports back through onStatus.
            final MessageDialog dialog = new MessageDialog();
            dialog.show(mContext, mContext.getText(R.string.dialog_hint).toString(), mContext
                    .getString(R.string.check_host_state_tip), mContext.getText(R.string.cancel).toString(), mContext.getText(R.string.ok).toString(), new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    m_ipcam_man.stopChannel(host.did);
                    m_ipcam_man.getOrCreateChannel(host.did);
                    m_ipcam_man.setChannelPassword(host.did, host.pw);
                }
            });

        }
        return false;
    }

    // 查看帮助
    private void showGuide() {

        // Builds five help entries, each a map with a desc string and an icon resource id, and
        // passes them to HelpDialog in display order.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> guide1 = new HashMap<String, Object>();
        guide1.put("desc", getString(R.string.You_can_play_or_pause_this_video));
        guide1.put("icon", R.mipmap.play_recode_play);
        list.add(guide1);

        Map<String, Object> guide2 = new HashMap<String, Object>();
        guide2.put("desc", getString(R.string.You_can_switch_to_play_the_last_video));
        guide2.put("icon", R.mipmap.play_recode_pre);
        list.add(guide2);

        Map<String, Object> guide3 = new HashMap<String, Object>();
        guide3.put("desc", getString(R.string.You_can_switch_to_play_the_next_video));
        guide3.put("icon", R.mipmap.play_recode_next);
        list.add(guide3);

        Map<String, Object> guide4 = new HashMap<String, Object>();
        guide4.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        guide4.put("icon", R.mipmap.play_recode_shoot_land_clicked);
        list.add(guide4);

        Map<String, Object> guide5 = new HashMap<String, Object>();
        guide5.put("desc", getString(R.string.You_can_adjust_the_volume_of_your_phone));
        guide5.put("icon", R.mipmap.play_recode_sound);
        list.add(guide5);

        HelpDialog helpDialog = new HelpDialog();
        helpDialog.showHelp(this, list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // m_gl_view is null when onCreate finished early without a P2pManager, so the GL release
        // is skipped in that case.
        if (m_gl_view != null)
            m_gl_view.releaseGl();
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> arrayList) {
    }

    @Override
    public void onConnected(IpcamMessage ipcamMessage) {
    }

}
