/*
 * Full-screen YouTube-capable activity for the app's own ads: it reads the "screen" extra to
 * choose between an interstitial, built from a serialized TaltetraAds extra, and a video reward.
 * It passes every activity result on to TaltetraAdsHelper.
 */
package taltetra.silentmanager.store.ads;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;

public class TaltetraAdsActivity extends YouTubeBaseActivity {

    private int screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taltetra_ads);

        //close when the screen value can't be read
        try{
            // A missing extra yields 0; a value that matches neither case below leaves the screen
            // empty.
            screen = getIntent().getIntExtra("screen", 0);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }

        //determine logic by screen
        switch (screen){
            case TaltetraAdsHelper.INTERSTITIAL:
                TaltetraAds taltetraAds = (TaltetraAds) getIntent().getSerializableExtra("taltetraAds");

                TaltetraAdsHelper.loadInterstitial(this, taltetraAds);

                break;

            case TaltetraAdsHelper.VIDEO_REWARD:
                TaltetraAdsHelper.loadVideoReward(this);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of activities launched from this screen are handled by the helper, with this
        // activity passed in.
        TaltetraAdsHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
