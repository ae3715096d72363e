package com.quavenia.anfang.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.PictureAdapter;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.bean.TopicListBean;

import java.util.List;

/**
 * The pictures of a life circle post, one a page: "imageList" holds CircleListBean.Images when
 * "imageType" is 0 (opened at the one whose id is "imageId"), else TopicListBean.Images.
 */
public class BigImageSeeActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_see);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        if (getIntent().getIntExtra("imageType", -1) == 0) {
            List<CircleListBean.Images> images = (List<CircleListBean.Images>) getIntent().getSerializableExtra("imageList");
            pager.setAdapter(new PictureAdapter(Glide.with(this), images, 0));
            String imageId = getIntent().getStringExtra("imageId");
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getId() != null && images.get(i).getId().equals(imageId)) {
                    pager.setCurrentItem(i);
                }
            }
        } else {
            pager.setAdapter(new PictureAdapter(Glide.with(this), (List<TopicListBean.Images>) getIntent().getSerializableExtra("imageList")));
        }
    }
}
