/*
 * Shows photo groups as a vertical list where each row is a time label above a non-scrolling grid
 * of that group's photos. Each group is a map whose first key is the label and whose value is the
 * photo list, and a new AlbumPhotoAdapter2 is built for the grid on every bind. setAllCheckState
 * changes the check state of all photos at once, and refreshGrids redraws the most recently bound
 * grid.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.ui.NoScrollGridView;

import java.util.List;
import java.util.Map;

public class AlbumPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, List<AlbumBean>>> groups;
    /**
     * Holds only the grid adapter created by the latest getView call; adapters of rows bound
     * earlier are not kept here.
     */
    AlbumPhotoAdapter2 gridAdapter;

    public AlbumPhotoAdapter(Context context, List<Map<String, List<AlbumBean>>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = View.inflate(this.context, R.layout.item_ablum_photo, null);

            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.gridView = (NoScrollGridView) convertView
                    .findViewById(R.id.gv_image);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        Map<String, List<AlbumBean>> map = groups.get(position);
        // Only the map's first key is read; an empty map makes next() throw
        // NoSuchElementException.
        String key = map.keySet().iterator().next();
        List<AlbumBean> beans = map.get(key);
        /**
         * 判断信息数据是否为空
         */
        if (beans != null && beans.size() > 0) {
            holder.timeText.setText(key);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.VISIBLE);
            // The row index is passed to the grid adapter together with that group's beans.
            gridAdapter = new AlbumPhotoAdapter2(this.context, beans, position);
            holder.gridView.setAdapter(gridAdapter);
        } else {
            // Groups with a null or empty list hide both the label and the grid.
            holder.timeText.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        return groups.size();
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies only the grid adapter from the last bind, and does nothing before any row has been
     * bound.
     */
    public void refreshGrids() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes state into every photo of every group without notifying any adapter, so a refresh
     * must follow for the change to appear.
     */
    public void setAllCheckState(int state) {
        for (Map<String, List<AlbumBean>> map : groups) {
            String key = map.keySet().iterator().next();
            List<AlbumBean> beans = map.get(key);
            for (AlbumBean bean : beans) {
                bean.setIsCheckOrVisi(state);
            }
        }
    }

    class AlbumViewHolder {
        TextView timeText;
        NoScrollGridView gridView;
    }
}
