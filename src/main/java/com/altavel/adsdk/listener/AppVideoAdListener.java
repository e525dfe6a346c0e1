/*
 * Video callbacks keyed by uniAppId, so one listener can follow the video ads of several app ids.
 */
package com.altavel.adsdk.listener;

/** Hears the video ads loaded and shown per app id. */
public interface AppVideoAdListener {

    void onVideoReady(String uniAppId);

    void onVideoFailed(String message, String uniAppId);

    void onVideoComplete(String uniAppId);

    void onVideoClose(String uniAppId);
}
