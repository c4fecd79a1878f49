package taltetra.waterfall;

/**
 * What a publisher reports to the waterfall, each with the publisher's number.
 */
public interface WaterfallCallback {
    /**
     * publisher is a PubManager constant, for example PubManager.TAPJOY.
     */
    void onWFAdReady(int publisher);

    void onWFBannerFailed(int publisher);

    void onWFBannerSuccess(int publisher);

    void onWFFailed2DisplayAd(int publisher);
}
