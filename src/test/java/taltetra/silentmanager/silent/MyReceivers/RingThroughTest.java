/*
 * Robolectric tests that drive the app's receivers and notification listener with simulated
 * phone-state, SMS, ringer-mode and notification events. Before each test, setUp resets the
 * SilentManager singleton, turns the feature on in Family mode and silences the ringer; each test
 * then adds contacts to the list its mode reads. A sound counts as played when MyApp.mp is
 * non-null and playing. Wake-up and home screens are read from the next started activity. The
 * schedule tests shift the default time zone so local time is noon, and tearDown restores it.
 */
package taltetra.silentmanager.silent.MyReceivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Camera;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.Services.NotService;
import taltetra.silentmanager.silent.StopSoundActivity;
import taltetra.silentmanager.silent.WelcomeActivity;
import taltetra.silentmanager.silent.controller.SilentManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls, SMS and WhatsApp ring through silent mode; wake-up screen; ringer mode. */
@RunWith(RobolectricTestRunner.class)
public class RingThroughTest {

    /**
     * Stored as bare digits; the family test rings with a formatted form of the same number to
     * show that the plus sign and separators do not stop a match.
     */
    private static final String MOM = "972501234567";
    // A GSM SMS-DELIVER PDU from +972501234567 saying "hi" (no SMSC, 7-bit text).
    private static final String PDU = "00040C9179521032547600005210701100000002E834";

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // Clearing the static field makes getInstance build a new manager, so contact lists and
        // recent calls added in one test never reach the next.
        ReflectionHelpers.setStaticField(SilentManager.class, "instance", null);
        MyApp.silentManager = SilentManager.getInstance();
        // Tests read MyApp.mp to tell whether a sound played, so it must start out null.
        MyApp.mp = null;
        // ShadowMediaPlayer can only prepare a data source that has registered media info; here
        // the duration is 1000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        // Baseline for every test: feature on, Family mode. commit writes synchronously, so
        // receivers see the values at once.
        pref.edit().putString("ON_OFF_STATUS", "ON").putString("TYPE", "IsFamily").commit();
        ringer(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        // schedule changes the JVM-wide default zone, which would otherwise leak into later tests.
        TimeZone.setDefault(zone);
    }

    private void ringer(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    private void call(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // The broadcast is only queued; idling the main looper runs the receiver before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** Rings, reports whether the ringtone played, then ends the call. */
    private boolean ringsThrough(String number) {
        call(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Read while the state is still ringing, because the idle broadcast that follows ends the
        // call.
        boolean playing = MyApp.mp != null && MyApp.mp.isPlaying();
        call(TelephonyManager.EXTRA_STATE_IDLE, number);
        return playing;
    }

    private void sms() {
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{hex(PDU)}).putExtra("format", "3gpp"));
        shadowOf(getMainLooper()).idle();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Each pair of hex digits becomes one byte, for example "1F" gives 31; the length is
        // halved, so an odd trailing digit would be dropped.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private void whatsApp(String ticker) {
        // The sender is named only through the ticker text.
        Notification n = new Notification.Builder(app, "chats").setTicker(ticker).build();
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, n,
                UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis());
        // Calling the listener callback directly on a freshly created service lets the test
        // control exactly which notification it sees, posted under the messaging app's package
        // name.
        Robolectric.buildService(NotService.class).create().get().onNotificationPosted(sbn);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets local time to the noon hour, so a window around now never crosses midnight and the
     * current hour 12 is read as it is; stores a schedule of from..to hours from now ("hh:mm a").
     */
    private void schedule(int from, Integer to) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 20:00 UTC the offset is 12 - 20 = -8, which %+03d formats as
        // "GMT-08:00", so local time becomes 12:mm; at 03:00 UTC it becomes "GMT+09:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a");
        long now = System.currentTimeMillis(), hour = 3600_000L;
        // Times are now plus whole hours in the 12-hour format. schedule(-1, 1) gives about "11:mm
        // AM" to "01:mm PM", and schedule(1, 2) gives a window starting an hour ahead. A null end
        // stores an empty string.
        pref.edit().putBoolean("IS_SCHEDULE", true).putString("STARTING_TIME", f.format(now + from * hour))
                .putString("END_TIME", to == null ? "" : f.format(now + to * hour)).commit();
    }

    private String startedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Consumes the next started intent, so a later call sees only later starts; null means
        // nothing was started.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void familyCallRingsThroughOnlyWhenOnAndSilent() {
        // In Family mode, calls from numbers on the family list are the ones let through.
        MyApp.silentManager.getFamily().add(new PhoneContacts("Mom", MOM));

        // The recent-calls log keeps the bare digits tagged "(CALL)", whatever format the ringing
        // number had.
        assertTrue(ringsThrough("+972 50-123-4567"));
        assertTrue(MyApp.silentManager.getRecentCalls().contains(MOM + "(CALL)"));
        // Going back to idle leaves MyApp.mp null again.
        assertNull(MyApp.mp);
        // A number not on the family list stays silent.
        assertFalse(ringsThrough("+972 50-999-9999"));

