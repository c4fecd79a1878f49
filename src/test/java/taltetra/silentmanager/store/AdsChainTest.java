/*
 * Robolectric tests of the in-house ad screen and of the ad chains that try a list of networks in
 * turn. AdsManager is reset before each test, so type lists and the ads-free flag set in one test
 * don't carry over. The chain tests read the order of attempts from log messages under one tag and
 * filter them to the expected tags. They then check whether the chain ended by starting the
 * in-house ad screen. Other tests show the in-house ad directly, on every fifth contact check, and
 * inside a missed-call screen's ad container.
 */
package taltetra.silentmanager.store;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.missedcalls.MissedCallActivity;
import taltetra.silentmanager.silent.Constant;
import taltetra.silentmanager.silent.ContactsActivity;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.store.ads.InterstitialAds;
import taltetra.silentmanager.store.ads.TaltetraAds;
import taltetra.silentmanager.store.ads.TaltetraAdsActivity;
import taltetra.silentmanager.store.ads.VideoRewardAds;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;
import taltetra.silentmanager.store.managers.AdsManager;
import taltetra.silentmanager.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-house ads and the ad chains that fall through the networks to them. */
@RunWith(RobolectricTestRunner.class)
public class AdsChainTest {

    @Before
    public void resetAdsManager() throws Exception {
        // Clears the singleton so AdsManager.get() builds a fresh manager with its default type
        // lists.
        Singletons.reset(AdsManager.class);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager; the in-house screen's choice
        // depends on which ad packages are installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static TaltetraAdsActivity showInterstitial(TaltetraAds ad) {
        // Screen 2 is the value these tests use for interstitials; a null ad extra leaves the
        // choice of ad to the screen.
        Intent i = new Intent(app(), TaltetraAdsActivity.class).putExtra("screen", 2).putExtra("taltetraAds", ad);
        return Robolectric.buildActivity(TaltetraAdsActivity.class, i).setup().get();
    }

