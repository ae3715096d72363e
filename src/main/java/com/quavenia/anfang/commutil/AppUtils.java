package com.quavenia.anfang.commutil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.quavenia.anfang.IhomeCareApp;
import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	
	public static String deviceId = "";
	public static String deviceName="";
	public static String deviceModel="";
	public static String deviceAddress="";
	public static String devicePassword="";
	public static String deviceStatus="";
	public static String deviceVersion="";
	public static String deviceToken="";
	public static int 	  defaultQuality=6;
	public static String deviceGroup="";
	public static String deviceRegion="";
		
	public static int [] ALARM_SOUNDS={R.raw.alarmsound,R.raw.relax,R.raw.doorbell,R.raw.happy};


	public static  void  saveString(Context ctx,String key,String value){

		IhomeCareApp.getInstance();
		SharedPreferences preferences =ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key,value);
		editor.commit();
	}
	public static boolean deleteDeviceMappings(Context ctx, Handler handler){
		boolean ret=true;
		Map<String,String> reqMap=new HashMap<>();
		StringBuffer sb=new StringBuffer();

		if (HostListFragment.hostDevices !=null && HostListFragment.hostDevices.size()>0) {

				for (HostDevBean devBean : HostListFragment.hostDevices){
					String mid = AppUtils.loadString(ctx, devBean.did + "_m", "");
					if (mid!=null && !"".equals(mid)){
						sb.append(mid);
						sb.append(",");
					}
				}
				if (sb.length()>0){
					String mids = sb.substring(0,sb.length()-1);
					reqMap.put("mids",mids);
					Log.i("aaaa","mids:"+sb);
				}else {
					ret=false; //false 代表不用删除
				}
		}else {
			ret=false;//false 代表不用删除
		}
		if (ret) {
			Map<String, String> reqUrlMap = new HashMap<>();
			String strUrl = "https://push-server.example/icp/delmappings.html";
			reqUrlMap.put("url", strUrl);
			new HttpPostTask(handler, 100).execute(reqUrlMap, reqMap);
		}
		return ret;
	}


	public static String  loadString(Context ctx, String key){
		IhomeCareApp.getInstance();
		SharedPreferences preferences = ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		return preferences.getString(key, "");

	}

	public static String  loadString(Context ctx, String key, String defValue){
		SharedPreferences preferences = ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public static void  removeKey(Context ctx, String key){
		SharedPreferences preferences = ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		preferences.edit().remove(key).commit();
	}

	public static int  loadInt(Context ctx,String key){

		SharedPreferences preferences = ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		return preferences.getInt(key, 0);

	}
	public static void  saveInt(Context ctx,String key,int value){
		SharedPreferences preferences =ctx.getSharedPreferences("comm", ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key,value);
		editor.commit();
	}
	
	public static boolean isNumeric(String str) {
		
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static String getImageDir(Context context, String deviceId) {

		String baseDir;
		if(Build.VERSION.SDK_INT <= 28) {
			 baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (baseDir == null) {
				return null;
			}
		}else{
			baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}


		String name = baseDir + "/" + deviceId + "/image/";

		return name;

	}
	public static String getSnapDir(Context context, String deviceId) {
		String baseDir;
		if(Build.VERSION.SDK_INT <= 28) {
			 baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (baseDir == null) {
				return null;
			}
		}else{
			baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}

		String name = baseDir + "/" + deviceId + "/snap/";
		return name;
	}
	
	public static String createPictureDir(Context context, String deviceId) {
		String baseDir;
		if(Build.VERSION.SDK_INT <= 28) {
			 baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (baseDir == null) {
				return null;
			}
		}else{
			baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}
		
		String name = baseDir + "/" + deviceId + "/";
		File dir = new File(name);
		if (!dir.exists()) {
			boolean created = dir.mkdirs();
			if (!created) {
				name = null;
			}
		}
		return name;
	}

	
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	
	public static String createImageDir(Context context, String deviceId) {
		String baseDir;
		if(Build.VERSION.SDK_INT <= 28) {
			 baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (baseDir == null) {
				return null;
			}
		}else{
			baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}

		String name = baseDir + "/" + deviceId + "/image/";
		File dir = new File(name);
		if (!dir.exists()) {
			boolean created = dir.mkdirs();
			if (!created) {
				name = null;
			}
		}
		return name;
	}
	public static String createVideoDir(Context context, String deviceId) {
		String baseDir;
		if(Build.VERSION.SDK_INT <= 28) {
			 baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (baseDir == null) {
				return null;
			}
		}else{
			baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}

		String name = baseDir + "/" + deviceId + "/video/";
		File dir = new File(name);
		if (!dir.exists()) {
			boolean created = dir.mkdirs();
			if (!created) {
				name = null;
			}
		}
		return name;
	}


	public static void deleteFolder(String path) {
		deleteDirectory(new File(path));
	}

	public static void deleteDirectory(File dir) {
		if (null == dir || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDirectory(file);
			}
		}
		dir.delete();
	}
	public static boolean saveBitmap( Bitmap bitmap, String path, String name){
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String pathname = path + name;
		File file = new File(pathname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean compressed = bitmap.compress(CompressFormat.PNG, 90, fos);
			if (compressed) {
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally {
			if (bitmap!=null &&  !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return true;
	}

	public static boolean saveBitmapAtMinQuality(Bitmap bitmap, String path, String name){
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String pathname = path + name;
		File file = new File(pathname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean compressed = bitmap.compress(CompressFormat.PNG,0, fos);
			if (compressed) {
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally {
			if (bitmap!=null &&  !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return true;
	}
	/**
	 * Returns false, and puts nothing in the gallery, when the file can't be written.
	 */
	public static boolean saveSnapshot(Context context, Bitmap bitmap) {
		File snapshot = new File(Environment.getExternalStorageDirectory(), "snapshot");
        if (!snapshot.exists()) {
            snapshot.mkdir();
        }
        String photoName = System.currentTimeMillis() + ".png";
        File snapName = new File(snapshot, photoName);
        try {
            FileOutputStream fos = new FileOutputStream(snapName);
            bitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        	return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        
        try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), snapName.getAbsolutePath(), photoName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + snapName.getAbsolutePath())));
        return true;
	}
	
	public static boolean saveBitmapSafely( Bitmap bitmap, String path, String name)  {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String pathname = path + name;
		File file = new File(pathname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean compressed = bitmap.compress(CompressFormat.PNG, 90, fos);
			if (compressed) {
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static String getDeviceId2(Context ctx){
		String deviceId = "";
		if(Build.VERSION.SDK_INT <= 28) {
			while (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == -1) {
					return deviceId;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}else {
			deviceId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
	
	/* set drawable top to textview */
	public static void setDrawableTop(Context ctx,TextView tv,int redId){
		Drawable img = ctx.getResources().getDrawable(redId);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawables(null, img, null, null);
	}

	public static void setDrawableLeft(Context ctx,TextView tv,int redId){
		Drawable img = ctx.getResources().getDrawable(redId);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawables(img, null, null, null);
	}

	public static void setDrawableRight(Context ctx,TextView tv,int redId){
		Drawable img = ctx.getResources().getDrawable(redId);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawablePadding(10);
		tv.setCompoundDrawables(null, null, img, null);
	}

	/**
	 * 获取视频的缩略图（第一帧）
	 * @param filePath 视频的路径
	 * @return 视频第一帧的图像，失败时返回 null
	 */
	public static Bitmap getVideoFrame(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return null;
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}


	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id != 0) {
			boolean hasNav = resources.getBoolean(id);
			// check override flag
			String sNavBarOverride = getSystemProperty();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	private static String getSystemProperty() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				@SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method m = systemPropertiesClass.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				return (String) m.invoke(null, "");
			} catch (Throwable e) {
				// ignore
			}
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setImmersiveMode(Window window) {
		int flag = window.getDecorView().getSystemUiVisibility();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flag ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		window.getDecorView().setSystemUiVisibility(flag);
	}

	public static int randomCode() {
		Random rand = new Random();
		int rad = Math.abs(rand.nextInt()) % 900000 + 100000;
		return rad;

	}

	public static void setFullScreen(Activity activity, boolean isFullScreen) {
		if (isFullScreen) {
			WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attr);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attr);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	public static long getAvailableMemory(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi.availMem / 1048576L;
	}

	public static boolean matchesPattern(String str) {
		Pattern p = Pattern.compile("^\\+?\\d{6,15}$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
}
