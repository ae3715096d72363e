/*
 * Feeds a popup list in one of two modes set by the constructor: mode 0 lists sensor type options,
 * and any other mode lists plain strings. Each label gets a tag holding either the sensor type or
 * the text after the comma. A click handler can then read the chosen value from the view.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.SensorFactory;

import java.util.List;

public class SensorPopAdapter extends BaseAdapter {
    private Context context;
    private List<SensorFactory.SensorInfo> sensorOptions;
    private LayoutInflater inflater;
    private List<String> textItems;
    /**
     * 0 selects sensorOptions; any other value selects textItems, which is then the only list set.
     */
    private int mode = -1;

    public SensorPopAdapter(Context context, List<String> textItems, int mode) {
        this.textItems = textItems;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }

    public SensorPopAdapter(Context context, List<SensorFactory.SensorInfo> sensorOptions) {
        this.sensorOptions = sensorOptions;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = 0;
    }

    @Override
    public int getCount() {
        // Only the list for the current mode is non-null, so the other one must not be read.
        return mode == 0 ? sensorOptions.size() : textItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mode == 0 ? sensorOptions.get(i) : textItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PopHolder holder = null;
        if (view == null) {
            holder = new PopHolder();
            view = inflater.inflate(R.layout.sensor_pop_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_sensor_name);
            view.setTag(holder);
        } else {
            holder = (PopHolder) view.getTag();
        }
        if (mode == 0) {
            SensorFactory.SensorInfo sensor = sensorOptions.get(i);
            if (sensor != null) {
                holder.nameText.setText(sensor.name);
                // The type is kept as a tag on the label for whoever handles the click.
                holder.nameText.setTag(sensor.type);
            }
        } else {
            // Each text item must hold a label and a value separated by a comma. "Door,3" shows
            // Door and tags the label with "3"; an item without a comma fails at split[1].
            String[] split = textItems.get(i).split(",");
            holder.nameText.setText(split[0]);
            holder.nameText.setTag(split[1]);
        }
        return view;
    }

    public final class PopHolder {
        public TextView nameText;
    }


}
