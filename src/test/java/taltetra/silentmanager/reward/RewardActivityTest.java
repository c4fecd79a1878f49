/*
 * Tests the reward screen's nine slots with Robolectric. A click plays the ad waterfall, and 20
 * seconds later the slot is credited, counted and kept across a restart. The tests move time with
 * the main looper's clock. They read ad plays from the PUBLISHERS_LOG tag and the completion
 * report from the Answers tag. Each test starts from new RewardManager and UserManager instances
 * and a fresh MyApp.onCreate.
 */
package taltetra.silentmanager.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.WelcomeActivity;
import taltetra.silentmanager.store.managers.UserManager;
import taltetra.silentmanager.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /**
     * Lists all nine slot ids in screen order, so clicking through them reaches the ninth mark and
     * the completion path.
     */
    private static final int[] SLOTS = {R.id.reward1, R.id.reward2, R.id.reward3, R.id.reward4,
            R.id.reward5, R.id.reward6, R.id.reward7, R.id.reward8, R.id.reward9};

    /** Drops the kept managers and starts the application again, as a new process would. */
    private static void restartApp() throws Exception {
        // MyApp.onCreate calls RewardManager.getInstance again after the reset, so it gets a new
        // instance. Anything the screen shows afterwards must therefore come from stored state,
        // not from memory.
        Singletons.reset(RewardManager.class, UserManager.class);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Before
    public void setUp() throws Exception {
        restartApp();
    }

    /**
     * Keeps only log messages ending in "- PLAY". replaceAll keeps just the first word after the
     * last "} ", so a message like "{x} TAPJOY 5 - PLAY" becomes "TAPJOY". A message with no such
     * word is kept whole.
     */
    private static List<String> plays() {
        List<String> plays = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PUBLISHERS_LOG")) {
            if (item.msg.endsWith("- PLAY")) plays.add(item.msg.replaceAll(".*} (\\w+) .*", "$1"));
        }
        return plays;
    }

    /**
     * Reads the text in the form "N of 9", where N is the number of marked slots.
     */
    private static String counter(RewardActivity a) {
        return ((TextView) a.findViewById(R.id.reward_counter_txt)).getText().toString();
    }

    /** A click on an open slot plays AdMob, Tapjoy, Vungle in turn; 20 s later the slot is marked. */
    @Test
    public void clickPlaysTheWaterfallAndMarksTheSlotAfter20Seconds() throws Exception {
        ActivityController<RewardActivity> c = Robolectric.buildActivity(RewardActivity.class).setup();
        RewardActivity a = c.get();
        // Runs the tasks posted during setup, so the counter is bound before the first check.
        ShadowLooper.idleMainLooper();
        assertEquals("0 of 9", counter(a));

        a.findViewById(R.id.reward3).performClick();
        // At 19 seconds the three plays have happened but the credit has not, so the check mark is
        // still GONE.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals("[ADMOB, TAPJOY, VUNGLE]", plays().toString());
        assertEquals(View.GONE, a.findViewById(R.id.reward3_check).getVisibility());
        // The one extra second reaches the 20-second mark, at which the slot is credited and
        // counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward3_check).getVisibility());
        assertEquals("1 of 9", counter(a));

        // A marked slot plays nothing and is not counted again.
        a.findViewById(R.id.reward3).performClick();
        // A second full 20 seconds adds no play and no count for a slot that is already marked.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(3, plays().size());
        assertEquals("1 of 9", counter(a));

        // The exit button goes home; the mark survives a restart.
        a.findViewById(R.id.exit).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The first screen is taken through pause, stop and destroy before the restart builds a
        // second one.
        c.pause().stop().destroy();
        restartApp();
        a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward3_check).getVisibility());
        // An unmarked slot still shows its play icon after the restart.
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward1_play).getVisibility());
        assertEquals("1 of 9", counter(a));
    }

    /** The ninth mark shows the congratulation and sends the report; its OK and Back go home. */
    @Test
    public void ninthMarkCongratulatesAndReportsThenOkAndBackGoHome() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        for (int slot : SLOTS) {
            // No dialog may appear before each click, so the congratulation can only come from the
            // ninth mark.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            a.findViewById(slot).performClick();
            // A full 20 seconds per slot lets each credit land before the next click.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        }
        assertEquals("9 of 9", counter(a));
        // Exactly one Answers entry, containing "9 Videos", shows the report is sent once.
        assertEquals(1, ShadowLog.getLogsForTag("Answers").size());
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("9 Videos"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.congratulations),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the OK click run before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Built in the same process with all nine slots still marked, this second screen checks
        // the Back route to home.
        RewardActivity b = Robolectric.buildActivity(RewardActivity.class).setup().get();
        b.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    /** Clicks within the 20 s credit each clicked slot, and a slot clicked twice only once. */
    @Test
    public void quickClicksCreditEachClickedSlotOnce() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // reward4 is clicked twice. All four clicks happen at the same clock time, so one
        // 20-second advance settles every pending credit.
        for (int slot : new int[]{R.id.reward1, R.id.reward2, R.id.reward4, R.id.reward4})
            a.findViewById(slot).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward1_check).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward2_check).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.reward4_check).getVisibility());
        // Three slots were clicked, and the duplicate reward4 click is credited only once.
        assertEquals("3 of 9", counter(a));
    }

    /** A credit still pending when the screen is destroyed ends with it: no count, no dialog. */
    @Test
    public void pendingCreditEndsWithTheScreen() {
        // Returns the instance that setUp's restart created, which the new screen also reads.
        RewardManager m = RewardManager.getInstance();
        // Marks indexes 0 through 7, the first eight slots. With rewardCounter set to 8, reward9
        // is the only open slot left.
        Arrays.fill(m.getRewardCheck(), 0, 8, 1);
        m.rewardCounter = 8;
        ActivityController<RewardActivity> c = Robolectric.buildActivity(RewardActivity.class).setup();
        c.get().findViewById(R.id.reward9).performClick();
        // The screen is destroyed before the 20 seconds pass. Advancing time afterwards must then
        // leave the counter at 8 and show no dialog.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(8, m.rewardCounter);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
