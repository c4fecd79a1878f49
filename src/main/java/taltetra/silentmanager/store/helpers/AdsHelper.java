/*
 * Groups static ad helpers: visibility of the no-ads menu item, an interstitial shown according to
 * a persisted call counter, a one-time fetch of the ad configuration, and conversion of network
 * names to numeric ids. The waterfall flag lets the configuration request run only once until
 * resetSavedParams clears it. resetSavedParams also zeroes the counter and empties the ON_EXIT
 * value kept in Prefs.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import taltetra.silentmanager.R;
import taltetra.silentmanager.model.Firewall;
import taltetra.silentmanager.network.ApiGlass;
import taltetra.silentmanager.store.ads.InterstitialAds;
import taltetra.silentmanager.store.debug.Prefs;
import taltetra.silentmanager.store.managers.AdsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AdsHelper {
    private static boolean startedOnce;
    public static boolean waterfall = false;

    /**
     * Numeric ids for ad networks as returned by adsTypeConverter; 0 stands for an unknown name.
     */
    public static final int FACEBOOK = 1;
    public static final int ADMOB = 2;
    public static final int STARTAPP = 3;
    public static final int TALTETRA = 4;
    public static final int VUNGLE = 5;
    public static final int FYBER = 6;
    public static final int AMAZON = 7;
    public static final int UNITY = 8;


    public static void handleVisibility(Menu menu) {
        MenuItem item = menu.findItem(R.id.no_ads);
        // A menu without the no_ads item is left untouched.
        if (item != null) {
            if (AdsManager.get().adsFree)
                item.setVisible(false);
            else
                item.setVisible(true);
        }
    }

    public static void refresh(Activity activity) {
        // Finishing first and then starting the same intent recreates the screen with its original
        // extras.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    // Shows an interstitial on every fifth call, starting with the first.
    public static void count2Interstitial(Activity activity) {
        // Counter values 0, 5 and 10 show an ad; the counter is incremented afterwards, so calls
        // one, six and eleven show one.
        if (Prefs.getInt(Prefs.INTERSTITIAL_COUNTER) % 5 == 0 || Prefs.getInt(Prefs.INTERSTITIAL_COUNTER) == 0)
            InterstitialAds.start(activity);
        Prefs.save(Prefs.INTERSTITIAL_COUNTER, Prefs.getInt(Prefs.INTERSTITIAL_COUNTER) + 1);
    }

    public static void click(Activity activity) {
        count2Interstitial(activity);
    }

    public static void waterfall(final Activity activity, final Runnable run) {
        // The flag is set before the request and cleared only by resetSavedParams, so until then
        // later calls do nothing and never run their runnable.
        if (!waterfall) {
            waterfall = true;

            Progress.show(activity, true);
            Call<Firewall> call = ApiGlass.mInterface.waterfall(activity.getPackageName());
            call.enqueue(new Callback<Firewall>() {
                @Override
                public void onResponse(Call<Firewall> call, Response<Firewall> response) {
                    // For a non-2xx status Retrofit gives a null body, which is still passed to
                    // setAds.
                    if (response != null)
                        AdsManager.get().setAds(response.body());
                    Progress.show(activity, false);
                    if (run != null)
                        activity.runOnUiThread(run);
                }

                @Override
                public void onFailure(Call<Firewall> call, Throwable t) {
                    Progress.show(activity, false);
                    if (run != null)
                        activity.runOnUiThread(run);
                }
            });
        }
    }


    public static void resetSavedParams() {
        waterfall = false;
        startedOnce = false;
        InterstitialAds.startedOnce = false;
        Prefs.save(Prefs.ON_EXIT, "");
        Prefs.save(Prefs.INTERSTITIAL_COUNTER, 0);
    }

    public static int adsTypeConverter(String type) {
        // Matching is exact and case-sensitive, so "admob" maps to 0; a null type throws
        // NullPointerException.
        return type.equals("FACEBOOK") ? FACEBOOK : type.equals("ADMOB") ? ADMOB :
                type.equals("STARTAPP") ? STARTAPP : type.equals("TALTETRA") ? TALTETRA :
                        type.equals("VUNGLE") ? VUNGLE : type.equals("FYBER") ? FYBER : type.equals("AMAZON") ? AMAZON : type.equals("UNITY") ? UNITY : 0;
    }

    // Converts firewall type names to ad network ids, skipping unknown names.
    public static Integer[] convertFirewallTypes(List<String> firewallType) {
        List<Integer> temp = new ArrayList<>();
        // A null list or a null element ends the loop in the catch and returns the ids gathered so
        // far; for example, ADMOB, X, UNITY gives [2, 8].
        try {
            for (String f : firewallType) {
                int t = adsTypeConverter(f);
                if (t != 0)
                    temp.add(t);
            }
        } catch (Exception e) {

        }
        return temp.toArray(new Integer[0]);
    }

}
