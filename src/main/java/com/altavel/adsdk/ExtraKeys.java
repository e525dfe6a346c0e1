/*
 * Key names used by AdInfoParser's lookups; changing one changes which answer key is read.
 */
package com.altavel.adsdk;

/** Keys of the video ad's extras, also the keys of the ad server's answer. */
public class ExtraKeys {
    public static final String KEY_AD_EXTRA = "adextra";
    public static final String KEY_CPA = "cpa";
    public static final String KEY_MUTE = "mute";
    public static final String KEY_LARGE_CLICK_AREA = "lclick";
    public static final String KEY_RANDOM_CLICK = "rclick";
    public static final String KEY_SECOND_PAGE = "spage";
    public static final String KEY_PRESS_POSITION = "ppos";
}
