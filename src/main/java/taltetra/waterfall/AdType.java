package taltetra.waterfall;

/**
 * The kinds of ad a waterfall request asks for; each publisher serves some and passes the rest on.
 */
public enum AdType {
    VIDEO,
    INTERSTITIAL,
    BANNER,
    NATIVE,
    /**
     * The combined values ask for several kinds in one request.
     */
    VIDEO_N_INSTERSTITIAL,
    VIDEO_N_INSTERSTITIAL_N_BANNER
}
