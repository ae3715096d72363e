/*
 * Stores and reads one boolean under the key falg in the app's private preferences file named
 * data, and can wipe that whole file. Each method looks the preferences up again through the
 * application instance and caches them in the public static prefs.
 */
package com.quavenia.anfang.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavenia.anfang.IhomeCareApp;

public class AppConfig {

    public static SharedPreferences prefs;

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void setFlag(Boolean ischeck) {
        prefs = IhomeCareApp.getInstance().getApplicationContext()
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("falg", ischeck);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static void clearAll() {
        prefs = IhomeCareApp.getInstance().getApplicationContext()
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in data, not only falg.
        editor.clear();
        editor.commit();
    }

    public static boolean getFlag() {
        prefs = IhomeCareApp.getInstance().getApplicationContext()
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        // Returns false when the flag has never been stored or after clearAll.
        return prefs.getBoolean("falg", false);
    }
}
