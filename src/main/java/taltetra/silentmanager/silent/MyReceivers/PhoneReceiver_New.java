/*
 * Reacts to phone-state broadcasts. When the phone goes idle or a call is answered, it turns the
 * torch off and stops the ringtone player held in MyApp.mp, and on answer it also closes three app
 * screens. On ringing, and only when the app is switched on and the ringer is silent or vibrate,
 * the stored TYPE decides what happens. For any caller it opens StopSoundActivity; for callers in
 * the family or custom list it plays the default ringtone and flashes the torch. onReceive must
 * set pref, is_schedule and isTimeOK before setAlarmNow or playSound run, since those methods read
 * them to apply the stored schedule window.
 */
package taltetra.silentmanager.silent.MyReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.missedcalls.MissedCallActivity;
import taltetra.silentmanager.silent.ContactsActivity;
import taltetra.silentmanager.silent.WelcomeActivity;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.StopSoundActivity;

/**
 * Receives notifications about the phone call state.
 *
 */
public class PhoneReceiver_New extends BroadcastReceiver {

    /**
     * Kept from onReceive so that setAlarmNow and playSound can start an activity or create the
     * player.
     */
    private Context context;
    /**
     * Assigned only in the ringing branch; handleFlash and checkIfTimeOK read it, so they work
     * only after that branch has run on this instance.
     */
    private SharedPreferences pref;
    /**
     * Set once the flash sequence is scheduled, which stops a second sequence starting on this
     * instance; nothing in this class clears it.
     */
    private boolean isLightOn;
    /**
     * Shared between ledon and ledoff; it holds only the camera opened most recently.
     */
    Camera camera;
    /**
     * Counts flash passes on this instance and is never reset, so the limit in handleFlash covers
     * this instance's lifetime.
     */
    private int countLedShown;

    /**
     * Only ever changes from false to true, in onReceive when the current time lies inside the
     * schedule window.
     */
    boolean isTimeOK = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.i("YOKA", "onReceive");

        this.context = context;

        // Idle means the call ended or was rejected, so any torch or ringtone this receiver
        // started is stopped.
        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            Log.i("YOKA", "onReceive EXTRA_STATE_IDLE");

            ledoff();

