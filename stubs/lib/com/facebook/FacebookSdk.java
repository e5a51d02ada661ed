/*
 * Stand-in for the Facebook SDK's start call, part of the ad service that is not rebuilt here.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i("FacebookSdk", "initialized for " + context.getPackageName());
        }
    }
}
