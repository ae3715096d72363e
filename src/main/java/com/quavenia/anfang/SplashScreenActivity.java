/*
 * Startup screen: it fixes portrait fullscreen, registers with a push service chosen by the
 * device's ROM and brand, shows the app version and gives P2pManager its context and buffer size.
 * With a network and a saved token it posts the token to the server through HttpPostTask, whose
 * reply messageHandler handles as what 1; status "0" fills AppUtils fields and opens MainActivity,
 * and any other outcome opens LoginActivity. The public handler chains WeChat token refresh and
 * user-info requests until a nickname arrives. Once both location permissions are granted, network
 * location updates write latitude and longitude into AppUtils.
 */
package com.quavenia.anfang;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.SystemUtil;
import com.quavenia.anfang.hms.HmsClientListener;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.net.HttpTask;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WeChatUtil;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	private Context appContext = this;
	/**
	 * Matched against requestCode in onRequestPermissionsResult; results for other codes go to the
	 * superclass.
	 */
	private final int permissionRequestCode = 100;
	private final int retryCode = 99;
	private TextView versionView;
	private LocationManager locationManager;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	
	
	
	/**
	 * Handles the token check reply as what 1 and is also passed to loginWeChat; what -1 finishes
	 * the screen and what 9 only logs the payload.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1){
				finish();
			}else if (msg.what==1){
				progressBar.setVisibility(View.GONE);
				Object object = msg.obj;
				if (null == object){
					goToLogin();
					return;
				}
				Log.i("aaaaa","object received");
				// The reply is parsed only if its text holds both "data" and "status"; a null
				// reply or any other text leads to the login screen.
				if (object.toString().contains("data") && object.toString().contains("status")){
					GsonResultBean resultBean = new Gson().fromJson(object.toString(), new TypeToken<GsonResultBean<Map<String, String>>>() {}.getType());
					// Status "0" means the token is valid: the data map's values are copied into
					// AppUtils under different names, with name passed through PrefUtil.decode,
					// and that decoded value becomes the nickname extra for MainActivity. Any
					// other status shows a network error toast and opens login.
					if ("0".equals(resultBean.getStatus())){
						Map<String, String> map = (Map) resultBean.getData();
						AppUtils.deviceAddress = PrefUtil.decode(map.get("name"));
						AppUtils.deviceStatus = map.get("ip");
						AppUtils.deviceId = map.get("id");
						AppUtils.deviceName = map.get("phone");
						AppUtils.deviceModel = map.get("email");
						AppUtils.devicePassword = map.get("pwd");
						goToMain(AppUtils.deviceAddress);
					}else {
						ToastUtil.show(SplashScreenActivity.this, getString(R.string.net_work_err));
						goToLogin();
					}
				}else {
					goToLogin();
				}
			}else if (msg.what == 9){
				Log.i("AAAAAA","999----object.toString() = " + msg.obj.toString());
			}
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode != permissionRequestCode){
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}else{
			// Results are keyed by permission name so the order of the arrays doesn't matter;
			// location updates start only when both fine and coarse location are granted.
			Map<String, Integer> results = new HashMap<String, Integer>();
			for (int i =0;i < permissions.length; i++){
				results.put(permissions[i], grantResults[i]);
			}
			if ((results.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
					(results.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			){
				requestLocation();
			}else {
				ToastUtil.show(this, "Some Permission is Denied");
			}
		}
	}
	
	@SuppressLint("MissingPermission")
	private void requestLocation(){
		try{
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					AppUtils.deviceToken = String.valueOf(location.getLatitude());
					AppUtils.deviceVersion = String.valueOf(location.getLongitude());
				}
				@Override
				public void onStatusChanged(String s, int i, Bundle bundle) {
				}
				
				@Override
				public void onProviderEnabled(String s) {
				}
				
				@Override
				public void onProviderDisabled(String s) {
				}
			});
		}catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are set before setContentView, which
		// requestWindowFeature requires.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Log.i("aaaa","splash onCreate");
		initPush();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		versionView = (TextView)findViewById(R.id.tv_ver);
		progressBar = (ProgressBar)findViewById(R.id.pbar_login);
		
		try {
			
			String pkName = getPackageName();
			// The label is V plus versionName, e.g. 2.1.0 becomes V2.1.0; if the package can't be
			// found the label keeps its layout text.
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			String versionText = "V" + versionName;
			versionView.setText(versionText);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		final LinearLayout layout = (LinearLayout)findViewById(R.id.ll_point);
		viewPager = (ViewPager)findViewById(R.id.view_pager1);
		
		P2pManager.getInstance().setContext(getApplicationContext());
		P2pManager.getInstance().setBufferForDelay(getApplicationContext(), AppUtils.getAvailableMemory(SplashScreenActivity.this));
		
		// Three outcomes: no network shows a toast and opens login, no saved token opens login,
		// and a saved token is checked with the server while the pager and its dots stay hidden.
		if(PrefUtil.isNetworkAvailable(this)){
			final String token = AppUtils.loadString(SplashScreenActivity.this, "token");
			if ((null == token) || ("".equals(token))){
				viewPager.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				goToLogin();
				
			}else {
				viewPager.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				Handler handle = new Handler();
				// The check is posted with a 1 ms delay to a Handler on this thread, so it runs
				// after onCreate returns; HttpPostTask gets messageHandler and 1, the what value
				// handled above.
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						// check the saved token with the server
						Map<String, String> params = new HashMap<>();
						params.put("tk", token);
						Map<String, String> url = new HashMap<>();
						url.put("url","https://user.vendor.example/vendor_devMan/user/checktoken.html");
						new HttpPostTask(messageHandler, 1).execute(url, params);
					}
				}, 1);
			}
		}else{
			ToastUtil.show(this, "没有网络");
			goToLogin();
		}
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * With Google Play Services available, registration is skipped only when gcm_token loads as
	 * non-null and the saved os value is "1", in which case pushType becomes gcm_push; every other
	 * case calls registerPush.
	 */
	private void initPush(){
		boolean ishaveGps = checkGooglePlay();
		if(ishaveGps){
			Log.i("aaaa","splash--->use GCM");
			String defaultToken = AppUtils.loadString(SplashScreenActivity.this, "gcm_token", "");
			String os = AppUtils.loadString(SplashScreenActivity.this, "os", "");
			if (null == defaultToken || !(os.equals("1"))){
				registerPush();
			}else {
				Log.i("aaaa", "default gcm token present");
				SystemUtil.pushType = "gcm_push";
			}
		}else{
			registerPush();
		}
	}
	
	/**
	 * Reads the ro.build.version.emui system property by reflection on SystemProperties.get; the
	 * receiver given to invoke is ignored because get is static. Returns the value when non-empty,
	 * otherwise an empty string, also after any exception, which is only logged. registerPush
	 * treats a non-empty result as EMUI.
	 */
	public static String getEmuiVersion() {
		Class<?> CLASS;
		String romVersion = "";
		Class<?>[] classArr = new Class[1];
		classArr[0] = String.class;
		Object[] objArr = new Object[1];
		objArr[0] = "ro.build.version.emui";
		try {
			CLASS = Class.forName("android.os.SystemProperties");
			Method METHOD = CLASS.getDeclaredMethod("get", classArr);
			romVersion = (String) METHOD.invoke(CLASS, objArr);
			Log.i("aaaa", "get EMUI version is:" + romVersion);
			if(!TextUtils.isEmpty(romVersion)){
				return romVersion;
			}
		} catch (ClassNotFoundException e) {
			Log.i("aaaa", " getEmuiVersion wrong, ClassNotFoundException");
		} catch (LinkageError e) {
			Log.i("aaaa", " getEmuiVersion wrong, LinkageError");
		} catch (NoSuchMethodException e) {
			Log.i("aaaa", " getEmuiVersion wrong, NoSuchMethodException");
		} catch (NullPointerException e) {
			Log.i("aaaa", " getEmuiVersion wrong, NullPointerException");
		} catch (Exception e){
			Log.i("aaaa", " getEmuiVersion wrong");
		}
		return "";
	}
	
	
	/**
	 * Picks one push service in order: Meizu when the ROM type is sys_flyme or the brand contains
	 * meizu in any case, Xiaomi when the ROM type is sys_miui or the brand contains Xiaomi or
	 * xiaomi, then HMS on EMUI. Other devices, and EMUI without HMS, only log and register
	 * nothing.
	 */
	private void registerPush(){
		String brand = Build.BRAND;
		if ("sys_flyme".equals(SystemUtil.getRomType()) || (brand != null && brand.toLowerCase().contains("meizu"))) {
			Log.i("aaaa", "splash --->use meizu push");
			PushManager.register(SplashScreenActivity.this, AppUtils.deviceGroup, AppUtils.deviceRegion);
		}else if ("sys_miui".equals(SystemUtil.getRomType()) || Build.BRAND.contains("Xiaomi") || Build.BRAND.contains("xiaomi")){
			Log.i("aaaa", "splash --->use Mi push");
			MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
		}else {
			String version = getEmuiVersion();
			if (version.length()> 0){
				int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this,20603306);
				// 1: Huawei Mobile Services are missing
				if (result == 1){
					Log.i("aaaa", "splash --->no huawei mobile apk,use BaiDu push");
				}else {
					Log.i("aaaa", "splash --->use Hms push");
					final HmsClientListener listener = new HmsClientListener();
					HuaweiApiClient client = new HuaweiApiClient.Builder(this)
							.addApi(HuaweiPush.PUSH_API)
							.addConnectionCallbacks(listener)
							.addOnConnectionFailedListener(listener)
							.build();
					listener.setClient(client);
					client.connect(this);
				}
			}else {
				Log.i("aaaa", "splash --->use BaiDu push");
			}
		}
	}
	/**
	 * Returns true only on ConnectionResult.SUCCESS; for an error the user can't resolve it also
	 * finishes this activity, yet still returns false so initPush goes on to registerPush.
	 */
	public boolean checkGooglePlay() {
		GoogleApiAvailability gmsApi = GoogleApiAvailability.getInstance();
		int result = gmsApi.isGooglePlayServicesAvailable(this);
		if (result == ConnectionResult.SUCCESS) {
			return true;
		} else {
			if (!gmsApi.isUserResolvableError(result)) {
				finish();
			}
			return false;
		}
	}
	
	/**
	 * Handles the WeChat login chain: what 0 and 4 open MainActivity directly, what 7 carries user
	 * info and what 8 a token refresh reply. A 7 reply without nickname refreshes with the stored
	 * refresh token, or calls loginWeChat if none is stored; a complete 8 reply saves the tokens
	 * and requests user info again as 7, otherwise it calls loginWeChat. Any exception, such as
	 * unparsable JSON, is printed and the message dropped.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				if(msg.what == 0){
					JSONObject obj = (JSONObject) msg.obj;
					if (obj.has("nickname")) {
						try {
							String s = obj.getString("nickname");
							goToMain(s);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(msg.what == 7){//微信登陆  返回信息
					String str = msg.obj.toString();
					JSONObject json = new JSONObject(str);
					if (json.has("nickname"))
					{
						String s = json.getString("nickname");
						goToMain(s);
					}else {
						String refreshTokenStr = WeChatUtil.loadString(SplashScreenActivity.this, "wx_refresh_token");
						if (null == refreshTokenStr || "".equals(refreshTokenStr)){
							IhomeCareApp.getInstance().loginWeChat(messageHandler);
						}else{
							new HttpTask(this, 8).execute(WeChatUtil.buildRefreshUrl(refreshTokenStr));
						}
					}
				}else if (msg.what == 8){
					String str = msg.obj.toString();
					JSONObject json = new JSONObject(str);
					if (json.has("access_token") && json.has("openid") && json.has("refresh_token")) {
						String access_token = json.getString("access_token");
						String openid = json.getString("openid");
						String refresh_token = json.getString("refresh_token");
						WeChatUtil.saveTokens(SplashScreenActivity.this, access_token, refresh_token, openid);
						new HttpTask(this, 7).execute(WeChatUtil.buildUserInfoUrl(access_token, openid));
					}else {
						IhomeCareApp.getInstance().loginWeChat(messageHandler);
					}
			
				}else if (msg.what == 4){
					goToMain(msg.obj.toString());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Hides the progress bar, opens LoginActivity and finishes so back navigation doesn't return
	 * to the splash.
	 */
	private void goToLogin()
	{
		progressBar.setVisibility(View.GONE);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	/**
	 * Passes title as the nickname extra, fades into MainActivity and finishes the splash.
	 */
	private void goToMain(String title) {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("nickname", title);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		finish();
	}
	
}
