/*
 * Plays Vungle rewarded videos for the waterfall through the shared VunglePub object. init starts
 * the SDK with the app id from R.string.vungle_reward and registers this object as event listener.
 * A change to playable reports readiness, and play runs an ad only when one is playable, otherwise
 * reporting failure. Video start and end are passed to a VideoCallback.
 */
package taltetra.waterfall.publishers;

import android.content.Context;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import taltetra.waterfall.PubManager;
import taltetra.waterfall.R;
import taltetra.waterfall.WaterfallCallback;

public class Vungle implements EventListener {
    public static Vungle instance;
    private VideoCallback videoCallback;
    private VunglePub vunglePub;
    private WaterfallCallback waterfallCallback;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Vungle getInstance() {
        if (instance == null) {
            instance = new Vungle();
        }

        return instance;
    }

    /**
     * Fetches the VunglePub singleton once and caches it.
     */
    public VunglePub getVunglePub() {
        if (vunglePub == null) {
            vunglePub = VunglePub.getInstance();
        }

        return vunglePub;
    }

    public void init(Context context) {
        getVunglePub().init(context, context.getResources().getString(R.string.vungle_reward));
        // Events are delivered here only after this listener is set, right after SDK init.
        getVunglePub().setEventListeners(this);
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        if (videoCallback != null) {
            videoCallback.onVideoEnd();
        }
        PubManager.log("Vungle: onAdEnd");
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        PubManager.log("Vungle: onAdPlayableChanged. ad ready: " + isAdPlayable);
        if (isAdPlayable) {
            onAdReady();
        }
    }

    public void onAdReady() {
        if (waterfallCallback != null)
            waterfallCallback.onWFAdReady(PubManager.VUNGLE);
    }

    @Override
    public void onAdStart() {
        if (videoCallback != null) {
            videoCallback.onVideoStart();
        }
        PubManager.log("Vungle: onAdStart");
    }

    @Override
    public void onAdUnavailable(String reason) {
        PubManager.loge("Vungle: onAdUnavailable " + reason);
        onFailed();
    }

    public void onFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(PubManager.VUNGLE);
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        PubManager.log("Vungle: onVideoView");
    }

    /**
     * Checks playability first, so a call before any ad is ready reports failure instead of
     * playing.
     */
    public void play() {
        if (!getVunglePub().isAdPlayable()) {
            PubManager.loge("Vungle: ad not playable");
            onFailed();
            return;
        }
        getVunglePub().playAd();
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setWaterfallCallback(WaterfallCallback waterfallCallback) {
        this.waterfallCallback = waterfallCallback;
    }

}
