/*
 * Holds seven strings that are fixed at construction and read through one getter each.
 */
package taltetra.silentmanager.store.ads;

import java.io.Serializable;

/**
 * One of the project's own apps, shown as an in-house ad. Serializable, as it is carried in
 * intents to TaltetraAdsActivity and back.
 */
public class TaltetraAds implements Serializable {
    /**
     * Only the constructor assigns these fields, and there are no setters. The copy that an intent
     * delivers therefore holds the same values the sender built it with.
     */
    private String name;
    private String description;
    private String actionText;
    private String image;
    private String logo;
    private String packageName;
    private String ytid;

    /**
     * The arguments are stored in the order given, with no null or empty checks. A missing value
     * stays null until some caller reads it.
     */
    public TaltetraAds(String name, String description, String actionText, String image, String logo, String packageName, String ytid) {
        this.name = name;
        this.description = description;
        this.actionText = actionText;
        this.image = image;
        this.logo = logo;
        this.packageName = packageName;
        this.ytid = ytid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getYTid() {
        return ytid;
    }
}
