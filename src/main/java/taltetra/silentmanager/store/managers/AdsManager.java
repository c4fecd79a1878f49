/*
 * Persistent singleton that holds ad-network lists for each ad format, an ads-free switch, and two
 * numeric settings, action and time. It is stored as one Gson JSON string in a private
 * SharedPreferences file named "AdsManager". get() loads or creates the instance and sets the
 * static sharedPref, so it must run before save(). setAds applies a Firewall object and replaces
 * only the lists and values that the object carries, saving after each change. Because Gson builds
 * the object through its no-argument constructor, the field defaults below apply when nothing is
 * stored or when stored JSON lacks a field.
 */
package taltetra.silentmanager.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.model.Firewall;
import taltetra.silentmanager.store.helpers.AdsHelper;

public class AdsManager {
    private static AdsManager instance;
    private static SharedPreferences sharedPref;
    public static final String CLASS_NAME = "AdsManager";
    public boolean adsFree;
    /**
     * Default list of AdsHelper network constants for interstitials; setInterstitialAdTypes
     * replaces the whole array.
     */
    public Integer[] InterstitialAdTypes=new Integer[]{
            AdsHelper.FACEBOOK,
            AdsHelper.ADMOB,
            AdsHelper.AMAZON,
            AdsHelper.FYBER,
            AdsHelper.STARTAPP,
            AdsHelper.TALTETRA,
    };
    public Integer[] BannerAdTypes=new Integer[]{
            AdsHelper.FACEBOOK,
            AdsHelper.ADMOB,
            AdsHelper.AMAZON,
            AdsHelper.STARTAPP,
            AdsHelper.FYBER,
            AdsHelper.TALTETRA,
    };

    public Integer[] VideoRewardAdTypes=new Integer[]{
            AdsHelper.UNITY,
            AdsHelper.FYBER,
            AdsHelper.VUNGLE,
            AdsHelper.FACEBOOK,
            AdsHelper.ADMOB,
            AdsHelper.STARTAPP,
            AdsHelper.TALTETRA,

    };

    public Integer[] NativeAdTypes=new Integer[]{
            AdsHelper.FACEBOOK,
            AdsHelper.ADMOB,
            AdsHelper.STARTAPP,
            AdsHelper.TALTETRA,

    };

    /**
     * Defaults before any Firewall value arrives: action is 1 and time is 0.
     */
    public int action=1;
    public int time=0;

    public void setAdsFree(boolean free) {
        adsFree = free;
        save();
    }

    /**
     * A null firewall, or any null section in it, leaves the current value unchanged. For action
     * and time, a true status with value 0 keeps the current number, and a false status forces 0.
     * For example, status true with value 5 sets action to 5.
     */
    public void setAds(Firewall firewall) {
        if (firewall!=null){
            if (firewall.banner!=null){
                // If convertFirewallTypes returns null, the setter skips it and keeps the current
                // list.
                setBannerAdTypes(AdsHelper.convertFirewallTypes(firewall.banner));
            }
            if (firewall.interstitial!=null){
                setInterstitialAdTypes(AdsHelper.convertFirewallTypes(firewall.interstitial));
            }
            if (firewall._native!=null){
                setNativeAdTypes(AdsHelper.convertFirewallTypes(firewall._native));
            }
            if (firewall.videoReward!=null){
                setVideoRewardAdTypes(AdsHelper.convertFirewallTypes(firewall.videoReward));
            }
            if (firewall.action!=null){
                try{
                    if (firewall.action.status){
                        if (firewall.action.value!=0){
                            action=firewall.action.value;
                        }
                    }else {
                        action=0;
                    }
                    System.out.println("NEW VALUES--"+"action->"+action);
                    save();
                }catch (Exception e){
                }
            }
            if (firewall.time!=null){
                try{
                    if (firewall.time.status){
                        if (firewall.time.value!=0){
                            time=firewall.time.value;
                        }
                    }else {
                        time=0;
                    }
                    System.out.println("NEW VALUES--"+"time->"+time);
                    save();
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * A null array is ignored; otherwise the array is stored by reference and saved at once.
     */
    public void setInterstitialAdTypes(Integer[] types) {
        if (types!=null){
            InterstitialAdTypes = types;
            save();
        }
    }

    public void setBannerAdTypes(Integer[] types) {
        if (types!=null){
            BannerAdTypes = types;
            save();
        }
    }

    public void setVideoRewardAdTypes(Integer[] types) {
        if (types!=null){
            VideoRewardAdTypes = types;
            save();
        }
    }

    public void setNativeAdTypes(Integer[] types) {
        if (types!=null){
            NativeAdTypes = types;
            save();
        }
    }

    /**
     * On first use this reads the stored JSON. An empty stored string makes Gson return null,
     * which falls back to a fresh instance with the defaults.
     */
    public static AdsManager get() {
        if (instance == null) {

            Gson gson = new Gson();
            sharedPref = MyApp.mContext.getSharedPreferences(
                    AdsManager.CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(
                    sharedPref.getString(AdsManager.CLASS_NAME, ""),
                    AdsManager.class);

            if (instance == null) {
                instance = new AdsManager();
            }
        }
        return instance;
    }


    /**
     * commit() writes synchronously. Gson serializes every non-static, non-transient field, so the
     * lists, flags and numbers are all saved together.
     */
    public void save() {

        Gson gson = new Gson();
        try{
            String classInstance = gson.toJson(this);
            sharedPref.edit().putString(AdsManager.CLASS_NAME, classInstance)
                    .commit();
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }
}
