/*
 * Lets the user pick one video from two sources: mp4 files found in a per-device video directory
 * for each host device, and mp4 entries in the MediaStore external video table. onCreate resets
 * the shared static lists and selection, shows a loading dialog and runs both loads on one
 * background thread. The device scan posts its list to messageHandler, which sorts it newest
 * first, closes the dialog and shows it. The media list is filled straight from that thread and
 * only shown once the menu action switches source. The pick, a source flag and an index into that
 * source's list, goes back to the caller as result extras.
 */
package com.quavenia.anfang;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.adapter.AlbumListAdapter;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.bean.AlbumBean;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectVideoActivity extends AppCompatActivity implements View.OnClickListener,AlbumListAdapter.ItemCheckListener {
	
	private ListView listView;
	private TextView tvPerview;
	private TextView tvDone;
	private AlbumListAdapter adapter;
	/**
	 * Static, so the lists outlive this activity and their entries can be read by index through
	 * the static getters below.
	 */
	public static List<AlbumBean> deviceVideos = new ArrayList<AlbumBean>();
	public static List<AlbumBean> mediaVideos = new ArrayList<AlbumBean>();
	/**
	 * Index into the list of the current videoSource, or -1 when nothing is picked.
	 */
	private static int selectedPosition = -1;
	/**
	 * Previous pick, kept so onItemChecked can uncheck it when a new row is chosen.
	 */
	private int lastPosition = -1;
	/**
	 * 0 while the device list is shown and 1 while the media list is shown, as set in
	 * onOptionsItemSelected.
	 */
	public static int videoSource = 0;

	private LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video);
		initViews();
		// The static fields still hold the last instance's data, so they are reset before anything
		// is loaded.
		deviceVideos.clear();
		mediaVideos.clear();
		selectedPosition = -1;
		videoSource = 0;
		// Not cancelable; only messageHandler dismisses it, once the device scan is done.
		loadingDialog = new LoadingDialog(this, this.getString(R.string.dialog_loading),false);
		loadingDialog.show();
		// Each entry decodes a frame from its video file, so both loads run off the main thread,
		// device first and then media.
		new Thread(){
			@Override
			public void run() {
				super.run();
				loadDeviceVideos();
				loadMediaVideos();
			}
		}.start();

	}

	private void initViews() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView titleText = findViewById(R.id.tv_title);
		titleText.setText(R.string.album_video);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = this.findViewById(R.id.lv_album);
		tvDone = this.findViewById(R.id.tv_done);
		tvDone.setOnClickListener(this);
		tvPerview = this.findViewById(R.id.tv_perview);
		tvPerview.setOnClickListener(this);
	}

	/**
	 * Returns null instead of throwing for an index out of range, such as -1 when nothing is
	 * picked.
	 */
	public static AlbumBean getDeviceVideo(int postion) {
		if(deviceVideos == null || postion < 0 || postion >= deviceVideos.size()) {
			return null;
		}
		return deviceVideos.get(postion);
	}

	public static AlbumBean getMediaVideo(int postion) {
		if(mediaVideos == null || postion < 0 || postion >= mediaVideos.size()) {
			return null;
		}
		return mediaVideos.get(postion);
	}

	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The scan's list replaces the shared one here, on the main thread that reads it.
			deviceVideos.clear();
			deviceVideos.addAll((List<AlbumBean>) msg.obj);
			if(deviceVideos != null && deviceVideos.size() >= 0) {
				TimeComparator timeComparator = new TimeComparator();
				// TimeComparator puts the largest time first.
				Collections.sort(deviceVideos,timeComparator);

				if(deviceVideos != null && deviceVideos.size() > 0) {

					//关闭dialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}

					if(deviceVideos.size() == 0) {
						ToastUtil.show(SelectVideoActivity.this,SelectVideoActivity.this.getString(R.string.select_video_no_recode_video));
						return;
					}
					// Device rows use display mode 0, and this activity receives their check
					// events.
					adapter = new AlbumListAdapter(SelectVideoActivity.this, deviceVideos);
					adapter.setDisplayMode(0);
					adapter.setListener(SelectVideoActivity.this);
					listView.setAdapter(adapter);
				}
				else {
					// With no device videos the dialog still closes, but no adapter is set, so the
					// list stays empty.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	private void loadDeviceVideos() {

		// One directory per host device in HostListFragment's static list; an empty list scans
		// nothing.
		List<HostDevBean> hostDevices = HostListFragment.hostDevices;
		List<AlbumBean> found = new ArrayList<AlbumBean>();
		for(HostDevBean dev: hostDevices) {
			//扫描这个设备下的目录
			scanDirectory(AppUtils.createVideoDir(this,dev.did), found);
		}
		// One message once every directory is scanned, also when none is, so the dialog closes.
		messageHandler.obtainMessage(0, found).sendToTarget();
	}

	/**
	 * Only regular files with a ".mp4" extension, in any letter case, are taken. Names are read as
	 * camera_time.mp4, split at the last "_", and the time part must parse as a long. For example,
	 * "cam_1_1700000000.mp4" gives camera "cam_1" and time 1700000000. They are added to found.
	 */
	public void scanDirectory(String path, List<AlbumBean> found) {
		if (path == null) {
			return ;
		}
		File file = new File(path);
		File[] files = file.listFiles();
		// listFiles gives null when the path is not a readable directory, which adds nothing.
		if (files == null) {
			return ;
		}

		for(int i=0; i<files.length; ++i) {
			File newFile = files[i];
			if(newFile.isFile()) {
				int nPos = newFile.getPath().lastIndexOf(".");
				if(nPos > 0 && newFile.getPath().substring(nPos).toLowerCase().equals(".mp4")) {

					String sTime = newFile.getName().substring(newFile.getName().lastIndexOf("_") + 1,
							newFile.getName().lastIndexOf("."));
					String sCamID = newFile.getName().substring(0, newFile.getName().lastIndexOf("_"));

					AlbumBean album = new AlbumBean();
					album.setName(newFile.getName());
					album.setPath(newFile.getPath());
					// The first frame image becomes the row's thumbnail.
					Bitmap bitmap = AppUtils.getVideoFrame(newFile.getPath());
					album.setBitmap(bitmap);
					album.setCamName(sCamID);
					album.setTime(Long.valueOf(sTime));
					// 2 is the state onItemChecked and the source switch give a row to uncheck it,
					// so new rows start unchecked.
					album.setIsCheckOrVisi(2);

					found.add(album);
				}
			}
		}
	}

	/**
	 * Newest first: times 100 and 200 sort as 200, then 100. The raw Comparator casts both
	 * arguments to AlbumBean.
	 */
	public class TimeComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			AlbumBean m1 = (AlbumBean)o1;
			AlbumBean m2 = (AlbumBean)o2;

			if (m1.getTime() > m2.getTime())
			{
				return -1;
			}
			else if (m1.getTime() == m2.getTime())
			{
				return 0;
			}
			return 1;
		}
	}

	@Override
	public void onItemChecked(int position, AlbumBean album) {
		if(selectedPosition != -1){
			lastPosition = selectedPosition;
		}
		selectedPosition = position;
		if(lastPosition != -1 && selectedPosition !=-1 && lastPosition != selectedPosition){
			if (videoSource == 0) {
				deviceVideos.get(lastPosition).setIsCheckOrVisi(2);
				adapter.notifyDataSetChanged();
			}
			else {
				mediaVideos.get(lastPosition).setIsCheckOrVisi(2);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Returns RESULT_OK even with no pick; the caller then gets -1 as "nowPostion" and uses
		// "isLocalVideo" to tell which list the index refers to.
		case R.id.tv_done:
			Bundle bundle = new Bundle();
			bundle.putInt("isLocalVideo",videoSource);
			bundle.putInt("nowPostion", selectedPosition);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
			
		case R.id.tv_perview:
			if(selectedPosition != -1){
				// Only the index is passed, so the player must read the same static list of the
				// current source.
				Intent playIntent = new Intent(this,VideoPalyActivity.class);
				playIntent.putExtra("postion", selectedPosition);
				playIntent.putExtra("way","life_circle");
				startActivity(playIntent);
			}
			else {
				ToastUtil.show(this,this.getString(R.string.album_no_select_video));
			}
			break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_life_circle_video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_photo) {
			// Swaps the adapter and display mode to the other source and retitles the menu item.
			// A pick indexes the list it was made in, so it is dropped and its box unchecked.
			if (selectedPosition != -1) {
				(videoSource == 0 ? deviceVideos : mediaVideos).get(selectedPosition).setIsCheckOrVisi(2);
			}
			selectedPosition = -1;
			lastPosition = -1;
			if(videoSource == 0) {
				adapter = new AlbumListAdapter(this, mediaVideos);
				adapter.setDisplayMode(1);
				adapter.setListener(SelectVideoActivity.this);
				listView.setAdapter(adapter);
				item.setTitle(R.string.select_video_app_video);
				videoSource = 1;
			}
			else if(videoSource == 1) {
				adapter = new AlbumListAdapter(this, deviceVideos);
				adapter.setDisplayMode(0);
				adapter.setListener(SelectVideoActivity.this);
				listView.setAdapter(adapter);
				item.setTitle(R.string.select_video_local_video);
				videoSource = 0;
			}
		}

		// The super call still runs after the switch, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Appends from the background thread into the static list, in MediaStore title order, and is
	 * never sorted by time. No camera name or time is set for these entries.
	 */
	public void loadMediaVideos() {
		ContentResolver contentResolver = getContentResolver();
		//视频
		Cursor myCursor = contentResolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA},
				null, null, MediaStore.Video.Media.TITLE);

		// Count-based loop: every path through the body advances the cursor exactly once, so row i
		// is read on pass i.
		myCursor.moveToFirst();
		int nCount = myCursor.getCount();
		for (int i = 0; i < nCount; i++) {
			String file = myCursor.getString(myCursor.getColumnIndex(MediaStore.Video.Media.DATA));
			Log.w("iiuyt","----------------------file is: "+file);
			// Unlike scanDirectory, this match is case-sensitive: "clip.MP4" is skipped.
			if (!file.endsWith(".mp4")) {
				myCursor.moveToNext();
				continue;
			}

			// The name is the part after the last "/", e.g. "/sdcard/DCIM/a.mp4" gives "a.mp4".
			String sName = file.substring(file.lastIndexOf("/") + 1, file.length());
			Log.w("iiuyt", "----------------------file name is: " + sName);

			AlbumBean album = new AlbumBean();
			album.setName(sName);
			album.setPath(file);
			Bitmap bitmap = AppUtils.getVideoFrame(file);
			album.setBitmap(bitmap);
			album.setIsCheckOrVisi(2);

			mediaVideos.add(album);

			myCursor.moveToNext();
		}
		myCursor.close();
	}
}
