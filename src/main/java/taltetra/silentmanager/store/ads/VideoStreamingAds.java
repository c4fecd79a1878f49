/*
 * Declares an abstract class with no members, so it holds no state.
 */
package taltetra.silentmanager.store.ads;

public abstract class VideoStreamingAds {
}
