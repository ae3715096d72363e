/*
 * Feeds a ListView with event records, one row per record, showing its time, an event type label
 * and icon, and in mode 1 a per-row download, progress, play or delete control. getView reuses
 * recycled rows through ViewHolder and picks the controls from the record's dstatus together with
 * the static EventList00Activity.downloadingIndex, so only the row at that index can show download
 * progress. Each user action goes back to the caller through RecordActionListener with the row
 * position. updateEvents swaps the list and mode without redrawing.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.anfang.EventList00Activity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<AVIOCTRLDEFs.SAvEvent> events;
    private RecordActionListener recordListener;
    /**
     * A value of 1 turns on the download controls; any other value hides them in the final else
     * branch.
     */
    private int mode = 0;

    /**
     * The list is kept by reference, so the row count and rows follow changes the caller makes to
     * it.
     */
    public RecordListAdapter(Context context, ArrayList<AVIOCTRLDEFs.SAvEvent> events) {
        this.context = context;
        this.events = events;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setRecordListener(RecordActionListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Does not call notifyDataSetChanged, so the rows only redraw when the caller triggers it.
     */
    public void updateEvents(ArrayList<AVIOCTRLDEFs.SAvEvent> events, int mode) {
        this.mode = mode;
        this.events = events;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // that holder, so each view state set below must be set on every pass or it carries over
        // from the earlier record.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recode_list1, null);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_recode_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.ibtn_recode_play);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.ibtn_image_type);
            holder.statusButton = (ImageButton) convertView.findViewById(R.id.recode_statue);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.recode_delete);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar1);
            holder.processLayout = (RelativeLayout) convertView.findViewById(R.id.rl_process);
            holder.processText = (TextView) convertView.findViewById(R.id.tv_process);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AVIOCTRLDEFs.SAvEvent record = events.get(position);
        byte[] utcTime = record.utctime;
        byte event = record.event;
        byte status = record.status;
        byte[] bReserved = record.reserved;
        // The record's UTC bytes are wrapped in STimeDay once; the same object feeds the displayed
        // time and the byte array passed on row and play clicks.
        final AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(utcTime);
        String timeStr = LanguageUtil.formatTime(time.getTimeInMillis(), false);
        holder.timeText.setText(timeStr);

        // Event codes 0 to 3 each choose a label and icon, and only code 3 shows the play button.
        // Any other code leaves the label, icon and play visibility the recycled row already had.
        if (event == 0) {
            holder.typeText.setText(context.getString(R.string.door_alarm));
            holder.typeIcon.setImageResource(R.mipmap.sensor_menci_icon);
            holder.playButton.setVisibility(View.GONE);
        } else if (event == 1) {
            holder.typeText.setText(context.getString(R.string.pir_alarm));
            holder.typeIcon.setImageResource(R.mipmap.sensor_rthw_icon);
            holder.playButton.setVisibility(View.GONE);
        } else if (event == 2) {
            holder.typeText.setText(context.getString(R.string.host_setting_motion));
            holder.typeIcon.setImageResource(R.mipmap.sensor_motion);
            holder.playButton.setVisibility(View.GONE);
        } else if (event == 3) {
            holder.typeText.setText(context.getString(R.string.recode_plan));
            holder.typeIcon.setImageResource(R.mipmap.recode_list_plan_bg);
            holder.playButton.setVisibility(View.VISIBLE);
        }

        // The first five dstatus branches apply only when this row is the one at downloadingIndex.
        // dstatus 4 at any other position is caught by the next branch, and everything else falls
        // through to the download button.
        if (mode == 1) {
            // At the active index this shows the download button, and the click asks the listener
            // to start downloading this position.
            if (record.dstatus == 0 && EventList00Activity.downloadingIndex == position) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordListener.onDownloadRequested(position);
                    }
                });
            } else if (record.dstatus == 1 && EventList00Activity.downloadingIndex == position) {
                // Only hides delete and clears the status click; the status button and progress
                // layout keep whatever visibility the row had.
                holder.deleteButton.setVisibility(View.GONE);
                holder.statusButton.setOnClickListener(null);
            } else if (record.dstatus == 2 && EventList00Activity.downloadingIndex == position) {
                // Swaps the status button for the progress layout at 0%, with the bar's maximum
                // set to totalSize so later currentSize values map onto it directly. Tapping the
                // layout asks to stop the download.
                holder.deleteButton.setVisibility(View.GONE);
                holder.statusButton.setAnimation(null);
                holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
                holder.statusButton.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(record.totalSize);
                holder.progressBar.setProgress(0);
                holder.processText.setText("0%");
                holder.processLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordListener.onDownloadStopRequested(position);
                    }
                });
            } else if (record.dstatus == 3 && EventList00Activity.downloadingIndex == position) {
                // Same layout as the previous branch, but the bar and text show real progress from
                // currentSize.
                holder.deleteButton.setVisibility(View.GONE);
                holder.statusButton.setAnimation(null);
                holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
                holder.statusButton.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(record.currentSize);
                // Multiplying by 100L widens to long before dividing, so a large currentSize
                // cannot overflow int; for example 30 of 120 gives 3000 / 120 = 25%.
                long process = record.currentSize * 100L / record.totalSize;
                holder.processText.setText(process + "%");
                holder.processLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordListener.onDownloadStopRequested(position);
                        Log.i("aaaaa", "OnDownLoadStop");
                    }
                });
            } else if (record.dstatus == 4 && EventList00Activity.downloadingIndex == position) {
                // At the active index a finished record shows play and delete; both pass
                // localfileindex, and the play call also passes the type string "recode".
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.processLayout.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setImageResource(R.drawable.btn_recode_play);
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordListener != null) {
                            recordListener.onPlayRequested(position, "recode", record.localfileindex);
                        } else {
                            ToastUtil.show(context, "iPlayRecodeListener is null");
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordListener != null) {
                            recordListener.onDeleteRequested(position, record.localfileindex);
                        } else {
                            ToastUtil.show(context, "iPlayRecodeListener is null");
                        }
                    }
                });
            }
            else if (record.dstatus == 4) {
                // The same play and delete controls for dstatus 4 at any other position, also
                // clearing any status animation left on a recycled row.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.statusButton.setAnimation(null);
                holder.processLayout.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setImageResource(R.drawable.btn_recode_play);
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordListener != null) {
                            recordListener.onPlayRequested(position, "recode", record.localfileindex);
                        } else {
                            ToastUtil.show(context, "iPlayRecodeListener is null");
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordListener != null) {
                            recordListener.onDeleteRequested(position, record.localfileindex);
                        } else {
                            ToastUtil.show(context, "iPlayRecodeListener is null");
                        }
                    }
                });
            }
            else {
                // Any remaining status, including states 0 to 3 away from the active index, shows
                // the download button with no progress or delete.
                holder.deleteButton.setVisibility(View.GONE);
                holder.processLayout.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setImageResource(R.mipmap.recode_list_download_bg);
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordListener.onDownloadRequested(position);
                    }
                });
                holder.statusButton.setAnimation(null);
            }
        } else {
            // Outside mode 1 the progress layout is hidden as well, so a recycled row does not
            // show it.
            holder.statusButton.setVisibility(View.GONE);
            holder.processLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // The whole row and the play button both report onEventClicked with the event time bytes.
        // position and record are captured as finals on each bind, so the new listener on a
        // recycled row replaces the old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null) {
                    recordListener.onEventClicked(time.toByteArray(), position);
                } else {
                    ToastUtil.show(context, "iPlayRecodeListener is null");
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recordListener != null) {
                    recordListener.onEventClicked(time.toByteArray(), position);
                } else {
                    ToastUtil.show(context, "iPlayRecodeListener is null");
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        TextView timeText;
        TextView typeText;
        ImageButton playButton;
        ImageView typeIcon;
        ImageButton statusButton;
        ImageButton deleteButton;
        ProgressBar progressBar;
        RelativeLayout processLayout;
        TextView processText;
    }

    @Override
    public int getCount() {
        // Reads the current list, so a list swapped in by updateEvents counts as soon as the view
        // asks again.
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list is replaced.
        return position;
    }

    /**
     * Every callback carries the list position; play and delete also carry the record's
     * localfileindex.
     */
    public interface RecordActionListener {
        void onEventClicked(byte[] time, int position);

        void onPlayRequested(int position, String type, int index);

        void onDownloadRequested(int position);

        void onDownloadStopRequested(int position);

        void onDeleteRequested(int position, int index);
    }

}
