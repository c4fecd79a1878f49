/*
 * Robolectric tests of PubManager's waterfall, a publisher list in priority order in which each
 * failure hands the request to the next entry. WaterfallCallback calls are recorded as text in
 * heard, with the int each one receives, so a whole sequence of events is compared in one
 * assertion. Each test sets the list, inits it for VIDEO, idles the looper and clears what init
 * reported, so only the events that follow are compared.
 */
package taltetra.waterfall;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import taltetra.waterfall.publishers.Admob;
import taltetra.waterfall.publishers.Vungle;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PubManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so heard starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();
    private PubManager pm;

    @Before
    public void setUp() {
        pm = new PubManager(context);
        pm.setWaterfallCallback(new WaterfallCallback() {
            public void onWFAdReady(int p) { heard.add("ready " + p); }
            public void onWFBannerFailed(int p) { heard.add("bannerFailed " + p); }
            public void onWFBannerSuccess(int p) { heard.add("bannerSuccess " + p); }
            public void onWFFailed2DisplayAd(int p) { heard.add("failed " + p); }
        });
    }

    @Test
    public void failuresFallThroughTheListInOrderAndStopAtItsEnd() {
        pm.setPublishersList(PubManager.ADMOB, PubManager.TAPJOY, PubManager.VUNGLE);
        pm.init(context, AdType.VIDEO);
        ShadowLooper.idleMainLooper();
        // Anything init reported is dropped here, so only the events that follow are compared.
        heard.clear();

        pm.playAds(context, AdType.VIDEO);
        ShadowLooper.idleMainLooper();
        // There is one failure for each publisher in list order, and nothing after the last one.
        assertEquals("[failed 4, failed 5, failed 1]", heard.toString());

        // StartApp and Facebook serve no video: the request passes them by to Vungle, the last.
        heard.clear();
        pm.setPublishersList(PubManager.STARTAPP, PubManager.FACEBOOK, PubManager.VUNGLE);
        pm.playAds(context, AdType.VIDEO);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed 1]", heard.toString());

        // A list where nobody serves the type ends quietly.
        heard.clear();
        pm.setPublishersList(PubManager.STARTAPP, PubManager.FACEBOOK);
        pm.playAds(context, AdType.VIDEO);
        ShadowLooper.idleMainLooper();
        // No publisher in this list is asked, so the callback never fires.
        assertEquals("[]", heard.toString());
    }

    @Test
    public void onlyTheFirstReadyReachesTheCallerUntilTheNextPlay() {
        pm.setPublishersList(PubManager.ADMOB, PubManager.TAPJOY, PubManager.VUNGLE);
        pm.init(context, AdType.VIDEO);
        ShadowLooper.idleMainLooper();
        heard.clear();

        // Only the first ready is passed on; the later Admob load and Vungle's loss of its ad are
        // not reported.
        Vungle.getInstance().onAdPlayableChanged(true);
        Admob.getInstance().onRewardedVideoAdLoaded();
        Vungle.getInstance().onAdUnavailable("gone");
        assertEquals("[ready 1]", heard.toString());

        heard.clear();
        // After playAds, readiness is reported again; the play's two failures are heard before the
        // Admob ready.
        pm.playAds(context, AdType.VIDEO);
        Admob.getInstance().onRewardedVideoAdLoaded();
        Vungle.getInstance().onAdPlayableChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed 4, failed 5, ready 4]", heard.toString());
    }
}
