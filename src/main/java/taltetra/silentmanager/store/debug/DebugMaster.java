/*
 * Builds, entirely in code, a scrolling debug screen that shows the current user's stored values
 * from UserManager and lets them be edited. Each field and toggle is filled once from UserManager
 * when the view is created. Nothing is written back until the save button is pressed, which copies
 * every edited value into UserManager, persists it and closes the host activity. The reset button
 * acts on PuzzleManager immediately, without saving or closing.
 */
package taltetra.silentmanager.store.debug;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.store.helpers.PixelHelper;
import taltetra.silentmanager.store.helpers.SubscriptionHelper;
import taltetra.silentmanager.store.managers.PuzzleManager;
import taltetra.silentmanager.store.managers.UserManager;

public class DebugMaster {

    /**
     * Returns an outer LinearLayout holding a ScrollView that wraps the vertical content column,
     * so the long list of controls can scroll. The activity is kept so the save handler can finish
     * it.
     */
    public static View create(final Activity activity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout main_ll = new LinearLayout(activity);

        main_ll.setLayoutParams(params);

        ScrollView sv = new ScrollView(activity);

        LinearLayout main = new LinearLayout(activity);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(params);
        // setPadding takes raw pixels, so this margin looks smaller on denser screens.
        main.setPadding(50, 50, 50, 50);
        LinearLayout ll3;
        LinearLayout.LayoutParams ll3pars;

        ll3 = new LinearLayout(activity);
        ll3pars = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        ll3.setLayoutParams(ll3pars);

        Button reset = new Button(activity);
        reset.setText("reset Puzzel");
        // setBackgroundTintList exists only from API 21, so older devices show the default button
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            reset.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_red_light)));
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes effect at once, without the save button: it sets the puzzle pieces to four
                // ones and clears the reward start time.
                PuzzleManager.get().setPieces(new int[]{1, 1, 1, 1});
                PuzzleManager.get().startTimeReward = 0;
            }
        });
        main.addView(reset);

        final EditText uc = new EditText(activity);
        uc.setText(UserManager.get().getUc());
        main.addView(uc);

        TextView uniqeIDTxt = new TextView(activity);
        // Read-only but selectable, so the device id from PixelHelper can be copied; unlike the
        // unique id below, it is neither editable nor saved.
        uniqeIDTxt.setText(PixelHelper.getDeviceUDID());
        uniqeIDTxt.setTextIsSelectable(true);
        main.addView(uniqeIDTxt);

        final EditText uniqeID = new EditText(activity);
        uniqeID.setText(UserManager.get().getUniqueId());
        main.addView(uniqeID);

        TextView statusTxt = new TextView(activity);
        // Maps the known user type codes 100 to 103 to labels; any other value leaves this label
        // empty, while the numeric field below still shows it.
        if (UserManager.get().userType == 100)
            statusTxt.setText("UC 100");
        else if (UserManager.get().userType == 101)
            statusTxt.setText("PLAYER 101");
        else if (UserManager.get().userType == 102)
            statusTxt.setText("REGISTERED 102");
        else if (UserManager.get().userType == 103)
            statusTxt.setText("FREE 103");
        main.addView(statusTxt);

        final EditText status = new EditText(activity);
        status.setText(String.valueOf(UserManager.get().userType));
        // Digits only, so the save handler's parse fails only when the field is empty or too large
        // for an int, such as 9999999999.
        status.setInputType(InputType.TYPE_CLASS_NUMBER);
        main.addView(status);

        final ToggleButton leads = new ToggleButton(activity);
        leads.setTextOn("leads sent");
        leads.setTextOff("leads not sent");
        // Each toggle starts from the matching UserManager flag and is read back only on save.
        leads.setChecked(UserManager.get().leads);
        main.addView(leads);

        final ToggleButton sale = new ToggleButton(activity);
        sale.setTextOn("sale sent");
        sale.setTextOff("sale not sent");
        sale.setChecked(UserManager.get().sale);
        main.addView(sale);


        final ToggleButton install = new ToggleButton(activity);
        install.setTextOn("install sent");
        install.setTextOff("install not sent");
        install.setChecked(UserManager.get().installed);
        main.addView(install);


        final ToggleButton engaged = new ToggleButton(activity);
        engaged.setTextOn("engagement sent");
        engaged.setTextOff("engagement not sent");
        engaged.setChecked(UserManager.get().engaged);
        main.addView(engaged);


        final ToggleButton action = new ToggleButton(activity);
        action.setTextOn("action sent");
        action.setTextOff("action not sent");
        action.setChecked(UserManager.get().actions);
        main.addView(action);


        TextView flags = new TextView(activity);
        // Snapshot of the four SubscriptionHelper flags taken when the screen is built; it does
        // not update after changes.
        flags.setText("ENGAGEMENT flag:" + SubscriptionHelper.checkIfExist(SubscriptionHelper.ENGAGEMENT) +
                "\nSALES flag:" + SubscriptionHelper.checkIfExist(SubscriptionHelper.SALES) +
                "\nINSTALLS flag:" + SubscriptionHelper.checkIfExist(SubscriptionHelper.INSTALLS) +
                "\nLEADS flag:" + SubscriptionHelper.checkIfExist(SubscriptionHelper.LEADS));
        main.addView(flags);


        Button save = new Button(activity);
        save.setText("save changes");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            save.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_green_light)));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied from the final widgets captured above; setUc and setUniqueId
                // take the raw text, even when it is empty.
                UserManager.get().setUc(uc.getText().toString());
                UserManager.get().setUniqueId(uniqeID.getText().toString());
                // An empty or non-numeric field keeps the stored user type.
                try {
                    UserManager.get().setUserType(Integer.parseInt(status.getText().toString()));
                } catch (NumberFormatException ignored) {
                }
                UserManager.get().leads = leads.isChecked();
                UserManager.get().sale = sale.isChecked();
                UserManager.get().installed = install.isChecked();
                UserManager.get().engaged = engaged.isChecked();
                UserManager.get().actions = action.isChecked();
                // The fields above are set directly, so they are written here.
                UserManager.get().save();
                // Because the activity closes after saving, reopening the screen rereads every
                // value from UserManager.
                activity.finish();
            }
        });
        main.addView(save);

        // Nesting order: main goes into the ScrollView, which goes into the full-size outer layout
        // returned to the caller.
        sv.addView(main);
        main_ll.addView(sv);
        return main_ll;
    }
}
