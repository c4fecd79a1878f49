/*
 * Shows one rewarded video from a chain of ad networks and runs a reward callback once the viewer
 * earns it. start reads the configured order from AdsManager and hands the first type to play.
 * play shows the loader view and calls the matching load method. Each load method registers SDK
 * callbacks: on success it hides the loader and shows the ad, on failure it calls playNext to try
 * the following network, and on a rewarded view it posts endAction to the UI thread. Fyber
 * results, and results with code 800, arrive through onActivityResult instead, and the static SDK
 * handles are driven by the lifecycle forwarders.
 */
package taltetra.silentmanager.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.helpers.AdsHelper;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;
import taltetra.silentmanager.store.helpers.PuzzleHelper;
import taltetra.silentmanager.store.managers.AdsManager;

public abstract class VideoRewardAds {

    /**
     * Static SDK handles kept so onResume, onPause and onDestroy can reach them; each stays null
     * until assigned, and the lifecycle methods skip a null one.
     */
    public static RewardedVideoAd admobRewardAds;
    public static VunglePub vungleRewardAds;

    /**
     * Does nothing when the user is ads-free; otherwise logs a request event and starts with the
     * first entry of VideoRewardAdTypes, and later entries are reached only through playNext after
     * a failure.
     */
    public static void start(final Activity activity, final Runnable endAction, final View loader) {
        if (!AdsManager.get().adsFree) {
            EventsHelper.facebook(activity, "videoReward ads request");
            play(AdsManager.get().VideoRewardAdTypes[0], activity, endAction, loader);
        }
    }

    /**
     * Type codes map to networks: 1 Facebook, 2 AdMob, 3 StartApp, 4 Taltetra, 5 Vungle, 6
     * Fyber, 8 Unity. The loader is shown before the switch, so an unknown code such as 7 leaves
     * it visible and never runs endAction.
     */
    public static void play(int type, final Activity activity, final Runnable endAction, final View loader) {
        showLoader(true, loader);
        switch (type) {
            case AdsHelper.FACEBOOK:
                Log.w("ASAS", "play: FACEBOOK");
                loadFacebook(activity, endAction, loader);
                break;
            case AdsHelper.ADMOB:
                Log.w("ASAS", "play: ADMOB");
                loadAdmob(activity, endAction, loader);
                break;
            case AdsHelper.STARTAPP:
                Log.w("ASAS", "play: STARTAPP");
                loadStartApp(activity, endAction, loader);
                break;
            case AdsHelper.TALTETRA:
                Log.w("ASAS", "play: TALTETRA");
                loadTaltetra(activity, endAction, loader);
                break;
            case AdsHelper.VUNGLE:
                Log.w("ASAS", "play: VUNGLE");
                loadVungle(activity, endAction, loader);
                break;
            case AdsHelper.FYBER:
                Log.w("ASAS", "play: FYBER");
                loadFyber(activity, endAction, loader);
                break;
            case AdsHelper.UNITY:
                Log.w("ASAS", "play: UNITY");
                loadUnity(activity, endAction, loader);
                break;
        }
    }

    /**
     * Moves to the network after the one that failed, found by its position in VideoRewardAdTypes.
     * With an order of {2, 5, 8}, a Vungle (5) failure sits at index 1, so 8 (Unity) is played; a
     * Unity failure at index 2 fails the check 3 > 3, so nothing more is played and endAction does
     * not run.
     */
    public static void playNext(int type, final Activity activity, final Runnable endAction, final View loader) {
        int index = Arrays.asList(AdsManager.get().VideoRewardAdTypes).indexOf(type);
        if (AdsManager.get().VideoRewardAdTypes.length > index + 1) {
            play(AdsManager.get().VideoRewardAdTypes[index + 1], activity, endAction, loader);
        }
    }

    /**
     * Initialises Vungle and plays as soon as the SDK reports an ad playable; the listener stays
     * registered until the ad ends, and the instance is saved for the lifecycle forwarders.
     */
    public static void loadVungle(final Activity activity, final Runnable endAction, final View loader) {
        Log.w("ASAS", "loadVungle");
        final VunglePub vunglePub = VunglePub.getInstance();
        vunglePub.init(activity, activity.getResources().getString(R.string.vungle_reward));
        vunglePub.setEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasCallToActionClicked, boolean wasSuccessfulView) {
                Log.w("ASAS", "loadVungle: onAdEnd");
                // Listeners are cleared before the reward so a later playability change no longer
                // reaches this listener and its playAd call; endAction runs whatever the two flags
                // say.
                vunglePub.clearEventListeners();
                activity.runOnUiThread(endAction);
            }

