/*
 * Lists the events recorded by one camera device over a chosen time window, as photos or videos,
 * and lets the user filter them by sensor type, download videos to local storage, play them or
 * delete them. onCreate first scans the local .mp4 and .jpg names, then loadEventsForDays sends a
 * list request through P2pManager. Status and reply callbacks are posted to responseHandler, which
 * parses event entries into the static photoEvents or videoEvents lists, sorts them and passes
 * them to RecordListAdapter. A download runs as request, size reply, then progress and result
 * callbacks handled on downloadHandler. eventFilter, mediaType and downloadingIndex together
 * decide which list an adapter position refers to.
 */
package com.quavenia.anfang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.DownloadListener;
import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.RecordListAdapter;
import com.quavenia.anfang.adapter.SensorPopAdapter;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.SensorFactory;
import com.quavenia.anfang.util.ToastUtil;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SAvEvent;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlListEventReq;
import com.tutk.IOTC.AVIOCTRLDEFs.STimeDay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click listener, device status and reply listener, download listener and row action
 * listener. Each callback either posts to one of the two handlers or works directly on the shared
 * event lists below.
 */
@SuppressLint({"DefaultLocale","HandlerLeak"})
public class EventList00Activity extends AppCompatActivity implements View.OnClickListener,
		StatusListener, DownloadListener, RecordListAdapter.RecordActionListener{


	// Static, so getEventUtcTime and getVideoCount can read it without an instance. exitPage
	// clears it and each video query refills it.
	public static ArrayList<SAvEvent> videoEvents = new ArrayList<>();
	// Filled only by list replies that arrive while mediaType is 0.
	public static ArrayList<SAvEvent> photoEvents = new ArrayList<>();
	// The entries of the current type whose event code equals eventFilter. While eventFilter is
	// not -1, every adapter position and downloadingIndex index into this list, not into
	// videoEvents or photoEvents.
	ArrayList<AVIOCTRLDEFs.SAvEvent> filteredEvents = new ArrayList<>();
	private PopupWindow popupWindow;
	private View dropView;
	private View searchView;
	private ListView dropList;
	private ListView searchList;
	private List<String> dateOptionsList = new ArrayList<>();
	private List<SensorFactory.SensorInfo> filterItems = new ArrayList<>();
	private LoadingDialog loadingDialog;
	private RecordListAdapter eventAdapter;
	private SensorPopAdapter searchAdapter;
	private TextView titleView;
	private Menu optionsMenu;
	private ListView eventListView;
	// One entry per local video. It is kept in the same order as downloadedTimes, so an event's
	// localfileindex indexes both lists. Completion appends to both, and delete removes the same
	// index from both.
	public static List<AlbumBean> albumBeans = new ArrayList<AlbumBean>();
	// Local .jpg names with the first character and the extension removed. A name is compared with
	// an event's start time in seconds to attach a thumbnail.
	public static List<String> localPhotoNames = new ArrayList<String>();
	// Local .mp4 names with the first character and the extension removed, which leaves the
	// seconds key that the reply handler and the play paths look up.
	private List<String> downloadedTimes;
	private String deviceId;
	private HostDevBean device;
	private LinearLayout photoLayout;
	private LinearLayout videoLayout;
	private ImageButton photoButton;
	private ImageButton videoButton;
	private TextView photoLabel;
	private TextView videoLabel;
	private P2pManager ipcamClient;
	// Set in onDownloadRequested and cleared on completion, on cancel or on a non-positive size
	// reply. While it is true, the back key, the search menu, media switching, the type filter and
	// row clicks are refused with a toast.
	private Boolean downloading=false;//下载时不能随时退出
	// Compared against SAvEvent.event after showTypePopup has mapped the row tag. -1 turns
	// filtering off.
	private int eventFilter=-1;//默认所有类型
	// Static, so onCreate resets it to 0 each time the page opens. The reply handler reads it when
	// the reply arrives, not when the request is sent.
	private static int mediaType=0;//默认图片

	// Set only by the custom range dialog, and it holds the dialog's start date. onClick passes it
	// first, so loadEventsBetween still gets the start before the end.
	private String searchEndTime;//for result time
	// Holds the custom dialog's end date, despite the name. When both strings are non-empty, media
	// switching repeats the custom range instead of the day count.
	private String searchStartTime;//for result time
	// Last preset day count. It is also the default offset of the custom date dialog and the value
	// that restores the menu title when that dialog is cancelled.
	private int searchDays=1;

	// -1 when idle. Otherwise it is the adapter position of the row being downloaded, resolved
	// against filteredEvents when filtering and against videoEvents when not.
	public static int downloadingIndex=-1;//下载中的索引值

	public long fileSize;
	// msg.what carries either a connection status (0 to 3, from onStatus) or a reply code (from
	// onDisconnected). The bundle holds "did" and, for replies, the "resp" bytes.
	private Handler responseHandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle data = msg.getData();
			byte[] resp = data.getByteArray("resp");
			String did = data.getString("did");
			// Messages for a device that is not in the host list are dropped before any state
			// changes.
			HostDevBean responseDevice=HostListFragment.findHostByDid(EventList00Activity.this, did);//根据 did查找
			if (responseDevice == null) return;
			switch (msg.what) {
				case 0://连接断开
					responseDevice.online=CameraData.DEV_DISCONNECT;
					// The dialog is closed and the toast shown only for this page's device, and
					// only if a dialog is still open.
					if(did.equals(deviceId)) {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
							ToastUtil.show(EventList00Activity.this,
									getString(R.string.connstus_disconnect));
						}
					}
					break;
				case 1://连接中
					responseDevice.online=CameraData.DEV_CONNECTING;
					break;
				case 2://连接成功
					// For channel type 1 the device is not connected yet. The encoded password
					// goes out as command 16 and the state stays connecting until the case 16
					// reply arrives. Any other channel type counts as connected at once.
					if(ipcamClient.getChannelType(did)==1) {
						responseDevice.online=CameraData.DEV_CONNECTING;
						String sendPassWord = responseDevice.pw;
						byte[] buffer = ToastUtil.PasswordEncoder.encode(sendPassWord.getBytes());
						StreamCommand logindevunitCommand = new StreamCommand(did,
								0, 16, buffer);
						ipcamClient.sendCommand(logindevunitCommand);
						Log.i("aaaa","IOCTRL_DEV_LOGIN sent");
					}else{
						if(did.equals(deviceId)) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
								ToastUtil.show(EventList00Activity.this,
										getString(R.string.connstus_connected));
							}
						}
						responseDevice.online=CameraData.DEV_CONNECTED;
					}
					break;
				case 3://账号或密码错误
					responseDevice.online=CameraData.DEV_PWD_WRONG;
					ToastUtil.show(EventList00Activity.this,
							getString(R.string.connstus_wrong_password));
					break;
				case 16://登录结果

					// The first int of the login reply decides the result: 0 marks the device
					// connected, and any other value marks it wrong password.
					int si = ByteUtils.readInt(resp, 0);
					if (si == 0) {	//账号密码
						responseDevice.online=CameraData.DEV_CONNECTED;
						if(did.equals(deviceId)) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
								ToastUtil.show(EventList00Activity.this,
										getString(R.string.connstus_connected));
							}
						}
					} else {
						responseDevice.online=CameraData.DEV_PWD_WRONG;
						if(did.equals(deviceId)) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								loadingDialog = null;
								ToastUtil.show(EventList00Activity.this,
										getString(R.string.connstus_wrong_password));
							}
						}
					}
					break;
				case 793://事件列表回复
				{
					// The header is 16 bytes: int at 0, total at 4, count at 8, byte 12, and byte
					// 13 as the end flag. A shorter reply is ignored.
					if (resp == null || resp.length < 16) {
						break;
					}
					int i = ByteUtils.readInt(resp, 0);
					int total=ByteUtils.readInt(resp, 4);
					byte endflg= resp[12];
					byte stmcode=resp[13];
					int count=ByteUtils.readInt(resp, 8);
					// Caps count at the number of whole entries that follow the header. For
					// example, a reply holding 2.5 entries' worth of bytes gives maxCount 2, so a
					// header count of 5 reads only 2 and arraycopy stays inside resp.
					int maxCount = (resp.length - 16) / SAvEvent.getTotalSize();
					if (count > maxCount) {
						count = maxCount;
					}
					Log.i("aaaa", "total:"+total + "--count:"+count+"--endflg:"+(int)stmcode);
					if(count>0){
						// One buffer is refilled for each entry at offset 16 + j * entry size.
						byte[] evebuf = new byte[SAvEvent.getTotalSize()];
						for (int j=0;j < count;j++) {
							System.arraycopy(resp, SAvEvent.getTotalSize()*j + 16, evebuf, 0, SAvEvent.getTotalSize());
							AVIOCTRLDEFs.SAvEvent evt = new AVIOCTRLDEFs.SAvEvent(evebuf);
							// The progress fields belong to this page rather than to the device,
							// so each parsed entry starts at zero.
							evt.size=0;
							evt.totalSize=0;
							evt.currentSize=0;
							STimeDay starttime = new AVIOCTRLDEFs.STimeDay(evt.utctime);
							// Start time in whole seconds. Its decimal string is the key looked up
							// in downloadedTimes and localPhotoNames, and it matches the names
							// built when a download is recorded.
							long starttimemills_utc0 = starttime.getTimeInMillis() / 1000;
							if(downloadedTimes !=null && downloadedTimes.size()>0){
								if (downloadedTimes.contains(String.valueOf(starttimemills_utc0))) {
									// A match means the video is already local. localfileindex
									// points into downloadedTimes and albumBeans, and thumbpath is
									// set to the local video's path.
									evt.dstatus =4;//下载完成
									evt.localfileindex =downloadedTimes.indexOf(String.valueOf(starttimemills_utc0)); //索引
									evt.thumbpath=getAlbumBean(evt.localfileindex).getPath();
								}else{
									evt.dstatus =0;//未下载
								}
							}else{
								evt.dstatus =0;//未下载
							}
							//查找是否有缩略图
							if(localPhotoNames!=null && localPhotoNames.size()>0){
								// Applies in photo mode only. The thumbnail path is the image
								// directory plus "1", the seconds key and ".jpg", which replaces
								// any video path set above.
								if(localPhotoNames.contains(String.valueOf(starttimemills_utc0)) && mediaType==0){
									evt.thumbpath=AppUtils.getImageDir(EventList00Activity.this,deviceId)+"1"+starttimemills_utc0+ ".jpg";
								}
							}
							// A list may arrive in several replies. Each one appends here, and the
							// list is cleared only when loadEventsForDays or loadEventsBetween
							// starts a new query.
							if (mediaType == 0){
								photoEvents.add(evt);//增加
							}else{
								videoEvents.add(evt);
							}
						}
					}else{
						// Shown for every reply that carries no entries, including an empty final
						// reply.
						ToastUtil.show(EventList00Activity.this,
								getString(R.string.recode_no_recode_files));
					}
					// Only the reply whose byte 13 is 1 dismisses the dialog, sorts, applies the
					// filter and pushes a list to the adapter. Earlier replies only accumulate.
					if(stmcode==1){//返回结束

						if(loadingDialog!=null) {
							loadingDialog.dismiss();
							loadingDialog=null;
						}
						if(mediaType==0){
							if(photoEvents.size()>0){
								Collections.sort(photoEvents, new EventTimeComparator());
								// Without a filter the adapter shows the sorted list itself. With
								// one, filteredEvents is rebuilt so that adapter positions map
								// into it.
								if(eventFilter==-1){
									eventAdapter.updateEvents(photoEvents, mediaType);
								}else{
									ArrayList<AVIOCTRLDEFs.SAvEvent> templist = new ArrayList<AVIOCTRLDEFs.SAvEvent>();
									for(SAvEvent evt : photoEvents){
										if(evt.event == eventFilter){
											templist.add(evt);
										}
									}
									if(templist.size()==0){
										ToastUtil.show(EventList00Activity.this,
												getString(R.string.recode_no_recode_files));
									}
									filteredEvents.clear();
									filteredEvents.addAll(templist);
									eventAdapter.updateEvents(filteredEvents, mediaType);
								}
							}else{
								// An empty list is still handed over so the adapter shows no rows
								// for this type.
								eventAdapter.updateEvents(photoEvents, mediaType);
							}
						}else{
							if(videoEvents.size()>0){
								Collections.sort(videoEvents, new EventTimeComparator());
								if(eventFilter==-1){
									eventAdapter.updateEvents(videoEvents, mediaType);
								}else{
									ArrayList<AVIOCTRLDEFs.SAvEvent> templist = new ArrayList<AVIOCTRLDEFs.SAvEvent>();
									for(SAvEvent evt : videoEvents){
										if(evt.event == eventFilter){
											templist.add(evt);
										}
									}
									filteredEvents.clear();
									filteredEvents.addAll(templist);
									eventAdapter.updateEvents(filteredEvents, mediaType);
									if(templist.size()==0){
										ToastUtil.show(EventList00Activity.this,
												getString(R.string.recode_no_recode_files));
									}
								}
							}else{
								eventAdapter.updateEvents(videoEvents, mediaType);
							}
						}
						eventAdapter.notifyDataSetChanged();
					}
				}
				break;
				case 33069://下载文件回复
				{
					// A positive value is the file size in bytes and starts recording the stream
					// to "1" + seconds key + ".mp4"; zero or a negative value ends the pending
					// download and resets its row.
					int ret = ByteUtils.readInt(resp, 0);
					// downloadingIndex is resolved in the same list that onDownloadRequested used.
					// Filter and media changes are refused while downloading, so the list cannot
					// change in between.
					if(ret > 0){
						if(eventFilter!=-1){
							int filesize = ret;
							filteredEvents.get(downloadingIndex).dstatus =2;
							filteredEvents.get(downloadingIndex).totalSize =filesize;
							STimeDay starttime = new AVIOCTRLDEFs.STimeDay(filteredEvents.get(downloadingIndex).utctime);
							fileSize = filesize;
							long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
							// The record name is "1" plus the seconds key plus ".mp4".
							// loadLocalVideos and the completion handler strip that leading
							// character to get the key back.
							ipcamClient.setChannelRecord(did, true, AppUtils.createVideoDir(EventList00Activity.this,did)+"1"+starttimemills_utc0+".mp4");
						}else{
							int filesize = ret;
							videoEvents.get(downloadingIndex).dstatus =2;
							videoEvents.get(downloadingIndex).totalSize =filesize;
							STimeDay starttime = new AVIOCTRLDEFs.STimeDay(videoEvents.get(downloadingIndex).utctime);
							fileSize = filesize;
							long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
							ipcamClient.setChannelRecord(did, true, AppUtils.createVideoDir(EventList00Activity.this,did)+"1"+starttimemills_utc0+".mp4");
						}
					}else if(downloadingIndex!=-1){
						(eventFilter!=-1?filteredEvents:videoEvents).get(downloadingIndex).dstatus =0;
						downloadingIndex=-1;
						downloading=false;
					}
					eventAdapter.notifyDataSetChanged();

				}
				break;
				case 33071://下载退出回复
				{
					// The stop reply is read but changes nothing. cancelDownload has already reset
					// the local state.
					ByteUtils.readInt(resp, 0);
				}
				break;
			}
		}
	};

	// what 0 is completion, with obj holding {result, path}. what 1 asks the user to confirm a
	// stop. what 2 is a progress chunk, with its byte count in arg1.
	private Handler downloadHandler=new Handler(){
		@SuppressLint({ "InflateParams", "SetTextI18n" })
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:{
					if(loadingDialog!=null) {
						loadingDialog.dismiss();
						loadingDialog=null;
					}
					downloading=false;
					if(eventFilter!=-1){
						if(downloadingIndex!=-1){
							Log.i("aaaa", "last:"+filteredEvents.get(downloadingIndex).size+"--filesize:"+filteredEvents.get(downloadingIndex).totalSize);
							String[] filespath = (String[]) msg.obj;
							// A result string of "0" marks the row downloaded (4). Any other
							// result returns the row to 0.
							filteredEvents.get(downloadingIndex).dstatus = filespath[0].equals("0") ? 4 : 0;
							filteredEvents.get(downloadingIndex).currentSize = 0;
							filteredEvents.get(downloadingIndex).size = 0;
							if(filespath[0].equals("0")){
								// Derives the key from the path. For example ".../1123.mp4" gives
								// tempstr "1123.mp4", tfile "1123" and the key "123".
								String tempstr= filespath[1].substring(filespath[1].lastIndexOf("/")+1,filespath[1].length());
								String tfile= tempstr.substring(0,tempstr.indexOf(".mp4"));
								downloadedTimes.add(tfile.substring(1,tfile.length()));
								// The key was just appended, and the matching AlbumBean is
								// appended next, so the last index is right for both lists.
								filteredEvents.get(downloadingIndex).localfileindex = downloadedTimes.size()-1;
								filteredEvents.get(downloadingIndex).thumbpath = filespath[1];

								AlbumBean bean = new AlbumBean();
								bean.setPath(filespath[1]);
								bean.setName(tempstr);
								// The album time is the same seconds key parsed as a long.
								bean.setTime(Long.valueOf(tfile.substring(1,tfile.length())));
								albumBeans.add(bean);
								Log.i("aaaa", "filepath:"+filespath[1]);
							}
							downloadingIndex=-1;
							eventAdapter.notifyDataSetChanged();
						}
					}else{
						if(downloadingIndex!=-1){
							Log.i("aaaa", "last1111:"+videoEvents.get(downloadingIndex).size+"--filesize:"+videoEvents.get(downloadingIndex).totalSize);
							String[] filespath = (String[]) msg.obj;
							videoEvents.get(downloadingIndex).dstatus = filespath[0].equals("0") ? 4 : 0;
							videoEvents.get(downloadingIndex).currentSize = 0;
							videoEvents.get(downloadingIndex).size = 0;
							if(filespath[0].equals("0")){
								String tempstr= filespath[1].substring(filespath[1].lastIndexOf("/")+1,filespath[1].length());
								String tfile= tempstr.substring(0,tempstr.indexOf(".mp4"));
								downloadedTimes.add(tfile.substring(1,tfile.length()));
								videoEvents.get(downloadingIndex).localfileindex = downloadedTimes.size()-1;
								videoEvents.get(downloadingIndex).thumbpath = filespath[1];

								AlbumBean bean = new AlbumBean();
								bean.setPath(filespath[1]);
								bean.setName(tempstr);
								bean.setTime(Long.valueOf(tfile.substring(1,tfile.length())));
								albumBeans.add(bean);
								Log.i("aaaa", "filepath:"+filespath[1]);
							}
							downloadingIndex=-1;
							eventAdapter.notifyDataSetChanged();
						}
					}
				}break;
				case 1:{
					if(eventFilter!=-1){
						// The first button only closes the dialog and the download continues. The
						// second resets the row, sends the stop and refreshes the list.
						MessageDialog dialog = new MessageDialog();
						dialog.show(EventList00Activity.this,
								getText(R.string.dialog_hint).toString(),
								getString(R.string.recode_cancel_downloading),
								getText(R.string.cancel).toString(),
								getText(R.string.ok).toString(),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();

										if(downloadingIndex!=-1){
											filteredEvents.get(downloadingIndex).dstatus =0;
											filteredEvents.get(downloadingIndex).currentSize =0;
											filteredEvents.get(downloadingIndex).size =0;
											filteredEvents.get(downloadingIndex).totalSize =0;
											filteredEvents.get(downloadingIndex).localfileindex =0;
										}
										cancelDownload();
										eventAdapter.notifyDataSetChanged();
									}
								});
					}else{
						MessageDialog dialog = new MessageDialog();
						dialog.show(EventList00Activity.this,
								getText(R.string.dialog_hint).toString(),
								getString(R.string.recode_cancel_downloading),
								getText(R.string.cancel).toString(),
								getText(R.string.ok).toString(),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();

										if(downloadingIndex!=-1){
											videoEvents.get(downloadingIndex).dstatus =0;
											videoEvents.get(downloadingIndex).currentSize =0;
											videoEvents.get(downloadingIndex).size =0;
											videoEvents.get(downloadingIndex).totalSize =0;
											videoEvents.get(downloadingIndex).localfileindex =0;
										}
										cancelDownload();
										eventAdapter.notifyDataSetChanged();
									}
								});
					}
				}break;
				case 2:{
					if(eventFilter!=-1){
						if(downloadingIndex!=-1){
							// size accumulates the bytes received, currentSize is the value last
							// pushed to the adapter and totalSize comes from the size reply. For
							// example, with a total of 1000000, a pushed value of 0 and a size of
							// 25000, (25000 - 0) * 100 / 1000000 = 2, so the row refreshes and
							// 25000 becomes the new baseline.
							int total= filteredEvents.get(downloadingIndex).size;//当前总共进度
							int original= filteredEvents.get(downloadingIndex).currentSize;//原有进度
							int size= filteredEvents.get(downloadingIndex).totalSize; //总长度
							// Status 3 marks the row as receiving data, as opposed to 1
							// (requested) and 2 (size known).
							filteredEvents.get(downloadingIndex).dstatus = 3;

							int pre=(total-original)*100/size;
							if(pre>=2){
								updateDownloadProgress(downloadingIndex,total);
							}
							// The chunk is added after the check, so each check sees the total as
							// it was before this chunk.
							filteredEvents.get(downloadingIndex).size =total+msg.arg1;
						}
					}else{
						if(downloadingIndex!=-1){
							int total= videoEvents.get(downloadingIndex).size;//当前总共进度
							int original= videoEvents.get(downloadingIndex).currentSize;//原有进度
							int size= videoEvents.get(downloadingIndex).totalSize; //总长度
							videoEvents.get(downloadingIndex).dstatus = 3;

							int pre=(total-original)*100/size;
							if(pre>=2){
								updateDownloadProgress(downloadingIndex,total);
							}
							videoEvents.get(downloadingIndex).size =total+msg.arg1;
						}
					}
				}
				break;

			}
			super.handleMessage(msg);
		}

	};

	@SuppressLint({ "ShowToast", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list00_activity);
		//保持亮屏状态
		Window window = getWindow();
		// Keeps the screen on while this page is visible, so long downloads are not cut short by
		// the screen turning off.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = this.getIntent();
		if (intent != null) {
			// If no host matches the id, device stays null, isDeviceOnline returns false, and no
			// query or download is ever sent.
			deviceId = intent.getStringExtra("_did");
			device = HostListFragment.findHostByDid(this, deviceId);
		}
		// mediaType is static and may still hold the value from a previous visit, so it is reset
		// to photos here.
		mediaType=0;
		searchEndTime="";
		searchStartTime="";

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);

		//exit
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				exitPage();
			}
		});

		// Without a client the page closes, and the return skips the rest of setup, which
		// dereferences ipcamClient.
		ipcamClient = P2pManager.getInstance();
		if (ipcamClient == null) {
			ToastUtil.show(this, getString(R.string.init_fail));
			finish();
			return;
		}
		titleView = findViewById(R.id.tv_title);
		// The popup content views are inflated once and reused by every popup shown later.
		dropView = View.inflate(this, R.layout.popwindowlayout, null);
		searchView = View.inflate(this, R.layout.popwindowlayout_search, null);
		dropList = dropView.findViewById(R.id.lv_popwin_list);
		searchList = searchView.findViewById(R.id.lv_popwin_list_search);
		initDateOptions();//日期事件初始化
		initFilterItems();
		//ALL SENSOR
		SensorFactory.AllSensor tempSensor = new SensorFactory.AllSensor(this);
		titleView.setText(tempSensor.name);
		titleView.setTag(SensorFactory.AllSensor.typeCode);
		AppUtils.setDrawableRight(this, titleView, R.mipmap.sensor_list_drop_down);
		titleView.setOnClickListener(this);

		photoButton=(ImageButton)findViewById(R.id.ibtn_photo);
		videoButton=(ImageButton)findViewById(R.id.ibtn_video);
		photoLabel=(TextView)findViewById(R.id.tv_yun_photo);
		videoLabel=(TextView)findViewById(R.id.tv_yun_video);

		photoLayout=(LinearLayout)findViewById(R.id.ll_photo);
		videoLayout=(LinearLayout)findViewById(R.id.ll_video);
		photoLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);

		eventListView =(ListView)findViewById(R.id.ls_event);
		// The adapter starts on videoEvents. The first query's final reply, or the list clearing
		// in the load methods, switches it to the list for the current type.
		eventAdapter =new RecordListAdapter(this, videoEvents);
		eventAdapter.setRecordListener(this);

		eventListView.setAdapter(eventAdapter);
		String videopath = AppUtils.createVideoDir(this,deviceId);
		// The local scan must run before the first query so the reply handler can mark already
		// downloaded events and set their thumbnails.
		downloadedTimes = loadLocalVideos(videopath);
		ipcamClient.setStreamListener(deviceId,EventList00Activity.this);

		String imagepath=AppUtils.getImageDir(EventList00Activity.this,deviceId);
		localPhotoNames = listLocalThumbnails(imagepath);
		// The first query covers 1 day of photos, matching the defaults set above.
		loadEventsForDays(searchDays,mediaType);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The key is consumed with a toast while a download runs. Otherwise exitPage
				// handles leaving the page.
				if(downloading){
					ToastUtil.show(this,getString(R.string.recode_stop_downloading));
					return true;
				}
				exitPage();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem){
		switch(menuItem.getItemId()){
			case R.id.action_search: {
				if (downloading) {
					ToastUtil.show(EventList00Activity.this,
							getString(R.string.recode_downloading));
				} else {
					showSearchPopup();
				}
				return true;
			}
		}

		return super.onOptionsItemSelected(menuItem);

	}

	/*
	 *退出界面
	 */

	private void exitPage(){
		if(downloading){
			ToastUtil.show(EventList00Activity.this,
					getString(R.string.recode_stop_downloading));
		}else{
			// The static lists are emptied so that reopening the page does not show this device's
			// old entries. The page only finishes when no download is running.
			if(photoEvents.size()>0){
				photoEvents.clear();
			}
			if(videoEvents.size() > 0){
				videoEvents.clear();		//退出时清空
			}
			ipcamClient.setCallback(null); // set callback with null, to avoid reponse when page quit
			finish();
		}
	}

	// Returns the time bytes of a video entry, or null when the list is empty or the index is past
	// its end.
	public static byte[] getEventUtcTime(int index){
		byte[] buffer = null;
		if(videoEvents != null && videoEvents.size() > 0){
			if(index > videoEvents.size() - 1){
				return null;
			}
			SAvEvent evt = videoEvents.get(index);
			if(evt != null){
				buffer = evt.utctime;
			}
		}
		return buffer;
	}

	public static int getVideoCount(){
		if(videoEvents != null && videoEvents.size() > 0){
			return videoEvents.size();
		}
		return 0;
	}
	/**
	 * 传文件路径，找到指定目录文件列表
	 */
	public List<String> loadLocalVideos(String filepath) {
		// albumBeans is cleared here so it is rebuilt in step with the returned key list.
		albumBeans.clear();
		List<String> listpaths = new ArrayList<String>();
		if (filepath == null) {
			return listpaths;
		}
		File files = new File(filepath);
		File[] allfiles = files.listFiles();
		if (allfiles == null) {
			return listpaths;
		}

		for (int k = 0; k < allfiles.length; k++) {
			final File fi = allfiles[k];
			if (fi.isFile()) {
				int idx = fi.getPath().lastIndexOf(".");
				// Skips files with no dot, or whose only dot is at the very start of the path.
				if (idx <= 0) {	continue;}
				String suffix = fi.getPath().substring(idx);
				if ((suffix.toLowerCase().equals(".mp4"))) {
					// Takes the text after the first "_" up to the last dot, or from the start of
					// the name when there is no "_". Only names where that text has 11 characters
					// count. For example "11234567890.mp4" gives the key "1234567890" and the time
					// 1234567890.
					String tempstr= fi.getName().substring(fi.getName().indexOf("_")+1,fi.getName().lastIndexOf("."));
					if(tempstr.length() == 11){
						AlbumBean bean = new AlbumBean();
						bean.setName(fi.getName());
						bean.setPath(fi.getPath());
						bean.setTime(Long.valueOf(tempstr.substring(1,tempstr.length())));
						bean.setIsCheckOrVisi(-1);
						listpaths.add(fi.getName().substring(1,fi.getName().lastIndexOf(".")));
						albumBeans.add(bean);
					}
				}
			}
		}
		return listpaths;
	}


	// Scans for .jpg files using the same 11-character name rule as the video scan, but builds
	// only the key list, with no AlbumBean.
	public List<String> listLocalThumbnails(String filepath) {
		List<String> listpaths = new ArrayList<>();
		File files = new File(filepath);
		File[] allfiles = files.listFiles();
		if (allfiles == null) {
			return listpaths;
		}

		for (int k = 0; k < allfiles.length; k++) {
			final File fi = allfiles[k];
			if (fi.isFile()) {
				int idx = fi.getPath().lastIndexOf(".");
				if (idx <= 0) {	continue;}
				String suffix = fi.getPath().substring(idx);
				if ((suffix.toLowerCase().equals(".jpg"))) {
					String tempstr= fi.getName().substring(fi.getName().indexOf("_")+1,fi.getName().lastIndexOf("."));
					if(tempstr.length() == 11){
						listpaths.add(fi.getName().substring(1,fi.getName().lastIndexOf(".")));
					}
				}
			}
		}
		return listpaths;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ipcamClient is null only when onCreate closed the page early.
		if (ipcamClient == null) return;
		// Registers this page again on every resume, because exitPage sets the callback to null
		// when leaving.
		ipcamClient.setCallback(this);
		ipcamClient.setStreamListener(deviceId,EventList00Activity.this);
		eventAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * loading events for lastest days
	 */
	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	public void loadEventsForDays(int days, int type){

		// Runs only while the device is connected. Otherwise isDeviceOnline has already shown the
		// reason and the lists stay as they were.
		if (isDeviceOnline(this, device)){
			loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false, 30);
			loadingDialog.show();

			// Only the list for the requested type is cleared. The other type keeps its earlier
			// entries until it is queried again.
			if(type == 0){
				if(photoEvents.size()>0){
					photoEvents.clear();
					eventAdapter.updateEvents(photoEvents,0);
				}
			}else{
				if(videoEvents.size()>0){
					videoEvents.clear();
					eventAdapter.updateEvents(videoEvents,1);
				}
			}
			eventAdapter.notifyDataSetChanged();


			// The window runs from now minus the given number of days up to now. Both ends go to
			// the request builder as milliseconds, with the device channel and the type as a byte.
			Calendar startTimeC = Calendar.getInstance();
			startTimeC.add(Calendar.DAY_OF_YEAR, -days);

			Calendar stopTimeC = Calendar.getInstance();
			Log.i("aaaa", "startTime:"+startTimeC.toString()+"--stopTime:"+stopTimeC.toString());
			byte[] tbuffer = SMsgAVIoctrlListEventReq.parseConent(device.ch,
					startTimeC.getTimeInMillis(), stopTimeC.getTimeInMillis(),(byte)(type), (byte)0);
			StreamCommand listeventCommand = new StreamCommand(deviceId,
					0, 792, tbuffer);
			ipcamClient.sendCommand(listeventCommand);
		}
	}

	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	public void loadEventsBetween(String startTime, String endTime, int type){
		if (isDeviceOnline(this, device)){
			loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading), false, 30);
			loadingDialog.show();

			if(type == 0){
				if(photoEvents.size()>0){
					photoEvents.clear();
					eventAdapter.updateEvents(photoEvents,0);
				}
			}else{
				if(videoEvents.size()>0){
					videoEvents.clear();
					eventAdapter.updateEvents(videoEvents,1);
				}
			}
			eventAdapter.notifyDataSetChanged();

			// Expects "yyyy-MM-dd HH:mm". If parsing fails, that end stays at the current time and
			// the request is still sent.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Calendar startTimeC = Calendar.getInstance();
			Calendar stopTimeC = Calendar.getInstance();
			try {
				startTimeC.setTime(sdf.parse(startTime));
				stopTimeC.setTime(sdf.parse(endTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.i("aaaa", "startTime:"+startTimeC.toString()+"--stopTime:"+stopTimeC.toString());
			byte[] tbuffer = SMsgAVIoctrlListEventReq.parseConent(device.ch,
					startTimeC.getTimeInMillis(), stopTimeC.getTimeInMillis(),(byte)(type), (byte)0);
			StreamCommand listeventCommand = new StreamCommand(deviceId,
					0, 792, tbuffer);
			ipcamClient.sendCommand(listeventCommand);
		}
	}


	// Each entry is a label, a comma and a day count. The search popup parses each row's tag as
	// that number, and 1825 means the custom range rather than a preset.
	public void initDateOptions(){
		dateOptionsList.add( getString(R.string.event_list00_one_day) + ",1");
		dateOptionsList.add( getString(R.string.event_list00_three_day) + ",3");
		dateOptionsList.add( getString(R.string.event_list00_one_week)+ ",7");
		dateOptionsList.add( getString(R.string.event_list00_one_month)+ ",30");
		dateOptionsList.add( getString(R.string.event_list00_one_year) + ",365");
		dateOptionsList.add( getString(R.string.custom_search) + ",1825");
		searchAdapter = new SensorPopAdapter(this, dateOptionsList,1);//1 for search
		searchList.setAdapter(searchAdapter);
	}

	// One filter row per sensor type. The tag of each row is mapped to an event code in
	// showTypePopup.
	private void initFilterItems() {
		SensorFactory.AllSensor filter1 = new SensorFactory.AllSensor(this);
		filterItems.add(filter1);
		SensorFactory.DoorSensor filter2 = new SensorFactory.DoorSensor(this);
		filterItems.add(filter2);
		SensorFactory.PirSensor filter3 = new SensorFactory.PirSensor(this);
		filterItems.add(filter3);
		SensorFactory.MotionSensor filter4 = new SensorFactory.MotionSensor(this);
		filterItems.add(filter4);
		SensorFactory.PlanSensor filter7= new SensorFactory.PlanSensor(this);
		filterItems.add(filter7);

		dropAdapter = new SensorPopAdapter(this, filterItems);
		dropList.setAdapter(dropAdapter);
	}

	private void showSearchPopup() {
		// A new PopupWindow is built each time and kept in the shared popupWindow field, which the
		// item listener dismisses.
		popupWindow = new PopupWindow(searchView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int titleWidth = titleView.getWidth();
		int popwindowWidth = LanguageUtil.dpToPx(this, 150.0F);
		// Shifts the popup by its width minus the title's width. For example, a 300 px popup under
		// a 200 px title is offset by 100 px.
		int offsetx = popwindowWidth - titleWidth;
		popupWindow.showAsDropDown(titleView, offsetx ,0);
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.tv_sensor_name);
				if ((popupWindow != null)) {
					popupWindow.dismiss();
					int selectedType = Integer.parseInt(textView.getTag().toString());
					// A preset stores its day count, clears the custom range and queries at once.
					// 1825 opens the date dialog instead.
					if(selectedType != 1825){
						searchDays=selectedType;
						searchEndTime="";
						searchStartTime="";
						loadEventsForDays(selectedType, mediaType);
					}
					switch(selectedType){
						case 1:
							// optionsMenu is set in onCreateOptionsMenu, and the search item is
							// reachable only from that menu, so the menu exists by the time a row
							// is picked.
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_day);
							break;
						case 3:
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_three_day);
							break;
						case 7:
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_week);
							break;
						case 30:
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_month);
							break;
						case 365:
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_year);
							break;
						case 1825:
							optionsMenu.findItem(R.id.action_search).setTitle(R.string.custom_search);
							SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
							String today0 = format0.format(new Date());
							Calendar defaultDate0 = Calendar.getInstance();
							// The dialog opens at now minus the last preset day count.
							defaultDate0.add(Calendar.DAY_OF_YEAR, -searchDays);
							DateRangeDialog dialog0 = new DateRangeDialog(EventList00Activity.this, new DateRangeDialog.SelectListener() {
								@Override
								public void onSelect(String startDate, String endDate) {
									//按照年月日去找
									searchEndTime=startDate;
									searchStartTime=endDate;
									loadEventsBetween(startDate,	endDate,mediaType);
								}
							},new DateRangeDialog.CancelListener(){
								@Override
								public void onCancel() {
									// Cancelling restores the menu title of the last preset, since
									// the title was switched to the custom label before the dialog
									// opened.
									switch (searchDays){
										case 1:
											optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_day);
											break;
										case 3:
											optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_three_day);
											break;
										case 7:
											optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_week);
											break;
										case 30:
											optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_month);
											break;
										case 365:
											optionsMenu.findItem(R.id.action_search).setTitle(R.string.event_list00_one_year);
											break;

									}
								}
							},
									"1970-01-01 00:01",today0);
							dialog0.setTimeFieldsVisible(true); // hour and minute pickers shown
							dialog0.setLoop(true); // the pickers scroll round
							// shown at the default time
							dialog0.show(format0.format(defaultDate0.getTime()));
							break;
					}
				}
			}
		});
	}

	private SensorPopAdapter dropAdapter;
	private void showTypePopup() {
		popupWindow = new PopupWindow(dropView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int titleWidth = titleView.getWidth();
		int popwindowWidth = LanguageUtil.dpToPx(this, 150.0F);
		int offsetx = popwindowWidth - titleWidth;
		// Shifts the popup left by half the width difference, which centres it under the title.
		popupWindow.showAsDropDown(titleView, -offsetx / 2 ,0);
		dropList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tempView = (TextView) view.findViewById(R.id.tv_sensor_name);
				// The title shows the chosen row's name before the filter is applied.
				titleView.setText(tempView.getText().toString());
				if ((popupWindow != null)) {
					popupWindow.dismiss();
					int selectedType = Integer.parseInt(tempView.getTag().toString());

					// Tags 5, 7, 18 and 19 map to event codes 0 to 3. Any other tag is used as it
					// is, so the all-types row must carry -1 to turn filtering off.
					switch(selectedType){
						case 5:

							selectedType=0;
							break;
						case 7:
							selectedType=1;
							break;
						case 18:
							selectedType=2;
							break;
						case 19:
							selectedType=3;
							break;
					}
					eventFilter=selectedType;
					if(eventFilter==-1){
						if(mediaType==0){
							eventAdapter.updateEvents(photoEvents, mediaType);
						}else{
							eventAdapter.updateEvents(videoEvents, mediaType);
						}
						eventAdapter.notifyDataSetChanged();
					}else{//过滤
						// Filters the list already loaded for the current type, without sending a
						// new query.
						filteredEvents.clear();
						if(filterItems!=null && filterItems.size()>0){
							if(mediaType==0){
								for (SAvEvent event : photoEvents) {
									if(event.event==eventFilter){
										filteredEvents.add(event);
									}
								}
							}else{
								for (SAvEvent event : videoEvents) {
									if(event.event==eventFilter){
										filteredEvents.add(event);
									}
								}
							}
							eventAdapter.updateEvents(filteredEvents,mediaType);
							eventAdapter.notifyDataSetChanged();
							if(filteredEvents.size()<=0){
								ToastUtil.show(EventList00Activity.this,
										getString(R.string.recode_no_recode_files));
							}
						}
					}

				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		// Kept so the search popup and the date dialog can change the search item's title.
		optionsMenu= menu;
		return true;
	}

	// Orders events newest first. Equal times compare as 0. Its
	// fields are shared, so one instance must not be used from two threads.
	public class EventTimeComparator implements Comparator {
		/**
		 * These fields are overwritten on every compare call.
		 */
		SAvEvent e1, e2 = null;
		STimeDay starttime1, starttime2 = null;

		@Override
		public int compare(Object object1, Object object2) {
			// Stays 1 when the first event is older, which sorts the newer event first.
			int result = 1;
			e1 = (SAvEvent) object1;
			e2 = (SAvEvent) object2;
			starttime1 = new AVIOCTRLDEFs.STimeDay(e1.utctime);
			starttime2 = new AVIOCTRLDEFs.STimeDay(e2.utctime);
			if (starttime1.getTimeInMillis() > starttime2.getTimeInMillis()) {
				result = -1;
			} else if (starttime1.getTimeInMillis() == starttime2.getTimeInMillis()) {
				result = 0;
			}
			return result;
		}
	}

	@Override
	public void onStatus(IpcamMessage msg){
		//处理连接状态消息
		if (msg != null) {
			String did = msg.did;
			Bundle data = new Bundle();
			data.putString("did", did);
			data.putByteArray("resp", null);
			// Only the status code and the device id are passed on. The handler was created with
			// the activity on the main thread, so the UI work runs there.
			Message message = responseHandler.obtainMessage();
			message.what = msg.status;
			message.setData(data);
			responseHandler.sendMessage(message);
		}
	}

	@Override
	public void onDisconnected(IpcamMessage msg){
		//处理命令回复
		if (msg != null) {
			IntByteHolder holder = msg.response;
			byte[] resp = holder.data;
			int[] values = holder.values;
			String did = msg.did;
			Bundle data = new Bundle();
			data.putString("did", did);
			data.putByteArray("resp", resp);
			Message message = responseHandler.obtainMessage();
			// Despite the name, this callback carries command replies. The first int value is the
			// reply code that responseHandler switches on, and the data bytes become "resp".
			message.what = values[0];
			message.setData(data);
			responseHandler.sendMessage(message);
		}
	}

	@Override
	public void onConnected(IpcamMessage msg){
	}

	@Override
	public void onError(IpcamMessage msg){
	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> list){
	}
	/*
	 * check whether the device is online or not
	 */
	public boolean isDeviceOnline(Context context, HostDevBean device){
		// Only DEV_CONNECTED returns true. Connecting, wrong password and disconnected show a
		// toast and return false. A null device or any other state returns false without a toast.
		if(device == null){
			return false;
		}
		if(device.online==CameraData.DEV_CONNECTED){
			return true;
		}else if (device.online == CameraData.DEV_CONNECTING){
			ToastUtil.show(context,
					context.getString(R.string.connstus_connecting));
			return false;
		}else if(device.online == CameraData.DEV_PWD_WRONG){
			ToastUtil.show(context,
					context.getString(R.string.connstus_wrong_password));
			return false;
		}else if(device.online == CameraData.DEV_DISCONNECT){
			ToastUtil.show(context,
					context.getString(R.string.connstus_disconnect));
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_photo:
				if(downloading){
					ToastUtil.show(EventList00Activity.this,
							getString(R.string.recode_downloading));
				}else{
					mediaType=0;
					photoButton.setImageResource(R.mipmap.album_photo_select);
					photoLabel.setTextColor(getResources().getColor(R.color.red));
					videoButton.setImageResource(R.mipmap.album_video_no_select);
					videoLabel.setTextColor(getResources().getColor(R.color.color_theme_black));
					// Both strings are non-empty only after a custom range search, so switching
					// media repeats that range; otherwise it repeats the last preset.
					if(searchStartTime.length()>0 && searchEndTime.length()>0){
						loadEventsBetween(searchEndTime,	searchStartTime,	mediaType);
					}else{
						loadEventsForDays(searchDays,	mediaType);
					}
				}

				break;
			case R.id.ll_video:
				if(downloading){
					ToastUtil.show(EventList00Activity.this,
							getString(R.string.recode_downloading));
				}else{
					mediaType=1;
					videoButton.setImageResource(R.mipmap.album_video_select);
					videoLabel.setTextColor(getResources().getColor(R.color.red));
					photoButton.setImageResource(R.mipmap.album_photo_no_select);
					photoLabel.setTextColor(getResources().getColor(R.color.color_theme_black));
					if(searchStartTime.length()>0 && searchEndTime.length()>0){
						loadEventsBetween(searchEndTime,	searchStartTime,	mediaType);
					}else{
						loadEventsForDays(searchDays,	mediaType);
					}
				}
				break;
			case R.id.tv_title:
				if(downloading){
					ToastUtil.show(EventList00Activity.this,
							getString(R.string.recode_downloading));
				}else{
					showTypePopup();
				}
				break;
		}
	}

	@SuppressLint({"HandlerLeak","InflateParams"})
	@Override
	public void onEventClicked(byte[] time, int position) {
		if(downloading){
			ToastUtil.show(EventList00Activity.this,
					getString(R.string.recode_downloading));
		}else{
			// In video mode, a downloaded row (4) opens the local player with its index into the
			// local lists. Any other row opens the remote record player, the fisheye one if the
			// device is a fisheye, but only when the device is online.
			if(mediaType==1){
				if(eventFilter!=-1){
					if( filteredEvents.get(position).dstatus==4){
						//跳转到本地播放
						Intent it = new Intent(EventList00Activity.this,VideoPalyActivity.class);
						it.putExtra("postion",position);
						it.putExtra("way","recode");
						it.putExtra("did",deviceId);

						STimeDay starttime = new AVIOCTRLDEFs.STimeDay(filteredEvents.get(position).utctime);
						long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
						// Looks the index up again from the event time, because a delete can shift
						// positions in downloadedTimes.
						filteredEvents.get(position).localfileindex =downloadedTimes.indexOf(String.valueOf(starttimemills_utc0)); //索引
						it.putExtra("index",filteredEvents.get(position).localfileindex);
						startActivity(it);
					}else{
						if(isDeviceOnline(this, device)){	//设备在线
							SAvEvent event = filteredEvents.get(position);
							Intent it = new Intent(EventList00Activity.this, device.isfisheye==true?FisheyePlayRecordActivity.class:PlayRecordActivity.class);//鱼眼
							Bundle bundle = new Bundle();
							bundle.putString("did", deviceId);
							bundle.putByteArray("time", time);
							bundle.putInt("index", position);	//传位置过去
							bundle.putInt("eventtype", event.event);
							it.putExtras(bundle);
							startActivity(it);
						}
					}
				}else{
					if( videoEvents.get(position).dstatus==4){
						//跳转到本地播放
						Intent it = new Intent(EventList00Activity.this,VideoPalyActivity.class);
						it.putExtra("postion",position);
						it.putExtra("way","recode");
						it.putExtra("did",deviceId);

						STimeDay starttime = new AVIOCTRLDEFs.STimeDay(videoEvents.get(position).utctime);
						long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
						videoEvents.get(position).localfileindex =downloadedTimes.indexOf(String.valueOf(starttimemills_utc0)); //索引
						it.putExtra("index",videoEvents.get(position).localfileindex);
						startActivity(it);
					}else{
						if(isDeviceOnline(this, device)){	//设备在线
							SAvEvent event = videoEvents.get(position);
							Intent it = new Intent(EventList00Activity.this, device.isfisheye==true?FisheyePlayRecordActivity.class:PlayRecordActivity.class);//鱼眼
							Bundle bundle = new Bundle();
							bundle.putString("did", deviceId);
							bundle.putByteArray("time", time);
							bundle.putInt("index", position);	//传位置过去
							bundle.putInt("eventtype", event.event);
							it.putExtras(bundle);
							startActivity(it);
						}
					}
				}
			}else{
				// Photo rows always open the image viewer. The position sent is the event's index
				// in photoEvents, so a row taken from the filtered list still maps into the full
				// list.
				Intent it = new Intent(EventList00Activity.this, BigImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("did",deviceId);
				bundle.putInt("type",2);
				SAvEvent event = (eventFilter!=-1 ? filteredEvents : photoEvents).get(position);
				bundle.putInt("gv_postion", photoEvents.indexOf(event)); // 图片位置
				long timemillis=new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis()/1000;
				bundle.putLong("time",timemillis);
				bundle.putInt("eventtype", event.event);
				it.putExtras(bundle);
				startActivity(it);
			}
		}
	}

	public static AlbumBean getAlbumBean(int position){
		// Returns null for any index outside albumBeans, including -1 from a failed lookup.
		if(position >=0&&position<albumBeans.size()){
			return albumBeans.get(position);
		}else{
			return null;
		}
	}
	@Override
	public void onDownloadRequested(int position) {
		// Only one download at a time: any pending index refuses a new request.
		if(downloadingIndex != -1){
			ToastUtil.show(EventList00Activity.this,
					getString(R.string.recode_downloading));
		}else{
			if(isDeviceOnline(this, device)){	//设备在线
				// The flags and status 1 are set before the request goes out, so the size reply
				// (33069) finds the row through downloadingIndex.
				downloading=true;
				downloadingIndex = position;
				SAvEvent evttmp = null;
				if(eventFilter!=-1)
					evttmp = filteredEvents.get(position);
				else
					evttmp = videoEvents.get(position);
				evttmp.dstatus =1;//downloading
				eventAdapter.notifyDataSetChanged();
				byte[] dbuffer = AVIOCTRLDEFs.SIoctrlDownloadFileReq.createBuff(0, evttmp.utctime);
				StreamCommand ds = new StreamCommand(deviceId,
						0, 33068, dbuffer);
				ipcamClient.sendCommand(ds);

			}
		}
	}

	public void cancelDownload(){
		// The stop request names the row being downloaded.
		byte[] dbuffer = AVIOCTRLDEFs.SIoctrlStopDownloadFileReq.createBuff(downloadingIndex);
		StreamCommand ds = new StreamCommand(deviceId,
				0, 33070, dbuffer);
		ipcamClient.sendCommand(ds);
		// Local state is reset right after the stop is sent, without waiting for the stop reply,
		// and recording of the stream is switched off.
		downloadingIndex=-1;
		downloading=false;
		ipcamClient.setChannelRecord(deviceId, false, null);
	}

	private void updateDownloadProgress(int index,int newprogress){
		if(eventFilter!=-1){
			// currentSize becomes the baseline for the next 2% check in downloadHandler.
			filteredEvents.get(index).currentSize=newprogress;
		}else{
			videoEvents.get(index).currentSize=newprogress;
		}
		eventAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDownloadStopRequested(int position) {
		// Routed through the handler so the confirm dialog is built on the main thread.
		downloadHandler.sendEmptyMessage(1);
	}

	@Override
	public void onProgressUpdate(int current) {
		// Each progress callback becomes one message carrying its byte count in arg1.
		Message msg = downloadHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = current;
		downloadHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadResult(int result, String filepath) {
		// The result is passed as a string, and downloadHandler treats "0" as success.
		String[] filepathAndresult = new String[] { String.valueOf(result), filepath }; // 构建结果数组
		Message msg = Message.obtain(); // 创建 Message 对象
		msg.what = 0; // 设置消息类型
		msg.obj = filepathAndresult; // 设置消息对象
		downloadHandler.sendMessage(msg); // 发送消息
	}

	@Override
	public void onPlayRequested(int position, String way, int indexinlocal) {
		if(downloading){
			ToastUtil.show(EventList00Activity.this,
					getString(R.string.recode_downloading));
		}else{
			// The index sent to the player is recomputed from the event time rather than taken
			// from the caller, so it matches downloadedTimes as it is now.
			if(eventFilter!=-1){
				//跳转到本地播放
				Intent it = new Intent(EventList00Activity.this,VideoPalyActivity.class);
				it.putExtra("postion",position);
				it.putExtra("way",way);
				it.putExtra("did",deviceId);
				STimeDay starttime = new AVIOCTRLDEFs.STimeDay(filteredEvents.get(position).utctime);
				long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
				filteredEvents.get(position).localfileindex =downloadedTimes.indexOf(String.valueOf(starttimemills_utc0)); //索引
				it.putExtra("index",filteredEvents.get(position).localfileindex);
				startActivity(it);
			}else{
				//跳转到本地播放
				Intent it = new Intent(EventList00Activity.this,VideoPalyActivity.class);
				it.putExtra("postion",position);
				it.putExtra("way",way);
				it.putExtra("did",deviceId);
				STimeDay starttime = new AVIOCTRLDEFs.STimeDay(videoEvents.get(position).utctime);
				long  starttimemills_utc0 = starttime.getTimeInMillis()/1000;
				videoEvents.get(position).localfileindex =downloadedTimes.indexOf(String.valueOf(starttimemills_utc0)); //索引
				it.putExtra("index",videoEvents.get(position).localfileindex);
				startActivity(it);
			}
		}
	}

	@Override
	public void onDeleteRequested(int position, int indexinlocal) {
		// Deleting is refused while any download is pending.
		if(downloadingIndex!=-1){
			ToastUtil.show(EventList00Activity.this,
					getString(R.string.recode_downloading));
		}else{
			MessageDialog dialog = new MessageDialog();
			dialog.show(this,
					getText(R.string.dialog_hint).toString(),
					getString(R.string.host_delete_video),
					getText(R.string.cancel).toString(),
					getText(R.string.ok).toString(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

							SAvEvent delEvent = eventFilter!=-1 ? filteredEvents.get(position) : videoEvents.get(position);
							// Finds the event's local index again from its seconds key. A value of
							// -1 fails the range check below and nothing is deleted.
							delEvent.localfileindex = downloadedTimes.indexOf(String.valueOf(new AVIOCTRLDEFs.STimeDay(delEvent.utctime).getTimeInMillis()/1000));
							if(delEvent.localfileindex>=0 && delEvent.localfileindex<albumBeans.size()) {
								AlbumBean albumBean = albumBeans.get(delEvent.localfileindex);
								if(albumBean!=null){
									File file = new File(albumBean.getPath());
									// The bean and the key are removed at the same index, keeping
									// albumBeans and downloadedTimes aligned.
									albumBeans.remove(delEvent.localfileindex);
									if(eventFilter!=-1){
										// localfileindex is an int, so this calls remove(int) and
										// removes by position, not by value.
										downloadedTimes.remove(filteredEvents.get(position).localfileindex); //修改下载索引
										if(file.exists()){
											file.delete();
											// The row returns to not downloaded only when the
											// video file existed and was removed.
											filteredEvents.get(position).totalSize=0;
											filteredEvents.get(position).currentSize=0;
											filteredEvents.get(position).size=0;
											filteredEvents.get(position).dstatus=0;
										}
										// The thumbnail path may be the video path set at load
										// time. In that case the exists check finds it already
										// gone, and the path is still cleared.
										if(filteredEvents.get(position).thumbpath.length()>0){
											File thumfile = new File(filteredEvents.get(position).thumbpath);
											if(thumfile.exists()){
												thumfile.delete();
											}
											filteredEvents.get(position).thumbpath="";
										}
									}else{
										downloadedTimes.remove(videoEvents.get(position).localfileindex); //修改下载索引
										if(file.exists()){
											file.delete();
											videoEvents.get(position).totalSize=0;
											videoEvents.get(position).currentSize=0;
											videoEvents.get(position).size=0;
											videoEvents.get(position).dstatus=0;
										}
										if(videoEvents.get(position).thumbpath.length()>0){
											File thumfile = new File(videoEvents.get(position).thumbpath);
											if(thumfile.exists()){
												thumfile.delete();
											}
											videoEvents.get(position).thumbpath="";
										}
									}
								}
							}
							eventAdapter.notifyDataSetChanged();
						}
					});

		}
	}
}
