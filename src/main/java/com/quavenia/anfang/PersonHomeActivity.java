/*
 * Shows another user's profile header and a paged list of that user's topics, with follow and
 * unfollow controls. onCreate reads the user from the intent extras, picks which buttons to show,
 * requests page 1, and wires up the refresh layout and TopicAdapter. Every network reply comes
 * back through messageHandler, keyed by the what code given to HttpPostTask: 0 for a topic page, 1
 * for a follow request and 2 for an unfollow request. Topic pages are appended to topicList, which
 * is shared by the adapter, the item click handler and the refresh callbacks.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.activity.BigImageSeeActivity;
import com.quavenia.anfang.activity.LifeEmailChatActivity;
import com.quavenia.anfang.adapter.TopicAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.TopicListBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.ScalingImageTarget;
import com.quavenia.anfang.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人主页
 */
public class PersonHomeActivity extends AppCompatActivity implements View.OnClickListener{

    private ListView topicListView;
    private PtrClassicFrameLayout refreshLayout;
    private ImageView avatarView;
    private TextView unattentionMesgView;
    private TextView privateMesgView;
    private TextView nameView;
    private TextView titleView;
    private TextView attentionView;
    private TextView unattentionView;
    private String avatarUrl;
    private String userName;
    private int userId;
    private String followState;

    private TopicAdapter topicAdapter;
    private int pageNo;
    private int lastDay = -1;
    private int lastMonth = -1;
    /**
     * Holds only the most recent page from the server, while topicList accumulates every page
     * loaded since the last refresh.
     */
    private List<TopicListBean> loadedTopics = new ArrayList<>();
    private List<TopicListBean> topicList = new ArrayList<>();

    /**
     * Set when the server answers with status "-2"; cleared only in onRefreshBegin.
     */
    private boolean noMoreData = false;

    private int avatarSize;
    private DisplayMetrics displayMetrics;

    //消息处理器
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object ob;
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        ob = msg.obj;
                        Log.e("PersonHomeActivity", "mTopicListObj  的值:" + ob);
                        Gson gson = new Gson();
                        GsonResultBean<List<TopicListBean>> topics = gson.fromJson(ob.toString(),new TypeToken<GsonResultBean<List<TopicListBean>>>() {}.getType());

