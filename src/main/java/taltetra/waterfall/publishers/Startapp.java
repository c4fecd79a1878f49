/*
 * Shows StartApp ads and a StartApp banner for the waterfall, reporting to a WaterfallCallback
 * tagged PubManager.STARTAPP. init starts the SDK with the app id from R.string.startapp, turns
 * off the splash and creates and loads one StartAppAd. Receive events report readiness or failure.
 * play shows that cached ad with this object as the display listener. The banner is inflated from
 * a layout and counted as a success as soon as it is added.
 */
package taltetra.waterfall.publishers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import taltetra.waterfall.PubManager;
import taltetra.waterfall.R;
import taltetra.waterfall.WaterfallCallback;

public class Startapp implements AdEventListener, AdDisplayListener {
    public static Startapp instance;
    private StartAppAd startAppAd;
    private WaterfallCallback waterfallCallback;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Startapp getInstance() {
        if (instance == null) {
            instance = new Startapp();
        }

        return instance;
    }

    @Override
    public void adClicked(Ad ad) {
        PubManager.log("startapp: adClicked");
    }

    @Override
    public void adDisplayed(Ad ad) {
        PubManager.log("startapp: adDisplayed");
    }

    @Override
    public void adHidden(Ad ad) {
        PubManager.log("startapp: adHidden");
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        PubManager.loge("startapp: adNotDisplayed");
        onFailed();
    }

    /**
     * The ad is created and its load started only on the first call, with that call's context.
     * Later calls return the same object without loading again.
     */
    public StartAppAd getStartAppAd(Context context) {
        if (startAppAd == null) {
            startAppAd = new StartAppAd(context);
            startAppAd.loadAd(this);
        }
        return startAppAd;
    }

    public void init(Context context) {
        // The app id comes from resources, and false is passed as the third init argument.
        StartAppSDK.init(context, context.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        getStartAppAd(context);
    }

    public void onAdReady() {
        if (waterfallCallback != null)
            waterfallCallback.onWFAdReady(PubManager.STARTAPP);
    }

    public void onBannerFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerFailed(PubManager.STARTAPP);
    }

    public void onBannerSuccess() {
        if (waterfallCallback != null)
            waterfallCallback.onWFBannerSuccess(PubManager.STARTAPP);
    }

    public void onFailed() {
        if (waterfallCallback != null)
            waterfallCallback.onWFFailed2DisplayAd(PubManager.STARTAPP);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        PubManager.log("startapp: onFailedToReceiveAd");
        onFailed();
    }

    @Override
    public void onReceiveAd(Ad ad) {
        PubManager.log("startapp: onReceiveAd");
        onAdReady();
    }

    /**
     * If init never ran, this creates the ad, starts its load and calls showAd right away.
     */
    public void play(Context context) {
        getStartAppAd(context).showAd(this);
    }

    /**
     * Success is reported once the inflated view is added, not when an ad is received. A
     * non-Activity context or a missing container throws, and the catch reports a banner failure.
     */
    public void playBanner(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View bannerView = inflater.inflate(R.layout.banner_startapp, null);
            FrameLayout adsBannerContainer = ((Activity) context).findViewById(R.id.ads_banner_container);
            adsBannerContainer.removeAllViews();
            adsBannerContainer.addView(bannerView);
            onBannerSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            onBannerFailed();
        }
    }

    public void setWaterfallCallback(WaterfallCallback waterfallCallback) {
        this.waterfallCallback = waterfallCallback;
    }
}
