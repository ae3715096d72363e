package com.quavenia.anfang;

import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.TextureCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.protocol.Protocol;
import java.util.Timer;

/**
 * The activity registers itself as the gesture, click, long-click, touch, stream-status, live-info
 * and camera-view callback, so every one of these events arrives at this one instance.
 */
public class RealLive01Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback {
    /**
     * Static, so its value is shared by every instance of this activity and survives one instance
     * being destroyed and another created.
     */
    private static int countdownSeconds = 60;
    /**
     * Public and static, so other classes can read and change it without a reference to this
     * activity, and the value outlives any one instance.
     */
    public static int liveState;
    private TextView deviceNameText;
    private TextView hintTextRight;
    private TextView listenerLabel;
    private TextView soundText;
    private TextView recodeText;
    private TextView frameRateText;
    private TextView positionLabel;
    private TextView qualityLabel;
    private TextView flipTbText;
    private TextView flipText;
    private TextView osdTimeText;
    private TextView liveTimeText;
    private TextView bitrateText;
    private TextView fpsText;
    private TextView nameText;
    private LinearLayout soundLayout;
    private LinearLayout presetLayout;
    private LinearLayout bottomPanel;
    private LinearLayout positionLayout;
    private LinearLayout qualityLayout;
    private LinearLayout flipLayout;
    private LinearLayout audioPanel;
    private LinearLayout camInfoPanel;
    private LinearLayout effectPanel;
    private LinearLayout settingsPanel;
    private LinearLayout positionPanel;
    private LinearLayout qualityPanel;
    private LinearLayout footerPanel;
    private LinearLayout overlayPanel;
    private LinearLayout toolPanel;
    private TextView hdText;
    private TextView qualityLowText;
    private TextView qualityText;
    private TextView brightnessText;
    private TextView contrastText;
    private TextView envModeOneText;
    private TextView envModeThreeText;
    private TextView envModeFourText;
    private TextView presetIndexText;
    private TextView ptzBottomText;
    private TextView eventText;
    private TextView channelText;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView landStoreIconText;
    private TextView bpsText;
    private TextView batteryTextTop;
    private TextView panText;
    private TextView batteryTextBottom;
    private TextView landDeviceNameText;
    private TextView getCodeText;
    private TextView errorText;
    private LinearLayout bpsPanel;
    private LinearLayout signalPanel;
    private LinearLayout networkPanel;
    private ImageView batteryIconTop;
    private ImageView batteryIconBottom;
    private ImageView signalIcon;
    private ImageView wifiIcon;
    private ImageView recordIcon;
    private ImageView talkIcon;
    private ImageView soundIcon;
    private ImageView snapshotIcon;
    private TextView hintText;
    private TextView countText;
    private TextView addressText;
    private TextView camNameLabel;
    private TextView camTypeLabel;
    private TextView camStatusLabel;
    private TextView camTimeLabel;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;
    private SeekBar ledSeekBar;
    private SeekBar focusSeekBar;
    private RelativeLayout controlOverlay;
    private int hours;
    private int minutes;
    private int seconds;
    private Button leftButton;
    private Button rightButton;
    private EditText etVerifyCode;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout leftPreviewLayout;
    private LinearLayout landTopBar;
    private LinearLayout bottomBar;
    private LinearLayout landBottomBar;
    private LinearLayout camInfoLayout;
    private RelativeLayout controlPanel;
    private TextView camAddrLabel;
    private TextView bpsLabel;
    private View overlayView;
    private Toolbar toolbar;
    private Timer refreshTimer;
    private HelpDialog helpDialog;
    private TextureCameraView cameraView;
    private String deviceId;
    private String deviceName;
    private HostDevBean hostDevBean;
    private Menu optionsMenu;
    private RelativeLayout cameraContainer;
    private LinearLayout listenLayout;
    private TextView titleText;
    private LoadingDialog2 loadingDialog = null;
    private P2pManager ipcamClient = null;
    /**
     * Starts at 1 before any orientation has been recorded.
     */
    private int orientation = 1;
    /**
     * Starts at 2 before any quality has been chosen.
     */
    private int streamQuality = 2;
    private int lastPosition = 0;
    private boolean exiting = false;
    private boolean active = false;
    private int currentMode = 0;
    private int flipMode = 0;
    private boolean flipVertical = false;
    private boolean flipHorizontal = false;
    private int currentFps = 0;
    private boolean bpsIconPending = false;
    /**
     * Starts at 82 before any other value is set.
     */
    private int sensitivity = 82;
    private boolean isFullscreen = false;
    private boolean controlsVisible = false;
    /**
     * Starts at 3 before any page has been selected.
     */
    private int pageIndex = 3;
    /**
     * Starts at -1 until a handle is assigned, which keeps it apart from zero or any positive
     * handle.
     */
    private int channelHandle = -1;
    /**
     * Declared as a byte, so any value stored here must fit in the signed range -128 to 127.
     */
    private byte protocolVersion = 2;
    /**
     * The enum value is read once when the activity is constructed, not on every use.
     */
    private int videoSioType = Protocol.SioType.SIO_TYPE_VIDEO.getValue();
    /**
     * Built in a field initializer, before onCreate runs. This single-argument constructor binds
     * to the looper of the thread creating the activity, which is normally the main thread. The
     * activity is passed as the listener for its own gestures.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Both dimensions stay 0 until they are measured, so any code that divides by them or scales
     * with them must handle zero first.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean isRecording = false;
}
