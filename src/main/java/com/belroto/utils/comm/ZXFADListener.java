/*
 * Common ad lifecycle callbacks, which the splash listener and the interstitial listener for
 * non-Activity contexts extend.
 */
package com.belroto.utils.comm;

/**
 * Callbacks of the banner, interstitial and splash ads, on the main thread.
 */
public interface ZXFADListener {

    void onReceiveAD();

    void onNoAD(String code, Exception e);

    void onUnsupportNativeAdType(ZXFAD ad);

    void onImgPrepared();

    void onADClose();
}
