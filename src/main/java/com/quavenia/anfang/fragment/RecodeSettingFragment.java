/*
 * A fragment that reads, edits and writes a camera's recording settings: quality (SD or HD), mode
 * (off, full-time or scheduled) and a weekly schedule of 7 days × 48 slots held in weekSlots.
 * onCreate picks up the context, device id and the P2pManager singleton. onCreateView builds the
 * day list and the slot grid, then sends query command 1109. Replies and connection changes arrive
 * through the StatusListener callbacks, which only act between onResume and onPause. Those
 * callbacks post Messages to messageHandler, which tracks the host's online state and, on reply
 * 1110, fills weekSlots and the controls. sendRecordSettings sends command 1111 built from
 * qualityIndex, modeIndex and weekSlots, and reply 1112 reports the result.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.R;
import com.quavenia.anfang.RecodeDateActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.TimeGridAdapter;
import com.quavenia.anfang.adapter.WeekSettingAdapter;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录像设置/时间段录像
 */

public class RecodeSettingFragment extends Fragment implements View.OnClickListener,StatusListener {

    /**
     * Set by the two-argument constructor, or by onCreate from the hosting activity when the
     * fragment was built through the empty constructor.
     */
    private Context context;
    /**
     * Id of the device whose settings are shown. Every command goes to this id, and handler
     * messages about it are the only ones that open or close the connecting dialog.
     */
    private String deviceId;

    private  TextView qualityText ;
    private  TextView modeText ;
    private  TextView dateText ;

    private RelativeLayout qualityLayout ;
    private RelativeLayout modeLayout;
    private RelativeLayout dateLayout ;

    private LinearLayout qualityPanel;
    private LinearLayout modePanel;
    private LinearLayout titlePanel;
    private LinearLayout contentPanel ;

    private TextView sdQualityText;
    private TextView hdQualityText ;

    private TextView closeModeText;
    private TextView fullModeText ;
    private TextView planModeText ;

    // 录像质量选项 0=SD 1=HD
    private int qualityIndex;
    // 录像模式选项 0=close 1=full 2=plan
    private int modeIndex;

    private ListView weekList;
    private GridView timeGrid;

    private TextView weekTab;
    private TextView allDayTab;

    private WeekSettingAdapter dayAdapter;
    private TimeGridAdapter timeAdapter;
    /**
     * Obtained from P2pManager.getInstance() in onCreate. It sends every command, and onResume and
     * onPause set and clear this fragment as its callback.
     */
    private P2pManager client = null;
    /**
     * Non-null while a query, a save or a connection attempt shows a spinner. Each reply case
     * dismisses it and sets it back to null, which lets case 0 of the handler tell whether a
     * dialog is already showing.
     */
    private LoadingDialog loadingDialog= null;

    /**
     * One map per weekday, in the order of weekNames. "val" holds the label and "flg" holds "0",
     * "1" or "2" (none, some or all of that day's slots set). WeekSettingAdapter reads the list
     * directly, so changes need notifyDataSetChanged.
     */
    private List<Map<String,String>> dayItems = new ArrayList<Map<String, String>>();
    /**
     * Slots of the day on show. TimeGridAdapter is given this array, and showWeekDay copies the
     * selected day into it. The 1110 handler also uses it as scratch space while it recomputes the
     * flags of all seven days.
     */
    private byte[] daySlots = new byte[48];
    /**
     * The whole weekly schedule, 336 bytes. Day d occupies d*48 to d*48+47, so Wednesday (index 2)
     * starts at 96. The UI only writes 0 or 1 here; the 1110 reply copies device bytes in as they
     * come.
     */
    private byte[] weekSlots = new byte[48 * 7];
    private String[] weekNames ;

    //整周全选/全不选切换标记
    private boolean allWeekSelected = true;
    //当前天全选/全不选切换标记 true=下次点击全选
    private boolean allDaySelected = true;

