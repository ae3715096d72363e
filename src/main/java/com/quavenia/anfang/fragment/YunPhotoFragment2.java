/*
 * Shows one device's cloud snapshot storage: the service status, a month calendar marking the days
 * that have snapshots, and the snapshot list for one day, with delete, push-toggle and purchase
 * actions. Every server call goes through HttpPostTask with a request code, and every reply comes
 * back to responseHandler, which branches on that code: 1 is a day's photos, 2 storage info, 3 the
 * push switch, 4 the days of a month, 5 the purchasable services and 6 a delete. onCreateView
 * starts the chain with loadServiceInfo. When a service id is stored, that call requests storage
 * info and the month's days; the month reply then loads the photos of the latest marked day, and
 * the storage reply fetches the service list. The photos list is shared by the adapter and the
 * handler, so the handler refreshes the adapter after changing it.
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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.BigImageReviewActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.YunStorageActivity;
import com.quavenia.anfang.ZhifuActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.ServiceOptionDialog;
import com.quavenia.anfang.adapter.YunPhotoAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.bean.YunPhotoBean;
import com.quavenia.anfang.callback.PhotoCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.ByteUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.MyCalendar;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunPhotoFragment2 extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,PhotoCallback {
	/**
	 * One flag per day of the month, with day d at index d-1, set to 1 by the month-days reply and
	 * handed to the calendar view. It is static, so all instances share it, and each constructor
	 * call or recreated view replaces it with a fresh 32-byte array of zeros.
	 */
	public static byte[] dayMarks;
    private String deviceId;
    private LoadingDialog loadingDialog;
    private List<YunPhotoBean> photos;
    private TextView recordCountText;
    private TextView dayText;
    private ListView photoList;

    private SwitchButton picSwitch;
    /**
     * Guards the switch listener. It is cleared just before the storage reply sets the switch from
     * the server, so that change sends no request, and it is set again afterwards.
     */
    private boolean pushEnabled;
    private TextView stateText;

    private TextView useMessageText;
    private TextView lastMessageText;
    private TextView expireText;

    private YunPhotoAdapter photoAdapter;
    private Context context;
    private Calendar calendar;
    private MyCalendar calendarView;
    /**
     * Purchasable service options, filled by reply code 5 and read by the charge click. Because it
     * is static, the last list fetched by any instance is the one offered. It becomes null if the
     * reply's data is null.
     */
    public static List<MoreServiceDetailBean> services=new ArrayList<>();
    private TextView chargeText;

    /**
     * Used when the host creates the fragment with the device id, the calendar and its calendar
     * view; it also resets the shared day flags.
     */
    public YunPhotoFragment2(Context context,String dev,Calendar calendar,MyCalendar calendarView){
        this.context=context;
        deviceId=dev;
        this.calendar=calendar;
        this.calendarView=calendarView;
        dayMarks=new byte[32];
    }
    /**
     * Used when the system recreates the fragment; deviceId then stays null until onCreateView
     * takes it and the calendar view from the activity.
     */
    public YunPhotoFragment2(){
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView runs because the adapter is built on this same list and
        // every reply changes it in place.
        photos=new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View todayView = inflater.inflate(R.layout.fragment_yun_photo, container, false);
        if (deviceId == null) {
            // Made again by the system with the empty constructor: the device and the calendar
            // are the activity's.
            deviceId = getActivity().getIntent().getStringExtra("_did");
            // Requires the host to be a YunStorageActivity; with any other host this cast throws
            // ClassCastException.
            calendarView = ((YunStorageActivity) getActivity()).calendarView;
            dayMarks = new byte[32];
        }
        dayText=todayView.findViewById(R.id.tv_day);
        recordCountText=todayView.findViewById(R.id.tv_recode_number);
        photoList=todayView.findViewById(R.id.lv_yun);
        expireText=todayView.findViewById(R.id.tv_daoqi_time);
        lastMessageText=todayView.findViewById(R.id.tv_last_mssage);
        useMessageText=todayView.findViewById(R.id.tv_use_message);
        chargeText=todayView.findViewById(R.id.tv_charge);
        chargeText.setOnClickListener(this);
        stateText=todayView.findViewById(R.id.tv_service_state);
        picSwitch=todayView.findViewById(R.id.st_pic_switch);
        picSwitch.setOnCheckedChangeListener(this);
        // Index "0" selects the stored key deviceId + "_s0". The labels must already be bound
        // above, because this call writes to them at once when no service id is stored.
        loadServiceInfo("0");
        photoAdapter =new YunPhotoAdapter(getActivity(),photos);
        photoAdapter.setOnDeleteListener(this);
        photoList.setAdapter(photoAdapter);
        photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes photos directly, which matches the rows because the adapter
                // was built on this same list.
                String key= photos.get(i).getKey();
                Intent intent=new Intent(YunPhotoFragment2.this.getActivity(), BigImageReviewActivity.class);
                intent.putExtra("key",key);
                // Started from the activity with request code 5, so the result goes to the
                // activity's onActivityResult, not to this fragment's.
                YunPhotoFragment2.this.getActivity().
                        startActivityForResult(intent, 5);
            }
        });
        return todayView;
    }
    /**
     * Asks the server which days of a month have snapshots. The dashes are stripped from ymd, so
     * yyyy-MM is sent as yyyyMM. The reply arrives as code 4, which closes the loading dialog
     * opened here and marks the days.
     */
    public void fetchMonthDays(String ymd){
        loadingDialog=new LoadingDialog(getActivity(),getString(R.string.dialog_loading),false);
        loadingDialog.show();
        String token = AppUtils.loadString(getActivity(), "token");
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        param.put("rootdir","icare");
        param.put("prefix","day_");
        param.put("did", deviceId);
        param.put("ym",ymd.replace("-",""));
        param.put("imgvoddir", "img");
        Map<String, String> url = new HashMap<String, String>();
        url.put("url", "https://user.cloudcam.example/devman/alioss/whichdayofmonth.html");
        new HttpPostTask(responseHandler, 4).execute(url, param);
    }
    /**
     * Loads the snapshot list for one day given as yyyy-MM-dd. The text is split on '-' into year,
     * month and day, and the first two parts are joined for the ym field. A null or malformed
     * string sends nothing, though any non-null string is still shown in the day label. Reply code
     * 1 rebuilds the list.
     */
    public void loadPhotosForDay(String ymd){
        if(ymd != null){
            dayText.setText(ymd);
            String[] items = ymd.split("-");
            if((items != null) && (items.length == 3)){
                String token = AppUtils.loadString(getActivity(), "token");
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", token);
                param.put("rootdir","icare");
                param.put("prefix","day_");
                param.put("did", deviceId);
                param.put("ym",items[0] + items[1]);
                param.put("day",items[2]);
                param.put("imgvoddir", "img");
                Map<String, String> url = new HashMap<String, String>();
                url.put("url", "https://user.cloudcam.example/devman/alioss/getfiles.html");
                new HttpPostTask(responseHandler, 1).execute(url, param);
            }
        }
    }
    /**
     * Reads the cloud service id stored for this device under deviceId + "_s" + index. With none,
     * the status labels show "none" and a toast says no snapshot service was bought. Otherwise
     * storage info (code 2) and the current month's days (code 4) are requested together, so their
     * replies may arrive in either order.
     */
    public void loadServiceInfo(String indexInput){
        String serviceCloudId = AppUtils.loadString(getActivity(), deviceId+"_s"+indexInput, "");
        if((serviceCloudId == null) || (serviceCloudId.length() == 0)){
            stateText.setText(R.string.none);
            useMessageText.setText(R.string.none);
            lastMessageText.setText(R.string.none);
            expireText.setText(R.string.none);
            ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_snapshot_service));
        }
        else{
            Map<String, String> param = new HashMap<String, String>();
            param.put("id", serviceCloudId);
            Map<String, String> url = new HashMap<String, String>();
            url.put("url", "https://push.cloudcam.example/cloudservice/storageinfo.html");
            new HttpPostTask(responseHandler, 2).execute(url, param);
            fetchMonthDays(LanguageUtil.currentYearMonth());
        }
    }

    /**
     * Turns push on or off for the service at serviceIndex. pushInfo "0" means on and "1" means
     * off, matching the ispush values read in reply code 2. Without a stored service id it only
     * shows a toast and sends nothing.
     */
    public void switchPush(String serviceIndex, String pushInfo){
        Map<String, String> param = new HashMap<String, String>();
        String serviceCloudId = AppUtils.loadString(getActivity(), deviceId+"_s"+serviceIndex, "");
        if(TextUtils.isEmpty(serviceCloudId)) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.yun_notify_no_buy));
            return;
        }
        param.put("id", serviceCloudId);
        param.put("oc", pushInfo);
        Map<String, String> url = new HashMap<String, String>();
        url.put("url", "https://push.cloudcam.example/cloudservice/storageswtich.html");
        new HttpPostTask(responseHandler, 3).execute(url, param);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // a change while the flag is cleared (state loaded from the server) only re-arms it
        if(pushEnabled){
            // Checked sends "0" (on) and unchecked sends "1" (off).
            if(isChecked){
                switchPush("0","0");
            }
            else{
                switchPush("0","1");
            }
            pushEnabled = true;
        }
        else {
            pushEnabled = true;
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog needs at least one option from reply code 5. Until that reply has arrived, or
        // if it gave no options, the user gets the no-service toast instead.
        if(view.getId()==R.id.tv_charge){
            if(services!=null&&services.size()>0){
                final ServiceOptionDialog dialog=new ServiceOptionDialog(){

                    @Override
                    public void onItemConfirmed(MoreServiceDetailBean selectedData, int selectedPosition) {
                        WXPayEntryActivity.payType=0;
                        Intent intent=new Intent(getActivity(), ZhifuActivity.class);
                        // The price text is parsed with Double.valueOf, which throws
                        // NumberFormatException for text that is not a number.
                        intent.putExtra("total_price", Double.valueOf(selectedData.getPrice()));
                        intent.putExtra("product", selectedData.getName());
                        intent.putExtra("extracommonp","1");
                        startActivity(intent);
                    }

                };
                dialog.show(getActivity(),services,0x01);
            }else{
                ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_snapshot_service));
            }
        }

    }

    /**
     * The photo whose delete request is in flight, so reply code 6 knows what to remove. A second
     * delete confirmed before the first reply arrives overwrites it.
     */
    private YunPhotoBean pendingDelete=null;
    /**
     * Called by the adapter when the user asks to delete a photo; nothing is sent until the user
     * confirms in the dialog.
     */
    @Override
    public void onPhotoSelected(final YunPhotoBean photo) {
        final MessageDialog messageDialog=new MessageDialog();
        messageDialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.yun_storage_del_tip).toString(),
                getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                        loadingDialog=new LoadingDialog(getActivity(),getString(R.string.dialog_loading),false);
                        loadingDialog.show();
                        // Stored before the request is sent so the reply can remove exactly this
                        // object from the list.
                        pendingDelete = photo;
                        String token = AppUtils.loadString(getActivity(), "token");
                        Map<String,String> param=new HashMap<>();
                        param.put("token",token);
                        param.put("key",photo.getKey());
                        Map<String,String> header=new HashMap<>();
                        header.put("url","https://user.cloudcam.example/devman/alioss/delobj.html");
                        new HttpPostTask(responseHandler,6).execute(header,param);
                    }
                });
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment. Each reply is read with its request code in msg.what and the response
     * text in msg.obj.
     */
    public Handler responseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached. Without an activity the string
            // lookups and toasts below cannot run, so the message is dropped.
            if(getActivity() == null){
                return;
            }
            JSONObject jsonObject = null;
            JSONArray dataArray = null;
            JSONObject item = null;
            String myResultString = null;
            String myStatusString = null;
            String tmp = null;
            switch(msg.what){
                // Service list for the purchase dialog, requested at the end of reply code 2. Gson
                // parses it into a wrapper whose data field is the list.
                case 5:
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    if(msg.obj!=null){
                        Gson gson=new Gson();
                        Type type=new TypeToken<GsonResultBean<List<MoreServiceDetailBean>>>(){}.getType();
                        GsonResultBean<List<MoreServiceDetailBean>> resultBean=gson.fromJson(msg.obj.toString(),type);
                        if(resultBean!=null){
                            services=resultBean.getData();
                        }
                    }
                    break;
                case 6:
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    // Status "0" means deleted: the stored photo is removed from the shared list
                    // and the adapter is refreshed. Any other status keeps the list and shows a
                    // failure toast, and a null reply shows a system error.
                    if(msg.obj!=null){
                        try {
                            JSONObject jsonObj=new JSONObject(msg.obj.toString());
                            String status= (String) jsonObj.get("status");
                            if(status.equals("0")){
                                // delete was successful
                                if (pendingDelete != null) {
                                    photos.remove(pendingDelete);
                                    photoAdapter.notifyDataSetChanged();
                                }
                                ToastUtil.show(getActivity(), YunPhotoFragment2.this.getActivity().getString(R.string.yun_storage_del_yes));
                            }
                            else
                                ToastUtil.show(getActivity(),YunPhotoFragment2.this.getActivity().getString(R.string.yun_storage_del_no));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        ToastUtil.show(getActivity(),YunPhotoFragment2.this.getActivity().getString(R.string.sys_err));
                    break;
                case 1:
                    // The list is cleared first, so any failure below leaves it empty and the
                    // count shows zero.
                    photos.clear();
                    if(msg.obj != null){
                        try{
                            jsonObject = new JSONObject(msg.obj.toString());
                            myStatusString = (String)jsonObject.get("status");
                            // Status -2 means there are no snapshots that day. This path refreshes
                            // the adapter itself because the return skips the shared refresh at
                            // the end.
                            if(myStatusString.equals("-2")){ //no record
                                recordCountText.setText(getActivity().getString(R.string.yun_notify_gong)+" " + photos.size() + " " + getActivity().getString(R.string.service_number));
                                ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recode_files));
                                photoAdapter.notifyDataSetChanged();
                                return;
                            }
                            tmp = (String)jsonObject.get("count");
                            if(AppUtils.isNumeric(tmp)){
                                int recordCount = Integer.parseInt(tmp);
                                if(myStatusString.equals("0")){ //success
                                    dataArray = jsonObject.getJSONArray("data");
                                    // Items are added only when the array length equals the
                                    // reported count; a mismatch leaves the list empty with no
                                    // toast. An item whose time, size or key cannot be read as a
                                    // string is skipped on its own, without dropping the rest of
                                    // the reply.
                                    if((dataArray != null) && (dataArray.length() == recordCount)){
                                        for(int i = 0; i < dataArray.length(); i++){
                                            item = dataArray.getJSONObject(i);
                                            if(item != null){
                                                try{
                                                    String timeString = (String)item.get("time");
                                                    String sizeString = (String)item.get("size");
                                                    String keyString = (String)item.get("key");
                                                    YunPhotoBean record = new YunPhotoBean(timeString, sizeString, keyString);
                                                    photos.add(record);
                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    // Reached when the count is numeric but the status is neither
                                    // 0 nor -2. A count that is not numeric shows nothing.
                                    ToastUtil.show(getActivity(), getActivity().getString(R.string.sys_err));
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every path except the -2 return, so a failed or mismatched reply
                    // reports a count of 0.
                    recordCountText.setText(getActivity().getString(R.string.yun_notify_gong)+" " + photos.size() + " " + getActivity().getString(R.string.service_number));
                    break;
                case 4: // fetch every day of month that has recode
                    if(loadingDialog!=null&&loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                    if(msg.obj != null){
                        try{
                            jsonObject = new JSONObject(msg.obj.toString());
                            myStatusString = (String)jsonObject.get("status");
                            if(myStatusString.equals("0")){ //success
                                tmp = (String)jsonObject.get("count");
                                if(AppUtils.isNumeric(tmp)){
                                    int recordCount = Integer.parseInt(tmp);
                                    JSONArray daysArray = jsonObject.getJSONArray("data");
                                    if((daysArray != null) && (daysArray.length() == recordCount)){
                                        for(int i = 0; i < daysArray.length(); i++){
                                            JSONObject tmpJson = daysArray.getJSONObject(i);
                                            if(tmpJson != null){
                                                String dayString = (String)tmpJson.get("day");
                                                // Each entry's day is a day-of-month number, so "7"
                                                // sets dayMarks[6]. Flags already set by earlier
                                                // replies stay set.
                                                int index = Integer.valueOf(dayString);
                                                dayMarks[index - 1] = 1;
                                            }
                                        }
                                        // The calendar gets the month selected in the activity's
                                        // static field together with the flags.
                                        calendarView.setCalendar(YunStorageActivity.selectedCalendar, dayMarks);
                                        // The flags are joined into one string and the last '1' is
                                        // found; its position plus one is used as the day. For
                                        // example, a last flag at index 6 gives 7 and the day
                                        // string yyyy-MM-07 for the current month. With no '1',
                                        // lastIndexOf gives -1 and a toast is shown instead.
                                        String tmpms = ByteUtils.toConcatString(dayMarks);
                                        int lastIndex = tmpms.lastIndexOf("1");
                                        if(lastIndex + 1 > 0){
                                            String myDay = null;
                                            int tmva = lastIndex + 1;
                                            // Single-digit days get a leading zero, so the day
                                            // field that loadPhotosForDay sends is two digits.
                                            if(tmva < 10){
                                                myDay = LanguageUtil.currentYearMonth() + "-0" + tmva;
                                            }else{
                                                myDay = LanguageUtil.currentYearMonth() + "-" + tmva;
                                            }
                                            loadPhotosForDay(myDay);
                                        }else{
                                            ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recodes));
                                        }
                                    }
                                }
                            }else if(myStatusString.equals("-2")){
                                ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recodes));
                                dayText.setText(LanguageUtil.today());
                            }else{
                                myResultString = (String)jsonObject.get("result");
                                ToastUtil.show(getActivity(), myResultString);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2: //storage info
                    if(msg.obj != null){
                        try{
                            jsonObject = new JSONObject(msg.obj.toString());
                            myStatusString = (String)jsonObject.get("status");
                            // A state of 0, 1 or 2 picks one of three status texts; any other
                            // value leaves the label as it was.
                            if(myStatusString.equals("0")){
                                String tmpService = (String)jsonObject.get("state");
                                String tmpBuyTime = (String)jsonObject.get("buytime");
                                String tmpEndTime = (String)jsonObject.get("endtime");
                                String tmpEnabled = (String)jsonObject.get("ispush");
                                String tmpServNo = (String)jsonObject.get("serviceno");

                                if(tmpService.equals("0")){
                                    stateText.setText(R.string.service_normal);
                                }else if(tmpService.equals("1")){
                                    stateText.setText(R.string.service_guoqi);
                                }else if(tmpService.equals("2")) {
                                    stateText.setText(R.string.service_gq);
                                }
                                // Gives the service length in whole 30-day months. The times are
                                // millisecond longs and every division is integer, so 90 days
                                // gives 3 and 59 days gives 1.
                                lastMessageText.setText(getString(R.string.circular_storage) + Math.round(((Long.parseLong(tmpEndTime) - Long.parseLong(tmpBuyTime)) / 1000 / 60 / 60 / 24 / 30)) + getString(R.string.month));
                                // Cleared before setChecked so the listener treats this change as
                                // coming from the server and sends no switch request; each branch
                                // below sets it again. If ispush is neither 0 nor 1 the flag stays
                                // cleared, and the user's next toggle only re-arms it.
                                pushEnabled = false;
                                expireText.setText(LanguageUtil.formatDate(new Date(Long.parseLong(tmpEndTime))));
                                if(tmpEnabled.equals("0")){
                                    picSwitch.setChecked(true);
                                    pushEnabled = true;
                                }else if(tmpEnabled.equals("1")){
                                    picSwitch.setChecked(false);
                                    pushEnabled = true;
                                }
                                // The service number from this reply is used to fetch the purchase
                                // options, which come back as code 5.
                                ApiRequests.requestServiceInfo(getActivity(),tmpServNo,responseHandler,5);
                            }else{
                                ToastUtil.show(getActivity(), getActivity().getString(R.string.sys_err));
                            }
                        } catch (JSONException e) {
                            // an unparsable response is ignored
                        }
                    }
                    break;
                case 3: //push switcher
                    // Only a status of 0 counts as success; any other status shows the failure
                    // toast.
                    if(msg.obj == null){
                        break;
                    }
                    try{
                        jsonObject = new JSONObject(msg.obj.toString());
                        myStatusString = (String)jsonObject.get("status");
                        if(myStatusString.equals("0")){
                            ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
                        }else{
                            ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
                        }
                    } catch (JSONException e) {
                        // an unparsable response is ignored
                    }
                    break;
                default:
                    break;
            }
            // Shared refresh for every code except the early return in code 1.
            photoAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
}
