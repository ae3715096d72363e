/*
 * Binds a list of ZhiboBean rooms into ListView rows. Each row shows a cover image, a name line, a
 * type line and a switch. getView builds a row once and caches its child views in a
 * ZhiboViewHolder kept as the row's tag. On every bind, recycled rows included, it refills those
 * views from the bean at that position. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.ZhiboBean;
import com.quavenia.anfang.ui.ScalingImageTarget;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private List<ZhiboBean> rooms;
    private Context context;

    public AlarmAdapter(Context context,List<ZhiboBean> rooms){
        this.context = context;
        this.rooms = rooms;
    }
    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int i) {
        return rooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ZhiboViewHolder viewHolder;
        // A null view means ListView has no recycled row to reuse; otherwise the holder comes from
        // the tag set below, which skips the findViewById lookups.
        if (view == null){
            viewHolder = new ZhiboViewHolder();
            view = View.inflate(context, R.layout.item_play_alarm,null);
            viewHolder.avatarView = view.findViewById(R.id.iv_touxiang);
            viewHolder.nameView = view.findViewById(R.id.tv_name_and_number);
            viewHolder.typeView = view.findViewById(R.id.tv_room_type);
            viewHolder.switchButton = view.findViewById(R.id.st_switch);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ZhiboViewHolder) view.getTag();
        }
        ZhiboBean zhiboBean = rooms.get(i);
        // Loads the room image as a center-cropped bitmap, cached on disk in both source and
        // resized forms, with the placeholder shown until it arrives; dontAnimate avoids a fade
        // when recycled rows swap images.
        Glide.with(context).load(zhiboBean.getUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .placeholder(R.mipmap.life_circle_video_default)
                .into(new ScalingImageTarget(viewHolder.avatarView));
        viewHolder.nameView.setText(zhiboBean.getRoomName() + " (房间编号:" + zhiboBean.getRoomNumber() + ")");
        viewHolder.typeView.setText(zhiboBean.getRoomType());
        // The switch is on only when getAlarm() returns exactly "0"; equals is called on that
        // value, so it must not be null.
        viewHolder.switchButton.setChecked(zhiboBean.getAlarm().equals("0"));
        return view;
    }

    class ZhiboViewHolder{
        ImageView avatarView;
        TextView nameView,typeView;
        SwitchButton switchButton;
    }
}
