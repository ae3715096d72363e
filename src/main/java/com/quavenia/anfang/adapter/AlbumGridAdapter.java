/*
 * Shows album items as a grid of square thumbnails, each a quarter of the screen width, with a
 * checkbox for selecting and a tap on the image for preview. Each check change writes the item's
 * flag (1 checked, 2 unchecked), updates a selection count and reports the new count and item to
 * the AlbumActionListener, then redraws the grid so every cell rebinds from the flags. The count
 * is a static field shared by all instances and reset to zero by each constructor. setListener
 * must be called before the user toggles a box or taps a thumbnail, because the listener is used
 * without a null check.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.ui.ScalingImageTarget;
import com.quavenia.anfang.util.ToastUtil;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumBean> albums;
    private AlbumActionListener listener;
    private DisplayMetrics displayMetrics;
    private final int itemWidth;
    private final int itemHeight;
    // 已选中的数量,所有实例共用
    private static int mSlectCount;

    public AlbumGridAdapter(Context context, List<AlbumBean> albums) {
        this.context = context;
        this.albums = albums;
        displayMetrics = context.getResources().getDisplayMetrics();// 获取屏幕尺寸，计算需要显示的宽高
        // Building a new adapter resets the count for every instance, since the field is static.
        mSlectCount = 0;
        // A 1080-pixel-wide screen gives 270 by 270 cells, and Glide is asked for images at that
        // size.
        itemWidth = displayMetrics.widthPixels / 4;
        itemHeight = itemWidth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new GridViewHolder();
            view = View.inflate(context, R.layout.item_life_circle_gv, null);
            holder.thumb = view.findViewById(R.id.iv);
            holder.selectBox = view.findViewById(R.id.cb_select_all);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridViewHolder) convertView.getTag();
        }

        //清空监听器
        holder.selectBox.setOnCheckedChangeListener(null);
        AlbumBean album = albums.get(position);

        // The old listener was removed just above, so restoring the box from the bean here fires
        // no callback and leaves the count alone; any flag other than 1 shows as unchecked.
        if (album.getIsCheckOrVisi() == 1) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }

        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The limit is tested before the direction of the change. With a limit of 9 and a
                // count of 8, a check raises the count to 9; after that every change, check or
                // uncheck, takes the else branch.
                if(mSlectCount < AppUtils.defaultQuality) {
                    if (isChecked) {
                        mSlectCount = mSlectCount + 1;
                        album.setIsCheckOrVisi(1);
                        listener.onItemChecked(mSlectCount, album);
                    } else {
                        album.setIsCheckOrVisi(2);
                        mSlectCount = mSlectCount - 1;
                        // Clamps at zero so an uncheck can never drive the shared count negative.
                        if (mSlectCount < 0) {
                            mSlectCount = 0;
                        }
                        listener.onItemUnchecked(mSlectCount, album);
                    }
                }else {
                    // At the limit a new check is undone: the box is forced off with its listener
                    // detached so that forced change does not re-enter this method, then the
                    // listener is put back.
                    ToastUtil.show(context, "最多只能选择"+AppUtils.defaultQuality+"张");
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    // An uncheck made at the limit is still counted, so the user can free a slot.
                    if (!isChecked) {
                        album.setIsCheckOrVisi(2);
                        mSlectCount = mSlectCount - 1;
                        if (mSlectCount < 0) {
                            mSlectCount = 0;
                        }
                        listener.onItemUnchecked(mSlectCount, album);
                    }
                }
                // Redraws every cell so all checkboxes match their beans' flags again.
                notifyDataSetChanged();
            }
        });
        // Loads the item path as a bitmap, center-cropped to the cell size and cached on disk,
        // showing the placeholder until it arrives.
        Glide.with(context).load(album.getPath()). // 网址
                asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(itemWidth, itemHeight).
                placeholder(R.mipmap.life_circle_video_default).into(new ScalingImageTarget(holder.thumb));

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and item are the ones captured when this cell was bound.
                listener.onItemPreview(position, album);
            }
        });

        return view;
    }

    public void setListener(AlbumActionListener listener) {
        this.listener = listener;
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
        // The row position doubles as the id.
        return position;
    }

    public interface AlbumActionListener {
        void onItemChecked(int count, AlbumBean bean);

        void onItemUnchecked(int count, AlbumBean bean);

        void onItemPreview(int position, AlbumBean bean);
    }

    class GridViewHolder {
        ImageView thumb;
        CheckBox selectBox;
    }
}
