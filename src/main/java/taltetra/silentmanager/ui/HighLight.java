package taltetra.silentmanager.ui;

import android.view.View;

/**
 * The tap highlight of a button: a short visible flash of the view.
 */
public class HighLight {

    public static void set(final View view) {
        // Half opacity for 150 ms, then fully opaque again; the restore runs through the view's
        // message queue.
        view.setAlpha(0.5f);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
            }
        }, 150);
    }
}
