/*
 * Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt
 * here. Every ad load answers as the service does when it has no ad to give: no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. loadAd answers the listener with NO_FILL on the main thread, so show never
 * has an ad to display.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * False: no ad was loaded.
     */
    public boolean show() {
        return false;
    }
}
