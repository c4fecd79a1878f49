/*
 * Runs the Fyber offer wall and credits the coins earned there. start initialises Fyber with the
 * app id and security token and, when offers exist, launches the offer wall with request code
 * 1234. The host activity must pass its onActivityResult here. For that code, it asks Fyber's
 * virtual currency service for the coins earned, adds them to CoinsManager and runs endAction. set
 * and updatePoints draw and refresh the coin total in the toolbar.
 */
package taltetra.silentmanager.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.StoreActivity;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.PixelHelper;
import taltetra.silentmanager.store.helpers.SubscriptionHelper;
import taltetra.silentmanager.store.managers.CoinsManager;

public class Offerwall {

    public static void start(final Activity activity){

        Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
                .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
                .start();

        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void onAdAvailable(Intent intent) {
                // 1234 must match the code checked in onActivityResult, or earned coins are never
                // requested.
                activity.startActivityForResult(intent, 1234);
                Log.d("ASAS", "Offers are available");
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                // No activity is started here, so onActivityResult never sees 1234 for this
                // request.
                Log.d("ASAS", "No ad available");
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Log.d("ASAS", "onRequestError "+requestError);
            }
        };

        OfferWallRequester.create(requestCallback).request(activity);

    }

    public static void onActivityResult(final Activity activity,final Runnable endAction, int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored. resultCode and data are not read, so the balance is
        // checked whether or not the user completed an offer.
        if (requestCode == 1234) {
            VirtualCurrencyCallback virtualCurrencyCallback = new VirtualCurrencyCallback() {

                @Override
                public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
                    final double deltaOfCoins = virtualCurrencyResponse.getDeltaOfCoins();
                    Log.d("ASAS", "deltaOfCoins: "+ deltaOfCoins);

                    // A positive delta fires PixelHelper.SWD with SALES. A zero or negative delta
                    // may instead open the menu on exit when needBlock holds.
                    if(deltaOfCoins > 0) {
                        PixelHelper.SWD(SubscriptionHelper.SALES);
                    }else{
                        if(SubscriptionHelper.needBlock())
                            StoreActivity.openMenuOnExit(activity);
                    }

                    // The cast truncates toward zero, so a delta of 2.9 adds 2; zero and negative
                    // deltas are passed on as well.
                    CoinsManager.get().addPoints((int)deltaOfCoins);

                    // endAction is posted to the UI thread so it can touch views. It runs only on
                    // success, not on either error callback.
                    activity.runOnUiThread(endAction);

                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Log.d("ASAS", "request error: " + requestError.getDescription());
                }

                @Override
                public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
                    Log.d("ASAS", "VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());

                }
            };

            // notifyUserOnReward(false) stops Fyber from showing its own reward notice.
            VirtualCurrencyRequester.create(virtualCurrencyCallback).notifyUserOnReward(false).request(activity);
        }
    }

    /**
     * Only users for whom hasUC is true get the coin view; it replaces everything in
     * toolbar_container. Any exception, such as a missing container, is printed, and the toolbar
     * is left as it was.
     */
    public static void set(final Activity activity){

        if(!SubscriptionHelper.hasUC())
            return;

        try{

            View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            View v = LayoutInflater.from(activity).inflate(R.layout.coins_title_toolbar,null);

            LinearLayout container = (LinearLayout)parent.findViewById(R.id.toolbar_container);

            container.removeAllViews();

            final TextView sum = (TextView)v.findViewById(R.id.sum);

            // Concatenating with an empty string gives setText text, so the number itself is
            // shown.
            sum.setText(""+CoinsManager.get().coins);

            final LinearLayout coin_l = (LinearLayout) v.findViewById(R.id.coin_l);

            coin_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventsHelper.facebook(activity, "offerwall click");

                    Intent i = new Intent(activity, StoreActivity.class);
                    // Opens StoreActivity on its offer wall screen with closeScreen set, using
                    // request code 9003.
                    i.putExtra("screen", StoreActivity.Screen.OFFERWALL);
                    i.putExtra("closeScreen", true);

                    activity.startActivityForResult(i, 9003);

                }
            });

            container.addView(v);

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rewrites only the sum text inside toolbar_container. If set has not added the coin view, the
     * lookup fails and the exception is caught and printed.
     */
    public static void updatePoints(final Activity activity){

        try {

            View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);

            LinearLayout container = (LinearLayout) parent.findViewById(R.id.toolbar_container);

            ((TextView) container.findViewById(R.id.sum)).setText("" + CoinsManager.get().coins);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
