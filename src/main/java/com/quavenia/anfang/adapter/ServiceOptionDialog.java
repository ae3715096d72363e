/*
 * Shows a single-choice list dialog of MoreServiceDetailBean items, titled by a type code, and
 * hands the confirmed row to the subclass. show marks the tapped row as checked in the caller's
 * items list and tracks it in selectedPosition. The right button calls onItemConfirmed with that
 * row and dismisses; the left button only dismisses. Touches outside the dialog do not close it.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.bean.MoreServiceDetailBean;

import java.util.List;

public abstract class ServiceOptionDialog {

    private ListView listView;
    private ServiceSoundAdapter adapter;
    private Dialog dialog;
    private TextView tvTitle;
    /**
     * Starts at 0, so confirming with no tap and no preselection reports the first item.
     */
    private int selectedPosition = 0;

    /**
     * tvTitle is only assigned in show, so this must be called after show.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void show(final Context context, final List<MoreServiceDetailBean> items, int type) {
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_sound_mesg);
        listView = (ListView) dialog.findViewById(R.id.lv_sound);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        // Types 1 to 8 each pick a title; any other type keeps the layout's own title.
        if (type == 1) {
            tvTitle.setText(R.string.chongzhi);
        } else if (type == 2) {
            tvTitle.setText(R.string.host_setting_motion);
        } else if (type == 3) {
            tvTitle.setText(R.string.host_setting_recode_mode);
        } else if (type == 4) {
            tvTitle.setText(R.string.host_setting_loudspeaker);
        } else if (type == 5) {
            tvTitle.setText(R.string.host_setting_mic);
        } else if (type == 6) {
            tvTitle.setText(R.string.host_setting_shotdown_delay);
            // Type 6 marks the second item checked and starts with it selected, so items needs at
            // least two entries for this type.
            items.get(1).setIsCheck(true);
            selectedPosition = 1;
        } else if (type == 7) {
            tvTitle.setText(R.string.host_setting_ircut_sensitivity);
        } else if (type == 8) {
            tvTitle.setText(R.string.host_setting_ircut_intensity);
        }
        adapter = new ServiceSoundAdapter(context, items, type);
        listView.setAdapter(adapter);
        // For types 6, 7 and 8 the list is scanned for the first checked item so the list can
        // scroll to it.
        if (type == 7 || type == 8 || type == 6) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isCheck()) {
                    index = i;
                    break;
                }
            }
            // selectedPosition follows the checked row found here, so confirming without a tap
            // reports that row.
            if (index > 0) {
                selectedPosition = index;
                listView.setSelected(true);
                listView.setSelection(index);
            }

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every other item so exactly one stays checked, changing the caller's
                // list, then redraws.
                selectedPosition = position;
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).setIsCheck(true);
                    } else {
                        items.get(i).setIsCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        TextView btnLeft = (TextView) dialog.findViewById(R.id.tv_left);
        TextView btnRight = (TextView) dialog.findViewById(R.id.tv_right);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean and its index; with no tap this is the preselected row, or row
                // 0.
                onItemConfirmed(items.get(selectedPosition), selectedPosition);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called once per confirm, before the dialog is dismissed.
     */
    public abstract void onItemConfirmed(MoreServiceDetailBean item, int index);

}
