/*
 * Shows one shared dialog with a title, a message and a single button whose click goes to the
 * caller's listener. getInstance() creates the object on first use. Each show() builds a new
 * Dialog in the same field, so dismiss() closes only the latest one, and the button does not close
 * it by itself.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavenia.anfang.R;

public class SingleButtonDialog {

    private static SingleButtonDialog sharedInstance = null;

    public static SingleButtonDialog getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SingleButtonDialog();
        }
        return sharedInstance;
    }

    private Dialog dialog;

    //显示弹窗
    public void show(Context context, String title,  //显示标题
                     String message, //显示对话框内容
                     String buttonText, final View.OnClickListener btnClick) {  //按钮文字内容和点击事件

        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_mesg_single_button);

        TextView titleView=(TextView)dialog.findViewById(R.id.tv_title);
        TextView mesgView=(TextView)dialog.findViewById(R.id.tv_mesg);
        TextView ok=(TextView)dialog.findViewById(R.id.tv_ok);

        titleView.setText(title);
        mesgView.setText(message);
        ok.setText(buttonText);
        ok.setOnClickListener(btnClick);
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
