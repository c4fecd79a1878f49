/*
 * Shows Google Mobile Ads rewarded videos and banners for the waterfall. It reports load, display
 * and banner results to a WaterfallCallback tagged PubManager.ADMOB, and reports video start and
 * end to a VideoCallback. init creates the rewarded ad and starts a load, and the loaded event
 * tells the waterfall an ad is ready. play shows a loaded ad or reports failure and reloads, and
 * opening an ad queues the next load with the context play saved. Banners go into
 * ads_banner_container; the last AdView is kept so pauseAd, resumeAd and destroyAd reach it along
 * with the rewarded ad.
 */
package taltetra.waterfall.publishers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import taltetra.waterfall.PubManager;
import taltetra.waterfall.R;
import taltetra.waterfall.WaterfallCallback;

public class Admob implements RewardedVideoAdListener {
    /**
     * Shared object handed out by getInstance.
     */
    public static Admob instance;
    /**
     * Stays null until init runs; play treats null like an ad that is not loaded.
     */
    private RewardedVideoAd mAd;
    private AdView mAdView;
    /**
     * Set only by play, to the application context; onRewardedVideoAdOpened skips its reload while
     * this is null.
     */
    private Context mContext;
    /**
     * Both callbacks may stay null; every relay checks for null and then does nothing.
     */
    private VideoCallback videoCallback;
    private WaterfallCallback waterfallCallback;

    /**
     * Created on the first call and returned on every later one, so callbacks and the loaded ad
     * are shared by all callers.
     */
    public static Admob getInstance() {
        if (instance == null) {
            instance = new Admob();
        }

        return instance;
    }

    /**
     * A null context falls back to the no-argument destroy; the banner view is destroyed and let
     * go either way.
     */
    public void destroyAd(Context context) {
        if (mAd != null) {
            if (context != null) {
                mAd.destroy(context);
            } else {
                mAd.destroy();
            }
        }

        // mAdView holds the banner of the last playBannerAd.
        if (mAdView != null)
            mAdView.destroy();
        mAdView = null;
    }

    /**
     * Can run many times: each call fetches the rewarded instance from MobileAds, registers this
     * listener again and starts a new asynchronous load.
     */
    public void init(Context context) {
        mAd = MobileAds.getRewardedVideoAdInstance(context);
        mAd.setRewardedVideoAdListener(this);
        Bundle extras = new Bundle();
        // The request carries two network extras bundles: one from a default VungleExtrasBuilder
        // and one holding this boolean flag for the AdMob adapter.
        extras.putBoolean("_noRefresh", true);
        VungleExtrasBuilder extrasBuilder = new VungleExtrasBuilder();
        Bundle bundle = extrasBuilder.build();
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(VungleAdapter.class, bundle)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // The result arrives through the listener: success leads to onRewardedVideoAdLoaded and
        // then onAdReady; a failure is only logged.
        mAd.loadAd(context.getResources().getString(R.string.admob_reward), request);
    }

    public void onAdReady() {
        if (waterfallCallback != null)
            waterfallCallback.onWFAdReady(PubManager.ADMOB);
    }

    public void onBannerFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerFailed(PubManager.ADMOB);
    }

    public void onBannerSuccess() {
        PubManager.log("admobReward: onBannerSuccess");
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerSuccess(PubManager.ADMOB);
    }

    public void onFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(PubManager.ADMOB);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        PubManager.log("admobReward: onRewarded");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        PubManager.log("admobReward: onRewardedVideoAdClosed");
        if (videoCallback != null) {
            videoCallback.onVideoEnd();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        PubManager.loge("admobReward: onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        PubManager.log("admobReward: onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        PubManager.log("admobReward: onRewardedVideoAdLoaded");
        onAdReady();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        PubManager.log("admobReward: onRewardedVideoAdOpened");
        if (mContext != null && mAd != null) {
            Bundle extras = new Bundle();
            extras.putBoolean("_noRefresh", true);
            VungleExtrasBuilder extrasBuilder = new VungleExtrasBuilder();
            Bundle bundle = extrasBuilder.build();
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(VungleAdapter.class, bundle)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAd.loadAd(mContext.getResources().getString(R.string.admob_reward), request);
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        PubManager.log("admobReward: onRewardedVideoStarted");
        if (videoCallback != null)
            videoCallback.onVideoStart();
    }

    /**
     * A null context uses the no-argument pause; the banner is paused as well.
     */
    public void pauseAd(Context context) {
        if (mAd != null) {
            if (context != null) {
                mAd.pause(context);
            } else {
                mAd.pause();
            }
        }

        if (mAdView != null)
            mAdView.pause();
    }

    /**
     * Keeps the application context for the reload in onRewardedVideoAdOpened; a nonloaded ad
     * reports failure at once and starts a fresh load for next time.
     */
    public void play(Context context) {
        this.mContext = context.getApplicationContext();
        Log.d("playADD", "mAd: " + (mAd == null) + "|" + (mAd != null && mAd.isLoaded()) + "|" + mAd);
        // With no ad object, failure is reported before init. With an ad that is not loaded, init
        // runs before failure is reported. Either way a new load is in flight afterwards.
        if (mAd == null) {
            onFailed();
            init(context);
        } else if (mAd.isLoaded()) {
            // Start and close of the video come back through onRewardedVideoStarted and
            // onRewardedVideoAdClosed.
            mAd.show();
        } else {
            init(context);
            onFailed();
        }
    }

    /**
     * The context must be an Activity whose layout has ads_banner_container; otherwise the cast or
     * lookup throws and the catch reports a banner failure. An earlier banner is destroyed first.
     */
    public void playBannerAd(Context context) {
        PubManager.log("admob playBannerAd:  ");
        try {
            if (mAdView != null)
                mAdView.destroy();
            // A fresh AdView is made on every call and stored before setup can throw.
            AdView adView = new AdView(context);
            mAdView = adView;
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            FrameLayout mAdContainer = ((Activity) context).findViewById(R.id.ads_banner_container);
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Only load success and load failure reach the waterfall, as onBannerSuccess and
            // onBannerFailed; the other events are just logged.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    PubManager.log("admob playBannerAd: onAdClosed ");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    PubManager.log("admob playBannerAd: onBannerFailedToLoad " + i);
                    onBannerFailed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    PubManager.log("admob playBannerAd: onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PubManager.log("admob playBannerAd: onBannerLoaded");
                    onBannerSuccess();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    PubManager.log("admob playBannerAd: onAdOpened ");
                }
            });
            PubManager.log("admob playBannerAd: playBannerAd mAdView " + adView);
            // Load ads into Banner Ads
            adView.loadAd(adRequest);
            adView.setBackgroundColor(Color.BLACK);
        } catch (Exception e) {
            PubManager.loge("admob playBannerAd: playBannerAd Exception " + e.getMessage());
            onBannerFailed();
            e.printStackTrace();
        }
    }

    /**
     * A null context uses the no-argument resume; the banner is resumed as well.
     */
    public void resumeAd(Context context) {
        if (mAd != null) {
            if (context != null) {
                mAd.resume(context);
            } else {
                mAd.resume();
            }
        }

        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Replaces any earlier callback; passing null stops video relays.
     */
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setWaterfallCallback(WaterfallCallback waterfallCallback) {
        this.waterfallCallback = waterfallCallback;
    }
}
