/*
 * Launches AppActivity and calls the static ad bridges in the order game scripts would. It then
 * reads the answers from Cocos2dxJavascriptJavaBridge.scripts, a queue polled with a timeout.
 * Every answer has the AdProxyListen form built by event. A null poll is how a test proves that a
 * call sent nothing. The cases covered are loads and shows before init, init with an empty id,
 * repeated init, and show after close.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import org.cocos2dx.javascript.ad.ADConst;
import org.cocos2dx.javascript.ad.KSTopOnAdManager;
import org.cocos2dx.javascript.ad.MImoManager;
import org.cocos2dx.javascript.mobgi.MobgiAdManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The app's start and its ad bridges, called as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class AppBridgesTest {

    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Scripts queued during the launch are cleared so that each test's first poll sees only
        // its own calls.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /** Delivers what the code posted to the main thread, then answers the next script, or null. */
    static String nextScript() throws InterruptedException {
        // Idling first delivers callbacks the bridges posted to the main thread. The poll then
        // waits up to two seconds, so a null answer means no script arrived in that time.
        shadowOf(Looper.getMainLooper()).idle();
        return Cocos2dxJavascriptJavaBridge.scripts.poll(2, TimeUnit.SECONDS);
    }

    static String event(String status, String param) {
        // For example, event("InitSDK", "1") gives
        // AdProxyListen({"status":"InitSDK","param":"1"}), the exact text compared against the
        // queue.
        return "AdProxyListen({\"status\":\"" + status + "\",\"param\":\"" + param + "\"})";
    }

    @Test
    public void appStarts() {
        assertSame(activity, AppActivity.Get());
        assertSame(activity, AppActivity.getContext());
    }

    @Test
    public void topOnInitGuardsRewardedAndInterstitial() throws Exception {
        KSTopOnAdManager.loadAd("reward-pos");
        KSTopOnAdManager.showAd();
        // loadAd already answers before init, with onAdLoaded and Cached, while showAd before init
        // sends nothing.
        assertEquals(event("onAdLoaded", "Cached"), nextScript());
        assertNull("show before init sends nothing", nextScript());

        // The host's part: the system knows READ_PHONE_STATE as a runtime permission.
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(phoneState);

        // An empty app id answers InitSDK with 0 but still asks for permissions. READ_PHONE_STATE
        // was registered as dangerous just above, so it is the one requested.
        KSTopOnAdManager.initKSTopOnAdManager("", "key");
        assertEquals(event("InitSDK", "0"), nextScript());
        assertArrayEquals("only the runtime permissions not granted yet are asked for",
                new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        KSTopOnAdManager.initKSTopOnAdManager("app", "key");
        assertEquals(event("InitSDK", "1"), nextScript());
        // The repeated init is polled without idling the looper, so its answer must be queued at
        // once rather than posted to the main thread.
        KSTopOnAdManager.initKSTopOnAdManager("app", "key");
        assertEquals("a second init answers at once", event("InitSDK", "1"),
                Cocos2dxJavascriptJavaBridge.scripts.poll(2, TimeUnit.SECONDS));

        // After init the rewarded ad plays: onVideoComplete arrives twice, then onAdClose with 1.
        // After the close the ad is no longer ready, and a further show sends nothing.
        KSTopOnAdManager.showAd();
        assertEquals(event("onVideoComplete", "onVideoComplete"), nextScript());
        assertEquals(event("onVideoComplete", "onVideoComplete"), nextScript());
        assertEquals(event("onAdClose", "1"), nextScript());
        KSTopOnAdManager.showAd();
        assertNull("show when not ready sends nothing", nextScript());

        // The interstitial uses each ADConst name as both status and param. Showing it sends show,
        // video start, complete and close, in that order.
        KSTopOnAdManager.loadInterstitialAd("inter-pos");
        assertEquals(event(ADConst.OnInterAdLoaded, ADConst.OnInterAdLoaded), nextScript());
        KSTopOnAdManager.showInterstitialAd();
        for (String status : Arrays.asList(ADConst.OnInterAdShow, ADConst.OnInterAdVideoStart,
                ADConst.OnInterAdComplete, ADConst.OnInterAdClose)) {
            assertEquals(event(status, status), nextScript());
        }
    }

    @Test
    public void mimoWorkerEventsReachTheScripts() throws Exception {
        // Creating a worker and dispatching a load before initMimoSdk both send nothing.
        MImoManager.createWorker("{\"rewardVideo\":\"pod-1\"}");
        MImoManager.MimoDispatchEvent("Load_AD_REWARDED_VIDEO");
        assertNull("calls before init send nothing", nextScript());

        MImoManager.initMimoSdk("mimo-app");
        assertEquals(event("InitSDK", "1"), nextScript());
        MImoManager.createWorker("{\"rewardVideo\":\"pod-1\"}");
        // A worker without a rewardVideo entry leaves MIConst.MimoRewardVideoPosId at "pod-1".
        MImoManager.createWorker("{\"banner\":\"pod-2\"}");
        assertEquals("a worker without rewardVideo keeps the old one", "pod-1", MIConst.MimoRewardVideoPosId);

        MImoManager.MimoDispatchEvent("Load_AD_REWARDED_VIDEO");
        assertEquals(event("onAdLoaded", "1"), nextScript());
        // A second load while the first ad is still loaded sends nothing.
        MImoManager.MimoDispatchEvent("Load_AD_REWARDED_VIDEO");
        assertNull("a loaded ad is kept, not loaded again", nextScript());
        MImoManager.MimoDispatchEvent("Show_AD_REWARDED_VIDEO");
        // Showing sends four events with param 0, then onAdClose with 1.
        for (String status : Arrays.asList("onAdShow", "onVideoStart", "onVideoComplete", "onStimulateSuccess")) {
            assertEquals(event(status, "0"), nextScript());
        }
        assertEquals(event("onAdClose", "1"), nextScript());
    }

    @Test
    public void mobgiInitLoadShow() throws Exception {
        MobgiAdManager.initMobgiAdSDK("mobgi-app", "pos");
        assertEquals(event("InitSDK", "1"), nextScript());
        MobgiAdManager.loadAd("pos");
        assertEquals(event("onAdLoaded", "Cached"), nextScript());
        MobgiAdManager.showAd();
        assertEquals(event("onAdShow", "onAdShow"), nextScript());
        assertEquals(event("onAdClose", "1"), nextScript());
        // Nothing is left queued after the close, so show sent exactly the two events checked.
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
    }
}
