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

import com.ixrelor.ipcam.lib.intface.RealLiveInfoInterface;
import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.ixrelor.ipcam.lib.stream.StatusListener;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.OpenGLCameraView;
import com.ixrelor.ipcam.lib.view.CameraOpenGLView.CameraViewCallback;
import com.quavenia.anfang.adapter.LoadingDialog2;
import com.quavenia.anfang.adapter.HelpDialog;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.util.ToastUtil;
import java.util.Timer;

/**
 * The activity serves as its own gesture, click, long-click, touch, stream-status, live-info and
 * camera-view callback. Every registration passes this, so callbacks can arrive for as long as any
 * registration stays alive.
 */
public class RealLive00Activity extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StatusListener, RealLiveInfoInterface, CameraViewCallback
{
    /**
     * Static, so the value is shared by every instance and survives this activity being destroyed.
     * A new instance does not reset it back to 60.
     */
    private static int countdownSeconds = 60;
    /**
     * Public, static and mutable, so any class can change it. It counts across all instances, not
     * per activity.
     */
    public static int activeInstances;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private TextView infoText4;
    private TextView infoText5;
    private TextView infoText6;
    private TextView infoText7;
    private TextView infoText8;
    private TextView infoText9;
    private TextView infoText10;
    private TextView infoText11;
    private TextView infoText12;
    private TextView infoText13;
    private TextView infoText14;
    private TextView infoText15;
    private LinearLayout panel1;
    private LinearLayout panel2;
    private LinearLayout panel3;
    private LinearLayout panel4;
    private LinearLayout panel5;
    private LinearLayout panel6;
    private LinearLayout panel7;
    private LinearLayout panel8;
    private LinearLayout panel9;
    private LinearLayout panel10;
    private LinearLayout panel11;
    private LinearLayout subPanel1;
    private LinearLayout subPanel2;
    private LinearLayout subPanel3;
    private LinearLayout subPanel4;
    private TextView optionText1;
    private TextView optionText2;
    private TextView optionText3;
    private TextView optionText4;
    private TextView optionText5;
    private TextView optionText6;
    private TextView optionText7;
    private TextView optionText8;
    private TextView optionText9;
    private TextView optionText10;
    private TextView optionText11;
    private TextView optionText12;
    private ImageButton actionImageButton1;
    private ImageButton actionImageButton2;
    private TextView detailText1;
    private TextView detailText2;
    private TextView detailText3;
    private TextView detailText4;
    private TextView detailText5;
    private TextView detailText6;
    private TextView detailText7;
    private TextView detailText8;
    private LinearLayout panel12;
    private LinearLayout panel13;
    private LinearLayout panel14;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private ImageView iconView5;
    private ImageView iconView6;
    private ImageView iconView7;
    private ImageView iconView8;
    private TextView valueText1;
    private TextView valueText2;
    private TextView valueText3;
    private TextView valueText4;
    private TextView valueText5;
    private TextView valueText6;
    private TextView valueText7;
    private SeekBar adjustSeekBar1;
    private SeekBar adjustSeekBar2;
    private SeekBar adjustSeekBar3;
    private SeekBar adjustSeekBar4;
    private int tempValue1;
    private int tempValue2;
    private int tempValue3;
    private Button dialogButton1;
    private Button dialogButton2;
    private EditText inputEdit;
    private int stateValue1;
    private int stateValue2;
    private LinearLayout bottomPanel1;
    private LinearLayout bottomPanel2;
    private LinearLayout bottomPanel3;
    private LinearLayout bottomPanel4;
    private LinearLayout bottomPanel5;
    private RelativeLayout overlayLayout;
    private TextView statusText1;
    private TextView statusText2;
    private View overlayView;
    private Toolbar toolbar;
    private Timer refreshTimer;
    private HelpDialog helpDialog;
    private OpenGLCameraView cameraView;
    private String deviceUid;
    private String deviceName;
    private HostDevBean hostDevice;
    private Menu optionsMenu;
    private RelativeLayout rootLayout;
    private LinearLayout topPanel;
    private TextView titleText;
    /**
     * Null until a dialog is first shown.
     */
    private LoadingDialog2 loadingDialog = null;
    /**
     * Null until a client is created. Code that touches it before then, or after it is released,
     * must check for null.
     */
    private P2pManager ipcamClient = null;
    private int orientation = 1;
    private int streamQuality = 2;
    private int currentPosition = 0;
    /**
     * Both flags start false and only change through code in this activity.
     */
    private boolean exiting = false;
    private boolean connected = false;
    private int lightMode = 0;
    private int currentFps = 0;
    private boolean bpsEnabled = false;
    private boolean isMuted = false;
    private int flipMode = 0;
    private boolean controlsVisible = false;
    private int timeoutSeconds = 82;
    private boolean isDualMode = false;
    private boolean isLocked = false;
    private int displayMode = 3;
    private int connectMode = -1;
    private byte sioFlag = 2;
    // Stream type requested from the device; defaults to video
    private int videoType = ToastUtil.SioType.SIO_TYPE_VIDEO.getValue();
    /**
     * Built during field initialisation, so the activity must already implement OnGestureListener,
     * which it does. This constructor binds to the Looper of the constructing thread, and
     * activities are instantiated on the main thread.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Both dimensions stay 0 until they are measured. Any division or ratio using them must handle
     * 0.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean disconnectedSuddenly = false;
}
