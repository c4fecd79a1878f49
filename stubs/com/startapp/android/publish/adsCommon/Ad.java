// Stand-in for StartApp's Ad (the SDK can't be had here): the ad object handed to listeners, with the reason its load failed.
package com.startapp.android.publish.adsCommon;

public class Ad {
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
