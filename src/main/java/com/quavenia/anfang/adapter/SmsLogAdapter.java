/*
 * Shows log entries as rows of time, recipient phone and a message built from the entry's content.
 * The stored content is a JSON object of string values; getView parses it with Gson and joins the
 * values with hyphens to form the message text. The time is formatted by LanguageUtil, and setLogs
 * replaces the list and redraws.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.dto.SmsVmsLogs;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmsLogAdapter extends BaseAdapter {
    private List<SmsVmsLogs> logs;
    private Context context;

    public SmsLogAdapter(Context context, List<SmsVmsLogs> logs) {
        super();
        this.context = context;
        this.logs = logs;
    }

    public void setLogs(List<SmsVmsLogs> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsViewHolder holder;
        if (convertView == null) {
            holder = new SmsViewHolder();
            convertView = View.inflate(this.context,
                    R.layout.item_yun_notify, null);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_notify_time);
            holder.messageText = (TextView) convertView
                    .findViewById(R.id.tv_notify_msg);
            holder.phoneText = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (SmsViewHolder) convertView.getTag();
        }

        SmsVmsLogs messageModelSql = logs.get(position);
        String content = messageModelSql.getContent();
        // Stays empty for null or blank content, so the message view then shows an empty string.
        StringBuffer buffer = new StringBuffer();
        if (content != null && !"".equals(content)) {

            // 内容为 JSON 对象，各值以 "-" 连接显示
            Gson gson = new Gson();

            // Content is read as a flat object of string values; for {"a":"x","b":"y"} the values
            // are joined as x-y.
            Map<String, String> map = gson.fromJson(content, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null && map.size() > 0) {
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // A JSON null value is appended by StringBuffer as the text null.
                    String val = (String) entry.getValue();
                    buffer.append(val);
                    buffer.append("-");
                }
                // The trailing hyphen is removed only in this branch, where at least one value was
                // appended, so deleteCharAt never sees an empty buffer.
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }

        holder.messageText.setText(buffer.toString());
        holder.timeText.setText(LanguageUtil.formatTime(messageModelSql.getCreateTime()));
        holder.phoneText.setText(messageModelSql.getReceivePhone());
        return convertView;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        return logs.size();
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class SmsViewHolder {
        TextView timeText;
        TextView messageText;
        TextView phoneText;
    }
}
