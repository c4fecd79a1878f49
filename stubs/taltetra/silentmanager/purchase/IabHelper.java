// Stand-in for the Play billing helper IabHelper (the billing service can't be had here). Setup succeeds; an inventory
// query answers with the shared static IabHelper.inventory, which holds no purchase unless a test puts one there
// (IabHelper.inventory.addPurchase(...), or assign a fresh Inventory to reset it); a purchase flow ends unpaid (a failed
// result, null purchase); consuming succeeds. Answers are posted on the main thread. After dispose, calls are ignored
// and answers not yet delivered are dropped.
package taltetra.silentmanager.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    /** The owned purchases every inventory query answers with. */
    public static Inventory inventory = new Inventory();

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Declared by the async calls (the app catches it); never thrown here. */
    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Answers success on every call, where the real helper throws IllegalStateException when set
     * up twice.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(() -> listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(Activity activity, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        final Inventory answer = inventory;
        post(() -> listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), answer));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        post(() -> listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "Purchase not paid: " + sku), null));
    }

    public void consumeAsync(Activity activity, final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        post(() -> listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())));
    }

    /** No purchase flow here opens an activity, so no result is ever the helper's: always false. */
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }

    /**
     * The real helper throws IllegalStateException on use after dispose; here the call is silently
     * dropped.
     */
    private void post(final Runnable answer) {
        if (disposed) {
            return;
        }
        main.post(() -> {
            if (!disposed) {
                answer.run();
            }
        });
    }
}
