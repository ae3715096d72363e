/*
 * Shows a fixed list of ten sample ZhiboBean entries in a ListView through AlarmAdapter, under a
 * toolbar whose back arrow closes the screen. initData fills the list before initViews builds the
 * adapter over it, so all ten entries are present on first display; nothing here loads more or
 * changes the list later.
 */
package com.quavenia.anfang;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.adapter.AlarmAdapter;
import com.quavenia.anfang.bean.ZhiboBean;
import com.quavenia.anfang.commutil.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayAlarmActivity extends BaseShareActivity implements View.OnClickListener {

    private TextView titleView;
    private ListView alarmList;
    private AlarmAdapter alarmAdapter;
    private List<ZhiboBean> alarmItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paly_alarm); // 设置布局
        // Must run before initViews, which hands alarmItems to the adapter.
        initData(); // 初始化数据
        initViews(); // 初始化控件
    }

    private void initData() {
        // Every entry shares this one image address, built from AppUtils.deviceId when the screen
        // is created.
        String url = "http://user.devcloud.example/dev_manager/" + AppUtils.deviceId + ".jpg";
        // The first constructor values alternate between "0" and "1", except entries 7 and 8,
        // which are both "0".
        ZhiboBean zhiboBean1 = new ZhiboBean("0", url, "教育1", "北京斗地主1", "1001", "0");
        ZhiboBean zhiboBean2 = new ZhiboBean("1", url, "教育2", "北京斗地主2", "1001", "0");
        ZhiboBean zhiboBean3 = new ZhiboBean("0", url, "教育3", "北京斗地主3", "1001", "0");
        ZhiboBean zhiboBean4 = new ZhiboBean("1", url, "教育4", "北京斗地主4", "1001", "0");
        ZhiboBean zhiboBean5 = new ZhiboBean("0", url, "教育5", "北京斗地主5", "1001", "0");
        ZhiboBean zhiboBean6 = new ZhiboBean("1", url, "教育6", "北京斗地主6", "1001", "0");
        ZhiboBean zhiboBean7 = new ZhiboBean("0", url, "教育7", "北京斗地主7", "1001", "0");
        ZhiboBean zhiboBean8 = new ZhiboBean("0", url, "教育8", "北京斗地主89", "1001", "0");
        ZhiboBean zhiboBean9 = new ZhiboBean("1", url, "教育9", "北京斗地主9", "1001", "0");
        ZhiboBean zhiboBean10 = new ZhiboBean("0", url, "教育10", "北京斗地主8", "1001", "0");

        // Added in numbered order, so entry 1 is the first in the list.
        alarmItems.add(zhiboBean1);
        alarmItems.add(zhiboBean2);
        alarmItems.add(zhiboBean3);
        alarmItems.add(zhiboBean4);
        alarmItems.add(zhiboBean5);
        alarmItems.add(zhiboBean6);
        alarmItems.add(zhiboBean7);
        alarmItems.add(zhiboBean8);
        alarmItems.add(zhiboBean9);
        alarmItems.add(zhiboBean10);

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("开播提醒");
        toolbar.setTitle("");

        setSupportActionBar(toolbar); // 设置Toolbar

        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);//设置导航栏图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//左上角图标的监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alarmList = findViewById(R.id.lv_alarm);
        // Bound after the toolbar is set up; alarmItems is already full at this point.
        alarmAdapter = new AlarmAdapter(this, alarmItems);
        alarmList.setAdapter(alarmAdapter);
    }

    @Override
    public void onClick(View v) {
    }

}
