/*
 * All counters live in one static preferences file, chosen by init per app id. Counts made before
 * init are dropped because stats is still null. lastRequestTime is only stored here, never set.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts an app's ad requests, loaded ads and shown ads in its stored stats; keeps the last request's time. */
public class AdStats {
    private static final AdStats INSTANCE = new AdStats();
    public static long lastRequestTime;
    private static SharedPreferences stats;

    public static AdStats getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        stats = context.getSharedPreferences("altavel_stats_" + appId, Context.MODE_PRIVATE);
    }

    public static void onRequestSent() {
        count("requests");
    }

    public static void onAdLoaded() {
        count("loaded");
    }

    public static void onAdShown() {
        count("shown");
    }

    /**
     * Reads, adds one and writes back; apply() saves asynchronously.
     */
    private static void count(String key) {
        if (stats != null) {
            stats.edit().putInt(key, stats.getInt(key, 0) + 1).apply();
        }
    }
}
