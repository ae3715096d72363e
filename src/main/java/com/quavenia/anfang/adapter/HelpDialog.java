/*
 * Builds several dialogs on one shared Dialog field: a plain help list, an animated help list with
 * a ripple and a moving scan line, and a verification-code form whose buttons call listeners the
 * caller supplies. Each show method replaces dialog and context, so getDialog() and dismiss() act
 * on whichever dialog was shown last. When AppUtils reports a navigation bar, the code reapplies
 * immersive mode to a window, marking it non-focusable around that call, which requires context to
 * be an Activity. getCode() and setCodeText() read fields set only by showVerifyCode, so that
 * method must run first.
 */
package com.quavenia.anfang.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.AppUtils;
import com.quavenia.anfang.touchView.RippleBackground;

import java.util.List;
import java.util.Map;

public class HelpDialog {
    private Dialog dialog;
    private Context context;
    private TextView codeText;

    /**
     * Fills the list from data with HelpListAdapter and pins the dialog to the top of the screen;
     * the close button only dismisses it.
     */
    public void showHelp(Context context, List<Map<String, Object>> data) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialoglist_help_mesg);

        ImageButton delete = (ImageButton) dialog.findViewById(R.id.ibtn_help_delete);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_help);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        HelpListAdapter adapter = new HelpListAdapter(context, data);
        listView.setAdapter(adapter);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        //将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);

        dialog.show();
    }

    /**
     * Set by showVerifyCode and read by getCode(); it stays null before that call.
     */
    public EditText codeInput;

    /**
     * Wires the get-code and verify buttons straight to the given listeners, and neither closes
     * the dialog. Back press and outside taps cannot cancel it.
     */
    public void showVerifyCode(Context context, View.OnClickListener getvefiyCode, View.OnClickListener verify) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.activity_smog_diag);
        ImageButton delete = (ImageButton) dialog.findViewById(R.id.ibtn_help_delete);
        TextView getCode = (TextView) dialog.findViewById(R.id.btn_get_vfcode);
        TextView verifyCode = (TextView) dialog.findViewById(R.id.btn_verify);
        getCode.setOnClickListener(getvefiyCode);
        verifyCode.setOnClickListener(verify);
        codeInput = (EditText) dialog.findViewById(R.id.et_vfcode_in);
        codeText=(TextView)dialog.findViewById(R.id.tv_code);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing also restores immersive mode on the host Activity window, using the same
                // non-focusable wrap as dismiss().
                if(AppUtils.hasNavigationBar(HelpDialog.this.context)) {
                    ((Activity) HelpDialog.this.context).getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    AppUtils.setImmersiveMode(((Activity) HelpDialog.this.context).getWindow());
                    ((Activity) HelpDialog.this.context).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        });
        dialog.setCancelable(false);
        // Applies immersive mode to the dialog's own window before it is shown, and clears the
        // non-focusable flag again right after.
        if(AppUtils.hasNavigationBar(HelpDialog.this.context)) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            AppUtils.setImmersiveMode(dialog.getWindow());
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getCode() {
        return codeInput.getText().toString();
    }
    public void setCodeText(String code){
        codeText.setText(code);
    }
    public void showHelpAnimated(Context context, List<Map<String, Object>> data, int position) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialoglist_help1_mesg);

        ImageButton delete = (ImageButton) dialog.findViewById(R.id.ibtn_help_delete);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_help_bg);

        RippleBackground rippleBackground=(RippleBackground)dialog.findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        ImageView iv=(ImageView)dialog.findViewById(R.id.iv_scan_line);
        // Moves the scan line from the parent's top to 90% of its height every 3.5 s, then
        // restarts from the top. On a 1000 px parent it sweeps from 0 to 900 px.
        TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0.9f);
        animation.setDuration(3500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        iv.startAnimation(animation);

        imageView.setImageResource(R.drawable.animation_help);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_help);
        HelpListAdapter adapter = new HelpListAdapter(context, data);
        listView.setAdapter(adapter);

        // Closes the dialog directly, without the immersive-mode step that dismiss() runs.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void dismiss() {
        // Restores immersive mode on the host Activity window, then closes whichever dialog was
        // shown last. It fails if no show method has run.
        if(AppUtils.hasNavigationBar(context)) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            AppUtils.setImmersiveMode(((Activity) context).getWindow());
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.dismiss();
    }
}
