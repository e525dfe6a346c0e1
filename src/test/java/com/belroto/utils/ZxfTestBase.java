/*
 * Gives SDK tests a common start: before each test it starts the ad server, clears the singletons
 * and download state left by a previous test, builds an activity whose content is an empty
 * FrameLayout, and calls initSDK with the media id. Tests then drive the SDK and use await or
 * awaitHit to run the main looper until a callback or a server request shows up. They read what
 * the recording listeners heard from calls.
 */
package com.belroto.utils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.belroto.utils.comm.PM;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.download.DownloadHelper;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Hosts the SDK in an activity against the ad server stand-in: each test starts from a fresh
 * PM.initSDK, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ZxfTestBase {
    protected AdServer server;
    protected Activity activity;
    protected FrameLayout root;
    /** What the recording listeners were told: "method" or "method:first argument". */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void initSdk() throws Exception {
        server = AdServer.start();
        // Recorded hits are cleared so that hits() and awaitHit count only requests made during
        // this test.
        server.hits.clear();
        // Setting each static instance field to null through reflection makes the next getInstance
        // call build a new object instead of handing back the previous test's one.
        for (Class<?> type : new Class<?>[]{ZXFADCore.class, DownloadHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The image loader is destroyed only when it is already initialised, so it is
        // uninitialised again before initSDK runs.
        if (ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
        DownloadCompletedReceiver.downloadDetails.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        PM.getInstance().initSDK(activity, "zxf-media");
    }

    protected static Map<String, Object> slot(String mid) {
        Map<String, Object> data = new HashMap<>();
        data.put("mid", mid);
        return data;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep give the five-second bound. The condition is
        // checked after each idle, so work posted to the main looper has run before it is tested.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    protected void awaitHit(String part) throws InterruptedException {
        await(() -> hits(part) > 0);
    }

    protected long hits(String part) {
        // Counts recorded requests that contain part as a substring, so a path such as
        // "/zxf/show?adid=video" also matches requests that carry further query parameters.
        return server.hits.stream().filter(hit -> hit.contains(part)).count();
    }

    /** A listener that records its calls; a splash listener's skip view is a "Skip" text. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here and never recorded: equals is identity,
                // hashCode is 0 and toString is "recorder". Putting the proxy in a map or logging
                // it therefore adds nothing to calls.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            // Only the first argument is kept, so a call m(5, "x") is recorded as "m:5", and a
            // call without arguments is recorded as "m".
            calls.add(args == null ? method.getName() : method.getName() + ":" + args[0]);
            if (method.getName().equals("generateSkipView")) {
                TextView skip = new TextView(activity);
                skip.setText("Skip");
                return skip;
            }
            return null;
        });
    }
}
