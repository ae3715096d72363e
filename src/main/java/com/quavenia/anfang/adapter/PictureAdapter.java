/*
 * Pages through remote images in a ViewPager, loading each with Glide from a fixed base address
 * followed by the image's relative path. The constructor used picks the source list: the
 * three-argument one with type 0 reads circle images, while the two-argument one leaves the type
 * at -1 and reads topic images. Each page is a freshly inflated view that serves as its own key
 * and is cleared from Glide when destroyed.
 */
package com.quavenia.anfang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.bean.TopicListBean;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends PagerAdapter {
    /**
     * 主题图片地址
     */
    private List<TopicListBean.Images> topicImages = new ArrayList<>();

    /**
     * 圈子图片地址
     */
    private List<CircleListBean.Images> circleImages = new ArrayList<>();


    private com.bumptech.glide.RequestManager glideManager;
    //0 为圈子图片   其他为主题图片
    private int imageType = -1;

    public PictureAdapter(com.bumptech.glide.RequestManager glideManager, List<TopicListBean.Images> topicImages) {
        this.topicImages = topicImages;
        this.glideManager = glideManager;
    }

    public PictureAdapter(com.bumptech.glide.RequestManager glideManager, List<CircleListBean.Images> circleImages, int type) {
        this.circleImages = circleImages;
        this.glideManager = glideManager;
        imageType = type;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.topic_picker_picker_item_pager, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_pager);

        String url = "";
        // Any type other than 0, including the default -1, reads the topic list.
        if (imageType == 0) {
            url = circleImages.get(position).getImgUrl();
        } else {
            url = topicImages.get(position).getImgUrl();
        }

        // A 10% size thumbnail is shown first, the full image is capped at 400 by 400 and neither
        // animated nor transformed, and the default banner image covers both loading and failure.
        glideManager.load("http://forum.example/" + url).thumbnail(0.1f)
                .dontAnimate().dontTransform().override(400, 400).placeholder(R.mipmap.banner_default).error(R.mipmap.banner_default).into(image);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        if (imageType == 0) {
            return circleImages.size();
        }
        return topicImages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing Glide's request on the removed view stops a pending load from landing on a page
        // that is gone.
        Glide.clear(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // changed list is always redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches each page
        // to its key.
        return view == object;
    }

}
