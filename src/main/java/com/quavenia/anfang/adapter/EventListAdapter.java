/*
 * Binds a list of event records into rows that show the time, title, source and a status text,
 * with a thumbnail and a play button. The play button is shown only for non-socket, non-alarm
 * events whose status is non-zero. Rows are recycled through a view holder kept in the view's tag.
 * A tap on play passes the event time in milliseconds, the row position and the record's channel
 * to the listener given through setListener. setItems swaps the list and refreshes the rows.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
    /**
     * Held by reference and must be non-null, since getCount calls size on it.
     */
    private List<ToastUtil.EventRecord> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be set before any play button is tapped, because the click handler calls it directly.
     */
    private OnPlayClickListener listener;

    public void setListener(OnPlayClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ToastUtil.EventRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public EventListAdapter(Context c, List<ToastUtil.EventRecord> it) {
        items = it;
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.event_list_item, null);
            holder = new EventViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_event_time);
            holder.lineView = (TextView) convertView.findViewById(R.id.tv_line);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_event_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_event_content);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.ibtn_event_play);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }

        // Both branches are needed because recycled rows keep the visibility of their previous
        // row.
        if (position == 0) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        final ToastUtil.EventRecord item = items.get(position);
        if (item != null) {
            final int time = item.time;
            // The record time is in seconds; it is widened to long before multiplying, so a value
            // like 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing int.
            holder.timeView.setText(LanguageUtil.formatTime((long) time * 1000, false));
            holder.titleView.setText(ToastUtil.bytesToString(item.title));
            // Default text with the raw event type number; the branches below overwrite it for
            // known cases.
            holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + (int) item.eventType);
            final byte type = item.status;

            final int itemcode = item.sensorType;
            // For socket and alarm sensors, status 1 reads as open and anything else as closed,
            // and video is never offered.
            if (itemcode == SensorFactory.SocketSensor.typeCode || itemcode == SensorFactory.AlarmSensor.typeCode) {
                holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + (type == 1 ? context.getString(R.string.sensor_list_open) : context.getString(R.string.sensor_list_close)));
                holder.thumbView.setImageResource(R.mipmap.event_list_no_have_video);

                holder.playButton.setVisibility(View.INVISIBLE);
            } else if (itemcode == 15) {
                holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + (type == 1 ? context.getString(R.string.event_list_guard_on) : context.getString(R.string.event_list_guard_off)));
                holder.thumbView.setImageResource(R.mipmap.event_list_no_have_video);

                holder.playButton.setVisibility(View.INVISIBLE);
            } else {
                // Event types 0 to 3 get a text; any other type keeps the numeric text set above.
                if (item.eventType == 0) {
                    holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + context.getString(R.string.event_alarm));
                } else if (item.eventType == 1) {
                    holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + context.getString(R.string.event_list_power_low));
                } else if (item.eventType == 2) {
                    holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + context.getString(R.string.event_list_offline));
                } else if(item.eventType == 3){
                    holder.contentView.setText(ToastUtil.bytesToString(item.source) + " " + context.getString(R.string.event_over_dianya));
                }

                // Status 0 means no video, so the play button is hidden. Any other status shows
                // the video thumbnail and the button.
                if (type == 0) {
                    holder.thumbView.setImageResource(R.mipmap.event_list_no_have_video);
                    holder.playButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.thumbView.setImageResource(R.mipmap.event_list_have_video);
                    holder.playButton.setVisibility(View.VISIBLE);
                    // Set on every bind so the handler captures this row's position, time and
                    // item, not those of a recycled row.
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            listener.onPlayClick((long) time * 1000, position, item.channel);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnPlayClickListener {
        public void onPlayClick(long time, int position, int channel);
    }

    public final class EventViewHolder {
        public TextView timeView;
        public TextView lineView;
        public TextView titleView;
        public TextView contentView;
        public ImageButton playButton;
        ImageView thumbView;
    }
}
