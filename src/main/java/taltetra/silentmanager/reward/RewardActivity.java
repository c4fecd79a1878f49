/*
 * Shows nine reward slots, each worth one watched video. Tapping a slot that is not yet ticked
 * starts a video ad through PubManager and, 20 seconds later, marks that slot in the shared
 * RewardManager and raises its counter. The slot states live in RewardManager's int array, where 1
 * means ticked, and initUI and checkReward redraw the slots from it; the visible tick mark is then
 * what the click handler reads to decide whether a slot is still open. When the counter reaches
 * REWARD_THRESHOLD, a congratulation dialog appears and an analytics event is sent. The progress
 * overlay shows for up to 7 s on start and hides early once an ad is ready, and RewardManager is
 * saved on every pause.
 */
package taltetra.silentmanager.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.TimeZone;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.WelcomeActivity;
import taltetra.waterfall.AdType;
import taltetra.waterfall.PubManager;
import taltetra.waterfall.WaterfallCallback;

public class RewardActivity extends AppCompatActivity {

    /**
     * Equals the number of slots; updateUI counts each slot once, so with nine slots the counter
     * stops at this value, and hitting it exactly triggers the dialog and the report.
     */
    public static final int REWARD_THRESHOLD = 9;

    /**
     * Passed by updateUI to checkReward; it starts true, so a credited slot is drawn ticked.
     */
    public boolean check = true;
    public boolean isAdColony;
    /**
     * Slot containers, filled by rewardClicks; index i in RewardManager's array matches rewardN
     * with N = i + 1.
     */
    private FrameLayout reward1, reward2, reward3, reward4, reward5, reward6, reward7, reward8, reward9;
    private RewardManager rewardManager = MyApp.rewardManager;
    private PubManager mPubManager;
    /**
     * Time of the previous log call, so each log line shows the gap since the last one.
     */
    private long mLogTime;
    /**
     * Runs the delayed slot credits; whatever is still pending is dropped when the screen is
     * destroyed.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by the click listener from the tapped slot's tick mark; true means the slot is already
     * credited and the tap does nothing.
     */
    boolean checkedButton;

