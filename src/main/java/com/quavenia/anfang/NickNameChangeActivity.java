/*
 * Lets the user edit a nickname and send it to the server. initViews fills the edit box from the
 * "nick_name" intent extra. The toolbar's OK item reads the box, rejects blank input and calls
 * requestChangeNick, which posts the saved token and the name with an HttpPostTask bound to
 * handler under code 1. handler parses the JSON reply and, on status "0", hides the keyboard,
 * hands the new name back to the caller with result code 13 and closes. The newNickName field
 * carries the name from the menu click to the reply handler.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;

import java.util.HashMap;
import java.util.Map;

public class NickNameChangeActivity extends AppCompatActivity {
    private EditText nickNameEdit;
    /*
     *新昵称
     */
    private String newNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nike_name);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.host_setting_name);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nickNameEdit = findViewById(R.id.et_nick_name);
       // The caller's current nickname is shown so the user edits it rather than retyping it.
       String name =getIntent().getStringExtra("nick_name");
        nickNameEdit.setText(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any item other than OK, such as the home button, falls through to the default handling.
        if (id != R.id.action_ok) {
            return super.onOptionsItemSelected(item);
        }
        // Kept in a field, not only passed on, because the reply handler later returns this exact
        // value to the caller.
        newNickName = nickNameEdit.getText().toString();
        // Whitespace-only input such as "   " trims to "" and is rejected here, but other input is
        // sent untrimmed, so " Bob " reaches the server with its spaces.
        if (newNickName.trim().equals("")) {
            ToastUtil.show(this, getString(R.string.nick_name_empt));
        } else {
            requestChangeNick(newNickName);
        }
        return true;
    }

    /*
     * 请求修改昵称
     */
    public void requestChangeNick(String nickName) {
        String token = AppUtils.loadString(this, "token");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("name", nickName);
        Map<String, String> map = new HashMap<>();
        map.put("url", "https://user.service.example/app_devMan/user/modename.html");
        // The 1 is the message code that handler's single case acts on.
        new HttpPostTask(handler, 1).execute(map, params);
    }


    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A null reply body counts as a failed request and shows the generic system
                    // error.
                    if (msg.obj != null) {
                        Gson gson = new Gson();
                        GsonResultBean<String> result = gson.fromJson(msg.obj.toString(), new TypeToken<GsonResultBean<String>>() {
                        }.getType());
                        String status = result.getStatus();
                        // Only status "0" is success; "-2" and "-3" get their own messages, and
                        // any other status shows nothing and leaves the screen open.
                        if ("0".equals(status)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            boolean isOpen = imm.isActive(); //isOpen若返回true，则表示输入法打开
                            if (isOpen & getCurrentFocus() != null){
                                //隐藏输入法
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
                            ToastUtil.show(NickNameChangeActivity.this, getString(R.string.host_setting_success));
                            Intent intent = new Intent();
                            intent.putExtra("nick_name", newNickName);
                            // The calling screen reads result code 13 and the "nick_name" extra to
                            // refresh the name it shows.
                            setResult(13, intent);
                            finish();
                        } else if ("-2".equals(status)) {
                            ToastUtil.show(NickNameChangeActivity.this, getString(R.string.system_error_please_connect_system_managers));
                        } else if ("-3".equals(status)) {
                            ToastUtil.show(NickNameChangeActivity.this, getString(R.string.the_token_overdue_invalid));
                        }
                    } else {
                        ToastUtil.show(NickNameChangeActivity.this, getString(R.string.sys_err));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
