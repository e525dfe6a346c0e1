/*
 * Wraps one private SharedPreferences file; each getInstance call builds a new wrapper over the
 * same file. Per-slot values use keys made of a prefix plus the slot id, and per-video values use
 * a prefix plus the video digest. Writes use apply, so they reach disk asynchronously but later
 * reads see them at once.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The SDK's stored state: failures, each slot's request limit, interval and count, the cached videos. */
public class SdkPreferences {
    private final SharedPreferences prefs;

    private SdkPreferences(Context context) {
        prefs = context.getSharedPreferences("altavel_sdk", Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        return new SdkPreferences(context);
    }

    public int getFailCount() {
        return prefs.getInt("fail_count", 0);
    }

    public void setFailCount(int count) {
        prefs.edit().putInt("fail_count", count).apply();
    }

    public void setLastFailTime(String time) {
        prefs.edit().putString("fail_time", time).apply();
    }

    /** A slot's request limit per hour (0: none). */
    public void save(String slotId, int requestLimit) {
        prefs.edit().putInt("limit_" + slotId, requestLimit).apply();
    }

    public int getRequestLimit(String slotId) {
        return prefs.getInt("limit_" + slotId, 0);
    }

    /** The seconds a slot waits between two requests (0: none). */
    public void saveSlotInterval(String slotId, int seconds) {
        prefs.edit().putInt("interval_" + slotId, seconds).apply();
    }

    public int getSlotInterval(String slotId) {
        return prefs.getInt("interval_" + slotId, 0);
    }

    /** A slot's requests in the hour that began at hourStart, counting the one asked for. */
    public int countRequest(String slotId, long hourStart, long now) {
        // The counter restarts at 1 when the stored hour differs from hourStart, and the default
        // of -1 marks first use. Example: stored hour H with count 3 gives 4 when asked within H,
        // and 1 when asked within H+1.
        int count = prefs.getLong("hour_" + slotId, -1) == hourStart ? prefs.getInt("count_" + slotId, 0) + 1 : 1;
        // Also records now as the last request time, which the interval check reads.
        prefs.edit().putLong("hour_" + slotId, hourStart).putInt("count_" + slotId, count)
                .putLong("last_" + slotId, now).apply();
        return count;
    }

    public long getLastRequestTime(String slotId) {
        return prefs.getLong("last_" + slotId, 0);
    }

    /** The digests of the video links cached so far. */
    public String[] getVurlMd5s() {
        String text = prefs.getString("vurl_md5s", "");
        // Returns null rather than an empty array when nothing is stored.
        return TextUtils.isEmpty(text) ? null : text.split(",");
    }

    public void addVurlMd5(String md5) {
        // A LinkedHashSet drops a repeated digest and keeps insertion order.
        Set<String> md5s = new LinkedHashSet<>();
        String[] old = getVurlMd5s();
        if (old != null) {
            Collections.addAll(md5s, old);
        }
        md5s.add(md5);
        // All digests are stored as one comma-joined string, so no digest may contain a comma.
        prefs.edit().putString("vurl_md5s", TextUtils.join(",", md5s)).apply();
    }

    /** When the video with this digest was last played. */
    public void save(String vurlMd5, long playTime) {
        // Shares its name with save(slotId, int): an int argument sets the request limit, a long
        // the play time.
        prefs.edit().putLong("play_" + vurlMd5, playTime).apply();
    }

    public long getPlayTime(String vurlMd5) {
        // Returns 0 when no play time was ever recorded for the video.
        return prefs.getLong("play_" + vurlMd5, 0);
    }
}