            @Override
            public void onAdStart() {
                Log.w("ASAS", "loadVungle: onAdStart");
                EventsHelper.facebook(activity, "videoReward vungle display");
                showLoader(false, loader);
            }

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                Log.w("ASAS", "loadVungle: onVideoView");
            }

            @Override
            public void onAdUnavailable(String reason) {
                Log.w("ASAS", "loadVungle: onAdUnavailable");
                // No Vungle ad can be shown, so the chain moves on while the loader stays visible
                // for the next network.
                playNext(AdsHelper.VUNGLE, activity, endAction, loader);
            }

            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
                Log.w("ASAS", "loadVungle: onAdPlayableChanged " + isAdPlayable);
                if (isAdPlayable) {
                    // Playback starts from this callback rather than right after init, so the ad
                    // plays once the SDK marks one playable.
                    vunglePub.playAd();
                }
            }
        });
        vungleRewardAds = vunglePub;
    }

    public static void loadUnity(final Activity activity, final Runnable endAction, final View loader) {
        // One-element array so the anonymous listener can flip the flag; it makes onUnityAdsReady
        // act only on its first call, since that callback can fire for more than one zone.
        final boolean[] activate = {false};
        Log.w("ASAS", "loadUnity");
        // When an ad is already ready, it shows at once without registering a new listener, so
        // finish and error callbacks go to the listener from the earlier initialize call, which
        // holds that run's activity and endAction.
        if (UnityAds.isReady()) {
            UnityAds.show(activity);
        } else {
            UnityAds.initialize(activity, activity.getResources().getString(R.string.unity_key), new IUnityAdsListener() {

                @Override
                public void onUnityAdsReady(String zoneId) {
                    Log.w("ASAS", "loadUnity: onUnityAdsReady");
                    if (!activate[0]) {
                        activate[0] = true;
                        if (UnityAds.isReady()) {
                            UnityAds.show(activity);
                        } else {
                            playNext(AdsHelper.UNITY, activity, endAction, loader);
                        }
                    }
                }

                @Override
                public void onUnityAdsStart(String zoneId) {
                    Log.w("ASAS", "loadUnity: onUnityAdsStart");
                    EventsHelper.facebook(activity, "videoReward unity display");
                    showLoader(false, loader);
                }

                @Override
                public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
                    Log.w("ASAS", "loadUnity: onUnityAdsFinish");
                    // Only a COMPLETED finish grants the reward; any other finish state leaves
                    // endAction unrun.
                    if (result == UnityAds.FinishState.COMPLETED)
                        activity.runOnUiThread(endAction);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    Log.w("ASAS", "loadUnity: onUnityAdsError " + message);
                    // Show errors are ignored here; any other error moves the chain on only when
                    // no Unity ad is ready.
                    if (error != UnityAds.UnityAdsError.SHOW_ERROR) {
                        if (!UnityAds.isReady())
                            playNext(AdsHelper.UNITY, activity, endAction, loader);
                    }
                }
            });
        }
    }

    public static void loadFacebook(final Activity activity, final Runnable endAction, final View loader) {
        final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(activity, activity.getResources().getString(R.string.vungle_reward));
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.w("ASAS", "Facebook: onError:" + adError.getErrorMessage());
                playNext(AdsHelper.FACEBOOK, activity, endAction, loader);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.w("ASAS", "Facebook: onAdLoaded");
                EventsHelper.facebook(activity, "videoReward facebook display");
                showLoader(false, loader);
                // The ad is shown as soon as it loads, right after the loader is hidden.
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.w("ASAS", "Facebook: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.w("ASAS", "Facebook: onLoggingImpression");
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.w("ASAS", "Facebook: onRewardedVideoClosed");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // onRewardedVideoClosed grants nothing, so the reward depends on this completion
                // callback alone.
                activity.runOnUiThread(endAction);
                Log.w("ASAS", "Facebook: onRewardedVideoCompleted");
            }

        });
        rewardedVideoAd.loadAd();
    }

    public static void loadAdmob(final Activity activity, final Runnable endAction, final View loader) {
        // AdMob's shared rewarded-video instance for this activity; the listener is set before
        // loadAd so the load callbacks are caught.
        final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(activity);
        mAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLoaded");
                EventsHelper.facebook(activity, "videoReward admob display");
                showLoader(false, loader);
                mAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.w("ASAS", "Admob: onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.w("ASAS", "Admob: onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.w("ASAS", "Admob: onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.w("ASAS", "Admob: onRewarded");
                // AdMob reports the reward apart from closing; endAction runs only here, so
                // closing without a reward grants nothing.
                activity.runOnUiThread(endAction);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // A failed load hands over to the next configured network, with the loader still
                // visible.
                playNext(AdsHelper.ADMOB, activity, endAction, loader);
                Log.w("ASAS", "Admob: onRewardedVideoAdFailedToLoad");
            }
        });
        mAd.loadAd(activity.getResources().getString(R.string.admob_reward), new AdRequest.Builder().build());
    }

    public static void loadStartApp(final Activity activity, final Runnable endAction, final View loader) {
        // The SDK is initialised on every call, with the splash ad disabled, before a
        // rewarded-video ad is requested.
        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.w("ASAS", "StartApp: onReceiveAd");
                EventsHelper.facebook(activity, "videoReward startapp display");
                showLoader(false, loader);
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.w("ASAS", "StartApp: onFailedToReceiveAd");
                playNext(AdsHelper.STARTAPP, activity, endAction, loader);
            }
        });
        // Reward hook set after loadAd; endAction runs only when StartApp reports the video
        // completed.
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                Log.w("ASAS", "StartApp: onVideoCompleted");
                activity.runOnUiThread(endAction);
            }
        });

    }

    private static void loadFyber(final Activity activity, final Runnable endAction, final View loader) {

        // Starts the Fyber session from the app id and security token in string resources before
        // the video request is made.
        Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
                .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
                .start();

        final RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                Log.d("ASAS", "Offers are available");
                EventsHelper.facebook(activity, "videoReward fyber display");
                // Opens Fyber's video activity under request code 5678; the loader is not hidden
                // here, and the reward is granted only when that result reaches onActivityResult.
                activity.startActivityForResult(intent, 5678);
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d("ASAS", "No ad available");
                playNext(AdsHelper.FYBER, activity, endAction, loader);
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Log.d("ASAS", "Something went wrong with the request: " + requestError.getDescription());
                playNext(AdsHelper.FYBER, activity, endAction, loader);
            }
        };
        // notifyUserOnCompletion(false) turns off Fyber's own completion notice, leaving
        // onActivityResult as the only reward path.
        RewardedVideoRequester.create(requestCallback).
                notifyUserOnCompletion(false).
                request(activity);
    }

    /**
     * This must be forwarded from the host activity's onActivityResult. Code 5678 is Fyber, and
     * 800 is the Taltetra reward video. Results other than RESULT_OK grant nothing.
     */
    public static void onActivityResult(final Activity activity, final Runnable endAction, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5678) {
                String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");
                // Only CLOSE_FINISHED grants the reward; any other engagement status falls through
                // the switch with no action.
                switch (engagementResult) {
                    case "CLOSE_FINISHED":

                        // The engagement was finished, so the user gets the reward.
                        Log.d("ASAS", "The video ad was dismissed because the user completed it");
                        // For Fyber and Taltetra, the puzzle piece is removed here in addition
                        // to endAction.
                        PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                        activity.runOnUiThread(endAction);
                        break;
                }
            } else if (requestCode == 800) {
                // Code 800 needs no status check: RESULT_OK alone removes the piece and runs
                // endAction before the TaltetraAds extra is read.
                PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                activity.runOnUiThread(endAction);
                // After the reward, the Taltetra ad carried back in the result intent is shown
                // as an interstitial.
                TaltetraAds ads = (TaltetraAds) data.getSerializableExtra("taltetraAds");
                TaltetraAdsHelper.showInterstitial(activity, ads);
            }
        }
    }

    public static void loadTaltetra(final Activity activity, final Runnable endAction, final View loader) {
        // The loader is hidden at once and the helper takes over display, with endAction passed
        // straight through.
        showLoader(false, loader);
        EventsHelper.facebook(activity, "videoReward taltetra display");
        TaltetraAdsHelper.showRewardVideo(activity, endAction);
    }

    /**
     * Forwards the host activity's lifecycle to the saved AdMob and Vungle handles; each call is
     * skipped while its handle is null.
     */
    public static void onResume(Activity activity) {
        if (admobRewardAds != null)
            admobRewardAds.resume(activity);
        if (vungleRewardAds != null)
            vungleRewardAds.onResume();
    }

    public static void onPause(Activity activity) {
        if (admobRewardAds != null) {
            admobRewardAds.pause(activity);
        }
        if (vungleRewardAds != null) {
            vungleRewardAds.onPause();
        }
    }

    public static void onDestroy(Activity activity) {
        if (admobRewardAds != null) {
            admobRewardAds.destroy(activity);
        }
        // On destroy Vungle only loses its listeners, so its later callbacks no longer reach the
        // endAction of the destroyed activity.
        if (vungleRewardAds != null)
            vungleRewardAds.clearEventListeners();
    }

    /**
     * Null-safe toggle: showing fades the view in from alpha 0 only when it is not already
     * visible, so repeated play calls during a fallback chain don't restart the fade; hiding sets
     * GONE at once, without animation.
     */
    public static void showLoader(boolean visible, View v) {
        if (v != null) {
            if (visible) {
                if (v.getVisibility() != View.VISIBLE) {
                    v.setAlpha(0f);
                    v.setVisibility(View.VISIBLE);
                    v.animate().alpha(1);
                }
            } else {
                if (v.getVisibility() != View.GONE) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
}
