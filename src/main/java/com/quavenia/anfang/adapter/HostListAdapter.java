/*
 * Feeds a RecyclerView with one row per HostDevBean: name, did, connection state, a saved snapshot
 * or per-type icon, a guard switch and many menu entries. Menu taps go through HostClickListener,
 * which forwards the tapped view's id and the device to the HostDevCallback, so the callback
 * decides the action by view id. The guard switch only reports changes while the device is
 * connected and its guard value is not -1. refreshDevice redraws one row by did, setDevices swaps
 * the list without notifying, and animateVisibility shows or hides a view with animations,
 * messaging the given Handler once an animated hide ends.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.callback.HostDevCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class HostListAdapter extends RecyclerView.Adapter {

    private ArrayList<HostDevBean> devices;
    private Context context;
    private LayoutInflater inflater;
    private HostDevCallback listener;
    /**
     * Loaded once and reused; each show call replaces its listener.
     */
    private Animation showAnimation = null;
    /**
     * Replaced by a freshly loaded instance on every animated hide.
     */
    private Animation hideAnimation = null;

    /**
     * The show animation is loaded once here and shared by every later animateVisibility call;
     * each animated hide loads its own hide animation.
     */
    public HostListAdapter(Context context, ArrayList<HostDevBean> devices) {
        this.devices = devices;
        this.context = context;
        // 使用 LayoutInflater 引入布局文件
        this.inflater = LayoutInflater.from(this.context);
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.host_item_out);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.host_menu_in);
    }

    public void setListener(HostDevCallback callback) {
        listener = callback;
    }

    public void setDevices(ArrayList<HostDevBean> devices) {
        // The list is swapped without any notify call, so the caller must trigger a redraw
        // afterwards.
        this.devices = devices;
    }



    // 获取一个设备在数据组里的 index
    private int indexOfDevice(String did) {
        // Linear search returning the first device whose did matches, or -1 for a null list, an
        // empty list or no match.
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).did.equals(did)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null when the file is missing or cannot be decoded; the caller then shows the
     * per-type icon instead.
     */
    public static Bitmap decodeSnapshot(String filePath) {
        // The stream is closed in the finally block whether decoding succeeded or not;
        // decodeStream itself returns null for data it cannot decode.
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fis stays null when the file could not be opened, so there is nothing to close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    // 刷新一个设备
    public void refreshDevice(String did) {
        // 获取设备在数据组里的 index
        int position = indexOfDevice(did);
        // An unknown did is ignored instead of redrawing anything.
        if (position > -1) {
            notifyItemChanged(position);
        }
    }

    // 加载 ItemView 的布局文件
    public HostViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it yet; RecyclerView adds it later.
        view = inflater.inflate(R.layout.host_list_item_new, viewGroup, false);
        // A MenuViewHolder is built whatever viewType is passed.
        return new MenuViewHolder(view);
    }

    // 每一个设备项: HostItem 的绑定与更新
    public void bindHolder(HostViewHolder viewHolder, int position) {
        final HostViewHolder holder = viewHolder;

        HostDevBean host = devices.get(position);
        // 获取 did
        final String did = host.did;

        holder.devName.setText(host.name);

        holder.devDid.setText(did);

        // Only these four states set the text; any other value leaves the text as it was.
        if (host.online == CameraData.DEV_CONNECTED) {
            holder.devState.setText(R.string.connstus_connected);
        } else if (host.online == CameraData.DEV_CONNECTING) {
            holder.devState.setText(R.string.connstus_connecting);
        } else if (host.online == CameraData.DEV_PWD_WRONG) {
            holder.devState.setText(R.string.connstus_wrong_password);
        } else if (host.online == CameraData.DEV_DISCONNECT) {
            holder.devState.setText(R.string.connstus_disconnect);
        }
        // 总布局点击事件监听
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Hands over both the row and its menu layout together with the did and the
                    // position this row was bound at.
                    listener.onViewPairClick(holder.contentLayout, holder.menuLayout, did, position);
                }
            }
        });

        MenuViewHolder menuHolder = null;
        if (holder instanceof MenuViewHolder) {
            menuHolder = (MenuViewHolder) holder;
            // Types 01, 02 and 03 first look for a saved snapshot path stored under the key did +
            // "snapshot" and fall back to a per-type icon when it is empty or cannot be decoded.
            if (host.dev_type.equals("01")) {
                String led = did + "snapshot";
                String url = AppUtils.loadString(context, led);
                // For a did of "ABC" the path is read under the key "ABCsnapshot"; an empty stored
                // value skips the file read.
                Bitmap btp = url.length() > 0 ? decodeSnapshot(url) : null;
                if (btp != null) {
                    menuHolder.deviceIcon.setImageBitmap(btp);
                } else {
                    menuHolder.deviceIcon.setImageResource(R.mipmap.led_dev);
                }
            } else if (host.dev_type.equals("02")) {
                String led = did + "snapshot";
                String url = AppUtils.loadString(context, led);
                Bitmap btp = url.length() > 0 ? decodeSnapshot(url) : null;
                if (btp != null) {
                    menuHolder.deviceIcon.setImageBitmap(btp);
                } else {
                    menuHolder.deviceIcon.setImageResource(R.mipmap.doorbell_icon);
                }
            } else if (host.dev_type.equals("03")) {
                String led = did + "snapshot";
                String url = AppUtils.loadString(context, led);
                Bitmap btp = url.length() > 0 ? decodeSnapshot(url) : null;
                if (btp != null) {
                    menuHolder.deviceIcon.setImageBitmap(btp);
                } else {
                    menuHolder.deviceIcon.setImageResource(R.mipmap.ipcam_icon);
                }
            }
            // 清空布防开关监听
            menuHolder.guardSwitch.setOnCheckedChangeListener(null);

            // 1 shows the switch on with green text; 0 and every other value show it off with the
            // bar color.
            final int guard = host.guard;
            // IPCAM 的是否布防
            if (guard == 1) {
                menuHolder.guardSwitch.setChecked(true);
                menuHolder.guardText.setText(R.string.event_list_guard_on);
                menuHolder.guardText.setTextColor(context.getResources().getColor(R.color.green));
            } else if (guard == 0) {// 没有布防
                menuHolder.guardText.setText(R.string.event_list_guard_off);
                menuHolder.guardSwitch.setChecked(false);
                menuHolder.guardText.setTextColor(context.getResources().getColor(R.color.cal_bar_color));
            } else {
                menuHolder.guardSwitch.setChecked(false);
                menuHolder.guardText.setText(R.string.event_list_guard_off);
                menuHolder.guardText.setTextColor(context.getResources().getColor(R.color.cal_bar_color));
            }

            // With guard -1 the switch keeps no listener, so toggling it sends nothing; its
            // clickable state is left from earlier bindings.
            if (guard == -1) {
                menuHolder.guardSwitch.setOnCheckedChangeListener(null);
            } else if (host.online == CameraData.DEV_CONNECTED) {// 已连接
                // Only a connected device gets a clickable switch that reports changes to the
                // callback.
                menuHolder.guardSwitch.setClickable(true);
                // 添加布防开关监听
                menuHolder.guardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (listener != null) {
                            // Sends the switch's new state: checked asks for 1, unchecked asks
                            // for 0.
                            listener.onStringEvent(did, isChecked ? 1 : 0);
                        }
                    }
                });
            } else if (host.online == CameraData.DEV_PWD_WRONG) {// 密码错误的
                // A device with a wrong password or one still connecting gets a switch that cannot
                // be clicked; a disconnected device matches none of these branches, so its switch
                // keeps no listener and its clickable state is not changed here.
                menuHolder.guardSwitch.setClickable(false);
            } else if (host.online == CameraData.DEV_CONNECTING) {// 连接中的
                menuHolder.guardSwitch.setClickable(false);
            }

            // 点击传感器菜单
            menuHolder.sensorMenu.setOnClickListener(new HostClickListener(menuHolder.sensorMenu.getId(), host));

            // 点击视频菜单
            menuHolder.videoMenu.setOnClickListener(new HostClickListener(menuHolder.videoMenu.getId(), host));

        } else {
            // This branch loads the stored snapshot path as a URI with no decode check, and type
            // 02 always gets the doorbell icon.
            final PlainViewHolder plainHolder = (PlainViewHolder) holder;
            // 设备图标
            if (host.dev_type.equals("01")) {
                String led = did + "snapshot";
                String url = AppUtils.loadString(context, led);
                if (url.length() > 0) {
                    Uri uri = Uri.parse(url);
                    plainHolder.deviceIcon.setImageURI(uri);
                } else {
                    plainHolder.deviceIcon.setImageResource(R.mipmap.led_dev);
                }
            } else if (host.dev_type.equals("02")) {
                plainHolder.deviceIcon.setImageResource(R.mipmap.doorbell_icon);
            } else if (host.dev_type.equals("03")) {
                String led = did + "snapshot";
                String url = AppUtils.loadString(context, led);
                if (url.length() > 0) {
                    Uri uri = Uri.parse(url);
                    plainHolder.deviceIcon.setImageURI(uri);
                } else {
                    plainHolder.deviceIcon.setImageResource(R.mipmap.ipcam_icon);
                }
            }
        }

        // 如果是共享设备,隐藏部分菜单
        if (host.isShareDevice) {
            // A shared device hides the guard, sensor, notify and share entries; the else branch
            // shows them again so a recycled row does not stay hidden.
            menuHolder.guardSwitch.setVisibility(View.GONE);
            menuHolder.sensorItem.setVisibility(View.GONE);
            menuHolder.guardText.setVisibility(View.GONE);
            menuHolder.notifyItem.setVisibility(View.GONE);
            menuHolder.shareItem.setVisibility(View.GONE);
        } else {
            menuHolder.guardSwitch.setVisibility(View.VISIBLE);
            menuHolder.sensorItem.setVisibility(View.VISIBLE);
            menuHolder.guardText.setVisibility(View.VISIBLE);
            menuHolder.notifyItem.setVisibility(View.VISIBLE);
            menuHolder.shareItem.setVisibility(View.VISIBLE);
        }

        // 视频
        holder.ipcamMenu.setOnClickListener(new HostClickListener(holder.ipcamMenu.getId(), host));
        // 抓拍
        holder.photoItem.setOnClickListener(new HostClickListener(holder.photoItem.getId(), host));
        // 事件列表
        holder.eventMenu.setOnClickListener(new HostClickListener(holder.eventMenu.getId(), host));
        // 设置
        holder.settingMenu.setOnClickListener(new HostClickListener(holder.settingMenu.getId(), host));
        // 设备图标 (a tap on the row itself opens its menu, set above)
        holder.deviceIcon.setOnClickListener(new HostClickListener(holder.contentLayout.getId(), host));
        // 配置
        holder.configMenu.setOnClickListener(new HostClickListener(holder.configMenu.getId(), host));
        // 删除设备
        holder.deleteMenu.setOnClickListener(new HostClickListener(holder.deleteMenu.getId(), host));
        // 传感器
        holder.sensorItem.setOnClickListener(new HostClickListener(holder.sensorItem.getId(), host));
        // 通知
        holder.notifyItem.setOnClickListener(new HostClickListener(holder.notifyItem.getId(), host));
        // 云存储
        holder.yunStorageItem.setOnClickListener(new HostClickListener(holder.yunStorageItem.getId(), host));
        // 云通知
        holder.yunNotifyItem.setOnClickListener(new HostClickListener(holder.yunNotifyItem.getId(), host));
        // 回看
        holder.recordItem.setOnClickListener(new HostClickListener(holder.recordItem.getId(), host));
        // 删除设备
        holder.deleteMenuItem.setOnClickListener(new HostClickListener(holder.deleteMenuItem.getId(), host));
        // 分享
        holder.shareItem.setOnClickListener(new HostClickListener(holder.shareItem.getId(), host));
    }

    /**
     * Remembers the view id and device at bind time, so a later tap reports the bean this row was
     * bound with even if the list changes afterwards.
     */
    private class HostClickListener implements View.OnClickListener {
        private int viewId;
        private HostDevBean device;

        public HostClickListener(int id, HostDevBean dev) {
            viewId = id;
            device = dev;
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // The second argument is always null from this listener.
                listener.onDevButtonClick(viewId, null, device);
            }
        }
    }

    // 每一个设备项: HostItem
    class HostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every view is looked up once in the constructor; guardText is declared here but only
         * assigned by MenuViewHolder.
         */
        RelativeLayout contentLayout;
        LinearLayout menuLayout;
        ImageView deviceIcon;
        TextView devName;
        TextView devDid;
        TextView devState;
        TextView ipcamMenu;
        TextView photoItem;
        TextView eventMenu;
        TextView settingMenu;
        TextView deleteMenuItem;
        TextView configMenu;
        TextView deleteMenu;
        TextView sensorItem;
        TextView notifyItem;
        TextView yunStorageItem;
        TextView yunNotifyItem;
        TextView recordItem;
        TextView guardText;
        TextView shareItem;

        public HostViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.rl_index_content);
            menuLayout = itemView.findViewById(R.id.ll_menu);
            // 设备图标
            deviceIcon = itemView.findViewById(R.id.iv_dev_type);
            // 设备名称
            devName = itemView.findViewById(R.id.tv_dev_name);
            // 设备 did
            devDid = itemView.findViewById(R.id.tv_dev_did);
            // 设备在线状态
            devState = itemView.findViewById(R.id.tv_dev_state);
            // 设备 IPCAM 配置项
            ipcamMenu = itemView.findViewById(R.id.tv_menu_ipcam);
            // 设置模块配置项
            configMenu = itemView.findViewById(R.id.config);
            // 删除设备配置项
            deleteMenu = itemView.findViewById(R.id.delete);
            // 传感
            sensorItem = itemView.findViewById(R.id.sensor);
            // 通知
            notifyItem = itemView.findViewById(R.id.notify);
            // 事件配置项
            eventMenu = itemView.findViewById(R.id.tv_menu_event);
            // 设置模块配置项
            settingMenu = itemView.findViewById(R.id.tv_menu_setting);
            // 删除设备配置项
            deleteMenuItem = itemView.findViewById(R.id.tv_menu_delete);
            //抓拍
            photoItem = itemView.findViewById(R.id.tv_photo);
            // 云存储
            yunStorageItem = itemView.findViewById(R.id.tv_yun_stroage);
            // 云通知
            yunNotifyItem = itemView.findViewById(R.id.tv_yun_notify);
            // 回看
            recordItem = itemView.findViewById(R.id.tv_dev_recode);
            // 分享
            shareItem =  itemView.findViewById(R.id.share);
        }
    }

    class PlainViewHolder extends HostViewHolder {
        protected PlainViewHolder() {
            super(null);
        }
    }

    /**
     * Adds the sensor and video entries and the guard switch, and assigns guardText, which the
     * base constructor leaves unset.
     */
    class MenuViewHolder extends HostViewHolder {
        TextView sensorMenu;
        TextView videoMenu;
        SwitchButton guardSwitch;

        public MenuViewHolder(View itemView) {
            super(itemView);
            sensorMenu = itemView.findViewById(R.id.tv_menu_sensor);
            videoMenu = itemView.findViewById(R.id.tv_menu_video);
            // 布防开关
            guardSwitch = itemView.findViewById(R.id.st_vilibale);
            guardText = itemView.findViewById(R.id.tv_guard);
        }
    }

    // 加载 item 布局文件
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType is passed through to inflateViewHolder.
        return inflateViewHolder(parent, viewType);
    }

    // 加载数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // Every holder built by onCreateViewHolder is a HostViewHolder, so this cast holds.
        bindHolder((HostViewHolder) viewHolder, index);
    }

    // 获取设备的所有项数
    @Override
    public int getItemCount() {
        // Read live from the current list, so after setDevices the count follows the new list at
        // the next redraw.
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing with the literal first means a null platform gives type 1 instead of failing.
        if ("ppcs".equals(devices.get(position).getPlatForm())) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 动画
     */
    public void animateVisibility(boolean showUp, final View animView, boolean anim, final Handler handler) {
        // A null view does nothing, for both showing and hiding.
        if (animView != null) {
            if (showUp) {
                // The view is made visible when the animation starts, so it is already visible
                // while it slides in.
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                        animView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });

                // Clears any running animation, attaches the show animation, rewinds it to its
                // start and runs it.
                animView.clearAnimation();
                animView.setAnimation(showAnimation);

                showAnimation.reset();
                animView.animate();
                showAnimation.start();

            } else if (anim) {
                // Each hide loads its own instance, so each carries only the listener and view of
                // this call.
                hideAnimation = AnimationUtils.loadAnimation(context, R.anim.host_menu_in);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        // The view is hidden only after the animation ends, then the handler gets
                        // message 999, so a non-null handler is required for an animated hide.
                        animView.setVisibility(View.GONE);
                        handler.sendEmptyMessage(999);
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                });

                animView.clearAnimation();
                animView.setAnimation(hideAnimation);

                hideAnimation.reset();
                animView.animate();
                hideAnimation.start();

            } else {
                // Without animation the view is hidden at once and the handler is not messaged.
                animView.setVisibility(View.GONE);
            }
        }
    }

}
