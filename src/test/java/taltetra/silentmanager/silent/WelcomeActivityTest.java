/*
 * Robolectric tests of the home screen: the on/off switch, the three mode rows and switches, the
 * schedule dialog and the feedback dialog. State lives in the default shared preferences as
 * ON_OFF_STATUS, TYPE plus one boolean per mode, IS_SCHEDULE, STARTING_TIME and END_TIME. Most
 * tests reopen the screen to check that it reads its state back. Mode rows open SettingsMode only
 * while the status is ON, so tests that need the rows store ON before opening.
 */
package taltetra.silentmanager.silent;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.CustomDialogs.FeedbackDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The default preferences the home screen reads and writes.
     */
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private WelcomeActivity open() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null when the row started nothing.
     */
    private Intent clickRow(WelcomeActivity a, int row) {
        a.findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void onOffSwitchStoresStatusAndOpensOrBlocksTheModeRows() {
        WelcomeActivity a = open();
        CompoundButton onOff = a.findViewById(R.id.switchOnOff);
        assertFalse(onOff.isChecked());
        // Opening with nothing stored writes "OFF" at once, not just shows it.
        assertEquals("OFF", pref.getString("ON_OFF_STATUS", null));
        assertEquals(View.GONE, a.findViewById(R.id.menuHolderWelcome).getVisibility());
        // With the status OFF, the mode menu is hidden and a row click starts nothing.
        assertNull(clickRow(a, R.id.llSettingsFamily));

        // Turning the switch on stores "ON", shows the menu and lets the Family row open
        // SettingsMode.
        onOff.performClick();
        assertEquals("ON", pref.getString("ON_OFF_STATUS", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menuHolderWelcome).getVisibility());
        assertEquals(SettingsMode.class.getName(), clickRow(a, R.id.llSettingsFamily).getComponent().getClassName());

        // the stored status is shown again when the screen reopens
        assertTrue(((CompoundButton) open().findViewById(R.id.switchOnOff)).isChecked());

        // Switching back to OFF blocks the rows again, checked here with the Customize row.
        onOff.performClick();
        assertEquals("OFF", pref.getString("ON_OFF_STATUS", null));
        assertNull(clickRow(a, R.id.llSettingsCustomize));
    }

    @Test
    public void modeRowsOpenSettingsModeWithTheirProfile() {
        // Stored before opening so the rows are active from the start.
        pref.edit().putString("ON_OFF_STATUS", "ON").commit();
        WelcomeActivity a = open();
        // Each row passes its own profile label as the TYPE extra.
        assertEquals("All Contacts", clickRow(a, R.id.llSettingsAllContacts).getStringExtra("TYPE"));
        assertEquals("Family", clickRow(a, R.id.llSettingsFamily).getStringExtra("TYPE"));
        Intent custom = clickRow(a, R.id.llSettingsCustomize);
        assertEquals(SettingsMode.class.getName(), custom.getComponent().getClassName());
        assertEquals("Customize", custom.getStringExtra("TYPE"));
    }

    @Test
    public void modeSwitchesActAsRadioGroupAndStoreTypeAndFlags() {
        pref.edit().putString("ON_OFF_STATUS", "ON").commit();
        WelcomeActivity a = open();
        CompoundButton all = a.findViewById(R.id.cbAllContacts), family = a.findViewById(R.id.cbFamily),
                custom = a.findViewById(R.id.cbCustomize);
        // With no mode stored, all contacts is selected and written to TYPE.
        assertTrue(all.isChecked());
        assertEquals("IsAllContacts", pref.getString("TYPE", null));

        // Checking one switch unchecks the other two. TYPE takes that switch's key name, and the
        // same name is also a boolean key set true while the other two are set false.
        family.performClick();
        assertTrue(family.isChecked());
        assertFalse(all.isChecked() || custom.isChecked());
        assertEquals("IsFamily", pref.getString("TYPE", null));
        assertTrue(pref.getBoolean("IsFamily", false));
        // Reading with defaults of true proves that false was actually written for the two other
        // modes.
        assertFalse(pref.getBoolean("IsAllContacts", true) || pref.getBoolean("IsCustomize", true));

        custom.performClick();
        assertFalse(all.isChecked() || family.isChecked());
        assertEquals("IsCustomize", pref.getString("TYPE", null));
        assertTrue(pref.getBoolean("IsCustomize", false));
        assertFalse(pref.getBoolean("IsAllContacts", true) || pref.getBoolean("IsFamily", true));

        // flipping the on/off switch keeps the chosen mode, and a reopened screen shows it
        a.findViewById(R.id.switchOnOff).performClick();
        // Two clicks bring the switch back to ON; the mode stored before survives both.
        a.findViewById(R.id.switchOnOff).performClick();
        assertEquals("IsCustomize", pref.getString("TYPE", null));
        // The reopened screen restores the Customize switch from TYPE and leaves TYPE as it was.
        WelcomeActivity again = open();
        assertTrue(((CompoundButton) again.findViewById(R.id.cbCustomize)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.cbAllContacts)).isChecked());
        assertEquals("IsCustomize", pref.getString("TYPE", null));
    }

    @Test
    public void scheduleDialogSavesTimesAndShowsThemOnTheHomeScreen() {
        WelcomeActivity a = open();
        // Ticking specific times stores IS_SCHEDULE as true.
        a.findViewById(R.id.cbSpecificTimes).performClick();
        assertTrue(pref.getBoolean("IS_SCHEDULE", false));

        // The edit button is found by its label text through findButton.
        findButton(a.getWindow().getDecorView(), a.getString(R.string.edit)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Hours are given in 24-hour form, so 21:05 below is stored as "09:05 PM" in the 12-hour
        // "hh:mm a" form.
        setTime(dialog, R.id.timePickerStartTime, 7, 30);
        setTime(dialog, R.id.timePickerEndTime, 21, 5);
        dialog.findViewById(R.id.btnSaveTimeDialog).performClick();

        assertEquals("07:30 AM", pref.getString("STARTING_TIME", null));
        assertEquals("09:05 PM", pref.getString("END_TIME", null));
        assertFalse(dialog.isShowing());
        // The summary row shows "start - end", on the open screen and on a freshly built one.
        assertEquals("07:30 AM - 09:05 PM", ((TextView) a.findViewById(R.id.tvSpecificTimeWelcome)).getText().toString());
        assertEquals("07:30 AM - 09:05 PM", ((TextView) open().findViewById(R.id.tvSpecificTimeWelcome)).getText().toString());
    }

    @Test
    public void lowRatingWithoutAMailAppDoesNotCrash() {
        WelcomeActivity a = open();
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity, so a missing target would fail this test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new FeedbackDialog(a).showDialog();

        // Clicking the lowest rating must not throw, and no activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate0).performClick();

        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void setTime(Dialog dialog, int pickerId, int hour, int minute) {
        // The id names a container whose first child is the actual TimePicker.
        TimePicker inner = (TimePicker) ((ViewGroup) dialog.findViewById(pickerId)).getChildAt(0);
        inner.setHour(hour);
        inner.setMinute(minute);
    }

    private static Button findButton(View v, String text) {
        // Depth-first search of the view tree that returns the first Button whose text matches by
        // content, or null if there is none.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }
}
