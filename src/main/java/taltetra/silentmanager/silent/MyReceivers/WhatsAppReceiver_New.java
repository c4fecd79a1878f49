/*
 * Handles message broadcasts whose sender text arrives in the MessageFromX extra. Like the phone
 * receiver, it acts only when the app is on, the ringer is silent or vibrate and, with a schedule,
 * the current time is inside the window. The stored TYPE then selects the action. For any sender
 * it opens StopSoundActivity; for family or custom lists it plays the default notification sound
 * when the sender text contains a member's name. The player lives in MyApp.mp, shared with the
 * phone receiver.
 */
package taltetra.silentmanager.silent.MyReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.StopSoundActivity;

/**
 * Receives notifications about incoming WhatsApp messages.
 *
 */
public class WhatsAppReceiver_New extends BroadcastReceiver {

    /**
     * Kept from onReceive for setAlarmNow and playSound.
     */
    private Context context;

    /**
     * Set at the start of onReceive, before checkIfTimeOK reads the stored start and end times
     * from it.
     */
    private SharedPreferences pref;

    /**
     * Only ever changes from false to true, inside onReceive.
     */
    boolean isTimeOK = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("YOKA", "onReceive Silent mode");

        this.context = context;

        // Get the stored preference.
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Without a stored status the default "OFF" ends handling.
        if (!pref.getString("ON_OFF_STATUS", "OFF").equals("ON")) {
            return;
        }

        // The stored setting is read but the check always applies
        pref.getBoolean("ONLY_IN_SILENT_MODE", true);
        boolean only_in_silent = true;

        if (only_in_silent) {

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            boolean isSilentMode = false;

            // Vibrate is treated like silent; normal mode returns before any sound is played.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp", "Silent mode");
                    isSilentMode = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp", "Vibrate mode");
                    isSilentMode = true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp", "Normal mode");
                    break;
            }

            if (!isSilentMode) {
                return;
            }
        }

        is_schedule = pref.getBoolean("IS_SCHEDULE", false);

        if (is_schedule) {

            // Spaces and AM/PM are removed only to test for an empty start time; a blank start
            // time ends handling.
            String starting_time = pref.getString("STARTING_TIME", "");
            starting_time = starting_time.replace(" ", "");
            starting_time = starting_time.replace("AM", "");
            starting_time = starting_time.replace("PM", "");

            if (starting_time.equals("")) {
                return;
            }

            if (checkIfTimeOK()) {
                isTimeOK = true;
            }
        }

        // A true flag turns off its matching TYPE branch below.
        boolean whatsupMute = pref.getBoolean("WHATSUP", false);
        boolean whatsupMuteFamily = pref.getBoolean("WHATSUP_FAMILY", false);
        boolean whatsupMuteCustomize = pref.getBoolean("WHATSUP_CUSTOMIZE", false);

        String type = pref.getString("TYPE", "");

        // For all contacts the sender is not checked at all.
        if (!whatsupMute && type.equals("IsAllContacts")) {

            setAlarmNow();

        } else if (!whatsupMuteFamily && type.equals("IsFamily")) {

            String messagefrom = intent.getStringExtra("MessageFromX");

            Log.d("Message1From1", "" + messagefrom);

            // Absent sender text, or text containing "null" anywhere, is skipped, so it is neither
            // recorded nor matched.
            if (messagefrom != null && !messagefrom.contains("null")) {

                MyApp.silentManager.getFamily().size();

                // Recorded before matching, so messages from non-members are recorded too.
                MyApp.silentManager.getRecentCalls().add(messagefrom + "(WHATSUP)");

                Iterator<PhoneContacts> litr = MyApp.silentManager.getFamily().iterator();
                while (litr.hasNext()) {
                    PhoneContacts phoneContacts = litr.next();

                    Log.i("YOKA", "incoming_number3 " + messagefrom + "|" + phoneContacts.getPhoneNumber());
                    // Matches by name, not number. With sender text "New message from Mom", a
                    // contact named "Mom" or "Mo" matches through the leading space and substring
                    // test. The first match sounds once.
                    if (messagefrom.contains(" " + phoneContacts.getName())) {
                        playSound();
                        break;
                    }
                }
            }
        } else if (!whatsupMuteCustomize && type.equals("IsCustomize")) {

            String messagefrom = intent.getStringExtra("MessageFromX");
            if (messagefrom != null && !messagefrom.contains("null")) {

                MyApp.silentManager.getGroup().size();

                MyApp.silentManager.getRecentCalls().add(messagefrom + "(WHATSUP)");

                Iterator<PhoneContacts> litr = MyApp.silentManager.getGroup().iterator();
                while (litr.hasNext()) {
                    PhoneContacts phoneContacts = litr.next();

                    Log.i("YOKA", "incoming_number4 " + messagefrom + "|" + phoneContacts.getPhoneNumber());

                    if (messagefrom.contains(" " + phoneContacts.getName())) {
                        playSound();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the default notification sound, not the ringtone used for calls.
     */
    public void playSound() {


        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With a schedule, a group member's message sounds only inside the window.
        if (is_schedule && !isTimeOK) {
            return;
        }

        // A new sound starts only when none is playing, so a burst of messages does not overlap;
        // the finished player is released first.
        if (MyApp.mp == null || !MyApp.mp.isPlaying()) {
            if (MyApp.mp != null) {
                MyApp.mp.release();
            }
            MyApp.mp = MediaPlayer.create(context, notification);
            MyApp.mp.start();
        }
    }

    boolean is_schedule = false;

    /**
     * Opens StopSoundActivity without a schedule or inside its window; with a schedule and the
     * time outside it, nothing happens.
     */
    public void setAlarmNow() {

        boolean playAlarm = false;

        if (isTimeOK && is_schedule) {
            playAlarm = true;
        } else if (!is_schedule) {
            playAlarm = true;
        }

        if (playAlarm) {
            Intent i = new Intent(context, StopSoundActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        }
    }

    /**
     * Formats a date as "hh:mm a", e.g. 14:05 gives "02:05 PM" in an English locale.
     */
    public String dateToTime(Date d) {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentDateTimeString = sdf.format(d);

        return currentDateTimeString;
    }

    /**
     * The current time is built as "H:m", e.g. "14:5", and parsed onto the same base day as the
     * stored "hh:mm a" times. Both bounds are exclusive: with 09:00 AM to 05:00 PM, 14:05 counts
     * as inside but 09:00 does not. A start later than the end never matches.
     */
    public boolean checkIfTimeOK() {

        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        String currentHour = Integer.toString(hour);
        String currentMinute = Integer.toString(minute);

        String timeNow = currentHour + ":" + currentMinute;

        Date timeRightNow = null;
        try {
            timeRightNow = sdf2.parse(timeNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String timeOpenStr = pref.getString("STARTING_TIME", "");
        Date timeOpen = null;
        try {
            timeOpen = new SimpleDateFormat("hh:mm a").parse(timeOpenStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String timeCloseStr = pref.getString("END_TIME", "");
        Date timeClose = null;
        try {
            timeClose = new SimpleDateFormat("hh:mm a").parse(timeCloseStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("TIME_INFO", "timeOpen=" + timeOpen);
        Log.d("TIME_INFO", "timeRightNow=" + timeRightNow);
        Log.d("TIME_INFO", "timeClose=" + timeClose);

        boolean timeOK = false;

        // An unparsable start or end time leaves that date null, which counts as outside.
        if (timeOpen != null && timeClose != null && timeOpen.before(timeRightNow) && timeClose.after(timeRightNow)) {
            timeOK = true;
        }

        return timeOK;
    }
}
