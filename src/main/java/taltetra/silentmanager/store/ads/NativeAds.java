/*
 * Shows one native ad inside a container the caller supplies, trying ad networks in the order of
 * AdsManager's NativeAdTypes list. start checks the ads-free flag, logs a request event and loads
 * the first configured type. When a network fails, or cannot serve the requested size, its loader
 * calls playNext, which loads the next entry in the list. The two dialog methods and
 * onCreateViewHolder build a host view and call start on it. The newest admob view is kept in a
 * static field, so the lifecycle methods can forward resume, pause and destroy to it.
 */
package taltetra.silentmanager.store.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import taltetra.silentmanager.R;
import taltetra.silentmanager.store.helpers.AdsHelper;
import taltetra.silentmanager.store.helpers.EventsHelper;
import taltetra.silentmanager.store.helpers.TaltetraAdsHelper;
import taltetra.silentmanager.store.managers.AdsManager;

public abstract class NativeAds {

    public static final int AD_INDEX = 2;
    /**
     * These are the only ad_type values the loaders accept. With any other value, admob, facebook
     * and startapp skip to the next network, and taltetra shows nothing.
     */
    public static final int NATIVE_HEIGHT_300 = 1;
    public static final int NATIVE_HEIGHT_120 = 2;
    /**
     * Each admob load overwrites this, so the lifecycle methods reach only the most recently
     * created admob view and never earlier ones.
     */
    public static NativeExpressAdView nativeExpressAdView;

    public static void start(final Activity activity, final ViewGroup container, final int ad_type) {
        start(activity,container,ad_type,false);
    }

    /**
     * For ads-free users this returns before touching the container, so the container keeps
     * whatever it already held. The missedcall flag matters only to the Facebook loader, where it
     * selects a different placement id.
     */
    public static void start(final Activity activity, final ViewGroup container, final int ad_type, boolean missedcall) {

        if (AdsManager.get().adsFree)
            return;

        EventsHelper.facebook(activity,"native ads request");
        // Only the first configured network is tried directly; later ones are reached only through
        // playNext from a failure path. NativeAdTypes needs at least one entry, or indexing [0]
        // throws.
        load(AdsManager.get().NativeAdTypes[0],activity,container,ad_type,missedcall);

    }

    /**
     * Same as the five-argument load with missedcall false.
     */
    public static void load(int type,final Activity activity,final ViewGroup container,int ad_type){
        load(type,activity,container,ad_type,false);
    }

    // type: 1 = facebook, 2 = admob, 3 = startapp, 4 = taltetra
    public static void load(int type,final Activity activity,final ViewGroup container,int ad_type,boolean missedcall){
        // An unknown type loads nothing and does not fall back. Taltetra (4) has no failure
        // path, so it always ends the chain.
        switch (type){
            case AdsHelper.FACEBOOK: loadFacebook(activity,container,ad_type,missedcall);break;
            case AdsHelper.ADMOB: loadAdmob(activity,container,ad_type);break;
            case AdsHelper.STARTAPP: loadStartApp(activity,container,ad_type);break;
            case AdsHelper.TALTETRA: loadTaltetra(activity,container,ad_type);break;
        }
    }

    /**
     * Loads the entry after last_shown in NativeAdTypes and stops after the last one. For example,
     * with types [1, 2, 4], a Facebook error loads admob and an admob error loads taltetra.
     * Fallbacks go through the four-argument load, so they always drop the missed-call flag.
     */
    public static void playNext(int last_shown,Activity activity,ViewGroup container,int ad_type){
        int index = Arrays.asList(AdsManager.get().NativeAdTypes).indexOf(last_shown);
        // This bound check ends the chain after the last entry, leaving the container as the
        // failed loader left it (Facebook, for example, has already cleared it).
        if(AdsManager.get().NativeAdTypes.length > index+1)
            load(AdsManager.get().NativeAdTypes[index+1],activity,container,ad_type);
    }

