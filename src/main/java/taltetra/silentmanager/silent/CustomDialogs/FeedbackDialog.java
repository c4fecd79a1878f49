/*
 * Shows a titleless rating dialog with five image buttons and routes each tap by its rating. The
 * three lowest ratings open a mail composer whose subject is the app name and whose body starts
 * with the rating. The two highest open the app's store listing. The constructor inflates the
 * layout and wires every listener, so showDialog only has to display it. The owning
 * WelcomeActivity supplies strings, the package name and the context used to start activities.
 */
package taltetra.silentmanager.silent.CustomDialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.WelcomeActivity;

public class FeedbackDialog {
    private Dialog dialog;
    /**
     * Serves as the Context for string lookups, the package name and every startActivity call made
     * from the listeners.
     */
    private WelcomeActivity activity;
    private ImageView rate0;
    private ImageView rate1;
    private ImageView rate2;
    private ImageView rate3;
    private ImageView rate4;

    public FeedbackDialog(WelcomeActivity context){
        activity = context;
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, since Dialog rejects
        // window features once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.feedback_dialog);
        // The five views are looked up by id once here; the listeners below close over these
        // fields rather than searching again.
        rate0 = (ImageView) dialog.findViewById(R.id.rate0);
        rate1 = (ImageView) dialog.findViewById(R.id.rate1);
        rate2 = (ImageView) dialog.findViewById(R.id.rate2);
        rate3 = (ImageView) dialog.findViewById(R.id.rate3);
        rate4 = (ImageView) dialog.findViewById(R.id.rate4);


        rate0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings are zero-based here; contactUs adds one, so this tap writes "1" at the
                // start of the mail body.
                contactUs(0);

            }
        });
        rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs(1);
            }
        });
        rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs(2);
            }
        });
        rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two top ratings skip the mail and send the user to the store listing
                // instead.
                goToStore();
            }
        });
        rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStore();
            }
        });
    }


    /**
     * Takes a zero-based rating; for example, rateNum 2 yields a body that begins "3 How can we
     * improve".
     */
    private void contactUs(int rateNum){
        final Intent emailIntent = new Intent( android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        String subject = activity.getString(R.string.app_name);
        String message = "";


        message = (rateNum+1) + " How can we improve your experience? ";

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps, and setData clears
        // the type set above, so only the URI is used to match.
        emailIntent.setData(Uri.parse("mailto:feedback@silentapp.example"));
        // On a device without a mail app, startActivity throws ActivityNotFoundException, which is
        // only logged.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Tries the market: scheme first, and falls back to the web listing for the same package when
     * no app handles it.
     */
    private void goToStore(){
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void showDialog(){
        dialog.show();
    }



}
