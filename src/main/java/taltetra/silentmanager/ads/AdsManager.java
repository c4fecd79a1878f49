/*
 * Keeps one app-wide instance whose instance fields are restored from, and written back to, a
 * private SharedPreferences file as one Gson JSON string stored under the class-name key.
 * getInstance must run before save, because only getInstance assigns the static sharedPref that
 * save writes through.
 */
package taltetra.silentmanager.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;

public class AdsManager {
    public static final String CLASS_NAME = "AdsManager";

    private static AdsManager instance;
    private static SharedPreferences sharedPref;

    public static AdsManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();

            sharedPref = MyApp.mContext.getSharedPreferences(
                    CLASS_NAME, Context.MODE_PRIVATE);

            // When nothing is stored yet, the empty default string makes Gson return null, so the
            // null branch below builds a fresh instance.
            AdsManager manager = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), AdsManager.class);

            if (manager == null) {
                instance = new AdsManager();
            } else {
                instance = manager;
            }
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            // Gson skips static fields, so the static instance and sharedPref are never part of
            // the saved JSON.
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }


}
