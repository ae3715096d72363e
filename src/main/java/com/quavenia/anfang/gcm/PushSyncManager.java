package com.quavenia.anfang.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavenia.anfang.IhomeCareApp;
import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSyncManager implements Runnable {

	public static boolean synced = false;
	private Context context;
	private static PushSyncManager instance;
	private String deviceListJson = "";
	private int deviceCount = 0;
	public static Integer pendingCount = 0;

	private PushSyncManager() {
	}

	public static PushSyncManager getInstance() {
		if (instance == null) {
			instance = new PushSyncManager();
		}
		return instance;
	}

	// 每调用两次才开始同步
	public synchronized void tryStartSync() {
		if (context == null) {
			return;
		}
		pendingCount++;
		Log.i("aaaa", pendingCount + "--flg");
		if (pendingCount == 2) {
			pendingCount = 0;
			startSync(context);
		}
	}

	public void startSync(Context context) {

		this.context = context;
		String token = AppUtils.loadString(context, "gcm_token", "");
		String os = AppUtils.loadString(context, "os", "");

		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(os)) {
			Log.i("aaaa", "token is null" + " or " + "os is null");
			return;
		}

		deviceListJson = buildDeviceListJson();
		AppUtils.saveString(context, "issynspush", "");
		postSync(token, os, context.getPackageName(), deviceListJson, AppUtils.getDeviceId2(context), LanguageUtil.getLanguage(context));
	}

	public String buildDeviceListJson() {
		JSONObject rootObj;
		JSONArray dataArr;
		JSONObject deviceObj;
		String result = "";
		deviceCount = 0;
		try {
			rootObj = new JSONObject();
			dataArr = new JSONArray();
			for (HostDevBean device : HostListFragment.hostDevices) {
				deviceObj = new JSONObject();
				deviceObj.put("did", device.did);
				deviceObj.put("devtype", device.dev_type);
				dataArr.put(deviceObj);
			}
			deviceCount = dataArr.length();
			rootObj.put("data", dataArr);
			rootObj.put("size", deviceCount);
			result = rootObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void postSync(String token, String os, String pkgname, String dids, String imei, String lang) {
		if (imei.length() == 0) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("os", os);
		params.put("pkgname", pkgname);
		params.put("dids", dids);
		params.put("imei", imei);
		params.put("lang", lang);

		Map m = new HashMap<>();
		m.put("url", "https://push.service.example/icp/sync.html");
		new HttpPostTask(resultHandler, 1).execute(m, params);
		Log.i("aaaa", "syns dids:" + dids + "\n" + "token:" + token + "\nos:" + os);

	}

	// what 1: the push sync; what 2: the services bought (cloudservice/buy), kept as <did>_s<type> / <did>_n<type>
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Object obj = msg.obj;
					if (obj != null) {
						try {
							Log.i("aaaa", "mapping id json = " + obj.toString());
							JSONObject jSONObject = new JSONObject(obj.toString());
							if (jSONObject.has("status")) {
								String status = jSONObject.getString("status");
								if (status != null) {
									if (jSONObject.has("count")) {
										String count = (String) jSONObject.get("count");
										if (AppUtils.isNumeric(count)) {
											int countInt = Integer.parseInt(count);
											if ("0".equals(status)) {
												JSONArray jSONArray = jSONObject.getJSONArray("data");
												if (jSONArray != null && jSONArray.length() == countInt) {
													StringBuffer exitsDids = new StringBuffer();
													String did;
													String mapping_id;
													Map<String, String> map;
													List<Map<String, String>> mappings = new ArrayList<>();
													for (int i = 0; i < jSONArray.length(); i++) {
														JSONObject j = jSONArray.getJSONObject(i);
														if (j == null) {
															continue;
														}
														did = j.keys().next();
														if (did != null && !exitsDids.toString().contains(did)) {
															map = new HashMap<>();
															mapping_id = (String) j.get(did);
															map.put("did", did);
															map.put("mapping_id", mapping_id);
															AppUtils.saveString(context, did + "_m", mapping_id);
															AppUtils.saveString(context, "mapping_ok", "ok");
															mappings.add(map);
															exitsDids.append(did).append(",");
														}
													}
													exitsDids.setLength(0);
												}
											}
										}
									} else {
										if (HostListFragment.hostDevices.size() == 0) {
											AppUtils.saveString(context, "mapping_ok", "ok");
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.i("HJHJHJ", "resJson = null");
					}
					break;
				case 2:
					Object obj2 = msg.obj;
					if (obj2 != null && !"null".equals(obj2.toString()) && !"".equals(obj2.toString())) {
						try {
							Log.i("serviceno", "sync service id json = " + obj2.toString());
							JSONObject servicejSONObject = new JSONObject(obj2.toString());
							if (servicejSONObject.has("status")) {
								String status = servicejSONObject.getString("status");
								String count = (String) servicejSONObject.get("count");
								if (status != null && AppUtils.isNumeric(count)) {
									int countInt = Integer.parseInt(count);
									if ("0".equals(status)) {
										JSONArray jSONArray = servicejSONObject.getJSONArray("data");
										if (jSONArray != null && jSONArray.length() == countInt) {
											for (int i = 0; i < jSONArray.length(); i++) {
												JSONObject j = jSONArray.getJSONObject(i);
												if (j == null) {
													continue;
												}
												String type = j.getString("type");
												String storage_notify_id;
												String did;
												if (type.equals("a")||type.equals("b")) {
													storage_notify_id = (String) j.get("notifyid");
													did = (String) j.get("did");
													Log.i("serviceno", "if--" + did + "_n" + type + "--"+ storage_notify_id);
													AppUtils.saveString(IhomeCareApp.getInstance(), did + "_n" + type, storage_notify_id);
												} else {
													storage_notify_id = (String) j.get("storageid");
													did = (String) j.get("did");
													Log.i("serviceno", "else--" + did + "_s" + type + "--"+ storage_notify_id);
													AppUtils.saveString(IhomeCareApp.getInstance(), did + "_s" + type, storage_notify_id);
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void run() {
		tryStartSync();
	}
}
