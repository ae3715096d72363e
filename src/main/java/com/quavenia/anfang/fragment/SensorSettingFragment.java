/*
 * Shows the settings screen for one sensor attached to a host device, and sends the sensor's new
 * name, timer changes and timer deletions to that host through P2pManager commands. The name and
 * delete requests first pass checkOnline, which either lets them through or starts recovery with a
 * password or reconnect dialog. Replies and connection events arrive in onStatus and
 * onDisconnected. These pack them into Messages for the handler, so all reply handling and UI work
 * run on the handler's looper. Events reach this fragment only between onResume and onPause. A
 * static loading dialog marks a request that is still waiting for its reply.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.quavenia.anfang.AddDingShiActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.SensorListActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.ScheduleAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.callback.ItemListener;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Listens to P2pManager events while resumed and handles callbacks from timer rows. The row
 * callbacks delete an entry, edit it in another activity, or switch its state or enabled flag and
 * resend it.
 */
public class SensorSettingFragment extends Fragment implements StatusListener, ItemListener {
    private LinearLayout ll_add_dingshi, ll_chazuo_title;
    private EditText et_sensor_name;
    private ImageButton ibtn_add_dingshi;
    private ListView lv_chatou;
    private TextView tv_line1, tv_line2;
    private String[] mStrWeek;
    /**
     * Static, so every instance shares it. Null means no request from this screen is waiting for a
     * reply. The handler clears it on each reply it handles, and its presence also decides whether
     * the connect and disconnect toasts appear.
     */
    private static LoadingDialog loadingDialog;
    /**
     * The host ID that every command goes to and that incoming events are compared against.
     */
    private String did;
    private String sensorDid;
    private int channel;
    private Context context;
    private P2pManager ipcamClient = null;
    private ScheduleAdapter timerAdapter;
    /**
     * The timer entry whose deletion was confirmed last; a successful 1583 reply removes this
     * entry from timerList.
     */
    private ToastUtil.DeviceItem pTimerTmp;
    /**
     * Static and public, so the list outlives any one instance. The 1579 reply refills it, and
     * onDestroy clears it.
     */
    public static List<ToastUtil.DeviceItem> timerList = new ArrayList<>();
    private SensorBaseBean sensorBean;
    public SensorSettingFragment() {

    }

    /**
     * An instance made with the no-argument constructor, as the system makes it again, takes
     * context, did, channel and sensorDid from the activity in onCreate.
     */
    public SensorSettingFragment(Context context, String did, int channel, String sensorDid) {
        this.context = context;
        this.did = did;
        this.channel = channel;
        this.sensorDid = sensorDid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null context means the no-argument constructor was used. All four values then come
        // from the host activity's intent, and a missing sensor_type gives channel 0.
        if (context == null) {
            context = getActivity();
            did = getActivity().getIntent().getStringExtra("_did");
            channel = getActivity().getIntent().getIntExtra("sensor_type", 0);
            sensorDid = getActivity().getIntent().getStringExtra("sensor_did");
        }
        mStrWeek = new String[] {
                context.getString(R.string.mon),
                context.getString(R.string.tru),
                context.getString(R.string.wen),
                context.getString(R.string.thr),
                context.getString(R.string.fir),
                context.getString(R.string.sat),
                context.getString(R.string.sun)};
        // Without a P2pManager instance no command can be sent, so the screen shows the init
        // failure toast and skips the rest of its setup.
        ipcamClient = P2pManager.getInstance();
        if (ipcamClient == null) {
            ToastUtil.show(getActivity(), getString(R.string.init_fail));
            return;
        }
        // The sensor bean supplies the name shown in the edit field and the device ID carried by
        // every command for this sensor.
        sensorBean = SensorListActivity.findSensorByDid(sensorDid);
        // Keeps the keyboard hidden when the screen opens, and pans the window instead of resizing
        // it when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sensor_setting_sos_fragment, container, false);
        String szDevName = ToastUtil.bytesToString(sensorBean.getSzDevName());
        et_sensor_name = (EditText) view.findViewById(R.id.et_sensor_name);
        et_sensor_name.setText(szDevName);
        ibtn_add_dingshi = (ImageButton) view.findViewById(R.id.ibtn_add_dingshi);
        lv_chatou = (ListView) view.findViewById(R.id.lv_chatou);
        tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
        tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
        ll_chazuo_title = (LinearLayout) view.findViewById(R.id.ll_chazuo_title);
        ll_add_dingshi = (LinearLayout) view.findViewById(R.id.ll_add_dingshi);
        // The layout also holds the timer list, its titles, its dividers and its add button, and
        // this screen hides all of them, leaving the name field in view.
        ibtn_add_dingshi.setVisibility(View.GONE);
        lv_chatou.setVisibility(View.GONE);
        tv_line1.setVisibility(View.GONE);
        tv_line2.setVisibility(View.GONE);
        ll_chazuo_title.setVisibility(View.GONE);
        ll_add_dingshi.setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds a request from the sensor's device ID and flag (the timer id when called from
     * onItemSelect) and sends it as command 1582. The handler's case 1583 reports the result.
     * Nothing is sent when checkOnline returns false.
     */
    public void sendAlarmDelay(byte[] data, int flag) {
        HostDevBean pHost = HostListFragment.findHostByDid(getContext(), did);
        if (!checkOnline(context, pHost)) return;
        byte[] cmd = ToastUtil.SensorCommand.build(sensorBean.getSzDevID(), flag);
        StreamCommand cmdRequest = new StreamCommand(did, 0, 1582, cmd);
        ipcamClient.sendCommand(cmdRequest);
    }

