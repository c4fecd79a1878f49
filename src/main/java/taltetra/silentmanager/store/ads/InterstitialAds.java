/*
 * Shows one full-screen ad at a time, trying ad networks in the order given by AdsManager's
 * InterstitialAdTypes, starting from the first entry. Each loader shows its ad as soon as it
 * loads, and on a failure calls playNext with its own network constant, so control moves to the
 * next entry until one succeeds or the list runs out. The static flags decide whether a request
 * starts at all: once per process, or once per install via shared preferences. The Facebook and
 * AdMob ad objects are kept in static fields so onDestroy can release the Facebook one.
 */
package taltetra.silentmanager.store.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Arrays;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.helpers.AdsHelper;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;
import taltetra.silentmanager.store.managers.AdsManager;

public abstract class InterstitialAds {

    /**
     * In-memory guard for startOnce; it resets only when the process restarts.
     */
    public static boolean startedOnce;

    /**
     * Last Facebook ad that was created, kept so onDestroy can call destroy on it.
     */
    public static com.facebook.ads.InterstitialAd interFacebookAd;
    public static InterstitialAd interAdmobAd;

    /**
     * Mirrors the "startedOnceInLifeTime" key in the "ads" preferences file, which persists across
     * launches.
     */
    public static boolean startedOnceInLifeTime;

    /**
     * Runs the ad chain only the first time it is called on a device: the first call finds false,
     * stores true and starts, and every later call, even after a restart, reads true and does
     * nothing.
     */
    public static void startedOnceInLife(Activity activityContext){

        startedOnceInLifeTime = activityContext.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("startedOnceInLifeTime", false);

        if (!startedOnceInLifeTime) {

            // The flag is written before start runs, so the request counts as used even if no
            // network manages to show an ad.
            SharedPreferences.Editor editor = activityContext.getSharedPreferences("ads", Context.MODE_PRIVATE).edit();
            editor.putBoolean("startedOnceInLifeTime", true).apply();

            editor.apply();

            start(activityContext);
        }
   }

    /**
     * Does nothing for ad-free users; otherwise logs the request event and begins at index 0, so
     * InterstitialAdTypes must hold at least one entry.
     */
    public static void start(Activity activityContext) {

        if (!AdsManager.get().adsFree){
            EventsHelper.facebook(activityContext, "interstitial ads request");

            play(AdsManager.get().InterstitialAdTypes[0], activityContext);
        }
    }

    /**
     * The flag is set before start, so a second call in the same process is skipped even when ads
     * are off or loading fails.
     */
    public static void startOnce(Activity activityContext) {

        if( !startedOnce){
            startedOnce = true;
            start(activityContext);
        }
    }

    /**
     * Sends the network constant to its loader; a value that matches no case loads nothing, and
     * the chain stops there.
     */
    public static void play(int currentAdMob, Activity activityContext){

        switch (currentAdMob){
            case AdsHelper.FACEBOOK:
                Log.d("ASAS", "FACEBOOK");
                loadFacebook(activityContext);
                break;

            case AdsHelper.ADMOB:
                Log.d("ASAS", "ADMOB");
                loadAdmob(activityContext);
                break;

            case AdsHelper.STARTAPP:
                Log.d("ASAS", "STARTAPP");
                loadStartApp(activityContext);
                break;

            case AdsHelper.TALTETRA:
                Log.d("ASAS", "TALTETRA");
                loadTaltetra(activityContext);
                break;

            case AdsHelper.FYBER:
                Log.d("ASAS", "FYBER");
                loadFyber(activityContext);
                break;

            case AdsHelper.AMAZON:
                Log.d("ASAS", "AMAZON");
                loadAmazon(activityContext);
                break;
        }

    }

    /**
     * Moves to the entry after current in InterstitialAdTypes. With [FACEBOOK, ADMOB, AMAZON], a
     * failure in ADMOB finds index 1, and 3 > 2, so AMAZON is played; a failure in AMAZON finds
     * index 2, 3 > 3 is false, and nothing more is tried. indexOf returns the first match, or -1
     * when current is absent, which makes the next index 0.
     */
    public static void playNext(int current, Activity activityContext){

        int currentIndex = Arrays.asList(AdsManager.get().InterstitialAdTypes).indexOf(current);

        if(AdsManager.get().InterstitialAdTypes.length > currentIndex + 1)
            play(AdsManager.get().InterstitialAdTypes[currentIndex + 1], activityContext);
    }

