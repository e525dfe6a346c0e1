/*
 * The same interstitial events as InterstitialAdListener, but each carries the tag the ad was set
 * up with, so one listener can follow several ads.
 */
package com.altavel.adsdk;

/** Hears a web ad shown for a tag (the app id it was loaded for). */
public interface InterstitialAdStateListener {

    void onAdReady(String tag);

    void onAdFailed(String message, String tag);

    void onAdShow(String tag);

    void onAdClick(String tag);

    void onAdClose(String tag);
}
