package taltetra.silentmanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad configuration served for this package: for each ad kind, the network names in the
 * order to try them, plus the action and time settings.
 */
public class Firewall {
    public List<String> banner;
    public List<String> interstitial;
    /**
     * native is a Java keyword, so the JSON key native is mapped onto _native.
     */
    @SerializedName("native")
    public List<String> _native;
    public List<String> videoReward;
    public Setting action;
    public Setting time;

    /**
     * A switch with its number, used for both the action and the time settings.
     */
    public static class Setting {
        public boolean status;
        public int value;
    }
}
