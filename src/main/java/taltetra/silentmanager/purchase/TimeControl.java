/*
 * Spends a stored time credit one second at a time. startCounting schedules a task that takes 1000
 * ms off the shared PurchasesManager's credit every second and stamps the last-login time. When
 * the credit reaches zero or below, the task ends its own loop and opens PurchaseActivity over the
 * current screen. The running task is kept in the static MyApp.ex, which stop() cancels and which
 * startCounting cancels before replacing it.
 */
package taltetra.silentmanager.purchase;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import taltetra.silentmanager.application.ActivityLifecycle;
import taltetra.silentmanager.application.MyApp;

public class TimeControl {

    private static TimeControl instance;
    /**
     * Taken from MyApp when the singleton is first built, so a later change to
     * MyApp.purchasesManager is not seen here.
     */
    private PurchasesManager pm = MyApp.purchasesManager;

    public static TimeControl getInstance(){
        if(instance == null) instance = new TimeControl();
        return instance;
    }

    public void log(String msg){ Log.d("TimeControl", ""+msg); }

    public void startCounting() {
        log("startCounting");
        // Cancelling the previous task first keeps a single countdown running, so repeated calls
        // do not stack countdowns.
        stop();
        MyApp.ex = Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    // With an initial delay of 0, the first 1000 ms is taken at once; for example,
                    // 5000 ms of credit reaches 0 on the fifth run, about four seconds after the
                    // start.
                    pm.setTimeCredit(pm.getTimeCredit() - 1000);
                    log("startCounting Credit -- > " + pm.getTimeCredit());

                    // update the Last Login date
                    pm.setLastLogin(System.currentTimeMillis());

                    // if no credit, stop the time loop
                    if (pm.getTimeCredit() <= 0) {
                        log("startCounting pm.getTimeCredit() <= 0");
                        // cancel(false) lets this run finish, so the purchase screen below is
                        // still opened.
                        MyApp.ex.cancel(false);
                        try {
                            log("ActivityLifecycle.mCurrentActivity "+ ActivityLifecycle.mCurrentActivity);
                            // Skipped when the purchase screen is already in front; a null current
                            // activity throws inside this try and is only printed.
                            if(!(ActivityLifecycle.mCurrentActivity instanceof PurchaseActivity))
                                ActivityLifecycle.mCurrentActivity.startActivity(new Intent(ActivityLifecycle.mCurrentActivity,PurchaseActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);

    }

    public void stop() {
        if (MyApp.ex != null) {
            MyApp.ex.cancel(false);
        }
    }
}
