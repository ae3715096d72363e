package com.quavenia.anfang.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.AlbumPagerAdapter;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.bean.TopicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a life circle topic ("imageList": CircleListBean.Images or TopicListBean.Images),
 * one a page, opened at the one whose id is "imageId" (else the first).
 */
public class BigImageSeeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_see);
        String imageId = getIntent().getStringExtra("imageId");
        List<AlbumBean> pictures = new ArrayList<>();
        int current = 0;
        for (Object image : (List<?>) getIntent().getSerializableExtra("imageList")) {
            String id = image instanceof TopicListBean.Images ? ((TopicListBean.Images) image).getId() : ((CircleListBean.Images) image).getId();
            String url = image instanceof TopicListBean.Images ? ((TopicListBean.Images) image).getImgUrl() : ((CircleListBean.Images) image).getImgUrl();
            if (imageId != null && imageId.equals(id)) {
                current = pictures.size();
            }
            AlbumBean picture = new AlbumBean();
            picture.setPath("http://bbs.forum.example/" + url);
            pictures.add(picture);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AlbumPagerAdapter(Glide.with(this), pictures));
        pager.setCurrentItem(current);
    }
}
