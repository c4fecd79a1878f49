/*
 * Robolectric tests that drive StoreActivity through its screens, with every manager singleton
 * reset and an empty billing inventory before each test, so purchases fail and ad requests find
 * nothing. Each test builds the store from an intent whose "screen" extra names a Screen and idles
 * the main looper so posted work runs. It then reads the option buttons under screens_container by
 * child index. Results are checked through UserManager, AdsManager, CoinsManager and PuzzleManager
 * state and through the activity's result code and intent. Rewarded videos are played by building
 * TaltetraAdsActivity from the intent the store started, then handing its result back with
 * receiveResult.
 */
package taltetra.silentmanager.store;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.purchase.IabHelper;
import taltetra.silentmanager.purchase.Inventory;
import taltetra.silentmanager.purchase.Purchase;
import taltetra.silentmanager.silent.Constant;
import taltetra.silentmanager.silent.ContactsActivity;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.store.ads.TaltetraAds;
import taltetra.silentmanager.store.ads.TaltetraAdsActivity;
import taltetra.silentmanager.store.helpers.PuzzleHelper;
import taltetra.silentmanager.store.helpers.SubscriptionHelper;
import taltetra.silentmanager.store.managers.AdsManager;
import taltetra.silentmanager.store.managers.CoinsManager;
import taltetra.silentmanager.store.managers.PuzzleManager;
import taltetra.silentmanager.store.managers.UserManager;
import taltetra.silentmanager.Singletons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's screens, with billing answering unpaid and no ad network serving. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Before
    public void resetManagers() throws Exception {
        // This runs before every test so that no test depends on the user type, coins, pieces or
        // ad flags left by another; JUnit runs test methods in no fixed order.
        Singletons.reset(UserManager.class, AdsManager.class, CoinsManager.class, PuzzleManager.class);
        // A new, empty Inventory owns no product, so a SUBSCRIBE screen reads the user as
        // unsubscribed until a test adds a Purchase.
        IabHelper.inventory = new Inventory();
    }

    /**
     * The Screen value goes in the "screen" extra, which selects which part of the store is shown.
     */
    private static Intent storeIntent(StoreActivity.Screen screen) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        i.putExtra("screen", screen);
        return i;
    }

    private static StoreActivity openStore(Intent intent) {
        // setup() drives create, start and resume; idling the looper afterwards runs what was
        // posted during startup, so assertions see the settled screen.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return store;
    }

    private static ViewGroup screens(Activity a) {
        return (ViewGroup) a.findViewById(R.id.screens_container);
    }

    /**
     * The option number is a child position in screens_container. On MAIN, 0 is the trial, 1 the
     * puzzle and 2 the coins option, as the first test asserts.
     */
    private static Button optionButton(Activity a, int option) {
        return (Button) screens(a).getChildAt(option).findViewById(R.id.button);
    }

    /**
     * This is true if any log line under the tag begins with the given text. Tests use it for
     * outcomes that leave no other trace, such as a failed purchase or an empty offer wall.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(start))
                return true;
        return false;
    }

    /** The activity started last; the ones started before it are dropped. */
    private static Intent lastStarted(Activity a) {
        Intent last = shadowOf(a).getNextStartedActivity();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return last;
    }

    @Test
    public void contactsLimitOpensMainStoreWhoseTrialEndsUnpaid() {
        // As the contacts picker reaches it: a UC user picking two family contacts is sent to the store.
        UserManager.get().setUserType(100);
        // Both contacts are put in the full list and in the family list before the picker opens,
        // so pressing add starts from two family members.
        PhoneContacts a = new PhoneContacts("1", "Ann", "111", false, "0");
        PhoneContacts b = new PhoneContacts("2", "Ben", "222", false, "0");
        MyApp.silentManager.setAllContacts(new ArrayList<>(Arrays.asList(a, b)));
        MyApp.silentManager.setFamily(new ArrayList<>(Arrays.asList(a, b)));
        // Constant.FAMILY in the TYPE extra makes the picker work on the family list.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra(Constant.TYPE, Constant.FAMILY);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        contacts.findViewById(R.id.btnAddContacts).performClick();
        // Idling three seconds of looper time also runs tasks posted with a delay of up to that
        // long, which a plain idle would leave queued.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult forResult = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The picker opens the store for a result under PUZZLE_RESULT; the same intent, with its
        // screen extra, is then used to build the store.
        assertEquals(StoreActivity.PUZZLE_RESULT, forResult.requestCode);

        StoreActivity store = openStore(forResult.intent);
        // With type 100 and no coins, MAIN lists three options and the third offers to gain coins;
        // with 40 coins it reads Redeem Coins instead.
        assertEquals(3, screens(store).getChildCount());
        assertEquals("Start Your free trial", optionButton(store, 0).getText().toString());
        assertEquals("Start The Puzzle", optionButton(store, 1).getText().toString());
        assertEquals("Gain Coins", optionButton(store, 2).getText().toString());

        // The trial click starts a subscription purchase that fails, logged under
        // SUBSCRIPTION_TAG. The store stays open and the type, subscriber and adsFree flags are
        // left as they were.
        optionButton(store, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("SUBSCRIPTION_TAG", "Error purchasing"));
        assertFalse(store.isFinishing());
        assertEquals(100, UserManager.get().userType);
        assertFalse(UserManager.get().subscriber);
        assertFalse(AdsManager.get().adsFree);
    }

    @Test
    public void eachRewardedVideoRemovesItsPieceAndAllFourGrantTimedAccess() {
        StoreActivity store = openStore(storeIntent(StoreActivity.Screen.MAIN));
        optionButton(store, 1).performClick();
        // pieceIds are the piece images and clickIds their tap targets. expected mirrors
        // PuzzleManager.getPieces(), where 1 means the piece is still in place.
        int[] pieceIds = {R.id.puzzle_1, R.id.puzzle_2, R.id.puzzle_3, R.id.puzzle_4};
        int[] clickIds = {R.id.puzzle_1_click, R.id.puzzle_2_click, R.id.puzzle_3_click, R.id.puzzle_4_click};
        int[] expected = {1, 1, 1, 1};
        // Pieces are watched out of order to show that each result clears only its own piece;
        // after piece 3, expected is {1, 1, 0, 1}, and after 1 it is {0, 1, 0, 1}.
        for (int piece : new int[]{3, 1, 4, 2}) {
            // The reward stays disabled while any piece remains, including before the last video's
            // result arrives.
            assertFalse(store.findViewById(R.id.getReward_click).isEnabled());
            store.findViewById(clickIds[piece - 1]).performClick();
            ShadowLooper.idleMainLooper();
            // Every network fails, so the chain ends at the in-house video.
            ShadowActivity.IntentForResult video = shadowOf(store).getNextStartedActivityForResult();
            assertEquals(TaltetraAdsActivity.class.getName(), video.intent.getComponent().getClassName());
            // The test tells the two player uses apart by this extra: 3 for the rewarded play
            // here, 2 for the interstitial checked below.
            assertEquals(3, video.intent.getIntExtra("screen", 0));
            // The player finishes during setup with RESULT_OK and puts the watched TaltetraAds in
            // its result as a serializable extra.
            TaltetraAdsActivity player = Robolectric.buildActivity(TaltetraAdsActivity.class, video.intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(player.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
            Intent watched = shadowOf(player).getResultIntent();
            TaltetraAds ad = (TaltetraAds) watched.getSerializableExtra("taltetraAds");
            assertNotNull(ad);

            // receiveResult delivers the player's result to the store as if the player had
            // returned; that is what clears the piece.
            shadowOf(store).receiveResult(video.intent, Activity.RESULT_OK, watched);
            ShadowLooper.idleMainLooper();
            expected[piece - 1] = 0;
            assertArrayEquals(expected, PuzzleManager.get().getPieces());
            for (int i = 0; i < 4; i++)
                assertEquals(expected[i] == 1, store.findViewById(pieceIds[i]).getVisibility() == View.VISIBLE);
            // The watched app comes back as the in-house interstitial.
            Intent shown = lastStarted(store);
            assertEquals(TaltetraAdsActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals(2, shown.getIntExtra("screen", 0));
            assertEquals(ad.getPackageName(), ((TaltetraAds) shown.getSerializableExtra("taltetraAds")).getPackageName());
        }

        // Once all four pieces are cleared, one click sets type 101, stamps startTimeReward,
        // refills the pieces to all ones for the next round, and finishes with needRefresh set.
        View getReward = store.findViewById(R.id.getReward_click);
        assertTrue(getReward.isEnabled());
        getReward.performClick();
        assertEquals(101, UserManager.get().userType);
        assertTrue(PuzzleManager.get().startTimeReward > 0);
        assertArrayEquals(new int[]{1, 1, 1, 1}, PuzzleManager.get().getPieces());
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(shadowOf(store).getResultIntent().getBooleanExtra("needRefresh", false));
    }

    @Test
    public void thirtyCoinsBuyAccessFewerOpenTheOfferWall() {
        // Forty coins is more than the price of 30, so the third option reads Redeem Coins, and
        // the click leaves 40 − 30 = 10.
        CoinsManager.get().setCoins(40);
        StoreActivity rich = openStore(storeIntent(StoreActivity.Screen.MAIN));
        assertEquals("Redeem Coins", optionButton(rich, 2).getText().toString());
        optionButton(rich, 2).performClick();
        assertEquals(10, CoinsManager.get().coins);
        assertEquals(101, UserManager.get().userType);
        assertTrue(rich.isFinishing());
        assertTrue(shadowOf(rich).getResultIntent().getBooleanExtra("needRefresh", false));

        // Setting type 100 undoes the access just granted. The 10 coins left are under 30, so the
        // same option now reads Gain Coins.
        UserManager.get().setUserType(100);
        StoreActivity poor = openStore(storeIntent(StoreActivity.Screen.MAIN));
        assertEquals("Gain Coins", optionButton(poor, 2).getText().toString());
        // The log is cleared so that the check finds only this click's message.
        ShadowLog.clear();
        optionButton(poor, 2).performClick();
        ShadowLooper.idleMainLooper();
        // The offer wall is asked but has no offers: nothing opens, nothing is charged or granted.
        assertTrue(logged("ASAS", "No ad available"));
        assertNull(shadowOf(poor).getNextStartedActivity());
        assertFalse(poor.isFinishing());
        assertEquals(10, CoinsManager.get().coins);
        assertEquals(100, UserManager.get().userType);
    }

    @Test
    public void timedAccessLiftsTheLimitTwoHoursAfterThePuzzleAndOneAfterCoins() {
        // The store is opened here only so the helpers have an Activity to work with.
        StoreActivity store = openStore(storeIntent(StoreActivity.Screen.MAIN));
        UserManager.get().setUserType(100);
        // With no reward start stamped, the check leaves the type at 100.
        PuzzleHelper.checkTimeReward();
        assertEquals("no window leaves the type", 100, UserManager.get().userType);

        // Each window is tested one minute inside and one minute outside its end, by moving the
        // stamped start back in time.
        PuzzleHelper.startTimeReward(store);
        // One hour is 3,600,000 ms.
        long hour = 60 * 60 * 1000L;
        // A start 1 h 59 min ago is inside the two-hour puzzle window, so nothing is blocked and
        // the type stays 101.
        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis() - 2 * hour + 60_000);
        assertFalse(SubscriptionHelper.needBlock());
        assertEquals(101, UserManager.get().userType);
        // A start 2 h 01 min ago is past the window: needBlock turns true, the type drops to 100
        // and the stamp is cleared to 0.
        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis() - 2 * hour - 60_000);
        assertTrue(SubscriptionHelper.needBlock());
        assertEquals(100, UserManager.get().userType);
        assertEquals(0, PuzzleManager.get().startTimeReward);

        CoinsManager.get().setCoins(30);
        // Buying with 30 coins grants the shorter window, so the same test uses 59 and 61 minutes.
        PuzzleHelper.buyAccessWithCoins(store, 30);
        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis() - hour + 60_000);
        assertFalse(SubscriptionHelper.needBlock());
        assertEquals(101, UserManager.get().userType);
        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis() - hour - 60_000);
        assertTrue(SubscriptionHelper.needBlock());
        assertEquals(100, UserManager.get().userType);
    }

    @Test
    public void removeAdsSubscribeAndOfferwallScreens() {
        StoreActivity removeAds = openStore(storeIntent(StoreActivity.Screen.REMOVE_ADS));
        Button price = (Button) removeAds.findViewById(R.id.remove_ads_click);
        // The expected label is built with the same format, giving "Remove ads for $1.50" under a
        // locale that uses a decimal point.
        assertEquals(String.format("Remove ads for $%.2f", 1.5), price.getText().toString());
        price.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("SUBSCRIPTION_TAG", "Error purchasing"));
        assertFalse(AdsManager.get().adsFree);
        assertFalse(removeAds.isFinishing());

        // subscriber is set first to show that a SUBSCRIBE screen with nothing owned clears it.
        // The screen finishes at once with RESULT_OK, and subscriber and adsFree are both false.
        UserManager.get().setSubscriber(true);
        StoreActivity nothingOwned = openStore(storeIntent(StoreActivity.Screen.SUBSCRIBE));
        assertTrue(nothingOwned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nothingOwned).getResultCode());
        assertFalse(UserManager.get().subscriber);
        assertFalse(AdsManager.get().adsFree);

        // The same string goes into ANDROID_ID and into the owned subscription_m purchase. With
        // that purchase present, SUBSCRIBE finishes with needRefresh, sets subscriber and adsFree,
        // and sets type 103.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        IabHelper.inventory.addPurchase(new Purchase("subscription_m", "a1b2c3d4", true));
        StoreActivity owned = openStore(storeIntent(StoreActivity.Screen.SUBSCRIBE));
        assertTrue(owned.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(owned).getResultCode());
        assertTrue(shadowOf(owned).getResultIntent().getBooleanExtra("needRefresh", false));
        assertTrue(UserManager.get().subscriber);
        assertTrue(AdsManager.get().adsFree);
        assertEquals(103, UserManager.get().userType);

        ShadowLog.clear();
        // OFFERWALL asks the offer wall as it opens. With no offers it logs under ASAS, starts
        // nothing and stays open.
        StoreActivity offerwall = openStore(storeIntent(StoreActivity.Screen.OFFERWALL));
        assertTrue(logged("ASAS", "No ad available"));
        assertFalse(offerwall.isFinishing());
        assertNull(shadowOf(offerwall).getNextStartedActivity());
    }

    @Test
    public void backFromThePuzzleReturnsToTheStore() {
        Intent main = storeIntent(StoreActivity.Screen.MAIN);
        StoreActivity store = openStore(main);
        // This opens the puzzle screen from the MAIN list.
        optionButton(store, 1).performClick();
        // After a watched video the puzzle is rebuilt; back still leads to the store list.
        store.findViewById(R.id.puzzle_2_click).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult video = shadowOf(store).getNextStartedActivityForResult();
        TaltetraAdsActivity player = Robolectric.buildActivity(TaltetraAdsActivity.class, video.intent).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(store).receiveResult(video.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Draining the started intents leaves the queue empty, so the intent read after back is
        // the store's own restart.
        lastStarted(store); // the in-house interstitial
        assertNotNull(store.findViewById(R.id.getReward_click));
        // Back from the puzzle finishes this store and starts a new StoreActivity; building that
        // one shows the option list again.
        store.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(store.isFinishing());
        Intent again = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), again.getComponent().getClassName());
        StoreActivity back = openStore(again);
        assertEquals("Start The Puzzle", optionButton(back, 1).getText().toString());
    }
}
