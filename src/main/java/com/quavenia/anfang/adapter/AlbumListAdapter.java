/*
 * Shows album items as list rows with a name, an optional formatted time, a thumbnail from the
 * item's in-memory bitmap, a play button and a selection checkbox. The play button opens
 * VideoPalyActivity with the row position and a fixed "way" value. Checking a box sets the item's
 * flag to 1 and reports the position and item to the ItemCheckListener; unchecking sets it to 2
 * with no callback. Both then redraw the list so every row rebinds from the flags. setDisplayMode
 * takes effect on the next redraw, and setListener must be called before a box is checked.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.VideoPalyActivity;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.util.Date;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    /**
     * 0 by default, which shows the time; only 1 hides it.
     */
    private int displayMode = 0;
    private Context context;
    private List<AlbumBean> albums;
    private ItemCheckListener listener;

    public AlbumListAdapter(Context context, List<AlbumBean> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new ListViewHolder();
            view = View.inflate(context, R.layout.item_album_video, null);
            holder.nameText = view.findViewById(R.id.tv_cam_name);
            holder.timeText = view.findViewById(R.id.tv_cam_time);
            holder.thumb = view.findViewById(R.id.iv_icon);
            holder.playButton = view.findViewById(R.id.ibtn_play);
            holder.selectBox = view.findViewById(R.id.cb_select_all);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListViewHolder) convertView.getTag();
        }

        final AlbumBean bean = albums.get(position);
        holder.nameText.setText(bean.getName());
        // Mode 1 hides the time; other modes show it, including on recycled rows.
        if (displayMode == 1) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            // The stored time is passed to Date, so it is read as milliseconds since the epoch.
            holder.timeText.setText(LanguageUtil.formatDate(new Date(bean.getTime())));
        }

        // The bitmap is set straight from the bean, so it must already be loaded; there is no
        // asynchronous loading here.
        holder.thumb.setImageBitmap(bean.getBitmap());

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent(context,VideoPalyActivity.class);
                // The activity must read the position under this same key, spelled "postion".
                mIntent.putExtra("postion",position);
                mIntent.putExtra("way","life_circle");
                context.startActivity(mIntent);
            }
        });

        // The checkbox is shown in every row, whatever the display mode.
        holder.selectBox.setVisibility(View.VISIBLE);

        //清空监听器
        holder.selectBox.setOnCheckedChangeListener(null);

        // The listener was removed just above, so restoring the state here triggers no callback.
        if (bean.getIsCheckOrVisi() == 1) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }

        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bean.setIsCheckOrVisi(1);
                    // Only checks reach the listener, and they carry the row position captured at
                    // bind time.
                    listener.onItemChecked(position, bean);
                } else {
                    // Unchecking changes only the flag and notifies no one.
                    bean.setIsCheckOrVisi(2);
                }

                // Rebinds every row so all checkboxes match their beans.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemCheckListener {
        /**
         * The first argument receives the row position.
         */
        void onItemChecked(int callback, AlbumBean bean);
    }

    class ListViewHolder {
        ImageView thumb;
        TextView nameText;
        TextView timeText;
        CheckBox selectBox;
        ImageButton playButton;
    }
}
