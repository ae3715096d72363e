/*
 * Holds one shared progress dialog with a 0 to 100 bar, a message line, a title and two
 * caller-handled buttons. getInstance() creates it on first use. show() builds the Dialog and
 * caches its views, after which setProgress() and setRightText() update them in place. Back press
 * cannot cancel it, so closing goes through dismiss().
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavenia.anfang.R;

//带进度条的弹窗

public class ProgressDialog {

    private static ProgressDialog sharedInstance = null;

    /**
     * Created on the first call and returned on every later one.
     */
    public static ProgressDialog getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ProgressDialog();
        }
        return sharedInstance;
    }

    private Dialog dialog;
    private int savedProgress=0;
    private ProgressBar pb;
    private TextView title;
    private TextView mesg;
    private TextView left;
    private TextView right;

    //通过getInstance获得对象后调用show()显示，用setProgress()更新进度，完成后调用dismiss()关闭
    public void show(Context context, String titleStr,  //显示标题
                     String message, //显示对话框内容
                     String leftAction, String rightAction, //左右按钮文字内容
                     final View.OnClickListener leftClick,  final View.OnClickListener rightClick) {  //左右按钮功能事件

        dialog = new Dialog(context, R.style.ThemeDialogCustom1);//创建弹窗
        dialog.setContentView(R.layout.dialog_process_mesg);//加载进度条显示格式

        pb=(ProgressBar)dialog.findViewById(R.id.pb_downing);
        title=(TextView)dialog.findViewById(R.id.tv_title);
        mesg=(TextView)dialog.findViewById(R.id.tv_mesg);
        left=(TextView)dialog.findViewById(R.id.tv_left);
        right=(TextView)dialog.findViewById(R.id.tv_right);

        pb.setMax(100);//进度条最大值为100

        title.setText(titleStr);
        mesg.setText(message);

        left.setText(leftAction);
        right.setText(rightAction);

        left.setOnClickListener(leftClick);
        right.setOnClickListener(rightClick);

        dialog.setCancelable(false);//禁止返回键取消
        dialog.show();//显示
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Sets the bar and replaces the message with a percentage; for example, 42 fills 42 of 100 and
     * shows "42%". It requires show() to have run.
     */
    public void setProgress(int progress){
        pb.setProgress(progress);
        mesg.setText(progress+"%");
    }
    public void setRightText(String mesg){
        right.setText(mesg);
    }
    public void setSavedProgress(int progress) {
        this.savedProgress = progress;
    }
}
