/*
 * Shows a short centred toast whose view is the custom message layout carrying the given text.
 */
package com.quavenia.anfang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavenia.anfang.R;

public class ToastHelper {
    private Toast toast;
    private ToastHelper instance = null;

    public void showToast(Context context, ViewGroup viewGroup, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null viewGroup the inflated layout becomes the toast view; with a non-null one,
        // inflate attaches the layout to that group and returns the group instead.
        View view = inflater.inflate(R.layout.toast_mesg, viewGroup);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast_mesg);
        tv.setText(text);
        // A new Toast is built on each call and the field keeps only the latest one.
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
