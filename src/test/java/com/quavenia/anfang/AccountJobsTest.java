package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start, against the server stand-in: register, log in, reset, third-party sign-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String ACCOUNT = "user@example.org";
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

    private static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Opens the register screen from the login screen, fills it in and asks for a verify code. */
    private void askForARegisterCode() throws Exception {
        host.click("tv_mesg2");
        host.type("et_login_name", ACCOUNT);
        host.type("et_login_pwd", "secret12");
        host.click("btn_get_vfcode");
    }

    private Class<?> screen() {
        return host.current().getClass();
    }

    @Test
    public void registerChecksTheVerifyCodeThenLogsIn() throws Exception {
        askForARegisterCode();
        String code = host.server.lastCode(ACCOUNT);
        host.type("et_vfcode", wrong(code));
        host.click("btn_reg");
        assertEquals(str(R.string.verification_code_error), toast());
        assertEquals(RegisterActivity.class, screen());

        host.type("et_vfcode", code);
        host.click("btn_reg");
        assertEquals(MainActivity.class, screen());
        assertEquals(ACCOUNT, AppUtils.loadString(app, "user_name"));
        assertEquals(ACCOUNT, AppUtils.deviceModel);

        // the server now knows the account: signing up again with it is refused before any code is sent
        AppUtils.saveString(app, "token", "");
        host.closeAll();
        host.launch();
        askForARegisterCode();
        assertEquals(str(R.string.the_user_has_been_existed), toast());
        assertEquals(code, host.server.lastCode(ACCOUNT));
    }

    @Test
    public void aCodeAskedForOnTheRegisterScreenOpenedAgainCountsDownFromSixty() throws Exception {
        askForARegisterCode();
        host.later(2);
        host.back();
        askForARegisterCode();
        host.later(1);
        assertEquals("59s", host.text("btn_get_vfcode"));
    }

    @Test
    public void logInRefusesEmptyAndWrongInputAndFillsTheFormNextTime() throws Exception {
        host.signUp(ACCOUNT, "secret12");
        host.click("tv_change_user");
        host.click("tv_right");
        assertEquals(LoginActivity.class, screen());
        assertEquals(ACCOUNT, host.text("et_login_name"));

        host.type("et_login_pwd", "");
        host.click("btn_login");
        assertEquals(str(R.string.login_pwd_empt), host.text("tv_mesg"));
        host.click("tv_ok");
        host.type("et_login_name", "");
        host.type("et_login_pwd", "secret12");
        host.click("btn_login");
        assertEquals(str(R.string.login_account_empt), toast());
        host.type("et_login_name", ACCOUNT);
        host.type("et_login_pwd", "wrong123");
        host.click("btn_login");
        assertEquals(str(R.string.user_name_or_password_invalid), toast());

        String server = System.getProperty(HttpPostTask.SERVER_PROPERTY);
        System.setProperty(HttpPostTask.SERVER_PROPERTY, "http://127.0.0.1:1");
        host.type("et_login_pwd", "secret12");
        host.click("btn_login");
        System.setProperty(HttpPostTask.SERVER_PROPERTY, server);
        assertEquals(str(R.string.net_work_err), toast());
        assertEquals(LoginActivity.class, screen());

        host.click("btn_login");
        assertEquals(MainActivity.class, screen());
        host.click("tv_change_user");
        host.click("tv_right");
        host.closeAll();
        host.launch();
        assertEquals(ACCOUNT, host.text("et_login_name"));
        assertEquals("secret12", host.text("et_login_pwd"));
        host.click("btn_login");
        assertEquals(MainActivity.class, screen());
    }

    @Test
    public void forgottenPasswordIsResetWithAVerifyCode() throws Exception {
        host.signUp(ACCOUNT, "secret12");
        host.click("tv_change_user");
        host.click("tv_right");
        host.click("tv_forget_pwd");
        host.type("et_account", "nobody@example.org");
        host.click("btn_get_vfcode");
        assertEquals(str(R.string.the_phone_or_email_not_register), toast());

        host.type("et_account", ACCOUNT);
        host.click("btn_get_vfcode");
        String code = host.server.lastCode(ACCOUNT);
        host.type("et_vfcode_in", wrong(code));
        host.click("btn_next");
        assertEquals(str(R.string.verification_code_error), toast());
        host.type("et_vfcode_in", code);
        host.click("btn_next");
        host.type("et_old_pwd", "newpass12");
        host.type("et_new_pwd", "newpass13");
        host.click("btn_sure_pwd");
        assertEquals(str(R.string.forgot_pwd_err), toast());
        host.type("et_new_pwd", "newpass12");
        host.click("btn_sure_pwd");
        assertEquals(str(R.string.pwd_change_succes), toast());
        assertEquals(LoginActivity.class, screen());

        host.type("et_login_pwd", "secret12");
        host.click("btn_login");
        assertEquals(str(R.string.user_name_or_password_invalid), toast());
        host.type("et_login_pwd", "newpass12");
        host.click("btn_login");
        assertEquals(MainActivity.class, screen());
    }

    @Test
    public void thirdPartySignInsAnswerThroughTheirStandIns() throws Exception {
        host.click("btn_more_login");
        host.click("ibtn_facebook_login");
        assertEquals(str(R.string.login_third_err), toast());
        ShadowToast.reset();
        host.click("ibtn_twitter_login");
        assertEquals(str(R.string.login_third_err), toast());
        ShadowToast.reset();
        host.click("ibtn_qq_login");
        host.click("ibtn_weixin_login");
        assertEquals(null, toast());
        assertEquals(LoginActivity.class, screen());
        assertEquals("", AppUtils.loadString(app, "token"));
    }

    @Test
    public void logOutFromTheMeTabDropsTheToken() throws Exception {
        host.signUp(ACCOUNT, "secret12");
        String token = AppUtils.loadString(app, "token");
        assertNotEquals("", token);
        host.tap(str(R.string.me2));
        host.click("rl_logout");
        host.click("tv_left");
        assertEquals(MainActivity.class, screen());
        assertEquals(token, AppUtils.loadString(app, "token"));

        host.click("rl_logout");
        host.click("tv_right");
        assertEquals(LoginActivity.class, screen());
        assertEquals("", AppUtils.loadString(app, "token"));
        assertEquals(ACCOUNT, host.text("et_login_name"));
        assertTrue(host.text("et_login_pwd").isEmpty());
        host.closeAll();
        assertEquals(LoginActivity.class, host.launch().getClass());
    }
}
