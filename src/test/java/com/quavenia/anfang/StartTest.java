package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavenia.anfang.commutil.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: IhomeCareApp and SplashScreenActivity as the manifest joins them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theSavedTokenDecidesTheFirstScreen() throws Exception {
        assertEquals(LoginActivity.class, host.launch().getClass());
        host.signUp("start@example.org", "secret12");
        String token = AppUtils.loadString(host.current(), "token");
        assertTrue(token.length() > 0);

        host.closeAll();
        assertEquals(MainActivity.class, host.launch().getClass());
        assertTrue(host.find("bottom_bar").isShown());
        assertTrue(host.find("rv_host").isShown());

        AppUtils.saveString(host.current(), "token", token + "x");
        host.closeAll();
        assertEquals(LoginActivity.class, host.launch().getClass());
    }
}
