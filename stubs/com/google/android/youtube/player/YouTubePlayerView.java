// Stand-in for the YouTube Android Player API's YouTubePlayerView (the library can't be had here): an empty view that
// initializes successfully with a player that plays each loaded video straight to its end.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    /**
     * loadVideo posts, in order, onLoading, onLoaded(id), onVideoStarted and onVideoEnded to the state listener set
     * at the time each one runs. Also used by YouTubePlayerFragment.
     */
    static final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            // Stored but never called here; the real player reports playing, pausing and buffering
            // to it.
            playbackListener = listener;
        }

        @Override
        public void loadVideo(final String videoId) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                if (stateListener != null) stateListener.onLoading();
            });
            main.post(() -> {
                if (stateListener != null) stateListener.onLoaded(videoId);
            });
            main.post(() -> {
                if (stateListener != null) stateListener.onVideoStarted();
            });
            main.post(() -> {
                if (stateListener != null) stateListener.onVideoEnded();
            });
        }
    }
}
