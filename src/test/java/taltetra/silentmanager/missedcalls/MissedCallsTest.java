/*
 * Drives the app's phone-state handling with ACTION_PHONE_STATE_CHANGED broadcasts and checks
 * which activity each call pattern starts. Every test begins with fresh SilentManager and
 * UserManager instances, so contacts and subscriber state cannot leak between tests. The first
 * test follows the missed-call screen through its SMS and dial buttons. The second covers an
 * answered call and a subscriber, neither of which may start anything.
 */
package taltetra.silentmanager.missedcalls;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.controller.SilentManager;
import taltetra.silentmanager.store.managers.UserManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A call that rang and was not answered opens the missed-call screen. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallsTest {

    /**
     * The same number is sent as the incoming number and stored in the test contact, so the screen
     * can match the call to the contact's name.
     */
    private static final String NUMBER = "0501234567";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the kept instances makes getInstance build new ones. MyApp.silentManager must
        // then be reassigned, because it still points at the instance made when the application
        // started.
        ReflectionHelpers.setStaticField(SilentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        MyApp.silentManager = SilentManager.getInstance();
    }

    /**
     * Sends each state in order and idles the main looper after each one, so the receiver handles
     * a state before the next arrives. The sequence decides the outcome: RINGING then IDLE starts
     * the screen, while an OFFHOOK in between does not.
     */
    private void call(String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void unansweredCallOpensMissedCallScreenWithNameAndButtons() {
        // Gives the incoming number a contact, so the screen shows "Mom" in call_txt.
        MyApp.silentManager.getAllContacts().add(new PhoneContacts("Mom", NUMBER));

        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);

        // getNextStartedActivity removes the intent from the application's queue, so the later
        // null checks see only activities started after it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MissedCallActivity.class.getName(), started.getComponent().getClassName());
        MissedCallActivity activity = Robolectric.buildActivity(MissedCallActivity.class, started).setup().get();
        assertEquals("Mom", ((TextView) activity.findViewById(R.id.call_txt)).getText().toString());

        // The SMS button must start an ACTION_VIEW intent that carries the caller's number in its
        // "address" extra.
        activity.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(NUMBER, sms.getStringExtra("address"));

        // The call button uses ACTION_DIAL with a tel: URI, which opens the dialer with the number
        // filled in but does not place the call.
        activity.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
    }

    @Test
    public void answeredCallOrSubscriberGetsNoMissedCallScreen() {
        // The OFFHOOK state between ringing and idle marks the call as answered, so nothing is
        // started.
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A subscriber gets no missed-call screen even for the unanswered RINGING then IDLE
        // sequence that opened it in the first test.
        UserManager.get().setSubscriber(true);
        call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
