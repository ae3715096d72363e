/*
 * A loading dialog with the same countdown as LoadingDialog, fixed at eight seconds, plus a show
 * override for devices with a navigation bar. onCreate seeds timeView with the count and posts the
 * first tick. countdownHandler decrements the displayed number each second and dismisses the
 * dialog at zero. dismiss and setOnDismissListener drop pending ticks.
 */
package com.quavenia.anfang.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.AppUtils;

public  class LoadingDialog2 extends ProgressDialog {
    private String message;
    private Context context;
    private boolean cancelable;
    private TextView timeView;
    /**
     * The constructor overwrites this with 8, so every instance counts down from 8.
     */
    private int countdownSeconds = 13;
    public LoadingDialog2(Context context, String message, boolean cancelable) {
        super(context, R.style.LodingDialog);
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.countdownSeconds = 8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.progressdialog_mesg);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        TextView messageView = findViewById(R.id.tv_loading_mesg);
        timeView = findViewById(R.id.tv_loading_time);
        // Starting at 8, the first tick runs at once and shows 7; the tick about eight seconds
        // later reads 0 and dismisses the dialog.
        if (countdownSeconds > 0){
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(String.valueOf(countdownSeconds));
            countdownHandler.sendMessage(countdownHandler.obtainMessage(0));
        }else {
            timeView.setVisibility(View.GONE);
            timeView.setText("0");
        }
        if (message != null && !"".equals(message)){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }else {
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing message 0 after closing stops any queued tick from running against the closed
        // dialog.
        countdownHandler.removeMessages(0);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        countdownHandler.removeMessages(0);
    }

    @Override
    public void show() {
        // When AppUtils.hasNavigationBar reports false, the dialog is shown the normal way.
        if (!AppUtils.hasNavigationBar(context)) {
            super.show();
            return;
        }
        // The window is shown non-focusable, switched to immersive mode, then made focusable
        // again, so AppUtils.setImmersiveMode is applied before the dialog can take focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        AppUtils.setImmersiveMode(getWindow());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (timeView != null){
                // Reads the number currently shown; while it is above zero it shows one less and
                // posts itself again one second later.
                int time = Integer.parseInt(timeView.getText().toString());
                if (time > 0) {
                    time--;
                    timeView.setText(String.valueOf(time));
                    sendMessageDelayed(countdownHandler.obtainMessage(0),1000);
                }
                else {
                    try {
                        // isShowing keeps a tick that arrives after the dialog was closed from
                        // dismissing it a second time.
                        if (isShowing()){
                            dismiss();
                            this.removeMessages(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
}
