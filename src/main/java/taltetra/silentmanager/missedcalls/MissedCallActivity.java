/*
 * Shows one missed call: the caller's number, or the matching contact name, plus the time the
 * screen was opened. It offers buttons to text or call back, and a done button that ends the
 * process. The number comes from the "MissedCall_1" extra set by CallsReceiver, and every button
 * depends on it being present. A static reference to the live instance is kept while it exists.
 */
package taltetra.silentmanager.missedcalls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.store.ads.BannerAds;
import taltetra.silentmanager.store.ads.NativeAds;
import taltetra.silentmanager.ui.HighLight;

public class MissedCallActivity extends AppCompatActivity {

    /**
     * This is set in onCreate and cleared in onDestroy, so it is non-null only while an instance
     * is alive.
     */
    public static MissedCallActivity instance;
    private long mLogTime;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_missed_call);

        instance = this;

        // phone stays null when the extra is missing, which leaves both text views at their layout
        // defaults.
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("MissedCall_1");
            if (phone != null) {
                ((TextView) findViewById(R.id.call_txt)).setText(phone);
                // The pattern gives an abbreviated weekday, day of month, abbreviated month,
                // four-digit year and 24-hour time. It uses the default locale and the current
                // moment, not the time of the call.
                DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
                Date today = new Date();
                ((TextView) findViewById(R.id.date_txt)).setText(df.format(today));
            }

        }

        // This must run after phone is assigned, because handleControlButtons captures this.phone
        // once when it is called.
        handleControlButtons();

        try {
            if (phone != null) {
                // This runs after the number is shown, so a found contact name overwrites it.
                searchNameByPhone(phone);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        NativeAds.start(this, (ViewGroup) findViewById(R.id.ads_banner_container), 2, true);
    }

    /**
     * The match needs exact string equality, so the same number in a different format is not
     * matched. If several contacts match, the last one's name is the one left shown.
     */
    public void searchNameByPhone(String phone) {
        for (PhoneContacts contact : MyApp.silentManager.getAllContacts())
            if (contact.getPhoneNumber().equals(phone))
                ((TextView) findViewById(R.id.call_txt)).setText(contact.getName());
    }

    /**
     * The shadowing local phone is the call button, not the number field.
     */
    public void handleControlButtons() {

        Button sms = (Button) findViewById(R.id.sms);
        Button phone = (Button) findViewById(R.id.phone);

        final String phoneNumber = this.phone;

        // With no number, both buttons are dimmed and made unclickable, and no listeners are
        // attached.
        if (phoneNumber == null) {
            sms.setAlpha(0.5f);
            sms.setClickable(false);
            phone.setAlpha(0.5f);
            phone.setClickable(false);
        } else {
            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HighLight.set(v);
                    openSMSScreen(phoneNumber);
                }
            });

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialer(phoneNumber);
                }
            });

            // The done listener is attached only in the branch where a number is present. Killing
            // this process ends the whole app, not just this screen.
            findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HighLight.set(v);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer prefilled with the number without placing the call. If no app
     * handles the intent, the exception is caught and the screen stays.
     */
    public void openDialer(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This opens the messaging screen through the legacy MMS/SMS MIME type, passing the recipient
     * in the "address" extra.
     */
    public void openSMSScreen(String phoneNumber) {
        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phoneNumber);
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void log(String log) {
        mLogTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared before teardown so it does not outlive the activity. The
        // ads cleanup is also run here.
        instance = null;
        BannerAds.onDestroy();
        super.onDestroy();
    }
}
