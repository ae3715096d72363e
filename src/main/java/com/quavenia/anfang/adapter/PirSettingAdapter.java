/*
 * Lists PIR settings as rows of a title and a switch, the title being a label followed by the
 * setting's index. The switch reflects the setting's enable flag, and toggling it writes 1 or 0
 * back into that same setting object before reporting position and new state to the optional
 * listener. Items are supplied after construction through setItems; until then the list has no
 * rows.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class PirSettingAdapter extends BaseAdapter {
    /**
     * Null until setItems is called, which getCount treats as zero rows; setItems only stores the
     * list, so a visible list redraws after notifyDataSetChanged.
     */
    private ArrayList<ToastUtil.PirSetting> items;
    private Context context;
    private OnSwitchChangeListener listener;

    public PirSettingAdapter(Context context) {
        this.context = context;
    }

    public void setOnSwitchListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<ToastUtil.PirSetting> items) {
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PirViewHolder holder;
        if (convertView == null) {
            holder = new PirViewHolder();
            convertView = View.inflate(this.context, R.layout.motion_setting_item, null);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_pir);
            holder.switchButton = (SwitchButton) convertView
                    .findViewById(R.id.switch_pir);
            convertView.setTag(holder);
        } else {
            holder = (PirViewHolder) convertView.getTag();
        }
        final ToastUtil.PirSetting setting = items.get(position);

        // The index is cast to int before concatenation, so index 2 reads as the label followed by
        // 2.
        holder.titleText.setText(context.getString(R.string.embedded_pir) + (int) setting.getIndex());

        // The old listener is removed first so that setChecked on a recycled switch does not fire
        // it and write this row's state into another row's setting.
        holder.switchButton.setOnCheckedChangeListener(null);
        // An enable value of 0 means off; any other value shows the switch on.
        if (setting.getEnable() == 0) {
            holder.switchButton.setChecked(false);
        } else {
            holder.switchButton.setChecked(true);
        }

        // The new listener captures this row's setting and position, replacing the one left from
        // the view's previous row.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting.setEnable((short) 1);
                } else {
                    setting.setEnable((short) 0);
                }
                if (listener != null) {
                    listener.onSwitchChanged(position, isChecked ? 1 : 0);
                }
            }
        });

        return convertView;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public interface OnSwitchChangeListener {
        void onSwitchChanged(int num, int state);
    }

    class PirViewHolder {
        TextView titleText;
        SwitchButton switchButton;
    }
}
