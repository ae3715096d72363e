/*
 * Shows five hard-coded sample messages in a vertical RecyclerView under a toolbar titled with the
 * email string. onCreate calls initViews before loadEmails because loadEmails attaches the adapter
 * to the RecyclerView found in initViews. Tapping any item opens LifeEmailChatActivity, whatever
 * its position.
 */
package com.quavenia.anfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.EmailListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmailActivity extends AppCompatActivity implements EmailListAdapter.OnItemClickListener {
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; items are appended in a fixed order and shown in that
     * order, not sorted by their time text.
     */
    List<EmailItem> emailList = new ArrayList<>();
    EmailListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        initViews();
        loadEmails();
    }

    /**
     * Fills the list with fixed entries; the time values are display text only and are never
     * parsed.
     */
    private void loadEmails() {
        EmailItem email = new EmailItem();
        email.content = "近日，中共中央办公厅印发";
        email.sender = "陈佳";
        email.time = "2016年11月11日 上午 10:30";
        EmailItem email2 = new EmailItem();
        email2.content = "习近平总书记强调：“全面依法治国，核心是坚持党的领导、人民当家作主、依法治国有机统一";
        email2.sender = "刘洋";
        email2.time = "2016年11月13日 上午 10:35";
        EmailItem email3 = new EmailItem();
        email3.content = "国家监察“体改”既是对党的监督的强化，也是对党的领导的实化";
        email3.sender = "赵敏";
        email3.time = "2016年11月19日 上午 10:45";
        EmailItem email4 = new EmailItem();
        email4.content = "近日，中共中央办公厅印发《关于在北京市、山西省、浙江省开展国家监察体制改革试点方案》";
        email4.sender = "孙杰";
        email4.time = "2016年11月18日 上午 10:35";
        EmailItem email5 = new EmailItem();
        email5.content = "习近平总书记强调：“全面依法治国，核心是坚持党的领导、人民当家作主、依法治国有机统一";
        email5.sender = "吴涛";
        email5.time = "2016年11月15日 上午 11:35";
        emailList.add(email);
        emailList.add(email2);
        emailList.add(email3);
        emailList.add(email4);
        emailList.add(email5);
        // The adapter is built only after the list is filled, and the click listener is attached
        // right after it is set on the list.
        adapter = new EmailListAdapter(this, emailList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.person_center_email);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The position is only logged; every item opens the same chat screen with no extras.
     */
    @Override
    public void onItemClick(View view, int postion) {
        startActivity(new Intent(this,LifeEmailChatActivity.class));
        Log.e("EmailActivity","postion的值:"+postion);
    }

    /**
     * Plain holder of the three strings each row displays; as a non-static inner class, every
     * instance is tied to an EmailActivity.
     */
    public class EmailItem {
        public String content;
        public String sender;
        public String time;
    }
}