    /**
     * Shows a non-cancelable dialog with the given header and body and a 300-height native ad.
     * Button B dismisses the dialog and then runs whenOk, while button A and the more-apps button
     * only dismiss it.
     */
    public static void dialog(final Activity activity, String header, String body,final Runnable whenOk) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ads_dialog, null);

        final Dialog dialog = new Dialog(activity, R.style.MyCustomDialog);
        dialog.setContentView(view);
        // With cancel disabled, the back key cannot close the dialog, so the buttons are the only
        // way out and whenOk runs only through button B.
        dialog.setCancelable(false);

        final LinearLayout _ads_layout = (LinearLayout) view.findViewById(R.id.ads_cont);
        final TextView _header = (TextView) view.findViewById(R.id.header);
        final TextView _body = (TextView) view.findViewById(R.id.body);
        final Button _buttonA = (Button) view.findViewById(R.id.button_a);
        final Button _buttonB = (Button) view.findViewById(R.id.button_b);
        final Button button_more_apps = (Button) view.findViewById(R.id.button_more_apps);

        _header.setText(header);
        _body.setText(body);

        button_more_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null)
                    dialog.dismiss();
            }
        });

        _buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog != null)
                    dialog.dismiss();

            }
        });

        _buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog != null)
                    dialog.dismiss();

                // This runs after dismiss; a null whenOk throws here when the button is clicked.
                whenOk.run();

            }
        });

        // The ad is requested before the dialog is shown and fills ads_cont whenever a network
        // answers; for ads-free users the ad area stays empty.
        start(activity,_ads_layout,NATIVE_HEIGHT_300);

        dialog.show();

    }

    /**
     * Uses the same layout as dialog but leaves only one button, labelled OK, which just dismisses
     * the dialog.
     */
    public static void dialogInfo(final Activity activity, String header, String body,final Runnable whenOk) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ads_dialog, null);

        final Dialog dialog = new Dialog(activity, R.style.MyCustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        final LinearLayout _ads_layout = (LinearLayout) view.findViewById(R.id.ads_cont);
        final TextView _header = (TextView) view.findViewById(R.id.header);
        final TextView _body = (TextView) view.findViewById(R.id.body);
        final Button _buttonA = (Button) view.findViewById(R.id.button_a);
        final Button _buttonB = (Button) view.findViewById(R.id.button_b);
        final Button button_more_apps = (Button) view.findViewById(R.id.button_more_apps);

        // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the layout, so button B stays
        // where it sits in dialog.
        _buttonA.setVisibility(View.INVISIBLE);
        button_more_apps.setVisibility(View.INVISIBLE);

        _header.setText(header);
        _body.setText(body);

        // android.R.string.ok is the platform's localized OK label.
        _buttonB.setText(android.R.string.ok);
        _buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dialog != null)
                    dialog.dismiss();

            }
        });

        start(activity,_ads_layout,NATIVE_HEIGHT_300);

        dialog.show();

    }


    /**
     * Creates a fresh view on each call and sets its size and ad unit from ad_type. Unlike the
     * other loaders, it does not clear the container first, so it adds to whatever is already
     * there.
     */
    private static void loadAdmob(final Activity activity, final ViewGroup container, final int ad_type){

        NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(activity);

        AdSize as = null;
        switch (ad_type){
            case NATIVE_HEIGHT_300: as = AdSize.MEDIUM_RECTANGLE; mNativeExpressAdView.setAdSize(as); mNativeExpressAdView.setAdUnitId(activity.getResources().getString(R.string.admob_native_300_300));break;
            case NATIVE_HEIGHT_120: as = AdSize.LARGE_BANNER; mNativeExpressAdView.setAdSize(as);mNativeExpressAdView.setAdUnitId(activity.getResources().getString(R.string.admob_native_320_120));break;
        }

        // as stays null for any ad_type other than the two constants; the view is then never
        // attached, and the next network is tried.
        if (as == null){
            playNext(AdsHelper.ADMOB,activity,container,ad_type);
            return;
        }

        mNativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("asas", "onAdLoaded: ");
                EventsHelper.facebook(activity,"native admob display");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("asas", "onAdFailedToLoad: "+i);
                // The failed admob view stays in the container. The next loader removes it only
                // when it clears the container: Facebook does so at once, StartApp only once an ad
                // arrives, and taltetra only when it has an ad.
                playNext(AdsHelper.ADMOB,activity,container,ad_type);
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {}
        });

        // The view is attached before loadAd, so it is already part of the layout while the
        // request runs.
        container.addView(mNativeExpressAdView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mNativeExpressAdView.loadAd(adRequestBuilder.build());

        nativeExpressAdView = mNativeExpressAdView;

    }

    public static void loadFacebook(final Activity activity, final ViewGroup adsContainer, final int ad_type){
        loadFacebook(activity,adsContainer,ad_type,false);
    }

    /**
     * Maps ad_type to a Facebook template height and, once the ad loads, renders it with
     * NativeAdView.render. missedCall selects the facebook_misscall_native placement instead of
     * facebook_native.
     */
    public static void loadFacebook(final Activity activity, final ViewGroup adsContainer, final int ad_type,boolean missedCall){

        NativeAdView.Type nt = null;

        switch (ad_type){
            case NATIVE_HEIGHT_300: nt = NativeAdView.Type.HEIGHT_300; break;
            case NATIVE_HEIGHT_120: nt = NativeAdView.Type.HEIGHT_120; break;
        }

        if(nt == null){
            playNext(AdsHelper.FACEBOOK,activity,adsContainer,ad_type);
            return;
        }

        // The container is cleared before the request, so an earlier ad disappears even if this
        // request fails and no later network fills the space.
        adsContainer.removeAllViews();

        final NativeAd nativeAd = new NativeAd(activity, missedCall?
                activity.getString(R.string.facebook_misscall_native):activity.getString(R.string.facebook_native));

        // A separate final copy is needed because nt is assigned in the switch, and the anonymous
        // listener may only capture effectively final locals.
        final NativeAdView.Type finalNt = nt;
        nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                playNext(AdsHelper.FACEBOOK,activity,adsContainer,ad_type);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);

                EventsHelper.facebook(activity,"native facebook display");

                View adView = NativeAdView.render(activity, nativeAd, finalNt);

                if(adsContainer != null) {

                    adsContainer.removeAllViews();
                    // The light grey background is set only when a Facebook ad is shown, and it
                    // stays on the container after later loads.
                    adsContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    adsContainer.addView(adView);

                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }
        });

        // Loading is asynchronous; rendering happens only in the listener's onAdLoaded.
        nativeAd.loadAd();

    }

    /**
     * Initialises the StartApp SDK and disables its splash on every call, then requests a single
     * native ad. It fills a taltetra layout with the ad's title, description and images, loaded
     * through Picasso. A click reports to StartApp and opens the store page for the ad's package.
     */
    private static void loadStartApp(final Activity activity, final ViewGroup container, final int ad_type){

        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();

        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);

        NativeAdPreferences nativePrefs = null;
        View v = null;

        // Both sizes ask for a single ad with bitmaps downloaded. Only the secondary image size
        // differs: 3 for the 300 layout and 1 for the 120 layout. Both reuse the taltetra
        // layouts, so those layouts must contain the ids looked up below.
        switch (ad_type){
            case NATIVE_HEIGHT_300:
                v = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_300, null);
                nativePrefs = new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(1)
                        .setSecondaryImageSize(3);
                break;
            case NATIVE_HEIGHT_120:
                v = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_120, null);
                nativePrefs = new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(1)
                        .setSecondaryImageSize(1);
                break;
        }

        // nativePrefs and v are set together in the switch, so they are null only for an unknown
        // ad_type.
        if (nativePrefs == null || v == null){
            playNext(AdsHelper.STARTAPP,activity,container,ad_type);
            return;
        }

        final View finalV = v;
        startAppNativeAd.loadAd(nativePrefs, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                Log.d("asas", "onReceiveAd: ");
                EventsHelper.facebook(activity,"native startapp display");

                // Init Display of the Native Ad Template

                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // list of NativeAdDetails
                // If the returned list is empty, the container is left untouched and no fallback
                // is started.
                Iterator<NativeAdDetails> iterator = ads.iterator();
                // only the first ad is shown
                if (iterator.hasNext()) {

                    final NativeAdDetails item = iterator.next();

                    // The container is cleared only once an ad is in hand, so a previous view,
                    // such as a failed admob view, stays until then.
                    container.removeAllViews();

                    // Placement for the Text Views
                    ImageView logo = (ImageView) finalV.findViewById(R.id.logo);
                    ImageView main_image = (ImageView) finalV.findViewById(R.id.main_image);
                    TextView appName = (TextView) finalV.findViewById(R.id.appName);
                    TextView appDescription = (TextView) finalV.findViewById(R.id.appDescription);
                    Button button = (Button) finalV.findViewById(R.id.button);

                    // Only main_image is null-checked, so the 120 layout may omit it. logo,
                    // appName, appDescription and button must exist in both layouts, or the calls
                    // below throw.
                    if(main_image != null)
                        Picasso.with(activity).load(item.getSecondaryImageUrl()).into(main_image);

                    Picasso.with(activity).load(item.getImageUrl()).into(logo);

                    // Add the text to the View elements

                    appName.setText(item.getTitle());
                    appDescription.setText(item.getDescription());
                    // The label is always "download", unlike taltetra, which uses the ad's own
                    // action text.
                    button.setText("download");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.sendClick(activity);
                            TaltetraAdsHelper.go2Store(activity,item.getPackacgeName());
                        }
                    });

                    // The impression is reported just before the view is attached.
                    item.sendImpression(activity);

                    container.addView(finalV);

                }

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("asas", "onFailedToReceiveAd: "+ad.getErrorMessage());
                playNext(AdsHelper.STARTAPP,activity,container,ad_type);
            }
        });

    }


    /**
     * Shows a house ad chosen by TaltetraAdsHelper.getNextRandomAds. When that returns null,
     * nothing changes in the container and no other network is tried.
     */
    private static void loadTaltetra(final Activity activity, final ViewGroup container, int ad_type){

        final TaltetraAds ms = TaltetraAdsHelper.getNextRandomAds(activity);

        if(ms != null) {

            View v = null;

            // The container is cleared before ad_type is checked, so an unknown ad_type leaves it
            // empty.
            container.removeAllViews();

            switch (ad_type){
                case NATIVE_HEIGHT_300:
                    v = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_300, null);
                    break;
                case NATIVE_HEIGHT_120:
                    v = LayoutInflater.from(activity).inflate(R.layout.taltetra_native_120, null);
                    break;
            }

            if(v != null){

                // The display event is logged only when a layout was actually built.
                EventsHelper.facebook(activity,"native taltetra display");

                // Placement for the Text Views
                ImageView logo = (ImageView) v.findViewById(R.id.logo);
                ImageView main_image = (ImageView) v.findViewById(R.id.main_image);
                TextView appName = (TextView) v.findViewById(R.id.appName);
                TextView appDescription = (TextView) v.findViewById(R.id.appDescription);
                Button button = (Button) v.findViewById(R.id.button);

                if (main_image != null)
                    Picasso.with(activity).load(ms.getImage()).into(main_image);

                Picasso.with(activity).load(ms.getLogo()).into(logo);

                // Add the text to the View elements
                appName.setText(ms.getName());
                appDescription.setText(ms.getDescription());
                button.setText(ms.getActionText());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaltetraAdsHelper.go2Store(activity, ms.getPackageName());
                    }
                });

                container.addView(v);

            }
        }
    }


    /**
     * Returns the view for a list row. viewType 0 inflates layoutRes, viewType 1 returns an empty
     * FrameLayout that start fills with an ad, and any other viewType returns null.
     */
    public static View onCreateViewHolder(final Activity activity, final ViewGroup parent, int viewType, int layoutRes, final int ad_type ) {

        View v = null;

        switch (viewType) {
            case 0:
                //... View holder for normal items
                v = LayoutInflater.from(parent.getContext()).inflate(layoutRes,parent, false);
                break;
            case 1:
                v = new FrameLayout(activity);

                // The ad arrives asynchronously, after this method has returned the still-empty
                // FrameLayout.
                start(activity, (ViewGroup) v, ad_type);

                break;
        }

        return v;

    }

    public static void onResume() {
        // Does nothing when admob has never been loaded; otherwise it reaches only the last admob
        // view created.
        if (nativeExpressAdView != null)
            nativeExpressAdView.resume();
    }

    public static void onPause() {
        if (nativeExpressAdView != null)
            nativeExpressAdView.pause();
    }

    public static void onDestroy() {
        if (nativeExpressAdView != null)
            nativeExpressAdView.destroy();
    }


}
