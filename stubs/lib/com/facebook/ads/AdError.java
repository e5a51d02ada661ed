/*
 * Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt
 * here. Every ad load answers as the service does when it has no ad to give: no fill.
 */
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
