/*
 * Shows one store screen, picked by the Screen value in the launching intent, and runs the in-app
 * billing flows behind it. onCreate first builds the screen and then starts billing setup. When
 * setup reports back, preparePurchasing builds the consume, inventory and purchase listeners and,
 * for the SUBSCRIBE screen, queries owned subscriptions. Purchase and inventory results update the
 * shared UserManager, AdsManager and CoinsManager singletons, and for the SKUs handled here they
 * end the activity with RESULT_OK. onDestroy disposes the billing helper and sets it to null, and
 * the inventory callback and checkSubscription check for that null.
 */
package taltetra.silentmanager.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.purchase.IabHelper;
import taltetra.silentmanager.purchase.IabResult;
import taltetra.silentmanager.purchase.Inventory;
import taltetra.silentmanager.purchase.Purchase;
import taltetra.silentmanager.store.ads.Offerwall;
import taltetra.silentmanager.store.ads.VideoRewardAds;
import taltetra.silentmanager.store.debug.Prefs;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.PixelHelper;
import taltetra.silentmanager.store.helpers.Runnables;
import taltetra.silentmanager.store.helpers.StoreHelper;
import taltetra.silentmanager.store.managers.AdsManager;
import taltetra.silentmanager.store.managers.CoinsManager;
import taltetra.silentmanager.store.managers.UserManager;

public class StoreActivity extends AppCompatActivity {

    /**
     * Product ids passed to launchPurchaseFlow or looked up in the inventory; a successful
     * purchase is routed by comparing its SKU with these.
     */
    private static final String SKU_FREE_TRAIL = "free_trial_monthly_b";
    private static final String SKU_PACKAGE_A = "product_a";
    private static final String SKU_PACKAGE_B = "product_b";
    private static final String SKU_PACKAGE_C = "product_c";
    private static final String SKU_PACKAGE_D = "product_d";
    private static final String TAG = "SUBSCRIPTION_TAG";
    /**
     * Used only for the remove-ads button label, where "%.2f" turns 1.5 into "$1.50".
     */
    private static final double REMOVE_ADS = 1.5;
    private static final String SKU_REMOVE_ADS = "remove_ads";

    public static final int LIMITED_ACCESS_PRICE = 30;

    /**
     * Public request codes for callers that start this activity for a result; openMenuOnExit uses
     * PUZZLE_RESULT. The billing flows here use their own request codes, 10000 and 10001.
     */
    public static final int SET_RESULT = 101;
    public static final int PUZZLE_RESULT = 9000;
    public static final int REMOVE_ADS_RESULT = 9001;
    public static final int SUBSCRIPTION_RESULT = 9002;
    public static final int OFFERWALL_RESULT = 9003;
    private Button purchase_bt_1;
    /**
     * Read from the intent extras in onCreate and used once to choose what inflateScreen shows.
     */
    private Screen screen;
    private LinearLayout screenContainer;
    private Dialog toastDialog;

    /**
     * Null before initPurchasing and again after onDestroy; the inventory callback and
     * checkSubscription test for null before using it.
     */
    private IabHelper mHelper;
    /**
     * Only the SUBSCRIBE case sets this. inflateScreen runs before initPurchasing, so the flag is
     * already set when preparePurchasing reads it after setup.
     */
    private boolean doSubscriptionCheck;

