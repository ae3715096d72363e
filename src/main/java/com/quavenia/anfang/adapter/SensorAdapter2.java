/*
 * Lists sensors as single text rows showing the decoded name of each CameraInfo, reusing inflated
 * sensor_pop_item views through a ViewHolder. Each row's TextView also carries the sensor id as
 * its tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.CameraInfo;

import java.util.List;

public class SensorAdapter2 extends BaseAdapter {

    private List<CameraInfo> sensors;
    private Context context;
    private LayoutInflater inflater;

    public SensorAdapter2(Context context, List<CameraInfo> sensors) {
        this.sensors = sensors;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public View getView(final int position, View view, final ViewGroup root) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.sensor_pop_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.tv_sensor_name);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
        
        final CameraInfo sensor = sensors.get(position);
        // A null entry returns the view without touching its text or tag.
        if(sensor != null){
            final String name = ToastUtil.bytesToString(sensor.name);
            holder.nameText.setText(name);
            // The id is stored as the name view's tag, so code holding this TextView can read it
            // back with getTag without consulting the list.
            holder.nameText.setTag(sensor.channel);
        }
        return view;
    }

    public final class ViewHolder {
        public TextView nameText;
    }
}