            try {
                // The player is shared through MyApp, so the one created in playSound is stopped
                // here by a later broadcast; nulling it stops a second stop or release.
                if (MyApp.mp != null) {
                    MyApp.mp.stop();
                    MyApp.mp.release();
                    MyApp.mp = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Off-hook means the call was answered, so the app's own screens are closed on top of the
        // same cleanup as idle.
        if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            Log.i("YOKA", "onReceive EXTRA_STATE_OFFHOOK");

            ledoff();

            try {
                if (MyApp.mp != null) {
                    MyApp.mp.stop();
                    MyApp.mp.release();
                    MyApp.mp = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (WelcomeActivity.instance != null) {
                WelcomeActivity.instance.finish();
            }
            if (ContactsActivity.instance != null) {
                ContactsActivity.instance.finish();
            }
            if (MissedCallActivity.instance != null) {
                MissedCallActivity.instance.finish();
            }

        }

        // While the isRinging flag on MyApp.silentManager is set, the ringing branch is skipped.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && !MyApp.silentManager.isRinging) {

            Log.i("YOKA", "onReceive EXTRA_STATE_RINGING");

            pref = PreferenceManager.getDefaultSharedPreferences(context);

            // With no stored status, the default "OFF" makes the receiver do nothing.
            if (!pref.getString("ON_OFF_STATUS", "OFF").equals("ON")) {
                return;
            }

            // The stored setting is read but the check always applies
            pref.getBoolean("ONLY_IN_SILENT_MODE", true);
            boolean only_in_silent = true;

            if (only_in_silent) {

                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                boolean isSilentMode = false;

                // Vibrate counts as silent here, so the override acts in both modes; in normal
                // mode the phone rings anyway and the method returns.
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

                // Spaces and AM/PM markers are stripped only to test for emptiness, so " AM" or a
                // missing value ends handling; checkIfTimeOK parses the unstripped stored value.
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

            // Each flag set to true turns off its matching TYPE branch below.
            boolean mutePhone = pref.getBoolean("PhoneRing", false);
            boolean mutePhoneFamily = pref.getBoolean("PHONE_FAMILY", false);
            boolean mutePhoneCustomize = pref.getBoolean("PHONE_CUSTOMIZE", false);
            String type = pref.getString("TYPE", "");

            // For all contacts no number is checked; StopSoundActivity is opened for any caller.
            if (!mutePhone && type.equals("IsAllContacts")) {

                setAlarmNow();

            } else if (!mutePhoneFamily && type.equals("IsFamily")) {

                try {
                    // Non-digits are dropped, so "+12 345-678" becomes "12345678" and must equal
                    // the stored number exactly. A missing extra makes replaceAll throw on null;
                    // the catch then ends the branch and nothing plays.
                    String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    incoming_number = incoming_number.replaceAll("[^0-9]", "");
                    // The call is added to the recent list before matching, so non-members are
                    // recorded too.
                    MyApp.silentManager.getRecentCalls().add(incoming_number + "(CALL)");

                    Iterator<PhoneContacts> litr = MyApp.silentManager.getFamily().iterator();
                    while (litr.hasNext()) {
                        PhoneContacts phoneContacts = litr.next();

                        Log.i("YOKA", "incoming_number2 " + incoming_number + "|" + phoneContacts.getPhoneNumber());
                        // The first matching contact plays the sound once and the loop stops.
                        if (incoming_number.equals(phoneContacts.getPhoneNumber())) {
                            playSound();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (!mutePhoneCustomize && type.equals("IsCustomize")) {

                try {
                    String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    incoming_number = incoming_number.replaceAll("[^0-9]", "");
                    MyApp.silentManager.getRecentCalls().add(incoming_number + "(CALL)");

                    Iterator<PhoneContacts> litr = MyApp.silentManager.getGroup().iterator();
                    while (litr.hasNext()) {
                        PhoneContacts phoneContacts = litr.next();

                        Log.i("YOKA", "incoming_number1 " + incoming_number + "|" + phoneContacts.getPhoneNumber());
                        if (incoming_number.equals(phoneContacts.getPhoneNumber())) {
                            playSound();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Each pass posted to the Handler closes the torch and reopens it. The first pass runs 1 s
     * after the call, then passes repeat every 5 s while countLedShown is at most 3. Starting from
     * 0, passes at 1, 6, 11 and 16 s raise the count to 1, 2, 3 and 4, and the fourth pass
     * switches the torch off straight after lighting it.
     */
    public void handleFlash() {

        if (pref.getBoolean("IsFlashChecked", false)) {

            if (!isLightOn) {

                // The Handler binds to the thread calling handleFlash, which is the receiver's
                // thread when called from onReceive.
                final Handler handler = new Handler();

                final Runnable runnableLed = new Runnable() {
                    @Override
                    public void run() {
                        // The camera held from the previous pass is released first, since a second
                        // open fails while it is held.
                        ledoff();
                        ledon();

                        countLedShown++;

                        if (countLedShown <= 3) {
                            handler.postDelayed(this, 5000);
                        } else {
                            ledoff();
                        }
                    }
                };

                new Handler().postDelayed(runnableLed, 1000);

                isLightOn = true;
            }
        }
    }

    /**
     * Each call opens the camera again and overwrites the field, so ledoff only releases the most
     * recent instance; the flash passes call ledoff first.
     */
    void ledon() {
        // The torch setting is applied to a camera with a dummy SurfaceTexture as its preview
        // target and the preview running. Any failure, such as the camera being in use, is caught
        // and logged.
        try {
            //Code for open LED
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            try {
                SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }

            camera.setParameters(p);
            camera.startPreview();
            Log.d("1234Try 1", "ledon() success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1", "ledon() catch");
        }
    }

    /**
     * If no camera was opened yet, the field is null, and the catch swallows the exception from
     * stopPreview. The flash passes rely on this on their first call.
     */
    void ledoff() {
        try {
            //Code for close LED
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the system default ringtone through the shared player. It also starts the flash
     * sequence when IsFlashChecked is set.
     */
    public void playSound() {

        Log.i("YOKA", "playSound");

        // With a schedule, a group member's call rings through only inside the window.
        if (is_schedule && !isTimeOK) {
            return;
        }

        handleFlash();

        MyApp.mp = MediaPlayer.create(context,
                Settings.System.DEFAULT_RINGTONE_URI);
        MyApp.mp.start();
    }

    boolean is_schedule = false;

    /**
     * Without a schedule it always opens StopSoundActivity; with one, only inside the window.
     * NEW_TASK is needed because the context is not an Activity.
     */
    public void setAlarmNow() {
        if (!is_schedule || isTimeOK) {
            Intent i = new Intent(context, StopSoundActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Throws on an empty string, since substring(1) needs at least one character.
     */
    public String removeFirstChar(String s) {
        s = s.substring(1);
        return s;
    }

    /**
     * Keeps the first until characters, e.g. "12:30" with 2 gives "12"; until beyond the length or
     * negative throws.
     */
    public String removeChars(String s, int until) {

        s = s.substring(0, until);
        return s;
    }

    /**
     * Formats with the same "hh:mm a" pattern used to parse the stored times, e.g. 14:05 gives
     * "02:05 PM" in an English locale.
     */
    public String dateToTime(Date d) {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentDateTimeString = sdf.format(d);

        return currentDateTimeString;
    }

    /**
     * Both bounds are exclusive. With 09:00 AM to 05:00 PM, 14:05 is inside, but exactly 09:00 is
     * outside. A start later than the end, such as 10:00 PM to 06:00 AM, matches no time.
     */
    public boolean checkIfTimeOK() {

        // The current time is rebuilt as "H:m", e.g. 14:05 becomes "14:5", which HH:mm parsing
        // reads as 14:05 on 1 Jan 1970, the same day the stored times parse to.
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
