/*
 * Tests the interstitial adapter on its own. load calls loadInterstitialAd with the application
 * context, then idles the main looper so that callbacks posted there arrive before anything is
 * asserted. The anonymous listener turns each callback into a label in calls, and each test
 * compares the whole sequence. One test covers a successful load followed by show; the other
 * covers three refused loads.
 */
package com.torvanix.network.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torvanix.b.d;
import com.torvanix.f.c.a.a_2;
import com.torvanix.f.c.a.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KSTorvaNixInterstitialAdapterTest {
    /**
     * JUnit creates a new test instance for each test method, so adapter and calls start empty
     * every time.
     */
    private final KSTorvaNixInterstitialAdapter adapter = new KSTorvaNixInterstitialAdapter();
    private final List<String> calls = new ArrayList<>();
    private final b listener = new b() {
        public void a(a_2 ad) {
            calls.add("loaded");
        }

        public void a(a_2 ad, com.torvanix.b.a_2 error) {
            // An error is recorded as error.a() and error.b() joined by a space, which gives the
            // "4001 :service params is empty." form asserted below.
            calls.add(error.a() + " " + error.b());
        }

        public void d(a_2 ad) {
            calls.add("dismissed");
        }

        public void e(a_2 ad) {
            calls.add("clicked");
        }

        public void f(a_2 ad) {
            calls.add("video started");
        }
    };

    private void load(Map<String, Object> extras) {
        adapter.loadInterstitialAd(RuntimeEnvironment.getApplication(), extras, new d(), listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> extras(String appId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", appId);
        extras.put("app_name", "Demo Game");
        extras.put("position_id", "1001");
        return extras;
    }

    @Test
    public void loadsThroughKuaishouAndShows() {
        load(extras("ks-app"));
        assertTrue(adapter.isAdReady());

        // A live activity is placed in b_3 as a WeakReference before show. The looper is idled
        // afterwards so that the callbacks posted by show are recorded.
        adapter.b_3 = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected list is the full callback order of a shown ad: load, video start, click,
        // dismiss. After the dismissal isAdReady reports false.
        assertEquals(List.of("loaded", "video started", "clicked", "dismissed"), calls);
        assertFalse(adapter.isAdReady());
        assertEquals(com.kwad.sdk.b_2.g(), adapter.getSDKVersion());
    }

    @Test
    public void refusesMissingExtrasAndReportsNoAd() {
        // Three refused loads run in turn: no extras at all, extras without position_id, and an
        // empty app id. The first two give the same message, and the empty app id gives a
        // different one.
        load(null);
        Map<String, Object> noPosition = extras("ks-app");
        noPosition.remove("position_id");
        load(noPosition);
        load(extras(""));
        // show after only failed loads adds nothing to calls, which the exact list below proves.
        adapter.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("4001 :service params is empty.", "4001 :service params is empty.", "4001 0:app id is empty"), calls);
        assertFalse(adapter.isAdReady());
    }
}
