/*
 * Holds campaign and user-type constants plus static routines that open the store's subscribe
 * screen, restart an activity when a result asks for it, record a referrer code, and keep marker
 * files in a "backup" folder on external storage. The referrer code and user type are kept in
 * UserManager's singleton, so hasUC, hasTempUC and needBlock read what checkAndSetUcPattern and
 * referrerReset write there. checkFlag and checkIfExist build the same file name from the package
 * name and mode, so a file that checkFlag creates is later reported by checkIfExist.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.store.StoreActivity;
import taltetra.silentmanager.store.managers.UserManager;

public abstract  class SubscriptionHelper {
    /**
     * SALES through INSTALLS use the values 0 to 3, while UC through FREE use 100 to 103 as user
     * types; needBlock compares the stored user type against UC.
     */
    public static final int SALES=3;
    public static final int LEADS=2;
    public static final int ENGAGEMENT= 1;
    public static final int INSTALLS=0;
    public static final int UC=100;
    public static final int PLAYER=101;
    public static final int REGISTERED=102;
    public static final int FREE=103;
    public static final int NONE=-1;
    public static final String PURCHASE_ACTION="com.taltetra.silent.s2s";

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the main thread; StoreActivity opens on the subscribe screen
     * one second later.
     */
    public static void check(Activity activity) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, StoreActivity.class);
                intent.putExtra("screen", StoreActivity.Screen.SUBSCRIBE);
                // The result returns to this activity's onActivityResult under request code 9002,
                // which a caller can match on.
                activity.startActivityForResult(intent, 9002);

            };
        }, 1000);
    }

    /**
     * The result Intent is expected to carry the boolean extra "needRefresh". A null Intent throws
     * inside the try, is caught, and leaves needRefresh false, so nothing happens.
     */
    public static void refreshIfNeeded(Activity activity, Intent data) {
        Log.w("REMOVEME","refreshIfNeeded: ");
        boolean needRefresh=false;
        Log.w("REMOVEME","needRefresh1: "+needRefresh);

        try {
            needRefresh=data.getBooleanExtra("needRefresh",false);

        }catch (Exception e){
            e.printStackTrace();
        }
        Log.w("REMOVEME","needRefresh: "+needRefresh);
        if(needRefresh){
            // Finishing and then relaunching with the Intent that started the activity rebuilds
            // the screen from scratch.
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }


    public static void checkAndSetUcPattern(String referrer){
        // The lazy groups match nothing, so the match runs from the first digit to the end of that
        // line; for example, "abc123xyz" stores "123xyz".
        Pattern p = Pattern.compile("\\d.*?.*?.*?.*?.*?.*?.*?.*");
        Matcher m = p.matcher(referrer);
        if (m.find()) {
            UserManager.get().setUc(m.group(0));
            UserManager.get().setUserType(UC);
            EventsHelper.fabric("uc referrer", UserManager.get().getUc());
        }else {
            // With no digit in the referrer, the stored code and user type are left as they were.
            EventsHelper.fabric("unknown referrer", referrer);
        }
    }

    public static boolean hasUC(){
        return !UserManager.get().getUc().isEmpty();
    }
    public static boolean hasTempUC(){
        return !UserManager.get().getTempUc().isEmpty();
    }
    public static boolean needBlock(){
        // checkTimeReward runs first on every call; the result is true only when the stored user
        // type is UC.
        PuzzleHelper.checkTimeReward();
        return UserManager.get().userType==UC;
    }

    /**
     * Returns false on the first call for a mode and creates the empty marker file, then returns
     * true on later calls. For example, mode 1 uses "<package>_map_admin01.sys". If the file can't
     * be created, the error is printed and the call still returns false.
     */
    public static boolean checkFlag(int mode) {
        File sdCard = Environment.getExternalStorageDirectory();
        String dir;
        dir = (sdCard.getAbsolutePath() + "/backup");
        boolean updated = true;
        File myFile = null;
        File directory = new File(dir);
        directory.mkdirs();
        myFile = new File(directory, MyApp.mContext.getApplicationContext().getPackageName() + "_map_admin0" + mode + ".sys");
        if (myFile.exists()) {
            // Flag file already present
        } else {
            // First time: create the flag file
            updated = false;

            try {
                FileOutputStream fOut = new FileOutputStream(myFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


        }
        return updated;
    }

    /**
     * Uses the same path as checkFlag but only reports whether the file exists. It still creates
     * the backup directory as a side step.
     */
    public static boolean checkIfExist(int mode) {
        boolean found = false;
        File sdCard = Environment.getExternalStorageDirectory();
        String dir;
        dir = (sdCard.getAbsolutePath() + "/backup");
        File myFile = null;
        File directory = new File(dir);
        directory.mkdirs();
        myFile = new File(directory, MyApp.mContext.getApplicationContext().getPackageName() + "_map_admin0" + mode + ".sys");
        if (myFile.exists()) {
            found = true;
        }
        return found;
    }

    public static boolean referrerReset() {
        File sdCard = Environment.getExternalStorageDirectory();
        String dir = sdCard.getAbsolutePath() + "/backup";
        File file1 = null;
        File file2= null;
        File directory = new File(dir);
        directory.mkdirs();
        // These two names carry no package prefix, unlike the files from checkFlag.
        file1 = new File(directory, "map_admin01.sys");
        file2 = new File(directory, "map_admin02.sys");
        boolean isApplied = file1.exists() || file2.exists();
        if (isApplied) {
            // An empty string clears uc, but setUc copies only non-empty values into tempUc, so
            // hasTempUC keeps its earlier result.
            UserManager.get().setUc("");
        }
        return isApplied;
    }
}
