/*
 * Reads and writes single boolean, string and int values in private SharedPreferences, using the
 * application-wide context from MyApp. Missing keys read back as false, an empty string or 0.
 * Every save uses commit, so the write finishes on the calling thread before the method returns.
 */
package taltetra.silentmanager.store.debug;

import android.content.Context;
import android.content.SharedPreferences;

import taltetra.silentmanager.application.MyApp;

// Each value lives in its own preferences file named after its key.
public abstract class Prefs {
    /**
     * These constants serve as keys and therefore also as file names; EventsHelper appends the
     * ON_EXIT value to event names.
     */
    public static final String ON_EXIT = " OnExit";
    public static final String INTERSTITIAL_COUNTER = " instCounter";


    public static boolean getBoolean(String key) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void save(String key, boolean value) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }


    public static String getString(String key) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void save(String key, String value) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static int getInt(String key) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        int value = 0;
        // getInt throws ClassCastException if the key holds a value of another type; that
        // exception, like any other, yields 0.
        try {
            value = sp.getInt(key, 0);
        } catch (Exception e) {
        }
        return value;
    }

    public static void save(String key, int value) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }
}
