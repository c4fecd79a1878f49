/*
 * A single process-wide holder for the contact lists (family, group, all), the recent calls, the
 * call-state flags and the UI labels, stored as one JSON string in shared preferences. getInstance
 * builds it once from that JSON with Gson, and save writes the whole object back under the same
 * key. save depends on sharedPref, which only getInstance assigns, so getInstance has to run
 * first. The list getters create empty lists when a field is null, which covers objects restored
 * from JSON that lacks those fields.
 */
package taltetra.silentmanager.silent.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;

public class SilentManager {

    public static final String CLASS_NAME = "SilentManager";
    private static SharedPreferences sharedPref;
    private static SilentManager instance;
    private ArrayList<PhoneContacts> family;
    private ArrayList<PhoneContacts> group;
    private ArrayList<PhoneContacts> allContacts;
    private ArrayList<String> recentCalls;
    /**
     * These public fields go into the JSON along with the lists, so their last saved values come
     * back on the next load.
     */
    public boolean interstitialNotShownYet;
    public boolean isOffHook = false, isRinging = false;
    public String logCode = "";
    public String familyTxt = "FAMILY ONLY";
    public String groupTxt = "CUSTOM GROUP";
    public boolean showLog = false;

    /**
     * Creates the list when it is null. When it holds exactly 20 entries, the last one (index 19)
     * is dropped, so 20 entries come back as 19 and an append brings the count back to 20. A list
     * of any other size is returned as it is.
     */
    public ArrayList<String> getRecentCalls() {
        if (recentCalls == null)
            recentCalls = new ArrayList<>();
        if(recentCalls.size() ==20)
        {
            recentCalls.remove(19);
        }
        return recentCalls;
    }

    public void setRecentCalls(ArrayList<String> recentCalls) {
        this.recentCalls = recentCalls;
    }

    public ArrayList<PhoneContacts> getAllContacts() {
        if (this.allContacts == null) {
            this.allContacts = new ArrayList<PhoneContacts>();
        }
        return allContacts;
    }

    public void setAllContacts(ArrayList<PhoneContacts> allContacts) {
        this.allContacts = allContacts;
    }

    public ArrayList<PhoneContacts> getFamily() {
        if (this.family == null) {
            this.family = new ArrayList<PhoneContacts>();
        }
        return family;
    }

    public void setFamily(ArrayList<PhoneContacts> family) {
        this.family = family;
    }

    public ArrayList<PhoneContacts> getGroup() {
        if (this.group == null) {
            this.group = new ArrayList<PhoneContacts>();
        }
        return group;
    }

    public void setGroup(ArrayList<PhoneContacts> group) {
        this.group = group;
    }


    /**
     * On the first call this reads the preferences file and key, both named CLASS_NAME. With
     * nothing stored, the empty default makes Gson return null, and a fresh manager is created.
     * MyApp.mContext must already be set.
     */
    public static SilentManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            SilentManager manager = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), SilentManager.class);
            instance = manager == null ? new SilentManager() : manager;
        }
        return instance;
    }

    /**
     * commit writes synchronously. If a list changes during serialization, the
     * ConcurrentModificationException is caught and printed, and nothing is written.
     */
    public void save() {
        final Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save");
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }
}
