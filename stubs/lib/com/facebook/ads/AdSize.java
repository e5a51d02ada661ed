/*
 * Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt
 * here. Every ad load answers as the service does when it has no ad to give: no fill.
 */
package com.facebook.ads;

/**
 * Banner height in dp.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
