// Stand-in for Crashlytics (not served): what would be reported is written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user " + identifier);
    }
}
