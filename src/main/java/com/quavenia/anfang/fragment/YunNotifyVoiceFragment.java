/*
 * Shows the user's cloud voice-call quota in minutes, service state and call switch, and lists the
 * voice log entries for one day. UserCloudNotify events from EventBus fill the display, while
 * loadLogsForDate and updateVmsSetting post through HttpPostTask. Their replies return to one
 * handler tagged 1 for logs and 3 for the switch update, and tag 5 replaces the static service
 * list. A reply with a non-zero status restores the switch from cloudNotify, and the charge text
 * offers services matching "b" and opens ZhifuActivity.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.R;
import com.quavenia.anfang.ZhifuActivity;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.SmsLogAdapter;
import com.quavenia.anfang.adapter.ServiceOptionDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.MoreServiceDetailBean;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.dto.SmsVmsLogs;
import com.quavenia.anfang.dto.UserCloudNotify;
import com.quavenia.anfang.net.HttpPostTask;
import com.quavenia.anfang.ui.MyCalendar;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.wxapi.WXPayEntryActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云信语音
 */
public class YunNotifyVoiceFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView dayText;
	private TextView recordCountText;
	private ListView listView;
	private Context context;
	private String date;
	private Calendar calendar;
	private MyCalendar myCalendar;
	private SmsLogAdapter logAdapter;
	/**
	 * Built in onCreate and shared with the adapter; the log reply clears it and may swap in the
	 * server's list.
	 */
	private List<SmsVmsLogs> logs;
	private TextView lastVideoText;
	private TextView useVideoText;
	private TextView serviceStateText;
	private SwitchButton vmsSwitch;
	private LoadingDialog progressDialog;
	private TextView chargeText;
	public static byte[] buffer;
	/**
	 * Static and shared by every instance of this fragment; handler case 5 can replace it with
	 * whatever the reply's data holds, including null.
	 */
	public static List<MoreServiceDetailBean> services = new ArrayList<MoreServiceDetailBean>();

	/**
	 * Set only by getUserCloudNotifyInfo; updateVmsSetting and handler case 3 read it without a
	 * null check.
	 */
	private UserCloudNotify cloudNotify;

	/**
	 * Leaves context, date, calendar and myCalendar null; only the other constructor fills them.
	 */
	public YunNotifyVoiceFragment() {
	};

	/**
	 * Besides storing its arguments, every call assigns a new 32-byte array to the static buffer.
	 */
	public YunNotifyVoiceFragment(Context ct, String data, Calendar calendar, MyCalendar mc) {
		this.context = ct;
		this.date = data;
		this.calendar = calendar;
		this.myCalendar = mc;
		calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		buffer = new byte[32];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logs = new ArrayList<SmsVmsLogs>();
		// Paired with unregister in onDestroy; events reaching getUserCloudNotifyInfo write to
		// views bound in onViewCreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yun_notify_phone, parent, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dayText = (TextView) view.findViewById(R.id.tv_day);
		recordCountText = (TextView) view.findViewById(R.id.tv_recode_number);
		listView = (ListView) view.findViewById(R.id.lv_yun);
		lastVideoText = (TextView) view.findViewById(R.id.tv_last_video);
		useVideoText = (TextView) view.findViewById(R.id.tv_use_video);
		chargeText = (TextView) view.findViewById(R.id.tv_charge);
		chargeText.setOnClickListener(this);
		serviceStateText = (TextView) view.findViewById(R.id.tv_service_state);
		// This layout reuses the st_sms_switch id for the voice-call switch.
		vmsSwitch = (SwitchButton) view.findViewById(R.id.st_sms_switch);
		logAdapter = new SmsLogAdapter(getActivity(), logs);
		listView.setAdapter(logAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows the received cloud notify settings of the user.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getUserCloudNotifyInfo(UserCloudNotify v) {
		if (v != null) {
			this.cloudNotify = v;
			// Minutes used are total minus remaining: total 60 and left 15 shows "45分钟".
			useVideoText.setText(String.valueOf(cloudNotify.getVmsTotalCount().intValue()
					- cloudNotify.getVmsLeftCount().intValue()) + "分钟");
			lastVideoText.setText(cloudNotify.getVmsLeftCount() + "分钟");
			if (cloudNotify.getVmsState().intValue() == 0) {
				serviceStateText.setText(R.string.service_normal);
			} else {
				serviceStateText.setText(R.string.service_gq);
			}
			vmsSwitch.setOnCheckedChangeListener(null);
			// vmsIsCall 0 turns the switch on; any other value turns it off.
			if (cloudNotify.getVmsIsCall().intValue() == 0) {
				vmsSwitch.setChecked(true);
			} else {
				vmsSwitch.setChecked(false);
			}
			// The listener is detached around setChecked, so setting the switch from server data
			// sends no update request.
			vmsSwitch.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Shows a dialog, labels the day and posts the query; case 1 of the handler dismisses the
	 * dialog and parses the reply.
	 */
	public void loadLogsForDate(String date) {
		progressDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_setting), false);
		progressDialog.show();
		dayText.setText(date);
		String token = AppUtils.loadString(getActivity(), "token");
		Map<String, String> values = new HashMap<String, String>();
		values.put("token", token);
		// Needs a date at least ten characters long, or substring throws; only the first ten
		// characters are sent.
		values.put("queryTime", date.substring(0, 10));
		// "1" selects voice logs on the endpoint the SMS fragment queries with "0".
		values.put("msgType", "1");
		Map<String, String> config = new HashMap<String, String>();
		config.put("url", "https://user.example/devMan/smsvms/log/list.html");
		new HttpPostTask(handler, 1).execute(config, values);
	}

	/**
	 * Dispatches replies by msg.what and parses msg.obj, the response text, with Gson.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Skipped once detached, since later steps need getActivity() for strings and
				// toasts.
				if (getActivity() == null) {
					break;
				}
				// Cleared before parsing, so a failed reply shows no entries instead of stale
				// ones.
				logs.clear();
				logAdapter.setLogs(logs);
				if (msg.obj != null) {
					GsonBuilder gb = new GsonBuilder();
					// Date fields in SmsVmsLogs must arrive in this pattern for Gson to parse
					// them.
					gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gb.create();
					Type type = new TypeToken<GsonResultBean<List<SmsVmsLogs>>>() {
					}.getType();
					GsonResultBean<List<SmsVmsLogs>> mGsonResultBean = gson.fromJson(msg.obj.toString(), type);
					if (mGsonResultBean != null) {
						// "0" shows the data, "-2" shows the no-records message, and other
						// statuses show the server's error text.
						if ("0".equals(mGsonResultBean.getStatus())) {
							logs = mGsonResultBean.getData();
							logAdapter.setLogs(logs);
						} else if ("-2".equals(mGsonResultBean.getStatus())) {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recode_files));
						} else {
							ToastUtil.show(getActivity(), mGsonResultBean.getError());
						}
						// With two entries it reads "<gong> 2  <service_number>"; error replies
						// show 0.
						recordCountText.setText(getActivity().getString(R.string.yun_notify_gong) + " " + logs.size()
								+ "  " + getActivity().getString(R.string.service_number));
					} else {
						ToastUtil.show(getActivity(), getString(R.string.system_error_please_connect_system_managers));
					}
				}
				break;
			case 5:
				// 服务信息
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (msg.obj != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<GsonResultBean<List<MoreServiceDetailBean>>>() {
					}.getType();
					GsonResultBean<List<MoreServiceDetailBean>> mGsonResultBean = gson.fromJson(msg.obj.toString(), type);
					if (mGsonResultBean != null) {
						// A null parse keeps the previous shared list.
						services = mGsonResultBean.getData();
					}
				}
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (msg.obj != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<GsonResultBean<String>>() {
					}.getType();
					GsonResultBean<String> mGsonResultBean = gson.fromJson(msg.obj.toString(), type);
					if (mGsonResultBean != null) {
						// Success stores the switch state in cloudNotify; failure resets the
						// switch from cloudNotify with the listener removed, so the reset triggers
						// no new update.
						if ("0".equals(mGsonResultBean.getStatus())) {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
							cloudNotify.setVmsIsCall(vmsSwitch.isChecked() ? 0 : 1);
						} else {
							ToastUtil.show(getActivity(), mGsonResultBean.getError());
							vmsSwitch.setOnCheckedChangeListener(null);
							vmsSwitch.setChecked(cloudNotify.getVmsIsCall().intValue() == 0);
							vmsSwitch.setOnCheckedChangeListener(YunNotifyVoiceFragment.this);
						}
					} else {
						ToastUtil.show(getActivity(), getString(R.string.system_error_please_connect_system_managers));
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Unlike the log query, this opens a setting dialog that handler case 3 dismisses when the
	 * reply arrives.
	 */
	public void updateVmsSetting(int flag) {
		progressDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_setting), false);
		progressDialog.show();
		String token = AppUtils.loadString(getActivity(), "token");
		Map<String, String> values = new HashMap<String, String>();
		values.put("token", token);
		values.put("cloudNotifyId", String.valueOf(cloudNotify.getId()));
		// Only vmsIsCall is set on the new bean, so other fields of cloudNotify are not sent.
		UserCloudNotify cNotify = new UserCloudNotify();
		cNotify.setVmsIsCall(flag);
		values.put("bean", new Gson().toJson(cNotify));
		Map<String, String> config = new HashMap<String, String>();
		config.put("url", "https://user.example/devMan/user/cloudnotify/update.html");
		new HttpPostTask(handler, 3).execute(config, values);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// On sends 0 and off sends 1, mirroring how vmsIsCall drives the switch.
		if (isChecked) {
			// 接收云服务信息
			updateVmsSetting(0);
		} else {
			updateVmsSetting(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_charge:
			// Tests the whole list, so getValidServices("b") may still hand the dialog an empty
			// list.
			if (services != null && services.size() > 0) {
				ServiceOptionDialog dialog = new ServiceOptionDialog() {
					@Override
					public void onItemConfirmed(MoreServiceDetailBean bean, int position) {
						// payType is static and set to 0 before ZhifuActivity starts.
						WXPayEntryActivity.payType = 0;
						Intent buyIntent = new Intent(getActivity(), ZhifuActivity.class);
						buyIntent.putExtra("total_price", Double.valueOf(bean.getPrice()));
						buyIntent.putExtra("product", bean.getName());
						buyIntent.putExtra("extracommonp", "1");
						startActivity(buyIntent);
					}
				};
				List<MoreServiceDetailBean> serviceDetails = getValidServices("b");
				dialog.show(getActivity(), serviceDetails, 1);
			} else {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_voice_service));
			}
			break;
		}
	}

	/**
	 * Linear filter on getVilidetime equal to type, preserving order; it reads the static list, so
	 * it reflects the latest case 5 reply.
	 */
	public List<MoreServiceDetailBean> getValidServices(String type) {
		List<MoreServiceDetailBean> serviceDetails = new ArrayList<MoreServiceDetailBean>();
		for (MoreServiceDetailBean bean : services) {
			if (type.equals(bean.getVilidetime())) {
				serviceDetails.add(bean);
			}
		}
		return serviceDetails;
	}

}
