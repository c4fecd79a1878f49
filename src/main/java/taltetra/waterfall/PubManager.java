/*
 * Routes ad requests through an ordered list of ad networks, trying one network at a time until
 * one can serve the requested ad type. playAds starts at the first entry, showAdsByPublisher
 * either hands the request to that network's singleton or calls waterfall, and waterfall moves on
 * to the next entry with the same type. init hands this manager to the networks as their callback,
 * so their ready, failure and video reports come back through the WaterfallCallback and
 * VideoCallback methods here, and failures move further down the list. The shared state is the
 * static singleton plus the stored context, last requested type and ready flag.
 */
package taltetra.waterfall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tapjoy.Tapjoy;

import java.util.Arrays;

import taltetra.waterfall.publishers.Admob;
import taltetra.waterfall.publishers.Facebook;
import taltetra.waterfall.publishers.Startapp;
import taltetra.waterfall.publishers.TapJoy;
import taltetra.waterfall.publishers.VideoCallback;
import taltetra.waterfall.publishers.Vungle;

public class PubManager implements WaterfallCallback, VideoCallback {

    /**
     * Publisher ids used in the list and in every callback. Priority comes from each id's position
     * in publishersList, not from its value.
     */
    public static final int VUNGLE = 1;
    public static final int STARTAPP = 2;
    public static final int FACEBOOK = 3;
    public static final int ADMOB = 4;
    public static final int TAPJOY = 5;
    /**
     * Shared instance returned by getInstance. The constructor is public, so a separately built
     * manager keeps its own list and state.
     */
    private static PubManager instance;
    /**
     * Time of the previous log or loge call, shared by both. It starts at zero, so the first line
     * prints milliseconds since the epoch.
     */
    private static long mLogTime;
    /**
     * Priority order of publishers. It stays null until set or first read, and getPublishersList
     * then fills in the default.
     */
    private Integer[] publishersList;
    /**
     * Context handed to every network's play call. playAds and onResume replace it, onDestroy may
     * clear it, and onStart/onStop read it for TapJoy.
     */
    private Context context;
    /**
     * Type passed to the most recent playAds. onWFFailed2DisplayAd reuses it when it restarts the
     * waterfall.
     */
    private AdType mAdType;
    /**
     * Cleared by playAds and set by the first forwarded onWFAdReady. While true, later ready
     * reports and display failures are dropped.
     */
    private boolean adsReady;
    private VideoCallback videoCallback;
    private WaterfallCallback waterfallCallback;

    public PubManager(Context context) {
        this.context = context;
    }

    private void call(int publisher) {
        switch (publisher) {
            case VUNGLE:
                break;
            case STARTAPP:
                break;
            case FACEBOOK:
                break;
            case ADMOB:
                break;
            case TAPJOY:
                break;
        }
    }

    /**
     * Lazy singleton without synchronisation. Only the first caller's context is kept, and later
     * arguments are ignored until onResume or playAds replaces it, or onDestroy of that screen
     * clears it.
     */
    public static PubManager getInstance(Context context) {
        if (instance == null)
            instance = new PubManager(context);
        return instance;
    }

