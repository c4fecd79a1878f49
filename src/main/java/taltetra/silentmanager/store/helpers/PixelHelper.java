/*
 * Reports server-to-server events (sales, leads, installs, engagements) to a remote endpoint
 * through Retrofit, and keeps sending each one until a success response sets its flag. Each
 * prepareFor* method runs only when the needed uc is present and both the UserManager field and
 * the SubscriptionHelper flag for that event are unset; it then calls checkUc. checkUc asks the
 * server about the unique id and, on a "not exists" reply, dispatches to the matching send method.
 * All state is shared through the UserManager singleton. SWD schedules a broadcast carrying the
 * mode through AlarmManager.
 */
package taltetra.silentmanager.store.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.purchase.ApiS2S;
import taltetra.silentmanager.store.managers.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PixelHelper {

    /**
     * Fifteen minutes in milliseconds (1000 * 60 * 15 = 900000), the delay SWD applies to every
     * mode except leads, installs and sales.
     */
    private static final long DELAYED = 1000 * 60 * 15;

    /**
     * Static, so setting a new listener replaces the previous one, and the reference lives as long
     * as the class.
     */
    public static PixelListener pixelListener;

//-------------------------------------S2S---------------------------------------------------------

    public static void sendSale() {
        // enqueue runs the request asynchronously, so the sale flag is set some time after this
        // method returns, not before it.
        Call<Void> call = ApiS2S.mInterface.sendS2S(UserManager.get().getUc(), UserManager.get().getUniqueId(), "sales");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful HTTP status counts; a rejected call leaves the sale flag unset.
                if (response != null && response.isSuccessful()) {
                    try {
                        Log.i("sendSale", "onSuccess: " + response.message() + "|sales");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Setting the flag stops prepareForSale from sending again; onFailure or an error
                    // status leaves it unset, so a later prepare call retries.
                    UserManager.get().setSale(true);
                    EventsHelper.fabric("sendSale");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.i("sendSale", "onFailure: ");
            }
        });
    }

    public static void sendLead() {
        // Same flow as sendSale, but it reports "leads" and sets the leads flag.
        Call<Void> call = ApiS2S.mInterface.sendS2S(UserManager.get().getUc(), UserManager.get().getUniqueId(), "leads");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null && response.isSuccessful()) {

                    try {
                        Log.i("sendLead", "onSuccess: " + response.message() + "|leads");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Marks the lead as sent so prepareForLead skips it next time; a network
                    // failure or an error status leaves it false.
                    UserManager.get().setLeads(true);
                    EventsHelper.fabric("sendLead");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.i("sendLead", "onFailure: ");
            }
        });
    }

    public static void sendInstall() {
        // Same flow as sendSale, but it reports "installs" and sets the installed flag.
        Call<Void> call = ApiS2S.mInterface.sendS2S(UserManager.get().getUc(), UserManager.get().getUniqueId(), "installs");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null && response.isSuccessful()) {

                    try {
                        Log.i("sendInstall", "onSuccess: " + response.message() + "|installs");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Marks the install as sent so prepareForInstall skips it next time; a network
                    // failure or an error status leaves it false.
                    UserManager.get().setInstalled(true);
                    EventsHelper.fabric("sendInstall");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.i("sendInstall", "onFailure: ");
            }
        });
    }

    public static void sendEngagement() {
        // Engagement is the only event keyed by getTempUc instead of getUc, which matches
        // prepareForEngagement gating on hasTempUC.
        Call<Void> call = ApiS2S.mInterface.sendS2S(UserManager.get().getTempUc(), UserManager.get().getUniqueId(), "engagements");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null && response.isSuccessful()) {

                    try {
                        Log.i("sendEngagement", "onSuccess: " + response.message() + "|engagements");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UserManager.get().setEngaged(true);
                    EventsHelper.fabric("sendEngagement");
                    // The temporary uc is cleared only after a successful response, so a failed or
                    // rejected call keeps it for a retry.
                    UserManager.get().setTempUc("");

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.i("sendEngagement", "onFailure: ");
            }
        });
    }

    public static void prepareForSale() {
        if (SubscriptionHelper.hasUC()) {
            // Either guard is enough to block the send: the UserManager field set by sendSale, or
            // the SubscriptionHelper flag for SALES.
            if (!UserManager.get().sale && !SubscriptionHelper.checkFlag(SubscriptionHelper.SALES)) {
                checkUc(SubscriptionHelper.SALES);
            }
        }
    }

    public static void prepareForLead() {
        if (SubscriptionHelper.hasUC()) {
            if (!UserManager.get().leads && !SubscriptionHelper.checkFlag(SubscriptionHelper.LEADS)) {
                checkUc(SubscriptionHelper.LEADS);
            }
        }
    }

    public static void prepareForInstall() {
        if (SubscriptionHelper.hasUC()) {
            if (!UserManager.get().installed && !SubscriptionHelper.checkFlag(SubscriptionHelper.INSTALLS)) {
                checkUc(SubscriptionHelper.INSTALLS);
            }
        }
    }

    public static void prepareForEngagement() {
        // Gated on the temporary uc rather than the main one, because sendEngagement sends
        // getTempUc.
        if (SubscriptionHelper.hasTempUC()) {
            if (!UserManager.get().engaged && !SubscriptionHelper.checkFlag(SubscriptionHelper.ENGAGEMENT)) {
                checkUc(SubscriptionHelper.ENGAGEMENT);
            }
        }
    }

    /**
     * Skipped entirely once userType is 102, so after one "exists" reply no further checks and no
     * sends happen for any mode.
     */
    public static void checkUc(final int mode) {
        if (UserManager.get().userType != 102) {
            Call<ApiS2S.Success> call = ApiS2S.mInterface.checkUC(UserManager.get().getUniqueId());
            call.enqueue(new Callback<ApiS2S.Success>() {
                @Override
                public void onResponse(Call<ApiS2S.Success> call, Response<ApiS2S.Success> response) {
                    if (response != null && response.body() != null) {

                        // "exists" sets userType 102, which blocks later checkUc calls. "not
                        // exists" sends the event for mode. Any other string, or a null body, does
                        // nothing.
                        if (response.body().success.equals("exists")) {
                            UserManager.get().setUserType(102);
                        } else if (response.body().success.equals("not exists")) {
                            // There is no default branch, so a mode outside these four constants
                            // sends nothing.
                            switch (mode) {
                                case SubscriptionHelper.INSTALLS:
                                    sendInstall();
                                    break;
                                case SubscriptionHelper.ENGAGEMENT:
                                    sendEngagement();
                                    break;
                                case SubscriptionHelper.LEADS:
                                    sendLead();
                                    break;
                                case SubscriptionHelper.SALES:
                                    sendSale();
                            }

                        }
                    }


                }

                @Override
                public void onFailure(Call<ApiS2S.Success> call, Throwable t) {
                    // A network failure is only logged. The event flags stay unset, so the next
                    // prepareFor* call checks again.
                    Log.i("Rat", " checkUc: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Uses request code 0 and a fixed action for every mode, so each call yields the same
     * PendingIntent with its extras updated by FLAG_UPDATE_CURRENT. Setting an alarm for an
     * identical PendingIntent cancels the earlier alarm. For example, SWD(LEADS) followed at once
     * by SWD(ENGAGEMENT) leaves only one alarm, due 15 minutes later, carrying the engagement
     * mode.
     */
    public static void SWD(int mode) {
        AlarmManager s2s = (AlarmManager) MyApp.mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        intent.setAction("com.taltetra.silent.s2s");
        PendingIntent s2sIntent =
                PendingIntent.getBroadcast(MyApp.mContext, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Leads, installs and sales fire at the current time; every other mode fires DELAYED (15
        // minutes) from now.
        if (mode == SubscriptionHelper.LEADS || mode == SubscriptionHelper.INSTALLS || mode == SubscriptionHelper.SALES) {
            s2s.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), s2sIntent);
        } else {
            s2s.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAYED, s2sIntent);
        }

    }

//----------------------------------------UDID-----------------------------------------------------

    public static String getDeviceUDID() {
        // Reads Settings.Secure.ANDROID_ID through the application context held in MyApp.
        return Settings.Secure.getString(MyApp.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setPixelListener(PixelListener pixelListener) {
        PixelHelper.pixelListener = pixelListener;
    }

    public interface PixelListener {
        void inCheckingUc(boolean response);
    }
}
