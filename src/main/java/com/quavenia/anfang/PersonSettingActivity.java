/*
 * Settings screen that shows the installed version, reports MainActivity's update flag, downloads
 * and installs an update, and logs the user out. Results go back to the caller with result code 15
 * and a "logout" extra: "no" on back navigation, "yes" after the logout confirmation. An update
 * runs as a DownloadThread that reports through downloadHandler. downloadActive is set when the
 * thread starts and cleared on cancel or completion, and the handler ignores messages while it is
 * false. A finished download reaches the system installer only when its package name and
 * signatures match the installed app.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrelor.ipcam.lib.stream.P2pManager;
import com.quavenia.anfang.adapter.MessageDialog;
import com.quavenia.anfang.adapter.ProgressDialog;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.fragment.HostListFragment;
import com.quavenia.anfang.gcm.PushSyncManager;
import com.quavenia.anfang.net.DownloadThread;
import com.quavenia.anfang.util.PrefUtil;
import com.quavenia.anfang.util.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 我的-设置
 */
public class PersonSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView versionView;
    private TextView checkVersionText;
    private TextView quitView;

    private RelativeLayout suggestionLayout; //建议与反馈
    private RelativeLayout checkVersionLayout; //检查更新
    private RelativeLayout aboutLayout; //关于
    private RelativeLayout useManualLayout; //使用手册
    private RelativeLayout yingdaoLayout; //引导页

    private Thread downloadThread;
    /**
     * Gate read by downloadHandler; once false, progress and completion messages from the thread
     * are dropped.
     */
    public boolean downloadActive = true;

    private ProgressDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_setting);

        initViews();
        P2pManager.getInstance().getVersion();
    }

    private void initViews() {
        //添加标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.about);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("logout", "no");
                setResult(15, intent);
                finish();
            }
        });

        versionView = (TextView) findViewById(R.id.tv_version);
        checkVersionText = (TextView) findViewById(R.id.tv_check_version);
        quitView = (TextView) findViewById(R.id.tv_quit_app);

        checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_check_version);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        useManualLayout = (RelativeLayout) findViewById(R.id.rl_use_shouce);
        yingdaoLayout = (RelativeLayout) findViewById(R.id.rl_yingdao);
        suggestionLayout = (RelativeLayout) findViewById(R.id.rl_suggest);

        suggestionLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        useManualLayout.setOnClickListener(this);
        yingdaoLayout.setOnClickListener(this);
        quitView.setOnClickListener(this);

        showVersion();
    }


    /**
     * 显示当前版本
     */
    private void showVersion() {
        try {
            //包管理
            PackageManager packageManager = getPackageManager();

            //获取包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

            // If the package lookup throws NameNotFoundException, the version label keeps its
            // layout text.
            String versionStrings = packageInfo.versionName;
            versionView.setText(getString(R.string.version) + " " + versionStrings);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A hasUpdate of 0 shows the newest-version label; any other value shows the new-version
        // label.
        if (MainActivity.hasUpdate == 0) {
            checkVersionText.setText(R.string.version_newest); //最新版本
        } else {
            checkVersionText.setText(R.string.have_new_version); //有新版本
        }
    }

    @Override
    public void onClick(View v) {
        suggestionLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        useManualLayout.setOnClickListener(this);
        yingdaoLayout.setOnClickListener(this);
        quitView.setOnClickListener(this);

        switch (v.getId()) {
            //建议与反馈
            case R.id.rl_suggest:
                Intent intent = new Intent(this, SuggestionActivity.class);
                startActivity(intent);
                break;
            //检查更新  有更新就下载 没有更新就提示用户
            case R.id.rl_check_version:
                if (MainActivity.hasUpdate == 0) {
                    ToastUtil.show(this, getString(R.string.sys_info_new));
                } else {
                    // An empty release note is replaced with the app_version_updata string and
                    // written back into MainActivity.note, so later dialogs reuse it.
                    if (TextUtils.isEmpty(MainActivity.note)) {
                        MainActivity.note = getString(R.string.app_version_updata);
                    }
                    final MessageDialog mMessageDialog = new MessageDialog();
                    mMessageDialog.show(PersonSettingActivity.this, getString(R.string.dialog_hint),
                            MainActivity.note, getText(R.string.cancel).toString(),
                            getText(R.string.ok).toString(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMessageDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadUpdate(MainActivity.link);
                                    mMessageDialog.dismiss();
                                }
                            });
                }
                break;
            //关于
            case R.id.rl_about:
                Intent intent4 = new Intent(this, PrivacyPolicy.class);
                startActivity(intent4);
                break;
            //退出应用
            case R.id.tv_quit_app:
                final MessageDialog dismissDialog = new MessageDialog();
                dismissDialog.show(this, getText(R.string.dialog_hint).toString(),
                        getText(R.string.message).toString(),
                        getText(R.string.cancel).toString(), getText(R.string.ok).toString(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog.dismiss();
                                Log.d("dismissDialog", "点击了PersonSettingActivity  dismissDialog");
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog.dismiss();
                                // Logout blanks the stored token and WeChat credentials, releases
                                // the HostListFragment client, zeroes PushSyncManager.pendingCount
                                // and empties the host device list before reporting "yes" to the
                                // caller.
                                AppUtils.saveString(PersonSettingActivity.this, "token", "");
                                AppUtils.saveString(PersonSettingActivity.this, "wx_token", "");
                                AppUtils.saveString(PersonSettingActivity.this, "wx_open_id", "");
                                HostListFragment.releaseClient();
                                PushSyncManager.pendingCount = 0;
                                HostListFragment.hostDevices.clear();
                                Intent intent1 = new Intent();
                                intent1.putExtra("logout", "yes");
                                setResult(15, intent1);
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void downloadUpdate(String url) {
        // The apk is written to the app's external files directory; message codes 1 and 2 carry
        // progress and completion.
        String path = new File(getExternalFilesDir(null), "iHomeCare.apk").getPath();
        // 创建线程 进行apk下载
        downloadActive = true;
        downloadThread = new DownloadThread(url, path, downloadHandler, 1, 2);
        downloadThread.start();

        updateDialog = ProgressDialog.getInstance();
        updateDialog.show(PersonSettingActivity.this, getString(R.string.sys_updata),
                getText(R.string.message).toString(), getText(R.string.cancel).toString(),
                getText(R.string.ok).toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops the download: the thread is interrupted and downloadActive
                        // cleared, so any message still queued is ignored.
                        updateDialog.dismiss();
                        downloadThread.interrupt();
                        downloadThread = null;
                        downloadActive = false;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only closes the dialog; the download keeps running with
                        // downloadActive still true, so the install still happens when it
                        // finishes.
                        updateDialog.dismiss();

                    }
                });
    }

    /**
     * Messages use the what codes passed to DownloadThread: 1 carries a progress value in arg1,
     * and 2 carries the finished File in obj.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (downloadActive) {
                        updateDialog.setProgress(msg.arg1);
                    }
                    break;
                case 2:
                    File apk = (File) msg.obj;
                    if (downloadActive) {
                        updateDialog.dismiss();
                        // 安装apk
                        installApk(apk);
                        // After completion the thread is interrupted and released and the gate
                        // closed, so a repeated code 2 message does not install a second time.
                        downloadThread.interrupt();
                        downloadThread = null;
                        downloadActive = false;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Android系统提示安装应用程序
     */
    private void installApk(File file) {
        // A missing file is ignored silently; a file whose package name or signatures differ from
        // this app's is deleted instead of installed.
        if (!file.exists()) {
            return;
        }
        if (!hasSameSignature(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 校验安装包与当前应用的包名及签名一致
     */
    private boolean hasSameSignature(File file) {
        // A null archive, archive signatures that are null or empty, installed signatures that are
        // null, or a NameNotFoundException all count as a mismatch.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signature arrays element by element in order, so both
            // packages need the same signatures in the same order, and the archive's package name
            // must also equal this app's.
            return getPackageName().equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
