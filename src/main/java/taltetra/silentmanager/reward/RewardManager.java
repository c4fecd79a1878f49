/*
 * Keeps the reward progress as one object: a counter, the last chosen slot and a per-slot array
 * where 1 means ticked. Gson writes this object to and reads it from a private SharedPreferences
 * file, and both the file and the key are named by CLASS_NAME. getInstance loads it once and falls
 * back to a new object when nothing is stored.
 */
package taltetra.silentmanager.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;

public class RewardManager {

    private static RewardManager instance;
    private static SharedPreferences sharedPref;
    public static final String CLASS_NAME = "RewardManager";
    public int rewardCounter, rewardChosenIndex;
    private int rewardCheck[];

    public static RewardManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    CLASS_NAME, Context.MODE_PRIVATE);
            String fromJson = sharedPref.getString(CLASS_NAME, "");
            // Gson turns the empty default into null, which the next line replaces; static fields
            // such as sharedPref are not serialized.
            instance = gson.fromJson(fromJson, RewardManager.class);
            instance = instance == null ? new RewardManager() : instance;
        }
        return instance;
    }

    public int[] getRewardCheck() {
        // Created on first use when nothing was stored, giving nine zeros.
        return rewardCheck == null ? rewardCheck = new int[9] : rewardCheck;
    }

    public String getRewardString(){
        // Shows the raw counter; a slot is counted once, so it stops at 9.
        return String.format("%d of 9", rewardCounter);
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            // Uses the sharedPref set by getInstance; commit writes synchronously.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) { e.printStackTrace();}
    }

    public void setRewardCheck(int[] rewardCheck) {
        this.rewardCheck = rewardCheck;
    }
}
