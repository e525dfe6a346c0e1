/*
 * Global mode switches held in static fields, both 0 until something assigns them.
 */
package com.altavel.adsdk;

/** The SDK's mode switches: interstitialMode 0 shows a landscape web ad full screen. */
public class SDKConfig {
    public static int sdkMode;
    public static int interstitialMode;
}
