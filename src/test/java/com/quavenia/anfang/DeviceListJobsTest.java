package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The main screen's jobs from the app's start: the device list and its state, arm / disarm, delete, the row menu, the Events and Album tabs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {
    private AppHost host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** Adds a device the way a user does from the Add tab's search screen, typing its id. */
    private void addDevice(String did) throws Exception {
        host.tap(str(R.string.add));
        host.click("start_config");
        host.type("et_dev_did", did);
        host.click("tv_next");
    }

    /** A call to the server stand-in as another client of the cloud makes it (the account's other phone). */
    static String post(AppHost host, String tail, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/devMan/" + tail).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private String token() {
        return AppUtils.loadString(app, "token");
    }

    @Test
    public void theListShowsTheServersDevicesWithTheirStateAndPullingReloadsIt() throws Exception {
        host.signUp("list@example.org", "secret12");
        addDevice("LIST-100001-DEVAA");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("LIST-100001-DEVAA", host.text("tv_dev_did#0"));
        assertEquals(str(R.string.connstus_connected), host.text("tv_dev_state#0"));
        assertEquals(str(R.string.event_list_guard_off), host.text("tv_guard#0"));

        // the account's other phone binds a second device; a pull lists it, connected
        assertTrue(post(host, "device/addDev2.html", "utoken", token(), "did", AesUtils.encrypt(PrefUtil.encode("LIST-100002-DEVAB")),
                "name", "Garage", "pwd", AesUtils.encrypt(PrefUtil.encode("YOUR_DEVICE_PASSWORD")), "type", "03").contains("\"status\":\"0\""));
        host.pull("custom_view");
        assertEquals("Garage", host.text("tv_dev_name#1"));
        assertEquals("LIST-100002-DEVAB", host.text("tv_dev_did#1"));
        assertEquals(str(R.string.connstus_connected), host.text("tv_dev_state#1"));

        // one removed elsewhere leaves the list on the next pull
        post(host, "device/delDev.html", "utoken", token(), "did", AesUtils.encrypt("LIST-100001-DEVAA"), "isShareDevice", "false", "shareDeviceId", "0");
        host.pull("custom_view");
        assertEquals("LIST-100002-DEVAB", host.text("tv_dev_did#0"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) host.find("rv_host")).getAdapter().getItemCount());
    }

    @Test
    public void armingAndDisarmingFromTheRowReachTheDevice() throws Exception {
        host.signUp("arm@example.org", "secret12");
        addDevice("ARMS-100001-DEVAA");
        host.click("st_vilibale");
        assertEquals(str(R.string.host_setting_success), ShadowToast.getTextOfLatestToast().toString());
        assertEquals(str(R.string.event_list_guard_on), host.text("tv_guard"));

        // logged out and in again, the row asks the device, which kept it armed
        host.click("tv_change_user");
        host.click("tv_right");
        host.type("et_login_name", "arm@example.org");
        host.type("et_login_pwd", "secret12");
        host.click("btn_login");
        assertEquals(str(R.string.event_list_guard_on), host.text("tv_guard"));

        host.click("st_vilibale");
        assertEquals(str(R.string.event_list_guard_off), host.text("tv_guard"));
    }

    @Test
    public void deletingADeviceRemovesItFromTheServerThePushMappingAndThePhone() throws Exception {
        host.signUp("delete@example.org", "secret12");
        host.pushToken("push-token-delete");
        addDevice("DELE-100001-DEVAA");
        String mid = AppUtils.loadString(app, "DELE-100001-DEVAA_m");
        assertFalse(mid.isEmpty());

        // cancelled: nothing goes
        host.click("rl_index_content");
        host.click("tv_menu_delete");
        host.click("tv_left");
        assertEquals("DELE-100001-DEVAA", host.text("tv_dev_did"));

        host.click("tv_menu_delete");
        host.click("tv_right");
        assertEquals(str(R.string.host_delete_success), ShadowToast.getTextOfLatestToast().toString());
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) host.find("rv_host")).getAdapter().getItemCount());
        assertTrue(post(host, "device/queryDevs.html", "token", token(), "did", "", "type", "").contains("\"status\":\"-2\""));
        assertTrue(post(host, "icp/unmapping.html", "mid", mid).contains("\"status\":\"-2\""));
        assertEquals("", AppUtils.loadString(app, "DELE-100001-DEVAA_m"));
        assertTrue(SiteRecorderDbHelper.getInstance(app).getDevices(Integer.parseInt(AppUtils.deviceId)).isEmpty());
    }

    @Test
    public void eachEntryOfARowsMenuOpensItsScreenForThatDevice() throws Exception {
        host.signUp("menu@example.org", "secret12");
        // a device that cannot be reached offers to reconnect instead of opening a screen
        addDevice("menu-100002-devab");
        assertEquals(str(R.string.connstus_disconnect), host.text("tv_dev_state"));
        host.click("rl_index_content");
        host.click("tv_menu_setting");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(str(R.string.check_host_state_tip), host.text("tv_mesg"));
        host.click("tv_left");
        host.click("rl_index_content"); // folds the menu again

        addDevice("MENU-100001-DEVAA");
        host.click("rl_index_content#1");
        Object[][] entries = {
                { "tv_menu_event", EventListActivity.class }, { "tv_menu_video", RecodeDateActivity.class },
                { "tv_photo", AlbumActivity.class }, { "tv_menu_sensor", SensorListActivity.class },
                { "sensor", SensorListActivity.class }, { "notify", YunNotifyActivity.class },
                { "tv_menu_setting", HostSettingActivity.class }, { "config", HostSetting00Activity.class },
                { "share", com.quavenia.anfang.activity.DeviceShareActivity.class }, { "iv_dev_type#1", RealLive01Activity.class } };
        for (Object[] entry : entries) {
            host.click(entry[0] + (((String) entry[0]).contains("#") ? "" : "#0"));
            Activity screen = host.current();
            assertEquals((String) entry[0], entry[1], screen.getClass());
            assertEquals("MENU-100001-DEVAA", screen.getIntent().getStringExtra("_did"));
            host.back();
            assertEquals(MainActivity.class, host.current().getClass());
        }
    }

    @Test
    public void theEventsAndAlbumTabsListTheDevicesAndOpenTheirScreens() throws Exception {
        host.signUp("tabs@example.org", "secret12");
        addDevice("TABS-100001-DEVAA");
        addDevice("TABS-100002-DEVAB");
        host.tap(str(R.string.host_event));
        assertEquals("TABS-100002-DEVAB", host.text("tv_dev_did#1"));
        host.click("rl_index_content#1");
        assertEquals(EventList00Activity.class, host.current().getClass());
        assertEquals("TABS-100002-DEVAB", host.current().getIntent().getStringExtra("_did"));
        host.back();

        host.tap(str(R.string.host_photos));
        assertEquals("TABS-100001-DEVAA", host.text("tv_dev_did#0"));
        host.click("rl_index_content#0");
        assertEquals(AlbumActivity.class, host.current().getClass());
        assertEquals("TABS-100001-DEVAA", host.current().getIntent().getStringExtra("_did"));
    }
}
