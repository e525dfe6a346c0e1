/*
 * Callbacks of an interstitial ad's life: ready or failed, then shown, clicked and closed.
 */
package com.altavel.adsdk;

public interface InterstitialAdListener {

    void onInterstitialAdReady();

    void onInterstitialAdFailed(String message);

    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdClose();
}
