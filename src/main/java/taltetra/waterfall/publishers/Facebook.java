/*
 * Shows Facebook Audience Network interstitials and banners for the waterfall, reporting results
 * to a WaterfallCallback tagged PubManager.FACEBOOK. playInterstitialAd creates the interstitial
 * if none exists and starts a load. onAdLoaded reports readiness and shows the ad at once, so
 * loading and displaying happen in one step. Interstitial errors become display failures. Banners
 * use their own listener and go into ads_banner_container.
 */
package taltetra.waterfall.publishers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import taltetra.waterfall.PubManager;
import taltetra.waterfall.R;
import taltetra.waterfall.WaterfallCallback;

public class Facebook implements InterstitialAdListener {
    public static Facebook instance;
    private AdView adFBView;
    private InterstitialAd interstitialAd;
    private WaterfallCallback waterfallCallback;

    /**
     * Created on the first call and reused afterwards, so all callers share the callback and ads.
     */
    public static Facebook getInstance() {
        if (instance == null) {
            instance = new Facebook();
        }

        return instance;
    }

    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adFBView != null) {
            adFBView.destroy();
        }
    }

    /**
     * Replaces any earlier interstitial without loading it; loading happens only in
     * playInterstitialAd.
     */
    public void initInterstitialAd(Context mContext) {
        interstitialAd = new InterstitialAd(mContext,
                mContext.getResources().getString(R.string.facebook_interstitial));
        interstitialAd.setAdListener(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        PubManager.log("facebook: onAdClicked");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        PubManager.log("facebook: onAdLoaded " + ad);
        onAdReady();
        interstitialAd.show();
    }

    public void onAdReady() {
        if (waterfallCallback != null)
            waterfallCallback.onWFAdReady(PubManager.FACEBOOK);
    }

    public void onBannerFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerFailed(PubManager.FACEBOOK);
    }

    public void onBannerSuccess() {
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerSuccess(PubManager.FACEBOOK);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        PubManager.loge("facebook: onError" + adError.getErrorMessage());
        onFailed();
    }

    public void onFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(PubManager.FACEBOOK);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        PubManager.log("facebook: onInterstitialDismissed");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        PubManager.log("facebook: onInterstitialDisplayed");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * The context must be an Activity holding ads_banner_container, or the catch reports a banner
     * failure. An earlier banner is destroyed first.
     */
    public void playBannerAd(Context mContext) {
        try {
            if (adFBView != null)
                adFBView.destroy();
            // A new banner with size BANNER_HEIGHT_50 is built on each call, using the unit id
            // from R.string.facebook_banner.
            adFBView = new AdView(mContext,
                    mContext.getResources().getString(R.string.facebook_banner),
                    AdSize.BANNER_HEIGHT_50);
            FrameLayout mAdContainer = ((Activity) mContext).findViewById(R.id.ads_banner_container);
            PubManager.log("facebook banner: initAdFBView " + mContext);
            mAdContainer.removeAllViews();
            mAdContainer.addView(adFBView);
            // Banner load success and error map to onBannerSuccess and onBannerFailed; clicks are
            // only logged.
            adFBView.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    PubManager.log("facebook banner: onAdClicked" + ad);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    PubManager.log("facebook banner: onAdLoaded" + ad);
                    onBannerSuccess();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    PubManager.loge("facebook banner: onError" + adError.getErrorMessage() +
                            "|" + adError.getErrorCode());
                    onBannerFailed();
                }
            });
            adFBView.loadAd();
            adFBView.setBackgroundColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
            onBannerFailed();
        }
    }

    /**
     * Builds the interstitial only if none exists, using this context's resources. An exception
     * thrown synchronously by loadAd is reported as failure here; asynchronous errors arrive
     * through onError.
     */
    public void playInterstitialAd(Context context) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context,
                    context.getResources().getString(R.string.facebook_interstitial));
            interstitialAd.setAdListener(this);
        }
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onFailed();
        }
    }

    /**
     * Replaces any earlier callback; the log line records which one is set.
     */
    public void setWaterfallCallback(WaterfallCallback waterfallCallback) {
        PubManager.log("facebook setWaterfallCallback: waterfallCallback " + waterfallCallback);
        this.waterfallCallback = waterfallCallback;
    }
}
