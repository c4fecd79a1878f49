package taltetra.waterfall.publishers;

/**
 * Start and end of a video that a publisher plays.
 */
public interface VideoCallback {
    /**
     * TapJoy calls this from onVideoComplete.
     */
    void onVideoEnd();

    void onVideoStart();
}
