package com.quavenia.anfang.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavenia.anfang.IhomeCareApp;

/**
 * Settings of the app kept across visits: the video quality of the doorbell screen (in the
 * private "config" preferences) and whether the app writes its debug log. The callers hand in no
 * Context, so the preferences are those of the running application.
 */
public class AppConfig {

    private static SharedPreferences prefs;
    public static boolean logEnabled = true;

    /** Opens the settings file; call before a setter. */
    public static void prepare() {
        prefs = IhomeCareApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** False until setHighQuality(true) was stored. */
    public static boolean isHighQuality() {
        prepare();
        return prefs.getBoolean("high_quality", false);
    }

    public static void setHighQuality(boolean high) {
        prefs.edit().putBoolean("high_quality", high).commit();
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
