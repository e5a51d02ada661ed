/*
 * Stand-in for Firebase Crash Reporting, which the registry does not serve. Reports are written
 * to the log instead of being sent.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
