/*
 * Shows a list of four alarm sounds from AppUtils.ALARM_SOUNDS, previews each tapped sound with a
 * MediaPlayer, and reports the confirmed sound's resource entry name and index to the subclass.
 * show builds the dialog and calls initSoundList, which fills soundList, preselects the row whose
 * entry name matches the given name and wires taps. The single mediaPlayer field is shared by the
 * tap handler, both buttons and the dismiss listener, which releases it whenever the dialog
 * closes.
 */
package com.quavenia.anfang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.anfang.R;
import com.quavenia.anfang.commutil.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SoundPickerDialog {

    private ListView listView;
    /**
     * Each row is a map where "sound" holds the raw resource id and "soundName" its entry name.
     * "select" is "1" for the chosen row and "0" otherwise.
     */
    private List<Map<String, Object>> soundList = new ArrayList<Map<String, Object>>();
    private ServiceSoundAdapter adapter;
    private Dialog dialog;
    /**
     * Index into AppUtils.ALARM_SOUNDS; it starts at the preselected row, or 0 when none matches,
     * and follows the tapped row.
     */
    private int selectedIndex = 0;
    /**
     * At most one preview player exists, because a tap releases the previous one before creating
     * the next.
     */
    private MediaPlayer mediaPlayer = null;

    public SoundPickerDialog() {
    }

    public void show(final Context context, final String soundName) {
        dialog = new Dialog(context, R.style.ThemeDialogCustom1);
        dialog.setContentView(R.layout.dialog_sound_mesg);
        listView = (ListView) dialog.findViewById(R.id.lv_sound);
        initSoundList(context, soundName);
        TextView btnLeft = (TextView) dialog.findViewById(R.id.tv_left);
        TextView btnRight = (TextView) dialog.findViewById(R.id.tv_right);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped here only while playing; a player that has finished is
                // released by the dismiss listener.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // The name is read again from the resource id at selectedIndex, so it matches the
                // "soundName" that the preselection compared against.
                onSoundSelected(context.getResources().getResourceEntryName(AppUtils.ALARM_SOUNDS[selectedIndex]), selectedIndex);
                dialog.dismiss();
            }
        });

        // Every way of closing, including the back key, ends up here, so a finished or still
        // playing preview is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAndDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Releases any player, playing or not, and clears the field so a later call skips this step.
     */
    public void stopAndDismiss() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        dialog.dismiss();
    }

    /**
     * Rows are built in ALARM_SOUNDS order, so a row's list position equals its array index, which
     * selectedIndex relies on.
     */
    public void initSoundList(final Context context, String sound) {
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("sound", AppUtils.ALARM_SOUNDS[0]);
        item1.put("soundName", context.getResources().getResourceEntryName(AppUtils.ALARM_SOUNDS[0]));
        item1.put("select", "0");
        soundList.add(item1);

        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("sound", AppUtils.ALARM_SOUNDS[1]);
        item2.put("soundName", context.getResources().getResourceEntryName(AppUtils.ALARM_SOUNDS[1]));
        item2.put("select", "0");
        soundList.add(item2);

        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("sound", AppUtils.ALARM_SOUNDS[2]);
        item3.put("soundName", context.getResources().getResourceEntryName(AppUtils.ALARM_SOUNDS[2]));
        item3.put("select", "0");
        soundList.add(item3);

        Map<String, Object> item4 = new HashMap<String, Object>();
        item4.put("sound", AppUtils.ALARM_SOUNDS[3]);
        item4.put("soundName", context.getResources().getResourceEntryName(AppUtils.ALARM_SOUNDS[3]));
        item4.put("select", "0");
        soundList.add(item4);

        // A null name, or one that matches no entry name, leaves every row at "0" and
        // selectedIndex at 0.
        if (sound != null) {
            for (Map<String, Object> item : soundList) {
                if (sound.equals(item.get("soundName"))) {
                    item.put("select", "1");
                    // Gives the row's position; for example, a match on the third row sets
                    // selectedIndex to 2.
                    selectedIndex = soundList.indexOf(item);
                } else {
                    item.put("select", "0");
                }
            }
        }
        adapter = new ServiceSoundAdapter(context, soundList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Holds the tapped row's resource id, recovered from the map through toString and
                // parseInt; playback only starts when it is above 0.
                int selectSound = 0;
                for (int i = 0; i < soundList.size(); i++) {
                    if (i == position) {
                        selectedIndex = position;
                        soundList.get(i).put("select", "1");
                        selectSound = Integer.parseInt(soundList.get(i).get("sound")
                                .toString());
                    } else {
                        soundList.get(i).put("select", "0");
                    }
                }
                if (selectSound > 0) {
                    // The previous preview is stopped if needed and released before a new player
                    // is created, so quick taps do not stack players.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mediaPlayer = MediaPlayer.create(context, selectSound);
                    // Only start is guarded; the exception is printed and the selection still
                    // updates.
                    try {
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Redraws the list so the "select" flags show the new choice.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the entry name and its ALARM_SOUNDS index, and is called before the dialog is
     * dismissed.
     */
    public abstract void onSoundSelected(String soundName, int soundIndex);

}
