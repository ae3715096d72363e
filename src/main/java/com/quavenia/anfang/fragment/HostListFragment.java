/*
 * Shows the account's host devices in a pull-to-refresh list, keeps that list in step with the
 * cloud device registry, and sends each tap on a device row to the matching screen. Cloud replies
 * from HttpPostTask and ApiRequests arrive on resultHandler, keyed by the what value used when
 * posting (1 delete, 2 device list, 4 unmapping). P2pManager callbacks are turned into
 * deviceHandler messages, keyed by a status or reply code, which update a HostDevBean's state and
 * fields before its adapter row is redrawn. The static hostDevices list, ipcamClient and instance
 * are shared with other fragments and static helpers. Adding a device opens its P2pManager
 * channel, and removing one stops the channel and clears its stored keys, picture folder and cloud
 * mapping.
 */
package com.quavenia.anfang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.AlbumActivity;
import com.quavenia.anfang.DoorbellActivity;
import com.quavenia.anfang.EventList00Activity;
import com.quavenia.anfang.EventListActivity;
import com.quavenia.anfang.FisheyeLiveActivity;
import com.quavenia.anfang.HostSetting00Activity;
import com.quavenia.anfang.HostSettingActivity;
import com.quavenia.anfang.LoginActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.RealLive01Activity;
import com.quavenia.anfang.RealLiveActivity;
import com.quavenia.anfang.RecodeDateActivity;
import com.quavenia.anfang.SensorListActivity;
import com.quavenia.anfang.WifiSettingActivity;
import com.quavenia.anfang.YunNotifyActivity;
import com.quavenia.anfang.activity.DeviceShareActivity;
import com.quavenia.anfang.adapter.HostListAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.callback.HostDevCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HostListFragment extends Fragment implements StatusListener, HostDevCallback {

    /**
     * When this is 1, the next onResume shows the add-success toast once and resets it to 0.
     */
    public static int addSuccessPending = 0;
    public static int unusedFlag = 0;
    /**
     * Receives the results of AppUtils.deleteDeviceMappings in releaseClient and does nothing
     * beyond the default handling, so those results are dropped.
     */
    private static Handler noopHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    /**
     * Created in onCreateView over hostDevices. onResume and deviceHandler use it without a null
     * check, so they rely on onCreateView having already run.
     */
    public HostListAdapter hostAdapter;
    /**
     * Points at the most recently constructed fragment. Static helpers and many dialogs take their
     * context and activity from it, so it must be attached when they run.
     */
    public static HostListFragment instance = null;
    /**
     * A single static device list. It is handed by setDevices to this adapter and to the
     * DeviceListFragment and PhotoListFragment adapters, and entries are matched by did.
     */
    public static ArrayList<HostDevBean> hostDevices = new ArrayList<>();
    /**
     * The P2pManager singleton, fetched in onCreate. If getInstance returns null it stays null,
     * and onResume then returns before registering the callback.
     */
    public static P2pManager ipcamClient;
    private ImageButton deleteButton = null;
    /**
     * The device targeted by the delete request. confirmDelete sets it before posting,
     * resultHandler what 1 reads it when the reply arrives, and a successful 1317 reply sets it
     * back to null.
     */
    private HostDevBean selectedHost = null;
    /**
     * Only one loading dialog is tracked. Each creator overwrites this slot, and every dismissal
     * also nulls it, so a later reply cannot dismiss the same dialog twice.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Screen height in pixels, compared in onViewPairClick with the bottom edge of a newly
     * expanded menu.
     */
    private int screenHeight = 0;
    private PtrClassicFrameLayout refreshLayout = null;
    /**
     * True from onRefreshBegin until handleHostListResponse calls refreshComplete. A list reload
     * that was not started by a pull gesture therefore does not try to end a refresh.
     */
    private boolean refreshing = false;
    /**
     * Kept up to date by onScrollListener. checkCanDoRefresh allows a pull-to-refresh only while
     * this is true.
     */
    private boolean atTop = true;
    private RecyclerView hostList;
    /**
     * Receives HTTP results, keyed by the what value passed when posting: 1 device delete, 2
     * device list, 4 cloud unmapping, 333333 setting result and 999 menu collapse. Every case runs
     * inside one try, so a malformed reply or a missing field only prints a stack trace.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // The deleting dialog is closed first, so it goes away whatever status the
                        // reply carries.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (msg.obj != null) {
                            // The reply is parsed as a GsonResultBean with a String payload, and
                            // only its status is read. "0" is success, and "-1" to "-4" each map
                            // to their own string resource, with "-3" logging the user out.
                            GsonResultBean gsonResult = new Gson()
                                    .fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                                    }.getType());
                            String errorCode = gsonResult.getStatus();
                            //成功
                            if (gsonResult.getStatus() != null && "0".equals(errorCode)) {
                                //从本地数据库将该设备删除
                                SiteRecorderDbHelper.getInstance(getActivity()).deleteDevice((long) selectedHost.id);
                                // Local cleanup runs before the list update: the did's "_switch"
                                // key is removed, and its P2pManager channel is stopped and then
                                // removed.
                                AppUtils.removeKey(HostListFragment.instance.getContext(), selectedHost.did + "_switch");
                                ipcamClient.stopChannel(selectedHost.did);
                                ipcamClient.removeChannel(selectedHost.did);
                                // The runnable checks selectedHost again, because a successful
                                // 1317 reply on deviceHandler sets it to null.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (selectedHost != null) {
                                            String did = selectedHost.did;
                                            // selectedHost is removed by object identity, then all
                                            // three adapters are given the same static list. The
                                            // other two adapters are updated only if their
                                            // fragments have already created them.
                                            hostDevices.remove(selectedHost);
                                            hostAdapter.setDevices(hostDevices);
                                            hostAdapter.notifyDataSetChanged();
                                            if (DeviceListFragment.deviceAdapter != null) {
                                                DeviceListFragment.deviceAdapter.setDevices(hostDevices);
                                                DeviceListFragment.deviceAdapter.notifyDataSetChanged();
                                            }
                                            if (PhotoListFragment.adapter != null) {
                                                PhotoListFragment.adapter.setDevices(hostDevices);
                                                PhotoListFragment.adapter.notifyDataSetChanged();
                                            }
                                            // Clears what is stored for this did: its picture
                                            // folder, when createPictureDir returns a path, and
                                            // the did+"snapshot" key, which is set to empty.
                                            String path = AppUtils.createPictureDir(HostListFragment.instance.getContext(), did);
                                            if (path != null) {
                                                AppUtils.deleteFolder(path);
                                            }
                                            AppUtils.saveString(HostListFragment.instance.getContext(), did + "snapshot", "");
                                            // A non-empty did+"_m" value is a cloud mapping id. It
                                            // is sent for unmapping, with the reply on what 4, its
                                            // key is removed, and the local entry is dropped by
                                            // its integer value, so "57" calls
                                            // deleteMappingId(57).
                                            String mid = AppUtils.loadString(getActivity(), did + "_m", "");

                                            if (mid.length() > 0) {
                                                ApiRequests.requestUnmapping(getActivity(), mid, resultHandler, 4);
                                                AppUtils.removeKey(getActivity(), did + "_m");
                                                long id = SiteRecorderDbHelper.getInstance(getContext()).deleteMappingId(Integer.parseInt(mid));
                                                if (id > 0)
                                                    Log.i("aaaa", "del_addMid:" + mid + " ok");
                                            }
                                            ToastUtil.show(getActivity(), HostListFragment.instance.getActivity()
                                                    .getString(R.string.host_delete_success));
                                        }

                                    }
                                });
                            } else if ("-1".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.platform_error));
                            } else if ("-2".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.delete_device_failed));
                            } else if ("-3".equals(errorCode)) {
                                // Expired token. The single-button dialog logs the user out: it
                                // clears the stored token, stops every channel through
                                // releaseClient, zeroes PushSyncManager.pendingCount, empties the
                                // device list, then opens LoginActivity and finishes the host
                                // activity.
                                final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                dialog.show(getContext(), getText(R.string.dialog_hint).toString(),
                                        getString(R.string.the_token_overdue_invalid),
                                        getString(R.string.recode_setting_off),
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                AppUtils.saveString(getContext(), "token", "");
                                                releaseClient();
                                                PushSyncManager.pendingCount = 0;
                                                hostDevices.clear();
                                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                                startActivity(intent);
                                                getActivity().finish();    //关闭主页面
                                            }
                                        });
                            } else if ("-4".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.not_login));
                            }
                        } else {
                            // A null msg.obj only shows the system-error toast; nothing in the
                            // list changes.
                            ToastUtil.show(getActivity(), HostListFragment.instance.getActivity().getString(R.string.sys_err));
                        }
                        break;
                    // Device-list reply posted by refreshHosts. All of its handling is in
                    // handleHostListResponse.
                    case 2:
                        if (msg.obj != null) {
                            Log.i("aaaa", "msg.obj.toString():" + msg.obj.toString());
                            handleHostListResponse(msg.obj.toString());
                        }
                        break;
                    // Unmapping reply. Status "0" removes the returned mid from the local mapping
                    // table, a reply with no status field shows the system-error toast, and any
                    // other status is ignored.
                    case 4:
                        if (msg.obj != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(msg.obj.toString());
                                if (json.has("status")) {
                                    String errorCode = json.getString("status");
                                    if (errorCode != null) {
                                        if ("0".equals(errorCode)) {
                                            //删除成功

                                            String mid = json.getString("mid");
                                            Log.i("aaaa", "del mid:" + mid);
                                            long id = SiteRecorderDbHelper.getInstance(getContext()).deleteMappingId(Integer.parseInt(mid));
                                            if (id > 0)
                                                Log.i("aaaa", "del_delMid:" + mid + " ok");

                                        }
                                    } else
                                        // 错误
                                        ToastUtil.show(getContext(), getString(R.string.sys_err));
                                } else
                                    ToastUtil.show(getContext(), getString(R.string.sys_err));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Result of a setting request posted with what 333333. Unlike what 1, status
                    // "-3" here only shows a toast and does not log the user out.
                    case 333333:
                        if (msg.obj != null) {
                            GsonResultBean gsonResult = new Gson()
                                    .fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                            }.getType());
                            String errorCode = gsonResult.getStatus();
                            if ("0".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.host_setting_success));
                            } else if ("-1".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.platform_error));
                            } else if ("-2".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.device_password_invalid));
                            } else if ("-3".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.the_token_overdue_invalid));
                            } else if ("-4".equals(errorCode)) {
                                ToastUtil.show(getActivity(), getString(R.string.not_login));
                            }
                        } else {
                            ToastUtil.show(getActivity(), getString(R.string.sys_err));
                        }
                        break;
                    // This handler is passed to hostAdapter.animateVisibility. A 999 message drops
                    // the remembered expanded panel, so the next onViewPairClick has none to
                    // collapse.
                    case 999:
                        expandedMenu = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Applies P2pManager events to the matching HostDevBean. onStatus posts connection states 0 to
     * 3 with no bytes, while onDisconnected posts reply codes with their data, so only the reply
     * cases may read ar. Every message for a known did ends with hostAdapter.refreshDevice, even
     * when no case matches its code; messages for unknown dids are dropped at once.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] ar = msg.getData().getByteArray("resp");
            String did = msg.getData().getString("did");
            HostDevBean device = HostListFragment.findHostByDid(getContext(), did);
            if (device == null)
                return;
            int what = msg.what;
            switch (what) {
                // State 0 marks the device disconnected and closes any loading dialog still
                // waiting on it.
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    device.online = CameraData.DEV_DISCONNECT;
                    break;
                case 1:
                    device.online = CameraData.DEV_CONNECTING;//正在连接
                    break;
                case 2:

                    // State 2 for "other" devices: they count as connected at once. If an earlier
                    // password failure is flagged, the current pw is sent to the cloud record
                    // (what 3) and the flag is cleared. The audio output format is then requested.
                    if ("other".equals(device.getPlatForm())) {
                        //不做ppcs连接直接让Adapter中online为2

                        device.online = CameraData.DEV_CONNECTED;
                        if (device.iswrongpwd) {
                            Map<String, String> params = new HashMap<>();
                            params.put("utoken", AppUtils.loadString(HostListFragment.instance.getActivity(), "token"));
                            params.put("did", AesUtils.encrypt(device.did));
                            params.put("pwd", AesUtils.encrypt(device.pw));
                            Map<String, String> url = new HashMap<>();
                            url.put("url", "https://api.devicecloud.example/devMan/device/editDevPwd.html");
                            new HttpPostTask(resultHandler, 3).execute(url, params);
                            device.iswrongpwd = false;
                        }
                        requestAudioFormat(device);

                    } else {
                        // All other devices stay in the connecting state and send command 16 with
                        // pw encoded by ToastUtil.PasswordEncoder; the case 16 branch below
                        // handles a reply carrying that code.
                        device.online = CameraData.DEV_CONNECTING;//正在连接
                        String pwd = device.pw;
                        StreamCommand cmd = new StreamCommand(did, 0, 16,
                                ToastUtil.PasswordEncoder.encode(pwd.getBytes()));
                        ipcamClient.sendCommand(cmd);
                    }
                    break;
                case 3:
                    // Setting iswrongpwd makes the next successful connection send the corrected
                    // pw to the cloud. ensureOnline also shows the password dialog while the
                    // device is in this state.
                    device.online = CameraData.DEV_PWD_WRONG; //密码错误
                    device.iswrongpwd = true;
                    break;
                case 16: {//获取设备信息状态，正确回应
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Byte 0 is the result and byte 4 the device type, each read as a single byte.
                    // Type 2 sets isfisheye and enables the stream flag for the did; any other
                    // type clears both. isfisheye later chooses FisheyeLiveActivity or
                    // RealLive01Activity. For example, ar[0]=0 and ar[4]=2 give a connected
                    // fisheye device.
                    int ret = (int) ar[0];
                    int type = (int) ar[4]; //设备类型，type=2时为全景相机
                    Log.i("aaaa", "did:" + device.did + "--type:" + type);
                    if (type == 2) {
                        device.isfisheye = true;
                        ipcamClient.setStreamEnabled(device.did, true);
                    } else {
                        device.isfisheye = false;
                        ipcamClient.setStreamEnabled(device.did, false);
                    }

                    // With result 0 the device is connected, command 33064 is sent with the
                    // device's channel payload, and a pending iswrongpwd also sends pw to the
                    // cloud. Any non-zero result marks the password as wrong instead.
                    if (ret == 0) {
                        device.online = CameraData.DEV_CONNECTED;
                        StreamCommand cmd = new StreamCommand(did, 0,
                                33064, ToastUtil.PayloadBuilder.build(device.ch));
                        ipcamClient.sendCommand(cmd);
                        //发请求

                        if (device.iswrongpwd) {
                            Map<String, String> params = new HashMap<>();
                            params.put("utoken", AppUtils.loadString(HostListFragment.instance.getActivity(), "token"));
                            params.put("did", AesUtils.encrypt(device.did));
                            params.put("pwd", AesUtils.encrypt(device.pw));
                            Map<String, String> url = new HashMap<>();
                            url.put("url", "https://api.devicecloud.example/devMan/device/editDevPwd.html");
                            new HttpPostTask(resultHandler, 3).execute(url, params);
                            device.iswrongpwd = false;
                        }

                    } else {//密码错误
                        device.online = CameraData.DEV_PWD_WRONG;
                        device.iswrongpwd = true;
                    }
                    break;
                }
                case 33065: //获取各种状态信息, 回应
                {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A zero from ByteUtils.toInt sets guard to 0 and any other value sets it to
                    // 1, so this branch leaves guard at 0 or 1 only.
                    int status = ByteUtils.toInt(ar);
                    if (status == 0)
                        device.guard = 0;
                    else
                        device.guard = 1;
                    break;

                }
                case 33067:// 报警设置回应状态
                {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Result 0 flips guard locally (1 becomes 0, anything else becomes 1) rather
                    // than reading the state back, so guard must already match the device. The
                    // toast reports success or failure either way.
                    int ret = ByteUtils.toInt(ar);
                    if (ret == 0) {
                        if (device.guard == 1)
                            device.guard = 0;
                        else
                            device.guard = 1;

                        ToastUtil.show(getActivity(), HostListFragment.instance.getActivity().getString(R.string.host_setting_success));
                    } else
                        ToastUtil.show(getActivity(), HostListFragment.instance.getActivity().getString(R.string.host_setting_fail));
                    break;
                }
                case 33029://sd 可录像时间回应
                {
                    // The first 4-byte int of the reply is stored as devstoretime.
                    device.devstoretime = ByteUtils.readInt(ar, 0);
                    break;
                }
                case 1311: {
                    Log.i("IOCTRL_HOST_SET_PUSH", "data = " + Arrays.toString(ar));
                    // The result int is at offset 0. When it is 0, the int at offset 4 is saved as
                    // text under did+"_mapping_index"; for example, ints 0 and 7 store "7".
                    int ret = ByteUtils.readInt(ar, 0);
                    if (ret == 0) {
                        int mappingIndex = ByteUtils.readInt(ar, 4);
                        AppUtils.saveString(HostListFragment.instance.getActivity(), did + "_mapping_index", "" + mappingIndex);
                    }
                }
                break;
                case 1317: {
                    // On result 0 both the channel and its stream are stopped, and selectedHost is
                    // cleared no matter which device it pointed at.
                    int result = ByteUtils.readInt(ar, 0);
                    Log.i("kkkkookoko", "result1 = " + result);
                    if (result == 0) {
                        ipcamClient.stopChannel(device.did);
                        ipcamClient.stopChannelStream(device.did);
                        selectedHost = null;
                    }
                    break;
                }
                case 1030: {//设置设备别名
                    // The name is the 24 bytes starting at index 1, decoded by
                    // ToastUtil.bytesToString, so the reply needs at least 25 bytes. The name is
                    // applied only when toInt of the reply gives 0.
                    int ret = ByteUtils.toInt(ar);
                    byte[] name = new byte[24];
                    System.arraycopy(ar, 1, name, 0, 24);
                    String decodedName = ToastUtil.bytesToString(name);
                    if (ret == 0) {
                        device.name = decodedName;
                    }
                    break;
                }
                case 33033: {
                    // Seven consecutive 4-byte ints at offsets 0, 4, 8, 12, 16, 20 and 24 fill the
                    // fields in the order written. The value at offset 16, stored as fps, is also
                    // passed to setChannelUnit.
                    device.h = ByteUtils.readInt(ar, 0);
                    device.s = ByteUtils.readInt(ar, 4);
                    device.b = ByteUtils.readInt(ar, 8);
                    device.c = ByteUtils.readInt(ar, 12);
                    device.fps = ByteUtils.readInt(ar, 16);
                    device.bps = ByteUtils.readInt(ar, 20);
                    device.envmode = ByteUtils.readInt(ar, 24);

                    ipcamClient.setChannelUnit(device.did, device.fps);
                    break;
                }
                case 33041:
                {
                    // Two ints: offset 0 goes into power and offset 4 into led_temp.
                    device.power = ByteUtils.readInt(ar, 0);
                    device.led_temp = ByteUtils.readInt(ar, 4);
                    break;
                }
                case 1096: {
                    // The count is at offset 0, followed by fixed-size CameraInfo records from
                    // offset 4, with record i copied from 4 + i*size; the second record, for
                    // example, starts at 4 + size. The list is cleared first, so a count of 0 or a
                    // reply shorter than 96 bytes leaves it empty. One item buffer is reused for
                    // every copy.
                    int numCameras = ByteUtils.readInt(ar, 0);
                    device.clearCamList();
                    if (numCameras > 0) {
                        if (ar.length >= 96) {
                            byte[] item = new byte[ToastUtil.CameraInfo.size()];
                            for (int i = 0; i < numCameras; i++) {
                                System.arraycopy(ar, 4 + i * ToastUtil.CameraInfo.size(), item, 0, ToastUtil.CameraInfo.size());
                                device.addCamera(new ToastUtil.CameraInfo(item));

                            }
                        }
                    }
                    break;
                }
            }
            // Redraws this did's row after whatever the switch changed.
            hostAdapter.refreshDevice(did);
        }
    };
    private View expandedMenu = null;
    private int expandedPosition = -1;
    /**
     * canScrollVertically(-1) returning false means nothing is above the first visible row, which
     * makes atTop true and allows pull-to-refresh. The downward check only writes to the log.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.i("aaaa", "--------------------------------------");
            if (hostList.canScrollVertically(1)) {
                // not bottom
                Log.i("aaaa", "direction 1: true");
            } else {
                Log.i("aaaa", "direction 1: false");
            }

            if (hostList.canScrollVertically(-1)) {
                // not at top
                Log.i("aaaa", "direction -1: true");
                atTop = false;
            } else {
                Log.i("aaaa", "direction -1: false");
                atTop = true;
            }
        }
    };

    /**
     * Both constructors publish this object as the static instance; the Context argument is not
     * kept.
     */
    public HostListFragment(Context context) {
        HostListFragment.instance = this;
    }

    /**
     * The framework needs this no-argument form when it recreates a fragment, and it also sets
     * instance.
     */
    public HostListFragment() {

        HostListFragment.instance = this;
    }

    /**
     * Posts the device-list query (what 2) with the stored token and empty did and type values. It
     * then asks the cloud to unmap every mapping id still stored locally, and each reply arrives
     * as what 4.
     */
    private void refreshHosts() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.loadString(getActivity(), "token"));
        params.put("did", "");
        params.put("type", "");

        Map<String, String> url = new HashMap<>();
        url.put("url", "https://api.devicecloud.example/devMan/device/queryDevs.html");
        new HttpPostTask(resultHandler, 2).execute(url, params);

        //云旧数据取消映射
        ArrayList<String> midList = SiteRecorderDbHelper.getInstance(getActivity()).getMappingIds();
        // An id leaves the local table only when its what 4 reply reports status "0".
        if (midList.size() > 0) {
            for (String mid : midList)
                ApiRequests.requestUnmapping(getActivity(), mid, resultHandler, 4);
        }

        Log.i("aaaa", "midList size:" + midList.size());
    }

    /**
     * Reads the screen height and the P2pManager singleton before the first load. Without a client
     * it shows init_fail and skips refreshHosts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        ipcamClient = P2pManager.getInstance();
        if (ipcamClient == null) {
            ToastUtil.show(getActivity(), getString(R.string.init_fail));
            return;
        }
        refreshHosts();
    }

    /**
     * Registers this fragment as the P2pManager callback each time it resumes; onPause undoes
     * this. It then rebinds the adapter to the static list so that changes made while paused are
     * drawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ipcamClient == null) {
            ToastUtil.show(getActivity(), getString(R.string.init_fail));
            return;
        }
        ipcamClient.setCallback(this);
        if (addSuccessPending == 1) {
            ToastUtil.show(getActivity(), getString(R.string.add_success));
            addSuccessPending = 0;
        }
        hostAdapter.setDevices(hostDevices);
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list over the static hostDevices with item animations turned off. It attaches the
     * scroll listener that keeps atTop up to date and makes this fragment the adapter's click
     * callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host, container, false);
        hostAdapter = new HostListAdapter(getActivity(), hostDevices);
        hostList = (RecyclerView) view.findViewById(R.id.rv_host);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        hostList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //竖直方向Recyclerview
        hostList.setAdapter(hostAdapter);
        hostList.setItemAnimator(null);
        hostList.addOnScrollListener(onScrollListener);
        hostAdapter.setListener(this);
        initRefresh(view);
        return view;
    }

    private void initRefresh(View view) {
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.custom_view);
        refreshLayout.setPullToRefresh(false);
        // A pull is accepted only while atTop is true, and it starts a new device query with
        // refreshing set.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return (atTop);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refreshing = true;
                refreshHosts();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled: its extras describe a newly added device. The device
        // gets a platform from getChannelType (1 is "ppcs", anything else "other"), is appended,
        // and gets a P2pManager channel with its pw. Results for request code 3 from the setting
        // screens are not handled here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("dev_name");
            String did = bundle.getString("did");
            String pw = bundle.getString("dev_pwd");
            String type = bundle.getString("type");
            // The database id arrives as a long and is narrowed to an int.
            int db_id = (int) bundle.getLong("db_id");
            HostDevBean host = new HostDevBean(db_id, name, did, pw, type);
            if (ipcamClient.getChannelType(did) == 1) {
                host.setPlatForm("ppcs");
            } else {
                host.setPlatForm("other");
            }
            hostDevices.add(host);
            ipcamClient.getOrCreateChannel(did);
            ipcamClient.setChannelPassword(did, pw);
            hostAdapter.notifyDataSetChanged();
            ToastUtil.show(getActivity(), getString(R.string.add_success));
        }
    }

    /**
     * Linear scan by did; an empty list returns false without looping.
     */
    private boolean containsDid(String remoteid) {
        if (hostDevices.size() > 0) {
            for (HostDevBean dev : hostDevices) {
                if (dev.did.equals(remoteid))
                    return true;
            }
        }
        return false;
    }

    /**
     * Decrypts each entry's "uid" value and compares it with uid. A null uid or list, or an empty
     * list, gives false.
     */
    private boolean containsUid(List<Map<String, String>> list, String uid) {
        if (uid != null && list != null && list.size() > 0) {
            for (Map<String, String> map : list) {
                if (uid.equals(AesUtils.decrypt(map.get("uid"))))
                    return true;
            }
        }

        return false;
    }

    /**
     * Reconciles hostDevices with the cloud list. Status "0" rebuilds the local device table, adds
     * or updates each returned device, and removes local devices the reply no longer contains. The
     * tail runs for every status: it ends an active pull refresh, sends command 33064 to connected
     * devices, pushes the list to the adapters and closes the loading dialog.
     */
    private void handleHostListResponse(String result) {
        GsonResultBean gsonResultList = new Gson()
                .fromJson(result, new TypeToken<GsonResultBean<List<Map<String, String>>>>() {
                }.getType());
        String errorCode = gsonResultList.getStatus();
        if ("0".equals(errorCode)) {
            HostDevBean test = null;
            List<Map<String, String>> hosts = (List<Map<String, String>>) gsonResultList.getData();
            // The local table is wiped before the loop and refilled row by row, so it mirrors only
            // this reply.
            SiteRecorderDbHelper.getInstance(getActivity()).deleteAllDevices();
            if (hosts != null && hosts.size() > 0) {
                for (Map<String, String> host : hosts) {
                    // uid and pwd arrive encrypted and are decrypted with AesUtils, while name,
                    // type and id are plain strings. The share fields are parsed from text, for
                    // example "true" and "12".
                    String did = AesUtils.decrypt(host.get("uid"));
                    String pw = AesUtils.decrypt(host.get("pwd"));
                    String name = host.get("name");
                    String dev_type = host.get("type");
                    String db_id = host.get("id");
                    test = new HostDevBean(did, pw, name, dev_type, db_id);
                    test.isShareDevice = Boolean.parseBoolean(host.get("isShareDevice"));
                    test.shareDeviceId = Integer.parseInt(host.get("shareDeviceId"));
                    test.access = Integer.parseInt(host.get("shareAccess"));

                    Log.i("aaaa", "did:" + test.did +
                            "--name:" + test.name +
                            "--type:" + test.dev_type +
                            "--shareDeviceId:" + test.shareDeviceId +
                            "--ishare:" + test.isShareDevice);
                    // Same platform rule as onActivityResult: channel type 1 means "ppcs",
                    // anything else "other".
                    if (ipcamClient.getChannelType(test.did) == 1) {
                        test.setPlatForm("ppcs");
                    } else {
                        test.setPlatForm("other");
                    }
                    Log.i("aaaa", "add dev into local db:" + SiteRecorderDbHelper.getInstance(getContext()).insertDevice(test.dev_type, test.name, test.pw, test.did, 0, test.isShareDevice ? "1" : "0"));
                    // A new did is appended and given a default record duration: when loadInt
                    // returns 0, 3 is stored under did+"recordduration". Its channel is then
                    // created and given pw.
                    if (!containsDid(test.did)) {
                        hostDevices.add(test);
                        //增加默认录制时长
                        test.phonestroetime = AppUtils.loadInt(instance.getContext(), test.did + "recordduration");
                        if (test.phonestroetime == 0) {
                            AppUtils.saveInt(instance.getContext(), test.did + "recordduration", 3);
                            test.phonestroetime = 3;
                        }
                        ipcamClient.getOrCreateChannel(test.did);
                        ipcamClient.setChannelPassword(test.did, test.pw);
                    } else {
                        // For a known did, the existing object is updated in place, so adapters
                        // and handlers holding it see the new pw, name, access and remoteId. Its
                        // connection state is left unchanged.
                        HostDevBean d = findHostByDid(getContext(), test.did);
                        d.pw = test.pw;
                        d.name = test.name;
                        d.access = test.access;
                        d.remoteId = test.remoteId;
                    }
                }

                // Devices are collected here and removed after the loop, because removing from
                // hostDevices while iterating over it would throw ConcurrentModificationException.
                List<HostDevBean> toBeDeleted = new ArrayList<>();
                for (HostDevBean dev : hostDevices) {
                    // A device missing from the reply gets the same cleanup as a manual delete,
                    // except for the database delete, since the local table was already wiped
                    // above.
                    if (!containsUid(hosts, dev.did)) {
                        toBeDeleted.add(dev);
                        AppUtils.removeKey(instance.getContext(), dev.did + "_switch");
                        ipcamClient.stopChannel(dev.did);
                        ipcamClient.removeChannel(dev.did);
                        String path = AppUtils.createPictureDir(instance.getContext(), dev.did);
                        if (path != null) {
                            AppUtils.deleteFolder(path);
                        }
                        AppUtils.saveString(instance.getContext(), dev.did + "snapshot", "");
                        String mid = AppUtils.loadString(getActivity(), dev.did + "_m", "");
                        //清除云端存储
                        if (mid.length() > 0) {
                            ApiRequests.requestUnmapping(getActivity(), mid, resultHandler, 4);
                            AppUtils.removeKey(getActivity(), dev.did + "_m");
                            long id = SiteRecorderDbHelper.getInstance(getContext()).deleteMappingId(Integer.parseInt(mid));
                            if (id > 0)
                                Log.i("aaaa", "del_addMid:" + mid + " ok");
                        }
                    }
                }
                if (toBeDeleted.size() > 0)
                    hostDevices.removeAll(toBeDeleted);
            } else {
                // An empty list under status "0" only shows host_no_dev; devices already in
                // hostDevices are kept.
                ToastUtil.show(getActivity(), HostListFragment.instance.getActivity().getString(R.string.host_no_dev));
            }
            // After a successful load the "mapping_ok" value is emptied and PushSyncManager sync
            // starts.
            AppUtils.saveString(getContext(), "mapping_ok", "");
            PushSyncManager.getInstance().startSync(getContext());

        } else if ("-1".equals(errorCode)) {
            ToastUtil.show(getActivity(), getString(R.string.platform_error));
        } else if ("-2".equals(errorCode)) {
            // Status "-2" shows device_list_is_empty. Every local device is first torn down as in
            // a delete, and the list is then emptied.
            if (hostDevices.size() > 0) {
                for (HostDevBean dev : hostDevices) {
                    AppUtils.removeKey(instance.getContext(), dev.did + "_switch");
                    ipcamClient.stopChannel(dev.did);
                    ipcamClient.removeChannel(dev.did);
                    String path = AppUtils.createPictureDir(instance.getContext(), dev.did);
                    if (path != null) {
                        AppUtils.deleteFolder(path);
                    }
                    AppUtils.saveString(instance.getContext(), dev.did + "snapshot", "");
                    String mid = AppUtils.loadString(getActivity(), dev.did + "_m", "");
                    if (mid.length() > 0) {
                        ApiRequests.requestUnmapping(getActivity(), mid, resultHandler, 4);
                        AppUtils.removeKey(getActivity(), dev.did + "_m");
                        long id = SiteRecorderDbHelper.getInstance(getContext()).deleteMappingId(Integer.parseInt(mid));
                        if (id > 0)
                            Log.i("aaaa", "del_addMid:" + mid + " ok");
                    }
                }
                hostDevices.clear();
            }
            ToastUtil.show(getActivity(), getString(R.string.device_list_is_empty));
        } else if ("-3".equals(errorCode)) {
            // Same logout path as the "-3" branch of the delete reply.
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            dialog.show(getContext(), getText(R.string.dialog_hint).toString(),
                    getString(R.string.the_token_overdue_invalid),
                    getString(R.string.recode_setting_off),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AppUtils.saveString(getContext(), "token", "");
                            releaseClient();
                            PushSyncManager.pendingCount = 0;
                            hostDevices.clear();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();    //关闭主页面
                        }
                    });

        } else if ("-4".equals(errorCode)) {
            ToastUtil.show(getActivity(), getString(R.string.not_login));
        }

        // Only a pull gesture sets refreshing, so refreshComplete is called only for those
        // reloads.
        if (refreshLayout != null && refreshing) {
            refreshing = false;
            refreshLayout.refreshComplete();
        }
        // After every list reply, each device that is already connected is sent command 33064
        // again with its channel payload.
        if (hostDevices.size() > 0) {
            for (HostDevBean dev : hostDevices) {
                if (dev.online == CameraData.DEV_CONNECTED) {
                    StreamCommand cmd = new StreamCommand(dev.did, 0,
                            33064, ToastUtil.PayloadBuilder.build(dev.ch));
                    ipcamClient.sendCommand(cmd);
                }
            }
        }
        // DeviceListFragment's adapter is given the list without notifyDataSetChanged, while this
        // fragment's adapter is notified.
        if (null != DeviceListFragment.deviceAdapter) {
            DeviceListFragment.deviceAdapter.setDevices(hostDevices);
        }
        if (null != hostAdapter) {
            hostAdapter.setDevices(hostDevices);
            hostAdapter.notifyDataSetChanged();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Adapter callback that passes the did and cmd value straight to sendMotionSetting.
     */
    @Override
    public void onStringEvent(String did, int cmd) {
        sendMotionSetting(did, cmd);
    }

    /**
     * Only for a connected device: shows the setting dialog and sends command 33066 with cmd as
     * its payload. The dialog stays up until a deviceHandler reply dismisses loadingDialog; codes
     * 0, 16, 33065 and 33067 do this.
     */
    public void sendMotionSetting(String did, int cmd) {
        if (ensureOnline(instance.getActivity(), findHostByDid(instance.getContext(), did))) {
            loadingDialog = new LoadingDialog(instance.getActivity(), instance.getActivity().getString(R.string.dialog_setting), false);
            loadingDialog.show();
            StreamCommand infoCmd = new StreamCommand(did, 0, 33066,
                    ToastUtil.PayloadBuilder.build(cmd));
            ipcamClient.sendCommand(infoCmd);
        }

    }

    //    请求相机的音频输出格式
    private void requestAudioFormat(HostDevBean dev) {
        // Sends command 810 with the AVIOCTRLDEFs audio-output format request content. State 2
        // sets "other" devices to connected just before calling this, so the check passes there.
        if (ensureOnline(getActivity(), dev)) {
            if (ensureOnline(getActivity(), dev)) {
                StreamCommand cmd = new StreamCommand(dev.did, 0, 810,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
                ipcamClient.sendCommand(cmd);
            }
        }
    }

    @Override
    public void onDevButtonClick(int id, ImageButton view, final HostDevBean host) {
        // Every branch shares this bundle, which holds the did under "_did", the name and the
        // device type. Some branches add more keys before starting a screen.
        final Bundle bundle = new Bundle();
        bundle.putString("_did", host.did);
        bundle.putString("hostName", host.name);
        bundle.putString("dev_type", host.dev_type);
        switch (id) {
            case R.id.share:
                // Shared devices only get the share_device_notice dialog. For other devices, the
                // phone's current Wi-Fi name decides between the Wi-Fi setup prompt and
                // DeviceShareActivity.
                if (host.isShareDevice) {
                    final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                    dialog.show(getActivity(), getText(R.string.dialog_hint).toString(),
                            getText(R.string.share_device_notice).toString(),
                            getText(R.string.host_setting_close).toString(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The same SSID lookup recurs in later branches. It tries WifiInfo.getSSID
                    // first, then NetworkInfo.getExtraInfo when that is null or the "<unknown
                    // ssid>" placeholder, then the configured network whose networkId matches.
                    // Surrounding quotes are stripped one side at a time, so "\"Home\"" becomes
                    // "Home" and an unquoted name stays as it is.
                    WifiManager wm = (WifiManager) getActivity()
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    Log.i("aaaa", "rex wifiInfo:" + wifiInfo + "--");
                    String ssid = null;
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();

                        if (ssid == null) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo1:" + info + "--");
                        } else if (ssid.equals("<unknown ssid>")) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo2:" + info + "--");
                        }
                        // Still no name: the connection's networkId is matched against the
                        // configured networks, and a null getConfiguredNetworks result is skipped.
                        if (ssid == null || ssid.length() == 0) {
                            int networkId = wifiInfo.getNetworkId();
                            List<WifiConfiguration> netList = wm.getConfiguredNetworks();
                            if (netList != null && netList.size() > 0) {
                                for (WifiConfiguration config : netList) {
                                    if (config.networkId == networkId) {
                                        ssid = config.SSID;
                                        Log.i("aaaa", "rex netInfo3:" + ssid + "--");
                                        break;
                                    }
                                }
                            }
                        }

                        if (ssid != null && ssid.startsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length());
                        }
                        if (ssid != null && ssid.endsWith("\"")) {
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }
                    }
                    // An SSID containing the marker substring shows host_not_config_wifi: cancel
                    // just closes, and OK opens WifiSettingActivity for this did. Otherwise the
                    // share screen opens with the device's remoteId as "devId" and pw as "pwd".
                    if (ssid != null && ssid.contains("TravelCam")) {
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.host_not_config_wifi).toString(),
                                getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                                        intent.putExtra("_did", host.did);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                });
                    } else {

                        bundle.putString("devId", host.getRemoteId());
                        bundle.putString("pwd", host.pw);
                        Intent intent = new Intent(getActivity(), DeviceShareActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
                break;

            case R.id.sensor:
                // The sensor list needs a device that is not shared and is connected. Here the
                // marker dialog's cancel button still opens SensorListActivity, unlike in the
                // share and notify branches.
                if (host.isShareDevice) {
                    final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                    dialog.show(getActivity(), getText(R.string.dialog_hint).toString(),
                            getText(R.string.share_device_not_setting2).toString(),
                            getText(R.string.host_setting_close).toString(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    if (ensureOnline(getActivity(), host)) {
                        WifiManager wm = (WifiManager) getActivity()
                                .getApplicationContext().getSystemService(
                                        Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wm.getConnectionInfo();
                        Log.i("aaaa", "rex wifiInfo:" + wifiInfo + "--");
                        String ssid = null;
                        if (wifiInfo != null) {
                            ssid = wifiInfo.getSSID();

                            if (ssid == null) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                ssid = info.getExtraInfo();
                                Log.i("aaaa", "rex netInfo1:" + info + "--");
                            } else if (ssid.equals("<unknown ssid>")) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                ssid = info.getExtraInfo();
                                Log.i("aaaa", "rex netInfo2:" + info + "--");
                            }
                            if (ssid == null || ssid.length() == 0) {
                                int networkId = wifiInfo.getNetworkId();
                                List<WifiConfiguration> netList = wm.getConfiguredNetworks();
                                if (netList != null && netList.size() > 0) {
                                    for (WifiConfiguration config : netList) {
                                        if (config.networkId == networkId) {
                                            ssid = config.SSID;
                                            Log.i("aaaa", "rex netInfo3:" + ssid + "--");
                                            break;
                                        }
                                    }
                                }
                            }

                            if (ssid != null && ssid.startsWith("\"")) {
                                ssid = ssid.substring(1, ssid.length());
                            }
                            if (ssid != null && ssid.endsWith("\"")) {
                                ssid = ssid.substring(0, ssid.length() - 1);
                            }
                        }
                        if (ssid != null && ssid.contains("TravelCam")) {
                            final MessageDialog dialog = new MessageDialog();
                            dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.host_not_config_wifi).toString(),
                                    getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent wifisetting = new Intent(getActivity(), SensorListActivity.class);
                                            wifisetting.putExtras(bundle);
                                            startActivity(wifisetting);
                                            dialog.dismiss();
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                                            intent.putExtra("_did", host.did);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                    });
                        } else {
                            Intent intent = new Intent(getActivity(), SensorListActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    }
                }
                break;

            case R.id.tv_dev_recode:
                // Only shows the host_jijian_open toast; tv_yun_stroage does the same.
                ToastUtil.show(getActivity(), getActivity().getString(R.string.host_jijian_open));
                break;
            case R.id.tv_photo: {
                // The album opens for any device, without a connection check.
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }

            case R.id.config:
                if (ensureOnline(getActivity(), host)) {
                    Intent wifisetting = new Intent(getActivity(), HostSetting00Activity.class);
                    // A HostSetting00Activity.isActive value of 1 blocks a second launch. Request
                    // code 3 is not handled in onActivityResult.
                    if (HostSetting00Activity.isActive != 1) {

                        wifisetting.putExtras(bundle);
                        startActivityForResult(wifisetting, 3);
                    }
                }
                break;

            //            $推送设置
            case R.id.notify:
                // Notification settings need a device that is not shared but, unlike the sensor
                // branch, no connection check. The same Wi-Fi name test chooses between the setup
                // prompt and YunNotifyActivity.
                if (host.isShareDevice) {
                    final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                    dialog.show(getActivity(), getText(R.string.dialog_hint).toString(),
                            getText(R.string.share_device_not_setting2).toString(),
                            getText(R.string.host_setting_close).toString(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    WifiManager wm = (WifiManager) getActivity()
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    Log.i("aaaa", "rex wifiInfo:" + wifiInfo + "--");
                    String ssid = null;
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();

                        if (ssid == null) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo1:" + info + "--");
                        } else if (ssid.equals("<unknown ssid>")) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo2:" + info + "--");
                        }
                        if (ssid == null || ssid.length() == 0) {
                            int networkId = wifiInfo.getNetworkId();
                            List<WifiConfiguration> netList = wm.getConfiguredNetworks();
                            if (netList != null && netList.size() > 0) {
                                for (WifiConfiguration config : netList) {
                                    if (config.networkId == networkId) {
                                        ssid = config.SSID;
                                        Log.i("aaaa", "rex netInfo3:" + ssid + "--");
                                        break;
                                    }
                                }
                            }
                        }

                        if (ssid != null && ssid.startsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length());
                        }
                        if (ssid != null && ssid.endsWith("\"")) {
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }
                    }
                    if (ssid != null && ssid.contains("TravelCam")) {
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.host_not_config_wifi).toString(),
                                getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();

                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                                        intent.putExtra("_did", host.did);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                });
                    } else {
                        Intent intent2 = new Intent(getActivity(), YunNotifyActivity.class);
                        intent2.putExtras(bundle);
                        startActivity(intent2);

                    }
                }
                break;
