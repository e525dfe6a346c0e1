/*
 * Robolectric tests of AdRuleManager's two gates: the package rule, which allows or refuses an ad
 * depending on which apps are installed, and the per-slot request limits kept in SdkPreferences.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.altavel.adsdk.rule.AdRuleManager;
import com.altavel.adsdk.utils.SdkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRuleManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The manager is a singleton, so both tests use the same instance.
     */
    private final AdRuleManager rules = AdRuleManager.getInstance();

    private static List<String> list(String... names) {
        return Arrays.asList(names);
    }

    @Test
    public void packageRuleMatchesWholeNamesOrPrefixes() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Installs com.example.game in the simulated package manager so that the rules have
        // something to match.
        shadowOf(context.getPackageManager()).installPackage(game);

        // Rule type 0 allows the ad whatever the list holds.
        assertTrue(rules.isAdAllowed(context, 0, list("com.example.other"), 0));
        // Type 1 allows the ad only when a listed package is installed.
        assertTrue(rules.isAdAllowed(context, 1, list("com.example.other", "com.example.game"), 0));
        // With a last argument of 0, names must match whole, so "com.example" misses
        // "com.example.game"; with 1 they match as prefixes.
        assertFalse(rules.isAdAllowed(context, 1, list("com.example"), 0));
        assertTrue(rules.isAdAllowed(context, 1, list("com.example"), 1));
        // Type 2 is the reverse: an installed listed package refuses the ad.
        assertFalse(rules.isAdAllowed(context, 2, list("com.example.game"), 0));
        assertTrue(rules.isAdAllowed(context, 2, list("com.example.other"), 0));
    }

    @Test
    public void requestsStayWithinEachSlotsHourlyLimitAndInterval() {
        SdkPreferences prefs = SdkPreferences.getInstance(context);
        // With an hourly limit of 2 for "interst", the first two calls pass and count as sent, the
        // third is refused, and "video" keeps its own count.
        prefs.save("interst", 2);
        assertTrue(rules.canSendRequest(context, "interst"));
        assertTrue(rules.canSendRequest(context, "interst"));
        assertFalse(rules.canSendRequest(context, "interst"));
        assertTrue(rules.canSendRequest(context, "video"));

        // An interval of 60 for "video" refuses a request right after the one just sent, even
        // though its hourly count still allows it.
        prefs.saveSlotInterval("video", 60);
        assertFalse(rules.canSendRequest(context, "video"));
    }
}
