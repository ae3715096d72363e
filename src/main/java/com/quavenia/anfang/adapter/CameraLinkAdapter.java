/*
 * Lists cameras as radio-style rows for choosing which camera a sensor is linked to. The sensor is
 * looked up once by device id in the constructor. Until setSelectedPos is called, getView marks
 * the camera that matches the sensor's stored link; after that it marks the row at the given
 * position. Marking swaps the row background and the left radio drawable through setIcon, and the
 * label comes from the camera's byte name.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.SensorListActivity;
import com.quavenia.anfang.bean.SensorBaseBean;
import com.quavenia.anfang.util.ToastUtil;

import java.util.List;

public class CameraLinkAdapter extends BaseAdapter {
    /**
     * Row picked in the UI. -1 means nothing has been picked yet, so getView falls back to the
     * sensor's stored linked camera.
     */
    private int selectedPos = -1;

    /**
     * Row index of the camera matching the sensor's stored link, written by getView only while
     * selectedPos is -1. It stays -1 until such a row is drawn, or if no camera matches.
     */
    public int selected = -1;

    private Context context;

    private List<ToastUtil.CameraInfo> cameras;

    private SensorBaseBean sensor;

    public CameraLinkAdapter(Context context, List<ToastUtil.CameraInfo> cameras, String devId) {
        this.context = context;
        this.cameras = cameras;
        // Null when no sensor has this id; getView then skips all marking.
        this.sensor = SensorListActivity.findSensorByDid(devId);
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int i) {
        return cameras.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class CameraHolder{
        RelativeLayout container;
        TextView nameText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CameraHolder holder = null;
        if(view == null){
            holder = new CameraHolder();
            view = View.inflate(context,R.layout.sensor_setting_item,null);
            holder.container = (RelativeLayout)view.findViewById(R.id.sensor_setting_cam_parent);
            holder.nameText = (TextView)view.findViewById(R.id.tv_link_cam_name);
            view.setTag(holder);
        }else{
            holder = (CameraHolder)view.getTag();
        }
        ToastUtil.CameraInfo scam = cameras.get(i);
        Log.i("Sensor11","scam.channel ="+scam.channel);
        // Without a sensor or a camera entry, the row is returned with neither highlight nor name
        // set.
        if(sensor == null || scam == null) {
            return view;
        }
        if(selectedPos == -1){
            int selected = sensor.getLinkCamera();
            // The stored link is compared after subtracting one, so a stored value of 3 matches
            // the camera whose channel is 2.
            if(scam.channel == selected-1){
                // The first row uses a background without a top divider line.
                if(i == 0){
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_no_top_line_bg);
                }else{
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_bg);
                }
                setIcon(holder.nameText, R.mipmap.sensor_set_item_radio_select_bg);
                this.selected = i;
            }else{
                if(i == 0){
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_no_top_line_bg);
                }else{
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_bg);
                }
                setIcon(holder.nameText,R.mipmap.sensor_set_item_radio_no_select_bg);
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_no_select_bg);
            }
        }else{
            if(i == selectedPos){
                if(i == 0){
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_no_top_line_bg);
                }else{
                    holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_select_bg);
                }
                setIcon(holder.nameText,R.mipmap.sensor_set_item_radio_select_bg);
            }else{
                setIcon(holder.nameText,R.mipmap.sensor_set_item_radio_no_select_bg);
                holder.container.setBackgroundResource(R.mipmap.sensor_setting_cam_no_select_bg);
            }
        }
        // The camera name is a byte array turned into text.
        holder.nameText.setText(ToastUtil.bytesToString(scam.name));
        return view;
    }

    /**
     * Stores the picked row only; it does not redraw, so the caller must call notifyDataSetChanged
     * for the change to show.
     */
    public void setSelectedPos(int position){
        selectedPos = position;
    }

    /**
     * 设置drawableLeft
     */
    public void setIcon(TextView tv, int resouceId) {
        // setCompoundDrawables draws with the bounds exactly as set, so the drawable is first
        // sized to its minimum width and height; without bounds it would take no space.
        Drawable draw = context.getResources().getDrawable(resouceId);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        tv.setCompoundDrawables(draw, null, null, null);
    }

}
