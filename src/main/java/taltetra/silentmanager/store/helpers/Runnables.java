/*
 * Creates Runnables that store screens run for exiting, for returning from the offerwall or coin
 * flow, and for swapping in the puzzle. Each body catches and prints its own exceptions, so
 * running one never throws to the caller.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.StoreActivity;

public abstract class Runnables {
    public static Runnable exit(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Saved ad parameters are reset before the activity finishes.
                    AdsHelper.resetSavedParams();
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static Runnable offerwallCoins(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // With closeScreen the caller gets RESULT_OK; without it the activity finishes
                    // and relaunches itself from its own intent under request code PUZZLE_RESULT.
                    if (activity.getIntent().getBooleanExtra("closeScreen", false)) {
                        Intent returnIntent = new Intent();
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();

                    } else {
                        activity.finish();
                        Intent i = new Intent(activity, StoreActivity.class);
                        i.putExtra("screen", StoreActivity.Screen.MAIN);
                        activity.startActivityForResult(activity.getIntent(), StoreActivity.PUZZLE_RESULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The puzzle view is tagged "puzzle" and placed as the container's only child, which is
     * exactly what StoreHelper.shownPuzzle checks at child index 0. A null container makes the
     * runnable do nothing.
     */
    public static Runnable solve(final ViewGroup screenContainer, final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                try {

                    if (screenContainer != null) {
                        View puzzle = LayoutInflater.from(activity).inflate(R.layout.puzzle_layout, null);
                        puzzle.setTag("puzzle");
                        PuzzleHelper.initPuzzle(puzzle, activity);
                        // Clearing the container first leaves the puzzle as child 0.
                        screenContainer.removeAllViews();
                        screenContainer.addView(puzzle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }
}
