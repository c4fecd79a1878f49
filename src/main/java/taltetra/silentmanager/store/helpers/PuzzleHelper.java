/*
 * Runs a four-piece puzzle screen: each tap plays a rewarded video, and its reward removes that
 * piece. Pieces are stored in PuzzleManager as an int array of 1 (present) and 0 (removed).
 * refreshPuzzle shows and enables the present pieces, and reveals the reward button only when none
 * remain. startTimeReward and buyAccessWithCoins record a start time, set userType 101, choose
 * TIME_PERIOD and finish the activity with a needRefresh result. checkTimeReward later compares
 * the elapsed time with TIME_PERIOD to set userType 100 or 101.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.ads.VideoRewardAds;
import taltetra.silentmanager.store.managers.CoinsManager;
import taltetra.silentmanager.store.managers.PuzzleManager;
import taltetra.silentmanager.store.managers.UserManager;

public abstract class PuzzleHelper {

    /**
     * Holds the 1-based number of the last tapped piece. The reward runnable reads it after the
     * video, so a tap on another piece before the reward arrives changes which piece is removed.
     */
    public static int clickOn;
    /**
     * Watch counts per piece, counted on each reward and read for the analytics string.
     */
    private static int[] videosWatch = new int[4];

    private static final long DAY = 1000 * 60 * 60 * 24;
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private static final long TWO_HOURS = 1000 * 60 * 60 * 2;

    /**
     * Held only in memory, starting at ONE_HOUR each time the class loads, while the start time
     * itself is stored through PuzzleManager.
     */
    private static long TIME_PERIOD = ONE_HOUR;

    public static void initPuzzle(final View puzzle, final Activity activity) {
        final View p1 = puzzle.findViewById(R.id.puzzle_1_click);
        final View p2 = puzzle.findViewById(R.id.puzzle_2_click);
        final View p3 = puzzle.findViewById(R.id.puzzle_3_click);
        final View p4 = puzzle.findViewById(R.id.puzzle_4_click);
        final View spin = puzzle.findViewById(R.id.spin_kit);
        View getReward = puzzle.findViewById(R.id.getReward_click);
        final Runnable onReward = new Runnable() {
            @Override
            public void run() {
                // clickOn runs 1 to 4 while the array index runs 0 to 3; for example, tag "3"
                // increments videosWatch[2] and clears piece 3.
                videosWatch[clickOn - 1]++;
                removePiece(clickOn);
                refreshPuzzle(puzzle, activity);
            }
        };

        final View.OnClickListener onPuzzleClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The piece views' tags must be numeric strings "1" to "4"; a non-numeric tag
                // makes parseInt throw.
                clickOn = Integer.parseInt((String) view.getTag());
                VideoRewardAds.start(activity, onReward, spin);
            }
        };


        p1.setOnClickListener(onPuzzleClick);
        p2.setOnClickListener(onPuzzleClick);
        p3.setOnClickListener(onPuzzleClick);
        p4.setOnClickListener(onPuzzleClick);

        getReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w("initPuzzle", "getReward");
                // Restores all four pieces before the window starts, so the next visit to the
                // puzzle begins full.
                PuzzleManager.get().setPieces(new int[]{1, 1, 1, 1});
                PuzzleHelper.startTimeReward(activity);
            }
        });
        refreshPuzzle(puzzle, activity);
    }

    public static void startTimeReward(Activity activity) {
        // For counts {2, 1, 0, 3} this builds "2 1 0 3", which is sent as the event "videos 2 1 0
        // 3".
        String s = videosWatch[0] + " " + videosWatch[1] + " " + videosWatch[2] + " " + videosWatch[3];
        Log.w("REMOVEME", "startTimeReward: " + s);

        EventsHelper.facebook(activity, "videos " + s);

        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis());
        UserManager.get().setUserType(101);
        // TWO_HOURS is 7,200,000 ms, the window checkTimeReward uses after a puzzle reward.
        TIME_PERIOD = TWO_HOURS;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("needRefresh", true);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    public static void buyAccessWithCoins(Activity activity, int amountToCharge) {
        Log.w("REMOVEME", "buyAccessWithCoins: ");
        // The caller chooses the charge; the store screen passes 30, the same threshold it checks
        // before offering this option.
        CoinsManager.get().chargePoints(amountToCharge);
        EventsHelper.facebook(activity, "buyAccessWithCoins");
        PuzzleManager.get().setStartTimeReward(System.currentTimeMillis());
        UserManager.get().setUserType(101);
        // Coin purchases get ONE_HOUR (3,600,000 ms), half the puzzle window.
        TIME_PERIOD = ONE_HOUR;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("needRefresh", true);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    public static void checkTimeReward() {
        Log.w("REMOVEME", "checkTimeReward startTimeReward: " + PuzzleManager.get().startTimeReward);
        // A start time of 0 means no window is running; expiry writes 0 back, so later calls leave
        // userType alone.
        if (PuzzleManager.get().startTimeReward != 0) {
            // The comparison is strict. With a start time T and a one-hour period, a check at T +
            // 3,600,000 still counts as inside the window, while T + 3,600,001 expires it.
            boolean timePast = (System.currentTimeMillis() - PuzzleManager.get().startTimeReward) > TIME_PERIOD;
            Log.w("REMOVEME", "checkTimeReward timePast: " + timePast);
            if (timePast) {
                PuzzleManager.get().setStartTimeReward(0);
                UserManager.get().setUserType(100);
            } else {
                UserManager.get().setUserType(101);
            }

            Log.w("REMOVEME", "checkTimeReward timePast: " + UserManager.get().getUc());

        }
    }

    public static void refreshPuzzle(final View puzzle, final Activity activity) {
        Log.w("REMOVEME", "refreshPuzzle: ");
        // runOnUiThread lets any thread request a refresh; when called on the UI thread it runs
        // immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] puzzleIds = {R.id.puzzle_1, R.id.puzzle_2, R.id.puzzle_3, R.id.puzzle_4};
                int[] clickIds = {R.id.puzzle_1_click, R.id.puzzle_2_click, R.id.puzzle_3_click, R.id.puzzle_4_click};
                if (puzzle != null) {
                    boolean hasPiece = false;

                    // The id arrays hold four entries, so getPieces() must not have more than four
                    // elements.
                    for (int i = 0; i < PuzzleManager.get().getPieces().length; i++) {
                        if (PuzzleManager.get().getPieces()[i] == 1) {
                            hasPiece = true;
                            puzzle.findViewById(puzzleIds[i]).setVisibility(View.VISIBLE);
                            puzzle.findViewById(clickIds[i]).setEnabled(true);
                        } else {
                            puzzle.findViewById(puzzleIds[i]).setVisibility(View.INVISIBLE);
                            puzzle.findViewById(clickIds[i]).setEnabled(false);
                        }
                    }
                    Log.w("REMOVEME", "hasPiece: " + hasPiece);
                    View getReward = puzzle.findViewById(R.id.getReward_click);
                    // While any piece remains, the reward button is disabled and fully
                    // transparent; once all pieces are gone it is enabled and fades in.
                    if (hasPiece) {
                        getReward.setEnabled(false);
                        getReward.setAlpha(0f);

                    } else {
                        getReward.setEnabled(true);
                        getReward.animate().alpha(1f);
                    }
                }
            }
        });

    }

    public static void removePiece(int Piece) {
        // Piece is 1-based. The array is changed in place and then written out through save.
        PuzzleManager.get().getPieces()[Piece - 1] = 0;
        PuzzleManager.get().save();
    }

    public static void addPiece(int Piece) {
        PuzzleManager.get().getPieces()[Piece - 1] = 1;
        PuzzleManager.get().save();
    }

}
