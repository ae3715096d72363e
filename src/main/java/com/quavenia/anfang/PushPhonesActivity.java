package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.PushPhoneAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.dto.UserPushPhone;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's alarm phones: lists them, turns pushing to a number on or off, deletes one, and
 * opens AddPushPhoneActivity / EditPushPhoneActivity, reloading the list when they report success.
 */
public class PushPhonesActivity extends AppCompatActivity implements PushPhoneAdapter.PhoneActionListener {

    private static final int MSG_LIST = 0;
    private static final int MSG_STATE = 1;
    private static final int MSG_DELETE = 2;

    private List<UserPushPhone> phones = new ArrayList<>();
    private PushPhoneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_phones);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.notify_change_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView phoneList = (RecyclerView) findViewById(R.id.rv_push_phones);
        phoneList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushPhoneAdapter(this, phones);
        adapter.setOnPhoneActionListener(this);
        phoneList.setAdapter(adapter);
        findViewById(R.id.btn_add_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushPhonesActivity.this, AddPushPhoneActivity.class);
                intent.putExtra("phones", phoneNumbers());
                startActivityForResult(intent, 1);
            }
        });
        loadPhones();
    }

    private String[] phoneNumbers() {
        String[] numbers = new String[phones.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = phones.get(i).getPushPhone();
        }
        return numbers;
    }

    private void post(String path, Map<String, String> params, int what, int phoneId) {
        params.put("token", AppUtils.loadString(this, "token"));
        Map<String, String> url = new HashMap<>();
        url.put("url", "https://user.iot-service.example/devMan/notify/" + path);
        new HttpPostTask(handler, what, phoneId).execute(url, params);
    }

    private void loadPhones() {
        post("list/pushphone.html", new HashMap<String, String>(), MSG_LIST, 0);
    }

    @Override
    public void onStateChanged(int phoneId, int state) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneId", String.valueOf(phoneId));
        params.put("state", String.valueOf(state));
        post("state/pushphone.html", params, MSG_STATE, phoneId);
    }

    @Override
    public void onPhoneEdit(int phoneId, String number) {
        Intent intent = new Intent(this, EditPushPhoneActivity.class);
        intent.putExtra("mode", "phone");
        intent.putExtra("msg", number);
        intent.putExtra("pushPhoneId", phoneId);
        intent.putExtra("phones", phoneNumbers());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPhoneDelete(int phoneId) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneId", String.valueOf(phoneId));
        post("delete/pushphone.html", params, MSG_DELETE, phoneId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadPhones();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                ToastUtil.show(PushPhonesActivity.this, getString(R.string.net_work_err));
                return;
            }
            GsonResultBean<List<UserPushPhone>> result = new Gson().fromJson(msg.obj.toString(),
                    new TypeToken<GsonResultBean<List<UserPushPhone>>>() {
                    }.getType());
            String status = result.getStatus();
            if (msg.what == MSG_LIST && ("0".equals(status) || "-2".equals(status))) {
                // -2: the account has no alarm phones yet
                phones = result.getData() == null ? new ArrayList<UserPushPhone>() : result.getData();
                adapter.updatePhones(phones);
            } else if (msg.what == MSG_DELETE && "0".equals(status)) {
                adapter.removePhone(msg.arg1);
            } else if (msg.what == MSG_STATE && "0".equals(status)) {
                // the adapter has set the new state on the row's phone already: redraw its label
                adapter.notifyDataSetChanged();
            } else if ("-3".equals(status)) {
                ToastUtil.show(PushPhonesActivity.this, getString(R.string.the_token_overdue_invalid));
            } else {
                ToastUtil.show(PushPhonesActivity.this, getString(R.string.sys_err));
                if (msg.what == MSG_STATE) {
                    loadPhones();
                }
            }
        }
    };
}
