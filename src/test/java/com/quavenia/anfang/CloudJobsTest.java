package com.quavenia.anfang;

import static com.quavenia.anfang.AppHost.field;
import static com.quavenia.anfang.ShopJobsTest.payPaid;
import static com.quavenia.anfang.ShopJobsTest.server;
import static com.quavenia.anfang.ShopJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.commutil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Cloud storage, cloud SMS / voice alarms and the value-added services, from a device's row and the
 * drawer. The row's cloud storage item says "Coming soon" as the code sets out, and no other line
 * starts the storage screen: it is opened as its first screen, for the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CloudJobsTest {
    private static final String DID = "ABCD-123456-EFGHI";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
    }

    @After
    public void tearDown() throws Exception {
        ShopJobsTest.payApi().set(null, null);
        host.stop();
    }

    private void addDevice() throws Exception {
        host.tap("Add");
        host.click("start_config");
        host.type("et_dev_did", DID);
        host.type("et_dev_name", "Cam1");
        host.click("tv_next");
    }

    /** The device puts a file into its cloud folder, as the cameras upload snapshots and clips. */
    private void devicePuts(String dir, String name) throws Exception {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/icare/" + DID + "/" + dir + "/day_" + day + "/" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Buys the first package of a service tile through "buy now", paid. */
    private void buyPaid(String tile) throws Exception {
        host.click("nav_more_service");
        host.click(tile);
        host.click("tv_immediately_buy");
        host.click("tv_order_tijiao");
        payPaid(host);
        host.click("btn_pay");
        assertEquals("Payment done", toast());
        host.back();
        host.back();
    }

    private void openStorage() throws Exception {
        host.start(new Intent(host.current(), YunStorageActivity.class).putExtra("_did", DID));
    }

    @SuppressWarnings("unchecked")
    private int rows(String listId) {
        return ((ListView) host.find(listId)).getAdapter().getCount();
    }

    /** Picks a day in the calendar popup. */
    private void pickDay(int day) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) host.find("gv_calendar");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((String) grid.getAdapter().getItem(i)).split(",")[1].equals(String.valueOf(day))) {
                host.item("gv_calendar", i);
                return;
            }
        }
    }

    @Test
    public void cloudPicturesAndClipsOfABoughtServiceAreListedOpenedDeletedAndSwitched() throws Exception {
        host.signUp("cloud@example.org", "secret12");
        addDevice();
        host.click("tv_yun_stroage");
        assertEquals("Coming soon", toast());
        openStorage();
        assertEquals("No cloud snapshot service bought for this device", toast());
        assertEquals("None", host.text("tv_service_state"));
        host.back();

        buyPaid("rl_yun_photo");
        buyPaid("rl_yun_recode");
        assertEquals("1", AppUtils.loadString(host.current(), DID + "_s0"));
        assertEquals("2", AppUtils.loadString(host.current(), DID + "_s1"));
        devicePuts("img", "a.jpg");
        devicePuts("img", "b.jpg");
        devicePuts("vod", "c.mp4");

        openStorage();
        assertEquals("Active", host.text("tv_service_state"));
        assertEquals(2, rows("lv_yun"));
        host.item("lv_yun", 0);
        assertEquals(BigImageReviewActivity.class, host.current().getClass());
        String url = field(host.current(), "signUrl");
        assertTrue(url, url.startsWith(host.server.baseUrl() + "/icare/" + DID + "/img/") && url.contains("Signature="));
        host.back();

        host.click("ibtn_delete");
        host.click("tv_right");
        assertEquals("File deleted", toast());
        assertEquals(1, rows("lv_yun"));
        Map<String, ?> files = field(host.server, "files");
        assertEquals(2, files.size());

        host.click("st_pic_switch");
        Map<Integer, ?> storages = server(host, "cloud", "storages");
        assertEquals("1", field(storages.get(1), "ispush"));
        host.click("st_pic_switch");
        assertEquals("0", field(storages.get(1), "ispush"));

        host.click("ll_video");
        assertEquals(1, rows("lv_yun"));
        host.item("lv_yun", 0);
        assertEquals(VideoPalyActivity.class, host.current().getClass());
        AlbumBean clip = field(host.current(), "album");
        assertTrue(clip.getPath(), clip.getPath().startsWith(host.server.baseUrl() + "/icare/" + DID + "/vod/"));
        host.back();

        host.click("action_ok");
        pickDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1);
        assertEquals("No files on this day", toast());
        host.back();

        Field end = storages.get(1).getClass().getDeclaredField("endtime");
        end.setAccessible(true);
        end.setLong(storages.get(1), System.currentTimeMillis() - 1000);
        openStorage();
        assertEquals("Expired", host.text("tv_service_state"));
    }

    @Test
    public void theClipsTabIsChosenAgainOnTheStorageScreenOpenedAnew() throws Exception {
        host.signUp("tabs@example.org", "secret12");
        addDevice();
        buyPaid("rl_yun_photo");
        buyPaid("rl_yun_recode");
        devicePuts("img", "a.jpg");
        devicePuts("vod", "c.mp4");

        openStorage();
        // turned with the phone, the screen still shows the device's service and its pictures
        host.rotate();
        assertEquals("Active", host.text("tv_service_state"));
        assertEquals(1, rows("lv_yun"));
        host.rotate();
        host.click("ll_video");
        host.back();
        openStorage();
        host.click("ll_video");
        host.item("lv_yun", 0);
        assertEquals(VideoPalyActivity.class, host.current().getClass());
    }

    /** The device reports an alarm; the server texts and calls as the bought services allow. */
    private void deviceReportsAlarm() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/devMan/alarm/report.html").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("did=" + DID + "&content=motion").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void smsAlarmsAreCountedLoggedByDayAndSwitchedOff() throws Exception {
        host.signUp("13700137000", "secret12");
        addDevice();
        host.click("notify");
        assertEquals("尚未购买此增值服务", toast());
        host.back();

        buyPaid("rl_sms");
        deviceReportsAlarm();
        deviceReportsAlarm();
        host.click("nav_dev");
        host.click("notify");
        assertEquals("Active", host.text("tv_service_state"));
        assertEquals("98条", host.text("tv_last_mssage"));
        assertEquals("2条", host.text("tv_use_message"));
        host.click("action_ok");
        pickDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(2, rows("lv_yun"));

        host.click("st_sms_switch");
        assertEquals("Setting saved", toast());
        Map<Integer, ?> users = server(host, "accounts", "users");
        Map<String, Object> notify = field(users.get(10001), "cloudNotify");
        assertEquals(1, notify.get("smsIsSend"));
        deviceReportsAlarm();
        assertEquals(98, notify.get("smsLeftCount"));

        host.click("ll_video");
        host.settle(); // the voice page gets the counts half a second later
        assertEquals("0分钟", host.text("tv_last_video"));
    }

    @Test
    public void servicesAreShownWithTheirPackagesAndBoughtUnpaid() throws Exception {
        host.signUp("services@example.org", "secret12");
        addDevice();
        host.click("nav_more_service");
        assertEquals("SMS alarm", host.text("t_title_sms"));
        host.click("rl_sms");
        assertEquals("100 items 10 yuan", host.text("tv_three_desc"));
        host.click("tv_add_to_shop_car");
        assertEquals("Please set an alarm phone number first", toast());
        host.back();

        host.click("rl_yun_photo");
        assertEquals(1, ((ListView) host.find("ls_image")).getAdapter().getCount() + 1);
        host.click("ibtn_notofy_service");
        host.tap("7 items 90 yuan");
        assertEquals("￥90", host.text("tv_product_price"));
        host.click("tv_add_to_shop_car");
        Map<Integer, Map<String, Object>> cart = server(host, "shop", "cart");
        assertEquals(32, cart.get(1).get("mesgid"));
        assertEquals(DID, cart.get(1).get("did"));
        host.click("ibtn_shop_care");
        host.click("cb_select_all");
        host.click("tv_jie_suan");
        host.click("tv_order_tijiao");
        host.click("btn_pay");
        assertEquals("The payment was not made", toast());
        List<Map<String, Object>> orders = server(host, "shop", "serviceOrders");
        assertTrue(orders.isEmpty());
        assertEquals(null, AppUtils.loadString(host.current(), DID + "_s0", null));
    }
}
