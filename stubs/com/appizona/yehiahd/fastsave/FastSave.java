// Stand-in for the FastSave library (com.appizona.yehiahd.fastsave), which is not served here:
// booleans kept in the application's "fastsave" SharedPreferences, so they last across screens
// and app starts.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {

    private static final String PREFS_NAME = "fastsave";

    private static FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        instance = new FastSave(app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) has not been called");
        }
        return instance;
    }

    /** False when the key was never saved. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
