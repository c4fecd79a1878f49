// Stand-in for Crashlytics Answers (the SDK can't be had here): each custom event is written to the Android log with its attributes.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "logCustom: " + event.name + " " + event.attributes);
    }
}
