/*
 * Lists TopicListBean posts in a ListView, using a text-only layout or a text-and-photo layout.
 * getItemViewType picks the layout from each post's first image. getView inflates and caches the
 * matching holder, then fills in the content and a day and month taken from the creation time.
 * Photo rows also get a photo count and a thumbnail of the first image. setTopics swaps the list
 * and redraws it.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.TopicListBean;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.ui.ScalingImageTarget;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
    private Context context;
    private List<TopicListBean> topics;
    private final DisplayMetrics displayMetrics;
    private LayoutInflater inflater;
    /**
     * Thumbnail edge in pixels, a quarter of the screen width; on a 1080-pixel-wide screen it is
     * 270.
     */
    private int imageSize;
    public TopicAdapter(Context context,List<TopicListBean> topics){
        this.topics = topics;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        imageSize = displayMetrics.widthPixels / 4;
    }

    public void setTopics(List<TopicListBean> topics){
        this.topics = topics;
        // Redraws right away, so callers need no separate notify after swapping the list.
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type decides both the layout inflated for a new row and whether the photo views are
        // filled in below.
        int itemViewType = getItemViewType(position);
        final TopicViewHolder viewHolder;
        final TopicListBean topicListBean = topics.get(position);

        if (convertView == null){
            viewHolder = new TopicViewHolder();
            // Every type other than 1, including 0 and -1, uses the text-only layout, whose holder
            // leaves imageView and photoNumberView null.
            if (itemViewType != 1){
                convertView = inflater.inflate(R.layout.item_only_text,null);
                viewHolder.contentView = convertView.findViewById(R.id.tv_content);
                viewHolder.dayView = convertView.findViewById(R.id.tv_day);
                viewHolder.monthView = convertView.findViewById(R.id.tv_month);
                convertView.setTag(viewHolder);
            }
            else if (itemViewType == 1){
                convertView = inflater.inflate(R.layout.item_only_text_and_photo,null);
                viewHolder.contentView = convertView.findViewById(R.id.tv_content);
                viewHolder.dayView = convertView.findViewById(R.id.tv_day);
                viewHolder.monthView = convertView.findViewById(R.id.tv_month);
                viewHolder.imageView = convertView.findViewById(R.id.iv_image);
                viewHolder.photoNumberView = convertView.findViewById(R.id.tv_photo_number);
                convertView.setTag(viewHolder);
            }
        }
        else {
            // ListView hands back recycled views of the same type, so the cached holder matches
            // the layout chosen above.
            viewHolder = (TopicViewHolder) convertView.getTag();
        }
        // Day and month both come from LanguageUtil reading getCreatetm(); the month is shown as
        // its number followed by the 月 character.
        int day = LanguageUtil.getDay(topicListBean.getCreatetm());
        int month = LanguageUtil.getMonth(topicListBean.getCreatetm());
        viewHolder.contentView.setText(topicListBean.getTopiccontent());
        viewHolder.dayView.setText(String.valueOf(day));
        viewHolder.monthView.setText(month + "月");
        // Only rows flagged isFirst show the date; other rows keep its space with INVISIBLE so the
        // content stays aligned.
        if (topicListBean.isFirst()){
            viewHolder.dayView.setVisibility(View.VISIBLE);
            viewHolder.monthView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.dayView.setVisibility(View.INVISIBLE);
            viewHolder.monthView.setVisibility(View.INVISIBLE);
        }
        viewHolder.contentView.setText(topicListBean.getTopiccontent());
        String url;
        List<TopicListBean.Images> images = topicListBean.getImgs();
        // Type 1 is only returned for a non-empty image list whose first image has content type
        // "1"; the count label shows how many images the post has.
        if (itemViewType == 1){
            viewHolder.photoNumberView.setText("共" + images.size() + "张");
            if (images.size() > 0){
                // Only the first image is loaded: its getImgUrl() is appended to a fixed base
                // address and the result is decoded as an imageSize square, cropped and cached on
                // disk.
                url = "http://bbs.forum-site.example/" + images.get(0).getImgUrl();
                Glide.with(context).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(imageSize, imageSize)
                        .placeholder(R.drawable.lift_circle_eight_photo)
                        .into(new ScalingImageTarget(viewHolder.imageView));
            }
        }


        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a post with no images, 1 when its first image's content type is "1", and
        // -1 otherwise or when the list is empty; e.g. a first image of type "2" gives -1.
        // getImgs() must not be null.
        if (topics != null  && topics.size() > 0){
            if (topics.get(position).getImgs().size() <= 0){
                return 0;
            }else {
                String contentType = topics.get(position).getImgs().get(0).getContentType();
                if ("1".equals(contentType)){
                    return 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each of this many view types.
        return 3;
    }

    class TopicViewHolder{
        TextView contentView,dayView,monthView,photoNumberView;
        ImageView imageView;
    }
}
