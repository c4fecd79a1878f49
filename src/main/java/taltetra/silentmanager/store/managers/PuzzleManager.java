/*
 * Persistent singleton for puzzle piece states and a reward start time, stored as Gson JSON in a
 * private SharedPreferences file named "PuzzleManager". get() loads the instance or creates it and
 * sets the static sharedPref, so it must run before save(). Both setters save at once.
 */
package taltetra.silentmanager.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;

public class PuzzleManager {
    private static PuzzleManager instance;
    public int[] pieces;
    private static SharedPreferences sharedPref;
    public long startTimeReward;
    public static final String CLASS_NAME = "PuzzleManager";

    /**
     * A missing array defaults to four entries of 1. That default is held only in memory until a
     * setter or save() writes it. The returned array is live, so changes made to it persist only
     * after a later save.
     */
    public int[] getPieces() {
        if (pieces==null){
            pieces=new int[]{1,1,1,1};
        }
        return pieces;
    }

    /**
     * Stored as given, with no unit conversion; callers decide what the long measures.
     */
    public void setStartTimeReward(long startTimeReward) {
        this.startTimeReward = startTimeReward;
        save();
    }

    public void setPieces(int[] pieces) {
        this.pieces = pieces;
        save();
    }

    /**
     * An empty stored string makes Gson return null, which falls back to a new instance with null
     * pieces and a start time of 0.
     */
    public static PuzzleManager get() {
        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    PuzzleManager.CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(
                    sharedPref.getString(CLASS_NAME, ""),
                    PuzzleManager.class);

            if (instance == null) {
                instance = new PuzzleManager();
            }
        }
        return instance;
    }


    public void save() {

        Gson gson = new Gson();
        try{
            String classInstance = gson.toJson(this);
            sharedPref.edit().putString(CLASS_NAME, classInstance)
                    .commit();
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }
}
