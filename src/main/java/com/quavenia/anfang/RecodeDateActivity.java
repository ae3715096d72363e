/*
 * Shows one device's recordings per camera under two tabs, a record list and recording settings,
 * which take turns in one fragment container. onCreate reads the device id from the "_did" extra
 * and fetches that host's camera list; initToolbar then builds the title, tabs and camera popup,
 * and onResume shows the current tab. Choosing a camera in the title popup updates the public
 * static selected id and name and asks the visible fragment to reload. While the static
 * isDownloading flag is set, leaving, picking a camera or opening settings first asks for
 * confirmation, and leaving then cancels the download.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.SensorAdapter2;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.fragment.RecodeListFragment;
import com.quavenia.anfang.fragment.RecodeSettingFragment;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.util.ToastUtil.CameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecodeDateActivity extends AppCompatActivity implements View.OnClickListener {
	private final String logTag = "RecodeDateActivity";
	private TextView titleView, tabListButton, tabSettingButton;
	private Menu optionsMenu;
	private List<CameraInfo> cameraList;
	/**
	 * Stays -1 until setupCameraList picks the first camera; it holds a camera's channel number,
	 * not a list position.
	 */
	public static int selectedCameraId = -1;
	public static String selectedCameraName;
	private SensorAdapter2 cameraAdapter;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Static, so it outlives this screen; it is only read here, and every guarded action checks it
	 * before acting.
	 */
	public static boolean isDownloading=false;
	private ListView popupListView;
	private RecodeListFragment listFragment;
	private RecodeSettingFragment settingFragment;
	private LayoutInflater layoutInflater;
	private String deviceId;
	/**
	 * Only 0 (list) and 2 (settings) are used; switchTab ignores any other value.
	 */
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recode_date);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			deviceId = bundle.getString("_did");
			// Without extras, deviceId and cameraList stay null.
			cameraList= HostListFragment.findHostByDid(this,deviceId).getCamList();
		}
		initToolbar();
	}

	private void initToolbar() {
		// One try covers all setup, so an exception skips every later step, such as the tab
		// labels.
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			titleView = (TextView) findViewById(R.id.tv_title);
			AppUtils.setDrawableRight(this, titleView, R.mipmap.sensor_list_drop_down);
			titleView.setOnClickListener(this);
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back during a download asks first; OK cancels the download through the list
					// fragment and then closes the screen.
					if (isDownloading) {
						final MessageDialog messageDialog = new MessageDialog();
						messageDialog.show(RecodeDateActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.recode_downloading), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								// The fragment is created on demand, so cancelDownload can be
								// reached even if the list tab was never shown.
								if (listFragment == null) {
									try {
										listFragment = new RecodeListFragment(RecodeDateActivity.this, deviceId);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								listFragment.cancelDownload();
								RecodeDateActivity.this.finish();
							}
						});
					} else {
						RecodeDateActivity.this.finish();
					}
				}
			});
			// initTabViews must run first because it creates popupListView, which setupCameraList
			// gives its adapter.
			initTabViews();
			setupCameraList();
			tabListButton.setText(R.string.recode_list);
			tabSettingButton.setText(R.string.recode_setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the camera list to the popup and selects the first camera by default, storing its
	 * channel both statically and as the title's tag.
	 */
	private void setupCameraList() {
		cameraAdapter = new SensorAdapter2(this, cameraList);
		popupListView.setAdapter(cameraAdapter);
		if (cameraList.size() > 0) {
			titleView.setText(ToastUtil.bytesToString(cameraList.get(0).name));
			selectedCameraId = cameraList.get(0).channel;
			selectedCameraName = ToastUtil.bytesToString(cameraList.get(0).name);
			titleView.setTag(selectedCameraId);
		} else {
			titleView.setText(getString(R.string.none));
			ToastUtil.show(RecodeDateActivity.this, getString(R.string.recode_no_camera));
		}
	}

	private void initTabViews() {
		tabListButton = (TextView) findViewById(R.id.btn_tab1);
		tabSettingButton = (TextView) findViewById(R.id.btn_tab2);
		tabListButton.setOnClickListener(this);
		tabSettingButton.setOnClickListener(this);
		// This blue is only a start value; the first switchTab from onResume recolours both tabs.
		tabSettingButton.setTextColor(Color.BLUE);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated once and reused; showCameraPopup wraps it in a new
		// PopupWindow each time.
		popupView = layoutInflater.inflate(R.layout.popwindowlayout, null);
		popupListView = (ListView) popupView.findViewById(R.id.lv_popwin_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchTab(currentTab);
	}

	private void showCameraPopup() {
		final int maxWidth = LanguageUtil.dpToPx(this, 150f);
		// Focusable and outside-touchable, with a background set, so a touch outside or Back
		// closes the popup.
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int offX=0;
		int wx=titleView.getWidth();
		// center the popup horizontally below the title
		offX=(maxWidth-wx)/2;
		popupWindow.showAsDropDown(titleView,-offX,0);
		// The listener is set again on each show; it reads the channel from the tag on the row's
		// name view.
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView sensorName=(TextView) view.findViewById(R.id.tv_sensor_name);
				titleView.setText(sensorName.getText());
				selectedCameraId = Integer.parseInt(sensorName.getTag().toString());
				// The name comes from cameraList by channel, not from the row text.
				selectedCameraName = getCameraPath(selectedCameraId);
				// Only the visible tab reloads: the list asks for the chosen camera's records on
				// the fragment's current date, and the settings tab asks for that camera's
				// settings.
				if(currentTab==0){
					if(listFragment==null) {
						try {
							listFragment = new RecodeListFragment(RecodeDateActivity.this, deviceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					listFragment.requestDayRecords(selectedCameraId,listFragment.currentDate);
				} else if (currentTab==2){
					if(settingFragment==null) {
						try {
							settingFragment = new RecodeSettingFragment(RecodeDateActivity.this, deviceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					settingFragment.requestRecordSettings();
				}
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title:
				// During a download, OK still opens the camera popup; only Cancel keeps the
				// current camera.
				if(isDownloading){
					final MessageDialog messageDialog1=new MessageDialog();
					messageDialog1.show(RecodeDateActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.recode_downloading), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageDialog1.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageDialog1.dismiss();
							showCameraPopup();
						}
					});
				} else {
					showCameraPopup();
				}
				break;
			// The list tab needs no confirmation, unlike the settings tab.
			case R.id.btn_tab1:
				currentTab = 0;
				switchTab(currentTab);
				break;
			case R.id.btn_tab2:
				if (isDownloading) {
					final MessageDialog messageDialog = new MessageDialog();
					messageDialog.show(RecodeDateActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.recode_downloading), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageDialog.dismiss();
							currentTab = 2;
							switchTab(currentTab);
						}
					});
				}else{
					currentTab = 2;
					switchTab(currentTab);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode== KeyEvent.KEYCODE_BACK){
			// The tab is reset to the list only when the screen closes without a confirmation
			// dialog.
			if(!isDownloading) currentTab=0;
			// Same confirmation as the toolbar back arrow.
			if(isDownloading){
				final MessageDialog messageDialog1=new MessageDialog();
				messageDialog1.show(RecodeDateActivity.this, getText(R.string.dialog_hint).toString(), getString(R.string.recode_downloading), getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog1.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						messageDialog1.dismiss();
						if (listFragment == null) {
							try {
								listFragment = new RecodeListFragment(RecodeDateActivity.this, deviceId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						listFragment.cancelDownload();
						RecodeDateActivity.this.finish();
					}
				});
			} else {
				RecodeDateActivity.this.finish();
			}
		}
		// Back is consumed here, so the default handling does not run while the dialog is
		// still showing.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Fragment instances are kept and reused, so each tab keeps its object across switches;
	 * replace swaps the container's content on every call, even if that tab is already showing.
	 */
	public void switchTab(int index) {
		if(index == 0) {
			if (listFragment == null) {
				try {
					listFragment = new RecodeListFragment(RecodeDateActivity.this, deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Before onCreateOptionsMenu runs, optionsMenu is null and this does nothing;
			// onCreateOptionsMenu then sets visibility from currentTab.
			hideOkMenuItem();
			updateTabStyle(tabListButton, tabSettingButton);
			getSupportFragmentManager().beginTransaction().replace(R.id.recode_fragment_content, listFragment).commit();
		}
		else if(index==2){
			if(settingFragment==null) {
				try {
					settingFragment = new RecodeSettingFragment(RecodeDateActivity.this, deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showOkMenuItem();
			updateTabStyle(tabSettingButton,tabListButton);
			getSupportFragmentManager().beginTransaction().replace(R.id.recode_fragment_content,settingFragment).commit();
		}
	}

	/**
	 * The active tab turns red and the other grey; the icons are chosen by the active tab's id,
	 * and any other id changes colours only.
	 */
	public void updateTabStyle(TextView tabON, TextView tabOFF) {
		tabON.setTextColor(Color.RED);
		tabOFF.setTextColor(Color.GRAY);
		switch (tabON.getId()){
			case R.id.btn_tab1:
				AppUtils.setDrawableTop(this,tabON,R.mipmap.recode_list_tab_list_select);
				AppUtils.setDrawableTop(this,tabOFF,R.mipmap.recode_list_tab_setting);
				break;
			case R.id.btn_tab2:
				AppUtils.setDrawableTop(this,tabON,R.mipmap.recode_list_tab_setting_select);
				AppUtils.setDrawableTop(this,tabOFF,R.mipmap.recode_list_tab_list);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu=menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recode_date_menu, menu);
		// Matches the OK item to the tab showing when the menu is built, since an earlier
		// switchTab could not reach a null menu.
		if(currentTab==0){
			hideOkMenuItem();
		}else{
			showOkMenuItem();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (id) {
			case R.id.action_help:
				showHelp();
				return true;
			case R.id.action_ok:
				// OK is only visible on the settings tab, yet the fragment is still created here
				// if missing before sending.
				if(settingFragment==null) {
					try {
						settingFragment = new RecodeSettingFragment(RecodeDateActivity.this, deviceId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				settingFragment.sendRecordSettings();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Hides only the item whose id is action_ok and leaves the other items as they are.
	 */
	private void hideOkMenuItem(){
		if(optionsMenu!=null){
			for (int i = 0; i < optionsMenu.size(); i++) {
				if (optionsMenu.getItem(i).getItemId() == R.id.action_ok){
					optionsMenu.getItem(i).setVisible(false);
				}
			}
		}
	}
	/**
	 * Makes every item in the menu visible, not just OK.
	 */
	private void showOkMenuItem(){
		if(optionsMenu!=null){
			for (int i = 0; i < optionsMenu.size(); i++) {
				optionsMenu.getItem(i).setVisible(true);
			}
		}
	}
	/**
	 * Returns the name of the first camera whose channel equals id, or an empty string when none
	 * matches.
	 */
	public String getCameraPath(int id){
		String reval="";
		for(CameraInfo c:cameraList){
			if(c.channel==id){
				reval=ToastUtil.bytesToString(c.name);
				break;
			}
		}
		return reval;
	}
	/**
	 * Builds five help rows in display order, each a map with a "desc" text and an "icon" resource
	 * id, and passes them to HelpDialog.
	 */
	private void showHelp(){
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("desc", getString(R.string.You_can_switch_different_camera_to_look_up_record_file_and_settings));
		item1.put("icon", R.mipmap.help_drop_down);
		info.add(item1);
		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("desc", getString(R.string.You_can_download_the_record_file_to_the_device_s_photos));
		item2.put("icon", R.mipmap.recode_list_download_bg);
		info.add(item2);
		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("desc", getString(R.string.You_can_change_quality_of_video_record));
		item3.put("icon", R.mipmap.recode_setting_quality);
		info.add(item3);
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("desc", getString(R.string.You_can_change_mode_of_video_record_such_as_full_time_or_plan_time));
		item4.put("icon", R.mipmap.recode_setting_mode);
		info.add(item4);
		Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("desc", getString(R.string.You_can_pick_every_hours_within_a_week));
		item5.put("icon", R.mipmap.recode_setting_date);
		info.add(item5);
		HelpDialog helpDialog = new HelpDialog();
		helpDialog.showHelp(RecodeDateActivity.this, info);
	}
}
