/*
 * Runs the same banner fallback chain as BannerAds over the shared BannerAdTypes order, for a
 * second placement. It uses its own AdMob and Facebook ad unit ids and adds the missedcall suffix
 * to every event it logs. Unlike BannerAds, no loader clears the container, so each fallback adds
 * its view beside the views of networks that failed before. It keeps its own bannerFacebookAd,
 * separate from BannerAds' field, and only this class's onDestroy releases it.
 */
package taltetra.silentmanager.store.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.fyber.Fyber;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.BannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Arrays;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.helpers.AdsHelper;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;
import taltetra.silentmanager.store.managers.AdsManager;

public class BannerMissedCallAds {
    /**
     * Latest Facebook banner from this class's loadFacebook, overwritten on each Facebook load and
     * untouched by BannerAds.onDestroy.
     */
    public static AdView bannerFacebookAd;
    /**
     * Appended to every event name logged here; the leading space yields names such as "banner ads
     * request missedcall", which stay apart from BannerAds' events.
     */
    public static String missedcall = " missedcall";

    public static void start(Activity activity, int layoutId) {
        // Same cast as in BannerAds: the id must name a FrameLayout, and a missing id passes null
        // on.
        FrameLayout container = (FrameLayout) activity.findViewById(layoutId);
        start(activity, container);
    }

    public static void start(final Activity activity, final ViewGroup layout) {
        // When ads-free, nothing happens at all. Otherwise one request event is logged, then the
        // first network in BannerAdTypes loads, so that array must not be empty.
        if (!AdsManager.get().adsFree) {
            EventsHelper.facebook(activity, "banner ads request" + missedcall);
            load(AdsManager.get().BannerAdTypes[0], activity, layout);
        }
    }

    public static void load(int type, Activity activity, final ViewGroup layout) {
        switch (type) {
            case AdsHelper.FACEBOOK:
                loadFacebook(activity, layout);
                break;
            case AdsHelper.ADMOB:
                loadAdmob(activity, layout);
                break;
            case AdsHelper.STARTAPP:
                loadStartApp(activity, layout);
                break;
            case AdsHelper.TALTETRA:
                loadTaltetra(activity, layout);
                break;
            case AdsHelper.FYBER:
                loadFyber(activity, layout);
                break;
            case AdsHelper.AMAZON:
                loadAmazon(activity, layout);
                break;
        }
    }

    /**
     * Loads the entry after the first occurrence of adType in BannerAdTypes. For {6, 7}, a Fyber
     * failure at index 0 loads Amazon, and an Amazon failure at index 1 fails 2 > 2 and ends the
     * chain. An adType missing from the list gives index -1 and restarts at entry 0.
     */
    public static void playNext(int adType, final Activity activity, final ViewGroup layout) {
        int index = Arrays.asList(AdsManager.get().BannerAdTypes).indexOf(adType);
        if (AdsManager.get().BannerAdTypes.length > index + 1) {
            load(AdsManager.get().BannerAdTypes[index + 1], activity, layout);
        }
    }

    private static void loadAmazon(final Activity activity, final ViewGroup container) {
        // The Amazon key is set on each call, and auto show lets the layout display a loaded ad by
        // itself.
        AdRegistration.setAppKey(activity.getResources().getString(R.string.amazon_key));
        AdLayout adView;
        adView = new AdLayout(activity);
        adView.enableAutoShow();
        adView.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                Log.i("ASAS", adProperties.getAdType().toString() + " ad loaded successfully.");
                EventsHelper.facebook(activity, "banner amazon display" + missedcall);
                EventsHelper.facebook(activity, "banner ads display" + missedcall);
            }

