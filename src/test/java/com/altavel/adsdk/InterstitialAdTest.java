/*
 * Robolectric tests of InterstitialAd's public flow against the test ad server: loading, showing
 * in InterstitialAdActivity, clicking and closing, size by orientation, and the refusals for
 * network, switch, frequency, state, hourly limit, package rule and server denial, as well as slot
 * requests and preloading. The app id passed in picks which answer or rule a test meets, as with
 * altavel-limit or altavel-pkg.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.utils.SdkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AltavelTestSupport {

    /**
     * Returns as soon as the listener has heard anything or a WebView exists. A successful load
     * creates the WebView first, and onInterstitialAdReady only comes after its page has finished.
     */
    private InterstitialAd load(String appId) throws InterruptedException {
        InterstitialAd ad = new InterstitialAd(activity, appId);
        ad.setInterstitialAdListener(listener(InterstitialAdListener.class));
        ad.loadInterstitialAd();
        until(() -> !events.isEmpty() || ad.webView != null);
        return ad;
    }

    /**
     * Clears earlier events and the shared request time so the refusal is the first event, then
     * returns it as "method:arg".
     */
    private String failed(String appId) throws InterruptedException {
        events.clear();
        AdStats.lastRequestTime = 0;
        load(appId);
        return events.get(0);
    }

    @Test
    public void loadsShowsAndClosesOnClick() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "Altavel-Demo");
        ad.setInterstitialAdListener(listener(InterstitialAdListener.class));
        ad.setCloseTime(5);
        ad.setCloseTopLogo("http://logo.example/l.png");
        // showAd before any load starts no activity.
        ad.showAd(activity);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ad.loadInterstitialAd();
        until(() -> ad.webView != null);
        // The HTML given to the WebView wraps the landing link around the logo and the "Play now"
        // text, and states the close time set above.
        String page = shadowOf(ad.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<a href=\"https://api.adserver.example/landing/web-1\"><img src=\"http://logo.example/l.png\">Play now</a> closes in 5 s"));
        // The ad is not ready until its page has finished loading.
        assertFalse(ad.isReady());

        pageLoaded(ad.webView);
        assertTrue(ad.isReady());
        ad.showAd(activity);
        // Starts the InterstitialAdActivity the SDK asked for; the WebView gets its size only
        // after that.
        ActivityController<InterstitialAdActivity> shown = open();
        ViewGroup.LayoutParams size = ad.webView.getLayoutParams();
        // In portrait the ad measures 310 by 258.
        assertEquals(310, size.width);
        assertEquals(258, size.height);
        // event=523 reaches the server once the ad is shown.
        until(() -> hit("event=523"));

        // A link followed in the page counts as the click: the activity finishes, the click
        // tracker is hit and event=524 is sent.
        shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, "http://landing.example/");
        until(() -> shown.get().isFinishing() && hit("/track/click?ad=web-1") && hit("event=524"));
        shown.pause().stop().destroy();
        // Each callback fires once, in exactly this order.
        assertEquals("[onInterstitialAdReady, onInterstitialAdShow, onInterstitialAdClick, onInterstitialAdClose]",
                events.toString());
        // The landing URL is opened through the application rather than the host activity.
        assertEquals("http://landing.example/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    /**
     * The "land" qualifier swaps the screen's sides; the ad shrinks to 265 by 220 because its size
     * follows the short side.
     */
    @Config(qualifiers = "land")
    @Test
    public void landscapeSizeFollowsTheShortSide() throws Exception {
        InterstitialAd ad = load("altavel-demo");
        pageLoaded(ad.webView);
        ad.showAd(activity);
        open();
        assertEquals(265, ad.webView.getLayoutParams().width);
        assertEquals(220, ad.webView.getLayoutParams().height);
    }

    @Test
    public void refusesRequestsItMayNotSend() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load is refused before any request is made, as the missing
        // get.php hit shows afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("onInterstitialAdFailed:Network Error", failed("altavel-demo"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertFalse(server.hits.toString(), hit("get.php"));

        // Turning off the interst.adswitch flag in altavel_config refuses loads; clearing the file
        // afterwards turns it back on for the rest of this test.
        activity.getSharedPreferences("altavel_config", Context.MODE_PRIVATE).edit().putBoolean("interst.adswitch", false).commit();
        assertEquals("onInterstitialAdFailed:Adswitch Disable", failed("altavel-demo"));
        activity.getSharedPreferences("altavel_config", Context.MODE_PRIVATE).edit().clear().commit();

        events.clear();
        InterstitialAd ad = new InterstitialAd(activity, "altavel-demo");
        ad.setInterstitialAdListener(listener(InterstitialAdListener.class));
        ad.loadInterstitialAd();
        // A second load right after the first is refused by the request-time throttle with
        // APP_FREQUENCY_LIMIT.
        ad.loadInterstitialAd();
        // With the throttle reset, a third load is still refused, this time with
        // REQUEST_STATE_LIMIT.
        AdStats.lastRequestTime = 0;
        ad.loadInterstitialAd();
        // Only the two refusals are listed, because the first load has not reported yet when this
        // is checked.
        assertEquals("[onInterstitialAdFailed:" + ErrorCode.APP_FREQUENCY_LIMIT.getCode()
                + ", onInterstitialAdFailed:" + ErrorCode.REQUEST_STATE_LIMIT.getCode() + "]", events.toString());
    }

    @Test
    public void adsMadeOfflineOrForAnotherSlotSendTheirOwnRequest() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // An ad made while offline still loads once the network is back, so the check happens at
        // load time, not at construction.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterstitialAd offline = new InterstitialAd(activity, "altavel-demo");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.setInterstitialAdListener(listener(InterstitialAdListener.class));
        offline.loadInterstitialAd();
        until(() -> offline.webView != null);
        pageLoaded(offline.webView);
        assertEquals("[onInterstitialAdReady]", events.toString());

        // An ad made with its own slot id and a state listener sends that id as "slotid" in its
        // request body.
        InterstitialAd slot = new InterstitialAd(activity, "interst-2", listener(InterstitialAdStateListener.class));
        slot.setInterstitialAdListener(listener(InterstitialAdListener.class));
        // Reset so that the throttle left by the offline ad's request does not refuse this one.
        AdStats.lastRequestTime = 0;
        slot.loadInterstitialAd();
        until(() -> hit("\"slotid\":\"interst-2\""));
    }

    @Test
    public void refusesTheHourlyLimitTheServerSet() throws Exception {
        // The first load of altavel-limit receives the server's hourly limit, and the next load is
        // refused locally with NOT_SEND_REQUEST_ONEHOUS_LIMIT.
        load("altavel-limit");
        assertEquals("onInterstitialAdFailed:" + ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode(), failed("altavel-limit"));
    }

    @Test
    public void refusesAdsThePackageRuleOrServerDeny() throws Exception {
        // altavel-pkg needs an app that is not installed yet, so the package rule refuses it;
        // "nobody" is refused by the server as AD_NOT_FOUND, and both failures add to the fail
        // count.
        assertEquals("onInterstitialAdFailed:" + ErrorCode.PKG_RULE_LIMIT.getCode(), failed("altavel-pkg"));
        assertEquals("onInterstitialAdFailed:" + ErrorCode.AD_NOT_FOUND.getCode(), failed("nobody"));
        assertEquals(2, SdkPreferences.getInstance(activity).getFailCount());

        PackageInfo required = new PackageInfo();
        required.packageName = "com.example.required";
        // Installing com.example.required lets altavel-pkg through, and that success resets the
        // fail count to 0.
        shadowOf(activity.getPackageManager()).installPackage(required);
        events.clear();
        AdStats.lastRequestTime = 0;
        assertTrue(load("altavel-pkg").webView != null);
        assertEquals(0, SdkPreferences.getInstance(activity).getFailCount());
    }

    @Test
    public void preloadedAdOpensOnceItsPageHasLoaded() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity, "altavel-demo");
        AdInfo info = new AdInfo();
        info.adId = "pre-1";
        info.webContent = "<html><body>ad</body></html>";
        // preLoadAd takes the ad info directly, without a server request, and opens nothing until
        // the page has loaded.
        ad.preLoadAd(activity, info);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The finished page opens InterstitialAdActivity on its own and sends the exposure for
        // pre-1.
        pageLoaded(ad.webView);
        assertEquals(InterstitialAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        until(() -> hit("adid=pre-1&event=523"));

        WZAdWebView preloaded = ad.webView;
        ad.setInterstitialAdListener(listener(InterstitialAdListener.class));
        // A normal load afterwards replaces the preloaded WebView, reports ready once, and opens
        // no activity by itself.
        ad.loadInterstitialAd();
        until(() -> ad.webView != preloaded);
        pageLoaded(ad.webView);
        assertTrue(ad.isReady());
        assertEquals("[onInterstitialAdReady]", events.toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
