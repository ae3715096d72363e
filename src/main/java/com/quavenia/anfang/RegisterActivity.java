/*
 * Runs account registration as a chain of asynchronous HTTP POSTs, with one Handler on the main
 * thread receiving every reply as a message keyed by a request code. Requesting a code goes
 * through an account check (7), then the code request (2), while the button counts down with
 * delayed code-4 messages. Registering goes through an account check (1), a code check (6), the
 * registration itself (3) and an automatic login (5). After the login, AppUtils and saved
 * preferences are filled and MainActivity opens. The fields sessionId, isCountingDown,
 * isRegistering and loadingDialog carry state between these steps.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavenia.anfang.adapter.LoadingDialog;
import com.quavenia.anfang.adapter.SingleButtonDialog;
import com.quavenia.anfang.bean.GsonResultBean;
import com.quavenia.anfang.bean.UserInfo;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;
import com.quavenia.anfang.commutil.LanguageUtil;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.net.AesUtils;
import com.quavenia.anfang.net.HttpPostTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The same instance is the click listener for the buttons, privacy link and background, and the
 * focus listener for the three input fields.
 */
public class RegisterActivity extends AppCompatActivity implements OnClickListener,android.view.View.OnFocusChangeListener {

	private EditText loginNameInput;

	private EditText passwordInput;

	private String pendingText = "";

	private EditText vfCodeInput;

	private Button getVfCodeButton;

	private Button registerButton;

	/**
	 * True from the moment the account check clears a code request until the countdown ends or the
	 * code request fails; while true, taps on the get-code button are ignored.
	 */
	private boolean isCountingDown = false;

	/**
	 * Static, so its value is shared by every instance of this activity; onCreate resets it to 60
	 * for that reason.
	 */
	private static int countdownSeconds = 60;

	/**
	 * Holds the data of a successful code request and is sent as "sid" with the code check and the
	 * registration; null until a code has been requested successfully.
	 */
	private String sessionId = null;

	/**
	 * A new dialog is created for each request and is dismissed and set to null by the handler
	 * case that ends that step, so a null check always comes before dismissing.
	 */
	private LoadingDialog loadingDialog;

	private RelativeLayout parentLayout;

	private static boolean isUserExists = false;

	/**
	 * Set by a register tap and cleared when any input field loses focus; the code-1 reply
	 * continues to code verification only while it is still true.
	 */
	private boolean isRegistering = false;

	private TextView privacyView;

