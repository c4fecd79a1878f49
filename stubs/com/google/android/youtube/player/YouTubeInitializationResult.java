// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the library can't be had here): what the
// app reads from a failed initialization (initialization here always succeeds).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public interface YouTubeInitializationResult {
    boolean isUserRecoverableError();

    Dialog getErrorDialog(Activity activity, int requestCode);
}
