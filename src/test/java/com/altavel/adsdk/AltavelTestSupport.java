/*
 * Shared setup for the SDK tests. Before each test it starts the ad server, clears the hits it
 * recorded, resets AdStats.lastRequestTime and builds a plain host Activity. Tests then make
 * listener proxies that record their calls into events, wait with until while the main looper
 * runs, check server requests with hit, and open the interstitial the SDK started with open.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import adserver.AdServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the ad server stand-in and a host activity, and does the host's part for the tests. */
abstract class AltavelTestSupport {
    AdServer server;
    Activity activity;
    /**
     * Copy-on-write because listener calls may arrive from SDK threads while the test thread reads
     * the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = AdServer.start();
        // Cleared so that each test sees only the requests it made itself.
        server.hits.clear();
        // A static that outlives each test; resetting it stops one test's last request from
        // throttling the next.
        AdStats.lastRequestTime = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener that records each call as "method" or "method:arg,arg". */
    @SuppressWarnings("unchecked")
    <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A call with arguments (String, int) is recorded as, for example, "onFail:Network
            // Error,3"; a call without arguments is recorded as its bare name.
            events.add(args == null ? method.getName() : method.getName() + ":" + String.join(",",
                    Arrays.stream(args).map(String::valueOf).toArray(String[]::new)));
            // hashCode and equals get real answers so the proxy works in collections. Every other
            // method returns null, so only listener methods that return void or an object can be
            // called.
            return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
        });
    }

    /** Runs the main looper until the condition holds; the SDK's requests run on their own threads. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 10 ms, roughly five seconds. Each round runs the main
        // looper's pending tasks so callbacks the SDK posts there take place.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with "timed out" if the condition still does not hold after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }

    boolean hit(String part) {
        // A substring match over every recorded request, so any part of a path, query or body will
        // do.
        return server.hits.stream().anyMatch(h -> h.contains(part));
    }

    /** Starts the activity the SDK asked for, as the system would. */
    ActivityController<InterstitialAdActivity> open() {
        // getNextStartedActivity removes the intent from the host's queue, so each started
        // activity can be opened only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(InterstitialAdActivity.class, next).setup();
    }

    static void pageLoaded(WebView view) {
        // Robolectric's WebView loads nothing, so tests call the client's onPageFinished
        // themselves to mark a page as finished.
        shadowOf(view).getWebViewClient().onPageFinished(view, "");
    }
}
