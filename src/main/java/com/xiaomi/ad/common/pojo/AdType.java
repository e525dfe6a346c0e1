/*
 * Maps each ad kind to a fixed integer code and back, so codes read from JSON become enum
 * constants.
 */
package com.xiaomi.ad.common.pojo;

/**
 * @hide
 */
public enum AdType {
    AD_NATIVE(0),
    AD_SPLASH(1),
    AD_INTERSTITIAL(2),
    AD_GAME_VIDEO(3),
    AD_VIDEO(4),
    AD_BANNER(5),
    AD_CUSTOM_NEWSFEED(6),
    AD_STANDARD_NEWSFEED(7),
    AD_PLASTER_VIDEO(8),
    AD_STANDARD_VIDEO_NEWSFEED(9),
    AD_FLOAT_AD(10),
    AD_STIMULATE_DOWNLOAD(11),
    AD_REWARDED_VIDEO(12),
    /**
     * -1 marks an unknown type; Ad uses it as the default when adType is missing.
     */
    AD_UNKNOWN(-1);
    private int mValue = 0;

    private AdType(int value) {
        mValue = value;
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by code; any code outside -1 to 12,
     * such as 13, throws a RuntimeException.
     */
    public static AdType valueOf(int value) {
        switch (value) {
            case 0:
                return AD_NATIVE;
            case 1:
                return AD_SPLASH;
            case 2:
                return AD_INTERSTITIAL;
            case 3:
                return AD_GAME_VIDEO;
            case 4:
                return AD_VIDEO;
            case 5:
                return AD_BANNER;
            case 6:
                return AD_CUSTOM_NEWSFEED;
            case 7:
                return AD_STANDARD_NEWSFEED;
            case 8:
                return AD_PLASTER_VIDEO;
            case 9:
                return AD_STANDARD_VIDEO_NEWSFEED;
            case 10:
                return AD_FLOAT_AD;
            case 11:
                return AD_STIMULATE_DOWNLOAD;
            case 12:
                return AD_REWARDED_VIDEO;
            case -1:
                return AD_UNKNOWN;
            default:
                throw new RuntimeException("adType " + value + " not found");
        }
    }

    /**
     * Inverse of valueOf(int): AD_BANNER.value() is 5, and valueOf(5) is AD_BANNER.
     */
    public int value() {
        return mValue;
    }
}
