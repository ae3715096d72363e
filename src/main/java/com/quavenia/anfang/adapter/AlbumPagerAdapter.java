/*
 * Feeds AlbumBean image paths into a ViewPager, one inflated page per entry. instantiateItem
 * inflates a page, starts a Glide load of the path into it, adds it to the container and returns
 * the page view itself as the key. isViewFromObject then matches that key by identity, and
 * destroyItem removes the view and clears its Glide request.
 */
package com.quavenia.anfang.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.AlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    private List<AlbumBean> albums = new ArrayList<>();
    private RequestManager requestManager;
    public AlbumPagerAdapter(RequestManager requestManager, List<AlbumBean> albums){
        this.albums = albums;
        this.requestManager = requestManager;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        Glide.clear(view);

    }

    /**
     * Returning POSITION_NONE for every page makes ViewPager destroy and rebuild all pages after
     * notifyDataSetChanged, so a changed album list is always redrawn.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View item = inflater.inflate(R.layout.__picker_picker_item_pager,container,false);
        ImageView photoView = item.findViewById(R.id.iv_pager);
        String path = albums.get(position).getPath();
        Uri uri = path.startsWith("http") ? Uri.parse(path):Uri.fromFile(new File(path));
        // A thumbnail at a tenth of the size shows first, the full image is requested at 800x800
        // without transformation, and the same default banner covers both loading and failure.
        requestManager.load(uri).thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800,800)
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .into(photoView);
        container.addView(item);
        return item;
    }
}
