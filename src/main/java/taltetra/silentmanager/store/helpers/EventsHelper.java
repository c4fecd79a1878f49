/*
 * Sends analytics events to the Facebook app events logger and to Crashlytics Answers, catching
 * exceptions from the logging calls and printing their stack traces. Facebook events are logged on
 * the UI thread, and launch events are delayed by three seconds.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.os.Handler;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;

import taltetra.silentmanager.store.debug.Prefs;

public abstract class EventsHelper {
    public static void facebook(final Activity activity, final String event) {

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    // The event name gets the suffix stored under Prefs.ON_EXIT appended; an empty
                    // stored value leaves the name unchanged.
                    logger.logEvent(event + Prefs.getString(Prefs.ON_EXIT));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void appLunch(final Activity activity) {


        // A Handler created without a looper argument binds to the calling thread, so this must be
        // called on a thread with a Looper, such as the main thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event name depends on whether SubscriptionHelper.hasUC() is true when
                    // the delay ends, not when appLunch is called.
                    if (SubscriptionHelper.hasUC())
                        AppEventsLogger.newLogger(activity).logEvent("app lunch uc");

                    else
                        AppEventsLogger.newLogger(activity).logEvent("app lunch regular");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 3000);
    }

    public static void fabric(String event) {

        try {
            Answers.getInstance().logCustom(new CustomEvent(event));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fabric(String event, String param) {
        try {
            // The attribute key is the event name itself, with param as its value.
            Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(event, param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