    public static void loadAmazon(final Activity activityContext){

        // Sets the Amazon app key on every call, before the ad object is created.
        AdRegistration.setAppKey(activityContext.getResources().getString(R.string.amazon_key));

        final com.amazon.device.ads.InterstitialAd amazonInterstitialAd = new com.amazon.device.ads.InterstitialAd(activityContext);
        amazonInterstitialAd.setListener(new DefaultAdListener() {

            @Override
            public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                //log to the console, and then show your ad
                Log.i("ASAS", adProperties.getAdType().toString() + " ad loaded successfully.");

                // If showing the ad throws, the failure counts like a load failure and the next
                // network is tried.
                try {
                    amazonInterstitialAd.showAd();
                    EventsHelper.facebook(activityContext, "interstitial amazon display");
                }catch (Exception e){
                    e.printStackTrace();
                    playNext(AdsHelper.AMAZON, activityContext);
                }
            }

            @Override
            public void onAdFailedToLoad(final Ad view, final AdError error) {
                //log to the console, code and message for the error.
                Log.w("ASAS", "Ad failed to load. Code: " + error.getCode() + ", Message: "
                        + error.getMessage());
                playNext(AdsHelper.AMAZON, activityContext);
            }

            // A dismissal only logs; it does not start another request.
            @Override
            public void onAdDismissed(final Ad ad) {
                Log.i("ASAS", "Ad has been dismissed by the user.");
            }

        });

        amazonInterstitialAd.loadAd();
    }

    public static void loadFacebook(final Activity activityContext){

        AdSettings.addTestDevice("c23b2bcb03729100b639738a6078724f");

       // Stored in a final local so the listener callbacks can show this same instance.
       final com.facebook.ads.InterstitialAd ia = new com.facebook.ads.InterstitialAd(activityContext, activityContext.getResources().getString(R.string.facebook_interstitial));
        ia.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                Log.d("ASAS", "facebook onError: " + adError.getErrorMessage() + "|" + adError.getErrorCode());

                playNext(AdsHelper.FACEBOOK, activityContext);
            }

            // Shows the ad right away; the display event is logged later, in
            // onInterstitialDisplayed, so it is recorded only when Facebook reports the ad on
            // screen.
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try{
                    ia.show();
                }catch (Exception e){
                    playNext(AdsHelper.FACEBOOK, activityContext);
                }
             }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                EventsHelper.facebook(activityContext, "interstitial facebook display");

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }
        });

        // Saved before loadAd so onDestroy can reach it even while the load is still pending.
        interFacebookAd =  ia;

        ia.loadAd();
    }

    /**
     * Follows the same pattern as Facebook: show on load, advance the chain on failure, and log
     * the display event in onAdOpened.
     */
    public static void loadAdmob(final Activity activityContext){

        final InterstitialAd mInterstitialAd = new InterstitialAd(activityContext);
        mInterstitialAd.setAdUnitId(activityContext.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener(){

            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                playNext(AdsHelper.ADMOB, activityContext);
            }

            @Override
            public void onAdOpened() {
                EventsHelper.facebook(activityContext, "interstitial admob display");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

            }
        });

        interAdmobAd = mInterstitialAd;

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadStartApp(final Activity activityContext){
        // StartApp is initialised on each call, and its splash ad is turned off before this ad
        // object is built.
        StartAppSDK.init(activityContext, activityContext.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();

        final StartAppAd startAppAd = new StartAppAd(activityContext);

        // The load callback shows the ad once it is received; a failure to receive it moves to the
        // next network.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                playNext(AdsHelper.STARTAPP, activityContext);
            }
        });

        // The display listener logs the display event when StartApp reports the ad shown;
        // adNotDisplayed does not advance the chain.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

            }
            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                EventsHelper.facebook(activityContext, "interstitial startapp display");
            }
            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }

    public static void loadFyber(final Activity activityContext) {

        // Starts the Fyber SDK with the app id and security token from resources before any
        // request is made.
        Fyber.with(activityContext.getResources().getString(R.string.fyber_app_id), activityContext)
                .withSecurityToken(activityContext.getResources().getString(R.string.fyber_secret))
                .start();

        RequestCallback requestCallback = new RequestCallback() {

            // Fyber delivers an available ad as an Intent, which is shown by starting it as an
            // activity from the calling one.
            @Override
            public void onAdAvailable(Intent intent) {
                Log.d("ASAS", "Offers are available");
                EventsHelper.facebook(activityContext, "interstitial fyber display");

                activityContext.startActivity(intent);
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d("ASAS", "No ad available " + adFormat);
                playNext(AdsHelper.FYBER, activityContext);
            }

            @Override
            public void onRequestError(RequestError error) {
                Log.d("ASAS", "Something went wrong with the request: " + error.getDescription());
                playNext(AdsHelper.FYBER, activityContext);
            }

        };

        InterstitialRequester.create(requestCallback).request(activityContext);
    }

    /**
     * The display is logged before the helper shows the ad, and no failure path here calls
     * playNext, so this choice always ends the chain.
     */
    public static void loadTaltetra(Activity activityContext){
        EventsHelper.facebook(activityContext, "interstitial taltetra display");

        TaltetraAdsHelper.showInterstitial(activityContext);
    }

    /**
     * Only the Facebook ad is destroyed; the AdMob field is left as it is.
     */
    public static void onDestroy() {

        if( interFacebookAd != null )
            interFacebookAd.destroy();

    }
}
