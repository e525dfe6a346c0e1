/*
 * Holds two gates. The package gate compares the installed packages with an ad's list of names.
 * The request gate throttles each slot using the interval, limit and counters kept in
 * SdkPreferences. A request that gets past the interval check is counted at once, so the request
 * gate should be asked once per real request.
 */
package com.altavel.adsdk.rule;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.altavel.adsdk.utils.SdkPreferences;

import java.util.List;

/** The rules an ad request and an ad answer must pass. */
public class AdRuleManager {
    private static final AdRuleManager INSTANCE = new AdRuleManager();

    public static AdRuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package rule: 0 none, 1 show only where a listed app is installed, 2 only where none is.
     * The match mode: 0 a listed name is a whole package name, 1 a prefix of one.
     */
    public boolean isAdAllowed(Context context, int rule, List<String> packages, int matchMode) {
        // With no rule or no list, every ad passes.
        if (rule == 0 || packages == null || packages.isEmpty()) {
            return true;
        }
        boolean installed = false;
        // Scans every installed package against every listed name; installed turns true on the
        // first match and stays true.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            for (String name : packages) {
                // Example: the name com.foo in mode 1 matches com.foo.bar; in mode 0 it matches
                // only com.foo itself.
                installed |= matchMode == 1 ? info.packageName.startsWith(name) : info.packageName.equals(name);
            }
        }
        // Any rule other than 1, such as 2, passes only when nothing matched.
        return rule == 1 ? installed : !installed;
    }

    /** Counts the slot's request and answers whether it stays within the hour's limit and the interval. */
    public boolean canSendRequest(Context context, String slotId) {
        SdkPreferences prefs = SdkPreferences.getInstance(context);
        long now = System.currentTimeMillis();
        int interval = prefs.getSlotInterval(slotId);
        // The interval is in seconds, so 30 blocks a request made 20000 ms after the last one; a
        // blocked request is not counted and does not move the last request time.
        if (interval > 0 && now - prefs.getLastRequestTime(slotId) < interval * 1000L) {
            return false;
        }
        int limit = prefs.getRequestLimit(slotId);
        // now - now % 3600000 is the start of the current clock hour in epoch millis, so 10:42
        // gives 10:00. The request is recorded here even if the limit then refuses it.
        int count = prefs.countRequest(slotId, now - now % 3600000L, now);
        // The count includes this request, so with a limit of 5 the fifth request in an hour
        // passes and the sixth fails; a limit of 0 or below allows all.
        return limit <= 0 || count <= limit;
    }
}
