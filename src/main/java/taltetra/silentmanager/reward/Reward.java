/*
 * Gets a rewarded-video ad object from the Google Mobile Ads SDK, attaches a listener that only
 * logs each lifecycle event, and requests an ad with Vungle mediation extras straight away. The
 * first getInstance call builds the object, and the constructor sets the listener before the first
 * load so no load callback is missed. Each time an ad is closed, the listener requests the next
 * one so another is loading for the next showing. getRewardAd hands the object to whichever caller
 * shows it.
 */
package taltetra.silentmanager.reward;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import taltetra.silentmanager.application.MyApp;

public class Reward {

    public static final String CLASS_NAME = "Reward";
    private static Reward instance;
    private RewardedVideoAd mAd;
    private long mLogTime;

    public Reward() {
        setAdsRewards();
    }

    public static Reward getInstance() {
        if (instance == null) {
            instance = new Reward();
        }
        return instance;
    }

    public void loadVungleRewardedVideoAd() {
        log("adapter: loadVungleRewardedVideoAd");
        Bundle extras = new VungleExtrasBuilder().build();
        // The extras bundle is keyed by the VungleAdapter class, so only that mediation adapter
        // receives it.
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(VungleAdapter.class, extras).build();
        mAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request);
    }


    public void setAdsRewards() {
        mAd = MobileAds.getRewardedVideoAdInstance(MyApp.mContext);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed");
                // A loaded rewarded video is shown once, so closing it starts the next load.
                loadVungleRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                log("onRewarded " + rewardItem);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                log("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // The int is the SDK's load error code and is only logged.
                log("onRewardedVideoAdFailedToLoad " + i);
            }
        });
        loadVungleRewardedVideoAd();
    }

    public RewardedVideoAd getRewardAd() {
        return this.mAd;
    }

    private void log(String log) {
        // The braces hold the milliseconds since the previous log call. For example, with the
        // previous call at 1000 and this one at 1250, the line starts " {250}". Because mLogTime
        // starts at 0, the first call prints the full epoch time.
        Log.w("REWARD_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + log);
        mLogTime = System.currentTimeMillis();
    }
}
