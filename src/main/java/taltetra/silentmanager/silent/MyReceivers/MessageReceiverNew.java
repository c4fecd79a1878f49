/*
 * Handles incoming SMS broadcasts and, when the feature is switched ON and the ringer is silent or
 * vibrate, alerts the user for chosen senders. The TYPE preference picks the mode. IsAllContacts
 * starts StopSoundActivity for any message. IsFamily and IsCustomize read the sender from the
 * PDUs, add it to the shared recent list and play the notification tone when it matches a contact
 * in the family or group list held by MyApp.silentManager. When scheduling is on, checkIfTimeOK
 * sets isTimeOK from the saved window, and both alert paths check that flag before acting. The
 * player lives in MyApp.mp so later broadcasts can see whether a sound is still playing.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.StopSoundActivity;

public class MessageReceiverNew extends BroadcastReceiver {
    /**
     * Starts false and is set true only inside the schedule check; when scheduling is off,
     * is_schedule makes it irrelevant.
     */
    boolean isTimeOK = false;
    boolean is_schedule = false;
    private SharedPreferences pref;
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in fields so playSound and setAlarmNow, which take no arguments, can create the
        // player and start the activity.
        this.context=context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        String type = pref.getString("TYPE", "");
        // Anything other than the exact string "ON", including a missing key, leaves the receiver
        // doing nothing.
        if (pref.getString("ON_OFF_STATUS", "OFF").equals("ON")) {
            is_schedule = pref.getBoolean("IS_SCHEDULE", false);
            boolean only_in_silent = pref.getBoolean("ONLY_IN_SILENT_MODE", true);
            only_in_silent = true;
            if (only_in_silent) {//yes we want only IN SILENT MODE
                AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                boolean isSilentMode = false;
                // Vibrate counts as silent, while normal mode returns early below; any other
                // ringer value leaves isSilentMode false and also returns.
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
                        isSilentMode = false;
                        break;
                }
                if (isSilentMode == false) {
                    return;
                }
            }
            if (is_schedule == true) { // only if hes scheduled he want it
                // Spaces and AM/PM markers are stripped only to test for emptiness; an empty value
                // means no window was saved, so the message is ignored.
                String startTime = pref.getString("STARTING_TIME", "").replace(" ", "").replace("AM", "").replace("PM", "");
                if(startTime.equals("")){
                    return;
                }
                // isTimeOK is read by setAlarmNow and playSound, so messages outside the window
                // are ignored.
                if (checkIfTimeOK())
                    isTimeOK = true;
            }
            // A true value for any of these flags turns off the matching mode, and the default of
            // false leaves it on.
            boolean muteMessage = pref.getBoolean("Message", false);
            boolean muteMessageFamily = pref.getBoolean("MESSAGE_FAMILY", false);
            boolean muteMessageCustomize = pref.getBoolean("MESSAGE_CUSTOMIZE", false);
            Bundle bundle = intent.getExtras();
            // Only one branch runs, chosen by TYPE together with its flag; an empty or unknown
            // TYPE does nothing.
            if (!muteMessage && type.equals("IsAllContacts")) {
              setAlarmNow();
            } else if (muteMessageFamily == false && type.equals("IsFamily")) {//family to act
                int totalNumbers = MyApp.silentManager.getFamily().size();
                if( totalNumbers > 0){
                    if (bundle != null) {
                        try {
                            SmsMessage currentMessage;
                            // A long SMS arrives as several PDUs, and the loop keeps the sender of
                            // the last one stripped to digits; for example, "+1 555-0100" becomes
                            // "15550100".
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int i = 0; i < pdusObj.length; i++) {
                                currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                                senderNum = phoneNumber.replaceAll("[^0-9]", "");
                            }
                            // The sender goes into the shared recent list tagged "(SMS)" before
                            // matching, so it is recorded whether or not it matches.
                            MyApp.silentManager.getRecentCalls().add(senderNum +"(SMS)");
                            for (PhoneContacts con : MyApp.silentManager.getFamily()) {
                                Log.i("YOKA", "incoming_number5 " + senderNum + "|" + con.getPhoneNumber());
                                // This is an exact string match, so the contact's stored number
                                // must be in the same digits-only form for the tone to play.
                                if (senderNum.equals(con.getPhoneNumber())) {
                                    playSound();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the PDUs, such as a missing pdus extra, is
                            // logged and ends this pass.
                            Log.e("SmsReceiver", "Exception smsReceiver" +e);

                        }
                    }
                    // A second pass checks numbers saved as SpecNum0, SpecNum1 and so on, up to
                    // the family size, and a hit starts StopSoundActivity. Dropping the first
                    // character from both sides and using contains lets a number match the same
                    // number with a prefix. For example, "0123456789" becomes "123456789", which
                    // is found inside "4123456789", taken from "44123456789".
                    for (int i = 0; i < totalNumbers; i++) {
                        String phoneNumber = pref.getString("SpecNum" + i, "11111111");
                        if (phoneNumber.equals(senderNum) ||
                                removeFirstChar(senderNum).contains(removeFirstChar(phoneNumber))) {
                            setAlarmNow();
                            break;
                        }
                    }
                }
            } else if (muteMessageCustomize == false && type.equals("IsCustomize")) {//maybe customize
                // Works like the family branch but uses the group list and has no SpecNum pass, so
                // a match only plays the tone.
                int totalNumbers = MyApp.silentManager.getGroup().size();
                if( totalNumbers > 0){
                    if (bundle != null) {
                        try {
                            SmsMessage currentMessage;
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            for (int i = 0; i < pdusObj.length; i++) {
                                currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                                senderNum = phoneNumber.replaceAll("[^0-9]", "");
                                String message = currentMessage.getDisplayMessageBody();

                            }
                            MyApp.silentManager.getRecentCalls().add(senderNum +"(SMS)");
                            for (PhoneContacts con : MyApp.silentManager.getGroup()) {
                                Log.i("YOKA", "incoming_number6 " + senderNum + "|" + con.getPhoneNumber());
                                if (senderNum.equals(con.getPhoneNumber())) {
                                    playSound();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("SmsReceiver", "Exception smsReceiver" +e);

                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both branches: it is set in the PDU loop and read after the loop for logging and
     * matching.
     */
    private String senderNum;
/**
 * Plays the default notification sound through the shared MyApp.mp, unless scheduling is on and
 * the current time fell outside the window.
 */
public void playSound(){
    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    if (is_schedule && !isTimeOK) {
        return;
    }
    // A new player is created only when none exists or the previous one has finished, so
    // overlapping messages don't stack sounds; the finished one is released first.
    if( MyApp.mp==null || (!MyApp.mp.isPlaying())) {
        if (MyApp.mp != null)
            MyApp.mp.release();
        MyApp.mp = MediaPlayer.create(context, notification);
        MyApp.mp.start();
    }
}

    /**
     * Starts StopSoundActivity when scheduling is off or the current time was found inside the
     * window; the new-task flag is needed when starting an activity from a receiver's context.
     */
    private void setAlarmNow(){
        if (!is_schedule || isTimeOK) {
            Intent i = new Intent(context, StopSoundActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Strings of one character, or empty ones, come back unchanged.
     */
    public String removeFirstChar(String s) {
        return s.length() > 1 ? s.substring(1) : s;
    }
    public String dateToTime(Date d){
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentDateTimeString = sdf.format(d);
        return currentDateTimeString;
    }

    /**
     * Tests whether now lies in the saved window: first by a calendar comparison of the stripped
     * times, then by an hour and AM/PM fallback.
     */
    public boolean compareTime(){
        String start = pref.getString("STARTING_TIME", "").replace(" ", "").replace("AM", "").replace("PM", "");;
        String end = pref.getString("END_TIME", "").replace(" ", "").replace("AM", "").replace("PM", "");;
        Date currentDate = new Date();
        String currentTime = dateToTime(currentDate);
        boolean currentIsPM = false;
        if(currentTime.contains("PM"))
            currentIsPM = true;

        Date d = null;
        try {
            // The stripped strings are parsed as HH:mm, which gives times on the epoch day, so
            // only hour and minute are compared.
            d =  new SimpleDateFormat("HH:mm").parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);

            Date d2 = new SimpleDateFormat("HH:mm").parse(end);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(d2);
            // For a window crossing midnight, e.g. 22:00 to 06:00, the end time and a current time
            // before the start are moved one day later, so the window can still hold it.
            if (!cal2.after(cal))
                cal2.add(Calendar.DATE, 1);

            // currentTime has the form "hh:mm a", so characters 0-1 and 3-4 are the twelve-hour
            // hour and minutes; for example, "09:05 PM" gives 9 and 5.
            int currentTimeHours = Integer.parseInt(currentTime.substring(0, 2));
            int currentTimeMins = Integer.parseInt(currentTime.substring(3, 5));

            currentTime = currentTime.replace("AM","").replace("PM","").replace(" ","");
            Date d3 = new SimpleDateFormat("HH:mm").parse(currentTime);
            Calendar cal3 = Calendar.getInstance();
            cal3.setTime(d3);
            // Takes the window "10:00 PM" to "06:00 AM" as an example. End 06:00 has already moved
            // a day, and a current "02:00 AM" is before 10:00, so it moves too and lands between
            // them.
            if (cal3.before(cal))
                cal3.add(Calendar.DATE, 1);

            Date currDate = cal3.getTime();

            String startTimeToGetInfo = pref.getString("STARTING_TIME", "");
            int startTimeHour = Integer.parseInt(startTimeToGetInfo.substring(0, 2));
            int startTimeMins = Integer.parseInt(startTimeToGetInfo.substring(3, 5));

            String endTimeToGetInfo = pref.getString("END_TIME", "");
            int endTimeHour = Integer.parseInt(endTimeToGetInfo.substring(0, 2));
            int endTimeMins = Integer.parseInt(endTimeToGetInfo.substring(3, 5));
            boolean startIsPM = false;
            if(startTimeToGetInfo.contains("PM"))
                startIsPM = true;
            boolean endIsPm = false;
            if(endTimeToGetInfo.contains("PM"))
                endIsPm = true;

            // A time strictly between the bounds returns true. Otherwise the fallback compares the
            // twelve-hour hours and needs start and now to be in the same AM/PM half.
            if (currDate.after(cal.getTime()) && currDate.before(cal2.getTime())) {
                return true;
            }else{
                if((startTimeHour > currentTimeHours) ||
                    !( (startIsPM && currentIsPM) || (startIsPM==false && currentIsPM==false))    )
                    return false;
                // Within the same hour, the result is true once the minutes reach the start; for
                // example, a start of 09:15 and a current 09:20 give true.
                if(startTimeHour == currentTimeHours){ //time is the same check Mins
                    if(startTimeMins > currentTimeMins)
                        return false;
                    else
                        return true;
                }
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached when the end or current time can't be parsed, and that case counts as outside
        // the window.
        return false;
    }

    /**
     * Builds "H:m" from the 24-hour clock and parses it with "HH:mm"; both bounds are parsed as
     * "hh:mm a", so all three fall on the same epoch day.
     */
    public boolean checkIfTimeOK(){
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        String currentHour = Integer.toString(hour);
        String currentMinute = Integer.toString(minute);
        // Minutes aren't zero-padded, so 9:05 becomes "9:5", which HH:mm parsing still reads as
        // 09:05 because the field width doesn't matter when parsing.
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
        Log.d("TIME_INFO", "timeOpen="+timeOpen );
        Log.d("TIME_INFO", "timeRightNow="+timeRightNow );
        Log.d("TIME_INFO", "timeClose="+timeClose );

        // A failed parse leaves a bound null, which counts as outside; bounds are exclusive, and
        // windows past midnight never match.
        boolean timeOK = timeOpen != null && timeClose != null && timeOpen.before(timeRightNow) && timeClose.after(timeRightNow);
        return  timeOK;
    }
}
