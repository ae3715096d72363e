/*
 * Backs several single-choice settings lists for one sensor, picked by mode. Modes 1 (camera
 * presets) and 4 (sensitivity levels) use strings. Modes 2 and 5 (linked sockets) and 3 (linked
 * alarms) use device beans. Each mode marks a row from the sensor's stored value or, once the
 * matching set...Index method has been called, from that row index. The radio drawable is placed
 * through setIcon. The socket modes also show a switch on the chosen row, which flips the
 * socket-activated flag on the shared sensor bean and redraws the list.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.SensorListActivity;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SensorSettingAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private List<SensorBaseBean> devices;
    /**
     * Null when no sensor matches the id; every mode then shows names only, with no marking.
     */
    private SensorBaseBean sensor;
    private int mode;

    /**
     * Rows picked in the UI for each mode. -1 means fall back to the value stored on the sensor.
     */
    private int presetIndex = -1;
    private int socketIndex = -1;
    private int alarmIndex = -1;
    private int sensitivityIndex = -1;

    /**
     * Used for the string modes, 1 and 4; devices stays null.
     */
    public SensorSettingAdapter(Context context, List<String> items,String devId, int mode) {
        this.context = context;
        this.items = items;
        this.sensor = SensorListActivity.findSensorByDid(devId);
        this.mode = mode;
    }

    /**
     * Used for the device modes; items stays null.
     */
    public SensorSettingAdapter(Context context, ArrayList<SensorBaseBean> devices,String devId, int mode) {
        this.context = context;
        this.devices = devices;
        this.sensor = SensorListActivity.findSensorByDid(devId);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Modes 1 and 4 count strings and modes 2 and 3 count devices; any other mode reports an
        // empty list.
        if (mode == 1) {
            return items.size();
        } else if (mode == 2) {
            return devices.size();
        } else if(mode == 3) {
            return devices.size();
        }else if(mode == 4){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (mode == 1) {
            return items.get(i);
        } else if (mode == 2) {
            return devices.get(i);
        } else if(mode == 3) {
            return devices.get(i);
        }else if(mode == 4){
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class SettingHolder {
        RelativeLayout container;
        TextView nameText;
        SwitchButton switchButton;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SettingHolder holder = null;
        if (view == null) {
            holder = new SettingHolder();
            view = View.inflate(context, R.layout.sensor_setting_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.sensor_setting_cam_parent);
            holder.nameText = (TextView) view.findViewById(R.id.tv_link_cam_name);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.st_vilibale);
            view.setTag(holder);
        } else {
            holder = (SettingHolder) view.getTag();
        }
        // Mode 1 uses the preset number stored on the sensor directly as the row index, so preset
        // 0 marks the first row.
        if (mode == 1) {
            String item = items.get(i);
            holder.nameText.setText(item);
            if(sensor !=null) {
                if(presetIndex == -1) {
                    if (i == sensor.getCamPreset()) {
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    } else {
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }else{
                    if(i == presetIndex){
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    }else{
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }

                holder.container.setBackgroundResource(R.mipmap.sensor_setting_right_bg);

                holder.nameText.setText(item);
            }
        } else if (mode == 2) {
            // A device whose name is blank after trimming is shown with the none string.
            holder.nameText.setText(ToastUtil.bytesToString(devices.get(i).getSzDevName()).trim().length() == 0 ? context.getString(R.string.none) : ToastUtil.bytesToString(devices.get(i).getSzDevName()));
            if(sensor != null) {
                if(socketIndex == -1) {
                    // A row is chosen when its device id equals the socket id stored as the
                    // sensor's link, and only the chosen row shows the switch.
                    if (ToastUtil.bytesToString(sensor.getLinkSocket()).equals(ToastUtil.bytesToString(devices.get(i).getSzDevID()))) {
                        holder.switchButton.setVisibility(View.VISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    } else {
                        holder.switchButton.setVisibility(View.INVISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }else{
                    if(i == socketIndex){
                        holder.switchButton.setVisibility(View.VISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    }else{
                        holder.switchButton.setVisibility(View.INVISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }
                // The old listener is cleared before setChecked, so restoring the state on a
                // recycled row does not flip the flag.
                holder.switchButton.setOnCheckedChangeListener(null);
                if (sensor.getSocketActivated() == 0) {
                    holder.switchButton.setChecked(false);
                } else {
                    holder.switchButton.setChecked(true);
                }

                holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checked state passed in is ignored. The stored flag is inverted
                        // instead, and the redraw then resets every switch from it.
                        if (sensor.getSocketActivated() == 0) {
                            sensor.setSocketActivated(1);
                        } else {
                            sensor.setSocketActivated(0);
                        }
                        SensorSettingAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
                // The first row never shows the switch, even when it is chosen.
                if(i == 0){
                    holder.switchButton.setVisibility(View.GONE);
                }
            }
        } else if(mode == 3) {
            holder.nameText.setText(ToastUtil.bytesToString(devices.get(i).getSzDevName()).trim().length() == 0 ? context.getString(R.string.none) : ToastUtil.bytesToString(devices.get(i).getSzDevName()));
            if(sensor != null) {
                // Mode 3 marks the device whose id equals the sensor's stored link-alarm id.
                if(alarmIndex == -1) {
                    String sensor_link_alarm_id = ToastUtil.bytesToString(sensor.getLinkAlarm());
                    String linkAlarmId = ToastUtil.bytesToString(devices.get(i).getSzDevID());
                    Log.i("tt777","sensor_link_alarm_id = "+sensor_link_alarm_id+"--linkAlarmId="+linkAlarmId);
                    if(sensor_link_alarm_id.equals(linkAlarmId)) {
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    }else{
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }else{
                    if(i == alarmIndex){
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    }else{
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
            }
        }  else if(mode == 4){
            String item = items.get(i);
            holder.nameText.setText(item);
            if(sensor != null) {
                if(sensitivityIndex == -1) {
                    // Row i matches sensitivity 2i+1, so rows 0, 1 and 2 stand for stored values
                    // 1, 3 and 5; an even stored value marks no row.
                    if (sensor.getSensitivity() == (i + i + 1)) {
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    } else {
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }else{
                    if(i == sensitivityIndex){
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    }else{
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
            }
        }else if(mode == 5){
            // Mode 5 uses the same selection and switch rules as mode 2.
            holder.nameText.setText(ToastUtil.bytesToString(devices.get(i).getSzDevName()).trim().length() == 0 ? context.getString(R.string.none) : ToastUtil.bytesToString(devices.get(i).getSzDevName()));
            if(sensor != null) {
            if(socketIndex == -1) {
                    if (ToastUtil.bytesToString(sensor.getLinkSocket()).equals(ToastUtil.bytesToString(devices.get(i).getSzDevID()))) {
                        holder.switchButton.setVisibility(View.VISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    } else {
                        holder.switchButton.setVisibility(View.INVISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }else {
                    if (i == socketIndex) {
                        holder.switchButton.setVisibility(View.VISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                    } else {
                        holder.switchButton.setVisibility(View.INVISIBLE);
                        setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_no_select_bg);
                    }
                }
                if (sensor.getSocketActivated() == 0) {
                    holder.switchButton.setChecked(false);
                } else {
                    holder.switchButton.setChecked(true);
                }

                holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (sensor.getSocketActivated() == 0) {
                            sensor.setSocketActivated(1);
                        } else {
                            sensor.setSocketActivated(0);
                        }
                        SensorSettingAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_chazuo_item_bg);
                if(i == 0){
                    holder.switchButton.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * The index setters only store the choice; the caller must call notifyDataSetChanged for the
     * rows to redraw.
     */
    public void setPresetIndex(int index){
        presetIndex = index;
    }

    public void setSocketIndex(int index){
        socketIndex = index;
    }

    public void setAlarmIndex(int index){
        alarmIndex = index;
    }

    public void setSensitivityIndex(int index){
        sensitivityIndex = index;
    }

    /**
     * setCompoundDrawables draws with the bounds as given, so the drawable is first sized to its
     * minimum width and height.
     */
    public void setIcon(TextView tv, int resouceId) {
        Drawable draw = context.getResources().getDrawable(resouceId);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        tv.setCompoundDrawables(draw, null, null, null);
    }
}
