/*
 * Shows one banner ad in a given container by trying ad networks in the order held in AdsManager's
 * BannerAdTypes, unless the app is ads-free. start loads the first network in that order. Each
 * network's loader builds that network's view, replaces the container's contents with it and
 * requests an ad. Its failure callback calls playNext, which loads the network listed after it, so
 * each failure moves one step down the list. A successful load logs a network-specific and a
 * general display event through EventsHelper, and only the Facebook banner is kept in a static
 * field, which onDestroy releases.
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

public abstract class BannerAds {
    /**
     * Latest Facebook banner made by loadFacebook. Being static, it outlives the Activity that
     * made it until onDestroy clears it, and each new Facebook load overwrites it, so only the
     * most recent one is reachable from onDestroy.
     */
    public static AdView bannerFacebookAd;

    /**
     * The id must name a FrameLayout or a subclass, or the cast throws ClassCastException; if no
     * view has the id, null is passed on as the container.
     */
    public static void start(final Activity activity, int layoutId) {
        final FrameLayout container = (FrameLayout) activity.findViewById(layoutId);
        start(activity, container);
    }

    public static void start(final Activity activity, final ViewGroup container) {
        // When adsFree is set nothing is requested or logged. Otherwise the request event is
        // logged once per start, not once per network tried, and the chain begins at index 0,
        // which throws if BannerAdTypes is empty.
        if (!AdsManager.get().adsFree) {
            EventsHelper.facebook(activity, "banner ads request");
            load(AdsManager.get().BannerAdTypes[0], activity, container);
        }
    }

    /**
     * Maps a network code to its loader: 1 Facebook, 2 AdMob, 3 StartApp, 4 Taltetra, 6 Fyber, 7
     * Amazon. Any other code, 5 included, loads nothing and ends the fallback chain.
     */
    public static void load(int type, Activity activity, final ViewGroup container) {
        switch (type) {
            case AdsHelper.FACEBOOK:
                loadFacebook(activity, container);
                break;
            case AdsHelper.ADMOB:
                loadAdmob(activity, container);
                break;
            case AdsHelper.STARTAPP:
                loadStartApp(activity, container);
                break;
            case AdsHelper.TALTETRA:
                loadTaltetra(activity, container);
                break;
            case AdsHelper.FYBER:
                loadFyber(activity, container);
                break;
            case AdsHelper.AMAZON:
                loadAmazon(activity, container);
                break;
        }
    }

    /**
     * Finds where adType first appears in BannerAdTypes and loads the entry after it. With
     * BannerAdTypes {2, 1, 3}, a failed AdMob (2) at index 0 loads Facebook (1), while a failed
     * StartApp (3) at index 2 gives 3 > 3, which is false, so nothing more loads and the failed
     * view stays. If adType is not found, indexOf gives -1, so index + 1 is 0 and the first entry
     * loads again.
     */
    public static void playNext(int adType, final Activity activity, final ViewGroup container) {
        int index = Arrays.asList(AdsManager.get().BannerAdTypes).indexOf(adType);
        if (AdsManager.get().BannerAdTypes.length > index + 1)
            load(AdsManager.get().BannerAdTypes[index + 1], activity, container);
    }

    private static void loadAmazon(final Activity activity, final ViewGroup container) {
        // The Amazon app key is set from resources on every Amazon load, before the AdLayout is
        // created.
        AdRegistration.setAppKey(activity.getResources().getString(R.string.amazon_key));
        AdLayout adView;
        adView = new AdLayout(activity);
        // With auto show on, the layout displays a loaded ad by itself, so onAdLoaded only logs.
        adView.enableAutoShow();
        adView.setListener(new DefaultAdListener() {
            @Override
            public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                Log.i("ASAS", adProperties.getAdType().toString() + " ad loaded successfully.");
                EventsHelper.facebook(activity, "banner amazon display");
                EventsHelper.facebook(activity, "banner ads display");
            }

            @Override
            public void onAdFailedToLoad(final Ad ad, final AdError error) {
                Log.w("ASAS", "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
                // A failure hands over to the next network; the failed AdLayout stays in the
                // container until that loader clears it.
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
        // Amazon's layout is stretched to fill the container in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Clearing first makes each attempt replace the previous network's view instead of
        // stacking beside it.
        container.removeAllViews();
        container.addView(adView, lp);
        // The listener and the view are in place before loadAd, so the load result reaches the
        // listener and a loaded ad already has a place on screen.
        adView.loadAd();
    }

    public static void loadAdmob(final Activity activity, final ViewGroup container) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        // Standard AdMob banner size, with the ad unit id read from resources.
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                EventsHelper.facebook(activity, "banner admob display");
                EventsHelper.facebook(activity, "banner ads display");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is ignored, so any AdMob failure moves on to the next network.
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
        // As in loadAmazon, the container is cleared and the view added before a plain request
        // with no extras is sent.
        container.removeAllViews();
        container.addView(mAdView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);
    }

    public static void loadFacebook(final Activity activity, final ViewGroup container) {
        // Registers the given hash as a Facebook test device on every call.
        AdSettings.addTestDevice("1d68a370ddcb99ca2f8b1d877fad756f");
        AdView adView = new AdView(activity, activity.getResources().getString(R.string.facebook_banner),
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Stored in the static field before loading, so onDestroy can destroy it even if the load
        // never completes.
        bannerFacebookAd = adView;
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Any Facebook error, whatever adError holds, passes the chain on.
                playNext(AdsHelper.FACEBOOK, activity, container);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                EventsHelper.facebook(activity, "banner facebook display");
                EventsHelper.facebook(activity, "banner ads display");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadStartApp(final Activity activity, final ViewGroup container) {
        // StartApp is initialised with its id from resources on each load, and its splash ad is
        // turned off before the banner is created.
        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        Banner startAppBanner = new Banner(activity);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These two rules take effect only when the container is a RelativeLayout; start(activity,
        // layoutId) supplies a FrameLayout, which does not read them.
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                EventsHelper.facebook(activity, "banner startapp display");
                EventsHelper.facebook(activity, "banner ads display");
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                playNext(AdsHelper.STARTAPP, activity, container);
            }

            @Override
            public void onClick(View view) {
            }
        });
        container.removeAllViews();
        // No load call is made here; the outcome arrives only through the BannerListener set
        // above.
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
                // Logs the error text and moves on to the next network.
                playNext(AdsHelper.FYBER, activity, container);
            }

            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                Log.d("ASAS", "Banner successfully loaded");
                EventsHelper.facebook(activity, "banner fyber display");
                EventsHelper.facebook(activity, "banner ads display");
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

        // Fyber is started with its app id and token on every load, and the banner's load is
        // requested before the view is attached. Clearing the container afterwards does not remove
        // bannerAd, because it is not yet in it.
        bannerAd.load();

        container.removeAllViews();
        container.addView(bannerAd);
    }

    /**
     * The display events are logged before the content is added, because this path has no load
     * callback to wait for. The argument 1 is passed as is to TaltetraAdsHelper.start.
     */
    public static void loadTaltetra(Activity activity, final ViewGroup container) {
        EventsHelper.facebook(activity, "banner taltetra display");
        EventsHelper.facebook(activity, "banner ads display");
        container.removeAllViews();
        // No callback calls playNext on this path, so once Taltetra is reached the chain ends,
        // whatever follows it in BannerAdTypes.
        TaltetraAdsHelper.start(activity, container, 1);
    }

    /**
     * Destroys and lets go of the Facebook banner held in bannerFacebookAd. The other loaders keep
     * their banners in local variables.
     */
    public static void onDestroy() {
        if (bannerFacebookAd != null)
            bannerFacebookAd.destroy();
        // Setting the field to null lets the view and the Activity it was built with be collected,
        // and makes a repeated call do nothing.
        bannerFacebookAd = null;
    }
}