    /**
     * This device's ANDROID_ID. It is sent as the developer payload with each purchase and
     * compared with the payload of owned subscriptions. It stays null until preparePurchasing
     * runs.
     */
    private String payload;

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    private LinearLayout videoRewardReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store);
        // openMenuOnExit stores the Screen as a Serializable extra under "screen". A missing
        // bundle or a value of another type ends up in the catch.
        try {
            screen = (Screen) getIntent().getExtras().get("screen");
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
        // The container must exist before inflateScreen adds views to it. inflateScreen must run
        // before initPurchasing so that doSubscriptionCheck is set in time.
        screenContainer = (LinearLayout) findViewById(R.id.screens_container);
        inflateScreen(screen);
        initPurchasing();
    }

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

    private void initPurchasing() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }

                // Called whether or not setup succeeded, so the listeners and the payload get
                // assigned after either outcome.
                preparePurchasing();
            }
        });

    }

    /**
     * Runs from the setup callback. It assigns the payload and the three listeners, then may start
     * the subscription query. The purchase buttons built in inflateScreen read
     * mPurchaseFinishedListener and payload when clicked, so they depend on this having run.
     */
    public void preparePurchasing() {
        payload = Settings.Secure.getString(MyApp.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        mConsumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase, IabResult result) {

                        // Nothing is done with the consume result; coins and flags are granted in
                        // the purchase listener before consumption starts.
                        if (result.isSuccess()) {
                        }
                    }
                };

        // Listener that's called when we finish querying the items and subscriptions we own
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                Log.d("REMOVEME", "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    Log.d(TAG, "Failed to query inventory: " + result);
                    Log.d("REMOVEME", "Failed to query inventory: " + result);
                    return;
                }

                Log.d(TAG, "Query inventory was successful.");
                Log.d("REMOVEME", "Query inventory was successful.");

                // Check for subscriptions we own; the developer payload is compared
                // against this device's id.
                Purchase freeTrail = inventory.getPurchase(SKU_FREE_TRAIL);
                Purchase m = inventory.getPurchase("subscription_m");
                Purchase m6 = inventory.getPurchase("subscription_6m");
                Purchase m12 = inventory.getPurchase("subscription_12m");

                // Each flag is true only when the purchase exists and is still auto-renewing.
                boolean fl = freeTrail != null && freeTrail.isAutoRenewing();
                boolean m1 = m !=null && m.isAutoRenewing();
                boolean m6b = m6 !=null && m6.isAutoRenewing();
                boolean m12b = m12 !=null && m12.isAutoRenewing();
                boolean needRefresh = false;
                // When none auto-renews, subscriber is cleared and needRefresh stays false, even
                // if the stored flag was true before.
                if (!fl && !m1 && !m6b && !m12b){
                    UserManager.get().setSubscriber(false);
                }else {
                    // Takes the first purchase that exists, in the order SKU_FREE_TRAIL,
                    // subscription_m, subscription_6m, subscription_12m, judged by presence rather
                    // than renewal. For example, a lapsed free-trial purchase plus an
                    // auto-renewing subscription_12m selects the free trial.
                    Purchase pur = null;
                    if (freeTrail!=null){
                        pur = freeTrail;
                    }else if (m!=null){
                        pur = m;
                    }else if (m6!=null){
                        pur = m6;
                    }else if (m12!=null){
                        pur = m12;
                    }

                    if(pur != null) {
                        // subscriber comes from whether the purchase's developer payload matches
                        // this device's payload. needRefresh records a change from the stored
                        // value so the caller knows to redraw.
                        boolean mSubscribed = pur.getDeveloperPayload().matches(payload);
                        if (UserManager.get().subscriber != mSubscribed) {
                            needRefresh = true;
                        };
                        // The updates that follow (ads free, user type 103, stored purchase)
                        // happen whether or not the payload matched.
                        UserManager.get().setSubscriber(mSubscribed);
                        UserManager.get().setUc("");
                        AdsManager.get().setAdsFree(true);
                        UserManager.get().setUserType(103);
                        UserManager.get().setPurchase(pur);
                    }
                }

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                Log.d("REMOVEME", "Initial inventory query finished; enabling main UI.");

                // Every successful query ends here with RESULT_OK. The caller reads "needRefresh"
                // from the returned intent.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("needRefresh",needRefresh);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        };

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                // A failed purchase is only logged and the activity stays open.
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result);
                    return;
                } else {
                    // The free trial does not finish directly. It re-queries the inventory, and
                    // the inventory callback sets the result and finishes.
                    if (purchase.getSku().equals(SKU_FREE_TRAIL)) {
                        Log.d(TAG, "success SKU_FREE_TRAIL");
                        EventsHelper.facebook(StoreActivity.this,"free trial purchase");
                        PixelHelper.SWD(1);
                        checkSubscription();
                    }else if(purchase.getSku().equals(SKU_REMOVE_ADS)) {
                        Log.d(TAG, "success SKU_REMOVE_ADS");
                        EventsHelper.facebook(StoreActivity.this,"no ads purchase");
                        PixelHelper.SWD(3);
                        AdsManager.get().setAdsFree(true);
                        Intent returnIntent = new Intent();
                        StoreActivity.this.setResult(RESULT_OK, returnIntent);
                        finish();
                    }else if (purchase.getSku().equals(SKU_PACKAGE_A)) {
                        Log.d(TAG, "success SKU_PACKAGE_A");
                        // Coins granted per pack: A 500, B 750, C 1000, D 5000.
                        CoinsManager.get().addPoints(500);
                        Intent returnIntent = new Intent();
                        StoreActivity.this.setResult(RESULT_OK, returnIntent);
                        finish();
                    } else if (purchase.getSku().equals(SKU_PACKAGE_B)) {
                        Log.d(TAG, "success SKU_PACKAGE_B");
                        CoinsManager.get().addPoints(750);
                        Intent returnIntent = new Intent();
                        StoreActivity.this.setResult(RESULT_OK, returnIntent);
                        finish();
                    }else if (purchase.getSku().equals(SKU_PACKAGE_C)) {
                        Log.d(TAG, "success SKU_PACKAGE_C");
                        CoinsManager.get().addPoints(1000);
                        Intent returnIntent = new Intent();
                        StoreActivity.this.setResult(RESULT_OK, returnIntent);
                        finish();
                    }else if (purchase.getSku().equals(SKU_PACKAGE_D)) {
                        Log.d(TAG, "success SKU_PACKAGE_D");
                        CoinsManager.get().addPoints(5000);
                        Intent returnIntent = new Intent();
                        StoreActivity.this.setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    // Runs for every successful purchase, whatever its SKU, after finish() has
                    // already been requested; finish does not stop this method. If another async
                    // operation is running, the exception is only printed.
                    try {
                        mHelper.consumeAsync(StoreActivity.this,purchase,mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }

                    // The method body is empty, so this call changes nothing on screen.
                    updateUiAfterPurchasing();
                }

            }
        };

        // True only for the SUBSCRIBE screen; other screens wait for a button click instead.
        if (doSubscriptionCheck) {
            checkSubscription();
        }
        onPurchaseClick();
    }

    /**
     * Starts an asynchronous inventory query whose result goes to mGotInventoryListener, which
     * finishes the activity. With no helper, the activity finishes at once without setting a
     * result. If another async operation is in progress, the error is only logged and the activity
     * stays open.
     */
    private void checkSubscription() {
        Log.d("REMOVEME", "checkSubscription start");
        if (mHelper == null) {
            finish();
        } else {
            try {
                Log.d("REMOVEME", "checkSubscription");
                mHelper.queryInventoryAsync(this, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d(TAG, "Error querying inventory. Another async operation in progress.");
                Log.d("REMOVEME", "Error querying inventory. Another async operation in progress.");
            }


        }
    }


    /**
     * Empty; called at the end of preparePurchasing.
     */
    private void onPurchaseClick() {

    }

    private void updateUiAfterPurchasing() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // Each result goes first to the video reward and offerwall handlers, then to the billing
        // helper, which recognizes the flows it launched. super is called only when a helper
        // exists and declines the result.
        VideoRewardAds.onActivityResult(this, Runnables.solve(screenContainer, this), requestCode, resultCode, data);
        Offerwall.onActivityResult(this, Runnables.offerwallCoins(this), requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(this, requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }


    @Override
    public void onDestroy() {
        // The video ads are notified before super. The helper is disposed and set to null so a
        // late inventory callback returns early.
        VideoRewardAds.onDestroy(this);
        super.onDestroy();
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            mHelper = null;
        }


    }


    /**
     * Each case either fills screenContainer or defers work. PUZZLE has no case, so it inflates
     * nothing and sets no flag.
     */
    private void inflateScreen(Screen screen) {
        switch (screen) {
            case REMOVE_ADS:
                View removeAds = LayoutInflater.from(this).inflate(R.layout.layout_remove_ads, null);
                Button b = (Button) removeAds.findViewById(R.id.remove_ads_click);
                // With 1.5 this reads "Remove ads for $1.50"; String.format uses the default
                // locale, so the decimal separator can differ.
                b.setText(String.format("Remove ads for $%.2f", REMOVE_ADS));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventsHelper.facebook(StoreActivity.this,"no ads dialog click");
                        try {
                            // Request code 10000. The listener and payload are the ones assigned
                            // in preparePurchasing.
                            mHelper.launchPurchaseFlow(StoreActivity.this, SKU_REMOVE_ADS, 10000,
                                    mPurchaseFinishedListener, payload );
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                });

                screenContainer.removeAllViews();
                screenContainer.addView(removeAds);
                break;
            case MAIN:
                Log.w("ASAS","MAIN -----");
                // StoreHelper decides when this runs; it launches the free-trial flow with request
                // code 10001.
                Runnable buyAction = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mHelper.launchPurchaseFlow(StoreActivity.this, SKU_FREE_TRAIL, 10001,
                                    mPurchaseFinishedListener, payload);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                };
                StoreHelper.setMainScreen(this, screenContainer, buyAction);
                break;
            case SUBSCRIBE:
                Log.d("REMOVEME", "case SUBSCRIBE");
                // SUBSCRIBE shows nothing itself; the subscription query runs after billing setup,
                // and its callback closes the activity.
                doSubscriptionCheck = true;
                break;
            case OFFERWALL:
                Log.d("REMOVEME", "case OFFERWALL");
                // The offerwall reports back through onActivityResult, where
                // Runnables.offerwallCoins handles the reward.
                Offerwall.start(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When StoreHelper.shownPuzzle returns true, the back press is consumed and the activity
        // stays open.
        if (!StoreHelper.shownPuzzle(this, screenContainer)) {
            super.onBackPressed();
        }
    }

    /**
     * Ignores null views. An alpha of 0.6 dims the disabled control, and enableView restores it to
     * 1.
     */
    private void disableView(View v) {
        if (v != null) {
            v.setEnabled(false);
            v.setAlpha(0.6f);
        }
    }

    private void enableView(View v) {
        if (v != null) {
            v.setEnabled(true);
            v.setAlpha(1);
        }
    }

    /**
     * Returns true when the balance covers the amount; for example, 30 coins against
     * LIMITED_ACCESS_PRICE 30 gives true. The log's third field shows the opposite comparison, so
     * it prints false in that case.
     */
    private boolean checkPoints(int amount2Check) {
        Log.d(TAG, "checkPoints: " + CoinsManager.get().coins + "|" + amount2Check + "|" + (CoinsManager.get().coins < amount2Check));
        return CoinsManager.get().coins >= amount2Check;
    }

    @Override
    protected void onResume() {
        // The video ad handler is told before super in both onResume and onPause.
        VideoRewardAds.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        VideoRewardAds.onPause(this);
        super.onPause();
    }

    /**
     * Opens the MAIN store screen for a result under PUZZLE_RESULT, with an "exitApp" extra set to
     * true; this class never reads that extra.
     */
    public static void openMenuOnExit(Activity context) {
        Prefs.save(" OnExit"," OnExit");
        Intent i = new Intent(context, StoreActivity.class);
        i.putExtra("screen",Screen.MAIN);
        i.putExtra("exitApp",true);
        context.startActivityForResult(i,StoreActivity.PUZZLE_RESULT);
    }

    /**
     * Enum constants are Serializable, which lets a Screen travel as an intent extra and be cast
     * back in onCreate.
     */
    public enum Screen {
        REMOVE_ADS, MAIN, PUZZLE, SUBSCRIBE, OFFERWALL
   }

}
