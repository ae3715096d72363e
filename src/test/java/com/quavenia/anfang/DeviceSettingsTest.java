package com.quavenia.anfang;

import static com.quavenia.anfang.AppHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device settings and sensors, from a device's row after a real sign-up, against the
 * device and server stand-ins: the host's "Settings" (HostSettingActivity) and "Configure"
 * (HostSetting00Activity) screens with their time zone and system information, the cameras of an
 * alarm host and a camera's recording schedule, and the host's sensors. Each test adds its own
 * device ids (the simulated devices keep their state for the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class DeviceSettingsTest {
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

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a device through the Add tab by its typed id (its Wi-Fi joined on the open network) and
     * opens its row's menu, connected: the row's "offline, reconnect?" dialog brings a freshly
     * added device online.
     */
    private void addDevice(String did, String name) throws Exception {
        host.tap("Add");
        host.click("skip");
        host.type("et_dev_did", did);
        host.type("et_dev_name", name);
        host.click("tv_next");
        host.item("lv_wifi", 2);
        host.until(60000, () -> HostListFragment.findHostByDid(host.current(), did).online == 2); // the list's own connection reports it
        host.tap(name);
        if (HostListFragment.findHostByDid(host.current(), did).online != 2) {
            host.click("tv_menu_setting");
            host.click("tv_right");
        }
        assertEquals(2, HostListFragment.findHostByDid(host.current(), did).online);
    }

    /** The server stand-in's push mapping of a device. */
    private Object mapping(String did) throws Exception {
        Map<Integer, ?> mappings = field(field(host.server, "devices"), "mappings");
        for (Object m : mappings.values()) {
            if (did.equals(field(m, "did"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void settingsRenameThePasswordAndPushOfAHost() throws Exception {
        String did = "HOST-100001-SETAA";
        host.signUp("settings1@example.org", "secret12");
        host.pushToken("token-settings1");
        addDevice(did, "Home");
        host.click("tv_menu_setting");
        assertEquals(HostSettingActivity.class, host.current().getClass());

        host.type("et_host_name", "");
        host.click("ibtn_setting_host_name");
        assertEquals("Enter a device name", toast());
        host.type("et_host_name", "Attic");
        host.click("ibtn_setting_host_name");
        assertEquals("Setting saved", toast());

        host.click("tv_host_pwd_setting");
        host.type("et_old_mesg", "wrong");
        host.type("et_new_mesg", "newpass1");
        host.type("et_new_mesg2", "newpass1");
        host.click("tv_right");
        assertEquals("The old password is wrong", toast());
        host.type("et_old_mesg", "YOUR_DEVICE_PASSWORD");
        host.click("tv_right");
        assertEquals("Setting saved", toast());

        // push off, then its sound: the mapping the add screen made for the token
        host.click("st_vilibale");
        assertEquals("1", field(mapping(did), "ispush"));
        assertEquals(1, AppUtils.loadInt(host.current(), did + "_switch"));
        host.click("rl_host_tuisong_shengying");
        host.item("lv_sound", 2);
        host.click("tv_right");
        assertEquals("doorbell", field(mapping(did), "sound"));

        host.click("tv_host_geshihua");
        host.click("tv_right");
        assertEquals("Format complete", toast());

        host.back();
        host.pull("custom_view");
        assertEquals("Attic", host.text("tv_dev_name"));
        assertEquals("newpass1", HostListFragment.findHostByDid(host.current(), did).pw);
        host.tap("Attic");
        host.click("tv_menu_setting");
        assertEquals("doorbell", host.text("tv_pushsoud"));
        assertTrue(!((CompoundButton) host.find("st_vilibale")).isChecked());
        host.click("tv_host_reboot");
        host.click("tv_right");
        assertEquals("The device is restarting", toast());
    }

    @Test
    public void thePushSoundPickerConfirmedUntouchedKeepsTheSoundChecked() throws Exception {
        String did = "HOST-100009-SETAS";
        host.signUp("settings9@example.org", "secret12");
        host.pushToken("token-settings9");
        addDevice(did, "Home");
        host.click("tv_menu_setting");
        host.click("rl_host_tuisong_shengying");
        host.item("lv_sound", 2);
        host.click("tv_right");
        assertEquals("doorbell", field(mapping(did), "sound"));

        // opened again, the checked sound confirmed as it is
        host.click("rl_host_tuisong_shengying");
        host.click("tv_right");
        assertEquals("doorbell", field(mapping(did), "sound"));
        assertEquals("doorbell", host.text("tv_pushsoud"));
    }

    @Test
    public void timeZoneAndFirmwareOfAHost() throws Exception {
        String did = "HOST-100002-SETAB";
        host.signUp("settings2@example.org", "secret12");
        addDevice(did, "Shop");
        host.click("tv_menu_setting");

        host.click("rl_host_time_setting");
        assertEquals("(GMT) London", host.text("tv_dev_timezone_val"));
        host.click("rl_timezoom");
        host.item("lv_select_shiqu", 5);
        host.click("action_ok");
        assertEquals("Setting saved", toast());
        assertEquals(HostSettingActivity.class, host.current().getClass());
        host.click("rl_host_time_setting");
        assertEquals("(GMT-08:00) Pacific Time (US & Canada)", host.text("tv_dev_timezone_val"));
        host.back();

        host.click("rl_sys_info");
        assertEquals("SIM-HOST", host.text("tv_mode"));
        assertEquals("H31000000-S1.0.0.0", host.text("tv_version"));
        assertEquals("New version available", host.text("tv_nvr_version"));
        host.click("rl_version");
        host.click("tv_right");
        host.until(60000, () -> "Upgrade complete".equals(host.text("tv_status")));
        host.back();
        host.until(60000, () -> HostListFragment.findHostByDid(host.current(), did).online == 2);
        host.click("rl_sys_info");
        assertEquals("H31000000-S1.0.0.1", host.text("tv_version"));
        host.click("rl_version");
        assertEquals("You have the latest version", toast());
    }

    @Test
    public void configureSetsMotionRecordingAndInfraredAndReadsThemBack() throws Exception {
        String did = "HOST-100003-SETAC";
        host.signUp("settings3@example.org", "secret12");
        addDevice(did, "Yard");
        host.click("config");
        assertEquals(HostSetting00Activity.class, host.current().getClass());
        assertEquals("Off", host.text("tv_recode"));

        host.click("rl_host_motion_setting");
        host.item("lv_sound", 2);
        host.click("tv_right");
        assertEquals("Medium", host.text("tv_motion"));
        host.click("rl_host_recode_mode");
        host.item("lv_sound", 1);
        host.click("tv_right");
        host.click("rl_host_ircut_value");
        host.item("lv_sound", 20);
        host.click("tv_right");
        host.click("rl_host_ircut_led_setting");
        host.item("lv_sound", 40);
        host.click("tv_right");
        host.type("et_host_name", "Garage");
        host.click("ibtn_setting_host_name");
        host.click("tv_host_pwd_setting");
        host.type("et_old_mesg", "YOUR_DEVICE_PASSWORD");
        host.type("et_new_mesg", "abc12345");
        host.type("et_new_mesg2", "abc12399");
        host.click("tv_right");
        assertEquals("The new passwords do not match", toast());
        host.click("tv_host_pwd_setting");
        host.type("et_old_mesg", "YOUR_DEVICE_PASSWORD");
        host.type("et_new_mesg", "abc12345");
        host.type("et_new_mesg2", "abc12345");
        host.click("tv_right");
        assertEquals("Setting saved", toast());
        assertEquals("abc12345", HostListFragment.findHostByDid(host.current(), did).pw);

        host.back();
        assertEquals("Garage", host.text("tv_dev_name"));
        host.click("config");
        assertEquals("Garage", host.text("et_host_name"));
        assertEquals("All day", host.text("tv_recode"));
        assertEquals("80%", host.text("tv_ircut_sensitivity"));
        assertEquals("60%", host.text("tv_ircut_intensity"));

        host.click("rl_reset");
        host.click("tv_right");
        host.back();
        host.click("config");
        assertEquals("Off", host.text("tv_recode"));
        assertEquals("0%", host.text("tv_ircut_sensitivity"));
    }

    @Test
    public void thePushSwitchWithoutAPushTokenClosesItsLoadingDialog() throws Exception {
        String did = "HOST-100004-SETAD";
        host.signUp("settings4@example.org", "secret12");
        addDevice(did, "Barn");
        host.click("tv_menu_setting");
        host.click("st_vilibale");
        assertEquals("token error", toast());
        Object dialog = field(host.current(), "loadingDialog");
        assertEquals(null, dialog);
    }

    private void addCamera(String camId, String pwd) throws Exception {
        host.click("ibtn_right");
        host.type("et_camera_id", camId);
        host.type("et_camera_pwd", pwd);
        host.click("action_ok");
    }

    private List<String> cameraNames(String did) {
        List<String> out = new ArrayList<>();
        for (ToastUtil.CameraInfo c : HostListFragment.findHostByDid(host.current(), did).getCamList()) {
            out.add(ToastUtil.bytesToString(c.name));
        }
        return out;
    }

    @Test
    public void camerasOfAHostAreAddedRenamedAndLinkedToItsSensors() throws Exception {
        String did = "HOST-300001-CAMAA";
        host.signUp("cameras1@example.org", "secret12");
        host.bindDevice(did, "Barn", "A1");
        host.pull("custom_view");
        host.tap("Barn");
        host.click("tv_menu_ipcam");
        addCamera("QVSM-300002-CAMAB", "wrongpass");
        assertEquals("Setting failed", toast());
        host.back();
        addCamera("QVSM-300002-CAMAB", "YOUR_DEVICE_PASSWORD");
        addCamera("QVSM-300003-CAMAC", "YOUR_DEVICE_PASSWORD");
        assertEquals(List.of("QVSM-300002-CAMAB", "QVSM-300003-CAMAC"), cameraNames(did));

        host.click("ibtn_cam_setting#1");
        assertEquals(HostCameraSettingActivity.class, host.current().getClass());
        host.type("et_s_camera_name", "");
        host.click("ibtn_setting_cam_name");
        assertEquals("Enter a name", toast());
        host.type("et_s_camera_name", "Porch");
        host.click("ibtn_setting_cam_name");
        assertEquals("Setting saved", toast());
        host.back();
        // the host's list, asked again, names the camera so
        HostListFragment.findHostByDid(host.current(), did).clearCamList();
        host.click("ibtn_refresh_network");
        assertEquals(List.of("QVSM-300002-CAMAB", "Porch"), cameraNames(did));
        host.back();

        // a motion sensor (type 18) is switched per camera channel; a PIR sensor links a camera and its preset
        host.click("tv_menu_sensor");
        addSensor(1, "07000006");
        host.click("action_add_host");
        host.type("et_sensor_id", "18000005");
        host.type("et_sensor_name", "Yard motion");
        host.click("action_ok");
        host.click("rl_parent#1");
        List<?> channels = field(((SensorSettingActivity) host.current()).getSupportFragmentManager().getFragments().get(0), "channels");
        assertEquals(2, channels.size());
        assertFalse(((CompoundButton) host.find("switch_pir")).isChecked());
        host.click("switch_pir");
        assertEquals("Setting saved", toast());
        host.back();
        host.click("rl_parent#1");
        assertTrue(((CompoundButton) host.find("switch_pir")).isChecked());
        host.back();
        host.click("rl_parent#0");
        host.click("rl_link_cam");
        assertEquals("Porch", host.text("tv_link_cam_name#1"));
        host.item("ls_link_cam", 1);
        host.item("ls_link_positon", 2);
        SensorBaseBean pir = SensorListActivity.findSensorByDid("07000006");
        assertEquals(HostListFragment.findHostByDid(host.current(), did).getCamList().get(1).channel + 1, pir.getLinkCamera());
        assertEquals(2, pir.getCamPreset());
    }

    /** Signs up, binds an A1 host with one camera and opens that camera's recording schedule tab. */
    private void openRecordingSchedule(String account, String did, String name, String camId) throws Exception {
        host.signUp(account, "secret12");
        host.bindDevice(did, name, "A1");
        host.pull("custom_view");
        host.tap(name);
        host.click("tv_menu_ipcam");
        addCamera(camId, "YOUR_DEVICE_PASSWORD");
        host.back();

        host.click("tv_menu_video");
        host.click("btn_tab2");
    }

    @Test
    public void theRecordingScheduleOfACameraIsSavedAndReadBack() throws Exception {
        openRecordingSchedule("cameras2@example.org", "HOST-300004-CAMAD", "Mill", "QVSM-300005-CAMAE");
        host.click("tv_recode_mode");
        host.click("tv_recode_mode_plan");
        host.click("tv_recode_quality");
        host.click("tv_recode_quality_hd");
        host.click("tv_recode_date");
        host.item("ls_week", 1);
        host.item("gv_time", 4);
        host.item("gv_time", 5);
        host.click("action_ok");
        assertEquals("Setting saved", toast());
        host.back();

        host.click("tv_menu_video");
        host.click("btn_tab2");
        Object settings = field(host.current(), "settingFragment");
        assertEquals(2, (int) field(settings, "modeIndex"));
        assertEquals(1, (int) field(settings, "qualityIndex"));
        byte[] week = new byte[336];
        week[48 + 4] = 1;
        week[48 + 5] = 1;
        assertArrayEquals(week, field(settings, "weekSlots"));
    }

    @Test
    public void theRecordingScheduleScreenTurnsWithThePhone() throws Exception {
        openRecordingSchedule("cameras3@example.org", "HOST-300006-CAMAF", "Barn", "QVSM-300007-CAMAG");
        host.rotate();
        assertEquals(RecodeDateActivity.class, host.current().getClass());
        host.click("btn_tab2");
        host.click("tv_recode_date");
        assertEquals(7, ((ListView) host.find("ls_week")).getCount());
    }

    private void addSensor(int kind, String id) throws Exception {
        host.click("action_add_host");
        host.item("lv_sensor_type", kind);
        host.type("et_sensor_id", id);
        host.click("action_ok");
    }

    /** The sensors the list shows: name and id of each row. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (SensorBaseBean s : SensorListActivity.sensorList) {
            out.add(ToastUtil.bytesToString(s.getSzDevName()) + "/" + ToastUtil.bytesToString(s.getSzDevID()));
        }
        assertEquals(out.size(), ((ListView) host.find("ls_sensor")).getAdapter().getCount());
        return out;
    }

    /** Lets the sensor screen's delayed close after a save run. */
    private void backToList() throws Exception {
        for (int i = 0; i < 10 && !(host.current() instanceof SensorListActivity); i++) {
            host.later(1);
        }
    }

    @Test
    public void sensorsAreAddedSwitchedRenamedLinkedAndDeleted() throws Exception {
        host.signUp("sensors1@example.org", "secret12");
        addDevice("HOST-200001-SENAA", "Home");
        host.click("tv_menu_sensor");
        assertEquals(0, rows().size());

        host.click("action_add_host");
        host.click("action_ok");
        assertEquals("Enter the sensor ID", toast());
        host.type("et_sensor_id", "DOOR");
        host.type("et_sensor_name", "Bad");
        host.click("action_ok");
        assertEquals("Setting failed", toast());
        host.back();
        addSensor(0, "05000001");
        addSensor(1, "07000002");
        addSensor(4, "13000003");
        addSensor(5, "14000004");
        assertEquals(List.of("Door sensor/05000001", "PIR motion sensor/07000002", "Smart socket/13000003", "Siren/14000004"), rows());

        host.click("stb_statue#0");
        assertEquals("Door sensor is available", toast());
        host.pull("custom_view");
        assertEquals(1, SensorListActivity.findSensorByDid("05000001").getSensorSwitch());
        assertTrue(((CompoundButton) host.find("stb_statue")).isChecked());

        // the PIR sensor: its links panel lists the host's socket and siren; name and sensitivity are saved
        host.click("rl_parent#1");
        host.click("rl_link_chatou");
        assertEquals("Smart socket", host.text("tv_link_cam_name"));
        host.item("ls_link_cam", 0);
        host.click("rl_link_alarm");
        assertEquals("Siren", host.text("tv_link_cam_name"));
        host.click("rl_link_lingming");
        host.item("ls_link_cam", 2);
        host.type("et_sensor_name", "Hall PIR");
        host.click("action_ok");
        assertEquals("Setting saved", toast());
        backToList();
        assertEquals("Hall PIR/07000002", rows().get(1));
        assertEquals(5, SensorListActivity.findSensorByDid("07000002").getSensitivity());

        host.click("rl_parent#0");
        host.type("et_sensor_name", "");
        host.click("action_ok");
        assertEquals("Enter a sensor name", toast());
        host.type("et_sensor_name", "Front door");
        host.click("action_ok");
        backToList();

        // the siren's screen turned with the phone still names it; left at once after a save, it stays closed
        host.click("rl_parent#3");
        host.rotate();
        assertEquals("Siren", host.text("et_sensor_name"));
        host.type("et_sensor_name", "Loud siren");
        host.click("action_ok");
        assertEquals("Setting saved", toast());
        host.back();
        host.later(1);
        host.rotate();
        assertEquals(SensorListActivity.class, host.current().getClass());

        host.click("ibtn_delete#3");
        host.click("tv_right");
        assertEquals("Deleted", toast());
        host.pull("custom_view");
        assertEquals(List.of("Front door/05000001", "Hall PIR/07000002", "Smart socket/13000003"), rows());
    }
}
