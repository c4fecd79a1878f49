/*
 * Shows ads for other store apps inside an activity: a banner inflated into a caller's container,
 * a full-screen interstitial, or a rewarded YouTube video, all built from one lazily created
 * static list of ad records. getNextRandomAds drops every entry whose package is already installed
 * and picks one of the rest at random, so a null pick means every listed package is present. The
 * interstitial and video screens fill a LinearLayout with id ad_container in the current
 * activity's content view, and they finish that activity when no ad is left. showInterstitial and
 * showRewardVideo start TaltetraAdsActivity with a "screen" extra holding the type code. Action
 * buttons open the store listing through go2Store, and the video screen reports a finished video
 * through the activity result.
 */
package taltetra.silentmanager.store.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.ads.TaltetraAds;
import taltetra.silentmanager.store.ads.TaltetraAdsActivity;

/**
 * Declared abstract with only static members, so callers use it through its static methods rather
 * than through instances.
 */
public abstract class TaltetraAdsHelper{
    /**
     * Screen type codes that start dispatches on and that the show methods store in the "screen"
     * intent extra.
     */
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int VIDEO_REWARD = 3;
    public static final int NATIVE_300 = 4;
    /**
     * Key passed to both YouTube player initializations below; a rejected initialization is
     * handled in onInitializationFailure.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    public static CountDownTimer cdt;

    /**
     * For INTERSTITIAL the container argument is ignored: loadInterstitial draws into the
     * activity's own ad_container with a freshly picked ad.
     */
    public static void start(final Activity activity, final ViewGroup container, int type){
        // type: BANNER || INTERSTITIAL; other types show nothing here
        switch (type){
            case BANNER:
                loadBanner(activity, container);
                break;
            case INTERSTITIAL:
                loadInterstitial(activity, null);
                break;
            default:
                break;
        }
    }

    /**
     * When getNextRandomAds finds nothing, the container is left as it was, with its old views
     * still in place; it is cleared only once an ad has been chosen.
     */
    public static void loadBanner(final Activity activity, final ViewGroup container) {
        // Held in a final local so the click listener can still reach the same ad after this
        // method has returned.
        final TaltetraAds ms = getNextRandomAds(activity);
        if(ms != null){
            container.removeAllViews();

            // Inflated with a null parent, so the root's XML layout params are dropped and addView
            // below gives it the container's default params.
            View v = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
            ImageView logo = (ImageView) v.findViewById(R.id.logo);
            TextView appName = (TextView) v.findViewById(R.id.appName);
            TextView appDescription = (TextView) v.findViewById(R.id.appDescription);
            Button button = (Button) v.findViewById(R.id.button);

            // Picasso fetches the logo asynchronously and sets it on the ImageView later, while
            // the text fields are filled at once.
            Picasso.with(activity).load(ms.getLogo()).into(logo);
            appName.setText(ms.getName());
            appDescription.setText(ms.getDescription());
            button.setText(ms.getActionText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   go2Store(activity, ms.getPackageName());
                }
            });

