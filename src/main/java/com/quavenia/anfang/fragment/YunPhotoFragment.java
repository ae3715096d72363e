/*
 * Shows a device's cloud-stored recordings for one day and the state of its storage service, and
 * lets the user delete a recording, toggle the storage switch or open a purchase dialog. Each
 * server call is an HttpPostTask, or an ApiRequests call, that reports back to the shared handler
 * with a request code: 1 day files, 2 storage info, 3 switch, 4 days of month, 6 service list, 7
 * delete. handleMessage dispatches on that code. Creating the view requests the storage info and
 * the current month's recording days; the days reply marks the calendar and loads the last marked
 * day's files.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.R;
import com.quavenia.anfang.VideoPalyActivity;
import com.quavenia.anfang.YunStorageActivity;
import com.quavenia.anfang.ZhifuActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.ServiceOptionDialog;
import com.quavenia.anfang.adapter.YunPhotoAdapter;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.bean.YunPhotoBean;
import com.quavenia.anfang.callback.PhotoCallback;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.commutil.ByteUtils;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.net.ApiRequests;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.MyCalendar;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunPhotoFragment extends Fragment implements
		OnClickListener, OnCheckedChangeListener, PhotoCallback {
	private TextView dayText;
	private TextView recordCountText;
	private TextView expiryTimeText;
	private TextView lastMessageText;
	private TextView useMessageText;
	private TextView serviceStateText;
	private SwitchButton picSwitch;
	private ListView listView;
	/**
	 * Passed to the adapter; the handler clears and refills it for code 1 and removes from it for
	 * code 7, then notifies the adapter.
	 */
	private List<YunPhotoBean> photos;
	private YunPhotoAdapter photoAdapter;
	private String deviceId;
	private LoadingDialog loadingDialog;
	/**
	 * Gates onCheckedChanged: while false, a check change sends no request; case 2 clears it
	 * before setting the switch from server state.
	 */
	private boolean picSwitchReady;
	private MyCalendar calendarView;
	private Calendar calendar;
	private TextView chargeText;
	/**
	 * Replaced by handler code 6 with the server's service list; the charge text offers it only
	 * when it is non-null and non-empty.
	 */
	public static List<MoreServiceDetailBean> moreServices = new ArrayList<>(); // 服务种类
	/**
	 * One byte per day of month: day d with recordings sets index d-1 to 1, so day 31 lands at
	 * index 30 of the 32 entries.
	 */
	public static byte[] dayFlags;

	public YunPhotoFragment() {

	}

	public YunPhotoFragment(Context context, String deviceId,
			Calendar calendar, MyCalendar calendarView) {
		this.deviceId = deviceId;
		this.calendar = calendar;
		this.calendarView = calendarView;
		// dayFlags is static, so building any instance resets the flags every instance shares.
		dayFlags = new byte[32];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.photos = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yun_photo, container, false);
		if (deviceId == null) {
			// Made again by the system with the empty constructor: the device and the calendar
			// are the activity's.
			deviceId = getActivity().getIntent().getStringExtra("_did");
			calendarView = ((YunStorageActivity) getActivity()).calendarView;
			dayFlags = new byte[32];
		}
		dayText = (TextView) view.findViewById(R.id.tv_day);
		recordCountText = (TextView) view.findViewById(R.id.tv_recode_number);
		listView = (ListView) view.findViewById(R.id.lv_yun);
		expiryTimeText = (TextView) view.findViewById(R.id.tv_daoqi_time);
		lastMessageText = (TextView) view.findViewById(R.id.tv_last_mssage);
		useMessageText = (TextView) view.findViewById(R.id.tv_use_message);
		chargeText = (TextView) view.findViewById(R.id.tv_charge);
		chargeText.setOnClickListener(this);
		serviceStateText = (TextView) view.findViewById(R.id.tv_service_state);
		picSwitch = (SwitchButton) view.findViewById(R.id.st_pic_switch);
		picSwitch.setOnCheckedChangeListener(this);
		// Type "1" picks the stored record-service number; this starts the storage-info and
		// month-days requests before the adapter below is set up.
		loadStorageInfo("1");
		dayText.setText(LanguageUtil.today());
		photoAdapter = new YunPhotoAdapter(getActivity(), photos);
		photoAdapter.setOnDeleteListener(this);
		listView.setAdapter(photoAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// i indexes photos, the list given to the adapter; its key is handed to the player
				// as the path, with way "ali".
				String path = photos.get(i).getKey();
				Intent intent = new Intent(getActivity(), VideoPalyActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("way", "ali");
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Expects three dash-separated parts; anything else only updates dayText. The first two parts
	 * are joined without the dash for "ym" and the third is sent as "day". The reply arrives as
	 * handler code 1.
	 */
	public void loadDay(String day){
		if(day != null){
			dayText.setText(day);
			String []days = day.split("-");
			if(null != days){
				if(days.length == 3){
					String token = AppUtils.loadString(getActivity(), "token");
					Map<String, String> params = new HashMap<>();
					Map<String, String> url = new HashMap<>();
					params.put("token", token);
					params.put("rootdir", "icare");
					params.put("prefix", "day_");
					params.put("did", deviceId);
					params.put("ym", days[0] + days[1]);
					params.put("day", days[2]);
					params.put("imgvoddir", "vod");
					url.put("url", "https://user.cloud.example/devman/alioss/getfiles.html");
					HttpPostTask task = new HttpPostTask(handler, 1);
					task.execute(url, params);
				}
			}
		}
	}

	public void loadStorageInfo(String type) {
		// The service number is stored under the device id plus "_s" plus the type, e.g. device
		// "abc" with type "1" reads key "abc_s1".
		String serviceNo = AppUtils.loadString(getActivity(), deviceId + "_s" + type, "");
		// No purchased service: every label shows none and nothing is requested, so neither the
		// month days nor any day files load.
		if (serviceNo == null || serviceNo.length() == 0) {
			serviceStateText.setText(R.string.none);
			useMessageText.setText(R.string.none);
			lastMessageText.setText(R.string.none);
			expiryTimeText.setText(R.string.none);
			ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_record_service));
		} else {
			Map<String, String> params = new HashMap<>();
			Map<String, String> url = new HashMap<>();
			params.put("id", serviceNo);
			url.put("url", "https://push.cloud.example/cloudservice/storageinfo.html");
			HttpPostTask task = new HttpPostTask(handler, 2);
			task.execute(url, params);
			// The info reply (code 2) and the month-days reply (code 4) are independent requests
			// and can arrive in either order.
			queryDaysOfMonth(LanguageUtil.currentYearMonth());
		}
	}

	/**
	 * oc is sent as given; onCheckedChanged sends "0" for checked and "1" for unchecked, matching
	 * case 2 where ispush "0" checks the switch.
	 */
	public void switchPicStorage(String type, String oc) {
		Map<String, String> params = new HashMap<>();
		String serviceNo = AppUtils.loadString(getActivity(), deviceId + "_s" + type, "");
		if (TextUtils.isEmpty(serviceNo)) {
			ToastUtil.show(getActivity(), getActivity().getString(R.string.yun_notify_no_buy));
			return;
		}
		params.put("id", serviceNo);
		params.put("oc", oc);
		Map<String, String> url = new HashMap<>();
		url.put("url", "https://push.cloud.example/cloudservice/storageswtich.html");
		HttpPostTask task = new HttpPostTask(handler, 3);
		task.execute(url, params);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// While false, the change came from case 2 applying server state, so no request is sent;
		// both branches leave the flag true so later user toggles are sent.
		if (picSwitchReady) {
			if (isChecked) {
				switchPicStorage("1", "0");
			} else {
				switchPicStorage("1", "1");
			}
			picSwitchReady = true;
		} else {
			picSwitchReady = true;
		}
	}

	/**
	 * Takes a dash-separated year-month and strips the dashes for "ym". The loading dialog it
	 * stores is dismissed by whichever of codes 4, 6 or 7 is handled next.
	 */
	public void queryDaysOfMonth(String day){
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.dialog_loading), false);
			loadingDialog.show();
		String token = AppUtils.loadString(getActivity(), "token");
		Map<String, String> params = new HashMap<>();
		Map<String, String> url = new HashMap<>();
		params.put("token", token);
		params.put("rootdir", "icare");
		params.put("prefix", "day_");
		params.put("did", deviceId);
		params.put("ym", day.replace("-", ""));
		params.put("imgvoddir", "vod");
		url.put("url", "https://user.cloud.example/devman/alioss/whichdayofmonth.html");
		HttpPostTask task = new HttpPostTask(handler, 4);
		task.execute(url, params);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment left its activity are dropped, since every
			// branch below needs getActivity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					// Cleared before parsing, so a failed or malformed reply shows a count of 0
					// instead of the previous day's list.
					photos.clear();
					Object obj = msg.obj;
					if (obj != null) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String status = (String) json.get("status");
							// 没有录像
							if (status.equals("-2")) {
								// The break below skips the shared count update after the switch,
								// so the count (0 after the clear) is set here.
								recordCountText.setText(getActivity().getString(R.string.yun_notify_gong) + " "
										+ photos.size() + " " + getActivity().getString(R.string.service_number));
								ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recode_files));
								break;
							}
							String temp = (String) json.get("count");
							if (AppUtils.isNumeric(temp)) {
								int count = Integer.parseInt(temp);
								if (status.equals("0")) {
									JSONArray array = json.getJSONArray("data");
									if (array != null) {
										// Entries are kept only when the array length equals the
										// reported count; otherwise the list stays empty. A bad
										// entry is skipped alone by the inner catch.
										if (array.length() == count) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array.getJSONObject(i);
												if (object != null) {
													try {
														String time = (String) object.get("time");
														String size = (String) object.get("size");
														String keySuffix = (String) object.get("key");
														YunPhotoBean photo = new YunPhotoBean(time, size, keySuffix);
														photos.add(photo);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
										}
									}
								} else {
									ToastUtil.show(getActivity(), getActivity().getString(R.string.sys_err));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					recordCountText.setText(getActivity().getString(R.string.yun_notify_gong) + " "
							+ photos.size() + " " + getActivity().getString(R.string.service_number));
					break;
				case 2:
					Object infoObj = msg.obj;
					if (infoObj != null) {
						try {
							JSONObject json = new JSONObject(infoObj.toString());
							String status = (String) json.get("status");
							if (status.equals("0")) {
								String serviceState = (String) json.get("state");
								String buytime = (String) json.get("buytime");
								String endtime = (String) json.get("endtime");
								String pushState = (String) json.get("ispush");
								String serviceNo = (String) json.get("serviceno");
								if (serviceState.equals("0")) {
									serviceStateText.setText(R.string.service_normal);
								} else if (serviceState.equals("1")) {
									serviceStateText.setText(R.string.service_guoqi);
								} else if (serviceState.equals("2")) {
									serviceStateText.setText(R.string.service_gq);
								}
								// Whole months by integer division: the millisecond span is cut
								// down to days, then divided by 30, e.g. 5,184,000,000 ms gives 60
								// days and so 2.
								lastMessageText.setText(getString(R.string.circular_storage)
										+ String.valueOf(Math.round(((Long.parseLong(endtime))
										- (Long.parseLong(buytime))) / 1000 / 60 / 60 / 24 / 30)) + getString(R.string.month));
								expiryTimeText.setText(LanguageUtil.formatDate(new Date(Long.parseLong(buytime))));
								// setChecked calls the listener only when the state changes; with
								// the flag false that call merely sets it true, and the explicit
								// true below covers the no-change case. An ispush other than "0"
								// or "1" leaves the flag false.
								picSwitchReady = false;
								if (pushState.equals("0")) {
									picSwitch.setChecked(true);
									picSwitchReady = true;
								} else if (pushState.equals("1")) {
									picSwitch.setChecked(false);
									picSwitchReady = true;
								}
								// Its reply, code 6, fills moreServices for the charge dialog.
								ApiRequests.requestServiceInfo(getActivity(), serviceNo, handler, 6);
							} else {
								ToastUtil.show(getActivity(), getActivity().getString(R.string.sys_err));
							}
						} catch (JSONException e) {
							// a malformed response is ignored
						}
					}
					break;
				case 3:
					Object switchObj = msg.obj;
					if (switchObj == null) {
						break;
					}
					try {
						JSONObject json = new JSONObject(switchObj.toString());
						String status = (String) json.get("status");
						if (status.equals("0")) {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
						} else {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_fail));
						}
					} catch (JSONException e) {
						// a malformed response is ignored
					}
					break;
				case 4:
					// Closes the dialog shown by queryDaysOfMonth, if still showing.
					if (null != loadingDialog) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					Object dayObj = msg.obj;
					if (dayObj != null) {
						try {
							JSONObject json = new JSONObject(dayObj.toString());
							String status = (String) json.get("status");
							if (status.equals("0")) {
								String temp = (String) json.get("count");
								if (AppUtils.isNumeric(temp)) {
									int count = Integer.parseInt(temp);
									JSONArray array = json.getJSONArray("data");
									if (array != null) {
										if (array.length() == count) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array.getJSONObject(i);
												if (object != null) {
													String day = (String) object.get("day");
													// Day "1" to "31" maps to index 0 to 30; the flags
													// are only set here, never cleared.
													int d = Integer.valueOf(day);
													dayFlags[d-1] = 1;
												}
											}
											// The calendar drawn is the activity's static
											// selectedCalendar, not this fragment's calendar
											// field.
											Calendar calendar = YunStorageActivity.selectedCalendar;
											calendarView.setCalendar(calendar, dayFlags);
											String temp_day = ByteUtils.toConcatString(dayFlags);
											// The position of the last "1" in the string built
											// from the flags, plus one, is taken as the day: a
											// last "1" at index 14 gives day 15 and "-15", at
											// index 4 gives 5 and "-05", and no "1" gives 0 and
											// the toast.
											int finalIndex = temp_day.lastIndexOf("1")+1;
											String selectDay;
											if(finalIndex > 0){
												if(finalIndex < 10){
													// The day is built on the current year-month,
													// whatever month was queried.
													selectDay = LanguageUtil.currentYearMonth() + "-0" +finalIndex;
												} else {
													selectDay = LanguageUtil.currentYearMonth() + "-" + finalIndex;
												}
												loadDay(selectDay);
											} else {
												ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recodes));
											}
										}
									}
								}
							}else if (status.equals("-2")) {//没有录像
								ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recodes));
								dayText.setText(LanguageUtil.today());
							} else {
								// Any other status shows the server's own result text.
								ToastUtil.show(getActivity(), (String) json.get("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 5:
					// Opens the player like a list click, with msg.obj's text as the path.
					Intent intent = new Intent(getActivity(), VideoPalyActivity.class);
					intent.putExtra("path", msg.obj.toString());
					intent.putExtra("way", "ali");
					startActivity(intent);
					break;
				case 6:
					// The dialog closed here may be the one queryDaysOfMonth showed.
					if (null != loadingDialog) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					Object moreServiceInfoObj = msg.obj;
					if (moreServiceInfoObj != null) {
						Gson gson = new Gson();
						// The anonymous subclass keeps the full generic type so Gson can build the
						// nested list of beans.
						TypeToken<GsonResultBean<List<MoreServiceDetailBean>>> typeToken = new TypeToken<GsonResultBean<List<MoreServiceDetailBean>>>() {
						};
						GsonResultBean<List<MoreServiceDetailBean>> resultBean = gson.fromJson(moreServiceInfoObj.toString(), typeToken.getType());
						if (resultBean != null) {
							// getData may give null; onClick checks for null before using the
							// list.
							moreServices = resultBean.getData();
						}
					}
					break;
				case 7:
					if (null != loadingDialog) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					Object objDel = msg.obj;
					try {
						if (objDel != null) {
							JSONObject result = new JSONObject(objDel.toString());
							String status = (String) result.get("status");
							if (status.equals("0")) {
								// pendingDelete is the photo chosen in onPhotoSelected; only on
								// status "0" is it removed from the shown list.
								if (pendingDelete != null) {
									photos.remove(pendingDelete);
									photoAdapter.notifyDataSetChanged();
								}
								// 删除
								ToastUtil.show(getActivity(), getActivity().getString(R.string.yun_storage_del_yes));
							} else {
								// 删除
								ToastUtil.show(getActivity(), getActivity().getString(R.string.yun_storage_del_no));
							}
						} else {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.sys_err));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// Runs after every code, including the early break in code 1, so the list view always
			// reflects photos.
			photoAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_charge:
				if (moreServices != null && moreServices.size() > 0) { // 提前防空判断
					new ServiceOptionDialog() {
						@Override
						public void onItemConfirmed(MoreServiceDetailBean bean, int optionId) {
							// The static payment type is set before the payment screen starts.
							WXPayEntryActivity.payType = 0;
							Intent intent = new Intent(getActivity(), ZhifuActivity.class);
							intent.putExtra("total_price", Double.valueOf(bean.getPrice()));
							intent.putExtra("product", bean.getName());
							// The "1" matches the type passed to ServiceOptionDialog.show below
							// and the record service type used in loadStorageInfo.
							intent.putExtra("extracommonp", "1");
							startActivity(intent);
						}
					}.show(getActivity(), moreServices, 1);
				} else {
					ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_record_service));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The photo whose delete request is in flight; it is not cleared after the reply.
	 */
	private YunPhotoBean pendingDelete = null;

	@Override
	public void onPhotoSelected(YunPhotoBean photo) {
		// Cancel only dismisses; confirm shows the loading dialog, records the photo and posts the
		// delete with code 7.
		final MessageDialog dialog = new MessageDialog();
		dialog.show(getActivity(), getText(R.string.dialog_hint).toString(), getText(R.string.yun_storage_del_tip).toString(),
				getText(R.string.cancel).toString(), getText(R.string.ok).toString()
				, new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						loadingDialog = new LoadingDialog(getActivity(), getString(R.string.dialog_loading), false);
						loadingDialog.show();
						pendingDelete = photo;
						// 删除
						String token = AppUtils.loadString(getActivity(), "token");
						Map<String, String> params = new HashMap<>();
						Map<String, String> url = new HashMap<>();
						HttpPostTask task = new HttpPostTask(handler, 7);
						params.put("token", token);
						params.put("key", photo.getKey());
						url.put("url", "https://user.cloud.example/devman/alioss/delobj.html");
						task.execute(url, params);
					}
				});
	}

}