                        // Status "0" is a page of topics and "-2" means the server has no more;
                        // replies with any other status are parsed but change nothing on screen.
                        if ("0".equals(topics.getStatus())) {
                            loadedTopics = topics.getData();
                            if (loadedTopics.size() > 0) {
                                topicList.addAll(loadedTopics);
                                lastMonth = -1;
                                lastDay = -1;
                                // The grouping pass runs over the whole list, not just the new
                                // page, so the flags stay consistent across page boundaries. For
                                // example, topics created on 3 May, 3 May and 4 May get setFirst
                                // true, false, true.
                                for (TopicListBean topic : topicList) {
                                    int d = LanguageUtil.getDay(topic.getCreatetm());
                                    int m = LanguageUtil.getMonth(topic.getCreatetm());
                                    if (lastMonth == m && lastDay == d) {
                                        topic.setFirst(false);
                                    } else {
                                        topic.setFirst(true);
                                    }
                                    // lastMonth/lastDay are reset before each rescan, so the first
                                    // item is always marked first.
                                    lastMonth = m;
                                    lastDay = d;
                                }
                                topicAdapter.setTopics(topicList);
                            }
                            // Both completion calls run for every status "0" reply, even an empty
                            // page, so the spinners always stop. loadMoreComplete gets true here
                            // and false in the "-2" branch, matching whether more pages may
                            // follow.
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete(true);
                        } else if ("-2".equals(topics.getStatus())) {
                            noMoreData = true;
                            refreshLayout.loadMoreComplete(false);
                            ToastUtil.show(PersonHomeActivity.this, "数据已加载完");
                        }
                    } else {
                        // A null reply stops both spinners and shows the sys_err string.
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete(true);
                        ToastUtil.show(PersonHomeActivity.this, getString(R.string.sys_err));
                    }
                    break;
                // Follow and unfollow replies are only logged; the buttons were already switched
                // in onClick before the request was sent.
                case 1:
                    if (msg.obj != null) {
                        ob = msg.obj;
                        Log.e("PersonHomeActivity", "mTopicConcernObj  的值:" + ob);
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        ob = msg.obj;
                        Log.e("PersonHomeActivity", "mTopicuNnConcernObj  的值:" + ob);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_home);
        displayMetrics = this.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer arithmetic from truncating 180/1080 to zero. A
        // 1080-pixel-wide screen gives 180 and a 720-pixel one gives 120.
        avatarSize = displayMetrics.widthPixels*180/1080;

        avatarUrl = getIntent().getStringExtra("url");
        userName = getIntent().getStringExtra("name");
        userId = getIntent().getIntExtra("userId",-1);
        followState = getIntent().getStringExtra("followState");
        Log.e("PersonHomAc","followState 的值:"+followState);
        initViews();

        // Comparing the user id as text with AppUtils.deviceId detects the viewer's own page,
        // where every follow and message button is hidden.
        if(String.valueOf(userId).equals(AppUtils.deviceId)){
            attentionView.setVisibility(View.INVISIBLE);
            privateMesgView.setVisibility(View.INVISIBLE);
            unattentionView.setVisibility(View.GONE);
            unattentionMesgView.setVisibility(View.GONE);
        }else{
            // followState "0" gets the same layout that a tap on tv_attention produces after
            // sending state "0". Any other value, null included, shows the follow and private
            // message buttons.
            if("0".equals(followState)){
                attentionView.setVisibility(View.INVISIBLE);
                privateMesgView.setVisibility(View.INVISIBLE);
                unattentionView.setVisibility(View.VISIBLE);
                unattentionMesgView.setVisibility(View.VISIBLE);
            }else{
                attentionView.setVisibility(View.VISIBLE);
                privateMesgView.setVisibility(View.VISIBLE);
                unattentionView.setVisibility(View.GONE);
                unattentionMesgView.setVisibility(View.GONE);
            }
        }

        // The first request goes out before topicAdapter and refreshLayout exist. This works
        // because its reply is handled on the main thread only after onCreate has returned.
        pageNo = 1;
        loadTopics(pageNo);
        initRefresh();

        topicAdapter = new TopicAdapter(PersonHomeActivity.this,topicList);
        topicListView.setAdapter(topicAdapter);

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes topicList directly. Only topics with at least one image
                // open BigImageSeeActivity, which receives the image list and the whole topic
                // bean.
                TopicListBean item = topicList.get(i);
                if(item!=null){
                    List<TopicListBean.Images> images = item.getImgs();
                    if (images != null && images.size() > 0) {
                        Intent intent = new Intent(PersonHomeActivity.this, BigImageSeeActivity.class);
                        intent.putExtra("imageList",(Serializable)images);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("topicListBean", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * 刷新处理
     */
    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.custom_view);
        refreshLayout.setPullToRefresh(false);
        // 加载更多
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts again from page 1: noMoreData is cleared and topicList emptied
                // before the request, so the next reply rebuilds the list instead of extending it.
                pageNo = 1;
                noMoreData = false;
                topicList.clear();
                loadTopics(pageNo);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.chanven.lib.cptr.loadmore.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once the last page has been reached, load-more only stops the spinner and sends
                // no request; otherwise pageNo advances first so that loadTopics asks for the next
                // page.
                if (noMoreData) {
                    refreshLayout.refreshComplete();
                } else {
                    pageNo++;
                    loadTopics(pageNo);
                }
            }
        });
    }

    private void initViews(){
        //添加标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.my_album);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //话题列表
        topicListView = (ListView) findViewById(R.id.lv_info);

        avatarView = (ImageView) findViewById(R.id.iv_touxiang);
        privateMesgView = (TextView)findViewById(R.id.tv_private_mesg);
        unattentionMesgView = (TextView)findViewById(R.id.tv_private_mesg_unattention);
        nameView = (TextView) findViewById(R.id.tv_name);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        unattentionView = (TextView) findViewById(R.id.tv_unattention);

        attentionView.setOnClickListener(PersonHomeActivity.this);
        unattentionView.setOnClickListener(PersonHomeActivity.this);
        privateMesgView.setOnClickListener(PersonHomeActivity.this);
        unattentionMesgView.setOnClickListener(PersonHomeActivity.this);

        // Loads the avatar as a bitmap, center-cropped and resized to the avatarSize square
        // computed in onCreate, with a placeholder shown while it loads.
        Glide.with(this)
                .load(avatarUrl)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(avatarSize, avatarSize)
                .placeholder(R.mipmap.navigation_view_default_icon)
                .into(new ScalingImageTarget(avatarView));
        nameView.setText(userName);
    }

    //请求网络
    private void loadTopics(int pageNo) {
        // The parameter shadows the field, so callers pass the page explicitly. Each request asks
        // for 5 topics of userId, and its reply arrives with what code 0.
        Map<String, String> data = new HashMap<>();
        //用户ID
        data.put("userid", String.valueOf(userId));
        data.put("pageno", String.valueOf(pageNo));
        data.put("pagesize", "5");

        Map<String, String> url = new HashMap<>();
        url.put("url", "https://bbs.service.example/topic/list.html");
        new HttpPostTask(messageHandler, 0, 1).execute(url, data);
    }

    @Override
    public void onClick(View v) {
        // The same broadcast, with action "Flash Attention List", goes out as soon as a follow or
        // unfollow request is started, without waiting for its reply.
        Intent intent = new Intent();
        intent.setAction("Flash Attention List");
        switch (v.getId()){
            // Following hides the follow and message buttons, shows the unattention pair, and
            // posts state "0" for AppUtils.deviceId following userId. Unfollowing reverses the
            // buttons and posts state "1".
            case R.id.tv_attention:
                attentionView.setVisibility(View.GONE);
                privateMesgView.setVisibility(View.GONE);
                unattentionView.setVisibility(View.VISIBLE);
                unattentionMesgView.setVisibility(View.VISIBLE);

                Map<String, String> data2 = new HashMap<>();
                data2.put("userid", AppUtils.deviceId);
                data2.put("followuserid", String.valueOf(userId));
                data2.put("state", "0");

                Map<String, String> url2 = new HashMap<>();
                url2.put("url", "https://bbs.service.example/follow/concern.html");
                new HttpPostTask(messageHandler, 1, 1).execute(url2,data2);
                sendBroadcast(intent);
                break;
            case R.id.tv_unattention:
                attentionView.setVisibility(View.VISIBLE);
                privateMesgView.setVisibility(View.VISIBLE);
                unattentionView.setVisibility(View.GONE);
                unattentionMesgView.setVisibility(View.GONE);

                Map<String, String> data = new HashMap<>();
                data.put("userid", AppUtils.deviceId);
                data.put("followuserid", String.valueOf(userId));
                data.put("state", "1");

                Map<String, String> url = new HashMap<>();
                url.put("url", "https://bbs.service.example/follow/concern.html");
                new HttpPostTask(messageHandler, 2, 1).execute(url,data);
                sendBroadcast(intent);

                break;
            case R.id.tv_private_mesg_unattention:
            // Both message buttons open LifeEmailChatActivity with no extras, so the chat screen
            // is not told which user was being viewed.
            case R.id.tv_private_mesg:
                startActivity(new Intent(this, LifeEmailChatActivity.class));
                break;
        }
    }
}
