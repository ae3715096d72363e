/*
 * Plays one video clip in a VideoView with a seek bar, play/pause, previous/next, volume and share
 * controls. onCreate reads the "way" extra to pick where clips come from (album page, record
 * lists, a cloud path, or the life-circle selection) and takes the clip at the passed index. For
 * "ali" clips, initViews first posts the path to a server and dataHandler plays the signed URL it
 * returns; every other clip goes straight to playVideo. playVideo wires the prepared, completion
 * and error listeners. Once the clip is prepared, progressHandler ticks about once a second
 * through updateProgress to move the seek bar (0–1000) and the time labels while playing, and
 * seekListener stops those ticks during a drag.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.VerticalSeekBar;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.AlbumVideoFragment;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.fragment.RecodeListFragment;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoPalyActivity extends BaseShareActivity implements View.OnClickListener {


    private VideoView videoView;
    private AlbumBean album;
    /**
     * Index of the current clip in the list that way selects; previous/next move it and clamp it
     * back into range.
     */
    private int position;
    private int videoWidth, videoHeight;
    /**
     * Clip length in milliseconds, stored from the VideoView once the clip is prepared.
     */
    private long duration;
    private Uri videoUri;
    /**
     * True while the user drags the playback seek bar; while it is set, updateProgress and
     * progressHandler leave the bar and labels alone so the drag is not overwritten.
     */
    private boolean isSeeking;
    private SeekBar playbackSeekBar;
    private RelativeLayout titleLayout, menuLayout;
    /**
     * Source key from the "way" extra ("album", "recode", "ali" or "life_circle"); every branch in
     * onCreate and onClick dispatches on it.
     */
    private String way;
    private ImageButton leftButton, rightButton, centerPlayButton, helpButton;
    private TextView playPauseText, totalTimeText, currentTimeText, recordTimeText, soundSwitch, prevText, nextText, scaleText;
    private VerticalSeekBar volumeSeekBar;
    /**
     * Device id from the "did" extra; for "recode" it decides which record list is used, and when
     * present it also looks up hostDev.
     */
    private String deviceId;
    private HostDevBean hostDev;
    private RelativeLayout videoLayout;
    private AudioManager audioManager = null;
    /**
     * Static, so one dialog is shared by all instances; each path that dismisses it also sets it
     * to null, so later dismiss attempts are skipped.
     */
    private static LoadingDialog loadingDialog = null;
    /**
     * Initial seek bar progress set when a clip is prepared.
     */
    private final int defaultIndex = 0;

    /**
     * Path of the clip last handed to playVideo; starts empty and is what the share button passes
     * on.
     */
    private String filePath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_paly);

        //keep screen on
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The dialog stays up until the clip is prepared, playback reports an error, or the cloud
        // URL request fails.
        loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        Intent it = getIntent();
        way = it.getStringExtra("way");
        deviceId = it.getStringExtra("did");
        //album page
        if (way.equals("album")) {
            // The album page passes its index under the key "postion", and that spelling must
            // match the sender.
            position = getIntent().getIntExtra("postion", 0);
            album = AlbumVideoFragment.getVideo(position);
        } else if (way.equals("recode")) {
            //record list page: the event list names its device, the SD-card list does not; each indexes its own clips
            position = it.getIntExtra("index", 0);
            album = recodeClip(position);
        } else if (way.equals("ali")) {
            //////cloud video page
            String path = it.getStringExtra("path");
            album = new AlbumBean();
            album.setPath(path);
        } else if (way.equals("life_circle")) {
            /////life circle page
            position = it.getIntExtra("postion", 0);
            // videoSource 0 reads from the device list; any other value reads from the media list.
            if (SelectVideoActivity.videoSource == 0) {
                album =  SelectVideoActivity.getDeviceVideo(position);
            } else {
                album =  SelectVideoActivity.getMediaVideo(position);
            }
        }

        // With no album the activity closes without views set up. initViews dereferences
        // album, so it must not run here.
        if (album == null) {
            ToastUtil.show(this, getString(R.string.vide_play_no_video));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            finish();
            return;
        }
        initViews();
    }

    /**
     * Receives the result of the "ali" URL request, which HttpPostTask posts with what = 0. The
     * body is parsed as a flat string map. A status of "0" replaces the album path with "signurl"
     * and starts playback. Any other status toasts the server's "result" text. A null body or
     * unparsable map toasts a system error. The failure paths dismiss the loading dialog, because
     * no prepared or error callback will come to do it.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Object o = msg.obj;
                    if (o != null) {
                        String result = o.toString();
                        //callback data
                        Gson gson = new Gson();
                        Map<String, String> gsonData = gson.fromJson(result, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (gsonData != null) {
                            if ("0".equals(gsonData.get("status"))) {
                                String result_success = gsonData.get("signurl");
                                album.setPath(result_success);
                                playVideo(album);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                String errorMsg = gsonData.get("result");
                                ToastUtil.show(VideoPalyActivity.this, errorMsg);
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(VideoPalyActivity.this, getString(R.string.sys_err));
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(VideoPalyActivity.this, getString(R.string.sys_err));
                    }
                    break;
            }
        }
    };

    /**
     * Binds every view and listener, sets up the volume bar, then either starts playback or, for
     * "ali", requests a playable URL first. It must run after setContentView, and only with album
     * non-null, since it reads album's time and path.
     */
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        titleLayout = findViewById(R.id.rl_title);
        menuLayout = findViewById(R.id.rl_menu);
        leftButton = findViewById(R.id.ibtn_left);
        rightButton = findViewById(R.id.ibtn_right);
        helpButton = findViewById(R.id.ibtn_help);
        helpButton.setOnClickListener(this);
        videoView = findViewById(R.id.video_view);
        videoLayout = findViewById(R.id.rl_video_view);
        currentTimeText = findViewById(R.id.tv_current_progress);
        totalTimeText = findViewById(R.id.tv_all_time);
        prevText = findViewById(R.id.tv_play_pre);
        nextText = findViewById(R.id.tv_play_next);
        playPauseText = findViewById(R.id.tv_play_pause);
        playbackSeekBar = findViewById(R.id.seekbar_playback);
        recordTimeText = findViewById(R.id.tv_recode_time_val);
        // Shows the raw album time first; playVideo overwrites this with the value normalised to
        // milliseconds.
        recordTimeText.setText(LanguageUtil.formatTime(album.getTime(), false));
        scaleText = (TextView) findViewById(R.id.tv_scale);
        if(deviceId != null){
            hostDev = HostListFragment.findHostByDid(this, deviceId);
            // The scale label is shown only for fisheye hosts; updateProgress writes the current
            // wall-clock position of the clip into it.
            if(hostDev.isfisheye){
                scaleText.setVisibility(View.VISIBLE);
            }
        }
        playbackSeekBar.setOnSeekBarChangeListener(seekListener);
        prevText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playPauseText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        centerPlayButton = findViewById(R.id.ibtn_play_puase_center);
        centerPlayButton.setOnClickListener(this);
        soundSwitch = (TextView) findViewById(R.id.tv_sound_switch);
        soundSwitch.setOnClickListener(this);
        volumeSeekBar =  findViewById(R.id.vseekbar_control_sound);


        // The volume bar spans 0 to the music stream's maximum and starts at the current level.
        // Dragging sets the stream volume directly and shows the system volume UI. The sound icon
        // switches to its "min" variant at exactly 0.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(current);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i == 0) {
                    AppUtils.setDrawableTop(VideoPalyActivity.this, soundSwitch, R.mipmap.play_recode_sound_min);
                } else {
                    AppUtils.setDrawableTop(VideoPalyActivity.this, soundSwitch, R.mipmap.play_recode_sound);
                }
                if(audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, AudioManager.FLAG_SHOW_UI);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        if (way.equals("ali")) {
            String userToken = AppUtils.loadString(VideoPalyActivity.this, "token");
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("token", userToken);
            reqParams.put("key", album.getPath());
            // m3u8flg is "0" when the stored key ends with "m3u8" and "1" otherwise, e.g.
            // "a/b/clip.m3u8" sends "0" and "a/b/clip.mp4" sends "1".
            String m3u8flg = album.getPath().endsWith("m3u8") ? "0" : "1";
            reqParams.put("m3u8flg", m3u8flg);
            Map<String, String> serverurl = new HashMap<String, String>();
            serverurl.put("url", "https://user.example/devMan/alioss/geturl.html");
            // The request runs asynchronously and its answer comes back through dataHandler as
            // message 0, so playback for "ali" starts only there.
            HttpPostTask httpPostTask = new HttpPostTask(dataHandler, 0);
            httpPostTask.execute(serverurl, reqParams);
        } else {
            playVideo(album);
        }
    }

    @SuppressWarnings("deprecation")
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

    /**
     * orientation changed
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Landscape hides the title and menu bars and lets the video container and view fill the
        // screen. Portrait restores the bars and centers a full-width, wrap-height video.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams videoL = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            RelativeLayout.LayoutParams vvL = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            videoLayout.setLayoutParams(videoL);
            videoView.setLayoutParams(vvL);
            setFullScreen(true);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            RelativeLayout.LayoutParams videoL = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            videoL.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoLayout.setLayoutParams(videoL);
            RelativeLayout.LayoutParams vvL = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(vvL);
            setFullScreen(false);
        }
        //immersive mode when a navigation bar is present
        if (AppUtils.hasNavigationBar(this)) {
            AppUtils.setImmersiveMode(getWindow());
        }

    }

    /** The clips a "recode" page goes through: the event list names its device, the SD-card list does not. */
    private List<AlbumBean> recodeClips() {
        // The next-button bound check uses this list's size while recodeClip reads the element, so
        // both must pick the source by the same deviceId test.
        return deviceId != null ? EventList00Activity.albumBeans : RecodeListFragment.albumList;
    }

    /** The clip at position in recodeClips(), or null when there is none. */
    private AlbumBean recodeClip(int position) {
        return deviceId != null ? EventList00Activity.getAlbumBean(position) : RecodeListFragment.getAlbumBean(position);
    }

    /**
     * Normalises the clip time, points the VideoView at the path and registers the listeners. The
     * VideoView holds a start request until the clip is prepared, so calling start before setting
     * the prepared listener still plays. A null album does nothing.
     */
    private void playVideo(AlbumBean album) {
        if (album != null) {
            // Times below 10,000,000,000 are taken as seconds and scaled to milliseconds. For
            // example, 1,500,000,000 gives base 1 and becomes 1,500,000,000,000. A value of
            // 1,500,000,000,000 gives base 1500 and is kept as is.
            long base = album.getTime() / 1000000000;

            long videoTime = (base < 10) ? album.getTime() * 1000 : album.getTime();

            recordTimeText.setText(LanguageUtil.formatTime(videoTime, false));
            videoUri = Uri.parse(album.getPath());
            filePath = album.getPath();
            Log.i("aaaa", "videoplay filepath:" + filePath);
            videoView.setVideoURI(videoUri);
            videoView.start();
            // The bar works in thousandths of the clip length rather than milliseconds, so
            // seekListener and updateProgress both convert with a factor of 1000.
            playbackSeekBar.setMax(1000);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    duration = videoView.getDuration();
                    videoWidth = videoView.getWidth();
                    videoHeight = videoView.getHeight();
                    totalTimeText.setText(formatTime(videoView.getDuration()));
                    int position = videoView.getCurrentPosition();
                    currentTimeText.setText(formatTime(position));
                    playbackSeekBar.setProgress(defaultIndex);
                    // Starts the once-a-second progress ticks; they continue only while the video
                    // is playing.
                    progressHandler.sendEmptyMessage(2);
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playPauseText.setText(R.string.play);
                    // Pins the bar to its end, since the last tick may have fired up to a second
                    // before completion.
                    playbackSeekBar.setProgress(1000);
                    AppUtils.setDrawableTop(VideoPalyActivity.this, playPauseText, R.mipmap.play_recode_play);

                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Returning false leaves the error to the VideoView's own handling after the
                    // dialog is closed.
                    return false;
                }
            });
        }
    }

    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * Turns milliseconds into "m:ss"-style text, adding an hours field only when there is a full
     * hour. For example, 65,000 ms gives "01:05" and 3,725,000 ms gives 3725 s, which is 1 h 2 min
     * 5 s, or "1:02:05". Sub-second remainders are dropped.
     */
    private String formatTime(int timeMs) {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onClick(View v) {
        prevText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playPauseText.setOnClickListener(this);

        switch (v.getId()) {
            case R.id.ibtn_help:
                showHelp();
                break;
            case R.id.ibtn_left:
                finish();
                break;
            case R.id.tv_play_pre:
                centerPlayButton.setVisibility(View.GONE);
                // Steps back one clip; below index 0 the index is reset to 0 and nothing is
                // replayed.
                position--;
                if (position < 0) {
                    position = 0;
                    ToastUtil.show(this, getString(R.string.is_first_one));
                    return;
                }
                if (way.equals("album")) {
                    album = AlbumVideoFragment.getVideo(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playPauseText.setText(R.string.pause);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                    playVideo(album);
                } else if (way.equals("recode")) {
                    album = recodeClip(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playPauseText.setText(R.string.pause);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                    playVideo(album);
                } else if (way.equals("life_circle")) {
                    // Life-circle clips are played from a local variable, so the album field keeps
                    // the clip it held before.
                    AlbumBean album1 = null;
                    if (SelectVideoActivity.videoSource == 0) {
                        album1 =  SelectVideoActivity.getDeviceVideo(position);
                    } else if (SelectVideoActivity.videoSource == 1) {
                        album1 =  SelectVideoActivity.getMediaVideo(position);
                    }
                    if (album1 == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playVideo(album1);
                }
                break;
            // Toggles playback and labels the button with the action the next tap will take. The
            // message 2 restarts the progress ticks, which stop whenever playback is paused.
            case R.id.tv_play_pause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseText.setText(R.string.play);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_play);
                } else {
                    centerPlayButton.setVisibility(View.GONE);
                    videoView.start();
                    playPauseText.setText(R.string.pause);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                }
                progressHandler.sendEmptyMessage(2);
                break;
            case R.id.tv_play_next:
                centerPlayButton.setVisibility(View.GONE);
                // Steps forward one clip. Each source checks its own list size and clamps the
                // index to the last entry. For "ali" no branch matches, so nothing plays.
                position++;
                if (way.equals("album")) {
                    if (position >= AlbumVideoFragment.videos.size()) {
                        position = AlbumVideoFragment.videos.size() - 1;
                        ToastUtil.show(this, getString(R.string.video_play_lase_on));
                        return;
                    }
                    album = AlbumVideoFragment.getVideo(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playPauseText.setText(R.string.pause);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                    playVideo(album);
                } else if (way.equals("recode")) {
                    if (position >= recodeClips().size()) {
                        position = recodeClips().size() - 1;
                        ToastUtil.show(this, getString(R.string.video_play_lase_on));
                        return;
                    }
                    album = recodeClip(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playPauseText.setText(R.string.pause);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                    playVideo(album);
                } else if (way.equals("life_circle")) {
                    // Picks the device or media list by videoSource, the same way the clip lookup
                    // below does, so the bound and the fetched clip come from one list.
                    if (position >= (SelectVideoActivity.videoSource == 0 ? SelectVideoActivity.deviceVideos : SelectVideoActivity.mediaVideos).size()) {
                        position = (SelectVideoActivity.videoSource == 0 ? SelectVideoActivity.deviceVideos : SelectVideoActivity.mediaVideos).size() - 1;
                        ToastUtil.show(this, getString(R.string.video_play_lase_on));
                        return;
                    }
                    if (SelectVideoActivity.videoSource == 0) {
                        album =  SelectVideoActivity.getDeviceVideo(position);
                    } else if (SelectVideoActivity.videoSource == 1) {
                        album =  SelectVideoActivity.getMediaVideo(position);
                    }
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playVideo(album);
                }
                break;
            case R.id.ibtn_right:
                // Pauses before sharing so the clip is not left running behind the share UI.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseText.setText(R.string.play);
                    AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_play);
                }
                if (filePath != null) {
                    ShareHelper.shareImage(this, filePath);
                }
                break;
            // Replays the clip at the current index from its source; for "ali" the
            // already-resolved album is played again.
            case R.id.ibtn_play_puase_center:
                centerPlayButton.setVisibility(View.GONE);
                playPauseText.setText(R.string.pause);
                AppUtils.setDrawableTop(this, playPauseText, R.mipmap.play_recode_pause);
                if (way.equals("album")) {
                    album = AlbumVideoFragment.getVideo(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    album = AlbumVideoFragment.getVideo(position);
                    playVideo(album);
                } else if (way.equals("recode")) {
                    album = recodeClip(position);
                    if (album == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    album = recodeClip(position);
                    playVideo(album);
                } else if (way.equals("ali")) {
                    playVideo(album);
                } else if (way.equals("life_circle")) {
                    AlbumBean album3 = null;
                    if (SelectVideoActivity.videoSource == 0) {
                        album3 =  SelectVideoActivity.getDeviceVideo(position);
                    } else if (SelectVideoActivity.videoSource == 1) {
                        album3 =  SelectVideoActivity.getMediaVideo(position);
                    }
                    if (album3 == null) {
                        ToastUtil.show(this, getString(R.string.vide_play_no_video));
                        return;
                    }
                    playVideo(album3);
                }
                break;
            case R.id.tv_sound_switch:
                if (volumeSeekBar.getVisibility() == View.GONE) {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                } else {
                    volumeSeekBar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    //seek bar drag handling
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // 暂停刷新
            progressHandler.sendEmptyMessage(2);
            videoView.pause();
            isSeeking = true;
            progressHandler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags seek; the setProgress calls from updateProgress also land here and
            // are ignored.
            if (!fromuser) {
                return;
            }
            // Maps the 0–1000 bar to milliseconds in long arithmetic, so a 3,000,000 ms clip times
            // progress 1000 does not overflow an int. For example, 120,000 ms at progress 250
            // seeks to 30,000 ms.
            long newposition = (long) videoView.getDuration() * progress / 1000;
            videoView.seekTo((int) newposition);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // 拖动停止,恢复刷新
            isSeeking = false;
            // isSeeking is cleared first, because updateProgress skips all work while it is set.
            updateProgress();
            progressHandler.sendEmptyMessage(2);
            videoView.start();
        }
    };

    /**
     * Each message 2 refreshes the progress and, while playing and not seeking, schedules the next
     * one. When playback is paused or a drag starts, the chain simply ends until something sends
     * message 2 again.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msgSource) {
            // 更新进度
            if (!isSeeking) {
                if (videoView.isPlaying()) {
                    long pos = updateProgress();
                    Message msg = obtainMessage(2);
                    // The delay lands the next tick on the next whole second of playback. For
                    // example, a position of 12,345 ms waits 655 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    msgSource = msg;
                }
            }
            super.handleMessage(msgSource);
        }
    };

    /**
     * Refreshes the seek bar, buffer bar and time labels from the VideoView and returns the
     * current position in milliseconds. It returns 0 and changes nothing while seeking or without
     * a VideoView.
     */
    private int updateProgress() {
        if (videoView != null && !isSeeking) {
            int current = videoView.getCurrentPosition();
            int total = videoView.getDuration();
            if (playbackSeekBar != null) {
                if (total > 0) {
                    // For example, a current position of 30,000 ms in a 120,000 ms clip gives 250.
                    // The bar is moved only when the duration is known, i.e. greater than 0.
                    long pos = 1000L * current / total;
                    playbackSeekBar.setProgress((int) pos);
                    Log.i("aaaa", "pos:"+pos+"duration:"+total + "position:" + current);
                    // The same seconds-to-milliseconds rule as playVideo, so the scale label shows
                    // the clip's start time plus the elapsed playback.
                    long base = album.getTime() / 1000000000;
                    long time = 0;
                    if (base < 10) {
                        time = album.getTime() * 1000;
                    } else {
                        time = album.getTime();
                    }

                    scaleText.setText(LanguageUtil.formatTime(time + current, false));
                }
                // 缓冲进度
                int percent = videoView.getBufferPercentage();
                // The buffer percentage runs 0–100, so it is scaled by 10 to the bar's 0–1000
                // range.
                playbackSeekBar.setSecondaryProgress(percent * 10);
            }
            if (totalTimeText != null) {
                totalTimeText.setText(formatTime(total));
            }
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(current));
            }

            return current;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one desc/icon entry per control, in the order they are listed, and hands the list to
     * HelpDialog to display.
     */
    private void showHelp() {
        List<Map<String, Object>> helps = new ArrayList<>();
        final Map<String, Object> map0 = new HashMap<>();
        map0.put("desc", getString(R.string.You_can_play_or_pause_this_video));
        map0.put("icon", R.mipmap.play_recode_play);
        helps.add(map0);

        final Map<String, Object> map1 = new HashMap<>();
        map1.put("desc", getString(R.string.You_can_switch_to_play_the_last_video));
        map1.put("icon", R.mipmap.play_recode_pre);
        helps.add(map1);

        final Map<String, Object> map2 = new HashMap<>();
        map2.put("desc", getString(R.string.You_can_switch_to_play_the_next_video));
        map2.put("icon", R.mipmap.play_recode_next);
        helps.add(map2);

        final Map<String, Object> map3 = new HashMap<>();
        map3.put("desc", getString(R.string.You_can_save_a_image_by_snapshot));
        map3.put("icon", R.mipmap.play_recode_shoot_land_clicked);
        helps.add(map3);

        final Map<String, Object> map4 = new HashMap<>();
        map4.put("desc", getString(R.string.You_can_adjust_the_volume_of_your_phone));
        map4.put("icon", R.mipmap.play_recode_sound);
        helps.add(map4);

        final HelpDialog helpDialog = new HelpDialog();
        helpDialog.showHelp(this, helps);
    }

}
