/*
 * Shows the sensors paired with one host device and lets the user filter them by type, switch
 * them, open their settings or delete them. onCreate resolves the host from the "_did" extra. Each
 * onResume registers the activity as the P2P callback and requests the list, and onPause
 * unregisters it. P2pManager callbacks are repackaged as Messages for one Handler. The Handler
 * updates the host's connection state, appends parsed records to the static sensorList and reports
 * toggle and delete results. selectedDid links a toggle or delete request to its later reply, and
 * loadingDialog is shown before a request and dismissed by the reply.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.SensorListAdapter;
import com.quavenia.anfang.adapter.SensorPopAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.callback.StatusCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorListActivity extends AppCompatActivity implements StatusListener, StatusCallback {
    /**
     * Host whose sensors are listed; its online field is the connection state that checkHostOnline
     * reads and the handler rewrites.
     */
    private HostDevBean hostDev = null;
    private LoadingDialog loadingDialog = null;
    private P2pManager p2pManager = null;
    /**
     * Id of the host, taken from the "_did" extra; every list, toggle and delete command is
     * addressed to it.
     */
    private String did;
    /**
     * Sensor id of the latest toggle or delete request. The 33061 and 33063 replies are matched to
     * their sensor only through this value, since the handler reads just a result code from them.
     */
    private String selectedDid = "";
    /**
     * Static and public, so it outlives the activity and is shared by the adapter and the static
     * find and filter helpers; requestSensorList clears it before each load.
     */
    public static List<SensorBaseBean> sensorList = new ArrayList<SensorBaseBean>();
    private SensorListAdapter sensorAdapter;
    private ListView sensorListView;
    private LayoutInflater inflater;
    private TextView titleText;
    private PopupWindow popupWindow;
    private SensorPopAdapter sensorPopAdapter;
    private View popupView;
    private ListView popupList;
    private Toolbar toolbar;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Filter entries for the popup; a tapped row's position is used directly as an index here, so
     * this order must match the popup adapter built from it.
     */
    private List<SensorFactory.SensorInfo> sensorTypes = new ArrayList<>();
    /**
     * Reset to zero in onPause and whenever it reaches six, so a load interrupted by pausing
     * starts counting afresh.
     */
    private int responseCount = 0; // 记录接收到的响应次数
    /**
     * Created on the activity's thread, so whatever thread the P2P callbacks run on, their UI work
     * is done here. msg.what is either a connection status from onStatus with a null "resp", or a
     * command code from onDisconnected together with the reply bytes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] response = bundle.getByteArray("resp");
            String did = bundle.getString("did");
            // Each message is checked against the stored host list, and one for an unknown did is
            // dropped before any case runs. This local hostDev shadows the field of the same name.
            HostDevBean hostDev = HostListFragment.findHostByDid(SensorListActivity.this, did);
            if (hostDev == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // The disconnect toast appears only for this screen's host and only while no
                    // loading dialog is open.
                    if (did.equals(SensorListActivity.this.did) && loadingDialog == null) {
                        ToastUtil.show(SensorListActivity.this, getString(R.string.connstus_disconnect));
                    }
                    hostDev.online = CameraData.DEV_DISCONNECT;
                    break;
                case 3:
                    hostDev.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(SensorListActivity.this, getString(R.string.connstus_wrong_password));
                    break;
                case 1:
                    hostDev.online = CameraData.DEV_CONNECTING;
                    break;
                case 2:
                    // Type "00" hosts count as connected as soon as the channel is up. Type "03"
                    // hosts stay connecting while the encoded password is sent with command 16,
                    // whose result the case 16 branch reads.
                    if ("00".equals(hostDev.dev_type)) {
                        if (did.equals(SensorListActivity.this.did) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(SensorListActivity.this, getString(R.string.connstus_connected));
                        }
                        hostDev.online = CameraData.DEV_CONNECTED;
                    } else if ("03".equals(hostDev.dev_type)) {
                        hostDev.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(hostDev.pw.getBytes()));
                        p2pManager.sendCommand(cmd);
                    }
                    break;
                case 16:
                    // The first int of the reply is the result: 0 accepts the password, and any
                    // other value marks the host as having a wrong password.
                    if (ByteUtils.readInt(response, 0) == 0) {
                        hostDev.online = CameraData.DEV_CONNECTED;
                        if (did.equals(SensorListActivity.this.did) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(SensorListActivity.this, getString(R.string.connstus_connected));
                        }
                    } else {
                        hostDev.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(SensorListActivity.this.did) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(SensorListActivity.this, getString(R.string.connstus_wrong_password));
                        }

                    }
                    break;
                // Handles the result of the toggle command 33060 sent by onStatusDetail, using
                // selectedDid to find the sensor.
                case 33061:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int result = ByteUtils.readInt(response, 0);
                    int sensorNumber = 0;
                    SensorBaseBean mSensor = findSensorByDid(selectedDid);
                    // The local switch is flipped only on success, so the row keeps its old value
                    // if the host refuses. E.g. a sensor at 0 becomes 1; a socket or alarm sensor
                    // then reports "open", and other types report "available".
                    if (result == 0) {
                        if (mSensor != null) {
                            if (mSensor.getSensorSwitch() == 0) {
                                mSensor.setSensorSwitch(1);
                            } else {
                                mSensor.setSensorSwitch(0);
                            }
                            if (mSensor.getType() == SensorFactory.SocketSensor.typeCode || mSensor.getType() == SensorFactory.AlarmSensor.typeCode) {

                                if (mSensor.getSensorSwitch() == 1) {
                                    ToastUtil.show(SensorListActivity.this, ToastUtil.bytesToString(mSensor.getSzDevName()) + " " + getString(R.string.sensor_list_open));
                                } else {
                                    ToastUtil.show(SensorListActivity.this, ToastUtil.bytesToString(mSensor.getSzDevName()) + " " + getString(R.string.sensor_list_close));
                                }
                            } else {
                                if (mSensor.getSensorSwitch() == 1) {
                                    ToastUtil.show(SensorListActivity.this, ToastUtil.bytesToString(mSensor.getSzDevName()) + " " + getString(R.string.sensor_list_avalible));
                                } else {
                                    ToastUtil.show(SensorListActivity.this, ToastUtil.bytesToString(mSensor.getSzDevName()) + " " + getString(R.string.sensor_list_unavilible));
                                }
                            }

                        }
                    } else {
                        ToastUtil.show(SensorListActivity.this, getString(R.string.host_setting_fail));
                    }
                    sensorAdapter.notifyDataSetChanged();

                    break;
                // Single-list reply: a four-byte count followed by that many fixed-size records.
                // Records are appended only when the count is positive and recordsFit confirms the
                // array holds them all. Unlike the typed lists below, this reply ends the load by
                // itself.
                case 33057:
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] buffer = new byte[ToastUtil.SocketBean.size()];

                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), buffer, 0, ToastUtil.SocketBean.size());

                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean sensorRecord = new ToastUtil.SocketBean(buffer);
                            sensorList.add(sensorRecord);
                        }
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // The empty-list toast and the adapter refresh also run when the count check
                    // rejected the records.
                    if (sensorList.size() == 0) {
                        ToastUtil.show(SensorListActivity.this, getString(R.string.sensor_list_no_sebsor));
                    }
                    sensorAdapter.notifyDataSetChanged();
                    ptrLayout.refreshComplete();
                    break;
                // First of six typed list replies. Each appends its records, tags them with a
                // fixed type (5 here; 6, 0, 13, 14 and 7 in the cases below) and then calls
                // onResponseReceived.
                case 1040:
                    ByteUtils.toInt(response);
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] appbuffer = new byte[ToastUtil.SocketBean.size()];

                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), appbuffer, 0, ToastUtil.SocketBean.size());

                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean appsensorRecord = new ToastUtil.SocketBean(appbuffer);
                            // The type is set after parsing, so filterSensorsByType and the
                            // adapter see 5 whatever the record bytes held.
                            appsensorRecord.setType(5);
                            sensorList.add(appsensorRecord);
                        }
                    }
                    onResponseReceived();

                    break;
                // Same layout and checks as case 1040; records are tagged with type 6.
                case 1048:
                    ByteUtils.toInt(response);
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] appbuffer = new byte[ToastUtil.SocketBean.size()];
                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), appbuffer, 0, ToastUtil.SocketBean.size());
                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean appsensorRecord = new ToastUtil.SocketBean(appbuffer);
                            appsensorRecord.setType(6);
                            sensorList.add(appsensorRecord);

                        }
                    }
                    onResponseReceived();
                    break;
                // Same layout as case 1040; records are tagged with type 0.
                case 1062:
                    ByteUtils.toInt(response);
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] basicbuffer = new byte[ToastUtil.SocketBean.size()];
                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), basicbuffer, 0, ToastUtil.SocketBean.size());
                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean basicRecord = new ToastUtil.SocketBean(basicbuffer);
                            basicRecord.setType(0);
                            sensorList.add(basicRecord);
                        }
                    }
                    onResponseReceived();
                    break;
                // Same layout as case 1040; records are tagged with type 13.
                case 1076:
                    ByteUtils.toInt(response);
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] appsubuffer = new byte[ToastUtil.SocketBean.size()];
                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), appsubuffer, 0, ToastUtil.SocketBean.size());
                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean appsocketBean = new ToastUtil.SocketBean(appsubuffer);
                            appsocketBean.setType(13);
                            sensorList.add(appsocketBean);
                        }
                    }
                    onResponseReceived();

                    break;
                // Same layout as case 1040; records are tagged with type 14.
                case 1080:
                    ByteUtils.toInt(response);
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && recordsFit(response, sensorNumber, ToastUtil.SocketBean.size())) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] alsubuffer = new byte[ToastUtil.SocketBean.size()];
                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), alsubuffer, 0, ToastUtil.SocketBean.size());
                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean alsocketBean = new ToastUtil.SocketBean(alsubuffer);
                            alsocketBean.setType(14);
                            sensorList.add(alsocketBean);
                        }
                    }
                    onResponseReceived();
                    break;
                // Here the count must equal (length - 4) / record size under integer division.
                // E.g. 20-byte records in 64 bytes give 60 / 20 = 3, so only a count of 3 is
                // accepted; a 70-byte array also gives 3.
                case 1044:
                    sensorNumber = ByteUtils.readInt(response, 0);
                    if (sensorNumber > 0 && ((response.length - 4) / ToastUtil.SocketBean.size() == sensorNumber)) {
                        // 每个SensorRecord对象的长度是固定的，可以通过SensorRecord.size()获取
                        byte[] appubuffer = new byte[ToastUtil.SocketBean.size()];
                        // 遍历并提取每个对象
                        for (int i = 0; i < sensorNumber; i++) {
                            // 将字节数组中的每个对象的部分复制出来
                            System.arraycopy(response, 4 + i * ToastUtil.SocketBean.size(), appubuffer, 0, ToastUtil.SocketBean.size());
                            // 使用分离出来的字节数组初始化SensorRecord对象
                            ToastUtil.SocketBean appcsensorRecord = new ToastUtil.SocketBean(appubuffer);
                            appcsensorRecord.setType(7);

                            sensorList.add(appcsensorRecord);
                        }
                    }
                    onResponseReceived();
                    break;
                // Handles the result of the delete command 33062 sent from onStatusName. A result
                // of 0 removes the sensor named by selectedDid from the shared list.
                case 33063:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int delResult = ByteUtils.readInt(response, 0);
                    if (delResult == 0) {
                        sensorList.remove(findSensorByDid(selectedDid));
                        ToastUtil.show(SensorListActivity.this, getString(R.string.host_delete_success));
                    } else {
                        ToastUtil.show(SensorListActivity.this, getString(R.string.host_delete_fail));
                    }
                    sensorAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sensor_list_activity);
        p2pManager = P2pManager.getInstance();
        // Without a P2P manager or a known host, setup stops early and the screen is closed.
        if (p2pManager == null) {
            ToastUtil.show(this, getString(R.string.init_fail));
            finish();
            return;
        }
        // The host is looked up in the stored host list by the "_did" extra. A missing extra or an
        // unknown id leaves hostDev null, and the screen closes below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            did = bundle.getString("_did");
            hostDev = HostListFragment.findHostByDid(this, did);
        }
        if (hostDev == null) {
            finish();
            return;
        }
        // Views come first because initTypeOptions sets its adapter on popupList, which initViews
        // creates.
        initViews();
        initTypeOptions();
    }

    /**
     * Attaches or detaches the toggle listener on each visible row's SwitchButton. A row maps to a
     * list index by adding the first visible position, e.g. first visible 3 and child 2 give index
     * 5. When enabled, a check change calls onStatusDetail with that row sensor's type and id.
     * onPause and onStatusName call this with false.
     */
    public void updateSwitchListeners(boolean enable) {
        // 获取ListView当前可视位置信息
        int firstVisibleIndex = sensorListView.getFirstVisiblePosition();

        // 遍历当前可视的列表项，更新SwitchButton的监听器
        for (int i = 0; i < sensorListView.getChildCount(); i++) {
            View convertView = sensorListView.getChildAt(i);
            // 获取当前项在列表中的实际位置
            int position = firstVisibleIndex + i;
            // E.g. with five sensors, an index of 6 becomes 4; an index of exactly 5 passes this
            // test but fails the next one and is skipped.
            if (position > sensorList.size()) {
                position = sensorList.size() - 1;
            }
            if (sensorList.size() > position) {
                SensorBaseBean sensor = sensorList.get(position);
                SwitchButton stb_statue = (SwitchButton) convertView.findViewById(R.id.stb_statue);
                // 在这里更新SwitchButton的监听器
                if (enable) {
                    stb_statue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onStatusDetail(sensor.getType(), ToastUtil.bytesToString(sensor.getSzDevID()));
                        }
                    });
                } else {
                    stb_statue.setOnCheckedChangeListener(null);
                }
            }
        }
    }

    /**
     * Builds the toolbar, the tappable title that opens the type filter, the list bound to the
     * shared sensorList, the filter popup and the pull-to-refresh layout.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.sensor_all);
        AppUtils.setDrawableRight(SensorListActivity.this, titleText, R.mipmap.sensor_list_drop_down);
        this.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeFilter();
            }
        });

        sensorListView = (ListView) findViewById(R.id.ls_sensor);
        sensorAdapter = new SensorListAdapter(this, sensorList);
        // The adapter gets this activity as its listener; the StatusCallback overrides further
        // down handle the row actions it reports.
        sensorAdapter.setListener(this);
        sensorListView.setAdapter(sensorAdapter);

        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popwindowlayout, null);
        popupList = (ListView) popupView.findViewById(R.id.lv_popwin_list);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        this.popupWindow = new PopupWindow(this.popupView, -2, -2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // The background drawable, together with focusable and outside-touchable, lets touches
        // outside the popup or Back close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        initPtr();

    }

    /**
     * Pulling down reloads through requestSensorList. The handler calls refreshComplete when the
     * single-list reply or the sixth typed reply arrives.
     */
    private void initPtr() {
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.custom_view);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestSensorList();
            }

        });
    }

    /**
     * Checks that a reply holds a four-byte count plus at least count records of recordSize bytes.
     * E.g. 64 bytes with 20-byte records leave (64 - 4) / 20 = 3 slots, so a count of 3 fits and 4
     * does not. Null arrays, arrays shorter than four bytes and non-positive record sizes are
     * rejected.
     */
    private static boolean recordsFit(byte[] response, int count, int recordSize) {
        return response != null && recordSize > 0 && response.length >= 4
                && count <= (response.length - 4) / recordSize;
    }

    /**
     * Linear search of the shared list, comparing each record's id bytes decoded as a string. With
     * duplicate ids the last match wins, and no match or an empty list returns null.
     */
    public static SensorBaseBean findSensorByDid(String sensorStr) {
        SensorBaseBean bea = null;
        if (sensorList != null && sensorList.size() > 0) {
            for (int i = 0; i < sensorList.size(); i++) {
                SensorBaseBean sensorBean = sensorList.get(i);
                String did = ToastUtil.bytesToString(sensorBean.getSzDevID());
                if (did.equals(sensorStr)) {
                    bea = sensorList.get(i);

                }
            }
        }
        return bea;
    }

    /**
     * Returns a new list of the sensors whose type equals the argument, in list order. The shared
     * list is not altered, and when nothing matches the result is empty.
     */
    public static ArrayList<SensorBaseBean> filterSensorsByType(int type) {
        ArrayList<SensorBaseBean> filteredList = new ArrayList<>();

        if (sensorList != null && sensorList.size() > 0) {
            for (int i = 0; i < sensorList.size(); i++) {
                SensorBaseBean sensorBean = sensorList.get(i);
                if (sensorBean.getType() == type) {
                    filteredList.add(sensorBean);
                }
            }
        }

        return filteredList;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onPause means replies are handled only while the screen
        // is in front. A loading dialog left from before is dismissed and replaced.
        p2pManager.setCallback((StatusListener) this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        this.loadingDialog = new LoadingDialog(SensorListActivity.this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
        requestSensorList();
    }

    /**
     * When checkHostOnline reports the host connected, starts a fresh load with command 33056
     * after clearing the list, so the list cases append into an empty list rather than duplicating
     * entries. Otherwise checkHostOnline has already shown a toast or dialog.
     */
    public void requestSensorList() {

        if (checkHostOnline(SensorListActivity.this, hostDev)) {
            SensorListActivity.sensorList.clear();
            byte[] data = ToastUtil.PayloadBuilder.build(0);
            StreamCommand cmd = new StreamCommand(did, 0, 33056, data);
            p2pManager.sendCommand(cmd);
        } else {
            // While the host is still connecting, the loading dialog is kept open so that the
            // connected branch of case 2 or 16 can close it.
            if (loadingDialog != null && hostDev.online != CameraData.DEV_CONNECTING) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            ToastUtil.show(this, getString(R.string.host_dev_reconnect));
        }

    }

    /**
     * Drops the filter popup under the title, centred on it: the x offset is -(popup width - title
     * width) / 2. E.g. a 450-pixel popup under a 300-pixel title shifts 75 pixels left.
     */
    private void showTypeFilter() {
        int width = titleText.getWidth();
        int popwidth = LanguageUtil.dpToPx(SensorListActivity.this, 150.0F);
        this.popupWindow.showAsDropDown(titleText, -(popwidth - width) / 2, 0);
        // A tapped row sets the title text and gives the adapter either the whole shared list or a
        // filtered copy. The entry with type -1 restores the full list.
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorFactory.SensorInfo info = sensorTypes.get(position);
                titleText.setText(info.name);
                if (info.type == -1) {
                    sensorAdapter.updateSensors(SensorListActivity.sensorList);
                } else {
                    ArrayList<SensorBaseBean> filteredSensors = filterSensorsByType(info.type);
                    sensorAdapter.updateSensors(filteredSensors);
                }

                popupWindow.dismiss();
            }
        });
    }


    /**
     * Each entry supplies the name shown in the title and the type code passed to
     * filterSensorsByType.
     */
    private void initTypeOptions() {
        sensorTypes.add(new SensorFactory.AllSensor(this));
        sensorTypes.add(new SensorFactory.DoorSensor(this));
        sensorTypes.add(new SensorFactory.PirSensor(this));
        sensorTypes.add(new SensorFactory.AlarmSensor(this));
        sensorTypes.add(new SensorFactory.MotionSensor(this));
        sensorPopAdapter = new SensorPopAdapter(this, sensorTypes);
        popupList.setAdapter(sensorPopAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback stops replies while paused. Resetting the counter keeps a
        // half-finished six-part load from carrying over to the next onResume.
        p2pManager.setCallback((StatusListener) null);
        responseCount = 0;
        updateSwitchListeners(false);
    }

    // 全部六类传感器列表的响应都到齐后才结束加载
    private void onResponseReceived() {
        // Counts replies from cases 1040, 1048, 1062, 1076, 1080 and 1044. On the sixth, the
        // dialog closes, an empty result shows the no-sensor toast, and the list and refresh
        // header are updated.
        responseCount++;
        if (responseCount == 6) {
            responseCount = 0; // 重置计数器
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (sensorList.size() == 0) {
                ToastUtil.show(SensorListActivity.this, getString(R.string.sensor_list_no_sebsor));
            }
            sensorAdapter.notifyDataSetChanged();
            ptrLayout.refreshComplete();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_sensor_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens AddSensorActivity for this host. Returning runs onResume again, which reloads the
        // list.
        if (id == R.id.action_add_host) {
            Intent intent = new Intent(SensorListActivity.this, AddSensorActivity.class);
            intent.putExtra("_did", did);
            startActivityForResult(intent, 0);
            return true;
        } else if (id == R.id.action_help) {
            showHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connection status from the P2P library. msg.status becomes the Handler's what with no reply
     * bytes, so handler cases 0 to 3 receive it.
     */
    @Override
    public void onStatus(IpcamMessage msg) {
        if (null != msg) {
            String rcvdid = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", rcvdid);
            bundle.putByteArray("resp", null);
            Message message = handler.obtainMessage();
            message.what = msg.status;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onConnected(IpcamMessage msg) {
    }

    /**
     * Command replies: the first of the holder's values becomes the Handler's what and its data
     * becomes "resp", so the handler dispatches on the command code.
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if (null != msg) {
            IntByteHolder holder = msg.response;
            byte[] response = holder.data;
            int[] values = holder.values;
            String rcvdid = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", rcvdid);
            bundle.putByteArray("resp", response);
            Message message = handler.obtainMessage();
            message.what = values[0];
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onError(IpcamMessage msg) {
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> deviceList) {
    }

    @Override
    public void onStatusCode(int statusCode) {

    }

    /**
     * Opens SensorSettingActivity for the chosen sensor. It passes the sensor's type, its id
     * re-read from the shared list, and the host id under "_did".
     */
    @Override
    public void onStatusEvent(int type, String sensorDid) {
        Intent intent = new Intent(SensorListActivity.this, SensorSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sensor_type", type);
        bundle.putSerializable("sensor_did", ToastUtil.bytesToString(findSensorByDid(sensorDid).getSzDevID()));
        bundle.putString("_did", did);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Asks for confirmation. If the host is connected, it sends delete command 33062 built from
     * the sensor id and type, and case 33063 matches the reply through selectedDid. The did
     * parameter is the sensor id and shadows the host field, so the command is addressed to
     * SensorListActivity.this.did.
     */
    @Override
    public void onStatusName(String did) {
        this.selectedDid = did;
        final MessageDialog dialog = new MessageDialog();
        dialog.show(SensorListActivity.this, getText(R.string.dialog_hint).toString(),
                getString(R.string.host_delete_sensor),
                getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SensorBaseBean mSensor = findSensorByDid(did);
                        if (checkHostOnline(SensorListActivity.this, hostDev)) {

                            SensorListActivity.this.loadingDialog = new LoadingDialog(SensorListActivity.this, getString(R.string.dialog_deleteing), false);
                            loadingDialog.show();
                            byte[] data = ToastUtil.SensorCommand.build(did.getBytes(), mSensor.getType());
                            StreamCommand cmd = new StreamCommand(SensorListActivity.this.did, 0, 33062, data);
                            p2pManager.sendCommand(cmd);
                            // Switch listeners are detached while the delete is pending.
                            updateSwitchListeners(false);

                        } else
                            ToastUtil.show(SensorListActivity.this, getString(R.string.host_dev_reconnect));
                    }
                });

    }

    /**
     * Sends toggle command 33060 asking for the opposite of the sensor's current switch, e.g. 0
     * requests 1. The local value changes only when case 33061 reports success. An unknown sensor
     * id sends nothing and opens no dialog.
     */
    @Override
    public void onStatusDetail(int type, String sensorDid) {
        this.selectedDid = sensorDid;
        SensorBaseBean mSensor = findSensorByDid(sensorDid);
        if (checkHostOnline(SensorListActivity.this, hostDev)) {
            if (mSensor != null) {
                this.loadingDialog = new LoadingDialog(SensorListActivity.this, getString(R.string.dialog_setting), false);
                loadingDialog.show();
                byte[] data = ToastUtil.SensorCommand.build(sensorDid.getBytes(), mSensor.getSensorSwitch() == 0 ? 1 : 0);
                StreamCommand cmd = new StreamCommand(did, 0, 33060, data);
                p2pManager.sendCommand(cmd);
            }
        } else
            ToastUtil.show(SensorListActivity.this, getString(R.string.host_dev_reconnect));
    }

    /**
     * Returns true only for a connected host. A connecting host shows a toast, a wrong password
     * opens a password prompt, and a disconnected host offers a reconnect; any other state returns
     * false silently. The confirm actions start a reconnect whose outcome arrives later through
     * the handler, so callers must try their request again afterwards.
     */
    public boolean checkHostOnline(final Context context, final HostDevBean host) {
        if (host.online == CameraData.DEV_CONNECTED)
            return true;
        else if (host.online == CameraData.DEV_CONNECTING)
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
        else if (host.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The host is marked connecting before the new password is sent, so
                            // later requests show the connecting toast instead of another prompt.
                            host.online = CameraData.DEV_CONNECTING;
                            host.pw = dialog.getInput();
                            // Type "A1" and "03" hosts check the password with command 16 on the
                            // open channel. Type "00" hosts restart the channel with the new password.
                            if ("A1".equals(host.dev_type) || "03".equals(host.dev_type)) {
                                StreamCommand cmd = new StreamCommand(host.did, 0, 16, ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
                                p2pManager.sendCommand(cmd);
                            } else if ("00".equals(host.dev_type)) {
                                p2pManager.stopChannel(host.did);
                                p2pManager.setChannelPassword(host.did, host.pw);
                            }
                        }
                    });
        } else if (host.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip),
                    context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Reconnects in this order: stop the channel, open it again, then give
                            // it the stored password.
                            p2pManager.stopChannel(host.did);
                            p2pManager.getOrCreateChannel(host.did);
                            p2pManager.setChannelPassword(host.did, host.pw);
                        }
                    });
        }
        return false;
    }

    /**
     * Builds the help dialog rows, each a map with a "desc" string and an "icon" drawable id,
     * shown in the order they are added.
     */
    private void showHelp() {

        // 创建用于展示帮助信息的列表
        List<Map<String, Object>> helpItems = new ArrayList<>();

        // 添加帮助项
        Map<String, Object> dropDownItem = new HashMap<>();
        dropDownItem.put("desc", getString(R.string.You_can_choose_different_type_to_look_up_sensor_list));
        dropDownItem.put("icon", R.mipmap.help_drop_down);
        helpItems.add(dropDownItem);

        Map<String, Object> doorItem = new HashMap<>();
        doorItem.put("desc", getString(R.string.It_means_sensor_type));
        doorItem.put("icon", R.mipmap.help_door);
        helpItems.add(doorItem);

        Map<String, Object> batteryItem = new HashMap<>();
        batteryItem.put("desc", getString(R.string.It_means_sensor_power));
        batteryItem.put("icon", R.mipmap.help_battary);
        helpItems.add(batteryItem);

        Map<String, Object> signalItem = new HashMap<>();
        signalItem.put("desc", getString(R.string.It_means_sensor_signal));
        signalItem.put("icon", R.mipmap.help_signal);
        helpItems.add(signalItem);

        Map<String, Object> switchItem = new HashMap<>();
        switchItem.put("desc", getString(R.string.You_can_control_the_sensor_status_the_status_are_turn_on_or_turn_off_if_sensor_type_are_socket_and_alarm_or_else_available_or_unavailable));
        switchItem.put("icon", R.mipmap.help_sensor_switch);
        helpItems.add(switchItem);

        Map<String, Object> deleteItem = new HashMap<>();
        deleteItem.put("desc", getString(R.string.You_can_remove_the_sensor_from_the_device));
        deleteItem.put("icon", R.mipmap.seneor_list_delete);
        helpItems.add(deleteItem);
        new HelpDialog().showHelp(this, helpItems);
    }


}
