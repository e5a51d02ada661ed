/*
 * Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt
 * here. Every ad load answers as the service does when it has no ad to give: no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A banner. With no fill it takes no room on the screen.
 */
public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        setVisibility(View.GONE);
    }
}
