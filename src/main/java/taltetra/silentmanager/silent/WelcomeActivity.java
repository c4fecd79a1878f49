/*
 * Runs the main screen where the user switches the silent feature on or off and picks one of three
 * contact modes. All choices are stored in the default SharedPreferences. onCreate first loads
 * stored values into the widgets, then installs listeners, restores the mode switches and applies
 * the on/off state, in that order. The three mode switches exclude each other: checking one
 * unchecks the other two and writes all three flags plus TYPE. While the feature is off, the mode
 * rows and switches ignore taps. The static instance exposes the live activity and is cleared in
 * onDestroy.
 */
package taltetra.silentmanager.silent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.CustomDialogs.SpecificTimeDialog;

public class WelcomeActivity extends AppCompatActivity {
    private TextView tvSpecificTime;
    private CheckBox cbSpecificTimes;
    private TextView tvOnOff;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    View menuHolder;
    private String type;
    private LinearLayout llSettings;
    private LinearLayout llMain;
    private LinearLayout llExit;
    private LinearLayout llSettingsFamily;
    private LinearLayout llSettingsCustomize;
    private LinearLayout llSettingsAllContacts;
    private SwitchCompat cbAllContacts;
    private SwitchCompat cbFamily;
    private SwitchCompat cbCustomize;
    Switch switchOnOff;
    /**
     * Set only by allowScreenPress and blockScreenPress. It gates the three mode rows that open
     * SettingsMode.
     */
    private boolean isClickEnable;

    /**
     * Null before the first onCreate and after onDestroy, so any reader has to handle null.
     */
    public static WelcomeActivity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        instance = this;

        Intent intentStop = getIntent();
        if (intentStop != null) { // start StopSoundActivity when asked to by the launching intent
            boolean wakeUpNow = intentStop.getBooleanExtra("WakeUpNow", false);
            if (wakeUpNow) {
                startActivity(new Intent(WelcomeActivity.this, StopSoundActivity.class));
            }
        }

