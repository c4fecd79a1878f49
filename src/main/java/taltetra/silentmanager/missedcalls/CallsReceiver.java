/*
 * Tracks incoming-call state changes and opens a missed-call screen when a call rang and was never
 * answered. The ringing and off-hook flags live on MyApp.silentManager, not on the receiver, so
 * they carry across the separate broadcasts for one call and are saved after each handled state.
 * Nothing is tracked while the user is a subscriber.
 */
package taltetra.silentmanager.missedcalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.store.managers.UserManager;

public class CallsReceiver extends BroadcastReceiver {

    /**
     * This holds the last read value of the "state" extra, matched below against the
     * TelephonyManager EXTRA_STATE constants.
     */
    private String state = "";

    /**
     * This is the time of the previous log call, in milliseconds; it starts at 0.
     */
    private long mLogTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        log("CallsReceiver ** onReceive ** " + intent.getAction());
        // Get the state & phone number of the incoming call
        Bundle bundle = intent.getExtras();
        // Logs every extra as key, value and value class, for diagnostics only.
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = bundle.get(key);
                String log = String.format("%s %s (%s)", key, value.toString(), value.getClass().getName());
                log(("CallsReceiver bundle:" + log));
            }
        }

        try{
            state = bundle.getString("state");
        }catch (Exception e){
            e.printStackTrace();
        }


        // It defaults to false, so if UserManager throws, the call is still tracked.
        boolean subscribed = false;

        try{
            subscribed = UserManager.get().subscriber;
        }catch (Exception e){
            e.printStackTrace();
        }

        try {

            // When state is null or the user is subscribed, nothing changes and nothing is saved.
            if (state != null && !subscribed){


            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                log(("EXTRA_STATE_RINGING "));

                MyApp.silentManager.isRinging = true;
                MyApp.silentManager.isOffHook = false;

            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                log("EXTRA_STATE_OFFHOOK ");
                MyApp.silentManager.isOffHook = true;

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                log("EXTRA_STATE_IDLE isOffHook|isRinging - " + MyApp.silentManager.isOffHook + "|" + MyApp.silentManager.isRinging);

                // Trace for RINGING then IDLE: isRinging is true and isOffHook is false, so the
                // screen opens. For RINGING, OFFHOOK, IDLE, isOffHook is true and nothing opens.
                // Both flags are then reset for the next call.
                if (!MyApp.silentManager.isOffHook && MyApp.silentManager.isRinging) {
                    showCall(context, bundle);
                }
                MyApp.silentManager.isOffHook = false;
                MyApp.silentManager.isRinging = false;
                // Stops and releases MyApp.mp once the call has ended.
                try {
                    if (MyApp.mp != null) {
                        MyApp.mp.stop();
                        MyApp.mp.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MyApp.silentManager.save();

        }
        } catch (Exception ex) {
        }
    }

    /**
     * This does nothing without a non-empty "incoming_number" extra. The number is passed on as
     * "MissedCall_1", which MissedCallActivity reads.
     */
    public void showCall(Context context, Bundle bundle) {
        if (bundle != null) {
            String phone = (bundle.getString("incoming_number"));
            if (phone != null && !phone.isEmpty()) {
                Intent i = new Intent();
                i.setClassName("taltetra.silentmanager", "taltetra.silentmanager.missedcalls.MissedCallActivity");
                i.putExtra("MissedCall_1", (bundle.getString("incoming_number")));
                // NEW_TASK is required to start an activity from a receiver's context. With
                // CLEAR_TASK, any existing task for the activity is cleared first.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }

        }

    }

    /**
     * Prefixes each message with the milliseconds since the previous log call. The first call
     * shows the full epoch time because mLogTime starts at 0; for example, calls at 1000 ms and
     * 1250 ms print {1000} then {250}.
     */
    private void log(String log) {
        Log.w("CallsReceiver_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + log);
        mLogTime = System.currentTimeMillis();
    }

}
