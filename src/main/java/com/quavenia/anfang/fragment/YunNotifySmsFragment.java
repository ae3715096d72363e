/*
 * Shows the user's cloud SMS quota, service state and send switch, and lists the SMS log entries
 * for one day. Settings arrive as a UserCloudNotify posted on EventBus while the fragment is
 * registered. The log query and the switch update go out through HttpPostTask, and their replies
 * come back to the shared handler tagged 1 or 3. The handler's case 5 replaces the static service
 * list. A reply with a non-zero status puts the switch back to the value stored in cloudNotify,
 * and the charge text opens a purchase dialog built from the service list that leads to
 * ZhifuActivity.
 */
package com.quavenia.anfang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
 * 云信短信
 */
public class YunNotifySmsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView dayText;
	private TextView recordCountText;
	private ListView listView;
	private Context context;
	private String date;
	private Calendar calendar;
	private MyCalendar myCalendar;
	private SmsLogAdapter logAdapter;
	/**
	 * Created in onCreate and handed to the adapter; cleared before each log reply is parsed and
	 * replaced by the server's list on status "0".
	 */
	private List<SmsVmsLogs> logs;
	private TextView lastMessageText;
	private TextView useMessageText;
	private TextView serviceStateText;
	private SwitchButton smsSwitch;
	public static byte[] buffer;
	private LoadingDialog progressDialog;
	private TextView chargeText;
	/**
	 * Static, so every instance of this fragment shares it; handler case 5 overwrites it and
	 * onClick reads it, which is why onClick checks for null as well as empty.
	 */
	public static List<MoreServiceDetailBean> services = new ArrayList<MoreServiceDetailBean>();

	/**
	 * Last settings received from EventBus; updateSmsSetting and handler case 3 dereference it, so
	 * an event must have arrived before the switch is used.
	 */
	private UserCloudNotify cloudNotify;

	/**
	 * Leaves context, date, calendar and myCalendar null; only the four-argument constructor sets
	 * them.
	 */
	public YunNotifySmsFragment() {
	};

	/**
	 * Stores the arguments and gives the static buffer a fresh 32-byte array on every
	 * construction, so all instances see the newest array.
	 */
	public YunNotifySmsFragment(Context ct, String data, Calendar calendar, MyCalendar mc) {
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
		// Registration here and unregistration in onDestroy bound the span in which
		// getUserCloudNotifyInfo is delivered; the subscriber writes to views bound in
		// onViewCreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yun_notify_message, parent, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dayText = (TextView) view.findViewById(R.id.tv_day);
		recordCountText = (TextView) view.findViewById(R.id.tv_recode_number);
		listView = (ListView) view.findViewById(R.id.lv_yun);
		lastMessageText = (TextView) view.findViewById(R.id.tv_last_mssage);
		useMessageText = (TextView) view.findViewById(R.id.tv_use_message);
		serviceStateText = (TextView) view.findViewById(R.id.tv_service_state);
		chargeText = (TextView) view.findViewById(R.id.tv_charge);
		chargeText.setOnClickListener(this);
		smsSwitch = (SwitchButton) view.findViewById(R.id.st_sms_switch);
		// The adapter starts on the same list object built in onCreate, so onCreate must have run
		// first, which the fragment lifecycle ensures.
		logAdapter = new SmsLogAdapter(getActivity(), logs);
		listView.setAdapter(logAdapter);
	}

	/**
	 * Shows the received cloud notify settings of the user.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getUserCloudNotifyInfo(UserCloudNotify v) {
		if (v != null) {
			this.cloudNotify = v;
			// Used count is total minus remaining: total 100 and left 30 shows "70条".
			useMessageText.setText(String.valueOf(cloudNotify.getSmsTotalCount().intValue()
					- cloudNotify.getSmsLeftCount().intValue()) +"条");
			lastMessageText.setText(cloudNotify.getSmsLeftCount() + "条");
			// Only state 0 shows the normal-service text; any other value shows the other string.
			if (cloudNotify.getSmsState().intValue() == 0) {
				serviceStateText.setText(R.string.service_normal);
			} else {
				serviceStateText.setText(R.string.service_gq);
			}
			smsSwitch.setOnCheckedChangeListener(null);
			// smsIsSend 0 means the switch is on and any other value means off; onCheckedChanged
			// and handler case 3 use the same mapping in reverse.
			if (cloudNotify.getSmsIsSend().intValue() == 0) {
				smsSwitch.setChecked(true);
			} else {
				smsSwitch.setChecked(false);
			}
			// The listener is detached around setChecked, so setting the switch from server data
			// sends no update request.
			smsSwitch.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Shows a loading dialog, sets the day label and posts the query; the reply is parsed in
	 * handler case 1, which also dismisses the dialog.
	 */
	public void loadLogsForDate(String date) {
		Log.i("AAANNMMKL", "date = "+date);
		progressDialog = new LoadingDialog(getActivity(), getActivity().getString(R.string.dialog_loading), false);
		progressDialog.show();
		dayText.setText(date);
		String token = AppUtils.loadString(getActivity(), "token");
		Map<String, String> values = new HashMap<String, String>();
		values.put("token", token);
		// The date must be at least ten characters long, since substring(0, 10) throws
		// StringIndexOutOfBoundsException otherwise; only those first ten characters are sent.
		values.put("queryTime", date.substring(0, 10));
		// The voice fragment posts "1" to the same endpoint, so this value separates SMS logs from
		// voice logs.
		values.put("msgType", "0");
		Map<String, String> config = new HashMap<String, String>();
		config.put("url", "https://user.example/devMan/smsvms/log/list.html");
		// Tag 1 matches the handler case that parses a log list.
		new HttpPostTask(handler, 1).execute(config, values);
	}

	/**
	 * Runs on the thread that created the fragment and switches on msg.what; msg.obj carries the
	 * response text that Gson parses into a GsonResultBean.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 云信短信日志
			case 1:
				// Nulling the dialog after dismissal means the next request builds a new one.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Stops when the fragment is detached, because the steps below call
				// getActivity().getString.
				if (getActivity() == null) {
					break;
				}
				// Clearing first means an error reply leaves an empty list on screen rather than
				// the previous day's entries.
				logs.clear();
				logAdapter.setLogs(logs);
				if (msg.obj != null) {
					GsonBuilder gb = new GsonBuilder();
					// This pattern is what Gson uses to parse date fields of SmsVmsLogs.
					gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gb.create();
					Type type = new TypeToken<GsonResultBean<List<SmsVmsLogs>>>() {
					}.getType();
					GsonResultBean<List<SmsVmsLogs>> mGsonResultBean = gson.fromJson(msg.obj.toString(), type);
					if (mGsonResultBean != null) {
						// Status "0" shows the data, "-2" shows the no-records message, and any
						// other status shows the server's error text.
						if ("0".equals(mGsonResultBean.getStatus())) {
							logs = mGsonResultBean.getData();
							logAdapter.setLogs(logs);
						} else if ("-2".equals(mGsonResultBean.getStatus())) {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.recode_no_recode_files));
						} else {
							ToastUtil.show(getActivity(), mGsonResultBean.getError());
						}
						// Shown after every parsed reply: three entries give "<gong> 3
						// <service_number>", and an error reply gives 0 because the list was
						// cleared.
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
						// Only a parsed reply replaces the shared list, so a null or unparsable
						// body keeps the old services.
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
						// On success the stored setting follows the switch, so a later rollback
						// returns to this value; on error the switch is reset from cloudNotify
						// with its listener detached, so the reset sends no new request.
						if ("0".equals(mGsonResultBean.getStatus())) {
							ToastUtil.show(getActivity(), getActivity().getString(R.string.host_setting_success));
							cloudNotify.setSmsIsSend(smsSwitch.isChecked() ? 0 : 1);
						} else {
							ToastUtil.show(getActivity(), mGsonResultBean.getError());
							smsSwitch.setOnCheckedChangeListener(null);
							smsSwitch.setChecked(cloudNotify.getSmsIsSend().intValue() == 0);
							smsSwitch.setOnCheckedChangeListener(YunNotifySmsFragment.this);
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
	 * Posts the token, the cloudNotify id and a JSON bean; the reply is handled in case 3, and
	 * cloudNotify must already be set.
	 */
	public void updateSmsSetting(int flag) {
		String token = AppUtils.loadString(getActivity(), "token");
		Map<String, String> values = new HashMap<String, String>();
		values.put("token", token);
		values.put("cloudNotifyId", String.valueOf(cloudNotify.getId()));
		// A fresh bean carries only smsIsSend, so no other setting is copied from cloudNotify into
		// the request.
		UserCloudNotify cNotify = new UserCloudNotify();
		cNotify.setSmsIsSend(flag);
		values.put("bean", new Gson().toJson(cNotify));
		Map<String, String> config = new HashMap<String, String>();
		config.put("url", "https://user.example/devMan/user/cloudnotify/update.html");
		new HttpPostTask(handler, 3).execute(config, values);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked sends 0 and unchecked sends 1, the reverse of how getUserCloudNotifyInfo maps
		// smsIsSend onto the switch.
		if (isChecked) {
			// 接收云服务信息
			updateSmsSetting(0);
		} else {
			updateSmsSetting(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_charge:
			// The check is on the unfiltered list, so the dialog can still receive an empty list
			// when no service matches "a".
			if (services != null && services.size() > 0) {
				ServiceOptionDialog dialog = new ServiceOptionDialog() {
					@Override
					public void onItemConfirmed(MoreServiceDetailBean bean, int position) {
						// The static payType is set before the payment screen starts, so the
						// payment flow reads 0 for this purchase.
						WXPayEntryActivity.payType = 0;
						Intent buyIntent = new Intent(getActivity(), ZhifuActivity.class);
						buyIntent.putExtra("total_price", Double.valueOf(bean.getPrice()));
						buyIntent.putExtra("product", bean.getName());
						buyIntent.putExtra("extracommonp", "1");
						startActivity(buyIntent);
					}
				};
				List<MoreServiceDetailBean> serviceDetails = getValidServices("a");
				dialog.show(getActivity(), serviceDetails, 1);
			} else {
				ToastUtil.show(getActivity(), getActivity().getString(R.string.no_purchased_sms_service));
			}
			break;
		}
	}

	/**
	 * Keeps the static services whose getVilidetime equals type, in their original order; beans
	 * with a null value never match.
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
