/*
 * Reacts to ringer-mode changes. In silent mode it posts a notification when the app is switched
 * on. The text names the active contact type and any schedule, and it opens WelcomeActivity when
 * OPEN_APP_AUTO is set, whether or not the app is on. Normal mode cancels this app's
 * notifications, and vibrate only logs. onReceive fills mType before showNotification reads it.
 */
package taltetra.silentmanager.silent.MyReceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.WelcomeActivity;

public class RingerModeStateChangeReceiver extends BroadcastReceiver {

    /**
     * Holds the translated TYPE label for the notification text; it is set in onReceive on each
     * silent-mode broadcast.
     */
    private String mType;

    @Override
    public void onReceive(Context context, Intent intent) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.i("MyApp", "Silent mode");

                // Get the stored preference.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The default here is "IsAllContacts", while the other receivers default TYPE to
                // "", so a missing value is labelled all contacts.
                String type = pref.getString("TYPE", "IsAllContacts");
                mType = type;

                if (pref.getString("ON_OFF_STATUS", "OFF").equals("ON")) {

                    // A stored value outside these three keys stays as the raw stored string in
                    // the notification.
                    switch (mType) {
                        case "IsAllContacts":
                            mType = context.getString(R.string.all_contacts);
                            break;
                        case "IsFamily":
                            mType = context.getString(R.string.family);
                            break;
                        case "IsCustomize":
                            mType = context.getString(R.string.customize);
                            break;
                    }

                    showNotification(context);
                }

                // Checked outside the ON_OFF_STATUS test, so the app is opened on silent even when
                // it is switched off.
                boolean openAppAuto = pref.getBoolean("OPEN_APP_AUTO", true);
                if (openAppAuto) {                    // Create the explicit Intent to be fired.
                    openAppNow(context);
                }

                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");

                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.i("MyApp", "Normal mode");

                NotificationManager notifManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                // Clears every notification this app has posted, including the id-1 notification
                // from silent mode.
                notifManager.cancelAll();

                break;
        }
    }

    /**
     * NEW_TASK is required to start an activity from a receiver context, which is not an Activity.
     */
    private void openAppNow(final Context context) {
        // Create the explicit Intent to be fired.
        Intent i = new Intent(context, WelcomeActivity.class);
        // The extra lets WelcomeActivity tell a launch from this receiver apart from a normal start.
        i.putExtra("fromReceiver", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Start the activity irrespective of app is present in memory, killed by system or even removed from RecentApps
        context.startActivity(i);
    }

    /**
     * If OPEN_APP_AUTO is true or missing, it opens WelcomeActivity. Otherwise it posts a
     * notification that opens it when tapped.
     */
    private void showNotificationIfAppIsOFF(final Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean openAppAuto = pref.getBoolean("OPEN_APP_AUTO", true);
        if (openAppAuto) {
            // Create the explicit Intent to be fired.
            Intent i = new Intent(context, WelcomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start the activity irrespective of app is present in memory, killed by system or even removed from RecentApps
            context.startActivity(i);
        } else {


            // Build the notification and issues it with notification manager.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, WelcomeActivity.class), 0);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.add_notification));
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setAutoCancel(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses id 1, the same as showNotification, so either one replaces the other.
            mNotificationManager.notify(1, mBuilder.build());
        }
    }

    /**
     * The notification opens WelcomeActivity when tapped and is dismissed on tap through
     * auto-cancel.
     */
    private void showNotification(final Context context) {

        // Build the notification and issues it with notification manager.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, WelcomeActivity.class), 0);

        String scheduleInfo = "";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean is_schedule = pref.getBoolean("IS_SCHEDULE", false);
        if (is_schedule) {
            // With a schedule the suffix shows the two stored times, e.g. "-09:00 AM 05:00 PM".
            scheduleInfo = "-" + pref.getString("STARTING_TIME", "") + " " + pref.getString("END_TIME", "");
            scheduleInfo.replace(" ", "");
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.notification_is_on) + " " + mType + scheduleInfo);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }
}
