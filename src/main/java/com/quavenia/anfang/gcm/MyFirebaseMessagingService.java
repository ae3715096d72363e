package com.quavenia.anfang.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavenia.anfang.FisheyeLiveActivity;
import com.quavenia.anfang.R;
import com.quavenia.anfang.RealLive00Activity;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.util.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.i("aaaa", "From: " + remoteMessage.getFrom());
		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Log.i("aaaa", "Message data payload: " + remoteMessage.getData());
			showNotification(remoteMessage.getData());
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.i("aaaa", "title" + ":" + remoteMessage.getNotification().getTitle() + "\nMessage Notification Body: " + remoteMessage.getNotification().getBody());
			Log.i("aaaa", "fcm click_action" + ":" + remoteMessage.getNotification().getClickAction());
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		if (s != null) {
			AppUtils.saveString(this, "gcm_token", s);
			AppUtils.saveString(this, "os", "1");
			Log.i("aaaa", "fcm default token: " + s);
			String isSynSms = AppUtils.loadString(this, "issynspush", "");
			String mapping_ok = AppUtils.loadString(this, "mapping_ok", "");
			if (!mapping_ok.equals("ok") && HostListFragment.hostDevices.size() > 0 || isSynSms.equals("yes")) {
				Log.i("aaaa", "获取token在同步之后，需要重新同步");
				// 强制执行同步
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 主线程中执行的代码
						PushSyncManager.getInstance().startSync(MyFirebaseMessagingService.this);
					}
				});
			}
		}
	}

	private void showNotification(Map<String, String> data) {
		String did = data.get("did");
		String devName = data.get("devName");
		String msg = data.get("sensorName");
		String mesg_type = data.get("mesg_type");
		String dev_type = data.get("devType");
		String sound = data.get("sound");
		String event = "";
		try {
			msg = msg == null ? "" : URLDecoder.decode(msg, "UTF-8");
			devName = devName == null ? "" : URLDecoder.decode(devName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("aaaa", "did=" + did + "--devName" + devName + "--message=" + msg + "--mesg_type=" + mesg_type + "--dev_type="
				+ dev_type + "--sound=" + sound);

		if (mesg_type.equals("0") || mesg_type.equals("10")) {
			event = getString(R.string.event_0);
		} else if (mesg_type.equals("4") || mesg_type.equals("14")) {
			event = getString(R.string.event_4);
		} else if (mesg_type.equals("1") || mesg_type.equals("11")) {
			event = getString(R.string.event_list_power_low);
		} else if (mesg_type.equals("2") || mesg_type.equals("12")) {
			event = getString(R.string.event_list_offline);
		}
		Intent intent;
		if (Integer.parseInt(mesg_type) < 10) {
			intent = new Intent(this, RealLive00Activity.class);
		} else {
			intent = new Intent(this, FisheyeLiveActivity.class);
		}
		intent.putExtra("did", did);
		intent.putExtra("devName", devName);
		intent.putExtra("pushflag", true);

		NotificationCompat.Builder notificationBuilder;
		Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + AppUtils.ALARM_SOUNDS[0]);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Since android Oreo notification channel is needed.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "icloudcam";
			String channelName = "alarm";
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(soundUri, null);
			channel.enableVibration(true);
			notificationManager.createNotificationChannel(channel);
			notificationBuilder = new NotificationCompat.Builder(this, channelId);
		} else {
			notificationBuilder = new NotificationCompat.Builder(this, "icloudcam");
		}

		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(devName + " " + msg + event)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + AppUtils.ALARM_SOUNDS[0])).setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		notificationManager.notify(AppUtils.randomCode(), notificationBuilder.build());
	}
}
