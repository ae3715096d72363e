/*
 * Sets up the "my subscriptions" screen with a toolbar, title and grid view, and fills zhiboList
 * with ten ZhiboBean entries built from fixed values. onCreate calls loadData before initViews, so
 * the list is full before any view is looked up. All entries share one image URL built from
 * AppUtils.deviceId and one stream URL.
 */
package com.quavenia.anfang;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.bean.ZhiboBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class DingYueActivity extends BaseShareActivity {

    private TextView titleView;
    private GridView gridView;
    /**
     * Filled once per onCreate; it is never cleared, so calling loadData again would add the same
     * ten entries again.
     */
    private List<ZhiboBean> zhiboList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_yue);
        loadData();
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的订阅");
        // The toolbar's own title is left empty; the visible title is the tv_title TextView set
        // just above.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title); // 一定要放在在setSupportActionBar(toolbar)下
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingYueActivity.this.finish();
            }
        });

        gridView = (GridView) findViewById(R.id.gv);
        // Shows a toast every time the views are set up, i.e. on each onCreate.
        ToastUtil.show(this, "DingYueActivity执行");
    }

    private void loadData() {
        // Built by string concatenation, so a null deviceId would become "null.jpg" in the URL.
        String imageUrl = "http://api.vendor.example/devman/" + AppUtils.deviceId + ".jpg";
        // The entries differ only in their second, third and fifth arguments; the first two have
        // identical values.
        ZhiboBean zhiboBean = new ZhiboBean(imageUrl, "TT", 1230, "rtmp://video.stream.example/live/ipc5", "0");
        ZhiboBean zhiboBean1 = new ZhiboBean(imageUrl, "TT", 1230, "rtmp://video.stream.example/live/ipc5", "0");
        ZhiboBean zhiboBean2 = new ZhiboBean(imageUrl, "小明", 450, "rtmp://video.stream.example/live/ipc5", "1");
        ZhiboBean zhiboBean3 = new ZhiboBean(imageUrl, "张三", 130, "rtmp://video.stream.example/live/ipc5", "0");
        ZhiboBean zhiboBean4 = new ZhiboBean(imageUrl, "json", 8888, "rtmp://video.stream.example/live/ipc5", "1");
        ZhiboBean zhiboBean5 = new ZhiboBean(imageUrl, "哈哈", 12300, "rtmp://video.stream.example/live/ipc5", "1");
        ZhiboBean zhiboBean6 = new ZhiboBean(imageUrl, "李四", 12365, "rtmp://video.stream.example/live/ipc5", "1");
        ZhiboBean zhiboBean7 = new ZhiboBean(imageUrl, "yy22", 789, "rtmp://video.stream.example/live/ipc5", "0");
        ZhiboBean zhiboBean8 = new ZhiboBean(imageUrl, "rr789", 123, "rtmp://video.stream.example/live/ipc5", "0");
        ZhiboBean zhiboBean9 = new ZhiboBean(imageUrl, "iii", 456, "rtmp://video.stream.example/live/ipc5", "0");

        // The add order sets the entries' order in the list.
        zhiboList.add(zhiboBean);
        zhiboList.add(zhiboBean1);
        zhiboList.add(zhiboBean2);
        zhiboList.add(zhiboBean3);
        zhiboList.add(zhiboBean4);
        zhiboList.add(zhiboBean5);
        zhiboList.add(zhiboBean6);
        zhiboList.add(zhiboBean7);
        zhiboList.add(zhiboBean8);
        zhiboList.add(zhiboBean9);
    }
}
