/*
 * Lists stored photos by file name and size with a delete button per row. The name is the last
 * path segment of the photo's key and the size is shown in whole kilobytes. Tapping delete hands
 * the row's photo to the PhotoCallback set through setOnDeleteListener, if one is set; the adapter
 * itself does not remove the photo from its list.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.YunPhotoBean;
import com.quavenia.anfang.callback.PhotoCallback;

import java.util.List;

public class YunPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<YunPhotoBean> photos;
    private PhotoCallback listener;

    public void setOnDeleteListener(PhotoCallback listener) {
        this.listener = listener;
    }

    public YunPhotoAdapter(Context context, List<YunPhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = View.inflate(context, R.layout.item_yun, null);

            holder.photoIcon = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_icon_name);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.tv_icon_size);
            holder.deleteButton = (ImageButton) convertView
                    .findViewById(R.id.ibtn_delete);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        final YunPhotoBean photo = photos.get(position);
        // Takes the text after the last slash: a/b/c.jpg gives c.jpg, and a key with no slash
        // gives the whole key because lastIndexOf returns -1.
        holder.nameText.setText(photo.getKey().substring(photo.getKey().lastIndexOf("/") + 1));
        // fileSize is parsed with parseInt, which throws NumberFormatException on non-numeric
        // text; integer division truncates, so 2560 gives 2KB and anything under 1024, such as
        // 500, is shown as 1KB.
        int size = Integer.parseInt(photo.getFileSize());
        int num = size / 1024;
        holder.sizeText.setText((num == 0 ? 1 : num) + "KB");

        // The click listener is replaced on each bind so a recycled row reports the photo it now
        // shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoSelected(photo);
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
        return photos.size();
    }

    /**
     * 获取某个位置的内容
     */
    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class PhotoViewHolder {
        ImageView photoIcon;
        TextView nameText;
        TextView sizeText;
        ImageButton deleteButton;
    }
}