    private static String shownName(Activity a) {
        return ((TextView) a.findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void inHouseInterstitialShowsGivenOrUninstalledAdAndClosesWhenAllInstalled() {
        TaltetraAds[] ads = TaltetraAdsHelper.getAds();
        // An ad passed in is shown as given.
        assertEquals(ads[0].getName(), shownName(showInterstitial(ads[0])));

        TaltetraAds left = ads[5];
        // Installs every ad except the sixth, skipping the app's own package, so exactly one ad
        // stays uninstalled.
        for (TaltetraAds ad : ads)
            if (ad != left && !ad.getPackageName().equals(app().getPackageName()))
                install(ad.getPackageName());
        // With no ad given, the screen shows the only uninstalled ad and stays open.
        TaltetraAdsActivity random = showInterstitial(null);
        assertFalse(random.isFinishing());
        assertEquals(left.getName(), shownName(random));
        // button_a closes the ad screen.
        random.findViewById(R.id.button_a).performClick();
        assertTrue(random.isFinishing());

        install(left.getPackageName());
        // Once every ad is installed there is nothing to show, so the screen finishes at once.
        assertTrue(showInterstitial(null).isFinishing());
    }

    @Test
    public void checkingContactsShowsTheInterstitialOnTheFirstAndEveryFifthCheck() {
        // One contact and an empty family list, so the list's first row is that contact.
        MyApp.silentManager.setAllContacts(new ArrayList<>(Arrays.asList(new PhoneContacts("1", "Ann", "111", false, "0"))));
        MyApp.silentManager.setFamily(new ArrayList<PhoneContacts>());
        Intent pick = new Intent(app(), ContactsActivity.class).putExtra(Constant.TYPE, Constant.FAMILY);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        // Idling lets the list lay out its row before the row's checkbox is looked up.
        ShadowLooper.idleMainLooper();
        CheckBox box = (CheckBox) ((ListView) contacts.findViewById(R.id.listViewPhoneContacts))
                .getChildAt(0).findViewById(R.id.cbContactRow);
        List<Integer> shownOnCheck = new ArrayList<>();
        // Over eleven checks the ad opens on checks 1, 6 and 11, that is the first and then every
        // fifth after it; checks 2 to 5 and 7 to 10 start nothing.
        for (int check = 1; check <= 11; check++) {
            box.setChecked(true);
            ShadowLooper.idleMainLooper();
            Intent shown = shadowOf(contacts).getNextStartedActivity();
            if (shown != null) {
                assertEquals(TaltetraAdsActivity.class.getName(), shown.getComponent().getClassName());
                assertEquals(2, shown.getIntExtra("screen", 0));
                shownOnCheck.add(check);
            }
            box.setChecked(false); // unchecking does not count
            ShadowLooper.idleMainLooper();
            // Each uncheck must leave nothing started.
            assertNull(shadowOf(contacts).getNextStartedActivity());
        }
        assertEquals(Arrays.asList(1, 6, 11), shownOnCheck);
    }

    @Test
    public void missedCallNativeAdFallsThroughToTheInHouseAd() {
        // One missed number is passed under the MissedCall_1 extra.
        Intent missed = new Intent(app(), MissedCallActivity.class).putExtra("MissedCall_1", "0501234567");
        MissedCallActivity screen = Robolectric.buildActivity(MissedCallActivity.class, missed).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.ads_banner_container);
        // The container ends with a single child, the in-house ad the chain fell through to.
        assertEquals(1, container.getChildCount());
        String name = ((TextView) container.findViewById(R.id.appName)).getText().toString();
        boolean known = false;
        for (TaltetraAds ad : TaltetraAdsHelper.getAds())
            known |= ad.getName().equals(name);
        // The shown name must equal one of the in-house ads' names; the assertion message reports
        // it on failure.
        assertTrue(name, known);
    }

    private static List<String> networksTried() {
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ASAS"))
            tried.add(item.msg);
        // Clearing after reading means the next call sees only attempts logged after this one.
        ShadowLog.clear();
        return tried;
    }

    @Test
    public void interstitialChainTriesNetworksInOrderAndEndsAfterTheLast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops logs from the host's setup so only the chain's attempts are read.
        ShadowLog.clear();
        InterstitialAds.start(host);
        ShadowLooper.idleMainLooper();
        List<String> tried = networksTried();
        // retainAll removes other messages but keeps order and repeats, so the list shows each
        // network tag tried once, in default order, ending with the in-house tag.
        tried.retainAll(Arrays.asList("FACEBOOK", "ADMOB", "AMAZON", "FYBER", "STARTAPP", "TALTETRA"));
        assertEquals(Arrays.asList("FACEBOOK", "ADMOB", "AMAZON", "FYBER", "STARTAPP", "TALTETRA"), tried);
        // Reaching the in-house entry starts the in-house ad screen.
        assertEquals(TaltetraAdsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Without the in-house entry the chain ends silently after the last network.
        AdsManager.get().setInterstitialAdTypes(new Integer[]{2, 1});
        // With a two-entry type list, the two tags appear in the list's order rather than the
        // default one.
        InterstitialAds.start(host);
        ShadowLooper.idleMainLooper();
        tried = networksTried();
        tried.retainAll(Arrays.asList("FACEBOOK", "ADMOB", "TALTETRA"));
        assertEquals(Arrays.asList("ADMOB", "FACEBOOK"), tried);
        // With no in-house entry, nothing is started once the last network has been tried.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Ads-free users get no interstitial at all.
        AdsManager.get().setInterstitialAdTypes(new Integer[]{4});
        // With ads-free set, nothing is started even though a type list is present.
        AdsManager.get().setAdsFree(true);
        InterstitialAds.start(host);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void videoRewardChainTriesNetworksInOrderAndEndsAfterTheLast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        VideoRewardAds.start(host, null, null);
        ShadowLooper.idleMainLooper();
        List<String> tried = networksTried();
        tried.retainAll(Arrays.asList("play: UNITY", "play: FYBER", "play: VUNGLE", "play: FACEBOOK", "play: ADMOB", "play: STARTAPP", "play: TALTETRA"));
        // The video chain tries all seven "play: " tags in this default order, ending with the
        // in-house one.
        assertEquals(Arrays.asList("play: UNITY", "play: FYBER", "play: VUNGLE", "play: FACEBOOK", "play: ADMOB", "play: STARTAPP", "play: TALTETRA"), tried);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(TaltetraAdsActivity.class.getName(), video.getComponent().getClassName());
        // The video chain ends on the in-house screen with screen 3.
        assertEquals(3, video.getIntExtra("screen", 0));

        // A two-entry list: attempts follow the list's order and then stop.
        AdsManager.get().setVideoRewardAdTypes(new Integer[]{3, 8});
        VideoRewardAds.start(host, null, null);
        ShadowLooper.idleMainLooper();
        tried = networksTried();
        tried.retainAll(Arrays.asList("play: UNITY", "play: STARTAPP", "play: TALTETRA"));
        assertEquals(Arrays.asList("play: STARTAPP", "play: UNITY"), tried);
        // No in-house entry in the list, so nothing is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
