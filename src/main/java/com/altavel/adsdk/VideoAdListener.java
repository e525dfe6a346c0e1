/*
 * Callbacks of a video ad: ready or failed, then completed and closed.
 */
package com.altavel.adsdk;

public interface VideoAdListener {

    void onVideoAdReady();

    void onVideoAdFailed(String message);

    void onVideoAdComplete();

    void onVideoAdClose();
}
