/*
 * Shows one topic with pictures in a list and carries out the actions its adapter reports back:
 * liking it, replying, deleting a reply or the topic, sharing, and opening the author's page or
 * the image viewer. The topic and its image list arrive as intent extras and go to
 * CircleListAdapter, which calls back into this activity through OnCircleActionListener. Each
 * server action goes through HttpPostTask with a request code (1 like, 2 reply, 3 share, 4 delete
 * topic, 5 delete reply), and the handler switches on that code when the answer returns. Replies
 * and like counts change locally and the adapter refreshes before the server answers. A reply is
 * sent only after onReplyAction has put the target topic in the send button's tag.
 */
package com.quavenia.anfang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.PersonHomeActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.adapter.CircleListAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.bean.CircleListBean;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.HttpPostTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 图片生活圈界面
 */
public class LifeCirclePictureDetails extends AppCompatActivity implements View.OnClickListener,CircleListAdapter.OnCircleActionListener{

	private TextView titleView;//公用标题
	private TextView leftView;//公用返回
	private ListView listView;
	private CircleListBean circleBean;
	private CircleListAdapter circleAdapter;
	//input reply bar
	private LinearLayout commentLayout;
	private EditText commentInput;
	private TextView sendButton;//发送按钮
	private TextView commentLine;

	private InputMethodManager inputMethodManager;
	/**
	 * Flips on each like tap: false means the next tap likes, true means it unlikes.
	 */
	private boolean isZanPending=false;
	/**
	 * Like direction sent as flg: 1 to like, -1 to unlike, and 0 only before the first tap.
	 */
	private int zanState=0;
	/**
	 * Set when the user taps someone else's reply, so the next send goes out with touserid 0
	 * instead of the topic creator's id.
	 */
	boolean isReplyToReply=false;

