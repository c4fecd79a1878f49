package taltetra.silentmanager.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

import taltetra.silentmanager.network.ApiGlass;
import taltetra.silentmanager.purchase.ApiS2S;
import taltetra.silentmanager.purchase.PurchasesManager;
import taltetra.silentmanager.reward.RewardManager;
import taltetra.silentmanager.silent.controller.SilentManager;

/**
 * Holds the state shared across the app: the application context and resources, the one media
 * player that rings through, and the managers. Set up before any screen or receiver runs.
 */
public class MyApp extends Application {

    public static Context mContext;
    public static Resources mResources;
    public static MediaPlayer mp;
    public static SilentManager silentManager;
    public static RewardManager rewardManager;
    public static PurchasesManager purchasesManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives every screen, so it can be kept in a static field
        // without holding any activity.
        mContext = getApplicationContext();
        mResources = getResources();
        silentManager = SilentManager.getInstance();
        rewardManager = RewardManager.getInstance();
        purchasesManager = new PurchasesManager();
        // Both Retrofit services read MyApp.mResources for their base URLs, so they must be built
        // after mResources is set above.
        ApiGlass.retrofitSet();
        ApiS2S.retrofitSet();
    }
}
