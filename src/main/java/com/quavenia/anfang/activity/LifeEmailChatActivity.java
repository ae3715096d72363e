/*
 * Shows a chat thread in a RecyclerView through ChatListAdapter, seeded with six fixed sample
 * messages. Each message the user sends is appended locally as a sent entry stamped with the
 * current time, and nothing goes over the network. The activity also watches touches, and a press
 * outside a focused EditText closes the soft keyboard. ChatMessage is the plain holder that the
 * list and the adapter share.
 */
package com.quavenia.anfang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.ChatListAdapter;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 生活圈邮件聊天界面
 */

public class LifeEmailChatActivity extends AppCompatActivity implements View.OnClickListener{

	private RecyclerView recyclerView;
	private TextView titleView;//公用标题
	private ChatListAdapter chatAdapter;
	EditText inputEdit;
	TextView sendView;//发送按钮

	/**
	 * Given to the adapter when it is created, and passed again through setMessages after each
	 * send.
	 */
	List<ChatMessage> messages=new ArrayList<>();
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_chat);
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView must come first, because initMessages sets the adapter on the RecyclerView that
		// initView finds.
		initView();
		initMessages();
	}

	/**
	 * Messages show in the order they are added, not sorted by sendTime, and direction holds
	 * either receive or sent.
	 */
	private void initMessages() {
		ChatMessage chatMessage1=new ChatMessage();
		chatMessage1.content="近日，中共中央办公厅印发";
		chatMessage1.senderName="赵文静";
		chatMessage1.sendTime="2016年11月11日 上午 10:30";
		chatMessage1.direction="receive";

		ChatMessage chatMessage2=new ChatMessage();
		chatMessage2.content="习近平总书记强调：“全面依法治国，核心是坚持党的领导、人民当家作主、依法治国有机统一";
		chatMessage2.senderName="孙浩";
		chatMessage2.sendTime="2016年11月13日 上午 10:35";
		chatMessage2.direction="receive";

		ChatMessage chatMessage3=new ChatMessage();
		chatMessage3.content="国家监察“体改”既是对党的监督的强化，也是对党的领导的实化";
		chatMessage3.senderName="周明";
		chatMessage3.sendTime="2016年11月19日 上午 10:45";
		chatMessage3.direction="sent";

		ChatMessage chatMessage4=new ChatMessage();
		chatMessage4.content="近日，中共中央办公厅印发《关于在北京市、山西省、浙江省开展国家监察体制改革试点方案》";
		chatMessage4.senderName="吴凡";
		chatMessage4.sendTime="2016年11月18日 上午 10:35";
		chatMessage4.direction="sent";

		ChatMessage chatMessage5=new ChatMessage();
		chatMessage5.content="习近平总书记强调：“全面依法治国，核心是坚持党的领导、人民当家作主、依法治国有机统一";
		chatMessage5.senderName="郑立新";
		chatMessage5.sendTime="2016年11月15日 上午 11:35";
		chatMessage5.direction="receive";

		ChatMessage chatMessage6=new ChatMessage();
		chatMessage6.content="近日，中共中央办公厅印发《关于在北京市、山西省、浙江省开展国家监察体制改革试点方案》";
		chatMessage6.senderName="郑立新";
		chatMessage6.sendTime="2016年11月15日 上午 11:35";
		chatMessage6.direction="receive";


		messages.add(chatMessage1);
		messages.add(chatMessage2);
		messages.add(chatMessage3);
		messages.add(chatMessage4);
		messages.add(chatMessage5);
		messages.add(chatMessage6);
		chatAdapter=new ChatListAdapter(this,messages);
		recyclerView.setAdapter(chatAdapter);
	}

	private void initView(){
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		titleView=(TextView)findViewById(R.id.tv_title);
		titleView.setText("布吉");
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LifeEmailChatActivity.this.finish();
			}
		});
		recyclerView=(RecyclerView)this.findViewById(R.id.recycler_view);
		inputEdit=(EditText)this.findViewById(R.id.edt_input_content);
		sendView=(TextView)this.findViewById(R.id.tv_send_message);
		sendView.setOnClickListener(this);
		LinearLayoutManager manager=new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// Fixed size tells the RecyclerView that its own size does not change with the adapter's
		// content.
		recyclerView.setHasFixedSize(true);
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_send_message){
			// The text is trimmed, and a message sent here gets no senderName. With the six
			// samples, the new message lands at index 6, which is the position scrolled to.
			String inputContent=inputEdit.getText().toString().trim();
			Log.e("LifeEailChatActivity","输入内容:"+inputContent);
			ChatMessage chatMessage=new ChatMessage();
			chatMessage.content=inputContent;
			chatMessage.sendTime= LanguageUtil.getCurrentTime();
			chatMessage.direction="sent";
			messages.add(chatMessage);
			recyclerView.smoothScrollToPosition(messages.size()-1);
			chatAdapter.setMessages(messages);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
			inputEdit.setText("");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only presses are checked, and the event is always passed on, so the tapped view still
		// receives it.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
			View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
			if (isTouchInsideEditText(v, event)) {  //判断用户点击的是否是输入框以外的区域
				hideKeyboard(v.getWindowToken());   //收起键盘
			}
		}
		return super.dispatchTouchEvent(event);
	}
	// 返回true表示点击在输入框以外的区域
	private boolean isTouchInsideEditText(View view, MotionEvent event){
		// Returns true only when the focused view is an EditText and the touch falls outside its
		// bounds in the window; a touch exactly on an edge counts as outside. For an EditText at
		// left 0, top 1800, 900 by 120 px, a press at y 500 returns true and the keyboard closes.
		if(view!=null && (view instanceof EditText)){
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;

	}
	private void hideKeyboard(IBinder token){
		// A null token, as when nothing has focus, is ignored.
		if(token!=null){
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * An inner, non-static class, so each instance keeps a reference to the activity; all its
	 * fields are public and set directly.
	 */
	public class ChatMessage{
		public String direction;
		public String senderName;
		public String content;
		public String sendTime;
	}

}
