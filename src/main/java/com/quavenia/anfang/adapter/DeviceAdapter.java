/*
 * Shows HostDevBean devices in a RecyclerView, one row per device with its name and did.
 * getItemViewType splits rows by platform, but createHostDevViewHolder builds the same
 * MenuViewHolder from one layout for every type. bindViewHolder fills the name and did and
 * attaches a click listener to the row content. Clicks go to the HostDevCallback set through
 * setListener and are ignored while none is set.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.callback.HostDevCallback;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {
    private List<HostDevBean> devices;
    private Context context;
    private LayoutInflater inflater;
    private HostDevCallback listener;
    private Animation itemOutAnimation = null;
    private Animation menuInAnimation = null;

    public DeviceAdapter(Context context, List<HostDevBean> devices){
        this.devices = devices;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        itemOutAnimation = AnimationUtils.loadAnimation(context,R.anim.host_item_out);
        menuInAnimation = AnimationUtils.loadAnimation(context,R.anim.host_menu_in);
    }

    public void setListener(HostDevCallback listener){
        this.listener = listener;
    }

    /**
     * Replaces only the reference and does not notify, so RecyclerView does not redraw until the
     * caller notifies the adapter.
     */
    public void setDevices(List<HostDevBean> devices){
        this.devices = devices;
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only returns HostDevViewHolder subclasses.
        bindViewHolder((HostDevViewHolder) holder,position);

    }
    @Override
    public int getItemViewType(int position) {
        // Platform "ppcs" gives type 0 and everything else, null included, gives type 1; calling
        // equals on the literal keeps a null platform from throwing.
        String platForm = devices.get(position).getPlatForm();
        if ("ppcs".equals(platForm)) return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is passed on but does not pick the layout or the holder class.
        return createHostDevViewHolder(parent,viewType);
    }


    public HostDevViewHolder createHostDevViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.photos_list_item_new,null);
        HostDevViewHolder viewHolder = new MenuViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(HostDevViewHolder holder,int position){
        HostDevBean hostDev= devices.get(position);
        String did = hostDev.did;
        holder.nameView.setText(hostDev.name);
        holder.didView.setText(did);
        // A new listener per bind captures the device now at this position, so a recycled row
        // reports its current device rather than the one it showed before; its int argument is the
        // content layout's view id.
        holder.contentLayout.setOnClickListener(new ItemClickListener(holder.contentLayout.getId(),hostDev));
    }

    private class ItemClickListener implements View.OnClickListener{
        private int position;
        private HostDevBean device;

        public ItemClickListener(int position,HostDevBean device){
            this.position = position;
            this.device = device;
        }
        @Override
        public void onClick(View view) {
            // Forwards that view id, a null second argument and the captured device to
            // onDevButtonClick.
            if (listener != null){
                listener.onDevButtonClick(position,null,device);
            }
        }


    }

    /**
     * Looks up every child view once per row, so binds only set text and listeners.
     */
    class HostDevViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        TextView nameView,didView,stateView;
        ImageButton deleteButton;
        public HostDevViewHolder(View view){
            super(view);
            contentLayout = view.findViewById(R.id.rl_index_content);
            nameView = view.findViewById(R.id.tv_dev_name);
            didView = view.findViewById(R.id.tv_dev_did);
            stateView = view.findViewById(R.id.tv_dev_state);
            deleteButton = view.findViewById(R.id.delete);
        }
    }

    /**
     * Adds lookups for the sensor and video menu views to the base holder; every row is built as
     * this subclass.
     */
    class MenuViewHolder extends HostDevViewHolder {
        TextView sensorMenuView,videoMenuView;
        public MenuViewHolder(View view) {
            super(view);
            sensorMenuView = view.findViewById(R.id.tv_menu_sensor);
            videoMenuView = view.findViewById(R.id.tv_menu_video);
        }
    }


}
