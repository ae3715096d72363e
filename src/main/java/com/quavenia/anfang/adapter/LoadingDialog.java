/*
 * A ProgressDialog with a custom layout that shows an optional message and a seconds countdown,
 * and closes itself when the countdown reaches zero. onCreate writes the starting count into
 * timeView and posts the first tick. countdownHandler then uses timeView's text as its counter,
 * decrementing it and re-posting itself every second. dismiss and setOnDismissListener both drop
 * pending ticks, so the countdown stops once either runs.
 */
package com.quavenia.anfang.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavenia.anfang.R;

public  class LoadingDialog extends ProgressDialog {
    private String message;
    private Context context;
    private boolean cancelable;
    private TextView timeView;
    /**
     * Countdown length in seconds; the three-argument constructor sets 8, and a value of zero or
     * less turns the countdown off.
     */
    private int countdownSeconds = 8;
    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, R.style.LodingDialog);
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.countdownSeconds = 8;
    }

    public LoadingDialog(Context context, String message, boolean cancelable, int countdownSeconds) {
        super(context, R.style.LodingDialog);
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
        this.countdownSeconds = countdownSeconds;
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
        // Example with 8: the immediate tick shows 7, one tick per second brings it to 0 seven
        // seconds later, and the next tick, about eight seconds after onCreate, reads 0 and
        // dismisses.
        if (countdownSeconds > 0){
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(String.valueOf(countdownSeconds));
            countdownHandler.sendMessage(countdownHandler.obtainMessage(0));
        }else {
            // No tick is posted, so the dialog stays open until other code dismisses it.
            timeView.setVisibility(View.GONE);
            timeView.setText("0");
        }
        if (message != null && !"".equals(message)){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }else {
            // INVISIBLE rather than GONE keeps the message row's space in the layout.
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        try {
            // The isShowing check and the catch let dismiss run on a dialog that is already
            // closed, or whose window is gone, without throwing.
            if (super.isShowing()) super.dismiss();
        }catch (Exception e){e.printStackTrace();}
        // Removing message 0 cancels the next queued tick, since every tick is posted with what 0.
        countdownHandler.removeMessages(0);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        countdownHandler.removeMessages(0);
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the dialog, which
     * must have one.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (timeView != null){
                // The counter lives only in timeView's text, so that text must stay a plain
                // integer for parseInt.
                int time = Integer.parseInt(timeView.getText().toString());
                if (time > 0) {
                    time--;
                    timeView.setText(String.valueOf(time));
                    sendMessageDelayed(countdownHandler.obtainMessage(0),1000);
                }
                else {
                    try {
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
