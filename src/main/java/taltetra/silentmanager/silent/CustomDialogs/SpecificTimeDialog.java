/*
 * Lets the user pick a quiet-hours window on two time pickers in a full-screen, titleless dialog.
 * The window is stored as two "hh:mm a" strings under STARTING_TIME and END_TIME in the default
 * shared preferences. The pickers open at now and seven hours later, while the two text views show
 * the window that was last saved. Save formats both picker times, rewrites them with English AM/PM
 * markers, commits them, calls refreshSavedTime on the owning activity and then dismisses. Cancel
 * only dismisses. MessageReceiverNew reads these same keys back to test whether a message arrives
 * inside the window.
 */
package taltetra.silentmanager.silent.CustomDialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.erz.timepicker_library.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.WelcomeActivity;

public class SpecificTimeDialog {
    private Dialog dialog;
    private Button btnSave;
    private Button btnCancel;

    private TextView tvStartTime;
    private TextView tvEndTime;
    private Date startingDate;
    private Date endDate;


    public SpecificTimeDialog(final WelcomeActivity context){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.specific_time_dialog);
        // Setting the window layout after setContentView stretches the dialog to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnSave = (Button)dialog.findViewById(R.id.btnSaveTimeDialog);
        btnCancel = (Button)dialog.findViewById(R.id.btnCancelTimeDialog);
        tvStartTime = (TextView)dialog.findViewById(R.id.tvStartTimeTimeDialog);
        tvEndTime = (TextView)dialog.findViewById(R.id.tvEndTimeTimeDialog);
        final TimePicker startTimePicker = (TimePicker)dialog.findViewById(R.id.timePickerStartTime);
        final TimePicker endTimePicker = (TimePicker)dialog.findViewById(R.id.timePickerEndTime);

        Date currentDate = new Date();
        startTimePicker.setTime(currentDate);
        // end time defaults to seven hours from now
        currentDate.setTime(System.currentTimeMillis() + 25200000);
        endTimePicker.setTime(currentDate);
        // Picker changes are only logged; the chosen times are read from the pickers when Save is
        // pressed.
        startTimePicker.setTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void timeChanged(Date date) {
                Log.d("Date is: " + date.toString(), "OOO1");
            }
        });
        endTimePicker.setTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void timeChanged(Date date) {
                Log.d("Date is: " + date.toString(), "OOO2");
            }
        });


        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);
        // An empty default means nothing has been saved yet, so the layout's own text stays in
        // place.
        String startingPref = preferences.getString("STARTING_TIME", "");
        if(startingPref.length() > 0){
            tvStartTime.setText("From: "+ startingPref);
        }
        String endPref = preferences.getString("END_TIME", "");
        if(endPref.length() > 0){
            // Appended after the start text, so the two views read together as one "From: … ,TO:
            // …" line.
            tvEndTime.setText(" ,TO: "+ endPref);
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                // getTime on each picker gives the time as a Date; only its hour, minute and AM/PM
                // survive the formatting.
                String startingSave = dateToTime(startTimePicker.getTime());
                String EndSave = dateToTime(endTimePicker.getTime());
                // dateToTime formats in the default locale, so each string is reparsed and
                // reformatted with English markers. The receiver strips "AM" and "PM" literally,
                // so the stored values need that form.
                startingSave = ""+ localizeDate(startingSave, Locale.ENGLISH);
                EndSave     = ""+ localizeDate(EndSave, Locale.ENGLISH);
                editor.putString("STARTING_TIME", startingSave);
                editor.putString("END_TIME", EndSave);
                // commit writes synchronously, so the values are stored before the activity is
                // refreshed and the dialog closes.
                editor.commit();

                context.refreshSavedTime();
                dialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }

    public void showDialog(){
        dialog.show();
    }


    /**
     * Formats a twelve-hour clock with a two-digit hour and a marker in the default locale; for
     * example, 21:05 gives "09:05 PM".
     */
    public String dateToTime(Date d){
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String currentDateTimeString = sdf.format(d);
        return currentDateTimeString;
    }

    /**
     * Parses in the default locale and reformats in the given one. A string that can't be parsed
     * comes back unchanged, so the save still goes ahead.
     */
    private String localizeDate(String inputdate, Locale locale) {

        Date date = new Date();

        SimpleDateFormat dateFormatCN = new SimpleDateFormat("hh:mm a", locale);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        try {
            date = dateFormat.parse(inputdate);

        } catch (Exception e) {
            return inputdate;
        }

        inputdate = dateFormatCN.format(date);

        return inputdate;
    }

}
