/*
 * Stand-in for the Facebook Audience Network ad service (com.facebook.ads), which is not rebuilt
 * here. Every ad load answers as the service does when it has no ad to give: no fill.
 */
package com.facebook.ads;

/**
 * An ad unit.
 */
public interface Ad {
}