    /**
     * Public no-arg constructor for when the framework recreates the fragment. context and
     * deviceId are then filled in by onCreate.
     */
    public RecodeSettingFragment() {
    }

    /**
     * The week names are read from context in onCreate; they are needed before onCreateView builds
     * the day list.
     */
    public RecodeSettingFragment(Context context,String deviceId)throws Exception{
        // onCreate keeps these values and only replaces a field that is still null.
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fallback for the no-arg constructor. The hosting activity serves as the context.
        if (context == null) context = getActivity();
        // The device id comes from the activity's intent extra "_did" when none was passed in.
        if (deviceId == null) deviceId = getActivity().getIntent().getStringExtra("_did");
        //获得星期名数组
        weekNames = new String[]{context.getString(R.string.mon), context.getString(R.string.tru),
                context.getString(R.string.wen), context.getString(R.string.thr),
                context.getString(R.string.fir), context.getString(R.string.sat),
                context.getString(R.string.sun) };
        // On a null singleton only a toast is shown; nothing else here checks client.
        client = P2pManager.getInstance();
        if(client == null)ToastUtil.show(getActivity(),getString(R.string.init_fail));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.recode_setting_fragment,container,false);

        // Cleared first so that recreating the view does not add a second set of seven days. Every
        // day starts at flag "0" until the 1110 reply computes the real flags.
        dayItems.clear();
        for (String name:weekNames){
            Map<String,String> aday = new HashMap<>();
            aday.put("val",name);
            aday.put("flg","0");// 0=无选中状态 1=部分选中状态 2=全选状态
            dayItems.add(aday);
        }
        qualityText = (TextView) view.findViewById(R.id.tv_recode_quality);
        modeText = (TextView) view.findViewById(R.id.tv_recode_mode);
        dateText = (TextView) view.findViewById(R.id.tv_recode_date);

        qualityLayout = (RelativeLayout) view.findViewById(R.id.rl_recode_quality);
        modeLayout = (RelativeLayout) view.findViewById(R.id.rl_recode_mode);
        dateLayout = (RelativeLayout) view.findViewById(R.id.rl_recode_date);

        qualityPanel = (LinearLayout) view.findViewById(R.id.ll_quality);
        modePanel = (LinearLayout) view.findViewById(R.id.ll_mode);
        titlePanel = (LinearLayout) view.findViewById(R.id.ll_recode_title);
        contentPanel = (LinearLayout) view.findViewById(R.id.ll_recode_content);

        sdQualityText = (TextView) view.findViewById(R.id.tv_recode_quality_sd);
        hdQualityText = (TextView) view.findViewById(R.id.tv_recode_quality_hd);
        sdQualityText.setOnClickListener(this);
        hdQualityText.setOnClickListener(this);

        closeModeText = (TextView) view.findViewById(R.id.tv_recode_mdoe_close);
        fullModeText = (TextView) view.findViewById(R.id.tv_recode_mode_full);
        planModeText = (TextView) view.findViewById(R.id.tv_recode_mode_plan);
        closeModeText.setOnClickListener(this);
        fullModeText.setOnClickListener(this);
        planModeText.setOnClickListener(this);

        weekList = (ListView)view.findViewById(R.id.ls_week);
        timeGrid = (GridView)view.findViewById(R.id.gv_time);

        qualityText.setOnClickListener(this);
        modeText.setOnClickListener(this);
        dateText.setOnClickListener(this);

        weekTab = (TextView)view.findViewById(R.id.tv_week);
        allDayTab = (TextView)view.findViewById(R.id.tv_24);

        weekTab.setOnClickListener(this);
        allDayTab.setOnClickListener(this);

        // The adapter gets the live dayItems list, so flag changes made elsewhere show up after
        // notifyDataSetChanged.
        dayAdapter = new WeekSettingAdapter(getActivity(),dayItems);
        weekList.setAdapter(dayAdapter);
        // The adapter gets the daySlots array itself. Later refreshes pass an array through
        // updateSlots.
        timeAdapter = new TimeGridAdapter(getActivity(),daySlots);
        timeGrid.setAdapter(timeAdapter);

