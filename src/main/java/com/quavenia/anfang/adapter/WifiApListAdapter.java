/*
 * Lists Wi-Fi access points reported as SWifiAp records, each row showing the SSID plus icons for
 * connection state, lock and signal strength. The SSID bytes are turned into text by ToastUtil,
 * and the three byte fields decide which icons appear. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

public class WifiApListAdapter extends BaseAdapter {
    private List<AVIOCTRLDEFs.SWifiAp> wifiList;
    private Context context;

    public WifiApListAdapter(Context c, List<AVIOCTRLDEFs.SWifiAp> wifiList) {
        super();
        this.context = c;
        this.wifiList = wifiList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WifiViewHolder holder;
        if (convertView == null) {
            holder = new WifiViewHolder();
            convertView = View.inflate(this.context, R.layout.wifi_list_item,
                    null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_wifi_name);
            holder.signalIcon = (ImageView) convertView
                    .findViewById(R.id.iv_wifi_signle);
            holder.lockIcon = (ImageView) convertView
                    .findViewById(R.id.iv_wifi_lock);
            holder.stateIcon = (ImageView) convertView
                    .findViewById(R.id.iv_wifi_state);
            convertView.setTag(holder);
        } else {
            holder = (WifiViewHolder) convertView.getTag();
        }
        AVIOCTRLDEFs.SWifiAp wifiAp = wifiList.get(position);

            /*
             * 信号强度
             */
        byte signal = wifiAp.signal;

            /*
             * wifi状态
             */
        byte status = wifiAp.status;

            /*
             * 加密方式
             */
        byte enctype = wifiAp.enctype;
        // ssid is a byte array converted to display text by ToastUtil.bytesToString.
        String name = ToastUtil.bytesToString(wifiAp.ssid);
        holder.nameText.setText(name);

            /* 设置wifi状态 */
        if (status == 1 || status == 3) {
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
        }

            /* 是否加密连接 */
        if (enctype < 2) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }

            /* 设置信号强度样式 */
        if (signal == 0) {
            holder.signalIcon.setImageResource(R.mipmap.wifi_signle_0);
        } else if (signal > 0 && signal < 34) {
            holder.signalIcon.setImageResource(R.mipmap.wifi_signle_1);
        } else if (signal >= 34 && signal < 67) {
            holder.signalIcon.setImageResource(R.mipmap.wifi_signle_2);
        } else if (signal >= 67) {
            holder.signalIcon.setImageResource(R.mipmap.wifi_signle_3);
        }
        return convertView;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        return wifiList.size();
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return wifiList.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Being static, the holder carries no reference to the adapter instance.
     */
    static class WifiViewHolder {
        TextView nameText;
        ImageView signalIcon;
        ImageView lockIcon;
        ImageView stateIcon;
    }

}