            container.addView(v);
        }
    }


    /**
     * A non-null taltetraAds is shown as given, even if its package is installed. Only a null
     * argument falls back to a random uninstalled pick. With nothing to show, the activity is
     * finished.
     */
    public static void loadInterstitial(final Activity activity, TaltetraAds taltetraAds) {
        final TaltetraAds ms = taltetraAds != null ? taltetraAds : getNextRandomAds(activity);
        if(ms == null){
            activity.finish();
        }else{
            // Precondition: the content view holds a LinearLayout with id ad_container. Without
            // one, removeAllViews throws a NullPointerException, and a view of another type causes
            // a ClassCastException.
            View decorView = activity.getWindow().getDecorView();
            ViewGroup parent = (ViewGroup) decorView.findViewById(android.R.id.content);
            LinearLayout container = (LinearLayout) parent.findViewById(R.id.ad_container);
            container.removeAllViews();
            // attachToRoot is false, so the XML layout params are resolved against the container
            // but the view is only attached at the end, after every field is filled.
            View v = LayoutInflater.from(activity).inflate(R.layout.taltetra_interstitial, container, false);

            ImageView logo = (ImageView) v.findViewById(R.id.logo);
            ImageView main_image = (ImageView) v.findViewById(R.id.main_image);
            TextView appName = (TextView) v.findViewById(R.id.app_name);
            TextView appDescription = (TextView) v.findViewById(R.id.app_description);
            Button button_b = (Button) v.findViewById(R.id.button_b);
            Button button = (Button) v.findViewById(R.id.button_a);

            // fit() waits until the ImageView has been measured and then scales the image to its
            // bounds, so the main image and the logo both match their layout sizes.
            Picasso.with(activity).load(ms.getImage()).fit().into(main_image);
            appName.setText(ms.getName());
            appDescription.setText(ms.getDescription());
            button_b.setText(ms.getActionText());
            Picasso.with(activity).load(ms.getLogo()).fit().into(logo);

            // Adding click listeners
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
            // button_b is the action button. It carries the ad's action text and opens that app's
            // store listing.
            button_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    go2Store(activity, ms.getPackageName());
                }
            });

            container.addView(v);
        }
    }

    public static void go2Store(Activity activity, String appPackageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Deterministic pick: returns the first entry in getAds order whose package is not installed,
     * or null when all are installed. Example: if the first two packages in the array are
     * installed, the third entry is returned on every call.
     */
    public static TaltetraAds getNextAds(Activity activity) {
        TaltetraAds result = null;
        for (TaltetraAds ms:getAds()) {
            if(!checkIfInstall(activity, ms.getPackageName())){
                result = ms;
                break;
            }
        }
        return result;
    }
    /**
     * Collects every uninstalled entry and returns one uniformly at random. Example: of 18 listed
     * entries with 3 installed, tempArr holds 15, nextInt(15) yields 0 to 14, and each remaining
     * ad has a one-in-fifteen chance.
     */
    public static TaltetraAds getNextRandomAds(Activity activity){
        TaltetraAds result = null;
        ArrayList<TaltetraAds> tempArr = new ArrayList<TaltetraAds>();
        for (TaltetraAds ms:getAds()) {
            if(!checkIfInstall(activity, ms.getPackageName())){
                tempArr.add(ms);
            }
        }

        // This guard is needed because Random.nextInt(0) throws IllegalArgumentException. An empty
        // list yields null instead, which callers treat as "no ad".
        if(tempArr.size() > 0){
            Random r = new Random();
            int n = r.nextInt(tempArr.size());
            result = tempArr.get(n);
        }
        return result;
    }

    /**
     * Counts a package as installed unless getPackageInfo throws NameNotFoundException. The
     * GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    public static boolean checkIfInstall(Activity activity, String packageName) {
        boolean result = true;
        try {
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }


    /**
     * Cache filled on the first getAds call and shared by every later caller in the process.
     */
    public static TaltetraAds[] ads = null;
    /**
     * The array is built only once. Later calls return the same instance, so its entries and order
     * stay fixed for the life of the process.
     */
    public static TaltetraAds[] getAds(){
        if (ads == null){
            // packageName: store App package name
            // ytid:  video Product ID https://youtu.be/[ytid]
            // logo: store App logo image URL from googleplay
            // image: a background/related image for the app
            // actionText: the text shown on the action button

            TaltetraAds backup = new TaltetraAds("backup 24/7","Backup 24/7 - Better safe than sorry...","download","https://cdn.pixabay.com/photo/2014/02/13/07/28/security-265130_1280.jpg","https://lh3.googleusercontent.com/WLQXSn0BLaCdHOirup9wC8QHqHJf0vOqA352OZIBfZLaUO7Fg8iwnStkJfPJyLuoLgw=w300","taltetra.backup247","gflh2mF2mNs");
            TaltetraAds vuit = new TaltetraAds("VuiT - Movies & TV","VuiT - See what you're going to watch","download","https://cdn.pixabay.com/photo/2015/12/09/17/12/popcorn-1085072_1280.jpg","https://lh3.googleusercontent.com/BCI9ukeLNXPjpqREXAqjsZVNgd3pc0V8HqMB2OPgFtYtdQ3dS9pQBJEp5bf2yo2z6Uie=w300","taltetra.ViuT","Rxb_aipKGgE");
            TaltetraAds gps = new TaltetraAds("Fake GPS","Fake Gps Location","download","https://cdn.pixabay.com/photo/2017/06/09/09/27/destination-2386255_1280.jpg","http://dl1.cbsistatic.com/i/r/2016/09/08/66917176-bfbd-4086-96ae-ef178aee1340/thumbnail/64x64/679d4bc52a6314ea4d4cb15aadd46d28/imgingest-3676704393031985978.png","taltetra.com.fakegpslocation","niP3DGKddKk");
            TaltetraAds silent = new TaltetraAds("Silent Manager","Because sometimes it is important to break the silence","download","https://cdn.pixabay.com/photo/2017/08/15/12/49/meditation-2643790_1280.jpg","http://dl1.cbsistatic.com/i/r/2017/02/20/8125e2ae-4c06-43b1-950e-17334c07d70a/thumbnail/64x64/c0a45ebcf7cb90902bd5e04f5d02214a/imgingest-4701884698255592850.png","taltetra.silentmanager","U73QMYxH28w");


            TaltetraAds horoscope = new TaltetraAds("Horoscope mApp","Horoscope mApp - What the stars have in store for you?","download","https://cdn.pixabay.com/photo/2015/10/17/19/30/astrology-993127_1280.jpg","https://lh3.googleusercontent.com/7oR3iJH4UStFy_SgBw-KDaiwmk5QZBn5v5eRDN8Y3plHl87k1ZV82TprYeUMvcEgag=w300","taltetra.horoscope","jDkt7ja-bUo");
            TaltetraAds MyCal = new TaltetraAds("MyCal Sports","MyCal Sports - Sports Calendar and reminder .  Global events schedule.","download","https://cdn.pixabay.com/photo/2017/06/21/21/00/calendar-2428560_1280.jpg","https://lh3.googleusercontent.com/5sjQv4zuAdhasRaKVMrn0U10pR3Xkoi0QPl5gNQY3-DuW8Nu7Fkq6k8IRdlRKiZ_K1A6=w300","taltetra.mycalsports","pDxVpznjIgw");
            TaltetraAds iThere = new TaltetraAds("iThere","If you don't know where you're are, how will you Know if you've got There?","download","https://cdn.pixabay.com/photo/2015/07/15/11/52/map-846083_1280.jpg","https://lh3.googleusercontent.com/xg9a2Im7erFFstwv58EVZ2A8JcxcxX1Tjx-GjHghok2WPzIjLe_uiq5VLz54SLQ-EA=w300","taltetra.com.ithere","13NegMy_gfE");
            TaltetraAds media = new TaltetraAds(".media","Getting social with visual","download","https://cdn.pixabay.com/photo/2014/08/24/19/01/mobile-phone-426559_1280.jpg","https://lh3.googleusercontent.com/aCwsBOwURZKBrQBmHkOrwxoWIsyYqvCdbVPQZlj0A1aSevgWLwGqfpQBQbj6xP512Q=w300","taltetra.media","Xoo2BqWszhs");
            TaltetraAds Callector = new TaltetraAds("CALLector","CALLector - Automatically record and save your calls","download","https://cdn.pixabay.com/photo/2013/07/13/10/35/compact-cassette-157537_1280.png","https://lh3.googleusercontent.com/jfKJjCzWfj88-SlOrRWoCQMisHRMLqFUO4MIZTzjXfnYKZhLthIOIE9XNXxozMkUW4Y=w300","taltetra.callector","9WJifEkoFMM");
            TaltetraAds FutureSMS = new TaltetraAds("Future SMS","Scheduled SMS - You write it now -  we will send it later","download","https://cdn.pixabay.com/photo/2015/02/02/11/09/office-620822_1280.jpg","https://lh3.googleusercontent.com/WM5Lp4h0bCuB3dc9qMUCzNsTkeZGIQ999VkiIHZssqqJIX-aZnlUaXsJg6DbdkfxS6v1=w300","taltetra.futuresms","89LA_vqXYxY");


            TaltetraAds VideoLab = new TaltetraAds("Video Lab","Create, edit and share your videos with Video Lab.","download","https://cdn.pixabay.com/photo/2015/01/14/02/36/video-598713_1280.jpg","https://lh3.googleusercontent.com/UmOkjFw4gry9NV8vxtGRKqe62BEBmfKjKPodCoVkn3kXd22vIiO4U8pfC-Mwj0PM0g=w300","taltetra.videoeditor","Ca-FlyQnzP8");
            TaltetraAds WordMap = new TaltetraAds("Word mapp","word search puzzle game","download","https://cdn.pixabay.com/photo/2017/06/06/19/39/scrabble-2378253_1280.jpg","https://lh3.googleusercontent.com/BCBRp4LFICNT_UrUonIT-oOMqtiqB8E1lT1rbirWcUKpIZQ5FNQW1wG78PhLbCusVVXH=w300","taltetra.wordmapp","e_bnPvZVjBU");
            TaltetraAds EmojiSearch = new TaltetraAds("Emoji Search","moji Search  - The ultimate brain training game","download","https://cdn.pixabay.com/photo/2015/11/13/10/07/smiley-1041796_1280.jpg","https://lh3.googleusercontent.com/UB5a8qPFoYonW8BT_zJiwtTEZVoVuWFwEzo4bvj0NrrKg3SCSdzIaBCmhDNI8M1lOq8=w300","taltetra.emojisearch","RJRIDqXX29k");
            TaltetraAds SpaceLive = new TaltetraAds("Space Live","Space Live - The App which takes you","download","https://cdn.pixabay.com/photo/2014/12/27/16/38/planet-581239_1280.jpg","https://lh3.googleusercontent.com/Gxo14LQi1xNflrIgwVOZsUat6rL6gkVEdEiZ-kcuwCPXxCurTyK9DVcBR_wtwUFNKaw=w300","taltetra.spacelive","ztHbGWrWfnQ");
            TaltetraAds AntiTheft = new TaltetraAds("Anti-theft Inc.","The app that will protect you and your phone","download","https://cdn.pixabay.com/photo/2016/11/01/22/47/castle-1789929_1280.jpg","https://lh3.googleusercontent.com/wWt0x5_s2Fbyl686MmuQnAK4ZKEua7R07e3cwR86tn2BCx-Qkc8tfwNb9roSLl3khrPM=w300","taltetra.antitheftinc","wk3taRlMic4");
            TaltetraAds NearbyMapp = new TaltetraAds("Nearby Mapp","Nearby Mapp  - your local friend","download","https://cdn.pixabay.com/photo/2016/07/11/20/34/lost-places-1510592_1280.jpg","https://lh3.googleusercontent.com/HERqsbmb4fufeol9DpW6rWqchxycKLSnsIYMJlyGJ9AL5yHJ4U_BO6CgSuFHtPx3Ng=w300","taltetra.nearbymapp","Mwf0fgn2OGQ");
            TaltetraAds Freestreet = new TaltetraAds("Freestreet Games","Freestreet Games - Free Online Games for all kids","download","https://cdn.pixabay.com/photo/2016/01/29/01/05/magic-cube-1167224_1280.jpg","https://lh3.googleusercontent.com/WLwtZ3X5mIG0omJtyUYZysoS1lHNcm35XYBUDeFGuLnbfElcssdfK6E_BRdp9gPfqBI=w300","taltetra.freestreet","xacqQbvVlFU");
            TaltetraAds Undercovapp = new TaltetraAds("Undercover-app","Record Video without anyone knowing","download","https://cdn.pixabay.com/photo/2014/12/20/09/27/sunglasses-573774_1280.jpg","https://lh3.googleusercontent.com/K0fu01Q7z1lKLxebtvYDk6ztwFyK2Wj4rboFogMG3CGYbgbzy5suP0La36HY_sLTFgI=w300","taltetra.udercovapp","U2uJwAJh64U");

            // This array order, not declaration order, decides what getNextAds returns, because it
            // scans from the first element. The random pick ignores order. The array holds 18
            // entries.
            ads = new TaltetraAds[]{Undercovapp,Freestreet,NearbyMapp,AntiTheft,SpaceLive,EmojiSearch,WordMap,VideoLab,FutureSMS,Callector,media,iThere,MyCal,horoscope,backup,vuit,gps, silent};
        }
        return ads;
    }

    /**
     * Same selection and ad_container precondition as loadInterstitial, but the random pick is
     * never overridden. A banner for the chosen app sits beside the video, and the result is set
     * only from the player's end-of-video callback.
     */
    public static void loadVideoReward(final Activity activity) {
        final TaltetraAds ms = getNextRandomAds(activity);
        if(ms == null){
            activity.finish();
        }else{
            View decorView = activity.getWindow().getDecorView();
            ViewGroup parent = (ViewGroup) decorView.findViewById(android.R.id.content);
            LinearLayout container = (LinearLayout) parent.findViewById(R.id.ad_container);
            container.removeAllViews();
            View v = LayoutInflater.from(activity).inflate(R.layout.taltetra_video, container, false);
            YouTubePlayerView youTubeView = (YouTubePlayerView) v.findViewById(R.id.youtube_view);
            final TextView countdownView = (TextView) v.findViewById(R.id.countdown);
            FrameLayout bannerContainer = (FrameLayout) v.findViewById(R.id.ads_banner_container);

            // banner shown next to the video
            bannerContainer.removeAllViews();
            // Same banner binding as loadBanner, applied to the same ad whose video plays, so the
            // banner and the video always advertise one app.
            View bannerView = LayoutInflater.from(activity).inflate(R.layout.taltetra_banner, null);
            ImageView logo = (ImageView) bannerView.findViewById(R.id.logo);
            TextView appName = (TextView) bannerView.findViewById(R.id.appName);
            TextView appDescription = (TextView) bannerView.findViewById(R.id.appDescription);
            Button button = (Button) bannerView.findViewById(R.id.button);

            // The logo loads asynchronously through Picasso; the text and the store button are
            // ready at once.
            Picasso.with(activity).load(ms.getLogo()).into(logo);
            appName.setText(ms.getName());
            appDescription.setText(ms.getDescription());
            button.setText(ms.getActionText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    go2Store(activity, ms.getPackageName());
                }
            });

            bannerContainer.addView(bannerView);

            // adding listener to YouTube player
            youTubeView.initialize(YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // Of these callbacks only onVideoEnded acts. Loading, ad and error events are
                    // ignored, so a playback error sets no result and leaves the screen open until
                    // the user leaves.
                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                        @Override
                        public void onLoading() {}

                        @Override
                        public void onLoaded(String s) {}

                        @Override
                        public void onAdStarted() {}

                        @Override
                        public void onVideoStarted() {}

                        // Only a video played to its end yields RESULT_OK with the shown ad in the
                        // "taltetraAds" extra; closing early leaves the caller's default result.
                        @Override
                        public void onVideoEnded() {
                            Intent returnIntent = new Intent();
                            // The caller receives the same record that the banner and video
                            // showed, under the key "taltetraAds".
                            returnIntent.putExtra("taltetraAds", ms);
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                            activity.finish();
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {}
                    });
                    // Every playback event is a no-op. Pausing, seeking or stopping neither ends
                    // the screen nor counts toward the reward.
                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {}
                        @Override
                        public void onPaused() {}
                        @Override
                        public void onStopped() {}
                        @Override
                        public void onBuffering(boolean b) {}
                        @Override
                        public void onSeekTo(int i) {}
                    });
                    /** Start buffering **/
                    if (!wasRestored) {
                        // When wasRestored is true the player has restored its own earlier state,
                        // so the video is loaded only on a fresh start to avoid restarting it.
                        player.loadVideo(ms.getYTid());
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                    // A recoverable failure opens the library's resolution dialog with request
                    // code 200. When the host forwards that result to onActivityResult, the video
                    // screen is rebuilt.
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(activity, 200).show();
                    } else {
                        // The player_error resource is used as a format pattern, with the error
                        // value's string form as its single argument.
                        String errorMessage = String.format(activity.getResources().getString(R.string.player_error), errorReason.toString());
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Attached last, after the banner and player setup, so the screen appears with its
            // content already bound.
            container.addView(v);
        }
    }

    /**
     * Hosts forward their onActivityResult here. Only request code 200 acts, and responseCode is
     * ignored. The screen is rebuilt from a new random pick, so after recovery a different ad may
     * play.
     */
    public static void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent){
        if(requestCode == 200){
            loadVideoReward(activity);
        }
    }

    /**
     * The ad is passed as an extra, so TaltetraAds must be Serializable or Parcelable for the
     * intent to carry it.
     */
    public static void showInterstitial(Activity activity, TaltetraAds taltetraAds){
        // The interstitial code goes in the "screen" extra and the chosen ad under "taltetraAds",
        // the same key the video screen uses for its result.
        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        intent.putExtra("screen",TaltetraAdsHelper.INTERSTITIAL);
        intent.putExtra("taltetraAds",taltetraAds);
        activity.startActivity(intent);
    }
    /**
     * Same launch without an ad extra.
     */
    public static void showInterstitial(Activity activity){
        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        intent.putExtra("screen",TaltetraAdsHelper.INTERSTITIAL);
        activity.startActivity(intent);
    }
    /**
     * Started for result under request code 800, so the caller's onActivityResult sees whatever
     * the ad screen sets. loadVideoReward sets RESULT_OK with the ad only after the video ends.
     */
    public static void showRewardVideo(final Activity activity, final Runnable endAction){
        Intent intent = new Intent(activity, TaltetraAdsActivity.class);
        intent.putExtra("screen",TaltetraAdsHelper.VIDEO_REWARD);
        activity.startActivityForResult(intent,800);
    }

    // Load YouTube video inside an activity (with YouTubePlayerFragment object)
    public static void loadVideo(final Activity activity, final String vidID) {
        // The content root is searched first so that repeated calls reuse one player container
        // instead of stacking new ones.
        ViewGroup main_parent = (ViewGroup) activity.findViewById(android.R.id.content);

        // A container made earlier by this method is found by its id. Otherwise a full-size
        // FrameLayout is created and given that id, so later calls and removeScreens can find it.
        FrameLayout playerContainer = (FrameLayout) main_parent.findViewById(R.id.YouTubePlayerView);

        if (playerContainer == null) {
            playerContainer = new FrameLayout(activity);
            playerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            playerContainer.setId(R.id.YouTubePlayerView);
        }
        // Clears any earlier player view before a new fragment is added.
        playerContainer.removeAllViews();

        // A new fragment is made on every call, and its player loads vidID once initialized.
        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        playerFragment.initialize(YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                if (errorReason.isUserRecoverableError()) {
                    // Same recovery handling as the video screen: a recoverable error opens the
                    // resolution dialog with request code 200, and any other error shows a long
                    // toast.
                    errorReason.getErrorDialog(activity, 200).show();
                } else {
                    String errorMessage = String.format(activity.getResources().getString(R.string.player_error), errorReason.toString());
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onLoaded(String s) {
                    }

                    @Override
                    public void onAdStarted() {
                    }

                    @Override
                    public void onVideoStarted() {
                    }

                    @Override
                    public void onVideoEnded() {
                        // At the end of the video, removeScreens takes away the fragment and its
                        // container, leaving the activity's own content.
                        removeScreens(activity);
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                    }
                });
                if (!wasRestored) {
                    player.loadVideo(vidID);
                }
            }
        });

        // The fragment is added under the container's id. commit() only schedules the transaction,
        // so the container is attached below before the transaction runs on the main thread.
        activity.getFragmentManager()
                .beginTransaction()
                .add(playerContainer.getId(), playerFragment,"fragment")
                .commit();
        // a reused container is already attached
        if (playerContainer.getParent() == null) {
            // Added as the last child, so in the content root it is drawn after the views already
            // there.
            main_parent.addView(playerContainer);
        }
    }

    // Remove the view and YouTube player (from loadVideo method)
    public static boolean removeScreens(final Activity activity) {
        // Returns true once the container was found and its removal started. It returns false when
        // no container exists or when any exception is thrown on the way.
        try {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            View v = vg.findViewById(R.id.YouTubePlayerView);
            if (v != null) {
                // The fragment is looked up by the container id it was added under, then removed
                // in a committed transaction.
                activity.getFragmentManager()
                        .beginTransaction()
                        .remove(activity.getFragmentManager().findFragmentById(v.getId()))
                        .commit();
                // The view is removed at once, while the fragment removal runs later when the
                // committed transaction executes.
                vg.removeView(v);
                return true;
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

}
