// Stand-in for StartApp's VideoListener (the SDK can't be had here): the callback the app implements.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
