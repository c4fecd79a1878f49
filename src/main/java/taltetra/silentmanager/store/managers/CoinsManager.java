/*
 * Persistent singleton for the user's coin balance, stored as Gson JSON in a private
 * SharedPreferences file named "CoinsManager". get() loads the instance or creates it and must run
 * before save(), and each change is saved at once.
 */
package taltetra.silentmanager.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;

public class CoinsManager {
    private static CoinsManager instance;
    private static SharedPreferences sharedPref;
    public static final String CLASS_NAME = "CoinsManager";

    /**
     * Starting balance when nothing is stored yet.
     */
    public int coins=3;

    public void setCoins(int coins){
        this.coins=coins;
        save();
    }

    public void addPoints(int pointToAdd){
        coins=coins+pointToAdd;
        save();
    }

    /**
     * No lower bound is checked: charging 5 from a balance of 3 leaves -2.
     */
    public void chargePoints(int pointToCharge){
        coins=coins-pointToCharge;
        save();
    }

    /**
     * An empty stored string makes Gson return null, so the first run gets a fresh instance
     * holding 3 coins.
     */
    public static CoinsManager get() {
        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    CoinsManager.CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(
                    sharedPref.getString(CoinsManager.CLASS_NAME, ""),
                    CoinsManager.class);

            if (instance == null) {
                instance = new CoinsManager();
            }
        }
        return instance;
    }


    public void save() {

        Gson gson = new Gson();
        try{
            String classInstance = gson.toJson(this);
            sharedPref.edit().putString(CoinsManager.CLASS_NAME, classInstance)
                    .commit();
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }
}
