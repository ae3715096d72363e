/*
 * Shows a device's system information and runs its firmware upgrade over the P2pManager command
 * channel. onCreate finds the host bean for the "_did" extra and, if it is connected, sends
 * command 816 behind a loading dialog. Replies and status changes arrive through the
 * StatusListener callbacks, which wrap them as Messages for responseHandler. responseHandler fills
 * the views, then starts an ApiRequests version check whose JSON result progressHandler case 1
 * turns into newVersion, upToDate, updateLink and updateMd5. Tapping the version row sends command
 * 33046 to start the upgrade, and the updating flag set by progress replies blocks leaving the
 * screen and arms a reconnect timeout.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.DeviceInfo;
import com.ixrelor.ipcam.lib.stream.IntByteHolder;
import com.ixrelor.ipcam.lib.stream.IpcamMessage;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.stream.StreamCommand;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.PasswordDialog;
import com.quavenia.anfang.adapter.ProgressDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.CameraData;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.util.ByteUtils;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.king.view.circleprogressview.CircleProgressView;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own device callback; it receives callbacks only
 * while registered between onResume and onPause.
 */
public class SystemInfoActivity extends AppCompatActivity implements View.OnClickListener,StatusListener{
	private TextView modeView;
	private TextView vendorView;
	private TextView versionView;
	private TextView totalSizeView;
	private TextView temperatureView;
	private TextView availableSizeView;
	private TextView nvrVersionView;
	private TextView statusView;
	private TextView cancelView;
	private RelativeLayout versionLayout;
	
	private RelativeLayout progressLayout;
	private TextView titleView;
	private CircleProgressView progressView;
	
	private LoadingDialog loadingDialog=null;
	private ProgressDialog upgradeDialog;
	private LoadingDialog updateDialog;
	
