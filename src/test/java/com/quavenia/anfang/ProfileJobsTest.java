package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.commutil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The Me tab's jobs after a real sign-up against the server stand-in: avatar, name, e-mail, password, alarm phones, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
    private static final String ACCOUNT = "me@example.org";
    private AppHost host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
        host.signUp(ACCOUNT, "secret12");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private void openMe() throws Exception {
        host.tap(str(R.string.me2));
    }

    /** Closes the app and opens it again: the saved token leads to the main screen, the Me tab shows what the server holds. */
    private void relaunchToMe() throws Exception {
        host.closeAll();
        assertEquals(MainActivity.class, host.launch().getClass());
        openMe();
    }

    /** Settles until a background thread of the app (upload, download) has reached the condition. */
    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            host.settle();
        }
    }

    private static Bitmap fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        openMe();
        host.click("rl_touxiang");
        host.click("tv_photo_by_xiangce");
        host.pick(host.picture.getPath());
        String url = host.server.baseUrl() + "/avatar/" + AppUtils.deviceId + ".jpg";
        await(() -> fetch(url) != null);
        Bitmap stored = fetch(url);
        assertNotNull(stored);
        assertEquals(230, stored.getWidth());
        assertEquals(230, stored.getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.find("iv_touxiang")).getDrawable()).getBitmap();
        assertEquals(115, shown.getWidth());

        // a second change (another picture) replaces it
        int first = stored.getPixel(100, 100);
        host.click("rl_touxiang");
        host.click("tv_photo_by_xiangce");
        host.pick("src/main/res/mipmap-xhdpi/me.png");
        await(() -> fetch(url).getPixel(100, 100) != first);
        assertNotEquals(first, fetch(url).getPixel(100, 100));
    }

    @Test
    public void nicknameIsChangedOnTheServer() throws Exception {
        openMe();
        host.click("rl_nike_name");
        host.type("et_nick_name", " ");
        host.click("action_ok");
        assertEquals(str(R.string.nick_name_empt), toast());
        host.type("et_nick_name", "Mary Jones");
        host.click("action_ok");
        assertEquals("Mary Jones", host.text("tv_nick_name"));
        relaunchToMe();
        assertEquals("Mary Jones", host.text("tv_nick_name"));
    }

    @Test
    public void emailIsChangedWithCodesToTheOldAndTheNewAddress() throws Exception {
        openMe();
        host.click("rl_email");
        host.click("btn_get_vfcode");
        String code = host.server.lastCode(ACCOUNT);
        host.type("et_vfcode_in", "000000".equals(code) ? "111111" : "000000");
        host.click("btn_next");
        assertEquals(str(R.string.verification_code_error), toast());
        host.type("et_vfcode_in", code);
        host.click("btn_next");
        host.type("et_new_pwd", "new@example.org");
        host.click("btn_get_vfcode1");
        host.type("et_vfcode1", host.server.lastCode("new@example.org"));
        host.click("btn_sure");
        assertEquals("new@example.org", host.text("tv_email"));
        relaunchToMe();
        assertEquals("new@example.org", host.text("tv_email"));
    }

    @Test
    public void anEmailThatIsTakenIsRefusedAndAnotherOneThenGetsItsCode() throws Exception {
        openMe();
        host.click("rl_email");
        host.click("btn_get_vfcode");
        host.type("et_vfcode_in", host.server.lastCode(ACCOUNT));
        host.click("btn_next");
        host.type("et_new_pwd", ACCOUNT);
        host.click("btn_get_vfcode1");
        assertEquals(str(R.string.the_user_has_been_existed), toast());
        host.type("et_new_pwd", "other@example.org");
        host.click("btn_get_vfcode1");
        host.type("et_vfcode1", host.server.lastCode("other@example.org"));
        host.click("btn_sure");
        assertEquals("other@example.org", host.text("tv_email"));
    }

    @Test
    public void passwordIsChangedFromTheMeTabAndTheNewTokenKept() throws Exception {
        String oldToken = AppUtils.loadString(app, "token");
        openMe();
        host.click("rl_pwd");
        host.type("et_account", ACCOUNT);
        host.click("btn_get_vfcode");
        host.type("et_vfcode_in", host.server.lastCode(ACCOUNT));
        host.click("btn_next");
        host.type("et_old_pwd", "newpass12");
        host.type("et_new_pwd", "newpass12");
        host.click("btn_sure_pwd");
        assertEquals(str(R.string.pwd_change_succes), toast());
        assertEquals(MainActivity.class, host.current().getClass());
        assertFalse(oldToken.equals(AppUtils.loadString(app, "token")));
        relaunchToMe();
        assertEquals(ACCOUNT, host.text("tv_email"));
    }

    private List<String> phones() {
        RecyclerView list = (RecyclerView) host.find("rv_push_phones");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_phone)).getText().toString());
        }
        return numbers;
    }

    private void addPhone(String phone, boolean wrongCodeFirst) throws Exception {
        host.click("btn_add_phone");
        host.type("et_new_phone", phone);
        host.click("btn_get_vfcode");
        if (wrongCodeFirst) {
            host.type("et_vfcode", "000000".equals(host.server.lastCode(phone)) ? "111111" : "000000");
            host.click("btn_sure");
            assertEquals(str(R.string.verification_code_error), toast());
        }
        host.type("et_vfcode", host.server.lastCode(phone));
        host.click("btn_sure");
    }

    @Test
    @Config(qualifiers = "zh")
    public void alarmPhonesAreListedAddedAndEdited() throws Exception {
        openMe();
        host.click("rl_change_notify_number");
        assertEquals(new ArrayList<String>(), phones());
        addPhone("13900000001", true);
        addPhone("13900000002", false);
        assertEquals(java.util.Arrays.asList("13900000001", "13900000002"), phones());

        host.click("btn_add_phone");
        host.type("et_new_phone", "13900000002");
        host.click("btn_get_vfcode");
        assertEquals(str(R.string.user_add_phone_exist), toast());
        host.back();

        host.click("tv_edit_phone");
        host.click("btn_get_vfcode");
        host.type("et_vfcode_in", host.server.lastCode("13900000001"));
        host.click("btn_next");
        host.type("et_new_pwd", "13900000003");
        host.click("btn_get_vfcode1");
        host.type("et_vfcode1", host.server.lastCode("13900000003"));
        host.click("btn_sure");
        assertEquals(PushPhonesActivity.class, host.current().getClass());
        assertEquals(java.util.Arrays.asList("13900000003", "13900000002"), phones());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aWrongCodeLeavesTheNewAlarmPhoneEditable() throws Exception {
        openMe();
        host.click("rl_change_notify_number");
        host.click("btn_add_phone");
        host.type("et_new_phone", "13900000004");
        host.click("btn_get_vfcode");
        host.type("et_vfcode", "000000".equals(host.server.lastCode("13900000004")) ? "111111" : "000000");
        host.click("btn_sure");
        assertEquals(str(R.string.verification_code_error), toast());
        assertTrue(host.find("et_new_phone").isEnabled());
    }

    @Test
    public void settingsGiveFeedbackPicturesAboutAndTheAppUpdate() throws Exception {
        openMe();
        host.click("rl_setting");
        host.click("rl_suggest");
        host.click("ibtn_get_photo");
        host.pick(host.picture.getPath());
        assertNotNull(((ImageView) host.find("iv_1")).getDrawable());
        host.back();
        host.click("rl_about");
        assertEquals("http://www.appbrand.example/privacypolicy.htm",
                shadowOf((WebView) host.find("wvDirectionForUse")).getLastLoadedUrl());
        host.back();
        host.click("rl_check_version");
        assertEquals(str(R.string.sys_info_new), toast());

        host.server.releaseApp("1.1", "Faster start", new byte[64 * 1024]);
        host.back();
        relaunchToMe();
        // the update notice goes to a channel the app has made, else Android 8 and later drop it
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String channel = shadowOf(notifications).getNotification(0).getChannelId();
        assertTrue(channel != null && notifications.getNotificationChannel(channel) != null);
        host.click("rl_setting");
        assertEquals(str(R.string.have_new_version), host.text("tv_check_version"));
        host.click("rl_check_version");
        assertEquals("Faster start", host.text("tv_mesg"));
        host.click("tv_right");
        // the download ends in the progress dialog's close; an apk that isn't the app's own (signature) is deleted
        await(() -> host.find("pb_downing") == null);
        View progress = host.find("pb_downing");
        assertNull(progress);
        assertFalse(new File(app.getExternalFilesDir(null), "iHomeCare.apk").exists());
    }
}