        // init must run first, because every later step uses the views it finds. listener runs
        // before checkType2, so each switch that checkType2 changes passes through its listener
        // and rewrites the preferences. onOffSwitch runs last to apply the stored on/off state.
        init();
        listener();
        barListener();
        listenerSettings();
        checkType2();
        onOffSwitch();
    }

    private void listenerSettings() {
        llSettingsCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClickEnable is set by onOffSwitch, so these rows do nothing while the
                // service is OFF.
                if(isClickEnable) {
                    Intent intent = new Intent(WelcomeActivity.this, SettingsMode.class);
                    intent.putExtra("TYPE", "Customize");
                    startActivity(intent);
                }
            }
        });

        llSettingsFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickEnable) {
                    Intent intent = new Intent(WelcomeActivity.this, SettingsMode.class);
                    intent.putExtra("TYPE", "Family");
                    startActivity(intent);
                }
            }
        });

        llSettingsAllContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickEnable) {
                    Intent intent = new Intent(WelcomeActivity.this, SettingsMode.class);
                    intent.putExtra("TYPE", "All Contacts");
                    startActivity(intent);
                }
            }
        });
    }

    private void barListener() {
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, GeneralSettings.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        menuHolder = findViewById(R.id.menuHolderWelcome);
        cbSpecificTimes = (CheckBox) findViewById(R.id.cbSpecificTimes);
        tvSpecificTime = (TextView) findViewById(R.id.tvSpecificTimeWelcome);
        llExit = (LinearLayout) findViewById(R.id.llExitBar);
        llSettings = (LinearLayout) findViewById(R.id.llSettingsBar);
        llMain = (LinearLayout) findViewById(R.id.llMainBar);
        llSettingsFamily = (LinearLayout) findViewById(R.id.llSettingsFamily);
        llSettingsCustomize = (LinearLayout) findViewById(R.id.llSettingsCustomize);
        llSettingsAllContacts = (LinearLayout) findViewById(R.id.llSettingsAllContacts);
        cbAllContacts = (SwitchCompat) findViewById(R.id.cbAllContacts);
        cbFamily = (SwitchCompat) findViewById(R.id.cbFamily);
        cbCustomize = (SwitchCompat) findViewById(R.id.cbCustomize);
        switchOnOff = (Switch) findViewById(R.id.switchOnOff);

        this.pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "IsAllContacts" when no mode has been saved.
        type = pref.getString("TYPE", "IsAllContacts");

        String startingTime = pref.getString("STARTING_TIME", "");
        String endTime = pref.getString("END_TIME", "");
        // The label is filled only when a start time is stored; otherwise the layout's text stays.
        if (startingTime.length() > 0)
            tvSpecificTime.setText(startingTime + " - " + endTime);

        String onOffStatus = pref.getString("ON_OFF_STATUS", "OFF");
        // This runs before listener attaches the switch callback, so it does not trigger
        // onOffSwitch; onCreate calls that explicitly instead.
        switchOnOff.setChecked(onOffStatus.equals("ON"));
        if (pref.getBoolean("IS_SCHEDULE", false)) {
            cbSpecificTimes.setChecked(true);
        } else {
            cbSpecificTimes.setChecked(false);
        }
    }

    private void listener() {
        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself rather than isChecked. Each toggle saves the status and
                // updates visibility and clickability.
                onOffSwitch();
            }
        });

        cbSpecificTimes.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    editor.putBoolean("IS_SCHEDULE", true);
                } else {
                    editor.putBoolean("IS_SCHEDULE", false);
                }
                // commit writes synchronously, so later reads of IS_SCHEDULE see the new value.
                editor.commit();
            }
        });

        cbCustomize.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    cbCustomize.setText("ON");
                    // Unchecking the other switches fires their own listeners. These commit their
                    // flags as false in separate editors before this editor commits. Unchecking a
                    // switch never changes TYPE, so after unchecking Family all three flags are
                    // false but TYPE still reads "IsFamily".
                    cbAllContacts.setChecked(false);
                    cbFamily.setChecked(false);

                    editor.putBoolean("IsCustomize", true);
                    editor.putBoolean("IsFamily", false);
                    editor.putBoolean("IsAllContacts", false);
                    editor.putString("TYPE", "IsCustomize");
                } else {
                    cbCustomize.setText("OFF");

                    editor.putBoolean("IsCustomize", false);
                }
                editor.commit();
            }
        });

        cbFamily.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked){
                    cbFamily.setText("ON");
                    cbCustomize.setChecked(false);
                    cbAllContacts.setChecked(false);

                    editor.putBoolean("IsCustomize", false);
                    editor.putBoolean("IsFamily", true);
                    editor.putBoolean("IsAllContacts", false);
                    editor.putString("TYPE", "IsFamily");
                } else {
                    editor.putBoolean("IsFamily", false);

                    cbFamily.setText("OFF");
                }
                editor.commit();
            }
        });

        cbAllContacts.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                if (isChecked) {
                    cbAllContacts.setText("ON");
                    cbCustomize.setChecked(false);
                    cbFamily.setChecked(false);

                    editor.putBoolean("IsCustomize", false);
                    editor.putBoolean("IsFamily", false);
                    editor.putBoolean("IsAllContacts", true);
                    editor.putString("TYPE", "IsAllContacts");
                } else {
                    cbAllContacts.setText("OFF");
                    editor.putBoolean("IsAllContacts", false);
                }

                editor.commit();
            }
        });
    }

    /**
     * Maps a stored mode key to its localized label and keeps any unknown key unchanged. The
     * parameter shadows the field, so only the last line updates the field.
     */
    private void pasteType(String type) {
        switch (type) {
            case "IsAllContacts":
                type = getString(R.string.all_contacts);
                break;
            case "IsFamily":
                type = getString(R.string.family);
                break;
            case "IsCustomize":
                type = getString(R.string.customize);
                break;
        }
        this.type = type;
    }

    /**
     * Stores the switch's state, and shows and allows the mode rows when ON, hides and blocks them
     * when OFF.
     */
    public void onOffSwitch() {
        // turn on or off
        editor = pref.edit();
        if (switchOnOff.isChecked()) {
            editor.putString("ON_OFF_STATUS", "ON");
            menuHolder.setVisibility(View.VISIBLE);
            allowScreenPress();
        } else {
            editor.putString("ON_OFF_STATUS", "OFF");
            menuHolder.setVisibility(View.GONE);
            blockScreenPress();
        }
        editor.commit();
    }

    /**
     * Restores Family and Customize first, then All Contacts. IsAllContacts defaults to true, so
     * with nothing stored the All Contacts switch starts on.
     */
    public void checkType2() {
        boolean isFamily = pref.getBoolean("IsFamily", false);
        if (isFamily) {
            cbFamily.setChecked(true);
            cbFamily.setText("ON");
        } else {
            cbFamily.setChecked(false);
            cbFamily.setText("OFF");
        }

        boolean isCustomize = pref.getBoolean("IsCustomize", false);
        if (isCustomize) {
            cbCustomize.setChecked(true);
            cbCustomize.setText("ON");
        } else {
            cbCustomize.setChecked(false);
            cbCustomize.setText("OFF");
        }

        // This is read after the two switches above have been restored. If IsFamily was true,
        // cbFamily's listener has already committed IsAllContacts as false, so isAll is false here
        // even when true was stored before.
        boolean isAll = pref.getBoolean("IsAllContacts", true);
        if (isAll) {
            cbAllContacts.setChecked(true);
            cbAllContacts.setText("ON");
        } else {
            cbAllContacts.setChecked(false);
            cbAllContacts.setText("OFF");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume", "WelcomeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Opens the schedule dialog; the view argument is not used.
     */
    public void editScheduleTime_onClick(View unsed) {
        SpecificTimeDialog dialog = new SpecificTimeDialog(this);
        dialog.showDialog();
    }

    /**
     * Updates the label only when both times are non-empty; otherwise the earlier text stays.
     */
    public void refreshSavedTime() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String startingPref = pref.getString("STARTING_TIME", "");
        String endPref = pref.getString("END_TIME", "");
        if (startingPref.length() > 0 && endPref.length() > 0)
            tvSpecificTime.setText(startingPref + " - " + endPref);
    }

    /**
     * On first use it only clears FIRST_TIME_EXPLAIN; later calls change nothing.
     */
    private void addExplainIfNeeded() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean FirstTimeExplain = pref.getBoolean("FIRST_TIME_EXPLAIN", true);
        if (FirstTimeExplain) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("FIRST_TIME_EXPLAIN", false);
            editor.commit();
        }
    }

    /**
     * Dims the root to half opacity and stops it, the three mode switches and the mode rows
     * (through isClickEnable) from reacting to taps. switchOnOff is not changed here.
     */
    private void blockScreenPress() {
        LinearLayout llWelcomeRoot = (LinearLayout) findViewById(R.id.llWelcomeRoot);
        llWelcomeRoot.setClickable(false);
        llWelcomeRoot.setAlpha(.5f);
        isClickEnable = false;
        cbAllContacts.setClickable(false);
        cbFamily.setClickable(false);
        cbCustomize.setClickable(false);
    }

    /**
     * Reverses blockScreenPress: full opacity, and the root, the mode switches and the mode rows
     * respond to taps again.
     */
    private void allowScreenPress() {
        LinearLayout llWelcomeRoot = (LinearLayout) findViewById(R.id.llWelcomeRoot);
        llWelcomeRoot.setClickable(true);
        llWelcomeRoot.setAlpha(1f);
        isClickEnable = true;
        cbAllContacts.setClickable(true);
        cbFamily.setClickable(true);
        cbCustomize.setClickable(true);
    }
}
