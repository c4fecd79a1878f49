/*
 * Wraps a titleless dialog showing the third_part_dialog layout; it holds no state beyond the
 * dialog, and showDialog just displays it.
 */
package taltetra.silentmanager.silent.CustomDialogs;

import android.app.Dialog;
import android.view.Window;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.WelcomeActivity;

public class ThirdPartDialog {
    private Dialog dialog;

    public ThirdPartDialog(WelcomeActivity activity){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.third_part_dialog);
    }

    public void showDialog(){
        dialog.show();
    }
}
