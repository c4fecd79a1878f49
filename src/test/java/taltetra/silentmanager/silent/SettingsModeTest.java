/*
 * Robolectric tests of the per-profile settings screen, opened with TYPE "Family" the way the home
 * screen's Family row opens it. Saving checks permissions one at a time, phone state before SMS,
 * and writes nothing until both are granted. The messaging-app box sends the user to the system
 * notification-listener settings while the app lacks listener access, and it just toggles once
 * access exists. A save that goes through writes the boxes and keeps the stored contacts, and a
 * reopened screen shows all of them.
 */
package taltetra.silentmanager.silent;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.silentmanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A profile's settings screen (the Family row's, as the home screen opens it). */
@RunWith(RobolectricTestRunner.class)
public class SettingsModeTest {

    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        // Fetched in setUp so each test uses the application Robolectric creates for that test.
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private SettingsMode openFamily() {
        // The same TYPE extra the home screen's Family row sends.
        Intent intent = new Intent(app, SettingsMode.class).putExtra("TYPE", "Family");
        return Robolectric.buildActivity(SettingsMode.class, intent).setup().get();
    }

    @Test
    public void saveNeedsPhoneThenSmsPermission() {
        SettingsMode profile = openFamily();
        // Changes one box so the save has something to store.
        profile.findViewById(R.id.cbMuteCalls).performClick();

        profile.findViewById(R.id.btnSaveSettings).performClick();
        // The first save asks only for phone state, shown by the first permission in the request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        profile.findViewById(R.id.btnSaveSettings).performClick();
        // Once phone state is granted, the next save moves on to asking for SMS.
        assertEquals(Manifest.permission.READ_SMS, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);

        // While SMS is still missing, the screen stays open and neither the phone flag nor the
        // contact count is written.
        assertFalse(profile.isFinishing());
        assertFalse(pref.contains(Constant.PHONE_FAMILY));
        assertFalse(pref.contains(Constant.TOTAL_SPEC_NUMBERS_FAMILY));
    }

    @Test
    public void whatsappBoxNeedsNotificationAccessAndSavedProfileIsRestored() {
        // Both permissions are granted up front so the later save goes through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        SettingsMode profile = openFamily();
        profile.findViewById(R.id.cbMuteWhatsapp).performClick();
        Intent settings = shadowOf(profile).getNextStartedActivity();
        // Without listener access, clicking the box starts the system notification-listener
        // settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        // With notification access the box just toggles.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".silent.Services.NotService");
        CheckBox whatsapp = profile.findViewById(R.id.cbMuteWhatsapp);
        whatsapp.performClick();
        whatsapp.performClick();
        // Two clicks bring the box back to where it was, and no settings screen starts.
        assertTrue(whatsapp.isChecked());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Contacts are stored under indexed SpecName/SpecNum keys plus a total count; this seeds
        // one contact at index 0.
        pref.edit().putInt(Constant.TOTAL_SPEC_NUMBERS_FAMILY, 1).putString("SpecName0", "Ann")
                .putString("SpecNum0", "0521111111").commit();
        profile = openFamily();
        ((CheckBox) profile.findViewById(R.id.cbMuteMessage)).setChecked(true);
        ((CheckBox) profile.findViewById(R.id.cbMuteWhatsapp)).setChecked(true);
        // Calls left unchecked, messages and the messaging app checked.
        profile.findViewById(R.id.btnSaveSettings).performClick();
        assertTrue(profile.isFinishing());
        assertTrue(pref.getBoolean(Constant.WHATSUP_FAMILY, false));
        assertTrue(pref.getBoolean(Constant.MESSAGE_FAMILY, false));
        // Reading with a default of true proves that false was actually written.
        assertFalse(pref.getBoolean(Constant.PHONE_FAMILY, true));
        // The seeded contact count survives the save unchanged.
        assertEquals(1, pref.getInt(Constant.TOTAL_SPEC_NUMBERS_FAMILY, 0));

        profile = openFamily();
        assertTrue(((CheckBox) profile.findViewById(R.id.cbMuteWhatsapp)).isChecked());
        assertTrue(((CheckBox) profile.findViewById(R.id.cbMuteMessage)).isChecked());
        assertFalse(((CheckBox) profile.findViewById(R.id.cbMuteCalls)).isChecked());
        ListView lv = profile.findViewById(R.id.lvContacts);
        assertEquals(1, lv.getAdapter().getCount());
        // Each list item prints as the name and number joined by a space.
        assertEquals("Ann 0521111111", lv.getAdapter().getItem(0).toString());
        // With access already granted, reopening starts no settings screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
