/*
 * Shows a device-sharing dialog with a text field, two access-level radio buttons and two
 * caller-handled buttons. The radio listeners keep accessType at 1 or 2 for the last checked
 * option. Callers read it and the entered text through getAccessType() and getInput(). Tapping
 * outside does not close the dialog, and dismiss() closes the latest one.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavenia.anfang.R;

//分享设备时使用的弹窗

public class ShareDialog {

    private Dialog dialog;
    private EditText inputView = null;
    /**
     * Starts at 1 and is not reset by show(), so a second show on the same instance begins with
     * the previous choice until a radio is checked.
     */
    private int accessType=1;
    private RadioButton accessRadio1;
    private RadioButton accessRadio2;

    //显示弹窗
    public void show(Context context, String title,  //标题
                     String leftAction, String rightAction, //左右按钮文字
                     final View.OnClickListener leftClick,  final View.OnClickListener rightClick) {  //左右按钮点击事件
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_device_share_mesg);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        TextView okView = (TextView) dialog.findViewById(R.id.tv_left);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_right);

        inputView = (EditText) dialog.findViewById(R.id.et_input_mesg);
        accessRadio1 = (RadioButton) dialog.findViewById(R.id.rbtn_access_1);
        accessRadio2 = (RadioButton) dialog.findViewById(R.id.rbtn_access_2);
        accessRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored, so only the newly checked button sets the value.
                if(isChecked){
                    accessType=1;
                }
            }
        });
        accessRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    accessType=2;
                }
            }
        });

        titleView.setText(title);
        okView.setText(leftAction);
        cancel.setText(rightAction);

        okView.setOnClickListener(leftClick);
        cancel.setOnClickListener(rightClick);
        // Outside taps no longer cancel, but the back key still can, since setCancelable is left
        // at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {//关闭弹窗
        dialog.dismiss();
    }

    //获得输入的信息
    public String getInput() {
        if (inputView != null) {
            return inputView.getText().toString();
        } else {
            return "";
        }
    }

    public int getAccessType() {
        return accessType;
    }
}
