package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.DisplayModes;
import com.camera.render.CylinderRenderer;
import com.camera.render.FourScreenRenderer;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The live view from the device list: a camera's live screen with its figures and controls, the
 * smog trigger behind the SMS code, and the live screens of the other device kinds, against the
 * server and device stand-ins (GL draws nothing on this host; the views are sized and fed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveViewTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Adds a camera by its typed id from the Add tab (the device on the open network), ending on the device list. */
    private void addCamera(String did, String name) throws Exception {
        host.tap("Add");
        host.click("skip");
        host.type("et_dev_did", did);
        host.type("et_dev_name", name);
        host.click("tv_next");
        host.item("lv_wifi", 2);
        host.until(60000, () -> HostListFragment.findHostByDid(host.current(), did).online == 2); // the list's own connection reports it
        if (HostListFragment.findHostByDid(host.current(), did).online != 2) {
            // the row offers to reconnect a device it has not seen come online
            host.click("iv_dev_type");
            host.click("tv_right");
        }
    }

    private int number(String idName, String unit) {
        Matcher m = Pattern.compile("(\\d+)" + unit).matcher(host.text(idName));
        assertTrue(idName + ": " + host.text(idName), m.matches());
        return Integer.parseInt(m.group(1));
    }

    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private int textColor(String idName) {
        return ((TextView) host.find(idName)).getCurrentTextColor();
    }

    @Test
    public void aCameraRowOpensItsLiveViewShowingWhatTheStreamGives() throws Exception {
        host.signUp("live1@example.org", "secret12");
        addCamera("QVLV-100001-CAMAA", "Hall");
        // a device that never comes online: its row offers to reconnect instead of the live view
        host.bindDevice("QVLV-1-X", "Gone", "03");
        host.pull("custom_view");
        host.click("iv_dev_type#1");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(host.current().getString(R.string.check_host_state_tip), host.text("tv_mesg"));
        host.click("tv_left");

        host.click("iv_dev_type#0");
        assertEquals(RealLive01Activity.class, host.current().getClass());
        host.idle(2500);
        assertEquals("Hall", host.text("tv_title"));
        // the device streams 15 frames a second at 256 kbps to one viewer: this session
        int fps = number("tv_fps", "fps");
        assertTrue("fps " + fps, fps >= 12 && fps <= 18);
        int kbps = number("tv_speed", "kbps");
        assertTrue("kbps " + kbps, kbps >= 200 && kbps <= 320);
        assertEquals("1", host.text("tv_onlines"));
        assertEquals(host.current().getString(R.string.live_quality_qvga), host.text("tv_fbl_val"));
        // frames reach the view: it shows their time stamps (UTC)
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long shown = utc.parse(host.text("tv_osd_time")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 30000);
        // the view is sized 16:9 across the screen
        android.view.View view = host.find("glCameraView");
        assertEquals(view.getWidth() * 9 / 16, view.getHeight());
    }

    /** Clicks a view and answers the toast it led to ("" when none). */
    private String clickForToast(String idName) throws Exception {
        ShadowToast.reset();
        host.click(idName);
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void aCameraLiveViewsControlsSendTheirCommandsAndShowTheDevicesAnswers() throws Exception {
        host.signUp("live2@example.org", "secret12");
        String did = "QVLV-100002-CAMAA";
        addCamera(did, "Front_Porch"); // a name with "_", as the album splits file names at one
        host.click("iv_dev_type");
        host.idle(500);
        Activity live = host.current();
        int red = live.getResources().getColor(R.color.red);
        int white = live.getResources().getColor(R.color.white);
        int idle = live.getResources().getColor(R.color.color_text_7c);

        // listen: the device's sound reaches the phone's player
        host.click("tv_listener");
        host.idle(500);
        assertNotNull(P2pManager.getInstance().findChannel(did).audioTrack);

        // the environment modes (the preset panel): the device takes one, and its own answer marks
        // it when the panel opens again
        host.click("tv_position");
        assertEquals(red, textColor("tv_p1"));
        assertEquals(live.getString(R.string.host_setting_success), clickForToast("tv_p3"));
        host.click("tv_position");
        host.click("tv_position");
        assertEquals(red, textColor("tv_p3"));
        assertEquals(white, textColor("tv_p1"));

        // quality: HD restarts the stream on the first stream
        host.click("tv_quality");
        host.click("tv_hd");
        host.idle(1500);
        assertEquals(live.getString(R.string.live_quality_hd), host.text("tv_fbl_val"));
        assertTrue(number("tv_fps", "fps") > 0);

        // flip: pressed it turns white, the device's answer puts it back
        host.click("tv_filp_tb");
        assertEquals(idle, textColor("tv_filp_tb"));

        // a recording to the phone and a snapshot, both where the album reads them
        host.click("tv_recode");
        host.idle(1500);
        assertTrue(host.text("tv_recode_time"), host.text("tv_recode_time").matches("00:00:0[1-3]"));
        assertEquals(live.getString(R.string.save_success), clickForToast("tv_recode"));
        assertEquals(live.getString(R.string.live_snapshoot_yes), clickForToast("tv_snapshot"));
        File[] photos = new File(AppUtils.getImageDir(live, did)).listFiles();
        assertEquals(1, photos.length);
        File[] videos = new File(AppUtils.createVideoDir(live, did)).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 10000);

        host.back();
        host.tap("Front_Porch");
        host.click("tv_photo");
        assertEquals(AlbumActivity.class, host.current().getClass());
        assertNotNull(host.find("iv"));
        host.click("btn_tab2");
        assertEquals("Front_Porch", host.text("tv_cam_name"));
        // turned, the album keeps its two tabs, each with the camera's files
        host.rotate();
        assertEquals(2, ((AlbumActivity) host.current()).getSupportFragmentManager().getFragments().size());
        assertTrue(host.until(5000, () -> host.find("iv") != null));
        host.click("btn_tab2");
        assertEquals("Front_Porch", host.text("tv_cam_name"));
        host.rotate();
    }

    @Test
    public void theSmogTriggerNeedsTheSmsCodeTheServerSent() throws Exception {
        host.signUp("live3@example.org", "secret12");
        addCamera("QVLV-100003-CAMAA", "Barn");
        host.click("iv_dev_type");
        Activity live = host.current();
        host.click("tv_smog");
        assertEquals(live.getString(R.string.vf_send_ok), clickForToast("btn_get_vfcode"));
        String code = host.server.lastCode("live3@example.org");
        host.type("et_vfcode_in", code.equals("123456") ? "654321" : "123456");
        assertEquals(live.getString(R.string.verification_code_error), clickForToast("btn_verify"));
        host.type("et_vfcode_in", code);
        // the code passes, the device takes the smog command and answers it
        assertEquals(live.getString(R.string.host_setting_success), clickForToast("btn_verify"));
    }

    /** The renderer a GL view draws with (what its picture shows). */
    private static Object renderer(android.view.View glView) throws Exception {
        java.lang.reflect.Field f = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        return f.get(glView);
    }

    /** Types the SMS code the server sent into the open code dialog and sends it; the toast that follows. */
    private String smsCode(String account) throws Exception {
        host.click("btn_get_vfcode");
        host.type("et_vfcode_in", host.server.lastCode(account));
        return clickForToast("btn_verify");
    }

    @Test
    public void theFisheyeScreenSwitchesItsDisplayModesAndReachesItsSmokePlugs() throws Exception {
        host.signUp("live4@example.org", "secret12");
        String did = "FISH-100004-EYEAA";
        addCamera(did, "Yard");
        host.click("iv_dev_type");
        assertEquals(FisheyeLiveActivity.class, host.current().getClass());
        host.idle(1500);
        Activity live = host.current();
        assertTrue(number("tv_fps", "fps") > 0);
        // its time stamps show in UTC, whatever the phone's zone
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        host.idle(500);
        String osd = host.text("tv_osd_time");
        TimeZone.setDefault(zone);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertTrue(osd, Math.abs(System.currentTimeMillis() - utc.parse(osd).getTime()) < 30000);

        host.click("tv_display");
        host.click("iv_four");
        assertEquals(R.mipmap.btn_four_images_select,
                shadowOf(((ImageView) host.find("iv_four")).getDrawable()).getCreatedFromResId());
        DisplayModes modes = (DisplayModes) renderer(host.find("glCameraView"));
        assertTrue(modes.getCurrentRenderer() instanceof FourScreenRenderer);
        host.click("iv_one");
        assertTrue(modes.getCurrentRenderer() instanceof CylinderRenderer);
        assertEquals(live.getString(R.string.live_snapshoot_yes), clickForToast("tv_snapshot"));
        // talking back: the device opens its talk channel (6 answers 0), so the button stays on
        host.click("tv_speak");
        assertEquals(live.getResources().getColor(R.color.white), textColor("tv_speak"));

        // its smoke plugs: the wired one, and a plug the camera learns from the list's add screen
        host.click("tv_smog2");
        assertEquals(SensorPlugListActivity.class, host.current().getClass());
        assertEquals(1, ((ListView) host.find("ls_sensor")).getAdapter().getCount());
        host.click("action_add_host");
        host.type("et_sensor_id", "0500000042");
        host.type("et_sensor_name", "Door");
        // a camera takes smoke plugs only
        assertEquals(live.getString(R.string.host_setting_fail), clickForToast("action_ok"));
        host.type("et_sensor_id", "1300000042");
        host.type("et_sensor_name", "Kitchen plug");
        host.click("action_ok");
        assertEquals(SensorPlugListActivity.class, host.current().getClass());
        assertEquals(2, ((ListView) host.find("ls_sensor")).getAdapter().getCount());
        host.tap("Kitchen plug");
        assertEquals(live.getString(R.string.host_setting_success), smsCode("live4@example.org"));
    }

    @Test
    public void anAlarmHostsLiveViewShowsItsCamerasAndSmartPlugs() throws Exception {
        host.signUp("live5@example.org", "secret12");
        String did = "HOST-100005-HOSTA";
        host.bindDevice(did, "Home", "A1");
        host.pull("custom_view");
        // a smart plug on the host, from its sensor list
        host.tap("Home");
        host.click("tv_menu_sensor");
        host.click("action_add_host");
        host.type("et_sensor_id", "1300000051");
        host.type("et_sensor_name", "Heater");
        host.click("action_ok");
        host.back();

        host.tap("Home");
        host.click("tv_menu_ipcam");
        Activity live = host.current();
        assertEquals(RealLiveActivity.class, live.getClass());
        // cameras join the host by id and password; a wrong password is refused
        host.click("ibtn_right");
        host.type("et_camera_id", "QVLV-100051-CAMAA");
        host.type("et_camera_pwd", "wrong");
        assertEquals(live.getString(R.string.host_setting_fail), clickForToast("action_ok"));
        host.type("et_camera_pwd", "YOUR_DEVICE_PASSWORD");
        host.click("action_ok");
        host.click("ibtn_right");
        host.type("et_camera_id", "QVLV-100052-CAMBB");
        host.type("et_camera_pwd", "YOUR_DEVICE_PASSWORD");
        host.click("action_ok");
        assertEquals(2, ((ListView) host.find("ls_real_live")).getAdapter().getCount());

        host.tap("QVLV-100052-CAMBB");
        host.idle(1500);
        assertEquals("QVLV-100052-CAMBB", host.text("tv_title"));
        // the host answers the start with the camera's 1280x720 picture
        assertEquals(live.getString(R.string.live_quality_hd), host.text("tv_fbl_val"));
        assertTrue(number("tv_fps", "fps") > 0);
        host.click("tv_quality");
        host.click("tv_sd");
        host.idle(2500);
        assertEquals(live.getString(R.string.live_quality_sd), host.text("tv_fbl_val"));

        // presets: the camera keeps one saved by a long press
        host.click("tv_position");
        ShadowToast.reset();
        host.longClick("tv_p2");
        assertEquals(live.getString(R.string.host_setting_success), toast());

        // PTZ in landscape: a tap on the video shows the controls; the device's answer releases the button
        host.rotate();
        host.touch("glRealLive");
        host.click("tv_live_land_ptz_left");
        assertEquals(live.getResources().getColor(R.color.white), textColor("tv_live_land_ptz_left"));
        host.rotate();

        // the smart plugs: switched from the list
        host.click("iv_show_charges");
        assertEquals("Heater", host.text("tv_socket_name"));
        assertEquals(live.getString(R.string.host_setting_success), clickForToast("swbtn_socket"));
    }

    @Test
    public void theDoorbellIsAnsweredTalkedToAndPhotographed() throws Exception {
        host.signUp("live6@example.org", "secret12");
        host.bindDevice("DOOR-100006-BELLA", "Gate", "C1");
        host.pull("custom_view");
        host.tap("Gate");
        host.click("tv_menu_ipcam");
        Activity bell = host.current();
        assertEquals(DoorbellActivity.class, bell.getClass());
        host.click("tv_answer");
        host.idle(1500);
        assertTrue(number("tv_fps", "fps") > 0);
        assertEquals("1", host.text("tv_onlines"));
        // high quality asks for stream 1, and the device's confirmation (801) shows HD
        host.click("tv_quality");
        host.idle(800);
        assertEquals(bell.getString(R.string.live_quality_hd), host.text("tv_fbl_val"));
        // talking back: the time spoken runs
        host.click("tv_no_voice");
        host.idle(1200);
        assertTrue(host.text("tv_doorbell_state").matches("00:00:0[1-3]"));
        assertEquals(bell.getString(R.string.live_snapshoot_yes), clickForToast("tv_photo"));
        host.click("tv_hand_up");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void anAlarmPushOpensTheCamerasLiveView() throws Exception {
        host.signUp("live7@example.org", "secret12");
        String did = "QVLV-100007-CAMAA";
        addCamera(did, "Shed");
        Map<String, String> alarm = new HashMap<>();
        alarm.put("did", did);
        alarm.put("devName", "Shed");
        alarm.put("sensorName", "Motion");
        alarm.put("mesg_type", "0");
        alarm.put("devType", "03");
        alarm.put("sound", "0");
        host.push(alarm);
        host.tapNotification();
        Activity live = host.current();
        assertEquals(RealLive00Activity.class, live.getClass());
        host.idle(1500);
        assertTrue(number("tv_fps", "fps") > 0);
        assertEquals("1", host.text("tv_onlines"));
        assertTrue(number("tv_speed", "kbps") > 0);
        host.click("tv_position");
        assertEquals(live.getString(R.string.host_setting_success), clickForToast("tv_p2"));

        // a code asked for from the smoke panel's own button: that button counts down
        host.click("action_bps");
        assertEquals(live.getString(R.string.vf_send_ok), clickForToast("btn_get_vfcode"));
        host.idle(1100);
        assertTrue(host.text("btn_get_vfcode").matches("5[0-9]s"));
    }

    /** The frames the cell's view hands to the phone's decoder while the app runs, for ms at most or until more than 5. */
    private int framesIn(int cell, long ms) throws Exception {
        java.lang.reflect.Field count = com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView.class.getDeclaredField("mCount");
        count.setAccessible(true);
        android.view.View view = host.find("gl_" + cell);
        int before = count.getInt(view);
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && count.getInt(view) - before <= 5; ) {
            host.idle(100);
        }
        return count.getInt(view) - before;
    }

    @Test
    public void multiViewFillsItsSixteenCellsWhenMoreCamerasAreBound() throws Exception {
        host.signUp("live9@example.org", "secret12");
        for (int i = 1; i <= 17; i++) {
            host.bindDevice("QVLV-" + (10 + i) + "-X", "Cam" + i, "B1");
        }
        host.pull("custom_view");
        host.start(new android.content.Intent(host.current(), MultiViewActivity.class));
        assertEquals(MultiViewActivity.class, host.current().getClass());
        for (int i = 1; i <= 16; i++) {
            assertNotNull(host.find("gl_" + i).getTag());
        }
    }

    @Test
    public void multiViewShowsEachCameraInItsCellAndItsGridModes() throws Exception {
        host.signUp("live8@example.org", "secret12");
        host.bindDevice("QVLV-100008-CAMAA", "Front", "B1");
        host.bindDevice("QVLV-100009-CAMBB", "Back", "B1");
        host.bindDevice("QVLV-2-X", "Gone", "B1");
        host.pull("custom_view");
        host.idle(1000);
        // no line of the app opens this screen: it is started as the system would
        host.start(new android.content.Intent(host.current(), MultiViewActivity.class));
        host.idle(1000);
        Activity multi = host.current();
        assertEquals(MultiViewActivity.class, multi.getClass());
        Map<String, Integer> cells = new HashMap<>();
        for (int i = 1; i <= 16; i++) {
            Object did = host.find("gl_" + i).getTag();
            if (did != null) {
                cells.put(did.toString(), i);
            }
        }
        assertEquals(3, cells.size());
        int front = cells.get("QVLV-100008-CAMAA"), back = cells.get("QVLV-100009-CAMBB"), gone = cells.get("QVLV-2-X");
        assertEquals("", host.text("tv_" + front));
        assertEquals(android.view.View.GONE, host.find("iv_" + front).getVisibility());
        assertEquals("Gone " + multi.getString(R.string.connstus_disconnect), host.text("tv_" + gone));
        assertEquals(multi.getString(R.string.none), host.text("tv_4"));
        assertTrue(framesIn(back, 10000) > 5);

        // one cell: the others close and their streams stop; four cells open them again
        host.click("ibtn_one_view");
        int other = front == 1 ? back : front;
        assertEquals(android.view.View.GONE, host.find("rl_" + other).getVisibility());
        host.idle(500);
        assertEquals(0, framesIn(other, 1000));
        host.click("ibtn_four_view");
        assertEquals(android.view.View.VISIBLE, host.find("rl_" + other).getVisibility());
        assertTrue(framesIn(other, 10000) > 5);

        // an offline camera is taken out by a long press, and put back from the picker
        ShadowToast.reset();
        host.click("iv_4");
        assertEquals("没有可以添加的摄像头了", toast());
        host.longClick("iv_" + gone);
        host.click("tv_right");
        assertEquals(multi.getString(R.string.none), host.text("tv_" + gone));
        host.click("iv_" + gone);
        host.item("lv_sound", 0);
        host.click("tv_right");
        assertEquals("Gone " + multi.getString(R.string.connstus_disconnect), host.text("tv_" + gone));
    }
}
