/*
 * Shows a non-cancelable dialog with a title, a message and two caller-labelled buttons whose
 * clicks go straight to the given listeners. Neither button closes it by itself, so closing is
 * left to dismiss(). Each show() creates a new Dialog, and dismiss() closes only the latest one.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavenia.anfang.R;

//带标题、内容和左右两个按钮的提示弹窗

public class MessageDialog {
    private Dialog dialog;
    private MessageDialog sharedInstance = null;

    //调用show()显示弹窗，传入的参数是要显示的文字内容；调用dismiss()关闭弹窗
    public void show(Context context, String title,  //显示标题
                     String message, //显示对话框内容
                     String leftAction, String rightAction, //左右按钮文字内容
                     final View.OnClickListener leftClick,  final View.OnClickListener rightClick) {  //左右按钮功能事件

        dialog = new Dialog(context, R.style.ThemeDialogCustom1);//将弹窗显示格式轮廓设置为custom1
        dialog.setContentView(R.layout.dialog_mesg);//将弹窗显示格式布局设置为dialog_mesg

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);//标题
        TextView mesgView = (TextView) dialog.findViewById(R.id.tv_mesg);//内容
        TextView okView = (TextView) dialog.findViewById(R.id.tv_left);//左边按钮
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_right);//右边按钮

        titleView.setText(title);
        mesgView.setText(message);

        okView.setText(leftAction);
        cancel.setText(rightAction);

        // The left and right buttons are named okView and cancel here, but each only runs the
        // listener passed for its side.
        okView.setOnClickListener(leftClick);
        cancel.setOnClickListener(rightClick);

        dialog.setCancelable(false);//按返回键无效
        dialog.show();//在设置完毕后调用展示出弹窗
    }

    //使用完毕后需要执行关闭弹窗命令
    public void dismiss() {
        dialog.dismiss();
    }
}
