/*
 * Manages who else may use one device: it lists the accounts the device is shared with, adds a
 * share by account name or by opening a QR-code screen, revokes shares and changes each share's
 * access level. The device identity comes from intent extras in onCreate, and every request is
 * sent through HttpPostTask with a request code (0 share, 1 load, 2 delete, 3 edit access).
 * ShareHandler receives each reply on the main thread, switches on that code, and updates the
 * shared fields sharedUsers, selectedUser and selectedAccess. The list is reloaded on every
 * onResume, and an expired token on any request clears the session and returns to LoginActivity.
 */
package com.quavenia.anfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.LoginActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.ShareDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.adapter.ServiceOptionDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.dto.UserDto;
import com.quavenia.anfang.net.ShareUrls;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.gcm.PushSyncManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both share buttons use the activity itself as their click listener, so onClick tells them apart
 * by view id after a shared limit check.
 */
public class DeviceShareActivity extends AppCompatActivity  implements View.OnClickListener {

    private Button faceShareButton, accountShareButton;
    private RecyclerView sharedUsersList;
    private TextView sharedCountView, canShareCountView, deviceNameView;
    /**
     * Filled from intent extras in onCreate and null if there were none; did identifies the device
     * in the share and list requests.
     */
    private String did, deviceId, hostName, pwd;

    /**
     * Backs the RecyclerView. It is replaced as a whole by a successful load reply, loses one
     * entry on a successful delete, and its size drives both the share limit and the two count
     * labels.
     */
    private ArrayList<UserDto> sharedUsers = new ArrayList<UserDto>();

    private SharedUserAdapter adapter;
    /**
     * The row whose delete or access change is waiting for a reply; ShareHandler applies the
     * result to this object, so it must be set before the request is sent.
     */
    private UserDto selectedUser;
    private LoadingDialog loadingDialog = null;
    /**
     * The two access choices shown in the edit dialog. Their order matters: index 0 is share_watch
     * (access code 1) and index 1 is share_watch2 (access code 2).
     */
    private List<MoreServiceDetailBean> authorityItems = new ArrayList<MoreServiceDetailBean>();
    private String accessText;
    /**
     * selectedAccess holds the dialog index of the current level while the edit dialog is open,
     * then the server access code after a change is confirmed.
     */
    private int selectedAccess, pendingIndex;
    /**
     * Upper bound on shares per device; the remaining count shown is this minus
     * sharedUsers.size().
     */
    private final int maxShareCount;

    private ShareHandler handler;

    {
        // An instance initializer runs before any constructor body, so the final field can be
        // assigned here.
        maxShareCount = 2;
        selectedUser = null;
        selectedAccess=0;

        pendingIndex = 0;

        // The handler holds the activity only through a WeakReference, so a reply that arrives
        // after the activity is gone does not keep it alive.
        handler = new ShareHandler(this);
    }

    private TextView titleView;//title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);