	private LoadingDialog loadingDialog;
	private List<CircleListBean.Images> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_circle_picture_detail);
		// initView must run before initData, because initData sets the adapter on the list view
		// that initView finds.
		this.initView();
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
	}
	private void initData(){
		// Both extras are read without null checks and dereferenced in the log below, so the
		// starting intent must carry lifeCircleBean and imageList.
		circleBean=(CircleListBean)getIntent().getSerializableExtra("lifeCircleBean");
		imageList=(List<CircleListBean.Images>)getIntent().getSerializableExtra("imageList");
		Log.e("PictureDetails","点赞人数:"+circleBean.getZanCnt()+",,,,,,,,mCircelImageList.size的值:"+imageList.size());
		circleAdapter=new CircleListAdapter(this,circleBean,imageList);
		listView.setAdapter(circleAdapter);
		circleAdapter.setOnCircleActionListener(this);
	}
	private void initView(){
		//标题栏
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		titleView=(TextView)findViewById(R.id.tv_title);
		leftView=(TextView)findViewById(R.id.tv_left);
		leftView.setText(R.string.finish);
		titleView.setText(R.string.picture_details);
		// An empty toolbar title keeps the default title text out, which leaves tv_title as the
		// visible heading.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		listView=(ListView)findViewById(R.id.lv_content);
		//底部对话框
		commentLayout=(LinearLayout)findViewById(R.id.ll_write_comment);
		commentInput = (EditText) findViewById(R.id.et_comment);
		sendButton = (TextView) findViewById(R.id.tv_send_comment);
		sendButton.setOnClickListener(this);
		commentLine = (TextView) findViewById(R.id.tv_comment_line);
		listView=(ListView)findViewById(R.id.lv_content);
		//添加监听事件
		leftView.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_left://返回
				finish();
				break;
			case R.id.tv_send_comment://发送评论
				//得到评论的内容
				String comment_content=commentInput.getText().toString();
				Log.i("Lifeqq", comment_content);
				// Nothing is sent unless there is text and onReplyAction has tagged the send
				// button with the topic being answered.
				if (!TextUtils.isEmpty(comment_content) && sendButton.getTag()!=null){
					//获取设置有tag评论对象
					CircleListBean tagBean=(CircleListBean)sendButton.getTag();
					List<CircleListBean.Replys> replyBeens=tagBean.getReplys();
					//如果接下来是回复回复,那么传递的就是0
					int createid=0;
					//如果接下来不是回复回复,那么直接取博客创建者添加进去
					if(!isReplyToReply){
						createid=tagBean.getCreatePerson();
					}else{
						// The reply-to-reply flag is consumed here, so only the next send after
						// tapping another's reply goes out with touserid 0.
						isReplyToReply=false;
					}
					//发送评论
					Map<String,String> map=new HashMap<>();
					map.put("topicid",String.valueOf(tagBean.getId()));
					map.put("touserid",String.valueOf(createid));
					map.put("userid",AppUtils.deviceId);
					map.put("content",comment_content);
					map.put("ip",AppUtils.deviceStatus);
					Map<String, String> headMap = new HashMap<String, String>();
					// 设置url
					headMap.put("url", "https://community.example/circle/reply.html");
					//执行发送评论任务
					HttpPostTask friendCircleTask=new HttpPostTask(handler,2,1);
					friendCircleTask.execute(headMap,map);
					//隐藏布局,并重置
					// the reply's own id comes back with the answer (case 2); 0 until then
					CircleListBean.Replys replyBean =new CircleListBean.Replys();
					replyBean.setToPerson(createid);
					// AppUtils.deviceId must hold a whole number here, since parseInt turns it
					// into the local reply's creator id.
					replyBean.setCreatePerson(Integer.parseInt(AppUtils.deviceId));
					replyBean.setReplyContent(comment_content);
					replyBean.setToPersonName(tagBean.getCreatePersonName());//回复给
					replyBean.setCreatePersonName(AppUtils.deviceAddress);
					replyBean.setCreateTm(LanguageUtil.getCurrentTime());
					// The reply is appended locally at once, so it shows before the case 2 answer
					// arrives.
					replyBeens.add(replyBean);
					tagBean.setReplys(replyBeens);
					//通知刷新
					circleAdapter.notifyDataSetChanged();
					// Clearing the tag and the input ends this reply session, so another send
					// needs a new onReplyAction.
					replyIndex=-1;
					commentLayout.setVisibility(View.GONE);
					sendButton.setTag(null);
					commentInput.setText("");
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
					commentLine.setVisibility(View.GONE);
				}
				break;
		}

	}

	@Override
	public void onShareAction(CircleListBean circleBean) {
		// The loading dialog stays up until the handler's case 3 dismisses it.
		loadingDialog=new LoadingDialog(LifeCirclePictureDetails.this,"Loading...",false);
		loadingDialog.show();
		List<CircleListBean.Images> list= circleBean.getImgs();
		List<Map<String,String>> imgArrayList=new ArrayList<>();
		// Each image becomes a one-key map, so two images serialize as [{"url":"a"},{"url":"b"}];
		// with no images the image field stays null.
		for(CircleListBean.Images imgBean:list){
			Map<String,String> maps=new HashMap<>();
			maps.put("url",imgBean.getImgUrl());
			imgArrayList.add(maps);
		}
		String imgJson=null;
		if(imgArrayList.size()>0){
			Gson imgGson=new Gson();
		 	imgJson = imgGson.toJson(imgArrayList);
		}
		Map<String,String> map=new HashMap<>();
		map.put("topicid",String.valueOf(circleBean.getId()));
		map.put("content",circleBean.getTopicContent());
		map.put("ip",AppUtils.deviceStatus);
		map.put("userid",AppUtils.deviceId);
		map.put("longitude",AppUtils.deviceVersion);
		map.put("latitude",AppUtils.deviceToken);
		map.put("image",imgJson);
		Map<String, String> headMap = new HashMap<String, String>();
		// 设置url
		headMap.put("url", "https://community.example/circle/share.html");
		HttpPostTask friendCircleTask=new HttpPostTask(handler,3,1);
		friendCircleTask.execute(headMap,map);
	}

	@Override
	public void onAvatarAction(CircleListBean bean) {//头像点击
		Intent intent = new Intent(this, PersonHomeActivity.class);
		// The avatar URL is built from the creator's numeric id, so creator 42 gives a path ending
		// in devMan/42.jpg.
		intent.putExtra("url", "http://user.vendor.example/devMan/" + bean.getCreatePerson() + ".jpg");
		intent.putExtra("name", bean.getCreatePersonName());
		intent.putExtra("userId", bean.getCreatePerson());
		intent.putExtra("followState", String.valueOf(bean.getFollowState()));
		startActivity(intent);
	}

	@Override
	public void onReplyAction(int position, CircleListBean circleBean, int flag) {
		//展开键盘
		commentLayout.setVisibility(View.VISIBLE);
		commentLine.setVisibility(View.VISIBLE);
		commentInput.requestFocus();
		String createName=circleBean.getCreatePersonName();
		// flag 1 means the reply at position was tapped, and any other flag means the topic itself
		// is being answered.
		if(flag==1){//点击的是评论,自己的评论则删除
			this.replyIndex=position;
			// A reply counts as the user's own when its creator name equals
			// AppUtils.deviceAddress, the value onClick stores as a new reply's creator name. Own
			// replies get a delete prompt instead of an answer box.
			if(circleBean.getReplys().get(position).getCreatePersonName().equals(AppUtils.deviceAddress)){
				MessageDialog messageDialog=new MessageDialog();//自定义对话框
				messageDialog.show(LifeCirclePictureDetails.this, getText(R.string.dialog_hint).toString(), "是否删除?", getText(R.string.cancel).toString(),
						getText(R.string.ok).toString(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								Map<String,String> map=new HashMap<>();
								map.put("replyid",String.valueOf(circleBean.getReplys().get(position).getId()));

								Map<String, String> headMap = new HashMap<String, String>();
								// 设置url
								headMap.put("url", "https://community.example/circle/deletereply.html");
								HttpPostTask friendCircleTask=new HttpPostTask(handler,5,1);
								friendCircleTask.execute(headMap,map);
								// The reply leaves the list right after the request starts,
								// without waiting for the case 5 answer.
								removeReply(position, circleBean);
							}
						}
				);
			}else{
				isReplyToReply=true;
				commentInput.setHint("@"+circleBean.getReplys().get(position).getCreatePersonName());
				sendButton.setTag(circleBean);
				// Toggling the soft input opens the keyboard for the comment field, which was
				// focused above.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}else{
			isReplyToReply=false;
			commentInput.setHint("@"+createName);
			sendButton.setTag(circleBean);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onZanAction(CircleListBean circleBean) {
		// With zanCnt 5, a first tap sends flg 1 and shows 6, and a second tap sends flg -1 and
		// shows 5 again.
		if(!this.isZanPending){//点赞
			this.zanState=1;
			this.isZanPending=!this.isZanPending;
		}else{//取消点赞
			this.zanState=-1;
			this.isZanPending=!this.isZanPending;
		}
		//点赞传递数据
		Map<String,String> map=new HashMap<>();
		map.put("topicid",String.valueOf(circleBean.getId()));
		map.put("flg",String.valueOf(zanState));
		map.put("userid",AppUtils.deviceId);
		map.put("zanid",String.valueOf(circleBean.getZanId()));
		Map<String, String> headMap = new HashMap<String, String>();
		// 设置url
		headMap.put("url", "https://community.example/circle/zan.html");
		//执行子线程任务
		HttpPostTask friendCircleTask=new HttpPostTask(handler,1,1);
		friendCircleTask.execute(headMap,map);
		//改变了点赞个数
		int zanCount=Integer.valueOf(circleBean.getZanCnt());
		if(zanState==1){
			circleBean.setZanCnt(zanCount+1);
		}else if(zanState==-1){
			circleBean.setZanCnt(zanCount-1);
		}
		//通知刷新
		circleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteAction(CircleListBean circleBean) {
		final CircleListBean bean=circleBean;
		MessageDialog messageDialog=new MessageDialog();//自定义对话框
		messageDialog.show(LifeCirclePictureDetails.this, getText(R.string.dialog_hint).toString(), "是否删除?", getText(R.string.cancel).toString(),
				getText(R.string.ok).toString(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog.dismiss();
						Map<String,String> map=new HashMap<>();
						map.put("topicid",String.valueOf(bean.getId()));
						Map<String, String> headMap = new HashMap<String, String>();
						// 设置url
						headMap.put("url", "https://community.example/topic/delete.html");
						// Request code 4 makes the handler show a success toast and close this
						// screen when the server deleted the topic.
						HttpPostTask friendCircleTask=new HttpPostTask(handler,4,1);
						friendCircleTask.execute(headMap,map);
					}
				}
		);
	}
	/**
	 * 显示大图
	 * @param imgId:显示图片的索引
	 * @param list:图片集合
	 */
	@Override
	public void onImageAction(int position, CircleListBean circleBean, List<CircleListBean.Images> list, String imgId) {
		// A null or empty list opens nothing.
		if(list!=null && list.size()>0){
			final Intent intent=new Intent(LifeCirclePictureDetails.this,BigImageSeeActivity.class);
			intent.putExtra("imageType",0);
			intent.putExtra("imageId",imgId);
			// The cast works only if the list passed in is serializable, as an ArrayList is.
			intent.putExtra("imageList",(Serializable)list);
			intent.putExtra("isDetailPicture",true);
			Bundle bundle=new Bundle();
			bundle.putSerializable("lifeCircleBean",circleBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**删除评论
	 * @param commentIndex
	 * @param circle
	 */
	int replyIndex=-1;
	/**
	 * Looks up the id of the reply at commentIndex and removes every entry with that id. It loops
	 * over an array copy, so removing from the list does not disturb the loop. For ids [7, 9, 12]
	 * and index 1, it removes 9 and leaves [7, 12].
	 */
	public void removeReply(int commentIndex, CircleListBean circle) {
		List<CircleListBean.Replys> list= circle.getReplys();
		int  commentId=circle.getReplys().get(commentIndex).getId();
		Object[] comments = list.toArray();
		for (Object comment : comments) {
			if (commentId == ((CircleListBean.Replys) comment).getId()) {
				list.remove(comment);
			}
		}
		circle.setReplys(list);
		circleAdapter.notifyDataSetChanged();
	}


	@Override
	public void hideSoftKey(View view) {
		// The comment box is reset 200 ms after the keyboard is told to hide, through the
		// activity's handler.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
		//延迟200ms再发送action
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetCommentBox();
			}
		}, 200);

	}
	/**
	 * 重置回复评论
	 */
	public void resetCommentBox(){
		// Hides the reply bar and restores the default hint, but leaves the send button's tag as
		// it is.
		commentLayout.setVisibility(View.GONE);
		commentInput.setHint(R.string.write_comment);
		commentLine.setVisibility(View.GONE);
	}
	/**
	 * The life circle page's receiver of SaySayActivity's "Life Send Content" (the topic just sent,
	 * extra "bean"): the page shows a topic with pictures on this screen while it lives.
	 */
	public static class SentTopicReceiver extends BroadcastReceiver {
		/**
		 * Held so the receiver can open the details screen from the broadcast and check that the
		 * page is still alive.
		 */
		private final Activity page;

		private SentTopicReceiver(Activity page) {
			this.page = page;
		}

		/**
		 * Each call registers a new receiver instance. From API 33, a receiver registered at
		 * runtime must say whether it is exported; here it is not exported, so other apps'
		 * broadcasts don't reach it.
		 */
		public static void register(Activity page) {
			IntentFilter filter = new IntentFilter("Life Send Content");
			if (Build.VERSION.SDK_INT >= 33) {
				page.registerReceiver(new SentTopicReceiver(page), filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				page.registerReceiver(new SentTopicReceiver(page), filter);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			CircleListBean bean = (CircleListBean) intent.getSerializableExtra("bean");
			// A page that is already destroyed, or a topic without images, is ignored. The intent
			// must carry the bean with a non-null image list.
			if (!page.isDestroyed() && bean.getImgs().size() > 0) {
				page.startActivity(new Intent(page, LifeCirclePictureDetails.class)
						.putExtra("lifeCircleBean", bean).putExtra("imageList", (Serializable) bean.getImgs()));
			}
		}
	}

	// 发送Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the request code given to HttpPostTask, and msg.obj is read as the
			// response text; cases 1, 2 and 4 treat a null msg.obj as failure.
			switch (msg.what) {
				case 1://点赞
					Object zanObj=msg.obj;
					Log.e("FriendCircle","ZAN_CIRCLE js:"+zanObj);
					if(zanObj!=null){
						Gson gson=new Gson();
						GsonResultBean bean=gson.fromJson(zanObj.toString(), new TypeToken<GsonResultBean<String>>(){}.getType());
						if("0".equals(bean.getStatus())){
						}
					}else{
						ToastUtil.show(LifeCirclePictureDetails.this,getString(R.string.click_up_failure));
					}
					break;
				case 2://发送评论
					Object commentObj=msg.obj;
					if(commentObj!=null){
						Gson gson=new Gson();
						GsonResultBean bean=gson.fromJson(commentObj.toString(), new TypeToken<GsonResultBean<String>>(){}.getType());
						if("0".equals(bean.getStatus())){
							// data is the new reply's id (as a new topic's is): the oldest reply sent still without one takes it
							for (CircleListBean.Replys reply : circleBean.getReplys()) {
								if (reply.getId() == 0) {
									reply.setId(Integer.parseInt((String) bean.getData()));
									break;
								}
							}
							// Hands the adapter the updated topic, so the reply now carries its
							// server id.
							circleAdapter.setCircleBean(circleBean);
						}
					}else{
						ToastUtil.show(LifeCirclePictureDetails.this,getString(R.string.send_comment_failure));
					}
					break;
				case 5://删除评论
					Log.e("FriendCircle","DELETE_REPLY_CIRCLE js:"+msg.obj);
					break;
				case 4://删除生活圈
					Log.e("FriendCircle","TRANSMIT_CIRCLE js:"+msg.obj);
					// Only a reply with status 0 deleted the topic; otherwise the screen stays.
					GsonResultBean deleteBean=msg.obj==null ? null : new Gson().fromJson(msg.obj.toString(), GsonResultBean.class);
					if(deleteBean!=null && "0".equals(deleteBean.getStatus())){
						ToastUtil.show(LifeCirclePictureDetails.this,getString(R.string.host_delete_success));
						finish();
					}else{
						ToastUtil.show(LifeCirclePictureDetails.this,getString(R.string.host_delete_fail));
					}
					break;
				case 3://分享
					// Closes the loading dialog that onShareAction opened, whatever the answer.
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						loadingDialog=null;
					}
					Log.e("FriendCircle","TRANSMIT_CIRCLE js:"+msg.obj);
					break;
			}
		}
	};
}
