package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenia.anfang.activity.LifeCirclePictureDetails;
import com.quavenia.anfang.activity.LifeEmailChatActivity;
import com.quavenia.anfang.bean.TopicListBean;
import com.quavenia.anfang.commutil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/** The life circle from the app's start: a topic with pictures, its replies, like, share, deletion; a person's page. */
@RunWith(RobolectricTestRunner.class)
public class LifeCircleTest {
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

    /** The topics of a user as the server stand-in lists them (newest first). */
    private JsonArray topics(String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/topic/list.html").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userid=" + URLEncoder.encode(userId, "UTF-8") + "&pageno=1&pagesize=10").getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JsonObject reply = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        return reply.get("data").isJsonArray() ? reply.getAsJsonArray("data") : new JsonArray();
    }

    private void postTopic(String text) throws Exception {
        host.click("nav_life_circle");
        host.click("action_add_host");
        host.type("edit_content", text);
        host.click("tv_send");
    }

    @Test
    public void aTopicWithPicturesIsRepliedLikedSharedAndDeleted() throws Exception {
        host.signUp("life@example.org", "secret12");
        String me = AppUtils.deviceId;
        host.addById(DID, "Door");
        host.putPicture(DID + "/image/snap_1700000000000.png", 0xff3366cc);
        host.putPicture(DID + "/image/snap_1700000100000.png", 0xffcc6633);
        host.closeAll();
        host.launch();

        // an empty topic is refused by the server: nothing is stored, the screen stays
        host.click("nav_life_circle");
        host.click("action_add_host");
        host.click("tv_send");
        assertEquals(SaySayActivity.class, host.current().getClass());
        assertEquals(0, topics(me).size());

        host.click("ibtn_add");
        host.click("tv_photo_by_xiangce");
        host.click("cb_select_all#0");
        host.click("cb_select_all#1");
        host.click("tv_done");
        host.type("edit_content", "Two pictures");
        host.click("tv_send");
        assertEquals(LifeCirclePictureDetails.class, host.current().getClass());
        JsonObject topic = topics(me).get(0).getAsJsonObject();
        assertEquals("Two pictures", topic.get("topicContent").getAsString());
        assertEquals(2, topic.getAsJsonArray("imgs").size());

        host.click("tv_zan");
        host.click("tv_comment");
        host.type("et_comment", "Nice");
        host.click("tv_send_comment");
        host.click("tv_comment");
        host.type("et_comment", "Second");
        host.click("tv_send_comment");
        topic = topics(me).get(0).getAsJsonObject();
        assertEquals(1, topic.get("zanCnt").getAsInt());
        assertEquals(2, topic.getAsJsonArray("replys").size());

        // one's own reply: a tap offers to delete it (declined, nothing is sent); only that one goes, here and on the server
        host.item("lv_comment", 0);
        host.click("tv_left");
        host.type("et_comment", "Third");
        host.click("tv_send_comment");
        host.item("lv_comment", 0);
        host.click("tv_right");
        JsonArray replys = topics(me).get(0).getAsJsonObject().getAsJsonArray("replys");
        assertEquals(1, replys.size());
        assertEquals("Second", replys.get(0).getAsJsonObject().get("replyContent").getAsString());
        // a comment on the topic is addressed to its author
        assertEquals(me, replys.get(0).getAsJsonObject().get("toPerson").getAsString());
        assertEquals(1, ((ListView) host.find("lv_comment")).getAdapter().getCount());

        host.click("tv_tranf");
        assertEquals(2, topics(me).size());
        assertEquals(1, topics(me).get(1).getAsJsonObject().get("shareCnt").getAsInt());

        // the author's picture opens the author's page: one's own shows one's topics and no follow button
        host.click("iv_touxiang");
        assertEquals(PersonHomeActivity.class, host.current().getClass());
        ListView list = (ListView) host.find("lv_info");
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertTrue(host.find("tv_attention").getVisibility() != View.VISIBLE);
        host.back();

        Intent shown = host.current().getIntent();
        host.click("tv_delete");
        host.click("tv_right");
        assertEquals(1, topics(me).size());
        assertEquals(MainActivity.class, host.current().getClass());

        // the same topic opened again (still shown elsewhere): the server has it no more, the deletion fails and the screen stays
        host.start(new Intent(shown));
        host.click("tv_delete");
        host.click("tv_right");
        assertEquals(host.current().getString(R.string.host_delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(LifeCirclePictureDetails.class, host.current().getClass());
        assertEquals(1, topics(me).size());
    }

    @Test
    public void picturesAndClipsNamedInCapitalsAreOfferedAndAnUncheckedPictureIsLetGo() throws Exception {
        host.signUp("capitals@example.org", "secret12");
        host.addById(DID, "Door");
        host.putPicture(DID + "/image/snap_1700000000000.PNG", 0xff3366cc);
        File clip = new File(AppUtils.createVideoDir(host.current(), DID) + "cam_1700000000000.MP4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[16]);
        host.closeAll();
        host.launch();

        host.click("nav_life_circle");
        host.click("action_add_host");
        host.click("ibtn_add");
        host.click("tv_photo_by_xiangce");
        // the only picture checked, then unchecked: nothing is left to preview
        host.click("cb_select_all#0");
        host.click("cb_select_all#0");
        host.click("tv_perview");
        assertEquals(SelectPhotoActivity.class, host.current().getClass());
        assertEquals(host.current().getString(R.string.album_no_select_photo), ShadowToast.getTextOfLatestToast());
        host.back();

        host.click("ibtn_add");
        host.click("tv_photo_by_cam");
        ListView clips = (ListView) host.find("lv_album");
        assertTrue(host.until(10000, () -> clips.getAdapter() != null && clips.getAdapter().getCount() == 1));
        // the clip checked, then the media library shown: done brings back no pick
        host.click("cb_select_all#0");
        host.click("action_photo");
        host.click("tv_done");
        assertEquals(SaySayActivity.class, host.current().getClass());
        assertTrue(host.find("ibtn_add").isShown());
    }
    @Test
    public void anotherPersonsPageFollowsAndOpensTheChat() throws Exception {
        host.signUp("ann@example.org", "secret12");
        String ann = AppUtils.deviceId;
        // with no camera the clip picker has no folder to scan: its loading dialog closes at once
        host.click("nav_life_circle");
        host.click("action_add_host");
        host.click("ibtn_add");
        host.click("tv_photo_by_cam");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        host.back();
        host.back();
        postTopic("Hello from Ann");
        AppUtils.saveString(host.current(), "token", "");
        host.closeAll();
        host.launch();
        host.signUp("bob@example.org", "secret12");

        // Ann's page as the picture of one of her topics opens it (not followed: "1")
        host.start(new Intent(host.current(), PersonHomeActivity.class).putExtra("url", "").putExtra("name", "ann@example.org")
                .putExtra("userId", Integer.parseInt(ann)).putExtra("followState", "1"));
        ListView list = (ListView) host.find("lv_info");
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals("Hello from Ann", ((TopicListBean) list.getItemAtPosition(0)).getTopiccontent());
        assertTrue(host.find("tv_attention").isShown());

        host.click("tv_attention");
        assertTrue(host.find("tv_unattention").isShown());
        host.click("tv_unattention");
        assertTrue(host.find("tv_attention").isShown());

        host.click("tv_private_mesg");
        assertEquals(LifeEmailChatActivity.class, host.current().getClass());
        int before = ((RecyclerView) host.find("recycler_view")).getAdapter().getItemCount();
        host.type("edt_input_content", "Hi Ann");
        host.click("tv_send_message");
        assertEquals(before + 1, ((RecyclerView) host.find("recycler_view")).getAdapter().getItemCount());
    }

    @Test
    public void aFollowedPersonsPageOpensTheChatToo() throws Exception {
        host.signUp("bob@example.org", "secret12");
        int ann = Integer.parseInt(AppUtils.deviceId) + 1;
        // followed ("0"): the page shows the unfollow button with its own private message button
        host.start(new Intent(host.current(), PersonHomeActivity.class).putExtra("url", "").putExtra("name", "ann@example.org")
                .putExtra("userId", ann).putExtra("followState", "0"));
        assertTrue(host.find("tv_private_mesg_unattention").isShown());
        host.click("tv_private_mesg_unattention");
        assertEquals(LifeEmailChatActivity.class, host.current().getClass());
    }
}