    /**
     * Leaves the same way as Back: WelcomeActivity is started and this screen is finished.
     */
    private void handleExitButton(){
        ((ImageView)findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RewardActivity.this, WelcomeActivity.class));
                finish();
            }
        });
    }

    /**
     * The braces hold the milliseconds since the previous log; the first call shows the full epoch
     * time because mLogTime starts at 0, and two calls 250 ms apart show {250} on the second.
     */
    private void log(String txt){
        Log.w("REWARD_LOG"," {"+(System.currentTimeMillis()-mLogTime)+"} "+txt);
        mLogTime = System.currentTimeMillis();
    }

    private void toasT(String txt){
        Toast.makeText(MyApp.mContext, ""+txt, Toast.LENGTH_SHORT);
    }

    /**
     * Both buttons of the flow end here: going on returns to WelcomeActivity and closes this screen.
     */
    public void CongratulationAlert() {

        // Built with the activity rather than MyApp.mContext because a dialog needs an activity
        // window; only the strings come from the app context.
        new AlertDialog.Builder(this)
                .setTitle(MyApp.mContext.getResources().getString(R.string.congratulations))
                .setMessage(MyApp.mContext.getResources().getString(R.string.congratulations_txt))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        log("onClick1");

                        startActivity(new Intent(RewardActivity.this, WelcomeActivity.class));

                        log("onClick2");

                        finish();

                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Draws one slot as ticked (yellow circle, accent frame, tick shown, play label hidden) or as
     * open (the reverse); index 0 to 8 picks reward1 to reward9, and any other index changes
     * nothing.
     */
    public void checkReward(boolean check, int index) {
        log("checkReward check | position: "+check+"|"+index);
        Drawable yellowCircle = MyApp.mContext.getResources().getDrawable(R.drawable.yellow_circle);
        Drawable whiteCircle = MyApp.mContext.getResources().getDrawable(R.drawable.white_circle);
        int checkedC = MyApp.mContext.getResources().getColor(R.color.colorAccent);
        int uncheckC = MyApp.mContext.getResources().getColor(R.color.material_blue_grey_800);

        switch (index) {
            case 0:
                ((TextView)findViewById(R.id.reward1_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward1_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward1_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward1_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 1:
                ((TextView)findViewById(R.id.reward2_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward2_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward2_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward2_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 2:
                ((TextView)findViewById(R.id.reward3_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward3_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward3_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward3_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 3:
                ((TextView)findViewById(R.id.reward4_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward4_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward4_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward4_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 4:
                ((TextView)findViewById(R.id.reward5_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward5_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward5_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward5_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 5:
                ((TextView)findViewById(R.id.reward6_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward6_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward6_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward6_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 6:
                ((TextView)findViewById(R.id.reward7_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward7_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward7_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward7_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 7:
                ((TextView)findViewById(R.id.reward8_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward8_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward8_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward8_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
            case 8:
                ((TextView)findViewById(R.id.reward9_number)).setBackgroundDrawable(check ? yellowCircle : whiteCircle);
                ((ImageView)findViewById(R.id.reward9_frame_image)).setBackgroundColor(check ? checkedC : uncheckC);
                ((TextView)findViewById(R.id.reward9_play)).setVisibility(check ? View.GONE : View.VISIBLE);
                ((ImageView)findViewById(R.id.reward9_check)).setVisibility(check ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Builds the video ad manager with three publishers in the listed order and a callback; only
     * onWFAdReady acts, by hiding the progress overlay early, while the other events are just
     * logged.
     */
    public void initAds(){
        mPubManager = new PubManager(RewardActivity.this);
        mPubManager.setPublishersList(PubManager.ADMOB, PubManager.TAPJOY, PubManager.VUNGLE);
        mPubManager.setWaterfallCallback(new WaterfallCallback(){
            @Override
            public void onWFAdReady(int publisherIndex) {
                log("WaterfallCallback: onAdReady");
                waiT(false);
            }

            @Override
            public void onWFBannerFailed(int publisherIndex) {
                log("WaterfallCallback: onBannerFailed");
            }

            @Override
            public void onWFBannerSuccess(int publisherIndex) {
                log("WaterfallCallback: onBannerSuccess");
            }

            @Override
            public void onWFFailed2DisplayAd(int publisherIndex) {
                log("WaterfallCallback: onFailed2DisplayAd");
            }

        });
        // Loads video ads, the same type that playAds asks for.
        mPubManager.init(this, AdType.VIDEO);
    }

    public void initUI() {
        log("initUI");
        // Redraws every slot from the saved array, so the ticks survive a restart; a freshly
        // created array has nine entries, one per case in checkReward.
        for(int i=0; i<rewardManager.getRewardCheck().length; i++){
            checkReward(rewardManager.getRewardCheck()[i] == 1, i);
        }
        updateRewardString();
        // Reopening the screen after all nine slots repeats the dialog but not the report, which
        // only updateUI sends.
        if(rewardManager.rewardCounter == REWARD_THRESHOLD)CongratulationAlert();
    }

    /**
     * Back always goes to WelcomeActivity instead of the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(RewardActivity.this,WelcomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour can only be set from API 21 on; clearing the translucent flag and
        // adding the bar-background flag are needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }

        setContentView(R.layout.activity_reward);

        // Ad setup errors are swallowed so the slots still work; playAds and the lifecycle hooks
        // null-check mPubManager for the case where its constructor threw.
        try{
            initAds();
        }catch (Exception e){e.printStackTrace();}
        // Slot listeners and the exit button are set before initUI draws the saved state.
        rewardClicks();
        handleExitButton();

        initUI();

        // after 7 seconds, hide the progress bar
        setTimer();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if(mPubManager != null)mPubManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // If the ad opens its own screen, this runs before the 20 s credit fires, so a credit made
        // after that point is saved only at the next pause.
        rewardManager.save();
        if(mPubManager != null)mPubManager.onPause(this);
        super.onPause();
    }

    /**
     * The ad manager receives each lifecycle event: start and resume after super, and pause, stop
     * and destroy before super.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mPubManager != null)mPubManager.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mPubManager != null)mPubManager.onStart();
    }

    @Override
    protected void onStop() {
        if(mPubManager != null)mPubManager.onStop();
        super.onStop();
    }

    /**
     * Subscribers get no ad, but the click handler has already posted the 20 s credit, so their
     * slots are still ticked.
     */
    public void playAds(){
        if(!MyApp.purchasesManager.isSubscriber() && mPubManager != null) mPubManager.playAds(this, AdType.VIDEO);
    }

    /**
     * Wires one shared listener to the nine slot containers; it maps the tapped view to an index,
     * reads whether that slot's tick is visible, and only for an open slot posts the delayed
     * credit and starts an ad.
     */
    public void rewardClicks(){
        reward1 = (FrameLayout) findViewById(R.id.reward1);
        reward2 = (FrameLayout) findViewById(R.id.reward2);
        reward3 = (FrameLayout) findViewById(R.id.reward3);
        reward4 = (FrameLayout) findViewById(R.id.reward4);
        reward5 = (FrameLayout) findViewById(R.id.reward5);
        reward6 = (FrameLayout) findViewById(R.id.reward6);
        reward7 = (FrameLayout) findViewById(R.id.reward7);
        reward8 = (FrameLayout) findViewById(R.id.reward8);
        reward9 = (FrameLayout) findViewById(R.id.reward9);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.reward1:
                        log("reward1 click");
                        // Stored on the shared RewardManager, whose public fields Gson also saves.
                        rewardManager.rewardChosenIndex = 0;
                        // The tick mark drawn by checkReward, not the saved array, decides whether
                        // the tap counts.
                        checkedButton = ((ImageView)findViewById(R.id.reward1_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward2:
                        log("reward2 click");
                        rewardManager.rewardChosenIndex = 1;
                        checkedButton = ((ImageView)findViewById(R.id.reward2_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward3:
                        log("reward3 click");
                        rewardManager.rewardChosenIndex = 2;
                        checkedButton = ((ImageView)findViewById(R.id.reward3_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward4:
                        log("reward4 click");
                        rewardManager.rewardChosenIndex = 3;
                        checkedButton = ((ImageView)findViewById(R.id.reward4_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward5:
                        log("reward5 click");
                        rewardManager.rewardChosenIndex = 4;
                        checkedButton = ((ImageView)findViewById(R.id.reward5_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward6:
                        log("reward6 click");
                        rewardManager.rewardChosenIndex = 5;
                        checkedButton = ((ImageView)findViewById(R.id.reward6_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward7:
                        log("reward7 click");
                        rewardManager.rewardChosenIndex = 6;
                        checkedButton = ((ImageView)findViewById(R.id.reward7_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward8:
                        log("reward8 click");
                        rewardManager.rewardChosenIndex = 7;
                        checkedButton = ((ImageView)findViewById(R.id.reward8_check)).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward9:
                        log("reward9 click");
                        rewardManager.rewardChosenIndex = 8;
                        checkedButton = ((ImageView)findViewById(R.id.reward9_check)).getVisibility() == View.VISIBLE;
                        break;
                }

                // For example, tapping slot 3 while it is open captures index 2, starts the ad now
                // and runs updateUI(2) 20000 ms later, so the tick appears after the delay rather
                // than at the tap.
                if(!checkedButton) {
                    // The index is taken at the click, so a second click within 20 s does not
                    // redirect the first credit.
                    final int index = rewardManager.rewardChosenIndex;
                    // mHandler is bound to the UI thread's looper, so updateUI runs on the UI
                    // thread.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                updateUI(index);
                            }catch (Exception e){e.printStackTrace();}
                        }
                    }, 20000);
                    // The credit is posted before the ad is requested and does not depend on any
                    // ad callback.
                    playAds();
                }
            }
        };

        reward1.setOnClickListener(onClickListener);
        reward2.setOnClickListener(onClickListener);
        reward3.setOnClickListener(onClickListener);
        reward4.setOnClickListener(onClickListener);
        reward5.setOnClickListener(onClickListener);
        reward6.setOnClickListener(onClickListener);
        reward7.setOnClickListener(onClickListener);
        reward8.setOnClickListener(onClickListener);
        reward9.setOnClickListener(onClickListener);
    }

    /**
     * Sends one custom analytics event with the version, time zone, subscription state and
     * referrer; only updateUI calls it, when the counter hits the threshold.
     */
    public void sendReport() {
        String referrerS = "";
        // With no referrer, the UC attribute is an empty string.
        if(!MyApp.purchasesManager.getReferrer().isEmpty()) referrerS = "\nReferrer: "+MyApp.purchasesManager.getReferrer()+" ";
        // Display name of the device's default zone, in the default locale.
        String timeZoneS = "\nTimeZone: " + TimeZone.getDefault().getDisplayName();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionS = "Version: "+pInfo.versionName;
        String subscribedS = !MyApp.purchasesManager.isSubscriber() ? "\nNOT SUBSCRIBED" : "SUBSCRIBED";

        try {
            // Any analytics failure is ignored so the reward flow goes on.
            Answers.getInstance().logCustom(new CustomEvent("9 Videos")
                    .putCustomAttribute("Version", versionS)
                    .putCustomAttribute("Timezone", timeZoneS)
                    .putCustomAttribute("Subscription", subscribedS)
                    .putCustomAttribute("UC", referrerS));
        }catch (Exception ignored){}
    }

    /**
     * Shows the progress overlay and hides it after 7000 ms; the 1000 ms tick interval has no
     * effect because onTick is empty, and onWFAdReady may hide the overlay earlier.
     */
    public void setTimer(){
        waiT(true);
        new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }
            @Override
            public void onFinish() {
                // CountDownTimer calls onFinish on the thread that started it, here the UI thread,
                // so touching the view is allowed.
                try{
                    waiT(false);
                }catch (Exception e){e.printStackTrace();}
            }
        }.start();
    }

    /**
     * Writes RewardManager's counter text, such as "4 of 9", into the header.
     */
    public void updateRewardString() {
        try{
            ((TextView)findViewById(R.id.reward_counter_txt)).setText(rewardManager.getRewardString());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Marks the given slot, bumps the counter, then redraws; the report is sent only on the exact
     * threshold value.
     */
    public void updateUI(int index){
        // A slot already marked, e.g. by a second click on it within 20 s, is not counted again.
        if (rewardManager.getRewardCheck()[index] == 1) return;
        // The array is changed in place and reaches storage at the next save on pause.
        rewardManager.getRewardCheck()[index] = 1;
        rewardManager.rewardCounter++;

        updateRewardString();
        // check is true, so the credited slot is drawn ticked and its next tap is ignored.
        checkReward(check, index);
        // For example, with the counter at 8 and slot 5 still open, this call leaves the counter
        // at 9 and the header reading "9 of 9", and the dialog and report follow.
        if (rewardManager.rewardCounter == REWARD_THRESHOLD){
            CongratulationAlert();
            sendReport();
        }
    }

    /**
     * Shows or hides the progress layout; an error from finding the view is printed, not thrown.
     */
    public void waiT(boolean wait){
        try{
            ((FrameLayout)findViewById(R.id.pb_layout)).setVisibility(wait ? View.VISIBLE : View.GONE);
        }catch (Exception e){e.printStackTrace();}
    }
}
