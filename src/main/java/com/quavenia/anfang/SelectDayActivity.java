/*
 * Lets the user pick a day that has recordings from a month calendar for one camera, and returns
 * the chosen date to the calling screen as the "date" result extra. The calendar starts from the
 * day flags passed in the intent. When the user switches month and the host is connected, a record
 * query for that month is sent, and the reply's flags redraw the calendar. Camera library
 * callbacks arrive through StatusListener and are wrapped into Messages keyed by status or reply
 * code. The Handler handles them on the main thread and also tracks the host's online state, which
 * checkDeviceState reads before each query; the callback is set only between onResume and onPause.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.ui.MyCalendar;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectDayActivity extends AppCompatActivity implements StatusListener, MyCalendar.DaySelectListener {


    private MyCalendar schCal;
    private TextView tv_title;
    /**
     * Month shown, 1-based (1..12); currentYear is set once in initViews and not changed by month
     * switching, which builds its date strings from both.
     */
    private int currentYear;
    private int currentMonth;

    private SimpleDateFormat sdf;
    /**
     * Calendar of the month shown, replaced on each switch; the 1288 reply reads its day count and
     * draws it, so a reply is drawn for whatever month is current when it arrives.
     */
    private Calendar currentCal;
    private LinearLayout ll;
    private TextView ibtn_preview_month;
    private TextView ibtn_next_month;
    private TextView tv_year;
    private TextView tv_month;
    private P2pManager cameraClient;
    private LoadingDialog loadingDialog;
    private String deviceId;
    private HostDevBean hostDevBean;
    /**
     * Per-day flags for the calendar: first from the "flag" extra, then replaced by a 32-byte
     * array on each record reply.
     */
    private byte[] flag;
    private SimpleDateFormat ysdf;
    private SimpleDateFormat monthSdp;
    /**
     * Today as yyyy-MM-dd, fixed when the screen is created; onDaySelected compares chosen days
     * with it.
     */
    private String today;
    /**
     * Milliseconds in one day (24 * 60 * 60 * 1000), used to turn a date difference into a day
     * count.
     */
    private long difference = 86400000L;
    /**
     * channel and streamType come from the "ch" and "type" extras (0 if absent) and go into each
     * month's record query packet.
     */
    private int channel;
    private int streamType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_day);
        // If the shared client is null, only an error toast is shown and no views are set up.
        cameraClient = P2pManager.getInstance();
        if(cameraClient==null){
            ToastUtil.show(this,getString(R.string.init_fail));
        }else{
            Intent intent = getIntent();
            if(intent!=null){
                flag =intent.getByteArrayExtra("flag");
                // The "_did" id picks which device's replies may close dialogs and show toasts on
                // this screen.
                deviceId = intent.getStringExtra("_did");
                channel = intent.getIntExtra("ch",0);
                streamType = intent.getIntExtra("type",0);
                // May be null if no host matches the id; checkDeviceState then returns false when
                // the month changes.
                hostDevBean= HostListFragment.findHostByDid(this,deviceId);
            }
            // sdf parses both the day strings the calendar reports and today, so both compare as
            // midnight times.
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            today = sdf.format(new Date());
            ysdf = new SimpleDateFormat("yyyy");
            monthSdp = new SimpleDateFormat("dd");
            initViews();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_title =findViewById(R.id.tv_title);
        assert tv_title != null;
        tv_title.setText(R.string.select_day);
        ll = findViewById(R.id.ll);
        //标题返回键
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDayActivity.this.finish();
            }
        });

        ibtn_preview_month=findViewById(R.id.ibtn_preview_month);
        ibtn_next_month=findViewById(R.id.ibtn_next_month);

        tv_year=findViewById(R.id.tv_year);
        tv_month=findViewById(R.id.tv_month);
        // Month text is the month with a leading dash, padded to two digits: March gives
        // currentMonth 3 and "-03"; the query later drops the first char to read the month back.
        Calendar cal = Calendar.getInstance();

        cal.setTime(new Date());
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH)+1;
        if(currentMonth==0){
            tv_month.setText("-12");
            tv_year.setText(String.valueOf(currentYear-1));
        }else  if(currentMonth<10){
            tv_month.setText("-0"+currentMonth);
            tv_year.setText(String.valueOf(currentYear));
        }else{
            tv_month.setText("-"+String.valueOf(currentMonth));
            tv_year.setText(String.valueOf(currentYear));
        }


        currentCal=cal;
        ibtn_preview_month.setOnClickListener(new MonthChangeListener(-1));
        ibtn_next_month.setOnClickListener(new MonthChangeListener(1));

        // The calendar first shows the current month with the flags from the intent.
        initCalendar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while visible, so status changes and replies during a pause are not
        // delivered here.
        cameraClient.setCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraClient.setCallback(null);
    }

    /**
     * An offset of -1 steps back a month and any other value steps forward; after updating the
     * labels and currentCal, a record query is sent only if checkDeviceState reports the host
     * connected.
     */
    class MonthChangeListener implements View.OnClickListener{
        private int offset=1;

        public MonthChangeListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onClick(View view) {
            if(offset==-1){
                currentMonth--;
                Calendar calendar = Calendar.getInstance();
                // The date string is built from currentYear and the decremented month; how a month
                // of 0 is read is up to LanguageUtil.parseDate.
                calendar.setTime(LanguageUtil.parseDate(currentYear+"-"+currentMonth+"-01"));
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                int month = calendar.get(Calendar.MONTH)+1;
                if(month==0){
                    tv_month.setText("-12");
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)-1));
                }else  if(month<10){
                    tv_month.setText("-0"+month);
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                }else{
                    tv_month.setText("-"+String.valueOf(month));
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                }

                currentCal = calendar;
            }else{
                currentMonth++;
                Date date = LanguageUtil.parseDate(currentYear+"-"+currentMonth+"-01");
                Date now = new Date();
                // Date.getMonth is 0-based, so +1 matches currentMonth; stepping past the current
                // month is undone: in March, 3 becomes 4, 4 > 3, so currentMonth goes back to 3
                // and a toast is shown.
                if(currentMonth>now.getMonth()+1){
                    currentMonth--;
                    ToastUtil.show(SelectDayActivity.this,getString(R.string.recode_list_serch_befor));

                    return;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                int month = calendar.get(Calendar.MONTH)+1;
                if(month==0){
                    tv_month.setText("-12");
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)-1));
                }else  if(month<10){
                    tv_month.setText("-0"+month);
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                }else{
                    tv_month.setText("-"+String.valueOf(month));
                    tv_year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                }
                currentCal = calendar;
            }
            // In any state but connected, checkDeviceState shows a toast or dialog and no query is
            // sent, so the labels and currentCal change while the calendar keeps its old flags.
            if(checkDeviceState(SelectDayActivity.this,hostDevBean)){
                loadingDialog = new LoadingDialog(SelectDayActivity.this, getString(R.string.dialog_loading), true);
                loadingDialog.show();
                // Year and month are read back from the labels: "-03" minus its dash gives 3. The
                // reply arrives as code 1288 in the handler, which dismisses this dialog.
                byte[] q = ToastUtil.DayRecordPacket.build(streamType,Integer.parseInt(tv_year.getText().toString()),
                        Integer.parseInt(tv_month.getText().toString().substring(1,tv_month.getText().toString().length())),channel);
                // 1287: record query request for the selected month
                StreamCommand command = new StreamCommand(deviceId,0,1287,q);
                cameraClient.sendCommand(command);
            }


        }
    }

    /**
     * The calendar is added to the ll container with the intent flags; later months are drawn
     * through setCalendar on each reply.
     */
    private void initCalendar() {
        schCal = new MyCalendar(this);
        schCal.setFlag(flag);
        schCal.setOnDaySelectListener(this);
        ll.addView(schCal);
    }

    @Override
    public void onDaySelected(View view, String day) {
        String month = day.substring(0,day.lastIndexOf("-"));
        String day1 = day.substring(day.lastIndexOf("-")+1,day.length());
        try {
            // Future days and days whose trailing value is "0" get a toast and keep the screen
            // open.
            if(sdf.parse(month).getTime()>sdf.parse(today).getTime()||day1.equals("0")){
                ToastUtil.show(this,getString(R.string.recode_no_recode_files));
                return;
            }else if((sdf.parse(today).getTime()-sdf.parse(month).getTime())/difference>90){
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((TextView)(view.findViewById(R.id.tv_calendar_day))).setTextColor(Color.WHITE);

        // Only the date part goes back, as the "date" extra with RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("date",month);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with an empty "date", so the caller can tell a cancel from a
        // pick; super then handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putString("date","");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread, where views may change; msg.what is either a status code from
     * onStatus or the first reply value from onDisconnected, and "resp" holds the reply bytes
     * (null for status messages).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            byte[] resp = data.getByteArray("resp");
            String did = data.getString("did");
            // Messages for devices not in the host list are dropped before any state changes.
            HostDevBean bean = HostListFragment.findHostByDid(SelectDayActivity.this,did);
            if (bean == null) {
                return;
            }
            switch (msg.what) {
                case 1288: // record query response

                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if(currentCal!=null){
                        // Only the shown month's day count of bytes is copied, from offset 4 of
                        // the reply; the rest of the 32 stay 0. A 30-day month copies resp[4..33]
                        // into flag[0..29].
                        int day = currentCal.getActualMaximum(Calendar.DATE);
                        flag = new byte[32];
                        System.arraycopy(resp,4,flag,0,day);
                        String flagText = com.quavenia.anfang.commutil.ByteUtils.toConcatString(flag);
                        // No "1" in the joined flags means no day of the month has recordings.
                        if(flagText.lastIndexOf("1")<0){
                            ToastUtil.show(SelectDayActivity.this,getString(R.string.recode_no_recodes));
                        }
                        schCal.setCalendar(currentCal,flag);
                    }
                    break;
                case 16://密码校验
                    // The first int of the password reply decides: 0 means accepted, any other
                    // value marks the password wrong.
                    if(ByteUtils.readInt(resp, 0) == 0) {//密码正确

                        bean.online = CameraData.DEV_CONNECTED;
                        // The dialog and toast are only for this screen's device; other hosts just
                        // get their state updated.
                        if(did.equals(deviceId)){
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(SelectDayActivity.this,getString(R.string.connstus_connected));
                            }
                        }
                    } else {//密码错误
                        bean.online = CameraData.DEV_PWD_WRONG;
                        if(did.equals(deviceId)){
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(SelectDayActivity.this,getString(R.string.connstus_wrong_password));
                            }
                        }

                    }
                    break;
                case 0: // connecting
                    if(did.equals(deviceId)){
                        // The connecting dialog is shown once; a later connected or password reply
                        // dismisses it.
                        if (loadingDialog== null) {
                            loadingDialog = new LoadingDialog(SelectDayActivity.this,getString(R.string.dev_is_connectiong), true, 0);
                            loadingDialog.show();
                        }
                    }
                    bean.online = CameraData.DEV_DISCONNECT;
                    break;
                case 2: // connected
                    // Type "00" hosts count as connected at once; "A1" hosts must first pass the
                    // password check, sent here as command 16, whose reply arrives as case 16.
                    if ("00".equals(bean.dev_type)) {
                        if(did.equals(deviceId)){
                            if (loadingDialog!= null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                ToastUtil.show(SelectDayActivity.this,getString(R.string.connstus_connected));
                            }
                        }
                        bean.online = CameraData.DEV_CONNECTED;
                    } else if ("A1".equals(bean.dev_type)) {
                        bean.online = CameraData.DEV_CONNECTING;
                        StreamCommand command = new StreamCommand(did,0,16,ToastUtil.PasswordEncoder.encode(bean.pw.getBytes()));
                        cameraClient.sendCommand(command);
                    }
                    break;
                case 1:
                    bean.online = CameraData.DEV_CONNECTING;
                    break;
                case 3: // wrong password
                    bean.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(SelectDayActivity.this,getString(R.string.connstus_wrong_password));
                    break;
            }
        }
    };

    /**
     * Returns true only for DEV_CONNECTED. Every other state returns false, after a toast
     * (connecting) or a dialog offering to reconnect (wrong password or disconnected); no query is
     * resent afterwards, so the user has to switch month again.
     */
    public boolean checkDeviceState(Context context, HostDevBean info) {

        if(info == null) return false;
        if(info.online== CameraData.DEV_CONNECTED) return true;
        if(info.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        if(info.online  == CameraData.DEV_PWD_WRONG || info.online == CameraData.DEV_DISCONNECT) {
            if(info.online  == CameraData.DEV_PWD_WRONG) {
                PasswordDialog dialog = new PasswordDialog();
                dialog.show(context, context.getString(R.string.host_input_correct_pwd), context.getString(R.string.cancel), context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed password is stored on the host bean and sent as command 16
                        // after the channel is stopped; the reply goes to handler case 16.
                        dialog.dismiss();
                        String pw = dialog.getInput();
                        info.pw =pw;
                        cameraClient.stopChannel(info.did);
                        StreamCommand command = new StreamCommand(info.did,0,16,ToastUtil.PasswordEncoder.encode(pw.getBytes()));
                        cameraClient.sendCommand(command);
                    }
                });
            } else {
                MessageDialog dialog = new MessageDialog();
                dialog.show(context, context.getText(R.string.dialog_hint).toString(),
                        context.getString(R.string.check_host_state_tip),
                        context.getText(R.string.cancel).toString(),
                        context.getText(R.string.ok).toString(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reconnect order: stop the stream, stop the channel, open it
                                // again, then set the stored password; the connect status messages
                                // then arrive in the handler.
                                dialog.dismiss();
                                cameraClient.stopChannelStream(info.did);
                                cameraClient.stopChannel(info.did);
                               cameraClient.getOrCreateChannel(info.did);
                                cameraClient.setChannelPassword(info.did, info.pw);
                            }
                        });
            }
            return false;
        }
        return false;
    }

    @Override
    public void onStatus(IpcamMessage message) {
        if(message!=null){
            String did = message.did;
            int type  = message.status;
            Bundle bundle=new Bundle();
            bundle.putString("did",did);
            bundle.putByteArray("resp",null);
            Message msg = handler.obtainMessage();
            msg.what = type;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDisconnected(IpcamMessage message) {
        // Forwards the reply held in message.response: its first value becomes msg.what, for
        // example 1288 or 16, and its data becomes the "resp" bytes the handler reads.
        if(message!=null){
            IntByteHolder holder = message.response;
            byte[]  resp= holder.data;
            int[] type  = holder.values;
            String did = message.did;
            Bundle bundle=new Bundle();
            bundle.putString("did",did);
            bundle.putByteArray("resp",resp);
            Message msg = handler.obtainMessage();
            msg.what = type[0];
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onConnected(IpcamMessage message) {

    }

    @Override
    public void onError(IpcamMessage message) {

    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> arrayList) {

    }
}