    /**
     * Sends the edited name as command 33058, and its reply arrives as case 33059. An offline host
     * stops in checkOnline, and an empty name stops with a prompt before the loading dialog opens.
     */
    public void saveName(int flag) {
        HostDevBean pHost = HostListFragment.findHostByDid(getContext(), did);
        if (!checkOnline(context, pHost)) return;
        String name = et_sensor_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.sensor_door_name_input));
            return;
        }

        loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_setting), false);
        loadingDialog.show();
        // Java requires every platform to support UTF-8, so this empty default is replaced by the
        // built request.
        byte[] cmd = new byte[0];
        try {
            cmd = ToastUtil.SensorNameRequest.build(sensorBean.getSzDevID(), name.getBytes("utf-8"), 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StreamCommand cmdRequest = new StreamCommand(did, 0, 33058, cmd);
        ipcamClient.sendCommand(cmdRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is set here and cleared in onPause, so replies that arrive while the screen
        // is paused are not handled by this fragment.
        ipcamClient.setCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ipcamClient.setCallback(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static list so that a later instance does not start with this sensor's
        // entries.
        timerList.clear();
    }

    /**
     * Receives Messages built by the listener callbacks and handles them on the looper of the
     * thread that created this fragment. what is either a connection status or a command code,
     * "did" names the host and "resp" holds the reply bytes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bData = msg.getData();
            byte[] data = bData.getByteArray("resp");
            String sDid = bData.getString("did");
            // Events for a host that HostListFragment cannot find are dropped. The cases below
            // record the new state in p.online, which checkOnline reads before later requests.
            HostDevBean p = HostListFragment.findHostByDid(getContext(), sDid);
            if (p == null) {
                return;
            }

            switch (msg.what) {
                case 0://disconnect
                    // The disconnect toast shows only for this screen's host and only when no
                    // request is pending. The host's state is set to disconnected in either case.
                    if (sDid.equals(did) && loadingDialog == null) {
                        ToastUtil.show(getActivity(), getString(R.string.connstus_disconnect));
                    }
                    p.online = CameraData.DEV_DISCONNECT;
                    break;

                case 1://connect(connecting)
                    p.online = CameraData.DEV_CONNECTING;
                    break;

                case 2://P2P_READY
                    // A type "00" host counts as connected as soon as its channel is ready. A type
                    // "03" host first gets the password check sent below, and its answer arrives
                    // as case 16. Other types leave the state as it was.
                    if ("00".equals(p.dev_type)) {//连接成功
                        if (sDid.equals(did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                            }
                        }
                        p.online = CameraData.DEV_CONNECTED;
                    }
                    else if ("03".equals(p.dev_type)) {
                        p.online = CameraData.DEV_CONNECTING;
                        StreamCommand command = new StreamCommand(sDid, 0, 16, ToastUtil.PasswordEncoder.encode(p.pw.getBytes()));
                        ipcamClient.sendCommand(command);
                    }
                    break;

                case 3://YST_ERR_PASSWORD
                    p.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));
                    break;
                //密码验证结果
                case 16: {
                    // The first four bytes of the reply hold the status: 0 means the password was
                    // accepted, and any other value marks it wrong. The dialog and toast are
                    // handled only for this screen's host.
                    int status = ByteUtils.readInt(data, 0);
                    if (status == 0) {
                        p.online = CameraData.DEV_CONNECTED;
                        if (sDid.equals(did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                            }
                        }
                    }
                    else {
                        p.online = CameraData.DEV_PWD_WRONG;
                        if (sDid.equals(did)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));
                            }
                        }
                    }
                    break;
                }

                // Reply to the name request 33058. The dialog closes in either outcome, and a zero
                // status shows success, then closes the activity one second later.
                case 33059:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int state = ByteUtils.readInt(data, 0);
                    if (state == 0) {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left in that second.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        },1000);
                    }
                    else {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
                    }
                    break;
                // Reply to timer entries sent by sendTimerEntry as command 1580. Unlike the name
                // reply, success leaves the screen open.
                case 1581:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (ByteUtils.readInt(data, 0) == 0) {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
                    }
                    else {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
                    }

                    break;
                //定时相关
                case 1579:
                    // Refills timerList from a reply whose first four bytes hold the entry count,
                    // followed by entries of a fixed size.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    timerList.clear();
                    int nCount = ByteUtils.readInt(data, 0);
                    if (nCount <= 0) {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.sensor_socket_no_timeing));
                    }
                    if (nCount > 0) {
                        int nItemSize = ToastUtil.DeviceItem.getSize();
                        byte[] bTmp = new byte[nItemSize];
                        // Reads no more entries than the bytes hold. For example, with 20-byte
                        // entries, 64 bytes of data and a count of 5, (64 - 4) / 20 gives 3, so
                        // only 3 entries are read. A reply shorter than four bytes gives 0.
                        int nAvailable = (data == null || data.length < 4 || nItemSize <= 0) ? 0 : (data.length - 4) / nItemSize;
                        int nItems = Math.min(nCount, nAvailable);
                        for (int i = 0; i < nItems; i ++) {
                            // Entry i starts at byte 4 + i * nItemSize, just past the count.
                            System.arraycopy(data, 4 + i * nItemSize, bTmp, 0, nItemSize);
                            ToastUtil.DeviceItem p1 = new ToastUtil.DeviceItem(bTmp);
                            timerList.add(p1);
                        }
                        timerAdapter.notifyDataSetChanged();
                    }
                    break;

                // Both codes are handled the same way as the name reply: the dialog closes, and a
                // zero status shows success, then closes the activity after one second.
                case 1078:
                case 1088:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (ByteUtils.readInt(data, 0) == 0) {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may have been left in that second.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        },1000);

                    }
                    else {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
                    }
                    break;

                //删除定时rsp
                case 1583:
                    // Reply to the delete request 1582. On success, the entry saved in pTimerTmp
                    // by the confirming click leaves the list and the adapter redraws.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (ByteUtils.readInt(data, 0) == 0) {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_delete_success));
                        timerList.remove(pTimerTmp);
                        timerAdapter.notifyDataSetChanged();
                    }
                    else {
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_delete_fail));
                    }
                    break;
            }
        }
    };

    @Override
    public void onStatus(IpcamMessage msg) {
        if (msg != null) {
            String sDid = msg.did;
            Bundle bData = new Bundle();
            bData.putString("did", sDid);
            bData.putByteArray("resp", null);
            Message evtMsg = handler.obtainMessage();
            evtMsg.what = msg.status;
            evtMsg.setData(bData);
            handler.sendMessage(evtMsg);
        }
    }

    @Override
    public void onConnected(IpcamMessage msg) {
    }

    /**
     * Forwards command replies to the handler. The first value in the response holder becomes
     * what, so it selects the handler case by command code, and the data bytes travel as resp.
     */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        if(msg != null){
            IntByteHolder holder = msg.response;
            byte[] data = holder.data;
            int[] nValues = holder.values;
            String sDid = msg.did;
            Bundle bData = new Bundle();
            bData.putString("did", sDid);
            bData.putByteArray("resp", data);
            Message evtMsg = handler.obtainMessage();
            evtMsg.what = nValues[0];
            evtMsg.setData(bData);
            handler.sendMessage(evtMsg);
        }
    }

    @Override
    public void onError(IpcamMessage msg) {

    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> arrayList) {

    }

    //删除定时
    @Override
    public void onItemSelect(final ToastUtil.DeviceItem pTmp) {
        // Asks for confirmation before deleting. OK sends the delete for the item's id and
        // remembers the item so that case 1583 knows which entry to drop, while Cancel only closes
        // the dialog.
        final MessageDialog dlg = new MessageDialog();
        dlg.show(getActivity(), getText(R.string.dialog_hint).toString(), getActivity().getString(R.string.host_delete_dev), getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        sendAlarmDelay(sensorBean.getSzDevID(), pTmp.id);
                        pTimerTmp = pTmp;
                    }
                });
    }
    //编辑定时
    @Override
    public void onItemRemove(ToastUtil.DeviceItem pTmp) {
        // Opens AddDingShiActivity with the chosen entry and both IDs so that the entry can be
        // edited there.
        Intent intent = new Intent(getActivity(), AddDingShiActivity.class);
        intent.putExtra("plugTime", pTmp);
        intent.putExtra("sensor_did", sensorDid);
        intent.putExtra("did", did);
        startActivity(intent);
    }
    //启用定时
    @Override
    public void onItemSelectFlag(final ToastUtil.DeviceItem pTmp, boolean blnFlag) {
        // Sets the state character to '1' or '0', then sends the whole entry back to the host.
        if (blnFlag) {
            pTmp.stateChar = '1';
        }
        else {
            pTmp.stateChar = '0';
        }
        //重复时间不为空时，按GMT+0换算当天时间
        int nTime = pTmp.time;
        // When at least one weekday is set, formatRepeatDays returns non-blank text, and the
        // seconds-of-day time is then sent as an epoch time for today. With no day set it returns
        // an empty string, and the time goes out unchanged.
        if (!formatRepeatDays(pTmp.repeat).trim().equals("")) {
            // Example: time 30600 gives hour 8 and min 30, so the parsed string is today's date
            // followed by 8:30:00. Minutes are not zero-padded, so 8:05 becomes 8:5:00.
            long hour = nTime / 3600;
            long min  = nTime % 3600 / 60;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
            calendar.setTime(LanguageUtil.parseDateTime(LanguageUtil.today() + " " + hour + ":" + min + ":00"));
            // After setTime, the Calendar's zone does not change getTimeInMillis, so the seconds
            // come from the instant that LanguageUtil.parseDateTime returns.
            long time = calendar.getTimeInMillis() / 1000;
            pTmp.time = (int) time;
        }
        sendTimerEntry(sensorBean.getSzDevID(), pTmp);
        // sendTimerEntry encodes the entry before it returns, so the converted time reaches only
        // the request. The entry then gets its seconds-of-day value back for the list.
        pTmp.time = nTime;
    }

    /**
     * Works like onItemSelectFlag, but sets the numeric enabled field to 1 or 0 instead of the
     * state character.
     */
    @Override
    public void onItemRemoveFlag(ToastUtil.DeviceItem pTmp, boolean blnFlag) {
        if (blnFlag) {
            pTmp.enabled = 1;
        }
        else {
            pTmp.enabled = 0;
        }
        int nTime = pTmp.time;
        //重复时间不为空时，按GMT+0换算当天时间
        if (!formatRepeatDays(pTmp.repeat).trim().equals("")) {
            long hour = nTime / 3600;
            long min  = nTime % 3600 / 60;
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
            calendar.setTime(LanguageUtil.parseDateTime(LanguageUtil.today() + " " + hour + ":" + min + ":00"));
            long time = calendar.getTimeInMillis() / 1000;
            pTmp.time = (int) time;
        }
        sendTimerEntry(SensorSettingFragment.this.sensorBean.getSzDevID(), pTmp);
        pTmp.time = nTime;
    }

    /**
     * Shows the loading dialog, encodes the sensor ID together with the entry, and sends command
     * 1580. Its reply arrives as case 1581, which closes the dialog.
     */
    public void sendTimerEntry(byte[] szSensorIds, ToastUtil.DeviceItem item) {
        loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_setting), false);
        loadingDialog.show();
        byte[] cmd = ToastUtil.timerEncoder.encode(szSensorIds, item);
        StreamCommand cmdRequest = new StreamCommand(did, 0, 1580, cmd);
        ipcamClient.sendCommand(cmdRequest);
    }

    /**
     * Builds a label from the repeat bytes: the names of the set days separated by spaces, the
     * every-day text when every entry is set, and an empty string when none is.
     */
    public String formatRepeatDays(byte[] bRepeat) {
        String szReturn = "";
        StringBuffer buf = new StringBuffer();
        // Entry i of the comma-separated values maps to mStrWeek[i], starting with Monday. For
        // example, values 1,0,1,0,0,0,0 give the Monday and Wednesday names, each followed by a
        // space.
        String szWeeks = com.quavenia.anfang.commutil.ByteUtils.toCsvString(bRepeat);
        String[] aszWeeks = szWeeks.split(",");
        boolean blnFlag = true;
        for (int i = 0; i < aszWeeks.length; i ++) {
            // An entry counts as set when it reads "1" or "49". Any other value clears blnFlag, so
            // the every-day text appears only when no entry is unset.
            if (aszWeeks[i].equals("1") || aszWeeks[i].equals("49")) {
                buf.append(mStrWeek[i]).append(" ");
            }
            else {
                blnFlag = false;
            }
        }
        if (blnFlag) {
            return getActivity().getString(R.string.every_day);
        }
        szReturn = buf.toString();
        return szReturn;
    }


    /**
     * Returns true only for a connected host. Every other state returns false, so the caller drops
     * its request. The connecting state only warns, while the wrong-password and disconnected
     * states open a dialog that starts recovery, after which the user has to repeat the action.
     */
    public boolean checkOnline(final Context context, final HostDevBean p) {
        if (p.online == CameraData.DEV_CONNECTED) {
            return true;
        }
        else if (p.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        else if (p.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog pwd_dlg = new PasswordDialog();
            pwd_dlg.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwd_dlg.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwd_dlg.dismiss();
                    // Marks the host as connecting and stores the typed password before retrying,
                    // so the reply to the retry moves the state on from there.
                    p.online = CameraData.DEV_CONNECTING;
                    p.pw = pwd_dlg.getInput();

                    // Hosts of type "A1" and "03" re-check the password with command 16 on the open
                    // channel. Type "00" restarts the channel with the new password instead.
                    if ("A1".equals(p.dev_type) || "03".equals(p.dev_type)) {
                        StreamCommand command = new StreamCommand(p.did, 0, 16, ToastUtil.PasswordEncoder.encode(p.pw.getBytes()));
                        ipcamClient.sendCommand(command);
                    }
                    else if ("00".equals(p.dev_type)) {//p2p type
                        ipcamClient.stopChannel(p.did);
                        ipcamClient.setChannelPassword(p.did, p.pw);
                    }
                }
            });
            return false;
        }
        else if (p.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog mdlg = new MessageDialog();
            mdlg.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip), context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mdlg.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mdlg.dismiss();
                    // Stops any old channel, opens a new one and applies the stored password. The
                    // status events that follow update the host state through the handler.
                    ipcamClient.stopChannel(p.did);
                    ipcamClient.getOrCreateChannel(p.did);
                    ipcamClient.setChannelPassword(p.did, p.pw);
                }
            });
            return false;
        }
        // Any other state returns false without a message.
        return false;
    }
}
