/*
 * Lets the user pick a hotspot name, a password and one of three security modes, then toggles the
 * device hotspot. Checkbox clicks set cipherIndex and uncheck the other two boxes. The button
 * checks input only when turning the hotspot on, then setWifiAp builds a WifiConfiguration and
 * calls WifiManager's setWifiApEnabled through reflection. hotspotOn flips only when that call
 * returns true, and the button label follows it.
 */
package com.quavenia.anfang;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quavenia.anfang.util.ToastUtil;

import java.lang.reflect.Method;

public class OpenWifiActivity extends AppCompatActivity implements View.OnClickListener {
    private WifiManager wifiManager;
    private EditText etWifiName;
    /*wifi密码*/
    private EditText etWifiPwd;
    /*没密码*/
    private CheckBox cbNoPwd;
    /*wpa加密*/
    private CheckBox cbWpa;
    /*wpa2加密*/
    private CheckBox cbWpa2;
    private Button btnOpenWifi;
    /**
     * 0代表不加密,1代表wpa加密,2代表wpa2加密
     */
    private int cipherIndex = -1;
    WifiCipher cipher;
    /**
     * Tracks what this screen last switched on or off, not the device's real hotspot state.
     */
    private boolean hotspotOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wifi);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("打开wifi热点");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etWifiName = findViewById(R.id.et_wifi_name);
        etWifiPwd = findViewById(R.id.et_wifi_pwd);
        cbNoPwd = findViewById(R.id.cd_no_pwd);
        cbWpa = findViewById(R.id.cd_wpa);
        cbWpa2 = findViewById(R.id.cd_wpa2);
        btnOpenWifi = findViewById(R.id.btn_open_wifi);
        btnOpenWifi.setOnClickListener(this);
        cbNoPwd.setOnClickListener(this);
        cbWpa.setOnClickListener(this);
        cbWpa2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_wifi:
                String wifiName = etWifiName.getText().toString();
                String wifiPwd = etWifiPwd.getText().toString();
                // These checks apply only when turning on, so the hotspot can be switched off with
                // an empty form.
                if (!hotspotOn && TextUtils.isEmpty(wifiName)) {
                    ToastUtil.show(this, "wifi名字为空");
                    return;
                }
                if (!hotspotOn && cipherIndex != 0 && TextUtils.isEmpty(wifiPwd)) {
                    ToastUtil.show(this, "wifi密码为空");
                    return;
                }
                // Both WPA modes need at least 8 characters; for example "1234567" is rejected
                // here before any system call.
                if (!hotspotOn && (cipherIndex == 1 || cipherIndex == 2) && wifiPwd.length() < 8) {
                    ToastUtil.show(this, "wifi密码不能少于8位");
                    return;
                }
                // Asks for the opposite of the current state; on failure hotspotOn stays as it was
                // and a toast reports it.
                if (setWifiAp(!hotspotOn, wifiName, wifiPwd, cipherIndex)) {
                    hotspotOn = !hotspotOn;
                } else {
                    ToastUtil.show(this, "热点切换失败");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label always matches hotspotOn after the attempt, whether it worked
                        // or not.
                        if (hotspotOn) {
                            btnOpenWifi.setText("关闭热点");
                        } else {
                            btnOpenWifi.setText("打开热点");
                        }
                    }
                });
                break;
            case R.id.cd_no_pwd:
                // Each mode box unchecks the other two so only one mode is shown as chosen.
                cipherIndex = 0;
                cipher = WifiCipher.WIFICIPHER_NOPASS;
                cbWpa.setChecked(false);
                cbWpa2.setChecked(false);
                break;
            case R.id.cd_wpa:
                cipherIndex = 1;
                cipher = WifiCipher.WIFICIPHER_WPA;
                cbNoPwd.setChecked(false);
                cbWpa2.setChecked(false);
                break;
            case R.id.cd_wpa2:
                cipherIndex = 2;
                cipher = WifiCipher.WIFICIPHER_WPA2;
                cbNoPwd.setChecked(false);
                cbWpa.setChecked(false);
                break;
        }
    }

    public enum WifiCipher {
        WIFICIPHER_NOPASS,
        WIFICIPHER_WPA,
        WIFICIPHER_WPA2
    }

    // Wifi热点开关
    private boolean setWifiAp(boolean enabled, String SSID, String Password, int type) {
        // Wi-Fi is switched off only when turning the hotspot on; turning it off does not switch
        // Wi-Fi back on.
        if (enabled)
            wifiManager.setWifiEnabled(false); // 打开热点前关闭wifi
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = new String(SSID);// wifi热点的名称
        conf.networkId = 1;
        // Every bitset is cleared first so only the chosen mode's settings end up in the
        // configuration.
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();
        if (type == 0) { // WIFICIPHER_NOPASS
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN, true);
            // For an open network no key is set and key management is NONE.
            conf.wepKeys[0] = "";
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.wepTxKeyIndex = 0;
        } else if (type == 1) { // WIFICIPHER_WPA
            // A password shorter than 8 characters leaves preSharedKey unset; onClick already
            // blocks that case when turning on.
            if (Password != null && Password.length() >= 8) {// 校验密码格式
                conf.preSharedKey = Password;// wifi热点密码
            }
            conf.hiddenSSID = false;
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        } else if (type == 2) { // WIFICIPHER_WPA2
            if (Password != null && Password.length() >= 8) {// 校验密码格式
                conf.preSharedKey = Password;// wifi热点密码
            }
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            conf.allowedKeyManagement.set(4); // WPA2_PSK
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }
        try {
            // The method is looked up by name at runtime; if it is absent, inaccessible or throws,
            // the exception is caught and false is returned, which onClick reports as a toast.
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, conf, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