    /**
     * Prints the milliseconds since the previous log line before the text. For example, a previous
     * call at 1000 and this one at 1250 gives " {250} data".
     */
    public static void log(String data) {
        Log.w("PUBLISHERS_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + data);
        mLogTime = System.currentTimeMillis();
    }

    public static void loge(String data) {
        Log.e("PUBLISHERS_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + data);
        mLogTime = System.currentTimeMillis();
    }

    /**
     * With no list set, stores and returns all five ids in the order 1 to 5, so later calls get
     * the same array.
     */
    public Integer[] getPublishersList() {
        if (publishersList == null) {
            setPublishersList(VUNGLE, STARTAPP, FACEBOOK, ADMOB, TAPJOY);
        }
        return publishersList;
    }

    /**
     * For each listed publisher, starts the network only for ad types it serves and registers this
     * manager as its callback. Vungle and TapJoy react only to the video types. Facebook and Admob
     * get just the callback for BANNER, and StartApp skips VIDEO and NATIVE. A null adType throws
     * NullPointerException from the enum switch as soon as the list is non-empty.
     */
    public void init(Context activity, AdType adType) {
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    switch (adType) {
                        case VIDEO:
                        case VIDEO_N_INSTERSTITIAL:
                        case VIDEO_N_INSTERSTITIAL_N_BANNER:
                            Vungle.getInstance().init(activity);
                            Vungle.getInstance().setVideoCallback(this);
                            Vungle.getInstance().setWaterfallCallback(this);
                            break;
                    }
                    break;
                case STARTAPP:
                    switch (adType) {
                        case VIDEO:
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                        case INTERSTITIAL:
                        case BANNER:
                        case VIDEO_N_INSTERSTITIAL_N_BANNER:
                            Startapp.getInstance().init(activity);
                            Startapp.getInstance().setWaterfallCallback(this);
                            break;
                        case NATIVE:
                            break;
                    }
                    break;
                case FACEBOOK:
                    switch (adType) {
                        case VIDEO:
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                        case INTERSTITIAL:
                            Facebook.getInstance().initInterstitialAd(activity);
                            Facebook.getInstance().setWaterfallCallback(this);
                            break;
                        case BANNER:
                            Facebook.getInstance().setWaterfallCallback(this);
                            break;
                        case VIDEO_N_INSTERSTITIAL_N_BANNER:
                            Facebook.getInstance().initInterstitialAd(activity);
                            Facebook.getInstance().setWaterfallCallback(this);
                            break;
                        case NATIVE:
                            break;
                    }
                    break;
                case ADMOB:
                    switch (adType) {
                        // Admob is started only for VIDEO and the video-interstitial-banner mix.
                        // For INTERSTITIAL or VIDEO_N_INSTERSTITIAL it gets neither init nor
                        // callbacks.
                        case VIDEO:
                        case VIDEO_N_INSTERSTITIAL_N_BANNER:
                            Admob.getInstance().init(activity);
                            Admob.getInstance().setWaterfallCallback(this);
                            Admob.getInstance().setVideoCallback(this);
                            break;
                        case BANNER:
                            Admob.getInstance().setWaterfallCallback(this);
                            break;
                    }
                    break;
                case TAPJOY:
                    switch (adType) {
                        case VIDEO:
                        case VIDEO_N_INSTERSTITIAL:
                        case VIDEO_N_INSTERSTITIAL_N_BANNER:
                            TapJoy.getInstance().init(activity);
                            TapJoy.getInstance().setVideoCallback(this);
                            TapJoy.getInstance().setWaterfallCallback(this);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Tears down only the networks that hold ad objects. StartApp and TapJoy need no call here.
     * The stored context is let go if it is the screen being destroyed.
     */
    public void onDestroy(Context activity) {
        // Compares by reference, so only the screen that was stored is let go. Another activity
        // being destroyed leaves the stored context in place.
        if (context == activity)
            context = null;
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    Vungle.getInstance().getVunglePub().clearEventListeners();
                    break;
                case STARTAPP:
                    break;
                case FACEBOOK:
                    Facebook.getInstance().destroyAd();
                    break;
                case ADMOB:
                    // Admob gets the activity being destroyed, not the stored context.
                    Admob.getInstance().destroyAd(activity);
                    break;
                case TAPJOY:
                    break;
            }
        }
    }

    /**
     * Only Vungle and Admob receive pause, and onResume forwards to the same two.
     */
    public void onPause(Context activity) {
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    Vungle.getInstance().getVunglePub().onPause();
                    break;
                case STARTAPP:
                    break;
                case FACEBOOK:
                    break;
                case ADMOB:
                    Admob.getInstance().pauseAd(activity);
                    break;
                case TAPJOY:
                    break;
            }
        }
    }

