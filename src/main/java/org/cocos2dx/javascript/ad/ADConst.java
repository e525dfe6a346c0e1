/*
 * Interstitial event names; each value is spelled exactly like its constant's name.
 */
package org.cocos2dx.javascript.ad;

/** Interstitial event names sent to the scripts, each as both status and param. */
public class ADConst {
    public static final String OnInterAdLoaded = "OnInterAdLoaded";
    public static final String OnInterAdError = "OnInterAdError";
    public static final String OnInterAdShow = "OnInterAdShow";
    public static final String OnInterAdClick = "OnInterAdClick";
    public static final String OnInterAdClose = "OnInterAdClose";
    public static final String OnInterAdVideoStart = "OnInterAdVideoStart";
    public static final String OnInterAdVideoError = "OnInterAdVideoError";
    public static final String OnInterAdComplete = "OnInterAdComplete";
}
