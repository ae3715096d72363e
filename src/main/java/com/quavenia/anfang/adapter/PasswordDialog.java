/*
 * Shows a dialog with a title, a text field and two caller-handled buttons, optionally with an
 * icon that switches the field between masked and plain text. Both show methods store the field
 * and icon in instance fields, which getInput() and togglePasswordVisibility() later use. The
 * icon's click goes to a caller listener, and togglePasswordVisibility does the switch when it is
 * called, for example from that listener. Each show builds a new Dialog, and dismiss() closes the
 * latest.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.util.ToastUtil;

//带输入框的弹窗

public class PasswordDialog {

    private Dialog dialog;
    private EditText inputView = null;
    /**
     * True while the field shows plain text; togglePasswordVisibility flips it on each call made
     * with non-empty input.
     */
    private boolean flag = true;
    private ImageView hidepw = null;

    //显示弹窗，隐藏密码可见性按钮
    public void show(Context context, String title,  //标题
                     String leftAction, String rightAction, //左右按钮文字
                     final View.OnClickListener leftClick, final View.OnClickListener rightClick) {  //左右按钮点击事件

        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_input_something_mesg);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        TextView okView = (TextView) dialog.findViewById(R.id.tv_left);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_right);
        inputView = (EditText) dialog.findViewById(R.id.et_input_mesg);
        hidepw = (ImageView) dialog.findViewById(R.id.iv_hidepwd);
        // show() hides the toggle icon and leaves flag untouched.
        hidepw.setVisibility(View.GONE);


        titleView.setText(title);
        okView.setText(leftAction);
        cancel.setText(rightAction);

        okView.setOnClickListener(leftClick);
        cancel.setOnClickListener(rightClick);

        dialog.show();
    }

    //显示弹窗，带密码可见性切换按钮
    public void showWithToggle(Context context, String title,  //标题
                     String leftAction, String rightAction, //左右按钮文字
                     final View.OnClickListener leftClick, final View.OnClickListener rightClick,final View.OnClickListener hideClick) {  //左右按钮及切换按钮点击事件
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_input_something_mesg);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        TextView okView = (TextView) dialog.findViewById(R.id.tv_left);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_right);
        inputView = (EditText) dialog.findViewById(R.id.et_input_mesg);
        hidepw = (ImageView) dialog.findViewById(R.id.iv_hidepwd);
        // Marks the field as masked, so the first toggle switches it to plain text.
        flag = false;

        titleView.setText(title);
        okView.setText(leftAction);
        cancel.setText(rightAction);

        okView.setOnClickListener(leftClick);
        cancel.setOnClickListener(rightClick);
        hidepw.setOnClickListener(hideClick);

        dialog.show();
    }
    //关闭弹窗
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Needs one of the show methods to have run first. With empty input it only shows a toast and
     * keeps the state. Otherwise, from flag false it sets the hide icon and plain text, and from
     * true it sets the show icon and masked text.
     */
    public void togglePasswordVisibility(Context context){//切换密码可见性
        if (inputView.getText().length() > 0) {
            if (!flag) {
                flag = true;
                hidepw.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_hidepwd_icon));
                inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                flag = false;
                hidepw.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_showpwd_icon));
                inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else {
            ToastUtil.show(context,context.getString(R.string.login_pwd_empt));
        }
    }

    //获得输入的信息
    public String getInput() {
        // Returns an empty string before any show; after dismiss it still reads the last dialog's
        // field.
        if (inputView != null) {
            return inputView.getText().toString();
        } else {
            return "";
        }
    }
}
