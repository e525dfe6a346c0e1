/*
 * Checks that each Joiner.join(loader) yields an object whose calls reach the example plug-in, and
 * that callbacks from the plug-in reach host objects. The first test drives a native ad through
 * init, load and getView, passing a host listener and a host bitmap creator. The second test calls
 * one method on each of the other joined interfaces and checks what comes back.
 */
package com.xiaomi.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.ad.example.Plugin;
import com.xiaomi.ad.example.PluginLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The joined objects are the example's plug-in, built in its own class loader. */
@RunWith(RobolectricTestRunner.class)
public class JoinerTest {
    private final PluginLoader loader = new PluginLoader();

    @Test
    public void nativeAdRunsInThePluginAndCallsTheHostBack() throws Exception {
        IPluginMimoNativeAd ad = IPluginMimoNativeAd.Joiner.join(loader);
        final List<String> calls = new ArrayList<>();
        Plugin.Listener listener = new Plugin.Listener() {
            @Override
            public void onAdLoadSucceeded(int count, String appId) {
                calls.add(count + " " + appId);
            }
        };

        // The expected string holds both ids, so an argument lost on the way into the plug-in
        // shows up here.
        assertEquals("ready app-1 unit-1", ad.init("app-1", "unit-1", listener));
        ad.load("unit-1");
        ImageView view = (ImageView) ad.getView(new View(RuntimeEnvironment.getApplication()), 0, new Plugin.BitmapCreator());

        // The listener saw count 1 and the unit id, so load called back into the host object
        // across the two loaders.
        assertEquals(List.of("1 unit-1"), calls);
        // getView's result is cast to ImageView and its drawable to BitmapDrawable, so a different
        // view or drawable type fails with a ClassCastException rather than an assertion.
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(30000L, ad.getGlobalRefreshInterval());
        assertEquals(3, ad.getCirculationMaxTime("unit-1"));
    }

    @Test
    public void eachJoinerForwardsToThePlugin() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("ad", "7");

        // Each line joins a fresh object from the same loader. The bundle value "7" must come back
        // as the intent extra "ad", and the bitmap width must equal the requested 20.
        assertEquals("7", IPluginActivityProxy.Joiner.join(loader).getRemoteActivity(bundle).getIntent().getStringExtra("ad"));
        assertTrue(IMediaManagerProxy.Joiner.join(loader).play("video.mp4"));
        assertEquals(20, IPluginBitmapCreator.Joiner.join(loader).getBitmap("logo.png", 20, 10).getWidth());
        // These two calls return nothing, so they pass as long as the forwarded call does not
        // throw.
        IPluginMimoNativeAdListener.Joiner.join(loader).onAdLoadSucceeded(1, "unit-1");
        IPluginMimoPluginConfig.Joiner.join(loader).setValidatePair("key", "value");
    }
}