//            $云存储
            case R.id.tv_yun_stroage:
                ToastUtil.show(getActivity(), getActivity().getString(R.string.host_jijian_open));
                break;

//            $删除设备
            case R.id.delete:
                // Both delete buttons go through the same confirmation dialog.
                confirmDelete(host);
                break;
            case R.id.tv_menu_delete:
                confirmDelete(host);
                break;
            case R.id.tv_menu_event:
                if (ensureOnline(getActivity(), host)) {
                    // The event screen is chosen by platform: "ppcs" opens EventListActivity and
                    // any other platform opens EventList00Activity.
                    if ("ppcs".equals(host.getPlatForm())) {
                        Intent intent = new Intent(getActivity(), EventListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), EventList00Activity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_menu_ipcam:
                if (ensureOnline(getActivity(), host)) {
                    // Live screen by dev_type: "A1", "B1" and "C1" each open their own activity;
                    // other types do nothing after the connection check.
                    if ("A1".equals(host.dev_type)) {
                        Intent intent = new Intent(getActivity(), RealLiveActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("B1".equals(host.dev_type)) {
                        Intent intent = new Intent(getActivity(), RealLive01Activity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("C1".equals(host.dev_type)) {
                        Intent intent = new Intent(getActivity(), DoorbellActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_menu_sensor:
                if (ensureOnline(getActivity(), host)) {
                    Intent intent = new Intent(getActivity(), SensorListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_menu_setting:
                if (ensureOnline(getActivity(), host)) {
                    // Same platform split as the event list; both screens start with request code
                    // 3.
                    if ("ppcs".equals(host.getPlatForm())) {
                        Intent intent = new Intent(getActivity(), HostSettingActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent(getActivity(), HostSetting00Activity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }
                }
                break;
            case R.id.tv_menu_video:
                if (ensureOnline(getActivity(), host)) {
                    Intent intent = new Intent(getActivity(), RecodeDateActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.rl_index_content:
                // Tapping the row body opens live view for a connected device. isfisheye, set from
                // the type byte of the 16 reply, chooses FisheyeLiveActivity or
                // RealLive01Activity. Each is skipped while its static flag equals 1, so it is not
                // started twice. The marker dialog's first button also opens live view.
                if (ensureOnline(getActivity(), host)) {
                    WifiManager wm = (WifiManager) getActivity()
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    Log.i("aaaa", "rex wifiInfo:" + wifiInfo + "--");
                    String ssid = null;
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();

                        if (ssid == null) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo1:" + info + "--");
                        } else if (ssid.equals("<unknown ssid>")) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            android.net.NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            ssid = info.getExtraInfo();
                            Log.i("aaaa", "rex netInfo2:" + info + "--");
                        }
                        if (ssid == null || ssid.length() == 0) {
                            int networkId = wifiInfo.getNetworkId();
                            List<WifiConfiguration> netList = wm.getConfiguredNetworks();
                            if (netList != null && netList.size() > 0) {
                                for (WifiConfiguration config : netList) {
                                    if (config.networkId == networkId) {
                                        ssid = config.SSID;
                                        Log.i("aaaa", "rex netInfo3:" + ssid + "--");
                                        break;
                                    }
                                }
                            }
                        }

                        if (ssid != null && ssid.startsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length());
                        }
                        if (ssid != null && ssid.endsWith("\"")) {
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }
                    }
                    if (ssid != null && ssid.contains("TravelCam")) {
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.host_not_config_wifi).toString(),
                                getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (host.isfisheye) {
                                            Intent intent = new Intent(getActivity(), FisheyeLiveActivity.class);
                                            if (FisheyeLiveActivity.activeCount != 1) {
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(getActivity(), RealLive01Activity.class);
                                            if (RealLive01Activity.liveState != 1) {
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                        }
                                        dialog.dismiss();

                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WifiSettingActivity.class);
                                        intent.putExtra("_did", host.did);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                });
                    } else {
                        if (host.isfisheye) {
                            Intent intent = new Intent(getActivity(), FisheyeLiveActivity.class);
                            if (FisheyeLiveActivity.activeCount != 1) {
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), RealLive01Activity.class);
                            if (RealLive01Activity.liveState != 1) {
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onViewPairClick(final View anchorView, final View panel, String did, final int position) {
        // Keeps one panel open at a time: a panel open at a different position is collapsed and
        // forgotten before this one is handled.
        if (this.expandedMenu != null && expandedPosition != position) {
            hostAdapter.animateVisibility(false, this.expandedMenu, false, resultHandler);
            this.expandedMenu = null;
        }
        expandedPosition = position;

        // GONE means closed, so the panel is expanded and remembered; otherwise it is collapsed.
        if (panel.getVisibility() == View.GONE) {
            this.expandedMenu = panel;
            hostAdapter.animateVisibility(true, panel, true, resultHandler);
            // 展开后若菜单超出屏幕底部则滚动列表
            deviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 205 ms after expanding, on deviceHandler, and reads the panel's
                    // height at that time. Overflow is the anchor's top plus the anchor and panel
                    // heights minus the screen height. For example, 1500 + 120 + 300 - 1800 = 120,
                    // so the list scrolls by 140.
                    int[] location = new int[2];
                    anchorView.getLocationOnScreen(location);
                    int delta = (location[1] + anchorView.getHeight() + panel.getHeight()) - screenHeight;
                    if (delta > 0) {
                        hostList.smoothScrollBy(0, delta + 20);
                    }
                }
            }, 205);
        } else {
            hostAdapter.animateVisibility(false, panel, true, resultHandler);
        }
    }

    /**
     * Asks for confirmation before the cloud delete. The cancel path only restores deleteButton's
     * image when that field is set.
     */
    private void confirmDelete(final HostDevBean dev) {
//        删除设备确定？
        final MessageDialog dialog = new MessageDialog();
        dialog.show(HostListFragment.instance.getActivity(), getText(R.string.dialog_hint).toString(), HostListFragment.instance.getActivity()
                        .getString(R.string.host_delete_dev), getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deleteButton != null)
                            deleteButton.setBackgroundResource(R.drawable.dev_list_delete);
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Confirming shows the deleting dialog, records dev as selectedHost for
                        // the reply, and posts the encrypted did with the share flag and share id.
                        // resultHandler what 1 completes the removal only on status "0".
                        dialog.dismiss();
                        loadingDialog = new LoadingDialog(HostListFragment.instance.getActivity(), HostListFragment.instance.getActivity().getString(R.string.dialog_deleteing), false);
                        loadingDialog.show();
                        Map<String, String> params = new HashMap<>();
                        params.put("utoken", AppUtils.loadString(getActivity(), "token"));
                        selectedHost = dev;
                        params.put("did", AesUtils.encrypt(selectedHost.did));

                        params.put("isShareDevice", selectedHost.isShareDevice ? "true" : "false");
                        params.put("shareDeviceId", Integer.toString(selectedHost.shareDeviceId));
                        Map<String, String> url = new HashMap<>();
                        url.put("url", "https://api.devicecloud.example/devMan/device/delDev.html");
                        new HttpPostTask(resultHandler, 1).execute(url, params);
                    }
                });
    }

    @Override
    public void onStatus(IpcamMessage msg) {
        // A connection state change: the status becomes the message's what with no byte data, and
        // deviceHandler cases 0 to 3 handle it.
        if (msg != null) {
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", null);
            Message message = this.deviceHandler.obtainMessage();
            message.what = msg.status;
            message.setData(bundle);
            this.deviceHandler.sendMessage(message);
        }
    }

    /**
     * Device lists, connect events and error events are ignored here.
     */
    @Override
    public void onDeviceList(ArrayList<DeviceInfo> devList) {
    }

    @Override
    public void onConnected(IpcamMessage msg) {
    }

    @Override
    public void onDisconnected(IpcamMessage msg) {
        // Despite its name, this delivers device replies: holder.values[0] becomes the what code,
        // and holder.data becomes the bytes deviceHandler parses, such as a 16 reply with its type
        // byte.
        if (msg != null) {
            IntByteHolder holder = msg.response;
            byte[] ar = holder.data;
            int respCode = holder.values[0];
            String did = msg.did;
            Bundle bundle = new Bundle();
            bundle.putString("did", did);
            bundle.putByteArray("resp", ar);
            Message message = this.deviceHandler.obtainMessage();
            message.what = respCode;
            message.setData(bundle);
            this.deviceHandler.sendMessage(message);
        }
    }

    @Override
    public void onError(IpcamMessage msg) {
    }

    @Override
    public void onPause() {
        // Unregisters the callback set in onResume and resets flg_show_menu to 0 for every device,
        // so no row menu is marked as shown when the fragment returns.
        super.onPause();
        if (ipcamClient != null) {
            ipcamClient.setCallback((StatusListener) null);
        }
        if (hostDevices.size() > 0) {
            for (HostDevBean host : hostDevices) {
                host.flg_show_menu = 0;
            }
        }
    }

    /**
     * Returns the first device whose did equals the argument, or null; the context is not used.
     * Null entries are skipped.
     */
    public static HostDevBean findHostByDid(Context context, String did) {
        HostDevBean host = null;
        for (HostDevBean d : hostDevices) {
            if (d != null && d.did.equals(did)) {
                host = d;
                break;
            }
        }
        return host;
    }

    /**
     * Only for a connected "ppcs" device: the command text is encoded by ToastUtil.pushEncoder
     * with the did's stored "_na" and "_nb" strings and sent as command 1310. Unknown,
     * disconnected and "other" devices are skipped without notice.
     */
    public static void sendEncryptedCredentials(String command, String did) {
        HostDevBean dev = findHostByDid(instance.getContext(), did);
        if (dev == null)
            return;
        if (dev != null && dev.online == CameraData.DEV_CONNECTED) {
            if (dev.getPlatForm().equals("ppcs")) {
                String nameA = AppUtils.loadString(instance.getActivity(), did + "_na", "");
                String nameB = AppUtils.loadString(instance.getActivity(), did + "_nb", "");
                byte[] encoded = ToastUtil.pushEncoder.encode(command.getBytes(), nameA.getBytes(), nameB.getBytes());
                StreamCommand command1 = new StreamCommand(dev.did, 0, 1310, encoded);
                ipcamClient.sendCommand(command1);
            }
        }
    }

    //检查设备是否已连接，未连接时给出提示
    public boolean ensureOnline(Context context, final HostDevBean dev) {
        // Returns true only for a connected device. Every other state returns false; the
        // connecting, wrong-password and disconnected states also show a toast or dialog, so
        // callers act only on true and let those dialogs start a reconnect.
        if (dev.online == CameraData.DEV_CONNECTED) {
            return true;
        }
        if (dev.online == CameraData.DEV_CONNECTING) {
//            正在连接中       .. ...
            ToastUtil.show(context, context.getString(R.string.connstus_connecting));
            return false;
        }
//        设备密码错误，弹出            重新输入密码对话框
        if (dev.online == CameraData.DEV_PWD_WRONG) {
            final PasswordDialog dialog = new PasswordDialog();
            dialog.show(context, HostListFragment.instance.getActivity().getString(R.string.host_input_correct_pwd),
//                  取消    确定
                    HostListFragment.instance.getActivity().getString(R.string.cancel),
                    HostListFragment.instance.getActivity().getString(R.string.ok),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //取消隐藏键盘
                            InputMethodManager inputManager = (InputMethodManager) HostListFragment.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard for the cancel button's window before closing the
                            // dialog.
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            dialog.dismiss();

                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty input leaves the dialog open. Otherwise the row shows
                            // connecting at once and pw is replaced. "ppcs" devices send command
                            // 16 again with the new encoded pw; other devices have their channel
                            // stopped and set to the new pw.
                            if (dialog.getInput().length() == 0) {
                                return;
                            }
                            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            dialog.dismiss();
                            dev.online = CameraData.DEV_CONNECTING;
                            hostAdapter.refreshDevice(dev.did);
                            dev.pw = dialog.getInput();
                            if ("ppcs".equals(dev.getPlatForm())) {
                                StreamCommand cmd = new StreamCommand(dev.did, 0, 16,
                                        ToastUtil.PasswordEncoder.encode(dev.pw.getBytes()));
                                ipcamClient.sendCommand(cmd);
                            } else {
                                ipcamClient.stopChannel(dev.did);
                                ipcamClient.setChannelPassword(dev.did, dev.pw);
                            }
                        }
                    });
            return false;
        }
//        设备离线，提示重新连接
        if (dev.online == CameraData.DEV_DISCONNECT) {
            // Offers a reconnect: confirming stops the channel, gets or creates it again, and sets
            // the stored pw.
            final MessageDialog dialog = new MessageDialog();
            dialog.show(context, context.getText(R.string.dialog_hint).toString(), context.getString(R.string.check_host_state_tip),
//                  取消    确定
                    context.getText(R.string.cancel).toString(), context.getText(R.string.ok).toString(),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ipcamClient.stopChannel(dev.did);
                            ipcamClient.getOrCreateChannel(dev.did);
                            ipcamClient.setChannelPassword(dev.did, dev.pw);
                        }
                    });
        }
        return false;
    }

    public static void stopIpcam() {
        // Releases everything held by the shared P2pManager client; ipcamClient must not be null
        // here.
        ipcamClient.releaseAll();
    }

    public static void releaseClient() {
        // Used by the logout paths. The callback is cleared and all channels are stopped first;
        // then the stored device mappings are deleted, with results sent to noopHandler. instance
        // must still be attached, since its context is used.
        ipcamClient.setCallback((StatusListener) null);
        ipcamClient.stopAllChannels();
        AppUtils.deleteDeviceMappings(instance.getContext(), noopHandler);
    }

    public static List<HostDevBean> listB1Devices() {
        // Builds a new list of the devices whose dev_type is "B1", in list order; it is empty when
        // none match.
        List<HostDevBean> b1Devices = new ArrayList<>();
        for (HostDevBean host : hostDevices) {
            if ("B1".equals(host.dev_type)) {
                b1Devices.add(host);
            }
        }
        return b1Devices;
    }


    public void refreshHostItem(final String did, String platform) {

        // Redraws one row on the UI thread. getActivity() must be non-null, so the fragment has to
        // be attached when this is called.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != hostAdapter) {
                    hostAdapter.refreshDevice(did);
                }
            }
        });


    }
}
