/*
 * Shows a camera device's clock and time zone, and lets the user pick a new zone to send back to
 * it. onResume registers this activity as the P2pManager callback and sends command 1137.
 * Callbacks are posted to messageHandler, whose 1138 case parses the device's offset, DST flag,
 * zone id and UTC seconds, fills the text views and rebuilds the zone list. Picking a row only
 * changes selectedIndex; the toolbar action_ok item then sends command 1139 with the matching
 * timeZoneIds entry, and the 1140 reply shows the result and closes the screen. Codes 0 to 3 and
 * the password reply 16 update the HostDevBean.online flag, which checkDeviceOnline checks before
 * every request.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.TimezoneAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoomSettingActivity extends AppCompatActivity implements View.OnClickListener, StatusListener {

    private static int unsetIndex = -1;

    /**
     * Created by each request method and dismissed by whichever handler case answers first. Every
     * dismiss also sets it to null, so later replies or a disconnect skip it instead of dismissing
     * it twice.
     */
    private LoadingDialog loadingDialog = null;
    private P2pManager ipcamManager = null;
    private String deviceId;//当前设备的id
    private String deviceType;//当前设备的类型
    /**
     * Looked up by deviceId in onCreate; checkDeviceOnline reads and updates its online flag and
     * password before any command is sent.
     */
    private HostDevBean hostDevice;//当前设备的实例

    private boolean pending = false;

    private TextView devTimeView;//设备时间
    private TextView devTimeZoneView;//设备时区
    private ImageButton timeZoneButton;//点击时区框
    private RelativeLayout xialsLayout;
    private ListView timeZoneListView;
    private RelativeLayout timeZoneLayout; //包含时区的布局
    private Switch visibleSwitch;
    private TextView titleView;
    /**
     * Device UTC seconds, set either by parseUtcTime from a 1114 reply or from byte 268 of a 1138
     * reply.
     */
    private long utcTime = 0;
    /**
     * Zone id text read from a 1138 reply; it is compared with timeZoneIds to choose the list row.
     */
    private String timeZoneId = "";
    /**
     * Index shared by timeZoneNames, timeZoneIds and the list rows. It stays -1 until a 1138 reply
     * or a row click sets it, and sendTimeZoneUpdate indexes timeZoneIds with it directly, so it
     * must be 0 or more there.
     */
    private int selectedIndex = -1;
    /**
     * Flipped between 0 and 1 on every check change of visibleSwitch.
     */
    int toggleState = 0;
    /**
     * Incremented by the 1116 and 1140 cases; the 1116 case closes the screen once the count
     * reaches 2. Nothing in this class resets it.
     */
    private int responseCount = 0; //记录同时下发命令时，返回的条数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // is set. The layout's own Toolbar replaces the title bar below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timezoom_setting_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The extras "_did" and "dev_type" pick the device. Without extras, deviceId stays null
        // and findHostByDid is asked for a null id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceId = bundle.getString("_did");
            deviceType = bundle.getString("dev_type");
        }
        ipcamManager = P2pManager.getInstance();
        // When no manager is available, the screen closes before the views and toolbar are bound.
        if (ipcamManager == null) {
            ToastUtil.show(TimeZoomSettingActivity.this, getString(R.string.init_fail));
            finish();
            return;
        }
        // Must be found here, because checkDeviceOnline dereferences this device before every
        // command.
        hostDevice = HostListFragment.findHostByDid(this, deviceId);
        initViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.host_setting_time_setting);
        // The title text goes to tv_title, so the toolbar's own title is blanked to keep it from
        // showing twice.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        // The back arrow only finishes the activity; onPause then detaches the callback.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeZoomSettingActivity.this.finish();
            }
        });
    }

    /**
     * Binds the views that the handler and list code update. Both the arrow button and the row
     * around it are routed to onClick, so either one toggles the zone list.
     */
    private void initViews() {
        devTimeView = (TextView) findViewById(R.id.tv_dev_time_val);
        devTimeZoneView = (TextView) findViewById(R.id.tv_dev_timezone_val);
        timeZoneButton = (ImageButton) findViewById(R.id.itbn_time_zoom);
        timeZoneListView = (ListView) findViewById(R.id.lv_select_shiqu);
        xialsLayout = (RelativeLayout) findViewById(R.id.rl_xials);
        timeZoneLayout = (RelativeLayout) findViewById(R.id.rl_timezoom);
        timeZoneButton.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        visibleSwitch = (Switch) findViewById(R.id.st_vilibale);
        // Only swaps the track drawable and flips toggleState; no command is sent when the switch
        // changes.
        visibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton s, boolean ischecket) {
                if (ischecket) {
                    visibleSwitch.setTrackResource(R.drawable.switch_open_bg);
                } else {
                    visibleSwitch.setTrackResource(R.drawable.switch_close_bg);
                }
                if (toggleState == 0) {
                    toggleState = 1;
                } else {
                    toggleState = 0;
                }
            }
        });
    }

    /**
     * Sends command 1137 only when checkDeviceOnline reports state 2; otherwise it shows a
     * reconnect toast, on top of any toast or dialog checkDeviceOnline has already shown. The
     * loading dialog stays up until a handler case such as 1138, 1140 or a disconnect (case 0)
     * dismisses it. onResume calls this, so every return to the screen asks the device again.
     */
    public void requestDeviceTimeZone() {
        if (checkDeviceOnline(this, hostDevice)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            // The handler's 1114 case builds and sends this same request.
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent();
            StreamCommand reqCmd = new StreamCommand(deviceId, 0, 1137, data);
            ipcamManager.sendCommand(reqCmd);
        } else {
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
        }
    }


    @Override
    public void onClick(View view) {
        // Both ids take the same branch. listExpanded must be flipped together with the
        // visibility, because the row click listener in populateTimeZoneList resets it to false
        // when it hides the list.
        switch (view.getId()) {
            case R.id.itbn_time_zoom:
            case R.id.rl_timezoom:
                if (!listExpanded) {
                    timeZoneListView.setVisibility(View.VISIBLE);
                } else {
                    timeZoneListView.setVisibility(View.INVISIBLE);
                }
                listExpanded = !listExpanded;

        }
    }

    /**
     * Display labels: entry i pairs with timeZoneIds[i] and with list row i, so adding or
     * reordering a label needs the same change in timeZoneIds. Several labels share one id, and
     * reading an id back picks the first label that uses it.
     */
    private String[] timeZoneNames = {
            "(GMT-12:00) International Date Line West", //0
            "(GMT-11:00) Midway Island",
            "(GMT-11:00) Samoa",
            "(GMT-10:00) Hawaii",
            "(GMT-09:00) Alaska", //4
            "(GMT-08:00) Pacific Time (US & Canada)",
            "(GMT-07:00) Arizona",
            "(GMT-07:00) Chihuahua",
            "(GMT-07:00) La Paz",
            "(GMT-07:00) Mazatlan", //9
            "(GMT-07:00) Mountain Time (US & Canada)",
            "(GMT-06:00) Central America",
            "(GMT-06:00) Central Time (US & Canada)",
            "(GMT-06:00) Guadalajara",
            "(GMT-06:00) Mexico City", //14
            "(GMT-06:00) Monterrey",
            "(GMT-06:00) Saskatchewan",
            "(GMT-05:00) Bogota",
            "(GMT-05:00) Eastern Time (US & Canada)",
            "(GMT-05:00) Indiana (East)", //19
            "(GMT-05:00) Lima",
            "(GMT-05:00) Quito",
            "(GMT-04:00) Atlantic Time (Canada)",
            "(GMT-04:00) Caracas",
            "(GMT-04:00) La Paz", //24
            "(GMT-04:00) Santiago",
            "(GMT-03:30) Newfoundland",
            "(GMT-03:00) Brasilia",
            "(GMT-03:00) Buenos Aires",
            "(GMT-03:00) Georgetown", //29
            "(GMT-03:00) Greenland",
            "(GMT-02:00) Mid-Atlantic",
            "(GMT-01:00) Azores",
            "(GMT-01:00) Cape Verde Is.",
            "(GMT) Casablanca", //34
            "(GMT) Edinburgh",
            "(GMT) Greenwich Mean Time : Dublin",
            "(GMT) Lisbon",
            "(GMT) London",
            "(GMT) Monrovia", //39
            "(GMT+01:00) Amsterdam",
            "(GMT+01:00) Belgrade",
            "(GMT+01:00) Berlin",
            "(GMT+01:00) Bern",
            "(GMT+01:00) Bratislava", //44
            "(GMT+01:00) Brussels",
            "(GMT+01:00) Budapest",
            "(GMT+01:00) Copenhagen",
            "(GMT+01:00) Ljubljana",
            "(GMT+01:00) Madrid",   //49
            "(GMT+01:00) Paris",
            "(GMT+01:00) Prague",
            "(GMT+01:00) Rome",
            "(GMT+01:00) Sarajevo",
            "(GMT+01:00) Skopje",   //54
            "(GMT+01:00) Stockholm",
            "(GMT+01:00) Vienna",
            "(GMT+01:00) Warsaw",
            "(GMT+01:00) West Central Africa",
            "(GMT+01:00) Zagreb",//59
            "(GMT+02:00) Athens",
            "(GMT+02:00) Bucharest",
            "(GMT+02:00) Cairo",
            "(GMT+02:00) Harare",
            "(GMT+02:00) Helsinki",//64
            "(GMT+02:00) Istanbul",
            "(GMT+02:00) Jerusalem",
            "(GMT+02:00) Kyiv",
            "(GMT+02:00) Minsk",
            "(GMT+02:00) Pretoria",//69
            "(GMT+02:00) Riga",
            "(GMT+02:00) Sofia",
            "(GMT+02:00) Tallinn",
            "(GMT+02:00) Vilnius",
            "(GMT+03:00) Baghdad",//74
            "(GMT+03:00) Kuwait",
            "(GMT+03:00) Moscow",
            "(GMT+03:00) Nairobi",
            "(GMT+03:00) Riyadh",
            "(GMT+03:00) St. Petersburg",//79
            "(GMT+03:00) Volgograd",
            "(GMT+03:30) Tehran",
            "(GMT+04:00) Abu Dhabi",
            "(GMT+04:00) Baku",
            "(GMT+04:00) Muscat",//84
            "(GMT+04:00) Tbilisi",
            "(GMT+04:00) Yerevan",
            "(GMT+04:30) Kabul",
            "(GMT+05:00) Ekaterinburg",
            "(GMT+05:00) Islamabad",//89
            "(GMT+05:00) Karachi",
            "(GMT+05:00) Tashkent",
            "(GMT+05:30) Chennai",
            "(GMT+05:30) Kolkata",
            "(GMT+05:30) Mumbai",//94
            "(GMT+05:30) New Delhi",
            "(GMT+05:45) Kathmandu",
            "(GMT+06:00) Almaty",
            "(GMT+06:00) Astana",
            "(GMT+06:00) Dhaka",//99
            "(GMT+06:00) Novosibirsk",
            "(GMT+06:00) Sri Jayawardenepura",
            "(GMT+06:30) Rangoon",
            "(GMT+07:00) Bangkok",
            "(GMT+07:00) Hanoi",//104
            "(GMT+07:00) Jakarta",
            "(GMT+07:00) Krasnoyarsk",
            "(GMT+08:00) Beijing",
            "(GMT+08:00) Chongqing",
            "(GMT+08:00) Hong Kong",//109
            "(GMT+08:00) Irkutsk",
            "(GMT+08:00) Kuala Lumpur",
            "(GMT+08:00) Perth",
            "(GMT+08:00) Singapore",
            "(GMT+08:00) Taipei",//114
            "(GMT+08:00) Ulaan Bataar",
            "(GMT+08:00) Urumqi",
            "(GMT+09:00) Osaka",
            "(GMT+09:00) Sapporo",
            "(GMT+09:00) Seoul",//119
            "(GMT+09:00) Tokyo",
            "(GMT+09:00) Yakutsk",
            "(GMT+09:30) Adelaide",
            "(GMT+09:30) Darwin",
            "(GMT+10:00) Brisbane",//124
            "(GMT+10:00) Canberra",
            "(GMT+10:00) Guam",
            "(GMT+10:00) Hobart",
            "(GMT+10:00) Melbourne",
            "(GMT+10:00) Port Moresby",//129
            "(GMT+10:00) Sydney",
            "(GMT+10:00) Vladivostok",
            "(GMT+11:00) Magadan",
            "(GMT+11:00) New Caledonia",
            "(GMT+11:00) Solomon Is.",//134
            "(GMT+12:00) Auckland",
            "(GMT+12:00) Fiji",
            "(GMT+12:00) Kamchatka",
            "(GMT+12:00) Marshall Is.",
            "(GMT+12:00) Wellington",//139
            "(GMT+13:00) Nuku'alofa",
    };

    // one time zone id per entry of timeZoneNames
    private String[] timeZoneIds = {
            "Pacific/Wake",
            "Pacific/Apia",
            "Pacific/Apia",
            "Pacific/Honolulu",
            "America/Anchorage",
            "America/Los_Angeles",
            "America/Phoenix",
            "America/Chihuahua",
            "America/Chihuahua",
            "America/Chihuahua",
            "America/Denver",
            "America/Managua",
            "America/Chicago",
            "America/Mexico_City",
            "America/Mexico_City",
            "America/Mexico_City",
            "America/Regina",
            "America/Bogota",
            "America/New_York",
            "America/Indiana/Indianapolis",
            "America/Bogota",
            "America/Bogota",
            "America/Halifax",
            "America/Caracas",
            "America/Caracas",
            "America/Santiago",
            "America/St_Johns",
            "America/Sao_Paulo",
            "America/Argentina/Buenos_Aires",
            "America/Argentina/Buenos_Aires",
            "America/Godthab",
            "America/Noronha",
            "Atlantic/Azores",
            "Atlantic/Cape_Verde",
            "Africa/Casablanca",
            "Europe/London",
            "Europe/London",
            "Europe/London",
            "Europe/London",
            "Africa/Casablanca",
            "Europe/Berlin",
            "Europe/Belgrade",
            "Europe/Berlin",
            "Europe/Berlin",
            "Europe/Belgrade",
            "Europe/Paris",
            "Europe/Belgrade",
            "Europe/Paris",
            "Europe/Belgrade",
            "Europe/Paris",
            "Europe/Paris",
            "Europe/Belgrade",
            "Europe/Berlin",
            "Europe/Sarajevo",
            "Europe/Sarajevo",
            "Europe/Berlin",
            "Europe/Berlin",
            "Europe/Sarajevo",
            "Africa/Lagos",
            "Europe/Sarajevo",
            "Europe/Istanbul",
            "Europe/Bucharest",
            "Africa/Cairo",
            "Africa/Johannesburg",
            "Europe/Helsinki",
            "Europe/Istanbul",
            "Asia/Jerusalem",
            "Europe/Helsinki",
            "Europe/Istanbul",
            "Africa/Johannesburg",
            "Europe/Helsinki",
            "Europe/Helsinki",
            "Europe/Helsinki",
            "Europe/Helsinki",
            "Asia/Baghdad",
            "Asia/Riyadh",
            "Europe/Moscow",
            "Africa/Nairobi",
            "Asia/Riyadh",
            "Europe/Moscow",
            "Europe/Moscow",
            "Asia/Tehran",
            "Asia/Muscat",
            "Asia/Tbilisi",
            "Asia/Muscat",
            "Asia/Tbilisi",
            "Asia/Tbilisi",
            "Asia/Kabul",
            "Asia/Yekaterinburg",
            "Asia/Karachi",
            "Asia/Karachi",
            "Asia/Karachi",
            "Asia/Calcutta",
            "Asia/Calcutta",
            "Asia/Calcutta",
            "Asia/Calcutta",
            "Asia/Katmandu",
            "Asia/Novosibirsk",
            "Asia/Dhaka",
            "Asia/Dhaka",
            "Asia/Novosibirsk",
            "Asia/Colombo",
            "Asia/Rangoon",
            "Asia/Bangkok",
            "Asia/Bangkok",
            "Asia/Bangkok",
            "Asia/Krasnoyarsk",
            "Asia/Hong_Kong",
            "Asia/Hong_Kong",
            "Asia/Hong_Kong",
            "Asia/Irkutsk",
            "Asia/Singapore",
            "Australia/Perth",
            "Asia/Singapore",
            "Asia/Taipei",
            "Asia/Irkutsk",
            "Asia/Hong_Kong",
            "Asia/Tokyo",
            "Asia/Tokyo",
            "Asia/Seoul",
            "Asia/Tokyo",
            "Asia/Yakutsk",
            "Australia/Adelaide",
            "Australia/Darwin",
            "Australia/Brisbane",
            "Australia/Sydney",
            "Pacific/Guam",
            "Australia/Hobart",
            "Australia/Sydney",
            "Pacific/Guam",
            "Australia/Sydney",
            "Asia/Vladivostok",
            "Asia/Magadan",
            "Asia/Magadan",
            "Asia/Magadan",
            "Pacific/Auckland",
            "Pacific/Fiji",
            "Pacific/Fiji",
            "Pacific/Fiji",
            "Pacific/Auckland",
            "Pacific/Tongatapu"
    };

    private String[] ntpServers = {
            "time.niat.gov", "time.kriss.re.kr", "time.windows.com", "time.nuri.net"
    };

    private String[] gmtOffsetLabels = {
            "Local Time",//0
            "GTM-11",//1
            "GTM-10",//2
            "GTM-9",//3
            "GTM-8",//4
            "GTM-7",//5
            "GTM-6",//6
            "GTM-5",//7
            "GTM-4",//8
            "GTM-3",//9
            "GTM-2",//10
            "GTM-1",//11
            "GTM 0",//12
            "GTM+1",//13
            "GTM+2",//14
            "GTM+3",//15
            "GTM+4",//16
            "GTM+5",//17
            "GTM+6",//18
            "GTM+7",//19
            "GTM+8",//20
            "GTM+9",//21
            "GTM+10",//22
            "GTM+11",//23
            "GTM+12",//24
    };

    /**
     * One map per list row, with keys "timezoom" (the label) and "select" ("1" for the chosen row,
     * "0" for the rest); the list is handed to TimezoneAdapter.
     */
    List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
    private TimezoneAdapter listAdapter;
    /**
     * True while the zone list is visible; onClick toggles it and a row click clears it.
     */
    private boolean listExpanded = false;

    /**
     * populate the timezone list of setting interface
     */
    private void populateTimeZoneList() {
        // Each 1138 reply calls this again, so clearing first keeps the rows from being added
        // twice.
        itemList.clear();
        for (int i = 0; i < timeZoneNames.length; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("timezoom", timeZoneNames[i]);
            if (i == selectedIndex) {
                item.put("select", "1");
            } else {
                item.put("select", "0");
            }
            itemList.add(item);
        }
        // A new adapter is built on every call; the click listener reads the listAdapter field
        // when it fires, so it always notifies the current adapter.
        listAdapter = new TimezoneAdapter(this, itemList);
        timeZoneListView.setAdapter(listAdapter);
        // Scrolls to the chosen row. When the 1138 case calls this, selectedIndex is already 0 or
        // more because of the fallback there.
        timeZoneListView.setSelection(selectedIndex);
        timeZoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < itemList.size(); i++) {
                    if (i == position) {
                        itemList.get(i).put("select", "1");
                    } else {
                        itemList.get(i).put("select", "0");
                    }
                }
                selectedIndex = position;
                listAdapter.notifyDataSetChanged();
                listExpanded = false;
                timeZoneListView.setVisibility(View.INVISIBLE);
                devTimeZoneView.setText(timeZoneNames[position]);
            }
        });
    }

    /**
     * send time zone update command
     */
    private void sendTimeZoneUpdate() {
        // Uses the same online check as requestDeviceTimeZone. The id sent is
        // timeZoneIds[selectedIndex], so the label the user sees and the id the device receives
        // come from the same index.
        if (checkDeviceOnline(this, hostDevice)) {
            if (selectedIndex < 0) {
                return;
            }
            loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false);
            loadingDialog.show();
            int index = selectedIndex;
            String timezoneStr = timeZoneIds[index];
            // The phone's current time is sent along with the zone. Dividing by 1000 sends whole
            // seconds, for example 5,123 ms becomes 5.
            long utc_time = System.currentTimeMillis();
            Log.i("aaaa",timezoneStr+"=="+"timeutc:"+utc_time);
            try {
                // The zone id goes out as UTF-8 bytes, which Java always supports. The reply
                // arrives as case 1140, which shows the result and closes the screen.
                byte[] ntpString = AVIOCTRLDEFs.SMsgAVIoctrlTimeZoneExt.parseContent(276, 0, 0, timezoneStr.getBytes("utf-8"), utc_time / 1000, 0);
                StreamCommand reqCmd = new StreamCommand(deviceId, 0, 1139, ntpString);
                ipcamManager.sendCommand(reqCmd);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_no_help supplies the action_ok item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_no_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_ok is the only item handled here; every other item goes to the superclass.
        if (id == R.id.action_ok) {
            sendTimeZoneUpdate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Built while the activity is constructed, so handleMessage runs on that thread's looper and
     * may update views. Every message carries "did" and "resp" in its Bundle. Messages for a
     * device that findHostByDid doesn't return are dropped before the switch.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            byte[] resp = data.getByteArray("resp");
            String did = data.getString("did");
            HostDevBean device = HostListFragment.findHostByDid(TimeZoomSettingActivity.this, did);
            if (device == null) {
                return;
            }
            // Codes 0 to 3 arrive from onStatus with a null resp and set the online states listed
            // above checkDeviceOnline. The remaining codes arrive from onDisconnected and read
            // resp.
            switch (msg.what) {
                case 0:
                    // The toast and dismiss happen only for this screen's device while its dialog
                    // is still open. The online flag is set to 0 for whichever device the message
                    // names.
                    if (did.equals(deviceId) && loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastUtil.show(TimeZoomSettingActivity.this, getString(R.string.connstus_disconnect));
                    }
                    device.online = CameraData.DEV_DISCONNECT;
                    break;
                case 1:
                    device.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:
                    // The channel type is read for did, the device the password goes to. Type 1
                    // must send the password as command 16 and stays in state 1
                    // until case 16 replies; any other type counts as online at once.
                    if (ipcamManager.getChannelType(did) == 1) {
                        device.online = CameraData.DEV_CONNECTING;

                        // 智能设备连接密码
                        StreamCommand reqCmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                        ipcamManager.sendCommand(reqCmd);
                    } else {
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(TimeZoomSettingActivity.this, getString(R.string.connstus_connected));
                        }
                        device.online = CameraData.DEV_CONNECTED;
                    }
                    break;
                case 3:
                    device.online = CameraData.DEV_PWD_WRONG;
                    break;
                case 16:
                    // The first int of the reply decides the result: 0 sets state 2, and any other
                    // value sets state 3. State 3 makes checkDeviceOnline ask for a new password.
                    if (ByteUtils.readInt(resp, 0) == 0) {
                        device.online = CameraData.DEV_CONNECTED;
                    } else {
                        device.online = CameraData.DEV_PWD_WRONG;
                    }
                    break;
                case 1114: {
                    // parseUtcTime needs at least 8 bytes in resp. After storing the time, the
                    // handler sends command 1137, the same request that requestDeviceTimeZone
                    // sends.
                    Log.i("TimeZoneActivity","IOTYPE_USER_IPCAM_GETDEVUTCTIME_RESP"+parseUtcTime(resp));
                    utcTime=parseUtcTime(resp);
                    byte[] request = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent();
                    StreamCommand reqCmd = new StreamCommand(deviceId, 0, 1137, request);
                    ipcamManager.sendCommand(reqCmd);
                }
                break;
                case 1116: {
                    // The screen closes only on the second counted reply. The int read below is
                    // discarded.
                    responseCount++;
                    ByteUtils.readInt(resp, 0);
                    if (responseCount == 2) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        finish();
                    }
                }
                break;
                case 1138: {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Fields read from the reply: a little-endian int at byte 8, passed to
                    // formatTime as an offset; 256 zone-id bytes from byte 12; a little-endian int
                    // at byte 268 holding UTC seconds; and the fourth byte from the end as the DST
                    // flag. resp must therefore reach past byte 268.
                    int minor = Packet.byteArrayToInt_Little(resp,8);
                    // The byte is signed, and only exactly 1 turns DST on; 0, 2 or a negative
                    // value all count as off.
                    int st = resp[resp.length - 4];
                    int stset=0;
                    if (st == 1) {
                        stset = 1;
                    } else {
                        stset = 0;
                    }
                    utcTime = Packet.byteArrayToInt_Little(resp, 268);
                    byte[] zone =new byte[256];
                    System.arraycopy(resp,12,zone,0,256);
                    timeZoneId=ToastUtil.bytesToString(zone);
                    Log.i("aaaa",timeZoneId+"utc_time："+utcTime);
                    // display selected time zone
                    for (int i = 0; i < timeZoneIds.length; i++) {
                        // equals makes the match case-sensitive, and the break keeps the first
                        // hit. For example, "Europe/London" selects index 35, "(GMT) Edinburgh",
                        // not 38.
                        if (timeZoneId.equals(timeZoneIds[i])) {
                            selectedIndex = i;
                            devTimeZoneView.setText(timeZoneNames[i]);
                            break;
                        }
                    }

                    // This fallback applies only while selectedIndex is still -1. After an earlier
                    // reply or row click, an id that matches nothing keeps the previous index.
                    if (selectedIndex == -1) { // unknown time zone id: fall back to "(GMT) London"
                        selectedIndex = 38;
                        devTimeZoneView.setText(timeZoneNames[38]);
                    }


                    // utcTime holds seconds, so it is scaled to milliseconds here.
                    String devtime = formatTime(minor, utcTime * 1000, stset == 1 ? true : false);
                    devTimeView.setText(devtime);
                    // Rebuilt after selectedIndex is settled, so the chosen row is marked and
                    // scrolled into view.
                    populateTimeZoneList();

                }
                break;
                case 1140: {
                    responseCount++;
                    // 0 gives the success toast and any other value the failure toast. Either way
                    // the dialog is dismissed and the screen closes.
                    int result = ByteUtils.readInt(resp, 0);
                    Log.i("iiuyyt", "result4 =" + result);
                    if (result == 0) { //设置成功
                        ToastUtil.show(TimeZoomSettingActivity.this, getString(R.string.host_setting_success));
                    } else {
                        ToastUtil.show(TimeZoomSettingActivity.this, getString(R.string.host_setting_fail));
                    }

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    finish();
                }
                break;
            }
        }

    };

    /**
     * Posts msg.code with a null resp. The handler cases for codes 0 to 3 never read resp. Posting
     * through messageHandler runs the work on the handler's thread rather than the caller's.
     */
    @Override
    public void onStatus(IpcamMessage msg) {
        if(msg!=null) {
            String did = msg.did;
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", null);
            Message message = messageHandler.obtainMessage();
            message.what = msg.status;
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onDisconnected(IpcamMessage msg) {
        if(msg!=null) {
            IntByteHolder holder = msg.response;
            byte[] responses = holder.data;
            int[] values = holder.values;
            String did = msg.did;
            Log.i("iiuyyt", holder.values[0] + "------0");
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putByteArray("resp", responses);

            Message message = messageHandler.obtainMessage();
            message.what = values[0];
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> list) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        ipcamManager.setCallback(this);
        requestDeviceTimeZone();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ipcamManager.setCallback(null);
    }
    @Override
    public void onConnected(IpcamMessage msg) {

    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    // online: 0 offline, 1 connecting, 2 online, 3 wrong password
    public boolean checkDeviceOnline(final Context context, final HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        }

        if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        } else if (device.online == CameraData.DEV_PWD_WRONG) {
            // Wrong password (state 3): OK stores the typed password, marks the device as
            // connecting, and then authenticates again according to the device type.
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd),
                    getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            device.online = CameraData.DEV_CONNECTING;
                            device.pw = dialog.getInput();
                            // "A1" sends the encoded password as command 16, and its reply lands
                            // in handler case 16. "B1", or this activity's deviceType "C1",
                            // restarts the channel with the new password instead.
                            if ("A1".equals(device.dev_type)) {

                                // 智能设备连接密码
                                StreamCommand reqCmd = new StreamCommand(device.did, 0, 16, ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                                ipcamManager.sendCommand(reqCmd);
                            } else if ("B1".equals(device.dev_type) || "C1".equals(deviceType)) {

                                ipcamManager.stopChannel(device.did);
                                ipcamManager.setChannelPassword(device.did, device.pw);
                            }

                        }
                    });
        } else if (device.online == CameraData.DEV_DISCONNECT) {
            // Offline (state 0): OK stops the channel, opens it again and sets the stored
            // password. The state changes that follow arrive through onStatus.
            final MessageDialog dialog = new MessageDialog();
            dialog.show(context, context.getText(R.string.dialog_hint).toString(),
                    context.getString(R.string.check_host_state_tip),
                    context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            ipcamManager.stopChannel(device.did);
                            ipcamManager.getOrCreateChannel(device.did);
                            ipcamManager.setChannelPassword(device.did, device.pw);

                        }
                    });
        }

        return false;
    }
    /**
     * utc 时间, little-endian 64-bit value from the first 8 bytes
     */
    public static long parseUtcTime(byte[] data) {
        return data[0] & 0xff
                | (long) (data[1] & 0xff) << 8
                | (long) (data[2] & 0xff) << 16
                | (long) (data[3] & 0xff) << 24
                | (long) (data[4] & 0xff) << 32
                | (long) (data[5] & 0xff) << 40
                | (long) (data[6] & 0xff) << 48
                | (long) (data[7] & 0xff) << 56;
    }
    /**
     * Adds min as seconds (min*1000 ms) to the UTC milliseconds, plus one hour when dst is true,
     * then formats in UTC so the phone's own zone doesn't shift the result. For example, min =
     * 28800 with dst true adds 28,800,000 + 3,600,000 ms, so the shown clock runs 9 hours ahead of
     * UTC.
     */
    private String formatTime(int min ,long utc,boolean dst){
        long time = utc + min*1000;
        if(dst) time += 3600*1000;
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(time);
        sfd.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  sfd.format(date);
    }
}
