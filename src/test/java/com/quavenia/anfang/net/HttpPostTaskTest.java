package com.quavenia.anfang.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenia.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's HTTP layer, pointed at the cloud server stand-in by the anfang.server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpPostTaskTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.startLocal();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpPostTask.SERVER_PROPERTY);
    }

    /** Posts as the screens do (the URL written in the app) and answers the reply handed to the handler. */
    private JsonObject post(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("url", url);
        if (headers == null) {
            new HttpPostTask(handler, 7).execute(urlMap, params);
        } else {
            new HttpPostTask(handler, 7).execute(urlMap, params, headers);
        }
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", reply[0]);
        assertEquals(7, reply[0].what);
        return reply[0].obj == null ? null : JsonParser.parseString(reply[0].obj.toString()).getAsJsonObject();
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void registerWithVerifyCodeThenLogIn() throws Exception {
        String account = "13800000001";
        assertEquals("-3", post("http://user.example/devMan/user/checkaccount.html", params("email_phone", account), null).get("status").getAsString());
        String sid = post("https://user.vendor.example/devMan/user/getvfcode.html", params("email_phone", account, "type", "0", "lang", "en"), null)
                .get("data").getAsString();
        Map<String, String> sidHeader = params("sid", sid);
        assertEquals("-4", post("http://user.example/devMan/user/check_vfcode.html", params("vfcode", "x"), sidHeader).get("status").getAsString());
        String code = server.lastCode(account);
        assertEquals("0", post("http://user.example/devMan/user/reg.html",
                params("name", account, "pwd", "c0ffee", "vfcode", code), sidHeader).get("status").getAsString());

        assertEquals("-2", post("http://user.example/devMan/user/login.html", params("name", account, "pwd", "bad"), null).get("status").getAsString());
        JsonObject login = post("http://user.example/devMan/user/login.html", params("name", account, "pwd", "c0ffee"), null);
        assertEquals("0", login.get("status").getAsString());
        String token = login.getAsJsonObject("data").get("token").getAsString();
        JsonObject check = post("https://user.vendor.example/vendor_devMan/user/checktoken.html", params("tk", token), null);
        assertEquals(account, check.getAsJsonObject("data").get("phone").getAsString());
        assertEquals("-3", post("https://user.vendor.example/vendor_devMan/user/checktoken.html", params("tk", "stale"), null).get("status").getAsString());

        System.clearProperty(HttpPostTask.SERVER_PROPERTY);
        assertNull(post("http://127.0.0.1:1/devMan/user/login.html", params("name", account, "pwd", "c0ffee"), null));
    }

    @Test
    public void uploadedTopicPictureIsServedBack() throws Exception {
        File picture = File.createTempFile("topic", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5, 6, 7, 8};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        String account = "a@example.org";
        String sid = post("https://api.example/devman/user/getvfcode.html", params("email_phone", account, "type", "0"), null).get("data").getAsString();
        post("http://user.example/devMan/user/reg.html", params("name", account, "pwd", "beef", "vfcode", server.lastCode(account)), params("sid", sid));
        String userId = post("http://user.example/devMan/user/login.html", params("name", account, "pwd", "beef"), null)
                .getAsJsonObject("data").get("id").getAsString();

        Map<Object, Object> fields = new HashMap<>();
        fields.put("content", "hello");
        fields.put("userid", userId);
        fields.put("platform", "ANDROID");
        String resp = new MultipartUploader().upload("https://bbs.example/topic/add.html", fields.entrySet(),
                new UploadFile[]{new UploadFile(picture.getPath(), "image")});
        assertEquals("0", JsonParser.parseString(resp).getAsJsonObject().get("status").getAsString());

        JsonObject topics = post("http://bbs.service.example/topic/list.html", params("userid", userId, "pageno", "1", "pagesize", "5"), null);
        JsonObject topic = topics.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("hello", topic.get("topicContent").getAsString());
        String imgUrl = topic.getAsJsonArray("imgs").get(0).getAsJsonObject().get("imgUrl").getAsString();
        try (InputStream in = new URL(HttpPostTask.toServer("http://bbs.forum.example/" + imgUrl)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        picture.delete();
    }
}
