/*
 * Covers the activity's content view with a full-screen overlay holding a centred spinner, or
 * removes that overlay. The overlay carries the id R.id.progress_world, so each call finds the
 * existing one by lookup instead of keeping a reference. showWithDelay defers the same show call
 * through a Handler.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import taltetra.silentmanager.R;

public abstract class Progress {
    /**
     * @param delayTime in milliseconds
     */
    public static void showWithDelay(final Activity activity, final boolean show, long delayTime) {
        // new Handler() binds to the calling thread's Looper, so showWithDelay must be called on a
        // thread that has one, and show later runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(activity, show);
            }
        }, delayTime);
    }

    public static void show(final Activity activity, boolean show) {
        try {
            // Any failure in this method, such as a null activity, is caught and printed, so the
            // call silently has no effect.
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);

            RelativeLayout RL = (RelativeLayout) vg.findViewById(R.id.progress_world);
            // A second show(true) while the overlay exists leaves it in place; only show(false)
            // removes it.
            if (RL == null && show) {
                RL = new RelativeLayout(activity);
                // The id is what the lookup above uses to detect the overlay on later calls.
                RL.setId(R.id.progress_world);
                RL.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
                ProgressBar PB = new ProgressBar(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                RL.addView(PB, params);
                // Added as the last child of the content view, so it draws above everything
                // already there.
                vg.addView(RL);
            } else if (!show) {
                vg.removeView(RL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