    public void onResume(Context activity) {
        // A null argument keeps the previous context, while Vungle and Admob are still resumed.
        if (activity != null)
            context = activity;
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    Vungle.getInstance().getVunglePub().onResume();
                    break;
                case STARTAPP:
                    break;
                case FACEBOOK:
                    break;
                case ADMOB:
                    Admob.getInstance().resumeAd(activity);
                    break;
                case TAPJOY:
                    break;
            }
        }
    }

    /**
     * Only TapJoy takes part. Nothing happens when the stored context is null or not an Activity,
     * because instanceof is false for both.
     */
    public void onStart() {
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    break;
                case STARTAPP:
                    break;
                case FACEBOOK:
                    break;
                case ADMOB:
                    break;
                case TAPJOY:
                    if (context instanceof Activity)
                        Tapjoy.onActivityStart(((Activity) context));
                    break;
            }
        }
    }

    public void onStop() {
        for (int p : getPublishersList()) {
            switch (p) {
                case VUNGLE:
                    break;
                case STARTAPP:
                    break;
                case FACEBOOK:
                    break;
                case ADMOB:
                    break;
                case TAPJOY:
                    if (context instanceof Activity)
                        Tapjoy.onActivityStop(((Activity) context));
                    break;
            }
        }
    }

    /**
     * Relays video start and end reports from Vungle, Admob or TapJoy to the app's VideoCallback,
     * if one is set.
     */
    @Override
    public void onVideoEnd() {
        if (videoCallback != null)
            videoCallback.onVideoEnd();
    }

    @Override
    public void onVideoStart() {
        if (videoCallback != null)
            videoCallback.onVideoStart();
    }

    @Override
    public void onWFAdReady(int publisher) {
        log("manager: onWFAdReady " + publisher + "|" + adsReady);
        if (waterfallCallback != null && !adsReady) {
            adsReady = true;
            waterfallCallback.onWFAdReady(publisher);
        }
    }

    @Override
    public void onWFBannerFailed(int publisher) {
        log("manager: onWFBannerFailed " + publisher);
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerFailed(publisher);
        call(publisher);
        waterfall(publisher, AdType.BANNER);
    }

    @Override
    public void onWFBannerSuccess(int publisher) {
        log("manager: onWFBannerSuccess " + publisher);
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerSuccess(publisher);
    }

    @Override
    public void onWFFailed2DisplayAd(int publisher) {
        log("manager: onWFFailed2DisplayAd " + publisher + "|" + adsReady);
        if (adsReady) {
            return;
        }
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(publisher);
        call(publisher);
        AdType adType = AdType.VIDEO_N_INSTERSTITIAL;
        // Retries with the last requested type, but falls back to VIDEO_N_INSTERSTITIAL when that
        // type is null or BANNER. Example with the default list: playAds(VIDEO) and a Vungle
        // failure give waterfall(1, VIDEO). StartApp and Facebook both refuse VIDEO, so Admob.play
        // runs.
        waterfall(publisher, (mAdType != null && mAdType != AdType.BANNER) ? mAdType : adType);
    }

    /**
     * Starts a new request at index 0 of the list, and an empty list shows nothing. It does not
     * call init, so networks must already be set up for this type.
     */
    public void playAds(Context context, AdType adType) {
        mAdType = adType;
        // Reset so that this request's first ready report is forwarded again.
        adsReady = false;
        this.context = context;
        log("playAds: adType: " + adType);
        log("playAds: getPublishersList().length: " + getPublishersList().length);
        if (getPublishersList().length > 0) {
            int firstPublisher = getPublishersList()[0];
            log("playAds: firstPublisher: " + firstPublisher);
            showAdsByPublisher(firstPublisher, adType);
        }
    }

    /**
     * Varargs let callers pass ids in priority order. Calling it with no arguments stores an empty
     * array, which makes playAds a no-op.
     */
    public void setPublishersList(Integer... publishersList) {
        this.publishersList = publishersList;
    }

    public void setVideoCallback(VideoCallback vc) {
        videoCallback = vc;
    }

    public void setWaterfallCallback(WaterfallCallback wc) {
        waterfallCallback = wc;
    }

    /**
     * A null adType shows nothing and stops the chain, and so does an id matching no case. Each
     * network either plays the ad with the stored context or passes the same type to waterfall, so
     * unsupported types walk down the list.
     */
    public void showAdsByPublisher(int publisher, AdType adType) {
        if (adType != null) {
            switch (publisher) {
                case VUNGLE:
                    switch (adType) {
                        case VIDEO:
                            log("VUNGLE VIDEO - PLAY");
                            Vungle.getInstance().getVunglePub().playAd();
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                            log("VUNGLE VIDEO_N_INSTERSTITIAL  - PLAY");
                            Vungle.getInstance().getVunglePub().playAd();
                            break;
                        case INTERSTITIAL:
                            loge("VUNGLE TYPE NOT SUPPORTED");
                            waterfall(publisher, AdType.INTERSTITIAL);
                            break;
                        case NATIVE:
                            loge("VUNGLE TYPE NOT SUPPORTED");
                            waterfall(publisher, AdType.NATIVE);
                            break;
                        case BANNER:
                            loge("VUNGLE TYPE NOT SUPPORTED");
                            waterfall(publisher, AdType.BANNER);
                            break;
                        // Reached by VIDEO_N_INSTERSTITIAL_N_BANNER, which is passed on unchanged.
                        default:
                            loge("VUNGLE TYPE NOT SUPPORTED");
                            waterfall(publisher, adType);
                            break;
                    }
                    break;
                case STARTAPP:
                    switch (adType) {
                        case INTERSTITIAL:
                            log("STARTAPP INTERSTITIAL  - PLAY");
                            Startapp.getInstance().play(context);
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                            log("STARTAPP VIDEO_N_INSTERSTITIAL  - PLAY");
                            Startapp.getInstance().play(context);
                            break;
                        case BANNER:
                            log("STARTAPP BANNER  - PLAY");
                            Startapp.getInstance().playBanner(context);
                            break;
                        case NATIVE:
                            log("STARTAPP NATIVE  - PLAY");
                            loge("STARTAPP NATIVE - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.NATIVE);
                            break;

                        // StartApp serves interstitials and banners but not plain VIDEO.
                        case VIDEO:
                            loge("STARTAPP TYPE NOT SUPPORTED");
                            waterfall(publisher, AdType.VIDEO);
                            break;
                        default:
                            loge("STARTAPP TYPE NOT SUPPORTED");
                            waterfall(publisher, adType);
                            break;
                    }
                    break;
                case FACEBOOK:
                    switch (adType) {
                        // Facebook has no video path, so the request moves on unchanged.
                        case VIDEO:
                            loge("FACEBOOK TYPE NOT SUPPORTED");
                            waterfall(publisher, AdType.VIDEO);
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                            log("FACEBOOK VIDEO_N_INSTERSTITIAL  - PLAY");
                            Facebook.getInstance().playInterstitialAd(context);
                            break;
                        case INTERSTITIAL:
                            log("FACEBOOK INTERSTITIAL  - PLAY");
                            Facebook.getInstance().playInterstitialAd(context);
                            break;
                        case NATIVE:
                            log("FACEBOOK NATIVE  - PLAY");
                            loge("FACEBOOK NATIVE - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.NATIVE);
                            break;
                        // Facebook banners use the stored context. A banner failure then comes
                        // back through onWFBannerFailed.
                        case BANNER:
                            log("FACEBOOK BANNER  - PLAY");
                            Facebook.getInstance().playBannerAd(context);
                            break;
                        default:
                            loge("FACEBOOK TYPE NOT SUPPORTED");
                            waterfall(publisher, adType);
                            break;
                    }
                    break;
                case ADMOB:
                    switch (adType) {
                        case VIDEO:
                            log("ADMOB VIDEO  - PLAY");
                            Admob.getInstance().play(context);
                            break;
                        case VIDEO_N_INSTERSTITIAL:
                            log("ADMOB VIDEO_N_INSTERSTITIAL  - PLAY");
                            // Logged as a play, but Admob passes this type straight to the next
                            // publisher without showing anything.
                            waterfall(publisher, AdType.VIDEO_N_INSTERSTITIAL);
                            break;
                        case INTERSTITIAL:
                            log("ADMOB INTERSTITIAL  - PLAY");
                            loge("ADMOB INTERSTITIAL - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.INTERSTITIAL);
                            break;
                        case NATIVE:
                            log("ADMOB NATIVE  - PLAY");
                            loge("ADMOB NATIVE - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.NATIVE);
                            break;
                        case BANNER:
                            log("ADMOB BANNER  - PLAY");
                            // Admob banners use the stored context, as its other play calls do.
                            Admob.getInstance().playBannerAd(context);
                            break;
                        default:
                            loge("ADMOB TYPE NOT SUPPORTED");
                            waterfall(publisher, adType);
                            break;
                    }
                    break;
                case TAPJOY:
                    switch (adType) {
                        case INTERSTITIAL:
                            log("TAPJOY INTERSTITIAL  - PLAY");
                            loge("TAPJOY INTERSTITIAL - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.INTERSTITIAL);
                            break;
                        // TapJoy handles VIDEO_N_INSTERSTITIAL and VIDEO with the same video call.
                        case VIDEO_N_INSTERSTITIAL:
                            log("TAPJOY VIDEO_N_INSTERSTITIAL  - PLAY");
                            TapJoy.getInstance().playVideoAds(context);
                            break;
                        case NATIVE:
                            log("TAPJOY NATIVE  - PLAY");
                            loge("TAPJOY NATIVE - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.NATIVE);
                            break;
                        // TapJoy has no banner path, so BANNER moves on. As the last default
                        // entry, that ends the chain.
                        case BANNER:
                            log("TAPJOY BANNER  - PLAY");
                            loge("TAPJOY BANNER - NOT SUPPORTED YET");
                            waterfall(publisher, AdType.BANNER);
                            break;
                        case VIDEO:
                            log("TAPJOY VIDEO  - PLAY");
                            TapJoy.getInstance().playVideoAds(context);
                            break;
                        default:
                            loge("TAPJOY TYPE NOT SUPPORTED");
                            waterfall(publisher, adType);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Finds the current publisher in the list and asks the next entry for the same type. The chain
     * ends silently, with no callback, at the last entry or for an id not in the list. Example
     * with the default list: waterfall(4, BANNER) finds index 3 and tries TapJoy, which refuses
     * BANNER. waterfall(5, BANNER) then finds index 4, and since 5 is not greater than 5 it stops.
     */
    public void waterfall(int currPublisher, AdType adType) {
        log("waterfall: publisher: " + currPublisher + "|" + Arrays.asList(getPublishersList()).toString());
        // currPublisher is boxed, so indexOf matches by value. It returns the first occurrence, so
        // a repeated id always continues from its earliest position.
        int nextIdx = Arrays.asList(getPublishersList()).indexOf(currPublisher);
        log("waterfall: next publisher index: " + nextIdx);
        if (nextIdx != -1) {
            // The bound check keeps nextIdx + 1 inside the array. Each unsupported type recurses
            // one step further, so the depth grows with the list length.
            if (getPublishersList().length > nextIdx + 1) {
                int nextPublisher = getPublishersList()[nextIdx + 1];
                log("waterfall: next publisher" + nextPublisher);
                showAdsByPublisher(nextPublisher, adType);
            }
        }
    }
}