        pref.edit().putString("ON_OFF_STATUS", "OFF").commit();
        assertFalse(ringsThrough(MOM));
        pref.edit().putString("ON_OFF_STATUS", "ON").commit();
        ringer(AudioManager.RINGER_MODE_NORMAL);
        // The same family number stays silent once the status is OFF, and again once the ringer is
        // normal, so both conditions are required.
        assertFalse(ringsThrough(MOM));
    }

    @Test
    public void allContactsOpensWakeUpScreenForCallAndSms() {
        // In all-contacts mode any caller, even one saved nowhere, opens the wake-up screen.
        pref.edit().putString("TYPE", "IsAllContacts").commit();

        call(TelephonyManager.EXTRA_STATE_RINGING, "0509999999");
        assertEquals(StopSoundActivity.class.getName(), startedActivity());
        call(TelephonyManager.EXTRA_STATE_IDLE, "0509999999");
        // Cleared so the SMS check cannot read the start left over from the call.
        shadowOf(app).clearNextStartedActivities();

        sms();
        assertEquals(StopSoundActivity.class.getName(), startedActivity());
    }

    @Test
    public void smsFromGroupMemberPlaysNotificationSound() {
        // Customize mode reads the group list, not the family list.
        pref.edit().putString("TYPE", "IsCustomize").commit();
        MyApp.silentManager.getGroup().add(new PhoneContacts("Mom", MOM));

        sms();

        assertTrue(MyApp.mp.isPlaying());
        // An SMS plays the default notification sound, not the ringtone that setUp also
        // registered.
        assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), shadowOf(MyApp.mp).getDataSource());
        assertTrue(MyApp.silentManager.getRecentCalls().contains(MOM + "(SMS)"));
    }

    @Test
    public void whatsAppNotificationPlaysForNamedSender() {
        MyApp.silentManager.getFamily().add(new PhoneContacts("Mom", MOM));

        // The ticker contains the family contact's name; the recent-calls entry keeps the whole
        // ticker tagged "(WHATSUP)".
        whatsApp("Message from Mom");

        assertTrue(MyApp.mp.isPlaying());
        assertTrue(MyApp.silentManager.getRecentCalls().contains("Message from Mom(WHATSUP)"));
    }

    @Test
    public void scheduledAllContactsCallWakesOnlyInsideWindow() {
        pref.edit().putString("TYPE", "IsAllContacts").commit();

        // Outside first: Robolectric keeps one receiver object, whose isTimeOK only ever turns true.
        schedule(1, 2);
        // The window starts one hour ahead, so noon lies before it and no screen opens.
        call(TelephonyManager.EXTRA_STATE_RINGING, "0509999999");
        assertNull(startedActivity());
        call(TelephonyManager.EXTRA_STATE_IDLE, "0509999999");
        shadowOf(app).clearNextStartedActivities();

        // A window from an hour ago to an hour ahead contains now, so the same call opens the
        // wake-up screen.
        schedule(-1, 1);
        call(TelephonyManager.EXTRA_STATE_RINGING, "0509999999");
        assertEquals(StopSoundActivity.class.getName(), startedActivity());
    }

    @Test
    public void scheduledFamilyRingsThroughOnlyInsideWindow() {
        MyApp.silentManager.getFamily().add(new PhoneContacts("Mom", MOM));

        // A start time without an end time is outside the window, not a crash.
        schedule(-1, null);
        // With only a start time, the call, the SMS and the notification all stay silent, as
        // MyApp.mp stays null.
        assertFalse(ringsThrough(MOM));
        sms();
        whatsApp("Message from Mom");
        assertNull(MyApp.mp);

        // A window lying wholly in the future is also outside.
        schedule(1, 2);
        assertFalse(ringsThrough(MOM));
        sms();
        whatsApp("Message from Mom");
        assertNull(MyApp.mp);

        // Only the window around now lets the same family call ring.
        schedule(-1, 1);
        assertTrue(ringsThrough(MOM));
    }

    @Test
    public void wakeUpScreenOkStopsTheSound() {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        // The ringtone setting points at a custom URI. Registering media info for it and for the
        // bundled raw sound lets both players prepare.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.laughing),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is collected, so started ones can be counted across
        // rounds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Enables the flash path, whose camera field is checked at the end.
        pref.edit().putBoolean("IsFlashChecked", true).commit();

        StopSoundActivity activity = Robolectric.buildActivity(StopSoundActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, playing(players)); // the ringtone and the bundled sound
        // Players created per round, used to check that the second round creates the same number
        // again.
        int round = players.size();

        // The second of the two default rounds follows 5 s later, with the wake-up toast.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The list doubled while still only two play, so the first round's players are no longer
        // started.
        assertEquals(2 * round, players.size());
        assertEquals(2, playing(players));
        assertEquals("Wake up!", ShadowToast.getTextOfLatestToast());

        ArrayList<View> ok = new ArrayList<>();
        // The OK button is found through its string resource rather than an id.
        activity.getWindow().getDecorView().findViewsWithText(ok, app.getString(R.string.ok_wake_up), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();

        // OK stops every collected player and closes the screen.
        assertEquals(0, playing(players));
        assertTrue(activity.isFinishing());
        // The flash's next pass, due at 6 s, leaves the torch off.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The activity's private camera field is read by reflection to check the torch's preview
        // state.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertFalse(shadowOf(camera).isPreviewing());
    }

    private static int playing(List<MediaPlayer> players) {
        int n = 0;
        // Only players in the STARTED state count; stopped or released ones are skipped.
        for (MediaPlayer p : players) if (shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED) n++;
        return n;
    }

    @Test
    public void silentRingerPostsNotificationAndOpensHomeNormalClearsIt() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Setting the real mode before the broadcast keeps AudioManager in step with the extra the
        // receiver gets.
        ringer(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        shadowOf(getMainLooper()).idle();
        // Silent mode posts exactly one notification and opens the home screen.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(WelcomeActivity.class.getName(), startedActivity());

        ringer(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        shadowOf(getMainLooper()).idle();
        // Normal mode cancels that notification, leaving none.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
