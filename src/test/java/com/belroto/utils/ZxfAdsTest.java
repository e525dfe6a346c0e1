/*
 * Tests the public ad formats reached through the PM singleton: SDK initialisation, banners for
 * each creative type, interstitial dialogs, splash and feeds. Each test loads a slot by media id
 * and waits on the served show request or on the listener method names that recorder appends to
 * calls. The checks inspect the views the SDK builds: the banner or container holds one wrapper
 * group whose first child is the creative. Web creatives report exposure only after the test fires
 * onPageFinished itself, since Robolectric loads no pages.
 */
package com.belroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belroto.utils.comm.IADFeedsListener;
import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.banner.ZXFBannerView;
import com.belroto.utils.comm.feeds.ZXFFeeds;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.interstitial.IZXFInterstitialListener;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;
import com.belroto.utils.plugin.receiver.InstallReceiver;
import com.belroto.utils.plugin.splash.ZXFADImageView;
import com.belroto.utils.plugin.web.ZXFWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ZxfAdsTest extends ZxfTestBase {

    @Test
    public void initSdkRegistersTheReceiversAndReadiesTheImageLoader() {
        // The receivers are already registered when the test starts, so the shared setup has
        // initialised the SDK.
        List<BroadcastReceiver> receivers = shadowOf(activity.getApplication()).getRegisteredReceivers()
                .stream().map(wrapper -> wrapper.broadcastReceiver).collect(Collectors.toList());
        assertTrue(receivers.stream().anyMatch(receiver -> receiver instanceof DownloadCompletedReceiver));
        assertTrue(receivers.stream().anyMatch(receiver -> receiver instanceof InstallReceiver));
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(PM.getInstance().initSDK(activity, "zxf-media"));
        // Initialising again succeeds for a real context, while a null context is refused.
        assertFalse(PM.getInstance().initSDK(null, "zxf-media"));
    }

    @Test
    public void bannerShowsTheServedCreativeWithItsLogoAndReportsItsExposure() throws Exception {
        ZXFBannerView banner = new ZXFBannerView(activity, slot("zxf-banner-image"));
        root.addView(banner);
        banner.setAdListener(recorder(ZXFADListener.class));
        banner.loadAd(slot("zxf-banner-image"));
        awaitHit("/zxf/show?adid=banner-image");
        // A loaded image creative yields onReceiveAD and then onImgPrepared, in that order.
        assertEquals(Arrays.asList("onReceiveAD", "onImgPrepared"), calls);
        ViewGroup ad = (ViewGroup) banner.getChildAt(0);
        assertTrue(ad.getChildAt(0) instanceof ZXFADImageView);
        awaitHit("/files/zxf/logo.png");

        banner.loadAd(slot("zxf-banner-text"));
        awaitHit("/zxf/show?adid=banner-text");
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof TextView);

        banner.loadAd(slot("zxf-banner-html"));
        await(() -> ((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof ZXFWebView);
        ZXFWebView web = (ZXFWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // Robolectric never finishes loading, so the test calls onPageFinished itself; the HTML
        // banner's show report is sent only after this.
        web.getWebViewClient().onPageFinished(web, "http://localhost/");
        awaitHit("/zxf/show?adid=banner-html");

        banner.loadAd(slot("zxf-interstitial"));
        awaitHit("/zxf/show?adid=interstitial");
        // An interstitial creative placed in a banner gets no cancel image.
        assertNull(banner.findViewWithTag("3_cancel_image"));
        banner.loadAd(slot("zxf-banner-html"));
        await(() -> ((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof ZXFWebView);
        ZXFWebView next = (ZXFWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        next.getWebViewClient().onPageFinished(next, "http://localhost/");
        // Loading HTML a second time reports its exposure again, bringing the count to 2.
        await(() -> hits("/zxf/show?adid=banner-html") == 2);

        banner.onPause();
        banner.onResume();
        banner.onDestroy();
        // onDestroy leaves the banner with no children.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerWithoutAdToldOnNoAd() throws Exception {
        ZXFBannerView banner = new ZXFBannerView(activity, slot("zxf-none"));
        root.addView(banner);
        banner.setAdListener(recorder(ZXFADListener.class));
        banner.loadAd(slot("zxf-none"));
        await(() -> !calls.isEmpty());
        // An empty response yields only onNoAD with code 204, and nothing is added to the banner.
        assertEquals(Arrays.asList("onNoAD:204"), calls);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void interstitialPreparesShowsInItsDialogAndCloses() throws Exception {
        IZXFInterstitialHelper interstitial = PM.getInstance().getInterstitialHelper(activity, null);
        interstitial.prepare(slot("zxf-interstitial"), recorder(ZXFADListener.class));
        await(() -> calls.contains("onImgPrepared"));
        assertEquals(Arrays.asList("onReceiveAD", "onImgPrepared"), calls);
        interstitial.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View parent = dialog.getWindow().getDecorView().findViewWithTag("1_parent");
        // The dialog's parent view carries a partly transparent background with alpha 150 of 255.
        assertEquals(150, parent.getBackground().getAlpha());
        awaitHit("/zxf/show?adid=interstitial");
        dialog.getWindow().getDecorView().findViewWithTag("3_cancel_image").performClick();
        // Clicking the cancel image dismisses the dialog and adds onADClose as the third call.
        await(() -> calls.size() == 3);
        assertFalse(dialog.isShowing());
        assertEquals("onADClose", calls.get(2));

        interstitial.onDestroy();
        // prepare with a null listener keeps the earlier recorder, even after onDestroy, since
        // calls still grows from 3 to 5 with its two load callbacks.
        interstitial.prepare(slot("zxf-interstitial"), null);
        await(() -> calls.size() == 5);
        interstitial.show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialHtmlComesOverHttps() throws Exception {
        IZXFInterstitialHelper interstitial = PM.getInstance().getInterstitialHelper(activity, null);
        interstitial.prepare(slot("zxf-banner-html"), recorder(ZXFADListener.class));
        await(() -> calls.contains("onImgPrepared"));
        interstitial.show();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The landing address inside the HTML handed to the WebView uses https.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("\"https://ad-api.example/zxf/landing?adid=banner-html\""));
    }

    @Test
    public void interstitialOutsideAnActivityGoesThroughItsListener() throws Exception {
        ContextWrapper host = new ContextWrapper(activity); // the helper only holds it weakly
        IZXFInterstitialHelper interstitial = PM.getInstance().getInterstitialHelper(host, null);
        interstitial.prepare(slot("zxf-interstitial"), recorder(IZXFInterstitialListener.class));
        await(() -> calls.contains("onImgPrepared"));
        interstitial.show();
        // Keeps the wrapper reachable until after show, so the weak reference the helper holds is
        // not cleared first.
        Reference.reachabilityFence(host);
        // Without an Activity no dialog is shown; after the two load calls, the listener is asked
        // for the ad clicker, then the cancel clicker, then the interstitial view.
        assertEquals("generateAdClicker", calls.get(2).split(":")[0]);
        assertEquals("generateCancelClicker", calls.get(3).split(":")[0]);
        assertTrue(calls.get(4).startsWith("generateInterstitialView"));
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void splashFillsTheContainerWithTheCreativeAndTheSkipView() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        root.addView(container);
        IZXFSplash splash = PM.getInstance().getSplashHelper(activity, null);
        splash.setAdListener(recorder(ZXFSplashADListener.class));
        splash.bindAD(container);
        splash.loadAd(slot("zxf-splash"));
        await(() -> calls.contains("onImgPrepared"));
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        assertTrue(ad.getChildAt(0) instanceof ZXFADImageView);
        // The skip view is the last child, placed above the creative.
        assertEquals("Skip", ((TextView) ad.getChildAt(ad.getChildCount() - 1)).getText().toString());
        // The splash request carries the slot's mid and postion=4, spelled as the parameter
        // appears.
        assertTrue(server.hits.stream().anyMatch(hit -> hit.contains("mid=zxf-splash") && hit.contains("postion=4")));

        // calls is cleared before each load so that every wait sees a fresh onReceiveAD; ending on
        // HTML shows that each load replaces the earlier creative.
        for (String mid : new String[]{"zxf-banner-html", "zxf-splash", "zxf-banner-html"}) {
            calls.clear();
            splash.loadAd(slot(mid));
            await(() -> calls.contains("onReceiveAD"));
        }
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof ZXFWebView);
    }

    @Test
    public void feedsBringTheAdsToEachListenerWithTheRequestTag() throws Exception {
        ZXFFeeds feeds = new ZXFFeeds(null);
        IADFeedsListener removed = recorder(IADFeedsListener.class);
        feeds.registAdListener(recorder(IADFeedsListener.class));
        feeds.registAdListener(removed);
        // The removed recorder gets nothing, so calls ends with the single onADLoaded of the
        // remaining one.
        feeds.removeAdListener(removed);
        Map<String, Object> data = slot("zxf-feeds");
        data.put("ad_num", 2);
        data.put("requestTag", "home");
        List<String> tags = new java.util.ArrayList<>();
        List<Integer> sizes = new java.util.ArrayList<>();
        feeds.registAdListener(new IADFeedsListener() {
            @Override
            public void onADLoaded(List<com.belroto.utils.comm.ZXFAD> ads, String requestTag) {
                tags.add(requestTag);
                sizes.add(ads.size());
            }

            @Override
            public void onNoAD(String code, Exception e, String requestTag) {
                tags.add(code + requestTag);
            }
        });
        feeds.requestFeeds(data);
        await(() -> !tags.isEmpty());
        assertEquals(Arrays.asList("home"), tags);
        // ad_num 2 brings back two ads, delivered with the request's tag.
        assertEquals(Arrays.asList(2), sizes);
        assertEquals(1, calls.size());

        data.remove("requestTag");
        feeds.requestFeeds(data);
        await(() -> tags.size() == 2);
        // A null tag shows the loaded path ran; onNoAD would have stored the text code plus "null"
        // instead.
        assertNull(tags.get(1));
    }
}
