/*
 * Persistent singleton for the user's type, campaign flags, purchase, unique id and referrer
 * codes, stored as Gson JSON in a private SharedPreferences file named "UserManager". get() loads
 * the instance or creates it and must run before any save. Most setters save at once. setTempUc
 * does not, so tempUc is written only by a later save, as in setUc.
 */
package taltetra.silentmanager.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.purchase.Purchase;
import taltetra.silentmanager.store.helpers.PixelHelper;

public class UserManager {
    private static UserManager instance;
    public static final String CLASS_NAME = "UserManager";
    private static SharedPreferences sharedPref;

    /**
     * Holds 0 until set; SubscriptionHelper compares it to its UC value of 100.
     */
    public int userType;
    public boolean installed;
    public boolean engaged;
    public boolean subscriber;
    public boolean leads;
    public boolean actions;
    public boolean sale;
    public boolean rewarded;
    private Purchase purchase;
    private String uniqueId;
    private String uc;
    private String tempUc;

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
        save();
    }

    /**
     * Built on first call from the package name and PixelHelper's device UDID. It is cached in
     * memory but saved only when another setter runs.
     */
    public String getUniqueId() {
        if (uniqueId==null){
            uniqueId=MyApp.mContext.getPackageName()+"_"+ PixelHelper.getDeviceUDID();
        }
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        save();
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
        save();
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
        save();
    }

    public void setActions(boolean actions) {
        this.actions = actions;
        save();
    }

    public void setSale(boolean sale) {
        this.sale = sale;
        save();
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
        save();
    }

    public void setEngaged(boolean engaged) {
        this.engaged = engaged;
        save();
    }

    public void setLeads(boolean leads) {
        this.leads = leads;
        save();
    }

    public void setUserType(int userType) {
        this.userType = userType;
        save();
    }

    /**
     * A null value is replaced by "", so callers such as hasUC can call isEmpty without a null
     * check.
     */
    public String getUc() {
        if (uc==null){
            uc="";
        }
        return uc;
    }
    public String getTempUc() {
        if (tempUc==null){
            tempUc="";
        }
        return tempUc;
    }

    public void setTempUc(String tempUc) {
        this.tempUc = tempUc;
    }

    /**
     * A non-empty code is also copied into tempUc, which is then persisted by the save below. A
     * null or empty code clears uc but leaves tempUc unchanged. For example, setUc("123") then
     * setUc("") leaves uc as "" and tempUc as "123".
     */
    public void setUc(String uc) {
        if (uc!=null&&!uc.isEmpty()){
            setTempUc(uc);
        }
        this.uc = uc;
        save();
    }

    /**
     * An empty stored string makes Gson return null, so the first run gets a fresh instance with
     * every flag false and userType 0.
     */
    public static UserManager get() {
        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    UserManager.CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(
                    sharedPref.getString(UserManager.CLASS_NAME, ""),
                    UserManager.class);

            if (instance == null) {
                instance = new UserManager();
            }
        }
        return instance;
    }


    /**
     * Gson includes the private fields purchase, uniqueId, uc and tempUc, so a save persists any
     * value that was changed without one.
     */
    public void save() {

        Gson gson = new Gson();
        try{
            String classInstance = gson.toJson(this);
            sharedPref.edit().putString(UserManager.CLASS_NAME, classInstance)
                    .commit();
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }
}
