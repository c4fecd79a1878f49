/*
 * Lets the user edit the mute settings of the group named by the "TYPE" extra, using separate
 * preference keys for "Family", "Customize" and "All Contacts". onCreate builds the views,
 * restores the saved checkbox states and, for Family or Customize, the saved contact list. Tapping
 * the add row reads every phone number from the contacts provider and passes it, with the current
 * selection, to ContactsActivity. Its result replaces the shown list through
 * diaplaySelectedContacts. The save button needs the phone and SMS permissions, then writes the
 * checkboxes and the list to the default SharedPreferences, commits and closes the screen.
 */
package taltetra.silentmanager.silent;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.Objects.PhoneContacts;

public class SettingsMode extends AppCompatActivity {

    /**
     * Default shared preferences: every restored and saved setting and contact list of this screen
     * is read from and written here.
     */
    private SharedPreferences pref;

    private LinearLayout llExit, llSettings, llMain, llAddContacts;

    private TextView tvAddContacts, tvTitle;
    private ListView lvContacts;
    private ArrayAdapter<PhoneContacts> adapter;
    /**
     * Backs the adapter and is the list the save button writes; diaplaySelectedContacts replaces
     * it and the adapter together.
     */
    private ArrayList<PhoneContacts> arrayList;

    private Button btnBack, btnSaveSettings;
    private CheckBox cbMuteCalls, cbMuteMessage, cbMuteWhatsapp;

    /**
     * Group name from the intent; each switch below uses it to pick its set of preference keys.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_mode);

        // init must run first, because the listeners and checkSavedFromLastTime use the views,
        // pref and adapter it sets up.
        init();
        barListener();
        listener();

        type = getIntent().getStringExtra("TYPE");

        // Restoring runs after listener(), so checking the WhatsApp box here already triggers its
        // listener.
        checkSavedFromLastTime();

        tvTitle.setText(type + " Settings");

        // "All Contacts" has no contact picker: the add label is hidden and the list shows one
        // entry named "All Contacts" with an empty number at index 0.
        if (type.equals("All Contacts")) {
            tvTitle.setText(type + " Settings");
            tvAddContacts.setVisibility(View.GONE);
            arrayList.add(0, new PhoneContacts("All Contacts", ""));
            adapter.notifyDataSetChanged();
            lvContacts.invalidateViews();
        }


    }

    private void init() {
        tvAddContacts = (TextView) findViewById(R.id.tvAddSettingsMode);
        tvTitle = (TextView) findViewById(R.id.tvTitleSettingsMode);
        llExit = (LinearLayout) findViewById(R.id.llExitBar);
        llSettings = (LinearLayout) findViewById(R.id.llSettingsBar);
        llMain = (LinearLayout) findViewById(R.id.llMainBar);

        btnBack = (Button) findViewById(R.id.btnBackSettings);
        btnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);

        cbMuteCalls = (CheckBox) findViewById(R.id.cbMuteCalls);
        cbMuteMessage = (CheckBox) findViewById(R.id.cbMuteMessage);
        cbMuteWhatsapp = (CheckBox) findViewById(R.id.cbMuteWhatsapp);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        lvContacts = (ListView) findViewById(R.id.lvContacts);

        //**** INITIALIZE ARRAYLIST FOR ADAPTER AND INITIALIZE ADAPTER ******/************************************************************
        arrayList = new ArrayList<PhoneContacts>();
        // ArrayAdapter shows each PhoneContacts in simple_list_item_1 as the text of its
        // toString().
        adapter = new ArrayAdapter<PhoneContacts>(this,
                android.R.layout.simple_list_item_1, arrayList);

        lvContacts.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lvContacts.invalidateViews();


