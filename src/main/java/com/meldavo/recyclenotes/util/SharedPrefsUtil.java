/*
 * A lazily created singleton that reads and writes the note list's layout mode and three color
 * settings in the private preferences file note_preferences. Every accessor takes a Context and
 * reopens that file, and every setter saves with apply, which updates the in-memory values at once
 * and writes to disk asynchronously.
 */
package com.meldavo.recyclenotes.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.msg.MsgProperties;

public class SharedPrefsUtil {
    /**
     * Preference keys; they are instance fields rather than static, but every instance uses the
     * same strings.
     */
    private final String LAYOUT_MANAGER_TYPE = "layout_manager_type";
    private final String COLOR_MAIN = "color_main";
    private final String COLOR_BG = "color_bg";
    private final String COLOR_NOTE = "color_note";

    private static SharedPrefsUtil INSTANCE;
    private static final String PREFS_NAME = "note_preferences";

    private SharedPrefsUtil(){

    }

    // ป้องกันการทำงานของ synchronized กรณีมีการเรียกใช้แบบ Multithread
    public static synchronized SharedPrefsUtil getInstance() {
        // Created on first request; the synchronized method keeps two threads from each building
        // an instance.
        if (INSTANCE == null) {
            INSTANCE = new SharedPrefsUtil();
        }
        return INSTANCE;
    }

    /**
     * Not synchronized; after it runs, the next getInstance builds a new object, while references
     * already held keep working because all state lives in the preferences file.
     */
    public void clearInstance(){
        INSTANCE = null;
    }

    public void setLayoutManagerType(Context context, String layoutManagerType) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LAYOUT_MANAGER_TYPE, layoutManagerType)
                .apply();
    }

    public String getLayoutManagerType(Context context) {
        // Falls back to MsgProperties.LINEAR when no layout type has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LAYOUT_MANAGER_TYPE, MsgProperties.LINEAR);
    }

    /**
     * Stores whatever int it receives without checking whether it is a color value or a resource
     * ID; the other two color setters behave the same way.
     */
    public void setColorMain(Context context, int colorID) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(COLOR_MAIN, colorID)
                .apply();
    }

    /**
     * Returns the stored int as is; with nothing stored, the fallback is the resolved color value
     * of color_1_main, not its resource ID, and the BG and note getters follow the same pattern.
     */
    public int getColorMain(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(COLOR_MAIN, ContextCompat.getColor(context,R.color.color_1_main));
    }

    public void setColorBG(Context context, int colorID) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(COLOR_BG, colorID)
                .apply();
    }

    public int getColorBG(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(COLOR_BG, ContextCompat.getColor(context,R.color.color_1_bg));
    }

    public void setColorNote(Context context, int colorID) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(COLOR_NOTE, colorID)
                .apply();
    }

    public int getColorNote(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(COLOR_NOTE, ContextCompat.getColor(context,R.color.color_1_note));
    }
}
