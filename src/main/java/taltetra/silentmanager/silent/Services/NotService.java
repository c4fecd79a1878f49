/*
 * Watches notifications as the system posts them. A notification counts as a match when its string
 * form contains "com.whatsapp", or when its package contains "com.whatsapp" and its ticker text
 * contains "Message". A match is broadcast inside this app as a "silentmode.whatsapp.newmessage"
 * intent that carries the ticker text. Other notifications are only written to the debug log, and
 * removals are only logged.
 */
package taltetra.silentmanager.silent.Services;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotService extends NotificationListenerService {
    private String TAG = this.getClass().getSimpleName();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The two clauses are ORed, so the first one alone is enough whenever the string form
        // mentions the package.
        if (sbn.toString().contains("com.whatsapp") || (sbn.getPackageName().contains("com.whatsapp") && sbn.getNotification().tickerText.toString().contains("Message"))) {
            Log.i(TAG, "**********  onNotificationPosted");
            Log.i(TAG, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
            Intent i = new Intent("silentmode.whatsapp.newmessage");
            // Setting the package limits delivery to this app's own receivers.
            i.setPackage(getPackageName());
            i.putExtra("notification_event", "onNotificationPosted :" + sbn.getPackageName() + "n");
            // Receivers read the ticker text, a CharSequence, under the "MessageFromX" key.
            i.putExtra("MessageFromX", sbn.getNotification().tickerText);
            Log.d("44 MF:", sbn.getNotification().tickerText + " !");
            sendBroadcast(i);
        } else {
            Log.d("*******", "*******");
            Log.d("***", "NOT CONTAINT whatsapp ,ID: " + sbn.getId());
            Log.d("***", "NotificationText: " + sbn.getNotification().tickerText);
            // If actions is absent, calling toString throws. The exception is caught and printed
            // so the remaining log lines still run.
            try {
                Log.d("***", "NotificationAction: " + sbn.getNotification().actions.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("***", "Notification1: " + sbn.toString());
            Log.d("***", "Notification2: " + sbn.getPackageName());
            Log.d("***", "Notification3: " + sbn.getUser().toString());
            Log.d("*******", "*******");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "********** onNOtificationRemoved");
        Log.i(TAG, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
        Intent i = new Intent("silentmode.whatsapp.newmessage");
    }


}
