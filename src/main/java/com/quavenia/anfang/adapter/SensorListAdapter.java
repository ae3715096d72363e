/*
 * Shows each sensor bean as a row with a type icon, name, id, signal and battery icons, an on/off
 * switch and a delete button. Rows use the view-holder pattern, so getView resets every visible
 * property on each call to clear what a recycled row last showed. No user action is handled here.
 * Row taps, switch toggles and delete taps are forwarded to the StatusCallback given through
 * setListener, each with the sensor's id as text. updateSensors swaps the list and redraws.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.callback.StatusCallback;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * adapter提供了更新数据的方法
 */
public class SensorListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private StatusCallback listener;
    private List<SensorBaseBean> sensors;
    /**
     * Five battery levels; getView picks one from the battery value in steps of twenty.
     */
    private int[] batteryIcon = {R.mipmap.sensor_battery_1, R.mipmap.sensor_battery_2,
            R.mipmap.sensor_battery_3, R.mipmap.sensor_battery_4, R.mipmap.sensor_battery_5};
    /**
     * Six signal levels, indexed directly by the sensor's signal value, so that value is expected
     * to lie from 0 to 5.
     */
    private int[] signalIcon = {R.mipmap.sensor_single_0, R.mipmap.sensor_single_1,
            R.mipmap.sensor_single_2, R.mipmap.sensor_single_3,
            R.mipmap.sensor_single_4, R.mipmap.sensor_single_5};

    public SensorListAdapter(Context context, List<SensorBaseBean> sensors) {
        this.sensors = sensors;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be set before any row is tapped or toggled, since the click and switch handlers call
     * the listener without a null check.
     */
    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the backing list reference instead of copying into it, then has the list view
     * rebind every visible row.
     */
    public void updateSensors(List<SensorBaseBean> sensors) {
        this.sensors = sensors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int i) {
        return sensors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder = null;
        if (view == null) {
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.sensor_list_item, null);
            holder.parentLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
            holder.msgLayout = (RelativeLayout) view.findViewById(R.id.rl_sensor_msg);
            holder.leftBgLayout = (RelativeLayout) view.findViewById(R.id.iv_sensor_left_bg);
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_sensor_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_sensor_name);
            holder.idText = (TextView) view.findViewById(R.id.tv_sensor_id);
            holder.signalImage = (ImageView) view.findViewById(R.id.iv_sensor_single);
            holder.batteryImage = (ImageView) view.findViewById(R.id.iv_sensor_battery);
            holder.nextButton = (ImageButton) view.findViewById(R.id.iv_sensor_next);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.ibtn_delete);
            holder.statusSwitch = (SwitchButton) view.findViewById(R.id.stb_statue);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // A null entry leaves the row exactly as it was inflated or recycled.
        final SensorBaseBean sensor = sensors.get(i);
        if (sensor != null) {
            // Type 18 hides the delete button; other types show it again, since the row may be
            // recycled.
            if(sensor.getType()==18){
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // The factory supplies both the type icon here and the left background further down.
            holder.iconImage.setImageResource(SensorFactory.create(sensor.getType(),context).icon);
            holder.nameText.setText(ToastUtil.bytesToString(sensor.getSzDevName()));
            holder.idText.setText(ToastUtil.bytesToString(sensor.szDevID));
            // A negative signal value falls back to the first icon.
            holder.signalImage.setImageResource(signalIcon[sensor.getSignal() < 0 ? 0 : sensor.getSignal()]);
            // Maps a battery percentage to an icon: 100 gives 100/20-1 = 4, the last icon, and 45
            // gives 1. Anything under 40 gives 0 or less and is clamped to the first icon.
            holder.batteryImage.setImageResource(batteryIcon[sensor.getBattery()/20 - 1 < 0 ? 0 : sensor.getBattery()/20 - 1]);
            holder.leftBgLayout.setBackgroundResource(SensorFactory.create(sensor.getType(),context).leftIcon);
            // A new listener on each bind ties the tap to this row's current sensor, not the
            // sensor the recycled view showed before.
            holder.parentLayout.setOnClickListener(new DeviceClickListener(
                    sensor.getType(),ToastUtil.bytesToString(sensor.getSzDevID())));
            // SOS sensors get no on/off switch. Its listener is still cleared, so the recycled
            // view cannot report an earlier sensor.
            if(sensor.getType() == SensorFactory.SosSensor.typeCode){
                holder.statusSwitch.setVisibility(View.GONE);
                holder.statusSwitch.setOnCheckedChangeListener(null);
            }else{
                // The listener is removed before setChecked, so restoring the stored state in code
                // does not fire the callback left by a previous bind.
                holder.statusSwitch.setOnCheckedChangeListener(null);
                holder.statusSwitch.setVisibility(View.VISIBLE);
                // Any nonzero switch value counts as on.
                if (sensor.getSensorSwitch() == 0) {
                    holder.statusSwitch.setChecked(false);
                } else {
                    holder.statusSwitch.setChecked(true);
                }
                holder.statusSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the type and id are reported; the new checked state is not passed
                        // on.
                        listener.onStatusDetail(sensor.getType(), ToastUtil.bytesToString(sensor.getSzDevID()));
                    }
                });
            }
            // The delete button reports only the id, through onStatusName.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(ToastUtil.bytesToString(sensor.getSzDevID())));
        }
        return view;
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    public final class ItemHolder {
        public RelativeLayout parentLayout;
        public RelativeLayout msgLayout;
        public RelativeLayout leftBgLayout;
        public ImageView iconImage;
        public ImageView signalImage;
        public ImageView batteryImage;
        public TextView nameText;
        public TextView idText;
        public ImageButton nextButton;
        public ImageButton deleteButton;
        public SwitchButton statusSwitch;
    }

    class DeleteClickListener implements View.OnClickListener {
        public String devId;

        public DeleteClickListener(String devId) {
            this.devId = devId;
        }

        @Override
        public void onClick(View v) {
            listener.onStatusName(devId);
        }
    }

    /**
     * Captures the type and id at bind time and forwards them to onStatusEvent when the row is
     * tapped.
     */
    class DeviceClickListener implements View.OnClickListener {
        public int type;
        public String devId;

        public DeviceClickListener(int type, String devId) {
            this.type = type;
            this.devId = devId;
        }

        @Override
        public void onClick(View v) {
            listener.onStatusEvent(type, devId);
        }
    }

}
