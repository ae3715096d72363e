/*
 * Fills a list of sensor choices, each row an icon and a name taken from a SensorInfo entry. The
 * inflater is fetched once in the constructor and row views are recycled through a holder kept in
 * the view tag. The sensor's type is attached to the name view as its tag, so code holding the row
 * view can read the type back from it.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.SensorFactory;

import java.util.List;

public class SensorAdapter extends BaseAdapter {
    private Context context;
    private List<SensorFactory.SensorInfo> sensors;
    private LayoutInflater inflater;

    public SensorAdapter(Context context, List<SensorFactory.SensorInfo> sensors) {
        this.sensors = sensors;
        this.context = context;
        // Fetched once from the context's system service rather than on every bind.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class SensorViewHolder {
        public TextView nameText;
        public ImageView iconImage;
        LinearLayout container;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SensorViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, so the layout parameters of the item's root are not
            // applied.
            view = inflater.inflate(R.layout.add_sensor_pop_item, null);
            viewHolder = new SensorViewHolder();
            viewHolder.nameText = (TextView) view
                    .findViewById(R.id.tv_sensor_name);
            viewHolder.iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.container = (LinearLayout) view
                    .findViewById(R.id.ll_name_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SensorViewHolder) view.getTag();
        }

        SensorFactory.SensorInfo sensor = sensors.get(i);
        if (null != sensor) {
            viewHolder.nameText.setText(sensor.name);
            // The tag carries the sensor type, so it can be read from the view instead of looked
            // up by list position.
            viewHolder.nameText.setTag(sensor.type);
            viewHolder.iconImage.setImageResource(sensor.icon);
        }
        return view;
    }
}
