// Stand-in for the YouTube Android Player API's YouTubePlayerFragment (the library can't be had here): a plain fragment
// that initializes successfully with the same play-to-the-end player as YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new YouTubePlayerView.Player(), false));
    }
}