	//标题
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register_activity);
		initToolbar();
		initViews();
		// Needed because countdownSeconds is static and could still hold a partly counted value
		// left by an earlier instance.
		isCountingDown = false;
		countdownSeconds = 60;
	}

	@Override
	protected void onDestroy(){

		// Drops pending countdown ticks and queued replies, so that no message reaches this
		// activity's views after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initViews(){

		loginNameInput = findViewById(R.id.et_login_name);
		passwordInput = findViewById(R.id.et_login_pwd);
		vfCodeInput = findViewById(R.id.et_vfcode);
		getVfCodeButton = findViewById(R.id.btn_get_vfcode);
		registerButton = findViewById(R.id.btn_reg);

		getVfCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginNameInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		vfCodeInput.setOnFocusChangeListener(this);

		privacyView = findViewById(R.id.tv_pp);
		privacyView.setOnClickListener(this);

		parentLayout = findViewById(R.id.rl_parent);
		parentLayout.setOnClickListener(this);
	}

	private void initToolbar(){

		Toolbar toolbar = findViewById(R.id.toolbar);
		titleView = findViewById(R.id.tv_title);
		titleView.setText(R.string.register);
		titleView.setTextColor(getResources().getColor(R.color.black));

		// The toolbar's own title is blanked so that only the centred titleView shows the screen
		// name.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v){

		switch(v.getId()){

			case R.id.btn_get_vfcode:

				if(PrefUtil.isNetworkAvailable(RegisterActivity.this)){

					// While a countdown is running, no second code request is sent.
					if(!isCountingDown){

						requestVerifyCode();
					}
				}else{

					ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
				}
				break;

			case R.id.btn_reg:
				if(PrefUtil.isNetworkAvailable(RegisterActivity.this)){

					doRegister();
				}else{

					ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
				}
				break;

			case R.id.rl_parent:
				// Tapping the background hides the soft keyboard for whichever field has focus.
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(this.getCurrentFocus() != null){
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
				}
				break;

			case R.id.tv_pp:

				Intent in = new Intent(RegisterActivity.this,PrivacyPolicy.class);
				startActivity(in);
				break;
		}
	}

	/**
	 * Marks a register attempt in progress; checkInputs both validates the fields and, if they
	 * pass, sends the account check, so the rest of registration continues from handler case 1.
	 */
	private void doRegister(){

		isRegistering = true;

		if(checkInputs(loginNameInput.getText().toString().trim(),
					   passwordInput.getText().toString().trim())){

		}
	}

	/**
	 * Runs on the thread that created the activity, so each case can touch views directly. msg.obj
	 * holds the raw reply text, or null when no reply arrived, which every case shows as a network
	 * error.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg){

			switch(msg.what){

				case 5: // login result

					if(loadingDialog != null && loadingDialog.isShowing()){

						loadingDialog.dismiss();
						loadingDialog = null;
					}

					GsonResultBean<UserInfo> userInfoResultBean;

					Object obj = msg.obj;

					if(obj != null){

						Type type = new TypeToken<GsonResultBean<UserInfo>>(){
						}.getType();

						Gson gson = new Gson();
						userInfoResultBean = gson.fromJson(obj.toString(),type);

						String status = userInfoResultBean.getStatus();

						// "0" is success; other statuses shown here map to toasts, and any
						// unlisted status leaves the screen silent with the dialog already gone.
						if("0".equals(status)){

							UserInfo userInfo = userInfoResultBean.getData();

							// Copies the returned user into AppUtils statics by this exact
							// mapping: id, phone, email, pwd, ip and username, in that order of
							// fields.
							AppUtils.deviceId = userInfo.getId();
							AppUtils.deviceName = userInfo.getPhone();
							AppUtils.deviceModel = userInfo.getEmail();
							AppUtils.devicePassword = userInfo.getPwd();
							AppUtils.deviceStatus = userInfo.getIp();
							AppUtils.deviceAddress = userInfo.getUsername();

							String token = userInfo.getToken();

							AppUtils.saveString(RegisterActivity.this,"token",token);
							AppUtils.saveString(RegisterActivity.this,"user_name",AppUtils.deviceName);
							// The saved user name is the phone, replaced by the email when the
							// phone is empty; for example, an account registered with an email
							// returns "" as phone, so the email is stored.
							if(AppUtils.deviceName.length() == 0){

								AppUtils.saveString(RegisterActivity.this,"user_name",AppUtils.deviceModel);
							}
							// Marks success for any caller before opening MainActivity with the
							// username.
							setResult(RESULT_OK,null);
							startMainActivity(AppUtils.deviceAddress);
						}else if("-2".equals(status)){

							ToastUtil.show(RegisterActivity.this,getString(R.string.user_name_or_password_invalid));
						}else if("-1".equals(status)){

							ToastUtil.show(RegisterActivity.this,getString(R.string.platform_error));
						}
					}else{

						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 2: // verification code request result

					if(loadingDialog != null && loadingDialog.isShowing()){

						loadingDialog.dismiss();
						loadingDialog = null;
					}

					GsonResultBean<String> verifyCodeBean;
					Object obj2 = msg.obj;
					if(obj2 != null){

						Type type2 = new TypeToken<GsonResultBean<String>>(){
						}.getType();

						Gson gson2 = new Gson();
						verifyCodeBean = gson2.fromJson(obj2.toString(),type2);

						String status = verifyCodeBean.getStatus();

						// The data of a successful code request is the session id needed later by
						// the code check and the registration.
						if("0".equals(status)){
							sessionId = verifyCodeBean.getData();
							ToastUtil.show(RegisterActivity.this,getString(R.string.vf_send_ok));
						}else{
							// Clearing the flag lets the user tap the get-code button again after
							// a failed request.
							isCountingDown = false;
							if("-2".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.phone_number_wrong));
							}else if("-3".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.get_verify_code_too_frequent));
							}else if("-4".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.email_or_phone_invalid));
							}
						}
					}else{

						isCountingDown = false;
						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 3: // registration result
					if(loadingDialog != null && loadingDialog.isShowing()){

						loadingDialog.dismiss();
						loadingDialog = null;
					}

					Object obj3 = msg.obj;
					Log.e("RegisterActivity","USER_REG_CODE :" + obj3);

					if(obj3 != null){

						// The reply is parsed only when its text contains both "error" and
						// "status"; any other text is treated like a network failure.
						if(obj3.toString().contains("error") && obj3.toString().contains("status")){

							Type type3 = new TypeToken<GsonResultBean<String>>(){

							}.getType();

							Gson gson3 = new Gson();

							GsonResultBean<String> result2 = gson3.fromJson(obj3.toString(),type3);

							String status = result2.getStatus();

							if("0".equals(status)){
								// A successful registration logs straight in with the same name
								// and password still in the fields.
								login();
							}else if("-2".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.verification_code_overdue));
							}else if("-3".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.verification_code_invalid));
							}else if("-4".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.user_name_invalid));
							}else if("-5".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.password_invalid));
							}else if("-6".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.email_invalid));
							}else if("-7".equals(status)){
								ToastUtil.show(RegisterActivity.this,getString(R.string.phone_is_invalid));
							}
						}else{

							ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
						}
					}else{

						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 6: // verification code check result
					Object obj4 = msg.obj;
					if(obj4 != null){

						if(obj4.toString().contains("error") && obj4.toString().contains("status")){

							Type type4 = new TypeToken<GsonResultBean<String>>(){

							}.getType();

							Gson gson4 = new Gson();

							GsonResultBean<String> result3 = gson4.fromJson(obj4.toString(),type4);

							String status = result3.getStatus();

							// Only a correct code leads to the registration request, which reuses
							// the current field values and the stored session id.
							if("0".equals(status)){
								String loginName = loginNameInput.getText().toString();
								String password = passwordInput.getText().toString();
								String vfCode = vfCodeInput.getText().toString();

								Map<String,String> keyMap = new HashMap<String,String>();
								keyMap.put("appkey",getPackageName());
								keyMap.put("secret","YOUR_APP_SECRET");
								keyMap.put("name",loginName);
								// The password is sent AES-encrypted through AesUtils, the same
								// way login() sends it.
								keyMap.put("pwd",AesUtils.encrypt(password));
								keyMap.put("vfcode",vfCode);

								Map<String,String> map = new HashMap<String,String>();
								map.put("url","https://user.example/devMan/user/reg.html");

								Map<String,String> map2 = new HashMap<String,String>();
								// The session id travels in a third map, separate from the form
								// fields.
								map2.put("sid",sessionId);
								new HttpPostTask(handler,3).execute(map,keyMap,map2);
							}else{
								if(loadingDialog != null){

									loadingDialog.dismiss();
									loadingDialog = null;
								}

								// Statuses "-2" and "-3" both show the expired-code message.
								if("-2".equals(status) || "-3".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.verification_code_overdue));
								}else if("-4".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.verification_code_error));
								}
							}
						}else{

							ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
						}
					}else{

						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 7: // account check before requesting a verification code
					Object obj5 = msg.obj;
					if(obj5 != null){

						if(obj5.toString().contains("error") && obj5.toString().contains("status")){

							Type type5 = new TypeToken<GsonResultBean<String>>(){

							}.getType();

							Gson gson5 = new Gson();

							GsonResultBean<String> result4 = gson5.fromJson(obj5.toString(),type5);

							String status = result4.getStatus();

							// "-3" is the only status that leads to sending a code; every other
							// status dismisses the dialog and shows its toast.
							if("-3".equals(status)){

								// The flag and the first tick are set before the code request goes
								// out, so the button starts counting while the request is still in
								// flight.
								isCountingDown = true;

								Message msg2 = handler.obtainMessage(4);
								handler.sendMessageDelayed(msg2,1000);
								String phoneOrEmail = loginNameInput.getText().toString().trim();

								Map<String,String> keyMap = new HashMap<String,String>();

								keyMap.put("email_phone",phoneOrEmail);
								keyMap.put("type","0"); // 0--注册
								// Sends the app's current language with the code request.
								keyMap.put("lang", LanguageUtil.getLanguage(RegisterActivity.this));

								Map<String,String> map = new HashMap<String,String>();
								map.put("url","https://user.example/devMan/user/getvfcode.html");
								new HttpPostTask(handler,2).execute(map,keyMap);
							}else{

								if(loadingDialog != null && loadingDialog.isShowing()){

									loadingDialog.dismiss();
									loadingDialog = null;
								}

								if("-1".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.platform_error));
								}else if("-2".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.email_or_phone_invalid));
								}else if("-3".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_phone_or_email_can_use));
								}else if("-4".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_user_has_been_existed));
								}else if("-5".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_email_or_phone_is_invalid));
								}
							}
						}else{
							if(loadingDialog != null && loadingDialog.isShowing()){

								loadingDialog.dismiss();
								loadingDialog = null;
							}

							ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
						}
					}else{
						if(loadingDialog != null && loadingDialog.isShowing()){

							loadingDialog.dismiss();
							loadingDialog = null;
						}

						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 1: // account check before registering
					// The "checking" dialog from checkInputs is dismissed first, so later steps in
					// this chain run without a dialog until login shows one.
					if(loadingDialog != null && loadingDialog.isShowing()){

						loadingDialog.dismiss();
						loadingDialog = null;
					}
					Object obj6 = msg.obj;
					if(obj6 != null){

						if(obj6.toString().contains("error") && obj6.toString().contains("status")){

							Type type6 = new TypeToken<GsonResultBean<String>>(){

							}.getType();

							Gson gson6 = new Gson();

							GsonResultBean<String> result5 = gson6.fromJson(obj6.toString(),type6);

							String status = result5.getStatus();

							if("-3".equals(status)){
								isUserExists = true;
								// If a field lost focus after the register tap, isRegistering is
								// false and the chain stops here without a message.
								if(isRegistering){
									String vfCode = vfCodeInput.getText().toString();

									// An empty code ends here; the return also skips
									// super.handleMessage for this message.
									if(vfCode.equals("")){
										ToastUtil.show(RegisterActivity.this,getString(R.string.vf_code_input));
										return;
									}else{
										// 检测验证码是否正确

										if(sessionId != null && sessionId.length() > 0){
											// The code check is sent only when an earlier code
											// request stored a session id; otherwise the user is
											// told to request a new code.
											Map<String,String> keyMap = new HashMap<String,String>();

											keyMap.put("appkey",getPackageName());
											keyMap.put("secret","YOUR_APP_SECRET");
											keyMap.put("vfcode",vfCode);

											Map<String,String> map = new HashMap<String,String>();
											map.put("url","https://user.example/devMan/user/check_vfcode.html");

											Map<String,String> map2 = new HashMap<String,String>();
											map2.put("sid",sessionId);
											new HttpPostTask(handler,6).execute(map,keyMap,map2);
										}else{
											ToastUtil.show(RegisterActivity.this,getString(R.string.vf_code_over_time_warning));
											return;
										}
									}
								}
							}else{
								isUserExists = false;
								if("-1".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.platform_error));
								}else if("-2".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.email_or_phone_invalid));
								}else if("-3".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_phone_or_email_can_use));
								}else if("-4".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_user_has_been_existed));
								}else if("-5".equals(status)){
									ToastUtil.show(RegisterActivity.this,getString(R.string.the_email_or_phone_is_invalid));
								}
							}
						}else{

							ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
						}
					}else{

						ToastUtil.show(RegisterActivity.this,getString(R.string.net_work_err));
					}
					break;

				case 4: // countdown tick of the verification code button
					// Decrements before displaying, so the label shows 59s down to 1s; at the tick
					// that reaches 0 the label reverts and the count resets, giving 60 one-second
					// ticks in all.
					countdownSeconds--;
					getVfCodeButton.setText(countdownSeconds + "s");
					if(countdownSeconds > 0){
						Message msg3 = handler.obtainMessage(4);
						handler.sendMessageDelayed(msg3,1000);
						// Disabled again on every tick, since the first tick comes after the
						// request has already been sent.
						getVfCodeButton.setEnabled(false);
					}else{
						isCountingDown = false;
						getVfCodeButton.setEnabled(true);
						getVfCodeButton.setText(getString(R.string.get_vf_code));
						// Resets the count so the next code request starts again from 60.
						countdownSeconds = 60;
					}
					break;

				default:
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Checks, in order: account not empty, password not empty, account is a phone number or email,
	 * and password passes PrefUtil.isValidPassword. Only then does it post the account check whose
	 * reply arrives as code 7. A password is thus required before a code can be requested.
	 */
	private void requestVerifyCode(){

		final String password = passwordInput.getText().toString().trim();
		String phoneOrEmail = loginNameInput.getText().toString().trim();

		if(TextUtils.isEmpty(phoneOrEmail)){

			ToastUtil.show(RegisterActivity.this,getString(R.string.login_account_empt));
			return;
		}

		if(TextUtils.isEmpty(password)){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_pwd_empt),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return;
		}

		if(!PrefUtil.isPhoneNumber(phoneOrEmail) && !PrefUtil.isEmail(phoneOrEmail)){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_account_rule),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return;
		}

		if(PrefUtil.isValidPassword(password)){

			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if(this.getCurrentFocus() != null){

				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
			}

			// This dialog stays up until case 7 fails or case 2 arrives.
			loadingDialog = new LoadingDialog(RegisterActivity.this,getString(R.string.dialog_loading),true);
			loadingDialog.show();

			Map<String,String> keyMap = new HashMap<String,String>();
			keyMap.put("email_phone",phoneOrEmail);

			Map<String,String> map = new HashMap<String,String>();
			map.put("url","https://user.example/devMan/user/checkaccount.html");
			new HttpPostTask(handler,7).execute(map,keyMap);
		}else{

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_pwd_rule),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
		}
	}

	/**
	 * Losing focus in any of the three fields clears isRegistering; gaining focus changes nothing.
	 */
	@Override
	public void onFocusChange(View view,boolean focused){

		if(!focused){

			switch(view.getId()){

				case R.id.et_login_name:

					isRegistering = false;
					break;

				case R.id.et_login_pwd:

					isRegistering = false;
					break;

				case R.id.et_vfcode:

					isRegistering = false;
					break;

				default:
			}
		}
	}

	/**
	 * Returns false after showing the first failing check: account empty, password empty, code
	 * empty, then account format. Unlike requestVerifyCode, it has no password-rule check. On
	 * success it sends the account check, which replies as code 1, and returns true at once,
	 * before any reply.
	 */
	private boolean checkInputs(final String loginName,
								final String password){

		if(TextUtils.isEmpty(loginName)){

			ToastUtil.show(RegisterActivity.this,getString(R.string.login_account_empt));
			return false;
		}

		if(TextUtils.isEmpty(password)){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_pwd_empt),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return false;
		}

		// The code field is checked untrimmed, so a code of only spaces passes here.
		if(TextUtils.isEmpty(vfCodeInput.getText().toString())){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.vf_code_input),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return false;
		}

		if(!PrefUtil.isPhoneNumber(loginName) && !PrefUtil.isEmail(loginName)){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_account_rule),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return false;
		}

		// Shown before the request and dismissed at the top of handler case 1.
		loadingDialog = new LoadingDialog(RegisterActivity.this,getString(R.string.dialog_checking),true);
		loadingDialog.show();

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(this.getCurrentFocus() != null){

			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
		}

		Map<String,String> keyMap = new HashMap<String,String>();
		keyMap.put("email_phone",loginName);

		Map<String,String> map = new HashMap<String,String>();
		map.put("url","https://user.example/devMan/user/checkaccount.html");

		new HttpPostTask(handler,1).execute(map,keyMap);

		return true;
	}

	/**
	 * Passes the name as the "nickname" extra and finishes this activity, so Back from
	 * MainActivity does not return to registration.
	 */
	private void startMainActivity(String nickName){

		Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		intent.putExtra("nickname",nickName);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		finish();
	}

	private void login(){

		String loginName = loginNameInput.getText().toString();
		String password = passwordInput.getText().toString();

		if(loginName.trim().equals("")){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_account_rule),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return;
		}

		if(password.trim().equals("")){

			final SingleButtonDialog dialog = SingleButtonDialog.getInstance();
			dialog.show(RegisterActivity.this,getText(R.string.dialog_hint).toString(),
						getString(R.string.login_pwd_rule),
						getString(R.string.recode_setting_off),
						new OnClickListener(){

							@Override
							public void onClick(View v){

								dialog.dismiss();
							}
						});
			return;
		}

		// This preference is written before the request, whatever the login result turns out to
		// be.
		AppUtils.saveString(RegisterActivity.this,"loignUse","ic");
		loadingDialog = new LoadingDialog(RegisterActivity.this,getString(R.string.dialog_loading),true);
		loadingDialog.show();

		Map<String,String> keyMap = new HashMap<String,String>();
		keyMap.put("appkey",getPackageName());
		keyMap.put("secret","YOUR_APP_SECRET");
		keyMap.put("name",loginName);

		keyMap.put("pwd",AesUtils.encrypt(password));

		Map<String,String> map = new HashMap<String,String>();
		map.put("url","https://user.example/devMan/user/login.html");

		// The login reply arrives in handler case 5.
		new HttpPostTask(handler,5).execute(map,keyMap);
	}
}
