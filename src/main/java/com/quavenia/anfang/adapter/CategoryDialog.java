/*
 * Shows a centered dialog listing six category labels and reports the label text the user taps.
 * show builds a new Dialog on each call and routes every label to this object's onClick. onClick
 * passes the label's displayed text to the listener set by setListener, then dismisses. The close
 * button only dismisses, with no callback, and the listener has to be set before any label is
 * tapped.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavenia.anfang.R;

public class CategoryDialog implements View.OnClickListener {

    private Dialog dialog;

    private TextView tvBusiness;
    private TextView tvFengjing;
    private TextView tvEducation;
    private TextView tvSport;
    private TextView tvRoad;
    private TextView tvPet;

    private Context context;
    private OnCategorySelectedListener listener;

    /**
     * Stored for onClick, which reads the field at tap time, so setting it after show still takes
     * effect.
     */
    public void setListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        this.dialog.setContentView(R.layout.dialoglist_zhibo_fenlei);
        ImageButton btnClose = (ImageButton) this.dialog.findViewById(R.id.ibtn_help_delete);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvBusiness = (TextView) dialog.findViewById(R.id.tv_bussiness);
        tvFengjing = (TextView) dialog.findViewById(R.id.tv_fengjing);
        tvEducation = (TextView) dialog.findViewById(R.id.tv_education);
        tvSport = (TextView) dialog.findViewById(R.id.tv_sport);
        tvRoad = (TextView) dialog.findViewById(R.id.tv_road);
        tvPet = (TextView) dialog.findViewById(R.id.tv_pet);

        tvBusiness.setOnClickListener(this);
        tvFengjing.setOnClickListener(this);
        tvEducation.setOnClickListener(this);
        tvSport.setOnClickListener(this);
        tvRoad.setOnClickListener(this);
        tvPet.setOnClickListener(this);

        // The window's current attributes are passed back through onWindowAttributesChanged after
        // the gravity is set to center.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        this.dialog.onWindowAttributesChanged(windowParams);
        this.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches here is one of the six labels, so the cast holds and the
        // reported category is the text the layout shows, not an id.
        TextView tv = (TextView) v;
        listener.onCategorySelected(tv.getText().toString());
        dialog.dismiss();
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(String category);
    }

}
