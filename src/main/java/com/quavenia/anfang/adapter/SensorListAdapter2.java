/*
 * Binds a list of sensor beans into list rows and reports row taps, delete taps and switch toggles
 * to a StatusCallback. getView reuses recycled rows through a ViewHolder kept as the row's tag. It
 * then fills the icon, name, id, signal and battery images from the bean at that position. The
 * click and toggle listeners are built anew on each bind and capture the position or device id
 * they report. setListener must be called before the user can interact, because the listener is
 * invoked without a null check.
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

public class SensorListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private StatusCallback listener;

    private List<SensorBaseBean> sensors;
    private Context context;

    /**
     * Battery icons, lowest first. getView picks index battery / 20 - 1 and clamps it at 0, so a
     * battery of 75 gives 75 / 20 - 1 = 2, the third icon, and any reading under 40 gives the
     * first.
     */
    private int[] batteryIcons = new int[]{R.mipmap.sensor_battery_1, R.mipmap.sensor_battery_2, R.mipmap.sensor_battery_3, R.mipmap.sensor_battery_4
            , R.mipmap.sensor_battery_5};
    /**
     * Signal icons for levels 0 to 5. getView indexes them directly by the bean's signal, with
     * negative values clamped to 0.
     */
    private int[] signalIcons = new int[]{R.mipmap.sensor_single_0, R.mipmap.sensor_single_1, R.mipmap.sensor_single_2, R.mipmap.sensor_single_3, R.mipmap.sensor_single_4, R.mipmap.sensor_single_5};

    public SensorListAdapter2(Context context, List<SensorBaseBean> sensors) {
        this.sensors = sensors;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(StatusCallback listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sensors.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a ViewHolder set as the tag. Recycled rows
        // read that holder back instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sensor_list_item, null);
            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sensor_msg);
            holder.leftBg = (RelativeLayout) convertView.findViewById(R.id.iv_sensor_left_bg);

            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_sensor_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_sensor_name);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_sensor_id);
            holder.signalView = (ImageView) convertView.findViewById(R.id.iv_sensor_single);
            holder.batteryView = (ImageView) convertView.findViewById(R.id.iv_sensor_battery);
            holder.nextButton = (ImageButton) convertView.findViewById(R.id.iv_sensor_next);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ibtn_delete);

            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.stb_statue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SensorBaseBean sensor = this.sensors.get(position);
        if (sensor != null) {
            // The delete button is hidden on every bind, although a click listener is still
            // attached to it further down.
            holder.deleteButton.setVisibility(View.GONE);
            // SensorFactory maps the sensor type to a descriptor. Its icon field gives the row
            // icon, and the same lookup supplies leftIcon for the background below.
            holder.iconView.setImageResource(SensorFactory.create(sensor.getType(), this.context).icon);

            // The first row shows a fixed string resource instead of the name carried in the bean.
            // Every other row decodes the bean's name bytes with ToastUtil.bytesToString.
            if (position == 0) {
                holder.nameView.setText(this.context.getString(R.string.live_second_wired_smoke));
            } else {
                holder.nameView.setText(ToastUtil.bytesToString(sensor.getSzDevName()));
            }
            holder.idView.setText(ToastUtil.bytesToString(sensor.szDevID));
            // Negative signal readings are clamped to index 0, so a signal of -1 shows the first
            // icon and a signal of 3 shows signalIcons[3].
            holder.signalView.setImageResource(this.signalIcons[sensor.getSignal() < 0 ? 0 : sensor.getSignal()]);
            holder.batteryView.setImageResource(this.batteryIcons[sensor.getBattery() / 20 - 1 < 0 ? 0 : sensor.getBattery() / 20 - 1]);
            holder.leftBg.setBackgroundResource(SensorFactory.create(sensor.getType(), this.context).leftIcon);
            // The listener is rebuilt on every bind so that it reports this row's position, not
            // the position a recycled view was first created for.
            holder.rootLayout.setOnClickListener(new ItemClickListener(position, ToastUtil.bytesToString(sensor.getSzDevID())));


            // Both branches remove the switch listener before anything else. A recycled row still
            // holds the previous sensor's listener, and setChecked would otherwise report a toggle
            // for the wrong device.
            if (sensor.getType() == SensorFactory.SosSensor.typeCode) {
                holder.switchButton.setVisibility(View.GONE);
                holder.switchButton.setOnCheckedChangeListener(null);
            } else {
                holder.switchButton.setOnCheckedChangeListener(null);
                holder.switchButton.setVisibility(View.VISIBLE);
                // A sensorSwitch of 0 shows the switch as off; any other value shows it as on.
                if (sensor.getSensorSwitch() == 0) {
                    holder.switchButton.setChecked(false);
                } else {
                    holder.switchButton.setChecked(true);
                }
                holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A user toggle reports the sensor type and the decoded device id; the new
                        // checked state is not passed on.
                        listener.onStatusDetail(sensor.getType(), ToastUtil.bytesToString(sensor.getSzDevID()));
                    }
                });

            }
            // This runs after both branches, so every row ends up with the switch hidden whatever
            // the sensor type.
            holder.switchButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new DeleteClickListener(ToastUtil.bytesToString(sensor.getSzDevID())));


        }
        return convertView;
    }


    public final class ViewHolder {
        public RelativeLayout rootLayout;
        public TextView nameView;
        public TextView idView;
        public RelativeLayout msgLayout;
        public ImageView iconView;
        public ImageView batteryView;
        public ImageView signalView;
        public ImageButton nextButton;
        public ImageButton deleteButton;
        public SwitchButton switchButton;
        public RelativeLayout leftBg;
    }

    /**
     * Reports the tapped row through onStatusCode. onClick passes only the stored index, not the
     * text.
     */
    class ItemClickListener implements View.OnClickListener {
        public int index;
        public String text;

        public ItemClickListener(int index, String text) {
            this.index = index;
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            listener.onStatusCode(this.index);
        }
    }

    /**
     * Holds one row's decoded device id and passes it to onStatusName when the delete button is
     * tapped.
     */
    class DeleteClickListener implements View.OnClickListener {
        public String sensorId;

        public DeleteClickListener(String sensorId) {
            this.sensorId = sensorId;
        }

        @Override
        public void onClick(View view) {
            listener.onStatusName(this.sensorId);
        }
    }
}