        llAddContacts = (LinearLayout) findViewById(R.id.llAddContacts);
    }

    /**
     * Checks the calls and message boxes only when their saved value is true and sets the WhatsApp
     * box either way; a type matching no case leaves every box in its layout state.
     */
    private void checkSavedFromLastTime() {

        //*** CHECK IF SAVED - CheckBoxes
        switch (type) {
            case "Family":
                getSavedContactsForFamily();

                if (pref.getBoolean("PHONE_FAMILY", false)) {
                    cbMuteCalls.setChecked(true);
                }
                if (pref.getBoolean("MESSAGE_FAMILY", false)) {
                    cbMuteMessage.setChecked(true);
                }
                // If the saved value is true and the box starts unchecked, setChecked fires the
                // WhatsApp listener, which opens the notification listener settings when the app
                // is not enabled there.
                if (pref.getBoolean("WHATSUP_FAMILY", false)) {
                    cbMuteWhatsapp.setChecked(true);
                } else {
                    cbMuteWhatsapp.setChecked(false);
                }
                break;
            case "Customize":
                getSavedContactsForCustomize();
                if (pref.getBoolean("PHONE_CUSTOMIZE", false)) {
                    cbMuteCalls.setChecked(true);
                }
                if (pref.getBoolean("MESSAGE_CUSTOMIZE", false)) {
                    cbMuteMessage.setChecked(true);
                }
                if (pref.getBoolean("WHATSUP_CUSTOMIZE", false)) {
                    cbMuteWhatsapp.setChecked(true);
                } else {
                    cbMuteWhatsapp.setChecked(false);
                }
                break;
            case "All Contacts":
                if (pref.getBoolean("PhoneRing", false)) {
                    cbMuteCalls.setChecked(true);
                }
                if (pref.getBoolean("Message", false)) {
                    cbMuteMessage.setChecked(true);
                }
                if (pref.getBoolean("WHATSUP", false)) {
                    cbMuteWhatsapp.setChecked(true);
                } else {
                    cbMuteWhatsapp.setChecked(false);
                }
                break;
        }

    }


    //GET SAVED CONTACTS FOR ADAPTER
    private void getSavedContactsForFamily() {

        // The save button stores the count plus indexed pairs; for example a count of 2 reads
        // SpecNum0, SpecName0, SpecNum1 and SpecName1, and a missing entry falls back to the
        // default strings.
        int totalNumbers = pref.getInt("TotalSpecNumbers", 0);
        for (int i = 0; i < totalNumbers; i++) {
            String phoneNumber = pref.getString("SpecNum" + i, "11111111");
            String name = pref.getString("SpecName" + i, "Name");
            arrayList.add(new PhoneContacts(name, phoneNumber));
            adapter.notifyDataSetChanged();
            lvContacts.invalidateViews();
        }
    }

    //GET SAVED CONTACTS FOR ADAPTER CUSTOMIZE
    private void getSavedContactsForCustomize() {
        // Same indexed scheme as the Family list, under the CUSTOMISE keys.
        int totalNumbers = pref.getInt("TOTAL_SPEC_NUMBERS_CUSTOMISE", 0);
        for (int i = 0; i < totalNumbers; i++) {
            String phoneNumber = pref.getString("SPEC_NUMBER_CUSTOMISE" + i, "11111111");
            String name = pref.getString("SPEC_NAME_CUSTOMISE" + i, "Name");
            arrayList.add(new PhoneContacts(name, phoneNumber));
            adapter.notifyDataSetChanged();
            lvContacts.invalidateViews();
        }
    }


    private void listener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //********** SAVE SETTINGS BUTTON ********************

        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = pref.edit();

                // Phone is checked before SMS; a missing one shows the system request dialog and a
                // toast and saves nothing, so the user taps save again once it is granted.
                if (!phonePermissionOk()) {
                    Toast.makeText(SettingsMode.this, getString(R.string.allow_permission) + " (Phone)", Toast.LENGTH_SHORT).show();
                } else if (!smsPermissionOk()) {
                    Toast.makeText(SettingsMode.this, getString(R.string.allow_permission) + " (SMS)", Toast.LENGTH_SHORT).show();
                } else {

                    // A type matching no case writes nothing but still commits, shows "Saved!" and
                    // finishes.
                    switch (type) {
                        case "Family":
                            if (cbMuteCalls.isChecked()) {
                                editor.putBoolean("PHONE_FAMILY", true);
                            } else {
                                editor.putBoolean("PHONE_FAMILY", false);
                            }
                            if (cbMuteMessage.isChecked()) {
                                editor.putBoolean("MESSAGE_FAMILY", true);
                            } else {
                                editor.putBoolean("MESSAGE_FAMILY", false);
                            }

                            if (cbMuteWhatsapp.isChecked()) {
                                editor.putBoolean("WHATSUP_FAMILY", true);
                            } else {
                                editor.putBoolean("WHATSUP_FAMILY", false);
                            }

                            // Only the count and indexes below it are written; if a 5-entry list
                            // was saved before and 3 are saved now, keys 3 and 4 remain but
                            // loading stops at the new count of 3.
                            editor.putInt("TotalSpecNumbers", arrayList.size());
                            for (int i = 0; i < arrayList.size(); i++) {
                                editor.putString("SpecName" + i, arrayList.get(i).getName());
                                editor.putString("SpecNum" + i, arrayList.get(i).getPhoneNumber());
                            }
                            break;

                        case "Customize":
                            if (cbMuteCalls.isChecked()) {
                                editor.putBoolean("PHONE_CUSTOMIZE", true);
                            } else {
                                editor.putBoolean("PHONE_CUSTOMIZE", false);
                            }
                            if (cbMuteMessage.isChecked()) {
                                editor.putBoolean("MESSAGE_CUSTOMIZE", true);
                            } else {
                                editor.putBoolean("MESSAGE_CUSTOMIZE", false);
                            }

                            if (cbMuteWhatsapp.isChecked()) {
                                editor.putBoolean("WHATSUP_CUSTOMIZE", true);
                            } else {
                                editor.putBoolean("WHATSUP_CUSTOMIZE", false);
                            }

                            editor.putInt("TOTAL_SPEC_NUMBERS_CUSTOMISE", arrayList.size());
                            for (int i = 0; i < arrayList.size(); i++) {
                                editor.putString("SPEC_NAME_CUSTOMISE" + i, arrayList.get(i).getName());
                                editor.putString("SPEC_NUMBER_CUSTOMISE" + i, arrayList.get(i).getPhoneNumber());
                            }
                            break;

                        // Only the three flags are stored; the placeholder row in the list is
                        // never saved.
                        case "All Contacts":
                            if (cbMuteCalls.isChecked()) {
                                editor.putBoolean("PhoneRing", true);
                            } else {
                                editor.putBoolean("PhoneRing", false);
                            }
                            if (cbMuteMessage.isChecked()) {
                                editor.putBoolean("Message", true);
                            } else {
                                editor.putBoolean("Message", false);
                            }

                            if (cbMuteWhatsapp.isChecked()) {
                                editor.putBoolean("WHATSUP", true);
                            } else {
                                editor.putBoolean("WHATSUP", false);
                            }
                            break;
                    }
                    // commit writes synchronously, so the values are stored before finish closes
                    // the screen.
                    editor.commit();
                    Toast.makeText(SettingsMode.this, "Saved!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        //**************************************************************

        cbMuteWhatsapp.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Runs on both checking and unchecking; while the app is absent from the enabled
                // notification listeners the box is forced back to checked and the system listener
                // settings screen opens.
                if (!isWhatsappPermissionEnable()) {
                    Toast.makeText(SettingsMode.this, "Allow permission", Toast.LENGTH_SHORT).show();
                    cbMuteWhatsapp.setChecked(true);
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }

            }
        });

        llAddContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click as well, since only the label, not this row, is hidden for "All
                // Contacts".
                if (!type.equals("All Contacts")) {
                    readContactsFromPhone(type);
                }
            }
        });

    }


    /**
     * Exit and main both just close this screen; settings opens GeneralSettings on top of it.
     */
    private void barListener() {
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsMode.this, GeneralSettings.class);
                startActivity(intent);
            }
        });
    }


    //********** READ CONTACTS FROM PHONE ************************
    public void readContactsFromPhone(String type) {

        // Without READ_CONTACTS it only shows the permission request (code 784) and returns, so
        // the user must tap again once it is granted.
        Cursor cursor = null;
        ArrayList<PhoneContacts> arrayListContactsss = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingsMode.this, new String[]{Manifest.permission.READ_CONTACTS}, 784);
        } else {
            try {
                // Queries the phone-number rows sorted by sort_key, so a contact with two numbers
                // yields two entries.
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key" + " ASC");
                int contactIdIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                int phoneNumberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIdIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
                // The row at moveToFirst is read unconditionally; with no rows that read throws,
                // the catch logs it, and finally still opens ContactsActivity with an empty list.
                cursor.moveToFirst();
                while (true) {

                    String idContact = cursor.getString(contactIdIdx);
                    String name = cursor.getString(nameIdx);
                    String phoneNumber = cursor.getString(phoneNumberIdx);
                    int photoId = cursor.getInt(photoIdIdx);

                    arrayListContactsss.add(new PhoneContacts(idContact, name, phoneNumber, false, String.valueOf(photoId)));
                    // Reads the current row before advancing, so the last row is kept and the loop
                    // ends when moveToNext fails.
                    if (!(cursor.moveToNext()))
                        break;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // ContactsActivity opens only when the query returned a cursor; it receives the
                // full list, the group name and the current selection.
                if (cursor != null) {
                    cursor.close();
                    Intent intentContacts = new Intent(SettingsMode.this, ContactsActivity.class);
                    intentContacts.putExtra("TYPE", type);
                    intentContacts.putParcelableArrayListExtra("ArrayContactsss", arrayListContactsss);
                    //pass selected contacts to allow saving from last time
                    intentContacts.putParcelableArrayListExtra("SELECTED_CONTACTS", arrayList);

                    // The picked contacts come back in onActivityResult under
                    // Constant.CONTACTS_REQ.
                    startActivityForResult(intentContacts, Constant.CONTACTS_REQ);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as data is present; without data the shown list
        // stays as it was.
        if (requestCode == Constant.CONTACTS_REQ && data != null) {
            ArrayList<PhoneContacts> arrayList = data.getParcelableArrayListExtra("ArrayContactsss");
            String type = data.getStringExtra("TYPE");


            diaplaySelectedContacts(arrayList, type, true);

        }
    }


    //SHOW SELECTED CONTACTS RESULT AFTER USER SELECTS.
    public void diaplaySelectedContacts(ArrayList<PhoneContacts> arrayList, String currType, boolean toSave) {
        // A new list is built rather than the old one cleared; the parameter of the same name
        // shadows the field, hence this.arrayList.
        this.arrayList = new ArrayList<>();
        String allSelectedContacts = "";
        String allSelectedContactsCustomise = "";
        boolean isSaved = false;

        // Commas become "^" before comparing; "Family" has none, so it still matches.
        currType = currType.replace(",", "^");

        // Family, also spelled "IsFamily", writes AllSelectedContacts2; every other type,
        // Customize included, writes ALL_SELECTED_CONTACTS_CUSTOMISE.
        if (currType.equals("IsFamily") || currType.equals("Family")) {
            isSaved = true;
        }


        SharedPreferences.Editor editor = pref.edit();

        if (isSaved) {

            for (int i = 0; i < arrayList.size(); i++) {

                String name = arrayList.get(i).getName();
                String phoneNumber = arrayList.get(i).getPhoneNumber();

                this.arrayList.add(new PhoneContacts(name, phoneNumber));
                // Entries are joined as number(name): ("Home","123") then ("Work","456") give
                // "123(Home)456(Work)"; the put repeats each pass, so the last one holds the whole
                // string.
                allSelectedContacts += phoneNumber + "(" + name + ")";

                editor.putString("AllSelectedContacts2", allSelectedContacts);
            }
        } else {
            // An empty result list puts nothing, so the previously stored string remains.
            for (int i = 0; i < arrayList.size(); i++) {

                String name = arrayList.get(i).getName();
                String phoneNumber = arrayList.get(i).getPhoneNumber();

                this.arrayList.add(new PhoneContacts(name, phoneNumber));

                // This notifies the old adapter, which still holds the previous list; the view
                // switches to the new list when the adapter below is set.
                adapter.notifyDataSetChanged();
                lvContacts.invalidateViews();

                allSelectedContactsCustomise += phoneNumber + "(" + name + ")";

                editor.putString("ALL_SELECTED_CONTACTS_CUSTOMISE", allSelectedContactsCustomise);
            }
        }
        // The new adapter wraps this.arrayList, so what is shown is what the save button later
        // writes.
        adapter = new ArrayAdapter<PhoneContacts>(SettingsMode.this,
                android.R.layout.simple_list_item_1, this.arrayList);

        lvContacts.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Only the joined string is committed here; the flags and the indexed list are stored by
        // the save button.
        editor.commit();
    }


    /**
     * Reads the secure setting "enabled_notification_listeners", null when nothing is enabled, and
     * tests whether it contains this package name as a substring.
     */
    public boolean isWhatsappPermissionEnable() {
        String stringPackageName = getPackageName();
        boolean set;
        ContentResolver contentResolver = getContentResolver();
        String enabledNotificationListener = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        if (enabledNotificationListener == null || !enabledNotificationListener.contains(stringPackageName)) {
            set = false;
        } else {
            set = true;
        }
        return set;
    }


    /**
     * Returns false and shows the request dialog (code 948) when READ_PHONE_STATE is missing; the
     * answer is not handled here.
     */
    private boolean phonePermissionOk() {
        boolean isOk = false;
        if (ContextCompat.checkSelfPermission(SettingsMode.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingsMode.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 948);
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Same check and request for READ_SMS, with request code 881.
     */
    private boolean smsPermissionOk() {
        boolean isOk = false;
        if (ContextCompat.checkSelfPermission(SettingsMode.this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingsMode.this, new String[]{Manifest.permission.READ_SMS}, 881);
        } else {
            isOk = true;
        }
        return isOk;
    }


}
