/*
 * Shows three options as check boxes backed by the default SharedPreferences: flash, sound only in
 * silent mode, and opening the app automatically. onCreate finds the views, attaches listeners and
 * then loads stored values, so the boxes reflect saved state when shown. Nothing is written until
 * Save is pressed, which stores all three and closes the screen. Back and the exit and main bar
 * entries close without saving. Ticking the flash box first checks the flashlight and camera
 * permissions and undoes the tick while either is missing.
 */
package taltetra.silentmanager.silent;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import taltetra.silentmanager.R;

public class GeneralSettings extends Activity {

    private Button btnBack, btnSave;
    private CheckBox cbFlash, cbOpenAppAuto, cbSoundOnlyInSilent;
    private LinearLayout llExit, llMain, llSettings;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        // init must run first, since the other steps use the fields it fills.
        init();
        listener();
        // Runs after listener, so restoring a saved true for flash fires the flash listener and
        // its permission check. If permission is missing, the box is shown unchecked and a request
        // is made.
        getSavedInfo();
        barListener();
    }

    private void init() {
        btnBack             = (Button)      findViewById(R.id.btnBackGeneralSettings);
        btnSave             = (Button)      findViewById(R.id.btnSaveGeneralSettings);
        cbFlash             = (CheckBox)    findViewById(R.id.cbFlashGeneralSettings);
        pref                = PreferenceManager.getDefaultSharedPreferences(this);
        llExit              = (LinearLayout)                findViewById(R.id.llExitBar);
        llSettings          = (LinearLayout)                findViewById(R.id.llSettingsBar);
        llMain              = (LinearLayout)                findViewById(R.id.llMainBar);
        cbSoundOnlyInSilent = (CheckBox) findViewById(R.id.cbSoundOnlyInSilentGeneralSettings);
        cbOpenAppAuto = (CheckBox) findViewById(R.id.cbOpenAppGeneralSettings);
    }

    private void listener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = pref.edit();
                if(cbFlash.isChecked()) {
                    editor.putBoolean(Constant.IS_FLASH, true);
                } else {
                    editor.putBoolean(Constant.IS_FLASH,false);
                }

                if(cbSoundOnlyInSilent.isChecked())
                    editor.putBoolean(Constant.ONLY_IN_SILENT_MODE, true);
                else
                    editor.putBoolean(Constant.ONLY_IN_SILENT_MODE, false);

                if(cbOpenAppAuto.isChecked())
                    editor.putBoolean(Constant.OPEN_APP_AUTO, true);
                else
                    editor.putBoolean(Constant.OPEN_APP_AUTO, false);


                // commit writes synchronously before the toast and finish, and all three keys are
                // written on every save.
                editor.commit();
                Toast.makeText(GeneralSettings.this, "Saved!", Toast.LENGTH_SHORT).show();

                finish();
            }
        });

        // Checking the box runs the permission check; when permission is missing the box is forced
        // back to unchecked.
        cbFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unticking needs no check. Ticking without both permissions reverts the box,
                // which fires this listener again with false and stops there.
                if(isChecked && !flashPermissionIsOk())
                {
                    cbFlash.setChecked(false);
                }
            }
        });
    }

    private void getSavedInfo() {
        if(pref.getBoolean(Constant.IS_FLASH, false)) {
            cbFlash.setChecked(true);
        } else {
            cbFlash.setChecked(false);
        }

        // Defaults to true when never saved, unlike the other two options.
        if(pref.getBoolean(Constant.OPEN_APP_AUTO, true))
            cbOpenAppAuto.setChecked(true);
        else
            cbOpenAppAuto.setChecked(false);

        if(pref.getBoolean(Constant.ONLY_IN_SILENT_MODE, false))
            cbSoundOnlyInSilent.setChecked(true);
        else
            cbSoundOnlyInSilent.setChecked(false);
    }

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

            }
        });
    }

    private boolean flashPermissionIsOk() {

        boolean hasPermissions = true;

        // Both FLASHLIGHT and CAMERA must be granted; if either is missing, both are requested
        // under code 925.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.FLASHLIGHT)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            hasPermissions = false;

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FLASHLIGHT, Manifest.permission.CAMERA}, 925);
        }

        // The request completes asynchronously, so a call that starts it returns false, and the
        // user must tick the box again after granting.
        return hasPermissions;
    }
}
