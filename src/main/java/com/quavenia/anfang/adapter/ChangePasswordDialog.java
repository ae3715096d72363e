/*
 * Shows a three-field password dialog and lets the caller read the entered text. show wires the
 * two bottom buttons straight to the caller's listeners, so the dialog never closes on its own;
 * closing it is left to dismiss, and the entered text is read through the three getters. The first
 * field takes focus and the soft keyboard is requested for it.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavenia.anfang.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordDialog {

    private Dialog dialog;
    private EditText etOldMesg = null;
    private EditText etNewMesg = null;
    private EditText etNewMesg2 = null;

    /**
     * Each call creates a fresh Dialog and rebinds the three fields, so the getters read from the
     * most recently shown dialog.
     */
    public void show(Context context, View.OnClickListener onBtnLeftClick, View.OnClickListener OnBtnRightClick) {
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_chang_pw_mesg);
        etOldMesg = (EditText) dialog.findViewById(R.id.et_old_mesg);
        etNewMesg = (EditText) dialog.findViewById(R.id.et_new_mesg);
        etNewMesg2 = (EditText) dialog.findViewById(R.id.et_new_mesg2);
        TextView btnLeft = (TextView) dialog.findViewById(R.id.tv_left);
        TextView btnRight = (TextView) dialog.findViewById(R.id.tv_right);
        btnLeft.setOnClickListener(onBtnLeftClick);
        btnRight.setOnClickListener(OnBtnRightClick);
        etOldMesg.setFocusable(true);
        etOldMesg.setFocusableInTouchMode(true);
        etOldMesg.requestFocus();
        // Delays the keyboard 200 ms so the dialog window can gain focus first. The Timer thread
        // is cancelled after its single run and calls showSoftInput off the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etOldMesg, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }

        }, 200);
        dialog.show();
    }

    /**
     * Requires show to have run first, since dialog stays null until then.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Before show the field is null and this returns an empty string instead of failing; the other
     * two getters follow the same rule.
     */
    public String getOldPassword() {
        if (etOldMesg != null) {
            return etOldMesg.getText().toString();
        } else {
            return "";
        }
    }

    public String getNewPassword() {
        if (etNewMesg != null) {
            return etNewMesg.getText().toString();
        } else {
            return "";
        }
    }

    public String getConfirmPassword() {
        if (etNewMesg2 != null) {
            return etNewMesg2.getText().toString();
        } else {
            return "";
        }
    }

}
