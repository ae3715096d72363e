package com.quavenia.anfang;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.constant.DeviceConstant;
import java.util.Timer;

/**
 * Full-screen live view for a fisheye camera; it receives stream status, live info and camera-view
 * callbacks itself and handles clicks and long presses on its own controls.
 */
public class FisheyeLiveActivity extends AppCompatActivity implements View.OnClickListener ,View.OnLongClickListener,StatusListener,RealLiveInfoInterface, CameraViewCallback{
	/**
	 * Static and non-final, so a change made to it applies to every instance of this screen.
	 */
	private static int DEFAULT_SPEED = 20;
	/**
	 * Static and public, so the count is shared by all instances and can be read or changed from
	 * other classes.
	 */
	public static int activeCount; // number of pages in the foreground
	private TextView recodeTimeText;
	private TextView batteryText;
	private TextView batteryTextLandscape;
	private TextView statusText;
	private TextView listenButton;
	private TextView soundButton;
	private TextView recordButton;
	private TextView photoButton;
	private TextView positionButton;
	private TextView qualityButton;
	private TextView cruiseButton;
	private TextView displayModeButton;
	private TextView qualityText;
	private TextView scaleText;
	private LinearLayout soundLayout;
	private LinearLayout listenLayout;
	private LinearLayout recordLayout;
	private LinearLayout photoLayout;
	private LinearLayout positionLayout;
	private LinearLayout qualityLayout;
	private LinearLayout cruiseLayout;
	private LinearLayout displayModeLayout;
	private LinearLayout bottomBarOne;
	private LinearLayout bottomBarTwo;
	private LinearLayout bottomBarFour;
	private LinearLayout bottomBar;
	private LinearLayout mp4PanelOne;
	private LinearLayout mp4PanelTwo;
	private LinearLayout qualityPanel;
	private LinearLayout qrPanel;
	private TextView ptzHorizontalView;
	private TextView ptzVerticalView;
	private TextView ptzTopText;
	private TextView ptzBottomText;
	private TextView ptzLeftText;
	private TextView ptzRightText;
	private TextView brightnessText;
	private TextView contrastText;
	private TextView hueText;
	private TextView listTitleText;
	private TextView jumpReason;
	private TextView infoLabel;
	private ImageButton backButton;
	private ImageButton helpDeleteButton;
	private TextView hwStateStatus;
	private TextView bpsValueText;
	private TextView fpsValueText;
	private TextView storeButton;
	private TextView bpsButton;
	private TextView displayModeText;
	private TextView infomationText;
	private TextView infomationTextLandscape;
	private LinearLayout bpsLayout;
	private LinearLayout displayModeMenuLayout;
	private ImageView iconOne;
	private ImageView iconTwo;
	private ImageView iconThree;
	private ImageView iconFour;
	private ImageView iconSeven;
	private ImageView iconEight;
	private ImageView batteryIcon;
	private ImageView batteryIconLandscape;
	private TextView hdText;
	private TextView qualitySdText;
	private TextView qvgaText;
	private TextView envModeText0;
	private TextView envModeText1;
	private TextView envModeText2;
	private TextView envOption4;
	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private SeekBar hueSeekBar;
	private SeekBar saturationSeekBar;
	private LinearLayout positionPanel;
	private ImageView circularIcon;
	private ImageView iconTen;
	private ImageView iconEleven;
	private ImageView fourIcon;
	private int lastX;
	private int lastY;
	private int lastZ;
	private Button getVfcodeButton;
	private Button verifyButton;
	private EditText verifyCodeInput;
	private int videoWidth;
	private int videoHeight;
	private LinearLayout lightLayout1;
	private LinearLayout lightLayout2;
	private LinearLayout lightLayout3;
	private LinearLayout lightLayout4;
	private RelativeLayout rootLayout;
	private TextView hwVersionNumber;
	private TextView connectStatusText;
	private View rootView;
	private Toolbar toolbar;
	private Timer refreshTimer;
	private HelpDialog menuAdapter;
	private OpenGLCameraView cameraView;
	private String deviceId;
	private String deviceName;
	private HostDevBean hostDevice;
	private Menu optionsMenu;
	private RelativeLayout controlsLayout;
	private HorizontalScrollView menuScroll;
	private TextView headerText;
	private TextView bottomTimeText;
	private TextView getCodeText;
	/**
	 * Null until a loading dialog is created; check it before showing or dismissing.
	 */
	private LoadingDialog2 loadingDialog = null;
	/**
	 * Null until a P2pManager is attached, so any stream call made before that must check for
	 * null.
	 */
	private P2pManager cameraManager = null;
	/**
	 * Starts at 1; a different value means a different screen orientation for this view.
	 */
	private int orientation = 1;
	/**
	 * Starts at 2; the quality panel offers HD, SD and QVGA choices.
	 */
	private int videoQuality = 2;
	private boolean controlsVisible = false;
	private boolean isListening = false;
	private int zoomLevel = 0;
	private int screenWidth = 0;
	private boolean bpsActive = false;
	private boolean isStorePanelOpen = false;
	private int hwVersion = 0;
	private boolean isExiting = false;
	/**
	 * Speaker volume starts at 82, not at zero or a maximum.
	 */
	private int speakVolume = 82;
	private boolean hasSpeaker = false;
	private boolean hasMicrophone = false;
	/**
	 * Starts at 3, a limit on reconnect attempts that should be used up before the stream is given
	 * up.
	 */
	private int reconnectTimes = 3;
	private int currentFps = 0;
	private int panPosition = 0;
	/**
	 * -1 means no channel is selected yet; check for it before using the value as an index.
	 */
	private int channelIndex = -1;
	/**
	 * A byte, so any value given to it must fit in -128 to 127; it starts at 2.
	 */
	private byte colorMode = 2;
	/**
	 * Set from the SioType video constant; other SioType values select other data types.
	 */
	private int sioVideoType = DeviceConstant.SioType.SIO_TYPE_VIDEO.getValue();
	/**
	 * Hours, minutes and seconds together hold the elapsed recording time shown in recodeTimeText,
	 * and all start at zero.
	 */
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	private boolean isActive = false;
}
