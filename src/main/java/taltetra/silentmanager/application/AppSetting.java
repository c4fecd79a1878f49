/*
 * Holds app-wide settings as a single lazily created object, persisted as one JSON string in
 * private SharedPreferences. getInstance loads it through Gson on first use, and save writes the
 * current field values back under the same key.
 */
package taltetra.silentmanager.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

public class AppSetting {

    public boolean holaActivate;
    public boolean missedCallActivate = true;
    public float mRating;
    private static AppSetting instance;
    private static SharedPreferences sharedPref;

    public static final String CLASS_NAME = "AppSetting";

    /**
     * The file name and the key are both CLASS_NAME. Gson returns null for the empty default
     * string, so a first run falls back to a new instance with its field defaults, such as
     * missedCallActivate true.
     */
    public static AppSetting getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            String json = sharedPref.getString(CLASS_NAME, "");
            AppSetting settings = gson.fromJson(json, AppSetting.class);
            if (settings != null)
                instance = settings;
            else
                instance = new AppSetting();
        }
        return instance;
    }

    /**
     * This needs getInstance to have run first, because that call is what assigns sharedPref.
     * commit writes synchronously before returning.
     */
    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }
    }
}
