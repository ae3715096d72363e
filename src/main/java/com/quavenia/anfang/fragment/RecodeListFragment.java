/*
 * Lists one device's recordings for a chosen day on one camera, lets the user step between days,
 * play a recording, download it to a local video directory and delete downloaded copies. Device
 * callbacks arrive through onStatus and onDisconnected, which pack a code and the reply bytes into
 * messages for handler h. h tracks the host's online state, fills the shared row list from record
 * pages and starts local recording when a download size arrives, while progress and completion
 * flow through h_progress. The static recodeItems, albumList and selectedIndex, together with
 * RecodeDateActivity's static camera and isDownloading fields, carry state between this fragment,
 * its adapter and other screens. A download relies on onRecodeDownload having set selectedIndex
 * and currentRecord before the size reply, progress and result callbacks read them.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixrelor.ipcam.lib.intface.DownloadListener;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.PlayRecordActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.RecodeDateActivity;
import com.quavenia.anfang.SelectDayActivity;
import com.quavenia.anfang.VideoPalyActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.RecodeListAdapter;
import com.quavenia.anfang.adapter.RecodeListAdapter.RecodeItemListener;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own status, download and row-action listener, so library and adapter callbacks
 * land in this instance and are routed to the two handlers or to other activities.
 */
public class RecodeListFragment extends Fragment implements OnClickListener,
        StatusListener, DownloadListener, RecodeItemListener {

    /**
     * Rows of the shown day, one map per record with keys sRecordFile, totalSize, currentSize,
     * size, statue and, for downloaded rows, index. Being static it outlives the instance, which
     * is why onDestroy clears it; the same list object is handed to the adapter and refilled in
     * place.
     */
    private static List<Map<String, Object>> recodeItems = new ArrayList<Map<String, Object>>();
    /**
     * Downloaded files, kept in the same order as recordedNames so that a row's "index" points
     * into both lists; other screens read it through getAlbumBean.
     */
    public static List<AlbumBean> albumList = new ArrayList<AlbumBean>();

    private Context context;
    private String deviceId;
    /**
     * Base names, without ".mp4", of the files already in the device's video directory. A row
     * whose expected name is found here starts in state 4 and stores that name's position as its
     * index. It is null when the directory cannot be listed.
     */
    private List<String> recordedNames;

    private TextView thisDayView;
    private TextView lastDayView;
    private TextView nextDayView;
    private ListView recordListView;
    /**
     * Shared manager taken in onCreate and used for every command and channel call made from this
     * fragment.
     */
    private P2pManager camera = null;
    private HostDevBean hostDev;
    /**
     * At most one loading dialog is tracked. Each path that finishes a request dismisses it and
     * sets it back to null, and the connection cases of h test it for null to decide whether to
     * show or close one.
     */
    private LoadingDialog loadingDialog = null;
    private final int mode = 1;
    /**
     * Bytes taken from the last 1288 message and passed to SelectDayActivity as "flag"; null until
     * such a message arrives.
     */
    private byte[] flagBytes;
    private RecodeListAdapter adapter;
    /**
     * Day whose records are shown or requested. It is set to today in onCreateView, shifted by the
     * day buttons, rebuilt in the 1288 case and replaced by the SelectDayActivity result.
     */
    public String currentDate;

    /**
     * 从日期选择界面返回后需要重新查询当天录像。
     */
    private boolean reopenPending = false;
    /**
     * True until the first resume with a selected camera. That resume sends the request of
     * requestDayRecords instead of querying a day directly.
     */
    private boolean needsFetch = true;
    /**
     * Row being downloaded, or -1 when no download runs. It is static and is reset in onDestroy,
     * stopDownload and cancelDownload; onRecodeDownload uses it to refuse a second download.
     */
    public static int selectedIndex = -1;
    /**
     * Record of the row being downloaded, kept so the size reply and the cancel path can build the
     * local file name.
     */
    private ToastUtil.RecordFile currentRecord;
    /**
     * Byte size from the last size reply, fileSizeMb * 1024 * 1024.
     */
    public long totalBytes;

    private boolean searchPending = false;

    /**
     * Stores the context and the device id that the lifecycle methods, commands and host lookups
     * below rely on.
     */
    public RecodeListFragment(Context context, String deviceId) throws Exception {
        this.context = context;
        this.deviceId = deviceId;
    }

    public RecodeListFragment() {
    }

    /**
     * Registers this fragment as the stream listener for deviceId and looks up its host record. It
     * then scans the local video directory so that rows of files already downloaded can be marked.
     * When no manager instance exists, it only shows a toast and returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = P2pManager.getInstance();
        if (camera == null) {
            ToastUtil.show(getActivity(), getString(R.string.init_fail));
            return;
        }
        camera.setStreamListener(deviceId, this);
        this.hostDev = HostListFragment.findHostByDid(getContext(), deviceId);
        // 加载本地已下载的录像
        String path = AppUtils.createVideoDir(getActivity(), deviceId);
        recordedNames = scanRecordFiles(path);
    }

    /**
     * Reinstalls the callback removed in onPause. Only when the host is connected and a camera is
     * selected does it pick one of three requests: after the date screen it queries the day set by
     * onActivityResult, which Android delivers before onResume; on the first resume it calls
     * requestDayRecords; on any later resume it queries currentDate again.
     */
    @Override
    public void onResume() {
        super.onResume();
        camera.setCallback(this);
        if (checkDeviceOnline(this.context, hostDev)) {
            if (RecodeDateActivity.selectedCameraId >= 0) {
                if (reopenPending) {
                    reopenPending = false;
                    queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                } else if (needsFetch) {
                    needsFetch = false;
                    requestDayRecords(RecodeDateActivity.selectedCameraId, currentDate);
                } else {
                    queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                }
            }
        } else {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.host_dev_reconnect));
        }
    }

    /**
     * Records chn as the selected camera, shows the loading dialog and sends command 1287 with a
     * packet built from parts of the split date and chn. The 1288 case of h either closes the
     * dialog or moves on to queryRecordsOfDay. Any exception is printed and goes no further.
     */
    public void requestDayRecords(int chn, String date) {

        RecodeDateActivity.selectedCameraId = chn;
        try {
            if (checkDeviceOnline(this.context, this.hostDev)) {
                loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_loading), false);
                loadingDialog.show();
                byte[] buf = ToastUtil.DayRecordPacket
                        .build(1, LanguageUtil.splitDate(date).get(1), LanguageUtil.splitDate(date).get(2) + 1, chn);
                StreamCommand cmd = new StreamCommand(deviceId, 0, 1287, buf);
                camera.sendCommand(cmd);
            } else {
                ToastUtil.show(getActivity(), getActivity().getString(R.string.host_dev_reconnect));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks with command 1113 for all of currentDate, from 00:00:00 to 23:59:59, on the selected
     * camera. Pages come back through the 1120 case and are appended to recodeItems. When the host
     * is not connected, nothing is sent beyond the prompts of checkDeviceOnline.
     */
    public void queryRecordsOfDay(int chn) {

        if (checkDeviceOnline(this.context, this.hostDev)) {
            // Reuses a dialog that is already showing, as when a day button opened one just before
            // this call.
            if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_loading), false);
                loadingDialog.show();
            }
            try {
                thisDayView.setText(currentDate);
                // Clearing in place keeps the list object handed to the adapter in onCreateView as
                // the one being filled, and keeps rows of a previous day out of the new result.
                if (recodeItems != null) {
                    recodeItems.clear();
                } else {
                    recodeItems = new ArrayList<Map<String, Object>>();
                }
                // Both bounds come from the same day text with fixed clock times, so the query
                // always spans a single calendar day.
                Date date1 = LanguageUtil.parseDateTime(currentDate + " 00:00:00");
                Date date2 = LanguageUtil.parseDateTime(currentDate + " 23:59:59");
                ToastUtil.MillisTime start = new ToastUtil.MillisTime(date1.getTime());
                ToastUtil.MillisTime end = new ToastUtil.MillisTime(date2.getTime());
                byte[] buf = ToastUtil.DayQueryPacket.build(RecodeDateActivity.selectedCameraId, start, end, 2);
                StreamCommand cmd = new StreamCommand(deviceId, 0, 1113, buf);
                camera.sendCommand(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The label and currentDate default to today here, so currentDate is set before the first
     * onResume reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recode_list, container, false);
        thisDayView = (TextView) view.findViewById(R.id.tv_this_day);
        lastDayView = (TextView) view.findViewById(R.id.tv_last_day);
        nextDayView = (TextView) view.findViewById(R.id.tv_next_day);
        thisDayView.setOnClickListener(this);
        lastDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        currentDate = LanguageUtil.today();
        thisDayView.setText(currentDate);
        recordListView = (ListView) view.findViewById(R.id.lv_recode);
        // The adapter gets the static list, and the later setRecords calls pass that same list
        // back.
        adapter = new RecodeListAdapter(getActivity(), recodeItems);
        adapter.setOnRecodeItemListener(this);
        recordListView.setAdapter(adapter);
        return view;
    }

    /**
     * Drops the callback set in onResume, so download callbacks stop reaching this fragment while
     * it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        camera.setCallback(null);
    }

    /**
     * Static row and selection state would otherwise carry over into the next instance of this
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedIndex = -1;
        recodeItems.clear();
    }

    /**
     * Runs status changes and device replies on the handler's looper. msg.what is the status or
     * reply code, and the data holds "did" and "resp". The host is looked up per message because
     * did may name another host; messages for an unknown did are dropped.
     */
    private Handler h = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            byte[] buf = data.getByteArray("resp");
            String did = data.getString("did");
            HostDevBean hostDev = HostListFragment.findHostByDid(getContext(), did);
            if (hostDev == null) return;

            switch (msg.what) {
                // A lost connection for this fragment's own device shows a connecting dialog, but
                // only when no other loading dialog is tracked.
                case 0:
                    hostDev.online = CameraData.DEV_DISCONNECT;
                    if (did.equals(deviceId) && loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.dev_is_connectiong), true, 0);
                        loadingDialog.show();
                    }
                    break;
                case 1:
                    hostDev.online = CameraData.DEV_CONNECTING;
                    break;
                // Type "00" counts as connected as soon as status 2 arrives. Type "A1" stays
                // connecting and sends command 16 with the encoded password; case 16 later decides
                // between connected and wrong password.
                case 2:
                    if ("00".equals(hostDev.dev_type)) {
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                        }
                        hostDev.online = CameraData.DEV_CONNECTED;
                    } else if ("A1".equals(hostDev.dev_type)) {

                        hostDev.online = CameraData.DEV_CONNECTING;
                        StreamCommand cmd = new StreamCommand(did, 0, 16, ToastUtil.PasswordEncoder.encode(hostDev.pw.getBytes()));
                        camera.sendCommand(cmd);
                    }
                    break;
                case 3:
                    hostDev.online = CameraData.DEV_PWD_WRONG;
                    ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));
                    break;
                // The first int of the reply decides: 0 marks the host connected, any other value
                // marks the password wrong. The dialog is closed only for this fragment's device.
                case 16:
                    if (ByteUtils.readInt(buf, 0) == 0) {
                        hostDev.online = CameraData.DEV_CONNECTED;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_connected));
                        }
                    } else {
                        hostDev.online = CameraData.DEV_PWD_WRONG;
                        if (did.equals(deviceId) && loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                            ToastUtil.show(getActivity(), getString(R.string.connstus_wrong_password));
                        }
                    }
                    break;
                case 1120:
                    // The 12-byte header must be present: file count at offset 4, end flag at byte
                    // 9 and the number of records in this page at byte 10.
                    if (buf == null || buf.length < 12) {
                        break;
                    }
                    int fileCount = ByteUtils.readInt(buf, 4);

                    byte endFlag = buf[9];
                    byte pageCount = buf[10];

                    // An empty day closes the dialog and shows the list, emptied when the day
                    // was asked for, and returns at once.
                    if (fileCount == 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        adapter.setRecords(recodeItems);
                        ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recode_files));
                        return;
                    }

                    // Records follow the header back to back, each RecordFile.size() bytes long,
                    // so record i starts at 12 + size * i. The loop stops early when a whole
                    // record no longer fits. For example, a page count of 3 with room for only two
                    // records after the header adds two rows.
                    if (pageCount > 0 && buf[10] > 0) {
                        byte[] fileBuf = new byte[ToastUtil.RecordFile.size()];
                        for (int i = 0; i < pageCount; i++) {
                            if (12 + ToastUtil.RecordFile.size() * (i + 1) > buf.length) {
                                break;
                            }
                            Map<String, Object> mp = new HashMap<String, Object>();
                            // fileBuf is one buffer reused for every record of the page.
                            System.arraycopy(buf, 12 + ToastUtil.RecordFile.size() * i, fileBuf, 0, ToastUtil.RecordFile.size());
                            ToastUtil.RecordFile rf = new ToastUtil.RecordFile(fileBuf);
                            mp.put("sRecordFile", rf);
                            mp.put("totalSize", 0);
                            mp.put("currentSize", 0);
                            mp.put("size", 0);
                            // The expected local name is the camera name, the camera id, "_" and
                            // the record time followed by "000". For camera "cam", id 2 and time
                            // 12345 it is "cam2_12345000". A match marks the row downloaded (state
                            // 4) and stores the name's position in recordedNames.
                            if (recordedNames != null && recordedNames.size() > 0 && recordedNames.contains(RecodeDateActivity.selectedCameraName + RecodeDateActivity.selectedCameraId + "_" + String.valueOf(rf.time + "000"))) {
                                mp.put("statue", 4);
                                mp.put("index", String.valueOf(recordedNames.indexOf(String.valueOf(RecodeDateActivity.selectedCameraName + RecodeDateActivity.selectedCameraId + "_" + String.valueOf(rf.time + "000")))));
                            } else {
                                mp.put("statue", 0);
                            }
                            recodeItems.add(mp);
                        }
                        // Reverses the whole list, including rows added from earlier pages.
                        Collections.reverse(recodeItems);
                    }
                    // Only the page with end flag 1 closes the dialog and hands the rows to the
                    // adapter; earlier pages only add rows.
                    if (endFlag == 1) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        adapter.setRecords(recodeItems);
                        ToastUtil.show(getActivity(), context.
                                getString(R.string.recode_list_get_success));
                    }
                    break;
                case 1585:
                    // The size field is in megabytes; 0 or less starts no download and frees the
                    // row and the download slot again.
                    int fileSizeMb = ByteUtils.readInt(buf, 0);
                    // A size of 5 gives 5 * 1024 * 1024 = 5242880 bytes, the base for the 10%
                    // steps in h_progress. The row goes to state 2, and recording starts into the
                    // device's video directory under the same name that case 1120 matches, with
                    // ".mp4" appended.
                    if (fileSizeMb > 0) {
                        recodeItems.get(selectedIndex).put("statue", 2);
                        recodeItems.get(selectedIndex).put("totalSize", fileSizeMb * 1024 * 1024);
                        totalBytes = fileSizeMb * 1024 * 1024;
                        camera.setChannelRecord(did,
                                true,
                                AppUtils.createVideoDir(getActivity(), did) + RecodeDateActivity.selectedCameraName + RecodeDateActivity.selectedCameraId + "_" + currentRecord.time + "000" + ".mp4");
                    } else if (selectedIndex != -1) {
                        recodeItems.get(selectedIndex).put("statue", 0);
                        selectedIndex = -1;
                        RecodeDateActivity.isDownloading = false;
                    }
                    adapter.setRecords(recodeItems);
                    break;
                case 1587:
                    ByteUtils.readInt(buf, 0);
                    break;
                case 1288:
                    try {
                        // The flag bytes start at offset 4, their count comes from parseLength for
                        // currentDate, and toConcatString joins them into one string. The position
                        // of its last "1", counted from 1, becomes the day. For "0010100"
                        // lastIndexOf gives 4, so day 5 is queried. With no "1", the list is shown
                        // as it is with a no-records toast.
                        int flagLength = LanguageUtil.parseLength(currentDate);
                        flagBytes = new byte[flagLength];
                        System.arraycopy(buf, 4, flagBytes, 0, flagLength);
                        String flg = com.quavenia.anfang.commutil.ByteUtils.toConcatString(flagBytes);
                        int index = flg.lastIndexOf("1") + 1;
                        if (index > 0) {
                            // The new date joins the current year, toDayKey of the shown label and
                            // the found day with "-".
                            currentDate = LanguageUtil.currentYear()
                                    + "-" + LanguageUtil.toDayKey(thisDayView.getText().toString())
                                    + "-" + index;
                            queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            adapter.setRecords(recodeItems);
                            ToastUtil.show(getActivity(), getActivity().
                                    getString(R.string.recode_no_recodes));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles download events. Case 0 is completion from onDownloadResult, case 1 asks whether to
     * cancel the running download, and case 2 is a progress step from onProgressUpdate with its
     * byte count in arg1.
     */
    private Handler h_progress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
//                    下载完成后，取消等待
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    RecodeDateActivity.isDownloading = false;
                    // The row goes to state 4 and its counters reset whatever the result index
                    // was; only a result index of "0" registers the new file.
                    if (selectedIndex != -1) {
                        String[] obj = (String[]) msg.obj;
                        recodeItems.get(selectedIndex).put("statue", 4);
                        recodeItems.get(selectedIndex).put("currentSize", 0);
                        recodeItems.get(selectedIndex).put("size", 0);
                        if (obj[0].equals("0")) {
                            String filePath = obj[1];
                            // For a path ending in "/cam2_12345000.mp4", the name is
                            // "cam2_12345000" and the album time is 12345000, the text after the
                            // last "_".
                            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                            String name = fileName.substring(0, fileName.indexOf(".mp4"));
                            recordedNames.add(name);
                            // The name was just appended, so its position is size - 1. That is
                            // also where albumBean lands in albumList, which keeps the two lists
                            // in step.
                            recodeItems.get(selectedIndex).put("index",
                                    String.valueOf(recordedNames.size() != 0 ? recordedNames.size() - 1 : 0));
                            AlbumBean albumBean = new AlbumBean();
                            albumBean.setPath(obj[1]);
                            albumBean.setName(fileName);
                            albumBean.setTime(Long.valueOf(name.substring(name.lastIndexOf("_") + 1, name.length())));
                            albumList.add(albumBean);
                        }
                        // stopDownload frees selectedIndex, so it has to run after the last write
                        // to the selected row.
                        stopDownload();
                        adapter.setRecords(recodeItems);
                    }
                    break;
                case 1:
//                    显示下载中提示
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final MessageDialog dialog = new MessageDialog();
                            dialog.show(getActivity(), getText(R.string.dialog_hint).toString(),
                                    getActivity().getString(R.string.recode_downloading),
                                    getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            cancelDownload();
                                        }
                                    });
                        }
                    });

                    break;
                case 2://只有进度变化达到 10% 时才刷新条目
                    if (selectedIndex != -1) {
                        int size = Integer.parseInt(recodeItems.get(selectedIndex).get("size").toString());
                        int currentSize = Integer.parseInt(recodeItems.get(selectedIndex).get("currentSize").toString());
                        double totalSize = Double.parseDouble(recodeItems.get(selectedIndex).get("totalSize").toString());
                        // progress is the number of bytes since the last refresh, and the row is
                        // redrawn only when that reaches a tenth of totalSize. With totalSize
                        // 10485760, currentSize 0 and size 1100000, the ratio is about 0.105, so
                        // the row updates and currentSize becomes 1100000. The check uses size
                        // from before msg.arg1 is added.
                        double progress = size - currentSize;
                        if (progress / totalSize >= 0.1) {
                            updateItemProgress(selectedIndex, size);
                        }
                        recodeItems.get(selectedIndex).put("statue", 3);
                        recodeItems.get(selectedIndex).put("size", size + msg.arg1);
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * A status change carries no payload, so "resp" is null and the status value itself becomes
     * msg.what.
     */
    @Override
    public void onStatus(IpcamMessage message) {
        if (message != null) {
            String did = message.did;
            Bundle b = new Bundle();
            b.putString("did", did);
            b.putByteArray("resp", null);
            Message m = h.obtainMessage();
            m.what = message.status;
            m.setData(b);
            h.sendMessage(m);
        }
    }

    @Override
    public void onDeviceList(ArrayList<DeviceInfo> deviceList) {

    }

    @Override
    public void onConnected(IpcamMessage message) {

    }

    /**
     * Forwards device replies: the payload bytes go into "resp", and the first response value
     * becomes msg.what, which selects the case in h.
     */
    @Override
    public void onDisconnected(IpcamMessage message) {
        if (message != null) {
            IntByteHolder holder = message.response;
            byte[] buf = holder.data;
            int[] r = holder.values;

            String did = message.did;
            Bundle b = new Bundle();
            b.putString("did", did);
            b.putByteArray("resp", buf);
            Message m = h.obtainMessage();
            m.what = r[0];
            m.setData(b);
            h.sendMessage(m);
        }
    }

    @Override
    public void onError(IpcamMessage message) {

    }

    /**
     * Day navigation. While a download runs, each button first asks to cancel it; confirming
     * cancels the download and then does what the plain path does.
     */
    @Override
    public void onClick(View v) {
        final MessageDialog dialog = new MessageDialog();
        switch (v.getId()) {
            case R.id.tv_this_day:
                if (RecodeDateActivity.isDownloading) {
                    dialog.show(getActivity(),
                            getText(R.string.dialog_hint).toString(),
                            getActivity().getString(R.string.recode_downloading),
                            getText(R.string.cancel).toString(),
                            getText(R.string.ok).toString(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            },
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    cancelDownload();
                                    reopenPending = true;
                                    Intent intent2 = new Intent(getActivity(),
                                            SelectDayActivity.class);
                                    // Hands the date screen the bytes from the last 1288 message;
                                    // they may still be null.
                                    intent2.putExtra("flag", flagBytes);
                                    intent2.putExtra("_did", deviceId);
                                    intent2.putExtra("ch", RecodeDateActivity.selectedCameraId);
                                    intent2.putExtra("type", 1);
                                    startActivityForResult(intent2, 1);
                                }
                            }
                    );
                } else {
                    reopenPending = true;
                    Intent intent = new Intent(getActivity(),
                            SelectDayActivity.class);
                    intent.putExtra("flag", flagBytes);
                    intent.putExtra("_did", deviceId);
                    intent.putExtra("ch", RecodeDateActivity.selectedCameraId);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_last_day:
                if (RecodeDateActivity.isDownloading) {
                    dialog.show(getActivity(),
                            getText(R.string.dialog_hint).toString(),
                            getActivity().getString(R.string.recode_downloading),
                            getText(R.string.cancel).toString(),
                            getText(R.string.ok).toString(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    cancelDownload();
                                    loadingDialog = new LoadingDialog(getActivity(),
                                            getActivity().getString(R.string.dialog_loading),
                                            false);
                                    loadingDialog.show();
                                    // The shift starts from the shown label, not from currentDate,
                                    // and queryRecordsOfDay then writes the new date back into the
                                    // label.
                                    currentDate = LanguageUtil.shiftDate(thisDayView.getText().toString(), -1);
                                    queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                                }
                            }
                    );
                } else {
                    loadingDialog = new LoadingDialog(getActivity(),
                            getActivity().getString(R.string.dialog_loading),
                            false);
                    loadingDialog.show();
                    currentDate = LanguageUtil.shiftDate(thisDayView.getText().toString(), -1);
                    queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                }
                break;
            case R.id.tv_next_day:
                Date selectedDate = LanguageUtil.parseDate(thisDayView.getText().toString());
                Date today = LanguageUtil.parseDate(LanguageUtil.formatDate(new Date()));
                // Moving forward is allowed only from a day before today, so the shown day never
                // passes today.
                if (selectedDate.getTime() < today.getTime()) {
                    if (RecodeDateActivity.isDownloading) {
                        dialog.show(getActivity(),
                                getText(R.string.dialog_hint).toString(),
                                getActivity().getString(R.string.recode_downloading),
                                getText(R.string.cancel).toString(),
                                getText(R.string.ok).toString(),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                },
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        cancelDownload();
                                        loadingDialog = new LoadingDialog(getActivity(),
                                                getActivity().getString(R.string.dialog_loading),
                                                false);
                                        loadingDialog.show();
                                        currentDate = LanguageUtil.shiftDate(thisDayView.getText().toString(), 1);
                                        queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                                    }
                                }
                        );
                    } else {
                        loadingDialog = new LoadingDialog(getActivity(),
                                getActivity().getString(R.string.dialog_loading),
                                false);
                        loadingDialog.show();
                        currentDate = LanguageUtil.shiftDate(thisDayView.getText().toString(), 1);
                        queryRecordsOfDay(RecodeDateActivity.selectedCameraId);
                    }
                } else {
                    ToastUtil.show(getActivity(), context.getString(R.string.recode_list_serch_befor));
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty "date" keeps currentDate. onResume then queries whichever date is set, because
     * reopenPending was raised before the date screen opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK) {
                    if (data != null) {
                        if (!data.getExtras().getString("date").equals("")) {
                            currentDate = data.getExtras().getString("date");
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens PlayRecordActivity for the chosen time on the selected camera. A running download has
     * to be cancelled first through the confirm dialog.
     */
    @Override
    public void onRecodeTimeClick(final long playbackTime, final int index) {

        if (RecodeDateActivity.isDownloading) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(getActivity(),
                    getText(R.string.dialog_hint).toString(),
                    getActivity().getString(R.string.recode_downloading),
                    getText(R.string.cancel).toString(),
                    getText(R.string.ok).toString(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            cancelDownload();
                            Intent intent = new Intent(getActivity(),
                                    PlayRecordActivity.class);
                            Bundle b = new Bundle();
                            b.putString("did", deviceId);
                            b.putInt("ch", RecodeDateActivity.selectedCameraId);
                            // The playback time is passed on as the byte form of an STimeDay.
                            b.putByteArray("time", new com.tutk.IOTC.AVIOCTRLDEFs.STimeDay(playbackTime).toByteArray());
                            b.putInt("index", index);
                            b.putString("way", "recode");
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    }
            );
        } else {
            Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
            Bundle b = new Bundle();
            b.putString("did", deviceId);
            b.putInt("ch", RecodeDateActivity.selectedCameraId);
            b.putByteArray("time", new com.tutk.IOTC.AVIOCTRLDEFs.STimeDay(playbackTime).toByteArray());
            b.putInt("index", index);
            b.putString("way", "recode");
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Only one download runs at a time: a request while selectedIndex is set shows a toast and
     * returns. Otherwise the row goes to state 1 and command 1584 names the record, whose time is
     * multiplied by 1000 for MillisTime. Case 1585 of h then reads the size and starts local
     * recording.
     */
    @Override
    public void onRecodeDownload(int index) {
        RecodeDateActivity.isDownloading = true;//正在下载
        if (selectedIndex != -1) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_downloading));
            return;
        }
        selectedIndex = index;
        recodeItems.get(index).put("statue", 1);
        currentRecord = (ToastUtil.RecordFile) recodeItems.get(index).get("sRecordFile");
        adapter.setRecords(recodeItems);
        if (checkDeviceOnline(getActivity(), hostDev)) {
            ToastUtil.MillisTime recordDate = new ToastUtil.MillisTime(currentRecord.time * 1000L);
            byte[] buf = ToastUtil.RecordPlayPacket.build(RecodeDateActivity.selectedCameraId, recordDate);
            StreamCommand cmd = new StreamCommand(deviceId, 0, 1584, buf);
            camera.sendCommand(cmd);
        } else {
            // Nothing was asked of the device, so the row and the download slot are free again.
            recodeItems.get(index).put("statue", 0);
            adapter.setRecords(recodeItems);
            selectedIndex = -1;
            RecodeDateActivity.isDownloading = false;
        }
    }

    /**
     * Forwards the byte count to h_progress as case 2 in arg1, where it is added to the row's
     * size.
     */
    @Override
    public void onProgressUpdate(int size) {
        Message message = h_progress.obtainMessage();
        message.what = 2;
        message.arg1 = size;
        h_progress.sendMessage(message);
    }

    /**
     * Tapping a row's progress only raises the cancel-download prompt.
     */
    @Override
    public void onRecodeProgressClick(ToastUtil.RecordFile r1, int index) {
        h_progress.sendEmptyMessage(1);
    }

    /**
     * Opens VideoPalyActivity for a downloaded file: "postion" carries index and "index" carries
     * type.
     */
    @Override
    public void onRecodePlay(int index, String way, int type) {
        if (RecodeDateActivity.isDownloading) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(getActivity(),
                    getText(R.string.dialog_hint).toString(),
                    getActivity().getString(R.string.recode_downloading),
                    getText(R.string.cancel).toString(),
                    getText(R.string.ok).toString(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            cancelDownload();
                            Intent intent = new Intent(getActivity(), VideoPalyActivity.class);
                            intent.putExtra("postion", index);
                            intent.putExtra("way", way);
                            intent.putExtra("index", type);
                            startActivity(intent);
                        }
                    }
            );
        } else {
            Intent intent = new Intent(getActivity(), VideoPalyActivity.class);
            intent.putExtra("postion", index);
            intent.putExtra("way", way);
            intent.putExtra("index", type);
            startActivity(intent);
        }
    }

    /**
     * albumPosition points into albumList and recordedNames, while position points into
     * recodeItems.
     */
    @Override
    public void onRecodeAction(final int position, final int albumPosition) {
        final MessageDialog dialog = new MessageDialog();
        dialog.show(getActivity(),
                getText(R.string.dialog_hint).toString(),
                context.getString(R.string.host_delete_dev),
                getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AlbumBean albumBean = albumList.get(albumPosition);
                        File file = new File(albumBean.getPath());
                        // The name is removed from the downloaded list before the delete, and the
                        // file from albumList, so the two stay in step; rows of later files move
                        // up with them. The row resets to state 0 only when the file exists.
                        recordedNames.remove(albumBean.getName().substring(0, albumBean.getName().lastIndexOf(".")));
                        albumList.remove(albumPosition);
                        for (Map<String, Object> item : recodeItems) {
                            Object index = item.get("index");
                            // Rows that pointed past the removed entry move down by one; for
                            // example, index 3 becomes 2 after entry 1 is deleted.
                            if (index != null && Integer.parseInt(index.toString()) > albumPosition) {
                                item.put("index", String.valueOf(Integer.parseInt(index.toString()) - 1));
                            }
                        }
                        if (file.exists()) {
                            file.delete();
                            recodeItems.get(position).put("totalSize", 0);
                            recodeItems.get(position).put("currentSize", 0);
                            recodeItems.get(position).put("size", 0);
                            recodeItems.get(position).put("statue", 0);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        );

    }

    /**
     * Hands the index and the path to h_progress as a String array, read there as obj[0] and
     * obj[1].
     */
    @Override
    public void onDownloadResult(int index, String filePath) {
        Message message = Message.obtain();
        message.what = 0;
        String[] obj = new String[]{String.valueOf(index), filePath};
        message.obj = obj;
        h_progress.sendMessage(message);
    }

    /**
     * Collects the base names of the ".mp4" files in dir and fills albumList in the same order.
     * albumList is cleared first even when the directory cannot be made or listed, in which case
     * null is returned.
     */
    public List<String> scanRecordFiles(String dir) {
        albumList.clear();
        List<String> recordedNames = new ArrayList<>();
        if (dir == null) {
            return null;
        }
        File file = new File(dir);
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // Paths without a dot, or with one only at position 0, are skipped before the
                // suffix is taken.
                int idx = files[i].getPath().lastIndexOf(".");
                if (idx <= 0) {
                    continue;
                }
                String suffix = files[i].getPath().substring(idx); //获取文件的后缀名
                if (suffix.toLowerCase().equals(".mp4")) {
                    AlbumBean albumBean = new AlbumBean();
                    // The time is the text between the last "_" (a camera's name may hold one)
                    // and ".mp4".
                    String time = files[i].getName().substring(files[i].getName().lastIndexOf("_") + 1,
                            files[i].getName().lastIndexOf("."));
                    albumBean.setName(files[i].getName());
                    albumBean.setPath(files[i].getPath());
                    // listFiles returns files in no guaranteed order, so albumList follows the
                    // directory listing rather than time.
                    albumBean.setTime(Long.valueOf(time));
                    albumBean.setIsCheckOrVisi(-1);
                    recordedNames.add(files[i].getName().substring(0, files[i].getName().lastIndexOf(".")));
                    albumList.add(albumBean);
                }
            }
        }
        return recordedNames;
    }

    /**
     * The stored currentSize becomes the baseline for the next 10% check in h_progress case 2.
     */
    private void updateItemProgress(int index, int size) {
        Map<String, Object> item = recodeItems.get(index);
        item.put("currentSize", size);
        adapter.updateRecord(index, item);
    }

    /**
     * Sends command 1586 for the selected camera and frees the download slot. Unlike
     * cancelDownload, it leaves local recording untouched.
     */
    public void stopDownload() {
        byte[] buf = ToastUtil.PayloadBuilder.build(RecodeDateActivity.selectedCameraId);
        StreamCommand scmd = new StreamCommand(deviceId, 0, 1586, buf);
        camera.sendCommand(scmd);
        selectedIndex = -1;
        RecodeDateActivity.isDownloading = false;
    }

    /**
     * Needs selectedIndex to point at a row, because it reads that row's record to rebuild the
     * path that recording started on in case 1585. It then stops recording into that path.
     */
    public void cancelDownload() {
//        发送取消下载协议
        byte[] buf = ToastUtil.PayloadBuilder.build(RecodeDateActivity.selectedCameraId);
        StreamCommand scmd = new StreamCommand(deviceId, 0, 1586, buf);
        camera.sendCommand(scmd);
        ToastUtil.RecordFile rf = ((ToastUtil.RecordFile) recodeItems.get(selectedIndex).get("sRecordFile"));
//        关闭本地录制
        camera.setChannelRecord(deviceId, false,
                AppUtils.createVideoDir(getActivity(), deviceId) + RecodeDateActivity.selectedCameraName + RecodeDateActivity.selectedCameraId + "_" + rf.time + "000" + ".mp4");
        selectedIndex = -1;
        RecodeDateActivity.isDownloading = false;
    }

    /**
     * Returns null for any position outside albumList.
     */
    public static AlbumBean getAlbumBean(int position) {
        if (position >= 0 && position < albumList.size()) {
            return albumList.get(position);
        }
        return null;
    }

    /**
     * Returns true only for DEV_CONNECTED. A connecting host shows a toast, a wrong password opens
     * a password dialog, and a disconnected host offers a reconnect. Every other case returns
     * false, so callers skip their request.
     */
    public boolean checkDeviceOnline(final Context context, final HostDevBean device) {
        if (device.online == CameraData.DEV_CONNECTED) {
            return true;
        }
        if (device.online == CameraData.DEV_CONNECTING) {
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
        if (device.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The host is marked connecting and the typed password is stored.
                            // Login is then retried with command 16 for "A1", or by restarting the
                            // channel with the password for "00".
                            device.online = CameraData.DEV_CONNECTING;
                            device.pw = dialog.getInput();
                            if ("A1".equals(device.dev_type)) {
                                StreamCommand cmd = new StreamCommand(device.did, 0, 16, ToastUtil.PasswordEncoder.encode(device.pw.getBytes()));
                                camera.sendCommand(cmd);
                            } else if ("00".equals(device.dev_type)) {
                                camera.stopChannel(device.did);
                                camera.setChannelPassword(device.did, device.pw);
                            }
                        }
                    }
            );
            return false;
        }
        if (device.online == CameraData.DEV_DISCONNECT) {
            final MessageDialog dialog = new MessageDialog();
            dialog.show(context,
                    context.getText(R.string.dialog_hint).toString(),
                    context.getString(R.string.check_host_state_tip),
                    context.getText(R.string.cancel).toString(),
                    context.getText(R.string.ok).toString(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The reconnect drops the channel, creates it again and sets the
                            // stored password.
                            camera.stopChannel(device.did);
                            camera.getOrCreateChannel(device.did);
                            camera.setChannelPassword(device.did, device.pw);
                        }
                    });
        }
        return false;
    }
}
