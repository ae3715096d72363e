package com.quavenia.anfang;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import java.util.Map;

/**
 * Live view screen for one camera. It shows the stream, turns swipes into pan/tilt commands and
 * rebuilds its layout itself on every orientation change.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {

	private P2pManager ipcamClient = null;
	private Toolbar toolbar;//标题栏

	private TextureCameraView cameraView;//实时视频显示view

	//设备信息相关
	private String deviceId;//设备id
	private HostDevBean hostDevice;//设备bean
	private TextView titleText;//最上的文字
	private TextView nameText;
	private TextView deviceNameText;
	private TextView deviceTypeText;
	private TextView bpsText;
	private TextView bpsLabelA;

	private LinearLayout camInfoLayout;
	private LinearLayout landTopBar;
	private LinearLayout camInfoPanel;//右滑动板块

	private LinearLayout bottomBar;//底部操作板块
	private LinearLayout bottomBar2;
	private LinearLayout bottomBar3;//底部操作3号栏
	private Menu optionsMenu;//标题栏右上角气泡
	private LinearLayout bpsPanel;
	private LinearLayout qualityPanel;
	private LinearLayout positionPanel;
	private LinearLayout overlayPanel;
	private ImageButton backButton;
	private RelativeLayout controlOverlay;

	/**
	 * Mirrors the orientation the layout was last built for. updateControlStates reads it to
	 * choose portrait or landscape icons, so it must be set before that method runs.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;//横屏还是竖屏
	/**
	 * When true, the next updateControlStates call resets the bitrate menu icon and hides
	 * bpsPanel, then clears this flag so it happens only once.
	 */
	private boolean bpsIconPending = false;
	private boolean isFullscreen = false;
	//底部控制栏box
	private LinearLayout recodeLayout, soundLayout, qualityLayout, flipLayout, audioPanel, bottomPanel;
	private TextView recodeText, soundButton, qualityLabel, frameRateText, flipButton;
	private LinearLayout listenLayout, positionLayout;
	private TextView listenerLabel, positionLabel, flipTbText;
	private LinearLayout leftPreviewBg;
	private View overlayView;

	private TextView camNameLabel;
	private TextView camTypeLabel;
	private TextView camStatusLabel;
	private TextView camTimeLabel;
	private TextView camAddrLabel;
	private TextView landStoreIconText;
	/**
	 * Receives every touch forwarded by onTouch. onFling below is its callback.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);//手势事件

	/**
	 * Screen size in pixels, read again on each configuration change. Portrait and landscape
	 * values differ.
	 */
	private int screenWidth = 0;//屏幕宽度
	private int screenHeight = 0;//屏幕高度
	//控制云台上下左右滑动

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe counts only when it moves more than 150 pixels along one axis. Horizontal swipes
		// are tested before vertical ones, so a diagonal swipe with enough horizontal travel sends
		// the left or right code. A swipe that is too short on both axes sends nothing. Right to
		// left sends code 3, left to right sends 6, upward sends 1 and downward sends 2.
		if ((e1.getX() - e2.getX() > 150.0F) && (Math.abs(velocityX) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 3);
		} else if ((e2.getX() - e1.getX() > 150.0F) && (Math.abs(velocityX) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 6);
		} else if ((e1.getY() - e2.getY() > 150.0F) && (Math.abs(velocityY) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 1);
		} else if ((e2.getY() - e1.getY() > 150.0F) && (Math.abs(velocityY) > 0.0F)) {
			ipcamClient.sendPtzCommand(deviceId, 2);
		}
		// Returns false whether or not a command was sent.
		return false;
	}

	/**
	 * Passes every touch to the gesture detector. Returning true consumes the whole event
	 * sequence, which the detector needs in order to see the down, move and up events that make up
	 * a fling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("TAGMainActivity", "onTouch )))= " + event.getAction());
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 更新界面布局
	 */
	private void updateControlStates(Map<String, Integer> tags) {
		if (tags != null && tags.size() > 0) {
			//recode 录像
			if (tags.get("flg_recode") == 1) {
				// Opening the record control also shows overlayPanel and bottomBar3, in either
				// orientation.
				overlayPanel.setVisibility(View.VISIBLE);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					recodeLayout.setBackgroundResource(R.color.color_real_live_recode);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_clicked);
					recodeText.setTextColor(getResources().getColor(R.color.white));
				} else {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land_clicked);
				}
				bottomBar3.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode);
					recodeText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					recodeLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, recodeText, R.mipmap.real_live_recode_land);
				}
			}
			//listener 听声
			if (tags.get("flg_listener") == 0) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					listenLayout.setBackgroundResource(R.color.color_real_live_listen);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_clicked2);
					listenerLabel.setTextColor(getResources().getColor(R.color.white));
				} else {
					// In landscape, an active listen or speak control brings back the overlay and
					// bottomBar3, which the landscape layout otherwise hides.
					controlOverlay.setVisibility(View.VISIBLE);
					bottomBar3.setVisibility(View.VISIBLE);
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land_clicked2);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener2);
					listenerLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					listenLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, listenerLabel, R.mipmap.real_live_listener_land2);
				}
			}
			//sound 说话
			if (tags.get("flg_speak") == 0) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					soundLayout.setBackgroundResource(R.color.color_real_live_speak);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_clicked);
					soundButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					controlOverlay.setVisibility(View.VISIBLE);
					bottomBar3.setVisibility(View.VISIBLE);
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound);
					soundButton.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					soundLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, soundButton, R.mipmap.real_live_sound_land);
				}
			}
			//position 位置
			if (tags.get("flg_position") == 1) {
				// Position and quality share the area under the video. Turning position on closes
				// the quality panel and resets its button and its tag to 0, so only one of the two
				// panels is open at a time.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityPanel.setVisibility(View.GONE);
					qualityLayout.setBackgroundResource(R.color.translate);
					qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
					qualityLabel.setTag(0);

					positionLayout.setBackgroundResource(R.color.color_real_live_position);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_clicked);
					positionLabel.setTextColor(getResources().getColor(R.color.white));
				} else {
					qualityPanel.setVisibility(View.GONE);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
					qualityLabel.setTag(0);

					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land_clicked);
				}
				bottomBar3.setVisibility(View.VISIBLE);
				positionPanel.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
					positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					positionLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
				}
			}

			//quality 分辨率
			if (tags.get("flg_quality") == 1) {
				// This is the reverse of the position case above: quality on closes the position
				// panel and resets its tag to 0.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					positionPanel.setVisibility(View.GONE);
					positionLayout.setBackgroundResource(R.color.translate);
					positionLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position);
					positionLabel.setTag(0);

					qualityLayout.setBackgroundResource(R.color.color_real_live_quality);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_clicked);
					qualityLabel.setTextColor(getResources().getColor(R.color.white));
				} else {
					positionPanel.setVisibility(View.GONE);
					AppUtils.setDrawableTop(this, positionLabel, R.mipmap.real_live_position_land);
					positionLabel.setTag(0);

					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land_clicked);
				}
				bottomBar3.setVisibility(View.VISIBLE);
				qualityPanel.setVisibility(View.VISIBLE);
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality);
					qualityLabel.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					qualityLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, qualityLabel, R.mipmap.real_live_quality_land);
				}
			}
			//snapshot 照片
			if (tags.get("flg_snapshot") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					bottomPanel.setBackgroundResource(R.color.color_real_live_shoot);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_clicked);
					frameRateText.setTextColor(getResources().getColor(R.color.white));
				} else {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo);
					frameRateText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					bottomPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, frameRateText, R.mipmap.real_live_photo_land);
				}
			}
			//filp_tb 上下颠倒
			if (tags.get("flg_filp_tb") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLayout.setBackgroundResource(R.color.color_real_live_filptb);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_clicked);
					flipTbText.setTextColor(getResources().getColor(R.color.white));
				} else {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb);
					flipTbText.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					flipLayout.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipTbText, R.mipmap.real_live_filp_tb_land);
				}
			}
			//filp_lr 左右颠倒
			if (tags.get("flg_filp_lr") == 1) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					audioPanel.setBackgroundResource(R.color.color_real_live_filplr);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_clicked);
					flipButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					audioPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_land_clicked);
				}
			} else {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					audioPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr);
					flipButton.setTextColor(getResources().getColor(R.color.color_text_7c));
				} else {
					audioPanel.setBackgroundResource(R.color.translate);
					AppUtils.setDrawableTop(this, flipButton, R.mipmap.real_live_filp_lr_land);
				}
			}
			//cam_info 相机信息界面状态
			if (isFullscreen) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// optionsMenu must already be created before this line runs in portrait. The
					// same holds for the bitrate reset below.
					optionsMenu.findItem(R.id.action_store).setIcon(R.mipmap.store_set_clicked);
					camInfoPanel.setVisibility(View.VISIBLE);
				} else {
					AppUtils.setDrawableTop(this, landStoreIconText, R.mipmap.real_live_land_store_clicked);
					camInfoPanel.setVisibility(View.VISIBLE);
					controlOverlay.setVisibility(View.VISIBLE);
					bottomBar3.setVisibility(View.VISIBLE);
				}
			}
			//隐藏比特率
			if (bpsIconPending) {
				bpsIconPending = false;
				optionsMenu.findItem(R.id.action_bps).setIcon(R.mipmap.live_smoke);
				bpsPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the layout in code for the new orientation. The steps run in this order: save the
	 * title text and the flag tags while the old views still hold them, switch the views, record
	 * the new orientation, then restore the title and call updateControlStates.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//保存原有界面文字标签
		String camName = titleText.getText().toString();
		// This must happen before any visibility or icon is changed below. Otherwise the saved
		// tags would describe the new layout, not the state the user had.
		Map<String, Integer> tags = collectFlagTags();
		int screenOrientation = getResources().getConfiguration().orientation;
		// Rebinds the camera view to this device's channel so the stream continues after the view
		// is resized.
		cameraView.bindChannel(ipcamClient.findChannel(hostDevice.did), false);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// These metrics are read after the rotation, so in landscape screenWidth is the long side.
		screenHeight = dm.heightPixels;

		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			overlayView.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			deviceNameText.setVisibility(View.GONE);
			deviceTypeText.setVisibility(View.GONE);
			camInfoLayout.setVisibility(View.GONE);
			landTopBar.setVisibility(View.VISIBLE);

			titleText.setVisibility(View.VISIBLE);
			backButton.setImageResource(R.mipmap.real_live_land_back);
			controlOverlay.setBackgroundColor(this.getResources().getColor(R.color.half_translate));
			setFullScreen(true);
			// This field is set before updateControlStates runs at the end, which then picks the
			// landscape icons.
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			// Landscape starts with the control bars hidden. updateControlStates shows them again
			// only if a control or the info panel is active.
			bottomBar3.setVisibility(View.GONE);
			controlOverlay.setVisibility(View.GONE);
			landStoreIconText.setVisibility(View.VISIBLE);
			bpsText.setVisibility(View.GONE);
			LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					150,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Sizes the video at 16:9 from the screen height. For example, a height of 1080 gives
			// a width of 1080 * 16 / 9 = 1920.
			cameraView.setDisplaySize(screenHeight * 16 / 9, screenHeight, true);
			bottomBar3.setBackgroundColor(this.getResources().getColor(R.color.half_translate));
			bottomBar3.setOrientation(LinearLayout.HORIZONTAL);
			leftPreviewBg.setBackgroundColor(this.getResources().getColor(R.color.translate));
			bottomBar2.setBackgroundColor(this.getResources().getColor(R.color.translate));
			RelativeLayout.LayoutParams rllayout = (RelativeLayout.LayoutParams) bottomBar3.getLayoutParams();
			// Clears the portrait BELOW rule and pins the bar to the bottom, so it floats over the
			// video instead of sitting under it.
			rllayout.addRule(RelativeLayout.BELOW, 0);
			rllayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomBar3.setLayoutParams(rllayout);

			//文字颜色和背景
			camInfoPanel.setVisibility(View.GONE);
			camInfoPanel.setBackgroundColor(this.getResources().getColor(R.color.half_black_70));
			camNameLabel.setTextColor(this.getResources().getColor(R.color.white));
			bpsLabelA.setTextColor(this.getResources().getColor(R.color.white));
			camTypeLabel.setTextColor(this.getResources().getColor(R.color.white));
			camStatusLabel.setTextColor(this.getResources().getColor(R.color.white));
			camTimeLabel.setTextColor(this.getResources().getColor(R.color.white));
			camAddrLabel.setTextColor(this.getResources().getColor(R.color.white));
			//位置
			RelativeLayout.LayoutParams rllayout2 = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();
			rllayout2.addRule(RelativeLayout.BELOW, R.id.rl_title);
			rllayout2.addRule(RelativeLayout.ABOVE, R.id.ll_menu);
			rllayout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rllayout2.addRule(RelativeLayout.CENTER_VERTICAL);
			// The info panel takes about half the landscape width. For example, a width of 2340
			// gives 2340 / 2 - 20 = 1150 pixels.
			rllayout2.width = screenWidth / 2 - 20;
			camInfoPanel.setLayoutParams(rllayout2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split the row between the two views.
			params.weight = 1.0f;
			params2.weight = 1.0f;

			leftPreviewBg.setLayoutParams(params);
			bottomBar2.setLayoutParams(params2);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

			overlayView.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			// Sizes the video at 16:9 from the screen width, using integer division. For example,
			// a width of 1080 gives 1080 * 9 / 16 = 607 pixels of height.
			cameraView.setDisplaySize(screenWidth, screenWidth * 9 / 16, true);
			camInfoLayout.setVisibility(View.VISIBLE);
			landTopBar.setVisibility(View.GONE);

			titleText.setVisibility(View.GONE);

			backButton.setImageResource(R.drawable.btn_live_back);

			controlOverlay.setBackgroundColor(this.getResources().getColor(R.color.translate));
			bottomBar.setVisibility(View.VISIBLE);
			setFullScreen(false);
			orientation = Configuration.ORIENTATION_PORTRAIT;
			bottomBar3.setVisibility(View.VISIBLE);
			controlOverlay.setVisibility(View.VISIBLE);
			landStoreIconText.setVisibility(View.GONE);
			bpsText.setVisibility(View.GONE);
			bottomBar3.setOrientation(LinearLayout.VERTICAL);
			bottomBar3.setBackgroundColor(this.getResources().getColor(R.color.white));

			leftPreviewBg.setBackgroundResource(R.mipmap.real_live_statue_bg);
			bottomBar2.setBackgroundResource(R.mipmap.real_live_statue_bg_shi);

			RelativeLayout.LayoutParams rllayout = (RelativeLayout.LayoutParams) bottomBar3.getLayoutParams();

			// Removes the landscape bottom pin so bottomBar3 stacks under the video area again.
			rllayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			rllayout.addRule(RelativeLayout.BELOW, R.id.glCameraViewBG);
			bottomBar3.setLayoutParams(rllayout);

			RelativeLayout.LayoutParams rllayout2 = (RelativeLayout.LayoutParams) camInfoPanel.getLayoutParams();

			camInfoPanel.setBackgroundColor(this.getResources().getColor(R.color.white));
			bpsLabelA.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camNameLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camTypeLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camStatusLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camTimeLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			camAddrLabel.setTextColor(this.getResources().getColor(R.color.color_text_7c));
			//位置

			rllayout2.addRule(RelativeLayout.BELOW, R.id.ll_cam_info);
			// Removes the landscape rules so the panel spans the width below the camera info row.
			rllayout2.removeRule(RelativeLayout.ABOVE);
			rllayout2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rllayout2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			camInfoPanel.setLayoutParams(rllayout2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The device name and type lines are hidden while the info panel is open, so the two
			// do not show the same information twice.
			if (camInfoPanel.getVisibility() == View.VISIBLE) {
				deviceNameText.setVisibility(View.GONE);
				deviceTypeText.setVisibility(View.GONE);
			} else {
				deviceNameText.setVisibility(View.VISIBLE);
				deviceTypeText.setVisibility(View.VISIBLE);
			}

			leftPreviewBg.setLayoutParams(params);
			bottomBar2.setLayoutParams(params2);
		}
		//还原标签
		titleText.setText(camName);
		//还原界面
		updateControlStates(tags);

	}
}
