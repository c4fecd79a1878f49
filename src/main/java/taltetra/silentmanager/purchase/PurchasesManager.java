package taltetra.silentmanager.purchase;

import taltetra.silentmanager.store.managers.UserManager;

/**
 * The subscription and the referrer as the reward screen reads them. This version keeps both in
 * UserManager: the subscription set from the billing inventory, the referrer's code as its uc.
 */
public class PurchasesManager {

    /**
     * Reads UserManager on every call, so a change there shows at once.
     */
    public boolean isSubscriber() {
        return UserManager.get().subscriber;
    }

    public String getReferrer() {
        return UserManager.get().getUc();
    }
}
