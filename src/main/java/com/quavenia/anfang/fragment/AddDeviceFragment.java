/*
 * Runs the add-device screen, which offers three routes: the skip and start-config buttons open
 * two setup activities with request code 1, and the QR button opens a scanner with request code 0
 * once camera permission is granted. A code-1 result is built into a HostDevBean from the returned
 * extras, appended to HostListFragment.hostDevices, given a P2P channel and password, and the app
 * then switches to the first tab. A code-0 result is decrypted and parsed as a JSON share payload,
 * checked against the existing dids, kept in scannedDid and pendingDevice, and posted to the share
 * endpoint. ResultHandler receives that reply as message 0. On success it stores and registers the
 * device, then posts the push mapping, whose reply comes back as message 2. Both replies read
 * scannedDid and pendingDevice, so those fields must keep the last scan's values until the replies
 * arrive.
 */
package com.quavenia.anfang.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.AddHostActivity;
import com.quavenia.anfang.AddHostForApActivity;
import com.quavenia.anfang.LoginActivity;
import com.quavenia.anfang.MainActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.activity.QRCodeCaptureActivity;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.db.SiteRecorderDbHelper;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.net.ShareUrls;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddDeviceFragment extends Fragment implements View.OnClickListener {

    private TextView shareQrView;
    private TextView skipView;
    private TextView startConfigView;

    private ImageView wifiConfigImage;
    private ImageView wifiWaitImage;

    private AnimationDrawable wifiConfigAnimation;
    private AnimationDrawable wifiWaitAnimation;

    private final int requestState = 0;

    /**
     * Device id from the last accepted QR scan. ResultHandler uses it later to build preference
     * keys, open the P2P channel and store the push mapping id.
     */
    private String scannedDid = null;

    /**
     * Fetched in onCreateView only to show a toast when P2pManager.getInstance() returns null. The
     * result paths call getInstance() again instead of reading this field.
     */
    private P2pManager ipcamManager = null;

    /**
     * Built from the QR payload with database id 0 and type "03". It is completed with
     * shareDeviceId and isShareDevice only after the bind request returns status "0".
     */
    private HostDevBean pendingDevice = null;
    /**
     * Must be a compile-time constant because it serves as a case label in
     * onRequestPermissionsResult. Its value 4 keeps it apart from the activity request codes 0 and
     * 1.
     */
    private final int permissionRequestCode = 4;

    public AddDeviceFragment() {
    }


    /**
     * One handler serves both HTTP requests. The task's type number comes back as msg.what: 0 for
     * the share bind and 2 for the push mapping.
     */
    private AddDeviceFragment.ResultHandler resultHandler = new AddDeviceFragment.ResultHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two, container, false);
        // A null manager only triggers a toast. The view is still built and returned, so setup is
        // not aborted.
        ipcamManager = P2pManager.getInstance();
        // judge whether manager is empty, if it is null, then show hint info
        if (ipcamManager == null) {
            ToastUtil.show(getActivity(),getString(R.string.init_fail));
        }

        // initialize various components
        wifiWaitImage = view.findViewById(R.id.wifi_wait_anni);
        wifiConfigImage = view.findViewById(R.id.wifi_configing_anni);
        shareQrView = view.findViewById(R.id.share_qr_code);
        startConfigView = view.findViewById(R.id.start_config);
        skipView = view.findViewById(R.id.skip);
        startConfigView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        shareQrView.setOnClickListener(this);

        // start waiting for configuration, and the animation starts
        wifiWaitAnimation = (AnimationDrawable) wifiWaitImage.getDrawable();
        // The casts need both layout images to hold AnimationDrawable drawables, otherwise they
        // throw ClassCastException. Both animations start at once and are never stopped in this
        // class.
        wifiWaitAnimation.start();
        wifiConfigAnimation = (AnimationDrawable) wifiConfigImage.getDrawable();
        wifiConfigAnimation.start();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both setup activities share request code 1, so onActivityResult treats their results the
        // same way. The scanner uses code 0.
        switch (v.getId()) {
            // AddHostForApActivity
            case R.id.skip :
                startActivityForResult(new Intent(getActivity(), AddHostForApActivity.class), 1);
                break;

            // add device, and jump to the interface of started configuration
            case R.id.start_config:
                startActivityForResult(new Intent(getActivity(), AddHostActivity.class), 1);
                break;

           // QRCodeCaptureActivity
            case R.id.share_qr_code:
                // Without camera permission the method asks for it and returns. The scan then
                // starts from onRequestPermissionsResult if the user grants it.
                if (ActivityCompat.checkSelfPermission(this.getContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            permissionRequestCode);
                    return;
                }
                startQrScan();
                break;

            default:
                break;
        }
    }

    /**
     * start camera scanning and jump to the camera interface
     */
    private void startQrScan(){
        // Request code 0 sends the scanner's result into the QR branch of onActivityResult.
        startActivityForResult(new Intent(getActivity(), QRCodeCaptureActivity.class), 0);
    }

    /**
     * Handles the result of the camera permission request.
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array, as when the permission dialog is cancelled, counts
                // as a refusal and shows the fixed toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                } else {
                    ToastUtil.show(getActivity(),"您拒绝了应用请求摄像头的权限");
                }
                break;
            default:
                // Codes other than permissionRequestCode go to the base Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK){
                // Reads the extras set by the setup activity. "shareid" must be a decimal integer
                // string, because Integer.parseInt throws NumberFormatException on null or
                // non-numeric text.
                Bundle b = data.getExtras();
                String hostName = b.getString("dev_name");
                String did = b.getString("did");
                String dev_pwd = b.getString("dev_pwd");
                String type = b.getString("type");
                //db_id
                int newId = (int)b.getLong("db_id");
                String remoteid = b.getString("remoteid");
                String shareid = b.getString("shareid");
                // The "db_id" extra is stored as a long and narrowed to int for the bean id.
                HostDevBean actionChannel = new HostDevBean(newId, hostName, did, dev_pwd, type);
                actionChannel.remoteId = remoteid;
                actionChannel.shareDeviceId = Integer.parseInt(shareid);
                AppUtils.saveInt(getContext(),did +"recordduration",3);
                AppUtils.saveInt(getContext(),did + "_switch",0);
                AppUtils.saveInt(getContext(),did + "_soundIndex",0);
                actionChannel.phonestroetime = 3;
                // Appends to the static list that HostListFragment and PhotoListFragment both
                // show.
                HostListFragment.hostDevices.add(actionChannel);
                P2pManager p2pManager = P2pManager.getInstance();
                // A channel type of 1 marks the device as "ppcs". Every other value is marked
                // "other".
                int support = p2pManager.getChannelType(did);
                if (support == 1) {
                    actionChannel.setPlatForm("ppcs");
                } else {
                    actionChannel.setPlatForm("other");
                }
                // The channel is created and given its password before the tab switch, so the list
                // opens with a connectable entry.
                p2pManager.getOrCreateChannel(did);
                p2pManager.setChannelPassword(did, dev_pwd);

                // Leaves flag 1 in HostListFragment.addSuccessPending for that fragment to read,
                // then switches the bottom bar to tab 0.
                HostListFragment.addSuccessPending = 1;
                MainActivity.bottomTabBar.selectTab(0);
            }
        } else if (requestCode == 0) {
            // A null intent, as when the scanner is closed without a result, is ignored with no
            // message.
            if (data != null) {
                String content = data.getStringExtra("RESULT");
                // The scanner's "RESULT" text is decrypted through AesUtils. A null or empty
                // result falls to the invalid-code toast in the else branch.
                content = AesUtils.decrypt(content);
                if (content != null && content.length() > 0) {
                    Log.i("aaaa","decstr length = " + content.length());
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<JsonObject>() {}.getType();
                        JsonObject obj = gson.fromJson(content, type);
                        // The payload must have at least seven members, yet nine keys are read. If
                        // any of them is missing, get returns null and the getAs call throws,
                        // which the catch below turns into the invalid-code toast.
                        if (obj != null && obj.size() >= 7 ) {
                            int typeValue = obj.get("type").getAsInt();
                            scannedDid = obj.get("did").getAsString();
                            String deviceIdValue = obj.get("deviceId").getAsString();
                            int accessVal = obj.get("access").getAsInt();
                            long timeVal = obj.get("time").getAsLong();
                            String masterIdVal = obj.get("masterId").getAsString();
                            String signVal = obj.get("sign").getAsString();
                            String pwdVal = obj.get("pwd").getAsString();
                            String nameVal = obj.get("name").getAsString();
                            Log.i("onScanQRCodeSuccess","type = " + typeValue);
                            Log.i("onScanQRCodeSuccess","did = " + scannedDid);
                            Log.i("onScanQRCodeSuccess","deviceId = " + deviceIdValue);
                            Log.i("onScanQRCodeSuccess","access = " + accessVal);
                            Log.i("onScanQRCodeSuccess","time = " + timeVal);
                            Log.i("onScanQRCodeSuccess","masterId = " + masterIdVal);
                            Log.i("onScanQRCodeSuccess","sign = " + signVal);
                            Log.i("onScanQRCodeSuccess","pwd = ***");
                            Log.i("onScanQRCodeSuccess","name = " + nameVal);
                            // Compares the scanned did with the listed devices, ignoring case. A
                            // match shows the already-added toast and sends no request.
                            for (HostDevBean dev : HostListFragment.hostDevices) {
                                if (scannedDid.equalsIgnoreCase(dev.did)) {
                                    ToastUtil.show(getActivity(),getString(R.string.is_added));
                                    return;
                                }
                            }
                            // The bean keeps the access level from the payload so it is stored
                            // with the device.
                            pendingDevice = new HostDevBean(0, nameVal, scannedDid, pwdVal,"03");
                            pendingDevice.access = accessVal;
                            //start binding this share device
                            bindDevice(masterIdVal,scannedDid,deviceIdValue,accessVal,timeVal,signVal);
                            // Returning here skips the invalid-code toast below, which is reached
                            // only when the parsed object is null or too small.
                            return;
                        }
                        ToastUtil.show(getContext(),getString(R.string.invalid_code));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getActivity(),getString(R.string.invalid_code));
                    }
                } else {
                    // please rescan the qr code
                    ToastUtil.show(getContext(),getString(R.string.invalid_code));
                }
            }
        }
    }


    /**
     * Posts the user's saved token and the QR fields to the share-by-QR URL. As in every
     * HttpPostTask call in this document, the first map carries "url" and the second carries the
     * form fields; type 0 routes the reply to case 0 of ResultHandler.
     */
    private void bindDevice(String masterId,String did,String deviceId,int access,long time,String sign){
        Map<String, String> param = new HashMap<>();
        param.put("token", AppUtils.loadString(getActivity(), "token"));
        param.put("masterId",masterId);
        param.put("did",did);
        param.put("deviceId",deviceId);
        param.put("access",String.valueOf(access));
        param.put("time",String.valueOf(time));
        param.put("sign",sign);
        Map<String, String> params = new HashMap<>();
        params.put("url", ShareUrls.shareByQrcodeUrl);
        HttpPostTask task = new HttpPostTask(resultHandler, 0);
        task.execute(params,param);
    }
    /**
     * push device to be mapped
     * @param did did
     */
    private void uploadPushMapping(String did){
        // Sends the mapping only when both the saved "gcm_token" and "os" preferences are
        // non-empty, otherwise it does nothing without a message. The device type "03" matches
        // pendingDevice, and the reply arrives as message 2.
        Map<String, String> param = new HashMap<>();
        param.put("pkgname",getActivity().getPackageName());
        String push_token = AppUtils.loadString(getContext(),"gcm_token","");
        param.put("token",push_token);
        String os = AppUtils.loadString(getContext(),"os", "");
        if (push_token.length() > 0 && os.length() > 0){
            Log.i("aaaa","mapping os:"+os);
            param.put("os", os);
            param.put("did",did);
            param.put("lang", LanguageUtil.getLanguage(getContext()));
            param.put("imei",AppUtils.getDeviceId2(getActivity()));
            param.put("devtype","03");
            Map<String, String> params = new HashMap<>();
            params.put("url", "https://push.vendor.example/icp/mapping.html");
            HttpPostTask task = new HttpPostTask(resultHandler, 2);
            task.execute(params,param);
        }
    }

    // Static handler holding the fragment through a weak reference, so it does not keep the fragment alive.
    private static class ResultHandler extends Handler {

        /**
         * Holding the fragment weakly lets it be collected while an HTTP reply is still pending.
         * Replies that arrive after that are dropped at the null check.
         */
        private final WeakReference<AddDeviceFragment> fragmentRef;

        public ResultHandler(AddDeviceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AddDeviceFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0: {
                        // A null reply body means the request failed, and the else branch shows
                        // the network-error toast.
                        if (msg.obj != null) {
                            Log.i("onScanQRCodeSuccess","obj = " + msg.obj.toString());
                            Gson gson = new Gson();
                            Type type = new TypeToken<GsonResultBean<Integer>>() {}.getType();
                            // The reply is parsed as a status plus an Integer data field, and that
                            // integer becomes the device's shareDeviceId. Unparseable text yields
                            // null and the system-error toast.
                            GsonResultBean<Integer> shareId = gson.fromJson(msg.obj.toString(), type);
                            if (shareId != null) {
                                // On status "0" the steps run in this order: post the push
                                // mapping, write the default preferences, complete the bean,
                                // insert it into the database, add it to the list, open its
                                // channel, show a toast and switch to tab 0.
                                if ("0".equals(shareId.getStatus())) {
                                    //a shared device still needs its push mapping
                                    fragmentRef.get().uploadPushMapping(fragmentRef.get().scannedDid);
                                    //update record duration
                                    AppUtils.saveInt(fragmentRef.get().getContext(), fragmentRef.get().scannedDid +"recordduration", 3);
                                    AppUtils.saveInt(fragmentRef.get().getContext(),fragmentRef.get().scannedDid + "_switch",0);
                                    AppUtils.saveInt(fragmentRef.get().getContext(),fragmentRef.get().scannedDid + "_soundIndex",0);

                                    fragmentRef.get().pendingDevice.shareDeviceId=shareId.getData();
                                    fragmentRef.get().pendingDevice.isShareDevice=true;
                                    // The site id comes from AppUtils.deviceId parsed as an int.
                                    // The database row stores the did trimmed of surrounding
                                    // spaces.
                                    int siteid = Integer.parseInt(AppUtils.deviceId);
                                    SiteRecorderDbHelper.getInstance(fragmentRef.get().getContext())
                                            .insertDevice(fragmentRef.get().pendingDevice.dev_type,fragmentRef.get().pendingDevice.name,
                                                    fragmentRef.get().pendingDevice.pw,fragmentRef.get().pendingDevice.did.trim(),siteid,"0");
                                    // The bean goes into the shared list only after the database
                                    // insert.
                                    HostListFragment.hostDevices.add(fragmentRef.get().pendingDevice);
                                    P2pManager manager = P2pManager.getInstance();
                                    int support = manager.getChannelType(fragmentRef.get().scannedDid);
                                    if (support == 1) {
                                        fragmentRef.get().pendingDevice.setPlatForm("ppcs");
                                    } else {
                                        fragmentRef.get().pendingDevice.setPlatForm("other");
                                    }
                                    // Opens the channel and gives it the password taken from the
                                    // QR payload.
                                    manager.getOrCreateChannel(fragmentRef.get().scannedDid);
                                    manager.setChannelPassword(fragmentRef.get().scannedDid, fragmentRef.get().pendingDevice.pw);
                                    //finish
                                    ToastUtil.show(fragmentRef.get().getContext(),fragmentRef.get().getString(R.string.add_success));
                                    MainActivity.bottomTabBar.selectTab(0);
                                } else if("-3".equals(shareId.getStatus())){
                                    //logout
                                    SingleButtonDialog dialog = SingleButtonDialog.getInstance();
                                    // Status "-3" shows a one-button dialog with the token-expired
                                    // text. Any other non-zero status leaves the screen without a
                                    // message.
                                    dialog.show(fragmentRef.get().getContext(), fragmentRef.get().getContext().getString(R.string.dialog_hint),
                                            fragmentRef.get().getString(R.string.the_token_overdue_invalid),
                                            fragmentRef.get().getString(R.string.recode_setting_off), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    //清空token
                                                    AppUtils.saveString(fragmentRef.get().getContext(), "token", "");
                                                    HostListFragment.releaseClient();
                                                    PushSyncManager.pendingCount = 0;
                                                    HostListFragment.hostDevices.clear();
                                                    Intent intent = new Intent(fragmentRef.get().getContext(), LoginActivity.class);
                                                    fragmentRef.get().getActivity().startActivity(intent);
                                                    fragmentRef.get().getActivity().finish();
                                                }
                                            });
                                    // Only the server's error text is logged for the "-3" case.
                                    Log.i("aaaa","logout:"+shareId.getError());
                                }
                            } else {
                                ToastUtil.show(fragmentRef.get().getActivity(),fragmentRef.get().getActivity().getString(R.string.sys_err));
                            }

                        } else {
                            ToastUtil.show(fragmentRef.get().getActivity(),fragmentRef.get().getActivity().getString(R.string.net_work_err));
                        }

                        break;
                    }
                    case 2: {
                        if (msg.obj != null) {
                            try {
                                // The push mapping reply is parsed with org.json. Status "0" saves
                                // "mid" under the scanned did plus "_m" (for did "AB12", key
                                // "AB12_m"). Another status shows the server's "error" text, a
                                // missing status shows the system-error toast, and JSON exceptions
                                // are only printed.
                                JSONObject obj = new JSONObject(msg.obj.toString());
                                if (obj.has("status")) {
                                    String result = obj.getString("status");
                                    if (result != null) {
                                        if (!"0".equals(result)) {
                                            ToastUtil.show(fragmentRef.get().getActivity(),obj.getString("error"));
                                        } else {
                                            String did = obj.getString("mid");
                                            Log.i("onScanQRCodeSuccess","mid:"+did);
                                            AppUtils.saveString(fragmentRef.get().getActivity(),fragmentRef.get().scannedDid+"_m", did);
                                        }
                                    } else {
                                        ToastUtil.show(fragmentRef.get().getActivity(),fragmentRef.get().getActivity().getString(R.string.sys_err));
                                    }
                                } else {
                                    ToastUtil.show(fragmentRef.get().getActivity(),fragmentRef.get().getActivity().getString(R.string.sys_err));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