        // Choosing a day stores its index in dayAdapter.selectedIndex. The grid listener and the
        // tv_24 and tv_week handlers use that index as the day offset into weekSlots.
        weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dayAdapter.selectedIndex = position;
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_recode_set_item);
                // Days with no slot set get the plain background. Any other day gets a selected
                // background, and position 0 (the first weekday) has its own image.
                if(Integer.parseInt(dayItems.get(position).get("flg"))==0)
                    layout.setBackgroundResource(R.mipmap.sensor_setting_cam_no_select_bg);
                else {
                    if(position == 0)
                        layout.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
                    else
                        layout.setBackgroundResource(R.mipmap.sensor_setting_cam_select_bg);
                }

                dayAdapter.notifyDataSetChanged();
                // Loads the chosen day's 48 slots from weekSlots into the grid.
                showWeekDay(position);

            }
        });

        // Toggles one slot of the selected day. The cell's text view tag holds its current 0/1
        // state, and this listener writes the new state into both the tag and weekSlots at
        // selectedIndex*48+position. For example, Wednesday cell 5 maps to 2*48+5 = 101.
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView timetxt = (TextView)view.findViewById(R.id.tv_time);
                // The tag is read as text and parsed, so it must hold a number. A value of 0 means
                // the slot is off and is switched on; any other value switches it off.
                if(Integer.valueOf(timetxt.getTag().toString()) == 0){
                    //weekSlots[当前天之前的天数偏移 + 当前天的子格子（0-47）]
                    weekSlots[dayAdapter.selectedIndex * daySlots.length + position] = 1;
                    timetxt.setTag(1);
                    AppUtils.setDrawableLeft(getActivity(),timetxt,R.mipmap.recode_setting_week_time_select);

                }else{
                    // Same offset as above. Clearing the byte unmarks the slot in the weekly
                    // schedule that gets sent.
                    weekSlots[dayAdapter.selectedIndex * daySlots.length + position] = 0;
                    timetxt.setTag(0);
                    AppUtils.setDrawableLeft(getActivity(),timetxt,R.mipmap.recode_setting_week_time_no_select);
                }
                // The day's flag is recomputed from a fresh copy of its 48 bytes, using the
                // printed array text. A mix of 0s and 1s gives "1", all 1s give "2" and all 0s
                // give "0". With 48 bytes of 0 or 1, one of the three branches always matches.
                byte[] _daySlots = new byte[48];
                Map<String,String> aday = dayItems.get(dayAdapter.selectedIndex);
                System.arraycopy(weekSlots,_daySlots.length * dayAdapter.selectedIndex,_daySlots,0,_daySlots.length);
                if(Arrays.toString(_daySlots).contains("1") && Arrays.toString(_daySlots).contains("0")){
                    aday.put("flg","1");
                }else if(Arrays.toString(_daySlots).contains("1") && !Arrays.toString(_daySlots).contains("0")){
                    aday.put("flg","2");
                }else if(!Arrays.toString(_daySlots).contains("1") && Arrays.toString(_daySlots).contains("0")){
                    aday.put("flg","0");
                }
                dayAdapter.notifyDataSetChanged();
                // The grid is redrawn from the new copy rather than from daySlots, which keeps the
                // value copied by the last showWeekDay.
                timeAdapter.updateSlots(_daySlots);
            }
        });

        requestRecordSettings();

        return view;
    }

    @Override
    public void onClick(View view) {
        // Handles the three left tabs (which panel is visible), the quality and mode radio rows,
        // and the two bulk-selection buttons. Quality and mode choices only change the two index
        // fields and the radio images; they reach the device only through sendRecordSettings.
        switch (view.getId()){
            case R.id.tv_recode_quality:
                // Quality tab: only the quality panel stays visible. The other two tabs get the
                // unselected background.
                qualityLayout.setBackgroundResource(R.mipmap.sensor_setting_left_chazuo_select_bg);
                modeLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                dateLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                qualityPanel.setVisibility(View.VISIBLE);
                modePanel.setVisibility(View.GONE);
                titlePanel.setVisibility(View.GONE);
                contentPanel.setVisibility(View.GONE);
                break;
            case R.id.tv_recode_mode:
                qualityLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                modeLayout.setBackgroundResource(R.mipmap.sensor_setting_left_cam_select_bg);
                dateLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                qualityPanel.setVisibility(View.GONE);
                modePanel.setVisibility(View.VISIBLE);
                titlePanel.setVisibility(View.GONE);
                contentPanel.setVisibility(View.GONE);
                break;
            // Schedule tab: shows the title and content panels that hold the week list and slot
            // grid.
            case R.id.tv_recode_date:
                qualityLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                modeLayout.setBackgroundResource(R.mipmap.sensor_setting_left_no_select_bg);
                dateLayout.setBackgroundResource(R.mipmap.recode_setting_date_select);

                qualityPanel.setVisibility(View.GONE);
                modePanel.setVisibility(View.GONE);
                titlePanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_recode_quality_sd:
                qualityIndex = 0;
                AppUtils.setDrawableLeft(getActivity(), hdQualityText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), sdQualityText,R.mipmap.sensor_set_item_radio_select_bg);
                break;
            case R.id.tv_recode_quality_hd:
                qualityIndex = 1;
                AppUtils.setDrawableLeft(getActivity(), sdQualityText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), hdQualityText,R.mipmap.sensor_set_item_radio_select_bg);
                break;
            // The schedule tab is hidden unless the plan mode (index 2) is chosen. The 1110 reply
            // applies the same rule.
            case R.id.tv_recode_mdoe_close:
                modeIndex = 0;
                dateLayout.setVisibility(View.GONE);
                AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_select_bg);
                break;
            case R.id.tv_recode_mode_full:
                modeIndex = 1;
                dateLayout.setVisibility(View.GONE);
                AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_select_bg);
                break;
            case R.id.tv_recode_mode_plan:
                modeIndex = 2;
                dateLayout.setVisibility(View.VISIBLE);
                AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_select_bg);
                break;
            // Toggles every slot of the selected day. allDaySelected is one flag shared by all
            // days and is not reset when the day changes. Starting from true, the first press
            // fills all 48 slots with 1 and sets flag "2", and the next press clears them to 0
            // with flag "0".
            case R.id.tv_24:

                byte[] _daySlots = new byte[48];
                Map<String,String> aday = dayItems.get(dayAdapter.selectedIndex);

                System.arraycopy(weekSlots,_daySlots.length * dayAdapter.selectedIndex,_daySlots,0,_daySlots.length);
                if(!allDaySelected){
                    for(int k=0; k<_daySlots.length; k++){
                        _daySlots[k] = 0;
                    }
                    aday.put("flg","0");
                }else{
                    for(int k=0; k<_daySlots.length; k++){
                        _daySlots[k] = 1;
                    }
                    aday.put("flg","2");
                }
                allDaySelected = !allDaySelected;

                // 把当前天的数据写回整周数组
                System.arraycopy(_daySlots,0,weekSlots,_daySlots.length * dayAdapter.selectedIndex,_daySlots.length);

                // The grid gets the updated copy, and the day list redraws for the changed flag.
                timeAdapter.updateSlots(_daySlots);
                dayAdapter.notifyDataSetChanged();
                break;
            // allWeekSelected is recomputed from weekSlots on each press, so the toggle at the end
            // has no lasting effect. If any slot anywhere reads 0, the whole week is filled with 1
            // and every day gets flag "2". If none does, all 336 bytes are cleared and every flag
            // becomes "0".
            case R.id.tv_week:
                if(com.quavenia.anfang.commutil.ByteUtils.toConcatString(weekSlots).contains("0")){
                    allWeekSelected= true;
                }else{
                    allWeekSelected= false;
                }
                if(!allWeekSelected){
                    for (Map<String ,String> ads:dayItems)ads.put("flg","0");
                    for(int k=0; k<weekSlots.length; k++){
                        weekSlots[k] = 0;
                    }
                }else{
                    for (Map<String ,String> ads:dayItems)ads.put("flg","2");
                    for(int k=0; k<weekSlots.length; k++){
                        weekSlots[k] = 1;
                    }
                }
                allWeekSelected = !allWeekSelected;

                // After a bulk change the grid shows the selected day's part of weekSlots.
                byte[] aweek = new byte[48];
                System.arraycopy(weekSlots,aweek.length * dayAdapter.selectedIndex,aweek,0,aweek.length);
                timeAdapter.updateSlots(aweek);
                dayAdapter.notifyDataSetChanged();
                break;
        }

    }

    /** 发送设置录像 */
    public void sendRecordSettings() {
        // Only sends when checkDeviceOnline reports the host connected; otherwise that method
        // prompts the user and nothing is sent. The payload combines the selected camera id from
        // RecodeDateActivity with mode, quality and the full weekSlots. The reply arrives as code
        // 1112.
        HostDevBean host = HostListFragment.findHostByDid(getContext(),deviceId);
        if (checkDeviceOnline(context, host)) {
            loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_loading), false);
            loadingDialog.show();
         byte[] payload = ToastUtil.RecordSetCommand.build(RecodeDateActivity.selectedCameraId, modeIndex, qualityIndex, weekSlots);
         StreamCommand cmd = new StreamCommand(deviceId, 0, 1111, payload);
         client.sendCommand(cmd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here, and clearing the callback in onPause, means replies reach this
        // fragment only while it is resumed.
        client.setCallback(this);
    }

    /** 请求录像设置数据 */
    public void requestRecordSettings(){
        // Query for the current settings under the same online check as sending. The payload
        // carries only the selected camera id, and the reply arrives as code 1110.
        HostDevBean host = HostListFragment.findHostByDid(getContext(),deviceId);
        if(checkDeviceOnline(context,host)) {
            loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_loading), false);
            loadingDialog.show();

            byte[] payload = ToastUtil.PayloadBuilder.build(RecodeDateActivity.selectedCameraId);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 1109, payload);
            client.sendCommand(cmd);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        this.client.setCallback(null);
    }

    //星期几切换
    public void showWeekDay(int daySelectedIndex){
        // The guard keeps the copy inside weekSlots, since index 7 would start at byte 336. The
        // selected day is copied into the shared daySlots array, and the grid is redrawn from it.
        if(daySelectedIndex < 7){
            System.arraycopy(weekSlots,daySlots.length * daySelectedIndex,daySlots,0,daySlots.length);
            timeAdapter.updateSlots(daySlots);
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> arg0) {}

    @Override
    public void onConnected(IpcamMessage msg) {}

    /** 命令回应，转交给 messageHandler 处理 */
    @Override
    public void onDisconnected(IpcamMessage msg) {
        // holder.values[0] becomes Message.what, which is the reply code the handler switches on
        // (16, 1110, 1112). The payload and the device id travel in the Bundle.
        if (msg == null) return;
        IntByteHolder holder = msg.response;
        byte[] payload = holder.data;
        int[] index = holder.values;
        String did = msg.did;
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putByteArray("resp", payload);
        Message m = messageHandler.obtainMessage();
        m.what = index[0];
        m.setData(b);
        messageHandler.sendMessage(m);
    }

    /** 连接状态变化，转交给 messageHandler 处理 */
    @Override
    public void onStatus(IpcamMessage msg) {
        // Message.what is the connection status (0 to 3) and the payload is null. Status codes and
        // command reply codes share the same what values in messageHandler.
        if (msg == null) return;
        String did = msg.did;
        Bundle b = new Bundle();
        b.putString("did", did);
        b.putByteArray("resp", null);
        Message m = messageHandler.obtainMessage();
        m.what = msg.status;
        m.setData(b);
        messageHandler.sendMessage(m);
    }

    @Override
    public void onError(IpcamMessage msg) {}

    /** 处理Stream 回调过来的数据 */
    private Handler messageHandler = new Handler() {

        // Handles every posted message on the looper the handler was created on, so view changes
        // happen there rather than in the callback. Messages for a device missing from the host
        // list are dropped. Connection cases update host.online; reply cases update the dialog and
        // the controls.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle b = message.getData();
            byte[] payload = b.getByteArray("resp");
            String did = b.getString("did");
            HostDevBean host = HostListFragment.findHostByDid(getContext(),did);

            if(host == null)return;
            switch (message.what) {
                // Status 0 marks the host disconnected. A connecting dialog opens only for this
                // fragment's device and only when no dialog is already open.
                case 0: // 正在连接中
                    if (did.equals(deviceId)){
                        if(loadingDialog == null) {
                            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.dev_is_connectiong), true, 0);
                            loadingDialog.show();
                        }
                    }
                    host.online = CameraData.DEV_DISCONNECT;
                    break;
                case 1: // 连接中
                    host.online = CameraData.DEV_CONNECTING;
                    break;
                case 2: // 连接成功
                    // Type "00" counts as connected as soon as the channel reports success. Type
                    // "A1" stays connecting and is first sent command 16 with the encoded stored
                    // password; its connected state is set by reply 16.
                    if ("00".equals(host.dev_type)) {
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                        }
                        host.online = CameraData.DEV_CONNECTED;
                    } else if ("A1".equals(host.dev_type)) {
                        host.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
                        client.sendCommand(cmd);
                    }
                    break;
                case 3: // 密码错误
                    host.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));

                    break;
                case 16: // 密码回应
                    // A first int of 0 in the reply means the password was accepted. Any other
                    // value marks the password wrong.
                    if (com.quavenia.anfang.util.ByteUtils.readInt(payload, 0) == 0) {
                        host.online = CameraData.DEV_CONNECTED;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                        }
                    } else {
                        host.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));
                        }
                    }

                    break;
                // The reply holds the mode int at offset 0 and the quality int at offset 4,
                // followed by slot bytes from offset 8. Replies shorter than 8 bytes are ignored.
                // At most 336 slot bytes are copied: a 344-byte reply fills weekSlots completely,
                // while a 100-byte reply fills only the first 92 and leaves the rest as they were.
                case 1110: // 录像设置查询回应
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (payload == null || payload.length < 8) break;
                    int getBaccupType = com.quavenia.anfang.util.ByteUtils.readInt(payload, 0);
                    int getBrecQCIndex = com.quavenia.anfang.util.ByteUtils.readInt(payload, 4);
                    qualityIndex = getBrecQCIndex;
                    modeIndex = getBaccupType;
                    // 从第8个字节开始复制每周时段数据
                    System.arraycopy(payload, 8, weekSlots, 0, Math.min(payload.length - 8, weekSlots.length));
                    // Radio images follow the received values. A mode outside 0 to 2 or a quality
                    // outside 0 to 1 is still stored in the index fields but changes no image.
                    if (getBaccupType == 0){
                        dateLayout.setVisibility(View.GONE);
                        AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_no_select_bg);

                    }else if (getBaccupType == 1){
                        dateLayout.setVisibility(View.GONE);
                        AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                    }else if (getBaccupType == 2){
                        dateLayout.setVisibility(View.VISIBLE);
                        AppUtils.setDrawableLeft(getActivity(), closeModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), fullModeText,R.mipmap.sensor_set_item_radio_no_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), planModeText,R.mipmap.sensor_set_item_radio_select_bg);
                    }

                    if(getBrecQCIndex == 0){
                        AppUtils.setDrawableLeft(getActivity(), sdQualityText,R.mipmap.sensor_set_item_radio_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), hdQualityText,R.mipmap.sensor_set_item_radio_no_select_bg);
                    }else if(getBrecQCIndex == 1){
                        AppUtils.setDrawableLeft(getActivity(), sdQualityText,R.mipmap.sensor_set_item_radio_no_select_bg);
                        AppUtils.setDrawableLeft(getActivity(), hdQualityText,R.mipmap.sensor_set_item_radio_select_bg);
                    }

                    // Each day is copied into daySlots in turn so its flag can be recomputed with
                    // the same three-way rule as the grid listener.
                    for (int i = 0; i < 7; i++) {
                        System.arraycopy(weekSlots, 0 + i * daySlots.length, daySlots,0 , daySlots.length);

                        Map<String, String> dmap = dayItems.get(i);
                        if (Arrays.toString(daySlots).contains("1") && Arrays.toString(daySlots).contains("0")) {
                            dmap.put("flg", "1");
                        } else if (Arrays.toString(daySlots).contains("1") && !Arrays.toString(daySlots).contains("0")) {
                            dmap.put("flg", "2");
                        } else if (!Arrays.toString(daySlots).contains("1") && Arrays.toString(daySlots).contains("0")) {
                            dmap.put("flg", "0");
                        }
                    }
                        // The loop above left the last day in daySlots, so the selected day is
                        // reloaded before the grid and list redraw.
                        showWeekDay(dayAdapter.selectedIndex);
                        dayAdapter.notifyDataSetChanged();
                    break;
                // Save reply: a first int of 0 shows the success toast, and any other value shows
                // the failure toast.
                case 1112: // 录像设置保存回应
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    int getSettedBacku = com.quavenia.anfang.util.ByteUtils.readInt(payload, 0);
                    if (getSettedBacku == 0)
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
                    else
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查设备的连接状态，未连接时提示用户或重新连接。
     *
     * @param host 要检查连接状态的设备
     * @return true 已连接
     */
    public  boolean checkDeviceOnline(final Context context, HostDevBean host) {
        // Returns true only for a connected host. Every other state returns false so the caller
        // sends nothing, and the user must retry once the connection is back. Connecting shows a
        // toast. A wrong password opens a password prompt. Disconnected offers to reconnect. Any
        // other state returns false silently.
        if (host.online == CameraData.DEV_CONNECTED) {
            return true;
        } else if (host.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        } else if (host.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, this.getString(R.string.host_input_correct_pwd), this.getString(R.string.cancel), this.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entered password replaces host.pw, and the host is set to connecting.
                    // "A1" devices are sent command 16, whose reply is handled as case 16. "00"
                    // devices have their channel stopped and given the new password.
                    dialog.dismiss();
                    host.online = CameraData.DEV_CONNECTING;
                    host.pw = dialog.getInput();
                    // 识别设备类型 A1 , 00
                    if ("A1".equals(host.dev_type)) {
                        StreamCommand cmd = new StreamCommand(host.did, 0, 16, ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
                        client.sendCommand(cmd);
                    } else if ("00".equals(host.dev_type)) {
                        client.stopChannel(host.did);
                        client.setChannelPassword(host.did, host.pw);
                    }
                }
            });
            return false;
        } else if (host.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip), context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reconnect: the channel is stopped, fetched or recreated, and given the
                    // stored password. Later status callbacks then update host.online.
                    dialog.dismiss();
                    client.stopChannel(host.did);
                    client.getOrCreateChannel(host.did);
                    client.setChannelPassword(host.did, host.pw);
                }
            });
        }

        return false;
    }

}