            @Override
            public void onAdFailedToLoad(final Ad ad, final AdError error) {
                Log.w("ASAS", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
                playNext(AdsHelper.AMAZON, activity, container);
            }

            @Override
            public void onAdExpanded(final Ad ad) {
                Log.i("ASAS", "Ad expanded.");
            }

            @Override
            public void onAdCollapsed(final Ad ad) {
                Log.i("ASAS", "Ad collapsed.");
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added without clearing the container, so after earlier failures the container holds
        // several banner views, and each of them fills it.
        container.addView(adView, lp);
        adView.loadAd();
    }

    public static void loadAdmob(final Activity activity, final ViewGroup container) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        // Uses the missed-call AdMob unit rather than the one BannerAds uses.
        mAdView.setAdUnitId(activity.getResources().getString(R.string.admob_misscall_banner));
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                EventsHelper.facebook(activity, "banner admob display" + missedcall);
                EventsHelper.facebook(activity, "banner ads display" + missedcall);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is ignored; every AdMob failure goes to the next network.
                playNext(AdsHelper.ADMOB, activity, container);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        container.addView(mAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);
    }

    public static void loadFacebook(final Activity activity, final ViewGroup container) {
        // Registers the same test device hash as BannerAds, on every call.
        AdSettings.addTestDevice("1d68a370ddcb99ca2f8b1d877fad756f");
        AdView adView = new AdView(activity, activity.getResources().getString(R.string.facebook_misscall_banner),
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Stored before loading so onDestroy can reach it even if loading never ends; a later
        // Facebook load replaces the reference.
        bannerFacebookAd = adView;
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                playNext(AdsHelper.FACEBOOK, activity, container);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                EventsHelper.facebook(activity, "banner facebook display" + missedcall);
                EventsHelper.facebook(activity, "banner ads display" + missedcall);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadStartApp(final Activity activity, final ViewGroup container) {
        // Same StartApp setup as BannerAds: initialised with the resource id, with the splash
        // turned off.
        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        Banner startAppBanner = new Banner(activity);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom and centre rules apply only inside a RelativeLayout parent.
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                EventsHelper.facebook(activity, "banner startapp display" + missedcall);
                EventsHelper.facebook(activity, "banner ads display" + missedcall);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                playNext(AdsHelper.STARTAPP, activity, container);
            }

            @Override
            public void onClick(View view) {
            }
        });
        // Nothing requests the banner here; its result arrives only through the listener.
        container.addView(startAppBanner, bannerParameters);
    }

    private static void loadFyber(final Activity activity, final ViewGroup container) {
        //start fyber stuff
        Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
                .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
                .start();

        //show the banner on screen
        BannerAdView bannerAd = new BannerAdView(activity).withListener(new BannerAdListener() {
            @Override
            public void onAdError(BannerAd bannerAd, String error) {
                Log.d("ASAS", "Something went wrong with the request: " + error);
                playNext(AdsHelper.FYBER, activity, container);
            }

            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                Log.d("ASAS", "Banner successfully loaded");
                EventsHelper.facebook(activity, "banner fyber display" + missedcall);
                EventsHelper.facebook(activity, "banner ads display" + missedcall);
            }

            @Override
            public void onAdClicked(BannerAd bannerAd) {
                Log.d("ASAS", "User clicked on banner");
            }

            @Override
            public void onAdLeftApplication(BannerAd bannerAd) {
                Log.d("ASAS", "User directed out of app by banner");
            }
        });
        // Fyber is started with its id and token on each call, then the banner loads and is added
        // beside any earlier views.
        bannerAd.load();
        container.addView(bannerAd);
    }

    public static void loadTaltetra(Activity activity, final ViewGroup container) {
        EventsHelper.facebook(activity, "banner taltetra display" + missedcall);
        EventsHelper.facebook(activity, "banner ads display" + missedcall);
        // No path here calls playNext, so the chain stops at Taltetra, and unlike in BannerAds the
        // container is not cleared first.
        TaltetraAdsHelper.start(activity, container, 1);
    }

    /**
     * Destroys and lets go of the Facebook banner in bannerFacebookAd. The other loaders keep their
     * views in local variables.
     */
    public static void onDestroy() {
        if (bannerFacebookAd != null)
            bannerFacebookAd.destroy();
        // Clearing the field releases the view and its Activity, and makes a second call do
        // nothing.
        bannerFacebookAd = null;
    }
}
