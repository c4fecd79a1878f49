/*
 * Builds the store's main screen inside a given container as three cards from store_item_2: a free
 * trial that runs the caller's buy action, a puzzle that replaces the cards, and a coin option.
 * The coin card redeems 30 coins or opens the offerwall, depending on the balance. An optional
 * exit card goes on top. shownPuzzle tells whether the puzzle has replaced the cards and, if so,
 * posts the offerwall-return runnable. rewardUser grants a one-time 25-coin bonus and animates the
 * count.
 */
package taltetra.silentmanager.store.helpers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.store.ads.Offerwall;
import taltetra.silentmanager.store.managers.CoinsManager;
import taltetra.silentmanager.store.managers.UserManager;

public abstract class StoreHelper {
    public static void setMainScreen(final Activity activity, final ViewGroup parent, final Runnable buyAction) {
        // Cleared first, so rebuilding the screen does not stack a second set of cards.
        parent.removeAllViews();


        View freeTrail = LayoutInflater.from(activity).inflate(R.layout.store_item_2, null);
        ImageView image = (ImageView) freeTrail.findViewById(R.id.image);
        TextView txt1 = (TextView) freeTrail.findViewById(R.id.txt_1);
        TextView txt2 = (TextView) freeTrail.findViewById(R.id.txt_2);
        Button button = (Button) freeTrail.findViewById(R.id.button);
        image.setImageResource(R.drawable.bird);

        txt1.setText("Option 1 - Free Trial (7 days)");

        txt2.setText("Full access to all features + NO ADS");


        button.setText("Start Your free trial");
        // Button tinting exists only on API 21 and above; older devices keep the default button
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_red_light)));
            button.setTextColor(Color.WHITE);
        }

        View.OnClickListener freeTrailClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's buy action always runs on the UI thread, whichever view was tapped.
                activity.runOnUiThread(buyAction);
            }
        };
        freeTrail.setOnClickListener(freeTrailClick);
        button.setOnClickListener(freeTrailClick);
        parent.addView(freeTrail);


        View game = LayoutInflater.from(activity).inflate(R.layout.store_item_2, null);
        ImageView image_game = (ImageView) game.findViewById(R.id.image);
        TextView txt1_game = (TextView) game.findViewById(R.id.txt_1);
        TextView txt2_game = (TextView) game.findViewById(R.id.txt_2);
        Button button_game = (Button) game.findViewById(R.id.button);

        image_game.setImageResource(R.drawable.puzzle_i);

        txt1_game.setText("Option 2 - Play");

        txt2_game.setText("watch video and reveal the puzzle to gain 2 hour access to all features.");


        button_game.setText("Start The Puzzle");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button_game.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_purple)));
            button_game.setTextColor(Color.WHITE);
        }

        View.OnClickListener gameClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The puzzle replaces all cards. Its "puzzle" tag is what shownPuzzle looks for at
                // child 0.
                View puzzle_i = LayoutInflater.from(activity).inflate(R.layout.puzzle_layout, null);
                puzzle_i.setTag("puzzle");
                PuzzleHelper.initPuzzle(puzzle_i, activity);
                parent.removeAllViews();
                parent.addView(puzzle_i);
            }
        };

        game.setOnClickListener(gameClick);
        button_game.setOnClickListener(gameClick);

        // The card's listener is replaced here by one with the same body; the button keeps
        // gameClick.
        game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View puzzle_i = LayoutInflater.from(activity).inflate(R.layout.puzzle_layout, null);
                puzzle_i.setTag("puzzle");
                PuzzleHelper.initPuzzle(puzzle_i, activity);
                parent.removeAllViews();
                parent.addView(puzzle_i);
            }
        });

        parent.addView(game);


        View coins = LayoutInflater.from(activity).inflate(R.layout.store_item_2, null);
        ImageView image_coins = (ImageView) coins.findViewById(R.id.image);
        TextView txt1_coins = (TextView) coins.findViewById(R.id.txt_1);
        TextView txt2_coins = (TextView) coins.findViewById(R.id.txt_2);
        Button button_coins = (Button) coins.findViewById(R.id.button);
        image_coins.setImageResource(R.drawable.coins);

        txt1_coins.setText("Option 3 -  Redeem Coins");

        txt2_coins.setText("Redeem 30 coins to gain 60 minutes access to all features");


        // The balance is read once, while the screen is built, so the card does not switch between
        // redeem and gain until setMainScreen runs again.
        if (CoinsManager.get().coins >= 30) {
            button_coins.setText("Redeem Coins");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button_coins.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_blue_dark)));
                button_coins.setTextColor(Color.WHITE);
            }

            View.OnClickListener coinsClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PuzzleHelper.buyAccessWithCoins(activity, 30);
                }
            };
            coins.setOnClickListener(coinsClick);
            button_coins.setOnClickListener(coinsClick);
        } else {
            button_coins.setText("Gain Coins");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button_coins.setBackgroundTintList(ColorStateList.valueOf(MyApp.mResources.getColor(android.R.color.holo_green_dark)));
                button_coins.setTextColor(Color.WHITE);
            }

            View.OnClickListener coinsClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Offerwall.start(activity);
                }
            };
            coins.setOnClickListener(coinsClick);
            button_coins.setOnClickListener(coinsClick);
        }

        // setPadding takes pixels, so this is 30 px on every side, whatever the screen density.
        int padding = 30;
        parent.setPadding(padding, padding, padding, padding);
        parent.addView(coins);

        // When the launching intent sets exitApp, an exit card is added whose tap returns
        // RESULT_OK with exit=true.
        boolean exitApp = activity.getIntent().getBooleanExtra("exitApp", false);

        if (exitApp) {
            View exitView = LayoutInflater.from(activity).inflate(R.layout.exit_app_layout, null);
            ImageView action = (ImageView) exitView.findViewById(R.id.exit_app);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("exit", true);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            });
            // Inserted at index 0 so it sits above the three cards; the puzzle's removeAllViews
            // also removes it.
            parent.addView(exitView, 0);
        }

    }

    /**
     * Returns true and posts offerwallCoins only when the container's first child is tagged
     * "puzzle"; otherwise it returns false and does nothing.
     */
    public static boolean shownPuzzle(Activity activity, ViewGroup parent) {

        if (parent.getChildCount() > 0) {
            String tag = (String) parent.getChildAt(0).getTag();
            if (tag != null) {
                if (tag.equals("puzzle")) {
                    activity.runOnUiThread(Runnables.offerwallCoins(activity));
                    return true;
                }
            }
        }
        return false;
    }
    public static void rewardUser(Activity activity,TextView tv ){
        // The rewarded flag limits the bonus to one grant, and only when a uc is present.
        if (SubscriptionHelper.hasUC() && !UserManager.get().rewarded) {
            CoinsManager.get().addPoints(25);
            UserManager.get().setRewarded(true);
            startCountAnimation(tv,25);
            Toast.makeText(activity, "You've already installed one of our apps...allow us to thank you with free 25 Coins", Toast.LENGTH_LONG).show();
        }
    }
    public static void startCountAnimation(final TextView textView,int coins) {
        // Counts from the current balance to that balance plus coins over 2000 ms, writing each
        // value into the TextView.
        ValueAnimator animator = ValueAnimator.ofInt(CoinsManager.get().coins, CoinsManager.get().coins + coins);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

}