	private P2pManager deviceManager = null;
	/**
	 * Gates progressHandler cases 2 and 3; case 3 clears it, after which later progress messages
	 * are ignored.
	 */
	public boolean active = true;
	private String deviceId,devType;
	private HostDevBean hostDev;
	private Thread updateThread;
	/**
	 * True once the version check finds nothing newer, the check fails, or a post-upgrade
	 * reconnect succeeds; while true, tapping the version row only shows a toast.
	 */
	private boolean upToDate=false;
	/**
	 * Volatile because the timeout thread polls it while the main thread sets and clears it from
	 * upgrade replies and the timeout dialog.
	 */
	private volatile boolean updating = false;
	/**
	 * Filled by the version-check result in progressHandler case 1 and sent back to the device in
	 * the 33046 upgrade payload.
	 */
	private String newVersion,updateNote,updateLink,updateMd5;
	/**
	 * Started at most once per activity: it is set to null only in onCreate, so a second
	 * disconnect during the same upgrade does not start another timer.
	 */
	private Thread timeoutThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);

		// Keeps the display on while this window is shown, so an upgrade that runs for minutes is
		// not interrupted by the screen turning off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		deviceId = getIntent().getStringExtra("_did");
		devType = getIntent().getStringExtra("dev_type");
		// hostDev is the shared bean whose online state ensureOnline reads and responseHandler
		// updates as connection events arrive.
		hostDev = HostListFragment.findHostByDid(SystemInfoActivity.this, deviceId);
		deviceManager = P2pManager.getInstance();

		if(deviceManager==null){
			ToastUtil.show(SystemInfoActivity.this,getString(R.string.init_fail));
			return;
		}
		initViews();
		updateNote = getString(R.string.dev_upgrade_note);
		// Cleared here so a disconnect during an upgrade can start the timer handled in
		// responseHandler case 0.
		timeoutThread = null;

		// The request is sent only when ensureOnline reports a connected host; otherwise
		// ensureOnline shows its own prompt and the screen stays empty until the user acts.
		if(ensureOnline(SystemInfoActivity.this,hostDev)) {
			loadingDialog = new LoadingDialog(this, getString(R.string.dialog_loading),false);
			loadingDialog.show();

			// Command 816 carries the device-info request payload; the loading dialog is dismissed
			// by reply 817 or by a connection status message.
			byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent();
			StreamCommand command = new StreamCommand(deviceId, 0, 816, param);
			deviceManager.sendCommand(command);
		}

	}
	private void initViews(){
		modeView=(TextView)findViewById(R.id.tv_mode);
		vendorView=(TextView)findViewById(R.id.tv_vendor);
		versionView=(TextView)findViewById(R.id.tv_version);
		totalSizeView=(TextView)findViewById(R.id.tv_total_size);
		temperatureView=(TextView)findViewById(R.id.tv_temperature);
		availableSizeView=(TextView)findViewById(R.id.tv_avilible_size);
		nvrVersionView=(TextView)findViewById(R.id.tv_nvr_version);
		statusView=(TextView)findViewById(R.id.tv_status);
		cancelView=(TextView)findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
			
		progressView =(CircleProgressView)findViewById(R.id.cpv);
		progressLayout=(RelativeLayout)findViewById(R.id.rl_pro);
		progressLayout.setVisibility(View.GONE);
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.sys_info);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving is refused while updating is true, the same rule onKeyDown applies to
				// the hardware back key.
				if(updating){
					ToastUtil.show(SystemInfoActivity.this, getString(R.string.sys_info_updateing));
					return ;
				}
				finish();
			}
		});

		versionLayout=(RelativeLayout)findViewById(R.id.rl_version);
		versionLayout.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the back key, so super never sees it and the activity stays
			// open during an upgrade.
			if(updating){
				ToastUtil.show(SystemInfoActivity.this, getString(R.string.sys_info_updateing));
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity for device callbacks; onPause clears it, so replies that arrive
		// while paused are not delivered here.
		deviceManager.setCallback(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_version:
			// upToDate is checked before updating, so once the version is current neither the
			// upgrade dialog nor the in-progress toast appears.
			if(upToDate){
				ToastUtil.show(this, getString(R.string.sys_info_new));
			}else{
				if(updating){
					ToastUtil.show(this, getString(R.string.sys_info_updateing));
				return ;
				}
				final MessageDialog dialog = new MessageDialog();
				// The shown version text is split after "-S". The part up to it prefixes
				// newVersion here, and the rest is what the version check at progressHandler case
				// 1 parses.
				dialog.show(this,getString(R.string.sys_info_nvr_updata) + ":\n" + versionView.getText().toString().substring(0, versionView.getText().toString().indexOf("-S") + 2)+newVersion,
						getString(R.string.app_version_updata),
						getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The upgrade request is sent only if the host is connected;
								// otherwise ensureOnline prompts, and the user must tap the row
								// again afterwards.
								if (ensureOnline(SystemInfoActivity.this, hostDev)) {
									loadingDialog = new LoadingDialog(SystemInfoActivity.this, getString(R.string.dialog_loading),false);
									loadingDialog.show();

									// The first argument is 0 here and 1 in the cancel branch
									// below; both send the same link, MD5 and version under
									// command 33046.
									byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.createbuffer(0,updateLink,updateMd5,newVersion);
									StreamCommand command = new StreamCommand(deviceId, 0, 33046, param);
									deviceManager.sendCommand(command);
								}
								dialog.dismiss();
							}
						});
			}
			break;
		case R.id.tv_cancel:
			final MessageDialog dialog = new MessageDialog();
			dialog.show(this, getString(R.string.dialog_hint), getString(R.string.upgrade_cancel_tip),
					getText(R.string.cancel).toString(), getText(R.string.ok).toString(), new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ensureOnline(SystemInfoActivity.this, hostDev)) {
								loadingDialog = new LoadingDialog(SystemInfoActivity.this, getString(R.string.dialog_loading),false);
								loadingDialog.show();

								// Same command 33046 with first argument 1, sent only after the
								// user confirms the cancel tip.
								byte[] param = AVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.createbuffer(1,updateLink,updateMd5,newVersion);
								StreamCommand command = new StreamCommand(deviceId, 0, 33046, param);
								deviceManager.sendCommand(command);
							}
							dialog.dismiss();
						}
					});
			break;
		}
	}
	
	/**
	 * Handles the version-check result that ApiRequests posts with what 1.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The loading dialog may still be showing, so it is closed before the result is
				// parsed.
				if(loadingDialog!=null){
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						Log.i("aaaa",""+msg.obj.toString());
						String errcode = (String) json.get("status");
						String content = (String) json.get("result");
						newVersion = (String) json.get("version");
						// A status other than "0" marks the device up to date, so a failed check
						// never offers an upgrade.
						if (errcode.equals("0")) {
							// compare a.b.c.d versions part by part
							String[] version1 = newVersion.split("\\.");
							// The current version is the text after "-S" in versionView; if that
							// text has no "-S", indexOf gives -1 and the substring starts at index
							// 1.
							String[] version2 = versionView.getText().toString().substring(versionView.getText().toString().indexOf("-S") + 2).split("\\.");
							// Either version with fewer than four dot-separated parts is treated
							// as up to date.
							if(version1 != null && version1.length > 3 && version2 != null && version2.length > 3){
								int v1 = 0, v2 = 0;
								for(int i = 0; i < 4 && v1 == v2; i++){
									v1 = Integer.parseInt(version1[i]);
									v2 = Integer.parseInt(version2[i]);
								}
								if(v1 <= v2){
									upToDate = true;
								}else{
									upToDate = false;
									nvrVersionView.setText(R.string.have_new_version);
									nvrVersionView.setTextColor(getResources().getColor(R.color.red));
									// The release note is passed through PrefUtil.decode before
									// being stored; the link and MD5 are stored as given.
									updateNote = PrefUtil.decode((String) json.get("note"));
									updateLink = (String) json.get("link");
									updateMd5 = (String) json.get("md5");
								}
							}else{
								upToDate = true;
							}
							
						} else {
							upToDate = true;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			case 2:
				if(active){
					upgradeDialog.setProgress(msg.arg1);
				}
				break;
			case 3:
				upToDate = true;
				File f = (File) msg.obj;
				if(active){
					upgradeDialog.setSavedProgress(1);
					upgradeDialog.setRightText(getString(R.string.sys_info_update));
					updateThread.interrupt();
					updateThread=null;
					active=false;
					nvrVersionView.setText(R.string.sys_info_new);
				}
				break;
			case 4:
				upgradeDialog.dismiss();
				ToastUtil.show(SystemInfoActivity.this, getString(R.string.sys_info_update_fail));
				break;
			case 5:
				upgradeDialog.dismiss();
				updateDialog = new LoadingDialog(SystemInfoActivity.this,getString(R.string.sys_info_updateing),false,120);
				updateDialog.show();
				break;
			case 6:
				upgradeDialog.setProgress(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Runs each device reply or status change on the handler's looper, keyed by msg.what, with the
	 * reply bytes under "resp" and the device id under "did".
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] resp = bundle.getByteArray("resp");
			String respDid = bundle.getString("did");

			// This local hostDev hides the field and is looked up from the replying did, so
			// messages for a device not in the host list are dropped.
			final HostDevBean hostDev = HostListFragment.findHostByDid(SystemInfoActivity.this,respDid);
			if (hostDev == null)
				return;
			
			switch (msg.what) {
			case 1:{
				hostDev.online = CameraData.DEV_CONNECTING;
				break;
			}
			case 2:{
				// One test reads the bean's dev_type while the other reads the devType intent
				// extra; only a match marks the host connected at this point.
				if("B1".equals(hostDev.dev_type) || "C1".equals(devType)){
					if (respDid.equals(deviceId) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SystemInfoActivity.this,getString(R.string.connstus_connected));
					}
					hostDev.online = CameraData.DEV_CONNECTED;
				}else if("03".equals(hostDev.dev_type)){
					hostDev.online = CameraData.DEV_CONNECTING;
					// Type "03" hosts stay connecting until the reply to command 16, which carries
					// the encoded stored password, arrives in case 16 below.
					StreamCommand command = new StreamCommand(respDid, 0, 16,
							ToastUtil.PasswordEncoder.encode(hostDev.pw.getBytes()));
					deviceManager.sendCommand(command);
				}
				break;
			}
			case 3:{//wrong password
				hostDev.online = CameraData.DEV_PWD_WRONG;
				ToastUtil.show(SystemInfoActivity.this,getString(R.string.connstus_wrong_password));
				break;
			}
			case 9:{
				// 92 bytes is the end of the last field read, the 8-byte block at offset 84.
				if (resp == null || resp.length < 92)
					break;
				byte[] modelbytes = new byte[16];
				byte[] venbytes = new byte[16];
				byte[] versbytes = new byte[32];
				byte[] recstatebytes = new byte[4];
				byte[] emailstatebytes = new byte[4];
				byte[] totalsizebytes = new byte[4];
				byte[] totalfreebytes = new byte[4];
				byte[] availrecsizebytes = new byte[4];
				byte[] resbytes = new byte[8];
				System.arraycopy(resp, 0, modelbytes, 0, modelbytes.length);
				System.arraycopy(resp, 16, venbytes, 0, venbytes.length);
				System.arraycopy(resp, 32, versbytes, 0, versbytes.length);
				System.arraycopy(resp, 64, recstatebytes, 0, recstatebytes.length);
				System.arraycopy(resp, 68, emailstatebytes, 0, emailstatebytes.length);
				System.arraycopy(resp, 72, totalsizebytes, 0, totalsizebytes.length);//内存卡容量
				System.arraycopy(resp, 76, totalfreebytes, 0, totalfreebytes.length);
				System.arraycopy(resp, 80, availrecsizebytes, 0, availrecsizebytes.length);
				System.arraycopy(resp, 84, resbytes, 0, resbytes.length);
				
				modeView.setText(ToastUtil.bytesToString(modelbytes));
				vendorView.setText(ToastUtil.bytesToString(venbytes));
				versionView.setText(ToastUtil.bytesToString(versbytes));
				// A total of zero shows the no-disk text in both size views; otherwise both values
				// are shown as whole numbers with a "G" suffix.
				if(ByteUtils.toInt(totalsizebytes) == 0){
					totalSizeView.setText(R.string.sys_no_yingpan);
					availableSizeView.setText(R.string.sys_no_yingpan);
				}else{
					totalSizeView.setText(ByteUtils.toInt(totalsizebytes)+"G");
					availableSizeView.setText(ByteUtils.toInt(availrecsizebytes)+"G");
				}
				
				// The raw version string is sent to the version check; the result arrives in
				// progressHandler case 1.
				ApiRequests.requestVersionCheck(SystemInfoActivity.this, "3",
						ToastUtil.bytesToString(versbytes), progressHandler, 1);
				break;
			}
			case 817:{
				if(loadingDialog!=null){
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				// 56 bytes is the end of the 8-byte version block at offset 48; the dialog is
				// closed first, so a short reply still clears it.
				if (resp == null || resp.length < 56)
					break;
				byte[] modelbytes = new byte[16];
				byte[] venbytes = new byte[16];
				byte[] namebytes = new byte[4];
				byte[] resbytes = new byte[4];
				byte[] totalsizebytes = new byte[4];
				byte[] totalfreebytes = new byte[4];
				byte[] versbytes = new byte[8];
				int v1=0,v2=0,v3=0,v4=0;
				
				System.arraycopy(resp, 0, modelbytes, 0, modelbytes.length);
				System.arraycopy(resp, 16, venbytes, 0, venbytes.length);
				System.arraycopy(resp, 32, namebytes, 0, namebytes.length);
				System.arraycopy(resp, 36, resbytes, 0, resbytes.length);
				System.arraycopy(resp, 40, totalsizebytes, 0, totalsizebytes.length);//内存卡容量
				System.arraycopy(resp, 44, totalfreebytes, 0, totalfreebytes.length);
				System.arraycopy(resp, 48, versbytes, 0, versbytes.length);

				modeView.setText(ToastUtil.bytesToString(modelbytes));
				vendorView.setText(ToastUtil.bytesToString(venbytes));
				if(ByteUtils.toInt(totalsizebytes) == 0){
					totalSizeView.setText(R.string.sys_no_yingpan);
					availableSizeView.setText(R.string.sys_no_yingpan);
				}else{
					DecimalFormat df = new DecimalFormat("0.00");
					// Sizes are divided by 1024 and printed with two decimals; a stored 30720
					// shows as "30.00G".
					totalSizeView.setText(df.format((float)ByteUtils.toInt(totalsizebytes)/1024)+"G");
					availableSizeView.setText(df.format((float)ByteUtils.toInt(totalfreebytes)/1024)+"G");
				}
				
				Integer.toString(ByteUtils.toInt(namebytes));

				// bytes 4..7 hold the software version, bytes 0..3 the hardware version
				v1 = (int)versbytes[4];
				v2 = (int)versbytes[5];
				v3 = (int)versbytes[6];
				v4 = (int)versbytes[7];
				Log.i("aaaa","v1:"+v1+"--v2:"+v2+"--v3:"+v3+"--v4:"+v4);

				// Bytes 0..3 become the hardware part of the label through ToastUtil.bytesToHex.
				String hardVersion = ToastUtil.bytesToHex(Arrays.copyOfRange(versbytes,0,4));

				versionView.setText("H"+hardVersion+"-S"+v1+"."+v2+"."+v3+"."+v4);

				// Set before the check so the version row offers no upgrade until progressHandler
				// finds a newer version and clears it.
				upToDate = true;

				ApiRequests.requestVersionCheck(SystemInfoActivity.this, "3", v1+"."+v2+"."+v3+"."+v4,progressHandler, 1);
				break;
			}
			case 0:{
				// Only a disconnect of this screen's device clears the dialog, shows a toast or
				// starts the timer; every matched host is still marked disconnected below.
				if (respDid.equals(deviceId)) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					// During an upgrade a disconnect is expected, so no toast is shown and the
					// timer waits for the reconnect handled in case 16.
					if(!updating){
						ToastUtil.show(SystemInfoActivity.this,getString(R.string.connstus_disconnect));
					}else{
						if(timeoutThread==null){
							// wait up to about 120 s for the device to come back during an upgrade
							timeoutThread=(new Thread(new Runnable() {
								@Override
								public void run() {
									int seconds = 0;
									// The loop ends early once updating turns false; otherwise it
									// sleeps once a second until seconds passes 120, which takes
									// about 121 seconds.
									while(updating && seconds <= 120){
										seconds++;
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									if(updating){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
												dialog.show(SystemInfoActivity.this,getText(R.string.dialog_hint).toString(),
														getString(R.string.upgrade_timtout),getString(R.string.recode_setting_off),
														new OnClickListener() {
															@Override
															public void onClick(View v) {
																dialog.dismiss();
																// updating is checked again because a reconnect may
																// have ended the upgrade while the dialog was open.
																if(updating){
																	updating = false;
																	progressLayout.setVisibility(View.GONE);
																	progressView.setLabelText("0%");
																	progressView.setProgress(0);
																}
															}
														});
											}
										});
									}
								}
							}));
							timeoutThread.start();
						}
					}
				}
				hostDev.online = CameraData.DEV_DISCONNECT;
				break;
			}
			case 33041:{
				// Power and temperature are two ints at offsets 0 and 4, so at least 8 bytes are
				// needed.
				if (resp == null || resp.length < 8)
					break;
				hostDev.power = ByteUtils.readInt(resp, 0);
				hostDev.led_temp = ByteUtils.readInt(resp, 4);
				temperatureView.setText(hostDev.led_temp+"℃");
				break;
			}
			case 33047:{
				if(loadingDialog!=null){
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				if (resp == null || resp.length < 12)
					break;
				// The reply holds three ints, result, stage and progress, at offsets 0, 4 and 8.
				int result1 = ByteUtils.readInt(resp, 0);
				int stage1 = ByteUtils.readInt(resp, 4);
				int progcess1 = ByteUtils.readInt(resp, 8);

				Log.i("aaaaa","result:"+result1+"--stage:"+stage1+"--progcess:"+progcess1);
				// Result 0 means the upgrade is running: updating is set, which locks the back
				// paths and arms the disconnect timer.
				if(result1==0){
					updating = true;
					progressLayout.setVisibility(View.VISIBLE);
					// Only stage 2 carries a percentage; other stages change only the status text,
					// and unknown stages leave it unchanged.
					switch(stage1){
						case 0:statusView.setText(R.string.upgrade_state_0);
							break;
						case 1:statusView.setText(R.string.upgrade_state_1);
							break;
						case 2:statusView.setText(R.string.upgrade_state_2);
							progressView.setProgress(progcess1);
							progressView.setLabelText(progcess1+"%");
							break;
						case 3:statusView.setText(R.string.upgrade_state_3);
							break;
						case 4:statusView.setText(R.string.upgrade_state_4);
							break;
						default:
							break;
					}
				}else if(result1==1000){
					updating = false;
					progressLayout.setVisibility(View.GONE);
					progressView.setLabelText("0%");
					progressView.setProgress(0);
					ToastUtil.show(SystemInfoActivity.this, getText(R.string.cancel_download).toString());
				}else{
					updating = false;
					progressLayout.setVisibility(View.GONE);
					progressView.setLabelText("0%");
					progressView.setProgress(0);
					ToastUtil.show(SystemInfoActivity.this, getText(R.string.sys_info_update_fail).toString());
				}
				break;
			}
			case 16: {
				if (resp == null || resp.length < 4)
					break;
				// A nonzero int at offset 0 marks the password wrong; zero marks the host
				// connected.
				if (ByteUtils.readInt(resp, 0) != 0) {
					hostDev.online = CameraData.DEV_PWD_WRONG; // wrong password
					if (respDid.equals(deviceId) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SystemInfoActivity.this,getString(R.string.connstus_wrong_password));
					}
				} else {
					hostDev.online = CameraData.DEV_CONNECTED;// connected
					if (respDid.equals(deviceId) && loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
						ToastUtil.show(SystemInfoActivity.this,getString(R.string.connstus_connected));
					}
					// A successful login while updating is taken as the end of the upgrade, so the
					// progress view is reset and the version row is marked current in gray.
					if(updating){
						ToastUtil.show(SystemInfoActivity.this, getString(R.string.upgrade_state_0));
						progressLayout.setVisibility(View.GONE);
						progressView.setLabelText("0%");
						progressView.setProgress(0);
						updating = false;
						upToDate = true;
						nvrVersionView.setText(R.string.sys_info_new);
						nvrVersionView.setTextColor(getResources().getColor(R.color.color_gray));
					}
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onStatus(IpcamMessage message) {
		// Status events carry no payload, so "resp" is stored as null and the status value becomes
		// msg.what.
		if (message != null) {
			String did = message.did;
			Bundle bundle = new Bundle();
			bundle.putString("did", did);
			bundle.putByteArray("resp", null);
			Message msg = responseHandler.obtainMessage();		
			msg.what = message.status;
			msg.setData(bundle);
			responseHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDeviceList(ArrayList<DeviceInfo> devList) {

	}
	
	@Override
	public void onConnected(IpcamMessage message) {
		
		
	}
	/**
	 * Passes the reply bytes and the first int of the response values to responseHandler as "resp"
	 * and msg.what.
	 */
	@Override
	public void onDisconnected(IpcamMessage message) {
		if (message != null) {
			IntByteHolder h = message.response;
			byte[] resp = h.data;
			int[] values = h.values;
			String did = message.did;
			Bundle bundle = new Bundle();
			bundle.putString("did", did);
			bundle.putByteArray("resp", resp);
			Message msg = responseHandler.obtainMessage();		
			msg.what = values[0];
			msg.setData(bundle);
			responseHandler.sendMessage(msg);
		}	
	}
	
	@Override
	public void onError(IpcamMessage message) {
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the callback so a paused activity does not receive device replies.
		deviceManager.setCallback(null);
	}

	/**
	 * Returns true only when the host is connected; in every other state it shows a toast or
	 * dialog and returns false, and any reconnect started from a dialog finishes asynchronously,
	 * so the caller must retry later.
	 */
	public boolean ensureOnline(Context ctx, final HostDevBean host) {
		if (host.online == CameraData.DEV_CONNECTED)// connected
			return true;
		else if (host.online == CameraData.DEV_CONNECTING) {// connecting
			ToastUtil.show(ctx, ctx.getString(R.string.connstus_connecting));
		} else if (host.online == CameraData.DEV_PWD_WRONG) {// wrong password
			final PasswordDialog dialog = new PasswordDialog();
			dialog.show(ctx, getString(R.string.host_input_correct_pwd), getString(R.string.cancel), getString(R.string.ok),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The host is marked connecting before the new password is sent, so
							// further ensureOnline calls show the connecting toast until a reply
							// arrives.
							host.online = CameraData.DEV_CONNECTING;
							host.pw = dialog.getInput();
							// A1 and 03 hosts log in by command 16. B1 and C1 hosts restart the channel
							// with the new password.
							if ("A1".equals(host.dev_type) || "03".equals(host.dev_type)) {
								StreamCommand command = new StreamCommand(host.did, 0, 16,
										ToastUtil.PasswordEncoder.encode(host.pw.getBytes()));
								deviceManager.sendCommand(command);
							} else if ("B1".equals(host.dev_type) || "C1".equals(devType)) {

								// The channel is stopped before the new password is set on it.
								deviceManager.stopChannel(host.did);
								deviceManager.setChannelPassword(host.did, host.pw);
							}
						}
					});

		} else if (host.online == CameraData.DEV_DISCONNECT) {// not connected
			final MessageDialog dialog = new MessageDialog();
			dialog.show(ctx, ctx.getText(R.string.dialog_hint).toString(), ctx.getString(R.string.check_host_state_tip),
					ctx.getText(R.string.cancel).toString(), ctx.getText(R.string.ok).toString(),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The channel is stopped, fetched again by getOrCreateChannel and
							// given the stored password; the result comes back as a status message
							// to responseHandler.
							deviceManager.stopChannel(host.did);
							deviceManager.getOrCreateChannel(host.did);
							deviceManager.setChannelPassword(host.did, host.pw);
						}
					});

		}
		return false;
	}
	
}
