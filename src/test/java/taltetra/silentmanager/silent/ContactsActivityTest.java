/*
 * Walks from the home screen to the Family profile (SettingsMode) and on to the ContactsActivity
 * picker, against a fake contacts provider. It then checks what lands in SilentManager, in its own
 * SharedPreferences file and in the default preferences. setUp gives each test fresh managers,
 * registers PhoneProvider for the com.android.contacts authority, grants READ_CONTACTS and runs
 * AsyncTask work on the calling thread. The tests cover a successful pick and save, a refresh that
 * fails with a SecurityException, and the pick limit for a user of type UC.
 */
package taltetra.silentmanager.silent;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.silent.controller.SilentManager;
import taltetra.silentmanager.store.StoreActivity;
import taltetra.silentmanager.store.helpers.SubscriptionHelper;
import taltetra.silentmanager.store.managers.UserManager;
import taltetra.silentmanager.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a profile's contacts from the phone's contacts (and handing them to the profile screen). */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's contacts, as the contacts provider gives Phone rows. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so queries reach it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order, so every query gets the same
         * three rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // These are the raw column names behind ContactsContract's Phone fields: _ID,
            // DISPLAY_NAME, NUMBER (data1) and PHOTO_ID.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "data1", "photo_id"});
            // The rows are not in name order, with Carol first. Ann showing at index 0 therefore
            // proves the picker sorts by name itself.
            c.addRow(new Object[]{"3", "Carol", "0533333333", 0});
            c.addRow(new Object[]{"1", "Ann", "0521111111", 0});
            c.addRow(new Object[]{"2", "Bob", "0522222222", 0});
            return c;
        }
        /**
         * The write operations do nothing, since the picker only reads.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The contacts provider once the contacts permission is revoked. */
    public static class DeniedProvider extends PhoneProvider {
        /**
         * Throws as a query does once the contacts permission has been revoked. Every other method
         * is inherited unchanged.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            throw new SecurityException("READ_CONTACTS revoked");
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset(SilentManager.class, UserManager.class);
        MyApp.silentManager = SilentManager.getInstance();
        // Registering under the contacts authority makes the picker's ContactsContract queries
        // resolve to PhoneProvider.
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With this executor an AsyncTask's background part runs at once on the calling thread.
        // Its result still goes through the main looper, which is why the tests idle it after each
        // refresh.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The Family row of the home screen opens its profile; add contacts opens the picker for it. */
    private ContactsActivity openPicker(SettingsMode[] profile, Intent[] pickIntent) {
        // Commits the ON state before the home screen is built, so the screen reads it when it
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Constant.ON_OFF, "ON").commit();
        WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        home.findViewById(R.id.llSettingsFamily).performClick();
        // The profile is built from this exact intent so it receives the family type the home row
        // put in it.
        Intent profileIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsMode.class.getName(), profileIntent.getComponent().getClassName());
        profile[0] = Robolectric.buildActivity(SettingsMode.class, profileIntent).setup().get();

        profile[0].findViewById(R.id.llAddContacts).performClick();
        // The request intent is kept in pickIntent so the picker's result can later be handed back
        // to the same request in the profile.
        ShadowActivity.IntentForResult forResult = shadowOf(profile[0]).getNextStartedActivityForResult();
        assertEquals(ContactsActivity.class.getName(), forResult.intent.getComponent().getClassName());
        pickIntent[0] = forResult.intent;
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, forResult.intent).setup().get();

        // Clicking refresh starts the contact load, and idling delivers the rows to the list.
        picker.findViewById(R.id.refreshContacts).performClick();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * Builds a fresh row view for position i each time. The name read therefore comes from the
     * adapter's data, not from a recycled view.
     */
    private static TextView name(ListView list, int i) {
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvContactNameRow);
    }

    @Test
    public void familyPickIsSavedAndListedByTheProfile() {
        SettingsMode[] profile = new SettingsMode[1];
        Intent[] pickIntent = new Intent[1];
        ContactsActivity picker = openPicker(profile, pickIntent);
        assertEquals(Constant.FAMILY, pickIntent[0].getStringExtra(Constant.TYPE));

        ListView list = picker.findViewById(R.id.listViewPhoneContacts);
        // All three provider rows are listed, with Ann first after sorting.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ann", name(list, 0).getText().toString());

        SearchView search = picker.findViewById(R.id.searchViewContacts);
        // "CAR" matching Carol shows the name filter ignores case. The count is checked without
        // idling, so the filter must apply at once.
        search.setQuery("CAR", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Carol", name(list, 0).getText().toString());
        // "0522" matches only Bob's number 0522222222, which shows the filter also searches
        // numbers.
        search.setQuery("0522", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", name(list, 0).getText().toString());
        list.getAdapter().getView(0, null, list).performClick();           // checks Bob
        // Clearing the query brings back all three rows, and Bob's check survives the change of
        // filter.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbContactRow)).setChecked(true); // Ann
        // Lets work posted by the checkbox change run before the pick is saved.
        ShadowLooper.idleMainLooper();

        ((EditText) picker.findViewById(R.id.mode_name)).setText("My family");
        picker.findViewById(R.id.btnAddContacts).performClick();
        assertTrue(picker.isFinishing());

        ArrayList<PhoneContacts> family = MyApp.silentManager.getFamily();
        // Only the checked Ann and Bob are saved. contains works because the new PhoneContacts
        // here are found by equals, not by identity.
        assertEquals(2, family.size());
        assertTrue(family.contains(new PhoneContacts("Ann", "0521111111")));
        assertTrue(family.contains(new PhoneContacts("Bob", "0522222222")));
        assertEquals("My family", MyApp.silentManager.familyTxt);
        // The picked contacts and the group name are stored as one string, in the file and under
        // the key both named SilentManager.CLASS_NAME.
        String stored = app.getSharedPreferences(SilentManager.CLASS_NAME, Context.MODE_PRIVATE).getString(SilentManager.CLASS_NAME, "");
        assertTrue(stored.contains("0522222222") && stored.contains("My family"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SilentManager.CLASS_NAME))
            assertFalse(item.msg.contains("0522222222"));

        // The profile screen gets the pick back and lists it.
        shadowOf(profile[0]).receiveResult(pickIntent[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After receiveResult the profile lists the two picked contacts, with Ann first.
        ListView lv = profile[0].findViewById(R.id.lvContacts);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Ann", ((PhoneContacts) lv.getAdapter().getItem(0)).getName());

        // Save (phone and SMS granted) stores the boxes and the picked contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
        // Clicking cbMuteCalls sets PHONE_FAMILY to true. MESSAGE_FAMILY reads false against a
        // default of true, which proves it was written.
        profile[0].findViewById(R.id.cbMuteCalls).performClick();
        profile[0].findViewById(R.id.btnSaveSettings).performClick();
        assertTrue(profile[0].isFinishing());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(pref.getBoolean(Constant.PHONE_FAMILY, false));
        assertFalse(pref.getBoolean(Constant.MESSAGE_FAMILY, true));
        // Contacts are stored as a count plus keys suffixed with their index, in list order. Index
        // 0 holds Ann's name and index 1 holds Bob's number.
        assertEquals(2, pref.getInt(Constant.TOTAL_SPEC_NUMBERS_FAMILY, 0));
        assertEquals("Ann", pref.getString(Constant.SPEC_NAME_FAMILY + 0, null));
        assertEquals("0522222222", pref.getString(Constant.SPEC_NUMBER_FAMILY + 1, null));
    }

    @Test
    public void failedRefreshKeepsTheSavedFamily() {
        // Ann is saved before the picker opens, so the test can check she survives a failed
        // refresh.
        PhoneContacts ann = new PhoneContacts("Ann", "0521111111");
        MyApp.silentManager.getFamily().add(ann);
        ContactsActivity picker = openPicker(new SettingsMode[1], new Intent[1]);

        // Swaps in the provider that throws, so the second refresh fails while querying.
        Robolectric.setupContentProvider(DeniedProvider.class, "com.android.contacts");
        picker.findViewById(R.id.refreshContacts).performClick();
        ShadowLooper.idleMainLooper();
        picker.onBackPressed();

        // Leaving after the failed load keeps the one saved contact rather than emptying the
        // family.
        assertEquals(1, MyApp.silentManager.getFamily().size());
        assertTrue(MyApp.silentManager.getFamily().contains(ann));
    }

    @Test
    public void ucUserPickingTwoGetsTheLimitAndTheStore() {
        // Sets the user type to UC before the picker opens, so its one-contact limit applies.
        UserManager.get().setUserType(SubscriptionHelper.UC);
        ContactsActivity picker = openPicker(new SettingsMode[1], new Intent[1]);
        ListView list = picker.findViewById(R.id.listViewPhoneContacts);
        // Rows 0 and 1 are Ann and Bob, which makes two picks against a limit of one.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        ShadowLooper.idleMainLooper();

        // Back with two picks shows the limit dialog instead of saving. The picker stays open, and
        // neither SilentManager nor its preferences file receives the pick.
        picker.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.one_contact_limited),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(picker.isFinishing());
        assertTrue(MyApp.silentManager.getFamily().isEmpty());
        assertFalse(app.getSharedPreferences(SilentManager.CLASS_NAME, Context.MODE_PRIVATE).contains(SilentManager.CLASS_NAME));

        // Three seconds later the dialog has closed and the store has been started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        Intent store = null;
        // Drains every started intent and keeps the last StoreActivity one, so other activities
        // started first do not hide it.
        for (Intent i; (i = shadowOf(picker).getNextStartedActivity()) != null; )
            if (StoreActivity.class.getName().equals(i.getComponent().getClassName())) store = i;
        assertNotNull(store);
        // The store is opened on its MAIN screen.
        assertEquals(StoreActivity.Screen.MAIN, store.getSerializableExtra("screen"));
    }
}
