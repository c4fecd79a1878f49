/*
 * Robolectric tests of the general settings screen that the home screen's settings bar opens. The
 * shared helper checks the defaults of the three boxes and clicks each one. One test then saves
 * and reopens the screen. The other leaves by the back button. Saving writes three booleans to the
 * default shared preferences and finishes the screen. Back finishes it without writing any of
 * those keys. The flash box stays ticked only when the camera permission was granted before the
 * screen opened.
 */
package taltetra.silentmanager.silent;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.silentmanager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both tests read the app's default preferences, the store the screen writes its three
     * booleans into.
     */
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

    /** Opens General settings from the home screen's settings bar and ticks the three boxes. */
    private GeneralSettings openAndToggleAll() {
        WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        home.findViewById(R.id.llSettingsBar).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The settings bar must start exactly this activity, and its intent is reused so the
        // screen is built the way the bar opens it.
        assertEquals(GeneralSettings.class.getName(), started.getComponent().getClassName());
        GeneralSettings s = Robolectric.buildActivity(GeneralSettings.class, started).setup().get();
        // Defaults before any click are flash off, open-app on and silent-only off, so one click
        // each should turn them on, off and on.
        assertFalse(((CheckBox) s.findViewById(R.id.cbFlashGeneralSettings)).isChecked());
        assertTrue(((CheckBox) s.findViewById(R.id.cbOpenAppGeneralSettings)).isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.cbSoundOnlyInSilentGeneralSettings)).isChecked());
        s.findViewById(R.id.cbFlashGeneralSettings).performClick();
        s.findViewById(R.id.cbOpenAppGeneralSettings).performClick();
        s.findViewById(R.id.cbSoundOnlyInSilentGeneralSettings).performClick();
        return s;
    }

    @Test
    public void saveStoresTheThreeBoxes() {
        // Granting both before the screen exists lets the flash click keep the box ticked instead
        // of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT);
        GeneralSettings s = openAndToggleAll();
        s.findViewById(R.id.btnSaveGeneralSettings).performClick();
        assertTrue(pref.getBoolean("IsFlashChecked", false));
        // Reading with a default of true makes the check fail if the key was never written, so it
        // proves that false was stored.
        assertFalse(pref.getBoolean("OPEN_APP_AUTO", true));
        assertTrue(pref.getBoolean("ONLY_IN_SILENT_MODE", false));
        // Saving also closes the screen.
        assertTrue(s.isFinishing());

        // reopened, the screen shows what was saved
        GeneralSettings again = Robolectric.buildActivity(GeneralSettings.class).setup().get();
        // A fresh instance built without the bar's intent reads the saved values back into the
        // boxes.
        assertTrue(((CheckBox) again.findViewById(R.id.cbFlashGeneralSettings)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbOpenAppGeneralSettings)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbSoundOnlyInSilentGeneralSettings)).isChecked());
    }

    @Test
    public void backStoresNothingAndFlashNeedsTheCameraPermission() {
        GeneralSettings s = openAndToggleAll();
        // no camera permission: the flash box springs back and the permission is asked for
        assertFalse(((CheckBox) s.findViewById(R.id.cbFlashGeneralSettings)).isChecked());
        // With no grant, clicking the flash box starts a permission request whose request code is
        // 925.
        assertEquals(925, shadowOf(s).getLastRequestedPermission().requestCode);

        s.findViewById(R.id.btnBackGeneralSettings).performClick();
        assertTrue(s.isFinishing());
        // None of the three keys exists afterwards, so back discarded even the boxes that did
        // change on screen.
        assertFalse(pref.contains("IsFlashChecked") || pref.contains("OPEN_APP_AUTO") || pref.contains("ONLY_IN_SILENT_MODE"));
    }
}
