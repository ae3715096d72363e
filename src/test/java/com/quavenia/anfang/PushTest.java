package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quavenia.anfang.commutil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push: the token's registration and the sync of the device list with the server, then a message's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String DID = "ABCD-123456-EFGHI";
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

    private static Map<String, String> alarm(String mesgType) {
        Map<String, String> data = new HashMap<>();
        data.put("did", DID);
        data.put("devName", "Door");
        data.put("sensorName", "Hall%20sensor");
        data.put("mesg_type", mesgType);
        data.put("devType", "03");
        data.put("sound", "0");
        return data;
    }

    @Test
    public void aTokenAfterTheDevicesSyncsThemAndAMessageOpensItsDevice() throws Exception {
        host.signUp("push@example.org", "secret12");
        host.addById(DID, "Door");
        host.closeAll();
        host.launch();
        // no token yet: neither the add nor the start could map the device
        assertEquals("", AppUtils.loadString(host.current(), DID + "_m", ""));

        host.pushToken("token-of-this-phone");
        assertEquals("1", AppUtils.loadString(host.current(), DID + "_m", ""));

        host.push(alarm("0"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Door Hall sensor" + host.current().getString(R.string.event_0),
                shadowOf(shown.get(0)).getContentText().toString());
        host.tapNotification();
        assertEquals(RealLive00Activity.class, host.current().getClass());
        assertEquals(DID, host.current().getIntent().getStringExtra("did"));
        assertEquals("Door", host.text("tv_title"));

        // types from 10 are the fisheye cameras' messages
        host.back();
        host.push(alarm("14"));
        host.tapNotification();
        assertEquals(FisheyeLiveActivity.class, host.current().getClass());
    }
}
