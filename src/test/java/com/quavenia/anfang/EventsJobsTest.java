package com.quavenia.anfang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavenia.anfang.adapter.CalendarAdapter;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Events, SD-card recordings and the local album, from the app's start against the stand-ins. The
 * simulated device's history: a clip every 3 hours (UTC), an alarm with a picture every 6 hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventsJobsTest {
    private static final long ALARM_EVERY = 6 * 3600;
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
    public void eventsOfADayAndARangeOpenAnAlarmPictureAndPlayAClip() throws Exception {
        String did = "QVSM-170001-EVENT";
        addDevice("events@example.org", did);
        long latest = System.currentTimeMillis() / 1000 / ALARM_EVERY * ALARM_EVERY;

        // the row menu's history of the PPCS device: its alarms of two days; one plays
        host.click("rl_index_content");
        host.click("tv_menu_event");
        ListView history = (ListView) host.find("ls_event");
        waitForRows(history, 8);
        assertEquals(time(latest), row(history, 0, "tv_event_time"));
        host.click("ibtn_event_play");
        assertEquals(PlayRecord00Activity.class, host.current().getClass());
        assertEquals(time(latest), host.text("tv_recode_time_val"));
        waitFor(() -> "Playback finished".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        host.back();
        host.back();

        tab("Events");
        host.click("rl_index_content");
        assertEquals(EventList00Activity.class, host.current().getClass());

        // the last day: the device's four alarm pictures, newest first
        ListView list = (ListView) host.find("ls_event");
        assertEquals("Last day", ((TextView) host.find("action_search")).getText().toString());
        waitForRows(list, 4);
        assertEquals(time(latest), row(list, 0, "tv_recode_time"));
        assertEquals(time(latest - 3 * ALARM_EVERY), row(list, 3, "tv_recode_time"));
        assertEquals("Motion detection", row(list, 3, "tv_type"));

        // a week, then a range ending earlier: the end day moved back on its picker
        host.click("action_search");
        host.item("lv_popwin_list_search", 2);
        waitForRows(list, 28);
        host.click("action_search");
        host.item("lv_popwin_list_search", 5);
        host.click("tv_end_time");
        host.pull("day_pv");
        String from = host.text("tv_start_time");
        String to = host.text("tv_end_time");
        host.click("tv_select");
        long first = (parse(to) / 1000) / ALARM_EVERY * ALARM_EVERY;
        assertTrue(first < latest - ALARM_EVERY);
        waitForRows(list, (int) ((first - (parse(from) / 1000 + ALARM_EVERY - 1) / ALARM_EVERY * ALARM_EVERY) / ALARM_EVERY + 1));
        assertEquals(time(first), row(list, 0, "tv_recode_time"));

        // the alarm's picture, fetched from the device into the device's picture folder
        host.item("ls_event", 0);
        assertEquals(BigImageActivity.class, host.current().getClass());
        File jpg = new File(AppUtils.getImageDir(host.current(), did) + "1" + first + ".jpg");
        waitFor(jpg::isFile);
        byte[] picture = Files.readAllBytes(jpg.toPath());
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
        assertEquals(time(first), host.text("tv_osd_time"));
        host.back();

        // the range's clips: the newest plays from the device (1290: its size and length)
        host.click("ll_video");
        long newest = parse(to) / 1000 / 10800 * 10800;
        int clips = (int) ((newest - (parse(from) / 1000 + 10799) / 10800 * 10800) / 10800 + 1);
        waitFor(() -> list.getAdapter().getCount() == clips && time(newest).equals(row(list, 0, "tv_recode_time")));
        ShadowToast.reset();
        host.item("ls_event", 0);
        assertEquals(PlayRecordActivity.class, host.current().getClass());
        waitFor(() -> "Playback finished".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("1280 x 720", host.text("tv_fbl_val"));
        assertEquals("00:03", host.text("tv_all_time"));
        host.back();

        // a sensor type with no events
        host.click("tv_title");
        host.item("lv_popwin_list", 1);
        waitFor(() -> "No files on this day".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((ListView) host.find("ls_event")).getAdapter().getCount());
    }

    @Test
    public void albumListsViewsAndDeletesThePicturesAndClipsSavedFromEvents() throws Exception {
        String did = "QVSM-170002-ALBUM";
        addDevice("album@example.org", did);
        tab("Events");
        host.click("rl_index_content");
        ListView events = (ListView) host.find("ls_event");
        waitForRows(events, 4);
        // two alarm pictures fetched from the device
        for (int i = 0; i < 2; i++) {
            File jpg = new File(AppUtils.getImageDir(host.current(), did) + "1" + parse(row(events, i, "tv_recode_time")) / 1000 + ".jpg");
            host.item("ls_event", i);
            waitFor(jpg::isFile);
            host.back();
        }
        host.click("ll_video");
        waitForRows(events, 8); // the last day's clips
        host.click("recode_statue");
        waitFor(() -> events.getAdapter().getView(0, null, events).findViewById(R.id.recode_delete).getVisibility() == View.VISIBLE);
        String clipTime = row(events, 0, "tv_recode_time");
        File clip = new File(AppUtils.createVideoDir(host.current(), did) + "1" + parse(clipTime) / 1000 + ".mp4");
        assertTrue(clip.length() > 0);
        // the local copy plays
        host.click("recode_statue");
        assertEquals(VideoPalyActivity.class, host.current().getClass());
        assertEquals(clipTime, host.text("tv_recode_time_val"));
        assertEquals(clip.getPath(), shadowOf((VideoView) host.find("video_view")).getVideoURIString());
        // played again from the centre button: the event list's clip, not the SD-card list's
        ShadowToast.reset();
        host.click("ibtn_play_puase_center");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(clip.getPath(), shadowOf((VideoView) host.find("video_view")).getVideoURIString());
        host.back();
        host.back();

        tab("Album");
        host.click("rl_index_content");
        assertEquals(AlbumActivity.class, host.current().getClass());
        File pictures = new File(AppUtils.getImageDir(host.current(), did));
        waitFor(() -> photosShown() == 2);
        host.item("gv_image", 0);
        assertEquals(BigImageActivity.class, host.current().getClass());
        host.click("ll_delete");
        host.click("tv_left");
        assertEquals(2, pictures.list().length);
        host.click("ll_delete");
        host.click("tv_right");
        assertEquals(AlbumActivity.class, host.current().getClass());
        assertEquals(1, pictures.list().length);
        waitFor(() -> photosShown() == 1);

        host.click("btn_tab2");
        ListView clips = (ListView) host.find("lv_album");
        waitForRows(clips, 1);
        assertEquals(clipTime, row(clips, 0, "tv_cam_time"));
        host.click("action_select");
        host.click("cb_select_all");
        host.click("ll_delete");
        host.click("tv_right");
        assertFalse(clip.exists());
        waitForRows(clips, 0);
    }

    @Test
    public void sdCardRecordingsOfAPickedDayPlayDownloadAndPlayTheLocalCopy() throws Exception {
        host.launch();
        host.signUp("records@example.org", "secret12");
        String did = "HOST-170003-RECSA";
        host.bindDevice(did, "Home", "A1");
        host.pull("custom_view");
        // the alarm host lists its cameras in its live view: one joins it
        host.tap("Home");
        host.click("tv_menu_ipcam");
        host.click("ibtn_right");
        host.type("et_camera_id", "QVSM-170003-CAMRA");
        host.type("et_camera_pwd", "YOUR_DEVICE_PASSWORD");
        host.click("action_ok");
        host.back();
        host.tap("Home");
        host.click("tv_menu_video");
        assertEquals(RecodeDateActivity.class, host.current().getClass());
        assertEquals("QVSM-170003-CAMRA", host.text("tv_title"));
        // the last day the device's calendar marks is today: its clips so far, newest first
        ListView list = (ListView) host.find("lv_recode");
        long now = System.currentTimeMillis() / 1000;
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(time(now / 10800 * 10800), row(list, 0, "tv_recode_time"));

        // another day from the calendar, whose days up to today the device marks; the months after this one are refused
        host.click("tv_this_day");
        CalendarAdapter month = (CalendarAdapter) ((AdapterView<?>) host.find("gv_calendar")).getAdapter();
        waitFor(() -> {
            int marked = 0;
            for (int i = 0; i < month.getCount(); i++) {
                marked += month.getDay(i).endsWith(",1") ? 1 : 0;
            }
            return marked == Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        });
        host.click("ibtn_next_month");
        assertEquals("Only months up to the current one can be searched", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 0);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        host.item("gv_calendar", first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(RecodeDateActivity.class, host.current().getClass());
        long from = day.getTimeInMillis() / 1000;
        long last = Math.min(now, from + 86399) / 10800 * 10800;
        waitForRows(list, (int) ((last - (from + 10799) / 10800 * 10800) / 10800 + 1));
        String clipTime = row(list, 0, "tv_recode_time");
        assertEquals(time(last), clipTime);

        // played from the SD card
        host.item("lv_recode", 0);
        assertEquals(PlayRecordActivity.class, host.current().getClass());
        assertEquals(clipTime, host.text("tv_recode_time_val"));
        waitFor(() -> "Playback finished".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("1280 x 720", host.text("tv_fbl_val"));
        host.back();

        // downloaded, then the local copy plays
        host.click("recode_statue");
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.recode_delete).getVisibility() == View.VISIBLE);
        File[] saved = new File(AppUtils.createVideoDir(host.current(), did)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_" + last * 1000 + ".mp4"));
        assertTrue(saved[0].length() > 0);
        host.click("recode_statue");
        assertEquals(VideoPalyActivity.class, host.current().getClass());
        assertEquals(clipTime, host.text("tv_recode_time_val"));
        assertEquals(saved[0].getPath(), shadowOf((VideoView) host.find("video_view")).getVideoURIString());
    }

    @Test
    public void aRangeStartMovedOnlyByItsMinuteIsTheOneReported() throws Exception {
        addDevice("minute@example.org", "QVSM-170009-RANGE");
        tab("Events");
        host.click("rl_index_content");
        host.click("action_search");
        host.item("lv_popwin_list_search", 5);
        String from = host.text("tv_start_time");
        host.pull("minute_pv");
        String moved = host.text("tv_start_time");
        assertEquals(from.substring(0, 14), moved.substring(0, 14));
        assertFalse(from.equals(moved));
    }

    /** Signs up, adds the device by its typed id and brings its row online. */
    private void addDevice(String account, String did) throws Exception {
        host.launch();
        host.signUp(account, "secret12");
        tab("Add");
        host.click("skip");
        host.type("et_dev_did", did);
        host.type("et_dev_name", "Hall");
        host.click("tv_next");
        host.closeAll();
        host.launch();
        HostDevBean device = HostListFragment.findHostByDid(host.current(), did);
        host.until(60000, () -> device.online == 2); // the list's own connection reports it
        if (device.online != 2) {
            // the session the add screen opened is not reported to the list: the row reconnects
            host.click("rl_index_content");
            host.click("tv_menu_event");
            host.click("tv_right");
            waitFor(() -> device.online == 2);
            host.click("rl_index_content");
        }
    }

    /** Selects a tab of the main screen by its label (an open row menu above the tabs may show the same word). */
    private void tab(String label) throws Exception {
        ViewGroup bar = (ViewGroup) host.find("bottom_bar");
        View v = AppHost.withText(bar.getChildAt(bar.getChildCount() - 1), label); // the tabs, below the tab's content
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    /** The pictures of the album's photo tab, all its days. */
    @SuppressWarnings("unchecked")
    private int photosShown() {
        AdapterView<?> days = (AdapterView<?>) host.find("lv_album");
        int n = 0;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            n += ((Map<String, List<?>>) days.getAdapter().getItem(i)).values().iterator().next().size();
        }
        return n;
    }

    private static String row(AdapterView<?> list, int position, String idName) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName()))).getText().toString();
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static long parse(String time) throws Exception {
        return new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    /** Waits up to two minutes for the app (and the stand-ins' threads) to reach a condition. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        assertTrue(host.until(120000, done));
    }

    private void waitForRows(AdapterView<?> list, int rows) throws Exception {
        waitFor(() -> list.getAdapter().getCount() == rows);
    }
}
