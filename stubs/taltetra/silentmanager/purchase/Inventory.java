// Stand-in for the Play billing helper's Inventory (the billing service can't be had here): the owned purchases by
// sku. It starts empty; only a test fills it, through addPurchase (the app never calls that).
package taltetra.silentmanager.purchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
