package taltetra.waterfall.publishers;

import android.content.Context;

import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import taltetra.waterfall.PubManager;
import taltetra.waterfall.R;
import taltetra.waterfall.WaterfallCallback;

/**
 * Rewarded-video wrapper; reports to the waterfall with publisher id 5. It has no banner support.
 */
public class TapJoy implements TJPlacementListener, TJPlacementVideoListener {
    public static TapJoy instance;
    private VideoCallback videoCallback;
    private TJPlacement placement;
    private WaterfallCallback waterfallCallback;

    /**
     * Lazy singleton without locking.
     */
    public static TapJoy getInstance() {
        // Not thread-safe; two threads could each create an instance here.
        if (instance == null) {
            instance = new TapJoy();
        }

        return instance;
    }

    /**
     * Connects with the tapjoy_key string resource and requests the video placement, with this
     * class as its listener.
     */
    public void init(Context context) {
        Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_key));
        placement = Tapjoy.getPlacement(context.getResources().getString(R.string.tapjoy_video_placement), this);
        // The video listener is set before content is requested, so no start or complete event can
        // arrive before it is in place.
        placement.setVideoListener(this);
        placement.requestContent();
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        PubManager.log("TapJoy: onContentReady");
        // With no waterfall callback set, readiness is only logged.
        if (waterfallCallback != null)
            waterfallCallback.onWFAdReady(PubManager.TAPJOY);
    }

    /**
     * A failed request is only logged; playing then reports the failure.
     */
    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        PubManager.loge("TapJoy: onRequestFailure " + error.message);
    }

    /**
     * Reports the failure to the waterfall under TAPJOY; a no-op when no waterfall callback is
     * set.
     */
    public void onFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(PubManager.TAPJOY);
    }

    @Override
    public void onVideoStart(TJPlacement placement) {
        // videoCallback is optional; the event is logged either way.
        if (videoCallback != null) {
            videoCallback.onVideoStart();
        }
        PubManager.log("TapJoy: onVideoStart");
    }

    @Override
    public void onVideoComplete(TJPlacement placement) {
        if (videoCallback != null) {
            videoCallback.onVideoEnd();
        }
        PubManager.log("TapJoy: onVideoComplete");
    }

    /**
     * Checks the content first, so a request with nothing loaded fails at once instead of waiting
     * on the SDK.
     */
    public void playVideoAds(Context context) {
        // placement stays null until init has run, so playing before init fails the same way as
        // playing with nothing loaded.
        if (placement == null || !placement.isContentReady()) {
            PubManager.loge("TapJoy: content not ready");
            onFailed();
            return;
        }
        // Start and end come back through onVideoStart and onVideoComplete.
        placement.showContent();
    }

    /**
     * Replaces any earlier callback; passing null stops the start and end notices.
     */
    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setWaterfallCallback(WaterfallCallback waterfallCallback) {
        this.waterfallCallback = waterfallCallback;
    }

}