        // Extras are optional; without them did, hostName, deviceId and pwd stay null and are sent
        // as such.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            did = bundle.getString("_did");
            hostName = bundle.getString("hostName");
            deviceId = bundle.getString("devId");
            pwd = bundle.getString("pwd");
        }

        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is also refreshed after returning from the QR-code
        // share screen.
        loadSharedUsers();
    }

    private void initViews() {
        sharedCountView = (TextView) findViewById(R.id.tv_shared);
        canShareCountView = (TextView) findViewById(R.id.tv_can_share);
        sharedUsersList = (RecyclerView) findViewById(R.id.rv_had_shared_users);
        faceShareButton = (Button) findViewById(R.id.btn_face_share);
        accountShareButton = (Button) findViewById(R.id.btn_account_share);
        deviceNameView = (TextView) findViewById(R.id.tv_dev_name);
        // hostName may be null here, in which case string concatenation shows the text "null".
        deviceNameView.setText(": "+hostName);

        adapter = new SharedUserAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sharedUsersList.setLayoutManager(linearLayoutManager);
        sharedUsersList.setAdapter(adapter);
        faceShareButton.setOnClickListener(this);
        accountShareButton.setOnClickListener(this);

        // Added in this fixed order so that a dialog position maps to access code position + 1.
        MoreServiceDetailBean moreServiceDetailBean1 = new MoreServiceDetailBean();
        moreServiceDetailBean1.setDes(getString(R.string.share_watch));
        moreServiceDetailBean1.setIsCheck(false);
        MoreServiceDetailBean moreServiceDetailBean2 = new MoreServiceDetailBean();
        moreServiceDetailBean2.setDes(getString(R.string.share_watch2));
        moreServiceDetailBean2.setIsCheck(false);
        authorityItems.add(moreServiceDetailBean1);
        authorityItems.add(moreServiceDetailBean2);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //title
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getText(R.string.share_management).toString());

        // An empty toolbar title leaves only the custom tv_title text visible.
        toolbar.setTitle("");//設置主title
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view){
        // Checked before the switch, so both share methods are blocked at the limit. With
        // maxShareCount 2 and two shares loaded, 2 >= 2 shows the limit dialog and returns.
        if (sharedUsers.size() >= maxShareCount){
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            dialog.show(DeviceShareActivity.this, getText(R.string.dialog_hint).toString(),
                    getString(R.string.the_token_share_limited),
                    getString(R.string.recode_setting_off), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            return;
        }

        switch (view.getId()){
            case R.id.btn_face_share:
                openFaceShare();
                break;
            case R.id.btn_account_share:
                showAccountShareDialog();
                break;
        }
    }

    /**
     * Face-to-face sharing is handed to DeviceShareQrcodeActivity with access fixed at 1; any new
     * share shows up through the reload in onResume.
     */
    private void openFaceShare(){
        Intent intent = new Intent(DeviceShareActivity.this, DeviceShareQrcodeActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("access", 1);//only allow share to watch
        intent.putExtra("pwd",pwd);
        intent.putExtra("name",hostName);
        startActivityForResult(intent, 0);
    }

    /**
     * Asks for an account and access type. On OK the account is checked against the loaded list
     * before a share request (code 0) is sent.
     */
    private void showAccountShareDialog(){
        final ShareDialog dialog = new ShareDialog();
        dialog.show(DeviceShareActivity.this, getText(R.string.share_diag_title)+":",
                getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String account = dialog.getInput();
                        int access = dialog.getAccessType();

                        // The input counts as a duplicate if it equals either the email or the
                        // phone of any listed user; the toast is shown and no request is sent.
                        boolean exist = false;
                        if (sharedUsers.size() > 0){
                            for (UserDto user : sharedUsers){
                                if (TextUtils.equals(user.getEmail(), account) || TextUtils.equals(user.getPhone(), account)){
                                    ToastUtil.show(DeviceShareActivity.this, getString(R.string.share_has_been_exist));
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (exist){
                            return;
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", AppUtils.loadString(DeviceShareActivity.this, "token"));
                        params.put("did", did);
                        // This local pwd shadows the field and is taken from the host found by did
                        // in HostListFragment, not from the intent extra.
                        String pwd = HostListFragment.findHostByDid(DeviceShareActivity.this,did).pw;
                        params.put("pwd", pwd);
                        params.put("toAccount", account);
                        params.put("deviceId", deviceId);
                        params.put("access", String.valueOf(access));

                        Map<String, String> urlAndParams = new HashMap<String, String>();
                        urlAndParams.put("url", ShareUrls.shareUrl);

                        // The dialog is dismissed right after the request is queued; the result is
                        // reported by ShareHandler case 0, which reloads the list on success.
                        new HttpPostTask(handler,0).execute(urlAndParams, params);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Requests the current share list (code 1) and shows a blocking loading dialog that
     * ShareHandler dismisses on any reply.
     */
    private void loadSharedUsers(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppUtils.loadString(DeviceShareActivity.this, "token"));
        params.put("did", did);
        Map<String, String> urlAndParams = new HashMap<String, String>();
        urlAndParams.put("url", ShareUrls.shareUserListUrl);
        new HttpPostTask(handler,1).execute(urlAndParams, params);
        // Any earlier loading dialog is dismissed before the field is overwritten, so no dialog is
        // left on screen without a reference.
        if (loadingDialog != null) { loadingDialog.dismiss(); }
        loadingDialog = new LoadingDialog(DeviceShareActivity.this, getString(R.string.dialog_loading), false);
        loadingDialog.show();
    }

    /**
     * Sends the revoke request (code 2) by share id. The caller must set selectedUser first,
     * because the handler removes that object from the list on success.
     */
    private void deleteSharedUser(int sharedId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppUtils.loadString(DeviceShareActivity.this, "token"));
        params.put("shareId", String.valueOf(sharedId));
        Map<String, String> urlAndParams = new HashMap<String, String>();
        urlAndParams.put("url", ShareUrls.unshareUrl);
        new HttpPostTask(handler,2).execute(urlAndParams, params);
    }

    /**
     * Sends the new access code (code 3) for one share; ShareHandler copies selectedAccess into
     * selectedUser on success.
     */
    private void updateShareAccess(int sharedId, int access){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppUtils.loadString(DeviceShareActivity.this, "token"));
        params.put("shareId", String.valueOf(sharedId));
        params.put("access", String.valueOf(access));
        Map<String, String> urlAndParams = new HashMap<String, String>();
        urlAndParams.put("url", ShareUrls.updateAccessUrl);
        new HttpPostTask(handler,3).execute(urlAndParams, params);
    }

    /**
     * Reads sharedUsers directly from the outer activity, so notifyDataSetChanged must be called
     * whenever that list changes or is replaced.
     */
    public class SharedUserAdapter extends RecyclerView.Adapter<SharedUserAdapter.SharedUserViewHolder>{

        @Override
        public DeviceShareActivity.SharedUserAdapter.SharedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public SharedUserAdapter.SharedUserViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item's root layout parameters from XML are
            // not applied by the inflater.
            View view = LayoutInflater.from(DeviceShareActivity.this).inflate(R.layout.item_shared_user, null);
            SharedUserAdapter.SharedUserViewHolder holder = new SharedUserAdapter.SharedUserViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DeviceShareActivity.SharedUserAdapter.SharedUserViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }
        /**
         * Each bind installs new click listeners that capture this row's UserDto, so later dialogs
         * act on the user shown in that row.
         */
        public void bindItemHolder(final SharedUserAdapter.SharedUserViewHolder holder, final int position) {

            final UserDto user = sharedUsers.get(position);
            if (user != null){
                // The phone number is shown when present, otherwise the email.
                String account ="";
                if (TextUtils.isEmpty(user.getPhone())){
                    account = user.getEmail();
                }else {
                    account = user.getPhone();
                }
                holder.nameView.setText(account);
                holder.accessView.setText(getString(R.string.share_access) + ":" + accessLabel(user.getAccess())+" >");
                holder.accessView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Translates the stored access code into the dialog index and label: code
                        // 1 gives index 0 and share_watch, code 2 gives index 1 and share_watch2.
                        // For any other code accessText and selectedAccess keep their previous
                        // values.
                        if(user.getAccess()==1){
                            accessText = DeviceShareActivity.this.getString(R.string.share_watch);
                            selectedAccess=0;
                        }else if(user.getAccess()==2){
                            accessText = DeviceShareActivity.this.getString(R.string.share_watch2);
                            selectedAccess=1;
                        }

                        // Only the option whose description equals accessText is checked, so the
                        // dialog opens with the current level marked.
                        for (MoreServiceDetailBean item : authorityItems){
                            if (item.getDes().equals(accessText)){
                                item.setIsCheck(true);
                            }else {
                                item.setIsCheck(false);
                            }
                        }
                        final ServiceOptionDialog dialog = new ServiceOptionDialog() {
                            @Override
                            public void onItemConfirmed(MoreServiceDetailBean item, int position) {
                                // Choosing the option that is already selected sends nothing; for
                                // a user with access 2, selectedAccess is 1 and tapping position 1
                                // returns here.
                                if(selectedAccess==position) {
                                    return;
                                }

                                if (loadingDialog != null) { loadingDialog.dismiss(); }
                                loadingDialog = new LoadingDialog(DeviceShareActivity.this,getString(R.string.dialog_loading), false);
                                loadingDialog.show();

                                accessText = item.getDes();
                                // Turns the dialog position back into a server access code, e.g.
                                // position 0 becomes 1. selectedUser is set before the request so
                                // the handler knows which row to update.
                                selectedAccess = position+1;
                                selectedUser = user;
                                updateShareAccess(user.getSharedId(), selectedAccess);
                            }
                        };

                        dialog.show(DeviceShareActivity.this, authorityItems,3);

                        // The dialog is titled with the phone if present, otherwise the email,
                        // matching the label shown in the row.
                        if (user.getPhone() != null && user.getPhone().length() > 0){
                            dialog.setTitle(getString(R.string.share_diag_authority_edit)+":\n"+user.getPhone());
                        }else if (user.getEmail() != null && user.getEmail().length() > 0){
                            dialog.setTitle(getString(R.string.share_diag_authority_edit)+":\n"+user.getEmail());
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MessageDialog dialog = new MessageDialog();
                        dialog.show(DeviceShareActivity.this,
                                getText(R.string.dialog_hint).toString(),
                                getText(R.string.share_cancel_tip).toString(),
                                getText(R.string.cancel).toString(),
                                getText(R.string.ok).toString(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // selectedUser is set before deleteSharedUser because the
                                        // delete reply removes exactly that object from
                                        // sharedUsers.
                                        dialog.dismiss();
                                        selectedUser = user;
                                        deleteSharedUser(user.getSharedId());
                                    }
                                });
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return sharedUsers.size();
        }

        class SharedUserViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView, deleteButton;
            TextView nameView, accessView;

            public SharedUserViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_user_photo);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_del_shared);
                nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
                accessView = (TextView) itemView.findViewById(R.id.tv_access);
            }
        }
    }


    /**
     * Static, so it holds no implicit reference to the activity; all reply handling goes through
     * activityRef.
     */
    private static class ShareHandler extends Handler {
        private final WeakReference<DeviceShareActivity> activityRef;

        public ShareHandler(DeviceShareActivity activity) {
            this.activityRef = new WeakReference<DeviceShareActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The activity may already be collected when a reply arrives, in which case the reply
            // is dropped.
            DeviceShareActivity activity = activityRef.get();
            if(activity == null){
                return;
            }

            // Every reply clears the loading dialog, whatever its request code, so any request
            // that showed one gets it dismissed.
            if(activity.loadingDialog != null){
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }

            switch (msg.what){
                case 0://share
                    if (msg.obj != null){
                        // Status "0" reloads the list, "-6" or "-4" reports an invalid user, "-3"
                        // ends the session and "-7" reports an existing share; other statuses show
                        // no message. A null obj is treated as a network error and an unparsed
                        // body as a system error.
                        Type type = new TypeToken<GsonResultBean<Integer>>() {}.getType();
                        GsonResultBean result = new Gson().fromJson(msg.obj.toString(), type);
                        if (result != null){
                            if ("0".equals(result.getStatus())){//成功
                                ToastUtil.show(activity, activity.getString(R.string.share_success));
                                activity.loadSharedUsers();
                            }else if ("-6".equals(result.getStatus())
                                    || "-4".equals(result.getStatus())){
                                ToastUtil.show(activity, activity.getString(R.string.share_invalid_user));
                            }else if ("-3".equals(result.getStatus())){// logout
                                showTokenOverdue(activity);
                            }else if ("-7".equals(result.getStatus())){//exist
                                ToastUtil.show(activity, activity.getString(R.string.share_has_been_exist));
                            }
                        }else {
                            ToastUtil.show(activity, activity.getString(R.string.sys_err));
                        }
                    }else {
                        ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                    }
                    break;
                case 1://load
                    if (msg.obj != null){
                        Type type = new TypeToken<GsonResultBean<List<UserDto>>>() {}.getType();
                        GsonResultBean<List<UserDto>> result = new Gson().fromJson(msg.obj.toString(), type);
                        if (result != null){
                            if ("0".equals(result.getStatus())){
                                // Gson builds a List type as an ArrayList by default, which is
                                // what this cast relies on. The new list replaces the old one that
                                // the adapter reads.
                                activity.sharedUsers = (ArrayList<UserDto>) result.getData();
                                activity.adapter.notifyDataSetChanged();
                                activity.sharedCountView.setText(String.valueOf(activity.sharedUsers.size()));
                                // The remaining count is maxShareCount minus the new size, e.g.
                                // one share loaded gives "1" shared and "1" left.
                                activity.canShareCountView.setText(String.valueOf(activity.maxShareCount - activity.sharedUsers.size()));
                            }else if ("-3".equals(result.getStatus())){// logout
                                showTokenOverdue(activity);
                            }
                        }else {
                            ToastUtil.show(activity, activity.getString(R.string.sys_err));
                        }
                    }else {
                        ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                    }
                    break;
                case 2://delete
                    if (msg.obj != null){
                        Log.i("object_del", msg.obj.toString());
                        Type type = new TypeToken<GsonResultBean<String>>() {}.getType();
                        GsonResultBean result = new Gson().fromJson(msg.obj.toString(), type);
                        if (result != null){
                            if ("0".equals(result.getStatus())){
                                // Removes by object, so this needs selectedUser to be the same
                                // instance held in sharedUsers, as set by the delete click
                                // handler. Clearing selectedUser afterwards stops a later reply
                                // from acting on it.
                                activity.sharedUsers.remove(activity.selectedUser);
                                activity.adapter.notifyDataSetChanged();
                                activity.selectedUser = null;
                                activity.sharedCountView.setText(String.valueOf(activity.sharedUsers.size()));
                                activity.canShareCountView.setText(String.valueOf(activity.maxShareCount - activity.sharedUsers.size()));
                                ToastUtil.show(activity, activity.getString(R.string.share_cancel));
                            }else if ("-3".equals(result.getStatus())){// logout
                                showTokenOverdue(activity);
                            }
                        }else {
                            ToastUtil.show(activity, activity.getString(R.string.sys_err));
                        }
                    }else {
                        ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                    }
                    break;
                case 3://edit access
                    if (msg.obj != null){
                        Log.i("object_edit", msg.obj.toString());
                        Type type = new TypeToken<GsonResultBean<String>>() {}.getType();
                        GsonResultBean result = new Gson().fromJson(msg.obj.toString(), type);
                        if (result != null){
                            if ("0".equals(result.getStatus())){
                                // On success the new level is written into the row object and the
                                // list redrawn; the access text then comes from accessLabel during
                                // bind.
                                activity.selectedUser.setAccess(activity.selectedAccess);
                                activity.adapter.notifyDataSetChanged();
                                ToastUtil.show(activity, activity.getString(R.string.host_setting_success));
                            }else if ("-3".equals(result.getStatus())){// logout
                                showTokenOverdue(activity);
                            }else {
                                Log.i("aaaa", "edit_shared_authority:"+result.getError());
                                ToastUtil.show(activity, activity.getString(R.string.sys_err));
                            }
                        }else {
                            ToastUtil.show(activity, activity.getString(R.string.sys_err));
                        }
                    }else {
                        ToastUtil.show(activity, activity.getString(R.string.net_work_err));
                    }
                    break;
            }
        }

        /** The token is no longer valid: the user is told so, and OK logs out to the login screen. */
        private void showTokenOverdue(final DeviceShareActivity activity) {
            // Reached from status "-3" in every request type. The dialog comes from
            // SingleButtonDialog.getInstance rather than a new object.
            final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
            dialog.show(activity,
                    activity.getString(R.string.dialog_hint),
                    activity.getString(R.string.the_token_overdue_invalid),
                    activity.getString(R.string.recode_setting_off), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Clears the saved token, releases the client, resets the push counter
                            // and empties the cached host list before opening the login screen, so
                            // no state from the old session remains. finish removes this screen
                            // from the back stack.
                            AppUtils.saveString(activity, "token", "");
                            HostListFragment.releaseClient();
                            PushSyncManager.pendingCount =0;
                            HostListFragment.hostDevices.clear();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
        }
    }



    /**
     * Maps a stored access code to its label: 1 gives share_watch and 2 gives share_watch2; any
     * other code returns null.
     */
    private String accessLabel(int access){
        String label = null;
        switch (access){
            case 1:
                label = getString(R.string.share_watch);
                break;
            case 2:
                label = getString(R.string.share_watch2);
                break;
        }
        return label;
    }
}
