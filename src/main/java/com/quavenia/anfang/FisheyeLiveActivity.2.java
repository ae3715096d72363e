package com.quavenia.anfang;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import java.util.Arrays;
import java.util.Date;

public class FisheyeLiveActivity extends AppCompatActivity implements  View.OnClickListener, View.OnLongClickListener,
        StatusListener,
        RealLiveInfoInterface,CameraViewCallback {

    private static int DEFAULT_SPEED = 20;
    private P2pManager cameraManager = null;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevice;
    /**
     * Portrait and landscape use different drawables and text colours for the same buttons, so UI
     * updates below check this field first.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private Toolbar toolbar;
    private RelativeLayout controlsLayout;
    private LinearLayout speakerLayout,lightLayout1,lightLayout3,lightLayout4,positionPanel,soundLayout,controlPanel,audioLayout;
    private TextView listenButton,soundButton,qualityText,envModeText0,envModeText1,envModeText2,batteryTextLandscape,
            batteryText,bpsHintView,statusText,infoLabel1,hueText,brightnessText,contrastText,fourthValueLabel;
    private ImageView batteryIconLandscape,batteryIcon;
    private Menu optionsMenu;
    private SeekBar brightnessBar,contrastBar,contrastSeekBar,saturationSeekBar;
    private HelpDialog menuAdapter;
    private LoadingDialog2 loadingDialog = null;
    private int videoQuality = 2;
    private boolean hasSpeaker = false;
    private boolean hasMicrophone =false;
    private int videoWidth,videoHeight;
    private int hwVersion = 0;
    /**
     * All device replies reach this handler on the main thread, so the views can be changed
     * directly in each case.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 123456 hides the controls and closes any loading dialog; it carries no
            // bundle, so it must return before the bundle is read below.
            if (msg.what == 123456) {//hide the controls
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.setVisibility(View.GONE);
                }

                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                return;
            }
            // Stops the recording tick, then waits 300 ms on a fresh Handler before starting
            // playback into a new file, so the new recording starts after the current one has had
            // time to close.
            if(msg.what == 122222){//restart the recording into a new file
                messageHandler.removeCallbacks(recordTickTask);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String Dir  = AppUtils.createVideoDir(FisheyeLiveActivity.this,deviceId);
                        // The file name joins the video directory, the device name and the current
                        // epoch milliseconds, so two restarts in the same millisecond would
                        // produce the same path.
                        String recodePath = Dir+deviceName+"_"+new Date().getTime()+".mp4";
                        cameraManager.startPlayback(deviceId,true,recodePath, videoWidth, videoHeight);
                        Log.i("aaaa", "startRecode stop:"+deviceId+"path:"+recodePath);
                    }
                }, 300);
                return;
            }

            // Every other message carries the response bytes under "resp" and the sender id under
            // "did"; messages from a device not found in the host list are dropped.
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("resp");
            String did = bundle.getString("did");
            final HostDevBean hostDevice1 = HostListFragment.findHostByDid(FisheyeLiveActivity.this,did);
            if (hostDevice1 == null) return;
            switch (msg.what) {
                case 2://start response
                    // The length guard keeps the four readInt calls inside the buffer, since each
                    // reads four bytes up to offset 15.
                    if (data != null && data.length >= 16) {
                        ByteUtils.readInt(data,0);
                        // The start response carries width at offset 4 and height at offset 8;
                        // these are kept in fields because the recording restart on message 122222
                        // passes them to startPlayback.
                        videoWidth = ByteUtils.readInt(data,4);
                        videoHeight = ByteUtils.readInt(data,8);
                        ByteUtils.readInt(data,12);
                        Log.i("aaaa","VideoWidth:"+videoWidth+"--VideoHeight:"+videoHeight);
                        Log.i("aaaa","VideoWidth:"+videoWidth+"--VideoHeight:"+videoHeight+"--iswatch:"+data[16]);
                        // Byte 16 of the start response is read as a flag; when it equals 1 the
                        // dialog is shown and the method returns before the PTZ command below is
                        // sent, so the stream is never steered for a refused viewer.
                        if(data[16]==1){//此频道已被其他账号登录，或此频道允许登录账号已达上限
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                            dialog.show(FisheyeLiveActivity.this,getText(R.string.dialog_hint).toString(),getText(R.string.live_watch_failed).toString(),
                                    getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            exitLiveView();
                                            dialog.dismiss();
                                        }
                                    });
                            return;
                        }
                        // The PTZ command is sent to hostDevice.did, the device of this screen,
                        // even though the response was matched to the sender through did.
                        cameraManager.controlPtz(hostDevice.did,true,(byte)0,(byte)0);
                    }
                    break;

                case 6://speaker start
                    int result = ByteUtils.readInt(data,0);
                    Log.i("aaaa","IOCTRL_TYPE_SPEAKER_START:"+result);
                    // A nonzero speaker result is handled as a failure: the sound button is put
                    // back to its off look for the current orientation, channel preview is turned
                    // off, and a dialog is shown.
                    if (result!=0){
                        // The tag 1 on soundButton records the button state that other code reads
                        // back through getTag.
                        soundButton.setTag(1);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            soundLayout.setBackgroundResource(R.color.translate);
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this,soundButton,R.mipmap.real_live_sound2);
                            soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            AppUtils.setDrawableTop(FisheyeLiveActivity.this,soundButton,R.mipmap.real_live_sound_land2);
                        }
                        cameraManager.setChannelPreview(deviceId,false);
                        final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                        dialog.show(FisheyeLiveActivity.this,getText(R.string.dialog_hint).toString(),getText(R.string.live_speak_failed).toString(),
                                getText(R.string.recode_setting_off).toString(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                        return;
                    }
                    break;

                case 16://connection status
                    int result2 = ByteUtils.readInt(data,0);
                    // A zero result marks the device with online state 2 and starts the stream;
                    // any other result sets state 3 and shows the wrong-password toast.
                    if (result2==0){
                        hostDevice1.online = 2;
                        // The list entry for the sender is always updated, but the live view is
                        // only started and the dialog only closed when the sender is the device
                        // this screen shows.
                        if(did.equals(deviceId)){
                            hostDevice.online = 2;
                            startLiveStream();
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(FisheyeLiveActivity.this,getString(R.string.connstus_connected));
                        }
                    }else{
                        hostDevice1.online = 3;
                        if(did.equals(deviceId)){
                            hostDevice.online = 3;
                            if (loadingDialog != null){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ToastUtil.show(FisheyeLiveActivity.this,getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;

                case 801:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }

                    ByteUtils.readInt(data,0);
                    // The listen button's tag is parsed as an integer, so it must always hold a
                    // number; tag 0 means the stream command below is sent.
                    if (Integer.parseInt(listenButton.getTag().toString()) == 0) {
                        // Channel type 1 uses a command built from a payload with code 0x04; other
                        // channel types send the 0x3eb / 0x300 stream command instead.
                        if (cameraManager.getChannelType(deviceId) == 1) {
                            byte[] payload = ToastUtil.PayloadBuilder.build(0);
                            StreamCommand command = new StreamCommand(deviceId, 0, 0x04, payload);
                            cameraManager.sendCommand(command);
                        } else {
                            StreamCommand command =new StreamCommand(deviceId, 0x3eb, 0x300, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
                            cameraManager.sendCommand(command);
                        }
                    }
                    break;

                case 803://stream quality
                    // Byte 4 holds the quality level and byte 5 a status; a zero status shows HD
                    // for levels 1 and 2 and QVGA for any other level.
                    videoQuality = data[4];
                    int bitRate = data[5];
                    if(bitRate == 0){
                        if(videoQuality == 2 ||videoQuality ==1 ){
                            qualityText.setText(getString(R.string.live_quality_hd));
                        } else{
                            qualityText.setText(getString(R.string.live_quality_qvga));
                        }
                    } else {
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.live_max_num_exceed).toString());
                        qualityText.setText("");

                    }


                    break;

                // The version reply is split into fixed blocks at offsets 0, 16, 32, 36, 40, 44
                // and 48, so data must hold at least 56 bytes; only the first four bytes of the
                // block at 48 are used.
                case 817://device version
                    byte[] block0 = new byte[16];
                    byte[] block16 = new byte[16];
                    byte[] field32 = new byte[4];
                    byte[] field36 = new byte[4];
                    byte[] field40 = new byte[4];
                    byte[] field44 = new byte[4];
                    byte[] versionBlock = new byte[8];
                    System.arraycopy(data, 0, block0, 0, 16);
                    System.arraycopy(data, 16, block16, 0, 16);
                    System.arraycopy(data, 32, field32, 0, 4);
                    System.arraycopy(data, 36, field36, 0, 4);
                    System.arraycopy(data, 40, field40, 0, 4);
                    System.arraycopy(data, 44, field44, 0, 4);
                    System.arraycopy(data, 48, versionBlock, 0, 8);
                    String hw_version = ToastUtil.bytesToString(Arrays.copyOfRange(versionBlock, 0, 4));
                    // Those four bytes must form a decimal string, since parseInt throws
                    // NumberFormatException otherwise; the result gates the battery display below.
                    hwVersion = Integer.parseInt(hw_version);
                    Log.i("aaaa", "-------hw_version:----------"+hwVersion);

                    break;

                case 865:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (data[4]==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 883://speech state
                    // Byte 4 adds capabilities: 1 sets the speaker flag, 2 the microphone flag, 3
                    // both; flags are only ever set here, never cleared.
                    if(data[4] == 1){
                        hasSpeaker = true;
                    }else if(data[4] == 2){
                        hasMicrophone = true;
                    }else if(data[4] == 3){
                        hasSpeaker = true;
                        hasMicrophone = true;
                    }
                    break;

                case 867://environment mode
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The environment mode byte is stored on the device entry, and the matching
                    // label is shown in red while the others turn white; a mode outside 0 to 2
                    // changes no colours, but the panel is still shown.
                    hostDevice1.envmode = data[4];
                    switch (hostDevice1.envmode) {
                        case 0:
                            envModeText0.setTextColor(getResources().getColor(R.color.red));
                            envModeText1.setTextColor(getResources().getColor(R.color.white));
                            envModeText2.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case 1:
                            envModeText0.setTextColor(getResources().getColor(R.color.white));
                            envModeText1.setTextColor(getResources().getColor(R.color.red));
                            envModeText2.setTextColor(getResources().getColor(R.color.white));
                            break;
                        case 2:
                            envModeText0.setTextColor(getResources().getColor(R.color.white));
                            envModeText1.setTextColor(getResources().getColor(R.color.white));
                            envModeText2.setTextColor(getResources().getColor(R.color.red));
                            break;
                    }
                    positionPanel.setVisibility(View.VISIBLE);

                    break;

                case 1089:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result3 = ByteUtils.readInt(data,0);
                    if (result3==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33041://battery
                    int power  = ByteUtils.readInt(data,0);
                    int charge  = ByteUtils.readInt(data,4);
                    hostDevice1.power = power;
                    hostDevice1.led_temp = charge;

                    batteryText.setText(power+"%");
                    batteryTextLandscape.setText(power+"%");
                    Log.i("aaaa","host.power:"+hostDevice1.power);
                    // A power of 0 or less leaves the icons and visibility untouched, though the
                    // percentage text is still updated above.
                    if(power>0){
                        // A charge value of 1 shows the charging icon regardless of level;
                        // otherwise the icon is picked by quarter, for example power 60 falls in
                        // the 50 to 74 band.
                        if(charge == 1){
                            batteryIcon.setBackgroundResource(R.mipmap.sensor_battery5);
                            batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery5);
                        }else {
                            if(power>=75){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery4);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery4);
                            }else if(power>=50){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery3);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery3);
                            }else if(power>=25){
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery2);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery2);
                            }else{
                                batteryIcon.setBackgroundResource(R.mipmap.sensor_battery1);
                                batteryIconLandscape.setBackgroundResource(R.mipmap.sensor_battery1);
                            }
                        }
                        // The battery text and icons are made visible only when hwVersion is 60 or
                        // more, so they stay as they were until message 817 has set hwVersion.
                        if(hwVersion>=60){
                            batteryText.setVisibility(View.VISIBLE);
                            batteryTextLandscape.setVisibility(View.VISIBLE);
                            batteryIcon.setVisibility(View.VISIBLE);
                            batteryIconLandscape.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 33025://led info
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    hostDevice1.ledmode = ByteUtils.readInt(data,0);
                    hostDevice1.light1 = ByteUtils.readInt(data,4);
                    hostDevice1.light2 = ByteUtils.readInt(data,8);
                    hostDevice1.light3 = ByteUtils.readInt(data,12);
                    hostDevice1.light4 = ByteUtils.readInt(data,16);
                    // The first three light values are shown on bars offset by 30, so a light1 of
                    // 30 puts the bar at 0; light4 is shown without an offset.
                    brightnessBar.setProgress(hostDevice1.light1-30);
                    contrastBar.setProgress(hostDevice1.light2-30);
                    contrastSeekBar.setProgress(hostDevice1.light3-30);
                    saturationSeekBar.setProgress(hostDevice1.light4);
                    // The China locale branch only moves the spacing around the colon in the
                    // labels; the values shown are the same.
                    if( getResources().getConfiguration().locale.getCountry().equals("CN")){
                        hueText.setText(getString(R.string.live_ls1)+" :"+hostDevice1.light1);
                        brightnessText.setText(getString(R.string.live_ls2)+" :"+hostDevice1.light2);
                        contrastText.setText(getString(R.string.live_rl)+":"+hostDevice1.light3);
                        fourthValueLabel.setText(getString(R.string.live_al)+"  :"+hostDevice1.light4);
                    }else{
                        hueText.setText(getString(R.string.live_ls1)+":"+hostDevice1.light1);
                        brightnessText.setText(getString(R.string.live_ls2)+":"+hostDevice1.light2);
                        contrastText.setText(getString(R.string.live_rl)+" :"+hostDevice1.light3);
                        fourthValueLabel.setText(getString(R.string.live_al)+" :"+hostDevice1.light4);
                    }

                    // ledmode picks which light panels are visible: 1 and 2 hide all of them, 3
                    // through 6 each show a different set, and any other value leaves visibility
                    // as it was.
                    if (hostDevice1.ledmode == 1 || hostDevice1.ledmode == 2) {
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.host_setting_close));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 3){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_rl));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.VISIBLE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 4){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls1));
                        lightLayout1.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.GONE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 5){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls2)+"+"+getString(R.string.live_rl));
                        lightLayout1.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.VISIBLE);
                        lightLayout3.setVisibility(View.VISIBLE);
                        lightLayout4.setVisibility(View.GONE);
                    } else if (hostDevice1.ledmode == 6){
                        infoLabel1.setText(getString(R.string.live_lights)+":"+getString(R.string.live_ls1)+"+"+getString(R.string.live_ls2));
                        lightLayout1.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.VISIBLE);
                        lightLayout3.setVisibility(View.GONE);
                        lightLayout4.setVisibility(View.GONE);
                    }
                    break;

                case 33027:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result5 = ByteUtils.readInt(data,0);
                    if (result5==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33029://storage times
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Only devstoretime is taken from the reply, and it is written to the sender's
                    // list entry while the bars and labels read hostDevice, so the shown value
                    // matches the reply only when both refer to the same object.
                    hostDevice1.devstoretime = ByteUtils.readInt(data,0);
                    // Storage times are shown on bars offset by 1, so a time of 1 minute puts the
                    // bar at 0.
                    brightnessBar.setProgress(hostDevice.phonestroetime-1);
                    contrastBar.setProgress(hostDevice.devstoretime-1);
                    if( getResources().getConfiguration().locale.getCountry().equals("CN")){
                        hueText.setText(getString(R.string.live_phone)+" :"+hostDevice.phonestroetime+getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard)+":"+hostDevice.devstoretime+getString(R.string.live_m));
                    } else {
                        hueText.setText(getString(R.string.live_phone)+"  :"+hostDevice.phonestroetime+getString(R.string.live_m));
                        brightnessText.setText(getString(R.string.live_sdcard)+":"+hostDevice.devstoretime+getString(R.string.live_m));
                    }

                    Log.i("aaaa", "devstoretime:"+hostDevice.devstoretime+"--phonestroetime:"+hostDevice.phonestroetime);
                    controlPanel.setVisibility(View.VISIBLE);
                    break;

                case 33031:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result8 = ByteUtils.readInt(data,0);
                    if (result8==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33033://color info
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Colour values arrive in the order h, s, b, c at offsets 0, 4, 8 and 12, but
                    // the bars are filled in the order h, b, c, s.
                    hostDevice1.h = ByteUtils.readInt(data,0);
                    hostDevice1.s = ByteUtils.readInt(data,4);
                    hostDevice1.b = ByteUtils.readInt(data,8);
                    hostDevice1.c = ByteUtils.readInt(data,12);
                    brightnessBar.setProgress(hostDevice1.h);
                    contrastBar.setProgress(hostDevice1.b);
                    contrastSeekBar.setProgress(hostDevice1.c);
                    saturationSeekBar.setProgress(hostDevice1.s);

                    hueText.setText(getString(R.string.live_hue)+":"+hostDevice1.h);
                    brightnessText.setText(getString(R.string.live_brightness)+":"+hostDevice1.b);
                    contrastText.setText(getString(R.string.live_contrast)+":"+hostDevice1.c);
                    fourthValueLabel.setText(getString(R.string.live_saturation)+":"+hostDevice1.s);
                    break;

                case 33035:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // If the bps hint button is in its active state (tag 1) it is put back to
                    // default and its text colour matched to the orientation before the result
                    // toast is shown.
                    if(Integer.parseInt(bpsHintView.getTag().toString()) == 1){
                        bpsHintView.setBackgroundResource(R.mipmap.default_btn);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            bpsHintView.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsHintView.setTag(0);
                    }
                    int result6 = ByteUtils.readInt(data,0);
                    if (result6==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33037:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if(Integer.parseInt(bpsHintView.getTag().toString()) == 1){
                        bpsHintView.setBackgroundResource(R.mipmap.default_btn);
                        if(orientation == Configuration.ORIENTATION_PORTRAIT){
                            bpsHintView.setTextColor(getResources().getColor(R.color.color_text_7c));
                        }else{
                            bpsHintView.setTextColor(getResources().getColor(R.color.white));
                        }
                        bpsHintView.setTag(0);
                    }
                    int result7 = ByteUtils.readInt(data,0);
                    if (result7==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                case 33085:
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result9 = ByteUtils.readInt(data,0);
                    if (result9==0){
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_success).toString());
                        // A successful reply sets the static DEFAULT_SPEED to 0 before the menu
                        // adapter refreshes; being static, the new value stays for later instances
                        // of this activity in the same process.
                        DEFAULT_SPEED = 0;
                        menuAdapter.refresh();
                    } else {
                        ToastUtil.show(FisheyeLiveActivity.this,getText(R.string.host_setting_fail).toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };


}
