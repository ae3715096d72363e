/*
 * Hosts the settings screen for one sensor. Device id, sensor type and sensor id come from intent
 * extras, and onResume places SensorSettingFragment for types 5, 13 and 14 or SensorConfigFragment
 * for any other type. The toolbar's ok action calls saveName on whichever of the two was placed,
 * chosen by the same type test. Touch and key dispatch hide the soft keyboard when a touch lands
 * outside the focused text field or Enter is pressed.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.fragment.SensorConfigFragment;
import com.quavenia.anfang.fragment.SensorSettingFragment;

import java.io.UnsupportedEncodingException;

public class SensorSettingActivity extends AppCompatActivity {
	
	private TextView titleView;
	private SensorConfigFragment configFragment;
	private SensorSettingFragment specialFragment;
	private String deviceId;
	private int sensorType;
	private String sensorId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sensor_setting_activity);
		Bundle bundle = getIntent().getExtras();
		// Without extras the ids stay null and the type stays 0, which selects
		// SensorConfigFragment.
		if(bundle != null){
			deviceId = bundle.getString("_did");
			sensorType = bundle.getInt("sensor_type");
			sensorId = bundle.getString("sensor_did");
		}
		initToolbar();
	}

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		titleView = findViewById(R.id.tv_title);
		titleView.setText(R.string.sensor_setting);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new fragment replaces the old one on every resume, rebuilt from the same extras.
		if(sensorType != 5 && sensorType != 14 && sensorType != 13){
			configFragment = new SensorConfigFragment(this,deviceId,sensorType, sensorId);
			getSupportFragmentManager().beginTransaction().replace(R.id.sensor_door_fragment_content,
					configFragment).commit();
		}else{
			specialFragment = new SensorSettingFragment(this,deviceId,sensorType, sensorId);
			getSupportFragmentManager().beginTransaction().replace(R.id.sensor_door_fragment_content,
					specialFragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sensor_setting, menu);
		// Returning false keeps the menu from showing, so type 18 gets no ok action.
		if(sensorType != 18){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_ok) {
			// Same type test as onResume, so the field called here is the fragment placed there.
			if(sensorType != 5 && sensorType != 14 && sensorType != 13){
				try {
					configFragment.saveName(sensorType);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				specialFragment.saveName(sensorType);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press starts a check; the event is still dispatched normally below, so the
		// touched view gets it too.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isOutsideEditText(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isOutsideEditText(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int location[] = { 0, 0 };
			v.getLocationInWindow(location);
			// Bounds are strict: with left 10 and width 100, right is 110 and a touch at x = 110
			// counts as outside.
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false; // 触摸位置在当前文本框内
			} else {
				return true; // 触摸位置在当前文本框外
			}
		}
		// Focus on a view that is not an EditText, or no focus at all, leaves the keyboard as it
		// is; this also keeps v non-null at the hide call.
		return false;
	}
	
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = 
					(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both press and release, so no view receives it; the keyboard is
		// hidden only while the input method is active and a view has focus.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			InputMethodManager imm =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive() && getCurrentFocus() != null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
