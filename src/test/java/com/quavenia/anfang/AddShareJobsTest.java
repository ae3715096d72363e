package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavenia.anfang.activity.DeviceShareQrcodeActivity;
import com.quavenia.anfang.activity.QRCodeCaptureActivity;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Adding devices (typed or scanned id, LAN search, smart config, a share QR) and sharing them (by account, by QR), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AddShareJobsTest {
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

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private Class<?> screen() {
        return host.current().getClass();
    }

    /** Lets the app run until the condition holds (a picture decoded, a search answered), at most 10 s. */
    private void until(BooleanSupplier condition) throws Exception {
        assertTrue(host.until(10000, condition::getAsBoolean));
    }

    /** Taps the row of the search list that shows this device. */
    private void pickFound(String did) throws Exception {
        ListView list = (ListView) host.find("lv_dev");
        until(() -> indexOf(did) >= 0 && list.getCount() > indexOf(did)); // listed, and the list told of it
        host.item("lv_dev", indexOf(did));
    }

    private int indexOf(String did) {
        ListView list = (ListView) host.find("lv_dev");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (did.equals(((DeviceInfo) list.getAdapter().getItem(i)).uid)) {
                return i;
            }
        }
        return -1;
    }

    private void logOut() throws Exception {
        host.click("tv_change_user");
        host.click("tv_right");
    }

    private void logIn(String account) throws Exception {
        host.type("et_login_name", account);
        host.type("et_login_pwd", "secret12");
        host.click("btn_login");
    }

    /** The owner's device, added by its typed id, and its row's menu opened; the friend's account exists. */
    private void ownerWithDevice(String did) throws Exception {
        host.signUp("friend@example.org", "secret12");
        logOut();
        host.signUp("owner@example.org", "secret12");
        host.tap(str(R.string.add));
        host.click("start_config");
        host.type("et_dev_did", did);
        host.click("tv_next");
        host.click("rl_index_content");
    }

    private Bitmap qrShown() {
        ImageView view = (ImageView) host.find("iv_qrcode");
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aTypedOrScannedIdIsAddedAndTheDeviceJoinsTheWifi() throws Exception {
        host.signUp("ap@example.org", "secret12");
        host.tap(str(R.string.add));
        host.click("skip");
        host.type("et_dev_did", "ABC-1234");
        host.click("tv_next");
        assertEquals(str(R.string.host_did_err), toast());

        host.click("iv_qrcode");
        host.allow();
        assertEquals(QRCodeCaptureActivity.class, screen());
        host.click("tv_scan_album");
        host.pickQr("SCAN-200001-DEVAA");
        until(() -> screen() == AddHostForApActivity.class);
        assertEquals("SCAN-200001-DEVAA", host.text("et_dev_did"));

        host.click("tv_next");
        assertEquals(WifiSettingActivity.class, screen());
        assertEquals("SimNet-Home", host.text("tv_wifi_name#0"));
        host.item("lv_wifi", 0);
        host.type("et_input_mesg", "short");
        host.click("tv_right");
        assertEquals(str(R.string.host_setting_fail), toast());
        host.item("lv_wifi", 0);
        host.type("et_input_mesg", "longenough1");
        host.click("tv_right");
        assertEquals(MainActivity.class, screen());
        assertEquals("SCAN-200001-DEVAA", host.text("tv_dev_did"));
        until(() -> str(R.string.connstus_connected).equals(host.text("tv_dev_state"))); // the list's own connection, though the Wi-Fi screen had one
        String devices = DeviceListJobsTest.post(host, "device/queryDevs.html", "token", AppUtils.loadString(app, "token"), "did", "", "type", "");
        assertTrue(devices, devices.contains("\"status\":\"0\"") && devices.contains("\"type\":\"03\""));
    }

    @Test
    public void devicesFoundOnTheLanAreAddedFromTheListAndAfterSmartConfig() throws Exception {
        host.signUp("lan@example.org", "secret12");
        host.tap(str(R.string.add));
        host.click("start_config");
        pickFound("QVSM-000001-LANAA");
        assertEquals("QVSM-000001-LANAA", host.text("et_dev_did"));
        host.click("tv_next");
        assertEquals("QVSM-000001-LANAA", host.text("tv_dev_did#0"));
        assertEquals(str(R.string.connstus_connected), host.text("tv_dev_state#0"));

        // smart config: the list's add button; the Wi-Fi password is asked for first
        host.click("action_add_host");
        assertEquals(SmartConfigActivity.class, screen());
        host.type("wifi_ssid", "SimNet-Home");
        host.click("start_config");
        assertEquals(str(R.string.pwd_is_null), host.text("tv_mesg"));
        host.click("tv_right");
        host.type("wifi_pwd", "longenough1");
        host.click("start_config");
        until(() -> screen() == AddHostActivity.class);
        pickFound("QVSM-000002-LANAB");
        host.click("tv_next");
        assertEquals(MainActivity.class, screen());
        assertEquals("QVSM-000002-LANAB", host.text("tv_dev_did#1"));
        until(() -> str(R.string.connstus_connected).equals(host.text("tv_dev_state#1")));
        // the add screen's LAN searches are over: none still listens
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("LanHostScanner$ReceiveLoop")));
    }

    @Test
    public void aDeviceIsSharedWithAnAccountItsAccessChangedAndTheShareEnded() throws Exception {
        ownerWithDevice("SHAR-300001-DEVAA");
        host.click("share#0");
        assertEquals("0", host.text("tv_shared"));
        host.click("btn_account_share");
        host.type("et_input_mesg", "nobody@example.org");
        host.click("tv_right");
        assertEquals(str(R.string.share_invalid_user), toast());

        host.click("btn_account_share");
        host.type("et_input_mesg", "friend@example.org");
        host.click("rbtn_access_2");
        host.click("tv_right");
        assertEquals(str(R.string.share_success), toast());
        assertEquals("1", host.text("tv_shared"));
        assertEquals("1", host.text("tv_can_share"));
        assertEquals("friend@example.org", host.text("tv_user_name"));
        assertTrue(host.text("tv_access").contains(str(R.string.share_watch2)));

        host.click("tv_access");
        host.item("lv_sound", 0);
        host.click("tv_right");
        host.back();
        host.click("share#0"); // the list as the server now has it
        assertTrue(host.text("tv_access").contains(str(R.string.share_watch)));
        assertFalse(host.text("tv_access").contains(str(R.string.share_watch2)));

        host.click("iv_del_shared");
        host.click("tv_right");
        assertEquals(str(R.string.share_cancel), toast());
        assertEquals("0", host.text("tv_shared"));
        String shares = DeviceListJobsTest.post(host, "deviceShare/shareUserList.html", "token", AppUtils.loadString(app, "token"), "did", "SHAR-300001-DEVAA");
        assertTrue(shares, shares.contains("\"data\":[]"));
    }

    @Test
    public void aShareQrCodeAddsTheDeviceToTheAccountThatScansIt() throws Exception {
        ownerWithDevice("QRSH-300002-DEVAA");
        host.click("share#0");
        host.click("btn_face_share");
        assertEquals(DeviceShareQrcodeActivity.class, screen());
        until(() -> qrShown() != null);
        Bitmap first = qrShown();
        assertFalse(host.find("btn_refresh_qrcode").isEnabled());
        host.later(301); // the code's five minutes, counted from its first second
        assertTrue(host.find("btn_refresh_qrcode").isEnabled());
        host.click("btn_refresh_qrcode");
        until(() -> qrShown() != first);
        File code = host.shot(File.createTempFile("share", ".png").getPath());

        host.back();
        host.back();
        logOut();
        logIn("friend@example.org");
        host.tap(str(R.string.add));
        host.click("share_qr_code");
        host.allow();
        assertEquals(QRCodeCaptureActivity.class, screen());
        host.click("tv_scan_album");
        host.pickQr("not a share code");
        until(() -> str(R.string.invalid_code).equals(toast()));

        host.click("share_qr_code");
        host.click("tv_scan_album");
        host.pick(code.getPath());
        until(() -> str(R.string.add_success).equals(toast()));
        assertEquals("QRSH-300002-DEVAA", host.text("tv_dev_did"));
        assertFalse(host.find("st_vilibale").isShown());
        String devices = DeviceListJobsTest.post(host, "device/queryDevs.html", "token", AppUtils.loadString(app, "token"), "did", "", "type", "");
        assertTrue(devices, devices.contains("\"isShareDevice\":\"true\""));
    }
}
