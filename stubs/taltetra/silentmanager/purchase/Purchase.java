// Stand-in for the Play billing helper's Purchase (the billing service can't be had here): a bought item's sku,
// developer payload and auto-renewing flag, in plain fields so it survives a Gson round trip.
package taltetra.silentmanager.purchase;

public class Purchase {
    private String sku;
    private String developerPayload;
    private boolean autoRenewing;

    /**
     * The real Purchase is built by parsing JSON and a signature.
     */
    public Purchase(String sku, String developerPayload, boolean autoRenewing) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
